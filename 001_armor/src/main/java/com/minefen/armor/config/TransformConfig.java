package com.minefen.armor.config;

/**
 * Editable placement: translation, X/Y/Z rotation in degrees and a uniform scale. The no-argument
 * form is the identity transform.
 */
public final class TransformConfig {
    public float x;
    public float y;
    public float z;
    public float rotX;
    public float rotY;
    public float rotZ;
    public float scale;

    public TransformConfig() { this(0f, 0f, 0f, 0f, 0f, 0f, 1f); }
    public TransformConfig(float x, float y, float z, float rotX, float rotY, float rotZ, float scale) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.rotX = rotX;
        this.rotY = rotY;
        this.rotZ = rotZ;
        this.scale = scale;
    }
    /**
     * All fields are primitives, so edits to the copy never reach the source.
     */
    public TransformConfig copy() {
        return new TransformConfig(x, y, z, rotX, rotY, rotZ, scale);
    }
}
