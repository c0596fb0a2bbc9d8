/*
 * Drives the respirator through the test host as a player would: wearing the mask on the head or
 * in the curios "mask" slot, fitting and removing filters over timed jobs, reading tooltips, and
 * handling a mask stored on a helmet mount. boot() runs before each test and works out the curios
 * screen slot numbers that the click steps depend on. Filters are built from a count of units
 * already used, and a fresh filter reads back as 150 remaining, so remaining is 150 minus that
 * count. Fitting and removal are checked only after fixed numbers of host ticks, so those counts
 * carry the timing under test.
 */
package com.minefen.armor.respirator;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import com.minefen.armor.ArmorTests;
import com.minefen.armor.client.renderer.respirator.FilterAnimation;
import com.minefen.armor.client.renderer.respirator.MaskClientTooltip;
import com.minefen.armor.content.M50MaskItem;
import com.minefen.armor.loadout.VestLoadout;
import com.minefen.armor.network.FilterRemovePacket;
import com.minefen.armor.network.ModNetwork;
import com.minefen.armor.network.SetHelmetAttachmentPacket;

import host.Client;
import host.Host;
import host.Messages;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The mask, its filters and the old helmet-mounted masks, as a player meets them. */
class RespiratorJobsTest {
    private ServerPlayer player;
    /** Curios screen slots: the curio slots by type (one each), then the main inventory, then the hotbar. */
    private int maskSlot;
    private int hotbar;

    /**
     * Screen slot numbers come from the curio types in their map order. For example, with five
     * curio types and "mask" at index 2, maskSlot is 2 and the hotbar starts at 5 + 27 = 32.
     * Clearing messages last means lastKey() only sees messages the test itself caused.
     */
    @BeforeEach
    void boot() {
        player = ArmorTests.boot();
        List<String> types = new ArrayList<>(curios().getCurios().keySet());
        maskSlot = types.indexOf("mask");
        hotbar = types.size() + 27;
        Messages.clear();
    }

    /**
     * Throws when the player has no curios inventory, so a test fails at once instead of acting on
     * an absent handler.
     */
    private ICuriosItemHandler curios() {
        return CuriosApi.getCuriosInventory(player).resolve().orElseThrow();
    }

    private ItemStack head() {
        return player.m_6844_(EquipmentSlot.HEAD);
    }

    /**
     * The argument is units already used: 0 reads back as 150 remaining, 10 as 140 and 40 as 110.
     */
    private static ItemStack filter(int used) {
        ItemStack filter = ArmorTests.stack("m50_filter");
        filter.m_41721_(used);
        return filter;
    }

    /**
     * For example, mask(5, 7) has 145 units left on the left filter and 143 on the right.
     */
    private static ItemStack mask(int leftUsed, int rightUsed) {
        ItemStack mask = ArmorTests.stack("m50_mask");
        RespiratorState.setFilter(mask, FilterSide.LEFT, filter(leftUsed));
        RespiratorState.setFilter(mask, FilterSide.RIGHT, filter(rightUsed));
        return mask;
    }

    private static void ticks(int n) {
        for (int i = 0; i < n; i++) {
            Host.tick();
        }
    }

    /**
     * Assumes the newest message is a translatable component; any other kind fails the cast and so
     * fails the test.
     */
    private static String lastKey() {
        return ((MutableComponent) Messages.last().component()).key();
    }

    /**
     * Starts a fitting job on whichever mask the player wears, using a filter with the given units
     * spent.
     */
    private void useFilter(int used) {
        player.m_21008_(InteractionHand.MAIN_HAND, filter(used));
        Host.useItem(InteractionHand.MAIN_HAND);
    }

