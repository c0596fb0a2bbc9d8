/*
 * Exercises the helmet device controls from the client keys down to the helmet item's saved state.
 * It covers the NVG flip key, the held H menu that lists helmet devices and acts on the selected
 * one by click or key, the server's refusal rules and cooldown for flips, and the night vision
 * view's timing. All tests share one booted player, so wear puts a fresh helmet on each time, and
 * tests that fit a vest clear the chest slot at the end. Wall-clock sleeps cover client limits and
 * animations; tick loops cover server counts.
 */
package com.minefen.armor.helmet;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import com.minefen.armor.ArmorTests;
import com.minefen.armor.client.input.HelmetDeviceClientState;
import com.minefen.armor.client.input.HelmetDeviceClientState.Device;
import com.minefen.armor.client.renderer.NvgFirstPersonTimeline;
import com.minefen.armor.client.renderer.Pvs14NightVisionEffect;
import com.minefen.armor.loadout.HelmetDeviceState;
import com.minefen.armor.loadout.HelmetDeviceState.HelstarMode;
import com.minefen.armor.loadout.HelmetNvgState;
import com.minefen.armor.network.ModNetwork;
import com.minefen.armor.plate.ArmorPlateState;
import com.minefen.armor.plate.PlateService;
import com.minefen.armor.plate.PlateSide;
import com.minefen.armor.respirator.FilterSide;
import com.minefen.armor.respirator.RespiratorState;

import host.Host;
import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import top.theillusivec4.curios.api.CuriosApi;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The NVG flip key, the H menu of helmet devices, HEL-STAR 6 and the night vision view. */
class HelmetDeviceJobsTest {
    /**
     * Key of the player persistent-data entry holding the game tick from which another NVG flip is
     * allowed. The first test reads it as the flip tick plus 20.
     */
    private static final String COOLDOWN = "minefen_armor_nvg_next_toggle_tick";
    /**
     * Mount path and item pairs separated by pipes, in the form wear reads. The trailing pipe lets
     * the NVG item be appended as the last name.
     */
    private static final String NVG_ON_G24 = "helmet_base|l4_g24_mount_black|helmet_base/nvg|";
    /**
     * The HEL-STAR sits on cover/top, a child of the exterior loop fitted on cover, so the loop
     * comes first.
     */
    private static final String HELSTAR = "cover|helmet_exterior_loop_black|cover/top|helstar_6";
    private static ServerPlayer player;
    /**
     * Wall-clock time of the last simulated NVG key press. It starts at 0, so the first press
     * never waits.
     */
    private static long lastKeyFlip;

    @BeforeAll
    static void boot() {
        player = ArmorTests.boot();
    }

    /** Puts a fresh helmet on the head and fits "path|item" pairs as the configurator does (the item from the inventory, the request through the channel); then waits out any flip cooldown. */
    static ItemStack wear(String mounts) {
        player.m_8061_(EquipmentSlot.HEAD, ArmorTests.stack("ops_core_fast_black"));
        // The split gives path, item, path, item and so on. A trailing odd element has no item and
        // is skipped, and an empty string gives no pairs, leaving a bare helmet.
        String[] parts = mounts.split("\\|");
        for (int i = 0; i + 1 < parts.length; i += 2) {
            // Each item is put in the inventory and a tick run before the request, since the
            // server mounts only items the player carries.
            player.m_150109_().m_36054_(ArmorTests.stack(parts[i + 1]));
            Host.tick();
            ModNetwork.setHelmetAttachment(parts[i], new ResourceLocation("minefen_armor", parts[i + 1]));
        }
        // 21 ticks is one more than the 20-tick flip cooldown, so the first flip in a test is
        // never refused.
        ticks(21);
        return head();
    }

    static ItemStack head() {
        return player.m_6844_(EquipmentSlot.HEAD);
    }

