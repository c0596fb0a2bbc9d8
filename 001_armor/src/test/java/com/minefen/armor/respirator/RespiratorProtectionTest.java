/*
 * Checks that effects on a configurable list are kept off a player whose worn mask still has
 * filter units left. It also checks that the list can be edited through a config screen, over a
 * network channel that carries revisions, or in its JSON file. The file path is resolved once, and
 * before each test the file is deleted and the host rebooted, so every test starts from the
 * default list. Filter use is charged per 20-tick window, left filter before right, and the tests
 * step tick by tick to land on those window edges.
 */
package com.minefen.armor.respirator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonParser;
import com.minefen.armor.ArmorTests;
import com.minefen.armor.MinefenArmor;
import com.minefen.armor.compat.ZombieExtremeRadiationCompat;
import com.minefen.armor.config.RespiratorEffectConfig;
import com.minefen.armor.network.RespiratorConfigNetwork;

import host.Host;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Listed effects kept off a wearer with filter left, and the list's screen, channel and file. */
class RespiratorProtectionTest {
    /**
     * An effect absent from the default list, used both as an effect that is let through and as a
     * later addition to the list.
     */
    private static final ResourceLocation NIGHT_VISION = new ResourceLocation("night_vision");
    private static Path file;
    private ServerPlayer player;

    @BeforeAll
    static void config() {
        ArmorTests.boot();
        file = ArmorTests.config("minefen_armor_respirator.json");
    }

    /** A fresh server over the default list. */
    @BeforeEach
    void boot() throws IOException {
        // Deleting the file before booting makes the server start from its default list rather
        // than one saved by an earlier test.
        Files.deleteIfExists(file);
        Host.boot();
        player = Host.player();
    }

    private static ItemStack filter(int used) {
        ItemStack filter = ArmorTests.stack("m50_filter");
        filter.m_41721_(used);
        return filter;
    }

    private void wearMask(int leftUsed, int rightUsed) {
        ItemStack mask = ArmorTests.stack("m50_mask");
        RespiratorState.setFilter(mask, FilterSide.LEFT, filter(leftUsed));
        RespiratorState.setFilter(mask, FilterSide.RIGHT, filter(rightUsed));
        player.m_8061_(EquipmentSlot.HEAD, mask);
    }

    /**
     * Units remaining on the given side of whatever the player wears on the head.
     */
    private int left(FilterSide side) {
        return RespiratorState.remaining(RespiratorState.filter(player.m_6844_(EquipmentSlot.HEAD), side));
    }

    private static void ticks(int n) {
        for (int i = 0; i < n; i++) {
            Host.tick();
        }
    }

    /**
     * Reads the saved list straight from disk, in file order, so tests check what was written
     * rather than what the server holds in memory.
     */
    private static List<String> fileEffects() throws IOException {
        List<String> out = new ArrayList<>();
        JsonParser.parseString(Files.readString(file)).getAsJsonObject().getAsJsonArray("effects").forEach(e -> out.add(e.getAsString()));
        return out;
    }

    private static void openWhitelist() {
        Host.openConfigScreen(MinefenArmor.MOD_ID);
        Host.clickButton("Respirator Protection");
    }

    private static void add(String id) {
        Host.click(Host.widget(EditBox.class, 0));
        Host.type(id);
        Host.clickButton("Add");
    }

    /**
     * Counts the buttons on the open screen labelled with the minus sign; the counts asserted
     * below match the number of listed entries.
     */
    private static long removeButtons() {
        return Minecraft.m_91087_().f_91080_.children().stream().filter(w -> w instanceof Button b && b.m_6035_().getString().equals("−")).count();
    }

    /**
     * With 149 used, the left filter has one unit, and denying poison spends it, leaving 0. Nausea
     * 19 ticks later falls in the same window and costs nothing, so the right filter stays at 150.
     * One tick further a new window opens, and denying poison takes the right filter to 149. Night
     * vision is not listed and goes through. Once the right filter is also spent, poison 20 ticks
     * later is applied, leaving two active effects.
     */
    @Test
    void listedEffectsAreDeniedToAWearerWithFilterLeftAtOneUnitEach20TickWindowLeftFilterFirst() {
        wearMask(149, 0);
        assertFalse(Host.effect("minecraft:poison", 100));
        assertEquals(0, left(FilterSide.LEFT));
        ticks(19);
        assertFalse(Host.effect("minecraft:nausea", 100));
        assertEquals(150, left(FilterSide.RIGHT));
        Host.tick();
        assertFalse(Host.effect("minecraft:poison", 100));
        assertEquals(149, left(FilterSide.RIGHT));

        assertTrue(Host.effect("minecraft:night_vision", 100));
        RespiratorState.setFilter(player.m_6844_(EquipmentSlot.HEAD), FilterSide.RIGHT, filter(150));
        ticks(20);
        assertTrue(Host.effect("minecraft:poison", 100));
        assertEquals(2, player.activeEffects().size());
    }

