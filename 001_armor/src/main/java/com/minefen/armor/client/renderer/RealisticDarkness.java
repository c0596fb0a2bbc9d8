/*
 * Darkens the lightmap and the fog colour according to the configured darkness mode. applies gates
 * every entry point: the config must be enabled, a level and player must exist, shader
 * compatibility must permit it, night-vision pre-exposure must be off, and two status-effect
 * checks must pass. skyStrength folds the sky-light flag, m_104819_, daylight, moon phase and
 * m_104805_ into one factor. applyLightmap caps each lightmap pixel with DarknessLightCurve, and
 * fogColor scales the fog by the curve's ceiling at block light 0.
 */
package com.minefen.armor.client.renderer;

import com.mojang.blaze3d.platform.NativeImage;

import java.lang.reflect.Field;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.level.LightLayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.util.ObfuscationReflectionHelper;

@Mod.EventBusSubscriber(modid = "minefen_armor", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class RealisticDarkness {

    private RealisticDarkness() {
    }

    /**
     * As a nested holder, its fields are looked up only when applyLightmap first touches the
     * class, not when RealisticDarkness loads.
     */
    private static final class LightmapFields {
        static final Field PIXELS = ObfuscationReflectionHelper.findField(LightTexture.class, "f_109871_");
        static final Field FLICKER = ObfuscationReflectionHelper.findField(LightTexture.class, "f_109874_");
    }

    public static void applyLightmap(LightTexture texture, float partial) {
        if (!applies()) return;
        try {
            applyLightmap((NativeImage) LightmapFields.PIXELS.get(texture), partial,
                    LightmapFields.FLICKER.getFloat(texture));
        } catch (IllegalAccessException ex) {
            // A reflection access failure becomes an unchecked exception instead of silently
            // leaving the lightmap alone.
            throw new IllegalStateException("Cannot read the Minecraft lightmap", ex);
        }
    }

    public static boolean applies() {
        Minecraft mc = Minecraft.m_91087_();
        if (!RealisticDarknessConfig.enabled() || mc.f_91073_ == null || mc.f_91074_ == null) return false;
        if (!HelmetFlashlightShaderCompat.permits(false)) return false;
        if (Pvs14NightVisionEffect.shouldUseDarknessPreExposure()) return false;
        // False when the player has f_19611_, or has f_19592_ while m_108639_ is above zero.
        return !mc.f_91074_.m_21023_(MobEffects.f_19611_)
                && (!mc.f_91074_.m_21023_(MobEffects.f_19592_) || !(mc.f_91074_.m_108639_() > 0.0f));
    }

    /**
     * Returns 0 when the dimension's f_223549_ is false and 1 when m_104819_ is positive. In DARK
     * mode at night (day = 0) with m_46940_ = 1, moon = 0.08 × 1.0 = 0.08, so the result is 0.08 ×
     * m_104805_. At day = 1 it is m_104805_ alone.
     */
    private static float skyStrength(ClientLevel level, float partial, RealisticDarknessConfig.Mode mode) {
        if (!level.m_6042_().f_223549_()) return 0.0f;
        if (level.m_104819_() > 0) return 1.0f;
        float day = DarknessLightCurve.daylight(level.m_46942_(partial));
        float moon = mode.moonlight * (0.2f + 0.8f * level.m_46940_());
        return level.m_104805_(partial) * (moon + (1.0f - moon) * day);
    }

    public static void applyLightmap(NativeImage pixels, float partial, float flicker) {
        // Checked again because this overload is public and can be called without the texture
        // overload.
        if (!applies()) return;
        Minecraft mc = Minecraft.m_91087_();
        RealisticDarknessConfig.Mode mode = RealisticDarknessConfig.mode();
        float sky = skyStrength(mc.f_91073_, partial, mode);
        float gamma = mc.f_91066_.m_231927_().m_231551_().floatValue();
        for (int s = 0; s < 16; s++) {
            for (int b = 0; b < 16; b++) {
                // The full block-light column is left as is.
                if (b == 15) continue;
                float ceiling = DarknessLightCurve.ceiling(b, s, sky, gamma, flicker, mode);
                // Each pixel is addressed (block level, sky level), and only the limit result
                // written back replaces it.
                pixels.m_84988_(b, s, DarknessLightCurve.limit(pixels.m_84985_(b, s), ceiling));
            }
        }
    }

    /**
     * LOW priority runs after normal-priority listeners, so their colour is what gets scaled.
     */
    @SubscribeEvent(priority = EventPriority.LOW)
    public static void fogColor(ViewportEvent.ComputeFogColor event) {
        if (!applies()) return;
        Minecraft mc = Minecraft.m_91087_();
        RealisticDarknessConfig.Mode mode = RealisticDarknessConfig.mode();
        BlockPos camera = BlockPos.m_274446_(event.getCamera().m_90583_());
        float sky = skyStrength(mc.f_91073_, (float) event.getPartialTick(), mode);
        // Block light 0 with zero gamma and flicker gives the exposure for the camera's sky light
        // alone; an exposure of 1 leaves the fog unchanged.
        float exposure = DarknessLightCurve.ceiling(0, mc.f_91073_.m_45517_(LightLayer.SKY, camera), sky, 0.0f, 0.0f, mode);
        event.setRed(event.getRed() * exposure);
        event.setGreen(event.getGreen() * exposure);
        event.setBlue(event.getBlue() * exposure);
    }
}
