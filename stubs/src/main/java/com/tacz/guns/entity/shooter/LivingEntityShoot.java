// Stand-in for TaCZ: a living shooter's shots; a gun fed from the inventory takes each shot's rounds from it.
package com.tacz.guns.entity.shooter;

import com.tacz.guns.api.item.gun.AbstractGunItem;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.capabilities.ForgeCapabilities;

public class LivingEntityShoot {
    private final LivingEntity shooter;

    public LivingEntityShoot(LivingEntity shooter) {
        this.shooter = shooter;
    }

    /** Takes the rounds a shot needs from the shooter's inventory; nothing when the shot consumes no ammo. */
    public void consumeAmmoFromPlayer(int neededAmount, ItemStack gunItem, boolean hasAmmoToConsume) {
        if (!hasAmmoToConsume) {
            return;
        }
        shooter.getCapability(ForgeCapabilities.ITEM_HANDLER, null)
                .ifPresent(handler -> AbstractGunItem.takeInventoryAmmo(handler, gunItem, neededAmount, false));
    }
}
