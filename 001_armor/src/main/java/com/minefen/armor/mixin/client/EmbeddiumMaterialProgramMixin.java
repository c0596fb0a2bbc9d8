/*
 * Keeps LightingMaterialBuffer told which GL program is in use when the targeted GlProgram class
 * binds or unbinds one.
 */
package com.minefen.armor.mixin.client;

import com.minefen.armor.client.renderer.LightingMaterialBuffer;

import org.lwjgl.opengl.GL20;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Pseudo
@Mixin(targets = "me.jellysquid.mods.sodium.client.gl.shader.GlProgram", remap = false)
public abstract class EmbeddiumMaterialProgramMixin
{
    @Inject(method = "bind", at = @At("RETURN"), require = 0)
    private void minefen$selectMaterialOutput(CallbackInfo callback)
    {
        // Reads the program back from GL after bind returns, so the reported id is the one GL
        // actually has current.
        LightingMaterialBuffer.selectProgram(GL20.glGetInteger(GL20.GL_CURRENT_PROGRAM));
    }

    @Inject(method = "unbind", at = @At("RETURN"), require = 0)
    private void minefen$endMaterialOutput(CallbackInfo callback)
    {
        // Reports 0, meaning no program, once unbind has returned.
        LightingMaterialBuffer.selectProgram(0);
    }
}
