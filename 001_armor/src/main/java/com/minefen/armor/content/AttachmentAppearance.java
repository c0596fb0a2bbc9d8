package com.minefen.armor.content;

import net.minecraft.resources.ResourceLocation;

/**
 * One look of an attachment: its id, which matches its map key in the definition, its GeckoLib
 * model and its texture.
 */
public record AttachmentAppearance(String id, ResourceLocation model, ResourceLocation texture) {
}
