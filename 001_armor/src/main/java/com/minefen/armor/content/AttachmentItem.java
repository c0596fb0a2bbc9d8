package com.minefen.armor.content;

import com.minefen.armor.client.renderer.AttachmentItemRenderer;

import java.util.function.Consumer;

import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.world.item.Item;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;

import software.bernie.geckolib.animatable.GeoItem;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.util.GeckoLibUtil;

/**
 * Item form of one attachment definition in one of its appearances. The item is what a mount
 * stores in the host's loadout; the layers draw it on the host through the same appearance.
 */
public class AttachmentItem extends Item implements GeoItem {
    private final AttachmentDefinition definition;
    private final AttachmentAppearance appearance;
    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);

    public AttachmentItem(AttachmentDefinition definition, String appearanceId, Item.Properties properties) {
        super(properties);
        this.definition = definition;
        // Resolved at construction, so an appearance id the definition lacks throws
        // IllegalArgumentException when the item is created.
        this.appearance = definition.appearance(appearanceId);
    }

    public AttachmentDefinition getDefinition() {
        return definition;
    }

    public AttachmentAppearance getAppearance() {
        return appearance;
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return cache;
    }

    @Override
    public void initializeClient(Consumer<IClientItemExtensions> consumer) {
        consumer.accept(new IClientItemExtensions() {
            private AttachmentItemRenderer renderer;

            @Override
            public BlockEntityWithoutLevelRenderer getCustomRenderer() {
                // Built on the first request and then shared by every stack of this item.
                if (renderer == null) {
                    renderer = new AttachmentItemRenderer();
                }
                return renderer;
            }
        });
    }
}
