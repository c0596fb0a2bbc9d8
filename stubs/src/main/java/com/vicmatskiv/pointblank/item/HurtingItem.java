// Stand-in for PointBlank: an item whose rounds hurt what they hit, by its damage, and play its hit sound there.
package com.vicmatskiv.pointblank.item;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.EntityHitResult;

public class HurtingItem extends Item {
    private static final SoundEvent HIT_SOUND = SoundEvent.m_262824_(new ResourceLocation("pointblank", "hit"));
    private float damage;

    public HurtingItem(Item.Properties properties, float damage) {
        super(properties);
        this.damage = damage;
    }

    public void setDamage(float damage) {
        this.damage = damage;
    }

    /** The hit entity is hurt by the projectile and its shooter, and the hit sound plays at the hit point; returns the damage dealt. */
    public float hurtEntity(LivingEntity shooter, EntityHitResult hit, Entity projectile, ItemStack ammo) {
        Entity target = hit.m_82443_();
        boolean hurt = target.m_6469_(host.Host.damage("pointblank:bullet", projectile, shooter, DamageTypeTags.f_268524_), damage);
        target.m_9236_().m_6263_(null, hit.m_82450_().f_82479_, hit.m_82450_().f_82480_, hit.m_82450_().f_82481_, HIT_SOUND, SoundSource.PLAYERS, 1.0F, 1.0F);
        return hurt ? damage : 0;
    }
}
