/*
 * GeckoLib item renderer for wrist watches: an item draw goes ahead only for a WristWatchItem
 * whose baked model is present, and each luminous bone is drawn a second time with a glow render
 * type at a fixed light value.
 */
package com.minefen.armor.client.renderer;

import com.minefen.armor.client.model.WristWatchModel;
import com.minefen.armor.content.WristWatchItem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.renderer.GeoItemRenderer;

/** Item renderer for wrist watches; draws nothing until the watch model is loaded. */
public final class WristWatchItemRenderer extends GeoItemRenderer<WristWatchItem> {

    public WristWatchItemRenderer() {
        super(new WristWatchModel());
    }

    @Override
    public void m_108829_(
            ItemStack stack,
            ItemDisplayContext displayContext,
            PoseStack poseStack,
            MultiBufferSource bufferSource,
            int packedLight,
            int packedOverlay) {
        // Other items, and watches whose model is missing, draw nothing; isReady logs the missing
        // model once.
        if (stack.m_41720_() instanceof WristWatchItem item
                && WristWatchRenderAssets.isReady(item)) {
            super.m_108829_(stack, displayContext, poseStack, bufferSource, packedLight, packedOverlay);
        }
    }

    @Override
    public void renderRecursively(
            PoseStack poseStack,
            WristWatchItem item,
            GeoBone bone,
            RenderType renderType,
            MultiBufferSource bufferSource,
            VertexConsumer buffer,
            boolean isReRender,
            float partialTick,
            int packedLight,
            int packedOverlay,
            float red,
            float green,
            float blue,
            float alpha) {
        super.renderRecursively(
                poseStack,
                item,
                bone,
                renderType,
                bufferSource,
                buffer,
                isReRender,
                partialTick,
                packedLight,
                packedOverlay,
                red,
                green,
                blue,
                alpha);
        // The glow pass runs only on a first pass and calls back with isReRender set to true, so
        // bones reached inside it, including luminous children, get no nested glow pass.
        if (!isReRender && WristWatchModel.isLuminousBone(bone.getName())) {
            RenderType glowType = RenderType.m_234338_(getTextureLocation(item));
            // Same texture as the normal pass but another render type, and the fixed packed light
            // replaces packedLight, so the glow ignores the surrounding brightness.
            try {
                super.renderRecursively(
                        poseStack,
                        item,
                        bone,
                        glowType,
                        bufferSource,
                        bufferSource.m_6299_(glowType),
                        true,
                        partialTick,
                        15_728_880,
                        packedOverlay,
                        red,
                        green,
                        blue,
                        alpha);
            } finally {
                // Requesting the original render type again makes it the buffer source's active
                // batch for the remaining bones, even if the glow draw throws.
                bufferSource.m_6299_(renderType);
            }
        }
    }
}
