/*
 * Adds a storage summary to a host item's tooltip: a used/total line, then either a hint to hold
 * Shift or, with Shift held, the grouped contents. Stacks are grouped by item and NBT text and
 * keep first-seen order. At most 18 content lines are shown, followed by a line counting the
 * hidden groups.
 */
package com.minefen.armor.client.screen;

import com.minefen.armor.storage.ArmorStorageTooltipData;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

public final class ArmorStorageTooltip {
    private ArmorStorageTooltip() {
    }

    public static void append(ItemStack hostStack, List<Component> tooltip) {
        var snapshot = ArmorStorageTooltipData.snapshot(hostStack);
        // Items with no storage slots get no lines at all. Storage with no entries gets only the
        // summary line.
        if (snapshot.totalSlots() <= 0) {
            return;
        }
        tooltip.add(Component.m_237110_("tooltip.minefen_armor.storage_summary",
                new Object[]{snapshot.usedSlots(), snapshot.totalSlots()}).m_130940_(ChatFormatting.GRAY));
        if (snapshot.entries().isEmpty()) {
            return;
        }
        if (!Screen.m_96638_()) {
            tooltip.add(Component.m_237115_("tooltip.minefen_armor.storage_shift").m_130940_(ChatFormatting.DARK_GRAY));
            return;
        }

        Map<String, Aggregated> aggregated = new LinkedHashMap<>();
        for (var entry : snapshot.entries()) {
            ItemStack stack = entry.stack();
            // Stacks that differ only in count share a key. The same item with and without a tag
            // forms two groups, because the tag text is part of the key.
            String key = stack.m_41720_() + "|" + (stack.m_41782_() ? stack.m_41783_().toString() : "");
            Aggregated current = aggregated.get(key);
            if (current == null) {
                // A copy is stored because the running total is kept in Aggregated, not on the
                // stack. The copy is used only for its display name.
                aggregated.put(key, new Aggregated(stack.m_41777_(), stack.m_41613_()));
            } else {
                current.count += stack.m_41613_();
            }
        }
        int shown = 0;
        final int maxLines = 18;
        for (Aggregated entry : aggregated.values()) {
            // For example, 20 groups show 18 lines and then a "more" line with 2.
            if (shown >= maxLines) {
                break;
            }
            tooltip.add(Component.m_237113_("  ")
                    .m_7220_(entry.stack.m_41786_().m_6881_())
                    .m_7220_(Component.m_237113_(" ×" + entry.count))
                    .m_130940_(ChatFormatting.GRAY));
            shown++;
        }
        if (aggregated.size() > shown) {
            tooltip.add(Component.m_237110_("tooltip.minefen_armor.storage_more", new Object[]{aggregated.size() - shown})
                    .m_130940_(ChatFormatting.DARK_GRAY));
        }
    }

    private static final class Aggregated {
        private final ItemStack stack;
        /**
         * Starts at the first stack's count and grows as matching stacks are found.
         */
        private int count;

        private Aggregated(ItemStack stack, int count) {
            this.stack = stack;
            this.count = count;
        }
    }
}
