/*
 * While the configurator camera is active, these game-bus handlers cancel the vanilla crosshair
 * overlay and the first-person hand render, so the detached view shows neither. Highest priority
 * lets them cancel before listeners of normal priority run.
 */
package com.minefen.armor.client.camera;

import com.minefen.armor.MinefenArmor;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.event.RenderHandEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = MinefenArmor.MOD_ID, bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class ConfiguratorCameraRenderEvents {
    private ConfiguratorCameraRenderEvents() {
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void hideVanillaCrosshair(RenderGuiOverlayEvent.Pre event) {
        // Only the crosshair overlay is cancelled; every other HUD overlay still draws.
        if (ConfiguratorWorldCamera.isActive()
                && event.getOverlay() == VanillaGuiOverlay.CROSSHAIR.type()) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void hideFirstPersonHands(RenderHandEvent event) {
        if (ConfiguratorWorldCamera.isActive()) {
            event.setCanceled(true);
        }
    }
}
