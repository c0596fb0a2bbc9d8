/*
 * Render layer that draws the attachments stored in a modular helmet's loadout onto a humanoid.
 * Loadout paths are processed shallowest first; each entry must have its parent present, a
 * resolvable mount and an accepted attachment item, and is then placed from layout config,
 * adjusted for NVG flip or G24 deployment, and drawn through one shared
 * HelmetAttachmentArmorRenderer whose host state is refreshed per entry. Each placement sits
 * between the parent model's head pose and its inverse, inside a pose level closed after the
 * entry.
 */
package com.minefen.armor.client.renderer;

import com.minefen.armor.config.ArmorLayoutConfig;
import com.minefen.armor.config.G24NvgBinding;
import com.minefen.armor.config.NvgPivotConfig;
import com.minefen.armor.config.TransformConfig;
import com.minefen.armor.content.AttachmentItem;
import com.minefen.armor.content.ModularHelmetItem;
import com.minefen.armor.loadout.HelmetNvgState;
import com.minefen.armor.loadout.MountResolver;
import com.minefen.armor.loadout.VestLoadout;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.util.Comparator;
import java.util.Map;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

public final class HelmetAttachmentLayer<T extends LivingEntity, M extends HumanoidModel<T>>
        extends RenderLayer<T, M> {
    /**
     * Created lazily on the first frame that finds a modular helmet, then reused for every entity
     * this layer draws.
     */
    private HelmetAttachmentArmorRenderer attachmentRenderer;

    public HelmetAttachmentLayer(RenderLayerParent<T, M> parent) {
        super(parent);
    }

    @Override
    public void m_6494_(PoseStack poseStack, MultiBufferSource bufferSource, int packedLight,
                        T living, float limbSwing, float limbSwingAmount, float partialTick,
                        float ageInTicks, float netHeadYaw, float headPitch) {
        ItemStack helmetStack = living.m_6844_(EquipmentSlot.HEAD);
        if (!(helmetStack.m_41720_() instanceof ModularHelmetItem helmetItem)) {
            return;
        }

        if (attachmentRenderer == null) {
            attachmentRenderer = new HelmetAttachmentArmorRenderer();
        }

        HumanoidModel parentModel = m_117386_();
        Map<String, ResourceLocation> loadout =
                VestLoadout.read(helmetStack);
        // Lowered state comes from NvgEditorPreviewState given the entity and the helmet's stored
        // flag; helmets that can't flip always use an amount of 0.
        boolean lowered = NvgEditorPreviewState.resolveLowered(
                living, HelmetNvgState.isLowered(helmetStack));
        float nvgAmount = HelmetNvgState.canFlip(helmetStack)
                ? NvgMechanicalPose.amount(living, lowered)
                : 0.0F;
        // Parents are placed before their children so nested mounts resolve against existing ones.
        loadout.entrySet().stream()
                .sorted(Comparator.comparingInt(
                        entry -> depth(entry.getKey())))
                .forEach(entry -> {
                    // Skips entries whose direct parent path is not a loadout key; only the
                    // immediate parent is checked.
                    if (!parentExists(loadout, entry.getKey())) {
                        return;
                    }

                    MountResolver.ResolvedMount mount =
                            MountResolver.resolve(helmetStack, entry.getKey());
                    if (mount == null) {
                        return;
                    }

                    // Unknown ids, items that aren't AttachmentItem, and items the resolved mount
                    // rejects are skipped without drawing.
                    Item rawItem =
                            ForgeRegistries.ITEMS.getValue(entry.getValue());
                    if (!(rawItem instanceof AttachmentItem attachment)
                            || !mount.accepts(attachment)) {
                        return;
                    }

                    TransformConfig transform = ArmorLayoutConfig.placement(
                            helmetItem.getPlatform().id(), helmetStack,
                            entry.getKey(), entry.getValue());
                    // A fresh one-item stack stands in for the attachment, since the loadout holds
                    // only item ids.
                    ItemStack attachmentStack = new ItemStack(attachment);

                    // Every early return above comes before this push, so each push meets the pop
                    // at the end of the entry.
                    poseStack.m_85836_();
                    boolean nvg = HelmetNvgState.isNvgDefinition(
                            attachment.getDefinition().id());
                    boolean g24 = "l4_g24_mount".equals(attachment.getDefinition().id());
                    // An NVG hanging on a G24 mount is placed from the parent mount's own
                    // placement, the G24 hinge motion and the NVG's mount-local placement instead
                    // of its normal placement.
                    if (nvg && ArmorLayoutConfig.hasG24Parent(
                            helmetStack, entry.getKey())) {
                        // The parent path is the key up to its last '/', e.g. 'a/b/c' gives 'a/b'.
                        String parentPath = entry.getKey().substring(
                                0, entry.getKey().lastIndexOf('/'));
                        TransformConfig mountTransform = ArmorLayoutConfig.placement(
                                helmetItem.getPlatform().id(), helmetStack,
                                parentPath, loadout.get(parentPath));
                        TransformConfig local = ArmorLayoutConfig.nvgMountPlacement(
                                helmetItem.getPlatform().id(), helmetStack,
                                entry.getKey(), entry.getValue());
                        applyG24Transform(
                                poseStack, mountTransform, local, nvgAmount, parentModel);
                    } else {
                        if (nvg) {
                            NvgPivotConfig pivot = ArmorLayoutConfig.nvgPivot(
                                    helmetItem.getPlatform().id(), helmetStack,
                                    entry.getKey(), entry.getValue());
                            TransformConfig raised =
                                    ArmorLayoutConfig.nvgRaisedPlacement(
                                            helmetItem.getPlatform().id(), helmetStack,
                                            entry.getKey(), entry.getValue());
                            // Blends the raised placement and the configured one by nvgAmount
                            // around the configured pivot.
                            transform = NvgHingePose.interpolate(
                                    raised, transform, pivot, nvgAmount);
                        }
                        applyTransform(poseStack, transform, parentModel);
                    }

                    // Host helmet, game time, mount path and G24 deployment are set before
                    // prepForRender and the draw call, because the renderer's bone overrides read
                    // them while rendering.
                    parentModel.m_102872_(attachmentRenderer);
                    attachmentRenderer.setHostHelmet(helmetStack,
                            living.m_9236_().m_46467_());
                    attachmentRenderer.setHostMount(entry.getKey());
                    // Only the G24 mount itself gets the deployment; every other attachment is set
                    // to 0, so an earlier entry's value does not carry over.
                    attachmentRenderer.setG24Deployment(
                            g24 ? nvgAmount : 0.0F);
                    attachmentRenderer.prepForRender(
                            living, attachmentStack, EquipmentSlot.HEAD, parentModel);
                    // Drawn with white colour, full alpha and no overlay into a buffer built from
                    // the attachment's texture.
                    attachmentRenderer.m_7695_(
                            poseStack,
                            bufferSource.m_6299_(RenderType.m_110473_(
                                    attachment.getAppearance().texture())),
                            packedLight, OverlayTexture.f_118083_,
                            1.0F, 1.0F, 1.0F, 1.0F);
                    poseStack.m_85849_();
                });
    }

    /**
     * Top-level paths without '/' always pass; 'a/b/c' needs 'a/b' as a key.
     */
    private static boolean parentExists(
            Map<String, ResourceLocation> loadout, String path) {
        int slash = path.lastIndexOf('/');
        return slash < 0 || loadout.containsKey(path.substring(0, slash));
    }

    /**
     * One plus the number of slashes: 'a' is 1, 'a/b/c' is 3.
     */
    private static int depth(String path) {
        int depth = 1;
        for (int i = 0; i < path.length(); i++) {
            if (path.charAt(i) == '/') depth++;
        }
        return depth;
    }

    /**
     * Computes head x local x inverse head: offsets and rotations act along the head's current
     * axes while the head pose itself cancels out, so a zero transform with scale 1 leaves the
     * pose unchanged.
     */
    private static void applyTransform(
            PoseStack poseStack, TransformConfig transform, HumanoidModel<?> model) {
        applyHeadPose(poseStack, model);
        applyLocalTransform(poseStack, transform);
        applyInverseHeadPose(poseStack, model);
    }

    private static void applyG24Transform(
            PoseStack poseStack, TransformConfig mount, TransformConfig optic,
            float deployment, HumanoidModel<?> model) {
        applyHeadPose(poseStack, model);
        // The mount placement comes first, so the hinge point and slide below are in the G24
        // mount's local space.
        applyLocalTransform(poseStack, mount);
        // Rotate the optic about the G24 hinge point, then apply the deployment slide.
        poseStack.m_252880_(0.000348125F, -0.43497813F, -0.3913475F);
        poseStack.m_252781_(Axis.f_252529_.m_252977_(
                G24NvgBinding.opticDegrees(deployment)));
        poseStack.m_252880_(-0.000348125F, 0.43497813F, 0.3913475F);
        // Slide distances are in pixels, divided by 16 like every other offset here.
        poseStack.m_252880_(0.0F, G24NvgBinding.opticSlideY(deployment) / 16.0F,
                G24NvgBinding.opticSlideZ(deployment) / 16.0F);
        applyLocalTransform(poseStack, optic);
        applyInverseHeadPose(poseStack, model);
    }

    private static void applyLocalTransform(PoseStack poseStack, TransformConfig transform) {
        // Offsets are pixels divided by 16; rotations go X, then Y, then Z, and zero angles are
        // skipped.
        poseStack.m_252880_(transform.x / 16.0f, transform.y / 16.0f, transform.z / 16.0f);
        if (transform.rotX != 0.0f) {
            poseStack.m_252781_(Axis.f_252529_.m_252977_(transform.rotX));
        }
        if (transform.rotY != 0.0f) {
            poseStack.m_252781_(Axis.f_252436_.m_252977_(transform.rotY));
        }
        if (transform.rotZ != 0.0f) {
            poseStack.m_252781_(Axis.f_252403_.m_252977_(transform.rotZ));
        }
        // Scale is floored at 0.01, so a zero or negative value gives a tiny uniform scale instead
        // of a collapsed or mirrored model.
        float scale = Math.max(0.01f, transform.scale);
        poseStack.m_85841_(scale, scale, scale);
    }

    private static void applyHeadPose(PoseStack poseStack, HumanoidModel<?> model) {
        // Applies the head part's position divided by 16, then its Z, Y and X rotations as
        // radians, skipping zero angles.
        poseStack.m_252880_(model.f_102808_.f_104200_ / 16.0f, model.f_102808_.f_104201_ / 16.0f, model.f_102808_.f_104202_ / 16.0f);
        if (model.f_102808_.f_104205_ != 0.0f) {
            poseStack.m_252781_(Axis.f_252403_.m_252961_(model.f_102808_.f_104205_));
        }
        if (model.f_102808_.f_104204_ != 0.0f) {
            poseStack.m_252781_(Axis.f_252436_.m_252961_(model.f_102808_.f_104204_));
        }
        if (model.f_102808_.f_104203_ != 0.0f) {
            poseStack.m_252781_(Axis.f_252529_.m_252961_(model.f_102808_.f_104203_));
        }
    }

    private static void applyInverseHeadPose(PoseStack poseStack, HumanoidModel<?> model) {
        // Exact inverse of applyHeadPose: X, Y, then Z with negated angles, then the negated
        // offset, since a chain of transforms is undone in reverse order.
        if (model.f_102808_.f_104203_ != 0.0f) {
            poseStack.m_252781_(Axis.f_252529_.m_252961_(-model.f_102808_.f_104203_));
        }
        if (model.f_102808_.f_104204_ != 0.0f) {
            poseStack.m_252781_(Axis.f_252436_.m_252961_(-model.f_102808_.f_104204_));
        }
        if (model.f_102808_.f_104205_ != 0.0f) {
            poseStack.m_252781_(Axis.f_252403_.m_252961_(-model.f_102808_.f_104205_));
        }
        poseStack.m_252880_(-model.f_102808_.f_104200_ / 16.0f, -model.f_102808_.f_104201_ / 16.0f, -model.f_102808_.f_104202_ / 16.0f);
    }
}
