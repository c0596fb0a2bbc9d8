// Stand-in for Forge: model loading events on the mod bus; ModifyBakingResult lets mods replace baked models by id.
package net.minecraftforge.client.event;

import java.util.Map;

import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.Event;

public class ModelEvent extends Event {
    public static class ModifyBakingResult extends ModelEvent {
        private final Map<ResourceLocation, BakedModel> models;

        public ModifyBakingResult(Map<ResourceLocation, BakedModel> models) {
            this.models = models;
        }

        /** The baked models by id; listeners change them in place. */
        public Map<ResourceLocation, BakedModel> getModels() {
            return models;
        }
    }
}
