// Stand-in for Minecraft: the vanilla effects the mods name, registered under minecraft: ids.
package net.minecraft.world.effect;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

public final class MobEffects {
    public static final MobEffect f_19611_ = register("night_vision", new MobEffect(MobEffectCategory.BENEFICIAL, 0xC2FF66));
    public static final MobEffect f_19592_ = register("conduit_power", new MobEffect(MobEffectCategory.BENEFICIAL, 0x1DC2D1));

    private MobEffects() {
    }

    private static MobEffect register(String name, MobEffect effect) {
        ForgeRegistries.MOB_EFFECTS.register(new ResourceLocation(name), effect);
        return effect;
    }

    /** Poison, which takes a point of health every 25 ticks while more than one is left, and nausea, which does nothing on the server: the effects the mods' configs name. */
    static {
        register("poison", new MobEffect(MobEffectCategory.HARMFUL, 0x4E9331) {
            @Override
            public void applyEffectTick(net.minecraft.world.entity.LivingEntity entity, int amplifier) {
                if (entity.m_21223_() > 1.0F) {
                    entity.m_21153_(entity.m_21223_() - 1.0F);
                }
            }

            @Override
            public boolean shouldApplyEffectTick(int duration, int amplifier) {
                return duration % 25 == 0;
            }
        });
        register("nausea", new MobEffect(MobEffectCategory.HARMFUL, 0x551D4A));
    }
}
