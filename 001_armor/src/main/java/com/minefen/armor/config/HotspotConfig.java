package com.minefen.armor.config;

/**
 * Clickable marker of a mount: a box in fractions of the preview, an optional depth and optional
 * model-space coordinates. Null depth or model coordinates mark older data that callers derive
 * from the box and the mount path.
 */
public final class HotspotConfig {
    public float x;
    public float y;
    /** Depth in model units, or null for the depth implied by the mount path. */
    public Float z;
    public float width;
    public float height;
    /** Marker position in model units, or null until derived from the box. */
    public Float modelX;
    public Float modelY;

    public HotspotConfig(float x, float y, float width, float height) { this(x, y, null, width, height); }
    public HotspotConfig(float x, float y, Float z, float width, float height) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.width = width;
        this.height = height;
    }
}
