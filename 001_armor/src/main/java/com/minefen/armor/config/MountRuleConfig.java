package com.minefen.armor.config;

import com.minefen.armor.content.MountInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * Rule of a top-level mount on a vest, helmet or belt: its interface, the attachments it allows
 * (definition ids, item ids or template ids) and its hotspot.
 */
public final class MountRuleConfig {
    public String interfaceType = MountInterface.UTILITY.name();
    public List<String> allowedAttachments = new ArrayList<>();
    public HotspotConfig hotspot = new HotspotConfig(0.5f, 0.5f, 0.08f, 0.08f);

    /**
     * Falls back to UTILITY on a null or unknown name, so bad config never throws here.
     */
    public MountInterface interfaceType() {
        try { return MountInterface.valueOf(interfaceType); }
        catch (Exception ignored) { return MountInterface.UTILITY; }
    }
}
