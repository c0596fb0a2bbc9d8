/*
 * Armor renderer for attachment items. It draws with an AttachmentModel, remaps the chest bones
 * through ArmorBoneMapper, and takes the texture from the item's appearance.
 */
package com.minefen.armor.client.renderer;

import com.minefen.armor.client.model.AttachmentModel;
import com.minefen.armor.client.wardrobe.WardrobeArmorRenderer;
import com.minefen.armor.content.AttachmentItem;
import com.minefen.armor.content.InfraredFlagPatchItem;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

public final class AttachmentArmorRenderer extends WardrobeArmorRenderer<AttachmentItem> {
  public AttachmentArmorRenderer() {
    super(new AttachmentModel());
    ArmorBoneMapper.applyChest(this);
  }

  @Override
  public ResourceLocation getTextureLocation(AttachmentItem animatable) {
    return animatable.getAppearance().texture();
  }

  @Override
  public RenderType getRenderType(
      AttachmentItem animatable,
      ResourceLocation texture,
      MultiBufferSource bufferSource,
      float partialTick) {
    // Infrared flag patches get their type from InfraredPatchRenderTypes, which is told whether
    // the viewer's night-vision effect is active. All other attachments use the standard type for
    // their texture.
    if (animatable instanceof InfraredFlagPatchItem) {
      return InfraredPatchRenderTypes.material(
          getTextureLocation(animatable),
          Pvs14NightVisionEffect.isViewerNvgVisionActive());
    }
    return RenderType.m_110473_(getTextureLocation(animatable));
  }
}
