/*
 * Render layer that draws a worn modular belt on a humanoid, then each attachment in the belt's
 * loadout. The loadout maps slash-separated mount paths to item ids. An entry is skipped when its
 * parent path is missing from the loadout, when its mount cannot be resolved, or when its item is
 * not an AttachmentItem the mount accepts. Each attachment's placement from ArmorLayoutConfig is
 * applied in the frame of one posed part of the parent model, and the same renderer instances are
 * reused for every draw.
 */
package com.minefen.armor.client.renderer;

import com.minefen.armor.config.ArmorLayoutConfig;
import com.minefen.armor.config.TransformConfig;
import com.minefen.armor.content.AttachmentItem;
import com.minefen.armor.content.ModularBeltItem;
import com.minefen.armor.loadout.BeltAccess;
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

public final class BeltAttachmentLayer<T extends LivingEntity, M extends HumanoidModel<T>>
    extends RenderLayer<T, M> {
  /**
   * Both renderers are built on the first render that finds a belt, not in the constructor, and
   * are then shared by every entity this layer draws.
   */
  private ModularVestArmorRenderer beltRenderer;
  private AttachmentArmorRenderer attachmentRenderer;

  public BeltAttachmentLayer(RenderLayerParent<T, M> parent) {
    super(parent);
  }

  @Override
  public void m_6494_(
      PoseStack poseStack,
      MultiBufferSource bufferSource,
      int packedLight,
      T living,
      float limbSwing,
      float limbSwingAmount,
      float partialTick,
      float ageInTicks,
      float netHeadYaw,
      float headPitch) {
    // A missing belt falls back to ItemStack.f_41583_. Any stack whose item is not a
    // ModularBeltItem ends the layer here.
    ItemStack beltStack = BeltAccess.findWornBelt(living).orElse(ItemStack.f_41583_);
    if (!(beltStack.m_41720_() instanceof ModularBeltItem beltItem)) {
      return;
    }

    HumanoidModel parentModel = this.m_117386_();
    if (this.beltRenderer == null) {
      this.beltRenderer = new ModularVestArmorRenderer();
    }
    if (this.attachmentRenderer == null) {
      this.attachmentRenderer = new AttachmentArmorRenderer();
    }

    poseStack.m_85836_();
    parentModel.m_102872_(this.beltRenderer);
    // The renderer instance is shared, so prepForRender runs before every draw with this entity,
    // stack and parent model.
    this.beltRenderer.prepForRender(living, beltStack, EquipmentSlot.CHEST, parentModel);
    this.beltRenderer
        .m_7695_(
            poseStack,
            bufferSource.m_6299_(RenderType.m_110473_(beltItem.getAppearance().texture())),
            packedLight,
            OverlayTexture.f_118083_,
            1.0F,
            1.0F,
            1.0F,
            1.0F);
    poseStack.m_85849_();

    Map<String, ResourceLocation> loadout = VestLoadout.read(beltStack);
    // Entries are ordered by depth, so a path such as "hip" (depth 1) is drawn before "hip/pouch"
    // (depth 2). The map's own iteration order is not used.
    loadout.entrySet().stream()
        .sorted(Comparator.comparingInt(e -> depth(e.getKey())))
        .forEach(
            entry -> {
              // Only the parent's presence as a loadout key is checked, not whether that parent
              // was actually drawn.
              if (!parentExists(loadout, entry.getKey())) {
                return;
              }
              MountResolver.ResolvedMount mount =
                  MountResolver.resolve(beltStack, entry.getKey());
              if (mount == null) {
                return;
              }
              // Whatever the registry returns for an id, the entry is dropped unless the result is
              // an AttachmentItem.
              Item raw = ForgeRegistries.ITEMS.getValue(entry.getValue());
              if (!(raw instanceof AttachmentItem attachment) || !mount.accepts(attachment)) {
                return;
              }
              TransformConfig transform =
                  ArmorLayoutConfig.placement(
                      beltItem.getPlatform().id(), beltStack, entry.getKey(), entry.getValue());
              // A new stack is built for each attachment, so prepForRender receives the attachment
              // item rather than the belt stack.
              ItemStack attachmentStack = new ItemStack(attachment);
              poseStack.m_85836_();
              applyTransform(poseStack, transform, parentModel);
              parentModel.m_102872_(this.attachmentRenderer);
              this.attachmentRenderer.prepForRender(
                  living, attachmentStack, EquipmentSlot.CHEST, parentModel);
              this.attachmentRenderer.m_7695_(
                  poseStack,
                  bufferSource.m_6299_(
                      RenderType.m_110473_(attachment.getAppearance().texture())),
                  packedLight,
                  OverlayTexture.f_118083_,
                  1.0F,
                  1.0F,
                  1.0F,
                  1.0F);
              poseStack.m_85849_();
            });
  }

  /**
   * Top-level paths with no slash always pass. For "a/b/c", the key "a/b" must be present.
   */
  private static boolean parentExists(Map<String, ResourceLocation> loadout, String path) {
    int slash = path.lastIndexOf('/');
    return slash < 0 || loadout.containsKey(path.substring(0, slash));
  }

  /**
   * Counts segments as slashes plus one: "a" gives 1 and "a/b/c" gives 3. An empty string also
   * gives 1.
   */
  private static int depth(String path) {
    int d = 1;
    for (int i = 0; i < path.length(); i++) if (path.charAt(i) == '/') d++;
    return d;
  }

  /**
   * Config offsets are divided by 16, so x = 8 becomes 0.5. Rotations are applied in X, Y, Z order
   * and skipped when zero. Scale is floored at 0.01, so a scale of 0 or below draws at 0.01. The
   * whole config transform is placed between the part's pose and its inverse.
   */
  private static void applyTransform(
      PoseStack ps, TransformConfig t, HumanoidModel<?> model) {
    applyBodyPose(ps, model);
    ps.m_252880_(t.x / 16F, t.y / 16F, t.z / 16F);
    if (t.rotX != 0F) {
      ps.m_252781_(Axis.f_252529_.m_252977_(t.rotX));
    }
    if (t.rotY != 0F) {
      ps.m_252781_(Axis.f_252436_.m_252977_(t.rotY));
    }
    if (t.rotZ != 0F) {
      ps.m_252781_(Axis.f_252403_.m_252977_(t.rotZ));
    }
    float scale = Math.max(0.01F, t.scale);
    ps.m_85841_(scale, scale, scale);
    applyInverseBodyPose(ps, model);
  }

  /**
   * Applies the parent model's f_102810_ part pose: its translation divided by 16, then its Z, Y
   * and X rotations, each skipped when zero.
   */
  private static void applyBodyPose(PoseStack ps, HumanoidModel<?> m) {
    ps.m_252880_(m.f_102810_.f_104200_ / 16F, m.f_102810_.f_104201_ / 16F, m.f_102810_.f_104202_ / 16F);
    if (m.f_102810_.f_104205_ != 0F) {
      ps.m_252781_(Axis.f_252403_.m_252961_(m.f_102810_.f_104205_));
    }
    if (m.f_102810_.f_104204_ != 0F) {
      ps.m_252781_(Axis.f_252436_.m_252961_(m.f_102810_.f_104204_));
    }
    if (m.f_102810_.f_104203_ != 0F) {
      ps.m_252781_(Axis.f_252529_.m_252961_(m.f_102810_.f_104203_));
    }
  }

  /**
   * Undoes applyBodyPose in exact reverse, with negated X, Y and Z rotations and then the negated
   * translation. The net result is the config transform expressed in that part's posed frame.
   */
  private static void applyInverseBodyPose(PoseStack ps, HumanoidModel<?> m) {
    if (m.f_102810_.f_104203_ != 0F) {
      ps.m_252781_(Axis.f_252529_.m_252961_(-m.f_102810_.f_104203_));
    }
    if (m.f_102810_.f_104204_ != 0F) {
      ps.m_252781_(Axis.f_252436_.m_252961_(-m.f_102810_.f_104204_));
    }
    if (m.f_102810_.f_104205_ != 0F) {
      ps.m_252781_(Axis.f_252403_.m_252961_(-m.f_102810_.f_104205_));
    }
    ps.m_252880_(-m.f_102810_.f_104200_ / 16F, -m.f_102810_.f_104201_ / 16F, -m.f_102810_.f_104202_ / 16F);
  }
}
