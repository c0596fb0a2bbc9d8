/*
 * Decides whether a stack may go into armor storage: it must be non-empty, and containsStoredItems
 * must find nothing stored inside it. That check looks at three sources in turn: the storage
 * contents of a modular vest or belt, the stack's own item-handler capability, and its NBT for
 * inventory-like lists. A stack that holds items therefore cannot be placed in armor storage.
 */
package com.minefen.armor.storage;

import com.minefen.armor.content.ModularBeltItem;
import com.minefen.armor.content.ModularVestItem;

import java.util.Locale;
import java.util.Optional;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.items.IItemHandler;

public final class ArmorStorageItemGuard {
    private ArmorStorageItemGuard() {
    }

    public static boolean canStore(ItemStack stack) {
        return stack != null && !stack.m_41619_() && !containsStoredItems(stack);
    }

    public static boolean containsStoredItems(ItemStack stack) {
        if (stack == null || stack.m_41619_()) {
            return false;
        }
        if (stack.m_41720_() instanceof ModularVestItem || stack.m_41720_() instanceof ModularBeltItem) {
            // Vests and belts ask ArmorStorageTooltipData whether any attachment holds contents; a
            // false answer still falls through to the generic checks below.
            if (ArmorStorageTooltipData.hasContents(stack)) {
                return true;
            }
        }
        Optional<IItemHandler> optional = stack.getCapability(ForgeCapabilities.ITEM_HANDLER).resolve();
        if (optional.isPresent() && handlerHasItems(optional.get())) {
            return true;
        }
        CompoundTag tag = stack.m_41783_();
        return tag != null && tagContainsInventory(tag, 0);
    }

    private static boolean handlerHasItems(IItemHandler handler) {
        // An exception from the handler counts as holding no items, so a failing handler does not
        // block storage.
        try {
            for (int i = 0; i < handler.getSlots(); i++) {
                if (!handler.getStackInSlot(i).m_41619_()) {
                    return true;
                }
            }
        } catch (Exception ignored) {
            return false;
        }
        return false;
    }

    private static boolean tagContainsInventory(CompoundTag tag, int depth) {
        // Recursion stops past depth 5, so anything nested deeper is treated as holding no
        // inventory.
        if (tag == null || depth > 5) {
            return false;
        }
        for (String key : tag.m_128431_()) {
            Tag child = tag.m_128423_(key);
            String lower = key.toLowerCase(Locale.ROOT);
            if (child instanceof ListTag list) {
                // The key match ignores case; a non-empty list named Items, Inventory, Contents or
                // Stacks counts as an inventory whatever it holds, so {Items:[{...}]} is caught at
                // depth 0.
                if ((lower.equals("items") || lower.equals("inventory") || lower.equals("contents") || lower.equals("stacks"))
                        && !list.isEmpty()) {
                    return true;
                }
                // Lists under any other name are searched entry by entry for compound tags, one
                // level deeper.
                for (Tag entry : list) {
                    if (entry instanceof CompoundTag compound && tagContainsInventory(compound, depth + 1)) {
                        return true;
                    }
                }
                continue;
            }
            if (child instanceof CompoundTag compound && tagContainsInventory(compound, depth + 1)) {
                return true;
            }
        }
        return false;
    }
}
