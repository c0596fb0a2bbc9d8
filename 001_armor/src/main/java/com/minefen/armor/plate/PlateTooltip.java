/*
 * Tooltip data holding a carrier's front and back plate stacks, which of reads through
 * ArmorPlateState.get.
 */
package com.minefen.armor.plate;

import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.ItemStack;

public record PlateTooltip(ItemStack front, ItemStack back) implements TooltipComponent {
    public static PlateTooltip of(ItemStack carrier) {
        return new PlateTooltip(
                ArmorPlateState.get(carrier, PlateSide.FRONT),
                ArmorPlateState.get(carrier, PlateSide.BACK));
    }
}
