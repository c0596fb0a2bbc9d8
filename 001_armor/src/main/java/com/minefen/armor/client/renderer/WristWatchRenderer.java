/*
 * Draws watch models on the left wrist through one lazily created GeckoLib object renderer.
 * renderOnLeftArm checks that the model is baked, creates the instance on first use, then inside a
 * push/pop moves and rotates onto the wrist, picks a render type from the watch's texture and
 * renders. preRender only records the current pose matrix, and renderRecursively adds a glow pass
 * for luminous bones.
 */
package com.minefen.armor.client.renderer;

import com.minefen.armor.client.model.WristWatchModel;
import com.minefen.armor.content.WristWatchItem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;

import org.joml.Matrix4f;

import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.renderer.GeoObjectRenderer;

/** Renders one shared watch model on the wearer's left wrist. */
public final class WristWatchRenderer extends GeoObjectRenderer<WristWatchItem> {

    /**
     * Shared by all wearers; the watch to draw is passed on each call.
     */
    private static WristWatchRenderer instance;

    private WristWatchRenderer() {
        super(new WristWatchModel());
    }

    public static void renderOnLeftArm(
            PoseStack poseStack, MultiBufferSource bufferSource, int packedLight, WristWatchItem watch) {
        // Checking first means no renderer is built until some watch model is present.
        if (!WristWatchRenderAssets.isReady(watch)) {
            return;
        }
        if (instance == null) {
            instance = new WristWatchRenderer();
        }
        poseStack.m_85836_();
        try {
            // Move onto the wrist, then turn the model to lie along the left arm.
            poseStack.m_85837_(0.0625D, 7.15D / 16.0D, 0.0D);
            // The offset is one pixel (0.0625) along X and 7.15 pixels (about 0.447 block) along
            // Y. Rotations apply Y −90°, X 180°, Z 90° in that order, each about the axes left by
            // the one before, so reordering them changes the final orientation.
            poseStack.m_252781_(Axis.f_252436_.m_252977_(-90.0F));
            poseStack.m_252781_(Axis.f_252529_.m_252977_(180.0F));
            poseStack.m_252781_(Axis.f_252403_.m_252977_(90.0F));
            RenderType renderType = RenderType.m_110458_(instance.getTextureLocation(watch));
            instance.render(poseStack, watch, bufferSource, renderType,
                    bufferSource.m_6299_(renderType), packedLight);
        } finally {
            poseStack.m_85849_();
        }
    }

    @Override
    public void preRender(
            PoseStack poseStack,
            WristWatchItem watch,
            BakedGeoModel model,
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
        // The copy keeps the stored matrix from changing as the pose stack is later pushed and
        // transformed; nothing else is set up here.
        objectRenderTranslations = new Matrix4f(poseStack.m_85850_().m_252922_());
    }

    @Override
    public void renderRecursively(
            PoseStack poseStack,
            WristWatchItem watch,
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
        super.renderRecursively(poseStack, watch, bone, renderType, bufferSource, buffer,
                isReRender, partialTick, packedLight, packedOverlay, red, green, blue, alpha);
        // As in the item renderer, the glow pass runs only on first passes and calls back with
        // isReRender true, so it never nests; its fixed packed light replaces packedLight.
        if (!isReRender && WristWatchModel.isLuminousBone(bone.getName())) {
            RenderType glowType = RenderType.m_234338_(getTextureLocation(watch));
            try {
                super.renderRecursively(poseStack, watch, bone, glowType, bufferSource,
                        bufferSource.m_6299_(glowType), true, partialTick,
                        15_728_880, packedOverlay, red, green, blue, alpha);
            } finally {
                // Switch the buffer source back to the original render type after the glow pass.
                bufferSource.m_6299_(renderType);
            }
        }
    }
}
