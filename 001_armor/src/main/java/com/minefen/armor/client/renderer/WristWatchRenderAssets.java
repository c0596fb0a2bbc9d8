/*
 * Builds a watch's geo model location from its modelId and reports whether GeckoLib has baked it,
 * warning at most once per missing location.
 */
package com.minefen.armor.client.renderer;

import com.minefen.armor.content.WristWatchItem;
import com.mojang.logging.LogUtils;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.cache.GeckoLibCache;

/** Checks that a wrist watch model is present in GeckoLib's baked model cache. */
public final class WristWatchRenderAssets {

    /**
     * Holds locations already warned about; an entry is removed once the model is found, so a
     * model that goes missing again is reported again.
     */
    private static final Set<ResourceLocation> REPORTED_MISSING = new HashSet<>();

    private WristWatchRenderAssets() {
    }

    public static boolean isReady(WristWatchItem item) {
        // A modelId "classic" maps to minefen_armor:geo/wrist/classic.geo.json.
        ResourceLocation model = new ResourceLocation(
                "minefen_armor", "geo/wrist/" + item.modelId() + ".geo.json");
        if (GeckoLibCache.getBakedModels().containsKey(model)) {
            REPORTED_MISSING.remove(model);
            return true;
        }
        // add returns false for a location already in the set, which stops a warning every frame.
        if (REPORTED_MISSING.add(model)) {
            LogUtils.getLogger().warn(
                    "Watch model {} is unavailable; skipping its mesh until resources load. "
                            + "Check resource-pack filters or stale resource indexes (including Lightspeed).",
                    model);
        }
        return false;
    }
}
