/*
 * Defines the mod's network channel and its four messages: the client asks the server to open the
 * preset menu, rename a preset or switch to one, and the server answers with a text result shown
 * on the client. Each server-bound handler runs its work on the main thread, looks up the sender's
 * preset capability, and does nothing if either the sender or the capability is absent. init must
 * run before any message is sent, so that the ids exist.
 */
package jp.syravio.equipmentpresets.network;

import java.util.Optional;
import java.util.function.Supplier;

import jp.syravio.equipmentpresets.EquipmentPresetsMod;
import jp.syravio.equipmentpresets.data.EquipmentPresetData;
import jp.syravio.equipmentpresets.data.EquipmentPresetProvider;
import jp.syravio.equipmentpresets.menu.EquipmentPresetMenu;
import jp.syravio.equipmentpresets.service.EquipmentService;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkHooks;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

public final class ModNetwork {
    private static final String VERSION = "1";
    /**
     * Peers connect only when both report the same VERSION string. Changing VERSION makes peers
     * with the old value incompatible.
     */
    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation("equipmentpresets", "main"),
            () -> VERSION,
            version -> VERSION.equals(version),
            version -> VERSION.equals(version));

    /**
     * Next message id. It starts at 0 and grows with each registration, so every id depends on the
     * call order in init.
     */
    private static int id;

    private ModNetwork() {
    }

    /**
     * Both sides must register the same messages in the same order, because each message's id is
     * its position here.
     */
    public static void init() {
        CHANNEL.registerMessage(id++, Open.class, Open::encode, Open::decode, Open::handle);
        CHANNEL.registerMessage(id++, Rename.class, Rename::encode, Rename::decode, Rename::handle);
        // Only ResultMessage is limited to server-to-client. The other three rely on their
        // handlers returning early when there is no sender.
        CHANNEL.registerMessage(id++, ResultMessage.class, ResultMessage::encode, ResultMessage::decode, ResultMessage::handle,
                Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        CHANNEL.registerMessage(id++, SwitchPreset.class, SwitchPreset::encode, SwitchPreset::decode, SwitchPreset::handle);
    }

    public record Open() {
        /**
         * Open has no fields, so nothing is written and decode builds a fresh empty record.
         */
        static void encode(Open packet, FriendlyByteBuf buffer) {
        }

        static Open decode(FriendlyByteBuf buffer) {
            return new Open();
        }

        static void handle(Open packet, Supplier<NetworkEvent.Context> supplier) {
            NetworkEvent.Context context = supplier.get();
            // The work is queued onto the main thread rather than run on the network thread that
            // delivered the packet.
            context.enqueueWork(() -> {
                ServerPlayer player = context.getSender();
                if (player == null) {
                    return;
                }
                // Without the capability, no screen opens and the client gets no reply.
                // writeOpening fills the opening buffer from the same data the server menu uses.
                player.getCapability(EquipmentPresetProvider.CAPABILITY).ifPresent(data ->
                        NetworkHooks.openScreen(
                                player,
                                new SimpleMenuProvider(
                                        (containerId, inventory, playerEntity) -> new EquipmentPresetMenu(containerId, inventory, data),
                                        Component.m_237115_("screen.equipmentpresets.title")),
                                buffer -> EquipmentPresetMenu.writeOpening(buffer, player, data)));
            });
            // The packet is marked handled at once, before the queued work has run.
            context.setPacketHandled(true);
        }
    }

    public record Rename(int index, String name) {
        static void encode(Rename packet, FriendlyByteBuf buffer) {
            buffer.m_130130_(packet.index);
            // encode and decode pass the same limit of 32. The handler adds no further check on
            // the name.
            buffer.m_130072_(packet.name, 32);
        }

        static Rename decode(FriendlyByteBuf buffer) {
            return new Rename(buffer.m_130242_(), buffer.m_130136_(32));
        }

        static void handle(Rename packet, Supplier<NetworkEvent.Context> supplier) {
            NetworkEvent.Context context = supplier.get();
            context.enqueueWork(() -> {
                ServerPlayer player = context.getSender();
                if (player == null) {
                    return;
                }
                player.getCapability(EquipmentPresetProvider.CAPABILITY).ifPresent(data -> {
                    // Indexes outside 0 to size minus one are dropped silently. With three
                    // presets, index 3 or -1 changes nothing and sends no message.
                    if (packet.index >= 0 && packet.index < data.size()) {
                        data.preset(packet.index).setName(packet.name);
                        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                                new ResultMessage(Component.m_237115_("message.equipmentpresets.renamed")));
                    }
                });
            });
            context.setPacketHandled(true);
        }
    }

    public record SwitchPreset(int index) {
        static void encode(SwitchPreset packet, FriendlyByteBuf buffer) {
            buffer.m_130130_(packet.index);
        }

        static SwitchPreset decode(FriendlyByteBuf buffer) {
            return new SwitchPreset(buffer.m_130242_());
        }

        static void handle(SwitchPreset packet, Supplier<NetworkEvent.Context> supplier) {
            NetworkEvent.Context context = supplier.get();
            context.enqueueWork(() -> {
                ServerPlayer player = context.getSender();
                if (player == null) {
                    return;
                }
                player.getCapability(EquipmentPresetProvider.CAPABILITY).ifPresent(data -> {
                    // switchTo decides success, and the result is logged and sent back either way.
                    EquipmentService.Result result = EquipmentService.switchTo(player, data, packet.index);
                    // An open preset menu is resynced to the requested index even when the switch
                    // was rejected.
                    if (player.f_36096_ instanceof EquipmentPresetMenu menu) {
                        menu.syncFromData(packet.index);
                    }
                    // The log shows the index plus one, so index 0 appears as preset 1.
                    EquipmentPresetsMod.LOGGER.info("{} requested equipment preset {}: {}",
                            player.m_36316_().getName(), packet.index + 1,
                            result.ok() ? "success" : "rejected");
                    sendResult(player, result);
                });
            });
            context.setPacketHandled(true);
        }
    }

    public record ResultMessage(Component message) {
        static void encode(ResultMessage packet, FriendlyByteBuf buffer) {
            buffer.m_130083_(packet.message);
        }

        static ResultMessage decode(FriendlyByteBuf buffer) {
            return new ResultMessage(buffer.m_130238_());
        }

        static void handle(ResultMessage packet, Supplier<NetworkEvent.Context> supplier) {
            NetworkEvent.Context context = supplier.get();
            // Runs on the client's main thread and passes the received component and false to the
            // local player's m_5661_.
            context.enqueueWork(() -> Minecraft.m_91087_().f_91074_.m_5661_(packet.message, false));
            context.setPacketHandled(true);
        }
    }

    /**
     * Only the given player receives the result's message.
     */
    public static void sendResult(ServerPlayer player, EquipmentService.Result result) {
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new ResultMessage(result.message()));
    }
}
