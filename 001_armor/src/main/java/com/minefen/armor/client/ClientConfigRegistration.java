package com.minefen.armor.client;

import com.minefen.armor.client.input.ClientKeys;
import com.minefen.armor.client.screen.MinefenArmorModConfigScreen;

import net.minecraftforge.client.ConfigScreenHandler;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

/**
 * Client-only registrations made from the mod constructor through DistExecutor: the screen the
 * mods list opens for this mod, and the key mappings.
 */
public final class ClientConfigRegistration {
    private ClientConfigRegistration() {}

    public static void register() {
        // The factory receives the mods list as parent, which the screen returns to when done.
        ModLoadingContext.get().registerExtensionPoint(ConfigScreenHandler.ConfigScreenFactory.class,
                () -> new ConfigScreenHandler.ConfigScreenFactory(
                        (minecraft, parent) -> new MinefenArmorModConfigScreen(parent)));
        FMLJavaModLoadingContext.get().getModEventBus().addListener(ClientKeys::register);
    }
}
