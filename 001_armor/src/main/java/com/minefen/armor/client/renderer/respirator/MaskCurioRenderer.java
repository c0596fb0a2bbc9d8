/*
 * Draws an M50MaskItem worn in a Curios slot by reusing MaskArmorRenderer as if the mask were in
 * the HEAD slot. render returns early for hidden slots, when context.entity().m_20145_() is true,
 * for other items, or when the parent model is not a HumanoidModel. Otherwise it passes the parent
 * model to the renderer through m_102872_ and sets the mask stack. It then prepares for HEAD and
 * draws with MaskArmorRenderer.TEXTURE, with colour and alpha all 1.
 */
package com.minefen.armor.client.renderer.respirator;

import com.minefen.armor.client.renderer.MaskArmorRenderer;
import com.minefen.armor.content.M50MaskItem;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

import top.theillusivec4.curios.api.SlotContext;
import top.theillusivec4.curios.api.client.ICurioRenderer;

/** Curios adapter for the shared mask-armor renderer. */
public final class MaskCurioRenderer implements ICurioRenderer {
    /**
     * Created on the first render and then shared by every slot and entity. That is why setMask
     * and prepForRender run again before each draw.
     */
    private MaskArmorRenderer renderer;

    @Override
    @SuppressWarnings({"rawtypes", "unchecked"})
    public <T extends LivingEntity, M extends EntityModel<T>> void render(ItemStack stack, SlotContext context,
            PoseStack pose, RenderLayerParent<T, M> parent, MultiBufferSource buffers,
            int light, float limbSwing, float limbSwingAmount, float partialTick, float age,
            float headYaw, float headPitch) {
        if (!context.visible() || context.entity().m_20145_()) return;
        if (!(stack.m_41720_() instanceof M50MaskItem)) return;
        // The check goes through Object so the generic model type can be tested. The raw
        // HumanoidModel it yields is why rawtypes and unchecked warnings are suppressed.
        if (!((Object) parent.m_7200_() instanceof HumanoidModel human)) return;

        if (renderer == null) renderer = new MaskArmorRenderer();
        human.m_102872_(renderer);
        renderer.setMask(stack);
        renderer.prepForRender(context.entity(), stack, EquipmentSlot.HEAD, human);
        renderer.m_7695_(pose, buffers.m_6299_(RenderType.m_110473_(MaskArmorRenderer.TEXTURE)),
                light, OverlayTexture.f_118083_, 1f, 1f, 1f, 1f);
    }
}
