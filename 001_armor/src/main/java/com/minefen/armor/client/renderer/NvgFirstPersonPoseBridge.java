/*
 * Builds left-arm poses from NvgArmAnimator frames on top of the runtime config's free-hand base,
 * with apply using the same translate, rotate, scale order as NvgFirstPersonAnimation. The
 * free-hand path in NvgFirstPersonAnimation calls apply directly. The TACZ hook path builds a full
 * target matrix, then either writes it over the hook's pose at full blend or blends toward it
 * through blendGrip. Blending interpolates translation, scale and rotation separately when both
 * matrices have a positive 3x3 determinant; otherwise it lerps every component.
 */
package com.minefen.armor.client.renderer;

import com.minefen.armor.config.NvgFirstPersonConfig;
import com.minefen.armor.config.TransformConfig;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.util.Mth;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * Applies the helmet-NVG arm animation poses, both to the free left arm and to TACZ's
 * left-hand hook.
 */
public final class NvgFirstPersonPoseBridge {

    /** Offset of the left arm pivot, in blocks. */
    private static final float LEFT_ARM_PIVOT_X = 5f / 16f;
    /**
     * The pivot offsets are 5/16 = 0.3125 and 2/16 = 0.125 blocks; the TACZ path translates by
     * their negatives.
     */
    private static final float LEFT_ARM_PIVOT_Y = 2f / 16f;

    private NvgFirstPersonPoseBridge() {
    }

    public static boolean isArmPoseActive() {
        if (!NvgArmAnimator.isActive()) {
            return false;
        }
        // Active unless the editor forces the free-hand track.
        return NvgFirstPersonEditorState.armUsesTacz(true);
    }

    public static void applyToTaczLeftHand(PoseStack stack) {
        if (!isArmPoseActive()) {
            return;
        }
        float blend = NvgArmAnimator.taczCanonicalBlend();
        // A blend at or below 0.0001 leaves the hook's pose untouched.
        if (blend <= 0.0001f) {
            return;
        }
        NvgFirstPersonConfig cfg = NvgFirstPersonRuntimeConfig.current();
        // Validation runs before freeHandBase is read into the target chain.
        cfg.ensureValid();
        TransformConfig frame = NvgArmAnimator.currentCanonicalForTacz();
        // Build the free-hand transform chain, then move it back off the arm pivot and turn it
        // over for TACZ's hand space.
        PoseStack target = new PoseStack();
        apply(target, cfg.freeHandBase);
        apply(target, frame);
        target.m_252880_(-LEFT_ARM_PIVOT_X, -LEFT_ARM_PIVOT_Y, 0f);
        target.m_252781_(Axis.f_252403_.m_252977_(-180f));
        if (blend >= 0.9999f) {
            // At a blend of 0.9999 or more, both the pose and the normal matrix of the current
            // entry are overwritten with the target, discarding whatever transform the stack
            // already held.
            stack.m_85850_().m_252922_().set(target.m_85850_().m_252922_());
            stack.m_85850_().m_252943_().set(target.m_85850_().m_252943_());
            return;
        }
        blendGrip(stack, target, blend);
    }

    /**
     * Copies the current entry as the start because that entry is rewritten in place; the target's
     * matrices are only read.
     */
    static void blendGrip(PoseStack stack, PoseStack target, float blend) {
        Matrix4f fromPose = new Matrix4f(stack.m_85850_().m_252922_());
        Matrix3f fromNormal = new Matrix3f(stack.m_85850_().m_252943_());
        Matrix4f toPose = target.m_85850_().m_252922_();
        Matrix3f toNormal = target.m_85850_().m_252943_();

        // When neither pose is mirrored or degenerate, interpolate translation, scale and rotation
        // separately; otherwise fall back to lerping every matrix component.
        if (fromPose.determinant3x3() > 1.0e-6f && toPose.determinant3x3() > 1.0e-6f) {
            Vector3f position = fromPose.getTranslation(new Vector3f())
                    .lerp(toPose.getTranslation(new Vector3f()), blend);
            Vector3f scale = fromPose.getScale(new Vector3f())
                    .lerp(toPose.getScale(new Vector3f()), blend);
            // Both rotations are normalised before slerp, since the rotations extracted this way
            // are unnormalised.
            Quaternionf rotation = fromPose.getUnnormalizedRotation(new Quaternionf()).normalize()
                    .slerp(toPose.getUnnormalizedRotation(new Quaternionf()).normalize(), blend);
            stack.m_85850_().m_252922_().translationRotateScale(position, rotation, scale);
            // The normal matrix is regenerated from the new pose matrix rather than blended.
            stack.m_85850_().m_252922_().normal(stack.m_85850_().m_252943_());
            // Rescale the rebuilt normal matrix by the pose's mean scale.
            stack.m_85850_().m_252943_().scale((float) Math.cbrt(scale.x * scale.y * scale.z));
            return;
        }
        lerpMatrix(stack.m_85850_().m_252922_(), fromPose, toPose, blend);
        lerpMatrix(stack.m_85850_().m_252943_(), fromNormal, toNormal, blend);
    }

