/*
 * Checks the rules under the plate jobs: why an insert is refused or cancelled, the free room
 * needed to take plates out, how one impact's capacity is split between its fragments, and the
 * whitelist editor's revision check and default file. Each test boots a new player. use() puts a
 * plate in the main hand and uses it, and lastKey() reads the translation key of the last message,
 * which is how the refusals are told apart. PlateJobsTest's wearVest and ticks set up the vest and
 * run the clock.
 */
package com.minefen.armor.plate;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import com.minefen.armor.ArmorTests;
import com.minefen.armor.MinefenArmor;
import com.minefen.armor.config.PlateCarrierConfig;
import com.minefen.armor.config.PlateWhitelistEditor;

import host.Host;
import host.Messages;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.fml.loading.FMLPaths;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The rules the plate jobs rest on: start refusals and cancels, room for removals, the capacity split, the whitelist's revision and defaults. */
class PlateRulesTest {
    private ServerPlayer player;

    @BeforeEach
    void boot() {
        player = ArmorTests.boot();
    }

    private String lastKey() {
        return ((MutableComponent) Messages.last().component()).key();
    }

    private void use(ItemStack plate) {
        player.m_21008_(InteractionHand.MAIN_HAND, plate);
        Host.useItem(InteractionHand.MAIN_HAND);
    }

    @Test
    void insertIsRefusedWithoutACarrierWithABrokenPlateOrRightAfterAnNvgToggle() {
        use(ArmorTests.stack("steel_plate"));
        // With no carrier worn, the insert is refused before anything starts.
        assertEquals("message.minefen_armor.plate.no_carrier", lastKey());
        PlateJobsTest.wearVest(player);
        ItemStack broken = ArmorTests.stack("steel_plate");
        // Wear 60 equals the steel plate's full durability of 60, so the plate counts as broken.
        ArmorPlateState.setWear(broken, 60);
        use(broken);
        assertEquals("message.minefen_armor.plate.broken", lastKey());
        // Moving the NVG's next-toggle tick 20 ticks ahead makes the insert refuse as busy, and
        // the refusal itself leaves no job running.
        player.getPersistentData().m_128356_("minefen_armor_nvg_next_toggle_tick", player.m_9236_().m_46467_() + 20);
        use(ArmorTests.stack("steel_plate"));
        assertEquals("message.minefen_armor.plate.busy", lastKey());
        assertFalse(PlateService.isBusy(player));
    }

    @Test
    void anotherHotbarSlotCancelsTheInsert() {
        ItemStack vest = PlateJobsTest.wearVest(player);
        use(ArmorTests.stack("steel_plate"));
        // Moving to hotbar slot 1 during the insert cancels it. The plate stays in slot 0 and
        // nothing is stored.
        player.m_150109_().f_35977_ = 1;
        PlateJobsTest.ticks(PlateOperation.INSERT_FRONT.commitTick());
        assertFalse(PlateService.isBusy(player));
        assertFalse(ArmorPlateState.hasStoredPlates(vest));
        assertEquals(ArmorTests.item("steel_plate"), player.m_150109_().m_8020_(0).m_41720_());
    }

    @Test
    void removingAllNeedsAFreeSlotForEachPlate() {
        ItemStack vest = PlateJobsTest.wearVest(player);
        ArmorPlateState.set(vest, PlateSide.FRONT, ArmorTests.stack("steel_plate"));
        ArmorPlateState.set(vest, PlateSide.BACK, ArmorTests.stack("steel_plate"));
        // Fills slots 1 to 35, so slot 0 is the only free one. Two plates need two free slots, so
        // the removal is refused and no job starts.
        for (int slot = 1; slot < 36; slot++) {
            player.m_150109_().m_6836_(slot, ArmorTests.stack("jpc_black"));
        }
        Host.pressKey('N');
        assertEquals("message.minefen_armor.plate.inventory_full", lastKey());
        assertFalse(PlateService.isBusy(player));
    }

