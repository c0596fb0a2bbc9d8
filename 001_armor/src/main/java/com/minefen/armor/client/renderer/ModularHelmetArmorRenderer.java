/*
 * Renders the modular helmet through the shared armor renderer with head bone mapping, taking its
 * texture from the item's current appearance at every call.
 */
package com.minefen.armor.client.renderer;

import com.minefen.armor.client.model.ModularHelmetModel;
import com.minefen.armor.client.wardrobe.WardrobeArmorRenderer;
import com.minefen.armor.content.ModularHelmetItem;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

/** Armor renderer for the modular helmet. */
public final class ModularHelmetArmorRenderer
        extends WardrobeArmorRenderer<ModularHelmetItem> {

    public ModularHelmetArmorRenderer() {
        super(new ModularHelmetModel());
        ArmorBoneMapper.applyHead(this);
    }

    @Override
    public ResourceLocation getTextureLocation(ModularHelmetItem animatable) {
        return animatable.getAppearance().texture();
    }

    @Override
    public RenderType getRenderType(ModularHelmetItem animatable,
            ResourceLocation texture, MultiBufferSource bufferSource,
            float partialTick) {
        // Reads the appearance texture again rather than the passed texture argument, so the
        // render type always matches getTextureLocation.
        return RenderType.m_110473_(getTextureLocation(animatable));
    }
}
