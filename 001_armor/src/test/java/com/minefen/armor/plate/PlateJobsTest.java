/*
 * Plays the plate carrier jobs through the host: fitting a plate into the worn vest, taking both
 * plates out with the device key, plate weight, absorption of generic and PointBlank shots,
 * dropping actions while a plate goes in, the whitelist screen and the tooltips. Each test boots a
 * new player with the tacz and pointblank mods loaded, so the gun packets and items exist.
 * wearVest, ticks and text are static and are also used by PlateRulesTest. Plate jobs advance only
 * on Host.tick(), so the tests count out ticks from PlateOperation's commitTick and durationTicks.
 */
package com.minefen.armor.plate;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.List;

import com.minefen.armor.ArmorTests;
import com.minefen.armor.MinefenArmor;
import com.minefen.armor.client.renderer.plate.PlateAnimationController;
import com.minefen.armor.config.PlateCarrierConfig;
import com.minefen.armor.loadout.HelmetNvgState;
import com.minefen.armor.loadout.VestLoadout;
import com.minefen.armor.registry.ModPlateSounds;
import com.mojang.datafixers.util.Either;
import com.tacz.guns.network.message.ClientMessagePlayerShoot;
import com.vicmatskiv.pointblank.item.GunItem;
import com.vicmatskiv.pointblank.network.HitScanFireRequestPacket;
import com.vicmatskiv.pointblank.network.ProjectileFireRequestPacket;

import host.Host;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The plate jobs as Dev plays them: insert, remove all, weight, absorption, busy guard, whitelist, tooltips. */
class PlateJobsTest {
    /**
     * Shot origin 10 blocks out along +Z at height 1.08, which hits the front plate. The back shot
     * uses z = -10 at the same height.
     */
    static final Vec3 FRONT = new Vec3(0, 1.08, 10);
    private ServerPlayer player;

    @BeforeEach
    void boot() {
        // The gun mods must be loaded before boot so their items and packet handlers are in place.
        Host.with("tacz", "pointblank");
        player = ArmorTests.boot();
    }

    static void ticks(int n) {
        for (int i = 0; i < n; i++) {
            Host.tick();
        }
    }

    /** Dev puts on the vest from the hand, as a player does. */
    static ItemStack wearVest(ServerPlayer player) {
        // Using jpc_black from the main hand moves it to the chest. The returned chest stack is
        // the one the tests read plates from and write plates to.
        player.m_21008_(InteractionHand.MAIN_HAND, ArmorTests.stack("jpc_black"));
        Host.useItem(InteractionHand.MAIN_HAND);
        return player.m_6844_(EquipmentSlot.CHEST);
    }

    static String text(List<Either<FormattedText, TooltipComponent>> tooltip) {
        // Keeps the text lines, turns visual components into empty strings and joins the rest with
        // the list's toString, so a single contains() check can search every line.
        return tooltip.stream().map(e -> e.left().map(t -> ((Component) t).getString()).orElse("")).toList().toString();
    }

    @Test
    void usingAPlateWhileWearingACarrierStoresItInFront() {
        ItemStack vest = wearVest(player);
        player.m_21008_(InteractionHand.MAIN_HAND, ArmorTests.stack("steel_plate"));
        Host.useItem(InteractionHand.MAIN_HAND);
        // The local animation starts as soon as the insert is used, before any tick.
        assertTrue(PlateAnimationController.isLocalActive());
        // After commitTick ticks the plate is stored in the front and the main hand is empty.
        ticks(PlateOperation.INSERT_FRONT.commitTick());
        assertEquals(ArmorTests.item("steel_plate"), ArmorPlateState.get(vest, PlateSide.FRONT).m_41720_());
        assertTrue(player.m_21205_().m_41619_());
    }

