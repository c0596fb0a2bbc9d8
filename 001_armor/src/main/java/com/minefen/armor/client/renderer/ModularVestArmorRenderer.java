/*
 * Renders the modular vest through the shared armor renderer with chest bone mapping, taking its
 * texture from the item's current appearance at every call.
 */
package com.minefen.armor.client.renderer;

import com.minefen.armor.client.model.ModularVestModel;
import com.minefen.armor.client.wardrobe.WardrobeArmorRenderer;
import com.minefen.armor.content.ModularVestItem;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

/** Armor renderer for the modular vest. */
public class ModularVestArmorRenderer
        extends WardrobeArmorRenderer<ModularVestItem> {

    public ModularVestArmorRenderer() {
        super(new ModularVestModel());
        ArmorBoneMapper.applyChest(this);
    }

    @Override
    public ResourceLocation getTextureLocation(ModularVestItem animatable) {
        return animatable.getAppearance().texture();
    }

    @Override
    public RenderType getRenderType(ModularVestItem animatable,
            ResourceLocation texture, MultiBufferSource bufferSource,
            float partialTick) {
        // Reads the appearance texture again rather than the passed texture argument, so the
        // render type always matches getTextureLocation.
        return RenderType.m_110473_(getTextureLocation(animatable));
    }
}
