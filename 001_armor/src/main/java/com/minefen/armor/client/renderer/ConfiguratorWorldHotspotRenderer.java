/*
 * Draws camera-facing markers for the open ArmorConfiguratorScreen's live world hotspots at the
 * after-particles stage, while the configurator world camera is active. Markers are drawn in two
 * passes, unselected and then selected. Each pass uses its own texture-based render type and
 * finishes that type's buffer before the next pass begins.
 */
package com.minefen.armor.client.renderer;

import com.minefen.armor.client.camera.ConfiguratorWorldCamera;
import com.minefen.armor.client.screen.ArmorConfiguratorScreen;
import com.minefen.armor.client.wardrobe.WardrobeWorldLighting;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.List;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "minefen_armor", value = Dist.CLIENT)
public final class ConfiguratorWorldHotspotRenderer {
  private ConfiguratorWorldHotspotRenderer() {}

  @SubscribeEvent
  public static void onRenderLevelStage(RenderLevelStageEvent event) {
    if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES
        || !ConfiguratorWorldCamera.isActive()) {
      return;
    }
    if (WardrobeWorldLighting.active()) {
      return;
    }
    render(event.getPoseStack(), event.getCamera(), event.getPartialTick());
  }

  /**
   * Public and does its own screen checks, so it can also run outside the level-stage event.
   */
  public static void render(PoseStack pose, Camera view, float partialTick) {
    Minecraft mc = Minecraft.m_91087_();
    if (!(mc.f_91080_ instanceof ArmorConfiguratorScreen screen)
        || !screen.shouldRenderLiveWorldHotspots()) {
      return;
    }
    List<ArmorConfiguratorScreen.LiveWorldHotspot> markers = screen.liveWorldHotspots(partialTick, view);
    if (markers.isEmpty()) {
      return;
    }

    Vec3 camera = view.m_90583_();
    MultiBufferSource.BufferSource buffers = mc.m_91269_().m_110104_();
    // Each pass takes only the markers whose selected flag equals the pass value, so every marker
    // is drawn in exactly one pass.
    for (boolean selectedPass : new boolean[] {false, true}) {
      RenderType type = RenderType.m_234338_(HotspotMarkerStyle.texture(selectedPass));
      // Reachable only when render is called directly, because the event handler returns while
      // wardrobe lighting is active.
      if (WardrobeWorldLighting.active()) {
        type = WardrobeWorldLighting.renderType(type);
      }
      VertexConsumer vertices = buffers.m_6299_(type);
      for (ArmorConfiguratorScreen.LiveWorldHotspot marker : markers) {
        if (marker.selected() != selectedPass) {
          continue;
        }
        // Hovered and selected markers use the larger size.
        float half = HotspotMarkerStyle.size(marker.hovered() || marker.selected()) * 1.85F;
        Vec3 position = marker.position();
        pose.m_85836_();
        // The offset is marker position minus camera position, so a marker at x 10.5 with the
        // camera at x 10 gives 0.5.
        pose.m_85837_(
            position.f_82479_ - camera.f_82479_,
            position.f_82480_ - camera.f_82480_,
            position.f_82481_ - camera.f_82481_);
        // Turn the marker to face the camera.
        pose.m_252781_(view.m_253121_());
        HotspotMarkerStyle.quad(
            vertices,
            pose.m_85850_(),
            half,
            HotspotMarkerStyle.opacity(marker.hovered(), marker.selected()));
        pose.m_85849_();
      }
      buffers.m_109912_(type);
    }
  }
}
