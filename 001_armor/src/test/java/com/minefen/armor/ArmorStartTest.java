package com.minefen.armor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import com.minefen.armor.client.screen.MinefenArmorModConfigScreen;
import com.minefen.armor.config.ArmorLayoutConfig;
import com.minefen.armor.config.HotspotConfig;

import host.Host;
import host.Messages;
import host.MixinClassLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ArmorStartTest {
    @BeforeAll
    static void boot() {
        ArmorTests.boot();
    }

    private static long count(Iterable<ResourceLocation> ids) {
        long n = 0;
        for (ResourceLocation id : ids) {
            n += id.m_135827_().equals(MinefenArmor.MOD_ID) ? 1 : 0;
        }
        return n;
    }

    @Test
    void theModStartsWithItsRegistrationsConfigsClientAndMixins() {
        assertTrue(count(ForgeRegistries.ITEMS.getKeys()) > 100);
        ResourceLocation cabinet = new ResourceLocation(MinefenArmor.MOD_ID, "clothing_cabinet");
        assertTrue(ForgeRegistries.BLOCKS.containsKey(cabinet));
        assertTrue(ForgeRegistries.BLOCK_ENTITY_TYPES.containsKey(cabinet));
        assertTrue(ForgeRegistries.MENU_TYPES.containsKey(new ResourceLocation(MinefenArmor.MOD_ID, "armor_storage")));
        assertTrue(count(ForgeRegistries.SOUND_EVENTS.getKeys()) > 0);
        assertEquals(3, count(ForgeRegistries.CREATIVE_MODE_TABS.getKeys()));
        assertTrue(Files.isRegularFile(ArmorTests.config("fieldframe-plates.toml")));

        MixinClassLoader.audit();

        Host.openConfigScreen(MinefenArmor.MOD_ID);
        assertInstanceOf(MinefenArmorModConfigScreen.class, Minecraft.m_91087_().f_91080_);

        Minecraft.m_91087_().m_91152_(null);
        Messages.clear();
        assertEquals(1, Host.command("/minefen_armor editor"));
        Host.tick();
        assertEquals("screen.minefen_armor.no_modular_armor", ((net.minecraft.network.chat.MutableComponent) Messages.last().component()).key());
    }

    @Test
    void theLayoutFileIsWrittenEditedAndReadBack() throws Exception {
        assertTrue(Files.isRegularFile(ArmorLayoutConfig.file()));
        assertEquals(2, ArmorLayoutConfig.data().michMountRevision);

        ArmorLayoutConfig.vest("minefen_armor:jpc").childHotspots.put("test", new HotspotConfig(1.5f, 2.5f, 3f, 4f));
        ArmorLayoutConfig.save();
        ArmorLayoutConfig.vest("minefen_armor:jpc").childHotspots.clear();
        ArmorLayoutConfig.load();
        assertEquals(2.5f, ArmorLayoutConfig.vest("minefen_armor:jpc").childHotspots.get("test").y);

        Files.writeString(ArmorLayoutConfig.file(), "{ broken");
        ArmorLayoutConfig.load();
        assertTrue(ArmorLayoutConfig.vest("minefen_armor:jpc").childHotspots.isEmpty());
    }
}
