// Stand-in for Minecraft: the layer that draws the items in an entity's hands at each arm.
package net.minecraft.client.renderer.entity.layers;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.ArmedModel;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

public class ItemInHandLayer<T extends LivingEntity, M extends EntityModel<T> & ArmedModel> extends RenderLayer<T, M> {
    private final ItemInHandRenderer itemInHandRenderer;

    public ItemInHandLayer(RenderLayerParent<T, M> renderer, ItemInHandRenderer itemInHandRenderer) {
        super(renderer);
        this.itemInHandRenderer = itemInHandRenderer;
    }

    @Override
    public void m_6494_(PoseStack pose, MultiBufferSource buffers, int packedLight, T entity, float limbSwing,
                        float limbSwingAmount, float partialTick, float ageInTicks, float netHeadYaw, float headPitch) {
        // The main hand always goes to the right arm; Minecraft swaps hands for left-handed
        // entities and scales young models.
        ItemStack right = entity.m_21120_(InteractionHand.MAIN_HAND);
        ItemStack left = entity.m_21120_(InteractionHand.OFF_HAND);
        if (right.m_41619_() && left.m_41619_()) {
            return;
        }
        pose.m_85836_();
        m_117184_(entity, right, ItemDisplayContext.THIRD_PERSON_RIGHT_HAND, HumanoidArm.RIGHT, pose, buffers, packedLight);
        m_117184_(entity, left, ItemDisplayContext.THIRD_PERSON_LEFT_HAND, HumanoidArm.LEFT, pose, buffers, packedLight);
        pose.m_85849_();
    }

    protected void m_117184_(LivingEntity entity, ItemStack stack, ItemDisplayContext context, HumanoidArm arm,
                             PoseStack pose, MultiBufferSource buffers, int packedLight) {
        if (stack.m_41619_()) {
            return;
        }
        pose.m_85836_();
        // Only moves to the hand; Minecraft also rotates and offsets the item before drawing.
        m_117386_().m_6002_(arm, pose);
        itemInHandRenderer.m_269530_(entity, stack, context, arm == HumanoidArm.LEFT, pose, buffers, packedLight);
        pose.m_85849_();
    }
}
