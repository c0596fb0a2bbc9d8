// Stand-in for Forge: the game's registries, filled by the vanilla bootstrap and the mods' registration.
package net.minecraftforge.registries;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.enchantment.Enchantment;

/**
 * Each registry here is a plain ForgeRegistry that holds only what is registered into it, and Keys
 * carries only the item and enchantment keys, unlike the much larger sets Forge provides.
 */
public final class ForgeRegistries {
    public static final List<ForgeRegistry<?>> ALL = new ArrayList<>();

    public static final IForgeRegistry<Item> ITEMS = create("item");
    public static final IForgeRegistry<Enchantment> ENCHANTMENTS = create("enchantment");

    private ForgeRegistries() {
    }

    private static <V> IForgeRegistry<V> create(String name) {
        ForgeRegistry<V> registry = new ForgeRegistry<>(ResourceKey.m_135788_(new ResourceLocation(name)));
        ALL.add(registry);
        return registry;
    }

    public static final class Keys {
        public static final ResourceKey<net.minecraft.core.Registry<Item>> ITEMS = ResourceKey.m_135788_(new ResourceLocation("item"));
        public static final ResourceKey<net.minecraft.core.Registry<Enchantment>> ENCHANTMENTS = ResourceKey.m_135788_(new ResourceLocation("enchantment"));

        private Keys() {
        }
    }

    public static final IForgeRegistry<net.minecraft.world.inventory.MenuType<?>> MENU_TYPES = create("menu");

    public static final IForgeRegistry<net.minecraft.world.level.block.Block> BLOCKS = createFirst("block");
    public static final IForgeRegistry<net.minecraft.world.level.block.entity.BlockEntityType<?>> BLOCK_ENTITY_TYPES = create("block_entity_type");
    public static final IForgeRegistry<net.minecraft.sounds.SoundEvent> SOUND_EVENTS = create("sound_event");
    public static final IForgeRegistry<net.minecraft.world.effect.MobEffect> MOB_EFFECTS = create("mob_effect");
    public static final IForgeRegistry<net.minecraft.world.item.CreativeModeTab> CREATIVE_MODE_TABS = create("creative_mode_tab");

    /** Blocks register before everything else, since items and block entities name them. */
    private static <V> IForgeRegistry<V> createFirst(String name) {
        ForgeRegistry<V> registry = new ForgeRegistry<>(ResourceKey.m_135788_(new ResourceLocation(name)));
        ALL.add(0, registry);
        return registry;
    }
}
