// Stand-in for Forge: an item handler holding its own list of stacks.
package net.minecraftforge.items;

import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;

public class ItemStackHandler implements IItemHandlerModifiable {
    protected NonNullList<ItemStack> stacks;

    public ItemStackHandler(int size) {
        stacks = NonNullList.m_122780_(size, ItemStack.f_41583_);
    }

    @Override
    public int getSlots() {
        return stacks.size();
    }

    @Override
    public ItemStack getStackInSlot(int slot) {
        return stacks.get(slot);
    }

    @Override
    public void setStackInSlot(int slot, ItemStack stack) {
        stacks.set(slot, stack);
    }

    @Override
    public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
        if (stack.m_41619_()) {
            return ItemStack.f_41583_;
        }
        ItemStack current = stacks.get(slot);
        int limit = Math.min(64, stack.m_41741_());
        if (!current.m_41619_()) {
            if (!ItemStack.m_150942_(stack, current)) {
                return stack;
            }
            limit -= current.m_41613_();
        }
        if (limit <= 0) {
            return stack;
        }
        int moved = Math.min(limit, stack.m_41613_());
        if (!simulate) {
            ItemStack placed = current.m_41619_() ? stack.m_255036_(moved) : current.m_255036_(current.m_41613_() + moved);
            stacks.set(slot, placed);
        }
        return moved == stack.m_41613_() ? ItemStack.f_41583_ : stack.m_255036_(stack.m_41613_() - moved);
    }

    @Override
    public ItemStack extractItem(int slot, int amount, boolean simulate) {
        ItemStack current = stacks.get(slot);
        if (amount <= 0 || current.m_41619_()) {
            return ItemStack.f_41583_;
        }
        int taken = Math.min(amount, current.m_41613_());
        if (!simulate) {
            stacks.set(slot, current.m_41613_() == taken ? ItemStack.f_41583_ : current.m_255036_(current.m_41613_() - taken));
        }
        return current.m_255036_(taken);
    }

    @Override
    public int getSlotLimit(int slot) {
        return 64;
    }

    @Override
    public boolean isItemValid(int slot, ItemStack stack) {
        return true;
    }
}
