/*
 * Draws curios-only combat clothing on a humanoid wearer. It fetches the item's humanoid armor
 * model, passes it to the parent model's m_102872_, and for client players applies the
 * configurator inspection arm pose. Glove-slot items on a wearer with a zero-contact uniform are
 * drawn per arm through FirstPersonWearablesRenderer. Every other item shows only the parts its
 * slot needs and renders the armor model with its texture.
 */
package com.minefen.armor.client.renderer;

import com.minefen.armor.content.CombatClothingItem;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;

import top.theillusivec4.curios.api.SlotContext;
import top.theillusivec4.curios.api.client.ICurioRenderer;

public final class UniformCurioRenderer implements ICurioRenderer {

    @Override
    public <T extends LivingEntity, M extends EntityModel<T>> void render(ItemStack stack, SlotContext slotContext,
                                                                          PoseStack poseStack, RenderLayerParent<T, M> renderLayerParent, MultiBufferSource bufferSource,
                                                                          int packedLight, float limbSwing, float limbSwingAmount, float partialTicks, float ageInTicks,
                                                                          float netHeadYaw, float headPitch) {
        if (!slotContext.visible()) return;
        // Items that are not CombatClothingItem, or that are also worn normally, are left to other
        // renderers.
        if (!(stack.m_41720_() instanceof CombatClothingItem clothing) || !clothing.isCuriosOnly()) return;
        if (!(renderLayerParent.m_7200_() instanceof HumanoidModel<?> rawParent)) return;

        // The raw type lets the wildcard-typed parent and armor model be passed where matching
        // generic types are required.
        HumanoidModel parent = rawParent;
        EquipmentSlot slot = clothing.m_266204_().m_266308_();
        HumanoidModel armorModel = IClientItemExtensions.of(stack)
                .getHumanoidArmorModel(slotContext.entity(), stack, slot, parent);
        parent.m_102872_(armorModel);
        if (slotContext.entity() instanceof AbstractClientPlayer inspectedPlayer) {
            ConfiguratorPreviewArmPose.applyInspectionArmPose(armorModel,
                    ConfiguratorPreviewArmPose.progress(inspectedPlayer));
        }
        // Both gloves are drawn and the method returns, so the visibility reset and full-model
        // draw below are skipped.
        if ("gloves".equals(clothing.curiosSlot())
                && WornArmItems.hasZeroContactUniform(slotContext.entity())) {
            renderUniformGlove(stack, HumanoidArm.LEFT, armorModel.f_102812_, poseStack, bufferSource, packedLight);
            renderUniformGlove(stack, HumanoidArm.RIGHT, armorModel.f_102811_, poseStack, bufferSource, packedLight);
            return;
        }
        setVisibility(armorModel, slot, clothing.curiosSlot());
        // White colour factors and alpha 1.0 draw the texture unchanged.
        armorModel.m_7695_(poseStack,
                bufferSource.m_6299_(RenderType.m_110473_(clothing.texture())),
                packedLight, OverlayTexture.f_118083_, 1.0F, 1.0F, 1.0F, 1.0F);
    }

    private static void renderUniformGlove(ItemStack stack, HumanoidArm side, ModelPart arm,
                                           PoseStack pose, MultiBufferSource buffers, int light) {
        // The m_85849_ in finally runs even if the glove render throws, pairing with this call.
        pose.m_85836_();
        try {
            arm.m_104299_(pose);
            FirstPersonWearablesRenderer.renderGlove(stack, side, pose, buffers, light);
        } finally {
            pose.m_85849_();
        }
    }

    /**
     * Every part starts hidden by m_8009_(false), so a non-CHEST slot draws nothing. CHEST gloves
     * show only f_102811_ and f_102812_, and other chest items show f_102810_ as well.
     */
    private static void setVisibility(HumanoidModel model, EquipmentSlot slot, String curiosSlot) {
        model.m_8009_(false);
        if (slot != EquipmentSlot.CHEST) return;
        if ("gloves".equals(curiosSlot)) {
            model.f_102811_.f_104207_ = true;
            model.f_102812_.f_104207_ = true;
            return;
        }
        model.f_102810_.f_104207_ = true;
        model.f_102811_.f_104207_ = true;
        model.f_102812_.f_104207_ = true;
    }
}
