// Stand-in for Blaze3D: input kinds and which keys are held down.
package com.mojang.blaze3d.platform;

import java.util.HashSet;
import java.util.Set;

public class InputConstants {
    public enum Type { KEYSYM, SCANCODE, MOUSE }

    private static final Set<Integer> DOWN = new HashSet<>();

    public static synchronized boolean isDown(int key) {
        return DOWN.contains(key);
    }

    public static synchronized void set(int key, boolean down) {
        if (down) {
            DOWN.add(key);
        } else {
            DOWN.remove(key);
        }
    }
}
