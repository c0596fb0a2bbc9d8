/*
 * Carries a field-less client-to-server request to open a menu over the sender's armor storage. On
 * the server thread, the handler collects the providers. If there are none, it shows a translated
 * message and opens nothing. Otherwise it opens ArmorStorageMenu, giving the same provider list to
 * the server menu and to the open-screen buffer for the client.
 */
package com.minefen.armor.network;

import com.minefen.armor.menu.ArmorStorageMenu;
import com.minefen.armor.storage.ArmorStorageProvider;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkHooks;

public final class OpenArmorStoragePacket {

    /**
     * The packet has no fields, so encode writes nothing and decode just builds a new instance.
     */
    public static void encode(OpenArmorStoragePacket packet, FriendlyByteBuf buffer) {
    }

    public static OpenArmorStoragePacket decode(FriendlyByteBuf buffer) {
        return new OpenArmorStoragePacket();
    }

    public static void handle(OpenArmorStoragePacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        ServerPlayer player = context.getSender();
        // Without a sender there is no one to open the menu for; the packet is still marked
        // handled.
        if (player == null) {
            context.setPacketHandled(true);
            return;
        }

        context.enqueueWork(() -> {
            List<ArmorStorageProvider> providers = ArmorStorageProvider.collect(player);
            if (providers.isEmpty()) {
                // The player sees this message instead of an empty screen.
                player.m_5661_(Component.m_237115_("screen.minefen_armor.storage.empty"), true);
                return;
            }
            // providers is collected once and captured by both lambdas, so the server menu and the
            // data written for the client come from the same list.
            NetworkHooks.openScreen(player,
                    new SimpleMenuProvider((id, inventory, targetPlayer) -> new ArmorStorageMenu(id, inventory, providers),
                            Component.m_237115_("screen.minefen_armor.storage.title")),
                    buffer -> ArmorStorageMenu.writeProviders(buffer, providers));
        });
        context.setPacketHandled(true);
    }
}
