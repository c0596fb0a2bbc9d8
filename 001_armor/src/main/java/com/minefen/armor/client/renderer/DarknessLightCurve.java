/*
 * Pure math behind a darkness render path: daylight weights time of day, ceiling turns block and
 * sky light levels into a brightness cap, and limit dims a packed colour down to that cap.
 */
package com.minefen.armor.client.renderer;

/** Pure block/sky-channel curve used by the local Realistic Darkness render path. */
public final class DarknessLightCurve {
    private DarknessLightCurve() {
    }

    /**
     * Smoothstep of the distance from 0.5: 0 within 0.20 of it, 1 beyond 0.25; for 0.725, t =
     * 0.025 / 0.05 = 0.5 and the result is 0.5.
     */
    public static float daylight(float timeOfDay) {
        float t = clamp((Math.abs(timeOfDay - 0.5F) - 0.20F) / 0.05F);
        return t * t * (3.0F - 2.0F * t);
    }

    /**
     * Light 0 on both channels yields exactly mode.floor; gamma lifts the value v toward
     * 1-(1-v)^4, weighted by how lit the spot is.
     */
    public static float ceiling(int block, int sky, float skyStrength, float gamma, float flicker, RealisticDarknessConfig.Mode mode) {
        float blockLuminance = brightness(block) * Math.max(0.0F, 1.5F + flicker);
        float skyLuminance = brightness(sky) * clamp(skyStrength);
        float value = clamp(Math.max(blockLuminance, skyLuminance));
        float occlusion = Math.max(block / 15.0F, (sky / 15.0F) * clamp(skyStrength));
        float exposure = 1.0F - clamp(occlusion);
        float tunnel = 1.0F - exposure * exposure * exposure * exposure;
        float lifted = value + (1.0F - (1.0F - value) * (1.0F - value)
                * (1.0F - value) * (1.0F - value) - value) * (clamp(gamma) * tunnel);
        return mode.floor + (1.0F - mode.floor) * lifted;
    }

    /**
     * Channels are rescaled by ceiling over Rec. 709 luma and alpha is kept: white under a 0.5 cap
     * becomes 128 on each channel.
     */
    public static int limit(int abgr, float ceiling) {
        int r = abgr & 0xFF;
        int g = (abgr >>> 8) & 0xFF;
        int b = (abgr >>> 16) & 0xFF;
        float luminance = (0.2126F * r + 0.7152F * g + 0.0722F * b) / 255.0F;
        if (luminance <= ceiling) {
            return abgr;
        }
        float scale = clamp(ceiling / luminance);
        return (abgr & 0xFF000000) | Math.round(r * scale) | (Math.round(g * scale) << 8)
                | (Math.round(b * scale) << 16);
    }

    private static float brightness(int value) {
        float level = clamp(value / 15.0F);
        return level / (4.0F - 3.0F * level);
    }

    private static float clamp(float value) {
        return Math.max(0.0F, Math.min(1.0F, value));
    }
}
