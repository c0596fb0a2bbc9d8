/*
 * Adds plate details to client item tooltips for stacks that support plates or hold stored plates.
 * It inserts a PlateTooltip diagram and a total-weight line with a penalty percentage, plus a grey
 * notice when supports is false. All of these go directly after the first tooltip element.
 */
package com.minefen.armor.client.screen;

import com.minefen.armor.content.ArmorPlateItem;
import com.minefen.armor.plate.ArmorPlateState;
import com.minefen.armor.plate.ArmorPlateWeight;
import com.minefen.armor.plate.PlateTooltip;
import com.mojang.datafixers.util.Either;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderTooltipEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "minefen_armor", value = Dist.CLIENT)
public final class PlateCarrierTooltip {
    private PlateCarrierTooltip() {}

    @SubscribeEvent
    public static void gather(RenderTooltipEvent.GatherComponents event) {
        ItemStack stack = event.getItemStack();
        boolean active = ArmorPlateState.supports(stack);
        if (!active && !ArmorPlateState.hasStoredPlates(stack)) return;
        List<Either<FormattedText, TooltipComponent>> components = event.getTooltipElements();
        // An existing PlateTooltip means this already ran, so the diagram is never added twice.
        if (components.stream().anyMatch(element -> element.right().orElse(null) instanceof PlateTooltip)) return;
        // Inserts after the first element, or at 0 when the list is empty.
        int index = Math.min(1, components.size());
        components.add(index++, Either.right(PlateTooltip.of(stack)));
        float kg = ArmorPlateState.weightKg(stack);
        // When supports is false the penalty is computed for 0 kg, so stored plates show their
        // weight with no penalty; the fraction is scaled to a percentage, so 0.125 becomes 12.5.
        components.add(index++, Either.left(Component.m_237110_("tooltip.minefen_armor.plate.total_weight", new Object[]{ArmorPlateItem.number(kg), ArmorPlateItem.number((float) (100.0 * ArmorPlateWeight.penalty(active ? kg : 0.0F)))})));
        if (!active) components.add(index, Either.left(Component.m_237115_("tooltip.minefen_armor.plate.carrier_disabled").m_130940_(ChatFormatting.GRAY)));
    }
}
