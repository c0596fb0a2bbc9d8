/*
 * Gives the cabinet an item form backed by GeckoLib. Placement goes through the normal BlockItem
 * path, and on the client a ClothingCabinetItemRenderer draws the item. No animation controllers
 * are registered, so the cache only meets the GeoItem contract.
 */
package com.minefen.armor.content.wardrobe;

import com.minefen.armor.client.renderer.wardrobe.ClothingCabinetItemRenderer;

import java.util.function.Consumer;

import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;

import software.bernie.geckolib.animatable.GeoItem;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.util.GeckoLibUtil;

/**
 * BlockItem for the cabinet: placing from the player's hand calls
 * {@link ClothingCabinetBlock#m_5573_(net.minecraft.world.item.context.BlockPlaceContext)},
 * which checks for room above and chooses the player-facing rotation.
 */
public final class ClothingCabinetItem extends BlockItem implements GeoItem {
    
    /**
     * Created once per item instance with the item as the animatable and returned as is.
     */
    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
    
    public ClothingCabinetItem(Block block, Item.Properties properties) {
        super(block, properties);
    }
    
    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        //static
    }
    
    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return cache;
    }
    
    @Override
    public void initializeClient(Consumer<IClientItemExtensions> consumer) {
        consumer.accept(new IClientItemExtensions() {
            
            private ClothingCabinetItemRenderer renderer;
            
            @Override
            public BlockEntityWithoutLevelRenderer getCustomRenderer() {
                // Built on the first request and reused afterwards, so this extension holds at
                // most one renderer.
                if (renderer == null) renderer = new ClothingCabinetItemRenderer();
                return renderer;
            }
        });
    }

}
