// Stand-in for Minecraft: a texture known by its id; ids are handed out here since no GL exists.
package net.minecraft.client.renderer.texture;

import java.util.concurrent.atomic.AtomicInteger;

public abstract class AbstractTexture implements AutoCloseable {
    private static final AtomicInteger IDS = new AtomicInteger();
    protected int id = -1;

    public int m_117963_() {
        if (id == -1) {
            id = IDS.incrementAndGet();
        }
        return id;
    }

    @Override
    public void close() {
    }
}
