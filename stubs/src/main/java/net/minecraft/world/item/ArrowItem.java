// Stand-in for Minecraft: an arrow, with Forge's rule for when a bow shoots it for free.
package net.minecraft.world.item;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;

public class ArrowItem extends Item {
    public ArrowItem(Properties properties) {
        super(properties);
    }

    public boolean isInfinite(ItemStack stack, ItemStack bow, Player player) {
        int level = EnchantmentHelper.m_44843_(Enchantments.f_44952_, bow);
        return level > 0 && getClass() == ArrowItem.class;
    }
}
