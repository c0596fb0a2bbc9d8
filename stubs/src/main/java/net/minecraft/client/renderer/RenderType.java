// Stand-in for Minecraft: a render state for a texture; nothing is drawn here.
package net.minecraft.client.renderer;

import net.minecraft.resources.ResourceLocation;

public class RenderType {
    public static RenderType m_110458_(ResourceLocation texture) {
        return new RenderType();
    }
}
