package com.minefen.armor.mixin.common;

import com.minefen.armor.plate.ArmorPlateDamage;
import com.minefen.armor.plate.ArmorPlateLivingAccess;

import java.util.ArrayDeque;
import java.util.Deque;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Plates take their share of a hit inside the hurt flow, where the damage meets the victim: the
 * remainder, with its remainder source, is applied, and a fully stopped hit puts the hurt fields
 * back as they were before the hit, finishes the projectile and reports no hurt.
 */
@Mixin(LivingEntity.class)
public abstract class ArmorPlateHurtMixin {

    // One frame per hurt call still running on this entity, innermost last.
    @Unique
    private final Deque<ArmorPlateLivingAccess.Frame> minefenArmor$frames = new ArrayDeque<>();

    @Inject(method = "m_6469_", at = @At("HEAD"), remap = false)
    private void minefenArmor$beginHurt(DamageSource source, float amount, CallbackInfoReturnable<Boolean> cir) {
        minefenArmor$frames.push(new ArmorPlateLivingAccess.Frame((LivingEntity) (Object) this));
    }

    @Redirect(method = "m_6469_", remap = false, at = @At(value = "INVOKE", remap = false,
            target = "Lnet/minecraft/world/entity/LivingEntity;m_6475_(Lnet/minecraft/world/damagesource/DamageSource;F)V"))
    private void minefenArmor$plates(LivingEntity victim, DamageSource source, float amount) {
        ArmorPlateDamage.Decision decision = ArmorPlateDamage.intercept(victim, source, amount);
        if (decision.fullyBlocked()) {
            minefenArmor$frames.element().blocked = true;
        } else {
            ArmorPlateLivingAccess.actuallyHurt(victim, decision.source(), decision.amount());
        }
    }

    @Inject(method = "m_6469_", at = @At("RETURN"), cancellable = true, remap = false)
    private void minefenArmor$endHurt(DamageSource source, float amount, CallbackInfoReturnable<Boolean> cir) {
        ArmorPlateLivingAccess.Frame frame = minefenArmor$frames.pop();
        if (frame.blocked) {
            frame.restore((LivingEntity) (Object) this);
            ArmorPlateDamage.finishProjectile(source.m_7640_());
            cir.setReturnValue(false);
        }
    }
}
