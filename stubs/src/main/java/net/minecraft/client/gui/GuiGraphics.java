// Stand-in for Minecraft: GUI drawing, which draws nothing here.
package net.minecraft.client.gui;

import net.minecraft.network.chat.Component;

public class GuiGraphics {
    public void m_280509_(int x1, int y1, int x2, int y2, int color) {
    }

    public void m_280137_(Font font, String text, int x, int y, int color) {
    }

    public int m_280056_(Font font, String text, int x, int y, int color, boolean shadow) {
        return x + font.m_92895_(text);
    }

    public int m_280614_(Font font, Component text, int x, int y, int color, boolean shadow) {
        return x + font.m_92895_(text.getString());
    }

    public void m_280557_(Font font, Component text, int x, int y) {
    }
}
