/*
 * Builds a fixed catalog of attachment definitions once, when the class is first initialized. Each
 * definition pairs a string id with the set of mount interfaces it lists, an ordered map of
 * selectable appearances (a model location and a texture location) and the mount points it offers
 * to further attachments. Every public constant is filled by its own private factory, which fills
 * a LinkedHashMap through the appearance helper and wraps it in an AttachmentDefinition. The
 * constants are then gathered into the immutable ALL list, which find scans by id. Mount points
 * reuse the MountInterface values that other entries list; for example, velcro_panel offers a
 * VELCRO_PATCH point and flag_patch lists VELCRO_PATCH.
 */
package com.minefen.armor.content;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;

/**
 * Holds only static state. Because every field is a static initializer, an exception in any
 * factory (for example a path that ResourceLocation rejects) aborts class initialization. Any
 * later use of the class then fails with NoClassDefFoundError rather than with the original
 * exception.
 */
public final class AttachmentCatalog {
    /**
     * Static fields initialize from top to bottom, so these constants are built in declaration
     * order and all of them exist before ALL is evaluated below.
     */
    public static final AttachmentDefinition DANGLER_POUCH = createDanglerPouch();
    public static final AttachmentDefinition TRIPLE_RIFLE_MAG_POUCH = createTripleRifleMagPouch();
    public static final AttachmentDefinition BACK_PANEL_MODULE = createBackPanelModule();
    public static final AttachmentDefinition BACK_LARGE_TOOL = createBackLargeTool();
    /**
     * Together with FLAG_PATCH this forms a two-level chain: the panel offers a VELCRO_PATCH
     * point, and the patch lists VELCRO_PATCH and offers nothing further.
     */
    public static final AttachmentDefinition VELCRO_PANEL = createVelcroPanel();
    public static final AttachmentDefinition FLAG_PATCH = createFlagPatch();
    public static final AttachmentDefinition UTILITY_MAG_POUCH = createUtilityMagPouch();
    public static final AttachmentDefinition UTILITY_POUCH = createUtilityPouch();
    public static final AttachmentDefinition CHEM_LIGHT = createChemLight();
    public static final AttachmentDefinition ZIP_TIE = createZipTie();
    public static final AttachmentDefinition RADIO = createRadio();
    public static final AttachmentDefinition TERMINAL = createTerminal();
    /**
     * This constant and the next four are the only entries that list two interfaces, MOLLE and
     * CUMMERBUND; every other entry lists exactly one.
     */
    public static final AttachmentDefinition CAT_GEN7_TOURNIQUET = createCatGen7Tourniquet();
    public static final AttachmentDefinition LBT_9022B_MEDICAL_POUCH = createLbt9022bMedicalPouch();
    public static final AttachmentDefinition PEWTAC_JSTA_UTILITY_POUCH = createPewtacJstaUtilityPouch();
    public static final AttachmentDefinition SMALL_AID_MEDICAL_POUCH = createSmallAidMedicalPouch();
    public static final AttachmentDefinition VOTAGOO_SS_GP_POUCH = createVotagooSsGpPouch();
    public static final AttachmentDefinition U94_PTT = createU94Ptt();
    /**
     * In the helmet chain, mich_helmet_base offers a "g24" point of HELMET_BASE, which is the
     * interface l4_g24_mount lists. The mount in turn offers an "nvg" point of HELMET_NVG, the
     * interface both GPNVG and PVS14 list.
     */
    public static final AttachmentDefinition MICH_HELMET_BASE = createMichHelmetBase();
    public static final AttachmentDefinition MICH_RAIL_PLATFORM = createMichRailPlatform();
    public static final AttachmentDefinition MICH_ADHESIVE_KIT = createMichAdhesiveKit();
    public static final AttachmentDefinition HELMET_COUNTERWEIGHT = createHelmetCounterweight();
    public static final AttachmentDefinition PELTOR_COMTAC = createPeltorComtac();
    public static final AttachmentDefinition HELMET_EXTERIOR_LOOP = createHelmetExteriorLoop();
    public static final AttachmentDefinition HELSTAR_6 = createHelstar6();
    public static final AttachmentDefinition L4_G24_MOUNT = createL4G24Mount();
    public static final AttachmentDefinition READING_LIGHT = createReadingLight();
    public static final AttachmentDefinition M300C_FLASHLIGHT = createM300cFlashlight();
    public static final AttachmentDefinition GPNVG = createGpnvg();
    public static final AttachmentDefinition PVS14 = createPvs14();
    /**
     * The three belt items each list a different interface (BELT_SIDE, BELT_FRONT, BELT_REAR), and
     * no entry in this catalog offers a mount point of any of them.
     */
    public static final AttachmentDefinition BELT_HOLSTER = createBeltHolster();
    public static final AttachmentDefinition BELT_LANYARD = createBeltLanyard();
    public static final AttachmentDefinition BELT_DUMP_POUCH = createBeltDumpPouch();

