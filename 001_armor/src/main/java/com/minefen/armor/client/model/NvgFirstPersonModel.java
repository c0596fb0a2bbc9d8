/*
 * Builds the first-person NVG geometry, texture and animation paths from the static renderVariant
 * and renderColor of NvgFirstPersonProxyItem, ignoring the animatable passed in. Whatever variant
 * and color are set when rendering decide all three files; for example, variant "v" and color "c"
 * give geo/first_person/v_fpm.geo.json, textures/first_person/v_c.png and
 * animations/first_person/v_fpa.animation.json.
 */
package com.minefen.armor.client.model;

import com.minefen.armor.content.NvgFirstPersonProxyItem;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public final class NvgFirstPersonModel extends GeoModel<NvgFirstPersonProxyItem> {
    private static ResourceLocation rl(String path) {
        return new ResourceLocation("minefen_armor", path);
    }

    private static String id() {
        return NvgFirstPersonProxyItem.renderVariant();
    }

    @Override
    public ResourceLocation getModelResource(NvgFirstPersonProxyItem animatable) {
        return rl("geo/first_person/" + id() + "_fpm.geo.json");
    }

    @Override
    public ResourceLocation getTextureResource(NvgFirstPersonProxyItem animatable) {
        return rl("textures/first_person/" + id() + "_" + NvgFirstPersonProxyItem.renderColor() + ".png");
    }

    @Override
    public ResourceLocation getAnimationResource(NvgFirstPersonProxyItem animatable) {
        return rl("animations/first_person/" + id() + "_fpa.animation.json");
    }
}
