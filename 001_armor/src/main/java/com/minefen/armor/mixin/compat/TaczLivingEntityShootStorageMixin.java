/*
 * Splits a shooter's ammo use between normal inventory and armor storage in another mod's consume
 * method. The head injection measures how much of the needed amount normal sources can supply and
 * keeps the shortfall and the gun in two per-instance fields. The tail injection takes that
 * shortfall from armor storage and always resets both fields, so the two injections depend on
 * running in that order on the same call.
 */
package com.minefen.armor.mixin.compat;

import com.minefen.armor.storage.TaczLooseAmmoArmorStorageCompat;
import com.minefen.armor.storage.TaczMagazinesArmorStorageCompat;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Pseudo
@Mixin(targets = "com.tacz.guns.entity.shooter.LivingEntityShoot", remap = false)
public abstract class TaczLivingEntityShootStorageMixin {

    @Shadow @Final
    private LivingEntity shooter;

    @Unique
    private int minefenArmor$pendingLooseAmmo;

    @Unique
    private ItemStack minefenArmor$pendingGun = ItemStack.f_41583_;

    @Inject(method = "consumeAmmoFromPlayer", at = @At("HEAD"), require = 0)
    private void minefenArmor$measureNormalAmmo(
            int neededAmount,
            ItemStack gunItem,
            boolean hasAmmoToConsume,
            CallbackInfo ci
    ) {
        // Reset first so an early return below never leaves a previous call's shortfall behind.
        minefenArmor$pendingLooseAmmo = 0;
        minefenArmor$pendingGun = ItemStack.f_41583_;
        // Nothing is measured when there is nothing to consume, a non-positive amount, or a
        // non-player shooter; guns handled by the magazine compat are also skipped.
        if (!hasAmmoToConsume || neededAmount <= 0 || !(shooter instanceof Player player)) {
            return;
        }
        if (TaczMagazinesArmorStorageCompat.isManagedGun(gunItem)) {
            return;
        }
        int normalAvailable = TaczLooseAmmoArmorStorageCompat.countNormalAvailable(player, gunItem, neededAmount);
        // Shortfall is needed minus available, floored at zero: needing 5 with 3 available leaves
        // 2 for armor, while needing 5 with 8 available leaves 0.
        minefenArmor$pendingLooseAmmo = Math.max(0, neededAmount - normalAvailable);
        if (minefenArmor$pendingLooseAmmo > 0) {
            minefenArmor$pendingGun = gunItem;
        }
    }

    @Inject(method = "consumeAmmoFromPlayer", at = @At("TAIL"), require = 0)
    private void minefenArmor$consumeArmorShortage(
            int neededAmount,
            ItemStack gunItem,
            boolean hasAmmoToConsume,
            CallbackInfo ci
    ) {
        try {
            if (minefenArmor$pendingLooseAmmo > 0
                    && shooter instanceof Player player
                    && !minefenArmor$pendingGun.m_41619_()) {
                // Only the recorded shortfall is taken, using the gun stack captured at the head
                // rather than the tail's argument.
                TaczLooseAmmoArmorStorageCompat.consumeArmorAmmo(player, minefenArmor$pendingGun, minefenArmor$pendingLooseAmmo);
            }
        } finally {
            // Cleared in finally so a failing armor consume cannot carry its shortfall into the
            // next shot.
            minefenArmor$pendingLooseAmmo = 0;
            minefenArmor$pendingGun = ItemStack.f_41583_;
        }
    }
}
