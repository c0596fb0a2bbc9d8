/*
 * Armor renderer base that sends the armor mesh into buffers chosen for the entity being drawn.
 * The wardrobe preview avatar uses its own render buffers, and any other entity uses whatever
 * WardrobeWorldLighting returns for it. When neither gives buffers, drawing goes to the normal
 * vertex path unchanged.
 */
package com.minefen.armor.client.wardrobe;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.world.item.Item;

import software.bernie.geckolib.animatable.GeoItem;
import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.renderer.GeoArmorRenderer;

public abstract class WardrobeArmorRenderer<T extends Item & GeoItem> extends GeoArmorRenderer<T> {
    protected WardrobeArmorRenderer(GeoModel<T> model) {
        super(model);
    }

    @Override
    public void m_7695_(PoseStack pose,
                        VertexConsumer vertices, int light, int overlay, float red, float green, float blue, float alpha) {
        MultiBufferSource buffers = currentEntity instanceof WardrobePreview.Avatar avatar
                ? avatar.renderBuffers
                : WardrobeWorldLighting.buffersFor(currentEntity);
        // No buffers were found for this entity, so the vertices passed in by the caller are used.
        if (buffers == null) {
            super.m_7695_(pose, vertices, light, overlay, red, green, blue, alpha);
            return;
        }
        float partialTick = Minecraft.m_91087_().m_91296_();
        RenderType type = getRenderType(animatable, getTextureLocation(animatable), buffers, partialTick);
        // The consumer is built from the chosen buffers and render type, with the glint flag taken
        // from the stack being rendered, so the supplied vertex consumer is discarded.
        VertexConsumer litVertices = ItemRenderer.m_115184_(buffers, type, false, currentStack.m_41790_());
        defaultRender(pose, animatable, buffers, type, litVertices, 0F, partialTick, light);
    }
}
