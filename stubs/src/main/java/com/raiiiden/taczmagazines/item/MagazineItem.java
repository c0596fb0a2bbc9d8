// Stand-in for TaCZ Magazines: a magazine of the family its MagazineFamily tag names, holding AmmoCount rounds; it fits the guns of its base family.
package com.raiiiden.taczmagazines.item;

import com.raiiiden.taczmagazines.magazine.MagazineFamilySystem;
import com.tacz.guns.api.item.gun.AbstractGunItem;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class MagazineItem extends Item {
    public MagazineItem() {
        super(new Item.Properties().m_41487_(1));
    }

    public boolean isAmmoBoxOfGun(ItemStack gun, ItemStack magazine) {
        String family = getMagazineFamilyId(magazine);
        String gunFamily = gun.m_41720_() instanceof AbstractGunItem item ? MagazineFamilySystem.getFamilyForGun(item.getGunId(gun)) : null;
        return family != null && MagazineFamilySystem.baseFamily(family).equals(gunFamily);
    }

    public int getAmmoCount(ItemStack magazine) {
        return magazine.m_41782_() ? magazine.m_41783_().m_128451_("AmmoCount") : 0;
    }

    public static String getMagazineFamilyId(ItemStack magazine) {
        return magazine.m_41782_() && magazine.m_41783_().m_128441_("MagazineFamily") ? magazine.m_41783_().m_128461_("MagazineFamily") : null;
    }
}
