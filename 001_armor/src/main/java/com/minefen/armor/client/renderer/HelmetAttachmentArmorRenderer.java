/*
 * Draws one helmet attachment's GeckoLib model and overrides rendering of special bones: the G24
 * mount's carriages move with deployment, reading-light and flashlight emitters draw with emissive
 * types and feed glare capture, and the Helstar LED is shown or hidden by helmet state. The layer
 * calls setHostHelmet, setHostMount and setG24Deployment before each render, because
 * renderRecursively reads those fields rather than its arguments. One instance is reused for many
 * attachments, so each value stays until the next set call.
 */
package com.minefen.armor.client.renderer;

import com.minefen.armor.client.model.HelmetAttachmentModel;
import com.minefen.armor.client.wardrobe.WardrobeArmorRenderer;
import com.minefen.armor.config.G24NvgBinding;
import com.minefen.armor.content.AttachmentItem;
import com.minefen.armor.content.InfraredFlagPatchItem;
import com.minefen.armor.loadout.HelmetDeviceState;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

import software.bernie.geckolib.cache.object.GeoBone;

public final class HelmetAttachmentArmorRenderer extends WardrobeArmorRenderer<AttachmentItem> {
    private final HelmetAttachmentModel helmetModel;
    /**
     * Starts empty and is never null; the reading-light, flashlight and LED checks read it.
     */
    private ItemStack hostHelmet = ItemStack.f_41583_;
    private long hostGameTime;
    private float g24Deployment;
    private String hostMount;

    public void setHostMount(String mount) {
        this.hostMount = mount;
        helmetModel.setHostMount(mount);
    }

    /**
     * Clamped to 0..1, e.g. 1.4 becomes 1.0, so G24NvgBinding only sees deployment fractions from
     * 0 to 1.
     */
    public void setG24Deployment(float amount) {
        g24Deployment = Mth.m_14036_(amount, 0.0F, 1.0F);
    }

    public HelmetAttachmentArmorRenderer() {
        this(new HelmetAttachmentModel());
    }

    private HelmetAttachmentArmorRenderer(HelmetAttachmentModel model) {
        super(model);
        this.helmetModel = model;
        ArmorBoneMapper.applyHead(this);
    }

    public void setHostHelmet(ItemStack helmet, long gameTime) {
        // Null becomes the empty stack, so the later state lookups are never handed null.
        this.hostHelmet = helmet == null ? ItemStack.f_41583_ : helmet;
        helmetModel.setHostHelmet(hostHelmet);
        this.hostGameTime = gameTime;
    }

    @Override
    public ResourceLocation getTextureLocation(AttachmentItem animatable) {
        return animatable.getAppearance().texture();
    }

    @Override
    public RenderType getRenderType(AttachmentItem animatable, ResourceLocation texture,
                                    MultiBufferSource bufferSource, float partialTick) {
        // IR flag patches switch material depending on whether the viewer's night vision is
        // active; every other attachment uses the plain texture type.
        if (animatable instanceof InfraredFlagPatchItem) {
            return InfraredPatchRenderTypes.material(getTextureLocation(animatable),
                    Pvs14NightVisionEffect.isViewerNvgVisionActive());
        }
        return RenderType.m_110473_(getTextureLocation(animatable));
    }

