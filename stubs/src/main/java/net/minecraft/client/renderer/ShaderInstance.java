// Stand-in for Minecraft: a core shader with its uniforms by name; nothing is read or compiled, applying only selects its program.
package net.minecraft.client.renderer;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import com.mojang.blaze3d.shaders.ProgramManager;
import com.mojang.blaze3d.shaders.Shader;
import com.mojang.blaze3d.shaders.Uniform;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceProvider;

public class ShaderInstance implements Shader, AutoCloseable {
    private static final AtomicInteger IDS = new AtomicInteger();
    private final int programId = IDS.incrementAndGet();
    private final Map<String, Uniform> uniforms = new HashMap<>();

    public ShaderInstance(ResourceProvider provider, ResourceLocation id, VertexFormat format) throws IOException {
    }

    /**
     * Always null here, as the stub fills no uniforms; Minecraft returns those declared in the
     * shader's JSON file.
     */
    public Uniform m_173356_(String uniform) {
        return uniforms.get(uniform);
    }

    public void m_173363_() {
        ProgramManager.m_85578_(programId);
    }

    @Override
    public int m_108943_() {
        return programId;
    }

    @Override
    public void close() {
        uniforms.clear();
    }
}
