/*
 * Supplies GeckoLib resources for armor plate items: one shared geometry, a texture chosen by the
 * plate type's id (type id "x" gives textures/plate/x.png), and the shared empty animation. Molang
 * queries are applied only while the client level f_91073_ is non-null.
 */
package com.minefen.armor.client.model;

import com.minefen.armor.content.ArmorPlateItem;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public final class ArmorPlateModel extends GeoModel<ArmorPlateItem> {
    @Override
    public ResourceLocation getModelResource(ArmorPlateItem item) {
        return new ResourceLocation("minefen_armor", "geo/plate/armor_plate.geo.json");
    }

    @Override
    public ResourceLocation getTextureResource(ArmorPlateItem item) {
        return new ResourceLocation("minefen_armor", "textures/plate/" + item.type().id() + ".png");
    }

    @Override
    public ResourceLocation getAnimationResource(ArmorPlateItem item) {
        return new ResourceLocation("minefen_armor", "animations/empty.animation.json");
    }

    @Override
    public void applyMolangQueries(ArmorPlateItem item, double animationTime) {
        if (Minecraft.m_91087_().f_91073_ != null) {
            super.applyMolangQueries(item, animationTime);
        }
    }
}
