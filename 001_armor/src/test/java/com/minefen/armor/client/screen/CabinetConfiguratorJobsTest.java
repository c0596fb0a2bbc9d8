/*
 * Drives the clothing cabinet block and the armor configurator screen it opens, using real
 * placement, clicks and key presses. It then tests the server side of the attachment requests that
 * ModNetwork sends for the player. The cabinet tests cover placement, reach and breaking. The
 * configurator test follows a hotspot click, an item choice and the camera round trip. The rest
 * call ModNetwork request methods directly and check the worn items' loadouts and the inventory.
 * Every test gets a new host world and player and an empty message log, so lastKey reads only that
 * test's replies.
 */
package com.minefen.armor.client.screen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.minefen.armor.ArmorTests;
import com.minefen.armor.content.wardrobe.ClothingCabinetBlock;
import com.minefen.armor.loadout.VestLoadout;
import com.minefen.armor.menu.ArmorStorageMenu;
import com.minefen.armor.network.ModNetwork;
import com.minefen.armor.storage.ArmorStorageProvider;
import com.minefen.armor.storage.ArmorStorageState;

import host.Host;
import host.Messages;
import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.NonNullList;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The clothing cabinet, the configurator it opens with its camera, and the attachment packets behind it. */
class CabinetConfiguratorJobsTest {
    private static final Minecraft MC = Minecraft.m_91087_();
    private ServerPlayer player;

    @BeforeAll
    static void bootOnce() {
        ArmorTests.boot();
    }

    @BeforeEach
    void freshWorld() {
        Host.boot();
        player = Host.player();
        Messages.clear();
    }

    private void hold(String id, int count) {
        ItemStack stack = ArmorTests.stack(id);
        // The count is set on the stack so the placement test can check that each successful
        // placement uses up one cabinet and each failure uses none.
        stack.m_41764_(count);
        player.m_21008_(InteractionHand.MAIN_HAND, stack);
    }

    private void give(String id) {
        player.m_150109_().m_36054_(ArmorTests.stack(id));
        Host.tick();
    }

    private int carried(String id) {
        // Sums the counts over every stack of the item in the inventory list, so split stacks
        // count together. Tests use it to see that mounting took an item and removal gave it back.
        return player.m_150109_().f_35974_.stream().filter(s -> s.m_150930_(ArmorTests.item(id))).mapToInt(ItemStack::m_41613_).sum();
    }

    private ItemStack vest() {
        return player.m_6844_(EquipmentSlot.CHEST);
    }

    private String mounted(String path) {
        // Returns only the item path of the id mounted at the path on the worn chest item, or null
        // when nothing is mounted there.
        ResourceLocation id = VestLoadout.get(vest(), path);
        return id == null ? null : id.m_135815_();
    }

    private static String lastKey() {
        // Casts the last message's component to read its translation key; the cast fails the test
        // if the reply is not a MutableComponent.
        return ((MutableComponent) Messages.last().component()).key();
    }

    @Test
    void theCabinetStandsTwoHighFacingThePlayerOnSturdyGroundAndBreaksWhole() {
        Level level = player.m_9236_();
        // With the yaw at 90, both halves face EAST, turned toward the player.
        player.m_146922_(90F);
        hold("clothing_cabinet", 4);
        // Used on the top face of the block at y -1, the cabinet fills y 0 and y 1 at x -3 and
        // takes one of the four held.
        assertEquals(InteractionResult.CONSUME, Host.useOn(new BlockPos(-3, -1, 0), Direction.UP));
        BlockState lower = level.m_8055_(new BlockPos(-3, 0, 0));
        BlockState upper = level.m_8055_(new BlockPos(-3, 1, 0));
        assertEquals(DoubleBlockHalf.LOWER, lower.m_61143_(ClothingCabinetBlock.HALF));
        assertEquals(DoubleBlockHalf.UPPER, upper.m_61143_(ClothingCabinetBlock.HALF));
        assertEquals(Direction.EAST, lower.m_61143_(ClothingCabinetBlock.FACING));
        assertEquals(Direction.EAST, upper.m_61143_(ClothingCabinetBlock.FACING));
        assertEquals(3, carried("clothing_cabinet"));

        // Beside the ground's edge nothing sturdy is below; under the ground there is no room above.
        assertEquals(InteractionResult.FAIL, Host.useOn(new BlockPos(8, -1, 0), Direction.EAST));
        assertEquals(InteractionResult.FAIL, Host.useOn(new BlockPos(0, -1, 0), Direction.DOWN));
        assertEquals(3, carried("clothing_cabinet"));

        // Breaking either half removes the other. The cabinet is placed again between the two
        // breaks so both directions are checked, and the second is also checked on the client
        // instance's world.
        Host.breakBlock(new BlockPos(-3, 1, 0));
        assertTrue(level.m_8055_(new BlockPos(-3, 0, 0)).m_60795_());
        Host.useOn(new BlockPos(-3, -1, 0), Direction.UP);
        Host.breakBlock(new BlockPos(-3, 0, 0));
        assertTrue(level.m_8055_(new BlockPos(-3, 1, 0)).m_60795_());
        assertTrue(MC.f_91073_.m_8055_(new BlockPos(-3, 1, 0)).m_60795_());
    }

