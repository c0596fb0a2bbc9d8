package com.minefen.armor.config;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Child mount rules keep insertion order through the LinkedHashMap.
 */
public final class AttachmentLayoutConfig {
    /** Child mount rules keyed by mount id, for example {@code left_large_tool}. */
    public Map<String, ChildMountRuleConfig> childMounts = new LinkedHashMap<>();
}
