/*
 * Item renderer that draws attachments with the same AttachmentModel the armor renderer uses, and
 * adds nothing else.
 */
package com.minefen.armor.client.renderer;

import com.minefen.armor.client.model.AttachmentModel;
import com.minefen.armor.content.AttachmentItem;

import software.bernie.geckolib.renderer.GeoItemRenderer;

public final class AttachmentItemRenderer extends GeoItemRenderer<AttachmentItem> {
  public AttachmentItemRenderer() {
    super(new AttachmentModel());
  }
}
