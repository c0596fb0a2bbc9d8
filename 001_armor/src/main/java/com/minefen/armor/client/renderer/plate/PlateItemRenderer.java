/*
 * Item renderer that moves to the centre of the item's unit block and hands off to the shared
 * plate renderer at full visibility. A push/pop pair leaves the caller's pose stack unchanged.
 */
package com.minefen.armor.client.renderer.plate;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

/**
 * Item renderer that draws armor plates through {@link PlateGeoRenderer}, centred in the
 * item's unit block.
 */
public final class PlateItemRenderer extends BlockEntityWithoutLevelRenderer {

    /**
     * Built from two objects taken from the running client instance, so construction needs that
     * instance to exist.
     */
    public PlateItemRenderer() {
        super(Minecraft.m_91087_().m_167982_(),
              Minecraft.m_91087_().m_167973_());
    }

    @Override
    public void m_108829_(ItemStack stack, ItemDisplayContext displayContext,
                          PoseStack poseStack, MultiBufferSource bufferSource,
                          int packedLight, int packedOverlay) {
        poseStack.m_85836_();
        try {
            // Shifts to the block centre, because renderCentered draws around the current origin;
            // a non-plate stack draws nothing.
            poseStack.m_85837_(0.5, 0.5, 0.5);
            PlateGeoRenderer.renderCentered(poseStack, stack, bufferSource, packedLight);
        } finally {
            poseStack.m_85849_();
        }
    }
}
