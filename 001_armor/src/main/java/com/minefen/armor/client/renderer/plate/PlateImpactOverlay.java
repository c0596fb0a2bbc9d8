/*
 * Draws a short pale border flash on the HUD after a plate hit. hit records a start time in
 * partial ticks and a clamped strength. The client tick clears the flash when the local player
 * changes or the view check fails. The GUI post-render draws concentric one-pixel frames whose
 * alpha fades over six ticks. The wearer, start and strength fields are shared by all three
 * handlers.
 */
package com.minefen.armor.client.renderer.plate;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.util.Mth;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * A briefly fading border around the first-person view when a plate of the local player is hit.
 */
@Mod.EventBusSubscriber(modid = "minefen_armor", value = Dist.CLIENT)
public final class PlateImpactOverlay {

    private static final double VISIBLE_TICKS = 6.0D;
    private static LocalPlayer wearer;
    /**
     * -100 puts the start far in the past, so nothing is drawn until hit is called.
     */
    private static double start = -100.0D;
    private static float strength;

    private PlateImpactOverlay() {
    }

    /** Starts an impact flash; a repeated hit restarts it. */
    public static void hit(float strengthFraction) {
        Minecraft mc = Minecraft.m_91087_();
        if (!Float.isFinite(strengthFraction) || !visible(mc)) return;
        wearer = mc.f_91074_;
        start = mc.f_91074_.f_19797_ + mc.m_91296_();
        // Strength is clamped to 0.20–1.0, so even a faint hit gives a visible flash.
        strength = Mth.m_14036_(strengthFraction, 0.20F, 1.0F);
    }

    private static boolean visible(Minecraft mc) {
        return mc.f_91073_ != null && mc.f_91074_ != null && mc.f_91074_.m_6084_()
                && mc.m_91288_() == mc.f_91074_
                && mc.f_91066_.m_92176_().m_90612_();
    }

    @SubscribeEvent
    public static void tick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ != wearer || !visible(mc)) {
            wearer = null;
            start = -100.0D;
        }
    }

    @SubscribeEvent
    public static void render(RenderGuiEvent.Post event) {
        Minecraft mc = Minecraft.m_91087_();
        if (wearer == null || wearer != mc.f_91074_ || !visible(mc) || mc.f_91080_ != null
                || mc.f_91066_.f_92062_) {
            return;
        }
        double elapsed = mc.f_91074_.f_19797_ + event.getPartialTick() - start;
        if (elapsed < 0.0D || elapsed >= VISIBLE_TICKS) return;

        // Fade falls quadratically from 1 to 0. For example, at 3 of 6 ticks it is 0.25, and with
        // strength 1 the overall alpha scale is 0.25 × 0.29 ≈ 0.0725.
        float fade = (float) Math.pow(1.0D - elapsed / VISIBLE_TICKS, 2.0D);
        float overall = fade * (0.13F + 0.16F * strength);
        GuiGraphics g = event.getGuiGraphics();
        int width = g.m_280182_();
        int height = g.m_280206_();
        // The band is 10% of the shorter GUI side and at least 8 pixels; for example, a 480-high
        // GUI gives 48 rings.
        int band = Math.max(8, Math.round(Math.min(width, height) * 0.10F));
        for (int i = 0; i < band; i++) {
            float gradient = 1.0F - i / (float) band;
            // Ring i is inset by i pixels, and its alpha falls with the square of its distance
            // from the edge; rings whose alpha rounds to zero are skipped.
            int alpha = Math.round(255.0F * overall * (gradient * gradient));
            if (alpha == 0) continue;
            int color = (alpha << 24) | 0xD6E1E7;
            // Top and bottom strips span the full ring width, and the side strips fill only
            // between them, so the corners aren't drawn twice.
            g.m_280509_(i, i, width - i, i + 1, color);
            g.m_280509_(i, height - i - 1, width - i, height - i, color);
            g.m_280509_(i, i + 1, i + 1, height - i - 1, color);
            g.m_280509_(width - i - 1, i + 1, width - i, height - i - 1, color);
        }
    }
}
