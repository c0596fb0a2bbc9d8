// Stand-in for TaCZ: a gun's data: its ammo id and magazine size, its reload and its script parameters.
package com.tacz.guns.resource.pojo.data.gun;

import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public class GunData {
    private final ResourceLocation ammoId;
    private final int ammoAmount;
    private final ReloadData reloadData;
    private final Map<String, Float> scriptParam;

    public GunData(ResourceLocation ammoId, int ammoAmount, ReloadData reloadData, Map<String, Float> scriptParam) {
        this.ammoId = ammoId;
        this.ammoAmount = ammoAmount;
        this.reloadData = reloadData;
        this.scriptParam = scriptParam;
    }

    public ResourceLocation getAmmoId() {
        return ammoId;
    }

    public int getAmmoAmount() {
        return ammoAmount;
    }

    public ReloadData getReloadData() {
        return reloadData;
    }

    public Map<String, Float> getScriptParam() {
        return scriptParam;
    }
}
