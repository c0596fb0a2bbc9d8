/*
 * Wraps a player's item handler so that, after the base handler's slots, the storage slots of the
 * attachments on the worn vest and belt appear as one flat range. The providers and their total
 * slot count are fixed at construction. Each storage access maps the flat index to a provider and
 * local slot with storageRef, loads that provider's list from whichever host is worn at that
 * moment, edits it and saves it back. Contents are not cached between calls, so every read
 * reflects what is currently on the host.
 */
package com.minefen.armor.storage;

import com.minefen.armor.loadout.BeltAccess;
import com.minefen.armor.loadout.VestAccess;

import java.util.List;
import java.util.Locale;

import net.minecraft.core.NonNullList;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.items.IItemHandlerModifiable;

public final class ArmorStorageGunInventoryHandler implements IItemHandlerModifiable {
    private final Player player;
    private final IItemHandler base;
    private final List<ArmorStorageProvider> providers;
    private final int storageSlots;

    public ArmorStorageGunInventoryHandler(Player player, IItemHandler base) {
        this.player = player;
        this.base = base;
        // Copied once, so if attachments change later, the slot count and mapping stay as they
        // were when this handler was built.
        this.providers = List.copyOf(ArmorStorageProvider.collect(player));
        this.storageSlots = this.providers.stream().mapToInt(ArmorStorageProvider::slots).sum();
    }

    @Override
    public int getSlots() {
        return this.base.getSlots() + this.storageSlots;
    }

    @Override
    public ItemStack getStackInSlot(int slot) {
        if (slot < this.base.getSlots()) {
            return this.base.getStackInSlot(slot);
        }
        // Storage indices begin right after the base slots; with 36 base slots, slot 38 becomes
        // flat index 2.
        SlotRef ref = this.storageRef(slot - this.base.getSlots());
        if (ref == null) {
            return ItemStack.f_41583_;
        }
        NonNullList<ItemStack> items = this.load(ref);
        return items.get(ref.localSlot());
    }

    @Override
    public void setStackInSlot(int slot, ItemStack stack) {
        if (slot < this.base.getSlots()) {
            if (this.base instanceof IItemHandlerModifiable modifiable) {
                modifiable.setStackInSlot(slot, stack);
            }
            return;
        }
        SlotRef ref = this.storageRef(slot - this.base.getSlots());
        if (ref == null) {
            return;
        }
        // A stack that fails canStore is dropped without effect, and the slot keeps its old
        // content.
        if (!stack.m_41619_() && !ArmorStorageItemGuard.canStore(stack)) {
            return;
        }
        NonNullList<ItemStack> items = this.load(ref);
        // A copy is stored, capped at the smaller of 64 and the item's m_41741_; for example, 100
        // of an item whose m_41741_ is 16 is saved as 16.
        ItemStack stored = stack.m_41619_() ? ItemStack.f_41583_ : stack.m_41777_();
        if (!stored.m_41619_()) {
            stored.m_41764_(Math.min(stored.m_41613_(), Math.min(64, stored.m_41741_())));
        }
        items.set(ref.localSlot(), stored);
        this.save(ref, items);
    }

