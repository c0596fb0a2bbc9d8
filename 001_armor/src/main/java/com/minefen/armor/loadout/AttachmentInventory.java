/*
 * Static helpers that check for, take and give back attachment items in a server player's
 * inventory, and that list the attachment ids stored under one path of a host stack's loadout.
 * Creative players short-circuit every inventory step: checks and consumption succeed without
 * touching any slot, and removed items are not handed back. collectSubtree reads the loadout map
 * and returns ids deepest first, as a plain id list in the form returnRemoved accepts.
 */
package com.minefen.armor.loadout;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

public final class AttachmentInventory {
    private AttachmentInventory() {
    }

    public static boolean isCreative(ServerPlayer player) {
        // Reads the creative instant-build ability flag; a null player counts as not creative.
        return player != null && player.m_150110_().f_35937_;
    }

    public static boolean hasInMainInventory(ServerPlayer player, Item item) {
        if (player == null || item == null) {
            return false;
        }
        if (isCreative(player)) {
            return true;
        }
        // Scans only the main inventory list and skips empty stacks, so armor and offhand slots
        // are not searched.
        for (ItemStack stack : player.m_150109_().f_35974_) {
            if (!stack.m_41619_() && stack.m_150930_(item)) {
                return true;
            }
        }
        return false;
    }

    public static boolean consumeOne(ServerPlayer player, Item item) {
        if (player == null || item == null) {
            return false;
        }
        if (isCreative(player)) {
            return true;
        }
        for (ItemStack stack : player.m_150109_().f_35974_) {
            if (stack.m_41619_() || !stack.m_150930_(item)) {
                continue;
            }
            // Takes a single item from the first matching stack and marks the inventory changed;
            // later matching stacks are left alone.
            stack.m_41774_(1);
            player.m_150109_().m_6596_();
            return true;
        }
        return false;
    }

    public static List<ResourceLocation> collectSubtree(ItemStack host, String rootPath) {
        List<Map.Entry<String, ResourceLocation>> entries = new ArrayList<>();
        String childPrefix = rootPath + "/";
        for (Map.Entry<String, ResourceLocation> entry : VestLoadout.read(host).entrySet()) {
            String path = entry.getKey();
            // Matches the root path itself and anything below it; the trailing slash keeps a
            // sibling such as "railx" from matching root "rail".
            if (path.equals(rootPath) || path.startsWith(childPrefix)) {
                entries.add(entry);
            }
        }
        // Deepest attachments first
        entries.sort(Comparator.comparingInt((Map.Entry<String, ResourceLocation> entry) -> pathDepth(entry.getKey())).reversed());
        // After the sort, "rail_system/reading_light" (depth 2) comes before "rail_system" (depth
        // 1), so children are listed ahead of their parent; List.sort is stable, so equal depths
        // keep the loadout map's iteration order.
        List<ResourceLocation> ids = new ArrayList<>(entries.size());
        for (Map.Entry<String, ResourceLocation> entry : entries) {
            ids.add(entry.getValue());
        }
        return ids;
    }

    public static void returnRemoved(ServerPlayer player, List<ResourceLocation> ids) {
        // Creative players get nothing back, which matches consumeOne never having taken anything
        // from them.
        if (player == null || ids == null || ids.isEmpty() || isCreative(player)) {
            return;
        }
        for (ResourceLocation id : ids) {
            if (id == null) {
                continue;
            }
            Item item = ForgeRegistries.ITEMS.getValue(id);
            // Ids that have no registered item are skipped without error.
            if (item == null) {
                continue;
            }
            ItemStack copy = new ItemStack(item);
            // Adding shrinks the copy by whatever fits; any remainder is dropped into the world at
            // the player instead of being lost.
            player.m_150109_().m_36054_(copy);
            if (!copy.m_41619_()) {
                player.m_36176_(copy, false);
            }
        }
        // Marked changed once after the whole list rather than once per item.
        player.m_150109_().m_6596_();
    }

    private static int pathDepth(String path) {
        if (path == null || path.isBlank()) {
            return 0;
        }
        // Depth is one more than the slash count: "a" is 1 and "a/b/c" is 3, while null or blank
        // paths are 0.
        int depth = 1;
        for (int i = 0; i < path.length(); i++) {
            if (path.charAt(i) == '/') {
                depth++;
            }
        }
        return depth;
    }
}
