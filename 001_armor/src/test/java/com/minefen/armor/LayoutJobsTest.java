/*
 * Checks the armor layout config from end to end. It covers how MountResolver turns a worn item
 * and a slash-separated mount path into a rule that accepts or refuses attachment items, how the
 * layout editor screen changes that config and saves it, and how ArmorLayoutConfig.load handles
 * old, broken and incomplete files. Each test starts by deleting the layout file and loading
 * afresh. Tests change the live config objects in memory or on disk, and this reset keeps those
 * changes out of the next test. The shared server player is booted once for the class.
 */
package com.minefen.armor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

import com.minefen.armor.client.screen.ArmorLayoutEditorScreen;
import com.minefen.armor.config.ArmorLayoutConfig;
import com.minefen.armor.config.ChildMountRuleConfig;
import com.minefen.armor.config.HotspotConfig;
import com.minefen.armor.config.TransformConfig;
import com.minefen.armor.content.AttachmentItem;
import com.minefen.armor.content.MountInterface;
import com.minefen.armor.loadout.MountResolver;
import com.minefen.armor.loadout.VestLoadout;

import host.Host;
import host.Messages;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The mount rules, the layout editor, and the layout file it saves. */
class LayoutJobsTest {
    private static final Minecraft MC = Minecraft.m_91087_();
    private static ServerPlayer player;

    @BeforeAll
    static void boot() {
        player = ArmorTests.boot();
    }

    @BeforeEach
    void defaultLayout() throws IOException {
        // With the file deleted, load() falls back to the default layout. Tests below change the
        // returned config lists and maps directly, and this reset is what undoes those changes
        // before the next test.
        Files.deleteIfExists(ArmorLayoutConfig.file());
        ArmorLayoutConfig.load();
    }

    private static ResourceLocation id(String item) {
        return new ResourceLocation(MinefenArmor.MOD_ID, item);
    }

    /**
     * Casts the named item to AttachmentItem, so it must be one. resolve returns null for a path
     * with no mount, and calling accepts on that null would throw here. Tests therefore check
     * unknown paths with assertNull on resolve directly.
     */
    private static boolean accepts(ItemStack host, String path, String item) {
        return MountResolver.resolve(host, path).accepts((AttachmentItem) ArmorTests.item(item));
    }

    @Test
    void mountRulesComeFromTheLayoutAndTheParentAttachmentWithPinsAllowListsAndInterfaces() {
        ItemStack vest = ArmorTests.stack("jpc_multicam");
        assertEquals(MountInterface.VELCRO, MountResolver.resolve(vest, "front_upper").interfaceType());
        assertTrue(accepts(vest, "front_upper", "velcro_panel"));
        assertFalse(accepts(vest, "front_upper", "chem_light_a"));
        assertTrue(accepts(vest, "special_attachment_left", "u94_ptt"));
        assertFalse(accepts(vest, "special_attachment_left", "chem_light_a"));
        assertNull(MountResolver.resolve(vest, "nowhere"));

        // A child path has no rule until its parent holds an attachment. patch_surface only
        // resolves once the velcro panel is set on front_upper, so child mounts come from the
        // mounted item rather than from the vest.
        assertNull(MountResolver.resolve(vest, "front_upper/patch_surface"));
        VestLoadout.set(vest, "front_upper", id("velcro_panel"));
        assertTrue(accepts(vest, "front_upper/patch_surface", "flag_patch_us"));

        // Helmet mounts nest three deep, and each level needs the one above it filled. Under the
        // NVG itself no further mount resolves.
        ItemStack helmet = ArmorTests.stack("mich2000_tan");
        VestLoadout.set(helmet, "face_mask", id("mich_helmet_base_tan"));
        VestLoadout.set(helmet, "face_mask/g24", id("l4_g24_mount_tan"));
        assertTrue(accepts(helmet, "face_mask/g24/nvg", "gpnvg_black"));
        VestLoadout.set(helmet, "face_mask/g24/nvg", id("gpnvg_black"));
        assertNull(MountResolver.resolve(helmet, "face_mask/g24/nvg/x"));

        // This list is the live object held by the loaded config, so adding to it changes what
        // resolve accepts at once. Entries match by item name prefix: chem_light admits
        // chem_light_a. The PTT and the NVG stay refused even when listed, so the list is not the
        // only check.
        List<String> allowed = ArmorLayoutConfig.vest("jpc").mounts.get("front_upper").allowedAttachments;
        allowed.addAll(List.of("chem_light", "u94_ptt", "gpnvg"));
        assertTrue(accepts(vest, "front_upper", "chem_light_a"));
        assertFalse(accepts(vest, "front_upper", "u94_ptt"));
        assertFalse(accepts(vest, "front_upper", "gpnvg_black"));
        allowed.remove("terminal");
        assertTrue(accepts(vest, "front_upper", "terminal_a"));

        // The cummerbund takes the tourniquet but not the utility pouch under the default layout,
        // with no edit made in this test.
        assertTrue(accepts(vest, "left_cummerbund", "cat_gen7_tourniquet_black"));
        assertFalse(accepts(vest, "left_cummerbund", "utility_pouch_a"));
    }