    /**
     * The first mask goes into the curios mask slot, so using a second mask leaves the head empty.
     * Once the curio mask is moved out, the held mask goes on the head, and putting the first mask
     * back into the mask slot is refused.
     */
    @Test
    void theMaskGoesOnTheHeadOrInTheCuriosMaskSlotNotBoth() {
        Host.give("minefen_armor:m50_mask");
        Host.openCurios();
        Host.clickSlot(hotbar, false);
        Host.clickSlot(maskSlot, false);
        Host.pressKey(256);
        assertInstanceOf(M50MaskItem.class, RespiratorState.curio(player).m_41720_());

        Host.give("minefen_armor:m50_mask");
        Host.useItem(InteractionHand.MAIN_HAND);
        assertTrue(head().m_41619_());

        Host.openCurios();
        // Takes the curio mask out and leaves it in the second hotbar slot, so the second mask in
        // the first slot is the one used next.
        Host.clickSlot(maskSlot, false);
        Host.clickSlot(hotbar + 1, false);
        Host.pressKey(256);
        Host.useItem(InteractionHand.MAIN_HAND);
        assertInstanceOf(M50MaskItem.class, head().m_41720_());

        Host.openCurios();
        Host.clickSlot(hotbar + 1, false);
        Host.clickSlot(maskSlot, false);
        assertTrue(RespiratorState.curio(player).m_41619_());
    }

    /**
     * Both the curio slot and the head hold a mask, but only the curio mask receives the filter.
     * The filter commits on the 32nd tick after use: after 31 ticks the left side is still empty,
     * and one tick later it holds 150 units while the hand is empty.
     */
    @Test
    void aFilterIsFittedToTheWornMaskAtTheCommitTickAndTheOldOneGoesToTheHand() {
        ItemStack worn = ArmorTests.stack("m50_mask");
        curios().setEquippedCurio("mask", 0, worn);
        player.m_8061_(EquipmentSlot.HEAD, ArmorTests.stack("m50_mask"));
        useFilter(0);
        assertTrue(FilterAnimation.active(Minecraft.m_91087_().f_91074_));
        ticks(31);
        assertTrue(RespiratorState.filter(worn, FilterSide.LEFT).m_41619_());
        Host.tick();
        assertEquals(150, RespiratorState.remaining(RespiratorState.filter(worn, FilterSide.LEFT)));
        assertTrue(player.m_21205_().m_41619_());
        assertTrue(RespiratorState.filter(head(), FilterSide.LEFT).m_41619_());

        // A click on the mask slot right after the commit leaves the worn mask in place. Thirteen
        // more ticks later the service is no longer busy.
        Host.openCurios();
        Host.clickSlot(maskSlot, false);
        assertEquals(worn, RespiratorState.curio(player));
        Host.pressKey(256);
        ticks(13);
        assertFalse(FilterService.isBusy(player));

        // With the left side taken, a filter with 10 used goes to the right side and shows 140
        // after 46 ticks. A fresh filter then replaces it over 66 ticks, and the replaced 140-unit
        // filter ends up in the main hand.
        useFilter(10);
        ticks(46);
        assertEquals(140, RespiratorState.remaining(RespiratorState.filter(worn, FilterSide.RIGHT)));
        useFilter(0);
        ticks(66);
        assertEquals(150, RespiratorState.remaining(RespiratorState.filter(worn, FilterSide.RIGHT)));
        assertEquals(140, RespiratorState.remaining(player.m_21205_()));
    }

    /**
     * With no mask worn, the filter is refused with the no_mask key. With a mask on the head, a
     * filter with all 150 units used is refused with the empty key, and neither attempt leaves a
     * job running.
     */
    @Test
    void aFilterIsRefusedWithoutAMaskOrWhenUsedUp() {
        useFilter(0);
        assertEquals("message.minefen_armor.filter.no_mask", lastKey());
        player.m_8061_(EquipmentSlot.HEAD, ArmorTests.stack("m50_mask"));
        useFilter(150);
        assertEquals("message.minefen_armor.filter.empty", lastKey());
        assertFalse(FilterService.isBusy(player));
    }

