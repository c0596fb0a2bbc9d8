/*
 * Renders clothing cabinet block entities with GeckoLib's block renderer, backed by a new
 * ClothingCabinetModel. The constructor takes the provider context, so it can serve as a
 * method-reference factory.
 */
package com.minefen.armor.client.renderer.wardrobe;

import com.minefen.armor.content.wardrobe.ClothingCabinetBlockEntity;

import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;

import software.bernie.geckolib.renderer.GeoBlockRenderer;

public final class ClothingCabinetRenderer extends GeoBlockRenderer<ClothingCabinetBlockEntity> {
    public ClothingCabinetRenderer(BlockEntityRendererProvider.Context context) {
        super(new ClothingCabinetModel<>());
    }
}
