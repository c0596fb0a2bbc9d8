/*
 * Applies a client's request to fit, swap or clear an attachment at one mount path on the worn
 * vest, following the same sequence as the belt handler but with VestAccess and Host.VEST. The
 * work is enqueued and skipped while the sender has an ArmorStorageMenu open, and edits reach the
 * player only through replaceWornVest. A blank itemId clears the mount and its subtree. Any other
 * id must name an AttachmentItem the mount accepts, costs one from the player, and returns the
 * parts it displaces. If the replace fails, a non-creative player gets the taken item back.
 */
package com.minefen.armor.network;

import com.minefen.armor.content.AttachmentItem;
import com.minefen.armor.loadout.AttachmentInventory;
import com.minefen.armor.loadout.MountResolver;
import com.minefen.armor.loadout.VestAccess;
import com.minefen.armor.loadout.VestLoadout;
import com.minefen.armor.menu.ArmorStorageMenu;
import com.minefen.armor.storage.ArmorStorageProvider;
import com.minefen.armor.storage.ArmorStorageSafety;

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

public record SetVestAttachmentPacket(String mountPath, String itemId) {
    public static void encode(SetVestAttachmentPacket packet, FriendlyByteBuf buffer) {
        buffer.m_130072_(packet.mountPath, 160);
        buffer.m_130072_(packet.itemId, 160);
    }

    public static SetVestAttachmentPacket decode(FriendlyByteBuf buffer) {
        return new SetVestAttachmentPacket(
                buffer.m_130136_(160),
                buffer.m_130136_(160)
        );
    }

    public static void handle(SetVestAttachmentPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        ServerPlayer sender = context.getSender();
        if (sender == null) {
            context.setPacketHandled(true);
            return;
        }

        context.enqueueWork(() -> VestAccess.findWornVest(sender).ifPresent(worn -> {
            if (sender.f_36096_ instanceof ArmorStorageMenu) {
                return;
            }
            // A null path becomes empty and is then rejected; other paths are trimmed first.
            String mountPath = packet.mountPath == null ? "" : packet.mountPath.trim();
            if (!isValidMountPath(mountPath)) {
                return;
            }

            ItemStack changed = worn.m_41777_();
            if (packet.itemId == null || packet.itemId.isBlank()) {
                if (ArmorStorageSafety.blockRemovalIfStored(sender, changed, ArmorStorageProvider.Host.VEST, mountPath, true)) {
                    return;
                }
                // Collected before clear so the displaced ids are known. They are returned only if
                // replaceWornVest succeeds; otherwise nothing is handed out.
                List<ResourceLocation> removed = AttachmentInventory.collectSubtree(changed, mountPath);
                VestLoadout.clear(changed, mountPath);
                if (VestAccess.replaceWornVest(sender, changed)) {
                    AttachmentInventory.returnRemoved(sender, removed);
                }
                return;
            }

            MountResolver.ResolvedMount mount = MountResolver.resolve(changed, mountPath);
            if (mount == null) {
                return;
            }
            // A malformed id yields null and ends the request with no change.
            ResourceLocation id = ResourceLocation.m_135820_(packet.itemId);
            if (id == null) {
                return;
            }
            Item rawItem = ForgeRegistries.ITEMS.getValue(id);
            if (!(rawItem instanceof AttachmentItem attachment) || !mount.accepts(attachment)) {
                return;
            }

            // Matching the current id returns early, before the storage check and before any item
            // is taken.
            ResourceLocation currentId = VestLoadout.get(changed, mountPath);
            if (id.equals(currentId)) {
                return;
            }
            // This check comes before consumeOne, so a blocked swap never takes the attachment.
            if (ArmorStorageSafety.blockRemovalIfStored(sender, changed, ArmorStorageProvider.Host.VEST, mountPath, true)) {
                return;
            }
            if (!AttachmentInventory.consumeOne(sender, attachment)) {
                sender.m_5661_(Component.m_237110_("screen.minefen_armor.attachment_missing",
                        new ItemStack(attachment).m_41786_()), true);
                return;
            }

            // The old subtree is cleared before set, so no child attachments of the replaced part
            // remain under mountPath.
            List<ResourceLocation> removed = AttachmentInventory.collectSubtree(changed, mountPath);
            VestLoadout.clear(changed, mountPath);
            VestLoadout.set(changed, mountPath, id);
            if (VestAccess.replaceWornVest(sender, changed)) {
                AttachmentInventory.returnRemoved(sender, removed);
            } else if (!AttachmentInventory.isCreative(sender)) {
                // Give the consumed attachment back when the vest could not be updated
                ItemStack rollback = new ItemStack(attachment);
                // Anything left in rollback after m_36054_ goes to m_36176_.
                sender.m_150109_().m_36054_(rollback);
                if (!rollback.m_41619_()) {
                    sender.m_36176_(rollback, false);
                }
            }
        }));
        context.setPacketHandled(true);
    }

    /**
     * Accepts "chest/pouch_1". Rejects "", "/chest", "chest/", "chest//pouch", any control
     * character, and anything over 160 characters.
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
