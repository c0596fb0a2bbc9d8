// Stand-in for Minecraft: a named key binding to a key or mouse button; presses of its key are counted until the game consumes them, and it holds whether it is down.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.platform.InputConstants;

public class KeyMapping {
    private static final List<KeyMapping> REGISTERED = new ArrayList<>();

    private final String name;
    private final int key;
    private final String category;
    private int clickCount;

    public KeyMapping(String name, InputConstants.Type type, int keyCode, String category) {
        this.name = name;
        this.key = keyCode;
        this.category = category;
        this.type = type;
    }

    /** True once for each press not yet consumed. */
    public boolean m_90859_() {
        if (clickCount == 0) {
            return false;
        }
        clickCount--;
        return true;
    }

    public static synchronized void register(KeyMapping mapping) {
        REGISTERED.add(mapping);
    }

    /** A press of the key: every registered mapping bound to it counts a click. */
    public static synchronized void click(int keyCode) {
        REGISTERED.stream().filter(m -> m.key == keyCode).forEach(m -> m.clickCount++);
    }

    private final InputConstants.Type type;
    private boolean isDown;

    public KeyMapping(String name, int keyCode, String category) {
        this(name, InputConstants.Type.KEYSYM, keyCode, category);
    }

    public boolean m_90857_() {
        return isDown;
    }

    public String m_90860_() {
        return name;
    }

    public void m_7249_(boolean value) {
        isDown = value;
    }

    /** Whether this mapping is bound to the mouse button. */
    public boolean m_90830_(int button) {
        return type == InputConstants.Type.MOUSE && key == button;
    }

    /** The key held down or let go: every registered mapping bound to it is down while it is held. */
    public static synchronized void set(int keyCode, boolean down) {
        REGISTERED.stream().filter(m -> m.key == keyCode).forEach(m -> m.isDown = down);
    }
}
