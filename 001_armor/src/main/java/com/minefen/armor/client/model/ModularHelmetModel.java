/*
 * Builds GeckoLib resources for modular helmets, taking geometry from the helmet's platform and
 * texture from its appearance, so appearances of one platform share geometry. No animation plays;
 * the empty animation file is always returned.
 */
package com.minefen.armor.client.model;

import com.minefen.armor.content.ModularHelmetItem;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public final class ModularHelmetModel extends GeoModel<ModularHelmetItem> {
    private static final ResourceLocation EMPTY_ANIMATION =
            new ResourceLocation("minefen_armor", "animations/empty.animation.json");

    @Override
    public ResourceLocation getModelResource(ModularHelmetItem animatable) {
        return animatable.getPlatform().model();
    }

    @Override
    public ResourceLocation getTextureResource(ModularHelmetItem animatable) {
        return animatable.getAppearance().texture();
    }

    @Override
    public ResourceLocation getAnimationResource(ModularHelmetItem animatable) {
        return EMPTY_ANIMATION;
    }
}
