// Stand-in for TaCZ Magazines: the selector opened by holding the reload key: the usable magazines for the held gun by inventory slot, one picked with the mouse wheel.
package com.raiiiden.taczmagazines.client;

import java.util.ArrayList;
import java.util.List;

import com.raiiiden.taczmagazines.item.MagazineReloadSource;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.client.event.InputEvent;

public final class MagazineSelectorOverlay {
    private static final List<Integer> magazineSlots = new ArrayList<>();
    private static final List<ItemStack> magazineStacks = new ArrayList<>();
    private static boolean open;
    private static int selected;

    private MagazineSelectorOverlay() {
    }

    public static void open(LocalPlayer player) {
        magazineSlots.clear();
        magazineStacks.clear();
        selected = 0;
        Inventory inventory = player.m_150109_();
        for (int i = 0; i < inventory.m_6643_(); i++) {
            if (MagazineReloadSource.isUsable(inventory.m_8020_(i), player.m_21205_())) {
                magazineSlots.add(i);
                magazineStacks.add(inventory.m_8020_(i).m_41777_());
            }
        }
        open = !magazineSlots.isEmpty();
    }

    /** The mouse wheel moves the pick by steps, wrapping round the list. */
    public static void scroll(int steps) {
        if (open) {
            selected = Math.floorMod(selected + steps, magazineSlots.size());
        }
    }

    /** The mouse wheel while the selector is open: down picks the next magazine, up the one before. */
    public static void onMouseScroll(InputEvent.MouseScrollingEvent event) {
        scroll(event.getScrollDelta() > 0 ? -1 : 1);
    }

    /** What the open selector offers: the usable magazines by slot, in its order, and which is picked; empty when closed. */
    public static String offered() {
        StringBuilder text = new StringBuilder();
        for (int i = 0; open && i < magazineSlots.size(); i++) {
            text.append(i == selected ? "> " : "  ").append("slot ").append(magazineSlots.get(i)).append(": ").append(magazineStacks.get(i)).append(' ')
                    .append(magazineStacks.get(i).m_41783_()).append('\n');
        }
        return text.toString();
    }

    /** Closes the selector; the inventory slot of the picked magazine, or -1 when it was not open. */
    static int close() {
        int slot = open ? magazineSlots.get(selected) : -1;
        open = false;
        return slot;
    }
}