    /**
     * ALL must stay declared after every constant. List.of rejects null elements, so moving it
     * above a constant would read that constant while it is still null and throw
     * NullPointerException during class initialization. The list is immutable, holds 33 entries,
     * and its order is the order find searches. It places M300C_FLASHLIGHT before READING_LIGHT,
     * so its order differs from declaration order. A new constant must also be added here, or find
     * will not see it.
     */
    public static final List<AttachmentDefinition> ALL = List.of(
            DANGLER_POUCH,
            TRIPLE_RIFLE_MAG_POUCH,
            BACK_PANEL_MODULE,
            BACK_LARGE_TOOL,
            VELCRO_PANEL,
            FLAG_PATCH,
            UTILITY_MAG_POUCH,
            UTILITY_POUCH,
            CHEM_LIGHT,
            ZIP_TIE,
            RADIO,
            TERMINAL,
            CAT_GEN7_TOURNIQUET,
            LBT_9022B_MEDICAL_POUCH,
            PEWTAC_JSTA_UTILITY_POUCH,
            SMALL_AID_MEDICAL_POUCH,
            VOTAGOO_SS_GP_POUCH,
            U94_PTT,
            MICH_HELMET_BASE,
            MICH_RAIL_PLATFORM,
            MICH_ADHESIVE_KIT,
            HELMET_COUNTERWEIGHT,
            PELTOR_COMTAC,
            HELMET_EXTERIOR_LOOP,
            HELSTAR_6,
            L4_G24_MOUNT,
            M300C_FLASHLIGHT,
            READING_LIGHT,
            GPNVG,
            PVS14,
            BELT_HOLSTER,
            BELT_LANYARD,
            BELT_DUMP_POUCH
    );

    /**
     * Performs a linear scan over ALL using exact, case-sensitive String.equals, with at most 33
     * comparisons per call. It returns the first definition whose id matches, or null when none
     * does, so callers must handle null. A null id does not throw: each stored id is a non-null
     * literal, its equals(null) is false, and the call returns null. If two entries ever shared an
     * id, the one earlier in ALL would always win; the ids in this catalog are all distinct.
     */
    public static AttachmentDefinition find(String id) {
        return ALL.stream().filter(definition -> definition.id().equals(id)).findFirst().orElse(null);
    }

    /**
     * The constructor is private and empty, so the class only serves as a holder of static
     * constants.
     */
    private AttachmentCatalog() {
    }

    /**
     * Every factory below follows this pattern. It fills a LinkedHashMap keyed by appearance id,
     * so iteration yields appearances in insertion order (here "a", then "b"). It then returns an
     * AttachmentDefinition of id, listed interfaces, appearances and offered mount points. These
     * two variants share one geometry and differ only in texture.
     */
    private static AttachmentDefinition createDanglerPouch() {
        Map<String, AttachmentAppearance> appearances = new LinkedHashMap<>();
        // In every entry of this catalog, the map key and the id passed to appearance() are the
        // same string. Keep them equal when adding variants, so the key and the id stored in the
        // appearance never disagree.
        appearances.put("a", appearance("a", "geo/attachment/dangler_pouch.geo.json", "textures/attachment/dangler_pouch_a.png"));
        appearances.put("b", appearance("b", "geo/attachment/dangler_pouch.geo.json", "textures/attachment/dangler_pouch_b.png"));
        // Set.of throws IllegalArgumentException on duplicate elements, so each interface may
        // appear only once per set. The empty List.of() means this pouch offers no mount points of
        // its own.
        return new AttachmentDefinition("dangler_pouch", Set.of(MountInterface.DANGLER), appearances, List.of());
    }

    /**
     * Defines eight variants. "a" to "c" reuse the base triple_rifle_mag_pouch geometry and differ
     * only by texture, while "d" to "g" and "ranger_green" each load a geometry file named after
     * the variant.
     */
    private static AttachmentDefinition createTripleRifleMagPouch() {
        Map<String, AttachmentAppearance> appearances = new LinkedHashMap<>();
        appearances.put("a", appearance("a", "geo/attachment/triple_rifle_mag_pouch.geo.json", "textures/attachment/triple_rifle_mag_pouch_a.png"));
        appearances.put("b", appearance("b", "geo/attachment/triple_rifle_mag_pouch.geo.json", "textures/attachment/triple_rifle_mag_pouch_b.png"));
        appearances.put("c", appearance("c", "geo/attachment/triple_rifle_mag_pouch.geo.json", "textures/attachment/triple_rifle_mag_pouch_c.png"));
        // Calling put with a key that is already present would replace the earlier value but keep
        // its original position in the LinkedHashMap. A duplicated key therefore silently drops a
        // variant instead of failing.
        appearances.put("d", appearance("d", "geo/attachment/triple_rifle_mag_pouch_d.geo.json", "textures/attachment/triple_rifle_mag_pouch_d.png"));
        appearances.put("e", appearance("e", "geo/attachment/triple_rifle_mag_pouch_e.geo.json", "textures/attachment/triple_rifle_mag_pouch_e.png"));
        appearances.put("f", appearance("f", "geo/attachment/triple_rifle_mag_pouch_f.geo.json", "textures/attachment/triple_rifle_mag_pouch_f.png"));
        appearances.put("g", appearance("g", "geo/attachment/triple_rifle_mag_pouch_g.geo.json", "textures/attachment/triple_rifle_mag_pouch_g.png"));
        appearances.put("ranger_green", appearance("ranger_green", "geo/attachment/triple_rifle_mag_pouch_ranger_green.geo.json", "textures/attachment/triple_rifle_mag_pouch_ranger_green.png"));
        return new AttachmentDefinition("triple_rifle_mag_pouch", Set.of(MountInterface.MOLLE), appearances, List.of());
    }

