/*
 * Finds the worn vest or belt stack that a provider belongs to, and writes an edited host stack
 * back into that worn slot. ArmorStorageContainer uses wornHost in its identity check and calls
 * sync after saving.
 */
package com.minefen.armor.storage;

import com.minefen.armor.loadout.BeltAccess;
import com.minefen.armor.loadout.VestAccess;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public final class ArmorStorageHostSync {
    private ArmorStorageHostSync() {}

    public static void sync(Player player, ArmorStorageProvider provider, ItemStack hostStack) {
        if (player == null || provider == null || hostStack == null || hostStack.m_41619_()) {
            return;
        }
        // Reference comparison: sync replaces the worn item only when hostStack is the object
        // currently worn, so an outdated host stack never overwrites a different vest or belt.
        if (wornHost(player, provider) != hostStack) {
            return;
        }
        switch (provider.host()) {
            case VEST -> VestAccess.replaceWornVest(player, hostStack);
            case BELT -> BeltAccess.replaceWornBelt(player, hostStack);
        }
    }

    public static ItemStack wornHost(Player player, ArmorStorageProvider provider) {
        if (player == null || provider == null) {
            // A missing player or provider yields ItemStack.f_41583_, which callers compare
            // against by identity.
            return ItemStack.f_41583_;
        }
        return switch (provider.host()) {
            case VEST -> VestAccess.findWornVest(player).orElse(ItemStack.f_41583_);
            case BELT -> BeltAccess.findWornBelt(player).orElse(ItemStack.f_41583_);
        };
    }
}
