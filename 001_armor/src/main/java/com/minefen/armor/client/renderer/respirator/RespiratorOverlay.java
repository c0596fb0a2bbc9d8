/*
 * Draws the respirator's first-person HUD: a full-screen mask image after the GUI renders, and a
 * small filter indicator that other client code calls with its own GuiGraphics. Both start from
 * active(), which gives the worn mask stack, or an empty stack that means draw nothing. status()
 * places the diagram in the bottom-right corner and draws one life bar for each filter side next
 * to it. Each texture draw turns blending on before the blit and off after it, so no blend state
 * leaks into later GUI drawing.
 */
package com.minefen.armor.client.renderer.respirator;

import com.minefen.armor.client.camera.ConfiguratorWorldCamera;
import com.minefen.armor.client.renderer.PointBlankNvgCompat;
import com.minefen.armor.client.renderer.TaczNvgCompat;
import com.minefen.armor.respirator.FilterSide;
import com.minefen.armor.respirator.RespiratorState;
import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "minefen_armor", value = Dist.CLIENT)
public final class RespiratorOverlay {

    /** HUD filter-life diagram texture. */
    public static final ResourceLocation STATUS =
        new ResourceLocation("minefen_armor", "textures/gui/m50_status.png");
    /** Full-screen mask overlay texture, authored at 1920x1080. */
    private static final ResourceLocation OVERLAY =
        new ResourceLocation("minefen_armor", "textures/gui/m50_overlay.png");

    private RespiratorOverlay() {
    }

