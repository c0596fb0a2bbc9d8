/*
 * Boots the game once for the class, then checks that the mod's items, cabinet block and block
 * entity, storage menu, sounds and creative tabs are registered, and that its editor command
 * answers. The count helper keeps only ids in the mod's namespace, so entries from other mods do
 * not affect the totals.
 */
package com.minefen.armor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import host.Host;
import host.Messages;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ArmorStartTest {
    @BeforeAll
    static void boot() {
        ArmorTests.boot();
    }

    /**
     * Tallies ids whose namespace equals the mod id; an empty registry gives 0.
     */
    private static long count(Iterable<ResourceLocation> ids) {
        long n = 0;
        for (ResourceLocation id : ids) {
            n += id.m_135827_().equals(MinefenArmor.MOD_ID) ? 1 : 0;
        }
        return n;
    }

    @Test
    void theModStartsWithItsRegistrationsAndItsEditorCommand() {
        assertTrue(count(ForgeRegistries.ITEMS.getKeys()) > 100);
        ResourceLocation cabinet = new ResourceLocation(MinefenArmor.MOD_ID, "clothing_cabinet");
        assertTrue(ForgeRegistries.BLOCKS.containsKey(cabinet));
        assertTrue(ForgeRegistries.BLOCK_ENTITY_TYPES.containsKey(cabinet));
        assertTrue(ForgeRegistries.MENU_TYPES.containsKey(new ResourceLocation(MinefenArmor.MOD_ID, "armor_storage")));
        assertTrue(count(ForgeRegistries.SOUND_EVENTS.getKeys()) > 0);
        assertEquals(3, count(ForgeRegistries.CREATIVE_MODE_TABS.getKeys()));

        // Cleared first so that Messages.last() can only be the reply to the command below.
        Messages.clear();
        // The command reports 1, and its reply arrives after a tick: a key for having no modular
        // armor, since the booted player has been given nothing.
        assertEquals(1, Host.command("/minefen_armor editor"));
        Host.tick();
        assertEquals("screen.minefen_armor.no_modular_armor", ((net.minecraft.network.chat.MutableComponent) Messages.last().component()).key());
    }
}
