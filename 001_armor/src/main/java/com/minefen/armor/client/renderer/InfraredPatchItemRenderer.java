package com.minefen.armor.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ModelEvent;
import net.minecraftforge.client.model.BakedModelWrapper;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Draws the infrared patch items with a material that switches to its infrared
 * view while the viewer's night vision is active.
 */
@Mod.EventBusSubscriber(modid = "minefen_armor",
        bus = Mod.EventBusSubscriber.Bus.MOD,
        value = Dist.CLIENT)
public final class InfraredPatchItemRenderer extends BlockEntityWithoutLevelRenderer {
    public InfraredPatchItemRenderer() {
        super(Minecraft.m_91087_().m_167982_(),
                Minecraft.m_91087_().m_167973_());
    }

    /**
     * Wraps the baked infrared patch item models so they are drawn through this
     * renderer instead of the default item path.
     */
    @SubscribeEvent
    public static void models(final ModelEvent.ModifyBakingResult event) {
        // Only models in the minefen_armor namespace whose path starts with "flag_patch_nir_" are
        // wrapped. Every other entry keeps its baked model, and an id that is not a
        // ModelResourceLocation is never wrapped.
        event.getModels().replaceAll((id, model) ->
                id instanceof ModelResourceLocation m
                        && m.m_135827_().equals("minefen_armor")
                        && m.m_135815_().startsWith("flag_patch_nir_")
                        ? new MaterialModel(model) : model);
    }

    /**
     * Renders the wrapped model with the infrared patch material.
     */
    @Override
    public void m_108829_(final ItemStack stack,
            final ItemDisplayContext context, final PoseStack pose,
            final MultiBufferSource buffers, final int light, final int overlay) {
        final Minecraft minecraft = Minecraft.m_91087_();
        final ResourceLocation key = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
        // An item with no registry key is not drawn at all.
        if (key == null) return;
        final BakedModel baked = minecraft.m_91304_()
                .m_119422_(new ModelResourceLocation(key, "inventory"));
        // Stacks whose inventory model was not wrapped by models() are skipped, so this renderer
        // only ever draws the infrared patch items.
        if (!(baked instanceof MaterialModel wrapper)) return;

        /* GUI icons never use the infrared view. */
        final boolean active = context != ItemDisplayContext.GUI
                && Pvs14NightVisionEffect.isViewerNvgVisionActive();
        // The original model is drawn, not the wrapper. Its vertices go into the patch material
        // for the current view.
        minecraft.m_91291_().m_115189_(wrapper.originalModel(), stack,
                light, overlay, pose, buffers.m_6299_(InfraredPatchRenderTypes
                        .material(InventoryMenu.f_39692_, active)));
    }

    /**
     * Wrapper that keeps the baked model it replaced, so render can draw that model directly.
     */
    private static final class MaterialModel extends BakedModelWrapper<BakedModel> {
        private MaterialModel(final BakedModel original) { super(original); }
        private BakedModel originalModel() { return originalModel; }
        @Override public boolean m_7521_() { return true; }
        /**
         * The original model's transform is applied to the pose, but the wrapper is returned, so
         * the wrapper stays the model used afterwards.
         */
        @Override public BakedModel applyTransform(final ItemDisplayContext c, final PoseStack p, final boolean l) {
            originalModel.applyTransform(c, p, l); return this;
        }
    }
}
