/*
 * Draws the configurator's row, button, catalog and icon looks in code instead of from textures.
 * For each sprite, draw picks a recipe built from horizontal gradient quads (fade), flat fills,
 * and small square grids for the chevron, tick and empty-box icons. Any other sprite goes to
 * ArmorUiSprites. Only the tint's alpha byte reaches the coded cases, where it multiplies every
 * colour's alpha; the full tint is passed on only in the default branch.
 */
package com.minefen.armor.client.screen;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.network.chat.Component;

import org.joml.Matrix4f;

public final class ConfiguratorUiSkin {
    public static final int EQUIPPED = 0xFF39BE75;

    private ConfiguratorUiSkin() {}

    public static void draw(GuiGraphics g, ArmorUiSprites.Sprite sprite, int x, int y, int w, int h) {
        draw(g, sprite, x, y, w, h, 0xFFFFFFFF);
    }

    public static void draw(GuiGraphics g, ArmorUiSprites.Sprite sprite, int x, int y, int w, int h, int tint) {
        if (w <= 0 || h <= 0) return;
        // For example, a tint of 0x80FFFFFF gives about 0.5, and the white default gives 1.
        float alpha = (tint >>> 24) / 255.0F;
        g.m_280262_(); // settle built-in UI before direct buffered fades
        switch (sprite) {
            case PANEL -> fade(g, x, y, w, h, 0xFC030405, 0x00030405, alpha);
            case HEADER -> {
                fade(g, x, y, w, h, 0x600B0D0E, 0x000B0D0E, alpha);
                fade(g, x + 8, y + h - 1, w - 16, 1, 0x705A5C59, 0x005A5C59, alpha);
            }
            case ROW, ROW_CURRENT, CATALOG, SLOT, BUTTON -> {
                fade(g, x, y, w, h, 0x10181B1C, 0x00181B1C, alpha);
                fade(g, x, y + h - 1, w, 1, 0x78575B59, 0x00575B59, alpha);
            }
            case ROW_HOVER, CATALOG_HOVER, BUTTON_HOVER -> {
                fade(g, x, y, w, h, 0x10F4F5EF, 0x00F4F5EF, alpha);
                // The hover glow brightens toward the bottom over at most 18 rows or half the
                // height. With h=20, rise is 10, so the top glow row gets alpha*0.01 (t=0.1) and
                // the bottom row gets the full alpha.
                int rise = Math.min(18, h / 2);
                for (int row = 0; row < rise; row++) {
                    float t = (row + 1.0F) / rise;
                    fade(g, x, y + h - rise + row, w, 1, 0x28F4F5EF, 0x00F4F5EF, alpha * t * t);
                }
                softLine(g, x, y + h - 1, w, alpha);
            }
            case ROW_INSTALLED, CATALOG_INSTALLED, BUTTON_ACTIVE, DEVICE_SELECTED -> fade(g, x, y, w, h, 0x141B3127, 0x001B3127, alpha);
            case ROW_DISABLED -> fill(g, x, y, w, h, 0x80101213, alpha);
            case CATALOG_FOCUS -> softLine(g, x, y + h - 1, w, alpha * 0.8F);
            case CATALOG_PRESS -> softLine(g, x, y + h - 1, w, alpha);
            case BACK, CHEVRON -> chevron(g, x, y, w, h, sprite == ArmorUiSprites.Sprite.BACK, alpha);
            case SELECTED, INSTALLED -> check(g, x, y, w, h, alpha);
            case NONE -> empty(g, x, y, w, h, alpha);
            default -> ArmorUiSprites.draw(g, sprite, x, y, w, h, tint);
        }
        g.m_280262_(); // keep following vanilla widgets/text after custom drawing
    }

    public static void equipped(GuiGraphics g, Font font, int x, int y, int w) {
        g.m_280262_();
        // This is a fixed 10-pixel band that fades from green to transparent. The text is inset 4
        // pixels and fitted to w-8 so it stays inside the band.
        fade(g, x, y, w, 10, 0xE014AB6A, 0x0014AB6A, 1.0F);
        g.m_280262_();
        g.m_280614_(font, ArmorUiStyle.fit(font, Component.m_237115_("screen.minefen_armor.ui.equipped"), w - 8),
                x + 4, y + 1, 0xFFE1F5E7, false);
    }

