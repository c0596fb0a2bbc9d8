/*
 * Drives the client through the NVG visual tuning screen, the NVG first-person editor reached from
 * the armor layout editor, and the helmet flashlight's config file and remote beam. The tests
 * check the files these write, the camera and the blocks placed in the world. One player is booted
 * for the whole class and fitted with a helmet, a mount and an NVG, so every test shares that
 * player, its helmet and the config files. hasButton and openNvgEditorFromTheLayoutEditor read the
 * client's current screen, so they need the layout editor to be open before they run.
 */
package com.minefen.armor.helmet;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.minefen.armor.ArmorTests;
import com.minefen.armor.client.renderer.HelmetFlashlightConfig;
import com.minefen.armor.client.renderer.NvgVisualTuningConfig;
import com.minefen.armor.client.screen.ArmorLayoutEditorScreen;
import com.minefen.armor.client.screen.NvgFirstPersonEditorScreen;
import com.minefen.armor.client.screen.NvgVisualTuningScreen;
import com.minefen.armor.client.screen.TacticalSlider;
import com.minefen.armor.config.ArmorLayoutConfig;
import com.minefen.armor.config.NvgFirstPersonConfig;
import com.minefen.armor.loadout.HelmetDeviceState;
import com.minefen.armor.loadout.VestLoadout;
import com.minefen.armor.network.ModNetwork;
import com.mojang.authlib.GameProfile;

import host.Host;
import host.Messages;
import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.player.RemotePlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The NVG visual tuning screen, the NVG first-person editor, and the helmet flashlight's file and remote beams. */
class NvgScreenJobsTest {
    /**
     * Key under which the first-person editor's settings for the NVG are stored in the layout
     * config.
     */
    private static final ResourceLocation PVS14 = new ResourceLocation("minefen_armor", "pvs14_black");
    private static ServerPlayer player;
    /**
     * Shared client: f_91080_ holds the open screen, or null when none is open, and f_91066_ is
     * where the camera type is set and read.
     */
    private static final Minecraft MC = Minecraft.m_91087_();

    @BeforeAll
    static void boot() {
        // Runs once, because the player is static and every test relies on the helmet fitted here.
        player = ArmorTests.boot();
        player.m_8061_(EquipmentSlot.HEAD, ArmorTests.stack("ops_core_fast_black"));
        // Each pair is an attachment path and the item to fit there. The mount comes first because
        // the NVG's path, helmet_base/nvg, sits under helmet_base.
        for (String[] mount : new String[][] {{"helmet_base", "l4_g24_mount_black"}, {"helmet_base/nvg", "pvs14_black"}}) {
            player.m_150109_().m_36054_(ArmorTests.stack(mount[1]));
            Host.tick();
            ModNetwork.setHelmetAttachment(mount[0], new ResourceLocation("minefen_armor", mount[1]));
        }
    }

    private static boolean hasButton(String label) {
        // Matches the exact label text against the open screen's children, so a label that differs
        // in any character counts as absent.
        return MC.f_91080_.children().stream().anyMatch(w -> w instanceof Button b && b.m_6035_().getString().equals(label));
    }

    /** In the layout editor: the helmet, the placement tab, the mounts stepped through to the NVG, its first-person editor. */
    private static void openNvgEditorFromTheLayoutEditor() {
        Host.clickButton("头盔");
        Host.clickButton("位置");
        // Steps through the mounts with ">" until the editor button shows, with at most 8 presses.
        // If it never shows, the click and the assertion below fail.
        for (int i = 0; i < 8 && !hasButton("第一人称动画编辑器"); i++) {
            Host.clickButton(">");
        }
        Host.clickButton("第一人称动画编辑器");
        assertInstanceOf(NvgFirstPersonEditorScreen.class, MC.f_91080_);
        // Opening the editor forces first person. The second test relies on this to check that
        // leaving the editor restores the earlier camera.
        assertEquals(CameraType.FIRST_PERSON, MC.f_91066_.m_92176_());
    }

    @Test
    void nvgVisualTuningOpensWithALoweredNvgAndItsSlidersAndResetAreSavedOnClose() throws Exception {
        // Cleared so that Messages.last() can only be the reply to the command below.
        Messages.clear();
        // With the NVG still raised, the editor command opens no screen and only sends an
        // action-bar hint.
        Host.command("/minefen_armor nvg_editor");
        Host.tick();
        assertNull(MC.f_91080_);
        assertEquals(Messages.Kind.ACTION_BAR, Messages.last().kind());
        assertTrue(Messages.last().text().contains("lower the NVG"));

        // Lowers the NVG so that the visual tuning command opens its screen.
        Host.pressKey('N');
        Host.command("/minefen_armor nvg_visual");
        Host.tick();
        assertInstanceOf(NvgVisualTuningScreen.class, MC.f_91080_);
        float brightness = NvgVisualTuningConfig.get(false).brightness;
        // A click on the first slider changes the live config at once, before anything is saved.
        Host.click(Host.widget(TacticalSlider.class, 0));
        float edited = NvgVisualTuningConfig.get(false).brightness;
        assertNotEquals(brightness, edited);
        // Reset brings back the brightness read before the edit.
        Host.clickButton(Component.m_237115_("screen.minefen_armor.ui.reset").getString());
        assertEquals(brightness, NvgVisualTuningConfig.get(false).brightness);
        // A click at the same spot gives the same value again, so the value saved on close equals
        // edited.
        Host.click(Host.widget(TacticalSlider.class, 0));
        // GLFW key 256 is Escape. Closing the screen writes the file that is read back below.
        Host.pressKey(256);

        assertNull(MC.f_91080_);
        JsonObject saved = JsonParser.parseString(Files.readString(ArmorTests.config("minefen_armor_nvg_visual.json"))).getAsJsonObject();
        assertEquals(edited, saved.getAsJsonObject("greenPhosphor").get("brightness").getAsFloat());
    }