    /**
     * Slots 1 to 35 are filled with masks, and a request for both filters is refused as
     * inventory_full. After slot 1 is freed, the request goes through. After 42 ticks the left
     * filter (5 used, 145 left) is in slot 0 while the right is still fitted, and 42 ticks later
     * the right one (143 left) is in slot 1.
     */
    @Test
    void removingTheFiltersPutsLeftThenRightIntoFreeSlotsOrRefusesAFullInventory() {
        player.m_8061_(EquipmentSlot.HEAD, mask(5, 7));
        for (int i = 1; i < 36; i++) {
            player.m_150109_().m_6836_(i, ArmorTests.stack("m50_mask"));
        }
        ModNetwork.CHANNEL.sendToServer(new FilterRemovePacket(FilterRemovePacket.ALL));
        assertEquals("message.minefen_armor.filter.inventory_full", lastKey());
        assertFalse(FilterService.isBusy(player));

        player.m_150109_().m_6836_(1, ItemStack.f_41583_);
        ModNetwork.CHANNEL.sendToServer(new FilterRemovePacket(FilterRemovePacket.ALL));
        ticks(42);
        assertEquals(145, RespiratorState.remaining(player.m_150109_().m_8020_(0)));
        assertFalse(RespiratorState.filter(head(), FilterSide.RIGHT).m_41619_());
        ticks(42);
        assertEquals(143, RespiratorState.remaining(player.m_150109_().m_8020_(1)));
        assertTrue(RespiratorState.filter(head(), FilterSide.RIGHT).m_41619_());
    }

    /**
     * The head mask has a left filter with 40 used and no right filter. Hovering slot 0 gives a
     * tooltip whose second element carries RespiratorTooltip data showing 110 left and an empty
     * right side, and whose first component is a MaskClientTooltip.
     */
    @Test
    void tooltipsShowTheMaskFiltersAndAFiltersUnitsLeft() {
        player.m_8061_(EquipmentSlot.HEAD, mask(40, 0));
        RespiratorState.setFilter(head(), FilterSide.RIGHT, ItemStack.f_41583_);
        player.m_21008_(InteractionHand.MAIN_HAND, filter(40));
        Host.tick();
        Host.openInventory();
        Host.hover(0);
        Client.Tooltip tooltip = Host.tooltip();
        RespiratorTooltip data = (RespiratorTooltip) tooltip.elements().get(1).right().orElseThrow();
        assertEquals(110, RespiratorState.remaining(data.left()));
        assertTrue(data.right().m_41619_());
        assertInstanceOf(MaskClientTooltip.class, tooltip.components().get(0));

        // The tooltip at slot 31 is a remaining line with arguments 110 and 150, that is 150 minus
        // the 40 used, out of 150.
        Host.hover(31);
        MutableComponent line = (MutableComponent) Host.tooltip().elements().get(1).left().orElseThrow();
        assertEquals("tooltip.minefen_armor.filter.remaining", line.key());
        assertArrayEquals(new Object[] {110, 150}, line.args());
    }

    /**
     * The helmet has the mask id set on its face_mask mount and a mask with 20 used stored there.
     * One tick after the helmet is worn, the mask is in inventory slot 0 with 130 left on its left
     * filter, and the helmet has neither a mask path nor a stored mask.
     */
    @Test
    void aMaskLeftOnAHelmetMountIsMovedToAFreeSlotAndNoMaskCanBeFittedThere() {
        ItemStack helmet = ArmorTests.stack("mich2000_tan");
        VestLoadout.set(helmet, "face_mask", RespiratorState.maskId());
        RespiratorState.storeOnHelmet(helmet, "face_mask", mask(20, 0));
        player.m_8061_(EquipmentSlot.HEAD, helmet);
        Host.tick();
        ItemStack moved = player.m_150109_().m_8020_(0);
        assertEquals(130, RespiratorState.remaining(RespiratorState.filter(moved, FilterSide.LEFT)));
        assertTrue(RespiratorState.helmetPath(head()).isEmpty());
        assertTrue(RespiratorState.onHelmet(head()).m_41619_());

        // A network request to fit the mask on that mount again changes nothing: the path stays
        // empty and slot 0 still holds the moved mask.
        ModNetwork.CHANNEL.sendToServer(new SetHelmetAttachmentPacket("face_mask", "minefen_armor:m50_mask"));
        assertTrue(RespiratorState.helmetPath(head()).isEmpty());
        assertEquals(moved, player.m_150109_().m_8020_(0));
    }
}
