/*
 * Patches two light renderers, when present, so their own shaders also take part in material
 * output. Each source string passed to glShaderSource inside their shader method is rewritten by
 * LightingShaderSources.light. Each glDrawArrays inside render or renderFrame goes to
 * LightingMaterialBuffer.drawLight instead. With @Pseudo and require = 0, a missing class or call
 * site is skipped without error.
 */
package com.minefen.armor.mixin.client;

import com.minefen.armor.client.renderer.LightingMaterialBuffer;
import com.minefen.armor.client.renderer.LightingShaderSources;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyArg;
import org.spongepowered.asm.mixin.injection.Redirect;

@Pseudo
@Mixin(targets = {
        "com.minefen.tacticalprop.client.optics.PeqFlashlightRenderer",
        "com.minefen.tacticalterminal.client.drone.DroneLightRenderer"
}, remap = false)
public abstract class OptionalLightMaterialMixin
{
    @ModifyArg(
            method = "shader",
            at = @At(value = "INVOKE",
                    target = "Lorg/lwjgl/opengl/GL33;glShaderSource(ILjava/lang/CharSequence;)V"),
            index = 1, require = 0)
    private static CharSequence minefen$materialSource(CharSequence source)
    {
        return LightingShaderSources.light(source.toString());
    }

    @Redirect(method = { "render(Lorg/joml/Matrix4f;Lnet/minecraft/world/phys/Vec3;F)V",
            "renderFrame()V" },
            at = @At(value = "INVOKE",
                    target = "Lorg/lwjgl/opengl/GL33;glDrawArrays(III)V"),
            require = 0)
    private static void minefen$litMaterial(int mode, int first, int count)
    {
        // The original draw is not made here; mode, first and count pass unchanged to drawLight.
        LightingMaterialBuffer.drawLight(mode, first, count);
    }
}
