/*
 * Widens another mod's gun reload and ammo checks so ammo held in armor storage counts. Two head
 * injections can force canReload to true early: one for guns not handled by the magazine compat
 * when loose armor ammo suffices, and one when a usable armor magazine exists. A return injection
 * then turns a false canReload into true if loose armor ammo is available, and another does the
 * same for hasInventoryAmmo. None of the four ever turns a true result into false.
 */
package com.minefen.armor.mixin.compat;

import com.minefen.armor.storage.TaczLooseAmmoArmorStorageCompat;
import com.minefen.armor.storage.TaczMagazinesArmorStorageCompat;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Pseudo
@Mixin(targets = "com.tacz.guns.api.item.gun.AbstractGunItem", remap = false, priority = 2000)
public abstract class TaczAbstractGunItemStorageMixin {

    @Inject(method = "canReload", at = @At("HEAD"), cancellable = true, require = 0)
    private void minefenArmor$incrementalLooseAmmoCanReloadFromArmor(
            LivingEntity shooter,
            ItemStack gunStack,
            CallbackInfoReturnable<Boolean> cir
    ) {
        // Managed guns are left to the magazine check; for other guns, loose armor ammo
        // short-circuits the original method entirely.
        if (!TaczMagazinesArmorStorageCompat.isManagedGun(gunStack)
                && TaczLooseAmmoArmorStorageCompat.canReloadFromArmor(shooter, gunStack)) {
            cir.setReturnValue(true);
        }
    }

    @Inject(method = "canReload", at = @At("HEAD"), cancellable = true, require = 0)
    private void minefenArmor$taczMagazinesCanReloadFromArmor(
            LivingEntity shooter,
            ItemStack gunStack,
            CallbackInfoReturnable<Boolean> cir
    ) {
        // Runs without the managed check, so any gun with a usable armor magazine can reload
        // whatever its loose ammo situation.
        if (TaczMagazinesArmorStorageCompat.hasUsableArmorMagazine(shooter, gunStack)) {
            cir.setReturnValue(true);
        }
    }

    @Inject(method = "canReload", at = @At("RETURN"), cancellable = true, require = 0)
    private void minefenArmor$looseAmmoCanReloadFromArmor(
            LivingEntity shooter,
            ItemStack gunStack,
            CallbackInfoReturnable<Boolean> cir
    ) {
        // Only a result that is not true is reconsidered; this catches cases the head injections
        // skipped, such as a managed gun with loose armor ammo but no usable magazine.
        if (!Boolean.TRUE.equals(cir.getReturnValue())
                && TaczLooseAmmoArmorStorageCompat.canReloadFromArmor(shooter, gunStack)) {
            cir.setReturnValue(true);
        }
    }

    @Inject(method = "hasInventoryAmmo", at = @At("RETURN"), cancellable = true, require = 0)
    private void minefenArmor$inventoryFedAmmoFromArmor(
            LivingEntity shooter,
            ItemStack gunStack,
            boolean ignoreAmmo,
            CallbackInfoReturnable<Boolean> cir
    ) {
        // The ignoreAmmo flag is not consulted here; a false result becomes true whenever the
        // helper reports armor-fed ammo.
        if (!Boolean.TRUE.equals(cir.getReturnValue())
                && TaczLooseAmmoArmorStorageCompat.hasInventoryFedAmmo(shooter, gunStack)) {
            cir.setReturnValue(true);
        }
    }
}
