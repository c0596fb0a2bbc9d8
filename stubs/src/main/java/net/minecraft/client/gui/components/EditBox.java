// Stand-in for Minecraft: a one-line text field that takes typed characters while focused, up to its maximum length.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    private String value = "";
    private int maxLength = 32;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
    }

    public void m_94199_(int length) {
        maxLength = length;
        if (value.length() > length) {
            value = value.substring(0, length);
        }
    }

    public String m_94155_() {
        return value;
    }

    @Override
    public boolean charTyped(char c, int modifiers) {
        if (!m_93696_() || c < ' ') {
            return false;
        }
        if (value.length() < maxLength) {
            value = value + c;
        }
        return true;
    }

    /** Backspace removes the last character. */
    @Override
    public boolean m_7933_(int key, int scan, int modifiers) {
        if (!m_93696_() || key != 259) {
            return false;
        }
        if (!value.isEmpty()) {
            value = value.substring(0, value.length() - 1);
        }
        return true;
    }
}