    /**
     * Builds seven appearances: two variants with their own geometry, two colors of the shared "c"
     * geometry, and three generated "assault_" variants. The definition lists BACK_PANEL and
     * offers two mount points.
     */
    private static AttachmentDefinition createBackPanelModule() {
        Map<String, AttachmentAppearance> appearances = new LinkedHashMap<>();
        appearances.put("a", appearance("a", "geo/attachment/back_panel_module_a.geo.json", "textures/attachment/back_panel_module_a.png"));
        appearances.put("b", appearance("b", "geo/attachment/back_panel_module_b.geo.json", "textures/attachment/back_panel_module_b.png"));
        // The two "c_" keys map to the same back_panel_module_c geometry and differ only in their
        // color-suffixed texture.
        appearances.put("c_multicam", appearance("c_multicam", "geo/attachment/back_panel_module_c.geo.json", "textures/attachment/back_panel_module_c_multicam.png"));
        appearances.put("c_black", appearance("c_black", "geo/attachment/back_panel_module_c.geo.json", "textures/attachment/back_panel_module_c_black.png"));
        // Appends after "c_black", in the order of this list. For the color "black", the id
        // becomes "assault_black" and the texture becomes
        // "textures/attachment/assault_back_panel_black.png"; all three variants share
        // assault_back_panel.geo.json. Adding a color only needs a new entry in this list,
        // provided a texture file exists under the matching name.
        for (String color : List.of("multicam", "black", "ranger_green")) {
            String appearanceId = "assault_" + color;
            appearances.put(appearanceId, appearance(appearanceId, "geo/attachment/assault_back_panel.geo.json", "textures/attachment/assault_back_panel_" + color + ".png"));
        }
        return new AttachmentDefinition(
                "back_panel_module",
                Set.of(MountInterface.BACK_PANEL),
                appearances,
                List.of(
                        new MountPointDefinition("left_large_tool", MountInterface.BACK_TOOL),
                        new MountPointDefinition("right_large_tool", MountInterface.BACK_TOOL)
                )
        );
    }

    /**
     * Has a single "a" appearance with its own geometry. It lists only BACK_TOOL and offers no
     * points.
     */
    private static AttachmentDefinition createBackLargeTool() {
        Map<String, AttachmentAppearance> appearances = new LinkedHashMap<>();
        appearances.put("a", appearance("a", "geo/attachment/back_large_tool_a.geo.json", "textures/attachment/back_large_tool_a.png"));
        return new AttachmentDefinition("back_large_tool", Set.of(MountInterface.BACK_TOOL), appearances, List.of());
    }

    /**
     * Uses a single "default" appearance. It lists VELCRO and offers one "patch_surface" point of
     * VELCRO_PATCH.
     */
    private static AttachmentDefinition createVelcroPanel() {
        Map<String, AttachmentAppearance> appearances = new LinkedHashMap<>();
        appearances.put("default", appearance("default", "geo/attachment/velcro_panel.geo.json", "textures/attachment/velcro_panel.png"));
        return new AttachmentDefinition(
                "velcro_panel",
                Set.of(MountInterface.VELCRO),
                appearances,
                List.of(new MountPointDefinition("patch_surface", MountInterface.VELCRO_PATCH))
        );
    }

