/*
 * Mutable camera settings for the configurator; the no-argument constructor uses yaw 165, pitch 4,
 * distance 3.2 and target height 1.15.
 */
package com.minefen.armor.config;

/** Editable configurator camera orientation, distance and target height. */
public final class MenuCameraConfig {
    public float yaw;
    public float pitch;
    public float distance;
    public float targetHeight;

    public MenuCameraConfig() { this(165f, 4f, 3.2f, 1.15f); }
    public MenuCameraConfig(float yaw, float pitch, float distance, float targetHeight) {
        this.yaw = yaw;
        this.pitch = pitch;
        this.distance = distance;
        this.targetHeight = targetHeight;
    }
    /**
     * Returns an independent instance, so edits to the copy leave this one unchanged.
     */
    public MenuCameraConfig copy() {
        return new MenuCameraConfig(yaw, pitch, distance, targetHeight);
    }
}
