/*
 * Defines the armor materials this mod hands to the game through the ArmorMaterial interface,
 * currently one constant, COSMETIC. Most overrides return a field set by the constructor.
 * Durability scales the shared HEALTH_PER_SLOT table by the material's multiplier, and the name
 * gets a namespace prefix. The per-slot lookups index arrays by ArmorItem.Type ordinal, so each
 * array needs one entry per type in declaration order, or the lookup throws
 * ArrayIndexOutOfBoundsException.
 */
package com.minefen.armor.registry;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.LazyLoadedValue;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterial;
import net.minecraft.world.item.crafting.Ingredient;

public enum ArmorMaterials implements ArmorMaterial
{
    /**
     * Zero protection in every slot, an enchantment value of 0 and zero toughness and knockback
     * resistance mean this material adds no defense; only its durability multiplier of 8 is
     * nonzero.
     */
    COSMETIC("cosmetic", 8, new int[] {0, 0, 0, 0}, 0, SoundEvents.f_11678_, 0.0F, 0.0F);

    /**
     * Indexed by ArmorItem.Type ordinal and scaled by the material's multiplier, e.g. ordinal 0
     * gives 11 * 8 = 88 for COSMETIC.
     */
    private static final int[] HEALTH_PER_SLOT = new int[] {11, 16, 15, 13};

    private final String name;
    private final int durabilityMultiplier;
    /**
     * Holds the array passed to the constructor as is, four entries indexed by slot ordinal.
     */
    private final int[] protectionValues;
    private final int enchantmentValue;
    private final SoundEvent equipSound;
    private final float toughness;
    private final float knockbackResistance;
    /**
     * The supplier runs only on the first call to m_6230_, and every later call returns that same
     * cached Ingredient.
     */
    private final LazyLoadedValue<Ingredient> repairIngredient = new LazyLoadedValue<>(() -> Ingredient.f_43901_);

    ArmorMaterials(String name, int durabilityMultiplier, int[] protectionValues, int enchantmentValue, SoundEvent equipSound, float toughness, float knockbackResistance)
    {
        this.name = name;
        this.durabilityMultiplier = durabilityMultiplier;
        this.protectionValues = protectionValues;
        this.enchantmentValue = enchantmentValue;
        this.equipSound = equipSound;
        this.toughness = toughness;
        this.knockbackResistance = knockbackResistance;
    }

    @Override
    public int m_266425_(ArmorItem.Type type)
    {
        // For ordinal 3, for example, COSMETIC gives 13 * 8 = 104.
        return HEALTH_PER_SLOT[type.ordinal()] * this.durabilityMultiplier;
    }

    @Override
    public int m_7366_(ArmorItem.Type type)
    {
        // Reads the constructor array directly, so COSMETIC yields 0 for every slot.
        return this.protectionValues[type.ordinal()];
    }

    @Override
    public int m_6646_()
    {
        return this.enchantmentValue;
    }

    @Override
    public SoundEvent m_7344_()
    {
        return this.equipSound;
    }

    @Override
    public Ingredient m_6230_()
    {
        return this.repairIngredient.m_13971_();
    }

    @Override
    public String m_6082_()
    {
        // Namespaced, e.g. COSMETIC yields "minefen_armor:cosmetic".
        return "minefen_armor:" + this.name;
    }

    @Override
    public float m_6651_()
    {
        return this.toughness;
    }

    @Override
    public float m_6649_()
    {
        return this.knockbackResistance;
    }
}
