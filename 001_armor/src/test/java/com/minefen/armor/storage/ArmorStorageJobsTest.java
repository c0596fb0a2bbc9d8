/*
 * Exercises armor storage from the player's side: opening it from the inventory tab or from the
 * device menu after a config switch, moving items in, the tooltip summary, and the guard that
 * keeps containers out. Storage comes from attachments set on worn armor through VestLoadout. The
 * stored items live in the armor stack's tag under a key per mount and attachment, so they travel
 * with that stack. One player is booted for the whole class, and fresh() resets screens, menus,
 * inventory, belt curio and messages before each test.
 */
package com.minefen.armor.storage;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import com.minefen.armor.ArmorTests;
import com.minefen.armor.client.screen.ArmorStorageScreen;
import com.minefen.armor.loadout.VestLoadout;
import com.minefen.armor.menu.ArmorStorageMenu;

import host.Host;
import host.Messages;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import top.theillusivec4.curios.api.CuriosApi;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ArmorStorageJobsTest {
    /**
     * Shared by every test, so anything a test leaves on it must be undone by fresh().
     */
    static ServerPlayer player;

    @BeforeAll
    static void boot() {
        player = ArmorTests.boot();
    }

    /**
     * Closes the client screen and the server container so no menu from an earlier test stays
     * open, then clears the inventory and belt. The tick runs the host once after the reset,
     * before the test acts.
     */
    @BeforeEach
    void fresh() {
        Minecraft.m_91087_().m_91152_(null);
        player.doCloseContainer();
        player.m_150109_().m_6211_();
        CuriosApi.getCuriosInventory(player).ifPresent(c -> c.setEquippedCurio("belt", 0, ItemStack.f_41583_));
        Messages.clear();
        Host.tick();
    }

    /**
     * Builds an armor stack, optionally with an attachment from this mod's namespace on the named
     * mount. A null mount gives armor that the device menu reports as having no storage.
     */
    static ItemStack host(String id, String mount, String attachment) {
        ItemStack stack = ArmorTests.stack(id);
        if (mount != null) {
            VestLoadout.set(stack, mount, new ResourceLocation("minefen_armor", attachment));
        }
        return stack;
    }

    static ItemStack arrows(int count) {
        return new ItemStack(Items.f_42412_, count);
    }

    /** The player opens the inventory and clicks the storage tab; the client's menu of the storage screen that opens. */
    static ArmorStorageMenu openFromInventoryTab() {
        Host.openInventory();
        Host.clickButton("Armor Storage");
        Host.tick();
        return assertInstanceOf(ArmorStorageScreen.class, Minecraft.m_91087_().f_91080_).getMenu();
    }

    /**
     * A belt with a left holster gives 2 storage slots. Adding a vest with a back panel while the
     * belt stays on gives 20, which is the vest's 18 plus the belt's 2. The open menu lists those
     * 20 slots followed by the player's 36.
     */
    @Test
    void openArmorStorage() {
        CuriosApi.getCuriosInventory(player).ifPresent(c -> c.setEquippedCurio("belt", 0, host("ronin_senshi_belt_black", "left", "belt_holster_black")));
        Host.tick();
        assertEquals(2, openFromInventoryTab().storageSlotCount());
        Host.pressKey(256);
        player.m_8061_(EquipmentSlot.CHEST, host("jpc_multicam", "back", "back_panel_module_a"));
        Host.tick();
        ArmorStorageMenu menu = openFromInventoryTab();
        assertEquals(20, menu.storageSlotCount());
        assertEquals("Armor Storage", Minecraft.m_91087_().f_91080_.m_96636_().getString());
        assertEquals(20 + 36, player.f_36096_.f_38839_.size());
    }

    /** A click on the middle of the tab where it stands on the inventory panel, 25 px in from its right edge and 21 px above it, opens the storage. */
    private static void clickTabOnThePanel() {
        // For example, with guiLeft 100 and guiTop 50 the click lands at x = 100 + 176 - 25 + 11 =
        // 262 and y = 50 - 21 + 11 = 40. Because it is computed from the screen's current
        // position, it follows the panel wherever the recipe book puts it.
        AbstractContainerScreen<?> screen = (AbstractContainerScreen<?>) Minecraft.m_91087_().f_91080_;
        Host.clickAt(screen.getGuiLeft() + 176 - 25 + 11, screen.getGuiTop() - 21 + 11);
        Host.tick();
        assertInstanceOf(ArmorStorageScreen.class, Minecraft.m_91087_().f_91080_);
        Host.pressKey(256);
    }

    /**
     * The tab is clicked twice with the book shown: once right after showing it, and once after
     * the inventory is reopened with it shown. The last click toggles the book again.
     */
    @Test
    void theTabStaysOnThePanelThatTheRecipeBookShifts() {
        player.m_8061_(EquipmentSlot.CHEST, host("jpc_multicam", "back", "back_panel_module_a"));
        Host.tick();
        Host.openInventory();
        int centred = ((AbstractContainerScreen<?>) Minecraft.m_91087_().f_91080_).getGuiLeft();
        // The recipe button shows the book while the inventory is open, then the inventory opens with it shown.
        Host.click(Host.widget(Button.class, 0));
        Host.tick();
        assertNotEquals(centred, ((AbstractContainerScreen<?>) Minecraft.m_91087_().f_91080_).getGuiLeft());
        clickTabOnThePanel();
        Host.openInventory();
        clickTabOnThePanel();
        Host.openInventory();
        Host.click(Host.widget(Button.class, 0));
    }

    /**
     * Only the vest is worn, so menu slots 0 to 17 are storage and 18 + 27 is the first hotbar
     * slot. The arrows are picked up there and placed in storage slot 3. The second item is
     * shift-clicked from the next hotbar slot and lands in storage slot 0, the first free one.
     */
    @Test
    void storeItems() {
        ItemStack vest = host("jpc_multicam", "back", "back_panel_module_a");
        player.m_8061_(EquipmentSlot.CHEST, vest);
        player.m_150109_().m_6836_(0, arrows(10));
        player.m_150109_().m_6836_(1, new ItemStack(Items.f_42411_));
        Host.tick();
        openFromInventoryTab();
        Host.clickSlot(18 + 27, false);
        Host.clickSlot(3, false);
        Host.clickSlot(18 + 27 + 1, true);
        Host.pressKey(256);
        assertNull(Minecraft.m_91087_().f_91080_);
        // The items are saved on the vest stack itself under MinefenArmorStorage, then providers,
        // then a key joining the mount and the attachment id with "@".
        CompoundTag stored = vest.m_41783_().m_128469_("MinefenArmorStorage").m_128469_("providers").m_128469_("back@minefen_armor:back_panel_module_a");
        ListTag items = stored.m_128437_("Items", 10);
        assertEquals(2, items.size());
        assertTrue(player.m_150109_().m_8020_(0).m_41619_() && player.m_150109_().m_8020_(1).m_41619_());

        ArmorStorageMenu menu = openFromInventoryTab();
        assertEquals(Items.f_42411_, menu.f_38839_.get(0).m_7993_().m_41720_());
        assertEquals(10, menu.f_38839_.get(3).m_7993_().m_41613_());

        // The plain tooltip gives used slots out of 18. With input key 340 held, it also has a
        // line ending in the stored count, " ×10" for the arrows. The key is released before the
        // assertion so later tooltips are unaffected.
        List<Component> tooltip = new ArrayList<>();
        vest.m_41720_().m_7373_(vest, player.m_9236_(), tooltip, TooltipFlag.f_256752_);
        assertTrue(tooltip.stream().anyMatch(line -> line.getString().equals("Storage: 2 / 18 slots used")), tooltip.toString());
        com.mojang.blaze3d.platform.InputConstants.set(340, true);
        tooltip.clear();
        vest.m_41720_().m_7373_(vest, player.m_9236_(), tooltip, TooltipFlag.f_256752_);
        com.mojang.blaze3d.platform.InputConstants.set(340, false);
        assertTrue(tooltip.stream().anyMatch(line -> line.getString().endsWith(" ×10")), tooltip.toString());

        // Another vest put on: the menu closes, the stored items stay on the first vest and come back with it.
        player.m_8061_(EquipmentSlot.CHEST, host("jpc_black", "back", "back_panel_module_a"));
        Host.tick();
        assertNull(Minecraft.m_91087_().f_91080_);
        assertEquals(player.f_36095_, player.f_36096_);
        // The second vest has the same mount and attachment, yet slot 3 is empty, because the
        // contents belong to the first vest's stack.
        assertEquals(0, openFromInventoryTab().f_38839_.get(3).m_7993_().m_41613_());
        Host.pressKey(256);
        player.m_8061_(EquipmentSlot.CHEST, vest);
        Host.tick();
        assertEquals(10, openFromInventoryTab().f_38839_.get(3).m_7993_().m_41613_());
    }

    /**
     * A vest with an arrow stored in it cannot go into storage. A shift-click leaves it in
     * inventory slot 0, and placing it on storage slot 0 leaves it on the cursor while the worn
     * vest's storage stays empty. The same vest type with nothing stored passes the guard, while
     * an arrow stack given a BlockEntityTag that lists items is refused.
     */
    @Test
    void theGuardKeepsContainersOutOfStorage() {
        ItemStack filled = host("jpc_black", "back", "back_panel_module_a");
        ArmorStorageProvider panel = ArmorStorageProvider.collectHost(filled, ArmorStorageProvider.Host.VEST).get(0);
        // Slot 0 stays empty and the arrow goes in slot 1, so the stored contents do not start at
        // the first index.
        ArmorStorageState.save(filled, panel, net.minecraft.core.NonNullList.m_122783_(ItemStack.f_41583_, arrows(1)));
        player.m_8061_(EquipmentSlot.CHEST, host("jpc_multicam", "back", "back_panel_module_a"));
        player.m_150109_().m_6836_(0, filled);
        Host.tick();
        openFromInventoryTab();
        Host.clickSlot(18 + 27, true);
        assertEquals(filled, player.m_150109_().m_8020_(0));
        Host.clickSlot(18 + 27, false);
        Host.clickSlot(0, false);
        assertFalse(player.f_36096_.m_142621_().m_41619_());
        assertTrue(ArmorStorageTooltipData.snapshot(player.m_6844_(EquipmentSlot.CHEST)).entries().isEmpty());

        ItemStack shulker = arrows(1);
        CompoundTag blockEntity = new CompoundTag();
        ListTag inside = new ListTag();
        inside.add(arrows(1).m_41739_(new CompoundTag()));
        blockEntity.m_128365_("Items", inside);
        shulker.m_41784_().m_128365_("BlockEntityTag", blockEntity);
        assertFalse(ArmorStorageItemGuard.canStore(shulker));
        assertTrue(ArmorStorageItemGuard.canStore(host("jpc_black", "back", "back_panel_module_a")));
    }

    /**
     * The device-menu entry starts off in the storage config file, so holding H and clicking sends
     * no message. Turning it on from the config screen writes true to the file. The same gesture
     * then reports that armor without an attachment has no storage, and with a back panel fitted
     * it leaves the storage screen open once H is released.
     */
    @Test
    void storageInTheHMenu() throws Exception {
        player.m_8061_(EquipmentSlot.CHEST, host("jpc_multicam", null, null));
        Host.tick();
        Host.holdKey('H', true);
        Host.mouseButton(0);
        assertTrue(Messages.all().isEmpty());
        assertTrue(Files.readString(ArmorTests.config("minefen_armor_storage.json")).contains("\"showInHMenu\": false"));

        Host.holdKey('H', false);
        Host.openConfigScreen("minefen_armor");
        Host.clickButton("Storage in Device Menu: Off");
        assertTrue(Files.readString(ArmorTests.config("minefen_armor_storage.json")).contains("\"showInHMenu\": true"));
        Minecraft.m_91087_().m_91152_(null);
        Host.holdKey('H', true);
        Host.mouseButton(0);
        assertEquals("Your worn armor has no storage.", Messages.last().text());

        player.m_8061_(EquipmentSlot.CHEST, host("jpc_multicam", "back", "back_panel_module_a"));
        Host.tick();
        Host.mouseButton(0);
        Host.holdKey('H', false);
        assertInstanceOf(ArmorStorageScreen.class, Minecraft.m_91087_().f_91080_);
    }
}
