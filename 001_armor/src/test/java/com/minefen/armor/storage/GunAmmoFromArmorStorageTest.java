/*
 * Checks that guns from three other mods draw ammunition and magazines from armor storage when the
 * inventory runs short. Those mods are loaded before the shared boot. Each test wears a fresh vest
 * with a back panel, whose provider is looked up once and then passed to ArmorStorageState to
 * write and read the stored slots directly. Counts are asserted after each draw, so the order
 * (inventory before storage) and the split between loose rounds and ammo boxes can be read from
 * the numbers.
 */
package com.minefen.armor.storage;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.minefen.armor.ArmorTests;
import com.minefen.armor.loadout.VestLoadout;
import com.raiiiden.taczmagazines.client.ClientReloadKeyHandler;
import com.raiiiden.taczmagazines.client.MagazineSelectorOverlay;
import com.raiiiden.taczmagazines.item.MagazineItem;
import com.tacz.guns.api.item.gun.AbstractGunItem;
import com.tacz.guns.entity.shooter.LivingEntityShoot;
import com.tacz.guns.item.AmmoBoxItem;
import com.tacz.guns.item.AmmoItem;
import com.tacz.guns.item.ModernKineticGunScriptAPI;
import com.vicmatskiv.pointblank.item.FireModeInstance;
import com.vicmatskiv.pointblank.item.GunItem;

