// Stand-in for TaCZ: the gun indexes of the loaded gun packs, looked up by gun id.
package com.tacz.guns.api;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import com.tacz.guns.resource.index.CommonGunIndex;

import net.minecraft.resources.ResourceLocation;

public final class TimelessAPI {
    private static final Map<ResourceLocation, CommonGunIndex> GUNS = new HashMap<>();

    private TimelessAPI() {
    }

    public static Optional<CommonGunIndex> getCommonGunIndex(ResourceLocation gunId) {
        return Optional.ofNullable(gunId == null ? null : GUNS.get(gunId));
    }

    /** A gun of a gun pack, as TaCZ loads it. */
    public static void registerGun(ResourceLocation gunId, CommonGunIndex index) {
        GUNS.put(gunId, index);
    }
}
