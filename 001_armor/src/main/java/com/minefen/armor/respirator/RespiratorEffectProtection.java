/*
 * Blocks configured mob effects, on the server only, for an entity wearing a respirator that still
 * has filter charge. The Applicable listener hands each effect to blocks, which checks the config
 * list and then calls coverExposure. coverExposure spends one gas unit through
 * RespiratorProtection and records a Coverage entry so that later effects on the same mask inside
 * a 20-tick window cost nothing more. The config is reloaded when the server starts, and the cache
 * is cleared when it stops.
 */
package com.minefen.armor.respirator;

import com.minefen.armor.config.RespiratorEffectConfig;

import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.entity.living.MobEffectEvent;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

@Mod.EventBusSubscriber(modid = "minefen_armor")
public final class RespiratorEffectProtection {
    /**
     * Keys are held weakly, so an entry goes away once its entity is no longer referenced
     * elsewhere; coverExposure reaches this map only after its server-thread check.
     */
    private static final Map<LivingEntity, Coverage> COVERAGE = new WeakHashMap<>();

    private RespiratorEffectProtection() {
    }

    /**
     * Runs last so it sees the result other listeners set, and skips effects already denied so
     * that no filter charge is spent on them.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void applicable(MobEffectEvent.Applicable event) {
        if (event.getResult() != Event.Result.DENY &&
                blocks(event.getEntity(), event.getEffectInstance().m_19544_())) {
            event.setResult(Event.Result.DENY);
        }
    }

    public static boolean blocks(LivingEntity entity, MobEffect effect) {
        // The config check comes before coverExposure, so effects that are not listed never
        // consume filter charge.
        return entity != null && !entity.m_9236_().f_46443_ &&
                RespiratorEffectConfig.contains(ForgeRegistries.MOB_EFFECTS.getKey(effect)) &&
                coverExposure(entity);
    }

    public static boolean coverExposure(LivingEntity entity) {
        if (entity == null || entity.m_9236_().f_46443_ || !entity.m_6084_() || entity.m_5833_() ||
                entity.m_20194_() == null || !entity.m_20194_().m_18695_()) return false;
        var worn = RespiratorState.worn(entity).orElse(null);
        // With no mask, or with both filter slots empty, any cached window is dropped so a later
        // refill starts a new one.
        if (worn == null || RespiratorState.filter(worn.mask(), FilterSide.LEFT).m_41619_() &&
                RespiratorState.filter(worn.mask(), FilterSide.RIGHT).m_41619_()) {
            COVERAGE.remove(entity);
            return false;
        }
        // Example: a charge taken at tick 100 covers ticks 100 to 119, and at tick 120 a new unit
        // is needed; a different level, host stack or mask identity also ends the window.
        long now = entity.m_9236_().m_46467_();
        var tag = worn.mask().m_41784_();
        var previous = COVERAGE.get(entity);
        // A filter charge covers the same mask for 20 ticks before another unit is consumed.
        if (previous != null && previous.level == entity.m_9236_() && previous.host == worn.host() &&
                tag.m_128403_(RespiratorState.IDENTITY) && previous.maskId.equals(tag.m_128342_(RespiratorState.IDENTITY)) &&
                now >= previous.start && now < previous.start + 20) return true;
        COVERAGE.remove(entity);
        // Checking capacity first means an identity is only written to a mask that can still be
        // charged.
        if (RespiratorProtection.remaining(entity) <= 0) return false;
        // The identity ties the window to this mask; save writes it back into the helmet's stored
        // copy when the mask is helmet-mounted.
        if (!tag.m_128403_(RespiratorState.IDENTITY)) {
            tag.m_128362_(RespiratorState.IDENTITY, UUID.randomUUID());
            worn.save();
        }
        // Coverage is recorded only when the single requested unit was fully blocked.
        if (!RespiratorProtection.protect(entity, "gas", 1).fullyProtected()) return false;
        COVERAGE.put(entity, new Coverage(entity.m_9236_(), worn.host(),
                tag.m_128342_(RespiratorState.IDENTITY), now));
        return true;
    }

    @SubscribeEvent
    public static void starting(ServerStartingEvent event) {
        RespiratorEffectConfig.reload();
    }

    @SubscribeEvent
    public static void stopped(ServerStoppedEvent event) {
        COVERAGE.clear();
    }

    private record Coverage(Level level, ItemStack host, UUID maskId, long start) {
    }
}