    @Test
    void theDeviceKeyTakesFrontThenBackIntoTheInventory() {
        ItemStack vest = wearVest(player);
        ArmorPlateState.set(vest, PlateSide.FRONT, ArmorTests.stack("steel_plate"));
        ArmorPlateState.set(vest, PlateSide.BACK, ArmorTests.stack("pe_plate"));
        // With both sides filled, N runs REMOVE_FRONT and then REMOVE_BACK. The front plate lands
        // in slot 0 and the back plate in slot 1.
        Host.pressKey('N');
        ticks(PlateOperation.REMOVE_FRONT.durationTicks() + PlateOperation.REMOVE_BACK.durationTicks());
        assertFalse(ArmorPlateState.hasStoredPlates(vest));
        assertEquals(ArmorTests.item("steel_plate"), player.m_150109_().m_8020_(0).m_41720_());
        assertEquals(ArmorTests.item("pe_plate"), player.m_150109_().m_8020_(1).m_41720_());
    }

    @Test
    void carriedPlatesSlowTheWearerAndTheCarrierShowsTheirWeight() {
        ItemStack vest = wearVest(player);
        ArmorPlateState.set(vest, PlateSide.FRONT, ArmorTests.stack("steel_plate"));
        ArmorPlateState.set(vest, PlateSide.BACK, ArmorTests.stack("steel_plate"));
        Host.tick();
        // Two steel plates weigh 7.4 kg together and give a speed modifier of -0.0925, which the
        // tooltip rounds to -9.3%.
        assertEquals(-0.0925, player.m_21051_(Attributes.f_22279_).m_22111_(ArmorPlateWeight.WEIGHT_ID).m_22218_(), 1e-6);
        assertTrue(text(Host.tooltip(vest)).contains("Plate weight: 7.4 kg (speed -9.3%)"));
    }

    @Test
    void aProjectileOnTheFrontPlateLosesUpToItsCapacity() {
        ItemStack vest = wearVest(player);
        ArmorPlateState.set(vest, PlateSide.FRONT, ArmorTests.stack("steel_plate"));
        // A 5-damage shot is stopped in full: the call returns false, health stays at 20 and
        // neither of the two counters moves.
        assertFalse(Host.shoot(FRONT, 5));
        assertEquals(20, player.m_21223_());
        assertEquals(0, player.f_19802_);
        assertEquals(0, player.f_20916_);
        // One tick between the two shots so the second one counts as a separate impact.
        Host.tick();
        // Of the 10 damage, 7 is absorbed and 3 gets through (health 20 to 17). The plate's wear
        // is then 5 + 7 = 12, shown both as its damage value and as its WEAR tag.
        assertTrue(Host.shoot(FRONT, 10));
        assertEquals(17, player.m_21223_());
        ItemStack plate = ArmorPlateState.get(vest, PlateSide.FRONT);
        assertEquals(12, plate.m_41773_());
        assertEquals(12F, plate.m_41783_().m_128457_(ArmorPlateState.WEAR));
    }

    @Test
    void aPointBlankRoundStoppedByTheFrontPlateIsSilentAndOneFromTheUnplatedBackHurtsInFull() {
        ItemStack vest = wearVest(player);
        ArmorPlateState.set(vest, PlateSide.FRONT, ArmorTests.stack("steel_plate"));
        // A stopped round plays only the plate's own HIT sound, and its 5 damage becomes plate
        // wear.
        assertEquals(List.of(ModPlateSounds.HIT.get()), Host.shootPointBlank(FRONT, 5));
        assertEquals(20, player.m_21223_());
        assertEquals(5, ArmorPlateState.get(vest, PlateSide.FRONT).m_41773_());
        // A round from behind meets no back plate: all 4 damage lands (health 20 to 16) and
        // PointBlank's normal hit sound plays.
        List<SoundEvent> back = Host.shootPointBlank(new Vec3(0, 1.08, -10), 4);
        assertEquals(16, player.m_21223_());
        assertEquals(List.of("pointblank:hit"), back.stream().map(sound -> sound.location().toString()).toList());
    }

