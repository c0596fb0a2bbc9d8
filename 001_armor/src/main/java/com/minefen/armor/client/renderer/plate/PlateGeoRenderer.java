package com.minefen.armor.client.renderer.plate;

import com.minefen.armor.client.model.ArmorPlateModel;
import com.minefen.armor.content.ArmorPlateItem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.world.item.ItemStack;

import org.joml.Matrix4f;

import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.renderer.GeoObjectRenderer;

/**
 * Draws the GeckoLib plate model centred on the current pose position.
 */
public final class PlateGeoRenderer extends GeoObjectRenderer<ArmorPlateItem> {

    /**
     * Created on first use rather than at class load.
     */
    private static PlateGeoRenderer instance;

    private PlateGeoRenderer() {
        super(new ArmorPlateModel());
    }

    /** Renders a fully visible plate item centred at the current pose position. */
    public static void renderCentered(PoseStack poseStack, ItemStack stack, MultiBufferSource buffers, int light) {
        renderCentered(poseStack, stack, buffers, light, 1.0F);
    }

    /**
     * Renders a plate item centred at the current pose position; {@code visible} below 1 clips
     * the model, and at or near 0 nothing is drawn. Stacks that aren't plates are ignored.
     */
    public static void renderCentered(PoseStack poseStack, ItemStack stack, MultiBufferSource buffers, int light, float visible) {
        if (!(stack.m_41720_() instanceof ArmorPlateItem item)) {
            return;
        }
        // Visibility at or below 0.0001 counts as zero and draws nothing.
        if (visible <= 0.0001f) {
            return;
        }
        if (instance == null) {
            instance = new PlateGeoRenderer();
        }
        // Captured before the centring offset, so clipping is relative to the caller's pose.
        Matrix4f centreMatrix = new Matrix4f(poseStack.m_85850_().m_252922_());

        // Partially visible plates draw through a clipping consumer fixed to the current pose.
        MultiBufferSource baseBuffers = buffers;
        // Visibility of 0.9999 or more counts as full and uses the buffers directly.
        MultiBufferSource rendered = visible >= 0.9999f ? baseBuffers
                : renderType -> new PlatePouchClip(baseBuffers.m_6299_(renderType), centreMatrix, visible);

        // Pushed and popped in finally, so the caller's stack is unchanged even if rendering
        // throws.
        poseStack.m_85836_();
        // Centre the model on the origin.
        poseStack.m_85837_(0, -1.1875, 0.15625);
        try {
            RenderType renderType = RenderType.m_110458_(instance.getTextureLocation(item));
            instance.render(poseStack, item, rendered, renderType, rendered.m_6299_(renderType), light);
        } finally {
            poseStack.m_85849_();
        }
    }

    @Override
    public void preRender(PoseStack poseStack, ArmorPlateItem animatable, BakedGeoModel model,
                          MultiBufferSource bufferSource, VertexConsumer buffer, boolean isReRender,
                          float partialTick, int packedLight, int packedOverlay,
                          float red, float green, float blue, float alpha) {
        // Only records the current pose matrix; nothing else runs before rendering.
        objectRenderTranslations = new Matrix4f(poseStack.m_85850_().m_252922_());
    }
}