    @Test
    void rightClickingTheCabinetWithinReachOpensTheConfiguratorUntilTheCabinetIsGone() {
        hold("clothing_cabinet", 1);
        Host.useOn(new BlockPos(0, -1, 2), Direction.UP);
        // Ten blocks from the cabinet at z 2 is out of reach: the use fails and no screen opens.
        // From the origin the same use opens the configurator.
        player.m_6034_(0, 0, 12);
        assertEquals(InteractionResult.FAIL, Host.useOn(new BlockPos(0, 1, 2), Direction.NORTH));
        assertNull(MC.f_91080_);

        player.m_6034_(0, 0, 0);
        assertEquals(InteractionResult.CONSUME, Host.useOn(new BlockPos(0, 1, 2), Direction.NORTH));
        assertInstanceOf(ArmorConfiguratorScreen.class, MC.f_91080_);
        // Breaking the cabinet while its screen is open closes the screen.
        Host.breakBlock(new BlockPos(0, 1, 2));
        assertNull(MC.f_91080_);
    }

    @Test
    void theConfiguratorInstallsAndRemovesAnAttachmentPageByPageWithTheCamera() throws InterruptedException {
        player.m_8061_(EquipmentSlot.CHEST, ArmorTests.stack("jpc_multicam"));
        hold("clothing_cabinet", 1);
        Host.useOn(new BlockPos(0, -1, 2), Direction.UP);
        // The camera starts in third person so the test can see the screen switch to first person
        // while open and restore the earlier mode on close.
        MC.f_91066_.m_92157_(CameraType.THIRD_PERSON_BACK);
        Host.useOn(new BlockPos(0, 0, 2), Direction.NORTH);
        ArmorConfiguratorScreen screen = (ArmorConfiguratorScreen) MC.f_91080_;
        assertInstanceOf(ArmorStand.class, MC.m_91288_());
        assertEquals(CameraType.FIRST_PERSON, MC.f_91066_.m_92176_());

        int height = screen.f_96544_;
        // The click lands mid-width on the panel and halfway down the second category row, 1.5 row
        // heights under the header. It selects that category so its hotspots appear in
        // visibleHotspots.
        Host.clickAt(ArmorUiMetrics.panelWidth(screen.f_96543_) / 2.0, ArmorUiMetrics.headerHeight(height) + 1.5 * ArmorUiMetrics.categoryHeight(height));
        // The real-time sleep and a tick let the screen's time-based state advance before the
        // hotspot is projected to screen coordinates and clicked.
        Thread.sleep(500);
        Host.tick();
        String path = "special_attachment_left";
        ArmorConfiguratorScreen.ProjectedHotspot hotspot = screen.projectHotspot(path, screen.visibleHotspots.get(path));
        Host.clickAt(hotspot.x(), hotspot.y());
        assertEquals(path, screen.selectedMountPath);
        // The item list offers only items the player carries: it is empty before the PTT is given
        // and holds just the PTT after.
        assertEquals(List.of(), screen.availableItems(path));
        give("u94_ptt");
        assertEquals(List.of(ArmorTests.item("u94_ptt")), screen.availableItems(path));

        // Key presses alone install the PTT: afterwards it is mounted and no longer carried. The
        // reverse step plus confirm removes it and returns the one item.
        Host.pressKey(262);
        Host.pressKey(262);
        Host.pressKey(257);
        assertEquals("u94_ptt", mounted(path));
        assertEquals(0, carried("u94_ptt"));
        Host.pressKey(263);
        Host.pressKey(257);
        assertNull(mounted(path));
        assertEquals(1, carried("u94_ptt"));

        // The screen takes the first two close presses itself; only the third closes it. That
        // gives the view back to the client player and restores third person.
        Host.pressKey(256);
        Host.pressKey(256);
        assertSame(screen, MC.f_91080_);
        Host.pressKey(256);
        assertNull(MC.f_91080_);
        assertSame(MC.f_91074_, MC.m_91288_());
        assertEquals(CameraType.THIRD_PERSON_BACK, MC.f_91066_.m_92176_());
    }

