// Stand-in for Minecraft: a one-line text field that takes typed characters while focused and editable, up to its maximum length; each change of the text goes to its responder.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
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
    public boolean m_5534_(char c, int modifiers) {
        if (!m_93696_() || !editable || c < ' ') {
            return false;
        }
        if (value.length() < maxLength) {
            value = value + c;
            changed();
        }
        return true;
    }

    /** Backspace removes the last character. */
    @Override
    public boolean m_7933_(int key, int scan, int modifiers) {
        if (!m_93696_() || !editable || key != 259) {
            return false;
        }
        if (!value.isEmpty()) {
            value = value.substring(0, value.length() - 1);
            changed();
        }
        return true;
    }

    private boolean editable = true;
    private Consumer<String> responder;
    private Component hint;

    private void changed() {
        if (responder != null) {
            responder.accept(value);
        }
    }

    /** The text, cut to the maximum length. */
    public void m_94144_(String text) {
        value = text.length() > maxLength ? text.substring(0, maxLength) : text;
        changed();
    }

    /** The cursor's blink; nothing to do here. */
    public void m_94120_() {
    }

    public void m_94151_(Consumer<String> value) {
        responder = value;
    }

    public void m_94186_(boolean value) {
        editable = value;
    }

    /** The grey text shown while the field is empty. */
    public void m_257771_(Component value) {
        hint = value;
    }

    @Override
    protected void m_87963_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
    }
}
