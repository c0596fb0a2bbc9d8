/*
 * Pulls PointBlank's first-person arm pose toward the NVG arm animation target. apply exits early
 * unless every gate passes. It then builds the desired fitted-arm pose from the free-hand base
 * plus the animator's current canonical pose and removes the fit transform from it. The result
 * goes to NvgFirstPersonPoseBridge.blendGrip together with the animator's blend weight.
 */
package com.minefen.armor.client.renderer;

import com.minefen.armor.client.camera.ConfiguratorWorldCamera;
import com.minefen.armor.client.renderer.plate.PlateAnimationController;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.HumanoidArm;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

import software.bernie.geckolib.cache.object.GeoBone;

/**
 * Blends the arm pose owned by PointBlank toward the NVG arm animation target
 * while a PointBlank gun is rendered in first person.
 */
public final class PointBlankNvgPoseBridge {
    private PointBlankNvgPoseBridge() {}

    public static void apply(PoseStack pose, GeoBone arm) {
        Minecraft mc = Minecraft.m_91087_();
        // A missing player, a failing player-state or option check, the configurator camera, an
        // open NVG editor, an active plate animation, an idle NVG animator, a stack from m_21205_
        // that is not a PointBlank gun, or a non-first-person PointBlank pass each leave the pose
        // as PointBlank set it.
        if (mc.f_91074_ == null || !mc.f_91074_.m_6084_() || mc.f_91074_.m_5833_() || mc.f_91074_.m_5803_()
                || !mc.f_91066_.m_92176_().m_90612_()
                || ConfiguratorWorldCamera.isActive()
                || NvgFirstPersonEditorState.active()
                || PlateAnimationController.isLocalActive()
                || !NvgArmAnimator.isActive()
                || !PointBlankNvgCompat.isPointBlankGun(mc.f_91074_.m_21205_())
                || !PointBlankNvgCompat.isFirstPersonRender()) {
            return;
        }
        float blend = NvgArmAnimator.taczCanonicalBlend();
        // Near-zero blends skip the matrix work entirely.
        if (blend <= 0.0001F) return;

        PoseStack fit = new PoseStack();
        // The fit is always computed for the left arm on a fresh stack, so the incoming pose is
        // not touched here. A bone that cannot be fitted leaves it unchanged.
        if (!PointBlankArmWearablesRenderer.fitVanillaArm(fit, arm, HumanoidArm.LEFT)) return;

        PoseStack target = new PoseStack();
        // Order matters here: the base is applied first, and the animated canonical pose is
        // applied on top of it.
        NvgFirstPersonPoseBridge.apply(target, NvgFirstPersonRuntimeConfig.current().freeHandBase);
        NvgFirstPersonPoseBridge.apply(target, NvgArmAnimator.currentCanonicalForTacz());

        // Convert the desired fitted-arm matrix back to PointBlank's parent-arm pose.
        target.m_85850_().m_252922_().mul(new Matrix4f(fit.m_85850_().m_252922_()).invert());
        // The 3x3 matrix gets the same inverse fit as the 4x4 one above. fitVanillaArm only
        // succeeds with positive extents, so both inverses exist, and applying the fit after this
        // parent pose yields the target.
        target.m_85850_().m_252943_().mul(new Matrix3f(fit.m_85850_().m_252943_()).invert());
        NvgFirstPersonPoseBridge.blendGrip(pose, target, blend);
    }
}
