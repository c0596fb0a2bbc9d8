package com.minefen.armor.config;

import com.minefen.armor.loadout.HelmetNvgState;

/**
 * Model-space hinge point, in pixels, about which a helmet NVG swings between its raised and
 * lowered placements.
 */
public final class NvgPivotConfig {
    public float x;
    public float y;
    public float z;

    public NvgPivotConfig() { this(0f, 0f, 0f); }
    public NvgPivotConfig(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public NvgPivotConfig copy() {
        return new NvgPivotConfig(x, y, z);
    }

    /**
     * NVG definitions hinge where a helmet mount carries them, at the G24 housing's pivot; any
     * other definition swings about its origin.
     */
    public static NvgPivotConfig defaultsFor(String definitionId) {
        return HelmetNvgState.isNvgDefinition(definitionId)
                ? new NvgPivotConfig(G24NvgBinding.PIVOT_X, G24NvgBinding.PIVOT_Y, G24NvgBinding.PIVOT_Z)
                : new NvgPivotConfig();
    }
}
