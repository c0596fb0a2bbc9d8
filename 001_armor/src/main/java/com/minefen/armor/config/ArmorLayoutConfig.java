/*
 * Keeps one in-memory LayoutData of mount, placement, hotspot, NVG and menu-camera settings for
 * vests, helmets, belts and attachments, and stores it as pretty-printed JSON in the Forge config
 * directory. load reads that file and backs it up before risky changes. It then merges in defaults
 * from the bundled resource or the code tables, applies version-gated upgrades, and writes the
 * result back through save, which replaces the file via a temporary sibling. Every public method
 * that touches the shared data is synchronized on the class, but data() and the accessors hand out
 * live objects and create missing entries on demand, so changes reach disk only on the next save.
 * Placement and child hotspot settings are found by composite string keys of mount path, item id
 * and parent context, and the copy methods clone settings between items or vests by parsing and
 * rewriting those keys.
 */
package com.minefen.armor.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.minefen.armor.MinefenArmor;
import com.minefen.armor.content.AttachmentItem;
import com.minefen.armor.content.BeltPlatforms;
import com.minefen.armor.content.HelmetPlatforms;
import com.minefen.armor.content.MountInterface;
import com.minefen.armor.loadout.HelmetNvgState;
import com.minefen.armor.loadout.VestLoadout;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.registries.ForgeRegistries;

public final class ArmorLayoutConfig {
    /**
     * One Gson instance reads the user file and the bundled defaults and writes the file back;
     * pretty printing makes save write indented JSON.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Resolved once at class initialization. Backups and the temporary file used by save are
     * created beside it with resolveSibling, so they land in the same directory.
     */
    private static final Path FILE =
            FMLPaths.CONFIGDIR.get().resolve("minefen_armor_layouts.json");

  /**
   * Maps an item id to the template item id whose stored attachment layout, placements and child
   * hotspots it borrows until it has its own. Ids absent here, other than NIR flag patches handled
   * in appearanceTemplate, are their own template, and several ids may share one template.
   */
  private static final Map<String, String> APPEARANCE_TEMPLATES =
      Map.of(
          "minefen_armor:radio_ranger_green", "minefen_armor:radio_c",
          "minefen_armor:utility_pouch_ranger_green", "minefen_armor:utility_pouch_a",
          "minefen_armor:triple_rifle_mag_pouch_ranger_green",
              "minefen_armor:triple_rifle_mag_pouch_d",
          "minefen_armor:assault_back_panel_multicam", "minefen_armor:back_panel_module_a",
          "minefen_armor:assault_back_panel_black", "minefen_armor:back_panel_module_a",
          "minefen_armor:assault_back_panel_ranger_green",
              "minefen_armor:back_panel_module_a");

    /**
     * A namespace:path item token. '|', '>' and '=' are outside both character classes, so in
     * "helmet_base/nvg|minefen_armor:gpnvg_black|parents=minefen_armor:l4_g24_mount_tan" the
     * matches are exactly the two item ids, and a mount path without ':' never matches.
     */
    private static final Pattern ITEM_TOKEN =
            Pattern.compile("[a-z0-9_.-]+:[a-z0-9_/.-]+");

    /**
     * Each row is {source id, clone id}. Load-time seeding copies the source's entries to the
     * clone only where the clone has none, so settings already stored for a clone survive every
     * reload.
     */
    private static final String[][] NVG_WHITE_PHOSPHOR_CLONES = {
            {"minefen_armor:gpnvg_black", "minefen_armor:gpnvg_black_wp"},
            {"minefen_armor:gpnvg_tan", "minefen_armor:gpnvg_tan_wp"},
            {"minefen_armor:pvs14_black", "minefen_armor:pvs14_black_wp"},
            {"minefen_armor:pvs14_tan", "minefen_armor:pvs14_tan_wp"}
    };

    /**
     * The single shared layout state. It is built from defaults during class initialization, so
     * the accessors work before load runs; load and its fallbacks replace the whole object, so
     * references obtained from data() before a load go stale.
     */
    private static LayoutData data = createDefaults();

    private ArmorLayoutConfig() {}

    /**
     * The steps run in a fixed order: a missing file is replaced by freshly written defaults; an
     * older michMountRevision triggers a one-off backup before any change; the parsed data is
     * merged with defaults and upgraded; and the result is written back at once.
     */
    public static synchronized void load() {
        // isRegularFile is false both for a missing path and for a directory, so either case takes
        // the defaults branch.
        if (!Files.isRegularFile(FILE)) {
            data = createDefaults();
            save();
            return;
        }

        try (Reader reader = Files.newBufferedReader(FILE, StandardCharsets.UTF_8)) {
            LayoutData loaded = GSON.fromJson(reader, LayoutData.class);
            // Revisions below 1 are backed up as pre-mich-sides-1 and revision 1 as
            // pre-mich-patches-2. A backup that already exists is kept rather than overwritten, so
            // the first copy taken for that revision survives repeated loads.
            if (loaded != null && loaded.michMountRevision < 2) {
                Path backup = FILE.resolveSibling(loaded.michMountRevision < 1
                        ? "minefen_armor_layouts.pre-mich-sides-1.json"
                        : "minefen_armor_layouts.pre-mich-patches-2.json");
                try {
                    if (!Files.exists(backup)) Files.copy(FILE, backup);
                } catch (IOException backupFailure) {
                    // When the backup cannot be written, the parsed data is used as it stands,
                    // without mergeMissingDefaults or any upgrade, and save is skipped, so the
                    // file on disk is left exactly as found.
                    MinefenArmor.LOGGER.error("MICH repair postponed: cannot back up {}. Keeping the existing layout.", FILE, backupFailure);
                    data = loaded;
                    return;
                }
            }
            // Gson returns null for an empty file, which gives the defaults. Any read or parse
            // failure below also gives the defaults and overwrites the file once it is backed up.
            data = loaded == null ? createDefaults() : mergeMissingDefaults(loaded);
            // Writing back immediately persists the merged defaults, version bump and upgrades, so
            // the version-gated steps in mergeMissingDefaults do not run again on the next load.
            save();
        } catch (Exception exception) {
            MinefenArmor.LOGGER.error("Failed to read {}, restoring defaults", FILE, exception);
            data = createDefaults();
            // REPLACE_EXISTING keeps only the most recent unreadable file. If this copy fails the
            // method returns before save, so the damaged file stays on disk while the game runs on
            // the in-memory defaults.
            try {
                Files.copy(FILE, FILE.resolveSibling("minefen_armor_layouts.unreadable.json"), StandardCopyOption.REPLACE_EXISTING);
            } catch (IOException backupFailure) {
                MinefenArmor.LOGGER.error("Cannot back up {}. Keeping the existing file.", FILE, backupFailure);
                return;
            }
            save();
        }
    }

    /**
     * Returns the live object, so changes made through it alter shared state outside this class's
     * lock and are written only by a later save.
     */
    public static synchronized LayoutData data() {
        return data;
    }

    /**
     * Delegates to layout, so a helmet or belt platform id passed here resolves into the helmets
     * or belts map rather than creating a vest entry; the child hotspot methods rely on this
     * through vest.
     */
    public static synchronized VestLayoutConfig vest(String vestId) {
        return layout(vestId);
    }

  /**
   * A missing helmet gets an empty VestLayoutConfig that is stored at once, so it is saved with
   * the file even if nothing is set on it. Helmets and belts reuse the vest layout type.
   */
  public static synchronized VestLayoutConfig helmet(String helmetId) {
    return data.helmets.computeIfAbsent(helmetId, ignored -> new VestLayoutConfig());
  }

  public static synchronized VestLayoutConfig belt(String beltId) {
    return data.belts.computeIfAbsent(beltId, ignored -> new VestLayoutConfig());
  }

  /**
   * A missing camera is created from defaultMenuCamera for that menu id and stored, so the first
   * call fixes the values that later calls and saves see.
   */
  public static synchronized MenuCameraConfig menuCamera(String menuId) {
    return data.menuCameras.computeIfAbsent(menuId, ignored -> defaultMenuCamera(menuId));
  }

  /**
   * A non-finite or non-positive stored value is written back as 1; any other value is clamped to
   * [0.25, 3] only on the way out. Example: stored 5 returns 3 and stays 5 in data; stored -2
   * becomes 1 and returns 1.
   */
  public static synchronized float hotspotMarkerScale() {
    if (!Float.isFinite(data.hotspotMarkerScale) || data.hotspotMarkerScale <= 0.0F) {
      data.hotspotMarkerScale = 1.0F;
    }
    return Math.max(0.25F, Math.min(3.0F, data.hotspotMarkerScale));
  }

  /**
   * Clamps before storing, so 0.1 is stored as 0.25 and 10 as 3. NaN passes through Math.min and
   * Math.max unchanged, and the getter then replaces it with 1.
   */
  public static synchronized void setHotspotMarkerScale(float scale) {
    data.hotspotMarkerScale = Math.max(0.25F, Math.min(3.0F, scale));
  }

  /**
   * Replaces the entry with a new default object, so a config obtained earlier from menuCamera no
   * longer belongs to data and edits to it are lost.
   */
  public static synchronized void resetMenuCamera(String menuId) {
    data.menuCameras.put(menuId, defaultMenuCamera(menuId));
  }

  /**
   * Creates the shared first-person config when the file had none and calls ensureValid on every
   * access. This global config seeds each per-item config that does not exist yet.
   */
  public static synchronized NvgFirstPersonConfig nvgFirstPerson() {
    if (data.nvgFirstPerson == null) data.nvgFirstPerson = new NvgFirstPersonConfig();
    data.nvgFirstPerson.ensureValid();
    return data.nvgFirstPerson;
  }

  /**
   * A null id uses the gpnvg_black entry. An item without an entry receives a copy of the global
   * config at first access; from then on it is independent, so later edits to the global config do
   * not reach it.
   */
  public static synchronized NvgFirstPersonConfig nvgFirstPerson(ResourceLocation itemId) {
    if (data.nvgFirstPersonByItem == null) data.nvgFirstPersonByItem = new LinkedHashMap<>();
    String key = itemId == null ? "minefen_armor:gpnvg_black" : itemId.toString();
    NvgFirstPersonConfig cfg = data.nvgFirstPersonByItem.get(key);
    if (cfg == null) {
      cfg = nvgFirstPerson().copy();
      data.nvgFirstPersonByItem.put(key, cfg);
    }
    cfg.ensureValid();
    return cfg;
  }

  /**
   * Returns the number of entries written, 0 or 1, which copyNvgConfiguration adds to its count.
   * The source is read through nvgFirstPerson(ResourceLocation), so a source without its own entry
   * is first seeded from the global config, and the target receives an independent copy.
   */
  public static synchronized int copyNvgFirstPerson(
      ResourceLocation sourceId, ResourceLocation targetId) {
    if (sourceId == null || targetId == null || sourceId.equals(targetId)) return 0;
    data.nvgFirstPersonByItem.put(targetId.toString(), nvgFirstPerson(sourceId).copy());
    return 1;
  }

