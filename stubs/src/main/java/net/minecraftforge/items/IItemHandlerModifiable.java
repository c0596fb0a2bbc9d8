// Stand-in for Forge: an item handler whose slots may be set directly; inserting and extracting go through that.
package net.minecraftforge.items;

import net.minecraft.world.item.ItemStack;

public interface IItemHandlerModifiable extends IItemHandler {
    void setStackInSlot(int slot, ItemStack stack);

    /** Fills the slot up to its limit and the stack's own with what it takes, and returns the rest. */
    @Override
    default ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
        if (stack.m_41619_() || !isItemValid(slot, stack)) {
            return stack;
        }
        ItemStack current = getStackInSlot(slot);
        int limit = Math.min(stack.m_41741_(), getSlotLimit(slot));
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
            setStackInSlot(slot, current.m_41619_() ? stack.m_255036_(moved) : current.m_255036_(current.m_41613_() + moved));
        }
        return moved == stack.m_41613_() ? ItemStack.f_41583_ : stack.m_255036_(stack.m_41613_() - moved);
    }

    @Override
    default ItemStack extractItem(int slot, int amount, boolean simulate) {
        ItemStack current = getStackInSlot(slot);
        if (amount <= 0 || current.m_41619_()) {
            return ItemStack.f_41583_;
        }
        int taken = Math.min(amount, current.m_41613_());
        if (!simulate) {
            setStackInSlot(slot, current.m_41613_() == taken ? ItemStack.f_41583_ : current.m_255036_(current.m_41613_() - taken));
        }
        return current.m_255036_(taken);
    }
}
