/*
 * Shifts the TACZ left-hand render, when present, by the NVG arm pose before it draws, by handing
 * its pose stack to NvgFirstPersonPoseBridge.applyToTaczLeftHand at the head of render.
 */
package com.minefen.armor.mixin.client;

import com.minefen.armor.client.renderer.NvgFirstPersonPoseBridge;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.world.item.ItemDisplayContext;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * 一人称視点で NVG の腕ポーズが有効な時、TACZ の左手描画に適用
 */
@Pseudo
@Mixin(targets = "com.tacz.guns.client.model.functional.LeftHandRender", remap = false)
public abstract class TaczLeftHandRenderMixin
{
    @Inject(method = "render", at = @At("HEAD"), remap = false)
    private void minefen$applyNvgLeftArm(PoseStack poseStack, VertexConsumer vertexBuffer,
                                         ItemDisplayContext transformType, int light, int overlay,
                                         CallbackInfo callback)
    {
        // Both checks must pass: the display context's m_269069_ must be true and the bridge must
        // report an active arm pose. Otherwise the stack is left as given.
        if (!transformType.m_269069_() || !NvgFirstPersonPoseBridge.isArmPoseActive())
        {
            return;
        }
        NvgFirstPersonPoseBridge.applyToTaczLeftHand(poseStack);
    }
}
