// Stand-in for TaCZ: loose rounds, whose AmmoId tag names their ammo; they fit the guns that take that ammo.
package com.tacz.guns.item;

import com.tacz.guns.api.item.IAmmo;
import com.tacz.guns.api.item.gun.AbstractGunItem;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class AmmoItem extends Item implements IAmmo {
    public AmmoItem() {
        super(new Item.Properties());
    }

    @Override
    public boolean isAmmoOfGun(ItemStack gun, ItemStack ammo) {
        return ammo.m_41782_() && AbstractGunItem.ammoIdOf(gun) != null
                && AbstractGunItem.ammoIdOf(gun).toString().equals(ammo.m_41783_().m_128461_("AmmoId"));
    }
}
