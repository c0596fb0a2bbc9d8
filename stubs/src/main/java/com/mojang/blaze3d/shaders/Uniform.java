// Stand-in for Blaze3D: a named shader uniform holding the floats last set; nothing is uploaded.
package com.mojang.blaze3d.shaders;

public class Uniform {
    private final String name;
    private final float[] values;

    public Uniform(String name, int count) {
        this.name = name;
        this.values = new float[count];
    }

    public void m_5985_(float x) {
        set(x);
    }

    public void m_7971_(float x, float y) {
        set(x, y);
    }

    public void m_5889_(float x, float y, float z) {
        set(x, y, z);
    }

    public void m_5805_(float x, float y, float z, float w) {
        set(x, y, z, w);
    }

    private void set(float... given) {
        System.arraycopy(given, 0, values, 0, Math.min(given.length, values.length));
    }
}
