package com.minefen.armor.config;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Layout of one vest, helmet or belt platform. Every map exists when the object is made and keeps
 * insertion order; a file may still load them as null, which ArmorLayoutConfig repairs.
 */
public final class VestLayoutConfig {
    public PreviewLayoutConfig preview = new PreviewLayoutConfig();
    /** Top-level mount rules keyed by mount id, for example {@code front_upper}. */
    public Map<String, MountRuleConfig> mounts = new LinkedHashMap<>();
    /** Attachment transforms keyed by ArmorLayoutConfig.placementKey. */
    public Map<String, TransformConfig> placements = new LinkedHashMap<>();
    /** NVG transforms relative to their parent G24 mount, with the same keys. */
    public Map<String, TransformConfig> nvgMountPlacements = new LinkedHashMap<>();
    /** NVG transforms in the raised position, with the same keys. */
    public Map<String, TransformConfig> nvgRaisedPlacements = new LinkedHashMap<>();
    /** NVG hinge points, with the same keys. */
    public Map<String, NvgPivotConfig> nvgPivots = new LinkedHashMap<>();
    /** Per-instance child mount hotspots, keyed by child path, parent item and parent context. */
    public Map<String, HotspotConfig> childHotspots = new LinkedHashMap<>();
}
