package com.minefen.armor;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import host.Host;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.registries.ForgeRegistries;

/** What the armor tests share: a boot over a config folder of the test's own, and the mod's items by id. */
public final class ArmorTests {
    private ArmorTests() {
    }

    /** Points the config folder at a fresh folder (each test class runs in a JVM of its own), then starts the game. */
    public static ServerPlayer boot() {
        try {
            FMLPaths.CONFIGDIR.set(Files.createTempDirectory("armor-config"));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        Host.boot();
        return Host.player();
    }

    public static Path config(String file) {
        return FMLPaths.CONFIGDIR.get().resolve(file);
    }

    public static Item item(String id) {
        Item item = ForgeRegistries.ITEMS.getValue(new ResourceLocation(MinefenArmor.MOD_ID, id));
        if (item == null) {
            throw new IllegalArgumentException("No item minefen_armor:" + id);
        }
        return item;
    }

    public static ItemStack stack(String id) {
        return new ItemStack(item(id));
    }
}
