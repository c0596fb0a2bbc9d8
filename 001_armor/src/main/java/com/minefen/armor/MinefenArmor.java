/*
 * Entry point of the mod, constructed once when it loads. The constructor registers a server
 * config file, then the item, wardrobe, menu, sound and creative-tab registries on the mod event
 * bus, then the network channel, then loads the armor layout overrides, and last registers
 * client-only handlers only when running on the client.
 */
package com.minefen.armor;

import com.minefen.armor.client.ClientConfigRegistration;
import com.minefen.armor.config.ArmorLayoutConfig;
import com.minefen.armor.config.PlateCarrierConfig;
import com.minefen.armor.network.ModNetwork;
import com.minefen.armor.registry.ModCreativeTabs;
import com.minefen.armor.registry.ModItems;
import com.minefen.armor.registry.ModMenus;
import com.minefen.armor.registry.ModPlateSounds;
import com.minefen.armor.registry.ModWardrobe;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Mod(MinefenArmor.MOD_ID)
public final class MinefenArmor {
    /**
     * Used as the Forge mod id and as the logger name; subscriber annotations in other classes
     * reference it.
     */
    public static final String MOD_ID = "minefen_armor";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    public MinefenArmor() {
        // Each registry below is given this mod-specific event bus rather than the game-wide event
        // bus.
        var modBus = FMLJavaModLoadingContext.get().getModEventBus();

        // ── Unified config ──
        // Single file: fieldframe-plates.toml
        ModLoadingContext.get().registerConfig(
                ModConfig.Type.SERVER,
                PlateCarrierConfig.SPEC,
                "fieldframe-plates.toml"
        );

        // ── Registries ──
        ModItems.register(modBus);
        ModWardrobe.register(modBus);
        ModMenus.register(modBus);
        ModPlateSounds.register(modBus);
        ModCreativeTabs.register(modBus);

        // Network channel
        ModNetwork.register();

        // Armor layout overrides
        ArmorLayoutConfig.load();

        // ── Client-only event handlers ──
        DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> ClientConfigRegistration::register);
    }
}
