/*
 * Times one NVG flip and derives three curves from one progress value. Mechanical travel runs
 * between contact and flip end, arm strength ramps in, holds and ramps out, and clearance bumps
 * near both ends. predict starts a flip ahead of the observed state and waits up to 1.25 s for
 * observe to confirm it. Each restart captures the current mechanical and arm values, so motion
 * continues from where it was.
 */
package com.minefen.armor.client.renderer;

/** Shared clock for one visible NVG flip, including optimistic interruption. */
final class NvgOperationTrack {
    private static final long PREDICTION_TIMEOUT_NANOS = 1_250_000_000L;
    private static final float CONTACT = 0.24F, FLIP_END = 0.62F, RELEASE = 0.67F;

    private boolean observedLowered, targetLowered, pendingPrediction;
    private long startNanos, durationNanos, predictionDeadline;
    private float fromMechanical, fromArmStrength;

    NvgOperationTrack(boolean lowered) {
        targetLowered = lowered;
        observedLowered = lowered;
        fromMechanical = lowered ? 1.0F : 0.0F;
    }

    static long duration(boolean lowering) {
        return lowering ? 958300000L : 791700000L;
    }

    void predict(boolean lowered, long now) {
        if (lowered == targetLowered) return;
        start(lowered, now);
        pendingPrediction = true;
        predictionDeadline = now + PREDICTION_TIMEOUT_NANOS;
    }

    void observe(boolean lowered, long now) {
        if (pendingPrediction) {
            // A matching observation ends the prediction without restarting, since the track is
            // already running toward that state.
            if (lowered == targetLowered) { pendingPrediction = false; observedLowered = lowered; return; }
            // Before the deadline, contrary observations are ignored. After it, the prediction is
            // dropped and the track restarts toward the observed state.
            if (now < predictionDeadline) return;
            pendingPrediction = false;
            observedLowered = lowered;
            start(lowered, now);
            return;
        }
        if (lowered == observedLowered) return;
        observedLowered = lowered;
        if (lowered != targetLowered) start(lowered, now);
    }

    private void start(boolean lowered, long now) {
        fromMechanical = mechanicalAmount(now);
        fromArmStrength = armStrength(now);
        targetLowered = lowered;
        startNanos = now;
        durationNanos = duration(lowered);
    }

    boolean isActive(long now) { return durationNanos > 0L && now - startNanos < durationNanos; }
    float progress(long now) { return durationNanos == 0L ? 1F : clamp((now - startNanos) / (float) durationNanos); }

    // Mechanical travel runs from the contact point to the end of the flip.
    float mechanicalAmount(long now) {
        // Example: at progress 0.43 the ratio is (0.43 - 0.24) / 0.38 = 0.5, smooth returns 0.5,
        // and the amount is halfway from fromMechanical to the target end.
        float t = smooth((progress(now) - CONTACT) / (FLIP_END - CONTACT));
        return fromMechanical + (targetLowered ? 1F - fromMechanical : -fromMechanical) * t;
    }

    // Arm remains engaged after the base flip has finished mechanical travel.
    float armStrength(long now) {
        if (!isActive(now)) return 0F;
        float p = progress(now);
        if (p < CONTACT) return fromArmStrength + (1F - fromArmStrength) * smooth(p / CONTACT);
        if (p < RELEASE) return 1F;
        return 1F - smooth((p - RELEASE) / (1F - RELEASE));
    }

    // A smooth 0..1..0 envelope for subtle spring settlement.
    float clearance(long now) {
        if (!isActive(now)) return 0F;
        float p = progress(now);
        float t;
        if (p < CONTACT) t = p / CONTACT;
        else if (p > RELEASE) t = (p - RELEASE) / (1F - RELEASE);
        else t = 0F;
        // 16·t²·(1-t)² is 0 at t = 0 and t = 1 and peaks at 1 when t = 0.5, giving one bump while
        // the arm approaches and one while it releases.
        return 16F * t * t * (1F - t) * (1F - t);
    }

    private static float smooth(float v) { float t = clamp(v); return t * t * t * (t * (t * 6F - 15F) + 10F); }
    private static float clamp(float v) { return Math.max(0F, Math.min(1F, v)); }
}
