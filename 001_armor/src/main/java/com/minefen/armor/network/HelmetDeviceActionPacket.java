/*
 * Lets a client ask the server to change one device on its worn helmet. deviceId picks a branch,
 * and each device accepts only some of the three action codes. Work is queued onto the server
 * thread. Presence checks read the worn helmet, while state changes go to a separate stack. That
 * stack is written back through replaceWornHelmet, followed by a sync call and a click sound whose
 * pitch reflects the new state. An unknown device, a device the helmet lacks, or an unsupported
 * action returns with nothing changed.
 */
package com.minefen.armor.network;

import com.minefen.armor.loadout.HelmetAccess;
import com.minefen.armor.loadout.HelmetDeviceState;
import com.minefen.armor.loadout.HelmetNvgState;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkEvent;

public final class HelmetDeviceActionPacket {

    /**
     * Any other int still reaches the server, where every branch rejects it.
     */
    public static final int TOGGLE = 0;
    public static final int CYCLE_MODE = 1;
    public static final int ADVANCE_STATE = 2;

    private final String deviceId;
    private final int action;

    public HelmetDeviceActionPacket(String deviceId, int action) {
        // Null becomes "" so encode never writes null. The server matches "" to no device and
        // ignores it.
        this.deviceId = deviceId == null ? "" : deviceId;
        this.action = action;
    }

    public static void encode(HelmetDeviceActionPacket packet, FriendlyByteBuf buffer) {
        // encode and decode share the same 64-character limit for the id.
        buffer.m_130072_(packet.deviceId, 64);
        buffer.m_130130_(packet.action);
    }

    public static HelmetDeviceActionPacket decode(FriendlyByteBuf buffer) {
        return new HelmetDeviceActionPacket(buffer.m_130136_(64), buffer.m_130242_());
    }

    public static void handle(HelmetDeviceActionPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        ServerPlayer player = context.getSender();
        // With no sending player there is no helmet to change, but the packet is still marked
        // handled.
        if (player == null) {
            context.setPacketHandled(true);
            return;
        }

        // If no worn helmet is found, the lambda does nothing.
        context.enqueueWork(() -> HelmetAccess.findWornHelmet(player).ifPresent(worn -> {
            ItemStack stack = worn.m_41777_();
            float pitch;

            if ("nvg".equals(packet.deviceId)) {
                if (!HelmetNvgState.hasNvg(worn)) {
                    return;
                }
                // TOGGLE is not accepted for night vision. ADVANCE_STATE and CYCLE_MODE both cycle
                // the focus.
                if (packet.action != ADVANCE_STATE && packet.action != CYCLE_MODE) {
                    return;
                }
                HelmetNvgState.FocusMode focusMode = HelmetNvgState.cycleFocus(stack);
                // NEAR gives pitch 1.16; any other focus mode gives 0.96.
                pitch = focusMode == HelmetNvgState.FocusMode.NEAR ? 1.16f : 0.96f;
            } else if ("reading_light".equals(packet.deviceId)) {
                if (!HelmetDeviceState.hasReadingLight(worn)) {
                    return;
                }
                // The reading light accepts all three actions, and each one advances its mode.
                if (packet.action != ADVANCE_STATE && packet.action != TOGGLE && packet.action != CYCLE_MODE) {
                    return;
                }
                HelmetDeviceState.ReadingLightMode mode = HelmetDeviceState.advanceReadingLight(stack);
                pitch = mode == HelmetDeviceState.ReadingLightMode.OFF ? 0.88f : 1.1f;
            } else if ("m300c_flashlight".equals(packet.deviceId)) {
                if (!HelmetDeviceState.hasFlashlight(worn)) {
                    return;
                }
                // CYCLE_MODE is ignored for the flashlight.
                if (packet.action != TOGGLE && packet.action != ADVANCE_STATE) {
                    return;
                }
                boolean enabled = HelmetDeviceState.toggleFlashlight(stack);
                pitch = enabled ? 1.1f : 0.88f;
            } else if ("helstar_6".equals(packet.deviceId)) {
                if (!HelmetDeviceState.hasHelstar(worn)) {
                    return;
                }
                if (packet.action == TOGGLE) {
                    boolean enabled = HelmetDeviceState.toggleHelstar(stack);
                    pitch = enabled ? 1.12f : 0.86f;
                } else if (packet.action == CYCLE_MODE) {
                    HelmetDeviceState.cycleHelstarMode(stack);
                    pitch = 1.28f;
                } else if (packet.action == ADVANCE_STATE) {
                    // Pitch comes from comparing the state before and after. Off to on gives 1.12
                    // and on to off gives 0.86. When the enabled flag is unchanged, it gives 1.34
                    // if the old mode was STROBE and 1.26 otherwise.
                    boolean before = HelmetDeviceState.isHelstarEnabled(stack);
                    HelmetDeviceState.HelstarMode oldMode = HelmetDeviceState.helstarMode(stack);
                    HelmetDeviceState.advanceHelstarState(stack);
                    boolean after = HelmetDeviceState.isHelstarEnabled(stack);
                    pitch = !before && after ? 1.12f : before && !after ? 0.86f
                            : oldMode == HelmetDeviceState.HelstarMode.STROBE ? 1.34f : 1.26f;
                } else {
                    return;
                }
            } else {
                return;
            }

            // If replacement fails, the change is lost and neither the sync call nor the sound
            // below runs.
            if (!HelmetAccess.replaceWornHelmet(player, stack)) {
                return;
            }
            player.f_36095_.m_38946_();
            // Volume is fixed at 0.2; only the pitch differs per outcome.
            player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                    SoundEvents.f_12088_, SoundSource.PLAYERS, 0.2f, pitch);
        }));
        context.setPacketHandled(true);
    }
}
