// Stand-in for Curios: the menu of the Curios screen: the player's curio slots (by slot type, then index), then the main inventory and the hotbar.
package top.theillusivec4.curios.common;

import net.minecraft.network.chat.Component;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.SlotContext;
import top.theillusivec4.curios.api.type.inventory.IDynamicStackHandler;

/**
 * Holds only curio slots, the main inventory and the hotbar; Curios' own menu also carries armour,
 * offhand, crafting and cosmetic slots, so slot indexes here differ from it.
 */
public class CuriosMenu extends AbstractContainerMenu {
    public static final MenuType<CuriosMenu> TYPE = new MenuType<>((id, inventory, data) -> new CuriosMenu(id, inventory.f_35978_));
    public static final MenuProvider PROVIDER = new MenuProvider() {
        @Override
        public Component getDisplayName() {
            return Component.m_237113_("Curios");
        }

        @Override
        public AbstractContainerMenu createMenu(int containerId, Inventory inventory, Player player) {
            return new CuriosMenu(containerId, player);
        }
    };

    private final int curioSlots;

    public CuriosMenu(int containerId, Player player) {
        super(TYPE, containerId);
        int row = 0;
        for (String identifier : CuriosInventory.slotTypes().keySet()) {
            int size = CuriosApi.getCuriosInventory(player).resolve().flatMap(h -> h.getStacksHandler(identifier)).map(h -> h.getSlots()).orElse(0);
            for (int i = 0; i < size; i++) {
                m_38897_(new CurioSlot(player, identifier, i, -18, 8 + row++ * 18));
            }
        }
        curioSlots = f_38839_.size();
        Inventory inventory = player.m_150109_();
        for (int i = 9; i < 36; i++) {
            m_38897_(new Slot(inventory, i, 8 + (i % 9) * 18, 84 + (i / 9 - 1) * 18));
        }
        for (int i = 0; i < 9; i++) {
            m_38897_(new Slot(inventory, i, 8 + i * 18, 142));
        }
    }

    /** A curio goes to the inventory; an inventory stack to the first curio slot that takes it. */
    @Override
    public ItemStack m_7648_(Player player, int index) {
        Slot source = f_38839_.get(index);
        ItemStack stack = source.m_7993_();
        if (stack.m_41619_()) {
            return ItemStack.f_41583_;
        }
        ItemStack copy = stack.m_41777_();
        if (!(index < curioSlots ? m_38903_(stack, curioSlots, f_38839_.size(), false) : m_38903_(stack, 0, curioSlots, false))) {
            return ItemStack.f_41583_;
        }
        source.m_5852_(stack.m_41619_() ? ItemStack.f_41583_ : stack);
        return copy;
    }

    @Override
    public boolean m_6875_(Player player) {
        return true;
    }

    /** One curio slot: it takes what the slot type and the curio accept, and gives up its curio only when the curio may come off. */
    static final class CurioSlot extends Slot {
        private final Player player;
        private final SlotContext context;

        CurioSlot(Player player, String identifier, int index, int x, int y) {
            super(null, index, x, y);
            this.player = player;
            this.context = new SlotContext(identifier, player, index, false, true);
        }

        private IDynamicStackHandler stacks() {
            return CuriosApi.getCuriosInventory(player).resolve().flatMap(h -> h.getStacksHandler(context.identifier()))
                    .orElseThrow().getStacks();
        }

        @Override
        public ItemStack m_7993_() {
            return context.index() < stacks().getSlots() ? stacks().getStackInSlot(context.index()) : ItemStack.f_41583_;
        }

        @Override
        public void m_5852_(ItemStack stack) {
            stacks().setStackInSlot(context.index(), stack);
        }

        @Override
        public void m_6654_() {
        }

        @Override
        public ItemStack m_6201_(int amount) {
            ItemStack stack = m_7993_();
            return stack.m_41619_() ? ItemStack.f_41583_ : stack.m_41620_(amount);
        }

        @Override
        public int m_6641_() {
            return 64;
        }

        @Override
        public boolean m_5857_(ItemStack stack) {
            return CuriosApi.isStackValid(context, stack);
        }

        @Override
        public boolean m_8010_(Player player) {
            // Curse of binding is not checked here, unlike Curios' slot, which keeps a bound curio
            // in place outside creative mode.
            return m_7993_().m_41619_() || CuriosApi.getCurio(m_7993_()).map(curio -> curio.canUnequip(context)).orElse(true);
        }
    }
}
