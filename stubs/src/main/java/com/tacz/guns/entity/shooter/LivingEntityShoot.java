// Stand-in for TaCZ: a living shooter's shots, each taking a round from the gun's magazine, or from the inventory for a gun fed from it.
package com.tacz.guns.entity.shooter;

import com.tacz.guns.api.item.gun.AbstractGunItem;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.capabilities.ForgeCapabilities;

public class LivingEntityShoot {
    private final LivingEntity shooter;

    public LivingEntityShoot(LivingEntity shooter) {
        this.shooter = shooter;
    }

    /** A shot of the gun: a gun fed from the inventory takes its round from there (none in creative), any other one from its magazine. False when no round is there. */
    public boolean shoot(ItemStack gunItem) {
        if (!(gunItem.m_41720_() instanceof AbstractGunItem gun)) {
            return false;
        }
        if (gun.useInventoryAmmo(gunItem)) {
            boolean creative = shooter instanceof Player player && player.m_7500_();
            if (!gun.hasInventoryAmmo(shooter, gunItem, creative)) {
                return false;
            }
            consumeAmmoFromPlayer(1, gunItem, !creative);
            return true;
        }
        int rounds = gun.getCurrentAmmoCount(gunItem);
        if (rounds <= 0) {
            return false;
        }
        gunItem.m_41784_().m_128405_("GunCurrentAmmoCount", rounds - 1);
        return true;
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
