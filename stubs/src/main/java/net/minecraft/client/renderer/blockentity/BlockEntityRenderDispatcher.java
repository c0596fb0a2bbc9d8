// Stand-in for Minecraft: dispatches block entities to their renderers (only the type is needed here).
package net.minecraft.client.renderer.blockentity;

public class BlockEntityRenderDispatcher {
}
