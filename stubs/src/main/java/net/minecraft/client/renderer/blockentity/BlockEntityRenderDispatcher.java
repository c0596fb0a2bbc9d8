// Stand-in for Minecraft: the block-entity renderer dispatcher.
package net.minecraft.client.renderer.blockentity;

public class BlockEntityRenderDispatcher {
}
