package com.minefen.armor.client.renderer;

import net.minecraft.client.Minecraft;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;

/**
 * When True Darkness is loaded, keeps a hidden effect on the local player
 * while the NVG wants darkness pre-exposure, refreshing it each tick and
 * removing it once it is no longer wanted.
 */
@Mod.EventBusSubscriber(modid = "minefen_armor", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class NvgDarknessCompatibility {
	/**
	 * 240 ticks is 12 seconds at 20 ticks per second. It is re-applied every tick while wanted.
	 */
	private static final int BRIDGE_DURATION_TICKS = 240;
	/**
	 * Checked once, when the class loads.
	 */
	private static final boolean TRUE_DARKNESS_LOADED = ModList.get().isLoaded("darkness");
	/**
	 * Compared by reference to tell the instance added here from one added elsewhere.
	 */
	private static MobEffectInstance injectedEffect;

	private NvgDarknessCompatibility() {
	}

	@SubscribeEvent
	public static void clientTick(TickEvent.ClientTickEvent event) {
		if (event.phase != TickEvent.Phase.END) return;
		Minecraft mc = Minecraft.m_91087_();
		if (mc.f_91074_ == null || mc.f_91073_ == null) {
			// Forgotten without a player or world, so a later session never matches a stale
			// instance.
			injectedEffect = null;
			return;
		}

		boolean wantsBridge = TRUE_DARKNESS_LOADED && Pvs14NightVisionEffect.shouldUseDarknessPreExposure();
		MobEffectInstance current = mc.f_91074_.m_21124_(MobEffects.f_19611_);
		if (!wantsBridge) {
			// Removed only when the player's current effect is still the instance added here.
			if (injectedEffect != null && current == injectedEffect) mc.f_91074_.m_21195_(MobEffects.f_19611_);
			injectedEffect = null;
			return;
		}
		// An effect from another source is left alone.
		if (current != null && current != injectedEffect) {
			injectedEffect = null;
			return;
		}

		if (current == null) {
			injectedEffect = new MobEffectInstance(MobEffects.f_19611_, BRIDGE_DURATION_TICKS, 0, false, false, false);
			mc.f_91074_.m_7292_(injectedEffect);
		} else {
			mc.f_91074_.m_7292_(new MobEffectInstance(MobEffects.f_19611_, BRIDGE_DURATION_TICKS, 0, false, false, false));
		}
	}
}
