/*
 * Computes the first-person arm transform for the NVG raise/lower animation from keyframes held by
 * the runtime config. While the editor arm preview is active, direction and progress come from the
 * editor state and frames are spaced evenly with smoothstep easing. Otherwise they come from the
 * timeline, and frames are sampled with a piecewise cubic Hermite curve over fixed keyframe times
 * for lowering or raising. A separate weight tells callers how strongly to apply the canonical
 * pose over TACZ's grip.
 */
package com.minefen.armor.client.renderer;

import com.minefen.armor.config.NvgFirstPersonConfig;
import com.minefen.armor.config.TransformConfig;

import net.minecraft.util.Mth;

/**
 * Samples the first-person arm keyframes of the NVG raise/lower animation,
 * using a monotone cubic curve with wrapped angles between keyframes.
 */
public final class NvgArmAnimator {
	/**
	 * Share of progress over which the TACZ weight ramps up from 0 at the start of the motion.
	 */
	private static final float TACZ_GRIP_BLEND_FRACTION = 0.12F;
	private static final float TACZ_RETURN_START = 0.66F;
	/**
	 * Keyframe times for sampleContinuous. They are used only when the config supplies exactly six
	 * frames; any other count falls back to evenly spaced sample.
	 */
	private static final float[] LOWER_TIMES = {0.0F, 0.20F, 0.39F, 0.54F, 0.74F, 1.0F};
	private static final float[] RAISE_TIMES = {0.0F, 0.20F, 0.37F, 0.52F, 0.67F, 1.0F};

	private NvgArmAnimator() {
	}

	public static boolean isActive() {
		return NvgFirstPersonTimeline.isTransitioning() || NvgFirstPersonEditorState.armPreviewActive();
	}

	public static boolean sequenceLowering() {
		return NvgFirstPersonEditorState.armPreviewActive()
			? NvgFirstPersonEditorState.armPreviewLowering()
			: NvgFirstPersonTimeline.isLowering();
	}

	public static float progress() {
		return NvgFirstPersonEditorState.armPreviewActive()
			? NvgFirstPersonEditorState.armPreviewProgress()
			: NvgFirstPersonTimeline.progress();
	}

	/** Arm pose for a free hand. */
	public static TransformConfig currentForFreeHand() {
		NvgFirstPersonConfig cfg = NvgFirstPersonRuntimeConfig.current();
		cfg.ensureValid();
		TransformConfig[] frames = cfg.frames(sequenceLowering(), false);
		return playback(frames, progress());
	}

	/** Canonical arm pose used for blending with TACZ's grip. */
	public static TransformConfig currentCanonicalForTacz() {
		NvgFirstPersonConfig cfg = NvgFirstPersonRuntimeConfig.current();
		cfg.ensureValid();
		TransformConfig[] frames = cfg.frames(sequenceLowering(), false);
		float progress = progress();
		if (NvgFirstPersonEditorState.armPreviewActive()) {
			return sample(frames, progress);
		}
		return sampleContinuous(frames, sequenceLowering() ? LOWER_TIMES : RAISE_TIMES, progress);
	}

	/**
	 * TACZ's grip is preserved at the animation edges, then the NVG
	 * transition reaches full strength before the return to that grip.
	 */
	public static float taczCanonicalBlend() {
		if (NvgFirstPersonEditorState.armPreviewActive()) return 1.0F;
		float progress = progress();
		float edge = TACZ_GRIP_BLEND_FRACTION;
		// For example, progress 0.06 gives 0.06 / 0.12 = 0.5, and smooth(0.5) = 0.5.
		if (progress < edge) return smooth(Mth.m_14036_(progress / edge, 0.0F, 1.0F));
		// Past 0.66 the weight eases back down and reaches 0 at progress 1. For example, progress
		// 0.83 gives local 0.5 and weight 0.5.
		if (progress > TACZ_RETURN_START) {
			float local = Mth.m_14036_((progress - TACZ_RETURN_START) / (1.0F - TACZ_RETURN_START), 0.0F, 1.0F);
			return 1.0F - smooth(local);
		}
		return 1.0F;
	}

	/**
	 * Smoothstep: maps 0 to 0 and 1 to 1, with zero slope at both ends.
	 */
	private static float smooth(float v) {
		return v * v * (3.0F - 2.0F * v);
	}

	private static TransformConfig playback(TransformConfig[] frames, float p) {
		return NvgFirstPersonEditorState.armPreviewActive()
			? sample(frames, p)
			: sampleContinuous(frames, sequenceLowering() ? LOWER_TIMES : RAISE_TIMES, p);
	}