    @Override
    public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
        if (slot < this.base.getSlots()) {
            return this.base.insertItem(slot, stack, simulate);
        }
        if (stack.m_41619_() || !ArmorStorageItemGuard.canStore(stack)) {
            return stack;
        }
        SlotRef ref = this.storageRef(slot - this.base.getSlots());
        if (ref == null) {
            return stack;
        }
        NonNullList<ItemStack> items = this.load(ref);
        ItemStack current = items.get(ref.localSlot());
        // limit is the smaller of the slot's 64 and the item's m_41741_.
        int limit = Math.min(this.getSlotLimit(slot), stack.m_41741_());
        // An occupied slot accepts only a stack that ItemStack.m_150942_ matches against its
        // current content.
        if (!current.m_41619_() && !ItemStack.m_150942_(current, stack)) {
            return stack;
        }
        // Example: limit 16, current count 10 and incoming 9 give room 6 and accepted 6, and a
        // remainder of 3 is returned.
        int room = current.m_41619_() ? limit : Math.max(0, limit - current.m_41613_());
        int accepted = Math.min(room, stack.m_41613_());
        if (accepted <= 0) {
            return stack;
        }
        // In simulate mode nothing is written back, but the remainder is computed the same way.
        if (!simulate) {
            if (current.m_41619_()) {
                ItemStack placed = stack.m_41777_();
                placed.m_41764_(accepted);
                items.set(ref.localSlot(), placed);
            } else {
                current.m_41769_(accepted);
            }
            this.save(ref, items);
        }
        ItemStack remainder = stack.m_41777_();
        remainder.m_41774_(accepted);
        return remainder;
    }

    @Override
    public ItemStack extractItem(int slot, int amount, boolean simulate) {
        if (slot < this.base.getSlots()) {
            return this.base.extractItem(slot, amount, simulate);
        }
        if (amount <= 0) {
            return ItemStack.f_41583_;
        }
        SlotRef ref = this.storageRef(slot - this.base.getSlots());
        if (ref == null) {
            return ItemStack.f_41583_;
        }
        NonNullList<ItemStack> items = this.load(ref);
        ItemStack current = items.get(ref.localSlot());
        if (current.m_41619_()) {
            return ItemStack.f_41583_;
        }
        // TaCZ ammo boxes are never handed out from armor storage
        String className = current.m_41720_().getClass().getName().toLowerCase(Locale.ROOT);
        if (className.contains("tacz") && className.contains("ammobox")) {
            return ItemStack.f_41583_;
        }
        // Asking for more than the slot holds takes all of it; the result is a copy carrying the
        // taken count.
        int taken = Math.min(amount, current.m_41613_());
        ItemStack result = current.m_41777_();
        result.m_41764_(taken);
        if (!simulate) {
            current.m_41774_(taken);
            if (current.m_41619_()) {
                // An emptied stack is replaced with ItemStack.f_41583_ before saving.
                items.set(ref.localSlot(), ItemStack.f_41583_);
            }
            this.save(ref, items);
        }
        return result;
    }

    @Override
    public int getSlotLimit(int slot) {
        // Every storage slot reports a flat limit of 64.
        return slot < this.base.getSlots() ? this.base.getSlotLimit(slot) : 64;
    }

    @Override
    public boolean isItemValid(int slot, ItemStack stack) {
        return slot < this.base.getSlots() ? this.base.isItemValid(slot, stack) : ArmorStorageItemGuard.canStore(stack);
    }

    /**
     * Walks the providers in their sorted order with a running offset. With providers of 18 and 2
     * slots, flat index 19 lies past cursor 18 and maps to local slot 1 of the second provider.
     * Indices at or beyond the total return null.
     */
    private SlotRef storageRef(int flattenedSlot) {
        if (flattenedSlot < 0) {
            return null;
        }
        int cursor = 0;
        for (ArmorStorageProvider provider : this.providers) {
            if (flattenedSlot < cursor + provider.slots()) {
                return new SlotRef(provider, flattenedSlot - cursor);
            }
            cursor += provider.slots();
        }
        return null;
    }

    private NonNullList<ItemStack> load(SlotRef ref) {
        ItemStack host = this.hostStack(ref.provider());
        return ArmorStorageState.load(host, ref.provider());
    }

    private void save(SlotRef ref, NonNullList<ItemStack> items) {
        ItemStack host = this.hostStack(ref.provider());
        // When the host is no longer worn, the edit is not written, yet the player's inventory
        // still gets m_6596_.
        if (!host.m_41619_()) {
            ArmorStorageState.save(host, ref.provider(), items);
        }
        this.player.m_150109_().m_6596_();
    }

    /**
     * The host is looked up afresh on every call rather than held from construction.
     */
    private ItemStack hostStack(ArmorStorageProvider provider) {
        return switch (provider.host()) {
            case VEST -> VestAccess.findWornVest(this.player).orElse(ItemStack.f_41583_);
            case BELT -> BeltAccess.findWornBelt(this.player).orElse(ItemStack.f_41583_);
        };
    }

    private record SlotRef(ArmorStorageProvider provider, int localSlot) {
    }
}
