// Stand-in for TaCZ: an ammo box, holding AmmoCount rounds of the ammo its AmmoId tag names.
package com.tacz.guns.item;

import com.tacz.guns.api.item.IAmmoBox;
import com.tacz.guns.api.item.gun.AbstractGunItem;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class AmmoBoxItem extends Item implements IAmmoBox {
    public AmmoBoxItem() {
        super(new Item.Properties().m_41487_(1));
    }

    @Override
    public boolean isAmmoBoxOfGun(ItemStack gun, ItemStack ammoBox) {
        return ammoBox.m_41782_() && AbstractGunItem.ammoIdOf(gun) != null
                && AbstractGunItem.ammoIdOf(gun).toString().equals(ammoBox.m_41783_().m_128461_("AmmoId"));
    }

    @Override
    public int getAmmoCount(ItemStack ammoBox) {
        return ammoBox.m_41782_() ? ammoBox.m_41783_().m_128451_("AmmoCount") : 0;
    }

    @Override
    public void setAmmoCount(ItemStack ammoBox, int count) {
        ammoBox.m_41784_().m_128405_("AmmoCount", Math.max(0, count));
    }

    @Override
    public void setAmmoId(ItemStack ammoBox, ResourceLocation ammoId) {
        ammoBox.m_41784_().m_128359_("AmmoId", ammoId.toString());
    }
}
