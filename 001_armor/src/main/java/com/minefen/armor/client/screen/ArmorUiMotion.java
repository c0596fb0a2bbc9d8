/*
 * Holds one control's hover level and press time, advanced by a nanosecond clock the caller
 * supplies. Hover eases exponentially toward 0 or 1 according to the elapsed time, and a press
 * fades out over 160 ms along a smoothstep curve. When animations are disabled, hover snaps to its
 * target and the press is cleared. Each control needs its own instance.
 */
package com.minefen.armor.client.screen;

/**
 * GUI hover and press animation state, driven by a caller-supplied nanosecond clock.
 */
public final class ArmorUiMotion {

    private float hover;
    private long lastNanos;
    private long pressedNanos;

    public float update(boolean hovered, boolean enabled, long now) {
        float target = hovered ? 1f : 0f;
        if (!enabled) {
            hover = target;
            pressedNanos = 0L;
            lastNanos = now;
            return hover;
        }

        // The first frame assumes 1/60 s, and gaps are capped at 0.15 s so a stall does not jump.
        // At 1/60 s each step covers 1 - e^-0.4, about 33% of the remaining distance.
        double seconds = lastNanos == 0L ? 1.0 / 60.0 : Math.max(0.0, Math.min(0.15, (now - lastNanos) / 1_000_000_000.0));
        lastNanos = now;
        hover += (target - hover) * (float) (1.0 - Math.exp(-seconds * 24.0));
        // Snaps the last thousandth so hover reaches exactly 0 or 1.
        if (Math.abs(target - hover) < 0.001f) hover = target;
        return hover;
    }

    public void press(long now) { pressedNanos = now; }

    public float pressAmount(boolean enabled, long now) {
        return enabled && pressedNanos != 0L ? 1f - progress(now, pressedNanos, 160L) : 0f;
    }

    /**
     * Returns 1 (finished) when never started or with no duration, so pressAmount then yields 0.
     */
    public static float progress(long now, long started, long durationMillis) {
        if (started == 0L || durationMillis <= 0L) return 1f;
        float t = Math.max(0f, Math.min(1f, (now - started) / (durationMillis * 1_000_000f)));
        // Smoothstep: t = 0.25 gives 0.15625, and t = 0.5 gives 0.5.
        return t * t * (3f - 2f * t);
    }
}
