/*
 * Tooltip panel that draws RespiratorOverlay's diagram on the left, with two bars on the right for
 * data.left() and data.right(), labelled L and R.
 */
package com.minefen.armor.client.renderer.respirator;

import com.minefen.armor.respirator.RespiratorTooltip;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;

/** Client geometry for the respirator tooltip data component. */
public final class MaskClientTooltip implements ClientTooltipComponent {
    private final RespiratorTooltip data;

    public MaskClientTooltip(RespiratorTooltip data) {
        this.data = data;
    }

    @Override
    public int m_142103_() { return 64; }

    /**
     * Returns 207 whatever the font. The bars start at x+72 and are 127 wide, so they end at
     * x+199, inside that width.
     */
    @Override
    public int m_142069_(Font font) { return 50 + 100 + 7 + 50; }

    @Override
    public void m_183452_(Font font, int x, int y, GuiGraphics graphics) {
        RespiratorOverlay.diagram(graphics, x + 3, y + 5, 57, 51);
        RespiratorOverlay.bar(graphics, x + 72, y + 11, 127, data.left(), "L");
        RespiratorOverlay.bar(graphics, x + 72, y + 37, 127, data.right(), "R");
    }
}