    static int count(String item) {
        return player.m_150109_().f_35974_.stream().filter(stack -> stack.m_150930_(ArmorTests.item(item))).mapToInt(ItemStack::m_41613_).sum();
    }

    static void ticks(int n) {
        for (int i = 0; i < n; i++) {
            Host.tick();
        }
    }

    /** The NVG key; the client sends at most one flip a second. */
    static void pressNvgKey() throws InterruptedException {
        // Sleeps until 1050 ms have passed since the previous press, 50 ms beyond the client's
        // one-second limit. For example, a press 300 ms after the last one waits 750 ms.
        Thread.sleep(Math.max(0, lastKeyFlip + 1_050 - System.currentTimeMillis()));
        Host.pressKey('N');
        lastKeyFlip = System.currentTimeMillis();
    }

    /** With the device menu held, turns the wheel until the device is selected. */
    static void select(Device device) {
        // Scrolls one step at a time, at most eight, stopping once the chosen device is current.
        // The assert fails the test if it was never reached.
        for (int i = 0; i < 8 && HelmetDeviceClientState.selectedOrFirst(Minecraft.m_91087_()) != device; i++) {
            Host.scroll(-1);
        }
        assertEquals(device, HelmetDeviceClientState.selectedOrFirst(Minecraft.m_91087_()));
    }

    @Test
    void theNvgKeyFlipsTheNvgAndStartsTheFlipAnimations() throws InterruptedException {
        wear(NVG_ON_G24 + "pvs14_black|" + HELSTAR);
        // With the HEL-STAR selected in the device menu, the key alone still flips the NVG.
        Host.holdKey('H', true);
        select(Device.HELSTAR);
        Host.holdKey('H', false);
        pressNvgKey();
        assertTrue(HelmetNvgState.isLowered(head()));
        assertFalse(HelmetDeviceState.isHelstarEnabled(head()));
        // The flip sets the cooldown to the current game time plus 20. The next tick starts the
        // client's lowering timeline.
        assertEquals(player.m_9236_().m_46467_() + 20, player.getPersistentData().m_128454_(COOLDOWN));
        Host.tick();
        assertTrue(NvgFirstPersonTimeline.isTransitioning() && NvgFirstPersonTimeline.isLowering());

        Minecraft mc = Minecraft.m_91087_();
        mc.f_91066_.m_92157_(CameraType.THIRD_PERSON_BACK);
        // After a quarter second in third person, the model set-up leaves the arm angle below -1.5
        // while the flip animation plays. The camera is then set back so later tests start in
        // first person.
        Thread.sleep(250);
        PlayerModel<AbstractClientPlayer> model = ((PlayerRenderer) mc.m_91290_().m_114382_(mc.f_91074_)).m_7200_();
        model.m_6973_(mc.f_91074_, 0, 0, 0, 0, 0);
        assertTrue(model.f_102812_.f_104203_ < -1.5F, "the arm reaches up to the unit");
        mc.f_91066_.m_92157_(CameraType.FIRST_PERSON);
    }

    @Test
    void aBareG24MountFlipsByKeyWithNoDeviceListed() throws InterruptedException {
        wear("helmet_base|l4_g24_mount_black");
        // A G24 mount alone lists no device in the H menu, yet the flip key still lowers it.
        assertTrue(HelmetDeviceClientState.available(Minecraft.m_91087_()).isEmpty());
        pressNvgKey();
        assertTrue(HelmetNvgState.isLowered(head()));
    }

