/*
 * After PlayerRenderer draws a first-person arm, hands that arm to FirstPersonWearablesRenderer,
 * so worn items are drawn over it with the same pose stack, buffers and light.
 */
package com.minefen.armor.mixin.client;

import com.minefen.armor.client.renderer.FirstPersonWearablesRenderer;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.world.entity.HumanoidArm;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(PlayerRenderer.class)
public abstract class PlayerHandWearablesMixin
{
    @Inject(method = { "renderHand", "m_117775_" }, at = @At("TAIL"), remap = false, require = 1)
    private void minefenArmor$wearables(PoseStack poseStack, MultiBufferSource buffers,
                                        int packedLight, AbstractClientPlayer player,
                                        ModelPart arm, ModelPart sleeve, CallbackInfo callback)
    {
        PlayerRenderer renderer = (PlayerRenderer) (Object) this;
        // The side is found by identity: an arm equal to field f_102812_ of the model from m_7200_
        // counts as LEFT, and any other part passed in counts as RIGHT.
        HumanoidArm side = arm == ((PlayerModel<?>) renderer.m_7200_()).f_102812_
                ? HumanoidArm.LEFT
                : HumanoidArm.RIGHT;
        // TAIL places the wearables after both the arm and the sleeve have been drawn.
        FirstPersonWearablesRenderer.render(player, side, arm, poseStack, buffers, packedLight);
    }
}
