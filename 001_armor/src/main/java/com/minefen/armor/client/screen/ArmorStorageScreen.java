/*
 * Container screen for ArmorStorageMenu, built from the vanilla 54-slot chest texture. It stacks a
 * header strip, one 18-pixel strip per storage row, and the player inventory section. Unused cells
 * in a partly filled last row are painted over. The image height comes from the menu. When the
 * mouse is over a storage slot, a small panel above or below the window shows the icon and name of
 * the item that provides that slot.
 */
package com.minefen.armor.client.screen;

import com.minefen.armor.menu.ArmorStorageMenu;
import com.minefen.armor.storage.ArmorStorageProvider;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public final class ArmorStorageScreen extends AbstractContainerScreen<ArmorStorageMenu> {
    private static final ResourceLocation CONTAINER_LOCATION =
            new ResourceLocation("minecraft", "textures/gui/container/generic_54.png");

    public ArmorStorageScreen(ArmorStorageMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        f_97726_ = 176;
        f_97727_ = menu.menuImageHeight();
        f_97728_ = 8;
        f_97729_ = 6;
        f_97730_ = 8;
        // Puts the inventory label 94 pixels above the bottom, inside the 96-pixel inventory
        // section. For example, an image height of 167 puts it at 73.
        f_97731_ = f_97727_ - 94;
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // The layers are drawn in order: backdrop, container, provider panel, then the item
        // tooltip, so each sits above the one before.
        m_280273_(graphics);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
        renderHoveredProvider(graphics, mouseX, mouseY);
        m_280072_(graphics, mouseX, mouseY);
    }

    @Override
    protected void m_7286_(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        renderVanilla(graphics);
    }

    private void renderVanilla(GuiGraphics graphics) {
        int rows = f_97732_.storageRows();
        // The texture is sampled in three bands: the header at v 0-17, one row strip from v 17,
        // and the 96-pixel inventory section from v 126. For example, with 2 rows the strips start
        // at top+17 and top+35, and the inventory at top+53.
        graphics.m_280218_(CONTAINER_LOCATION, f_97735_, f_97736_, 0, 0, f_97726_, 17);
        for (int row = 0; row < rows; row++) {
            graphics.m_280218_(CONTAINER_LOCATION, f_97735_, f_97736_ + 17 + row * 18, 0, 17, f_97726_, 18);
        }
        graphics.m_280218_(CONTAINER_LOCATION, f_97735_, f_97736_ + 17 + rows * 18, 0, 126, f_97726_, 96);

        // For example, 14 slots give 14 % 9 = 5, so columns 5 to 8 of the last row are filled with
        // panel grey. A multiple of 9 leaves every cell showing.
        int usedInLastRow = f_97732_.storageSlotCount() % 9;
        if (usedInLastRow != 0) {
            int row = rows - 1;
            for (int col = usedInLastRow; col < 9; col++) {
                int x = f_97735_ + 7 + col * 18;
                int y = f_97736_ + 17 + row * 18;
                graphics.m_280509_(x, y, x + 18, y + 18, 0xFFC6C6C6);
            }
        }
    }

    private void renderHoveredProvider(GuiGraphics graphics, int mouseX, int mouseY) {
        // The index refers to the menu's slot list, whose first storageSlotCount entries are taken
        // to be the storage slots.
        int index = hoveredStorageSlot(mouseX, mouseY);
        if (index < 0) {
            return;
        }
        ArmorStorageProvider provider = f_97732_.providerForStorageSlot(index);
        if (provider == null || provider.iconStack().m_41619_()) {
            return;
        }
        ItemStack icon = provider.iconStack();
        int x = f_97735_;
        // The 22-pixel panel goes 24 pixels above the window when top ≥ 26, keeping a 2-pixel gap.
        // Otherwise it goes 2 pixels below the window, and it is skipped if that would run past
        // the screen height.
        int y = f_97736_ >= 26 ? f_97736_ - 24 : f_97736_ + f_97727_ + 2;
        if (y + 22 > f_96544_) {
            return;
        }
        ArmorUiStyle.panel(graphics, x, y, f_97726_, 22);
        graphics.m_280480_(icon, x + 3, y + 3);
        // The name is clipped to the panel width minus 28 pixels, leaving room for the icon on the
        // left.
        ArmorUiStyle.label(graphics, f_96547_, icon.m_41786_(), x + 23, y + 7, f_97726_ - 28, 0xFFD0D0D0);
    }

    private int hoveredStorageSlot(int mouseX, int mouseY) {
        // The scan is bounded by both the storage count and the real slot list size, so a count
        // larger than the list cannot index past it. Each hit box is 18x18, starting 1 pixel up
        // and left of the slot's item position.
        for (int i = 0; i < f_97732_.storageSlotCount() && i < f_97732_.f_38839_.size(); i++) {
            Slot slot = f_97732_.f_38839_.get(i);
            int x = f_97735_ + slot.f_40220_ - 1;
            int y = f_97736_ + slot.f_40221_ - 1;
            if (mouseX >= x && mouseX < x + 18 && mouseY >= y && mouseY < y + 18) {
                return i;
            }
        }
        return -1;
    }

    @Override
    protected void m_280003_(GuiGraphics graphics, int mouseX, int mouseY) {
        int color = 0xFF404040;
        // Both titles use the positions set in the constructor, in dark grey without shadow.
        graphics.m_280614_(f_96547_, f_96539_, f_97728_, f_97729_, color, false);
        graphics.m_280614_(f_96547_, f_169604_, f_97730_, f_97731_, color, false);
    }
}
