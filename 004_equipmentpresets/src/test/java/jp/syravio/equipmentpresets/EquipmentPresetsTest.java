/*
 * Exercises the equipment presets inside the host JVM. Before each test the host boots with a
 * config written to a fresh temp folder. The tests then drive the player's EquipmentPresetData,
 * the preset screen opened by key 80, the inventory's quick-switch buttons, EquipmentService
 * switching and the recover command. They check where items end up, the replies given, and what
 * survives rejoin and death. Four test items are registered in the shared item registry, and tests
 * that need other settings boot again on top of the default boot.
 */
package jp.syravio.equipmentpresets;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import host.Host;
import host.Messages;
import jp.syravio.equipmentpresets.client.EquipmentPresetScreen;
import jp.syravio.equipmentpresets.data.EquipmentPresetData;
import jp.syravio.equipmentpresets.data.EquipmentPresetProvider;
import jp.syravio.equipmentpresets.menu.EquipmentPresetMenu;
import jp.syravio.equipmentpresets.service.EquipmentService;
import lain.mods.cos.api.CosArmorAPI;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameRules;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import top.theillusivec4.curios.api.SlotContext;
import top.theillusivec4.curios.api.type.capability.ICurioItem;

/** The test data declares two curio slot types: necklace (4) and ring (10), so 14 slots on two pages. */
class EquipmentPresetsTest {
    /**
     * Each of these accepts only the armor slot given here; switchRefusals relies on BOOTS being
     * refused in the head slot.
     */
    static final Item HELMET = item("helmet", new Worn(EquipmentSlot.HEAD));
    static final Item BOOTS = item("boots", new Worn(EquipmentSlot.FEET));
    /**
     * Both fit only ring slots. CURSED_RING cannot be taken off, which produces the
     * cannot-be-removed refusal.
     */
    static final Item RING = item("ring", new Ring(true));
    static final Item CURSED_RING = item("cursed_ring", new Ring(false));
    /**
     * Five names for presets 0 to 4; the preset screen's buttons are labelled with them.
     */
    static final String[] NAMES = EquipmentPresetData.DEFAULT_NAMES;

    @TempDir
    Path config;

    static final class Worn extends Item {
        private final EquipmentSlot slot;

        Worn(EquipmentSlot slot) {
            super(new Item.Properties().m_41487_(1));
            this.slot = slot;
        }

        @Override
        public boolean canEquip(ItemStack stack, EquipmentSlot armorType, Entity entity) {
            return armorType == slot;
        }
    }

    static final class Ring extends Item implements ICurioItem {
        private final boolean removable;

        Ring(boolean removable) {
            super(new Item.Properties().m_41487_(1));
            this.removable = removable;
        }

        @Override
        public boolean canEquip(SlotContext context, ItemStack stack) {
            return "ring".equals(context.identifier());
        }

        @Override
        public boolean canUnequip(SlotContext context, ItemStack stack) {
            return removable;
        }
    }

    private static Item item(String name, Item item) {
        ResourceLocation id = new ResourceLocation("test", name);
        // Registers each id only once. If the id is already in the registry, the item found there
        // is returned, not the one passed in.
        if (!ForgeRegistries.ITEMS.containsKey(id)) {
            ForgeRegistries.ITEMS.register(id, item);
        }
        return ForgeRegistries.ITEMS.getValue(id);
    }

    /** Boots with these lines in the [equipment_presets] table of the config file. */
    private void boot(String settings) throws IOException {
        // This is set before Host.boot so the mod reads this test's file. The settings are TOML
        // lines placed under the table header, e.g. "switchCooldownSeconds = 5\n".
        FMLPaths.CONFIGDIR.set(config);
        Files.writeString(config.resolve("equipmentpresets-common.toml"), "[equipment_presets]\n" + settings);
        Host.boot();
        // Drops the boot messages so lastMessage only sees what the test triggers.
        Messages.clear();
    }

    @BeforeEach
    void boot() throws IOException {
        boot("");
    }

    private static EquipmentPresetData data() {
        // Looked up from the current player on every call, so after rejoin or death it reads what
        // that player holds; orElseThrow fails the test if the capability is absent.
        return Host.player().getCapability(EquipmentPresetProvider.CAPABILITY).resolve().orElseThrow();
    }

    private static String lastMessage() {
        return Messages.last().text();
    }

    private static String switchTo(int index) {
        // Goes straight through EquipmentService rather than the screen, and returns the reply
        // text.
        return EquipmentService.switchTo(Host.player(), data(), index).message().getString();
    }