    /**
     * Defines thirteen flag variants on one flag_patch geometry. Only the texture suffix changes,
     * and each key equals that suffix; for example, "south_korea" maps to
     * flag_patch_south_korea.png. Adding a flag takes one more put with the same geometry path.
     */
    private static AttachmentDefinition createFlagPatch() {
        Map<String, AttachmentAppearance> appearances = new LinkedHashMap<>();
        appearances.put("china", appearance("china", "geo/attachment/flag_patch.geo.json", "textures/attachment/flag_patch_china.png"));
        appearances.put("us", appearance("us", "geo/attachment/flag_patch.geo.json", "textures/attachment/flag_patch_us.png"));
        appearances.put("denmark", appearance("denmark", "geo/attachment/flag_patch.geo.json", "textures/attachment/flag_patch_denmark.png"));
        appearances.put("germany", appearance("germany", "geo/attachment/flag_patch.geo.json", "textures/attachment/flag_patch_germany.png"));
        appearances.put("russia", appearance("russia", "geo/attachment/flag_patch.geo.json", "textures/attachment/flag_patch_russia.png"));
        appearances.put("france", appearance("france", "geo/attachment/flag_patch.geo.json", "textures/attachment/flag_patch_france.png"));
        appearances.put("finland", appearance("finland", "geo/attachment/flag_patch.geo.json", "textures/attachment/flag_patch_finland.png"));
        appearances.put("south_korea", appearance("south_korea", "geo/attachment/flag_patch.geo.json", "textures/attachment/flag_patch_south_korea.png"));
        appearances.put("canada", appearance("canada", "geo/attachment/flag_patch.geo.json", "textures/attachment/flag_patch_canada.png"));
        appearances.put("japan", appearance("japan", "geo/attachment/flag_patch.geo.json", "textures/attachment/flag_patch_japan.png"));
        appearances.put("switzerland", appearance("switzerland", "geo/attachment/flag_patch.geo.json", "textures/attachment/flag_patch_switzerland.png"));
        appearances.put("ukraine", appearance("ukraine", "geo/attachment/flag_patch.geo.json", "textures/attachment/flag_patch_ukraine.png"));
        appearances.put("uk", appearance("uk", "geo/attachment/flag_patch.geo.json", "textures/attachment/flag_patch_uk.png"));
        // Lists VELCRO_PATCH and offers no points, so the velcro chain ends here.
        return new AttachmentDefinition("flag_patch", Set.of(MountInterface.VELCRO_PATCH), appearances, List.of());
    }

    /**
     * Defines eight variants, "a" to "h", each with its own geometry and texture named by the same
     * letter.
     */
    private static AttachmentDefinition createUtilityMagPouch() {
        Map<String, AttachmentAppearance> appearances = new LinkedHashMap<>();
        appearances.put("a", appearance("a", "geo/attachment/utility_mag_pouch_a.geo.json", "textures/attachment/utility_mag_pouch_a.png"));
        appearances.put("b", appearance("b", "geo/attachment/utility_mag_pouch_b.geo.json", "textures/attachment/utility_mag_pouch_b.png"));
        appearances.put("c", appearance("c", "geo/attachment/utility_mag_pouch_c.geo.json", "textures/attachment/utility_mag_pouch_c.png"));
        appearances.put("d", appearance("d", "geo/attachment/utility_mag_pouch_d.geo.json", "textures/attachment/utility_mag_pouch_d.png"));
        appearances.put("e", appearance("e", "geo/attachment/utility_mag_pouch_e.geo.json", "textures/attachment/utility_mag_pouch_e.png"));
        appearances.put("f", appearance("f", "geo/attachment/utility_mag_pouch_f.geo.json", "textures/attachment/utility_mag_pouch_f.png"));
        appearances.put("g", appearance("g", "geo/attachment/utility_mag_pouch_g.geo.json", "textures/attachment/utility_mag_pouch_g.png"));
        appearances.put("h", appearance("h", "geo/attachment/utility_mag_pouch_h.geo.json", "textures/attachment/utility_mag_pouch_h.png"));
        return new AttachmentDefinition("utility_mag_pouch", Set.of(MountInterface.MOLLE), appearances, List.of());
    }

    /**
     * Defines three variants, and each has its own geometry file. The definition lists MOLLE only.
     */
    private static AttachmentDefinition createUtilityPouch() {
        Map<String, AttachmentAppearance> appearances = new LinkedHashMap<>();
        appearances.put("a", appearance("a", "geo/attachment/utility_pouch_a.geo.json", "textures/attachment/utility_pouch_a.png"));
        appearances.put("b", appearance("b", "geo/attachment/utility_pouch_b.geo.json", "textures/attachment/utility_pouch_b.png"));
        appearances.put("ranger_green", appearance("ranger_green", "geo/attachment/utility_pouch_ranger_green.geo.json", "textures/attachment/utility_pouch_ranger_green.png"));
        return new AttachmentDefinition("utility_pouch", Set.of(MountInterface.MOLLE), appearances, List.of());
    }

    /**
     * Defines two variants, each with its own geometry, listing MOLLE.
     */
    private static AttachmentDefinition createChemLight() {
        Map<String, AttachmentAppearance> appearances = new LinkedHashMap<>();
        appearances.put("a", appearance("a", "geo/attachment/chem_light_a.geo.json", "textures/attachment/chem_light_a.png"));
        appearances.put("b", appearance("b", "geo/attachment/chem_light_b.geo.json", "textures/attachment/chem_light_b.png"));
        return new AttachmentDefinition("chem_light", Set.of(MountInterface.MOLLE), appearances, List.of());
    }