    @Test
    void theServerRefusesAFlipWithoutAnNvgWhileBusyAndDuringTheCooldown() {
        ItemStack vest = ArmorTests.stack("jpc_black");
        ArmorPlateState.set(vest, PlateSide.FRONT, ArmorTests.stack("steel_plate"));
        player.m_8061_(EquipmentSlot.CHEST, vest);
        wear(HELSTAR);
        // With only the HEL-STAR fitted there is no NVG. The request then writes no
        // MinefenArmorNvg tag and starts no cooldown.
        long cooldown = player.getPersistentData().m_128454_(COOLDOWN);
        ModNetwork.toggleHelmetNvg();
        assertFalse(head().m_41783_().m_128441_("MinefenArmorNvg"));
        assertEquals(cooldown, player.getPersistentData().m_128454_(COOLDOWN));

        wear(NVG_ON_G24 + "pvs14_black");
        // Starting a plate removal makes the player busy, and a flip asked for meanwhile is
        // refused. The loop then ticks at most 200 times until the removal ends.
        ModNetwork.removePlate(PlateSide.FRONT);
        assertTrue(PlateService.isBusy(player));
        ModNetwork.toggleHelmetNvg();
        assertFalse(HelmetNvgState.isLowered(head()));
        for (int i = 0; i < 200 && PlateService.isBusy(player); i++) {
            Host.tick();
        }

        ModNetwork.toggleHelmetNvg();
        assertTrue(HelmetNvgState.isLowered(head()));
        // If the lowering happened at tick T, the next flip is allowed at T+20. At T+19 the
        // request is ignored, and one more tick reaches T+20, where the flip raises it.
        ticks(19);
        ModNetwork.toggleHelmetNvg();
        assertTrue(HelmetNvgState.isLowered(head()));
        Host.tick();
        ModNetwork.toggleHelmetNvg();
        assertFalse(HelmetNvgState.isLowered(head()));
        // Clearing the chest keeps the plated vest off the shared player for later tests.
        player.m_8061_(EquipmentSlot.CHEST, ItemStack.f_41583_);
    }

    @Test
    void theHMenuListsTheHelmetDevicesAndAClickAdvancesTheSelectedOne() {
        wear(NVG_ON_G24 + "pvs14_black|" + HELSTAR + "|right|m300c_flashlight|reading_light|reading_light_black");
        Host.holdKey('H', true);
        List<Device> listed = new ArrayList<>();
        // Scrolling four times with H held visits each listed device. Sorting by the enum's
        // natural order makes the check independent of the order they came up in.
        for (int i = 0; i < 4; i++) {
            Host.scroll(1);
            listed.add(HelmetDeviceClientState.selectedOrFirst(Minecraft.m_91087_()));
        }
        listed.sort(null);
        assertEquals(List.of(Device.NVG, Device.HELSTAR, Device.FLASHLIGHT, Device.READING_LIGHT), listed);

        // A click acts on the selected device. For the NVG it sets near focus without lowering it;
        // it turns on the HEL-STAR and the flashlight and sets the reading light to WHITE.
        for (Device device : List.of(Device.NVG, Device.HELSTAR, Device.FLASHLIGHT, Device.READING_LIGHT)) {
            select(device);
            Host.mouseButton(0);
        }
        Host.holdKey('H', false);
        assertEquals(HelmetNvgState.FocusMode.NEAR, HelmetNvgState.focusMode(head()));
        assertTrue(HelmetDeviceState.isHelstarEnabled(head()));
        assertTrue(HelmetDeviceState.isFlashlightEnabled(head()));
        assertEquals(HelmetDeviceState.ReadingLightMode.WHITE, HelmetDeviceState.readingLightMode(head()));
        assertFalse(HelmetNvgState.isLowered(head()));
    }

