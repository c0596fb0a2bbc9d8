package com.minefen.armor.config;

import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * Pose math for NVGs mounted on the G24 housing: carriage rotation, optic
 * counter-rotation and rail slide for a given deployment value.
 */
public final class G24NvgBinding {
    public static final float PIVOT_X = 0.00557f;
    public static final float PIVOT_Y = -6.95965f;
    public static final float PIVOT_Z = -6.26156f;
    public static final float LOWERED_DEGREES = -27.0f;
    public static final float RAISED_DEGREES = 82.5f;
    /** The carriage travels along a 22.5° rail. */
    private static final float RAIL_Y = -(float) Math.sin(Math.toRadians(22.5));
    private static final float RAIL_Z = (float) Math.cos(Math.toRadians(22.5));

    private G24NvgBinding() {}

    /**
     * Carriage rotation in degrees, from {@link #RAISED_DEGREES} at deployment 0
     * to {@link #LOWERED_DEGREES} at deployment 1.
     */
    public static float carriageDegrees(float deployment) {
        // Deployment is clamped to 0..1. For example, 0.5 gives 82.5 + (-109.5 × 0.5) = 27.75
        // degrees.
        float clamped = Math.max(0.0f, Math.min(1.0f, deployment));
        return RAISED_DEGREES + (LOWERED_DEGREES - RAISED_DEGREES) * clamped;
    }

    /** Optic pitch used to project the rail slide. */
    private static final float INITIAL_OPTIC_PITCH_DEGREES = -LOWERED_DEGREES;

    public static float opticDegrees(float deployment) {
        // Counter-rotation: -109.5 at deployment 0 and 0 at full deployment.
        return LOWERED_DEGREES - carriageDegrees(deployment);
    }

    /** 1 at deployment 0, falling to 0 at full deployment. */
    public static float slideAmount(float deployment) {
        return 1.0f - Math.max(0.0f, Math.min(1.0f, deployment));
    }

    public static float carriageSlideY(float deployment) {
        return RAIL_Y * slideAmount(deployment);
    }

    public static float carriageSlideZ(float deployment) {
        return RAIL_Z * slideAmount(deployment);
    }

    /** Rail slide projected through the optic pitch; zero at full deployment. */
    public static float opticSlideY(float deployment) {
        // The pitch is fixed at 27 degrees, not the current optic angle. Only the slide amount
        // changes with deployment.
        double pitch = Math.toRadians(INITIAL_OPTIC_PITCH_DEGREES);
        return (float) (-RAIL_Y * Math.cos(pitch) - RAIL_Z * Math.sin(pitch)) * slideAmount(deployment);
    }

    public static float opticSlideZ(float deployment) {
        double pitch = Math.toRadians(INITIAL_OPTIC_PITCH_DEGREES);
        return (float) (-RAIL_Y * Math.sin(pitch) + RAIL_Z * Math.cos(pitch)) * slideAmount(deployment);
    }

    /** Translate, then X/Y/Z rotation in degrees, then scale (at least 0.01). */
    public static Matrix4f matrix(TransformConfig transform) {
        return new Matrix4f()
                .translation(transform.x, transform.y, transform.z)
                .rotateXYZ(
                        (float) Math.toRadians(transform.rotX),
                        (float) Math.toRadians(transform.rotY),
                        (float) Math.toRadians(transform.rotZ))
                .scale(Math.max(0.01f, transform.scale));
    }

    /**
     * Optic expressed in the mount's frame as inverse(mount) × optic. Scale is read from the X
     * axis only.
     */
    public static TransformConfig relativeToMount(TransformConfig mount, TransformConfig optic) {
        Matrix4f result = matrix(mount).invert().mul(matrix(optic));
        Vector3f euler = result.getUnnormalizedRotation(new Quaternionf()).getEulerAnglesXYZ(new Vector3f());
        return new TransformConfig(result.m30(), result.m31(), result.m32(),
                (float) Math.toDegrees(euler.x), (float) Math.toDegrees(euler.y), (float) Math.toDegrees(euler.z),
                result.getScale(new Vector3f()).x);
    }

    /**
     * Moves the placeholder transform (x=0 y=1.5 z=0, 0/0/0 rotation, scale 1)
     * to a fitted position for GPNVG and PVS-14 items. Any other transform is
     * returned as an unchanged copy.
     */
    public static TransformConfig fittedLegacyPlacement(String itemId, TransformConfig old) {
        // Exact float comparison, so any edited value keeps the old transform.
        TransformConfig result = old.copy();
        boolean placeholder = old.x == 0.0f && old.y == 1.5f && old.z == 0.0f
                && old.rotX == 0.0f && old.rotY == 0.0f && old.rotZ == 0.0f && old.scale == 1.0f;
        if (placeholder) {
            // The whole id must match: black or tan, with an optional _wp suffix.
            if (itemId.matches("minefen_armor:gpnvg_(black|tan)(_wp)?")) {
                result.y = 0.75f;
                result.z = -0.25f;
            } else if (itemId.matches("minefen_armor:pvs14_(black|tan)(_wp)?")) {
                result.y = 0.5f;
            }
        }
        return result;
    }
}
