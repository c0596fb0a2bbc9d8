package com.minefen.armor.respirator;

import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.ItemStack;

/**
 * A tooltip component holding copies of a mask's left and right filters, each empty when that
 * filter is absent or the stack is not a mask.
 */
public record RespiratorTooltip(ItemStack left, ItemStack right) implements TooltipComponent {
    public static RespiratorTooltip of(ItemStack mask) {
        return new RespiratorTooltip(RespiratorState.filter(mask, FilterSide.LEFT),
                RespiratorState.filter(mask, FilterSide.RIGHT));
    }
}
