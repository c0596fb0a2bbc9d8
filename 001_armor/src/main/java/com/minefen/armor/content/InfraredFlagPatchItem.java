package com.minefen.armor.content;

import com.minefen.armor.client.renderer.InfraredPatchItemRenderer;

import java.util.function.Consumer;

import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.world.item.Item;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;

/**
 * Infrared-reflective flag patch. It is a flag patch of the same country in every rule and layout;
 * only its drawing differs, switching to the infrared view while the viewer's night vision is on.
 */
public final class InfraredFlagPatchItem extends AttachmentItem {
    public InfraredFlagPatchItem(String appearanceId, Item.Properties properties) {
        super(AttachmentCatalog.FLAG_PATCH, appearanceId, properties);
    }

    @Override
    public void initializeClient(Consumer<IClientItemExtensions> consumer) {
        consumer.accept(new IClientItemExtensions() {
            private InfraredPatchItemRenderer renderer;

            @Override
            public BlockEntityWithoutLevelRenderer getCustomRenderer() {
                if (renderer == null) {
                    renderer = new InfraredPatchItemRenderer();
                }
                return renderer;
            }
        });
    }
}
