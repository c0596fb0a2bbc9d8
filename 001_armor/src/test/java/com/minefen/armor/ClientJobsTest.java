/*
 * Drives the mod's client side on one booted game: the config screen and its sub-screens,
 * realistic darkness on the lightmap and fog colour, and the helmet layer drawing a flashlight
 * emitter. Each test acts through Host by clicking, pressing keys or ticking. It then checks the
 * JSON files saved to the test's own config folder, pixels read from the lightmap, or how often a
 * bone was read while rendering. All tests share the booted game, so settings one test saves, such
 * as darkness, stay in place for later tests.
 */
package com.minefen.armor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.List;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.minefen.armor.client.screen.ArmorUiSettingsScreen;
import com.minefen.armor.client.screen.MinefenArmorModConfigScreen;
import com.minefen.armor.client.screen.PlateWhitelistScreen;
import com.minefen.armor.client.screen.RealisticDarknessScreen;
import com.minefen.armor.client.screen.RespiratorWhitelistScreen;
import com.minefen.armor.client.screen.TacticalSlider;
import com.minefen.armor.content.AttachmentItem;
import com.minefen.armor.loadout.VestLoadout;
import com.minefen.armor.network.HelmetDeviceActionPacket;
import com.minefen.armor.network.ModNetwork;
import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.vertex.PoseStack;

import host.Host;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.fml.util.ObfuscationReflectionHelper;
import software.bernie.geckolib.cache.GeckoLibCache;
import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.cache.object.GeoBone;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The mod's config screens, realistic darkness, and the client pieces joined to their registration events. */
class ClientJobsTest {
    private static final Minecraft MC = Minecraft.m_91087_();

    @BeforeAll
    static void boot() {
        ArmorTests.boot();
    }

    private static Screen screen() {
        return MC.f_91080_;
    }

    /**
     * Parses the file afresh on each call, so every assertion sees what was saved at that moment.
     */
    private static JsonObject json(String file) throws Exception {
        return JsonParser.parseString(Files.readString(ArmorTests.config(file))).getAsJsonObject();
    }

    @Test
    void theModConfigScreenSavesEachSettingAndEachButtonComesBack() throws Exception {
        Host.openInventory();
        Screen parent = screen();
        Host.openConfigScreen(MinefenArmor.MOD_ID);
        Screen config = screen();
        assertInstanceOf(MinefenArmorModConfigScreen.class, config);

        // The toggle saves as soon as it is clicked, so the file already holds false before any
        // Done.
        Host.clickButton("NVG Focus Blur: On");
        assertEquals(false, json("minefen_armor_nvg_visual.json").get("focusBlurEnabled").getAsBoolean());
        // The first slider is focused and a key is pressed; the check at the end that
        // focusBlurStrength fell below 1.0 depends on this.
        Host.click(Host.widget(TacticalSlider.class, 0));
        Host.pressKey(263);

        Host.clickButton("Interface Feedback");
        assertInstanceOf(ArmorUiSettingsScreen.class, screen());
        Host.clickButton("Interface Sounds: On");
        Host.clickButton("Interface Animations: On");
        JsonObject ui = json("minefen_armor_ui.json");
        assertEquals(false, ui.get("clickSounds").getAsBoolean());
        assertEquals(false, ui.get("animations").getAsBoolean());
        // Done on the sub-screen must hand back the very config screen instance, which assertSame
        // checks.
        Host.clickButton("Done");
        assertSame(config, screen());

        List<Class<?>> screens = List.of(RealisticDarknessScreen.class, RespiratorWhitelistScreen.class, PlateWhitelistScreen.class);
        List<String> buttons = List.of("Realistic Darkness", "Respirator Protection", "Plate Carrier Whitelist");
        // Button labels and expected screen classes are paired by index; the darkness screen
        // closes with Done and both whitelist screens with Back.
        for (int i = 0; i < screens.size(); i++) {
            Host.clickButton(buttons.get(i));
            assertInstanceOf(screens.get(i), screen());
            Host.clickButton(i == 0 ? "Done" : "Back");
            assertSame(config, screen());
        }

        // Closing the config screen returns to the inventory that was open before it.
        Host.clickButton("Done");
        assertSame(parent, screen());
        assertTrue(json("minefen_armor_nvg_visual.json").get("focusBlurStrength").getAsFloat() < 1.0F);
    }

