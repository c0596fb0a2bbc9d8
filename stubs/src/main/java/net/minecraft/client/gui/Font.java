// Stand-in for Minecraft: the GUI font, measured as a plain six pixels a character.
package net.minecraft.client.gui;

public class Font {
    public int m_92895_(String text) {
        return text.length() * 6;
    }
}
