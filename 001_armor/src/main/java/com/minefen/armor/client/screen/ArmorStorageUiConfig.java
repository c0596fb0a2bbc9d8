/*
 * Holds the storage UI toggles in one static Data object, loaded from a JSON file in the config
 * directory on first use. If the file is missing, the defaults are written out. The show-in-H-menu
 * getter reloads the file when its modification time changes, checking at most once per second, so
 * edits to the file take effect while the game runs. The setter saves at once and records the new
 * time, so the game's own write is not read back as an outside change.
 */
package com.minefen.armor.client.screen;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.minefen.armor.MinefenArmor;

import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraftforge.fml.loading.FMLPaths;

/**
 * Client-only, JSON-backed armor storage UI toggles.
 */
public final class ArmorStorageUiConfig {
    /**
     * A file with a lower version has showInHMenu forced off once during load.
     */
    private static final int CURRENT_VERSION = 2;

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Path FILE = FMLPaths.CONFIGDIR.get().resolve("minefen_armor_storage.json");

    /**
     * data stays null until first access. A lastModified of -1 stands for "no file seen".
     */
    private static Data data;
    private static long lastCheck;
    private static long lastModified = -1L;

    private ArmorStorageUiConfig() {
    }

    public static boolean modernUi() {
        // The modern storage UI is always off.
        return false;
    }

    @Deprecated
    public static void setModernUi(boolean enabled) {
        // No-op.
    }

    @Deprecated
    public static boolean toggleModernUi() {
        return false;
    }

    public static boolean showInHMenu() {
        ensureLoaded();
        hotReload();
        return data.showInHMenu;
    }

    public static void setShowInHMenu(boolean enabled) {
        ensureLoaded();
        data.showInHMenu = enabled;
        save();
    }

    public static boolean toggleShowInHMenu() {
        // Reads through the getter, which may reload the file first, so the toggle flips the
        // latest on-disk value.
        boolean next = !showInHMenu();
        setShowInHMenu(next);
        return next;
    }

    private static void ensureLoaded() {
        if (data != null) {
            return;
        }
        load();
        // Only writes when no file exists. With no file, load() has just built fresh defaults at
        // the current version.
        if (!Files.isRegularFile(FILE)) {
            save();
        }
    }

    private static void hotReload() {
        long now = System.currentTimeMillis();
        // For example, calls at 0 ms and 400 ms check the file once, and a call at 1200 ms checks
        // again.
        if (now - lastCheck < 1000L) {
            return;
        }
        lastCheck = now;

        try {
            long modified = Files.isRegularFile(FILE) ? Files.getLastModifiedTime(FILE).toMillis() : -1L;
            // A deleted file reads as -1, which differs from the stored time, so the reload falls
            // back to defaults.
            if (modified != lastModified) {
                load();
            }
        } catch (Exception ignored) {
        }
    }

    private static void load() {
        Data loaded = null;
        if (Files.isRegularFile(FILE)) {
            try (Reader reader = Files.newBufferedReader(FILE)) {
                loaded = GSON.fromJson(reader, Data.class);
            } catch (Exception ex) {
                MinefenArmor.LOGGER.warn("Failed to read armor storage UI config; using defaults", ex);
            }
        }

        // If Gson returns null, for instance on an empty file, defaults are used instead.
        data = loaded == null ? new Data() : loaded;

        // Configs from an older version get the H menu row switched off once,
        // then are saved with the current version.
        boolean migrated = data.version < CURRENT_VERSION;
        if (migrated) {
            data.version = CURRENT_VERSION;
            data.showInHMenu = false;
        }

        try {
            // The time is recorded before the migration save, and save() then updates it with its
            // own write.
            lastModified = Files.isRegularFile(FILE) ? Files.getLastModifiedTime(FILE).toMillis() : -1L;
        } catch (Exception ignored) {
            lastModified = -1L;
        }

        if (migrated) {
            save();
        }
    }

    private static void save() {
        try {
            // Creates the config directory if needed before writing, and any failure is only
            // logged.
            Files.createDirectories(FILE.getParent());
            try (Writer writer = Files.newBufferedWriter(FILE)) {
                GSON.toJson(data, writer);
            }
            // Recording our own write keeps hotReload() from reloading data that matches memory.
            lastModified = Files.getLastModifiedTime(FILE).toMillis();
        } catch (Exception ex) {
            MinefenArmor.LOGGER.warn("Failed to save armor storage UI config", ex);
        }
    }

    private static final class Data {
        /**
         * Written to the file so later loads can tell whether the migration has already run.
         */
        int version = CURRENT_VERSION;

        // Still written to the file but never read; modernUi() is always false.
        boolean modernStorageUi = false;

        // Off by default.
        boolean showInHMenu = false;
    }
}