  /**
   * Resolves the storage location through placementTarget, so MICH2000 keys redirected to
   * OPS_CORE_FAST share a pivot with that helmet. A new pivot takes NvgPivotConfig defaults for
   * the item's definition id, or for "gpnvg" when the registry entry is not an AttachmentItem.
   */
  public static synchronized NvgPivotConfig nvgPivot(
      String platformId, ItemStack stack, String mountPath, ResourceLocation attachmentItemId) {
    PlacementTarget target = placementTarget(platformId, stack, mountPath, attachmentItemId);
    String key = target.key(attachmentItemId);
    VestLayoutConfig layout = target.layout;
    if (layout.nvgPivots == null) layout.nvgPivots = new LinkedHashMap<>();
    return layout.nvgPivots.computeIfAbsent(
        key,
        ignored -> {
          Item raw = ForgeRegistries.ITEMS.getValue(attachmentItemId);
          String definitionId =
              raw instanceof AttachmentItem attachment
                  ? attachment.getDefinition().id()
                  : "gpnvg";
          return NvgPivotConfig.defaultsFor(definitionId);
        });
  }

    /**
     * The helmet check runs before the belt check, and any id matching neither, including an
     * unknown one, becomes a stored vest entry.
     */
    public static synchronized VestLayoutConfig layout(String platformId) {
        if (HelmetPlatforms.isHelmetPlatform(platformId)) return helmet(platformId);
      if (BeltPlatforms.isBeltPlatform(platformId)) return belt(platformId);
      return data.vests.computeIfAbsent(platformId, ignored -> new VestLayoutConfig());
  }

  /**
   * Lookup order: the entry under the item's registry key, a copy of its appearance template's
   * layout, a copy of the layout stored under its bare definition id, and last an empty layout.
   * Every miss stores the result under the registry key, so later calls return that same object
   * and edits never alter the template or legacy entry. Example:
   * minefen_armor:assault_back_panel_black with no entry copies the child mounts of
   * minefen_armor:back_panel_module_a.
   */
  public static synchronized AttachmentLayoutConfig attachment(AttachmentItem item) {
    String key = attachmentItemKey(item);
    AttachmentLayoutConfig specific = data.attachments.get(key);
    if (specific != null) return specific;

    // For an id with no template, appearanceTemplate returns the id itself, so this lookup repeats
    // the miss above and falls through.
    AttachmentLayoutConfig template = data.attachments.get(appearanceTemplate(key));
    if (template != null) {
      specific = copyAttachmentLayout(template);
      data.attachments.put(key, specific);
      return specific;
    }

    // The bare definition id carries no namespace, so an entry stored under it can serve every
    // registered item that shares the definition.
    AttachmentLayoutConfig legacy = data.attachments.get(item.getDefinition().id());

    if (legacy != null) {
      specific = copyAttachmentLayout(legacy);
      data.attachments.put(key, specific);
      return specific;
    }

    specific = new AttachmentLayoutConfig();
    data.attachments.put(key, specific);
    return specific;
  }

  /**
   * Not synchronized, since it reads only the registry. An item the registry has no key for falls
   * back to its definition id, which is the same key the legacy lookup in attachment uses.
   */
  public static String attachmentItemKey(AttachmentItem item) {
    ResourceLocation id = ForgeRegistries.ITEMS.getKey(item);
    return id == null ? item.getDefinition().id() : id.toString();
  }

  /**
   * An NIR flag patch maps to the plain patch of the same suffix by prefix, for example
   * "minefen_armor:flag_patch_nir_x" gives "minefen_armor:flag_patch_x". Ids listed in the table
   * map to their template. Any other id maps to itself.
   */
  public static String appearanceTemplate(String itemId) {
    // The NIR prefix is tested before the table, so an NIR flag patch id is never looked up in
    // APPEARANCE_TEMPLATES.
    String infraredPrefix = "minefen_armor:flag_patch_nir_";
    if (itemId != null && itemId.startsWith(infraredPrefix))
      return "minefen_armor:flag_patch_" + itemId.substring(infraredPrefix.length());
    return APPEARANCE_TEMPLATES.getOrDefault(itemId, itemId);
  }

  /**
   * Every item token in the key is swapped for its appearance template. For example,
   * "back_panel|minefen_armor:assault_back_panel_black|parents=" becomes
   * "back_panel|minefen_armor:back_panel_module_a|parents=".
   */
  private static String inheritedLayoutKey(String key) {
    return ITEM_TOKEN.matcher(key).replaceAll(match -> appearanceTemplate(match.group()));
  }

  /**
   * This replaces only whole namespace:path tokens. "minefen_armor:gpnvg_black" therefore never
   * matches inside "minefen_armor:gpnvg_black_wp", which a plain substring replace would corrupt.
   */
  private static String replaceItemToken(String key, String source, String target) {
    return ITEM_TOKEN.matcher(key)
        .replaceAll(match -> match.group().equals(source) ? target : match.group());
  }

  /**
   * A placement missing at its key is seeded from the entry at the same key with every item token
   * replaced by its template, or else from a blank TransformConfig. The copy keeps later edits
   * from changing the template's placement. Redirection through placementTarget applies first, so
   * MICH2000 G24 keys land in the OPS_CORE_FAST layout.
   */
  public static synchronized TransformConfig placement(
      String vestId, ItemStack vestStack, String mountPath, ResourceLocation attachmentItemId) {
    PlacementTarget target = placementTarget(vestId, vestStack, mountPath, attachmentItemId);
      return target.layout.placements.computeIfAbsent(
              target.key(attachmentItemId),
              key -> {
            // When no token has a template, the inherited key equals key; computeIfAbsent runs
            // this only for an absent key, so that lookup finds nothing and a blank transform
            // follows.
            TransformConfig inherited = target.layout.placements.get(inheritedLayoutKey(key));
            return inherited == null ? new TransformConfig() : inherited.copy();
              });
    }

    /**
     * The parent is the item stored in the loadout at the path before the last '/'. Example:
     * "helmet_base/nvg" checks the item at "helmet_base". A null path or one without '/' returns
     * false, as a root mount has no parent.
     */
    public static boolean hasG24Parent(ItemStack stack, String mountPath) {
        int slash = mountPath == null ? -1 : mountPath.lastIndexOf('/');
        if (slash < 0) return false;
        ResourceLocation parentId = VestLoadout.get(stack, mountPath.substring(0, slash));
        Item raw = parentId == null ? null : ForgeRegistries.ITEMS.getValue(parentId);
        return raw instanceof AttachmentItem parent
                && "l4_g24_mount".equals(parent.getDefinition().id());
    }

    /**
     * Computed once per key and then stored, so later edits to the mount's or the item's own
     * placement do not update it. The seeding lambda needs a mountPath containing '/' and a
     * non-null itemId, since substring with a lastIndexOf of -1 throws. As a side effect it
     * creates the parent's and the item's own placements through placement.
     */
    public static synchronized TransformConfig nvgMountPlacement(
            String platformId,
            ItemStack stack,
            String mountPath,
            ResourceLocation itemId) {
        PlacementTarget target = placementTarget(platformId, stack, mountPath, itemId);
        // Creates any missing state maps on the resolved layout, including nvgMountPlacements,
        // before computeIfAbsent uses that map.
        ensureStateMaps(target.layout);
        return target.layout.nvgMountPlacements.computeIfAbsent(target.key(itemId), key -> {
            String parentPath = mountPath.substring(0, mountPath.lastIndexOf('/'));
            // The parent mount's placement is looked up with the item actually stored at the
            // parent path, so its key matches the one the mount itself uses.
            TransformConfig mount = placement(
                    platformId,
                    stack,
                    parentPath,
                    VestLoadout.get(stack, parentPath));
            TransformConfig old = placement(platformId, stack, mountPath, itemId);
            // The stored value is G24NvgBinding.relativeToMount applied to the mount placement and
            // to fittedLegacyPlacement of the item's id and its own placement.
            return G24NvgBinding.relativeToMount(mount, G24NvgBinding.fittedLegacyPlacement(itemId.toString(), old));
        });
    }

    /**
     * The first request seeds the raised transform from the lowered placement at the same key,
     * read directly from placements so no template inheritance applies and no lowered entry is
     * created, then subtracts 90 from rotX for NVG definitions. Example: lowered rotX 10 gives
     * raised rotX -80, while a non-NVG item keeps 10. Later calls return the stored value
     * unchanged.
     */
    public static synchronized TransformConfig nvgRaisedPlacement(
            String vestId,
            ItemStack vestStack,
            String mountPath,
            ResourceLocation attachmentItemId) {
        PlacementTarget target = placementTarget(vestId, vestStack, mountPath, attachmentItemId);
        String key = target.key(attachmentItemId);
        VestLayoutConfig layout = target.layout;
        if (layout.nvgRaisedPlacements == null) layout.nvgRaisedPlacements = new LinkedHashMap<>();
        return layout.nvgRaisedPlacements.computeIfAbsent(
                key,
                ignored -> {
                    TransformConfig lowered = layout.placements.get(key);
                    TransformConfig raised =
                            lowered == null ? new TransformConfig() : lowered.copy();
                    Item raw = ForgeRegistries.ITEMS.getValue(attachmentItemId);
                    if (raw instanceof AttachmentItem attachment
                            && HelmetNvgState.isNvgDefinition(
                                    attachment.getDefinition().id())) raised.rotX -= 90.0F;
                    return raised;
                });
    }

    /**
     * The key format is "mountPath|itemId|parents=parentContext", for example
     * "helmet_base/nvg|minefen_armor:gpnvg_black|parents=minefen_armor:l4_g24_mount_tan".
     * parsePlacementKey, placementPath and the key rewrites all depend on this exact layout. A
     * null item id becomes the text "null".
     */
    public static String placementKey(
            String mountPath,
            ResourceLocation attachmentItemId,
            String parentContext) {
        return mountPath + "|" + attachmentItemId + "|parents=" + parentContext;
    }

