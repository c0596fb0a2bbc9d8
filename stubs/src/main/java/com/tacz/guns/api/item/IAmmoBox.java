// Stand-in for TaCZ: an item holding a count of rounds of one ammo id.
package com.tacz.guns.api.item;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public interface IAmmoBox {
    boolean isAmmoBoxOfGun(ItemStack gun, ItemStack ammoBox);

    int getAmmoCount(ItemStack ammoBox);

    void setAmmoCount(ItemStack ammoBox, int count);

    void setAmmoId(ItemStack ammoBox, ResourceLocation ammoId);
}
