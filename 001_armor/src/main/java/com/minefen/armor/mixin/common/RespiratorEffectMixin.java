/*
 * Stops a mob effect instance from applying its effect whenever the respirator protection check
 * says the living entity is shielded from that effect type. Both method names are listed so the
 * injection matches under either, and require = 1 makes a missing target an error.
 */
package com.minefen.armor.mixin.common;

import com.minefen.armor.respirator.RespiratorEffectProtection;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(MobEffectInstance.class)
public abstract class RespiratorEffectMixin {

    @Inject(
            method = {"applyEffect(Lnet/minecraft/world/entity/LivingEntity;)V", "m_19550_(Lnet/minecraft/world/entity/LivingEntity;)V"},
            at = @At("HEAD"),
            cancellable = true,
            remap = false,
            require = 1
    )
    private void minefen$filterExistingEffect(LivingEntity living, CallbackInfo ci) {
        // The effect type comes from this instance; canceling at the head skips the whole method
        // body for this call only.
        if (RespiratorEffectProtection.blocks(living, ((MobEffectInstance) (Object) this).m_19544_())) {
            ci.cancel();
        }
    }
}