    /**
     * Has a single appearance under the key "default", listing MOLLE.
     */
    private static AttachmentDefinition createZipTie() {
        Map<String, AttachmentAppearance> appearances = new LinkedHashMap<>();
        appearances.put("default", appearance("default", "geo/attachment/zip_tie.geo.json", "textures/attachment/zip_tie.png"));
        return new AttachmentDefinition("zip_tie", Set.of(MountInterface.MOLLE), appearances, List.of());
    }

    /**
     * Defines four variants, "a" to "c" and "ranger_green", each with its own geometry.
     */
    private static AttachmentDefinition createRadio() {
        Map<String, AttachmentAppearance> appearances = new LinkedHashMap<>();
        appearances.put("a", appearance("a", "geo/attachment/radio_a.geo.json", "textures/attachment/radio_a.png"));
        appearances.put("b", appearance("b", "geo/attachment/radio_b.geo.json", "textures/attachment/radio_b.png"));
        appearances.put("c", appearance("c", "geo/attachment/radio_c.geo.json", "textures/attachment/radio_c.png"));
        appearances.put("ranger_green", appearance("ranger_green", "geo/attachment/radio_ranger_green.geo.json", "textures/attachment/radio_ranger_green.png"));
        return new AttachmentDefinition("radio", Set.of(MountInterface.MOLLE), appearances, List.of());
    }

    /**
     * Defines three variants with separate geometry files, listing MOLLE and offering no points.
     */
    private static AttachmentDefinition createTerminal() {
        Map<String, AttachmentAppearance> appearances = new LinkedHashMap<>();
        appearances.put("a", appearance("a", "geo/attachment/terminal_a.geo.json", "textures/attachment/terminal_a.png"));
        appearances.put("b", appearance("b", "geo/attachment/terminal_b.geo.json", "textures/attachment/terminal_b.png"));
        appearances.put("c", appearance("c", "geo/attachment/terminal_c.geo.json", "textures/attachment/terminal_c.png"));
        return new AttachmentDefinition("terminal", Set.of(MountInterface.MOLLE), appearances, List.of());
    }

    /**
     * Builds multicam and black textures over one shared geometry. Set.of has an unspecified
     * iteration order, so code that reads this two-interface set should not rely on MOLLE coming
     * first.
     */
    private static AttachmentDefinition createCatGen7Tourniquet() {
        Map<String, AttachmentAppearance> appearances = new LinkedHashMap<>();
        appearances.put("multicam", appearance("multicam", "geo/attachment/cat_gen7_tourniquet.geo.json", "textures/attachment/cat_gen7_tourniquet_multicam.png"));
        appearances.put("black", appearance("black", "geo/attachment/cat_gen7_tourniquet.geo.json", "textures/attachment/cat_gen7_tourniquet_black.png"));
        return new AttachmentDefinition(
                "cat_gen7_tourniquet",
                Set.of(MountInterface.MOLLE, MountInterface.CUMMERBUND),
                appearances,
                List.of()
        );
    }

    /**
     * Has the same shape as the tourniquet: two colors over one geometry, listing MOLLE and
     * CUMMERBUND.
     */
    private static AttachmentDefinition createLbt9022bMedicalPouch() {
        Map<String, AttachmentAppearance> appearances = new LinkedHashMap<>();
        appearances.put("multicam", appearance("multicam", "geo/attachment/lbt_9022b_medical_pouch.geo.json", "textures/attachment/lbt_9022b_medical_pouch_multicam.png"));
        appearances.put("black", appearance("black", "geo/attachment/lbt_9022b_medical_pouch.geo.json", "textures/attachment/lbt_9022b_medical_pouch_black.png"));
        return new AttachmentDefinition(
                "lbt_9022b_medical_pouch",
                Set.of(MountInterface.MOLLE, MountInterface.CUMMERBUND),
                appearances,
                List.of()
        );
    }

    /**
     * Follows the same two-color, two-interface pattern, with the key matching each texture
     * suffix.
     */
    private static AttachmentDefinition createPewtacJstaUtilityPouch() {
        Map<String, AttachmentAppearance> appearances = new LinkedHashMap<>();
        appearances.put("multicam", appearance("multicam", "geo/attachment/pewtac_jsta_utility_pouch.geo.json", "textures/attachment/pewtac_jsta_utility_pouch_multicam.png"));
        appearances.put("black", appearance("black", "geo/attachment/pewtac_jsta_utility_pouch.geo.json", "textures/attachment/pewtac_jsta_utility_pouch_black.png"));
        return new AttachmentDefinition(
                "pewtac_jsta_utility_pouch",
                Set.of(MountInterface.MOLLE, MountInterface.CUMMERBUND),
                appearances,
                List.of()
        );
    }

