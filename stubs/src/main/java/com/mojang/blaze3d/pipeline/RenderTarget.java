// Stand-in for Blaze3D: a frame buffer with its size; no GL objects exist, so its ids stay -1 and binding or copying does nothing.
package com.mojang.blaze3d.pipeline;

public abstract class RenderTarget {
    public int f_83915_;
    public int f_83916_;
    public int f_83920_ = -1;
    protected final boolean useDepth;
    protected int colorTextureId = -1;
    protected int depthBufferId = -1;
    protected int filterMode = 9728;

    protected RenderTarget(boolean useDepth) {
        this.useDepth = useDepth;
    }

    public void m_83941_(int width, int height, boolean clearError) {
        f_83915_ = width;
        f_83916_ = height;
    }

    public void m_83930_() {
    }

    public void m_83945_(RenderTarget other) {
    }

    public void m_83936_(int filterMode) {
        this.filterMode = filterMode;
    }

    public void m_83947_(boolean setViewport) {
    }

    public int m_83975_() {
        return colorTextureId;
    }

    public int m_83980_() {
        return depthBufferId;
    }
}
