// Stand-in for Minecraft: the level renderer; rendering a level draws nothing.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Camera;

import org.joml.Matrix4f;

public class LevelRenderer implements AutoCloseable {
    public void m_109599_(PoseStack pose, float partialTick, long finishNanoTime, boolean renderBlockOutline,
                          Camera camera, GameRenderer gameRenderer, LightTexture lightTexture, Matrix4f projection) {
    }

    @Override
    public void close() {
    }
}