    /**
     * Follows the same two-color pattern. The geometry path is identical for both keys.
     */
    private static AttachmentDefinition createSmallAidMedicalPouch() {
        Map<String, AttachmentAppearance> appearances = new LinkedHashMap<>();
        appearances.put("multicam", appearance("multicam", "geo/attachment/small_aid_medical_pouch.geo.json", "textures/attachment/small_aid_medical_pouch_multicam.png"));
        appearances.put("black", appearance("black", "geo/attachment/small_aid_medical_pouch.geo.json", "textures/attachment/small_aid_medical_pouch_black.png"));
        return new AttachmentDefinition(
                "small_aid_medical_pouch",
                Set.of(MountInterface.MOLLE, MountInterface.CUMMERBUND),
                appearances,
                List.of()
        );
    }

    /**
     * This is the last of the five MOLLE-and-CUMMERBUND entries, with multicam inserted before
     * black.
     */
    private static AttachmentDefinition createVotagooSsGpPouch() {
        Map<String, AttachmentAppearance> appearances = new LinkedHashMap<>();
        appearances.put("multicam", appearance("multicam", "geo/attachment/votagoo_ss_gp_pouch.geo.json", "textures/attachment/votagoo_ss_gp_pouch_multicam.png"));
        appearances.put("black", appearance("black", "geo/attachment/votagoo_ss_gp_pouch.geo.json", "textures/attachment/votagoo_ss_gp_pouch_black.png"));
        return new AttachmentDefinition(
                "votagoo_ss_gp_pouch",
                Set.of(MountInterface.MOLLE, MountInterface.CUMMERBUND),
                appearances,
                List.of()
        );
    }

    /**
     * This is the only entry in the catalog that lists SPECIAL_ATTACHMENT, and no entry here
     * offers a point of that interface.
     */
    private static AttachmentDefinition createU94Ptt() {
        Map<String, AttachmentAppearance> appearances = new LinkedHashMap<>();
        appearances.put("default", appearance("default", "geo/attachment/u94_ptt.geo.json", "textures/attachment/u94_ptt.png"));
        return new AttachmentDefinition(
                "u94_ptt",
                Set.of(MountInterface.SPECIAL_ATTACHMENT),
                appearances,
                List.of()
        );
    }

    /**
     * The base both lists HELMET_BASE and offers a "g24" point of the same interface. Its
     * appearances are tan and black over one geometry.
     */
    private static AttachmentDefinition createMichHelmetBase() {
        Map<String, AttachmentAppearance> appearances = new LinkedHashMap<>();
        appearances.put("tan", appearance("tan", "geo/attachment/mich_helmet_base.geo.json", "textures/attachment/mich_helmet_base_tan.png"));
        appearances.put("black", appearance("black", "geo/attachment/mich_helmet_base.geo.json", "textures/attachment/mich_helmet_base_black.png"));
        return new AttachmentDefinition(
                "mich_helmet_base",
                Set.of(MountInterface.HELMET_BASE),
                appearances,
                List.of(new MountPointDefinition("g24", MountInterface.HELMET_BASE))
        );
    }

    /**
     * Lists HELMET_SIDE and offers "flashlight" and "reading_light" points, both also of
     * HELMET_SIDE. That is the interface m300c_flashlight and reading_light list.
     */
    private static AttachmentDefinition createMichRailPlatform() {
        Map<String, AttachmentAppearance> appearances = new LinkedHashMap<>();
        appearances.put("tan", appearance("tan", "geo/attachment/mich_rail_platform.geo.json", "textures/attachment/mich_rail_platform_tan.png"));
        appearances.put("black", appearance("black", "geo/attachment/mich_rail_platform.geo.json", "textures/attachment/mich_rail_platform_black.png"));
        return new AttachmentDefinition(
                "mich_rail_platform",
                Set.of(MountInterface.HELMET_SIDE),
                appearances,
                List.of(
                        new MountPointDefinition("flashlight", MountInterface.HELMET_SIDE),
                        new MountPointDefinition("reading_light", MountInterface.HELMET_SIDE)
                )
        );
    }

    /**
     * Offers four points across three interfaces. "left" and "right" are both HELMET_SIDE, "top"
     * is HELMET_TOP (listed by helstar_6), and "rear" is HELMET_REAR (listed by
     * helmet_counterweight).
     */
    private static AttachmentDefinition createMichAdhesiveKit() {
        Map<String, AttachmentAppearance> appearances = new LinkedHashMap<>();
        appearances.put("tan", appearance("tan", "geo/attachment/mich_adhesive_kit.geo.json", "textures/attachment/mich_adhesive_kit_tan.png"));
        appearances.put("black", appearance("black", "geo/attachment/mich_adhesive_kit.geo.json", "textures/attachment/mich_adhesive_kit_black.png"));
        return new AttachmentDefinition(
                "mich_adhesive_kit",
                Set.of(MountInterface.HELMET_COVER),
                appearances,
                List.of(
                        new MountPointDefinition("top", MountInterface.HELMET_TOP),
                        new MountPointDefinition("left", MountInterface.HELMET_SIDE),
                        new MountPointDefinition("right", MountInterface.HELMET_SIDE),
                        new MountPointDefinition("rear", MountInterface.HELMET_REAR)
                )
        );
    }

