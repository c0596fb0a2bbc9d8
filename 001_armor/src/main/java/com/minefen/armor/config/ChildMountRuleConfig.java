/*
 * Config bean for a child mount: display name, interface type stored as a string, allowed
 * attachment ids, and hotspot box.
 */
package com.minefen.armor.config;

import com.minefen.armor.content.MountInterface;

import java.util.ArrayList;
import java.util.List;

public final class ChildMountRuleConfig {
    public String displayName = "";
    public String interfaceType = MountInterface.UTILITY.name();
    public List<String> allowedAttachments = new ArrayList<>();
    public HotspotConfig hotspot = new HotspotConfig(0.5f, 0.5f, 0.08f, 0.08f);

    public MountInterface interfaceType() {
        // An unknown or null name makes valueOf throw, and the catch then falls back to UTILITY.
        try { return MountInterface.valueOf(interfaceType); }
        catch (Exception ignored) { return MountInterface.UTILITY; }
    }
}
