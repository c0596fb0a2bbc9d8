// Stand-in for Blaze3D: would set the shader light directions for items and inventory entities; inert here.
package com.mojang.blaze3d.platform;

public class Lighting {
    public static void m_166384_() {
    }

    public static void m_84931_() {
    }
}
