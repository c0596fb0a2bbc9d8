// Stand-in for Minecraft: the vanilla enchantments the mods name, registered under minecraft: ids.
package net.minecraft.world.item.enchantment;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraftforge.registries.ForgeRegistries;

public final class Enchantments {
    public static final Enchantment f_44952_ = register("infinity", Enchantment.Rarity.VERY_RARE, EnchantmentCategory.BOW, true);
    public static final Enchantment f_44975_ = register("binding_curse", Enchantment.Rarity.VERY_RARE, EnchantmentCategory.WEARABLE, true);

    private Enchantments() {
    }

    private static Enchantment register(String name, Enchantment.Rarity rarity, EnchantmentCategory category, boolean curse) {
        // Every slot here, while Minecraft gives infinity only the main hand and binding curse
        // only the armor slots.
        Enchantment enchantment = new Enchantment(rarity, category, EquipmentSlot.values()) {
            @Override
            public boolean m_6589_() {
                return curse && name.endsWith("_curse");
            }
        };
        ForgeRegistries.ENCHANTMENTS.register(new ResourceLocation(name), enchantment);
        return enchantment;
    }
}