    /**
     * Lists HELMET_REAR, which matches the "rear" point of mich_adhesive_kit, and offers nothing
     * further.
     */
    private static AttachmentDefinition createHelmetCounterweight() {
        Map<String, AttachmentAppearance> appearances = new LinkedHashMap<>();
        appearances.put("tan", appearance("tan", "geo/attachment/helmet_counterweight.geo.json", "textures/attachment/helmet_counterweight_tan.png"));
        appearances.put("black", appearance("black", "geo/attachment/helmet_counterweight.geo.json", "textures/attachment/helmet_counterweight_black.png"));
        return new AttachmentDefinition("helmet_counterweight", Set.of(MountInterface.HELMET_REAR), appearances, List.of());
    }

    /**
     * Lists HELMET_HEADSET, and no entry in this catalog offers a point of that interface.
     */
    private static AttachmentDefinition createPeltorComtac() {
        Map<String, AttachmentAppearance> appearances = new LinkedHashMap<>();
        appearances.put("tan", appearance("tan", "geo/attachment/peltor_comtac.geo.json", "textures/attachment/peltor_comtac_tan.png"));
        appearances.put("black", appearance("black", "geo/attachment/peltor_comtac.geo.json", "textures/attachment/peltor_comtac_black.png"));
        return new AttachmentDefinition("peltor_comtac", Set.of(MountInterface.HELMET_HEADSET), appearances, List.of());
    }

    /**
     * Lists HELMET_COVER like the adhesive kit, but offers only the "top" point of HELMET_TOP.
     */
    private static AttachmentDefinition createHelmetExteriorLoop() {
        Map<String, AttachmentAppearance> appearances = new LinkedHashMap<>();
        appearances.put("tan", appearance("tan", "geo/attachment/helmet_exterior_loop.geo.json", "textures/attachment/helmet_exterior_loop_tan.png"));
        appearances.put("black", appearance("black", "geo/attachment/helmet_exterior_loop.geo.json", "textures/attachment/helmet_exterior_loop_black.png"));
        return new AttachmentDefinition(
                "helmet_exterior_loop",
                Set.of(MountInterface.HELMET_COVER),
                appearances,
                List.of(new MountPointDefinition("top", MountInterface.HELMET_TOP))
        );
    }

    /**
     * Has a single "default" appearance. It lists HELMET_TOP, which matches the "top" points of
     * both cover entries.
     */
    private static AttachmentDefinition createHelstar6() {
        Map<String, AttachmentAppearance> appearances = new LinkedHashMap<>();
        appearances.put("default", appearance("default", "geo/attachment/helstar_6.geo.json", "textures/attachment/helstar_6.png"));
        return new AttachmentDefinition("helstar_6", Set.of(MountInterface.HELMET_TOP), appearances, List.of());
    }

    /**
     * Lists HELMET_BASE and offers one "nvg" point of HELMET_NVG. This makes it the link between
     * the helmet base and the two night-vision entries.
     */
    private static AttachmentDefinition createL4G24Mount() {
        Map<String, AttachmentAppearance> appearances = new LinkedHashMap<>();
        appearances.put("tan", appearance("tan", "geo/attachment/l4_g24_mount.geo.json", "textures/attachment/l4_g24_mount_tan.png"));
        appearances.put("black", appearance("black", "geo/attachment/l4_g24_mount.geo.json", "textures/attachment/l4_g24_mount_black.png"));
        return new AttachmentDefinition(
                "l4_g24_mount",
                Set.of(MountInterface.HELMET_BASE),
                appearances,
                List.of(new MountPointDefinition("nvg", MountInterface.HELMET_NVG))
        );
    }

    /**
     * Inserts "black" before "tan", the reverse of most helmet entries, so iterating this map
     * yields black first.
     */
    private static AttachmentDefinition createGpnvg() {
        Map<String, AttachmentAppearance> appearances = new LinkedHashMap<>();
        // Built directly rather than through appearance(), but with the same "minefen_armor"
        // namespace. A namespace change has to be made here as well as in the helper.
        appearances.put("black", new AttachmentAppearance(
                "black",
                new ResourceLocation("minefen_armor", "geo/attachment/gpnvg.geo.json"),
                new ResourceLocation("minefen_armor", "textures/attachment/gpnvg_black.png")
        ));
        appearances.put("tan", new AttachmentAppearance(
                "tan",
                new ResourceLocation("minefen_armor", "geo/attachment/gpnvg.geo.json"),
                new ResourceLocation("minefen_armor", "textures/attachment/gpnvg_tan.png")
        ));
        return new AttachmentDefinition(
                "gpnvg",
                Set.of(MountInterface.HELMET_NVG),
                appearances,
                List.of()
        );
    }

