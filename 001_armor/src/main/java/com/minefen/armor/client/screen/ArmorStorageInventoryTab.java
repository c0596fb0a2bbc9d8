/*
 * Adds a 22x22 tab above the vanilla inventory screen when the local player has at least one armor
 * storage slot. Clicking it asks ModNetwork to open the armor storage menu. The slot count is
 * checked again on click, since it can change while the screen is open. Each render moves the tab
 * to follow the panel, then draws a three-layer frame, the pouch icon and a hover tooltip.
 */
package com.minefen.armor.client.screen;

import com.minefen.armor.network.ModNetwork;
import com.minefen.armor.registry.ModItems;
import com.minefen.armor.storage.ArmorStorageProvider;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "minefen_armor", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class ArmorStorageInventoryTab {
    private static final int VANILLA_INVENTORY_WIDTH = 176;

    private ArmorStorageInventoryTab() {
    }

    @SubscribeEvent
    public static void onInventoryInit(ScreenEvent.Init.Post event) {
        if (!(event.getScreen() instanceof InventoryScreen screen)) {
            return;
        }
        Minecraft minecraft = Minecraft.m_91087_();
        // No tab is added when the slot total is zero or negative, so players without storage see
        // the plain inventory.
        if (minecraft.f_91074_ == null || ArmorStorageProvider.totalSlots(minecraft.f_91074_) <= 0) {
            return;
        }
        
        // Inventory panel origin, shifted sideways while the recipe book is shown
        int left = screen.getGuiLeft();
        int top = screen.getGuiTop();
        
        // For example, left=100 and top=50 give x = 100+176-25 = 251 and y = 29. The tab sits 25
        // pixels in from the panel's right edge, and its 22-pixel height overlaps the panel top by
        // 1 pixel.
        event.addListener(new StorageTabButton(screen, left + VANILLA_INVENTORY_WIDTH - 25, top - 21));
    }

    private static final class StorageTabButton extends AbstractButton {
        /**
         * The icon stack is built once per button, not on every frame.
         */
        private final ItemStack pouchIcon = new ItemStack(ModItems.UTILITY_POUCH_A.get());
        private final InventoryScreen screen;

        private StorageTabButton(InventoryScreen screen, int x, int y) {
            super(x, y, 22, 22, Component.m_237115_("screen.minefen_armor.storage.title"));
            this.screen = screen;
        }

        @Override
        public void m_5691_() {
            Minecraft minecraft = Minecraft.m_91087_();
            // Checked again at click time, because the storage can be emptied after the tab was
            // added at init.
            if (minecraft.f_91074_ != null && ArmorStorageProvider.totalSlots(minecraft.f_91074_) > 0) {
                ModNetwork.openArmorStorage();
            }
        }

        @Override
        protected void m_87963_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
            // Toggling the recipe book moves the panel without a new init, so the tab follows it here.
            m_252865_(screen.getGuiLeft() + VANILLA_INVENTORY_WIDTH - 25);
            int left = m_252754_();
            int top = m_252907_();
            // The hover state picks lighter border and fill colours, and the same state decides
            // whether the tooltip is shown.
            int outer = m_198029_() ? 0xFFFFFFFF : 0xFF8B8B8B;
            int inner = m_198029_() ? 0xFFD6D6D6 : 0xFFC6C6C6;
            // Three rectangles, each inset 1 pixel: a dark border, a bevel ring, then the fill.
            // The 16-pixel icon at +3 is centred in the 22-pixel box.
            graphics.m_280509_(left, top, left + f_93618_, top + f_93619_, 0xFF373737);
            graphics.m_280509_(left + 1, top + 1, left + f_93618_ - 1, top + f_93619_ - 1, outer);
            graphics.m_280509_(left + 2, top + 2, left + f_93618_ - 2, top + f_93619_ - 2, inner);
            graphics.m_280480_(pouchIcon, left + 3, top + 3);
            if (m_198029_()) {
                graphics.m_280557_(Minecraft.m_91087_().f_91062_,
                        Component.m_237115_("screen.minefen_armor.storage.inventory_tab"), mouseX, mouseY);
            }
        }

        @Override
        protected void m_168797_(NarrationElementOutput output) {
            // Narration uses the standard button output built from the title given in the
            // constructor.
            m_168802_(output);
        }
    }
}
