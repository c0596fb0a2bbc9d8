/*
 * Layer that redraws the player parts held below as rightArm, leftArm, rightSleeve and leftSleeve
 * in the inspection pose, whenever ConfiguratorPreviewArmPose reports progress for this player. It
 * saves each part's rotation and visibility, bends the parts toward the pose, forces them visible
 * and draws them with the player's skin texture. A finally block then writes the saved values
 * back, so the shared model is unchanged for later layers and frames.
 */
package com.minefen.armor.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;

public final class ConfiguratorPreviewArmLayer<
        T extends AbstractClientPlayer, M extends PlayerModel<T>>
    extends RenderLayer<T, M> {
  public ConfiguratorPreviewArmLayer(RenderLayerParent<T, M> parent) {
    super(parent);
  }

  @Override
  public void m_6494_(
      PoseStack poseStack,
      MultiBufferSource bufferSource,
      int packedLight,
      T player,
      float limbSwing,
      float limbSwingAmount,
      float partialTick,
      float ageInTicks,
      float netHeadYaw,
      float headPitch) {
    // Progress at or below 0.001 counts as no preview, the same threshold
    // ConfiguratorPreviewArmPose uses.
    float progress = ConfiguratorPreviewArmPose.progress(player);
    if (progress <= 0.001F) {
      return;
    }

    M model = this.m_117386_();
    PartState rightArm = PartState.capture(model.f_102811_);
    PartState leftArm = PartState.capture(model.f_102812_);
    PartState rightSleeve = PartState.capture(model.f_103375_);
    PartState leftSleeve = PartState.capture(model.f_103374_);

    try {
      ConfiguratorPreviewArmPose.applyInspectionArmPose(model, progress);
      // Visibility is forced on because the pre-render event hides these parts. The saved state
      // puts that hidden value back afterwards.
      model.f_102811_.f_104207_ = true;
      model.f_102812_.f_104207_ = true;
      model.f_103375_.m_104315_(model.f_102811_);
      model.f_103374_.m_104315_(model.f_102812_);
      model.f_103375_.f_104207_ = true;
      model.f_103374_.f_104207_ = true;

      ResourceLocation skinTexture = ConfiguratorPreviewArmPose.skinTexture(player);
      // Returning here still runs the finally block, so the captured state is restored even when
      // nothing is drawn.
      if (skinTexture == null) {
        return;
      }

      VertexConsumer consumer = bufferSource.m_6299_(RenderType.m_110473_(skinTexture));
      model.f_102811_.m_104301_(poseStack, consumer, packedLight, OverlayTexture.f_118083_);
      model.f_102812_.m_104301_(poseStack, consumer, packedLight, OverlayTexture.f_118083_);
      model.f_103375_.m_104301_(poseStack, consumer, packedLight, OverlayTexture.f_118083_);
      model.f_103374_.m_104301_(poseStack, consumer, packedLight, OverlayTexture.f_118083_);
    } finally {
      rightArm.restore(model.f_102811_);
      leftArm.restore(model.f_102812_);
      rightSleeve.restore(model.f_103375_);
      leftSleeve.restore(model.f_103374_);
    }
  }

  /**
   * Snapshot of one part's three rotations and its visibility flag; restore writes all four back.
   */
  private record PartState(float xRot, float yRot, float zRot, boolean visible) {
    static PartState capture(ModelPart part) {
      return new PartState(part.f_104203_, part.f_104204_, part.f_104205_, part.f_104207_);
    }

    void restore(ModelPart part) {
      part.f_104203_ = this.xRot;
      part.f_104204_ = this.yRot;
      part.f_104205_ = this.zRot;
      part.f_104207_ = this.visible;
    }
  }
}
