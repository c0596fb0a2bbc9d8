/*
 * Maps named GUI sprites either to a whole texture drawn stretched or to one of five nine-slice
 * surfaces cut from shared textures, and draws them tinted with blending. Surface sprites flagged
 * as selected also get a red marker: a 2-pixel left bar for DEVICE_SELECTED, otherwise a 1-pixel
 * outline. The draw path sets shader colour and blending and resets both in a finally block, so
 * later GUI drawing starts with white colour and blending off.
 */
package com.minefen.armor.client.screen;

import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;

/** Raster GUI sprites and nine-slice surfaces drawn with GuiGraphics. */
public final class ArmorUiSprites {

    /**
     * Surface-based constants take their texture and size from the surface, and the boolean adds
     * the red marker. Several constants share a surface or image, for example SELECTED and
     * INSTALLED, and differ only in marker or tint handling.
     */
    public enum Sprite {
        HEADER(Surface.BUTTON),
        PANEL(Surface.PANEL),
        ROW(Surface.SLOT), ROW_HOVER(Surface.HOVER), ROW_CURRENT(Surface.SLOT),
        ROW_INSTALLED(Surface.SLOT, true), DEVICE_SELECTED(Surface.SLOT, true), ROW_DISABLED(Surface.DISABLED),
        CATALOG(Surface.SLOT), CATALOG_HOVER(Surface.HOVER), CATALOG_INSTALLED(Surface.SLOT, true),
        CATALOG_PRESS(Surface.SLOT, true), CATALOG_FOCUS(Surface.SLOT, true),
        BUTTON(Surface.BUTTON), BUTTON_HOVER(Surface.HOVER), BUTTON_ACTIVE(Surface.BUTTON, true),
        BACK("darkmode/page_backward", 12, 17),
        CHEVRON("darkmode/page_forward", 12, 17),
        NONE("darkmode/cross_button", 14, 14),
        EYE("equipment/eye", 32, 32),
        HOTSPOTS("equipment/hotspots", 48, 48),
        ROTATE("equipment/rotate", 48, 48),
        RESET("equipment/reset", 48, 48),
        SELECTED("darkmode/checkbox_selected", 20, 20),
        INSTALLED("darkmode/checkbox_selected", 20, 20),
        SLOT(Surface.SLOT);

        public final ResourceLocation texture;
        public final int width;
        public final int height;
        private final Surface surface;
        private final boolean selected;

        /**
         * Plain-texture constants have no surface and are drawn as the whole image stretched to
         * the target size.
         */
        Sprite(String path, int width, int height) {
            this.texture = resource(path);
            this.width = width;
            this.height = height;
            this.surface = null;
            this.selected = false;
        }

        Sprite(Surface surface) { this(surface, false); }

        Sprite(Surface surface, boolean selected) {
            this.texture = surface.texture;
            this.width = surface.textureWidth;
            this.height = surface.textureHeight;
            this.surface = surface;
            this.selected = selected;
        }
    }

    /**
     * Each entry gives the texture file size, the source rectangle u, v, width, height inside it,
     * and the border width that stays unstretched.
     */
    private enum Surface {
        PANEL("inventory", 256, 256, 0, 0, 176, 166, 4),
        SLOT("inventory", 256, 256, 7, 83, 18, 18, 1),
        BUTTON("button", 200, 20, 0, 0, 200, 20, 3),
        HOVER("button_highlighted", 200, 20, 0, 0, 200, 20, 3),
        DISABLED("button_disabled", 200, 20, 0, 0, 200, 20, 1);

        final ResourceLocation texture;
        final int textureWidth;
        final int textureHeight;
        final int u;
        final int v;
        final int width;
        final int height;
        final int border;

        Surface(String name, int textureWidth, int textureHeight, int u, int v, int width, int height, int border) {
            this.texture = resource("darkmode/" + name);
            this.textureWidth = textureWidth;
            this.textureHeight = textureHeight;
            this.u = u;
            this.v = v;
            this.width = width;
            this.height = height;
            this.border = border;
        }
    }

    private ArmorUiSprites() {}

    private static ResourceLocation resource(String path) {
        return new ResourceLocation("minefen_armor", "textures/gui/" + path + ".png");
    }

