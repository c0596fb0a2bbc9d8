package com.minefen.armor.config;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.fml.loading.FMLPaths;

/**
 * Reads and edits the plate carrier whitelist: the live list of the running world, and the defaults
 * in defaultconfigs/fieldframe-plates.toml that Forge copies into each new world. A revision is the
 * hash of the list it was read from, so a save made against anything but the stored list is a
 * conflict, whoever changed it in between.
 */
public final class PlateWhitelistEditor {
    private static final int MAX_ENTRIES = 512;
    private static final int MAX_ID_LENGTH = 256;
    private static final Pattern LIST = Pattern.compile(
            "^\\s*" + PlateCarrierConfig.KEY + "\\s*=\\s*\\[(.*?)]", Pattern.MULTILINE | Pattern.DOTALL);
    private static final Pattern QUOTED = Pattern.compile("\"([^\"]*)\"");

    private PlateWhitelistEditor() {}

    public record Snapshot(int revision, List<String> items) {
        public Snapshot {
            items = List.copyOf(items);
        }
    }

    /**
     * Operators (level 2) and the owner of a single-player world may edit.
     */
    public static boolean canEdit(ServerPlayer player) {
        return player.m_20310_(2)
                || player.m_20194_() != null && player.m_20194_().m_7779_(player.m_36316_());
    }

    public static synchronized Snapshot snapshot() {
        List<String> items = PlateCarrierConfig.items();
        return new Snapshot(revision(items), items);
    }

    /**
     * Invalid input throws IllegalArgumentException before the revision is compared. Returns false
     * on a revision conflict, leaving the list alone. Without a loaded world config there is nothing
     * to write to, which is an IOException.
     */
    public static synchronized boolean save(int revision, List<String> items) throws IOException {
        List<String> normalized = normalize(items);
        if (!PlateCarrierConfig.SPEC.isLoaded()) throw new IOException("fieldframe-plates.toml is not loaded");
        if (revision != revision(PlateCarrierConfig.items())) return false;
        PlateCarrierConfig.store(normalized);
        return true;
    }

    /**
     * A remote client takes the list the server sent, so its checks and tooltips follow the
     * server's.
     */
    public static void applySynced(List<String> items) {
        PlateCarrierConfig.use(lenient(items));
    }

    public static synchronized Snapshot defaultSnapshot() throws IOException {
        List<String> items = readDefaults();
        return new Snapshot(revision(items), items);
    }

    /**
     * Same checks as save, against the defaults file, which is then rewritten whole.
     */
    public static synchronized boolean saveDefaults(int revision, List<String> items) throws IOException {
        List<String> normalized = normalize(items);
        if (revision != revision(readDefaults())) return false;
        Path file = defaultsFile();
        Files.createDirectories(file.getParent());
        Path temp = file.resolveSibling(file.getFileName() + ".tmp");
        String list = normalized.stream().map(id -> "\"" + id + "\"").collect(Collectors.joining(", "));
        Files.writeString(temp, "[" + PlateCarrierConfig.SECTION + "]\n\t#" + PlateCarrierConfig.COMMENT + "\n\t"
                + PlateCarrierConfig.KEY + " = [" + list + "]\n", StandardCharsets.UTF_8);
        Files.move(temp, file, StandardCopyOption.REPLACE_EXISTING);
        return true;
    }

    /**
     * Trims each entry and writes it as a full id, so "iron_chestplate" becomes
     * "minecraft:iron_chestplate"; repeats are dropped, keeping the first. Throws
     * IllegalArgumentException for a null list, more than 512 entries, or an entry that is blank,
     * longer than 256 characters or not an id.
     */
    public static List<String> normalize(List<String> items) {
        if (items == null || items.size() > MAX_ENTRIES) throw new IllegalArgumentException("Too many entries");
        Set<String> result = new LinkedHashSet<>();
        for (String item : items) {
            String id = item == null ? "" : item.trim();
            ResourceLocation parsed = id.isEmpty() || id.length() > MAX_ID_LENGTH ? null : ResourceLocation.m_135820_(id);
            if (parsed == null) throw new IllegalArgumentException("Invalid item id: " + item);
            result.add(parsed.toString());
        }
        return List.copyOf(result);
    }

    /**
     * For lists read from files or the network: bad entries and those past the limit are skipped
     * instead of failing the whole list.
     */
    static List<String> lenient(List<? extends String> items) {
        Set<String> result = new LinkedHashSet<>();
        for (String item : items) {
            if (result.size() == MAX_ENTRIES) break;
            if (item == null) continue;
            try {
                result.addAll(normalize(List.of(item)));
            } catch (IllegalArgumentException ignored) {
            }
        }
        return List.copyOf(result);
    }

    private static int revision(List<String> items) {
        return items.hashCode();
    }

    private static Path defaultsFile() {
        return FMLPaths.GAMEDIR.get().resolve("defaultconfigs").resolve("fieldframe-plates.toml");
    }

    /**
     * A missing file or key gives the built-in default, an empty list.
     */
    private static List<String> readDefaults() throws IOException {
        Path file = defaultsFile();
        if (!Files.isRegularFile(file)) return List.of();
        Matcher list = LIST.matcher(Files.readString(file, StandardCharsets.UTF_8));
        if (!list.find()) return List.of();
        List<String> items = new ArrayList<>();
        Matcher quoted = QUOTED.matcher(list.group(1));
        while (quoted.find()) items.add(quoted.group(1));
        return lenient(items);
    }
}