    /**
     * Only MICH2000 redirects. A G24 mount item is stored in the OPS_CORE_FAST helmet at path
     * "helmet_base" with an empty context, and an NVG whose parent at the path before the last '/'
     * is a G24 mount is stored there at "helmet_base/nvg" with that parent's id alone as context.
     * Both helmets therefore share these placements whatever the real mount path. Every other case
     * keeps the platform's own layout, the given path and the loadout's parent context.
     */
    private static PlacementTarget placementTarget(
            String platformId,
            ItemStack stack,
            String mountPath,
            ResourceLocation itemId) {
        if (HelmetPlatforms.MICH2000.id().equals(platformId)) {
            Item raw = ForgeRegistries.ITEMS.getValue(itemId);
            if (raw instanceof AttachmentItem item) {
                if ("l4_g24_mount".equals(item.getDefinition().id()))
                    return new PlacementTarget(
                            helmet(HelmetPlatforms.OPS_CORE_FAST.id()), "helmet_base", "");
                int slash = mountPath == null ? -1 : mountPath.lastIndexOf('/');
                // slash > 0 needs a non-empty parent path, so a path without '/' or starting with
                // '/' skips the NVG redirect.
                if (slash > 0 && HelmetNvgState.isNvgDefinition(item.getDefinition().id())) {
                    ResourceLocation parentId = VestLoadout.get(stack, mountPath.substring(0, slash));
                    Item parent = parentId == null ? null : ForgeRegistries.ITEMS.getValue(parentId);
                    // Example: a MICH2000 NVG minefen_armor:gpnvg_black at "face_mask/g24/nvg"
                    // whose parent is registered as minefen_armor:l4_g24_mount_tan is keyed
                    // "helmet_base/nvg|minefen_armor:gpnvg_black|parents=minefen_armor:l4_g24_mount_tan"
                    // in OPS_CORE_FAST.
                    if (parent instanceof AttachmentItem mount
                            && "l4_g24_mount".equals(mount.getDefinition().id()))
                        return new PlacementTarget(
                                helmet(HelmetPlatforms.OPS_CORE_FAST.id()),
                                "helmet_base/nvg",
                                parentId.toString());
                }
            }
        }
        return new PlacementTarget(
                layout(platformId),
                mountPath,
                VestLoadout.parentContextKey(stack, mountPath));
    }

    /**
     * Carries the resolved layout together with the possibly rewritten path and context; the copy
     * methods read mountPath and parentContext from it so their derived keys land where the
     * accessors look.
     */
    private record PlacementTarget(
            VestLayoutConfig layout,
            String mountPath,
            String parentContext) {
        private String key(ResourceLocation itemId) {
            return placementKey(mountPath, itemId, parentContext);
        }
    }

    /**
     * A null rule yields a fresh default hotspot that is not stored. An override at the exact key
     * is returned live, so edits to it persist on save; otherwise the result is a copy of the
     * template-inherited override or of the rule's hotspot, and edits to it are discarded.
     */
    public static synchronized HotspotConfig childHotspot(
            String vestId,
            ItemStack vestStack,
            String childPath,
            AttachmentItem parent,
            ChildMountRuleConfig rule) {
        if (rule == null) return new HotspotConfig(0.45F, 0.45F, 0.1F, 0.1F);
        String key = childHotspotKey(vestStack, childPath, parent);
        HotspotConfig override = vest(vestId).childHotspots.get(key);
        if (override != null) return override;
        HotspotConfig inherited = vest(vestId).childHotspots.get(inheritedLayoutKey(key));
        return copyHotspot(inherited != null ? inherited : rule.hotspot);
    }

    /**
     * True for an override at the exact key or at its template-inherited key, the two stored
     * sources childHotspot consults before the rule.
     */
    public static synchronized boolean hasChildHotspotOverride(
            String vestId, ItemStack vestStack, String childPath, AttachmentItem parent) {
        String key = childHotspotKey(vestStack, childPath, parent);
        return vest(vestId).childHotspots.containsKey(key)
                || vest(vestId).childHotspots.containsKey(inheritedLayoutKey(key));
    }

    /**
     * Unlike childHotspot, this stores an entry at the exact key on the first call and returns it
     * live. The seed is chosen in order: authoredFallback, the inherited override, the rule's
     * hotspot, then copyHotspot's default when all are null. An existing entry is returned as is
     * and the fallback is ignored.
     */
    public static synchronized HotspotConfig editableChildHotspot(
            String vestId,
            ItemStack vestStack,
            String childPath,
            AttachmentItem parent,
            ChildMountRuleConfig rule,
            HotspotConfig authoredFallback) {
        String key = childHotspotKey(vestStack, childPath, parent);
        HotspotConfig inherited = vest(vestId).childHotspots.get(inheritedLayoutKey(key));
        HotspotConfig fallback =
                authoredFallback != null
                        ? authoredFallback
                        : inherited != null ? inherited : rule == null ? null : rule.hotspot;
        return vest(vestId)
                .childHotspots
                .computeIfAbsent(key, ignored -> copyHotspot(fallback));
    }

  /**
   * Keys use "|parent=" with the direct parent's registry id and "|parents=" with the loadout
   * context of the parent's own path, not the child's. Example: child "back_panel/left_large_tool"
   * under an item registered as minefen_armor:back_panel_module_a gives
   * "back_panel/left_large_tool|parent=minefen_armor:back_panel_module_a|parents=" followed by the
   * context for "back_panel". A null or unregistered parent becomes "unknown".
   */
  private static String childHotspotKey(
          ItemStack vestStack, String childPath, AttachmentItem parent) {
    int slash = childPath == null ? -1 : childPath.lastIndexOf('/');
    String parentPath = slash < 0 ? "" : childPath.substring(0, slash);
    ResourceLocation parentId = parent == null ? null : ForgeRegistries.ITEMS.getKey(parent);
    String parentToken = parentId == null ? "unknown" : parentId.toString();
    String context = VestLoadout.parentContextKey(vestStack, parentPath);
    return childPath + "|parent=" + parentToken + "|parents=" + context;
  }

  /**
   * A null source yields the same default hotspot used for a missing rule, so callers never
   * receive null.
   */
  private static HotspotConfig copyHotspot(HotspotConfig source) {
    return source == null ? new HotspotConfig(0.45F, 0.45F, 0.1F, 0.1F) : copyHotspotFields(source);
  }

  /**
   * Copies x, y, z, width, height, modelX and modelY into a new HotspotConfig; any other field
   * keeps the constructor's value.
   */
  private static HotspotConfig copyHotspotFields(HotspotConfig source) {
    HotspotConfig copy =
        new HotspotConfig(source.x, source.y, source.z, source.width, source.height);
    copy.modelX = source.modelX;
    copy.modelY = source.modelY;
    return copy;
  }

  /**
   * Works only on the vests map, and both vests must already exist, since get is used rather than
   * vest. Only root placements are copied: a mount path without '/', a blank context and a mount
   * the target declares. Example: "front_upper|minefen_armor:velcro_panel|parents=" is copied when
   * the target has front_upper, while "front_upper/patch_surface|..." is skipped.
   */
  public static synchronized int copyRootPlacementsBetweenVests(
      String sourceVestId, String targetVestId) {
    if (sourceVestId == null || targetVestId == null || sourceVestId.equals(targetVestId)) return 0;
    VestLayoutConfig source = data.vests.get(sourceVestId);
    VestLayoutConfig target = data.vests.get(targetVestId);
    if (source == null || target == null || source.placements == null) return 0;
    if (target.placements == null) target.placements = new LinkedHashMap<>();
    int copied = 0;
    List<Map.Entry<String, TransformConfig>> snapshot = new ArrayList<>(source.placements.entrySet());
    for (Map.Entry<String, TransformConfig> entry : snapshot) {
      PlacementKeyParts parts = parsePlacementKey(entry.getKey());
      if (parts == null || parts.mountPath.contains("/") || !parts.parentContext.isBlank()) continue;
      if (target.mounts == null || !target.mounts.containsKey(parts.mountPath)) continue;
      TransformConfig transform = entry.getValue();
      // A target entry with the same key is overwritten, and a null source transform is written as
      // a blank TransformConfig rather than null.
      target.placements.put(entry.getKey(), transform == null ? new TransformConfig() : transform.copy());
      copied++;
    }
    return copied;
  }

  /**
   * Works in three passes. Each mount both vests have gets a copy of the source's allowed
   * attachment list. Then every placement and every child hotspot whose root mount the target has
   * is copied, nested ones included. Hotspots and interface types of the mount rules are left as
   * they are, and the result counts rules plus entries written.
   */
  public static synchronized int copyAttachmentLayoutBetweenVests(
      String sourceVestId, String targetVestId) {
    if (sourceVestId == null || targetVestId == null || sourceVestId.equals(targetVestId)) return 0;
    VestLayoutConfig source = data.vests.get(sourceVestId);
    VestLayoutConfig target = data.vests.get(targetVestId);
    if (source == null || target == null || source.mounts == null || target.mounts == null)
      return 0;
    if (target.placements == null) target.placements = new LinkedHashMap<>();
    if (target.childHotspots == null) target.childHotspots = new LinkedHashMap<>();
    int copied = 0;
    for (Map.Entry<String, MountRuleConfig> entry : source.mounts.entrySet()) {
      MountRuleConfig sourceRule = entry.getValue();
      MountRuleConfig targetRule = target.mounts.get(entry.getKey());
      if (sourceRule == null || targetRule == null) continue;
      // The list is copied, so later edits to either vest's rule do not affect the other; a null
      // source list becomes empty.
      targetRule.allowedAttachments =
          sourceRule.allowedAttachments == null
              ? new ArrayList<>()
              : new ArrayList<>(sourceRule.allowedAttachments);
      copied++;
    }
    if (source.placements != null) {
      for (Map.Entry<String, TransformConfig> entry :
          new ArrayList<>(source.placements.entrySet())) {
        PlacementKeyParts parts = parsePlacementKey(entry.getKey());
        if (parts == null) continue;
        // Unlike copyRootPlacementsBetweenVests, nested paths and non-blank contexts are accepted
        // here as long as the root mount exists in the target.
        String rootPath = rootMountPath(parts.mountPath);
        if (!target.mounts.containsKey(rootPath)) continue;
        TransformConfig transform = entry.getValue();
        target.placements.put(
            entry.getKey(), transform == null ? new TransformConfig() : transform.copy());
        copied++;
      }
    }
    if (source.childHotspots != null) {
      for (Map.Entry<String, HotspotConfig> entry :
          new ArrayList<>(source.childHotspots.entrySet())) {
        String path = childHotspotPath(entry.getKey());
        if (path.isBlank() || !target.mounts.containsKey(rootMountPath(path))) continue;
        target.childHotspots.put(entry.getKey(), copyHotspot(entry.getValue()));
        copied++;
      }
    }
    return copied;
  }

  /**
   * Text before the first '/', as opposed to a parent path, which ends at the last '/'. Example:
   * "back_panel/left_large_tool" gives "back_panel"; null or blank gives "".
   */
  private static String rootMountPath(String mountPath) {
    if (mountPath == null || mountPath.isBlank()) return "";
    int slash = mountPath.indexOf('/');
    return slash < 0 ? mountPath : mountPath.substring(0, slash);
  }

