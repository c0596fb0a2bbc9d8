// Stand-in for Minecraft: a status effect type; its tick does what a subclass makes it do.
package net.minecraft.world.effect;

import net.minecraft.world.entity.LivingEntity;

public class MobEffect {
    private final MobEffectCategory category;
    private final int color;

    protected MobEffect(MobEffectCategory category, int color) {
        this.category = category;
        this.color = color;
    }

    public String m_19481_() {
        net.minecraft.resources.ResourceLocation id = net.minecraftforge.registries.ForgeRegistries.MOB_EFFECTS.getKey(this);
        return id == null ? "effect.unregistered" : "effect." + id.m_135827_() + "." + id.m_135815_();
    }

    public void applyEffectTick(LivingEntity entity, int amplifier) {
    }

    public boolean shouldApplyEffectTick(int duration, int amplifier) {
        return false;
    }
}
