/*
 * Ties LightingMaterialBuffer to the LevelRenderer lifecycle. begin runs at the start of each
 * renderLevel call, before anything in that frame is drawn, and release runs when the renderer is
 * closed.
 */
package com.minefen.armor.mixin.client;

import com.minefen.armor.client.renderer.LightingMaterialBuffer;

import net.minecraft.client.renderer.LevelRenderer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(LevelRenderer.class)
public abstract class LightingWorldMixin
{
    @Inject(method = { "renderLevel", "m_109599_" },
            remap = false, at = @At("HEAD"), require = 1)
    private void minefen$materials(CallbackInfo callback)
    {
        LightingMaterialBuffer.begin();
    }

    @Inject(method = "close", at = @At("HEAD"), require = 1)
    private void minefen$release(CallbackInfo callback)
    {
        // Runs at HEAD, before the body of close itself.
        LightingMaterialBuffer.release();
    }
}
