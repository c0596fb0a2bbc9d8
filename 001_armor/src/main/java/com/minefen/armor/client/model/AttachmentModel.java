/*
 * Supplies GeckoLib resources for attachment items, taking geometry and texture from the item's
 * appearance. Only NVG definitions get their own animation file; every other attachment shares the
 * empty animation.
 */
package com.minefen.armor.client.model;

import com.minefen.armor.content.AttachmentItem;
import com.minefen.armor.loadout.HelmetNvgState;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public final class AttachmentModel extends GeoModel<AttachmentItem> {
    private static final ResourceLocation EMPTY_ANIMATION =
            new ResourceLocation("minefen_armor", "animations/empty.animation.json");
    private static final ResourceLocation GPNVG_ANIMATION =
            new ResourceLocation("minefen_armor", "animations/attachment/gpnvg.animation.json");

    @Override
    public ResourceLocation getModelResource(AttachmentItem animatable) {
        return animatable.getAppearance().model();
    }

    @Override
    public ResourceLocation getTextureResource(AttachmentItem animatable) {
        return animatable.getAppearance().texture();
    }

    @Override
    public ResourceLocation getAnimationResource(AttachmentItem animatable) {
        // The path is built from the definition id, so id "gpnvg" gives
        // animations/attachment/gpnvg.animation.json, and that file must exist for each NVG
        // definition.
        String id = animatable.getDefinition().id();
        if (HelmetNvgState.isNvgDefinition(id)) {
            return new ResourceLocation("minefen_armor", "animations/attachment/" + id + ".animation.json");
        }
        return EMPTY_ANIMATION;
    }
}
