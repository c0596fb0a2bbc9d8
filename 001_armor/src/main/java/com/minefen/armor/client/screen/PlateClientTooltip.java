/*
 * Draws the client side of a PlateTooltip: back and front plate silhouettes overlapping on the
 * left, and beside them a wrapped label and condition bar for each plate. The width comes from the
 * longer label and the window size. The height and the drawing both wrap labels at the width
 * m_142069_ returns, so measured and drawn line breaks agree. Each silhouette is filled row by row
 * from an outline table, then overlaid with a tinted border texture.
 */
package com.minefen.armor.client.screen;

import com.minefen.armor.content.ArmorPlateItem;
import com.minefen.armor.plate.ArmorPlateState;
import com.minefen.armor.plate.PlateTooltip;
import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemStack;

public final class PlateClientTooltip implements ClientTooltipComponent {
    private static final ResourceLocation BORDER = new ResourceLocation("minefen_armor", "textures/gui/plate_border.png");
    /**
     * Left offset of the label column; the silhouettes sit in the space before it.
     */
    private static final int LABEL_X = 58;
    // Left and right edges of the first 16 rows of the plate outline
    private static final int[] TOP_LEFT = {14, 11, 9, 9, 8, 7, 7, 6, 5, 5, 4, 3, 3, 2, 1, 1};
    private static final int[] TOP_RIGHT = {26, 44, 51, 52, 53, 54, 55, 55, 56, 57, 58, 58, 59, 60, 61, 62};
    private final PlateTooltip plates;

    public PlateClientTooltip(PlateTooltip plates) { this.plates = plates; }
    private Component label(ItemStack stack, boolean front) { return Component.m_237110_("tooltip.minefen_armor.plate.diagram." + (front ? "front" : "back"), new Object[]{stack.m_41619_() ? Component.m_237115_("tooltip.minefen_armor.plate.empty") : stack.m_41786_()}); }
    /**
     * Asks for LABEL_X plus the longer label plus 2, at least 206, but never more than the window
     * value less 24 clamped to 150..280. A desired 240 on a window of 200 is cut to 176.
     */
    @Override public int m_142069_(Font font) { int desired = LABEL_X + Math.max(font.m_92852_(label(plates.front(), true)), font.m_92852_(label(plates.back(), false))) + 2; return Math.min(Math.max(206, desired), Math.max(150, Math.min(280, Minecraft.m_91087_().m_91268_().m_85445_() - 24))); }
    /**
     * Wrapped line count times f_92710_, plus 12 for the gap and bar; two lines at 9 give 30.
     */
    private int rowHeight(Font font, ItemStack stack, boolean front) { return font.m_92923_(label(stack, front), m_142069_(font) - LABEL_X).size() * font.f_92710_ + 12; }
    /**
     * Keeps a minimum of 58 so short labels still leave room for the silhouettes.
     */
    @Override public int m_142103_() { Font font = Minecraft.m_91087_().f_91062_; return Math.max(58, rowHeight(font, plates.front(), true) + rowHeight(font, plates.back(), false) + 10); }

    @Override
    public void m_183452_(Font font, int x, int y, GuiGraphics g) {
        int height = m_142103_();
        // The back plate is drawn first, further left and 3 pixels higher; the front sits 15 right
        // and 3 lower, and its z translate of 1 in silhouette puts it on top.
        silhouette(g, x + 3, y + (height - 48) / 2 - 3, plates.back(), false);
        silhouette(g, x + 18, y + (height - 48) / 2 + 3, plates.front(), true);
        int start = y + 6;
        row(g, font, x + LABEL_X, start, plates.front(), true);
        // The back row starts after the front row's computed height, so a multi-line front label
        // pushes it down.
        row(g, font, x + LABEL_X, start + rowHeight(font, plates.front(), true), plates.back(), false);
    }

    private void row(GuiGraphics g, Font font, int x, int y, ItemStack stack, boolean front) {
        int width = m_142069_(font) - LABEL_X;
        for (FormattedCharSequence line : font.m_92923_(label(stack, front), width)) { g.m_280649_(font, line, x, y, 0xFFF4F4F4, false); y += font.f_92710_; }
        // A 3-pixel gap, then a 5-pixel framed bar whose inner fill scales with condition; width
        // 150 at condition 0.5 fills round(148 × 0.5) = 74.
        y += 3;
        g.m_280509_(x, y, x + width, y + 5, 0xFFB8B6BC); g.m_280509_(x + 1, y + 1, x + width - 1, y + 4, 0xFF180F1C);
        int fill = Math.round((width - 2) * condition(stack)); if (fill > 0) g.m_280509_(x + 1, y + 1, x + 1 + fill, y + 4, 0xFFF8F8F8);
    }

    /**
     * Remaining durability as a fraction clamped to 0..1; any stack that is not an ArmorPlateItem,
     * empty ones included, counts as 0.
     */
    private static float condition(ItemStack stack) { return stack.m_41720_() instanceof ArmorPlateItem plate ? Mth.m_14036_(ArmorPlateState.remaining(stack) / plate.type().durability(), 0.0F, 1.0F) : 0.0F; }
    private static void silhouette(GuiGraphics g, int x, int y, ItemStack stack, boolean front) {
        float condition = condition(stack);
        // Empty slots, condition at or below 0.25, at or below 0.5, and above 0.5 each get a
        // separate fill colour.
        int fill = stack.m_41619_() ? 0xFF110C17 : condition <= 0.25F ? 0xFF510B1A : condition <= 0.5F ? 0xFF30232B : 0xFF17131F;
        // The 0.55 scale draws the 63x79 outline at about 35x43 pixels.
        g.m_280168_().m_85836_(); g.m_280168_().m_252880_(x, y, front ? 1.0F : 0.0F); g.m_280168_().m_85841_(0.55F, 0.55F, 1.0F);
        for (int row = 0; row < 79; row++) {
            // Rows 0–15 read the tables, rows 16–75 span the full 0..62 width, and rows 76–78
            // narrow the bottom edge.
            int left = row < 16 ? TOP_LEFT[row] : row < 76 ? 0 : row == 76 ? 1 : row == 77 ? 3 : 4;
            int right = row < 16 ? TOP_RIGHT[row] : row < 76 ? 62 : row == 76 ? 55 : row == 77 ? 34 : 13;
            // right + 1 because the fill's end column is exclusive.
            g.m_280509_(left, row, right + 1, row + 1, fill);
        }
        g.m_280262_();
        RenderSystem.enableBlend(); RenderSystem.defaultBlendFunc();
        // The back border is tinted darker (0.65) than the front (0.95); the colour is reset to
        // white so later drawing is untinted.
        float shade = front ? 0.95F : 0.65F; g.m_280246_(shade, shade, shade, 1.0F); g.m_280163_(BORDER, 0, 0, 0.0F, 0.0F, 63, 79, 63, 79); g.m_280246_(1.0F, 1.0F, 1.0F, 1.0F);
        RenderSystem.disableBlend(); g.m_280168_().m_85849_();
    }
}
