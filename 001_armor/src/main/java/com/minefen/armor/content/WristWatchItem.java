/*
 * Defines a wearable watch item that Curios accepts in the "wrist" slot only and that GeckoLib
 * draws through a client renderer. Each instance stores a model id and a digital flag given at
 * construction and exposes them through accessors; the slot check and tooltip ignore both.
 * Animation support registers no controllers, so the cache only meets the GeoItem contract.
 */
package com.minefen.armor.content;

import com.minefen.armor.client.renderer.WristWatchItemRenderer;

import java.util.List;
import java.util.function.Consumer;

import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;

import org.jetbrains.annotations.Nullable;

import software.bernie.geckolib.animatable.GeoItem;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.util.GeckoLibUtil;

import top.theillusivec4.curios.api.SlotContext;
import top.theillusivec4.curios.api.type.capability.ICurioItem;

/**
 * A wearable wrist watch as a Curios item, rendered through GeckoLib.
 * Carries a model id and whether the watch is digital.
 */
public final class WristWatchItem extends Item implements GeoItem, ICurioItem {

    private final String modelId;
    private final boolean digital;

    /**
     * One cache per item instance, created with this item as the animatable and returned unchanged
     * by getAnimatableInstanceCache.
     */
    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);

    public WristWatchItem(String modelId, boolean digital) {
        // Stacks are limited to a single watch.
        super(new Item.Properties().m_41487_(1));
        this.modelId = modelId;
        this.digital = digital;
    }

    public String modelId() { return modelId; }

    public boolean digital() { return digital; }

    // curios

    // Only the "wrist" slot accepts watches.
    @Override
    public boolean canEquip(SlotContext context, ItemStack stack) {
        // A null context refuses the item instead of throwing; the slot identifier must equal
        // "wrist" exactly, case included.
        return context != null && "wrist".equals(context.identifier());
    }

    // tooltip

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level,
                        List<Component> text, TooltipFlag flag) {
        // Both translation keys are appended in this order for every watch, digital or not.
        text.add(Component.m_237115_("tooltip.minefen_armor.watch_wrist"));
        text.add(Component.m_237115_("tooltip.minefen_armor.watch_world_time"));
    }

    // geckolib

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        //static watches, no animation
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return cache;
    }

    // ========================================================================
    // Client extensions — hook the GeoItemRenderer in
    // ========================================================================

    @Override
    public void initializeClient(Consumer<IClientItemExtensions> consumer) {
        // The renderer is created lazily on the first getCustomRenderer call, and the same
        // instance is returned on every later call to this extension.
        consumer.accept(new IClientItemExtensions() {

            private WristWatchItemRenderer renderer;

            @Override
            public BlockEntityWithoutLevelRenderer getCustomRenderer() {
                if (renderer == null) renderer = new WristWatchItemRenderer();
                return renderer;
            }
        });
    }
}
