// Stand-in for Minecraft: a menu of slots and synced ints, with the carried stack, clicks, shift-clicks and the server-to-client sync.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.core.NonNullList;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerMenu {
    public final NonNullList<Slot> f_38839_ = NonNullList.m_122779_();
    public final int f_38840_;
    private final MenuType<?> menuType;
    private final List<DataSlot> dataSlots = new ArrayList<>();
    private ItemStack carried = ItemStack.f_41583_;
    private Consumer<AbstractContainerMenu> synchronizer;

    protected AbstractContainerMenu(MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.f_38840_ = containerId;
    }

    public MenuType<?> getType() {
        return menuType;
    }

    protected Slot m_38897_(Slot slot) {
        f_38839_.add(slot);
        return slot;
    }

    protected DataSlot m_38895_(DataSlot slot) {
        dataSlots.add(slot);
        return slot;
    }

    public ItemStack m_142621_() {
        return carried;
    }

    public void setCarried(ItemStack stack) {
        carried = stack;
    }

    /** Set on the server side when the menu is opened: it passes the menu's state on to the client. */
    public void setSynchronizer(Consumer<AbstractContainerMenu> value) {
        synchronizer = value;
    }

    /** Sends the slots, the synced ints and the carried stack to the client's side of this menu. */
    public void m_38946_() {
        if (synchronizer != null) {
            synchronizer.accept(this);
        }
    }

    /** What the client receives: every slot, int and the carried stack as the server has them. */
    public void copyTo(AbstractContainerMenu client) {
        for (int i = 0; i < f_38839_.size() && i < client.f_38839_.size(); i++) {
            client.f_38839_.get(i).m_5852_(f_38839_.get(i).m_7993_().m_41777_());
        }
        for (int i = 0; i < dataSlots.size() && i < client.dataSlots.size(); i++) {
            client.dataSlots.get(i).m_6422_(dataSlots.get(i).m_6501_());
        }
        client.carried = carried.m_41777_();
    }

    public boolean m_6366_(Player player, int id) {
        return false;
    }

    public abstract ItemStack m_7648_(Player player, int index);

    public abstract boolean m_6875_(Player player);

    /** A click on a slot: pick up, put down, swap or merge with the carried stack; a shift-click moves the stack. */
    public void clicked(int slotId, int button, ClickType type, Player player) {
        if (slotId < 0 || slotId >= f_38839_.size()) {
            return;
        }
        Slot slot = f_38839_.get(slotId);
        if (type == ClickType.QUICK_MOVE) {
            if (!slot.m_8010_(player)) {
                return;
            }
            for (ItemStack moved = m_7648_(player, slotId); !moved.m_41619_() && ItemStack.m_41656_(slot.m_7993_(), moved); moved = m_7648_(player, slotId)) {
                // Moves again while the slot still holds the same item.
            }
            return;
        }
        ItemStack inSlot = slot.m_7993_();
        if (inSlot.m_41619_()) {
            if (!carried.m_41619_() && slot.m_5857_(carried)) {
                int count = Math.min(button == 0 ? carried.m_41613_() : 1, slot.getMaxStackSize(carried));
                slot.m_5852_(carried.m_41620_(count));
                if (carried.m_41619_()) {
                    carried = ItemStack.f_41583_;
                }
            }
            return;
        }
        if (!slot.m_8010_(player)) {
            return;
        }
        if (carried.m_41619_()) {
            int count = button == 0 ? inSlot.m_41613_() : (inSlot.m_41613_() + 1) / 2;
            carried = slot.m_6201_(count);
            return;
        }
        if (!slot.m_5857_(carried)) {
            return;
        }
        if (ItemStack.m_150942_(inSlot, carried)) {
            int count = Math.min(button == 0 ? carried.m_41613_() : 1, slot.getMaxStackSize(carried) - inSlot.m_41613_());
            if (count > 0) {
                ItemStack merged = inSlot.m_41777_();
                merged.m_41769_(count);
                carried.m_41774_(count);
                slot.m_5852_(merged);
                if (carried.m_41619_()) {
                    carried = ItemStack.f_41583_;
                }
            }
        } else if (carried.m_41613_() <= slot.getMaxStackSize(carried)) {
            ItemStack taken = inSlot;
            slot.m_5852_(carried);
            carried = taken;
        }
    }

    /** Moves the stack into the slots from start to end (not included): first onto equal stacks, then into the first empty slot that takes it. */
    protected boolean m_38903_(ItemStack stack, int start, int end, boolean reverse) {
        boolean moved = false;
        if (stack.m_41753_()) {
            for (int n = 0; n < end - start && !stack.m_41619_(); n++) {
                Slot slot = f_38839_.get(reverse ? end - 1 - n : start + n);
                ItemStack current = slot.m_7993_();
                if (!current.m_41619_() && ItemStack.m_150942_(stack, current)) {
                    int max = slot.getMaxStackSize(current);
                    int room = max - current.m_41613_();
                    if (room > 0) {
                        int count = Math.min(room, stack.m_41613_());
                        current.m_41769_(count);
                        stack.m_41774_(count);
                        slot.m_6654_();
                        moved = true;
                    }
                }
            }
        }
        for (int n = 0; n < end - start && !stack.m_41619_(); n++) {
            Slot slot = f_38839_.get(reverse ? end - 1 - n : start + n);
            if (slot.m_7993_().m_41619_() && slot.m_5857_(stack)) {
                slot.m_5852_(stack.m_41620_(Math.min(stack.m_41613_(), slot.getMaxStackSize(stack))));
                moved = true;
                break;
            }
        }
        return moved;
    }

    /** When the menu closes, the carried stack goes back to the player's inventory. */
    public void removed(Player player) {
        if (!carried.m_41619_()) {
            player.m_150109_().m_36054_(carried);
            carried = ItemStack.f_41583_;
        }
    }
}