    private static void softLine(GuiGraphics g, int x, int y, int w, float alpha) {
        // Eight halo rows run from 5 above to 2 below the line, weighted by exp(-dy²/5): 1 at
        // dy=0, about 0.82 at ±1 and about 0.007 at -5. The glow therefore rises mostly above the
        // line, and the brighter core is drawn over it last.
        for (int dy = -5; dy <= 2; dy++) {
            float halo = (float) Math.exp(-(dy * dy) / 5.0F);
            fade(g, x, y + dy, w, 1, 0x48FAFBF5, 0x00FAFBF5, alpha * halo);
        }
        fade(g, x, y, w, 1, 0xEEFFFFFA, 0x00FFFFFA, alpha);
    }

    /**
     * Emits one quad with the left colour on both left corners and the right colour on both right
     * corners, so colour blends only horizontally. A zero or negative size emits nothing.
     */
    private static void fade(GuiGraphics g, int x, int y, int w, int h, int left, int right, float alpha) {
        if (w <= 0 || h <= 0) return;
        Matrix4f matrix = g.m_280168_().m_85850_().m_252922_();
        VertexConsumer v = g.m_280091_().m_6299_(RenderType.m_285907_());
        int lc = ArmorUiStyle.opacity(left, alpha);
        int rc = ArmorUiStyle.opacity(right, alpha);
        vertex(v, matrix, x, y, lc);
        vertex(v, matrix, x, y + h, lc); vertex(v, matrix, x + w, y + h, rc);
        vertex(v, matrix, x + w, y, rc);
    }

    private static void vertex(VertexConsumer v, Matrix4f matrix, int x, int y, int color) {
        v.m_252986_(matrix, x, y, 0).m_6122_(color >>> 16 & 255, color >>> 8 & 255,
                color & 255, color >>> 24 & 255).m_5752_();
    }

    private static void fill(GuiGraphics g, int x, int y, int w, int h, int color, float alpha) {
        if (w > 0 && h > 0) g.m_280509_(x, y, x + w, y + h, ArmorUiStyle.opacity(color, alpha));
    }

    private static void chevron(GuiGraphics g, int x, int y, int w, int h, boolean left, float alpha) {
        // The unit is a tenth of the smaller side, at least 1. In a 20x20 box the unit is 2, and
        // the seven squares sit at horizontal offsets 0,2,4,6,4,2,0 from the centre over rows -6
        // to 6, so the point is on the middle row. BACK mirrors this to point left.
        int unit = Math.max(1, Math.min(w, h) / 10);
        int cx = x + w / 2;
        int cy = y + h / 2;
        for (int i = -3; i <= 3; i++) {
            int dx = (3 - Math.abs(i)) * unit * (left ? -1 : 1);
            fill(g, cx + dx, cy + i * unit, unit, unit, 0xFFE4E5DF, alpha);
        }
    }

    private static void check(GuiGraphics g, int x, int y, int w, int h, float alpha) {
        int u = Math.max(1, Math.min(w, h) / 10);
        // The short stroke is three squares running down-right from (cx, cy). The long stroke is
        // five squares rising from (cx+2u, cy+2u) to (cx+6u, cy-2u), so the two strokes meet at
        // the tick's lowest square.
        int cx = x + w / 2 - u * 3;
        int cy = y + h / 2;
        for (int i = 0; i < 3; i++) fill(g, cx + i * u, cy + i * u, u, u, EQUIPPED, alpha);
        for (int i = 0; i < 5; i++) fill(g, cx + (i + 2) * u, cy + (2 - i) * u, u, u, EQUIPPED, alpha);
    }

    private static void empty(GuiGraphics g, int x, int y, int w, int h, float alpha) {
        // The box side is two thirds of the smaller side, but never under 8, so in boxes smaller
        // than 8 it extends past the bounds. The loop then draws a one-pixel diagonal from lower
        // left to upper right; for example, s=12 puts pixels at i=2..9 on rows 9 down to 2.
        int s = Math.max(8, Math.min(w, h) * 2 / 3);
        int cx = x + (w - s) / 2;
        int cy = y + (h - s) / 2;
        int c = ArmorUiStyle.opacity(0xFF5B615D, alpha);
        ArmorUiStyle.outline(g, cx, cy, s, s, c);
        for (int i = 2; i < s - 2; i++) g.m_280509_(cx + i, cy + s - i - 1, cx + i + 1, cy + s - i, c);
    }
}