  /**
   * Removes entries for mountPath itself and everything below it from the four key-indexed maps of
   * that layout. The prefix ends with '/', so removing "front" leaves "front_upper" untouched. A
   * null or blank path removes nothing, and attachment-level layouts in data.attachments are not
   * touched.
   */
  public static synchronized void removePlacementsUnder(String vestId, String mountPath) {
    if (mountPath == null || mountPath.isBlank()) return;
    VestLayoutConfig layout = vest(vestId);
    String prefix = mountPath + "/";
    // placements is read without a null check, unlike the optional maps handled below.
    layout.placements.entrySet().removeIf(entry -> {
      String path = placementPath(entry.getKey());
      return mountPath.equals(path) || path.startsWith(prefix);
    });
    if (layout.nvgRaisedPlacements != null) layout.nvgRaisedPlacements.entrySet().removeIf(entry -> {
      String path = placementPath(entry.getKey());
      return mountPath.equals(path) || path.startsWith(prefix);
    });
    if (layout.nvgMountPlacements != null) layout.nvgMountPlacements.entrySet().removeIf(entry -> {
      String path = placementPath(entry.getKey());
      return mountPath.equals(path) || path.startsWith(prefix);
    });
    if (layout.childHotspots != null) layout.childHotspots.entrySet().removeIf(entry -> {
      String path = childHotspotPath(entry.getKey());
      return mountPath.equals(path) || path.startsWith(prefix);
    });
  }

  /**
   * Copies one item's settings to a variant with the same definition id: the attachment-level
   * layout, the root placement, raised placement and NVG binding at mountPath, and every
   * descendant placement, raised placement, binding and child hotspot whose key names the source
   * as an ancestor. Source entries are kept, existing target entries are overwritten, and the
   * count excludes the attachment layout copy. Returns 0 when either item is null, they are the
   * same item, their definitions differ or one is unregistered.
   */
  public static synchronized int copyVariantConfiguration(
      String vestId,
      ItemStack vestStack,
      String mountPath,
      AttachmentItem source,
      AttachmentItem target) {
    if (source == null || target == null || source == target) return 0;
    if (!source.getDefinition().id().equals(target.getDefinition().id())) return 0;

    ResourceLocation sourceId = ForgeRegistries.ITEMS.getKey(source);
    ResourceLocation targetId = ForgeRegistries.ITEMS.getKey(target);
    if (sourceId == null || targetId == null) return 0;
    // attachment(source) may itself create and store the source's entry; the target then receives
    // an independent copy, replacing whatever it had.
    AttachmentLayoutConfig sourceLayout = attachment(source);
    data.attachments.put(attachmentItemKey(target), copyAttachmentLayout(sourceLayout));

    // Resolution uses the source id, so a MICH2000 G24 mount copies inside the OPS_CORE_FAST
    // layout at "helmet_base"; reassigning mountPath makes every key below use the redirected
    // path.
    PlacementTarget resolved = placementTarget(vestId, vestStack, mountPath, sourceId);
    VestLayoutConfig vestLayout = resolved.layout;
    int copied = 0;
    mountPath = resolved.mountPath;
    String rootParentContext = resolved.parentContext;

    String sourceRootKey = placementKey(mountPath, sourceId, rootParentContext);
    TransformConfig rootTransform = vestLayout.placements.get(sourceRootKey);
    if (rootTransform != null) {
      vestLayout.placements.put(
              placementKey(mountPath, targetId, rootParentContext), rootTransform.copy());
      copied++;
    }
    if (vestLayout.nvgRaisedPlacements != null) {
      TransformConfig raised = vestLayout.nvgRaisedPlacements.get(sourceRootKey);
      if (raised != null) {
        vestLayout.nvgRaisedPlacements.put(
                placementKey(mountPath, targetId, rootParentContext), raised.copy());
        copied++;
      }
    }

    // Descendants are recognized by the '/'-terminated prefix and retargeted by swapping whole
    // context elements. Example: with mountPath "helmet_base" and target l4_g24_mount_black,
    // "helmet_base/nvg|minefen_armor:gpnvg_black|parents=minefen_armor:l4_g24_mount_tan" is copied
    // to the same key ending in l4_g24_mount_black. Keys whose context does not name the source
    // are skipped.
    String descendantPrefix = mountPath + "/";
    String sourceToken = sourceId.toString();
    String targetToken = targetId.toString();
    // Iterating a snapshot lets the loop add keys to the same map without a
    // ConcurrentModificationException; the added keys are not visited.
    List<Map.Entry<String, TransformConfig>> snapshot =
        new ArrayList<>(vestLayout.placements.entrySet());
    for (Map.Entry<String, TransformConfig> entry : snapshot) {
      PlacementKeyParts parts = parsePlacementKey(entry.getKey());
      if (parts == null || !parts.mountPath.startsWith(descendantPrefix)) continue;
      String replacedContext =
              replaceParentContextItem(parts.parentContext, sourceToken, targetToken);
      if (replacedContext.equals(parts.parentContext)) continue;
        vestLayout.placements.put(
                placementKey(parts.mountPath, parts.attachmentItemId, replacedContext),
                entry.getValue().copy());
        copied++;
      }
      if (vestLayout.nvgRaisedPlacements != null) {
      List<Map.Entry<String, TransformConfig>> raisedSnapshot =
              new ArrayList<>(vestLayout.nvgRaisedPlacements.entrySet());
      for (Map.Entry<String, TransformConfig> entry : raisedSnapshot) {
        PlacementKeyParts parts = parsePlacementKey(entry.getKey());
        if (parts == null || !parts.mountPath.startsWith(descendantPrefix)) continue;
        String replacedContext =
                replaceParentContextItem(parts.parentContext, sourceToken, targetToken);
        if (replacedContext.equals(parts.parentContext)) continue;
        vestLayout.nvgRaisedPlacements.put(
                placementKey(parts.mountPath, parts.attachmentItemId, replacedContext),
                entry.getValue().copy());
        copied++;
      }
      }
      // The binding map gets both treatments in one pass: the exact root key is copied under the
      // target id, and descendants are retargeted by context.
      if (vestLayout.nvgMountPlacements != null) {
          for (Map.Entry<String, TransformConfig> entry :
                  new ArrayList<>(vestLayout.nvgMountPlacements.entrySet())) {
              PlacementKeyParts parts = parsePlacementKey(entry.getKey());
              if (parts == null) continue;
              if (entry.getKey().equals(sourceRootKey)) {
                  vestLayout.nvgMountPlacements.put(
                          placementKey(mountPath, targetId, rootParentContext), entry.getValue().copy());
                  copied++;
              } else if (parts.mountPath.startsWith(descendantPrefix)) {
                  String context =
                          replaceParentContextItem(parts.parentContext, sourceToken, targetToken);
                  if (!context.equals(parts.parentContext)) {
                      vestLayout.nvgMountPlacements.put(
                              placementKey(parts.mountPath, parts.attachmentItemId, context),
                              entry.getValue().copy());
                      copied++;
                  }
              }
          }
      }
      if (vestLayout.childHotspots != null) {
      List<Map.Entry<String, HotspotConfig>> childSnapshot =
              new ArrayList<>(vestLayout.childHotspots.entrySet());
      for (Map.Entry<String, HotspotConfig> entry : childSnapshot) {
        String path = childHotspotPath(entry.getKey());
        // Child hotspot keys are prefiltered by substring anywhere in the key, and every whole
        // occurrence of the source id token is replaced, not just context elements.
        if (!path.startsWith(descendantPrefix) || !entry.getKey().contains(sourceToken)) continue;
          String targetKey = replaceItemToken(entry.getKey(), sourceToken, targetToken);
          // contains also matches a longer id that starts with the source id, which the
          // whole-token replace leaves alone; such unchanged keys are skipped rather than written
          // back onto themselves.
          if (targetKey.equals(entry.getKey())) continue;
        vestLayout.childHotspots.put(targetKey, copyHotspot(entry.getValue()));
        copied++;
              }
      }
      return copied;
          }

  /**
   * Copies an NVG's lowered placement, raised placement, pivot and first-person config, plus its
   * mount binding under a G24 mount, to another NVG item. Source values are fetched through the
   * accessors, so any missing ones are first created with their usual defaults, and every copy is
   * written under the key resolved for the target id. Returns 0 when the items are null,
   * identical, not both NVG definitions or unregistered, otherwise 3 to 5.
   */
  public static synchronized int copyNvgConfiguration(
          String platformId,
          ItemStack helmetStack,
          String mountPath,
          AttachmentItem source,
          AttachmentItem target) {
      if (source == null || target == null || source == target) return 0;
      if (!HelmetNvgState.isNvgDefinition(source.getDefinition().id())
                  || !HelmetNvgState.isNvgDefinition(target.getDefinition().id())) return 0;
      ResourceLocation sourceId = ForgeRegistries.ITEMS.getKey(source);
      ResourceLocation targetId = ForgeRegistries.ITEMS.getKey(target);
      if (sourceId == null || targetId == null) return 0;

      PlacementTarget resolved =
              placementTarget(platformId, helmetStack, mountPath, targetId);
      VestLayoutConfig layout = resolved.layout;
      String targetKey = resolved.key(targetId);
              int copied = 0;
      TransformConfig lowered =
                 placement(platformId, helmetStack, mountPath, sourceId);
      layout.placements.put(targetKey, lowered.copy());
              copied++;
      // A binding exists only for an NVG whose parent at the path before the last '/' is an
      // l4_g24_mount, so it is copied only then.
      if (hasG24Parent(helmetStack, mountPath)) {
              TransformConfig bound =
                      nvgMountPlacement(
                              platformId, helmetStack, mountPath, sourceId);
              layout.nvgMountPlacements.put(targetKey, bound.copy());
              copied++;
              }
      TransformConfig raised =
              nvgRaisedPlacement(platformId, helmetStack, mountPath, sourceId);
      if (layout.nvgRaisedPlacements == null) layout.nvgRaisedPlacements = new LinkedHashMap<>();
      layout.nvgRaisedPlacements.put(targetKey, raised.copy());
          copied++;
      NvgPivotConfig pivot =
              nvgPivot(platformId, helmetStack, mountPath, sourceId);
      if (layout.nvgPivots == null) layout.nvgPivots = new LinkedHashMap<>();
      layout.nvgPivots.put(targetKey, pivot.copy());
          copied++;
      copied += copyNvgFirstPerson(sourceId, targetId);
          return copied;
      }

  /**
   * Text before the first '|', or "" for null or a key without one; mount paths therefore must not
   * contain '|'.
   */
  private static String placementPath(String key) {
    int split = key == null ? -1 : key.indexOf('|');
    return split < 0 ? "" : key.substring(0, split);
  }

  /**
   * Same split as placementPath, applied to child hotspot keys, whose path part is the child mount
   * path.
   */
  private static String childHotspotPath(String key) {
    int split = key == null ? -1 : key.indexOf('|');
    return split < 0 ? "" : key.substring(0, split);
  }

    /**
     * This parses "path|item|parents=context". It returns null when the path is empty, when
     * "|parents=" does not follow the first '|', or when the item text is not a usable id. 9 is
     * the length of "|parents=". Example: "front_upper|minefen_armor:velcro_panel|parents=" gives
     * path "front_upper", the item, and context "".
     */
    private static PlacementKeyParts parsePlacementKey(String key) {
        if (key == null) return null;
        int first = key.indexOf('|');
        int parents = key.indexOf("|parents=", first + 1);
        if (first <= 0 || parents < 0) return null;
        ResourceLocation attachmentId = ResourceLocation.m_135820_(key.substring(first + 1, parents));
        if (attachmentId == null) return null;
        return new PlacementKeyParts(
                key.substring(0, first), attachmentId, key.substring(parents + 9));
    }

