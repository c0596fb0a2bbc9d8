/*
 * Lets another mod's gun script API draw loose ammo from armor storage, using the shadowed shooter
 * and gun stack. After its consume method returns, a helper is given the requested amount and what
 * was already consumed, and its total may replace the reported one. The hasAmmoToConsume check can
 * be answered true early for guns not handled by the magazine compat, and any result that is not
 * true is rechecked against armor-fed ammo.
 */
package com.minefen.armor.mixin.compat;

import com.minefen.armor.storage.TaczLooseAmmoArmorStorageCompat;
import com.minefen.armor.storage.TaczMagazinesArmorStorageCompat;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Pseudo
@Mixin(targets = "com.tacz.guns.item.ModernKineticGunScriptAPI", remap = false)
public abstract class TaczScriptApiStorageMixin {

    @Shadow
    private LivingEntity shooter;

    @Shadow
    private ItemStack itemStack;

    @Inject(method = "consumeAmmoFromPlayer", at = @At("RETURN"), cancellable = true, require = 0)
    private void minefenArmor$supplementScriptLooseAmmo(int amount, CallbackInfoReturnable<Integer> cir) {
        // A negative original result is treated as zero consumed, so for example -1 with 4
        // requested passes 0 to the helper.
        int vanillaConsumed = Math.max(0, cir.getReturnValue());
        int total = TaczLooseAmmoArmorStorageCompat.supplementScriptConsume(shooter, itemStack, amount, vanillaConsumed);
        // The return value is replaced only when the helper's total differs from what was already
        // consumed.
        if (total != vanillaConsumed) {
            cir.setReturnValue(total);
        }
    }

    @Inject(method = "hasAmmoToConsume", at = @At("HEAD"), cancellable = true, require = 0)
    private void minefenArmor$incrementalHasLooseAmmoInArmorHead(CallbackInfoReturnable<Boolean> cir) {
        // Managed guns fall through to the original check; for other guns, a positive armor answer
        // skips it.
        if (!TaczMagazinesArmorStorageCompat.isManagedGun(itemStack)
                && TaczLooseAmmoArmorStorageCompat.hasInventoryFedAmmo(shooter, itemStack)) {
            cir.setReturnValue(true);
        }
    }

    @Inject(method = "hasAmmoToConsume", at = @At("RETURN"), cancellable = true, require = 0)
    private void minefenArmor$hasLooseAmmoInArmor(CallbackInfoReturnable<Boolean> cir) {
        // Applies to every gun, including managed ones, whenever the original method returned
        // something other than true.
        if (!Boolean.TRUE.equals(cir.getReturnValue())
                && TaczLooseAmmoArmorStorageCompat.hasInventoryFedAmmo(shooter, itemStack)) {
            cir.setReturnValue(true);
        }
    }
}
