/*
 * Records which item sits at each mount path of a host stack. The record lives in NBT as a root
 * compound holding a "mounts" compound that maps path strings such as "rail_system/reading_light"
 * to item id strings. read, get, resolveAttachment and parentContextKey read this map, while set
 * and clear write it. Clearing a path also removes every nested path beneath it, so no child entry
 * outlives its parent. read and set check for a vest, helmet or belt host; get and clear only look
 * for the root tag.
 */
package com.minefen.armor.loadout;

import com.minefen.armor.content.AttachmentItem;
import com.minefen.armor.content.ModularBeltItem;
import com.minefen.armor.content.ModularHelmetItem;
import com.minefen.armor.content.ModularVestItem;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

public final class VestLoadout {
    private static final String ROOT = "MinefenArmorLoadout";
    private static final String MOUNTS = "mounts";

    private VestLoadout() {
    }

    /**
     * Copies every entry in NBT key order and skips values that parse to a null id. A non-host
     * stack or a missing mounts compound gives an empty map.
     */
    public static Map<String, ResourceLocation> read(ItemStack vestStack) {
        Map<String, ResourceLocation> result = new LinkedHashMap<>();
        if (!isModularHost(vestStack)) {
            return result;
        }
        CompoundTag root = vestStack.m_41737_(ROOT);
        // 10 is the compound tag type id
        if (root == null || !root.m_128425_(MOUNTS, 10)) {
            return result;
        }

        CompoundTag mounts = root.m_128469_(MOUNTS);
        for (String key : mounts.m_128431_()) {
            ResourceLocation id = ResourceLocation.m_135820_(mounts.m_128461_(key));
            if (id != null) {
                result.put(key, id);
            }
        }
        return result;
    }

    private static boolean isModularHost(ItemStack stack) {
        return stack.m_41720_() instanceof ModularVestItem
                || stack.m_41720_() instanceof com.minefen.armor.content.ModularHelmetItem
                || stack.m_41720_() instanceof com.minefen.armor.content.ModularBeltItem;
    }

    /**
     * Returns null when the root tag or the path key is absent.
     */
    public static ResourceLocation get(ItemStack vestStack, String mountPath) {
        CompoundTag root = vestStack.m_41737_(ROOT);
        if (root == null) {
            return null;
        }
        CompoundTag mounts = root.m_128469_(MOUNTS);
        if (!mounts.m_128441_(mountPath)) {
            return null;
        }
        return ResourceLocation.m_135820_(mounts.m_128461_(mountPath));
    }

    /**
     * A null itemId removes the path and all its descendants instead of writing. Putting the
     * mounts compound back under the root keeps the change when that compound was not yet stored
     * there.
     */
    public static void set(ItemStack vestStack, String mountPath, ResourceLocation itemId) {
        if (!isModularHost(vestStack)) {
            return;
        }
        CompoundTag root = vestStack.m_41698_(ROOT);
        CompoundTag mounts = root.m_128469_(MOUNTS);
        if (itemId == null) {
            clear(mounts, mountPath);
        } else {
            mounts.m_128359_(mountPath, itemId.toString());
        }
        root.m_128365_(MOUNTS, mounts);
    }

    public static void clear(ItemStack vestStack, String mountPath) {
        CompoundTag root = vestStack.m_41737_(ROOT);
        if (root == null) {
            return;
        }
        CompoundTag mounts = root.m_128469_(MOUNTS);
        clear(mounts, mountPath);
        root.m_128365_(MOUNTS, mounts);
    }

    /**
     * Removes the exact key and every key starting with path + "/". For example, clearing
     * "rail_system" drops "rail_system/reading_light" but not "rail_system_2". The keys are copied
     * to a list first so the tag is not modified while its key set is streamed.
     */
    private static void clear(CompoundTag mounts, String mountPath) {
        String prefix = mountPath + "/";
        mounts.m_128431_().stream()
                .filter(key -> key.equals(mountPath) || key.startsWith(prefix))
                .toList()
                .forEach(mounts::m_128473_);
    }

    /**
     * Returns null when nothing is stored at the path or the registered item is not an
     * AttachmentItem.
     */
    public static AttachmentItem resolveAttachment(ItemStack vestStack, String mountPath) {
        ResourceLocation id = get(vestStack, mountPath);
        if (id == null) {
            return null;
        }
        Item item = ForgeRegistries.ITEMS.getValue(id);
        return item instanceof AttachmentItem attachment ? attachment : null;
    }

    /**
     * Joins the ids stored at each ancestor path with '>' and writes "empty" for an unfilled
     * ancestor. Single-segment or blank paths give "". For example, "cover/top/x" with a:b in
     * cover and nothing in cover/top gives "a:b>empty".
     */
    public static String parentContextKey(ItemStack vestStack, String mountPath) {
        if (mountPath == null || mountPath.isBlank() || !mountPath.contains("/")) {
            return "";
        }

        String[] parts = mountPath.split("/");
        StringBuilder path = new StringBuilder();
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < parts.length - 1; i++) {
            if (i > 0) {
                path.append('/');
            }
            path.append(parts[i]);
            ResourceLocation parentId = get(vestStack, path.toString());
            if (result.length() > 0) {
                result.append('>');
            }
            result.append(parentId == null ? "empty" : parentId.toString());
        }
        return result.toString();
    }
}
