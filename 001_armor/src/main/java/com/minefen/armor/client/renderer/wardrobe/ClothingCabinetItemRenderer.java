package com.minefen.armor.client.renderer.wardrobe;

import com.minefen.armor.content.wardrobe.ClothingCabinetItem;

import software.bernie.geckolib.renderer.GeoItemRenderer;

/**
 * Item form of the cabinet, drawn with the same model as the placed block.
 */
public final class ClothingCabinetItemRenderer extends GeoItemRenderer<ClothingCabinetItem> {
    public ClothingCabinetItemRenderer() {
        super(new ClothingCabinetModel<>());
    }
}