    private static void click(String label) {
        Host.clickButton(label);
    }

    @Test
    void theLayoutEditorEditsEachTabSavesAndTheNextStartReadsTheEdits() {
        // The vest is worn with a velcro panel already on front_upper, so the editor has that
        // panel's placement and child mounts to edit. The command then opens the editor, with an
        // armor stand as the object m_91288_ returns.
        ItemStack vest = ArmorTests.stack("jpc_multicam");
        VestLoadout.set(vest, "front_upper", id("velcro_panel"));
        player.m_8061_(EquipmentSlot.CHEST, vest);
        Host.tick();
        Host.command("/minefen_armor layout_editor");
        Host.tick();
        ArmorLayoutEditorScreen screen = assertInstanceOf(ArmorLayoutEditorScreen.class, MC.f_91080_);
        assertInstanceOf(ArmorStand.class, MC.m_91288_());

        HotspotConfig hotspot = ArmorLayoutConfig.vest("jpc").mounts.get("front_upper").hotspot;
        // The hotspot's model X is read before any click so the reloaded value can be compared
        // with it. The first X+ moves it by one 0.05 step.
        float modelX = hotspot.modelX;
        click("X+");
        click("允许");
        click("[ ] 荧光棒");
        // After this tab change, the second X+ edits the velcro panel's placement, whose X is
        // later read as 0.25. The hotspot therefore gains only one step.
        click("位置");
        click("X+");
        // The turn on this tab lowers the vest menu camera yaw by 5 from 162, as the check after
        // the reload shows.
        click("镜头");
        click("左转");
        click("二级");
        // The text typed into the first edit box names a new child mount, which is saved on the
        // velcro panel as custom_1.
        Host.click(Host.widget(EditBox.class, 0));
        Host.type("Pouch");
        click("添加");
        // Clearing first makes Messages.last() the reply to Save Layout rather than an earlier
        // message.
        Messages.clear();
        click("Save Layout");
        assertEquals("screen.minefen_armor.saved", ((MutableComponent) Messages.last().component()).key());
        // The key closes the editor and gives the view back to the client player.
        Host.pressKey(256);
        assertNull(MC.f_91080_);
        assertSame(MC.f_91074_, MC.m_91288_());

        // Reloading reads the saved file, so each assert below proves that an edit reached disk,
        // not just the in-memory config.
        ArmorLayoutConfig.load();
        assertEquals(modelX + 0.05F, ArmorLayoutConfig.vest("jpc").mounts.get("front_upper").hotspot.modelX, 1e-4);
        assertTrue(ArmorLayoutConfig.vest("jpc").mounts.get("front_upper").allowedAttachments.contains("chem_light"));
        assertEquals(0.25F, ArmorLayoutConfig.placement("jpc", player.m_6844_(EquipmentSlot.CHEST), "front_upper", id("velcro_panel")).x);
        assertEquals(162F - 5F, ArmorLayoutConfig.menuCamera("vest").yaw);
        ChildMountRuleConfig child = ArmorLayoutConfig.attachment((AttachmentItem) ArmorTests.item("velcro_panel")).childMounts.get("custom_1");
        assertEquals("Pouch", child.displayName);
    }

