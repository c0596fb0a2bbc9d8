/*
 * Draws filter stacks through FilterGeoRenderer, centred in the item's 0..1 space.
 */
package com.minefen.armor.client.renderer.respirator;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

/** Item renderer that draws the filter through the GeckoLib filter body. */
public final class FilterItemRenderer extends BlockEntityWithoutLevelRenderer {
    public FilterItemRenderer() {
        super(Minecraft.m_91087_().m_167982_(),
                Minecraft.m_91087_().m_167973_());
    }

    @Override
    public void m_108829_(ItemStack stack, ItemDisplayContext context, PoseStack pose,
            MultiBufferSource buffers, int light, int overlay) {
        pose.m_85836_();
        try {
            // Shift to the centre of the item space. The push and pop keep this shift out of the
            // caller's pose, even if drawing throws.
            pose.m_85837_(0.5, 0.5, 0.5);
            FilterGeoRenderer.draw(pose, stack, buffers, light);
        } finally {
            pose.m_85849_();
        }
    }
}