    @Test
    void theNvgFirstPersonEditorSavesItsPagesIntoTheLayoutFileAndRestoresTheCamera() {
        // Starts in third person so the test can check that the editor hands this camera back.
        MC.f_91066_.m_92157_(CameraType.THIRD_PERSON_BACK);
        Host.command("/minefen_armor editor");
        Host.tick();
        openNvgEditorFromTheLayoutEditor();
        NvgFirstPersonConfig before = ArmorLayoutConfig.nvgFirstPerson(PVS14);
        float modelX = before.model.x;
        float frameY = before.frame(true, false, 0).y;
        // The NVG page nudges the model and the empty-hand left-hand page nudges the frame. Each
        // X+ or Y+ press adds 0.025, as the checks after the reload show.
        Host.clickButton("夜视仪");
        Host.clickButton("X+");
        Host.clickButton("空手左手");
        Host.clickButton("Y+");
        // Returning to the layout editor is what saves the pages into the layout file.
        Host.clickButton("返回 F8");
        assertInstanceOf(ArmorLayoutEditorScreen.class, MC.f_91080_);

        // Reloads from disk to prove the edits were written, not only held in memory.
        ArmorLayoutConfig.load();
        NvgFirstPersonConfig saved = ArmorLayoutConfig.nvgFirstPerson(PVS14);
        assertEquals(modelX + 0.025F, saved.model.x, 1e-6);
        assertEquals(frameY + 0.025F, saved.frame(true, false, 0).y, 1e-6);

        openNvgEditorFromTheLayoutEditor();
        // Escape from the editor closes every screen and puts back the third-person camera set at
        // the start.
        Host.pressKey(256);
        assertNull(MC.f_91080_);
        assertEquals(CameraType.THIRD_PERSON_BACK, MC.f_91066_.m_92176_());
        // Resets the camera because the player and client are shared with the other tests.
        MC.f_91066_.m_92157_(CameraType.FIRST_PERSON);
    }

    @Test
    void theFlashlightFileIsWrittenAndReReadAndARemoteBeamLightsTheWearersRightSide() throws Exception {
        // One tick first, so the flashlight file exists before it is read.
        Host.tick();
        Path file = ArmorTests.config("minefen_armor_flashlight.json");
        JsonObject settings = JsonParser.parseString(Files.readString(file)).getAsJsonObject();
        assertTrue(settings.getAsJsonObject("spotlight").get("enabled").getAsBoolean());
        // Without the world-lighting spotlight, remote beams are lit with client light blocks.
        settings.getAsJsonObject("spotlight").addProperty("enabled", false);
        Files.writeString(file, settings.toString());
        // The pause of more than a second lets the rewritten file register before the next tick
        // reads it again.
        Thread.sleep(1_100);
        Host.tick();
        assertFalse(HelmetFlashlightConfig.get().spotlight.enabled);

        // A fresh helmet with the M300C on the right mount and the light switched on, worn by a
        // second, remote player.
        ItemStack helmet = ArmorTests.stack("ops_core_fast_black");
        VestLoadout.set(helmet, "right", new ResourceLocation("minefen_armor", "m300c_flashlight"));
        HelmetDeviceState.toggleFlashlight(helmet);
        RemotePlayer other = new RemotePlayer(MC.f_91073_, new GameProfile(UUID.randomUUID(), "Alex"));
        other.m_8061_(EquipmentSlot.HEAD, helmet);
        // Places the wearer just inside the x = 0 column, so the beam's side shows which column it
        // lights.
        other.m_6034_(0.1, 0, 0.5);
        MC.f_91073_.m_7967_(other);
        // Two ticks let the remote beam place its blocks.
        Host.tick();
        Host.tick();
        int right = 0;
        int left = 0;
        // Counts blocks matching Blocks.f_152480_ over z 0 to 23 at height 1, in the column west
        // of the wearer (x = -1) and in the wearer's own column (x = 0).
        for (int z = 0; z < 24; z++) {
            right += MC.f_91073_.m_8055_(new BlockPos(-1, 1, z)).m_60713_(Blocks.f_152480_) ? 1 : 0;
            left += MC.f_91073_.m_8055_(new BlockPos(0, 1, z)).m_60713_(Blocks.f_152480_) ? 1 : 0;
        }
        // The entity is removed before the checks, so a failed assertion does not leave it in the
        // shared world.
        MC.f_91073_.removeEntity(other);
        // Facing south (+Z), the wearer's right is west (-X): the M300C on the right mount lights x = -1.
        assertTrue(right > 0);
        assertEquals(0, left);
    }
}