    /**
     * Returns the empty stack when there is no player, when the player fails any of the state
     * checks, when the camera is not first person, or while the configurator world camera is
     * active. Otherwise it returns the mask from RespiratorState.worn, or the empty stack if
     * nothing is worn.
     */
    private static ItemStack active() {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || !mc.f_91074_.m_6084_() || mc.f_91074_.m_5833_()
            || mc.f_91074_.m_5803_() || mc.f_91066_.m_92176_() != CameraType.FIRST_PERSON
            || ConfiguratorWorldCamera.isActive()) {
            return ItemStack.f_41583_;
        }
        return RespiratorState.worn(mc.f_91074_).map(w -> w.mask()).orElse(ItemStack.f_41583_);
    }

    /** Full-screen mask overlay while a respirator is worn in first person. */
    @SubscribeEvent(priority = EventPriority.LOW)
    public static void mask(RenderGuiEvent.Post event) {
        if (active().m_41619_()) {
            return;
        }
        GuiGraphics gui = event.getGuiGraphics();
        int w = event.getWindow().m_85445_();
        int h = event.getWindow().m_85446_();
        // Scale the 1920x1080 artwork so it covers the whole screen, centered.
        float scale = Math.max(w / 1920f, h / 1080f);
        // Cover scaling crops the longer side instead of letterboxing. For example, w=400 and
        // h=300 give scale = max(0.208, 0.278) = 0.278, so the art is about 533 wide and x starts
        // at (400-533)/2 ≈ -67.
        gui.m_280262_();
        // The pose pushed here is popped after the blit below. Translate comes before scale, so
        // the offset is in screen units while the blit coordinates stay in 1920x1080 art space.
        gui.m_280168_().m_85836_();
        gui.m_280168_().m_252880_((w - 1920f * scale) / 2f, (h - 1080f * scale) / 2f, 0f);
        gui.m_280168_().m_85841_(scale, scale, 1f);
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        gui.m_280246_(1.0f, 1.0f, 1.0f, 1.0f);
        // Draws the whole texture once at the origin of the scaled space, with a white tint so its
        // colours are unchanged.
        gui.m_280163_(OVERLAY, 0, 0, 0.0f, 0.0f, 1920, 1080, 1920, 1080);
        // Restore the matrix and blend state for later overlays.
        gui.m_280262_();
        gui.m_280168_().m_85849_();
        RenderSystem.disableBlend();
    }

    /** Compact HUD filter indicator. */
    public static void status(GuiGraphics gui) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91080_ != null || mc.f_91066_.f_92062_) {
            return; // no HUD extras while a menu is open / HUD hidden
        }
        ItemStack mask = active();
        if (mask.m_41619_()) {
            return;
        }
        // The held main-hand item is tested against both gun compat checks, and either match
        // raises the panel.
        ItemStack held = mc.f_91074_.m_21205_();
        boolean gun = TaczNvgCompat.isTaczGun(held) || PointBlankNvgCompat.isPointBlankGun(held);
        // Bottom-right corner of the GUI-scaled window, raised when a gun is held.
        int w = mc.m_91268_().m_85445_();
        int h = mc.m_91268_().m_85446_();
        final int pw = 38;
        final int ph = 34;
        final int margin = 3;
        // The 109 offset leaves room for the 6-pixel gap and the 92-pixel bars. For example, w=480
        // gives x=333, and the bars run from 377 to 469. With h=270, y is 205, or 165 while a gun
        // is held. Both values are clamped to the 3-pixel margin on tiny windows.
        int x = Math.max(margin, w - pw - 109);
        int y = Math.max(margin, h - (gun ? 105 : 65));
        diagram(gui, x, y, pw, ph);
        // Filter bars to the right of the diagram.
        bar(gui, x + pw + 6, y + 3, 92, RespiratorState.filter(mask, FilterSide.LEFT), "L");
        // The right filter sits 19 pixels below the left one. Each bar uses a text row plus a
        // 4-pixel strip 10 pixels lower, so the two never overlap.
        bar(gui, x + pw + 6, y + 22, 92, RespiratorState.filter(mask, FilterSide.RIGHT), "R");
    }

    /** Filter-life diagram from the status texture. */
    public static void diagram(GuiGraphics gui, int x, int y, int w, int h) {
        gui.m_280262_();
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        gui.m_280246_(1.0f, 1.0f, 1.0f, 1.0f);
        // Shrinks the whole 181x162 status texture into the w by h box, which status() sets to
        // 38x34.
        gui.m_280411_(STATUS, x, y, w, h, 0.0f, 0.0f, 181, 162, 181, 162);
        gui.m_280262_();
        RenderSystem.disableBlend();
    }

    /** Side label, remaining-life readout and fill bar for one filter. */
    public static void bar(GuiGraphics gui, int x, int y, int width, ItemStack filter, String side) {
        Font font = Minecraft.m_91087_().f_91062_;
        // Life is measured against a full value of 150, the same constant used in the readout and
        // in the fill ratio below.
        int remaining = RespiratorState.remaining(filter);
        gui.m_280056_(font, side, x, y, 0xFFBBBBBB, false);
        // A missing filter shows a dash in place of a count. The readout is right-aligned by
        // subtracting its pixel width from the bar's right edge.
        String state = filter.m_41619_() ? "—" : remaining + " / 150";
        gui.m_280056_(font, state, x + width - font.m_92895_(state), y, 0xFFDDDDDD, false);
        y += 10;
        // A 4-pixel light frame with a 2-pixel dark inset, both sharing the bar's top edge.
        gui.m_280509_(x, y, x + width, y + 4, 0xFFA7A7A7);
        gui.m_280509_(x + 1, y + 1, x + width - 1, y + 3, 0xFF111015);
        // For example, width 92 gives an inner width of 90, so remaining 75 fills round(90*75/150)
        // = 45 pixels. At 0 the fill is skipped. At 30 or less, one fifth of 150, the fill turns
        // red.
        int fill = Math.round((width - 2) * remaining / 150.0f);
        if (fill > 0) {
            gui.m_280509_(x + 1, y + 1, x + 1 + fill, y + 3, remaining <= 30 ? 0xFFA53737 : 0xFFF5F5F5);
        }
    }
}
