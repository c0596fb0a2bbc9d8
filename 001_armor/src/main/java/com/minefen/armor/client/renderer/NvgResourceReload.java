/*
 * Registers a client reload listener on the mod event bus. After each resource reload, it passes
 * Pvs14NightVisionEffect.reloadCompatibilityPost to the game instance's execute, so the
 * compatibility effect is rebuilt against the new resources.
 */
package com.minefen.armor.client.renderer;

import net.minecraft.client.Minecraft;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterClientReloadListenersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "minefen_armor", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class NvgResourceReload {
    private NvgResourceReload() {}

    @SubscribeEvent
    public static void register(RegisterClientReloadListenersEvent event) {
        event.registerReloadListener((ResourceManagerReloadListener) manager ->
                Minecraft.m_91087_().execute(Pvs14NightVisionEffect::reloadCompatibilityPost));
    }
}
