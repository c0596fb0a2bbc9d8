/*
 * Runs on the client mod bus during renderer registration and links the clothing cabinet block
 * entity type to ClothingCabinetRenderer. The registry entry is read with get() only inside the
 * event, and the renderer's constructor reference acts as the factory.
 */
package com.minefen.armor.client.renderer.wardrobe;

import com.minefen.armor.registry.ModWardrobe;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "minefen_armor", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class WardrobeRenderEvents {
    private WardrobeRenderEvents() {
    }

    @SubscribeEvent
    public static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
        event.registerBlockEntityRenderer(ModWardrobe.CLOTHING_CABINET_ENTITY.get(), ClothingCabinetRenderer::new);
    }
}
