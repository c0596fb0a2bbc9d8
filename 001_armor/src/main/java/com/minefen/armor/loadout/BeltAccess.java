/*
 * Finds and swaps the modular belt a living entity wears in a Curios slot, locating it as the
 * first curio whose item is a ModularBeltItem. Both methods use the same search, so a replacement
 * is written into the slot that findWornBelt reports.
 */
package com.minefen.armor.loadout;

import com.minefen.armor.content.ModularBeltItem;

import java.util.Optional;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.SlotResult;

public final class BeltAccess {
    private BeltAccess() {
    }

    public static Optional<ItemStack> findWornBelt(LivingEntity wearer) {
        if (wearer == null) {
            return Optional.empty();
        }
        // Empty when the entity has no Curios inventory or wears no belt; when several belts are
        // worn, only the first one found is used.
        return CuriosApi.getCuriosInventory(wearer).resolve()
                .flatMap(handler -> handler.findFirstCurio(stack -> stack.m_41720_() instanceof ModularBeltItem))
                .map(SlotResult::stack);
    }

    public static boolean replaceWornBelt(LivingEntity wearer, ItemStack replacement) {
        // The replacement must itself be a belt, so this never puts a different item into the belt
        // slot.
        if (wearer == null || !(replacement.m_41720_() instanceof ModularBeltItem)) {
            return false;
        }
        return CuriosApi.getCuriosInventory(wearer).resolve()
                .flatMap(handler -> handler.findFirstCurio(stack -> stack.m_41720_() instanceof ModularBeltItem)
                        .map(result -> {
                            // Writes the replacement into the found slot by its slot identifier
                            // and index; the result is true only when a belt was found and
                            // replaced.
                            handler.setEquippedCurio(
                                    result.slotContext().identifier(),
                                    result.slotContext().index(),
                                    replacement);
                            return true;
                        }))
                .orElse(false);
    }
}
