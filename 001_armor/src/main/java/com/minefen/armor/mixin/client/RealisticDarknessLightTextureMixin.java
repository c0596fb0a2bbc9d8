/*
 * Lets RealisticDarkness change the lightmap each time LightTexture rebuilds it. applyLightmap
 * runs just before the DynamicTexture upload inside updateLightTexture, so the changed pixels are
 * what get uploaded.
 */
package com.minefen.armor.mixin.client;

import com.minefen.armor.client.renderer.RealisticDarkness;

import net.minecraft.client.renderer.LightTexture;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(LightTexture.class)
public abstract class RealisticDarknessLightTextureMixin
{
    /**
     * allow = 1 limits the injection to a single matching upload call.
     */
    @Inject(method = { "updateLightTexture(F)V", "m_109881_(F)V" },
            at = { @At(value = "INVOKE",
                       target = "Lnet/minecraft/client/renderer/texture/DynamicTexture;upload()V"),
                   @At(value = "INVOKE",
                       target = "Lnet/minecraft/client/renderer/texture/DynamicTexture;m_117985_()V") },
            remap = false, require = 1, allow = 1)
    private void minefen$darkness(float partialTick, CallbackInfo callback)
    {
        RealisticDarkness.applyLightmap((LightTexture) (Object) this, partialTick);
    }
}
