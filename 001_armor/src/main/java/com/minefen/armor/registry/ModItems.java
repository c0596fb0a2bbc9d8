/*
 * Declares this mod's armor, clothing, watch and attachment items in one deferred register, and
 * exposes them as static handles and hand-kept lists. Class loading only queues a registry name
 * and a supplier for each entry. The suppliers build the item objects later, once register(bus)
 * has hooked ITEMS to the event bus and Forge fires its item registry event. The lists group those
 * handles for other code, and each list's order is the order its callers iterate. The two lookup
 * methods ignore the fields and scan the live item registry instead, so they see matching items
 * from any mod and give useful answers only after registration has run.
 */
package com.minefen.armor.registry;

import com.minefen.armor.content.ArmorPlateItem;
import com.minefen.armor.content.AttachmentCatalog;
import com.minefen.armor.content.AttachmentItem;
import com.minefen.armor.content.BeltPlatforms;
import com.minefen.armor.content.CombatClothingItem;
import com.minefen.armor.content.HelmetPlatforms;
import com.minefen.armor.content.InfraredFlagPatchItem;
import com.minefen.armor.content.M50FilterItem;
import com.minefen.armor.content.M50MaskItem;
import com.minefen.armor.content.ModularBeltItem;
import com.minefen.armor.content.ModularHelmetItem;
import com.minefen.armor.content.ModularVestItem;
import com.minefen.armor.content.NvgFirstPersonProxyItem;
import com.minefen.armor.content.VestPlatforms;
import com.minefen.armor.content.WristWatchItem;
import com.minefen.armor.loadout.HelmetNvgState;
import com.minefen.armor.plate.ArmorPlateType;

