/*
 * Runs a single process-wide flip clock. Each update compares the desired lowered state with the
 * last one, and on a change restarts the clock with the length for that direction: about 0.96 s to
 * lower and 0.79 s to raise. isTransitioning and progress read this clock. The first update after
 * class load or reset only records the state, so the starting value never animates.
 */
package com.minefen.armor.client.renderer;

import net.minecraft.util.Mth;

/** Global timeline for the first-person NVG flip. A new change restarts it immediately. */
public final class NvgFirstPersonTimeline {
    private static final long LOWER_NANOS = 958300000L;
    private static final long RAISE_NANOS = 791700000L;

    private static boolean initialized;
    private static boolean lastLowered;
    private static long startNanos;
    private static long durationNanos;
    private static boolean lowering;

    private NvgFirstPersonTimeline() {}

    public static void update(boolean desiredLowered) {
        long now = System.nanoTime();
        if (!initialized) {
            initialized = true;
            lastLowered = desiredLowered;
            return;
        }
        if (desiredLowered == lastLowered) {
            return;
        }
        lastLowered = desiredLowered;
        lowering = desiredLowered;
        startNanos = now;
        durationNanos = lowering ? LOWER_NANOS : RAISE_NANOS;
    }

    public static void reset() {
        initialized = false;
        // Zeroing the duration makes isTransitioning false at once, so progress reports 1 until a
        // later change starts a new flip.
        durationNanos = 0L;
    }

    public static boolean isTransitioning() {
        return durationNanos > 0L && System.nanoTime() - startNanos < durationNanos;
    }

    public static boolean isLowering() {
        return lowering;
    }

    public static float progress() {
        if (!isTransitioning()) return 1.0f;
        float raw = (System.nanoTime() - startNanos) / (float) durationNanos;
        return Mth.m_14036_(raw, 0.0f, 1.0f);
    }
}
