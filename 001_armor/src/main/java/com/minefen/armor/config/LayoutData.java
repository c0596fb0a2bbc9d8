package com.minefen.armor.config;

import java.util.LinkedHashMap;
import java.util.Map;

/** Client-editable layout data. */
public final class LayoutData {
    /**
     * New data starts at 20. Mich mount migrations track michMountRevision instead.
     */
    public int version = 20;
    /** Migration revision for Mich mount data, kept apart from {@link #version}. */
    public int michMountRevision = 0;
    /** Scale of hotspot markers. */
    public float hotspotMarkerScale = 1f;
    /**
     * Vests, helmets and belts all use VestLayoutConfig, keyed in insertion order.
     */
    public Map<String, VestLayoutConfig> vests = new LinkedHashMap<>();
    public Map<String, VestLayoutConfig> helmets = new LinkedHashMap<>();
    public Map<String, VestLayoutConfig> belts = new LinkedHashMap<>();
    public Map<String, MenuCameraConfig> menuCameras = new LinkedHashMap<>();
    public NvgFirstPersonConfig nvgFirstPerson = new NvgFirstPersonConfig();
    /** Per-item first-person NVG views. */
    public Map<String, NvgFirstPersonConfig> nvgFirstPersonByItem = new LinkedHashMap<>();
    /**
     * Keyed by full item id such as minefen_armor:back_panel_module_a, the form
     * BackpackRadioLayouts looks up.
     */
    public Map<String, AttachmentLayoutConfig> attachments = new LinkedHashMap<>();
}
