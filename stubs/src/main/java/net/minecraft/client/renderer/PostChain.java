// Stand-in for Minecraft: a post-processing chain with its passes and named targets; no definition is read and processing draws nothing.
package net.minecraft.client.renderer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.mojang.blaze3d.pipeline.RenderTarget;

import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;

import org.joml.Matrix4f;

public class PostChain implements AutoCloseable {
    private final List<PostPass> passes = new ArrayList<>();
    private final Map<String, RenderTarget> customRenderTargets = new HashMap<>();

    /**
     * Reads and throws nothing in this stub, leaving no passes or targets; Minecraft loads both
     * from the chain's JSON file.
     */
    public PostChain(TextureManager textures, ResourceManager resources, RenderTarget screenTarget, ResourceLocation id) throws IOException {
    }

    public void m_110023_(float partialTick) {
    }

    public void m_110025_(int width, int height) {
        for (RenderTarget target : customRenderTargets.values()) {
            target.m_83941_(width, height, false);
        }
        for (PostPass pass : passes) {
            pass.m_253214_(new Matrix4f().setOrtho(0.0F, pass.f_110053_.f_83915_, 0.0F, pass.f_110053_.f_83916_, 0.1F, 1000.0F));
        }
    }

    /**
     * Always null here, as no target is ever added.
     */
    public RenderTarget m_110036_(String target) {
        return customRenderTargets.get(target);
    }

    @Override
    public void close() {
        customRenderTargets.values().forEach(RenderTarget::m_83930_);
        passes.forEach(PostPass::close);
        passes.clear();
    }
}
