// Stand-in for Minecraft: the player's own menu over armor, main inventory, hotbar and offhand.
package net.minecraft.world.inventory;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class InventoryMenu extends AbstractContainerMenu {
    private static final EquipmentSlot[] ARMOR = {EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET};

    public InventoryMenu(Player owner) {
        super(null, 0);
        Inventory inventory = owner.m_150109_();
        // Unlike Minecraft, no crafting result or 2x2 grid slots come before the armor, so menu
        // indices run armor 0–3, main 4–30, hotbar 31–39 and offhand 40 instead of 5–8, 9–35,
        // 36–44 and 45.
        for (int i = 0; i < 4; i++) {
            EquipmentSlot slot = ARMOR[i];
            m_38897_(new Slot(inventory, 39 - i, 8, 8 + i * 18) {
                @Override
                public boolean m_5857_(ItemStack stack) {
                    return stack.canEquip(slot, owner);
                }

                @Override
                public int m_6641_() {
                    return 1;
                }
            });
        }
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                m_38897_(new Slot(inventory, col + row * 9 + 9, 8 + col * 18, 84 + row * 18));
            }
        }
        for (int col = 0; col < 9; col++) {
            m_38897_(new Slot(inventory, col, 8 + col * 18, 142));
        }
        m_38897_(new Slot(inventory, 40, 77, 62));
    }

    /** Armor and offhand go to the inventory; main and hotbar go to a free armor slot that takes the stack, else to each other. */
    @Override
    public ItemStack m_7648_(Player player, int index) {
        Slot source = f_38839_.get(index);
        ItemStack stack = source.m_7993_();
        if (stack.m_41619_()) {
            return ItemStack.f_41583_;
        }
        ItemStack copy = stack.m_41777_();
        boolean moved;
        if (index < 4 || index == 40) {
            moved = m_38903_(stack, 4, 40, false);
        } else {
            moved = m_38903_(stack, 0, 4, false)
                    || (index < 31 ? m_38903_(stack, 31, 40, false) : m_38903_(stack, 4, 31, false));
        }
        if (!moved) {
            return ItemStack.f_41583_;
        }
        source.m_5852_(stack.m_41619_() ? ItemStack.f_41583_ : stack);
        return copy;
    }

    @Override
    public boolean m_6875_(Player player) {
        return true;
    }

    /** The texture atlas of the block and item sprites. */
    public static final net.minecraft.resources.ResourceLocation f_39692_ = new net.minecraft.resources.ResourceLocation("textures/atlas/blocks.png");
}
