// Stand-in for Minecraft: the registered textures by id; an unknown id gets a texture made and registered on first use.
package net.minecraft.client.renderer.texture;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public class TextureManager {
    private final Map<ResourceLocation, AbstractTexture> byPath = new HashMap<>();

    public AbstractTexture m_118506_(ResourceLocation id) {
        return byPath.computeIfAbsent(id, key -> new AbstractTexture() { });
    }
}
