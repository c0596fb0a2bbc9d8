/*
 * Lets the armor storage compat helper adjust the results of another mod's gun reload check and
 * reload methods after they have run. Each injection passes the gun item itself, the gun stack,
 * the player, the fire mode instance typed loosely as Object, and the original integer result, and
 * replaces the result with whatever the helper returns. Priority 1500 orders this mixin against
 * others on the same class, and require = 1 makes each target mandatory.
 */
package com.minefen.armor.mixin.compat;

import com.minefen.armor.storage.PointBlankArmorStorageCompat;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Coerce;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Pseudo
@Mixin(targets = "com.vicmatskiv.pointblank.item.GunItem", remap = false, priority = 1500)
public abstract class PointBlankGunItemStorageMixin {

    @Inject(
            method = "canReloadGun(Lnet/minecraft/world/item/ItemStack;Lnet/minecraft/world/entity/player/Player;Lcom/vicmatskiv/pointblank/item/FireModeInstance;)I",
            at = @At("RETURN"),
            cancellable = true,
            require = 1
    )
    private void minefenArmor$pointBlank111ReloadCheck(
            ItemStack gunStack,
            Player player,
            @Coerce Object fireModeInstance,
            CallbackInfoReturnable<Integer> cir
    ) {
        // The helper receives the original value and its answer always replaces it, so returning
        // the input unchanged leaves the check as it was.
        cir.setReturnValue(PointBlankArmorStorageCompat.supplementCanReload(
                this,
                gunStack,
                player,
                fireModeInstance,
                cir.getReturnValue()
        ));
    }

    @Inject(
            method = "reloadGun(Lnet/minecraft/world/item/ItemStack;Lnet/minecraft/world/entity/player/Player;Lcom/vicmatskiv/pointblank/item/FireModeInstance;)I",
            at = @At("RETURN"),
            cancellable = true,
            require = 1
    )
    private void minefenArmor$pointBlank111ConsumeArmorAmmo(
            ItemStack gunStack,
            Player player,
            @Coerce Object fireModeInstance,
            CallbackInfoReturnable<Integer> cir
    ) {
        // Same shape for the actual reload: the helper's value becomes reloadGun's result after
        // the gun's own reload has finished.
        cir.setReturnValue(PointBlankArmorStorageCompat.supplementReload(
                this,
                gunStack,
                player,
                fireModeInstance,
                cir.getReturnValue()
        ));
    }
}