    public static void draw(GuiGraphics g, Sprite sprite, int x, int y, int w, int h) {
        draw(g, sprite, x, y, w, h, 0xFFFFFFFF);
    }

    public static void draw(GuiGraphics g, Sprite sprite, int x, int y, int w, int h, int rgbTint) {
        // Empty or negative sizes draw nothing and leave render state untouched.
        if (w <= 0 || h <= 0) return;
        g.m_280262_();
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        // SELECTED and INSTALLED multiply the caller's tint by a fixed red, so a white tint
        // becomes (1, 0.333, 0.333); other sprites keep the tint as given.
        int iconOnlyTint = sprite == Sprite.SELECTED || sprite == Sprite.INSTALLED
                ? 0xFFFF5555 : 0xFFFFFFFF;
        RenderSystem.setShaderColor(((rgbTint >>> 16) & 255) / 255f * ((iconOnlyTint >>> 16) & 255) / 255f,
                ((rgbTint >>> 8) & 255) / 255f * ((iconOnlyTint >>> 8) & 255) / 255f,
                (rgbTint & 255) / 255f * (iconOnlyTint & 255) / 255f,
                (rgbTint >>> 24) / 255f);
        try {
            if (sprite.surface != null) {
                // CATALOG_FOCUS skips its background and draws only the outline over what is
                // already there.
                if (sprite != Sprite.CATALOG_FOCUS) {
                    drawSurface(g, sprite.surface, x, y, w, h);
                }
                if (sprite.selected) {
                    g.m_280262_();
                    // The shader colour is reset so the marker is not tinted a second time.
                    RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
                    // Keeps the caller's alpha byte with a fixed red colour.
                    int red = (rgbTint & 0xFF000000) | 0xFF5555;
                    if (sprite == Sprite.DEVICE_SELECTED) {
                        g.m_280509_(x, y, x + Math.min(2, w), y + h, red);
                    } else {
                        g.m_280509_(x, y, x + w, y + 1, red);
                        g.m_280509_(x, y + h - 1, x + w, y + h, red);
                        // The side edges skip the top and bottom rows, so corner pixels are not
                        // drawn twice, which would show with translucent alpha.
                        g.m_280509_(x, y + 1, x + 1, y + h - 1, red);
                        g.m_280509_(x + w - 1, y + 1, x + w, y + h - 1, red);
                    }
                }
            } else {
                g.m_280411_(sprite.texture, x, y, w, h,
                        0f, 0f, sprite.width, sprite.height, sprite.width, sprite.height);
            }
            g.m_280262_();
        } finally {
            RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
            RenderSystem.disableBlend();
        }
    }

    private static void drawSurface(GuiGraphics g, Surface s, int x, int y, int w, int h) {
        // Destination borders are clamped to half the target size so opposite corners never
        // overlap. BUTTON's border of 3 in a 4-wide target gives 2, and the zero-width centre
        // column is skipped. Source borders are not clamped, so the corners get squeezed.
        int b = Math.min(s.border, w / 2);
        int vb = Math.min(s.border, h / 2);
        int[] dx = {x, x + b, x + w - b, x + w};
        int[] dy = {y, y + vb, y + h - vb, y + h};
        int[] sx = {s.u, s.u + s.border, s.u + s.width - s.border, s.u + s.width};
        int[] sy = {s.v, s.v + s.border, s.v + s.height - s.border, s.v + s.height};
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 3; col++) {
                int dw = dx[col + 1] - dx[col];
                int dh = dy[row + 1] - dy[row];
                // Cells with no area are skipped instead of drawn with zero or negative size.
                if (dw <= 0 || dh <= 0) continue;
                int u = sx[col];
                int v = sy[row];
                int sw = sx[col + 1] - u;
                int sh = sy[row + 1] - v;
                if (s == Surface.PANEL && row == 1 && col == 1) {
                    // The panel centre is filled by stretching a single texel.
                    u = 80;
                    v = 6;
                    sw = 1;
                    sh = 1;
                }
                // Each destination cell is stretched from its matching source cell; only the PANEL
                // centre uses the replaced one-texel source.
                g.m_280411_(s.texture, dx[col], dy[row], dw, dh, u, v, sw, sh, s.textureWidth, s.textureHeight);
            }
        }
    }
}
