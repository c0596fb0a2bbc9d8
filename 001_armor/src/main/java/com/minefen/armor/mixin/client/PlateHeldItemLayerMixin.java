/*
 * Stops the held-item layer from drawing an entity's held item while a plate animation controls
 * its hands or a filter animation is active. The check runs at the head of renderArmWithItem in
 * both ItemInHandLayer and PlayerItemInHandLayer, so the player layer's own version is covered as
 * well as the base one.
 */
package com.minefen.armor.mixin.client;

import com.minefen.armor.client.renderer.plate.PlateAnimationController;
import com.minefen.armor.client.renderer.respirator.FilterAnimation;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.layers.ItemInHandLayer;
import net.minecraft.client.renderer.entity.layers.PlayerItemInHandLayer;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = { ItemInHandLayer.class, PlayerItemInHandLayer.class }, priority = 2000)
public abstract class PlateHeldItemLayerMixin
{
    @Inject(method = { "renderArmWithItem", "m_117184_" },
            at = @At("HEAD"), cancellable = true, remap = false, require = 0)
    private void minefenArmor$hideHeldDuringPlate(LivingEntity entity, ItemStack stack,
                                                  ItemDisplayContext displayContext,
                                                  HumanoidArm arm, PoseStack poseStack,
                                                  MultiBufferSource buffers, int packedLight,
                                                  CallbackInfo callback)
    {
        // Either condition alone is enough. When neither holds, the method runs normally.
        if (PlateAnimationController.controlsHands(entity)
                || FilterAnimation.active(entity))
        {
            // Cancelling at HEAD skips the whole call for that arm, so neither the item nor its
            // stack is drawn for either hand.
            callback.cancel();
        }
    }
}
