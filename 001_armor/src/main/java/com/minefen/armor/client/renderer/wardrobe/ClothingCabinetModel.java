/*
 * A GeckoLib model that returns the same fixed model, texture and animation locations whatever
 * animatable it is given. Every clothing cabinet instance therefore shares one set of assets.
 */
package com.minefen.armor.client.renderer.wardrobe;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.model.GeoModel;

public final class ClothingCabinetModel<T extends GeoAnimatable> extends GeoModel<T> {
    /**
     * All three paths resolve under the minefen_armor namespace, in the geo, textures and
     * animations folders.
     */
    private static final ResourceLocation MODEL =
            new ResourceLocation("minefen_armor", "geo/block/clothing_cabinet.geo.json");
    private static final ResourceLocation TEXTURE =
            new ResourceLocation("minefen_armor", "textures/block/clothing_cabinet.png");
    private static final ResourceLocation ANIMATION =
            new ResourceLocation("minefen_armor", "animations/block/clothing_cabinet.animation.json");

    @Override
    public ResourceLocation getModelResource(T animatable) {
        return MODEL;
    }

    @Override
    public ResourceLocation getTextureResource(T animatable) {
        return TEXTURE;
    }

    @Override
    public ResourceLocation getAnimationResource(T animatable) {
        return ANIMATION;
    }
}
