// Stand-in for Minecraft: one pass of a post chain, from its input target to its output target through an effect.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.pipeline.RenderTarget;

import org.joml.Matrix4f;

public class PostPass implements AutoCloseable {
    private final EffectInstance effect;
    public final RenderTarget f_110053_;
    private Matrix4f shaderOrthoMatrix = new Matrix4f();

    public PostPass(String name, RenderTarget output) {
        this.effect = new EffectInstance(name);
        this.f_110053_ = output;
    }

    public EffectInstance m_110074_() {
        return effect;
    }

    public void m_253214_(Matrix4f matrix) {
        shaderOrthoMatrix = new Matrix4f(matrix);
    }

    @Override
    public void close() {
        effect.close();
    }
}
