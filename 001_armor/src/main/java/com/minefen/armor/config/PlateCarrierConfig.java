package com.minefen.armor.config;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.config.ModConfigEvent;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * The SERVER config fieldframe-plates.toml: chest items, besides the modular vests, that carry
 * plates. The list in use is cached here, filled when the config loads or reloads, after a save,
 * and on a remote client from the server's broadcast, so allows never touches an unloaded config.
 */
@Mod.EventBusSubscriber(modid = "minefen_armor", bus = Mod.EventBusSubscriber.Bus.MOD)
public final class PlateCarrierConfig {
    static final String SECTION = "plates";
    static final String KEY = "chestplateWhitelist";
    static final String COMMENT = "Extra chest items that can carry armor plates, as item ids (modid:item).";

    public static final ForgeConfigSpec SPEC;
    private static final ForgeConfigSpec.ConfigValue<List<? extends String>> CHESTPLATE_WHITELIST;

    static {
        ForgeConfigSpec.Builder builder = new ForgeConfigSpec.Builder();
        builder.push(SECTION);
        CHESTPLATE_WHITELIST = builder.comment(COMMENT)
                .defineListAllowEmpty(List.of(KEY), List::of,
                        value -> value instanceof String id && ResourceLocation.m_135820_(id) != null);
        builder.pop();
        SPEC = builder.build();
    }

    /**
     * Empty until a world's config is loaded or synced.
     */
    private static volatile List<String> items = List.of();
    private static volatile Set<String> lookup = Set.of();

    private PlateCarrierConfig() {}

    /**
     * True for a non-empty stack whose item id is listed. Vests are checked by ArmorPlateState
     * itself and need no entry.
     */
    public static boolean allows(ItemStack stack) {
        if (stack == null || stack.m_41619_()) return false;
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
        return id != null && lookup.contains(id.toString());
    }

    static List<String> items() {
        return items;
    }

    /**
     * Writes the list into the loaded config and its file, then uses it at once rather than
     * waiting for the file watcher's reload.
     */
    static void store(List<String> values) {
        CHESTPLATE_WHITELIST.set(new ArrayList<>(values));
        CHESTPLATE_WHITELIST.save();
        use(values);
    }

    static synchronized void use(List<String> values) {
        items = List.copyOf(values);
        lookup = Set.copyOf(values);
    }

    @SubscribeEvent
    public static void loading(ModConfigEvent.Loading event) {
        refresh(event.getConfig());
    }

    @SubscribeEvent
    public static void reloading(ModConfigEvent.Reloading event) {
        refresh(event.getConfig());
    }

    private static void refresh(ModConfig config) {
        if (config.getSpec() == SPEC) {
            use(PlateWhitelistEditor.lenient(CHESTPLATE_WHITELIST.get()));
        }
    }
}
