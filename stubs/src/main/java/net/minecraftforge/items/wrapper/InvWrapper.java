// Stand-in for Forge: a vanilla container seen as an item handler.
package net.minecraftforge.items.wrapper;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.items.IItemHandlerModifiable;

public class InvWrapper implements IItemHandlerModifiable {
    private final Container inv;

    public InvWrapper(Container inv) {
        this.inv = inv;
    }

    @Override
    public int getSlots() {
        return inv.m_6643_();
    }

    @Override
    public ItemStack getStackInSlot(int slot) {
        return inv.m_8020_(slot);
    }

    @Override
    public void setStackInSlot(int slot, ItemStack stack) {
        inv.m_6836_(slot, stack);
    }

    @Override
    public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
        if (stack.m_41619_() || !inv.m_7013_(slot, stack)) {
            return stack;
        }
        ItemStack current = inv.m_8020_(slot);
        int limit = Math.min(stack.m_41741_(), inv.m_6893_());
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
            inv.m_6836_(slot, current.m_41619_() ? stack.m_255036_(moved) : current.m_255036_(current.m_41613_() + moved));
            inv.m_6596_();
        }
        return moved == stack.m_41613_() ? ItemStack.f_41583_ : stack.m_255036_(stack.m_41613_() - moved);
    }

    @Override
    public ItemStack extractItem(int slot, int amount, boolean simulate) {
        ItemStack current = inv.m_8020_(slot);
        if (amount <= 0 || current.m_41619_()) {
            return ItemStack.f_41583_;
        }
        int taken = Math.min(amount, current.m_41613_());
        if (!simulate) {
            inv.m_6836_(slot, current.m_41613_() == taken ? ItemStack.f_41583_ : current.m_255036_(current.m_41613_() - taken));
            inv.m_6596_();
        }
        return current.m_255036_(taken);
    }

    @Override
    public int getSlotLimit(int slot) {
        return inv.m_6893_();
    }

    @Override
    public boolean isItemValid(int slot, ItemStack stack) {
        return inv.m_7013_(slot, stack);
    }
}