    private static EquipmentPresetMenu openScreen() {
        Host.pressKey(80);
        // The cast fails if the key press opened no preset screen.
        return ((EquipmentPresetScreen) Minecraft.m_91087_().f_91080_).getMenu();
    }

    @Test
    void presetDataSurvivesSaveLoadAndRespawn() {
        assertEquals(List.of(NAMES), List.of(data().preset(0).name(), data().preset(1).name(), data().preset(2).name(), data().preset(3).name(), data().preset(4).name()));
        data().preset(2).setName("Boss");
        data().setActive(1);
        // The name and the active index must hold across a rejoin, and again across death.
        Host.rejoin();
        assertEquals("Boss", data().preset(2).name());
        Host.die();
        assertEquals("Boss", data().preset(2).name());
        assertEquals(1, data().active());
    }

    @Test
    void keyOpensThePresetScreen() {
        data().preset(3).setName("Scout");
        data().setActive(2);
        EquipmentPresetMenu menu = openScreen();
        assertEquals("Scout", menu.name(3));
        assertEquals(2, menu.active());
        // refs holds the slots of both pages, not only the page shown.
        assertEquals(14, menu.refs().size());
        assertTrue(Host.player().f_36096_ instanceof EquipmentPresetMenu);
    }

    @Test
    void screenSelectsRenamesPagesTogglesAndMovesItems() {
        ServerPlayer player = Host.player();
        player.m_150109_().m_6836_(0, new ItemStack(HELMET));
        player.m_150109_().m_6836_(1, new ItemStack(RING));
        EquipmentPresetMenu menu = openScreen();
        // Preset 0 is active, so selecting preset 1 makes the later shift-clicks fill stored
        // slots, not worn ones.
        Host.clickButton(NAMES[1]);
        assertEquals(1, menu.selected());
        Host.click(Host.widget(EditBox.class, 0));
        Host.type("Tank");
        Host.clickButton("Rename");
        assertEquals("Tank", data().preset(1).name());
        assertEquals("Preset renamed.", lastMessage());
        Host.clickButton(">");
        assertEquals(1, menu.page());
        Host.clickButton("<");
        // V sets cosmeticSkin(3), the head index, for the selected preset.
        Host.clickButton("V");
        assertTrue(data().preset(1).cosmeticSkin(3));
        // Shift-clicks from the hotbar (menu slots 47, 48) go into the stored preset's head and first ring slot.
        Host.clickSlot(47, true);
        Host.clickSlot(48, true);
        assertEquals(HELMET, data().preset(1).armor(3).m_41720_());
        assertEquals(RING, data().preset(1).curio("ring", 0).m_41720_());
        // The helmet left hotbar slot 0 rather than being copied.
        assertTrue(player.m_150109_().m_8020_(0).m_41619_());
        // Carry the helmet over to the live head slot of the active preset, then into the live cosmetic head slot.
        Host.clickSlot(0, false);
        Host.clickButton(NAMES[0]);
        Host.clickSlot(0, false);
        assertEquals(HELMET, player.m_6844_(EquipmentSlot.HEAD).m_41720_());
        // With preset 0 active, menu slot 0 shows the live head item.
        assertEquals(HELMET, menu.f_38839_.get(0).m_7993_().m_41720_());
        Host.clickSlot(0, false);
        Host.clickSlot(4, false);
        assertEquals(HELMET, CosArmorAPI.getCAStacks(player.m_20148_()).getStackInSlot(3).m_41720_());
        // The helmet is now only in the cosmetic slot, so no copy remains in storage or on the
        // head.
        assertTrue(data().preset(1).armor(3).m_41619_() && player.m_6844_(EquipmentSlot.HEAD).m_41619_());
    }

    @Test
    void quickSwitchButtonWearsTheChosenPreset() {
        ServerPlayer player = Host.player();
        player.m_8061_(EquipmentSlot.HEAD, new ItemStack(HELMET));
        // Armor index 0 is the feet slot, as the FEET check below shows.
        data().preset(1).setArmor(0, new ItemStack(BOOTS));
        data().preset(1).setCurio("ring", 0, new ItemStack(RING));
        Host.openInventory();
        // Button labels count from 1, so "2" is preset index 1.
        Host.clickButton("2");
        assertEquals("Equipment preset switched.", lastMessage());
        assertEquals(1, data().active());
        assertEquals(BOOTS, player.m_6844_(EquipmentSlot.FEET).m_41720_());
        assertEquals(RING, EquipmentService.getCurio(player, "ring", 0).m_41720_());
        assertTrue(player.m_6844_(EquipmentSlot.HEAD).m_41619_());
        // Switching stores what preset 0 wore, and empties preset 1's storage into the worn slots.
        assertEquals(HELMET, data().preset(0).armor(3).m_41720_());
        assertTrue(data().preset(1).isEmpty());
    }

