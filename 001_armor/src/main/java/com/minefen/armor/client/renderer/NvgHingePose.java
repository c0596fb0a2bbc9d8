/*
 * Builds a transform part-way between a raised and a lowered pose. Rotations and scale are blended
 * with t. The translation is then solved so that the scaled and rotated pivot lands on the
 * straight-line blend of where each end pose puts it, which keeps the hinge from drifting. A t of
 * exactly 0 or 1 returns a copy of that end pose, and a null pivot counts as the origin.
 */
package com.minefen.armor.client.renderer;

import com.minefen.armor.config.NvgPivotConfig;
import com.minefen.armor.config.TransformConfig;

import net.minecraft.util.Mth;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/** Interpolates a transform while preserving a model-space hinge point. */
final class NvgHingePose {
    private NvgHingePose() {}

    static TransformConfig interpolate(TransformConfig raised, TransformConfig lowered,
            NvgPivotConfig pivot, float amount) {
        float t = Mth.m_14036_(amount, 0.0f, 1.0f);
        if (t == 0.0f) return raised.copy();
        if (t == 1.0f) return lowered.copy();
        TransformConfig out = new TransformConfig();
        out.rotX = Mth.m_14189_(t, raised.rotX, lowered.rotX);
        out.rotY = Mth.m_14189_(t, raised.rotY, lowered.rotY);
        out.rotZ = Mth.m_14189_(t, raised.rotZ, lowered.rotZ);
        out.scale = Mth.m_14179_(t, raised.scale, lowered.scale);
        Vector3f p = pivot == null ? new Vector3f() : new Vector3f(pivot.x, pivot.y, pivot.z);
        // Example: with zero rotation and scale 1 in both poses, the pivot terms cancel and the
        // translation is just the blend of the two positions.
        Vector3f hinge = rotated(p, raised).add(raised.x, raised.y, raised.z).lerp(
                rotated(p, lowered).add(lowered.x, lowered.y, lowered.z), t);
        Vector3f translation = hinge.sub(rotated(p, out));
        out.x = translation.x;
        out.y = translation.y;
        out.z = translation.z;
        return out;
    }

    private static Vector3f rotated(Vector3f pivot, TransformConfig t) {
        return new Vector3f(pivot).mul(Math.max(0.01f, t.scale)).rotate(new Quaternionf()
                .rotationXYZ((float) Math.toRadians(t.rotX), (float) Math.toRadians(t.rotY),
                        (float) Math.toRadians(t.rotZ)));
    }
}
