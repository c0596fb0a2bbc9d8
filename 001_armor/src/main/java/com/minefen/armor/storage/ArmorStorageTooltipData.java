/*
 * Builds a summary of what a belt or vest stack holds across its storage providers. snapshot picks
 * the host kind from the item class, adds each provider's slot count to totalSlots, loads that
 * provider's items through ArmorStorageState.load, and records one Entry per occupied slot.
 * hasContents builds the full snapshot and checks its entries.
 */
package com.minefen.armor.storage;

import com.minefen.armor.content.ModularBeltItem;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;

public final class ArmorStorageTooltipData {
    private ArmorStorageTooltipData() {
    }

    public static Snapshot snapshot(ItemStack hostStack) {
        if (hostStack == null || hostStack.m_41619_()) {
            return new Snapshot(0, 0, List.of());
        }

        // Any item that is not a ModularBeltItem is treated as a vest host.
        ArmorStorageProvider.Host host = hostStack.m_41720_() instanceof ModularBeltItem
                ? ArmorStorageProvider.Host.BELT
                : ArmorStorageProvider.Host.VEST;

        int totalSlots = 0;
        int usedSlots = 0;
        List<Entry> entries = new ArrayList<>();
        for (ArmorStorageProvider provider : ArmorStorageProvider.collectHost(hostStack, host)) {
            totalSlots += provider.slots();
            NonNullList<ItemStack> stored = ArmorStorageState.load(hostStack, provider);
            for (ItemStack stack : stored) {
                if (stack.m_41619_()) {
                    continue;
                }
                // usedSlots counts occupied slots, not items; for example, providers of 4 and 2
                // slots with one filled slot each give 2 used of 6 total.
                usedSlots++;
                entries.add(new Entry(provider, stack.m_41777_()));
            }
        }

        // List.copyOf makes the returned entries list unmodifiable.
        return new Snapshot(usedSlots, totalSlots, List.copyOf(entries));
    }

    public static boolean hasContents(ItemStack hostStack) {
        return !snapshot(hostStack).entries().isEmpty();
    }

    public record Entry(ArmorStorageProvider provider, ItemStack stack) {
    }

    public record Snapshot(int usedSlots, int totalSlots, List<Entry> entries) {
    }
}
