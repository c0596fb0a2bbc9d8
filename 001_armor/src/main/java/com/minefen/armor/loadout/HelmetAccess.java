/*
 * Reads and swaps the modular helmet in a player's head equipment slot, treating any other head
 * item as no helmet at all.
 */
package com.minefen.armor.loadout;

import com.minefen.armor.content.ModularHelmetItem;

import java.util.Optional;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public final class HelmetAccess {
    private HelmetAccess() {
    }

    public static Optional<ItemStack> findWornHelmet(Player player) {
        ItemStack head = player.m_6844_(EquipmentSlot.HEAD);
        if (head.m_41720_() instanceof ModularHelmetItem) {
            return Optional.of(head);
        }
        return Optional.empty();
    }

    public static boolean replaceWornHelmet(Player player, ItemStack replacement) {
        ItemStack currentHelmet = player.m_6844_(EquipmentSlot.HEAD);
        // Replacement happens only over an existing modular helmet and only with another modular
        // helmet, so a plain head item or an empty slot is never overwritten.
        if (!(currentHelmet.m_41720_() instanceof ModularHelmetItem)) {
            return false;
        }
        if (!(replacement.m_41720_() instanceof ModularHelmetItem)) {
            return false;
        }
        player.m_8061_(EquipmentSlot.HEAD, replacement);
        return true;
    }
}
