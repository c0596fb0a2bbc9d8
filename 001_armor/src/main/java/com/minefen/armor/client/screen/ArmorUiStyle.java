/*
 * Colour constants and small static drawing helpers shared by the armor screens and
 * ConfiguratorUiSkin. The class holds no state: panel hands off to ArmorUiSprites, outline draws a
 * hollow frame, fit and label shorten text to a pixel width with an ellipsis, and opacity rescales
 * a colour's alpha.
 */
package com.minefen.armor.client.screen;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public final class ArmorUiStyle {
    /**
     * Colours are packed ARGB with alpha in the top byte, as opacity reads it.
     */
    public static final int BG = 0xEE161616;
    public static final int LEFT_BG = 0xEF303030;
    public static final int PANEL = 0xFF444444;
    public static final int PANEL_HOVER = 0xFF656565;
    public static final int TEXT = 0xFFFFFFFF;
    public static final int TEXT_DIM = 0xFFD0D0D0;
    public static final int TEXT_DISABLED = 0xFF999999;
    public static final int ACCENT = 0xFFFF5555;
    public static final int DANGER = 0xFFFF7070;
    public static final int HOTSPOT = 0x66B9C4CC;
    public static final int HOTSPOT_SELECTED = 0xCCFF5555;
    public static final int OUTLINE = 0xFF979797;
    public static final int TILE = 0xFF383838;
    public static final int TILE_HOVER = 0xFF555555;
    public static final int TILE_SELECTED = 0xFF493636;
    public static final int TILE_DISABLED = 0xFF292929;
    public static final int TILE_BORDER = 0xFF818181;
    public static final int ICON = 0xFFFFFFFF;
    public static final int SLOT = 0xFF252525;

    private ArmorUiStyle() {}

    public static void panel(GuiGraphics g, int x, int y, int w, int h) {
        ArmorUiSprites.draw(g, ArmorUiSprites.Sprite.PANEL, x, y, w, h);
    }

    public static void outline(GuiGraphics g, int x, int y, int w, int h, int colour) {
        // These cover the top row, the bottom row, then the left and right columns between them,
        // so no corner pixel is passed twice.
        g.m_280509_(x, y, x + w, y + 1, colour);
        g.m_280509_(x, y + h - 1, x + w, y + h, colour);
        g.m_280509_(x, y + 1, x + 1, y + h - 1, colour);
        g.m_280509_(x + w - 1, y + 1, x + w, y + h - 1, colour);
    }

    public static Component fit(Font font, Component text, int maxWidth) {
        if (maxWidth <= 0) return Component.m_237119_();
        // Text that is too wide is rebuilt from its plain string, so the shortened result keeps
        // none of the original styling.
        if (font.m_92852_(text) <= maxWidth) return text;
        String suffix = "…";
        // When even the ellipsis is wider than maxWidth, the result is the same as for a
        // non-positive width.
        if (font.m_92895_(suffix) > maxWidth) return Component.m_237119_();
        return Component.m_237113_(font.m_92834_(text.getString(), maxWidth - font.m_92895_(suffix)) + suffix);
    }

    public static void label(GuiGraphics g, Font f, Component text, int x, int y, int maxWidth, int colour) {
        g.m_280614_(f, fit(f, text, maxWidth), x, y, colour, true);
    }

    public static int opacity(int colour, float alpha) {
        // Alpha is scaled, rounded and clamped to 0..255, and RGB is left alone. For example, 0xEE
        // (238) at 0.5 gives 119 (0x77), and 0xFF at 2.0 clamps to 255.
        int a = Math.max(0, Math.min(255, Math.round((colour >>> 24) * alpha)));
        return (a << 24) | (colour & 0x00FFFFFF);
    }
}
