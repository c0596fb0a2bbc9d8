package com.minefen.armor.content;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;
import com.minefen.armor.client.model.CombatClothingArmorModel;
import com.minefen.armor.registry.ArmorMaterials;

import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;

import org.jetbrains.annotations.Nullable;

import top.theillusivec4.curios.api.SlotContext;
import top.theillusivec4.curios.api.type.capability.ICurioItem;

/**
 * Cosmetic clothing drawn from one skin-layout texture. Items with a Curios slot fit that slot;
 * Curios-only items (shirts, gloves) fit nothing else, the others (pants, boots) are armor of their
 * type.
 */
public final class CombatClothingItem extends ArmorItem implements ICurioItem {
    private final ResourceLocation texture;
    @Nullable
    private final String curiosSlot;
    private final boolean curiosOnly;

    public CombatClothingItem(
            ArmorItem.Type type,
            ResourceLocation texture,
            @Nullable String curiosSlot,
            boolean curiosOnly,
            Item.Properties properties) {
        super(ArmorMaterials.COSMETIC, type, properties);
        this.texture = texture;
        this.curiosSlot = curiosSlot;
        this.curiosOnly = curiosOnly;
    }

    public ResourceLocation texture() {
        return texture;
    }

    /**
     * The Curios slot id, or null for clothing worn only as armor.
     */
    @Nullable
    public String curiosSlot() {
        return curiosSlot;
    }

    public boolean isCuriosOnly() {
        return curiosOnly;
    }

    @Override
    public boolean canEquip(ItemStack stack, EquipmentSlot armorType, Entity entity) {
        return !curiosOnly && armorType == m_266204_().m_266308_();
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        // Right-click equipping goes through the same rule, so Curios-only clothing is never
        // swapped into an armor slot.
        return canEquip(player.m_21120_(hand), m_266204_().m_266308_(), player)
                ? super.m_7203_(level, player, hand)
                : InteractionResultHolder.m_19100_(player.m_21120_(hand));
    }

    @Override
    public boolean canEquip(SlotContext slotContext, ItemStack stack) {
        // A null context, and clothing without a Curios slot, are refused.
        return slotContext != null && curiosSlot != null && curiosSlot.equals(slotContext.identifier());
    }

    @Override
    public Multimap<Attribute, AttributeModifier> m_7167_(EquipmentSlot slot) {
        return ImmutableMultimap.of();
    }

    @Override
    public String getArmorTexture(ItemStack stack, Entity entity, EquipmentSlot slot, String type) {
        return texture.toString();
    }

    @Override
    public void initializeClient(Consumer<IClientItemExtensions> consumer) {
        consumer.accept(new IClientItemExtensions() {
            private HumanoidModel<?> model;

            @Override
            public HumanoidModel<?> getHumanoidArmorModel(
                    LivingEntity entity,
                    ItemStack stack,
                    EquipmentSlot slot,
                    HumanoidModel<?> original) {
                // Baked once per item from the layer of its armor type; shirts and gloves share the
                // chest layer and show their parts through the Curios renderer.
                if (model == null) {
                    model = new CombatClothingArmorModel(Minecraft.m_91087_().m_167973_().m_171103_(
                            switch (m_266204_()) {
                                case LEGGINGS -> CombatClothingArmorModel.LEGS_LAYER;
                                case BOOTS -> CombatClothingArmorModel.BOOTS_LAYER;
                                default -> CombatClothingArmorModel.CHEST_LAYER;
                            }));
                }
                return model;
            }
        });
    }
}
