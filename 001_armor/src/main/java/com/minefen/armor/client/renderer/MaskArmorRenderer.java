/*
 * Renders the M50 mask through the shared armor renderer with a fixed texture, model and empty
 * animation, mapping its bones onto the head. renderRecursively handles every bone named filter_*:
 * it takes the wearer's filter animation track, or failing that the filters fitted in the stack
 * set by setMask, to decide whether to draw each filter, and offsets the bone for the current
 * animation frame. The mask field is read only in that fallback, so setMask needs the stack being
 * drawn before rendering starts.
 */
package com.minefen.armor.client.renderer;

import com.minefen.armor.client.renderer.respirator.FilterAnimation;
import com.minefen.armor.client.wardrobe.WardrobeArmorRenderer;
import com.minefen.armor.content.M50MaskItem;
import com.minefen.armor.respirator.FilterSide;
import com.minefen.armor.respirator.RespiratorState;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.model.GeoModel;

/** Armor renderer for the M50 mask; the filter bones follow the mask's
 *  fitted filters and the filter swap animation. */
public final class MaskArmorRenderer
        extends WardrobeArmorRenderer<M50MaskItem> {
    public static final ResourceLocation TEXTURE = new ResourceLocation(
            "minefen_armor", "textures/respirator/m50.png");

    /**
     * One field for the whole renderer instance, so it holds whatever stack setMask last received.
     */
    private ItemStack mask = ItemStack.f_41583_;

    @Override
    public ResourceLocation getTextureLocation(M50MaskItem item) {
        return TEXTURE;
    }

    public void setMask(ItemStack mask) { this.mask = mask; }

    public MaskArmorRenderer() {
        super(new GeoModel<>() {
            @Override
            public ResourceLocation getModelResource(M50MaskItem mask) {
                return new ResourceLocation("minefen_armor",
                        "geo/respirator/m50_mask.geo.json");
            }

            @Override
            public ResourceLocation getTextureResource(M50MaskItem mask) {
                return TEXTURE;
            }

            @Override
            public ResourceLocation getAnimationResource(M50MaskItem mask) {
                return new ResourceLocation("minefen_armor",
                        "animations/empty.animation.json");
            }
        });
        ArmorBoneMapper.applyHead(this);
    }

    @Override
    public RenderType getRenderType(M50MaskItem animatable,
            ResourceLocation texture, MultiBufferSource bufferSource,
            float partialTick) {
        // Ignores the texture argument and always draws with TEXTURE.
        return RenderType.m_110473_(TEXTURE);
    }

    @Override
    public void renderRecursively(PoseStack poseStack, M50MaskItem animatable,
            GeoBone bone, RenderType renderType, MultiBufferSource bufferSource,
            VertexConsumer buffer, boolean isReRender, float partialTick,
            int packedLight, int packedOverlay, float red, float green,
            float blue, float alpha) {
        if (bone.getName().startsWith("filter_")) {
            // Bones ending in _spin rotate about X during the animation; other filter bones slide
            // out along all three axes.
            boolean spent = bone.getName().endsWith("_spin");
            // Every filter bone not named filter_left... counts as the right side.
            FilterSide bone_side = bone.getName().startsWith("filter_left")
                    ? FilterSide.LEFT : FilterSide.RIGHT;
            FilterAnimation.Track track = getCurrentEntity()
                    instanceof LivingEntity living
                            ? FilterAnimation.track(living) : null;
            // A frame is sampled only when the running operation is on this bone's side, so the
            // other filter keeps following the mask's fitted state.
            FilterAnimation.Frame frame = track != null
                    && track.op.side == bone_side
                    ? FilterAnimation.sample(track, partialTick) : null;
            // Without a frame, the bone is drawn when RespiratorState.filter(mask,
            // side).m_41619_() is false; with a frame, the frame's visible flag decides.
            boolean present = frame == null ? !RespiratorState.filter(mask,
                    bone_side).m_41619_() : frame.visible();
            if (!present) return;
            float x = bone.getPosX();
            float y = bone.getPosY();
            float z = bone.getPosZ();
            float rx = bone.getRotX();
            try {
                if (frame != null) {
                    // The sign mirrors the motion: with travel 0.5 the left bone moves X by -1, Y
                    // by -4, Z by -1, while the right bone moves X by +1; a turn of 90 rotates the
                    // left side by +π/2 and the right by -π/2.
                    float side = bone_side == FilterSide.LEFT ? 1F : -1F;
                    if (spent) {
                        bone.setRotX(rx + side
                                * (float) Math.toRadians(frame.turn()));
                    } else {
                        bone.setPosX(x - side * frame.travel() * 2F);
                        bone.setPosY(y - frame.travel() * 8F);
                        bone.setPosZ(z - frame.travel() * 2F);
                    }
                }
                super.renderRecursively(poseStack, animatable, bone, renderType,
                        bufferSource, buffer, isReRender, partialTick,
                        packedLight, packedOverlay, red, green, blue, alpha);
            } finally {
                // The bone objects persist between renders, so without restoring them each frame
                // would subtract its offset from the previous frame's already-offset position.
                bone.setPosX(x);
                bone.setPosY(y);
                bone.setPosZ(z);
                bone.setRotX(rx);
            }
            return;
        }
        super.renderRecursively(poseStack, animatable, bone, renderType,
                bufferSource, buffer, isReRender, partialTick, packedLight,
                packedOverlay, red, green, blue, alpha);
    }
}