    @Test
    void switchRefusals() throws IOException {
        // The cooldown is already running at the first switch. The 100 ticks then outlast it,
        // since the next refusal is about combat, and 200 more ticks end the combat state.
        boot("allowSwitchInCombat = false\nswitchCooldownSeconds = 5\n");
        assertEquals("That preset is already active.", switchTo(0));
        assertEquals("Preset switching is on cooldown.", switchTo(1));
        for (int i = 0; i < 100; i++) {
            Host.tick();
        }
        Host.hurt(1);
        assertEquals("You cannot switch presets while in combat.", switchTo(1));
        for (int i = 0; i < 200; i++) {
            Host.tick();
        }
        data().preset(1).setArmor(3, new ItemStack(BOOTS));
        assertTrue(switchTo(1).endsWith("cannot be worn in that armor slot."));
        data().preset(1).clearItems();
        data().preset(1).setCurio("necklace", 0, new ItemStack(RING));
        // Slot numbers in messages count from 1: necklace index 0 is slot 1, and ring index 2
        // below is slot 3.
        assertTrue(switchTo(1).endsWith("cannot be equipped in necklace slot 1."));
        data().preset(1).clearItems();
        EquipmentService.setCurio(Host.player(), "ring", 2, new ItemStack(CURSED_RING));
        assertTrue(switchTo(1).endsWith("in ring slot 3 cannot be removed."));
        // Puts ItemStack.f_41583_ in ring slot 2 so the removal check passes and the next refusal
        // is reached.
        EquipmentService.setCurio(Host.player(), "ring", 2, ItemStack.f_41583_);
        data().preset(0).setArmor(3, new ItemStack(HELMET));
        // Items stored in the active preset block the switch and leave the active index at 0.
        assertEquals("Preset switch failed: active preset storage is not empty; use recovery first", switchTo(1));
        assertEquals(0, data().active());
    }

    @Test
    void recoverCommandMovesStoredItemsOrReportsAFullInventory() {
        data().preset(1).setArmor(3, new ItemStack(HELMET));
        data().preset(2).setCurio("ring", 0, new ItemStack(RING));
        // Items come back in preset order: preset 1's helmet goes into inventory slot 0, and
        // preset 2's ring into slot 1.
        Host.command("/equipmentpresets recover Dev");
        assertEquals("Stored preset items were moved to your inventory.", lastMessage());
        assertEquals(HELMET, Host.player().m_150109_().m_8020_(0).m_41720_());
        assertEquals(RING, Host.player().m_150109_().m_8020_(1).m_41720_());
        assertTrue(data().preset(1).isEmpty() && data().preset(2).isEmpty());
        // Filling every main slot with 64 f_42412_ leaves no room, so recover must refuse and keep
        // the helmet stored.
        for (int i = 0; i < Host.player().m_150109_().f_35974_.size(); i++) {
            Host.player().m_150109_().m_6836_(i, new ItemStack(Items.f_42412_, 64));
        }
        data().preset(1).setArmor(3, new ItemStack(HELMET));
        Host.command("/equipmentpresets recover Dev");
        assertEquals("Not enough inventory space to recover the presets.", lastMessage());
        assertEquals(HELMET, data().preset(1).armor(3).m_41720_());
    }

    @Test
    void deathDropsStoredPresetsUnlessKeepInventory() {
        GameRules.BooleanValue keepInventory = Host.server().m_129900_().m_46170_(GameRules.f_46133_);
        // With keepInventory on, stored items survive death. With it off, the preset empties and
        // the helmet lies in the level as an item entity.
        keepInventory.m_46246_(true, Host.server());
        data().preset(1).setArmor(3, new ItemStack(HELMET));
        Host.die();
        assertEquals(HELMET, data().preset(1).armor(3).m_41720_());
        keepInventory.m_46246_(false, Host.server());
        Host.die();
        assertTrue(data().preset(1).isEmpty());
        assertTrue(Host.server().m_129783_().entities().stream().anyMatch(e -> e instanceof ItemEntity drop && drop.getItem().m_41720_() == HELMET));
    }

    @Test
    void configValuesTakeEffect() throws IOException {
        // ALWAYS_KEEP keeps stored items through death, and adminRecovery = false makes recover
        // return 0.
        boot("deathBehavior = \"ALWAYS_KEEP\"\nadminRecovery = false\n");
        data().preset(1).setArmor(3, new ItemStack(HELMET));
        assertEquals(0, Host.command("/equipmentpresets recover Dev"));
        Host.die();
        assertEquals(HELMET, data().preset(1).armor(3).m_41720_());
    }
}
