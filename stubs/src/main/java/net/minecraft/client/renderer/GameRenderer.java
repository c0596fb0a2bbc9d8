// Stand-in for Minecraft: the game renderer with its lightmap, main camera and current post effect; it renders no frames.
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
}
