/*
 * Finds and replaces the modular vest in a player's chest slot; anything else in that slot counts
 * as no vest.
 */
package com.minefen.armor.loadout;

import com.minefen.armor.content.ModularVestItem;

import java.util.Optional;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public final class VestAccess {
    private VestAccess() {
    }

    public static Optional<ItemStack> findWornVest(Player player) {
        ItemStack chest = player.m_6844_(EquipmentSlot.CHEST);
        return chest.m_41720_() instanceof ModularVestItem ? Optional.of(chest) : Optional.empty();
    }

    /**
     * Returns false and changes nothing unless both the current chest item and the replacement are
     * modular vests. It cannot put a vest into an empty slot or swap in a non-vest.
     */
    public static boolean replaceWornVest(Player player, ItemStack replacement) {
        ItemStack current = player.m_6844_(EquipmentSlot.CHEST);
        if (!(current.m_41720_() instanceof ModularVestItem)) {
            return false;
        }
        if (!(replacement.m_41720_() instanceof ModularVestItem)) {
            return false;
        }
        player.m_8061_(EquipmentSlot.CHEST, replacement);
        return true;
    }
}
