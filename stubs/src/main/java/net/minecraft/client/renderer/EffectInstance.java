// Stand-in for Minecraft: one post-processing effect with its named samplers and uniforms; nothing is compiled or drawn.
package net.minecraft.client.renderer;

import java.util.HashMap;
import java.util.Map;
import java.util.function.IntSupplier;

import com.mojang.blaze3d.shaders.Uniform;

public class EffectInstance implements AutoCloseable {
    private final String name;
    private final Map<String, IntSupplier> samplers = new HashMap<>();
    private final Map<String, Uniform> uniforms = new HashMap<>();

    public EffectInstance(String name) {
        this.name = name;
    }

    public String m_172571_() {
        return name;
    }

    public void m_108954_(String sampler, IntSupplier texture) {
        samplers.put(sampler, texture);
    }

    /**
     * Always null here, as this stub never fills its uniforms; Minecraft loads them from the
     * effect file.
     */
    public Uniform m_108952_(String uniform) {
        return uniforms.get(uniform);
    }

    public Uniform m_108960_(String uniform) {
        Uniform found = uniforms.get(uniform);
        return found != null ? found : new Uniform(uniform, 4);
    }

    @Override
    public void close() {
        samplers.clear();
        uniforms.clear();
    }
}
