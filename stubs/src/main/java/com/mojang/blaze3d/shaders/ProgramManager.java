// Stand-in for Blaze3D: links shader programs and selects the program in use; no GL calls.
package com.mojang.blaze3d.shaders;

public class ProgramManager {
    private static int current;

    public static void m_85578_(int program) {
        current = program;
    }

    public static void m_166623_(Shader shader) {
    }
}
