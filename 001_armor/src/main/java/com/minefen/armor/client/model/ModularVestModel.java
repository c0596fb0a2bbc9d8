/*
 * Builds GeckoLib resources for modular vests, taking geometry from the vest's platform and
 * texture from its appearance, so appearances of one platform share geometry. The vest never
 * animates; it always gets the empty animation file.
 */
package com.minefen.armor.client.model;

import com.minefen.armor.content.ModularVestItem;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class ModularVestModel extends GeoModel<ModularVestItem> {
    private static final ResourceLocation EMPTY_ANIMATION =
            new ResourceLocation("minefen_armor", "animations/empty.animation.json");

    @Override
    public ResourceLocation getModelResource(ModularVestItem animatable) {
        return animatable.getPlatform().model();
    }

    @Override
    public ResourceLocation getTextureResource(ModularVestItem animatable) {
        return animatable.getAppearance().texture();
    }

    @Override
    public ResourceLocation getAnimationResource(ModularVestItem animatable) {
        return EMPTY_ANIMATION;
    }
}
