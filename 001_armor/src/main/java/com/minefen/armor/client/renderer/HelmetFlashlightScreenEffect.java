/*
 * Runs a full-screen post-processing chain as the visor flashlight whenever world lighting is not
 * in use. The client tick updates the config and closes the chain when there is no world or when
 * world lighting is chosen. Otherwise the tick prebuilds the chain every 41 ticks. Each
 * AFTER_LEVEL stage builds or resizes the chain if needed, pushes the first-person config into
 * each pass's uniforms through reflection, and runs it. Any failure sets shaderUnavailable, which
 * this class never clears, and closes the chain.
 */
package com.minefen.armor.client.renderer;

import com.minefen.armor.loadout.HelmetDeviceState;
import com.mojang.blaze3d.shaders.Uniform;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.EffectInstance;
import net.minecraft.client.renderer.PostChain;
import net.minecraft.client.renderer.PostPass;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Full-screen visor effect for the first-person helmet flashlight. */
@Mod.EventBusSubscriber(modid = "minefen_armor", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class HelmetFlashlightScreenEffect {
    private HelmetFlashlightScreenEffect() {}

    private static final ResourceLocation FLASHLIGHT_SHADER = new ResourceLocation("minefen_armor", "shaders/post/helmet_screen_flashlight.json");

    /**
     * Built lazily. chainWidth and chainHeight record the size it was last resized to, with -1
     * meaning not yet resized.
     */
    private static PostChain flashlightChain;
    private static int chainWidth = -1;
    private static int chainHeight = -1;
    private static boolean shaderUnavailable;
    /**
     * Throttles preloading: after a build attempt, the next 40 end-of-tick events are skipped.
     */
    private static int preloadCooldown;

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END || shaderUnavailable) {
            return;
        }

        // Runs before the world checks, so the config ticks even without a world, but not after
        // the shader has failed.
        HelmetFlashlightConfig.tick();

        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft == null || minecraft.f_91073_ == null || minecraft.f_91074_ == null || minecraft.f_91066_ == null) {
            closeShader();
            return;
        }

        // Screen and world lighting are mutually exclusive. Switching lighting
        // modes must release the screen shader and its full-resolution targets.
        if (HelmetFlashlightSpotlight.useWorldLighting()) {
            closeShader();
            return;
        }

        if (preloadCooldown > 0) {
            preloadCooldown--;
            return;
        }
        // With a cooldown of 40, the build attempt runs on every 41st end tick.
        preloadCooldown = 40;
        ensureShaderReady(minecraft);
    }

    @SubscribeEvent
    public static void onRenderLevelStage(RenderLevelStageEvent event) {
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_LEVEL) {
            return;
        }
        // The world-lighting renderer owns the full visual effect.
        if (HelmetFlashlightSpotlight.useWorldLighting()) {
            return;
        }
        // The chain runs only at this stage, once per frame.
        processFlashlightShader(event.getPartialTick());
    }

    private static void processFlashlightShader(float partialTick) {
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft == null || minecraft.f_91074_ == null || minecraft.f_91066_ == null || shaderUnavailable) {
            return;
        }

        HelmetFlashlightConfig.FirstPerson config = HelmetFlashlightConfig.get().firstPerson;
        // Needs the config switch, f_91080_ to be null, the camera-type check, and a helmet in the
        // head slot whose flashlight is enabled.
        boolean enabled = config.enabled
            && minecraft.f_91080_ == null
            && minecraft.f_91066_.m_92176_().m_90612_()
            && HelmetDeviceState.isFlashlightEnabled(minecraft.f_91074_.m_6844_(EquipmentSlot.HEAD));
        if (!enabled || !ensureShaderReady(minecraft)) {
            return;
        }

        try {
            // Uniforms are pushed every frame, so config edits show up without rebuilding the
            // chain.
            updateShaderUniforms(config);
            flashlightChain.m_110023_(partialTick);
            // process() binds the main framebuffer after the passes.  Keep the
            // restored game framebuffer bound for the remainder of the real
            // GUI/post-processing pipeline.
            minecraft.m_91385_().m_83947_(false);
        } catch (RuntimeException exception) {
            // A failure while running the chain switches the effect off permanently.
            shaderUnavailable = true;
            closeShader();
        }
    }

    private static boolean ensureShaderReady(Minecraft minecraft) {
        if (shaderUnavailable || minecraft == null || minecraft.m_91268_() == null
            || minecraft.m_91097_() == null || minecraft.m_91098_() == null) {
            return false;
        }

        try {
            int width = minecraft.m_91268_().m_85441_();
            int height = minecraft.m_91268_().m_85442_();
            // A new chain gets the -1 size so that the check below always resizes it once.
            if (flashlightChain == null) {
                flashlightChain = new PostChain(minecraft.m_91097_(),
                    minecraft.m_91098_(), minecraft.m_91385_(), FLASHLIGHT_SHADER);
                chainWidth = -1;
                chainHeight = -1;
            }
            // Resizes only when the window size has changed since the last resize.
            if (chainWidth != width || chainHeight != height) {
                flashlightChain.m_110025_(width, height);
                chainWidth = width;
                chainHeight = height;
            }
            return true;
        } catch (IOException | RuntimeException exception) {
            // The post chain could not be built; the screen effect stays off.
            shaderUnavailable = true;
            closeShader();
            return false;
        }
    }

    /**
     * Writes the same four values to every pass; setUniform skips any pass whose effect lacks a
     * given uniform.
     */
    private static void updateShaderUniforms(HelmetFlashlightConfig.FirstPerson config) {
        if (flashlightChain == null || config == null) {
            return;
        }

        for (PostPass pass : findPostPasses(flashlightChain)) {
            EffectInstance effect = getEffectInstance(pass);
            if (effect == null) {
                continue;
            }
            setUniform(effect, "ConeCenter", config.centerX, config.centerY);
            setUniform(effect, "ConeRadius", config.size);
            setUniform(effect, "InnerRadius", config.innerSize);
            setUniform(effect, "Strength", config.strength);
        }
    }

    /**
     * Reads every List-typed field of PostChain by reflection and keeps its PostPass entries. Any
     * failure ends the scan and returns what was found so far, which may be empty, in which case
     * no uniforms are set.
     */
    private static List<PostPass> findPostPasses(PostChain chain) {
        List<PostPass> result = new ArrayList<>();
        Class<?> owner = PostChain.class;
        try {
            for (Field field : owner.getDeclaredFields()) {
                if (!List.class.isAssignableFrom(field.getType())) {
                    continue;
                }
                field.setAccessible(true);
                Object value = field.get(chain);
                if (value instanceof List<?> list) {
                    for (Object entry : list) {
                        if (entry instanceof PostPass postPass) {
                            result.add(postPass);
                        }
                    }
                }
            }
        } catch (Throwable ignored) {
        }
        return result;
    }

    /**
     * Uses the first public no-argument method that returns an EffectInstance. Returns null when
     * there is none or the call fails.
     */
    private static EffectInstance getEffectInstance(PostPass pass) {
        try {
            for (Method method : pass.getClass().getMethods()) {
                if (method.getParameterCount() != 0) {
                    continue;
                }
                if (EffectInstance.class.isAssignableFrom(method.getReturnType())) {
                    Object value = method.invoke(pass);
                    if (value instanceof EffectInstance effect) {
                        return effect;
                    }
                }
            }
        } catch (Throwable ignored) {
        }
        return null;
    }

    /**
     * A missing uniform or any error is ignored, so one bad name does not stop the other uniforms
     * being set.
     */
    private static void setUniform(EffectInstance effect, String name, float value) {
        try {
            Uniform uniform = effect.m_108952_(name);
            if (uniform != null) {
                uniform.m_5985_(value);
            }
        } catch (Throwable ignored) {
        }
    }

    private static void setUniform(EffectInstance effect, String name, float x, float y) {
        try {
            Uniform uniform = effect.m_108952_(name);
            if (uniform != null) {
                uniform.m_7971_(x, y);
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Resetting the size to -1 makes the next build resize the new chain.
     */
    private static void closeShader() {
        if (flashlightChain != null) {
            flashlightChain.close();
            flashlightChain = null;
            chainWidth = -1;
            chainHeight = -1;
        }
    }
}
