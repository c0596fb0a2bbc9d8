/*
 * Shows the storage slots of every armor storage provider in one grid, followed by the player's
 * main inventory and hotbar. The server passes its provider list to writeProviders, and the client
 * rebuilds it with readProviders, so both sides build the same slot layout. On the server each
 * provider is bound to an ArmorStorageContainer over the worn vest or belt; on the client it gets
 * a plain container of the same size. Storage slots come first in the slot list, so indices below
 * storageSlotCount are storage and the rest are player slots.
 */
package com.minefen.armor.menu;

import com.minefen.armor.loadout.BeltAccess;
import com.minefen.armor.loadout.VestAccess;
import com.minefen.armor.registry.ModMenus;
import com.minefen.armor.storage.ArmorStorageContainer;
import com.minefen.armor.storage.ArmorStorageProvider;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public final class ArmorStorageMenu extends AbstractContainerMenu {
    public static final int IMAGE_WIDTH = 176;
    public static final int STORAGE_COLUMNS = 9;

    private final Inventory playerInventory;
    private final List<ArmorStorageProvider> providers;
    /**
     * One entry per provider, in provider order, giving the first global storage index and the
     * slot count.
     */
    private final List<ProviderRange> providerRanges = new ArrayList<>();
    private final int storageSlotCount;
    private final int storageRows;
    private final int playerInventoryY;
    private final int imageHeight;

    public ArmorStorageMenu(int containerId, Inventory playerInventory, FriendlyByteBuf buffer) {
        this(containerId, playerInventory, readProviders(buffer));
    }

    public ArmorStorageMenu(int containerId, Inventory playerInventory, List<ArmorStorageProvider> providers) {
        super((MenuType) ModMenus.ARMOR_STORAGE.get(), containerId);
        this.playerInventory = playerInventory;
        this.providers = List.copyOf(providers == null ? List.of() : providers);

        // Storage slots are numbered across all providers and laid out nine per row from (8,18) at
        // an 18 px pitch, so a provider can wrap mid-row. For example, a 6-slot provider then a
        // 4-slot one gives the second global indices 6–9, with index 9 starting row 1 at x 8, y
        // 36.
        int nextStorageSlot = 0;
        for (ArmorStorageProvider provider : this.providers) {
            Container container = createContainer(playerInventory.f_35978_, provider);
            int first = nextStorageSlot;
            for (int localSlot = 0; localSlot < provider.slots(); localSlot++) {
                int globalSlot = nextStorageSlot++;
                int col = globalSlot % STORAGE_COLUMNS;
                int row = globalSlot / STORAGE_COLUMNS;
                int x = 8 + col * 18;
                int y = 18 + row * 18;
                // Placement is delegated to the container's own rule for this slot's index in that
                // container.
                m_38897_(new Slot(container, localSlot, x, y) {
                    @Override
                    public boolean m_5857_(ItemStack stack) {
                        return container.m_7013_(m_150661_(), stack);
                    }
                });
            }
            providerRanges.add(new ProviderRange(provider, first, provider.slots()));
        }
        this.storageSlotCount = nextStorageSlot;
        // Rows round up and are never fewer than one. For example, 10 slots give (10+8)/9 = 2
        // rows, and 0 slots give 1 row.
        this.storageRows = Math.max(1, (storageSlotCount + STORAGE_COLUMNS - 1) / STORAGE_COLUMNS);

        // With one storage row the main inventory starts at y 49, the hotbar at 107 and the image
        // is 132 tall. Inventory indices 9–35 form the main grid and 0–8 the hotbar.
        this.playerInventoryY = 31 + storageRows * 18;
        int playerX = 8;
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                m_38897_(new Slot(playerInventory, col + row * 9 + 9, playerX + col * 18, playerInventoryY + row * 18));
            }
        }
        int hotbarY = 89 + storageRows * 18;
        for (int col = 0; col < 9; col++) {
            m_38897_(new Slot(playerInventory, col, playerX + col * 18, hotbarY));
        }
        this.imageHeight = 114 + storageRows * 18;
    }

    /**
     * The client side only needs a container of the right size, since its contents come from the
     * server. The server falls back to an empty stack when no vest or belt is worn.
     */
    private static Container createContainer(Player player, ArmorStorageProvider provider) {
        if (player.m_9236_().f_46443_) {
            return new SimpleContainer(provider.slots());
        }
        ItemStack hostStack = switch (provider.host()) {
            case VEST -> VestAccess.findWornVest(player).orElse(ItemStack.f_41583_);
            case BELT -> BeltAccess.findWornBelt(player).orElse(ItemStack.f_41583_);
        };
        return new ArmorStorageContainer(player, hostStack, provider);
    }

    /**
     * Writes at most 32 providers, each as host, path of up to 160 chars, item id and slot count.
     * readProviders must read the fields in this same order.
     */
    public static void writeProviders(FriendlyByteBuf buffer, List<ArmorStorageProvider> providers) {
        int count = Math.min(providers == null ? 0 : providers.size(), 32);
        buffer.m_130130_(count);
        for (int i = 0; i < count; i++) {
            ArmorStorageProvider provider = providers.get(i);
            buffer.m_130068_(provider.host());
            buffer.m_130072_(provider.mountPath(), 160);
            buffer.m_130085_(provider.itemId());
            buffer.m_130130_(provider.slots());
        }
    }

    /**
     * Clamps the count to 0–32 and each slot count to 0–18, and drops zero-slot providers. A
     * client menu can therefore hold fewer providers than were written.
     */
    private static List<ArmorStorageProvider> readProviders(FriendlyByteBuf buffer) {
        int count = Math.min(Math.max(buffer.m_130242_(), 0), 32);
        List<ArmorStorageProvider> providers = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            ArmorStorageProvider.Host host = buffer.m_130066_(ArmorStorageProvider.Host.class);
            String path = buffer.m_130136_(160);
            ResourceLocation itemId = buffer.m_130281_();
            int slots = Math.max(0, Math.min(buffer.m_130242_(), 18));
            if (slots > 0) {
                providers.add(new ArmorStorageProvider(host, path, itemId, slots));
            }
        }
        return providers;
    }

    public List<ArmorStorageProvider> providers() {
        return providers;
    }

    /**
     * Returns a copy so callers cannot change the ranges.
     */
    public List<ProviderRange> providerRanges() {
        return List.copyOf(providerRanges);
    }

    /**
     * Linear search over the ranges. Returns null for an index outside the storage slots or one
     * not covered by any range.
     */
    public ArmorStorageProvider providerForStorageSlot(int storageSlotIndex) {
        if (storageSlotIndex < 0 || storageSlotIndex >= storageSlotCount) {
            return null;
        }
        for (ProviderRange range : providerRanges) {
            if (storageSlotIndex >= range.firstSlotIndex()
                    && storageSlotIndex < range.firstSlotIndex() + range.slotCount()) {
                return range.provider();
            }
        }
        return null;
    }

    public int storageSlotCount() {
        return storageSlotCount;
    }

    public int storageRows() {
        return storageRows;
    }

    public int playerInventoryY() {
        return playerInventoryY;
    }

    public int menuImageHeight() {
        return imageHeight;
    }

    @Override
    public boolean m_6875_(Player player) {
        if (player.m_9236_().f_46443_) {
            return true;
        }
        // The menu closes once the player dies, any storage container rejects the player, or the
        // provider list collected now differs from the one the menu was built with.
        if (!player.m_6084_()) {
            return false;
        }
        for (int i = 0; i < storageSlotCount; i++) {
            if (!f_38839_.get(i).f_40218_.m_6542_(player)) {
                return false;
            }
        }
        return providers.equals(ArmorStorageProvider.collect(player));
    }

    @Override
    public ItemStack m_7648_(Player player, int index) {
        // Validity is checked again so a shift-click on a stale menu moves nothing.
        if (!m_6875_(player)) {
            return ItemStack.f_41583_;
        }
        if (index < 0 || index >= f_38839_.size()) {
            return ItemStack.f_41583_;
        }

        Slot source = f_38839_.get(index);
        if (!source.m_6657_()) {
            return ItemStack.f_41583_;
        }

        ItemStack stack = source.m_7993_();
        ItemStack original = stack.m_41777_();
        // Storage items go to the player slots, filled from the end. Player items go into the
        // storage slots from the start.
        if (index < storageSlotCount) {
            if (!m_38903_(stack, storageSlotCount, this.f_38839_.size(), true)) {
                return ItemStack.f_41583_;
            }
        } else if (storageSlotCount <= 0 || !m_38903_(stack, 0, storageSlotCount, false)) {
            return ItemStack.f_41583_;
        }

        if (stack.m_41619_()) {
            source.m_5852_(ItemStack.f_41583_);
        } else {
            source.m_6654_();
        }
        // If no items moved, an empty result tells the caller to stop repeating the shift-click.
        if (stack.m_41613_() == original.m_41613_()) {
            return ItemStack.f_41583_;
        }
        source.m_142406_(player, stack);
        return original;
    }

    public record ProviderRange(ArmorStorageProvider provider, int firstSlotIndex, int slotCount) {
    }
}
