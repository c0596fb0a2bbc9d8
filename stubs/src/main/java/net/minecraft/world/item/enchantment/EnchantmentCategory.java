// Stand-in for Minecraft: the items an enchantment can go on.
package net.minecraft.world.item.enchantment;

import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.Item;

public enum EnchantmentCategory {
    ARMOR, ARMOR_FEET, ARMOR_LEGS, ARMOR_CHEST, ARMOR_HEAD, WEAPON, DIGGER, FISHING_ROD, TRIDENT, BREAKABLE, BOW, WEARABLE, CROSSBOW, VANISHABLE;

    /** Whether the item is of this category: bows, armor (of the piece named), damageable items; the others name no item here. */
    public boolean m_7454_(Item item) {
        return switch (this) {
            case BOW -> item instanceof BowItem;
            case ARMOR, WEARABLE -> item instanceof ArmorItem;
            case ARMOR_HEAD -> item instanceof ArmorItem armor && armor.m_266204_() == ArmorItem.Type.HELMET;
            case ARMOR_CHEST -> item instanceof ArmorItem armor && armor.m_266204_() == ArmorItem.Type.CHESTPLATE;
            case ARMOR_LEGS -> item instanceof ArmorItem armor && armor.m_266204_() == ArmorItem.Type.LEGGINGS;
            case ARMOR_FEET -> item instanceof ArmorItem armor && armor.m_266204_() == ArmorItem.Type.BOOTS;
            case BREAKABLE -> item.m_41465_();
            case VANISHABLE -> item instanceof BowItem || item instanceof ArmorItem || item.m_41465_();
            default -> false;
        };
    }
}
