/*
 * Keeps the darkness on/off flag and mode as pretty-printed JSON in the Forge config directory and
 * picks up edits made to the file while running. Every accessor calls refresh first. The first
 * call creates defaults and then either reads the file or writes it; later calls re-check the
 * file's modified time at most once per second and reload when it differs. A file that fails to
 * read keeps the previous setting.
 */
package com.minefen.armor.client.renderer;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.minefen.armor.MinefenArmor;

import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Locale;

import net.minecraftforge.fml.loading.FMLPaths;

public final class RealisticDarknessConfig {

    /**
     * floor and moonlight feed the darkness curve; PITCH_BLACK sets both to zero.
     */
    public enum Mode {
        DIM(0.060f, 0.25f),
        DARK(0.018f, 0.08f),
        PITCH_BLACK(0.0f, 0.0f);

        final float floor;
        final float moonlight;

        Mode(float floor, float moonlight) {
            this.floor = floor;
            this.moonlight = moonlight;
        }

        /**
         * For example, PITCH_BLACK gives "screen.minefen_armor.darkness.pitch_black".
         */
        public String translationKey() {
            return "screen.minefen_armor.darkness." + name().toLowerCase(Locale.ROOT);
        }
    }

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Path FILE = FMLPaths.CONFIGDIR.get().resolve("minefen_armor_darkness.json");
    private static Data data;
    private static long lastCheck;
    /**
     * −1 means no regular file has been seen.
     */
    private static long lastModified = -1L;

    private RealisticDarknessConfig() {
    }

    public static boolean enabled() {
        refresh();
        return data.enabled;
    }

    public static Mode mode() {
        refresh();
        return data.mode;
    }

    public static void setEnabled(boolean enabled) {
        refresh();
        data.enabled = enabled;
        save();
    }

    public static void setMode(Mode mode) {
        if (mode == null) return;
        refresh();
        data.mode = mode;
        save();
    }

    private static void refresh() {
        if (data == null) {
            data = new Data();
            if (Files.exists(FILE)) load();
            else save();
        }
        long now = System.nanoTime();
        // Throttles file checks to one per 1,000,000,000 ns, that is one second.
        if (now - lastCheck < 1_000_000_000L) return;
        lastCheck = now;
        try {
            long modified = Files.isRegularFile(FILE) ? Files.getLastModifiedTime(FILE).toMillis() : -1L;
            // Any change, including the file disappearing (−1), calls load; with no file, load
            // returns and keeps the current data.
            if (modified != lastModified) load();
        } catch (Exception ex) {
            MinefenArmor.LOGGER.warn("Cannot check realistic darkness config", ex);
        }
    }

    private static void load() {
        try {
            lastModified = Files.isRegularFile(FILE) ? Files.getLastModifiedTime(FILE).toMillis() : -1L;
            if (lastModified == -1L) return;
            try (Reader reader = Files.newBufferedReader(FILE)) {
                Data loaded = GSON.fromJson(reader, Data.class);
                // Gson leaves an absent or unrecognised mode null, so such a file is rejected; an
                // absent enabled keeps Data's default false.
                if (loaded == null || loaded.mode == null) {
                    throw new IllegalArgumentException("Expected enabled and mode (DIM, DARK or PITCH_BLACK)");
                }
                data = loaded;
            }
        } catch (Exception ex) {
            MinefenArmor.LOGGER.warn("Cannot read realistic darkness config; keeping last valid setting", ex);
        }
    }

    private static void save() {
        try {
            Files.createDirectories(FILE.getParent());
            // The target is replaced only after the whole text is written to the .tmp sibling, so
            // a partly written JSON never sits at FILE.
            Path pending = FILE.resolveSibling(FILE.getFileName() + ".tmp");
            Files.writeString(pending, GSON.toJson(data));
            Files.move(pending, FILE, StandardCopyOption.REPLACE_EXISTING);
            // Recording the time of this write stops the next refresh from reloading what was just
            // saved.
            lastModified = Files.getLastModifiedTime(FILE).toMillis();
        } catch (Exception ex) {
            MinefenArmor.LOGGER.warn("Cannot save realistic darkness config", ex);
        }
    }

    private static final class Data {
        int version = 1;
        boolean enabled = false;
        Mode mode = Mode.DARK;
    }
}
