// Stand-in for TaCZ: what a gun's reload script asks of its shooter: whether rounds are left, and taking them.
package com.tacz.guns.item;

import com.tacz.guns.api.item.gun.AbstractGunItem;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.capabilities.ForgeCapabilities;

public class ModernKineticGunScriptAPI {
    private LivingEntity shooter;
    private ItemStack itemStack;

    public ModernKineticGunScriptAPI(LivingEntity shooter, ItemStack itemStack) {
        this.shooter = shooter;
        this.itemStack = itemStack;
    }

    /** Takes up to amount rounds for the gun from the shooter's inventory; returns how many were taken. */
    public int consumeAmmoFromPlayer(int amount) {
        return shooter.getCapability(ForgeCapabilities.ITEM_HANDLER, null)
                .map(handler -> AbstractGunItem.takeInventoryAmmo(handler, itemStack, amount, false)).orElse(0);
    }

    public boolean hasAmmoToConsume() {
        return shooter.getCapability(ForgeCapabilities.ITEM_HANDLER, null)
                .map(handler -> AbstractGunItem.takeInventoryAmmo(handler, itemStack, 1, true) > 0).orElse(false);
    }
}