    /**
     * Like GPNVG, it inserts black before tan and lists HELMET_NVG with no points of its own.
     */
    private static AttachmentDefinition createPvs14() {
        Map<String, AttachmentAppearance> appearances = new LinkedHashMap<>();
        appearances.put("black", appearance("black", "geo/attachment/pvs14.geo.json", "textures/attachment/pvs14_black.png"));
        appearances.put("tan", appearance("tan", "geo/attachment/pvs14.geo.json", "textures/attachment/pvs14_tan.png"));
        return new AttachmentDefinition(
                "pvs14",
                Set.of(MountInterface.HELMET_NVG),
                appearances,
                List.of()
        );
    }

    /**
     * Uses tan and black over one geometry and lists HELMET_SIDE.
     */
    private static AttachmentDefinition createReadingLight() {
        Map<String, AttachmentAppearance> appearances = new LinkedHashMap<>();
        appearances.put("tan", appearance("tan", "geo/attachment/reading_light.geo.json", "textures/attachment/reading_light_tan.png"));
        appearances.put("black", appearance("black", "geo/attachment/reading_light.geo.json", "textures/attachment/reading_light_black.png"));
        return new AttachmentDefinition("reading_light", Set.of(MountInterface.HELMET_SIDE), appearances, List.of());
    }

    /**
     * Has a single "default" appearance and lists HELMET_SIDE, matching the "flashlight" point of
     * the rail platform.
     */
    private static AttachmentDefinition createM300cFlashlight() {
        Map<String, AttachmentAppearance> appearances = new LinkedHashMap<>();
        appearances.put("default", appearance("default", "geo/attachment/m300c_flashlight.geo.json", "textures/attachment/m300c_flashlight.png"));
        return new AttachmentDefinition("m300c_flashlight", Set.of(MountInterface.HELMET_SIDE), appearances, List.of());
    }

    /**
     * Defines two colors over one geometry and lists BELT_SIDE.
     */
    private static AttachmentDefinition createBeltHolster() {
        Map<String, AttachmentAppearance> appearances = new LinkedHashMap<>();
        appearances.put("multicam", appearance("multicam", "geo/attachment/belt_holster.geo.json", "textures/attachment/belt_holster_multicam.png"));
        appearances.put("black", appearance("black", "geo/attachment/belt_holster.geo.json", "textures/attachment/belt_holster_black.png"));
        return new AttachmentDefinition("belt_holster", Set.of(MountInterface.BELT_SIDE), appearances, List.of());
    }

    /**
     * Has a single "default" appearance and lists BELT_FRONT.
     */
    private static AttachmentDefinition createBeltLanyard() {
        Map<String, AttachmentAppearance> appearances = new LinkedHashMap<>();
        appearances.put("default", appearance("default", "geo/attachment/belt_lanyard.geo.json", "textures/attachment/belt_lanyard.png"));
        return new AttachmentDefinition("belt_lanyard", Set.of(MountInterface.BELT_FRONT), appearances, List.of());
    }

    /**
     * Defines two colors over one geometry and lists BELT_REAR, with no points offered.
     */
    private static AttachmentDefinition createBeltDumpPouch() {
        Map<String, AttachmentAppearance> appearances = new LinkedHashMap<>();
        appearances.put("multicam", appearance("multicam", "geo/attachment/belt_dump_pouch.geo.json", "textures/attachment/belt_dump_pouch_multicam.png"));
        appearances.put("black", appearance("black", "geo/attachment/belt_dump_pouch.geo.json", "textures/attachment/belt_dump_pouch_black.png"));
        return new AttachmentDefinition("belt_dump_pouch", Set.of(MountInterface.BELT_REAR), appearances, List.of());
    }

    /**
     * Resolves both paths under the "minefen_armor" namespace. Paths are relative to it, for
     * example "textures/attachment/zip_tie.png". ResourceLocation throws on uppercase letters and
     * other disallowed characters, and here that would happen during class initialization.
     */
    private static AttachmentAppearance appearance(String id, String model, String texture) {
        // Both ResourceLocations share one namespace, so the model and texture of an appearance
        // always resolve within the same namespace. Callers pass full file names, including the
        // ".geo.json" and ".png" suffixes, because nothing here appends an extension.
        return new AttachmentAppearance(
                id,
                new ResourceLocation("minefen_armor", model),
                new ResourceLocation("minefen_armor", texture)
        );
    }
}
