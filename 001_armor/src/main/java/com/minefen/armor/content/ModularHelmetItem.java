package com.minefen.armor.content;

import com.minefen.armor.client.renderer.ModularHelmetArmorRenderer;

import java.util.function.Consumer;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;

import org.jetbrains.annotations.NotNull;

/**
 * Helmet built on the vest class: one helmet platform and appearance, with mounts stored the same
 * way as a vest's. It is head armor and fits only the head slot.
 */
public final class ModularHelmetItem extends ModularVestItem {
    public ModularHelmetItem(VestPlatform platform, String appearanceId, Item.Properties properties) {
        super(platform, appearanceId, ArmorItem.Type.HELMET, properties);
    }

    @Override
    public boolean canEquip(ItemStack stack, EquipmentSlot armorType, Entity entity) {
        // Replaces the vest's chest-only rule.
        return armorType == EquipmentSlot.HEAD;
    }

    @OnlyIn(Dist.CLIENT)
    @Override
    public void initializeClient(Consumer<IClientItemExtensions> consumer) {
        consumer.accept(new IClientItemExtensions() {
            private ModularHelmetArmorRenderer renderer;

            @Override
            @NotNull
            public HumanoidModel<?> getHumanoidArmorModel(
                    LivingEntity livingEntity,
                    ItemStack itemStack,
                    EquipmentSlot equipmentSlot,
                    HumanoidModel<?> original) {
                // One shared renderer, re-targeted for each entity and stack by prepForRender.
                if (renderer == null) {
                    renderer = new ModularHelmetArmorRenderer();
                }
                renderer.prepForRender(livingEntity, itemStack, equipmentSlot, original);
                return renderer;
            }
        });
    }
}
