// Stand-in for TaCZ Magazines: where a reload looks for magazines: the slots of an item handler.
package com.raiiiden.taczmagazines.item;

import net.minecraft.world.item.ItemStack;
import net.minecraftforge.items.IItemHandler;

public final class MagazineReloadSource {
    private MagazineReloadSource() {
    }

    static boolean hasUsableMagazine(IItemHandler handler, ItemStack gun) {
        for (int i = 0; i < handler.getSlots(); i++) {
            if (isUsable(handler.getStackInSlot(i), gun)) {
                return true;
            }
        }
        return false;
    }

    /** A magazine that fits the gun and holds at least one round. */
    public static boolean isUsable(ItemStack stack, ItemStack gun) {
        return stack.m_41720_() instanceof MagazineItem magazine && magazine.isAmmoBoxOfGun(gun, stack) && magazine.getAmmoCount(stack) > 0;
    }
}