    @Test
    void fragmentsOfOneImpactShareTheCapacityAndExplosionsAndBlowsPassThrough() {
        ItemStack vest = PlateJobsTest.wearVest(player);
        ArmorPlateState.set(vest, PlateSide.FRONT, ArmorTests.stack("alumina_plate"));
        Projectile arrow = new Projectile(player.m_9236_()) {
        };
        // Records the arrow hitting the front at z 0.3 while moving along -Z, so the damage below
        // is matched to the alumina front plate.
        ArmorPlateDamage.recordProjectile(arrow, new EntityHitResult(player, new Vec3(0, 1.08, 0.3)), new Vec3(0, 0, -3), false);
        DamageSource piercing = Host.damage("arrow", arrow, null, DamageTypeTags.f_268524_, DamageTypeTags.f_268490_);
        // The fragments share a capacity of 10: the first absorbs all 6, the second 4 of its 8,
        // and the wear of 10 checked at the end confirms it.
        assertTrue(ArmorPlateDamage.intercept(player, piercing, 6).fullyBlocked());
        ArmorPlateDamage.Decision second = ArmorPlateDamage.intercept(player, piercing, 8);
        assertEquals(4, second.amount());
        assertFalse(second.fullyBlocked());
        // The damage that gets through loses the f_268490_ tag but keeps f_268524_.
        assertFalse(second.source().m_269533_(DamageTypeTags.f_268490_));
        assertTrue(second.source().m_269533_(DamageTypeTags.f_268524_));
        DamageSource explosion = Host.damage("explosion", arrow, null, DamageTypeTags.f_268415_);
        // An explosion source comes back as the same object and a player's blow keeps its full 5,
        // so neither adds wear.
        assertSame(explosion, ArmorPlateDamage.intercept(player, explosion, 5).source());
        assertEquals(5, ArmorPlateDamage.intercept(player, Host.damage("player", player, player), 5).amount());
        assertEquals(10, ArmorPlateState.wear(ArmorPlateState.get(vest, PlateSide.FRONT)));
    }

    @Test
    void aSaveAgainstAListChangedMeanwhileIsAConflict() throws Exception {
        Host.openConfigScreen(MinefenArmor.MOD_ID);
        Host.clickButton("Plate Carrier Whitelist");
        // Saving against the empty list's hash changes the list after the screen has opened. The
        // screen's later save is then a conflict, so g2 is not added and g3 stays.
        assertTrue(PlateWhitelistEditor.save(List.of().hashCode(), List.of("minefen_armor:g3_combat_shirt_black")));
        Host.click(Host.widget(EditBox.class, 0));
        Host.type("minefen_armor:g2_combat_shirt");
        Host.clickButton("Add");
        Host.clickButton("Save");
        assertFalse(PlateCarrierConfig.allows(ArmorTests.stack("g2_combat_shirt")));
        assertTrue(PlateCarrierConfig.allows(ArmorTests.stack("g3_combat_shirt_black")));
    }

    @Test
    void withoutAWorldTheScreenEditsTheDefaultsForNewWorlds() throws Exception {
        // With the host stopped and a new game directory there is no world, so the screen saves
        // into defaultconfigs under that directory.
        Host.stop();
        FMLPaths.GAMEDIR.set(Files.createTempDirectory("armor-game"));
        Host.openConfigScreen(MinefenArmor.MOD_ID);
        Host.clickButton("Plate Carrier Whitelist");
        Host.click(Host.widget(EditBox.class, 0));
        Host.type("minefen_armor:g2_combat_shirt");
        Host.clickButton("Add");
        Host.clickButton("Save");
        Path defaults = FMLPaths.GAMEDIR.get().resolve("defaultconfigs/fieldframe-plates.toml");
        assertTrue(Files.readString(defaults).contains("\"minefen_armor:g2_combat_shirt\""));
    }
}