    /**
     * Splitting with limit -1 keeps empty elements, so join rebuilds the input text apart from the
     * swapped elements. Only whole elements equal to sourceId change, and the unchanged input is
     * returned when nothing matched, which callers detect with equals. Example:
     * "minefen_armor:mich_helmet_base_tan>minefen_armor:l4_g24_mount_tan" with source
     * l4_g24_mount_tan and target l4_g24_mount_black ends in "minefen_armor:l4_g24_mount_black".
     * null becomes "".
     */
    private static String replaceParentContextItem(
            String context, String sourceId, String targetId) {
        if (context == null || context.isBlank()) return context == null ? "" : context;
        String[] parts = context.split(">", -1);
        boolean changed = false;
        for (int i = 0; i < parts.length; i++)
            if (parts[i].equals(sourceId)) {
                parts[i] = targetId;
                changed = true;
            }
        return changed ? String.join(">", parts) : context;
    }

    /**
     * Produced only by parsePlacementKey, so attachmentItemId is non-null and mountPath non-empty.
     */
    private record PlacementKeyParts(
            String mountPath,
            ResourceLocation attachmentItemId,
            String parentContext) {}

    /**
     * Serializes to a sibling ".tmp" file and moves it over the target, so a failure while writing
     * leaves the previous file in place. Errors are logged, not thrown, so callers cannot tell
     * whether the save reached disk.
     */
    public static synchronized void save() {
        try {
            Files.createDirectories(FILE.getParent());
            Path temp = FILE.resolveSibling(FILE.getFileName() + ".tmp");
            try (Writer writer = Files.newBufferedWriter(temp, StandardCharsets.UTF_8)) {
                GSON.toJson(data, writer);
            }
            // An atomic replace is tried first; when the file system rejects it with an
            // IOException, a plain replacing move is used instead.
            try {
                Files.move(temp, FILE, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
            } catch (IOException ignored) {
                Files.move(temp, FILE, StandardCopyOption.REPLACE_EXISTING);
            }
        } catch (Exception exception) {
            MinefenArmor.LOGGER.error("Failed to write {}", FILE, exception);
        }
    }

    public static Path file() {
        return FILE;
    }

    /**
     * Fills only null maps and leaves preview alone; a null layout is ignored, which lets it run
     * over map values that Gson read as null.
     */
    private static void ensureStateMaps(VestLayoutConfig layout) {
        if (layout == null) return;
        if (layout.mounts == null) layout.mounts = new LinkedHashMap<>();
        if (layout.placements == null) layout.placements = new LinkedHashMap<>();
        if (layout.nvgMountPlacements == null) layout.nvgMountPlacements = new LinkedHashMap<>();
        if (layout.nvgRaisedPlacements == null) layout.nvgRaisedPlacements = new LinkedHashMap<>();
        if (layout.nvgPivots == null) layout.nvgPivots = new LinkedHashMap<>();
        if (layout.childHotspots == null) layout.childHotspots = new LinkedHashMap<>();
    }

    /**
     * For each row, a copy of the source's first-person config is put under the clone id only when
     * absent; a missing source or an existing clone entry leaves the clone untouched.
     */
    private static void seedWhitePhosphorFirstPersonFromGreen(LayoutData loaded) {
        if (loaded == null || loaded.nvgFirstPersonByItem == null) return;
        for (String[] pair : NVG_WHITE_PHOSPHOR_CLONES) {
            NvgFirstPersonConfig source = loaded.nvgFirstPersonByItem.get(pair[0]);
            if (source != null) loaded.nvgFirstPersonByItem.putIfAbsent(pair[1], source.copy());
        }
    }

    /**
     * Only helmets get NVG state seeding; vests and belts are not touched, and null helmet entries
     * are skipped.
     */
    private static void seedWhitePhosphorHelmetStateFromGreen(LayoutData loaded) {
        if (loaded == null || loaded.helmets == null) return;
        for (VestLayoutConfig helmet : loaded.helmets.values()) {
            if (helmet == null) continue;
            cloneMissingNvgTransformKeys(helmet.placements);
            cloneMissingNvgTransformKeys(helmet.nvgMountPlacements);
            cloneMissingNvgTransformKeys(helmet.nvgRaisedPlacements);
            cloneMissingNvgPivotKeys(helmet.nvgPivots);
        }
    }

    /**
     * For each entry and each row, the source id is swapped as a whole token and the result added
     * only when absent. Example:
     * "helmet_base/nvg|minefen_armor:gpnvg_black|parents=minefen_armor:l4_g24_mount_tan" seeds the
     * same key with minefen_armor:gpnvg_black_wp. Keys already naming a clone are unchanged by the
     * swap and add nothing. The snapshot lets putIfAbsent add keys during the loop, and added keys
     * are not revisited.
     */
    private static void cloneMissingNvgTransformKeys(Map<String, TransformConfig> map) {
        if (map == null || map.isEmpty()) return;
        for (Map.Entry<String, TransformConfig> entry : new ArrayList<>(map.entrySet())) {
            if (entry.getValue() == null) continue;
            for (String[] pair : NVG_WHITE_PHOSPHOR_CLONES) {
                String targetKey = replaceItemToken(entry.getKey(), pair[0], pair[1]);
                if (!targetKey.equals(entry.getKey()))
                    map.putIfAbsent(targetKey, entry.getValue().copy());
            }
        }
    }

    /**
     * Same seeding as cloneMissingNvgTransformKeys for pivot maps; each new pivot is a copy, so
     * clone and source can be edited independently.
     */
    private static void cloneMissingNvgPivotKeys(Map<String, NvgPivotConfig> map) {
        if (map == null || map.isEmpty()) return;
        for (Map.Entry<String, NvgPivotConfig> entry : new ArrayList<>(map.entrySet())) {
            if (entry.getValue() == null) continue;
            for (String[] pair : NVG_WHITE_PHOSPHOR_CLONES) {
                String targetKey = replaceItemToken(entry.getKey(), pair[0], pair[1]);
                if (!targetKey.equals(entry.getKey()))
                    map.putIfAbsent(targetKey, entry.getValue().copy());
            }
        }
    }

    /**
     * Works in place on the parsed object: null maps are created, version-gated upgrades run, and
     * default entries are added with putIfAbsent or computeIfAbsent so values already in the file
     * win. Order matters: state maps are ensured before the migrations use them, G24 bindings are
     * seeded after the NVG clones exist, and the version is raised only after every version check
     * has run.
     */
    private static LayoutData mergeMissingDefaults(LayoutData loaded) {
        LayoutData defaults = createDefaults();
        if (loaded.vests == null) loaded.vests = new LinkedHashMap<>();
        if (loaded.helmets == null) loaded.helmets = new LinkedHashMap<>();
        if (loaded.belts == null) loaded.belts = new LinkedHashMap<>();
        if (loaded.menuCameras == null) loaded.menuCameras = new LinkedHashMap<>();
        if (loaded.attachments == null) loaded.attachments = new LinkedHashMap<>();
        // The global first-person config comes from the defaults and is checked with ensureValid,
        // since it seeds the per-item entries below.
        if (loaded.nvgFirstPerson == null)
            loaded.nvgFirstPerson =
                    defaults.nvgFirstPerson == null
                            ? new NvgFirstPersonConfig()
                            : defaults.nvgFirstPerson.copy();
        loaded.nvgFirstPerson.ensureValid();
        if (loaded.nvgFirstPersonByItem == null) loaded.nvgFirstPersonByItem = new LinkedHashMap<>();
        loaded.nvgFirstPersonByItem
                .values()
                .forEach(cfg -> { if (cfg != null) cfg.ensureValid(); });
        // Files older than version 20, or with no per-item configs, get one entry per listed NVG
        // id, each a copy of the global config; ids that already have an entry keep it.
        if (loaded.version < 20 || loaded.nvgFirstPersonByItem.isEmpty()) {
            for (String id :
                    List.of(
                            "minefen_armor:gpnvg_black",
                            "minefen_armor:gpnvg_tan",
                            "minefen_armor:pvs14_black",
                            "minefen_armor:pvs14_tan",
                            "minefen_armor:gpnvg_black_wp",
                            "minefen_armor:gpnvg_tan_wp",
                            "minefen_armor:pvs14_black_wp",
                            "minefen_armor:pvs14_tan_wp"))
                loaded.nvgFirstPersonByItem.putIfAbsent(id, loaded.nvgFirstPerson.copy());
        }
        // Runs on every load; after the step above it only adds clone entries that are still
        // missing while their source entry exists.
        seedWhitePhosphorFirstPersonFromGreen(loaded);
        // Per-item defaults fill ids still missing; since they run after the seeding above, they
        // never replace a seeded or file value.
        if (defaults.nvgFirstPersonByItem != null)
            defaults.nvgFirstPersonByItem.forEach(
                    (itemId, cfg) -> {
                        if (cfg != null) loaded.nvgFirstPersonByItem.putIfAbsent(itemId, cfg.copy());
                    });
        // Every loaded layout gets its state maps before the repairs, migrations and seeding below
        // read or write them.
        loaded.vests.values().forEach(ArmorLayoutConfig::ensureStateMaps);
        loaded.helmets.values().forEach(ArmorLayoutConfig::ensureStateMaps);
        loaded.belts.values().forEach(ArmorLayoutConfig::ensureStateMaps);
        repairReadingLightHotspot(loaded);
        // MichMountMigration runs after the state maps exist and before the NVG clone and G24
        // binding seeding, so helmet placements it leaves are covered by those steps.
        MichMountMigration.apply(loaded);
        seedWhitePhosphorHelmetStateFromGreen(loaded);
        // Bindings are derived after the clones were seeded, so cloned NVG placements under a G24
        // mount also get bindings where none were cloned.
        loaded.helmets.values().forEach(ArmorLayoutConfig::seedG24Bindings);
        // Non-finite or non-positive values become 1 and others are clamped to [0.25, 3]. Example:
        // 0 becomes 1, 10 becomes 3 and 0.5 stays 0.5.
        if (Float.isFinite(loaded.hotspotMarkerScale) && !(loaded.hotspotMarkerScale <= 0.0F))
            loaded.hotspotMarkerScale = Math.max(0.25F, Math.min(3.0F, loaded.hotspotMarkerScale));
        else loaded.hotspotMarkerScale = 1.0F;
        // Files older than version 11 lose the OPS_CORE_FAST "top" mount with its placements and
        // child hotspots. Matching "top|" and "top/" removes the mount and its descendants without
        // touching other paths that merely start with "top".
        if (loaded.version < 11) {
            VestLayoutConfig ops = loaded.helmets.get("ops_core_fast");
            if (ops != null) {
                if (ops.mounts != null) ops.mounts.remove("top");
                if (ops.placements != null)
                ops.placements
                        .keySet()
                        .removeIf(key -> key.startsWith("top|") || key.startsWith("top/"));
                if (ops.childHotspots != null)
                    ops.childHotspots
                        .keySet()
                        .removeIf(key -> key.startsWith("top/") || key.startsWith("top|"));
            }
        }
        // This runs before the vest defaults are merged, so a file with a jpc but no avs_mbav gets
        // a deep copy of its own jpc layout, and the default loop then finds avs_mbav present and
        // only fills gaps.
        if (!loaded.vests.containsKey("avs_mbav")) {
            VestLayoutConfig tunedJpc = loaded.vests.get("jpc");
            if (tunedJpc != null) loaded.vests.put("avs_mbav", copyVestLayout(tunedJpc));
        }
        // BackpackRadioLayouts.apply runs here, ahead of the default merge, and again on the final
        // result; the return value of this first call is not used.
        BackpackRadioLayouts.apply(loaded);
        // Missing default vests are created and null maps filled, then default mounts and
        // placements are added where absent. Those default objects are put in directly rather than
        // copied, which works because defaults is a fresh object built for this merge alone.
        defaults.vests.forEach(
                (vestId, defaultVest) -> {
                    VestLayoutConfig vest =
                            loaded.vests.computeIfAbsent(vestId, ignored -> new VestLayoutConfig());
                    if (vest.preview == null) vest.preview = new PreviewLayoutConfig();
                    if (vest.mounts == null) vest.mounts = new LinkedHashMap<>();
                    if (vest.placements == null) vest.placements = new LinkedHashMap<>();
                    if (vest.nvgRaisedPlacements == null) vest.nvgRaisedPlacements = new LinkedHashMap<>();
                    if (vest.nvgPivots == null) vest.nvgPivots = new LinkedHashMap<>();
                    if (vest.childHotspots == null) vest.childHotspots = new LinkedHashMap<>();
                    defaultVest.mounts.forEach(vest.mounts::putIfAbsent);
                    defaultVest.placements.forEach(vest.placements::putIfAbsent);
                    // On every load, each default vest that has front_plate_left or
                    // front_plate_right gets the five listed ids appended to that mount's allowed
                    // list when missing, so edited lists keep their other contents.
                    for (String mountId : List.of("front_plate_left", "front_plate_right")) {
                        MountRuleConfig plate = vest.mounts.get(mountId);
                        if (plate == null) continue;
                        if (plate.allowedAttachments == null) plate.allowedAttachments = new ArrayList<>();
                        for (String attachmentId :
                                List.of(
                                        "cat_gen7_tourniquet",
                                        "lbt_9022b_medical_pouch",
                                        "pewtac_jsta_utility_pouch",
                                        "small_aid_medical_pouch",
                                        "votagoo_ss_gp_pouch"))
                            if (!plate.allowedAttachments.contains(attachmentId))
                                plate.allowedAttachments.add(attachmentId);
                    }
                });
        // Helmets merge like vests and also receive default NVG bindings, raised placements and
        // pivots, as copies, where absent.
        defaults.helmets.forEach(
                (helmetId, defaultHelmet) -> {
                    VestLayoutConfig helmet =
                            loaded.helmets.computeIfAbsent(
                                    helmetId, ignored -> new VestLayoutConfig());
                    if (helmet.preview == null) helmet.preview = new PreviewLayoutConfig();
                    if (helmet.mounts == null) helmet.mounts = new LinkedHashMap<>();
                    if (helmet.placements == null) helmet.placements = new LinkedHashMap<>();
                    if (helmet.nvgRaisedPlacements == null) helmet.nvgRaisedPlacements = new LinkedHashMap<>();
                    if (helmet.nvgPivots == null) helmet.nvgPivots = new LinkedHashMap<>();
                    if (helmet.childHotspots == null) helmet.childHotspots = new LinkedHashMap<>();
                    defaultHelmet.mounts.forEach(helmet.mounts::putIfAbsent);
                    defaultHelmet.placements.forEach(helmet.placements::putIfAbsent);
            if (defaultHelmet.nvgMountPlacements != null)
                defaultHelmet.nvgMountPlacements.forEach((key, value) -> { if (value != null) helmet.nvgMountPlacements.putIfAbsent(key, value.copy()); });
            if (defaultHelmet.nvgRaisedPlacements != null)
                defaultHelmet.nvgRaisedPlacements.forEach((key, transform) -> { if (transform != null) helmet.nvgRaisedPlacements.putIfAbsent(key, transform.copy()); });
            if (defaultHelmet.nvgPivots != null)
                defaultHelmet.nvgPivots.forEach(
                        (key, pivot) -> {
                            if (pivot != null) helmet.nvgPivots.putIfAbsent(key, pivot.copy());
                        });
                    // Files older than version 11 also have each default helmet mount's allowed
                    // ids appended to the existing rule's list; nothing is removed, and mounts the
                    // file lacked were already added whole above.
                    if (loaded.version < 11) {
                        defaultHelmet.mounts.forEach(
                                (mountId, defaultRule) -> {
                                    MountRuleConfig existingRule = helmet.mounts.get(mountId);
                                    if (existingRule == null || defaultRule.allowedAttachments == null)
                                        return;
                                    if (existingRule.allowedAttachments == null)
                                        existingRule.allowedAttachments = new ArrayList<>();
                                    for (String attachmentId : defaultRule.allowedAttachments)
                                        if (!existingRule.allowedAttachments.contains(attachmentId))
                                            existingRule.allowedAttachments.add(attachmentId);
                                });
                    }
                });
    // Default belts are added whole, as copies, only when the file lacks them; existing belts do
    // not receive new default mounts.
    defaults.belts.forEach((beltId, defaultBelt) -> loaded.belts.putIfAbsent(beltId, copyVestLayout(defaultBelt)));
    // A null default camera falls back to defaultMenuCamera for its id.
    defaults.menuCameras.forEach(
        (menuId, camera) -> loaded.menuCameras.putIfAbsent(menuId, camera == null ? defaultMenuCamera(menuId) : camera.copy()));
    // Files older than version 18 have 90 subtracted from rotX of every helmet raised placement.
    // This runs after the default and cloned raised entries were merged above, so it applies to
    // them as well.
    if (loaded.version < 18) {
            loaded.helmets.values().forEach(
                    helmet -> {
                        if (helmet != null && helmet.nvgRaisedPlacements != null)
                            helmet.nvgRaisedPlacements.values().forEach(raised -> { if (raised != null) raised.rotX -= 90.0F; });
                    });
    }
    // For files older than version 18, the "nvg" child rule of both G24 mounts drops the pvs7 and
    // tvg tokens and gains gpnvg and pvs14 where missing.
    if (loaded.version < 18) {
            for (String l4Id : List.of("minefen_armor:l4_g24_mount_tan", "minefen_armor:l4_g24_mount_black")) {
                AttachmentLayoutConfig actual = loaded.attachments.get(l4Id);
                if (actual == null || actual.childMounts == null) continue;
                ChildMountRuleConfig nvgRule = actual.childMounts.get("nvg");
                if (nvgRule == null) continue;
                if (nvgRule.allowedAttachments == null) nvgRule.allowedAttachments = new ArrayList<>();
                nvgRule.allowedAttachments.removeIf(token -> "pvs7".equals(token) || "tvg".equals(token));
                for (String definitionId : List.of("gpnvg", "pvs14"))
                    if (!nvgRule.allowedAttachments.contains(definitionId))
                        nvgRule.allowedAttachments.add(definitionId);
            }
    }
    // The version is raised only after every version-gated step. Example: once saved, a file at
    // version 17 merged with code defaults at 23 runs the <18 and <20 steps once and then loads as
    // 23.
    loaded.version = Math.max(loaded.version, defaults.version);
    // Missing default attachments are created and existing ones gain default child mounts they
    // lack; child mounts already in the file are kept as they are.
    defaults.attachments.forEach(
        (attachmentId, defaultAttachment) -> {
          AttachmentLayoutConfig attachment =
              loaded.attachments.computeIfAbsent(
                  attachmentId, ignored -> new AttachmentLayoutConfig());
          if (attachment.childMounts == null) attachment.childMounts = new LinkedHashMap<>();
          defaultAttachment.childMounts.forEach(attachment.childMounts::putIfAbsent);
        });
    return BackpackRadioLayouts.apply(loaded);
        }

    /**
     * Derives G24 bindings from existing helmet placements: a placement whose item id is a black
     * or tan gpnvg or pvs14, with optional _wp, under a nested path whose nearest parent is a
     * black or tan l4_g24_mount, gets a binding when it has none. Existing bindings are never
     * replaced. Writing into nvgMountPlacements while iterating placements works because they are
     * separate maps.
     */
    private static void seedG24Bindings(VestLayoutConfig helmet) {
        if (helmet == null) return;
        ensureStateMaps(helmet);
        for (Map.Entry<String, TransformConfig> entry : helmet.placements.entrySet()) {
            PlacementKeyParts parts = parsePlacementKey(entry.getKey());
            if (parts == null
                    || entry.getValue() == null
                    || helmet.nvgMountPlacements.containsKey(entry.getKey())
                    || !parts.attachmentItemId
                            .toString()
                            .matches("minefen_armor:(gpnvg|pvs14)_(black|tan)(_wp)?")) continue;
            // Root placements have no parent mount and are skipped.
            int slash = parts.mountPath.lastIndexOf('/');
            if (slash < 0) continue;
            // The context is a '>'-joined list with the nearest parent last. For example,
            // "minefen_armor:l4_g24_mount_tan" with no '>' gives separator -1, the whole string
            // becomes the parent, and the ancestors are "". The mount key for
            // "helmet_base/nvg|...|parents=minefen_armor:l4_g24_mount_tan" is therefore
            // "helmet_base|minefen_armor:l4_g24_mount_tan|parents=".
            int separator = parts.parentContext.lastIndexOf('>');
            String parentId = parts.parentContext.substring(separator + 1);
            if (!parentId.matches("minefen_armor:l4_g24_mount_(black|tan)")) continue;
            String ancestors = separator < 0 ? "" : parts.parentContext.substring(0, separator);
            String mountKey =
                    placementKey(
                            parts.mountPath.substring(0, slash),
                            new ResourceLocation(parentId),
                            ancestors);
            // A mount without a stored placement is treated as a blank transform, and getOrDefault
            // does not store it.
            TransformConfig mount = helmet.placements.getOrDefault(mountKey, new TransformConfig());
            TransformConfig lowered = G24NvgBinding.fittedLegacyPlacement(parts.attachmentItemId.toString(), entry.getValue());
            helmet.nvgMountPlacements.put(entry.getKey(), G24NvgBinding.relativeToMount(mount, lowered));
        }
    }

  /**
   * Returns a new object on every call, built from the bundled JSON resource when it exists and
   * parses to non-null, and from createCodeDefaults otherwise, including after a logged read
   * error. The bundled file replaces the code tables entirely rather than being merged with them.
   * Either path goes through the reading-light defaults, MichMountMigration and
   * BackpackRadioLayouts. A fresh object matters because load and mergeMissingDefaults mutate what
   * they receive.
   */
  private static LayoutData createDefaults() {
    try (InputStream stream =
        ArmorLayoutConfig.class.getResourceAsStream(
            "/minefen_armor/default_minefen_armor_layouts.json")) {
      if (stream != null)
        try (Reader reader = new InputStreamReader(stream, StandardCharsets.UTF_8)) {
          LayoutData bundled = GSON.fromJson(reader, LayoutData.class);
          if (bundled != null)
            return BackpackRadioLayouts.apply(
                MichMountMigration.apply(withReadingLightDefaults(bundled)));
        }
    } catch (Exception exception) {
      MinefenArmor.LOGGER.error(
          "Failed to read bundled default minefen_armor_layouts.json; using code defaults",
          exception);
    }
    return BackpackRadioLayouts.apply(
        MichMountMigration.apply(withReadingLightDefaults(createCodeDefaults())));
  }

  /**
   * Ensures OPS_CORE_FAST has a reading_light mount, creating the helmet when absent and keeping a
   * mount already present, then applies repairReadingLightHotspot to it.
   */
  private static LayoutData withReadingLightDefaults(LayoutData data) {
    VestLayoutConfig fast = data.helmets.computeIfAbsent("ops_core_fast", ignored -> new VestLayoutConfig());
    fast.mounts.putIfAbsent("reading_light", mount(MountInterface.HELMET_SIDE, hotspotModel(0.34F, 0.22F, 0.18F, 0.35F, -0.94F, 0.065F, 0.065F), "reading_light"));
    repairReadingLightHotspot(data);
    return data;
  }

  /**
   * Changes modelY from -1.84 to -0.94 only when the hotspot still holds exactly the listed
   * modelX, modelY, z, x, y, width and height. Comparisons are exact, so a hotspot with any one
   * value edited is left untouched. Runs both on defaults and on every loaded file.
   */
  private static void repairReadingLightHotspot(LayoutData data) {
    VestLayoutConfig fast = data.helmets.get("ops_core_fast");
    if (fast == null || fast.mounts == null) return;
    MountRuleConfig rule = fast.mounts.get("reading_light");
    HotspotConfig point = rule == null ? null : rule.hotspot;
    if (point != null
        && Float.valueOf(0.35F).equals(point.modelX)
        && Float.valueOf(-1.84F).equals(point.modelY)
        && Float.valueOf(0.18F).equals(point.z)
        && point.x == 0.34F
        && point.y == 0.22F
        && point.width == 0.065F
        && point.height == 0.065F) {
      point.modelY = -0.94F;
    }
  }

  /**
   * Used when no bundled defaults are available. Its version is the value mergeMissingDefaults
   * raises loaded files to, and a value below the thresholds 11, 18 and 20 used there would let
   * the matching upgrade steps run again on every load.
   */
  private static LayoutData createCodeDefaults() {
    LayoutData result = new LayoutData();
    result.version = 23;
    result.hotspotMarkerScale = 1.0F;
    // Each of the four menus gets its own MenuCameraConfig instance from defaultMenuCamera.
    result.menuCameras.put("main", defaultMenuCamera("main"));
    result.menuCameras.put("helmet", defaultMenuCamera("helmet"));
    result.menuCameras.put("vest", defaultMenuCamera("vest"));
    result.menuCameras.put("belt", defaultMenuCamera("belt"));
        VestLayoutConfig jpc = new VestLayoutConfig();
        jpc.mounts.put(
                "front_upper",
                mount(
                        MountInterface.VELCRO,
                        hotspot(0.43F, 0.24F, 0.30F, 0.14F, 0.08F),
                        "velcro_panel",
                        "terminal"));
        jpc.mounts.put(
                "special_attachment_left",
                mount(
                        MountInterface.SPECIAL_ATTACHMENT,
                        hotspotModel(0.34F, 0.754185F, 0.200F, 0.220F, -0.33870968F, 0.055F, 0.055F),
                        "u94_ptt"));
        jpc.mounts.put(
                "special_attachment_right",
                mount(
                        MountInterface.SPECIAL_ATTACHMENT,
                        hotspotModel(0.56F, 0.754185F, 0.200F, -0.220F, -0.33870968F, 0.055F, 0.055F),
                        "u94_ptt"));
        jpc.mounts.put(
                "front_lower",
                mount(
                        MountInterface.MOLLE,
                        hotspot(0.40F, 0.34F, 0.30F, 0.20F, 0.13F),
                        "triple_rifle_mag_pouch"));
        jpc.mounts.put(
                "front_plate_left",
                mount(
                        MountInterface.MOLLE,
                        hotspot(0.3406F, 0.8369F, 0.275F, 0.055F, 0.055F),
                        "utility_mag_pouch",
                        "chem_light",
                        "cat_gen7_tourniquet",
                        "lbt_9022b_medical_pouch",
                        "pewtac_jsta_utility_pouch",
                        "small_aid_medical_pouch",
                        "votagoo_ss_gp_pouch"));
        jpc.mounts.put(
                "front_plate_right",
                mount(
                        MountInterface.MOLLE,
                        hotspot(0.6056F, 0.8369F, 0.275F, 0.055F, 0.055F),
                        "utility_mag_pouch",
                        "chem_light",
                        "cat_gen7_tourniquet",
                        "lbt_9022b_medical_pouch",
                        "pewtac_jsta_utility_pouch",
                        "small_aid_medical_pouch",
                        "votagoo_ss_gp_pouch"));
        jpc.mounts.put(
                "abdomen",
                mount(
                        MountInterface.DANGLER,
                        hotspot(0.43F, 0.48F, 0.30F, 0.14F, 0.09F),
                        "dangler_pouch"));
        jpc.mounts.put(
                "left_cummerbund",
                mount(
                        MountInterface.CUMMERBUND,
                        hotspot(0.31F, 0.34F, 0.0F, 0.09F, 0.16F)));
        jpc.mounts.put(
                "right_cummerbund",
                mount(
                        MountInterface.CUMMERBUND,
                        hotspot(0.60F, 0.34F, 0.0F, 0.09F, 0.16F)));
        jpc.mounts.put(
                "back_panel",
                mount(
                        MountInterface.BACK_PANEL,
                        hotspot(0.42F, 0.29F, -0.30F, 0.16F, 0.27F),
                        "back_panel_module"));
        result.vests.put("jpc", jpc);
        // avs_mbav starts as a deep copy of jpc, so the two vests can be edited independently.
        result.vests.put("avs_mbav", copyVestLayout(jpc));

        VestLayoutConfig ops = new VestLayoutConfig();
        ops.mounts.put(
                "headset",
                mount(
                        MountInterface.HELMET_HEADSET,
                        hotspotModel(0.36F, 0.20F, 0.0F, 0.0F, -1.72F, 0.08F, 0.08F),
                        "peltor_comtac"));
        ops.mounts.put(
        "cover",
        mount(
          MountInterface.HELMET_COVER,
          hotspotModel(0.46F, 0.18F, 0.08F, 0.0F, -1.82F, 0.10F, 0.08F),
          "helmet_exterior_loop"));
        ops.mounts.put(
                "rear",
                mount(
                        MountInterface.HELMET_REAR,
                        hotspotModel(0.46F, 0.22F, -0.28F, 0.0F, -1.58F, 0.08F, 0.08F),
                        "helmet_counterweight"));
        ops.mounts.put(
        "helmet_base",
        mount(
          MountInterface.HELMET_BASE,
          hotspotModel(0.46F, 0.26F, 0.30F, 0.0F, -1.40F, 0.08F, 0.08F),
          "l4_g24_mount"));
        ops.mounts.put(
        "left",
        mount(
          MountInterface.HELMET_SIDE,
          hotspotModel(0.34F, 0.22F, 0.02F, 0.52F, -1.60F, 0.08F, 0.08F),
          "velcro_panel",
          "m300c_flashlight"));
        ops.mounts.put(
        "right",
        mount(
          MountInterface.HELMET_SIDE,
          hotspotModel(0.58F, 0.22F, 0.02F, -0.52F, -1.60F, 0.08F, 0.08F),
          "velcro_panel",
          "m300c_flashlight"));
        result.helmets.put("ops_core_fast", ops);

        // MICH2000 reaches a G24 mount through the base attachment's g24 child mount, and
        // placementTarget redirects its G24 and NVG placements to OPS_CORE_FAST.
        VestLayoutConfig mich = new VestLayoutConfig();
        mich.mounts.put("face_mask", mount(MountInterface.HELMET_BASE, hotspotModel(0.46F, 0.31F, 0.32F, 0.0F, -1.40F, 0.08F, 0.08F), "mich_helmet_base"));
        mich.mounts.put("rail_system", mount(MountInterface.HELMET_SIDE, hotspotModel(0.59F, 0.23F, 0.02F, -0.52F, -1.58F, 0.10F, 0.08F), "mich_rail_platform"));
        mich.mounts.put("extra_accessory", mount(MountInterface.HELMET_COVER, hotspotModel(0.46F, 0.16F, 0.08F, 0.0F, -1.88F, 0.10F, 0.08F), "mich_adhesive_kit"));
        mich.mounts.put("headset", mount(MountInterface.HELMET_HEADSET, hotspotModel(0.35F, 0.22F, 0.0F, 0.0F, -1.70F, 0.10F, 0.08F), "peltor_comtac"));
        result.helmets.put("mich2000", mich);

    // The right_front and right_rear belt mounts pass no allowed ids, so their allowed lists start
    // empty.
    VestLayoutConfig ronin = new VestLayoutConfig();
    ronin
        .mounts
        .put(
          "left_front",
          mount(
              MountInterface.BELT_FRONT,
              hotspotModel(0.385F, 0.77F, 0.08F, 0.18F, 0.18F, 0.07F, 0.08F),
              "belt_lanyard"));
    ronin
        .mounts
        .put(
          "right_front",
          mount(
              MountInterface.BELT_FRONT,
              hotspotModel(0.535F, 0.77F, 0.08F, -0.18F, 0.18F, 0.07F, 0.08F)));
    ronin
        .mounts
        .put(
          "left_rear",
          mount(
              MountInterface.BELT_REAR,
              hotspotModel(0.385F, 0.80F, -0.18F, 0.18F, 0.28F, 0.07F, 0.08F),
              "belt_dump_pouch"));
    ronin
        .mounts
        .put(
            "right_rear",
            mount(
                MountInterface.BELT_REAR,
                hotspotModel(0.535F, 0.80F, -0.18F, -0.18F, 0.28F, 0.07F, 0.08F)));
    ronin
        .mounts
        .put(
            "left_side",
            mount(
                MountInterface.BELT_SIDE,
                hotspotModel(0.315F, 0.785F, 0.0F, 0.36F, 0.23F, 0.07F, 0.10F),
                "belt_holster"));
    ronin
        .mounts
        .put(
            "right_side",
            mount(
                MountInterface.BELT_SIDE,
                hotspotModel(0.605F, 0.785F, 0.0F, -0.36F, 0.23F, 0.07F, 0.10F),
                "belt_holster"));
    result.belts.put("ronin_senshi_belt", ronin);

    // Each back panel module id gets its own layout from createBackPanelLayout, so editing one
    // module does not change the others.
    for (String id :
        List.of(
            "minefen_armor:back_panel_module_a",
            "minefen_armor:back_panel_module_b",
            "minefen_armor:back_panel_module_c_multicam",
            "minefen_armor:back_panel_module_c_black"))
      result.attachments.put(id, createBackPanelLayout());
    // Attachment layouts are keyed by namespaced registry ids, the form attachmentItemKey produces
    // for registered items.
    AttachmentLayoutConfig velcro = new AttachmentLayoutConfig();
    velcro
        .childMounts
        .put(
            "patch_surface",
            childMount(
                MountInterface.VELCRO_PATCH,
                hotspot(0.44F, 0.25F, 0.34F, 0.12F, 0.06F),
                "flag_patch"));
    result.attachments.put("minefen_armor:velcro_panel", velcro);
    for (String id :
        List.of(
            "minefen_armor:helmet_exterior_loop_tan",
            "minefen_armor:helmet_exterior_loop_black")) {
      // A new AttachmentLayoutConfig per id keeps the tan and black entries independent.
      AttachmentLayoutConfig cover = new AttachmentLayoutConfig();
      ChildMountRuleConfig top = childMount(MountInterface.HELMET_TOP, hotspotModel(0.46F, 0.13F, 0.0F, 0.0F, -2.08F, 0.08F, 0.08F), "helstar_6");
      cover.childMounts.put("top", top);
      result.attachments.put(id, cover);
    }
    for (String id : List.of("minefen_armor:mich_helmet_base_tan", "minefen_armor:mich_helmet_base_black")) {
      AttachmentLayoutConfig base = new AttachmentLayoutConfig();
      base.childMounts.put("g24", childMount(MountInterface.HELMET_BASE, hotspotModel(0.46F, 0.29F, 0.36F, 0.0F, -1.34F, 0.08F, 0.08F), "l4_g24_mount"));
      result.attachments.put(id, base);
    }
    for (String id : List.of("minefen_armor:mich_rail_platform_tan", "minefen_armor:mich_rail_platform_black")) {
      AttachmentLayoutConfig rail = new AttachmentLayoutConfig();
      rail.childMounts.put("flashlight", childMount(MountInterface.HELMET_SIDE, hotspotModel(0.60F, 0.24F, 0.05F, -0.58F, -1.55F, 0.08F, 0.08F), "m300c_flashlight"));
      result.attachments.put(id, rail);
    }
    for (String id : List.of("minefen_armor:mich_adhesive_kit_tan", "minefen_armor:mich_adhesive_kit_black")) {
      AttachmentLayoutConfig kit = new AttachmentLayoutConfig();
      kit.childMounts.put("top", childMount(MountInterface.HELMET_TOP, hotspotModel(0.46F, 0.12F, 0.0F, 0.0F, -2.05F, 0.08F, 0.08F), "helstar_6"));
      kit.childMounts.put("left", childMount(MountInterface.HELMET_SIDE, hotspotModel(0.34F, 0.22F, 0.02F, 0.52F, -1.60F, 0.08F, 0.08F), "velcro_panel"));
      kit.childMounts.put("right", childMount(MountInterface.HELMET_SIDE, hotspotModel(0.58F, 0.22F, 0.02F, -0.52F, -1.60F, 0.08F, 0.08F), "velcro_panel"));
      kit.childMounts.put("rear", childMount(MountInterface.HELMET_REAR, hotspotModel(0.46F, 0.22F, -0.28F, 0.0F, -1.58F, 0.08F, 0.08F), "helmet_counterweight"));
      result.attachments.put(id, kit);
    }
    for (String id : List.of("minefen_armor:l4_g24_mount_tan", "minefen_armor:l4_g24_mount_black")) {
      AttachmentLayoutConfig l4 = new AttachmentLayoutConfig();
      // The G24 nvg child mount allows gpnvg and pvs14, the same set mergeMissingDefaults enforces
      // for files older than version 18.
      ChildMountRuleConfig nvg = childMount(MountInterface.HELMET_NVG, hotspotModel(0.46F, 0.26F, 0.37F, 0.0F, -1.28F, 0.08F, 0.08F), "gpnvg", "pvs14");
      l4.childMounts.put("nvg", nvg);
      result.attachments.put(id, l4);
    }
    return result;
  }

    /**
     * Returns a new object on each call so every back panel module owns its child mounts.
     */
    private static AttachmentLayoutConfig createBackPanelLayout() {
        AttachmentLayoutConfig backPanel = new AttachmentLayoutConfig();
        backPanel.childMounts.put(
                "left_large_tool",
                childMount(
                        MountInterface.BACK_TOOL,
                        hotspot(0.31F, 0.31F, -0.34F, 0.09F, 0.30F),
                        "back_large_tool"));
        backPanel.childMounts.put(
                "right_large_tool",
                childMount(
                        MountInterface.BACK_TOOL,
                        hotspot(0.60F, 0.31F, -0.34F, 0.09F, 0.30F),
                        "back_large_tool"));
        return backPanel;
    }

  /**
   * A null id is treated as "main", and any unknown id gets the same values as main.
   */
  private static MenuCameraConfig defaultMenuCamera(String menuId) {
    return switch (menuId == null ? "main" : menuId) {
      case "helmet" -> new MenuCameraConfig(168.0F, 3.0F, 2.35F, 1.62F);
      case "vest" -> new MenuCameraConfig(162.0F, 5.0F, 3.0F, 1.18F);
      case "belt" -> new MenuCameraConfig(158.0F, 7.0F, 2.85F, 0.92F);
      default -> new MenuCameraConfig(165.0F, 4.0F, 3.25F, 1.15F);
    };
  }

  /**
   * Deep copy: mount rules, allowed lists, hotspots, transforms and pivots are new objects. A null
   * transform becomes a blank TransformConfig in placements and raised placements but is dropped
   * from nvgMountPlacements; a null pivot becomes a new NvgPivotConfig and a null hotspot the
   * default hotspot. A null source returns a fresh layout with whatever the constructor put in it,
   * since the clears below are skipped.
   */
  private static VestLayoutConfig copyVestLayout(VestLayoutConfig source) {
    VestLayoutConfig copy = new VestLayoutConfig();
    if (source == null) return copy;
    if (source.preview != null) {
      copy.preview.offsetX = source.preview.offsetX;
      copy.preview.offsetY = source.preview.offsetY;
      copy.preview.scale = source.preview.scale;
    }
    // The clear calls empty whatever the VestLayoutConfig constructor put in these maps, so the
    // copy holds only the source's entries.
    copy.mounts.clear();
    if (source.mounts != null)
      source.mounts.forEach(
          (id, rule) -> {
            MountRuleConfig out = new MountRuleConfig();
            out.interfaceType = rule.interfaceType;
            out.allowedAttachments =
                rule.allowedAttachments == null
                    ? new ArrayList<>()
                    : new ArrayList<>(rule.allowedAttachments);
            out.hotspot = copyHotspot(rule.hotspot);
            copy.mounts.put(id, out);
          });
    copy.placements.clear();
    if (source.placements != null)
      source.placements.forEach(
              (key, transform) ->
                      copy.placements.put(key, transform == null ? new TransformConfig() : transform.copy()));
    copy.nvgMountPlacements.clear();
    if (source.nvgMountPlacements != null)
      source.nvgMountPlacements.forEach((key, transform) -> { if (transform != null) copy.nvgMountPlacements.put(key, transform.copy()); });
    copy.nvgRaisedPlacements.clear();
    if (source.nvgRaisedPlacements != null)
      source.nvgRaisedPlacements.forEach(
              (key, transform) ->
          copy.nvgRaisedPlacements.put(key, transform == null ? new TransformConfig() : transform.copy()));
    copy.nvgPivots.clear();
    if (source.nvgPivots != null)
      source.nvgPivots.forEach(
              (key, pivot) -> copy.nvgPivots.put(key, pivot == null ? new NvgPivotConfig() : pivot.copy()));
    copy.childHotspots.clear();
    if (source.childHotspots != null)
      source.childHotspots.forEach((key, hotspot) -> copy.childHotspots.put(key, copyHotspot(hotspot)));
    return copy;
  }

  /**
   * Copies each child rule's display name, interface type, allowed list and hotspot into new
   * objects; a null source or null childMounts gives an empty layout.
   */
  private static AttachmentLayoutConfig copyAttachmentLayout(AttachmentLayoutConfig source) {
    AttachmentLayoutConfig copy = new AttachmentLayoutConfig();
    if (source == null || source.childMounts == null) return copy;
    source.childMounts.forEach(
        (id, rule) -> {
          ChildMountRuleConfig out = new ChildMountRuleConfig();
          out.displayName = rule.displayName;
          out.interfaceType = rule.interfaceType;
          out.allowedAttachments =
              rule.allowedAttachments == null
                  ? new ArrayList<>()
                  : new ArrayList<>(rule.allowedAttachments);
          out.hotspot = copyHotspot(rule.hotspot);
          copy.childMounts.put(id, out);
        });
    return copy;
    }

    /**
     * Stores the interface as its enum name and copies the varargs into a mutable ArrayList, which
     * the merge steps later append to; List.of rejects null ids.
     */
    private static MountRuleConfig mount(
            MountInterface type,
            HotspotConfig hotspot,
            String... allowed) {
        MountRuleConfig config = new MountRuleConfig();
        config.interfaceType = type.name();
        config.hotspot = hotspot;
        config.allowedAttachments = new ArrayList<>(List.of(allowed));
        return config;
    }

    /**
     * Same construction as mount, for child mounts inside an attachment layout.
     */
    private static ChildMountRuleConfig childMount(
            MountInterface type,
            HotspotConfig hotspot,
            String... allowed) {
        ChildMountRuleConfig config = new ChildMountRuleConfig();
        config.interfaceType = type.name();
        config.hotspot = hotspot;
        config.allowedAttachments = new ArrayList<>(List.of(allowed));
        return config;
    }

    /**
     * Leaves modelX and modelY at the constructor's values; hotspotModel sets them as well.
     */
    private static HotspotConfig hotspot(
            float x,
            float y,
            float z,
            float width,
            float height) {
        return new HotspotConfig(x, y, z, width, height);
    }

    private static HotspotConfig hotspotModel(
            float x, float y, float z, float modelX, float modelY,
            float width, float height) {
        HotspotConfig hotspot = new HotspotConfig(x, y, z, width, height);
        hotspot.modelX = modelX;
        hotspot.modelY = modelY;
        return hotspot;
    }
}
