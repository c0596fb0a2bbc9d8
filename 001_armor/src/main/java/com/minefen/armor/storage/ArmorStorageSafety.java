/*
 * Guards removal of mounts whose storage still holds items. hasStoredItemsForMountPrefix loads
 * each provider mounted at a path or beneath it and reports whether any slot is occupied. When
 * that is the case, blockRemovalIfStored sends the player a status message and returns true so the
 * caller can cancel.
 */
package com.minefen.armor.storage;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

public final class ArmorStorageSafety {
    private ArmorStorageSafety() {
    }

    public static boolean hasStoredItemsForMountPrefix(
            ItemStack hostStack,
            ArmorStorageProvider.Host host,
            String mountPrefix,
            boolean includeExact
    ) {
        if (hostStack.m_41619_() || mountPrefix == null || mountPrefix.isBlank()) {
            return false;
        }
        // Matching on the prefix plus a slash keeps sibling mounts out: prefix "front" matches
        // "front/a" but not "frontal".
        String childPrefix = mountPrefix + "/";
        for (ArmorStorageProvider provider : ArmorStorageProvider.collectHost(hostStack, host)) {
            boolean exact = provider.mountPath().equals(mountPrefix);
            boolean child = provider.mountPath().startsWith(childPrefix);
            // With includeExact false, the mount at exactly mountPrefix is ignored and only its
            // descendants are checked.
            if (!includeExact && exact) {
                continue;
            }
            if (exact || child) {
                for (var stored : ArmorStorageState.load(hostStack, provider)) {
                    if (!stored.m_41619_()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public static boolean blockRemovalIfStored(
            ServerPlayer player,
            ItemStack hostStack,
            ArmorStorageProvider.Host host,
            String mountPrefix,
            boolean includeExact
    ) {
        if (!hasStoredItemsForMountPrefix(hostStack, host, mountPrefix, includeExact)) {
            return false;
        }
        // A null player still blocks removal, just without the message.
        if (player != null) {
            player.m_5661_(Component.m_237115_("screen.minefen_armor.storage.remove_blocked"), true);
        }
        return true;
    }
}
