/*
 * Hooks ProgramManager so each linked shader gets fragment outputs 0 and 1 bound to fragColor and
 * MinefenMaterial, and each program switch through glUseProgram is reported to
 * LightingMaterialBuffer. The binding runs at HEAD because glBindFragDataLocation only takes
 * effect at the program's next link.
 */
package com.minefen.armor.mixin.client;

import com.minefen.armor.client.renderer.LightingMaterialBuffer;
import com.mojang.blaze3d.shaders.ProgramManager;
import com.mojang.blaze3d.shaders.Shader;

import org.lwjgl.opengl.GL30;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ProgramManager.class)
public abstract class LightingProgramMixin
{
    @Inject(method = { "linkShader", "m_166623_" },
            remap = false, at = @At("HEAD"), require = 1)
    private static void minefen$bindOutput(Shader shader, CallbackInfo callback)
    {
        // Output 0 stays fragColor and output 1 becomes MinefenMaterial, both bound before the
        // program links.
        GL30.glBindFragDataLocation(shader.m_108943_(), 0, "fragColor");
        GL30.glBindFragDataLocation(shader.m_108943_(), 1, "MinefenMaterial");
    }

    @Inject(method = { "glUseProgram", "m_85578_" },
            remap = false, at = @At("RETURN"), require = 1)
    private static void minefen$selectOutput(int program, CallbackInfo callback)
    {
        // Runs after the switch returns, so the buffer hears the id now in use, whatever was
        // passed, 0 included.
        LightingMaterialBuffer.selectProgram(program);
    }
}