    @Test
    void theServerRefusesMissingItemsAnOpenStorageMenuAndFilledStorage() {
        player.m_8061_(EquipmentSlot.CHEST, ArmorTests.stack("jpc_multicam"));
        // Asking for an item the player does not carry leaves the mount empty and replies with
        // attachment_missing.
        ModNetwork.setAttachment("special_attachment_left", new ResourceLocation("minefen_armor:u94_ptt"));
        assertNull(mounted("special_attachment_left"));
        assertEquals("screen.minefen_armor.attachment_missing", lastKey());

        give("utility_mag_pouch_a");
        ModNetwork.setAttachment("front_plate_left", new ResourceLocation("minefen_armor:utility_mag_pouch_a"));
        assertEquals("utility_mag_pouch_a", mounted("front_plate_left"));
        give("u94_ptt");
        // While the armor storage menu is open, the server refuses the change: nothing is mounted
        // and the PTT stays in the inventory.
        ModNetwork.openArmorStorage();
        assertInstanceOf(ArmorStorageMenu.class, player.f_36096_);
        ModNetwork.setAttachment("special_attachment_left", new ResourceLocation("minefen_armor:u94_ptt"));
        assertNull(mounted("special_attachment_left"));
        assertEquals(1, carried("u94_ptt"));
        MC.f_91074_.closeContainer();

        // A two-slot storage holding a chem light in its first slot is saved on the vest's first
        // storage host. After that, removing the pouch is refused with remove_blocked and the
        // pouch stays mounted.
        NonNullList<ItemStack> stored = NonNullList.m_122780_(2, ItemStack.f_41583_);
        stored.set(0, ArmorTests.stack("chem_light_a"));
        ArmorStorageState.save(vest(), ArmorStorageProvider.collectHost(vest(), ArmorStorageProvider.Host.VEST).get(0), stored);
        // Clearing here keeps lastKey from reading the earlier attachment_missing reply.
        Messages.clear();
        ModNetwork.setAttachment("front_plate_left", null);
        assertEquals("utility_mag_pouch_a", mounted("front_plate_left"));
        assertEquals("screen.minefen_armor.storage.remove_blocked", lastKey());
    }

    @Test
    void removingAMountGivesBackItsSubtreeCreativeTakesAndGivesNothingAndBadPathsAreIgnored() {
        player.m_8061_(EquipmentSlot.CHEST, ArmorTests.stack("jpc_multicam"));
        give("velcro_panel");
        give("flag_patch_us");
        ModNetwork.setAttachment("front_upper", new ResourceLocation("minefen_armor:velcro_panel"));
        ModNetwork.setAttachment("front_upper/patch_surface", new ResourceLocation("minefen_armor:flag_patch_us"));
        assertEquals("flag_patch_us", mounted("front_upper/patch_surface"));
        assertEquals(0, carried("velcro_panel") + carried("flag_patch_us"));
        // Removing the panel clears its child patch too and returns both items, so the carried
        // total goes from 0 to 2.
        ModNetwork.setAttachment("front_upper", null);
        assertNull(mounted("front_upper"));
        assertNull(mounted("front_upper/patch_surface"));
        assertEquals(2, carried("velcro_panel") + carried("flag_patch_us"));

        // A path with a leading slash or an empty segment is dropped without mounting anything or
        // taking the panel.
        ModNetwork.setAttachment("/front_upper", new ResourceLocation("minefen_armor:velcro_panel"));
        ModNetwork.setAttachment("front_upper//x", new ResourceLocation("minefen_armor:velcro_panel"));
        assertTrue(VestLoadout.read(vest()).isEmpty());

        // With the ability flag that the test name calls creative, mounting leaves the one carried
        // panel in the inventory. Removal then gives no second panel back.
        player.m_150110_().f_35937_ = true;
        ModNetwork.setAttachment("front_upper", new ResourceLocation("minefen_armor:velcro_panel"));
        assertEquals("velcro_panel", mounted("front_upper"));
        assertEquals(1, carried("velcro_panel"));
        ModNetwork.setAttachment("front_upper", null);
        assertEquals(1, carried("velcro_panel"));
    }

    @Test
    void helmetAndBeltRequestsChangeTheWornHelmetAndBelt() {
        player.m_8061_(EquipmentSlot.HEAD, ArmorTests.stack("ops_core_fast_tan"));
        top.theillusivec4.curios.api.CuriosApi.getCuriosInventory(player).resolve().orElseThrow()
                .setEquippedCurio("belt", 0, ArmorTests.stack("ronin_senshi_belt_black"));
        give("peltor_comtac_tan");
        give("belt_lanyard");
        // One helmet request and two belt requests are sent, with only one lanyard given. The
        // headset lands on the worn helmet, and only left_front ends up with the lanyard. The zero
        // carried total shows both items left the inventory.
        ModNetwork.setHelmetAttachment("headset", new ResourceLocation("minefen_armor:peltor_comtac_tan"));
        ModNetwork.setBeltAttachment("right_front", new ResourceLocation("minefen_armor:belt_lanyard"));
        ModNetwork.setBeltAttachment("left_front", new ResourceLocation("minefen_armor:belt_lanyard"));
        assertEquals("peltor_comtac_tan", VestLoadout.get(player.m_6844_(EquipmentSlot.HEAD), "headset").m_135815_());
        ItemStack belt = com.minefen.armor.loadout.BeltAccess.findWornBelt(player).orElseThrow();
        assertNull(VestLoadout.get(belt, "right_front"));
        assertEquals("belt_lanyard", VestLoadout.get(belt, "left_front").m_135815_());
        assertFalse(carried("peltor_comtac_tan") + carried("belt_lanyard") > 0);
    }
}
