/*
 * Applies a client's request to fit, swap or clear an attachment at one mount path on the worn
 * helmet, and keeps the reading light and night vision state in line with the new loadout.
 * RespiratorHelmetTransactions.handle sees each valid request first and ends it when it returns
 * true. Edits go into changed and reach the player only through HelmetAccess.replaceWornHelmet.
 * Displaced parts are then returned; if the replace fails, the taken attachment is given back to a
 * non-creative player. Unlike the vest and belt handlers, this handler makes no open-menu check
 * and no stored-contents check.
 */
package com.minefen.armor.network;

import com.minefen.armor.content.AttachmentItem;
import com.minefen.armor.loadout.AttachmentInventory;
import com.minefen.armor.loadout.HelmetAccess;
import com.minefen.armor.loadout.HelmetDeviceState;
import com.minefen.armor.loadout.HelmetNvgState;
import com.minefen.armor.loadout.MountResolver;
import com.minefen.armor.loadout.VestLoadout;
import com.minefen.armor.respirator.RespiratorHelmetTransactions;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.registries.ForgeRegistries;

public record SetHelmetAttachmentPacket(String mountPath, String itemId) {
    public static void encode(SetHelmetAttachmentPacket packet, FriendlyByteBuf buffer) {
        buffer.m_130072_(packet.mountPath, 160);
        buffer.m_130072_(packet.itemId, 160);
    }

    public static SetHelmetAttachmentPacket decode(FriendlyByteBuf buffer) {
        return new SetHelmetAttachmentPacket(
                buffer.m_130136_(160),
                buffer.m_130136_(160)
        );
    }

    public static void handle(SetHelmetAttachmentPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        ServerPlayer sender = context.getSender();
        if (sender == null) {
            context.setPacketHandled(true);
            return;
        }

        context.enqueueWork(() -> HelmetAccess.findWornHelmet(sender).ifPresent(worn -> {
            // The path is trimmed before validation, so spaces around an otherwise valid path do
            // not make it fail.
            String mountPath = packet.mountPath == null ? "" : packet.mountPath.trim();
            if (!isValidMountPath(mountPath)) {
                return;
            }
            if (RespiratorHelmetTransactions.handle(sender, worn, mountPath, packet.itemId)) {
                return;
            }

            ItemStack changed = worn.m_41777_();
            if (packet.itemId == null || packet.itemId.isBlank()) {
                List<ResourceLocation> removed = AttachmentInventory.collectSubtree(changed, mountPath);
                VestLoadout.clear(changed, mountPath);
                // After clearing, the reading light state is reset when no reading light remains.
                // The NVG lowered flag is cleared when the helmet can no longer flip, so no state
                // refers to a removed device.
                if (!HelmetDeviceState.hasReadingLight(changed)) {
                    HelmetDeviceState.resetReadingLight(changed);
                }
                if (!HelmetNvgState.canFlip(changed)) {
                    HelmetNvgState.setLowered(changed, false);
                }
                if (HelmetAccess.replaceWornHelmet(sender, changed)) {
                    AttachmentInventory.returnRemoved(sender, removed);
                }
                return;
            }

            // A retired mount can still be cleared by the branch above but never receives a new
            // attachment.
            if (MountResolver.isRetiredMount(changed, mountPath)) {
                return;
            }

            MountResolver.ResolvedMount mount = MountResolver.resolve(changed, mountPath);
            if (mount == null) {
                return;
            }
            ResourceLocation id = ResourceLocation.m_135820_(packet.itemId);
            if (id == null) {
                return;
            }
            Item rawItem = ForgeRegistries.ITEMS.getValue(id);
            if (!(rawItem instanceof AttachmentItem attachment) || !mount.accepts(attachment)) {
                return;
            }

            // Refitting the current id returns before anything is consumed.
            ResourceLocation currentId = VestLoadout.get(changed, mountPath);
            if (id.equals(currentId)) {
                return;
            }
            if (!AttachmentInventory.consumeOne(sender, attachment)) {
                sender.m_5661_(Component.m_237110_("screen.minefen_armor.attachment_missing",
                        new ItemStack(attachment).m_41786_()), true);
                return;
            }

            List<ResourceLocation> removed = AttachmentInventory.collectSubtree(changed, mountPath);
            VestLoadout.clear(changed, mountPath);
            VestLoadout.set(changed, mountPath, id);
            // These checks run after set, so hasReadingLight and canFlip see the new loadout.
            // Fitting a reading light always resets its state.
            if ("reading_light".equals(attachment.getDefinition().id()) || !HelmetDeviceState.hasReadingLight(changed)) {
                HelmetDeviceState.resetReadingLight(changed);
            }
            // A newly fitted NVG starts raised with FAR focus. Fitting l4_g24_mount, or any part
            // that leaves nothing able to flip, also raises it.
            if (HelmetNvgState.isNvgDefinition(attachment.getDefinition().id())) {
                HelmetNvgState.setLowered(changed, false);
                HelmetNvgState.setFocusMode(changed, HelmetNvgState.FocusMode.FAR);
            } else if ("l4_g24_mount".equals(attachment.getDefinition().id()) || !HelmetNvgState.canFlip(changed)) {
                HelmetNvgState.setLowered(changed, false);
            }
            if (HelmetAccess.replaceWornHelmet(sender, changed)) {
                AttachmentInventory.returnRemoved(sender, removed);
            } else if (!AttachmentInventory.isCreative(sender)) {
                // Give the consumed attachment back when the helmet could not be updated
                ItemStack rollback = new ItemStack(attachment);
                // Any part of rollback the inventory does not take goes to m_36176_.
                sender.m_150109_().m_36054_(rollback);
                if (!rollback.m_41619_()) {
                    sender.m_36176_(rollback, false);
                }
            }
        }));
        context.setPacketHandled(true);
    }

    /**
     * Same rules as the belt and vest validators, with 160 written inline. For example
     * "front/left" passes, while "front/" and "a//b" fail.
     */
    private static boolean isValidMountPath(String path) {
        if (path == null || path.isBlank() || path.length() > 160
                || path.startsWith("/") || path.endsWith("/") || path.contains("//")) {
            return false;
        }
        for (int i = 0; i < path.length(); i++) {
            if (Character.isISOControl(path.charAt(i))) {
                return false;
            }
        }
        return true;
    }
}