    /**
     * Reads one pixel of the lightmap's private image by reflection, with block light as the first
     * index and sky light as the second.
     */
    private static int pixel(int block, int sky) {
        NativeImage pixels = ObfuscationReflectionHelper.getPrivateValue(LightTexture.class, MC.f_91063_.m_109154_(), "f_109871_");
        return pixels.m_84985_(block, sky);
    }

    @Test
    void realisticDarknessDimsTheNightLightmapAndFogUnlessUnderNightVision() throws Exception {
        // The tick lets the lightmap and fog be rebuilt for the new time before the baseline is
        // read.
        Host.server().m_129783_().m_104752_(17_999L);
        Host.tick();
        // With darkness off, full sky light and no block light give a white pixel; the fog's red
        // channel is kept as the baseline.
        assertEquals(0xFFFFFFFF, pixel(0, 15));
        float fog = MC.f_91063_.fogColor()[0];

        Host.openConfigScreen(MinefenArmor.MOD_ID);
        Host.clickButton("Realistic Darkness");
        // This click switches darkness on and Pitch Black picks the mode; both are saved right
        // away, as the file checks show.
        Host.clickButton("Realistic Darkness: Off");
        Host.clickButton("Pitch Black");
        JsonObject darkness = json("minefen_armor_darkness.json");
        assertTrue(darkness.get("enabled").getAsBoolean());
        assertEquals("PITCH_BLACK", darkness.get("mode").getAsString());
        Host.pressKey(256);
        Host.pressKey(256);

        // Pitch Black turns sky-only light fully black while full block light stays white, and the
        // fog's red channel drops to 0.
        assertEquals(0xFF000000, pixel(0, 15));
        assertEquals(0xFFFFFFFF, pixel(15, 15));
        assertTrue(fog > 0.0F);
        assertEquals(0.0F, MC.f_91063_.fogColor()[0]);

        // After the effect is applied and a tick passes, the pixel and the fog colour return to
        // their values from before darkness was enabled.
        MC.f_91074_.m_7292_(new MobEffectInstance(MobEffects.f_19611_, 400));
        Host.tick();
        assertEquals(0xFFFFFFFF, pixel(0, 15));
        assertEquals(fog, MC.f_91063_.fogColor()[0]);
    }

    /**
     * Counts reads of the emitter bone's rotation, standing for draws of that bone; it is static
     * so the anonymous bone can increment it.
     */
    private static int emitterDrawn;

    @Test
    void theHelmetLayerDrawsTheFlashlightEmitterOnlyWhileTheLightIsOn() {
        ItemStack helmet = ArmorTests.stack("mich2000_tan");
        // The rail platform goes on the helmet's rail_system mount and the flashlight on the child
        // path beneath it.
        VestLoadout.set(helmet, "rail_system", new ResourceLocation(MinefenArmor.MOD_ID, "mich_rail_platform_tan"));
        VestLoadout.set(helmet, "rail_system/flashlight", new ResourceLocation(MinefenArmor.MOD_ID, "m300c_flashlight"));
        GeoBone emitter = new GeoBone(null, "flashlight_emitter", false, 0.0, false, false) {
            @Override
            public float getRotX() {
                emitterDrawn++;
                return super.getRotX();
            }
        };
        // The cached baked models for both appearances are replaced with one-bone models, so the
        // flashlight's only bone is the counting emitter.
        GeckoLibCache.getBakedModels().put(((AttachmentItem) ArmorTests.item("mich_rail_platform_tan")).getAppearance().model(),
                new BakedGeoModel(List.of(new GeoBone(null, "rail", false, 0.0, false, false))));
        GeckoLibCache.getBakedModels().put(((AttachmentItem) ArmorTests.item("m300c_flashlight")).getAppearance().model(), new BakedGeoModel(List.of(emitter)));
        Host.player().m_8061_(EquipmentSlot.HEAD, helmet);
        Host.tick();

        // First render with the light off: the emitter bone must not be read.
        MC.m_91290_().m_114384_(MC.f_91074_, 0, 0, 0, 0, 0, new PoseStack(), MC.m_91269_().m_110104_(), 0xF000F0);
        assertEquals(0, emitterDrawn);
        // The toggle travels to the server; after the tick, the next render reads the emitter
        // exactly once.
        ModNetwork.CHANNEL.sendToServer(new HelmetDeviceActionPacket("m300c_flashlight", HelmetDeviceActionPacket.TOGGLE));
        Host.tick();
        MC.m_91290_().m_114384_(MC.f_91074_, 0, 0, 0, 0, 0, new PoseStack(), MC.m_91269_().m_110104_(), 0xF000F0);
        assertEquals(1, emitterDrawn);
    }
}