    /**
     * Same steps as applyTransform in NvgFirstPersonAnimation: translation, rotations in X, Y, Z
     * order skipping zero angles, and a uniform scale floored at 0.05. A null transform does
     * nothing.
     */
    public static void apply(PoseStack pose, TransformConfig t) {
        if (t == null) {
            return;
        }
        pose.m_252880_(t.x, t.y, t.z);
        if (t.rotX != 0f) {
            pose.m_252781_(Axis.f_252529_.m_252977_(t.rotX));
        }
        if (t.rotY != 0f) {
            pose.m_252781_(Axis.f_252436_.m_252977_(t.rotY));
        }
        if (t.rotZ != 0f) {
            pose.m_252781_(Axis.f_252403_.m_252977_(t.rotZ));
        }
        float scale = Math.max(0.05f, t.scale);
        pose.m_85841_(scale, scale, scale);
    }

    /**
     * Clamps t to [0, 1] and lerps all sixteen entries. Halfway between two rotations, the result
     * is their entrywise average, which is in general not itself a rotation.
     */
    private static void lerpMatrix(Matrix4f out, Matrix4f a, Matrix4f b, float t) {
        float p = Mth.m_14036_(t, 0f, 1f);
        out.m00(Mth.m_14179_(p, a.m00(), b.m00())); out.m01(Mth.m_14179_(p, a.m01(), b.m01())); out.m02(Mth.m_14179_(p, a.m02(), b.m02())); out.m03(Mth.m_14179_(p, a.m03(), b.m03()));
        out.m10(Mth.m_14179_(p, a.m10(), b.m10())); out.m11(Mth.m_14179_(p, a.m11(), b.m11())); out.m12(Mth.m_14179_(p, a.m12(), b.m12())); out.m13(Mth.m_14179_(p, a.m13(), b.m13()));
        out.m20(Mth.m_14179_(p, a.m20(), b.m20())); out.m21(Mth.m_14179_(p, a.m21(), b.m21())); out.m22(Mth.m_14179_(p, a.m22(), b.m22())); out.m23(Mth.m_14179_(p, a.m23(), b.m23()));
        out.m30(Mth.m_14179_(p, a.m30(), b.m30())); out.m31(Mth.m_14179_(p, a.m31(), b.m31())); out.m32(Mth.m_14179_(p, a.m32(), b.m32())); out.m33(Mth.m_14179_(p, a.m33(), b.m33()));
    }

    /**
     * Same as the 4x4 version over the nine entries of the normal matrix.
     */
    private static void lerpMatrix(Matrix3f out, Matrix3f a, Matrix3f b, float t) {
        float p = Mth.m_14036_(t, 0f, 1f);
        out.m00(Mth.m_14179_(p, a.m00(), b.m00())); out.m01(Mth.m_14179_(p, a.m01(), b.m01())); out.m02(Mth.m_14179_(p, a.m02(), b.m02()));
        out.m10(Mth.m_14179_(p, a.m10(), b.m10())); out.m11(Mth.m_14179_(p, a.m11(), b.m11())); out.m12(Mth.m_14179_(p, a.m12(), b.m12()));
        out.m20(Mth.m_14179_(p, a.m20(), b.m20())); out.m21(Mth.m_14179_(p, a.m21(), b.m21())); out.m22(Mth.m_14179_(p, a.m22(), b.m22()));
    }
}
