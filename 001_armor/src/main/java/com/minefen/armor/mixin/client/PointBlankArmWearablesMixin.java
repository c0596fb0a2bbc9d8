/*
 * Draws armor wearables on the arms of the PointBlank gun renderer, when present, and feeds its
 * left arm into the NVG pose. After renderLeftArm or renderRightArm finishes, the hand model's
 * leftarm or rightarm bone is looked up. The pose stack is then moved by the renderer's own
 * applyArmRefTransforms, and PointBlankArmWearablesRenderer draws for that side. Because
 * applyArmRefTransforms is itself hooked, a leftarm destination also gets
 * PointBlankNvgPoseBridge.apply, so left-arm wearables follow the NVG pose.
 */
package com.minefen.armor.mixin.client;

import com.minefen.armor.client.renderer.PointBlankArmWearablesRenderer;
import com.minefen.armor.client.renderer.PointBlankNvgPoseBridge;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.world.entity.HumanoidArm;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.cache.object.GeoBone;

@Pseudo
@Mixin(targets = "com.vicmatskiv.pointblank.client.render.GunItemRenderer", remap = false)
public abstract class PointBlankArmWearablesMixin
{
    /**
     * Shadows of the target's private methods; the throwing bodies are replaced by the real
     * methods at runtime.
     */
    @Shadow
    private BakedGeoModel getLeftHandModel()
    {
        throw new AssertionError();
    }

    @Shadow
    private BakedGeoModel getRightHandModel()
    {
        throw new AssertionError();
    }

    @Shadow
    private void applyArmRefTransforms(PoseStack poseStack, GeoBone refArm, GeoBone arm)
    {
        throw new AssertionError();
    }

    @Inject(method = "applyArmRefTransforms",
            at = @At("TAIL"), require = 1)
    private void minefenArmor$nvgPose(PoseStack poseStack, GeoBone sourceArm,
                                      GeoBone destinationArm, CallbackInfo callback)
    {
        // Only the left arm is adjusted; a rightarm destination keeps the transform the target
        // computed.
        if ("leftarm".equals(destinationArm.getName()))
        {
            PointBlankNvgPoseBridge.apply(poseStack, destinationArm);
        }
    }

    @Inject(method = "renderLeftArm", at = @At("TAIL"), require = 1)
    private void minefenArmor$left(PoseStack poseStack, GeoBone armBone,
                                   VertexConsumer vertexConsumer, int light,
                                   int overlay, float red, float green,
                                   float blue, float alpha, CallbackInfo callback)
    {
        // An arm with alpha 0 or below gets no wearables, so a hidden arm stays bare.
        if (alpha <= 0.0f)
        {
            return;
        }
        minefenArmor$render(poseStack, armBone, getLeftHandModel(),
                "leftarm", HumanoidArm.LEFT, light);
    }

    @Inject(method = "renderRightArm", at = @At("TAIL"), require = 1)
    private void minefenArmor$right(PoseStack poseStack, GeoBone armBone,
                                    VertexConsumer vertexConsumer, int light,
                                    int overlay, float red, float green,
                                    float blue, float alpha, CallbackInfo callback)
    {
        if (alpha <= 0.0f)
        {
            return;
        }
        minefenArmor$render(poseStack, armBone, getRightHandModel(),
                "rightarm", HumanoidArm.RIGHT, light);
    }

    @Unique
    private void minefenArmor$render(PoseStack poseStack, GeoBone armBone,
                                     BakedGeoModel handModel, String sourceName,
                                     HumanoidArm side, int light)
    {
        handModel.getBone(sourceName).ifPresent(sourceArm ->
        {
            // If either bone has no cubes, there is no visible arm to attach to, so nothing is
            // drawn.
            if (armBone.getCubes().isEmpty() || sourceArm.getCubes().isEmpty())
            {
                return;
            }

            // The finally block pairs m_85849_ with this call even if rendering throws, so the
            // caller's stack depth is kept.
            poseStack.m_85836_();
            try
            {
                // The rendered bone is the reference and the hand bone is the target. For the left
                // arm, the hook above fires here as well, so the NVG pose lands inside this push.
                applyArmRefTransforms(poseStack, armBone, sourceArm);
                PointBlankArmWearablesRenderer.render(poseStack, sourceArm, side, light);
            }
            finally
            {
                poseStack.m_85849_();
            }
        });
    }
}
