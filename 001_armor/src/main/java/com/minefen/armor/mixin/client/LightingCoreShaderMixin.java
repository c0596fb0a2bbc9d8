/*
 * Rewrites the GLSL source of each shader whose name starts with rendertype_ or
 * minecraft:rendertype_ before Program compiles it. The full text goes through
 * LightingShaderSources.core, and the result is handed back as a new stream.
 */
package com.minefen.armor.mixin.client;

import com.minefen.armor.client.renderer.LightingShaderSources;
import com.mojang.blaze3d.preprocessor.GlslPreprocessor;
import com.mojang.blaze3d.shaders.Program;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

@Mixin(Program.class)
public abstract class LightingCoreShaderMixin
{
    @ModifyVariable(method = { "compileShaderInternal", "m_166612_" },
            remap = false, at = @At("HEAD"), argsOnly = true, require = 1)
    private static InputStream minefen$materialSource(
            InputStream input, Program.Type type, String name,
            InputStream fallback, String packName,
            GlslPreprocessor preprocessor) throws IOException
    {
        // Any other shader keeps its original stream, unread.
        if (!name.startsWith("rendertype_") && !name.startsWith("minecraft:rendertype_"))
        {
            return input;
        }

        final String source;
        // The original stream is closed here because only the replacement stream is returned; the
        // bytes are decoded as UTF-8.
        try (input)
        {
            source = new String(input.readAllBytes(), StandardCharsets.UTF_8);
        }
        // The boolean tells core whether this stage is VERTEX; every other type passes false.
        return new ByteArrayInputStream(LightingShaderSources.core(
                name, type == Program.Type.VERTEX, source).getBytes(StandardCharsets.UTF_8));
    }
}
