// Stand-in for TaCZ: the id an emptied ammo box carries.
package com.tacz.guns.api;

import net.minecraft.resources.ResourceLocation;

public final class DefaultAssets {
    public static final ResourceLocation EMPTY_AMMO_ID = new ResourceLocation("tacz", "empty");

    private DefaultAssets() {
    }
}
