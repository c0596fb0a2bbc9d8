/*
 * Only on the server side does this report protection, and only when the radiation effect id is
 * listed in the respirator config and the entity passes the respirator cover-exposure check.
 */
package com.minefen.armor.compat;

import com.minefen.armor.config.RespiratorEffectConfig;
import com.minefen.armor.respirator.RespiratorEffectProtection;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;

/** Server-side check whether a respirator protects an entity from Zombie Extreme radiation. */
public final class ZombieExtremeRadiationCompat {
    private static final ResourceLocation RADIATION =
            new ResourceLocation("zombie_extreme:radiation_effect");

    private ZombieExtremeRadiationCompat() {}

    public static boolean protects(LivingEntity entity) {
        // A null entity or a client-side level returns false before any config lookup.
        return entity != null && !entity.m_9236_().f_46443_
                && RespiratorEffectConfig.contains(RADIATION)
                && RespiratorEffectProtection.coverExposure(entity);
    }
}
