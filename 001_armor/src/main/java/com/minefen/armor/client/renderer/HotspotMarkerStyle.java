/*
 * Gives hotspot markers their size from the configured scale, their opacity from hover and
 * selection, and their texture from selection alone, and emits one textured square per marker as
 * four vertices.
 */
package com.minefen.armor.client.renderer;

import com.minefen.armor.config.ArmorLayoutConfig;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;

/**
 * Size, opacity and texture of equipment hotspot markers. Selection affects texture and alpha only.
 */
public final class HotspotMarkerStyle {
    public static final float NORMAL_SIZE = 0.0145F;
    public static final ResourceLocation NORMAL_TEXTURE = new ResourceLocation(
            "minefen_armor", "textures/gui/equipment/marker.png");
    public static final ResourceLocation SELECTED_TEXTURE = new ResourceLocation(
            "minefen_armor", "textures/gui/equipment/marker_selected.png");

    private HotspotMarkerStyle() {
    }

    /**
     * The hovered argument is ignored, so the size is only the base times the config scale. A
     * scale of 2 gives 0.029.
     */
    public static float size(boolean hovered) {
        // Hover does not change the size; only the configured scale applies.
        return NORMAL_SIZE * ArmorLayoutConfig.hotspotMarkerScale();
    }

    /** Markers that are neither hovered nor selected are drawn paler. */
    public static float opacity(boolean hovered, boolean selected) {
        return hovered || selected ? 1F : 0.70F;
    }

    public static ResourceLocation texture(boolean selected) {
        return selected ? SELECTED_TEXTURE : NORMAL_TEXTURE;
    }

    /**
     * Emits a square centred on the pose origin, spanning ±half on x and y. u runs 0 to 1 left to
     * right, and v is 1 on the lower edge and 0 on the upper, so the texture appears upright when
     * +y is up.
     */
    public static void quad(VertexConsumer vertices, PoseStack.Pose pose, float half, float alpha) {
        vertex(vertices, pose, -half, -half, 0F, 1F, alpha);
        vertex(vertices, pose, half, -half, 1F, 1F, alpha);
        vertex(vertices, pose, half, half, 1F, 0F, alpha);
        vertex(vertices, pose, -half, half, 0F, 0F, alpha);
    }

    private static void vertex(VertexConsumer consumer, PoseStack.Pose pose,
                               float x, float y, float u, float textureV, float alpha) {
        // Each vertex is white tinted only by alpha, with the fixed overlay and light values. It
        // takes the normal (0, 0, 1) together with pose.m_252943_().
        consumer.m_252986_(pose.m_252922_(), x, y, 0F).m_85950_(1F, 1F, 1F, alpha)
                .m_7421_(u, textureV).m_86008_(OverlayTexture.f_118083_).m_85969_(15728880)
                .m_252939_(pose.m_252943_(), 0F, 0F, 1F).m_5752_();
    }
}