    @Test
    void whileAPlateGoesInAttacksNvgTogglesAndGunShotsAreDropped() {
        Level level = player.m_9236_();
        ItemStack helmet = ArmorTests.stack("ops_core_fast_black");
        // The helmet carries an NVG so the test can check that the N toggle is dropped while the
        // plate goes in.
        VestLoadout.set(helmet, "nvg", new ResourceLocation(MinefenArmor.MOD_ID, "pvs14_black"));
        player.m_8061_(EquipmentSlot.HEAD, helmet);
        wearVest(player);
        player.m_21008_(InteractionHand.MAIN_HAND, ArmorTests.stack("steel_plate"));
        Host.useItem(InteractionHand.MAIN_HAND);
        ArmorStand stand = new ArmorStand(level, 0, 0, 2);
        // The attack on the stand is refused while the insert runs, so its health stays at 20.
        assertFalse(Host.attack(stand));
        assertEquals(20, stand.m_21223_());
        Host.pressKey('N');
        assertFalse(HelmetNvgState.isLowered(player.m_6844_(EquipmentSlot.HEAD)));
        // Loaded guns are put in the hand between two ticks, so the plate going in is not called off.
        ItemStack plate = player.m_21205_();
        ItemStack taczGun = Host.creativeTab("tacz:guns").get(0);
        // Both guns are loaded so that a shot that is let through would add a projectile entity to
        // the level.
        taczGun.m_41784_().m_128405_("GunCurrentAmmoCount", 30);
        ItemStack pointBlankGun = new ItemStack(ForgeRegistries.ITEMS.getValue(new ResourceLocation("pointblank:m4")));
        GunItem.setAmmo(pointBlankGun, ((GunItem) pointBlankGun.m_41720_()).fireMode(), 30);
        int entities = level.entities().size();
        player.m_21008_(InteractionHand.MAIN_HAND, taczGun);
        // The shoot packets are handled directly, as the server would handle them from this
        // player.
        ClientMessagePlayerShoot.handle(new ClientMessagePlayerShoot(), () -> new NetworkEvent.Context(player));
        player.m_21008_(InteractionHand.MAIN_HAND, pointBlankGun);
        new HitScanFireRequestPacket().handleEnqueued(() -> new NetworkEvent.Context(player));
        new ProjectileFireRequestPacket().handleEnqueued(() -> new NetworkEvent.Context(player));
        player.m_21008_(InteractionHand.MAIN_HAND, plate);
        // An unchanged entity count shows that the tacz shot and both PointBlank requests were
        // dropped.
        assertEquals(entities, level.entities().size());
        // Once the insert ends, the same tacz shot adds exactly one entity.
        ticks(PlateOperation.INSERT_FRONT.durationTicks());
        player.m_21008_(InteractionHand.MAIN_HAND, taczGun);
        ClientMessagePlayerShoot.handle(new ClientMessagePlayerShoot(), () -> new NetworkEvent.Context(player));
        assertEquals(entities + 1, level.entities().size());
    }

    @Test
    void theWhitelistScreenSavesTheListOnTheServer() throws Exception {
        ItemStack shirt = ArmorTests.stack("g2_combat_shirt");
        // The shirt is not on the whitelist until the screen adds it.
        assertFalse(PlateCarrierConfig.allows(shirt));
        Host.openConfigScreen(MinefenArmor.MOD_ID);
        Host.clickButton("Plate Carrier Whitelist");
        Host.click(Host.widget(EditBox.class, 0));
        Host.type("minefen_armor:g2_combat_shirt");
        Host.clickButton("Add");
        Host.clickButton("Save");
        assertTrue(PlateCarrierConfig.allows(shirt));
        // Saving writes the entry to fieldframe-plates.toml as well as to the live config.
        assertTrue(Files.readString(ArmorTests.config("fieldframe-plates.toml")).contains("minefen_armor:g2_combat_shirt"));
    }

    @Test
    void tooltipsShowTheCarriersPlatesAndWhatAPlateHasLeft() {
        ItemStack vest = ArmorTests.stack("jpc_black");
        ItemStack plate = ArmorTests.stack("steel_plate");
        // Wear 12.5 on a plate with 60 durability leaves 60 - 12.5 = 47.5, which the plate tooltip
        // shows.
        ArmorPlateState.setWear(plate, 12.5F);
        ArmorPlateState.set(vest, PlateSide.BACK, plate);
        // The vest's second tooltip entry is the diagram component. Its front is empty and its
        // back holds the plate.
        PlateTooltip diagram = (PlateTooltip) Host.tooltip(vest).get(1).right().orElseThrow();
        assertTrue(diagram.front().m_41619_());
        assertTrue(text(Host.tooltip(diagram.back())).contains("Durability: 47.5 / 60"));
    }
}
