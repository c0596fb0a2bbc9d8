/*
 * Adds extra pose passes at the end of PlayerModel.setupAnim, so they overwrite whatever the
 * normal setup set on the model parts. Wardrobe preview avatars get only
 * WardrobePreview.applyPose. Other client players get the NVG, plate and filter poses in that
 * fixed order. Any other entity is left untouched.
 */
package com.minefen.armor.mixin.client;

import com.minefen.armor.client.renderer.NvgThirdPersonArmAnimation;
import com.minefen.armor.client.renderer.plate.PlateAnimationController;
import com.minefen.armor.client.renderer.respirator.FilterAnimation;
import com.minefen.armor.client.wardrobe.WardrobePreview;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = PlayerModel.class, priority = 100)
public abstract class PlayerModelNvgMixin extends HumanoidModel<LivingEntity>
{
    /**
     * Present only because the class extends HumanoidModel; a mixin class is never constructed
     * itself.
     */
    public PlayerModelNvgMixin(ModelPart root)
    {
        super(root);
    }

    @Inject(method = { "setupAnim(Lnet/minecraft/world/entity/LivingEntity;FFFFF)V",
                       "m_6973_(Lnet/minecraft/world/entity/LivingEntity;FFFFF)V" },
            at = @At("TAIL"), remap = false, require = 0)
    private void minefenArmor$applyNvgArmNamed(LivingEntity entity,
                                               float limbSwing,
                                               float limbSwingAmount, float ageInTicks,
                                               float netHeadYaw, float headPitch,
                                               CallbackInfo callback)
    {
        minefenArmor$apply(entity);
    }

    private void minefenArmor$apply(LivingEntity entity)
    {
        // Avatar is tested first, so a preview avatar never also receives the player poses, even
        // if it were a client player too.
        if (entity instanceof WardrobePreview.Avatar avatar)
        {
            WardrobePreview.applyPose(avatar, (PlayerModel) (Object) this);
        }
        else if (entity instanceof AbstractClientPlayer player)
        {
            NvgThirdPersonArmAnimation.applyPoseAfterSetup(player,
                    (PlayerModel) (Object) this);
            // The plate pose follows the NVG pose and the filter pose comes last, so where two
            // touch the same part, the later one wins.
            PlateAnimationController.applyPoseAfterSetup(player,
                    (PlayerModel) (Object) this);
            FilterAnimation.applyPose(player, (PlayerModel) (Object) this);
        }
    }
}
