/*
 * Wraps the damage call inside another mod's projectile hurt method so armor plates can absorb the
 * hit, and mutes that method's hit sound when a plate stopped it. Each hurtEntity call clears a
 * per-thread flag at its start; the damage redirect computes a plate impact, applies damage inside
 * a plate scope and records whether the plate fully stopped the hit; the sound redirect reads that
 * flag; and the return injection clears it again. Every injector uses require = 0, so targets that
 * do not match are skipped without error.
 */
package com.minefen.armor.mixin.compat;

import com.minefen.armor.plate.ArmorPlateDamage;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Pseudo
@Mixin(targets = "com.vicmatskiv.pointblank.item.HurtingItem", remap = false)
public abstract class PointBlankArmorPlateDamageMixin {

    // Whether the current hit was fully absorbed by an armor plate
    @Unique
    private final ThreadLocal<Boolean> minefenArmor$plateStopped = new ThreadLocal<>();

    /**
     * Clears any flag left by an earlier hit on this thread, so a sound played before the damage
     * call never sees stale state.
     */
    @Inject(
            method = "hurtEntity",
            at = @At("HEAD"),
            require = 0
    )
    private void minefenArmor$beginPbHit(
            LivingEntity shooter,
            EntityHitResult hitResult,
            Entity projectile,
            ItemStack ammo,
            CallbackInfoReturnable<Float> cir
    ) {
        minefenArmor$plateStopped.remove();
    }

    /**
     * Two redirects cover the same damage call under its two method names; each forwards to the
     * shared helper, with the hurtEntity arguments captured after the call's own ones.
     */
    @Redirect(
            method = "hurtEntity",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/world/entity/Entity;hurt(Lnet/minecraft/world/damagesource/DamageSource;F)Z"
            ),
            require = 0
    )
    private boolean minefenArmor$pbHitNamed(
            Entity target,
            DamageSource source,
            float amount,
            LivingEntity shooter,
            EntityHitResult hitResult,
            Entity projectile,
            ItemStack ammo
    ) {
        return minefenArmor$pbHit(target, source, amount, hitResult, projectile);
    }

    @Redirect(
            method = "hurtEntity",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/world/entity/Entity;m_6469_(Lnet/minecraft/world/damagesource/DamageSource;F)Z"
            ),
            require = 0
    )
    private boolean minefenArmor$pbHitSrg(
            Entity target,
            DamageSource source,
            float amount,
            LivingEntity shooter,
            EntityHitResult hitResult,
            Entity projectile,
            ItemStack ammo
    ) {
        return minefenArmor$pbHit(target, source, amount, hitResult, projectile);
    }

    @Unique
    private boolean minefenArmor$pbHit(Entity target, DamageSource source, float amount, EntityHitResult hitResult, Entity projectile) {
        // The impact may be null, which the finally block records as not stopped.
        ArmorPlateDamage.Impact impact = ArmorPlateDamage.pointBlank(hitResult, projectile);
        // The scope is held only for the duration of the damage call and is closed by
        // try-with-resources even if the call throws.
        try (ArmorPlateDamage.Scope ignored = ArmorPlateDamage.scope(impact)) {
            return target.m_6469_(source, amount);
        } finally {
            // Set after damage, including when damage throws; for example, a full stop stores true
            // and a later playSound in the same hurtEntity call is dropped.
            minefenArmor$plateStopped.set(impact != null && impact.fullyStopped());
        }
    }

    /**
     * As with damage, two redirects match the sound call under either name and forward every
     * argument unchanged to the shared helper.
     */
    @Redirect(
            method = "hurtEntity",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/world/level/Level;playSound(Lnet/minecraft/world/entity/player/Player;DDDLnet/minecraft/sounds/SoundEvent;Lnet/minecraft/sounds/SoundSource;FF)V"
            ),
            require = 0
    )
    private void minefenArmor$pbSoundNamed(
            Level level,
            Player listener,
            double x,
            double y,
            double z,
            SoundEvent sound,
            SoundSource category,
            float volume,
            float pitch
    ) {
        minefenArmor$pbSound(level, listener, x, y, z, sound, category, volume, pitch);
    }

    @Redirect(
            method = "hurtEntity",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/world/level/Level;m_6263_(Lnet/minecraft/world/entity/player/Player;DDDLnet/minecraft/sounds/SoundEvent;Lnet/minecraft/sounds/SoundSource;FF)V"
            ),
            require = 0
    )
    private void minefenArmor$pbSoundSrg(
            Level level,
            Player listener,
            double x,
            double y,
            double z,
            SoundEvent sound,
            SoundSource category,
            float volume,
            float pitch
    ) {
        minefenArmor$pbSound(level, listener, x, y, z, sound, category, volume, pitch);
    }

    // Suppresses the hit sound when a plate stopped the projectile
    @Unique
    private void minefenArmor$pbSound(
            Level level,
            Player listener,
            double x,
            double y,
            double z,
            SoundEvent sound,
            SoundSource category,
            float volume,
            float pitch
    ) {
        // Only an explicit true skips the sound; null (no damage call yet, or flag cleared) and
        // false both play it just as the original call would.
        if (!Boolean.TRUE.equals(minefenArmor$plateStopped.get())) {
            level.m_6263_(listener, x, y, z, sound, category, volume, pitch);
        }
    }

    /**
     * Clearing at return keeps the flag from leaking into later work on the same thread; an
     * exception thrown out of hurtEntity skips this, but the head injection clears it on the next
     * call.
     */
    @Inject(
            method = "hurtEntity",
            at = @At("RETURN"),
            require = 0
    )
    private void minefenArmor$endPbHit(
            LivingEntity shooter,
            EntityHitResult hitResult,
            Entity projectile,
            ItemStack ammo,
            CallbackInfoReturnable<Float> cir
    ) {
        minefenArmor$plateStopped.remove();
    }
}
