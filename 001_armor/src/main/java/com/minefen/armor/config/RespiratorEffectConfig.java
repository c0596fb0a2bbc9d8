package com.minefen.armor.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.minefen.armor.MinefenArmor;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.fml.loading.FMLPaths;

/**
 * Effects a worn respirator with filter left keeps off its wearer, kept in
 * config/minefen_armor_respirator.json. The file is read on first use and again when a server
 * starts. A revision is the hash of the list it was read from, so a save made against anything but
 * the stored list is a conflict.
 */
public final class RespiratorEffectConfig {
    private static final int MAX_ENTRIES = 128;
    private static final int MAX_ID_LENGTH = 256;
    /**
     * Poison and nausea, and the radiation of Zombie Extreme, which is simply never applied while
     * that mod is absent.
     */
    private static final List<String> DEFAULTS =
            List.of("minecraft:poison", "minecraft:nausea", "zombie_extreme:radiation_effect");

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Path FILE = FMLPaths.CONFIGDIR.get().resolve("minefen_armor_respirator.json");

    /**
     * Null until the first load.
     */
    private static List<String> effects;
    private static Set<String> lookup = Set.of();

    private RespiratorEffectConfig() {}

    public record Snapshot(int revision, List<String> effects) {
        public Snapshot {
            effects = List.copyOf(effects);
        }
    }

    /**
     * Operators (level 2) and the owner of a single-player world may edit.
     */
    public static boolean canEdit(ServerPlayer player) {
        return player.m_20310_(2)
                || player.m_20194_() != null && player.m_20194_().m_7779_(player.m_36316_());
    }

    public static synchronized boolean contains(ResourceLocation effectId) {
        ensureLoaded();
        return effectId != null && lookup.contains(effectId.toString());
    }

    public static synchronized Snapshot snapshot() {
        ensureLoaded();
        return new Snapshot(effects.hashCode(), effects);
    }

    /**
     * Invalid input throws IllegalArgumentException before the revision is compared. Returns false
     * on a revision conflict. The file is written first, so a failed write changes nothing.
     */
    public static synchronized boolean save(int revision, List<String> values) throws IOException {
        List<String> normalized = normalize(values);
        ensureLoaded();
        if (revision != effects.hashCode()) return false;
        write(normalized);
        use(normalized);
        return true;
    }

    /**
     * Re-reads the file. A missing file is written with the defaults; an unreadable one is logged
     * and left as it is, with the defaults in use.
     */
    public static synchronized void reload() {
        if (!Files.isRegularFile(FILE)) {
            use(DEFAULTS);
            try {
                write(DEFAULTS);
            } catch (IOException ex) {
                MinefenArmor.LOGGER.warn("Cannot write {}", FILE, ex);
            }
            return;
        }
        try (Reader reader = Files.newBufferedReader(FILE, StandardCharsets.UTF_8)) {
            Data data = GSON.fromJson(reader, Data.class);
            use(data == null || data.effects == null ? DEFAULTS : lenient(data.effects));
        } catch (Exception ex) {
            MinefenArmor.LOGGER.warn("Failed to read {}; using the default respirator effects", FILE, ex);
            use(DEFAULTS);
        }
    }

    /**
     * Trims each entry and writes it as a full id, so "poison" becomes "minecraft:poison"; repeats
     * are dropped, keeping the first. Throws IllegalArgumentException for a null list, more than 128
     * entries, or an entry that is blank, longer than 256 characters or not an id.
     */
    public static List<String> normalize(List<String> values) {
        if (values == null || values.size() > MAX_ENTRIES) throw new IllegalArgumentException("Too many entries");
        Set<String> result = new LinkedHashSet<>();
        for (String value : values) {
            String id = value == null ? "" : value.trim();
            ResourceLocation parsed = id.isEmpty() || id.length() > MAX_ID_LENGTH ? null : ResourceLocation.m_135820_(id);
            if (parsed == null) throw new IllegalArgumentException("Invalid effect id: " + value);
            result.add(parsed.toString());
        }
        return List.copyOf(result);
    }

    /**
     * Bad entries in the file and those past the limit are skipped instead of failing the list.
     */
    private static List<String> lenient(List<String> values) {
        Set<String> result = new LinkedHashSet<>();
        for (String value : values) {
            if (result.size() == MAX_ENTRIES) break;
            if (value == null) continue;
            try {
                result.addAll(normalize(List.of(value)));
            } catch (IllegalArgumentException ignored) {
            }
        }
        return List.copyOf(result);
    }

    private static void ensureLoaded() {
        if (effects == null) reload();
    }

    private static void use(List<String> values) {
        effects = List.copyOf(values);
        lookup = Set.copyOf(values);
    }

    /**
     * Written to a temporary sibling and moved over the file, so a reader never sees half a file.
     */
    private static void write(List<String> values) throws IOException {
        Files.createDirectories(FILE.getParent());
        Path temp = FILE.resolveSibling(FILE.getFileName() + ".tmp");
        Data data = new Data();
        data.effects = new ArrayList<>(values);
        try (Writer writer = Files.newBufferedWriter(temp, StandardCharsets.UTF_8)) {
            GSON.toJson(data, writer);
        }
        Files.move(temp, FILE, StandardCopyOption.REPLACE_EXISTING);
    }

    private static final class Data {
        int version = 1;
        List<String> effects = new ArrayList<>();
    }
}