    @Test
    void theHMenuRemovesAllPlatesAndFilters() {
        ItemStack vest = ArmorTests.stack("jpc_black");
        ArmorPlateState.set(vest, PlateSide.FRONT, ArmorTests.stack("steel_plate"));
        ArmorPlateState.set(vest, PlateSide.BACK, ArmorTests.stack("steel_plate"));
        player.m_8061_(EquipmentSlot.CHEST, vest);
        ItemStack mask = ArmorTests.stack("m50_mask");
        RespiratorState.setFilter(mask, FilterSide.LEFT, ArmorTests.stack("m50_filter"));
        RespiratorState.setFilter(mask, FilterSide.RIGHT, ArmorTests.stack("m50_filter"));
        CuriosApi.getCuriosInventory(player).ifPresent(curios -> curios.setEquippedCurio("mask", 0, mask));
        wear("");
        // Counts are taken after plates and filters are fitted, so the +2 checks below count only
        // what the menu returned.
        int filters = count("m50_filter");
        int plates = count("steel_plate");

        for (Device device : List.of(Device.PLATES, Device.FILTERS)) {
            Host.holdKey('H', true);
            select(device);
            Host.mouseButton(0);
            Host.holdKey('H', false);
            // Each removal takes ticks, so the loop waits up to 400 ticks for the player to stop
            // being busy before the next device is chosen.
            for (int i = 0; i < 400 && PlateService.isBusy(player); i++) {
                Host.tick();
            }
        }
        assertFalse(ArmorPlateState.hasStoredPlates(player.m_6844_(EquipmentSlot.CHEST)));
        ItemStack worn = RespiratorState.worn(player).orElseThrow().mask();
        assertTrue(RespiratorState.filter(worn, FilterSide.LEFT).m_41619_() && RespiratorState.filter(worn, FilterSide.RIGHT).m_41619_());
        assertEquals(filters + 2, count("m50_filter"));
        assertEquals(plates + 2, count("steel_plate"));
        player.m_8061_(EquipmentSlot.CHEST, ItemStack.f_41583_);
    }

    @Test
    void helstarTurnsOnAndOffAndCyclesSteadyStrobeAndIr() {
        wear(NVG_ON_G24 + "pvs14_black|" + HELSTAR);
        Host.holdKey('H', true);
        select(Device.HELSTAR);
        // With the HEL-STAR selected and H held, the N key switches the HEL-STAR rather than
        // flipping the NVG. M then steps its mode from STEADY to STROBE to IR.
        Host.pressKey('N');
        Host.holdKey('H', false);
        assertTrue(HelmetDeviceState.isHelstarEnabled(head()));
        assertEquals(HelstarMode.STEADY, HelmetDeviceState.helstarMode(head()));
        Host.pressKey('M');
        assertEquals(HelstarMode.STROBE, HelmetDeviceState.helstarMode(head()));
        Host.pressKey('M');
        assertEquals(HelstarMode.IR, HelmetDeviceState.helstarMode(head()));
        Host.holdKey('H', true);
        Host.pressKey('N');
        Host.holdKey('H', false);
        assertFalse(HelmetDeviceState.isHelstarEnabled(head()));
        assertFalse(HelmetNvgState.isLowered(head()));
    }

    @Test
    void theNightVisionViewFollowsTheWornNvgThroughItsTimeline() throws InterruptedException {
        wear(NVG_ON_G24 + "gpnvg_black_wp");
        pressNvgKey();
        Host.tick();
        assertFalse(Pvs14NightVisionEffect.isVisualActive(), "the view changes only once the tubes are down");
        // A one-second real-time wait lets the lowering timeline finish. The view is then on in
        // white phosphor, and the first-person model is hidden for the GPNVG but not for a PVS-14.
        Thread.sleep(1_000);
        Host.tick();
        assertTrue(Pvs14NightVisionEffect.isVisualActive());
        assertTrue(Pvs14NightVisionEffect.isCurrentWhitePhosphor());
        assertTrue(Pvs14NightVisionEffect.shouldHideFirstPersonModel("gpnvg"));
        assertFalse(Pvs14NightVisionEffect.shouldHideFirstPersonModel("pvs14"));

        // The ticks clear the flip cooldown. After raising, the view is still on at the next tick
        // and off after 850 ms.
        ticks(21);
        pressNvgKey();
        Host.tick();
        assertTrue(Pvs14NightVisionEffect.isVisualActive(), "raising keeps the view a moment");
        Thread.sleep(850);
        Host.tick();
        assertFalse(Pvs14NightVisionEffect.isVisualActive());
    }
}
