// Stand-in for PointBlank: a gun's fire mode: its name, the ammo item it loads and its magazine size.
package com.vicmatskiv.pointblank.item;

import net.minecraft.world.item.Item;

public class FireModeInstance {
    final String name;
    final Item ammo;
    final int maxAmmoCapacity;

    public FireModeInstance(String name, Item ammo, int maxAmmoCapacity) {
        this.name = name;
        this.ammo = ammo;
        this.maxAmmoCapacity = maxAmmoCapacity;
    }
}
