package com.minefen.armor.client.renderer;

import com.minefen.armor.client.model.NvgFirstPersonModel;
import com.minefen.armor.content.NvgFirstPersonProxyItem;

import net.minecraft.world.item.ItemStack;

import software.bernie.geckolib.renderer.GeoItemRenderer;

/**
 * Draws the first-person NVG proxy. NvgFirstPersonAnimation calls actuallyRender directly with its
 * own pose instead of going through the item render path, so the proxy is bound here once.
 */
public final class NvgFirstPersonRenderer extends GeoItemRenderer<NvgFirstPersonProxyItem> {
    public NvgFirstPersonRenderer() {
        super(new NvgFirstPersonModel());
    }

    /**
     * Sets the animatable and the stack that the render path reads for the animation instance,
     * which the item render path would otherwise set on each call.
     */
    public void initCurrentItemStack(NvgFirstPersonProxyItem item) {
        this.animatable = item;
        this.currentItemStack = new ItemStack(item);
    }
}
