/*
 * Reads Curios slots while honouring each slot's render toggle: visibleStack returns the first
 * non-empty stack in a slot group whose render flag is set, and hasZeroContactUniform uses it to
 * test the namespace of the visible uniform top.
 */
package com.minefen.armor.client.renderer;

import net.minecraft.core.NonNullList;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.type.inventory.IDynamicStackHandler;

/** Shared helpers for layers that must respect Curios visibility. */
public final class WornArmItems {

    private WornArmItems() {
    }

    /** True when the visible uniform top comes from the zerocontact namespace. */
    static boolean hasZeroContactUniform(LivingEntity entity) {
        ItemStack top = visibleStack(entity, "uniform_top");
        if (top.m_41619_()) {
            return false;
        }
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(top.m_41720_());
        // An item with no registry key counts as no uniform.
        return id != null && "zerocontact".equals(id.m_135827_());
    }

    public static ItemStack visibleStack(LivingEntity entity, String slotId) {
        // A null or invisible entity, a missing Curios inventory, an unknown slot id, or no
        // rendered non-empty stack all yield the empty stack.
        if (entity == null || entity.m_20145_()) {
            return ItemStack.f_41583_;
        }
        return CuriosApi.getCuriosInventory(entity)
                .resolve()
                .flatMap(handler -> handler.getStacksHandler(slotId))
                .map(stackHandler -> {
                    IDynamicStackHandler stacks = stackHandler.getStacks();
                    NonNullList<Boolean> renders = stackHandler.getRenders();
                    for (int i = 0; i < stacks.getSlots(); i++) {
                        // A slot index beyond the render-flag list counts as hidden, and so does a
                        // null flag.
                        if (i < renders.size() && Boolean.TRUE.equals(renders.get(i))) {
                            ItemStack stack = stacks.getStackInSlot(i);
                            if (!stack.m_41619_()) {
                                return stack;
                            }
                        }
                    }
                    return ItemStack.f_41583_;
                })
                .orElse(ItemStack.f_41583_);
    }
}