import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.Item;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModItems {
    /**
     * Every entry goes into the "minefen_armor" namespace. The same literal is repeated in the
     * texture locations below and must stay in step with this one. A registry name used twice
     * makes register throw as soon as that field initializes. Static fields initialize in textual
     * order, so ITEMS must stay above every field that registers through it, including those that
     * go through plate().
     */
    public static final DeferredRegister<Item> ITEMS =
            DeferredRegister.create(ForgeRegistries.ITEMS, "minefen_armor");

    /**
     * The mask and filter are registered through constructor references, so the item classes
     * choose their own properties. These are the only two entries in this file built without an
     * Item.Properties argument.
     */
    public static final RegistryObject<Item> M50_MASK = ITEMS.register("m50_mask", M50MaskItem::new);
    public static final RegistryObject<Item> M50_FILTER = ITEMS.register("m50_filter", M50FilterItem::new);
    /**
     * Each plate's registry name comes from ArmorPlateType.id() rather than from a literal here.
     * Renaming a plate type's id therefore changes its item's registry name, and assets or data
     * keyed by that name must follow.
     */
    public static final RegistryObject<Item> ARAMID_PLATE = plate(ArmorPlateType.ARAMID);
    public static final RegistryObject<Item> STEEL_PLATE = plate(ArmorPlateType.STEEL);
    public static final RegistryObject<Item> PE_PLATE = plate(ArmorPlateType.PE);
    public static final RegistryObject<Item> REINFORCED_CERAMIC_PLATE = plate(ArmorPlateType.REINFORCED_CERAMIC);
    public static final RegistryObject<Item> ALUMINA_PLATE = plate(ArmorPlateType.ALUMINA);
    public static final RegistryObject<Item> SILICON_CARBIDE_PLATE = plate(ArmorPlateType.SILICON_CARBIDE);
    /**
     * The six plate handles appear in the same order as their fields above. Adding a plate type
     * needs a new field and an entry here, because nothing builds this list from the enum.
     */
    public static final List<RegistryObject<Item>> PLATE_ITEMS = List.of(
            ARAMID_PLATE,
            STEEL_PLATE,
            PE_PLATE,
            REINFORCED_CERAMIC_PLATE,
            ALUMINA_PLATE,
            SILICON_CARBIDE_PLATE
    );

    /**
     * Each vest pairs a platform from VestPlatforms with a colour variant string, for example JPC
     * with "multicam". The registry name repeats both parts, but the constructor only ever sees
     * the platform object and the variant string. Every supplier builds its own Item.Properties
     * because that builder's calls change it in place, and a shared instance would carry one
     * item's settings into the next.
     */
    public static final RegistryObject<Item> JPC_MULTICAM = ITEMS.register("jpc_multicam",
            () -> new ModularVestItem(VestPlatforms.JPC, "multicam", new Item.Properties().m_41487_(1)));
    public static final RegistryObject<Item> JPC_BLACK = ITEMS.register("jpc_black",
            () -> new ModularVestItem(VestPlatforms.JPC, "black", new Item.Properties().m_41487_(1)));
    public static final RegistryObject<Item> JPC_RANGER_GREEN = ITEMS.register("jpc_ranger_green",
            () -> new ModularVestItem(VestPlatforms.JPC, "ranger_green", new Item.Properties().m_41487_(1)));
    public static final RegistryObject<Item> AVS_MBAV_MULTICAM = ITEMS.register("avs_mbav_multicam",
            () -> new ModularVestItem(VestPlatforms.AVS_MBAV, "multicam", new Item.Properties().m_41487_(1)));
    public static final RegistryObject<Item> AVS_MBAV_BLACK = ITEMS.register("avs_mbav_black",
            () -> new ModularVestItem(VestPlatforms.AVS_MBAV, "black", new Item.Properties().m_41487_(1)));
    public static final RegistryObject<Item> AVS_MBAV_RANGER_GREEN = ITEMS.register("avs_mbav_ranger_green",
            () -> new ModularVestItem(VestPlatforms.AVS_MBAV, "ranger_green", new Item.Properties().m_41487_(1)));
    /**
     * Helmets follow the vest pattern with HelmetPlatforms. The second platform has only tan and
     * black variants, while the first also has ranger_green.
     */
    public static final RegistryObject<Item> OPS_CORE_FAST_TAN = ITEMS.register("ops_core_fast_tan",
            () -> new ModularHelmetItem(HelmetPlatforms.OPS_CORE_FAST, "tan", new Item.Properties().m_41487_(1)));
    public static final RegistryObject<Item> OPS_CORE_FAST_BLACK = ITEMS.register("ops_core_fast_black",
            () -> new ModularHelmetItem(HelmetPlatforms.OPS_CORE_FAST, "black", new Item.Properties().m_41487_(1)));
    public static final RegistryObject<Item> OPS_CORE_FAST_RANGER_GREEN = ITEMS.register("ops_core_fast_ranger_green",
            () -> new ModularHelmetItem(HelmetPlatforms.OPS_CORE_FAST, "ranger_green", new Item.Properties().m_41487_(1)));
    public static final RegistryObject<Item> MICH2000_TAN = ITEMS.register("mich2000_tan",
            () -> new ModularHelmetItem(HelmetPlatforms.MICH2000, "tan", new Item.Properties().m_41487_(1)));
    public static final RegistryObject<Item> MICH2000_BLACK = ITEMS.register("mich2000_black",
            () -> new ModularHelmetItem(HelmetPlatforms.MICH2000, "black", new Item.Properties().m_41487_(1)));
    /**
     * Belts follow the same platform-plus-variant pattern, with two colour variants of a single
     * platform.
     */
    public static final RegistryObject<Item> RONIN_SENSHI_BELT_MULTICAM = ITEMS.register("ronin_senshi_belt_multicam",
            () -> new ModularBeltItem(BeltPlatforms.RONIN_SENSHI, "multicam", new Item.Properties().m_41487_(1)));
    public static final RegistryObject<Item> RONIN_SENSHI_BELT_BLACK = ITEMS.register("ronin_senshi_belt_black",
            () -> new ModularBeltItem(BeltPlatforms.RONIN_SENSHI, "black", new Item.Properties().m_41487_(1)));
    /**
     * Each clothing item takes an armor slot, a texture under textures/clothing named after its
     * own registry name, a group string and a flag. The shirts pass "uniform" and true. The
     * ResourceLocation is only built when the supplier runs, so a malformed path fails at registry
     * time and not when the class loads. Clothing entries use a plain Item.Properties without the
     * m_41487_(1) call that the vests, helmets and attachments make.
     */
    public static final RegistryObject<Item> G2_COMBAT_SHIRT = ITEMS.register("g2_combat_shirt",
            () -> new CombatClothingItem(ArmorItem.Type.CHESTPLATE,
                    new ResourceLocation("minefen_armor", "textures/clothing/g2_combat_shirt.png"),
                    "uniform", true, new Item.Properties()));
    public static final RegistryObject<Item> G3_COMBAT_SHIRT_MULTICAM = ITEMS.register("g3_combat_shirt_multicam",
            () -> new CombatClothingItem(ArmorItem.Type.CHESTPLATE,
                    new ResourceLocation("minefen_armor", "textures/clothing/g3_combat_shirt_multicam.png"),
                    "uniform", true, new Item.Properties()));
    public static final RegistryObject<Item> G3_COMBAT_SHIRT_BLACK = ITEMS.register("g3_combat_shirt_black",
            () -> new CombatClothingItem(ArmorItem.Type.CHESTPLATE,
                    new ResourceLocation("minefen_armor", "textures/clothing/g3_combat_shirt_black.png"),
                    "uniform", true, new Item.Properties()));
    /**
     * Pants and boots pass null for the group string and false for the flag. That sets them apart
     * from the shirts and gloves, and it is why none of them appear in UNIFORM_ITEMS or
     * GLOVE_ITEMS.
     */
    public static final RegistryObject<Item> G3_COMBAT_PANTS_MULTICAM = ITEMS.register("g3_combat_pants_multicam",
            () -> new CombatClothingItem(ArmorItem.Type.LEGGINGS,
                    new ResourceLocation("minefen_armor", "textures/clothing/g3_combat_pants_multicam.png"),
                    null, false, new Item.Properties()));
    public static final RegistryObject<Item> G3_COMBAT_PANTS_BLACK = ITEMS.register("g3_combat_pants_black",
            () -> new CombatClothingItem(ArmorItem.Type.LEGGINGS,
                    new ResourceLocation("minefen_armor", "textures/clothing/g3_combat_pants_black.png"),
                    null, false, new Item.Properties()));
    public static final RegistryObject<Item> SALOMON_COMBAT_BOOTS_MULTICAM = ITEMS.register("salomon_combat_boots_multicam",
            () -> new CombatClothingItem(ArmorItem.Type.BOOTS,
                    new ResourceLocation("minefen_armor", "textures/clothing/salomon_combat_boots_multicam.png"),
                    null, false, new Item.Properties()));
    public static final RegistryObject<Item> SALOMON_COMBAT_BOOTS_BLACK = ITEMS.register("salomon_combat_boots_black",
            () -> new CombatClothingItem(ArmorItem.Type.BOOTS,
                    new ResourceLocation("minefen_armor", "textures/clothing/salomon_combat_boots_black.png"),
                    null, false, new Item.Properties()));
    /**
     * Gloves are registered in the CHESTPLATE slot, the same as the shirts. Only the group string
     * "gloves" against "uniform" tells the two kinds apart here, so code that sorts clothing by
     * slot alone would file gloves with shirts.
     */
    public static final RegistryObject<Item> SHOOTER_GLOVES_TAN = ITEMS.register("shooter_gloves_tan",
            () -> new CombatClothingItem(ArmorItem.Type.CHESTPLATE,
                    new ResourceLocation("minefen_armor", "textures/clothing/shooter_gloves_tan.png"),
                    "gloves", true, new Item.Properties()));
    public static final RegistryObject<Item> SHOOTER_GLOVES_BLACK = ITEMS.register("shooter_gloves_black",
            () -> new CombatClothingItem(ArmorItem.Type.CHESTPLATE,
                    new ResourceLocation("minefen_armor", "textures/clothing/shooter_gloves_black.png"),
                    "gloves", true, new Item.Properties()));
    /**
     * Only the three shirts are listed, which matches the entries that pass "uniform". A new shirt
     * must be added here by hand, since this list is not derived from that string.
     */
    public static final List<RegistryObject<Item>> UNIFORM_ITEMS = List.of(
            G2_COMBAT_SHIRT,
            G3_COMBAT_SHIRT_MULTICAM,
            G3_COMBAT_SHIRT_BLACK
    );
    /**
     * Only the two entries that pass "gloves" are listed. Like UNIFORM_ITEMS, this list is kept by
     * hand.
     */
    public static final List<RegistryObject<Item>> GLOVE_ITEMS = List.of(
            SHOOTER_GLOVES_TAN,
            SHOOTER_GLOVES_BLACK
    );
    /**
     * Each watch passes the same text as its registry name, plus a flag that is false for the
     * first and true for the second. Renaming a watch means editing both literals on its line.
     */
    public static final RegistryObject<Item> GARMIN_FENIX = ITEMS.register("garmin_fenix",
            () -> new WristWatchItem("garmin_fenix", false));
    public static final RegistryObject<Item> GARMIN_TACTIX = ITEMS.register("garmin_tactix",
            () -> new WristWatchItem("garmin_tactix", true));
    /**
     * Both watch handles, in field order.
     */
    public static final List<RegistryObject<Item>> WATCH_ITEMS = List.of(
            GARMIN_FENIX,
            GARMIN_TACTIX
    );
    /**
     * This field is typed to the concrete proxy class, so callers get an NvgFirstPersonProxyItem
     * from get() without a cast. It appears in neither ATTACHMENT_ITEMS nor CREATIVE_ITEMS.
     */
    public static final RegistryObject<NvgFirstPersonProxyItem> NVG_FIRST_PERSON_PROXY = ITEMS.register(
            "nvg_first_person_proxy",
            () -> new NvgFirstPersonProxyItem(new Item.Properties().m_41487_(1))
    );
    /**
     * Each attachment pairs an AttachmentCatalog definition with a variant string.
     * attachmentItemsForDefinition later groups items by that definition's id, so every item built
     * with the same catalog entry comes back together. Within one definition the variant strings
     * here are distinct, except for the "_wp" twins further down.
     */
    public static final RegistryObject<Item> DANGLER_POUCH_A = ITEMS.register("dangler_pouch_a",
            () -> new AttachmentItem(AttachmentCatalog.DANGLER_POUCH, "a", new Item.Properties().m_41487_(1)));
    public static final RegistryObject<Item> DANGLER_POUCH_B = ITEMS.register("dangler_pouch_b",
            () -> new AttachmentItem(AttachmentCatalog.DANGLER_POUCH, "b", new Item.Properties().m_41487_(1)));
    public static final RegistryObject<Item> TRIPLE_RIFLE_MAG_POUCH_A = ITEMS.register("triple_rifle_mag_pouch_a",
            () -> new AttachmentItem(AttachmentCatalog.TRIPLE_RIFLE_MAG_POUCH, "a", new Item.Properties().m_41487_(1)));
    public static final RegistryObject<Item> TRIPLE_RIFLE_MAG_POUCH_B = ITEMS.register("triple_rifle_mag_pouch_b",
            () -> new AttachmentItem(AttachmentCatalog.TRIPLE_RIFLE_MAG_POUCH, "b", new Item.Properties().m_41487_(1)));
    public static final RegistryObject<Item> TRIPLE_RIFLE_MAG_POUCH_C = ITEMS.register("triple_rifle_mag_pouch_c",
            () -> new AttachmentItem(AttachmentCatalog.TRIPLE_RIFLE_MAG_POUCH, "c", new Item.Properties().m_41487_(1)));
    public static final RegistryObject<Item> TRIPLE_RIFLE_MAG_POUCH_D = ITEMS.register("triple_rifle_mag_pouch_d",
            () -> new AttachmentItem(AttachmentCatalog.TRIPLE_RIFLE_MAG_POUCH, "d", new Item.Properties().m_41487_(1)));
    public static final RegistryObject<Item> TRIPLE_RIFLE_MAG_POUCH_E = ITEMS.register("triple_rifle_mag_pouch_e",
            () -> new AttachmentItem(AttachmentCatalog.TRIPLE_RIFLE_MAG_POUCH, "e", new Item.Properties().m_41487_(1)));
    public static final RegistryObject<Item> TRIPLE_RIFLE_MAG_POUCH_F = ITEMS.register("triple_rifle_mag_pouch_f",
            () -> new AttachmentItem(AttachmentCatalog.TRIPLE_RIFLE_MAG_POUCH, "f", new Item.Properties().m_41487_(1)));
    public static final RegistryObject<Item> TRIPLE_RIFLE_MAG_POUCH_G = ITEMS.register("triple_rifle_mag_pouch_g",
            () -> new AttachmentItem(AttachmentCatalog.TRIPLE_RIFLE_MAG_POUCH, "g", new Item.Properties().m_41487_(1)));
    public static final RegistryObject<Item> TRIPLE_RIFLE_MAG_POUCH_RANGER_GREEN = ITEMS.register("triple_rifle_mag_pouch_ranger_green",
            () -> new AttachmentItem(AttachmentCatalog.TRIPLE_RIFLE_MAG_POUCH, "ranger_green", new Item.Properties().m_41487_(1)));
    public static final RegistryObject<Item> BACK_PANEL_MODULE_A = ITEMS.register("back_panel_module_a",
            () -> new AttachmentItem(AttachmentCatalog.BACK_PANEL_MODULE, "a", new Item.Properties().m_41487_(1)));
    public static final RegistryObject<Item> BACK_PANEL_MODULE_B = ITEMS.register("back_panel_module_b",
            () -> new AttachmentItem(AttachmentCatalog.BACK_PANEL_MODULE, "b", new Item.Properties().m_41487_(1)));
    /**
     * The definition stays BACK_PANEL_MODULE while the variant carries both the letter and the
     * colour, as in "c_multicam". Variants are plain strings, so any mix of letters and colours is
     * allowed.
     */
    public static final RegistryObject<Item> BACK_PANEL_MODULE_C_MULTICAM = ITEMS.register("back_panel_module_c_multicam",
            () -> new AttachmentItem(AttachmentCatalog.BACK_PANEL_MODULE, "c_multicam", new Item.Properties().m_41487_(1)));
    public static final RegistryObject<Item> BACK_PANEL_MODULE_C_BLACK = ITEMS.register("back_panel_module_c_black",
            () -> new AttachmentItem(AttachmentCatalog.BACK_PANEL_MODULE, "c_black", new Item.Properties().m_41487_(1)));
    /**
     * These "assault" panels share the BACK_PANEL_MODULE definition and differ only by their
     * "assault_" variant prefix. For that definition, attachmentItemsForDefinition therefore
     * returns these three together with the four module entries above. Sorted by key, the three
     * assault_back_panel_* names come before the four back_panel_module_* names, because 'a' <
     * 'b'.
     */
    public static final RegistryObject<Item> ASSAULT_BACK_PANEL_MULTICAM = ITEMS.register("assault_back_panel_multicam",
            () -> new AttachmentItem(AttachmentCatalog.BACK_PANEL_MODULE, "assault_multicam", new Item.Properties().m_41487_(1)));
    public static final RegistryObject<Item> ASSAULT_BACK_PANEL_BLACK = ITEMS.register("assault_back_panel_black",
            () -> new AttachmentItem(AttachmentCatalog.BACK_PANEL_MODULE, "assault_black", new Item.Properties().m_41487_(1)));
    public static final RegistryObject<Item> ASSAULT_BACK_PANEL_RANGER_GREEN = ITEMS.register("assault_back_panel_ranger_green",
            () -> new AttachmentItem(AttachmentCatalog.BACK_PANEL_MODULE, "assault_ranger_green", new Item.Properties().m_41487_(1)));
    public static final RegistryObject<Item> BACK_LARGE_TOOL_A = ITEMS.register("back_large_tool_a",
            () -> new AttachmentItem(AttachmentCatalog.BACK_LARGE_TOOL, "a", new Item.Properties().m_41487_(1)));
    public static final RegistryObject<Item> VELCRO_PANEL = ITEMS.register("velcro_panel",
            () -> new AttachmentItem(AttachmentCatalog.VELCRO_PANEL, "default", new Item.Properties().m_41487_(1)));
    /**
     * All thirteen plain flag patches share the FLAG_PATCH definition, and the country code serves
     * as the variant. The same thirteen codes are repeated for the infrared patches below.
     */
    public static final RegistryObject<Item> FLAG_PATCH_CHINA = ITEMS.register("flag_patch_china",
            () -> new AttachmentItem(AttachmentCatalog.FLAG_PATCH, "china", new Item.Properties().m_41487_(1)));
    public static final RegistryObject<Item> FLAG_PATCH_US = ITEMS.register("flag_patch_us",
            () -> new AttachmentItem(AttachmentCatalog.FLAG_PATCH, "us", new Item.Properties().m_41487_(1)));
    public static final RegistryObject<Item> FLAG_PATCH_DENMARK = ITEMS.register("flag_patch_denmark",
            () -> new AttachmentItem(AttachmentCatalog.FLAG_PATCH, "denmark", new Item.Properties().m_41487_(1)));
    public static final RegistryObject<Item> FLAG_PATCH_GERMANY = ITEMS.register("flag_patch_germany",
            () -> new AttachmentItem(AttachmentCatalog.FLAG_PATCH, "germany", new Item.Properties().m_41487_(1)));
    public static final RegistryObject<Item> FLAG_PATCH_RUSSIA = ITEMS.register("flag_patch_russia",
            () -> new AttachmentItem(AttachmentCatalog.FLAG_PATCH, "russia", new Item.Properties().m_41487_(1)));
    public static final RegistryObject<Item> FLAG_PATCH_FRANCE = ITEMS.register("flag_patch_france",
            () -> new AttachmentItem(AttachmentCatalog.FLAG_PATCH, "france", new Item.Properties().m_41487_(1)));
    public static final RegistryObject<Item> FLAG_PATCH_FINLAND = ITEMS.register("flag_patch_finland",
            () -> new AttachmentItem(AttachmentCatalog.FLAG_PATCH, "finland", new Item.Properties().m_41487_(1)));
    public static final RegistryObject<Item> FLAG_PATCH_SOUTH_KOREA = ITEMS.register("flag_patch_south_korea",
            () -> new AttachmentItem(AttachmentCatalog.FLAG_PATCH, "south_korea", new Item.Properties().m_41487_(1)));
    public static final RegistryObject<Item> FLAG_PATCH_CANADA = ITEMS.register("flag_patch_canada",
            () -> new AttachmentItem(AttachmentCatalog.FLAG_PATCH, "canada", new Item.Properties().m_41487_(1)));
    public static final RegistryObject<Item> FLAG_PATCH_JAPAN = ITEMS.register("flag_patch_japan",
            () -> new AttachmentItem(AttachmentCatalog.FLAG_PATCH, "japan", new Item.Properties().m_41487_(1)));
    public static final RegistryObject<Item> FLAG_PATCH_SWITZERLAND = ITEMS.register("flag_patch_switzerland",
            () -> new AttachmentItem(AttachmentCatalog.FLAG_PATCH, "switzerland", new Item.Properties().m_41487_(1)));
    public static final RegistryObject<Item> FLAG_PATCH_UKRAINE = ITEMS.register("flag_patch_ukraine",
            () -> new AttachmentItem(AttachmentCatalog.FLAG_PATCH, "ukraine", new Item.Properties().m_41487_(1)));
    public static final RegistryObject<Item> FLAG_PATCH_UK = ITEMS.register("flag_patch_uk",
            () -> new AttachmentItem(AttachmentCatalog.FLAG_PATCH, "uk", new Item.Properties().m_41487_(1)));
    /**
     * Infrared patches pass only the country code and properties. The catalog definition they
     * belong to, if any, is settled inside InfraredFlagPatchItem and not here.
     */
    public static final RegistryObject<Item> FLAG_PATCH_NIR_CHINA = ITEMS.register("flag_patch_nir_china",
            () -> new InfraredFlagPatchItem("china", new Item.Properties().m_41487_(1)));
    public static final RegistryObject<Item> FLAG_PATCH_NIR_US = ITEMS.register("flag_patch_nir_us",
            () -> new InfraredFlagPatchItem("us", new Item.Properties().m_41487_(1)));
    public static final RegistryObject<Item> FLAG_PATCH_NIR_DENMARK = ITEMS.register("flag_patch_nir_denmark",
            () -> new InfraredFlagPatchItem("denmark", new Item.Properties().m_41487_(1)));
    public static final RegistryObject<Item> FLAG_PATCH_NIR_GERMANY = ITEMS.register("flag_patch_nir_germany",
            () -> new InfraredFlagPatchItem("germany", new Item.Properties().m_41487_(1)));
    public static final RegistryObject<Item> FLAG_PATCH_NIR_RUSSIA = ITEMS.register("flag_patch_nir_russia",
            () -> new InfraredFlagPatchItem("russia", new Item.Properties().m_41487_(1)));
    public static final RegistryObject<Item> FLAG_PATCH_NIR_FRANCE = ITEMS.register("flag_patch_nir_france",
            () -> new InfraredFlagPatchItem("france", new Item.Properties().m_41487_(1)));
    public static final RegistryObject<Item> FLAG_PATCH_NIR_FINLAND = ITEMS.register("flag_patch_nir_finland",
            () -> new InfraredFlagPatchItem("finland", new Item.Properties().m_41487_(1)));
    public static final RegistryObject<Item> FLAG_PATCH_NIR_SOUTH_KOREA = ITEMS.register("flag_patch_nir_south_korea",
            () -> new InfraredFlagPatchItem("south_korea", new Item.Properties().m_41487_(1)));
    public static final RegistryObject<Item> FLAG_PATCH_NIR_CANADA = ITEMS.register("flag_patch_nir_canada",
            () -> new InfraredFlagPatchItem("canada", new Item.Properties().m_41487_(1)));
    public static final RegistryObject<Item> FLAG_PATCH_NIR_JAPAN = ITEMS.register("flag_patch_nir_japan",
            () -> new InfraredFlagPatchItem("japan", new Item.Properties().m_41487_(1)));
    public static final RegistryObject<Item> FLAG_PATCH_NIR_SWITZERLAND = ITEMS.register("flag_patch_nir_switzerland",
            () -> new InfraredFlagPatchItem("switzerland", new Item.Properties().m_41487_(1)));
    public static final RegistryObject<Item> FLAG_PATCH_NIR_UKRAINE = ITEMS.register("flag_patch_nir_ukraine",
            () -> new InfraredFlagPatchItem("ukraine", new Item.Properties().m_41487_(1)));
    public static final RegistryObject<Item> FLAG_PATCH_NIR_UK = ITEMS.register("flag_patch_nir_uk",
            () -> new InfraredFlagPatchItem("uk", new Item.Properties().m_41487_(1)));
    public static final RegistryObject<Item> UTILITY_MAG_POUCH_A = ITEMS.register("utility_mag_pouch_a",
            () -> new AttachmentItem(AttachmentCatalog.UTILITY_MAG_POUCH, "a", new Item.Properties().m_41487_(1)));
    public static final RegistryObject<Item> UTILITY_MAG_POUCH_B = ITEMS.register("utility_mag_pouch_b",
            () -> new AttachmentItem(AttachmentCatalog.UTILITY_MAG_POUCH, "b", new Item.Properties().m_41487_(1)));
    public static final RegistryObject<Item> UTILITY_MAG_POUCH_C = ITEMS.register("utility_mag_pouch_c",
            () -> new AttachmentItem(AttachmentCatalog.UTILITY_MAG_POUCH, "c", new Item.Properties().m_41487_(1)));
    public static final RegistryObject<Item> UTILITY_MAG_POUCH_D = ITEMS.register("utility_mag_pouch_d",
            () -> new AttachmentItem(AttachmentCatalog.UTILITY_MAG_POUCH, "d", new Item.Properties().m_41487_(1)));
    public static final RegistryObject<Item> UTILITY_MAG_POUCH_E = ITEMS.register("utility_mag_pouch_e",
            () -> new AttachmentItem(AttachmentCatalog.UTILITY_MAG_POUCH, "e", new Item.Properties().m_41487_(1)));
    public static final RegistryObject<Item> UTILITY_MAG_POUCH_F = ITEMS.register("utility_mag_pouch_f",
            () -> new AttachmentItem(AttachmentCatalog.UTILITY_MAG_POUCH, "f", new Item.Properties().m_41487_(1)));
    public static final RegistryObject<Item> UTILITY_MAG_POUCH_G = ITEMS.register("utility_mag_pouch_g",
            () -> new AttachmentItem(AttachmentCatalog.UTILITY_MAG_POUCH, "g", new Item.Properties().m_41487_(1)));
    public static final RegistryObject<Item> UTILITY_MAG_POUCH_H = ITEMS.register("utility_mag_pouch_h",
            () -> new AttachmentItem(AttachmentCatalog.UTILITY_MAG_POUCH, "h", new Item.Properties().m_41487_(1)));
    public static final RegistryObject<Item> UTILITY_POUCH_A = ITEMS.register("utility_pouch_a",
            () -> new AttachmentItem(AttachmentCatalog.UTILITY_POUCH, "a", new Item.Properties().m_41487_(1)));
    public static final RegistryObject<Item> UTILITY_POUCH_B = ITEMS.register("utility_pouch_b",
            () -> new AttachmentItem(AttachmentCatalog.UTILITY_POUCH, "b", new Item.Properties().m_41487_(1)));
    public static final RegistryObject<Item> UTILITY_POUCH_RANGER_GREEN = ITEMS.register("utility_pouch_ranger_green",
            () -> new AttachmentItem(AttachmentCatalog.UTILITY_POUCH, "ranger_green", new Item.Properties().m_41487_(1)));
    public static final RegistryObject<Item> CHEM_LIGHT_A = ITEMS.register("chem_light_a",
            () -> new AttachmentItem(AttachmentCatalog.CHEM_LIGHT, "a", new Item.Properties().m_41487_(1)));
    public static final RegistryObject<Item> CHEM_LIGHT_B = ITEMS.register("chem_light_b",
            () -> new AttachmentItem(AttachmentCatalog.CHEM_LIGHT, "b", new Item.Properties().m_41487_(1)));
    public static final RegistryObject<Item> ZIP_TIE = ITEMS.register("zip_tie",
            () -> new AttachmentItem(AttachmentCatalog.ZIP_TIE, "default", new Item.Properties().m_41487_(1)));
    public static final RegistryObject<Item> RADIO_A = ITEMS.register("radio_a",
            () -> new AttachmentItem(AttachmentCatalog.RADIO, "a", new Item.Properties().m_41487_(1)));
    public static final RegistryObject<Item> RADIO_B = ITEMS.register("radio_b",
            () -> new AttachmentItem(AttachmentCatalog.RADIO, "b", new Item.Properties().m_41487_(1)));
    public static final RegistryObject<Item> RADIO_C = ITEMS.register("radio_c",
            () -> new AttachmentItem(AttachmentCatalog.RADIO, "c", new Item.Properties().m_41487_(1)));
    public static final RegistryObject<Item> RADIO_RANGER_GREEN = ITEMS.register("radio_ranger_green",
            () -> new AttachmentItem(AttachmentCatalog.RADIO, "ranger_green", new Item.Properties().m_41487_(1)));
    public static final RegistryObject<Item> TERMINAL_A = ITEMS.register("terminal_a",
            () -> new AttachmentItem(AttachmentCatalog.TERMINAL, "a", new Item.Properties().m_41487_(1)));
    public static final RegistryObject<Item> TERMINAL_B = ITEMS.register("terminal_b",
            () -> new AttachmentItem(AttachmentCatalog.TERMINAL, "b", new Item.Properties().m_41487_(1)));
    public static final RegistryObject<Item> TERMINAL_C = ITEMS.register("terminal_c",
            () -> new AttachmentItem(AttachmentCatalog.TERMINAL, "c", new Item.Properties().m_41487_(1)));
    public static final RegistryObject<Item> CAT_GEN7_TOURNIQUET_MULTICAM = ITEMS.register("cat_gen7_tourniquet_multicam",
            () -> new AttachmentItem(AttachmentCatalog.CAT_GEN7_TOURNIQUET, "multicam", new Item.Properties().m_41487_(1)));
    public static final RegistryObject<Item> CAT_GEN7_TOURNIQUET_BLACK = ITEMS.register("cat_gen7_tourniquet_black",
            () -> new AttachmentItem(AttachmentCatalog.CAT_GEN7_TOURNIQUET, "black", new Item.Properties().m_41487_(1)));
    public static final RegistryObject<Item> LBT_9022B_MEDICAL_POUCH_MULTICAM = ITEMS.register("lbt_9022b_medical_pouch_multicam",
            () -> new AttachmentItem(AttachmentCatalog.LBT_9022B_MEDICAL_POUCH, "multicam", new Item.Properties().m_41487_(1)));
    public static final RegistryObject<Item> LBT_9022B_MEDICAL_POUCH_BLACK = ITEMS.register("lbt_9022b_medical_pouch_black",
            () -> new AttachmentItem(AttachmentCatalog.LBT_9022B_MEDICAL_POUCH, "black", new Item.Properties().m_41487_(1)));
    public static final RegistryObject<Item> PEWTAC_JSTA_UTILITY_POUCH_MULTICAM = ITEMS.register("pewtac_jsta_utility_pouch_multicam",
            () -> new AttachmentItem(AttachmentCatalog.PEWTAC_JSTA_UTILITY_POUCH, "multicam", new Item.Properties().m_41487_(1)));
    public static final RegistryObject<Item> PEWTAC_JSTA_UTILITY_POUCH_BLACK = ITEMS.register("pewtac_jsta_utility_pouch_black",
            () -> new AttachmentItem(AttachmentCatalog.PEWTAC_JSTA_UTILITY_POUCH, "black", new Item.Properties().m_41487_(1)));
    public static final RegistryObject<Item> SMALL_AID_MEDICAL_POUCH_MULTICAM = ITEMS.register("small_aid_medical_pouch_multicam",
            () -> new AttachmentItem(AttachmentCatalog.SMALL_AID_MEDICAL_POUCH, "multicam", new Item.Properties().m_41487_(1)));
    public static final RegistryObject<Item> SMALL_AID_MEDICAL_POUCH_BLACK = ITEMS.register("small_aid_medical_pouch_black",
            () -> new AttachmentItem(AttachmentCatalog.SMALL_AID_MEDICAL_POUCH, "black", new Item.Properties().m_41487_(1)));
    public static final RegistryObject<Item> VOTAGOO_SS_GP_POUCH_MULTICAM = ITEMS.register("votagoo_ss_gp_pouch_multicam",
            () -> new AttachmentItem(AttachmentCatalog.VOTAGOO_SS_GP_POUCH, "multicam", new Item.Properties().m_41487_(1)));
    public static final RegistryObject<Item> VOTAGOO_SS_GP_POUCH_BLACK = ITEMS.register("votagoo_ss_gp_pouch_black",
            () -> new AttachmentItem(AttachmentCatalog.VOTAGOO_SS_GP_POUCH, "black", new Item.Properties().m_41487_(1)));
    public static final RegistryObject<Item> U94_PTT = ITEMS.register("u94_ptt",
            () -> new AttachmentItem(AttachmentCatalog.U94_PTT, "default", new Item.Properties().m_41487_(1)));
    public static final RegistryObject<Item> MICH_HELMET_BASE_TAN = ITEMS.register("mich_helmet_base_tan",
            () -> new AttachmentItem(AttachmentCatalog.MICH_HELMET_BASE, "tan", new Item.Properties().m_41487_(1)));
    public static final RegistryObject<Item> MICH_HELMET_BASE_BLACK = ITEMS.register("mich_helmet_base_black",
            () -> new AttachmentItem(AttachmentCatalog.MICH_HELMET_BASE, "black", new Item.Properties().m_41487_(1)));
    public static final RegistryObject<Item> MICH_RAIL_PLATFORM_TAN = ITEMS.register("mich_rail_platform_tan",
            () -> new AttachmentItem(AttachmentCatalog.MICH_RAIL_PLATFORM, "tan", new Item.Properties().m_41487_(1)));
    public static final RegistryObject<Item> MICH_RAIL_PLATFORM_BLACK = ITEMS.register("mich_rail_platform_black",
            () -> new AttachmentItem(AttachmentCatalog.MICH_RAIL_PLATFORM, "black", new Item.Properties().m_41487_(1)));
    public static final RegistryObject<Item> MICH_ADHESIVE_KIT_TAN = ITEMS.register("mich_adhesive_kit_tan",
            () -> new AttachmentItem(AttachmentCatalog.MICH_ADHESIVE_KIT, "tan", new Item.Properties().m_41487_(1)));
    public static final RegistryObject<Item> MICH_ADHESIVE_KIT_BLACK = ITEMS.register("mich_adhesive_kit_black",
            () -> new AttachmentItem(AttachmentCatalog.MICH_ADHESIVE_KIT, "black", new Item.Properties().m_41487_(1)));
    public static final RegistryObject<Item> HELMET_COUNTERWEIGHT_TAN = ITEMS.register("helmet_counterweight_tan",
            () -> new AttachmentItem(AttachmentCatalog.HELMET_COUNTERWEIGHT, "tan", new Item.Properties().m_41487_(1)));
    public static final RegistryObject<Item> HELMET_COUNTERWEIGHT_BLACK = ITEMS.register("helmet_counterweight_black",
            () -> new AttachmentItem(AttachmentCatalog.HELMET_COUNTERWEIGHT, "black", new Item.Properties().m_41487_(1)));
    public static final RegistryObject<Item> PELTOR_COMTAC_TAN = ITEMS.register("peltor_comtac_tan",
            () -> new AttachmentItem(AttachmentCatalog.PELTOR_COMTAC, "tan", new Item.Properties().m_41487_(1)));
    public static final RegistryObject<Item> PELTOR_COMTAC_BLACK = ITEMS.register("peltor_comtac_black",
            () -> new AttachmentItem(AttachmentCatalog.PELTOR_COMTAC, "black", new Item.Properties().m_41487_(1)));
    public static final RegistryObject<Item> HELMET_EXTERIOR_LOOP_TAN = ITEMS.register("helmet_exterior_loop_tan",
            () -> new AttachmentItem(AttachmentCatalog.HELMET_EXTERIOR_LOOP, "tan", new Item.Properties().m_41487_(1)));
    public static final RegistryObject<Item> HELMET_EXTERIOR_LOOP_BLACK = ITEMS.register("helmet_exterior_loop_black",
            () -> new AttachmentItem(AttachmentCatalog.HELMET_EXTERIOR_LOOP, "black", new Item.Properties().m_41487_(1)));
    public static final RegistryObject<Item> HELSTAR_6 = ITEMS.register("helstar_6",
            () -> new AttachmentItem(AttachmentCatalog.HELSTAR_6, "default", new Item.Properties().m_41487_(1)));
    public static final RegistryObject<Item> L4_G24_MOUNT_TAN = ITEMS.register("l4_g24_mount_tan",
            () -> new AttachmentItem(AttachmentCatalog.L4_G24_MOUNT, "tan", new Item.Properties().m_41487_(1)));
    public static final RegistryObject<Item> L4_G24_MOUNT_BLACK = ITEMS.register("l4_g24_mount_black",
            () -> new AttachmentItem(AttachmentCatalog.L4_G24_MOUNT, "black", new Item.Properties().m_41487_(1)));
    public static final RegistryObject<Item> READING_LIGHT_TAN = ITEMS.register("reading_light_tan",
            () -> new AttachmentItem(AttachmentCatalog.READING_LIGHT, "tan", new Item.Properties().m_41487_(1)));
    public static final RegistryObject<Item> READING_LIGHT_BLACK = ITEMS.register("reading_light_black",
            () -> new AttachmentItem(AttachmentCatalog.READING_LIGHT, "black", new Item.Properties().m_41487_(1)));
    public static final RegistryObject<Item> M300C_FLASHLIGHT = ITEMS.register("m300c_flashlight",
            () -> new AttachmentItem(AttachmentCatalog.M300C_FLASHLIGHT, "default", new Item.Properties().m_41487_(1)));
    /**
     * These two definitions each have a black and a tan variant. Whether a definition counts as a
     * night-vision one is decided by HelmetNvgState.isNvgDefinition on its id, not by anything in
     * this file.
     */
    public static final RegistryObject<Item> GPNVG_BLACK = ITEMS.register("gpnvg_black",
            () -> new AttachmentItem(AttachmentCatalog.GPNVG, "black", new Item.Properties().m_41487_(1)));
    public static final RegistryObject<Item> GPNVG_TAN = ITEMS.register("gpnvg_tan",
            () -> new AttachmentItem(AttachmentCatalog.GPNVG, "tan", new Item.Properties().m_41487_(1)));
    public static final RegistryObject<Item> PVS14_BLACK = ITEMS.register("pvs14_black",
            () -> new AttachmentItem(AttachmentCatalog.PVS14, "black", new Item.Properties().m_41487_(1)));
    public static final RegistryObject<Item> PVS14_TAN = ITEMS.register("pvs14_tan",
            () -> new AttachmentItem(AttachmentCatalog.PVS14, "tan", new Item.Properties().m_41487_(1)));

    /**
     * Each "_wp" entry repeats the definition and variant of the entry it follows. For example,
     * gpnvg_black and gpnvg_black_wp both pass GPNVG and "black". The two can only be told apart
     * by registry name, so code that keys on definition plus variant treats a twin and its base as
     * the same thing.
     */
    public static final RegistryObject<Item> GPNVG_BLACK_WP = ITEMS.register("gpnvg_black_wp",
            () -> new AttachmentItem(AttachmentCatalog.GPNVG, "black", new Item.Properties().m_41487_(1)));
    public static final RegistryObject<Item> GPNVG_TAN_WP = ITEMS.register("gpnvg_tan_wp",
            () -> new AttachmentItem(AttachmentCatalog.GPNVG, "tan", new Item.Properties().m_41487_(1)));
    public static final RegistryObject<Item> PVS14_BLACK_WP = ITEMS.register("pvs14_black_wp",
            () -> new AttachmentItem(AttachmentCatalog.PVS14, "black", new Item.Properties().m_41487_(1)));
    public static final RegistryObject<Item> PVS14_TAN_WP = ITEMS.register("pvs14_tan_wp",
            () -> new AttachmentItem(AttachmentCatalog.PVS14, "tan", new Item.Properties().m_41487_(1)));
    public static final RegistryObject<Item> BELT_HOLSTER_MULTICAM = ITEMS.register("belt_holster_multicam",
            () -> new AttachmentItem(AttachmentCatalog.BELT_HOLSTER, "multicam", new Item.Properties().m_41487_(1)));
    public static final RegistryObject<Item> BELT_HOLSTER_BLACK = ITEMS.register("belt_holster_black",
            () -> new AttachmentItem(AttachmentCatalog.BELT_HOLSTER, "black", new Item.Properties().m_41487_(1)));
    public static final RegistryObject<Item> BELT_LANYARD = ITEMS.register("belt_lanyard",
            () -> new AttachmentItem(AttachmentCatalog.BELT_LANYARD, "default", new Item.Properties().m_41487_(1)));
    public static final RegistryObject<Item> BELT_DUMP_POUCH_MULTICAM = ITEMS.register("belt_dump_pouch_multicam",
            () -> new AttachmentItem(AttachmentCatalog.BELT_DUMP_POUCH, "multicam", new Item.Properties().m_41487_(1)));
    public static final RegistryObject<Item> BELT_DUMP_POUCH_BLACK = ITEMS.register("belt_dump_pouch_black",
            () -> new AttachmentItem(AttachmentCatalog.BELT_DUMP_POUCH, "black", new Item.Properties().m_41487_(1)));
    /**
     * This hand-kept list of attachment and flag-patch handles starts with the belt attachments
     * and otherwise follows a different order from the fields. A new attachment field is absent
     * from this list until it is added here, whereas the two lookup methods below pick it up from
     * the registry automatically.
     */
    public static final List<RegistryObject<Item>> ATTACHMENT_ITEMS = List.of(
            BELT_HOLSTER_MULTICAM,
            BELT_HOLSTER_BLACK,
            BELT_LANYARD,
            BELT_DUMP_POUCH_MULTICAM,
            BELT_DUMP_POUCH_BLACK,
            UTILITY_MAG_POUCH_A,
            UTILITY_MAG_POUCH_B,
            UTILITY_MAG_POUCH_C,
            UTILITY_MAG_POUCH_D,
            UTILITY_MAG_POUCH_E,
            UTILITY_MAG_POUCH_F,
            UTILITY_MAG_POUCH_G,
            UTILITY_MAG_POUCH_H,
            UTILITY_POUCH_A,
            UTILITY_POUCH_B,
            UTILITY_POUCH_RANGER_GREEN,
            CHEM_LIGHT_A,
            CHEM_LIGHT_B,
            ZIP_TIE,
            RADIO_A,
            RADIO_B,
            RADIO_C,
            RADIO_RANGER_GREEN,
            TERMINAL_A,
            TERMINAL_B,
            TERMINAL_C,
            CAT_GEN7_TOURNIQUET_MULTICAM,
            CAT_GEN7_TOURNIQUET_BLACK,
            LBT_9022B_MEDICAL_POUCH_MULTICAM,
            LBT_9022B_MEDICAL_POUCH_BLACK,
            PEWTAC_JSTA_UTILITY_POUCH_MULTICAM,
            PEWTAC_JSTA_UTILITY_POUCH_BLACK,
            SMALL_AID_MEDICAL_POUCH_MULTICAM,
            SMALL_AID_MEDICAL_POUCH_BLACK,
            VOTAGOO_SS_GP_POUCH_MULTICAM,
            VOTAGOO_SS_GP_POUCH_BLACK,
            U94_PTT,
            MICH_HELMET_BASE_TAN,
            MICH_HELMET_BASE_BLACK,
            MICH_RAIL_PLATFORM_TAN,
            MICH_RAIL_PLATFORM_BLACK,
            MICH_ADHESIVE_KIT_TAN,
            MICH_ADHESIVE_KIT_BLACK,
            HELMET_COUNTERWEIGHT_TAN,
            HELMET_COUNTERWEIGHT_BLACK,
            PELTOR_COMTAC_TAN,
            PELTOR_COMTAC_BLACK,
            HELMET_EXTERIOR_LOOP_TAN,
            HELMET_EXTERIOR_LOOP_BLACK,
            HELSTAR_6,
            L4_G24_MOUNT_TAN,
            L4_G24_MOUNT_BLACK,
            M300C_FLASHLIGHT,
            READING_LIGHT_TAN,
            READING_LIGHT_BLACK,
            GPNVG_BLACK,
            GPNVG_TAN,
            PVS14_BLACK,
            PVS14_TAN,
            GPNVG_BLACK_WP,
            GPNVG_TAN_WP,
            PVS14_BLACK_WP,
            PVS14_TAN_WP,
            DANGLER_POUCH_A,
            DANGLER_POUCH_B,
            TRIPLE_RIFLE_MAG_POUCH_A,
            TRIPLE_RIFLE_MAG_POUCH_B,
            TRIPLE_RIFLE_MAG_POUCH_C,
            TRIPLE_RIFLE_MAG_POUCH_D,
            TRIPLE_RIFLE_MAG_POUCH_E,
            TRIPLE_RIFLE_MAG_POUCH_F,
            TRIPLE_RIFLE_MAG_POUCH_G,
            TRIPLE_RIFLE_MAG_POUCH_RANGER_GREEN,
            BACK_PANEL_MODULE_A,
            BACK_PANEL_MODULE_B,
            BACK_PANEL_MODULE_C_MULTICAM,
            BACK_PANEL_MODULE_C_BLACK,
            ASSAULT_BACK_PANEL_MULTICAM,
            ASSAULT_BACK_PANEL_BLACK,
            ASSAULT_BACK_PANEL_RANGER_GREEN,
            BACK_LARGE_TOOL_A,
            VELCRO_PANEL,
            FLAG_PATCH_CHINA,
            FLAG_PATCH_US,
            FLAG_PATCH_DENMARK,
            FLAG_PATCH_GERMANY,
            FLAG_PATCH_RUSSIA,
            FLAG_PATCH_FRANCE,
            FLAG_PATCH_FINLAND,
            FLAG_PATCH_SOUTH_KOREA,
            FLAG_PATCH_CANADA,
            FLAG_PATCH_JAPAN,
            FLAG_PATCH_SWITZERLAND,
            FLAG_PATCH_UKRAINE,
            FLAG_PATCH_UK,
            FLAG_PATCH_NIR_CHINA,
            FLAG_PATCH_NIR_US,
            FLAG_PATCH_NIR_DENMARK,
            FLAG_PATCH_NIR_GERMANY,
            FLAG_PATCH_NIR_RUSSIA,
            FLAG_PATCH_NIR_FRANCE,
            FLAG_PATCH_NIR_FINLAND,
            FLAG_PATCH_NIR_SOUTH_KOREA,
            FLAG_PATCH_NIR_CANADA,
            FLAG_PATCH_NIR_JAPAN,
            FLAG_PATCH_NIR_SWITZERLAND,
            FLAG_PATCH_NIR_UKRAINE,
            FLAG_PATCH_NIR_UK
    );

    /**
     * This list leaves out the mask, the filter, the six plates and the first-person proxy, all of
     * which are registered above. The order runs watches, clothing, attachments, night-vision
     * items, belts and their attachments, vests, helmets, then back items and patches, and callers
     * see the entries in this order.
     */
    public static final List<RegistryObject<Item>> CREATIVE_ITEMS = List.of(
            GARMIN_FENIX,
            GARMIN_TACTIX,
            G2_COMBAT_SHIRT,
            G3_COMBAT_SHIRT_MULTICAM,
            G3_COMBAT_SHIRT_BLACK,
            SHOOTER_GLOVES_TAN,
            SHOOTER_GLOVES_BLACK,
            G3_COMBAT_PANTS_MULTICAM,
            G3_COMBAT_PANTS_BLACK,
            SALOMON_COMBAT_BOOTS_MULTICAM,
            SALOMON_COMBAT_BOOTS_BLACK,
            UTILITY_MAG_POUCH_A,
            UTILITY_MAG_POUCH_B,
            UTILITY_MAG_POUCH_C,
            UTILITY_MAG_POUCH_D,
            UTILITY_MAG_POUCH_E,
            UTILITY_MAG_POUCH_F,
            UTILITY_MAG_POUCH_G,
            UTILITY_MAG_POUCH_H,
            UTILITY_POUCH_A,
            UTILITY_POUCH_B,
            UTILITY_POUCH_RANGER_GREEN,
            CHEM_LIGHT_A,
            CHEM_LIGHT_B,
            ZIP_TIE,
            RADIO_A,
            RADIO_B,
            RADIO_C,
            RADIO_RANGER_GREEN,
            TERMINAL_A,
            TERMINAL_B,
            TERMINAL_C,
            CAT_GEN7_TOURNIQUET_MULTICAM,
            CAT_GEN7_TOURNIQUET_BLACK,
            LBT_9022B_MEDICAL_POUCH_MULTICAM,
            LBT_9022B_MEDICAL_POUCH_BLACK,
            PEWTAC_JSTA_UTILITY_POUCH_MULTICAM,
            PEWTAC_JSTA_UTILITY_POUCH_BLACK,
            SMALL_AID_MEDICAL_POUCH_MULTICAM,
            SMALL_AID_MEDICAL_POUCH_BLACK,
            VOTAGOO_SS_GP_POUCH_MULTICAM,
            VOTAGOO_SS_GP_POUCH_BLACK,
            U94_PTT,
            MICH_HELMET_BASE_TAN,
            MICH_HELMET_BASE_BLACK,
            MICH_RAIL_PLATFORM_TAN,
            MICH_RAIL_PLATFORM_BLACK,
            MICH_ADHESIVE_KIT_TAN,
            MICH_ADHESIVE_KIT_BLACK,
            HELMET_COUNTERWEIGHT_TAN,
            HELMET_COUNTERWEIGHT_BLACK,
            PELTOR_COMTAC_TAN,
            PELTOR_COMTAC_BLACK,
            HELMET_EXTERIOR_LOOP_TAN,
            HELMET_EXTERIOR_LOOP_BLACK,
            HELSTAR_6,
            L4_G24_MOUNT_TAN,
            L4_G24_MOUNT_BLACK,
            M300C_FLASHLIGHT,
            READING_LIGHT_TAN,
            READING_LIGHT_BLACK,
            GPNVG_BLACK,
            GPNVG_TAN,
            PVS14_BLACK,
            PVS14_TAN,
            GPNVG_BLACK_WP,
            GPNVG_TAN_WP,
            PVS14_BLACK_WP,
            PVS14_TAN_WP,
            RONIN_SENSHI_BELT_MULTICAM,
            RONIN_SENSHI_BELT_BLACK,
            BELT_HOLSTER_MULTICAM,
            BELT_HOLSTER_BLACK,
            BELT_LANYARD,
            BELT_DUMP_POUCH_MULTICAM,
            BELT_DUMP_POUCH_BLACK,
            JPC_MULTICAM,
            JPC_BLACK,
            JPC_RANGER_GREEN,
            AVS_MBAV_MULTICAM,
            AVS_MBAV_BLACK,
            AVS_MBAV_RANGER_GREEN,
            OPS_CORE_FAST_TAN,
            OPS_CORE_FAST_BLACK,
            OPS_CORE_FAST_RANGER_GREEN,
            MICH2000_TAN,
            MICH2000_BLACK,
            DANGLER_POUCH_A,
            DANGLER_POUCH_B,
            TRIPLE_RIFLE_MAG_POUCH_A,
            TRIPLE_RIFLE_MAG_POUCH_B,
            TRIPLE_RIFLE_MAG_POUCH_C,
            TRIPLE_RIFLE_MAG_POUCH_D,
            TRIPLE_RIFLE_MAG_POUCH_E,
            TRIPLE_RIFLE_MAG_POUCH_F,
            TRIPLE_RIFLE_MAG_POUCH_G,
            TRIPLE_RIFLE_MAG_POUCH_RANGER_GREEN,
            BACK_PANEL_MODULE_A,
            BACK_PANEL_MODULE_B,
            BACK_PANEL_MODULE_C_MULTICAM,
            BACK_PANEL_MODULE_C_BLACK,
            ASSAULT_BACK_PANEL_MULTICAM,
            ASSAULT_BACK_PANEL_BLACK,
            ASSAULT_BACK_PANEL_RANGER_GREEN,
            BACK_LARGE_TOOL_A,
            VELCRO_PANEL,
            FLAG_PATCH_CHINA,
            FLAG_PATCH_US,
            FLAG_PATCH_DENMARK,
            FLAG_PATCH_GERMANY,
            FLAG_PATCH_RUSSIA,
            FLAG_PATCH_FRANCE,
            FLAG_PATCH_FINLAND,
            FLAG_PATCH_SOUTH_KOREA,
            FLAG_PATCH_CANADA,
            FLAG_PATCH_JAPAN,
            FLAG_PATCH_SWITZERLAND,
            FLAG_PATCH_UKRAINE,
            FLAG_PATCH_UK,
            FLAG_PATCH_NIR_CHINA,
            FLAG_PATCH_NIR_US,
            FLAG_PATCH_NIR_DENMARK,
            FLAG_PATCH_NIR_GERMANY,
            FLAG_PATCH_NIR_RUSSIA,
            FLAG_PATCH_NIR_FRANCE,
            FLAG_PATCH_NIR_FINLAND,
            FLAG_PATCH_NIR_SOUTH_KOREA,
            FLAG_PATCH_NIR_CANADA,
            FLAG_PATCH_NIR_JAPAN,
            FLAG_PATCH_NIR_SWITZERLAND,
            FLAG_PATCH_NIR_UKRAINE,
            FLAG_PATCH_NIR_UK
    );

    /**
     * The helper lets each plate field register with just its enum constant. It reads ITEMS, so it
     * must only be called from field initializers placed below ITEMS. The supplier captures the
     * enum constant, and each call creates a new ArmorPlateItem when the registry event runs.
     */
    private static RegistryObject<Item> plate(ArmorPlateType type) {
        return ITEMS.register(type.id(), () -> new ArmorPlateItem(type));
    }

    /**
     * The private constructor means the class only holds static handles and is never instantiated.
     */
    private ModItems() {
    }

    /**
     * Returns the attachment items, from any mod, whose definition id HelmetNvgState accepts as
     * night vision, sorted by registry key. It reads the live registry, so called before the item
     * registry event it lacks this mod's entries and can be empty. Each call rescans and re-sorts
     * the whole registry and returns a new unmodifiable list from Stream.toList.
     */
    public static List<AttachmentItem> nvgAttachmentItems() {
        // The instance check and cast keep only AttachmentItem objects, so items built from other
        // classes are dropped even if they look like attachments. That includes the first-person
        // proxy and any infrared patch whose class is not an AttachmentItem.
        return ForgeRegistries.ITEMS.getValues().stream()
                .filter(AttachmentItem.class::isInstance)
                .map(AttachmentItem.class::cast)
                .filter(item -> HelmetNvgState.isNvgDefinition(item.getDefinition().id()))
                .sorted((a, b) -> {
                    // Sorting on the full "namespace:path" string keeps the result independent of
                    // the registry's iteration order. Items from other mods group by their
                    // namespace first. Within this mod, each "_wp" twin lands right after its
                    // base. For example, "minefen_armor:gpnvg_black" sorts before
                    // "minefen_armor:gpnvg_black_wp", which sorts before
                    // "minefen_armor:gpnvg_tan".
                    ResourceLocation aId = ForgeRegistries.ITEMS.getKey(a);
                    ResourceLocation bId = ForgeRegistries.ITEMS.getKey(b);
                    // Items without a registry key are pushed after all keyed ones, and two
                    // keyless items tie. This gives the comparator a consistent order instead of a
                    // NullPointerException from toString.
                    if (aId == null && bId == null) {
                        return 0;
                    }
                    if (aId == null) {
                        return 1;
                    }
                    if (bId == null) {
                        return -1;
                    }
                    // The comparison is a plain String compareTo on "namespace:path". It is
                    // case-sensitive and character by character, so "minefen_armor:pvs14_tan"
                    // sorts before "minefen_armor:pvs14_tan_wp" because the shorter string is a
                    // prefix of the longer one.
                    return aId.toString().compareTo(bId.toString());
                })
                .toList();
    }

    /**
     * Returns every registered AttachmentItem whose definition id equals definitionId exactly,
     * sorted by registry key. A null or unknown id matches nothing and gives an empty list, since
     * equals on a null argument returns false. Like nvgAttachmentItems, it rescans the registry on
     * each call and only sees items once registration has run.
     */
    public static List<AttachmentItem> attachmentItemsForDefinition(String definitionId) {
        return ForgeRegistries.ITEMS.getValues().stream()
                .filter(AttachmentItem.class::isInstance)
                .map(AttachmentItem.class::cast)
                .filter(item -> item.getDefinition().id().equals(definitionId))
                .sorted((a, b) -> {
                    // This comparator duplicates the one in nvgAttachmentItems, so results from
                    // both methods follow the same key order. A change to one should be made to
                    // the other.
                    ResourceLocation aId = ForgeRegistries.ITEMS.getKey(a);
                    ResourceLocation bId = ForgeRegistries.ITEMS.getKey(b);
                    // Keyless items are placed last and tie with each other, the same as in
                    // nvgAttachmentItems.
                    if (aId == null && bId == null) {
                        return 0;
                    }
                    if (aId == null) {
                        return 1;
                    }
                    if (bId == null) {
                        return -1;
                    }
                    // For this file's UTILITY_MAG_POUCH entries, the keys sort from
                    // "minefen_armor:utility_mag_pouch_a" through "_h". Callers therefore get a to
                    // h in that order, no matter how the registry iterates its values.
                    return aId.toString().compareTo(bId.toString());
                })
                .toList();
    }

    /**
     * This must run once while the mod is being constructed, on the bus that carries registry
     * events. Until those events fire, no supplier above has run, and calling get() on any field
     * fails because the item is not yet present.
     */
    public static void register(IEventBus bus) {
        // This attaches the deferred register's listener to the bus. The queued suppliers run
        // later, when Forge fires the item registry event, and not during this call.
        ITEMS.register(bus);
    }
}
