/*
 * Draws the filter canister GeckoLib model for any stack whose item is an M50FilterItem, using one
 * lazily created renderer shared by all callers. draw picks a render type from the model's texture
 * and passes the caller's pose stack to GeoObjectRenderer.render. preRender then stores the
 * current pose matrix as the object translation, without calling the superclass version, so the
 * body lands exactly where the caller placed it. The nested Model fixes the geometry, texture and
 * animation resources, and skips Molang queries while no level is loaded.
 */
package com.minefen.armor.client.renderer.respirator;

import com.minefen.armor.content.M50FilterItem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

import org.joml.Matrix4f;

import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.renderer.GeoObjectRenderer;

/** One GeckoLib filter body drawn into a caller-owned pose stack. */
public final class FilterGeoRenderer extends GeoObjectRenderer<M50FilterItem> {
    /**
     * Built on the first draw call and reused afterwards.
     */
    private static FilterGeoRenderer instance;

    private FilterGeoRenderer() {
        super(new Model());
    }

    public static void draw(PoseStack pose, ItemStack stack, MultiBufferSource buffers, int light) {
        // Stacks holding any other item draw nothing.
        if (!(stack.m_41720_() instanceof M50FilterItem filter)) return;
        if (instance == null) instance = new FilterGeoRenderer();
        RenderType type = RenderType.m_110458_(instance.getTextureLocation(filter));
        // The vertex consumer is fetched for the same render type that is passed to render.
        instance.render(pose, filter, buffers, type, buffers.m_6299_(type), light);
    }

    /**
     * Stores the pose stack's current matrix as objectRenderTranslations and leaves the rest of
     * the pose alone.
     */
    @Override
    public void preRender(PoseStack pose, M50FilterItem animatable, BakedGeoModel model,
            MultiBufferSource buffers, VertexConsumer buffer, boolean partial, float partialTick,
            int light, int overlay, float red, float green, float blue, float alpha) {
        // The caller already positioned the canister; keep it a rigid prop.
        this.objectRenderTranslations = new Matrix4f(pose.m_85850_().m_252922_());
    }

    /**
     * The animation resource path is fixed, and Molang queries are skipped without a loaded level.
     */
    private static class Model extends GeoModel<M50FilterItem> {
        @Override
        public ResourceLocation getModelResource(M50FilterItem animatable) {
            return new ResourceLocation("minefen_armor", "geo/respirator/m50_filter.geo.json");
        }

        @Override
        public ResourceLocation getTextureResource(M50FilterItem animatable) {
            return new ResourceLocation("minefen_armor", "textures/respirator/m50.png");
        }

        @Override
        public ResourceLocation getAnimationResource(M50FilterItem animatable) {
            return new ResourceLocation("minefen_armor", "animations/empty.animation.json");
        }

        @Override
        public void applyMolangQueries(M50FilterItem animatable, double animTime) {
            // Molang queries need a loaded level; without one the body draws static.
            if (Minecraft.m_91087_().f_91073_ != null) super.applyMolangQueries(animatable, animTime);
        }
    }
}
