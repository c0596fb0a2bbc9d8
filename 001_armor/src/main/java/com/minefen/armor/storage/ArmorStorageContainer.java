/*
 * Exposes the storage of one attachment on a worn vest or belt stack as a Container bound to one
 * player. Contents sit in a working list loaded through ArmorStorageState, beside a snapshot tag
 * of what was last seen on the host. refresh reloads the list whenever the host's snapshot
 * differs, so edits made through other paths are picked up before reads and writes. Slot reads and
 * writes first pass m_6542_, and m_6596_ writes the list back, takes a new snapshot and pushes the
 * host into the worn slot.
 */
package com.minefen.armor.storage;

import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.Container;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public final class ArmorStorageContainer implements Container {
    private final Player owner;
    private final ItemStack hostStack;
    private final ArmorStorageProvider provider;
    private NonNullList<ItemStack> items;
    /**
     * Snapshot of the host's storage tag from the last load or save; refresh compares the host's
     * current snapshot with it to detect outside changes.
     */
    private CompoundTag persisted;

    public ArmorStorageContainer(Player owner, ItemStack hostStack, ArmorStorageProvider provider) {
        this.owner = owner;
        this.hostStack = hostStack;
        this.provider = provider;
        this.items = ArmorStorageState.load(hostStack, provider);
        this.persisted = ArmorStorageState.snapshot(hostStack, provider);
    }

    @Override
    public int m_6643_() {
        return this.items.size();
    }

    @Override
    public boolean m_7983_() {
        // refresh runs first so the check sees contents saved by another handler; if m_6542_
        // fails, refresh leaves the old list in place and the answer comes from that list.
        this.refresh();
        for (ItemStack stack : this.items) {
            if (!stack.m_41619_()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public ItemStack m_8020_(int slot) {
        if (!this.m_6542_(this.owner)) {
            return ItemStack.f_41583_;
        }
        this.refresh();
        // Out-of-range slots return ItemStack.f_41583_ instead of throwing.
        return slot >= 0 && slot < this.items.size() ? this.items.get(slot) : ItemStack.f_41583_;
    }

    @Override
    public ItemStack m_7407_(int slot, int amount) {
        if (!this.m_6542_(this.owner)) {
            return ItemStack.f_41583_;
        }
        this.refresh();
        // m_6596_ runs only when something was actually removed, so a removal that yields nothing
        // triggers no save and no host sync.
        ItemStack result = ContainerHelper.m_18969_(this.items, slot, amount);
        if (!result.m_41619_()) {
            this.m_6596_();
        }
        return result;
    }

    @Override
    public ItemStack m_8016_(int slot) {
        if (!this.m_6542_(this.owner)) {
            return ItemStack.f_41583_;
        }
        this.refresh();
        ItemStack result = ContainerHelper.m_18966_(this.items, slot);
        if (!result.m_41619_()) {
            this.m_6596_();
        }
        return result;
    }

    @Override
    public void m_6836_(int slot, ItemStack stack) {
        if (!this.m_6542_(this.owner)) {
            return;
        }
        this.refresh();
        if (slot < 0 || slot >= this.items.size()) {
            return;
        }
        // The given stack object itself is put into the list, and its count is then trimmed to
        // m_6893_ in place.
        this.items.set(slot, stack);
        if (!stack.m_41619_() && stack.m_41613_() > this.m_6893_()) {
            stack.m_41764_(this.m_6893_());
        }
        this.m_6596_();
    }

    @Override
    public boolean m_7013_(int slot, ItemStack stack) {
        return this.m_6542_(this.owner)
                && slot >= 0
                && slot < this.items.size()
                && ArmorStorageItemGuard.canStore(stack);
    }

    @Override
    public void m_6596_() {
        if (!this.m_6542_(this.owner)) {
            return;
        }
        ArmorStorageState.save(this.hostStack, this.provider, this.items);
        // The snapshot is retaken right after saving so the next refresh finds no difference and
        // keeps this list instead of reloading it.
        this.persisted = ArmorStorageState.snapshot(this.hostStack, this.provider);
        if (this.owner != null) {
            // ArmorStorageHostSync.sync writes the host back into the worn slot only if that slot
            // still holds this same object.
            this.owner.m_150109_().m_6596_();
            ArmorStorageHostSync.sync(this.owner, this.provider, this.hostStack);
        }
    }

    @Override
    public boolean m_6542_(Player player) {
        // The host check is by reference: the worn host must be this very ItemStack, so swapping
        // the vest or belt invalidates the container. The provider must also still appear among
        // the host's current mounts, so removing the attachment invalidates it too. Record
        // equality compares host, mount path, item id and slot count.
        return player != null
                && player == this.owner
                && player.m_6084_()
                && ArmorStorageHostSync.wornHost(player, this.provider) == this.hostStack
                && ArmorStorageProvider.collectHost(this.hostStack, this.provider.host()).contains(this.provider);
    }

    @Override
    public void m_6211_() {
        if (!this.m_6542_(this.owner)) {
            return;
        }
        this.items.clear();
        this.m_6596_();
    }

    private void refresh() {
        if (!this.m_6542_(this.owner)) {
            return;
        }
        CompoundTag current = ArmorStorageState.snapshot(this.hostStack, this.provider);
        // Tags compare by content; for example, a pouch emptied through
        // ArmorStorageGunInventoryHandler changes the snapshot, and the next call reloads items.
        if (!current.equals(this.persisted)) {
            this.items = ArmorStorageState.load(this.hostStack, this.provider);
            this.persisted = current;
        }
    }
}
