/*
 * Holds the equipment-screen feedback preferences in a pretty-printed JSON file in the config
 * directory. The file is loaded lazily by the first getter or setter. Setters only change memory,
 * so callers must call save to persist. Loading falls back from the file to a bundled classpath
 * default and then to the Data field defaults, and volume is clamped after every load.
 */
package com.minefen.armor.client.screen;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.minefen.armor.MinefenArmor;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraftforge.fml.loading.FMLPaths;

/**
 * Local presentation preferences for the equipment screen, stored in a client-side JSON file.
 */
public final class ArmorUiFeedbackConfig {

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Path FILE = FMLPaths.CONFIGDIR.get().resolve("minefen_armor_ui.json");

    /**
     * Stays null until first access; ensureLoaded fills it, so every accessor can dereference it.
     */
    private static Data data;

    private ArmorUiFeedbackConfig() {}

    public static boolean soundsEnabled() { ensureLoaded(); return data.clickSounds; }
    public static boolean animationsEnabled() { ensureLoaded(); return data.animations; }
    public static float volume() { ensureLoaded(); return data.clickVolume; }

    public static void setSoundsEnabled(boolean enabled) { ensureLoaded(); data.clickSounds = enabled; }
    public static void setAnimationsEnabled(boolean enabled) { ensureLoaded(); data.animations = enabled; }
    public static void setVolume(float volume) { ensureLoaded(); data.clickVolume = sanitizeVolume(volume); }

    /**
     * Clamps to 0..1, and NaN or infinities become 1: 1.7 gives 1, -0.2 gives 0.
     */
    private static float sanitizeVolume(float value) {
        return Float.isFinite(value) ? Math.max(0f, Math.min(1f, value)) : 1f;
    }

    private static void ensureLoaded() {
        if (data == null) reload();
    }

    /**
     * A file that exists but fails to parse or yields null (for example an empty file) gives
     * defaults in memory, but it is not overwritten, because save only runs here when no file
     * existed.
     */
    public static void reload() {
        boolean existed = Files.exists(FILE);
        Data loaded = null;
        if (existed) {
            try (Reader reader = Files.newBufferedReader(FILE, StandardCharsets.UTF_8)) {
                loaded = GSON.fromJson(reader, Data.class);
            } catch (Exception ex) {
                MinefenArmor.LOGGER.warn("Unable to read armor UI feedback preferences; using defaults", ex);
            }
        }
        data = loaded != null ? loaded : createDefaults();
        // Hand-edited values are clamped too, so a stored 5.0 is read back as 1.0.
        data.clickVolume = sanitizeVolume(data.clickVolume);
        // Writes a first-run file. ensureLoaded inside save does nothing here because data was
        // just assigned.
        if (!existed) save();
    }

    /**
     * A missing resource, a null parse or a read error falls through to a fresh Data with its
     * field initialisers.
     */
    private static Data createDefaults() {
        try (InputStream stream = ArmorUiFeedbackConfig.class.getResourceAsStream(
                "/minefen_armor/default_minefen_armor_ui.json")) {
            if (stream != null) {
                try (Reader reader = new InputStreamReader(stream, StandardCharsets.UTF_8)) {
                    Data bundled = GSON.fromJson(reader, Data.class);
                    if (bundled != null) return bundled;
                }
            }
        } catch (Exception ex) {
            MinefenArmor.LOGGER.warn("Unable to read bundled armor UI defaults; using code defaults", ex);
        }
        return new Data();
    }

    /**
     * Errors are logged, not thrown, so the in-memory values stay in effect even if the write
     * fails.
     */
    public static void save() {
        ensureLoaded();
        try {
            Files.createDirectories(FILE.getParent());
            try (Writer writer = Files.newBufferedWriter(FILE, StandardCharsets.UTF_8)) {
                GSON.toJson(data, writer);
            }
        } catch (Exception ex) {
            MinefenArmor.LOGGER.warn("Unable to save armor UI feedback preferences", ex);
        }
    }

    /**
     * Field names become the JSON keys; version is written but never consulted on load.
     */
    private static final class Data {
        int version = 1;
        boolean clickSounds = true;
        float clickVolume = 1.0f;
        boolean animations = true;
    }
}
