package com.minefen.armor.client.renderer;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.LivingEntity;

/** Editor preview that overrides the local player's NVG lowered state. */
public final class NvgEditorPreviewState {
	private static boolean active;
	private static boolean raised;

	private NvgEditorPreviewState() {
	}

	public static void show(boolean showRaised) {
		active = true;
		raised = showRaised;
	}

	public static void clear() {
		// "raised" is left as is; the next show sets it again.
		active = false;
	}

	/** The preview applies only to the local player. */
	public static boolean isActiveFor(LivingEntity entity) {
		return active && Minecraft.m_91087_().f_91074_ == entity;
	}

	public static boolean resolveLowered(LivingEntity entity, boolean actualLowered) {
		Minecraft mc = Minecraft.m_91087_();
		// Only the local player is overridden. A raised preview reads as not lowered.
		if (!active || mc.f_91074_ != entity) return actualLowered;
		return !raised;
	}
}
