/*
 * Eases a small camera-space lens offset and scale from per-frame look velocity and walking bob.
 * Each update turns the yaw and pitch change per second into clamped target offsets and adds a
 * walk-phase sway while moving. It then moves x, y and scale toward their targets with a
 * frame-rate-independent exponential blend. After reset, the next update reseeds the previous
 * angles, so it sees no velocity.
 */
package com.minefen.armor.client.renderer;

/** Camera-local state for the compatibility NVG surface. */
final class NvgLensMotion {
    private float x;
    private float y;
    private float scale = 1.012F;
    private float previousYaw;
    private float previousPitch;
    private boolean ready;

    void reset() { ready = false; x = y = 0.0F; scale = 1.012F; }

    void update(float yaw, float pitch, float walk, float speed, boolean moving, float delta) {
        if (!ready) { previousYaw = yaw; previousPitch = pitch; ready = true; }
        float frame = clamp(delta, 0.001F, 0.1F);
        // The yaw difference is wrapped into -180..180 so crossing the 360 boundary reads as a
        // small turn: going from 350 to 10 gives -340, which becomes 20.
        float yawVelocity = (yaw - previousYaw) % 360.0F;
        if (yawVelocity > 180.0F) yawVelocity -= 360.0F;
        if (yawVelocity < -180.0F) yawVelocity += 360.0F;
        float pitchVelocity = pitch - previousPitch;
        previousYaw = yaw;
        previousPitch = pitch;
        if (Math.abs(yawVelocity) > 35.0F || Math.abs(pitchVelocity) > 35.0F) {
            yawVelocity = pitchVelocity = 0.0F;
        }

        float bob = moving ? clamp(speed, 0.0F, 1.0F) : 0.0F;
        float targetX = clamp(-yawVelocity / frame * 0.000018F, -0.0038F, 0.0038F)
                + (float) Math.sin(walk * 0.6662F) * bob * 0.0012F;
        float targetY = clamp(pitchVelocity / frame * 0.000014F, -0.0028F, 0.0028F)
                + (float) Math.cos(walk * 1.3324F) * bob * 0.0010F;
        // With the 0.085 s time constant, a 0.05 s frame moves each value about 44% of the way to
        // its target.
        float blend = 1.0F - (float) Math.exp(-frame / 0.085F);
        x += (targetX - x) * blend;
        y += (targetY - y) * blend;
        float targetScale = 1.012F + (Math.abs(x) + Math.abs(y)) * 0.65F;
        scale += (targetScale - scale) * blend;
    }

    float x() { return x; }
    float y() { return y; }
    float scale() { return scale; }

    private static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }
}
