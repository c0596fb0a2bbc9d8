// Stand-in for Minecraft: the game renderer with its lightmap, main camera, fog colour and current post effect; a frame updates the lightmap and the fog colour, drawing nothing.
package net.minecraft.client.renderer;

import java.io.IOException;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;

public class GameRenderer implements AutoCloseable {
    private static ShaderInstance positionColorShader;
    private final Minecraft minecraft;
    private final LightTexture lightTexture = new LightTexture();
    private final Camera mainCamera = new Camera();
    private final float renderDistance = 12 * 16;
    private PostChain postEffect;

    public GameRenderer(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public static ShaderInstance m_172811_() {
        return positionColorShader;
    }

    public LightTexture m_109154_() {
        return lightTexture;
    }

    public Camera m_109153_() {
        return mainCamera;
    }

    public float m_172790_() {
        return renderDistance * 4.0F;
    }

    public PostChain m_109149_() {
        return postEffect;
    }

    public void m_109086_() {
        if (postEffect != null) {
            postEffect.close();
        }
        postEffect = null;
    }

    public void m_109128_(ResourceLocation id) {
        m_109086_();
        try {
            postEffect = new PostChain(minecraft.m_91097_(), minecraft.m_91098_(), minecraft.m_91385_(), id);
            postEffect.m_110025_(minecraft.m_91268_().m_85441_(), minecraft.m_91268_().m_85442_());
        } catch (IOException e) {
            postEffect = null;
        }
    }

    @Override
    public void close() {
        lightTexture.close();
        m_109086_();
    }

    private final float[] fogColor = {0.0F, 0.0F, 0.0F};

    /** The client tick: the lightmap flickers and asks for an update. */
    public void tick() {
        lightTexture.m_109880_();
    }

    /** A frame: the lightmap is updated, then the fog colour is the sky's light, which Forge lets mods change. */
    public void render(float partialTick) {
        lightTexture.m_109881_(partialTick);
        if (minecraft.f_91073_ == null) {
            return;
        }
        float sky = minecraft.f_91073_.m_104805_(partialTick);
        net.minecraftforge.client.event.ViewportEvent.ComputeFogColor event =
                new net.minecraftforge.client.event.ViewportEvent.ComputeFogColor(mainCamera, partialTick, sky, sky, sky);
        net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(event);
        fogColor[0] = event.getRed();
        fogColor[1] = event.getGreen();
        fogColor[2] = event.getBlue();
    }

    /** The fog colour of the last frame, red, green and blue. */
    public float[] fogColor() {
        return fogColor.clone();
    }
}
