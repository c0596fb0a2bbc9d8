/*
 * Draws worn combat clothing and a wrist watch over the player's bare first-person arm. render
 * checks hasEquipment, moves the pose into the skin arm's transform, narrows it for slim skins,
 * then hands off to renderLocal, which draws the uniform sleeve, the glove and, on the left arm
 * only, the watch. The sleeve and glove meshes are built once by arm and held in static fields.
 */
package com.minefen.armor.client.renderer;

import com.minefen.armor.content.CombatClothingItem;
import com.minefen.armor.content.WristWatchItem;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.item.ItemStack;

public final class FirstPersonWearablesRenderer {
    /**
     * Gloves inflate more than shirts (0.43/0.46 against 0.29/0.41), so a glove's cubes sit just
     * outside a sleeve drawn on the same arm.
     */
    private static final ModelPart LEFT_SHIRT = arm(true, 0.29F, 0.41F);
    private static final ModelPart RIGHT_SHIRT = arm(false, 0.29F, 0.41F);
    private static final ModelPart LEFT_GLOVE = arm(true, 0.43F, 0.46F);
    private static final ModelPart RIGHT_GLOVE = arm(false, 0.43F, 0.46F);

    private FirstPersonWearablesRenderer() {
    }

    /**
     * The watch counts only for the left arm; a clothing item counts here even when its curiosSlot
     * would make renderClothing draw nothing.
     */
    public static boolean hasEquipment(AbstractClientPlayer player, HumanoidArm side) {
        return WornArmItems.visibleStack(player, "uniform").m_41720_() instanceof CombatClothingItem
                || WornArmItems.visibleStack(player, "gloves").m_41720_() instanceof CombatClothingItem
                || side == HumanoidArm.LEFT
                && WornArmItems.visibleStack(player, "wrist").m_41720_() instanceof WristWatchItem;
    }

    public static void render(AbstractClientPlayer player, HumanoidArm side, ModelPart skinArm, PoseStack pose,
            MultiBufferSource buffers, int light) {
        if (!hasEquipment(player, side)) {
            return;
        }

        // The pose level opened here and closed in finally keeps the arm and slim transforms out
        // of the caller's pose, even if drawing throws.
        pose.m_85836_();
        try {
            skinArm.m_104299_(pose);
            fitSlimArm(pose, side, "slim".equals(player.m_108564_()));
            renderLocal(player, side, pose, buffers, light);
        } finally {
            pose.m_85849_();
        }
    }

    /**
     * Squeezes the 4-pixel arm to 3 pixels and re-centres it: the right cube -3..1 shifts +1,
     * scales by 0.75 to -1.5..1.5, then shifts -0.5 to -2..1; the left mirrors this, -1..3
     * becoming -1..2.
     */
    static void fitSlimArm(PoseStack pose, HumanoidArm side, boolean slim) {
        if (!slim) {
            return;
        }
        float center = side == HumanoidArm.LEFT ? 1.0F : -1.0F;
        pose.m_85837_(center * 0.5D / 16.0D, 0.0D, 0.0D);
        pose.m_85841_(0.75F, 1.0F, 1.0F);
        pose.m_85837_(-center / 16.0D, 0.0D, 0.0D);
    }

    public static void renderLocal(AbstractClientPlayer player, HumanoidArm side, PoseStack pose,
            MultiBufferSource buffers, int light) {
        if (player == null || player.m_20145_()) {
            return;
        }
        boolean left = side == HumanoidArm.LEFT;
        renderClothing(WornArmItems.visibleStack(player, "uniform"), "uniform",
                left ? LEFT_SHIRT : RIGHT_SHIRT, pose, buffers, light);
        renderGlove(WornArmItems.visibleStack(player, "gloves"), side, pose, buffers, light);
        if (left && WornArmItems.visibleStack(player, "wrist").m_41720_() instanceof WristWatchItem watch) {
            WristWatchRenderer.renderOnLeftArm(pose, buffers, light, watch);
        }
    }

    static void renderGlove(ItemStack stack, HumanoidArm side, PoseStack pose, MultiBufferSource buffers, int light) {
        renderClothing(stack, "gloves", side == HumanoidArm.LEFT ? LEFT_GLOVE : RIGHT_GLOVE, pose, buffers, light);
    }

    private static void renderClothing(ItemStack stack, String slot, ModelPart arm, PoseStack pose,
            MultiBufferSource buffers, int light) {
        // The item must also declare the slot being drawn, so a glove item sitting in the uniform
        // slot is not drawn as a sleeve.
        if (!(stack.m_41720_() instanceof CombatClothingItem clothing)
                || !slot.equals(clothing.curiosSlot())) {
            return;
        }
        arm.m_104301_(pose, buffers.m_6299_(RenderType.m_110458_(clothing.texture())),
                light, OverlayTexture.f_118083_);
    }

    /**
     * Two 4x12x4 cubes on a 64x64 texture, a base layer and an outer overlay, with UV offsets
     * 32,48 and 48,48 for the left arm and 40,16 and 40,32 for the right.
     */
    private static ModelPart arm(boolean left, float baseInflate, float overlayInflate) {
        MeshDefinition mesh = new MeshDefinition();
        mesh.m_171576_().m_171599_("arm", CubeListBuilder.m_171558_()
                        .m_171514_(left ? 32 : 40, left ? 48 : 16)
                        .m_171488_(left ? -1.0F : -3.0F, -2.0F, -2.0F, 4.0F, 12.0F, 4.0F,
                                new CubeDeformation(baseInflate))
                        .m_171514_(left ? 48 : 40, left ? 48 : 32)
                        .m_171488_(left ? -1.0F : -3.0F, -2.0F, -2.0F, 4.0F, 12.0F, 4.0F,
                                new CubeDeformation(overlayInflate)),
                PartPose.f_171404_);
        return LayerDefinition.m_171565_(mesh, 64, 64).m_171564_().m_171324_("arm");
    }
}
