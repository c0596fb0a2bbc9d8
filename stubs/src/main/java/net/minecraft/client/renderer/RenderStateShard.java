// Stand-in for Minecraft: one named piece of render state with its set-up and clear actions.
package net.minecraft.client.renderer;

import java.util.function.Supplier;

import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.resources.ResourceLocation;

public abstract class RenderStateShard {
    /**
     * Sets no blend function here, unlike Minecraft.
     */
    protected static final TransparencyStateShard f_110139_ = new TransparencyStateShard("translucent_transparency",
            RenderSystem::enableBlend, RenderSystem::disableBlend);
    protected static final ShaderStateShard f_234323_ = new ShaderStateShard(GameRenderer::m_172811_);
    /**
     * This, the next shard and the lightmap and overlay shards do nothing here; Minecraft switches
     * culling, an equal depth test, the lightmap and the overlay.
     */
    protected static final RenderStateShard f_110110_ = new RenderStateShard("no_cull", () -> { }, () -> { }) { };
    protected static final RenderStateShard f_110113_ = new RenderStateShard("equal_depth_test", () -> { }, () -> { }) { };
    protected static final RenderStateShard f_110115_ = new RenderStateShard("color_write", () -> RenderSystem.depthMask(false),
            () -> RenderSystem.depthMask(true)) { };
    protected static final RenderStateShard f_110152_ = new RenderStateShard("lightmap", () -> { }, () -> { }) { };
    protected static final RenderStateShard f_110154_ = new RenderStateShard("overlay", () -> { }, () -> { }) { };

    protected final String f_110133_;
    private final Runnable setupState;
    private final Runnable clearState;

    public RenderStateShard(String name, Runnable setupState, Runnable clearState) {
        this.f_110133_ = name;
        this.setupState = setupState;
        this.clearState = clearState;
    }

    public void m_110185_() {
        setupState.run();
    }

    public void m_110188_() {
        clearState.run();
    }

    @Override
    public String toString() {
        return f_110133_;
    }

    public static class TransparencyStateShard extends RenderStateShard {
        public TransparencyStateShard(String name, Runnable setupState, Runnable clearState) {
            super(name, setupState, clearState);
        }
    }

    public static class ShaderStateShard extends RenderStateShard {
        public ShaderStateShard(Supplier<ShaderInstance> shader) {
            super("shader", () -> RenderSystem.setShader(shader), () -> { });
        }
    }

    public static class TextureStateShard extends RenderStateShard {
        public TextureStateShard(ResourceLocation texture, boolean blur, boolean mipmap) {
            // Binds no texture here, unlike Minecraft.
            super("texture[" + texture + "]", () -> { }, () -> { });
        }
    }
}
