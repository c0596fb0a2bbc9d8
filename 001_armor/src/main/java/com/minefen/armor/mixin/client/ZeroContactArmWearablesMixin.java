/*
 * After another mod's arm renderer finishes a first-person arm, draws this mod's wearables onto
 * that same arm. It acts only when the arm render event was canceled, the player is a client
 * player and the renderer helper reports equipment on that side. The offset for the wearables is
 * applied between two paired pose stack calls, so the stack is left as it was found.
 */
package com.minefen.armor.mixin.client;

import com.minefen.armor.client.renderer.FirstPersonWearablesRenderer;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.client.event.RenderArmEvent;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Pseudo
@Mixin(targets = "net.zerocontact.client.renderer.UniformArmRenderer", remap = false)
public abstract class ZeroContactArmWearablesMixin {

    @Inject(method = "renderArm", at = @At("TAIL"), require = 1)
    private static void minefenArmor$uniformWearables(
            Player player,
            HumanoidArm side,
            PoseStack poseStack,
            MultiBufferSource bufferSource,
            int lightLevel,
            RenderArmEvent event,
            CallbackInfo ci
    ) {
        if (!event.isCanceled()
                || !(player instanceof AbstractClientPlayer clientPlayer)
                || !FirstPersonWearablesRenderer.hasEquipment(clientPlayer, side)) {
            return;
        }

        poseStack.m_85836_();
        try {
            // Shifts by +5/16 (0.3125) on the first axis for the left arm and -5/16 for the right,
            // and by 0.125 on the second, before rendering in that local space.
            poseStack.m_85837_((side == HumanoidArm.LEFT ? 5 : -5) / 16.0, 0.125, 0.0);
            FirstPersonWearablesRenderer.renderLocal(clientPlayer, side, poseStack, bufferSource, lightLevel);
        } finally {
            // Runs even if rendering throws, so the call made before the try is always matched and
            // later renderers see the pose they expect.
            poseStack.m_85849_();
        }
    }
}
