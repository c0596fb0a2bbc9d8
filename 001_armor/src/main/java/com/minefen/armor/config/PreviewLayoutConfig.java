package com.minefen.armor.config;

/**
 * Configurator preview framing: offsets as fractions of the preview size and a scale multiplier.
 * The defaults centre the model at its normal size.
 */
public final class PreviewLayoutConfig {
    public float offsetX = 0f;
    public float offsetY = 0f;
    public float scale = 1f;
}
