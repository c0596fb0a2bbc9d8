/*
 * Draws this module's equipment on a GeckoLib arm bone by fitting a pose transform to the bone's
 * first cube and then calling FirstPersonWearablesRenderer.renderLocal with a shared static buffer
 * source. render brackets the work with paired pose calls in try/finally and calls m_109911_ on
 * the buffers after drawing. fitVanillaArm is also used by PointBlankNvgPoseBridge to compute the
 * same fit on a fresh pose.
 */
package com.minefen.armor.client.renderer;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.entity.HumanoidArm;

import org.joml.Vector3f;

import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.cache.object.GeoCube;
import software.bernie.geckolib.cache.object.GeoQuad;
import software.bernie.geckolib.cache.object.GeoVertex;

/**
 * Renders this module's equipment on the vanilla arm used by PointBlank's gun
 * first-person path.
 */
public final class PointBlankArmWearablesRenderer {
    /**
     * One buffer source with a 4096-byte builder, reused by every render call.
     */
    private static final MultiBufferSource.BufferSource BUFFERS =
            MultiBufferSource.m_109898_(new BufferBuilder(4096));

    private PointBlankArmWearablesRenderer() {}

    public static void render(PoseStack pose, GeoBone arm, HumanoidArm side, int light) {
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        if (player == null || arm == null || arm.getCubes().isEmpty()
                || !FirstPersonWearablesRenderer.hasEquipment(player, side)) {
            return;
        }

        pose.m_85836_();
        try {
            // If fitting fails nothing is drawn, but the outer finally still runs the closing pose
            // call.
            if (!fitVanillaArm(pose, arm, side)) return;
            try {
                FirstPersonWearablesRenderer.renderLocal(player, side, pose, BUFFERS, light);
            } finally {
                BUFFERS.m_109911_();
            }
        } finally {
            pose.m_85849_();
        }
    }

    /**
     * Only the first cube's vertices are measured and null quads are skipped. The pose is changed
     * only when true is returned.
     */
    static boolean fitVanillaArm(PoseStack pose, GeoBone arm, HumanoidArm side) {
        if (arm == null || arm.getCubes().isEmpty()) return false;

        float minX = Float.POSITIVE_INFINITY;
        float minY = Float.POSITIVE_INFINITY;
        float minZ = Float.POSITIVE_INFINITY;
        float maxX = Float.NEGATIVE_INFINITY;
        float maxY = Float.NEGATIVE_INFINITY;
        float maxZ = Float.NEGATIVE_INFINITY;

        for (GeoQuad quad : arm.getCubes().get(0).quads()) {
            if (quad == null) continue;
            for (GeoVertex vertex : quad.vertices()) {
                Vector3f point = vertex.position();
                minX = Math.min(minX, point.x());
                maxX = Math.max(maxX, point.x());
                minY = Math.min(minY, point.y());
                maxY = Math.max(maxY, point.y());
                minZ = Math.min(minZ, point.z());
                maxZ = Math.max(maxZ, point.z());
            }
        }

        // Each axis is scaled separately: an x span of 0.25 gives width 1.0, and a y span of 0.75
        // gives height 1.0.
        float width = (maxX - minX) * 4.0F;
        float height = (maxY - minY) * 1.3333334F;
        float depth = (maxZ - minZ) * 4.0F;
        // A cube with no vertices leaves the bounds infinite, so the sum is non-finite, and a flat
        // cube gives a zero extent. Both return false before the pose is touched, which keeps the
        // later scale invertible.
        if (!Float.isFinite(width + height + depth)
                || width <= 0.0F || height <= 0.0F || depth <= 0.0F) {
            return false;
        }

        double mcX = (minX + maxX) * 0.5;
        float mcY = maxY;
        double mcZ = (minZ + maxZ) * 0.5;
        // With width 1.0, the left arm shifts the bone centre by -1/16 in x and the right arm by
        // +1/16. y starts at the top of the bone and drops by 2*height/16, and the scale then
        // flips y and z.
        float armSide = side == HumanoidArm.LEFT ? 1.0F : -1.0F;
        pose.m_85837_(
                mcX - armSide * width / 16.0,
                mcY - 2.0F * height / 16.0,
                mcZ);
        pose.m_85841_(width, -height, -depth);
        return true;
    }
}