import host.Host;
import net.minecraft.client.Minecraft;
import net.minecraft.core.NonNullList;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class GunAmmoFromArmorStorageTest {
    static ServerPlayer player;
    static AbstractGunItem TACZ_GUN;
    static AmmoItem AMMO;
    static AmmoBoxItem AMMO_BOX;
    static MagazineItem MAGAZINE;
    static GunItem POINTBLANK_GUN;
    static ItemStack vest;
    static ArmorStorageProvider panel;

    /** The gun mods join as the start's --with loads them. */
    @BeforeAll
    static void boot() {
        // The mods are named before ArmorTests.boot() so their items exist when the registry
        // lookups below run. Each lookup is cast unchecked, so an item of another type fails the
        // class setup.
        Host.with("tacz", "taczmagazines", "pointblank");
        player = ArmorTests.boot();
        TACZ_GUN = (AbstractGunItem) item("tacz:modern_kinetic_gun");
        AMMO = (AmmoItem) item("tacz:ammo");
        AMMO_BOX = (AmmoBoxItem) item("tacz:ammo_box");
        MAGAZINE = (MagazineItem) item("taczmagazines:magazine");
        POINTBLANK_GUN = (GunItem) item("pointblank:m4");
    }

    static Item item(String id) {
        return ForgeRegistries.ITEMS.getValue(new ResourceLocation(id));
    }

    @BeforeEach
    void wearVest() {
        // Clearing the inventory and putting on a new vest keeps one test's stored items out of
        // the next. The panel is the first storage provider collected from the player.
        player.m_150109_().m_6211_();
        vest = ArmorTests.stack("jpc_multicam");
        VestLoadout.set(vest, "back", new ResourceLocation("minefen_armor", "back_panel_module_a"));
        player.m_8061_(EquipmentSlot.CHEST, vest);
        panel = ArmorStorageProvider.collect(player).get(0);
    }

    /**
     * Replaces the whole stored list with the given stacks in order; with no arguments it stores
     * nothing and empties the panel.
     */
    static void store(ItemStack... stacks) {
        ArmorStorageState.save(vest, panel, NonNullList.m_122783_(ItemStack.f_41583_, stacks));
    }

    static ItemStack stored(int slot) {
        return ArmorStorageState.load(vest, panel).get(slot);
    }

    /**
     * A stack whose tag holds one string entry; the tests use it for ammo ids, gun ids and
     * magazine families.
     */
    static ItemStack tagged(Item item, String key, String value, int count) {
        ItemStack stack = new ItemStack(item, count);
        stack.m_41784_().m_128359_(key, value);
        return stack;
    }

    static ItemStack rounds(int count) {
        return tagged(AMMO, "AmmoId", "tacz:762x39", count);
    }

    /**
     * A box is a single item whose AmmoCount tag holds its rounds, separate from the stack count.
     */
    static ItemStack box(int rounds) {
        ItemStack box = tagged(AMMO_BOX, "AmmoId", "tacz:762x39", 1);
        box.m_41784_().m_128405_("AmmoCount", rounds);
        return box;
    }

    static ItemStack inHand(ItemStack gun) {
        player.m_8061_(EquipmentSlot.MAINHAND, gun);
        return gun;
    }

    /**
     * There are 18 rounds in inventory slot 3 and 20 stored. Drawing 30 takes all 18 from the
     * inventory and 12 from storage, leaving 8. Drawing 40 then takes those 8 plus 32 from the box
     * of 50, which keeps 18. With storage emptied and the inventory rounds gone, the gun cannot
     * reload.
     */
    @Test
    void taczLooseAmmoComesFromArmorStorage() {
        ItemStack gun = inHand(tagged(TACZ_GUN, "GunId", "tacz:ak47", 1));
        store(rounds(20), box(50));
        assertTrue(TACZ_GUN.canReload(player, gun));
        assertTrue(TACZ_GUN.hasInventoryAmmo(player, gun, false));
        ModernKineticGunScriptAPI script = new ModernKineticGunScriptAPI(player, gun);
        assertTrue(script.hasAmmoToConsume());

        player.m_150109_().m_6836_(3, rounds(18));
        assertEquals(30, script.consumeAmmoFromPlayer(30));
        assertTrue(player.m_150109_().m_8020_(3).m_41619_());
        assertEquals(8, stored(0).m_41613_());
        assertEquals(40, script.consumeAmmoFromPlayer(40));
        assertTrue(stored(0).m_41619_());
        assertEquals(18, AMMO_BOX.getAmmoCount(stored(1)));

        store();
        assertFalse(TACZ_GUN.canReload(player, gun));
    }

    /** A shot takes from the inventory what it holds, and only the shortfall from armor; a drained box gets the empty ammo id. */
    @Test
    void theShotTakesOnlyTheShortfallFromArmor() {
        ItemStack gun = inHand(tagged(TACZ_GUN, "GunId", "tacz:minigun", 1));
        LivingEntityShoot shoot = new LivingEntityShoot(player);
        store(rounds(10), box(2));
        player.m_150109_().m_6836_(0, rounds(3));
        // With 3 in the inventory and 10 stored, 5 rounds take the 3 and then the shortfall of 2
        // from storage, leaving 8.
        shoot.consumeAmmoFromPlayer(5, gun, true);
        assertTrue(player.m_150109_().m_8020_(0).m_41619_());
        assertEquals(8, stored(0).m_41613_());

        player.m_150109_().m_6836_(0, rounds(7));
        // With 7 in the inventory, the 5 come from there alone, leaving 2, and storage stays at 8.
        shoot.consumeAmmoFromPlayer(5, gun, true);
        assertEquals(2, player.m_150109_().m_8020_(0).m_41613_());
        assertEquals(8, stored(0).m_41613_());

        // Called with false, both the inventory count and storage stay as they were.
        shoot.consumeAmmoFromPlayer(5, gun, false);
        assertEquals(2, player.m_150109_().m_8020_(0).m_41613_());

        // The 12 rounds are covered by the 2 in the inventory, the 8 stored rounds and the box's
        // 2. The drained box stays in slot 1 but now names the empty ammo id.
        shoot.consumeAmmoFromPlayer(12, gun, true);
        assertTrue(stored(0).m_41619_());
        assertEquals(0, AMMO_BOX.getAmmoCount(stored(1)));
        assertEquals("tacz:empty", stored(1).m_41783_().m_128461_("AmmoId"));
    }

    /**
     * An extended magazine sits in stored slot 1 behind an empty slot 0, and releasing reload
     * returns 2. A standard magazine in inventory slot 5 makes it return 0, until the selector
     * overlay is opened and scrolled by one, after which it returns 2 again. With storage and
     * inventory emptied and the gun back in hand, reload is refused.
     */
    @Test
    void taczMagazinesReloadFromArmorStorage() {
        ItemStack gun = inHand(tagged(TACZ_GUN, "GunId", "tacz:m4a1", 1));
        ItemStack extended = tagged(MAGAZINE, "MagazineFamily", "stanag_ext2", 1);
        extended.m_41784_().m_128405_("AmmoCount", 30);
        store(ItemStack.f_41583_, extended);
        assertTrue(TACZ_GUN.canReload(player, gun));
        Host.tick();
        var local = Minecraft.m_91087_().f_91074_;
        assertEquals(2, ClientReloadKeyHandler.onReloadKeyReleased(local));

        ItemStack standard = tagged(MAGAZINE, "MagazineFamily", "stanag", 1);
        standard.m_41784_().m_128405_("AmmoCount", 30);
        player.m_150109_().m_6836_(5, standard);
        Host.tick();
        assertEquals(0, ClientReloadKeyHandler.onReloadKeyReleased(local));
        MagazineSelectorOverlay.open(local);
        MagazineSelectorOverlay.scroll(1);
        assertEquals(2, ClientReloadKeyHandler.onReloadKeyReleased(local));

        store();
        player.m_150109_().m_6211_();
        inHand(gun);
        assertFalse(TACZ_GUN.canReload(player, gun));
    }

    /**
     * The gun holds 10 rounds in its fire mode, and canReloadGun reports 20. The reload takes the
     * 5 rounds in inventory slot 4 first and the other 15 from the 40 stored, leaving 25. It
     * returns the gun's new count of 30.
     */
    @Test
    void pointBlankReloadsFromArmorStorage() {
        ItemStack gun = inHand(new ItemStack(POINTBLANK_GUN));
        FireModeInstance single = POINTBLANK_GUN.fireMode();
        Item round = item("pointblank:ammo556");
        GunItem.setAmmo(gun, single, 10);
        store(new ItemStack(round, 40));
        player.m_150109_().m_6836_(4, new ItemStack(round, 5));
        assertEquals(20, POINTBLANK_GUN.canReloadGun(gun, player, single));
        assertEquals(30, POINTBLANK_GUN.reloadGun(gun, player, single));
        assertEquals(30, GunItem.getAmmo(gun, single));
        assertTrue(player.m_150109_().m_8020_(4).m_41619_());
        assertEquals(25, stored(0).m_41613_());
    }
}