    @Override
    public void renderRecursively(PoseStack poseStack, AttachmentItem animatable, GeoBone bone,
                                  RenderType renderType, MultiBufferSource bufferSource,
                                  VertexConsumer buffer, boolean isReRender, float partialTick,
                                  int packedLight, int packedOverlay, float red, float green,
                                  float blue, float alpha) {
        if ("l4_g24_mount".equals(animatable.getDefinition().id())
                && "g24_carriage_2".equals(bone.getName())) {
            // Offsets are added to the bone's current position; restoring it in finally stops them
            // from piling up, since the next call would otherwise add to an already moved value.
            float y = bone.getPosY();
            float z = bone.getPosZ();
            try {
                bone.setPosY(y + G24NvgBinding.carriageSlideY(g24Deployment));
                bone.setPosZ(z + G24NvgBinding.carriageSlideZ(g24Deployment));
                super.renderRecursively(poseStack, animatable, bone, renderType, bufferSource,
                        buffer, isReRender, partialTick, packedLight, packedOverlay,
                        red, green, blue, alpha);
            } finally {
                bone.setPosY(y);
                bone.setPosZ(z);
            }
            return;
        }
        if ("l4_g24_mount".equals(animatable.getDefinition().id())
                && "g24_carriage".equals(bone.getName())) {
            float original = bone.getRotX();
            try {
                // carriageDegrees is converted to radians before being added to the bone's own X
                // rotation, and the rotation is reset afterwards for the same reason as the slide
                // above.
                bone.setRotX(original
                        + (float) Math.toRadians(G24NvgBinding.carriageDegrees(g24Deployment)));
                super.renderRecursively(poseStack, animatable, bone, renderType, bufferSource,
                        buffer, isReRender, partialTick, packedLight, packedOverlay,
                        red, green, blue, alpha);
            } finally {
                bone.setRotX(original);
            }
            return;
        }
        if ("reading_light".equals(animatable.getDefinition().id())
                && ("w".equals(bone.getName()) || "r".equals(bone.getName()))) {
            HelmetDeviceState.ReadingLightMode mode =
                    HelmetDeviceState.readingLightMode(hostHelmet);
            // Only the bone matching the helmet's mode lights up, WHITE for w and RED for r; the
            // other bone, or both when the mode is neither, draws normally.
            boolean active = (mode == HelmetDeviceState.ReadingLightMode.WHITE
                    && "w".equals(bone.getName()))
                    || (mode == HelmetDeviceState.ReadingLightMode.RED
                    && "r".equals(bone.getName()));
            if (!active) {
                super.renderRecursively(poseStack, animatable, bone, renderType, bufferSource,
                        buffer, isReRender, partialTick, packedLight, packedOverlay,
                        red, green, blue, alpha);
                return;
            }
            // Capture runs only when isReRender is false, so re-render passes draw the lamp
            // without registering it again; RED mode passes a red glare colour, any other mode
            // white.
            if (!isReRender) {
                ReadingLightEmitter.capture(poseStack, bone, getCurrentEntity(), hostMount);
                HelmetFlashlightGlare.capture(poseStack, bone, getCurrentEntity(),
                        mode == HelmetDeviceState.ReadingLightMode.RED
                                ? new Vec3(1.0D, 0.035D, 0.012D)
                                : new Vec3(1.0D, 1.0D, 1.0D), 0.60F);
            }
            RenderType emissive = RenderType.m_110488_(getTextureLocation(animatable));
            // Draws the lit bone with an emissive type built from the same texture and the
            // constant 15_728_880 in place of packedLight, so the wearer's surroundings don't dim
            // it.
            super.renderRecursively(poseStack, animatable, bone, emissive, bufferSource,
                    bufferSource.m_6299_(emissive), isReRender, partialTick, 15_728_880,
                    packedOverlay, red, green, blue, alpha);
            return;
        }
        if ("m300c_flashlight".equals(animatable.getDefinition().id())
                && "flashlight_emitter".equals(bone.getName())) {
            // Unlike an unlit reading lamp, a disabled flashlight emitter bone is skipped
            // entirely, its children included.
            if (!HelmetDeviceState.isFlashlightEnabled(hostHelmet)) {
                return;
            }
            if (!isReRender) {
                HelmetFlashlightGlare.capture(poseStack, bone, getCurrentEntity());
            }
            RenderType emissive = RenderType.m_110488_(getTextureLocation(animatable));
            VertexConsumer emissiveBuffer = bufferSource.m_6299_(emissive);
            super.renderRecursively(poseStack, animatable, bone, emissive, bufferSource,
                    emissiveBuffer, isReRender, partialTick, 15_728_880, packedOverlay,
                    red, green, blue, alpha);
            return;
        }
        if ("helstar_6".equals(animatable.getDefinition().id())
                && "beacon_led".equals(bone.getName())) {
            // Visibility depends on the host helmet, the host game time and whether the viewer's
            // night vision is active; a hidden LED bone is not drawn at all.
            boolean visible = HelmetDeviceState.shouldRenderHelstarLed(hostHelmet, hostGameTime,
                    Pvs14NightVisionEffect.isViewerNvgVisionActive());
            if (!visible) {
                return;
            }
            RenderType emissive = RenderType.m_110488_(getTextureLocation(animatable));
            VertexConsumer emissiveBuffer = bufferSource.m_6299_(emissive);
            super.renderRecursively(poseStack, animatable, bone, emissive, bufferSource,
                    emissiveBuffer, isReRender, partialTick, 15_728_880, packedOverlay,
                    red, green, blue, alpha);
            return;
        }
        super.renderRecursively(poseStack, animatable, bone, renderType, bufferSource, buffer,
                isReRender, partialTick, packedLight, packedOverlay,
                red, green, blue, alpha);
    }
}