    @Test
    void anOldLayoutFileIsBackedUpThenMigrated() throws IOException {
        // The JSON template takes the revision number through formatted(). It holds a VELCRO patch
        // surface that allows only zip_tie.
        String old = "{\"michMountRevision\":%d,\"attachments\":{\"minefen_armor:velcro_panel\":{\"childMounts\":"
                + "{\"patch_surface\":{\"interfaceType\":\"VELCRO\",\"allowedAttachments\":[\"zip_tie\"]}}}}}";
        Files.writeString(ArmorLayoutConfig.file(), old.formatted(1));
        // Loading revision 1 copies the unchanged text to the pre-mich-patches-2 backup and turns
        // the patch surface into VELCRO_PATCH. It also appends flag_patch after the existing entry
        // and writes the file back at revision 2.
        ArmorLayoutConfig.load();
        assertTrue(Files.readString(ArmorTests.config("minefen_armor_layouts.pre-mich-patches-2.json")).contains("\"VELCRO\""));
        ChildMountRuleConfig patch = ArmorLayoutConfig.data().attachments.get("minefen_armor:velcro_panel").childMounts.get("patch_surface");
        assertEquals(MountInterface.VELCRO_PATCH, patch.interfaceType());
        assertEquals(List.of("zip_tie", "flag_patch"), patch.allowedAttachments);
        assertTrue(Files.readString(ArmorLayoutConfig.file()).contains("\"michMountRevision\": 2"));

        // Revision 0 passes through an older step as well and leaves a pre-mich-sides-1 backup;
        // only that backup's existence is checked.
        Files.writeString(ArmorLayoutConfig.file(), old.formatted(0));
        ArmorLayoutConfig.load();
        assertTrue(Files.isRegularFile(ArmorTests.config("minefen_armor_layouts.pre-mich-sides-1.json")));
    }

    @Test
    void aBrokenLayoutFileIsBackedUpAndReadAsTheDefaults() throws IOException {
        // This in-memory child hotspot shows that the broken load replaced the whole config with
        // defaults instead of keeping the previous state.
        ArmorLayoutConfig.vest("minefen_armor:jpc").childHotspots.put("test", new HotspotConfig(1.5f, 2.5f, 3f, 4f));
        Files.writeString(ArmorLayoutConfig.file(), "{ broken");
        ArmorLayoutConfig.load();
        assertTrue(ArmorLayoutConfig.vest("minefen_armor:jpc").childHotspots.isEmpty());
        // The unreadable text is kept unchanged in its own backup file.
        assertEquals("{ broken", Files.readString(ArmorTests.config("minefen_armor_layouts.unreadable.json")));
    }

    @Test
    void loadingBindsAnNvgPlacedOnAG24MountToTheMount() {
        // The placement key joins the mount path, the NVG id and its parent chain with pipes.
        // After removing it from nvgMountPlacements and saving, only the placement names the G24
        // parent, and loading rebuilds the binding from that.
        String key = "helmet_base/nvg|minefen_armor:gpnvg_black|parents=minefen_armor:l4_g24_mount_tan";
        ArmorLayoutConfig.helmet("ops_core_fast").placements.put(key, new TransformConfig());
        ArmorLayoutConfig.helmet("ops_core_fast").nvgMountPlacements.remove(key);
        ArmorLayoutConfig.save();
        ArmorLayoutConfig.load();
        assertTrue(ArmorLayoutConfig.helmet("ops_core_fast").nvgMountPlacements.containsKey(key));
    }
}
