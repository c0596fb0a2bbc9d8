// Stand-in for Minecraft: makes a block entity renderer from the renderer context.
package net.minecraft.client.renderer.blockentity;

import net.minecraft.client.model.geom.EntityModelSet;

@FunctionalInterface
public interface BlockEntityRendererProvider<T> {
    BlockEntityRenderer<T> m_173570_(Context context);

    /**
     * Unlike Minecraft's context, keeps only two parts and exposes no getters.
     */
    class Context {
        private final BlockEntityRenderDispatcher blockEntityRenderDispatcher;
        private final EntityModelSet entityModelSet;

        public Context(BlockEntityRenderDispatcher blockEntityRenderDispatcher, EntityModelSet entityModelSet) {
            this.blockEntityRenderDispatcher = blockEntityRenderDispatcher;
            this.entityModelSet = entityModelSet;
        }
    }
}