	static TransformConfig sampleContinuous(TransformConfig[] frames, float[] times, float progress) {
		if (frames == null || frames.length != times.length || frames.length < 2) return sample(frames, progress);
		float p = Mth.m_14036_(progress, 0.0F, 1.0F);
		int i = 0;
		while (i < frames.length - 2 && p > times[i + 1]) i++;
		TransformConfig out = new TransformConfig();
		out.x = channel(frames, times, i, p, 0);
		out.y = channel(frames, times, i, p, 1);
		out.z = channel(frames, times, i, p, 2);
		out.rotX = channel(frames, times, i, p, 3);
		out.rotY = channel(frames, times, i, p, 4);
		out.rotZ = channel(frames, times, i, p, 5);
		out.scale = channel(frames, times, i, p, 6);
		return out;
	}

	private static float value(TransformConfig t, int c) {
		// A null frame reads as the identity: scale 1, every other channel 0.
		if (t == null) return c == 6 ? 1.0F : 0.0F;
		return c == 0 ? t.x : c == 1 ? t.y : c == 2 ? t.z : c == 3 ? t.rotX
			: c == 4 ? t.rotY : c == 5 ? t.rotZ : t.scale;
	}

	private static float channel(TransformConfig[] f, float[] times, int i, float p, int c) {
		boolean angle = c >= 3 && c <= 5;
		float a = value(f[i], c);
		float b = value(f[i + 1], c);
		float before = value(f[Math.max(0, i - 1)], c);
		float after = value(f[Math.min(f.length - 1, i + 2)], c);
		if (angle) {
			// Each neighbour is re-expressed as a wrapped offset from its adjacent key, so the
			// curve takes the short way across the ±180 seam.
			b = a + Mth.m_14177_(b - a);
			before = a + Mth.m_14177_(before - a);
			after = b + Mth.m_14177_(after - b);
		}
		float span = times[i + 1] - times[i];
		float slope = (b - a) / span;
		// Tangents are forced to 0 at the first and last keyframe, so the arm starts and ends the
		// motion at rest.
		float m0 = i == 0 ? 0.0F : tangent((a - before) / (times[i] - times[i - 1]), slope,
			times[i] - times[i - 1], span);
		float m1 = i + 2 == f.length ? 0.0F : tangent(slope, (after - b) / (times[i + 2] - times[i + 1]),
			span, times[i + 2] - times[i + 1]);
		// t runs from 0 to 1 across the segment. The Hermite basis returns a at t = 0 and b at t =
		// 1.
		float t = (p - times[i]) / span;
		float t2 = t * t;
		float t3 = t2 * t;
		return (2.0F * t3 - 3.0F * t2 + 1.0F) * a + (t3 - 2.0F * t2 + t) * span * m0
			+ (-2.0F * t3 + 3.0F * t2) * b + (t3 - t2) * span * m1;
	}

	private static float tangent(float a, float b, float ha, float hb) {
		// Neighbouring slopes of opposite sign, or a flat side, give a flat tangent, so the curve
		// cannot overshoot a keyframe. Otherwise it is a harmonic-style mean of the two slopes,
		// weighted by the interval lengths.
		if (a * b <= 0.0F) return 0.0F;
		float w1 = 2.0F * hb + ha;
		float w2 = hb + 2.0F * ha;
		return (w1 + w2) / (w1 / a + w2 / b);
	}

	public static TransformConfig sample(TransformConfig[] frames, float progress) {
		if (frames == null || frames.length == 0) return identity();
		if (frames.length == 1) return frames[0] == null ? identity() : frames[0].copy();
		// With 5 frames and progress 0.6, p = 2.4, so a = 2, local = 0.4 and eased = 0.352. The
		// cap on a maps progress 1 to the last pair with local 1.
		float p = Mth.m_14036_(progress, 0.0F, 1.0F) * (frames.length - 1);
		int a = Math.min(frames.length - 2, Math.max(0, (int) Math.floor(p)));
		int b = a + 1;
		float local = p - a;
		float eased = smooth(local);
		TransformConfig x = frames[a] == null ? identity() : frames[a];
		TransformConfig y = frames[b] == null ? identity() : frames[b];
		return lerp(x, y, eased);
	}

	public static TransformConfig lerp(TransformConfig x, TransformConfig y, float t) {
		float eased = Mth.m_14036_(t, 0.0F, 1.0F);
		TransformConfig out = new TransformConfig();
		out.x = Mth.m_14179_(eased, x.x, y.x);
		out.y = Mth.m_14179_(eased, x.y, y.y);
		out.z = Mth.m_14179_(eased, x.z, y.z);
		out.rotX = Mth.m_14189_(eased, x.rotX, y.rotX);
		out.rotY = Mth.m_14189_(eased, x.rotY, y.rotY);
		out.rotZ = Mth.m_14189_(eased, x.rotZ, y.rotZ);
		out.scale = Mth.m_14179_(eased, x.scale, y.scale);
		return out;
	}

	private static TransformConfig identity() {
		return new TransformConfig();
	}
}