    /**
     * Poison already on the player lowers health to 19 after one tick. While the mask has filter
     * left, health holds at 19 over 50 ticks and the left filter drops to 148. With both filters
     * spent, poison brings health to 18 within 25 ticks.
     */
    @Test
    void theTicksOfAListedEffectAlreadyOnTheWearerAreCancelledWhileFilterLasts() {
        assertTrue(Host.effect("minecraft:poison", 100));
        Host.tick();
        assertEquals(19, player.m_21223_());
        wearMask(0, 0);
        ticks(50);
        assertEquals(19, player.m_21223_());
        assertEquals(148, left(FilterSide.LEFT));
        wearMask(150, 150);
        ticks(25);
        assertEquals(18, player.m_21223_());
    }

    /**
     * The screen's first save reaches the server and the file, giving three entries. The list is
     * then replaced directly with only poison while the screen stays open. After the screen saves
     * again, the file still holds only poison and the screen shows a single remove button.
     */
    @Test
    void theWhitelistScreenEditsTheServerListOverItsChannelWithRevisions() throws IOException {
        openWhitelist();
        Host.click(Host.widget(Button.class, 2));
        add("night_vision");
        Host.clickButton("Save");
        assertEquals(List.of("minecraft:poison", "zombie_extreme:radiation_effect", "minecraft:night_vision"), fileEffects());
        assertTrue(RespiratorEffectConfig.contains(NIGHT_VISION));

        RespiratorEffectConfig.save(RespiratorEffectConfig.snapshot().revision(), List.of("minecraft:poison"));
        Host.click(Host.widget(Button.class, 1));
        Host.clickButton("Save");
        assertEquals(List.of("minecraft:poison"), fileEffects());
        assertEquals(1, removeButtons());
    }

    /**
     * At permission level 0, with another name as singleplayer owner, the screen shows the local
     * addition as a third row. However, a save request naming night_vision leaves the server list
     * without it. At level 4 a request with an invalid id is refused, and the file still has three
     * entries.
     */
    @Test
    void theServerRefusesSavesFromAPlayerWhoMayNotEditAndInvalidIds() throws IOException {
        Host.server().setPermission(Host.PLAYER_NAME, 0);
        Host.server().setSingleplayerName("Owner");
        openWhitelist();
        add("night_vision");
        assertEquals(3, removeButtons());
        int revision = RespiratorEffectConfig.snapshot().revision();
        RespiratorConfigNetwork.CHANNEL.sendToServer(new RespiratorConfigNetwork.Request(1, true, revision, List.of("night_vision")));
        assertFalse(RespiratorEffectConfig.contains(NIGHT_VISION));

        Host.server().setPermission(Host.PLAYER_NAME, 4);
        RespiratorConfigNetwork.CHANNEL.sendToServer(new RespiratorConfigNetwork.Request(1, true, revision, List.of("Not An Id")));
        assertEquals(3, fileEffects().size());
    }

    /**
     * With the server stopped, the screen writes the file itself. A hand-written file is read at
     * the next boot. The bare "nausea" resolves under the default minecraft namespace, the invalid
     * entry does not stop it loading, and night_vision is gone because the file no longer lists
     * it.
     */
    @Test
    void withoutAWorldTheScreenEditsTheFileWhichIsReadAgainWhenTheServerStarts() throws IOException {
        Host.stop();
        openWhitelist();
        add("minecraft:night_vision");
        Host.clickButton("Save");
        assertTrue(fileEffects().contains("minecraft:night_vision"));

        Files.writeString(file, "{\"effects\": [\"nausea\", \"Not An Id\"]}");
        Host.boot();
        assertTrue(RespiratorEffectConfig.contains(new ResourceLocation("nausea")));
        assertFalse(RespiratorEffectConfig.contains(NIGHT_VISION));
    }

    /**
     * Radiation protection holds only while the player wears a mask with filter left and the
     * radiation id is listed. Saving a list with only poison removes the protection.
     */
    @Test
    void zombieExtremeRadiationIsKeptOffAProtectedWearerWhileItIsListed() throws IOException {
        assertFalse(ZombieExtremeRadiationCompat.protects(player));
        wearMask(0, 0);
        assertTrue(ZombieExtremeRadiationCompat.protects(player));
        RespiratorEffectConfig.save(RespiratorEffectConfig.snapshot().revision(), List.of("minecraft:poison"));
        assertFalse(ZombieExtremeRadiationCompat.protects(player));
    }
}
