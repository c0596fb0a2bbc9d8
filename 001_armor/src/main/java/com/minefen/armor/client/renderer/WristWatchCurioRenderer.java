/*
 * Curio renderer for the wristwatch that draws only when the slot is visible, the wearer isn't
 * invisible, the stack is a WristWatchItem and the parent model is humanoid. It copies the parent
 * model's pose into a private model and lets the configurator inspection pose adjust that copy for
 * players. It then chooses slim-arm fitting and draws through WristWatchRenderer relative to the
 * copy's left arm.
 */
package com.minefen.armor.client.renderer;

import com.minefen.armor.content.WristWatchItem;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

import top.theillusivec4.curios.api.SlotContext;
import top.theillusivec4.curios.api.client.ICurioRenderer;

/** Draws the watch on the wearer's left arm while the wristwatch curio is equipped. */
public final class WristWatchCurioRenderer implements ICurioRenderer {

    /**
     * Pose holder built from the default humanoid mesh on a 64×64 texture; changing its arm pose
     * never touches the parent model.
     */
    private final HumanoidModel<LivingEntity> poseModel =
            new HumanoidModel<>(LayerDefinition.m_171565_(
                    HumanoidModel.m_170681_(CubeDeformation.f_171458_, 0.0F), 64, 64).m_171564_());

    @Override
    public <T extends LivingEntity, M extends EntityModel<T>> void render(
            ItemStack stack,
            SlotContext slotContext,
            PoseStack poseStack,
            RenderLayerParent<T, M> renderLayerParent,
            MultiBufferSource multiBufferSource,
            int light,
            float limbSwing,
            float limbSwingAmount,
            float partialTick,
            float age,
            float yaw,
            float pitch) {
        if (!slotContext.visible() || slotContext.entity().m_20145_()) {
            return;
        }
        if (!(stack.m_41720_() instanceof WristWatchItem item) ||
                !(renderLayerParent.m_7200_() instanceof HumanoidModel source)) {
            return;
        }
        // The copy has to come before the inspection pose, or the copy would overwrite it.
        source.m_102872_(poseModel);
        boolean slim = false;
        if (slotContext.entity() instanceof AbstractClientPlayer player) {
            ConfiguratorPreviewArmPose.applyInspectionArmPose(
                    poseModel, ConfiguratorPreviewArmPose.progress(player));
            // Slim fitting applies only to players with the slim skin model and no namespaced
            // uniform top visible; other entities keep the default arm width.
            slim = "slim".equals(player.m_108564_())
                    && !WornArmItems.hasZeroContactUniform(player);
        }
        poseStack.m_85836_();
        // The finally block pops the pose even if drawing throws, keeping the stack balanced for
        // later layers.
        try {
            poseModel.f_102812_.m_104299_(poseStack);
            FirstPersonWearablesRenderer.fitSlimArm(poseStack, HumanoidArm.LEFT, slim);
            WristWatchRenderer.renderOnLeftArm(poseStack, multiBufferSource, light, item);
        } finally {
            poseStack.m_85849_();
        }
    }
}
