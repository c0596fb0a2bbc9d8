// Stand-in for Minecraft: the baked models by model id; an unknown id gets the missing model.
package net.minecraft.client.resources.model;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public class ModelManager {
    private final Map<ResourceLocation, BakedModel> bakedRegistry = new HashMap<>();
    private final BakedModel missingModel = () -> false;

    public BakedModel m_119422_(ModelResourceLocation id) {
        return bakedRegistry.getOrDefault(id, missingModel);
    }

    public Map<ResourceLocation, BakedModel> getModels() {
        return bakedRegistry;
    }
}
