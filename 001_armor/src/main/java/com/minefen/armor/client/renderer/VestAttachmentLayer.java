/*
 * For a living entity wearing a ModularVestItem in the chest slot, reads the vest's loadout (slot
 * path to item id) and draws each attachment, shallower paths first. An entry is dropped when its
 * parent path has no entry, MountResolver finds no mount, the id is not an AttachmentItem, or the
 * mount rejects it. Each remaining entry gets a placement from ArmorLayoutConfig, applied around
 * the body part's pose inside its own push/pop. It is then drawn through one shared
 * AttachmentArmorRenderer, which receives the parent model's pose before each draw.
 */
package com.minefen.armor.client.renderer;

import com.minefen.armor.config.ArmorLayoutConfig;
import com.minefen.armor.config.TransformConfig;
import com.minefen.armor.content.AttachmentItem;
import com.minefen.armor.content.ModularVestItem;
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

/**
 * Renders the {@link AttachmentItem}s mounted on a worn modular vest, shallowest slot first,
 * each placed relative to the body using its configured transform.
 */
public final class VestAttachmentLayer<T extends LivingEntity, M extends HumanoidModel<T>>
        extends RenderLayer<T, M> {

    /**
     * Created lazily on the first frame with a vest, then reused for every attachment; before each
     * draw its state is set again by the property copy and prepForRender.
     */
    private AttachmentArmorRenderer attachmentRenderer;

    public VestAttachmentLayer(RenderLayerParent<T, M> parent) {
        super(parent);
    }

    @Override
    public void m_6494_(PoseStack poseStack, MultiBufferSource bufferSource, int packedLight,
                        T living, float limbSwing, float limbSwingAmount, float partialTick,
                        float ageInTicks, float netHeadYaw, float headPitch) {
        ItemStack vestStack = living.m_6844_(EquipmentSlot.CHEST);
        // Any other chest item, including an empty slot, draws nothing and never creates the
        // renderer.
        if (!(vestStack.m_41720_() instanceof ModularVestItem vestItem)) {
            return;
        }
        if (attachmentRenderer == null) {
            attachmentRenderer = new AttachmentArmorRenderer();
        }
        HumanoidModel parentModel = this.m_117386_();
        Map<String, ResourceLocation> loadout = VestLoadout.read(vestStack);
        // Sorting by depth draws "a" (depth 1) before "a/b" (depth 2); parentExists only tests
        // that the parent key is in the map, not that the parent passed the later checks.
        loadout.entrySet().stream()
                .sorted(Comparator.comparingInt(entry -> depth(entry.getKey())))
                .forEach(entry -> {
                    if (!parentExists(loadout, entry.getKey())) {
                        return;
                    }
                    MountResolver.ResolvedMount mount = MountResolver.resolve(vestStack, entry.getKey());
                    if (mount == null) {
                        return;
                    }
                    Item rawItem = ForgeRegistries.ITEMS.getValue(entry.getValue());
                    if (!(rawItem instanceof AttachmentItem attachment)
                            || !mount.accepts(attachment)) {
                        return;
                    }
                    TransformConfig transform = ArmorLayoutConfig.placement(
                            vestItem.getPlatform().id(), vestStack, entry.getKey(), entry.getValue());
                    ItemStack attachmentStack = new ItemStack(attachment);
                    // The matching pop undoes this attachment's translate, rotate and scale, so
                    // transforms never pile up across entries.
                    poseStack.m_85836_();
                    applyTransform(poseStack, transform, parentModel);
                    // The parent model's part poses must be copied before prepForRender and the
                    // draw, so the attachment uses this frame's body pose.
                    parentModel.m_102872_(attachmentRenderer);
                    attachmentRenderer.prepForRender(
                            living, attachmentStack, EquipmentSlot.CHEST, parentModel);
                    // The buffer is chosen per attachment from its appearance texture, and the
                    // four 1.0 colour factors leave it untinted.
                    attachmentRenderer.m_7695_(poseStack,
                            bufferSource.m_6299_(RenderType.m_110473_(
                                    attachment.getAppearance().texture())),
                            packedLight, OverlayTexture.f_118083_, 1.0f, 1.0f, 1.0f, 1.0f);
                    poseStack.m_85849_();
                });
    }

    /** A mount renders only when the slot it hangs from is filled. */
    private static boolean parentExists(Map<String, ResourceLocation> loadout, String path) {
        // A top-level path such as "a" has no slash and always passes; "a/b/c" passes only if
        // "a/b" is a key.
        int slash = path.lastIndexOf('/');
        return slash < 0 || loadout.containsKey(path.substring(0, slash));
    }

    /** Number of segments in a slot path ({@code "a"} is 1, {@code "a/b"} is 2, ...). */
    private static int depth(String path) {
        // Counts slashes plus one, so an empty path also has depth 1.
        int depth = 1;
        for (int i = 0; i < path.length(); i++) {
            if (path.charAt(i) == '/') {
                depth++;
            }
        }
        return depth;
    }

    /**
     * Offsets are in model pixels: x = 8 becomes 8 / 16 = 0.5 block. Rotations are degrees about
     * X, then Y, then Z, each skipped when zero. Wrapping them between the body pose and its exact
     * inverse makes offset, rotation and scale act about the body part's pivot and axes, not the
     * layer's origin.
     */
    private static void applyTransform(PoseStack poseStack, TransformConfig transform, HumanoidModel<?> parentModel) {
        applyBodyPose(poseStack, parentModel);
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
        // The 0.01 floor keeps a zero or negative configured scale from collapsing or mirroring
        // the attachment.
        float scale = Math.max(0.01f, transform.scale);
        poseStack.m_85841_(scale, scale, scale);
        applyInverseBodyPose(poseStack, parentModel);
    }

    /**
     * Translates to the body part's position in pixels over 16, then rotates by its radian angles
     * in Z, Y, X order.
     */
    private static void applyBodyPose(PoseStack poseStack, HumanoidModel<?> model) {
        poseStack.m_252880_(model.f_102810_.f_104200_ / 16.0f, model.f_102810_.f_104201_ / 16.0f, model.f_102810_.f_104202_ / 16.0f);
        if (model.f_102810_.f_104205_ != 0.0f) {
            poseStack.m_252781_(Axis.f_252403_.m_252961_(model.f_102810_.f_104205_));
        }
        if (model.f_102810_.f_104204_ != 0.0f) {
            poseStack.m_252781_(Axis.f_252436_.m_252961_(model.f_102810_.f_104204_));
        }
        if (model.f_102810_.f_104203_ != 0.0f) {
            poseStack.m_252781_(Axis.f_252529_.m_252961_(model.f_102810_.f_104203_));
        }
    }

    /**
     * Undoes applyBodyPose in reverse order (X, Y, Z with negated angles, translation last), so
     * with an identity transform between the two calls the pose is unchanged.
     */
    private static void applyInverseBodyPose(PoseStack poseStack, HumanoidModel<?> model) {
        if (model.f_102810_.f_104203_ != 0.0f) {
            poseStack.m_252781_(Axis.f_252529_.m_252961_(-model.f_102810_.f_104203_));
        }
        if (model.f_102810_.f_104204_ != 0.0f) {
            poseStack.m_252781_(Axis.f_252436_.m_252961_(-model.f_102810_.f_104204_));
        }
        if (model.f_102810_.f_104205_ != 0.0f) {
            poseStack.m_252781_(Axis.f_252403_.m_252961_(-model.f_102810_.f_104205_));
        }
        poseStack.m_252880_(-model.f_102810_.f_104200_ / 16.0f, -model.f_102810_.f_104201_ / 16.0f, -model.f_102810_.f_104202_ / 16.0f);
    }
}
