/*
 * Holds client flashlight settings read from a JSON file in the Forge config directory, loaded
 * lazily on the first get() or tick() and reloaded when the file's modification time changes. When
 * the file is absent, defaults come from a bundled JSON resource, or from the nested classes'
 * field values if that resource fails, and are written out as the new file. Every parsed or
 * default Settings goes through sanitize, which rebuilds missing sections and bounds the numeric
 * fields. All state is static and unsynchronized.
 */
package com.minefen.armor.client.renderer;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.minefen.armor.MinefenArmor;

import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.util.Mth;
import net.minecraftforge.fml.loading.FMLPaths;

public final class HelmetFlashlightConfig {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Path PATH = FMLPaths.CONFIGDIR.get().resolve("minefen_armor_flashlight.json");
    /**
     * Static initializers run in textual order, so GSON must stay declared above this line because
     * defaults() parses with it.
     */
    private static Settings settings = defaults();
    private static boolean loaded;
    /**
     * No real timestamp equals this value, so if the first load fails, the next tick still sees a
     * change and retries.
     */
    private static long lastModified = Long.MIN_VALUE;
    private static long nextCheckNanos;

    private HelmetFlashlightConfig() {
    }

    public static Settings get() {
        ensureLoaded();
        // Hands out the shared instance, not a copy; a reload replaces the reference, while
        // earlier holders keep the old object.
        return settings;
    }

    // Polls the config file at most once per second and reloads it when it has been modified.
    public static void tick() {
        long now = System.nanoTime();
        if (now < nextCheckNanos) {
            return;
        }
        nextCheckNanos = now + 1_000_000_000L;
        // Loading here means a missing file is created on the first tick even if get() was never
        // called.
        ensureLoaded();
        try {
            // A file deleted later is ignored here and the current settings stay in effect; only
            // ensureLoaded creates it, and that path runs once.
            if (Files.exists(PATH)) {
                long modified = Files.getLastModifiedTime(PATH).toMillis();
                if (modified != lastModified) {
                    loadFromDisk();
                }
            }
        } catch (IOException ignored) {
        }
    }

    private static void ensureLoaded() {
        if (loaded) {
            return;
        }
        // Set before loading, so a failed read or write is not retried through get(); recovery
        // comes only from tick's timestamp check.
        loaded = true;
        if (!Files.exists(PATH)) {
            settings = defaults();
            // saveDefaults writes whatever settings now holds, which is the defaults built on the
            // line above.
            saveDefaults();
            return;
        }
        loadFromDisk();
    }

    private static void loadFromDisk() {
        try {
            String json = Files.readString(PATH, StandardCharsets.UTF_8);
            Settings parsed = GSON.fromJson(json, Settings.class);
            // Gson returns null for an empty document, which falls back to defaults instead of
            // leaving settings null.
            settings = sanitize(parsed == null ? defaults() : parsed);
            // Recorded only after a successful parse, so a broken file keeps the old timestamp and
            // is retried at each one-second check until it parses.
            lastModified = Files.getLastModifiedTime(PATH).toMillis();
        } catch (Exception ex) {
            MinefenArmor.LOGGER.warn("Failed to read {}, keeping the last valid flashlight settings", PATH, ex);
        }
    }

    private static void saveDefaults() {
        try {
            Files.createDirectories(PATH.getParent());
            Files.writeString(PATH, GSON.toJson(settings), StandardCharsets.UTF_8);
            lastModified = Files.getLastModifiedTime(PATH).toMillis();
        } catch (IOException ex) {
            MinefenArmor.LOGGER.warn("Failed to create default flashlight config {}", PATH, ex);
        }
    }

    private static Settings defaults() {
        // Read from the classpath; a missing resource gives a null stream and drops through to
        // codeDefaults.
        try (var stream = HelmetFlashlightConfig.class.getResourceAsStream("/minefen_armor/default_minefen_armor_flashlight.json")) {
            if (stream != null) {
                try (var reader = new InputStreamReader(stream, StandardCharsets.UTF_8)) {
                    Settings value = GSON.fromJson(reader, Settings.class);
                    if (value != null) {
                        // Bundled values are sanitized as well, so an out-of-range resource cannot
                        // bypass the bounds.
                        return sanitize(value);
                    }
                }
            }
        } catch (Exception ex) {
            MinefenArmor.LOGGER.warn("Failed to read bundled default flashlight config; using code defaults", ex);
        }
        return codeDefaults();
    }

    private static Settings codeDefaults() {
        Settings value = new Settings();
        value.firstPerson = new FirstPerson();
        value.multiplayerThirdPerson = new MultiplayerThirdPerson();
        return value;
    }

    /**
     * Mutates and returns the same object; sections the JSON left out are rebuilt from their field
     * initializers before any bounding.
     */
    private static Settings sanitize(Settings value) {
        if (value.firstPerson == null) {
            value.firstPerson = new FirstPerson();
        }
        if (value.multiplayerThirdPerson == null) {
            value.multiplayerThirdPerson = new MultiplayerThirdPerson();
        }
        if (value.spotlight == null) {
            value.spotlight = new Spotlight();
        }
        Spotlight sp = value.spotlight;
        // finite first swaps NaN or infinity for the fallback and then bounds the result: a NaN
        // range becomes 16, while 100 becomes 48.
        sp.range = finite(sp.range, 16.0, 2.0, 48.0);
        sp.intensity = finite(sp.intensity, 2.0, 0.0, 5.0);
        sp.innerDegrees = finite(sp.innerDegrees, 12.0, 2.0, 35.0);
        // The lower bound follows the already-bounded inner angle, so outer exceeds inner by at
        // least one degree: inner 12 with outer 10 gives outer 13. Inner is at most 35, so that
        // bound of 36 stays below the maximum 50.
        sp.outerDegrees = finite(sp.outerDegrees, 22.0, sp.innerDegrees + 1.0, 50.0);
        sp.maxLights = Mth.m_14045_(sp.maxLights, 1, 8);
        if (value.glare == null) {
            value.glare = new Glare();
        }
        Glare glare = value.glare;
        glare.strength = finite(glare.strength, 0.95, 0.0, 2.0);
        glare.size = finite(glare.size, 0.9, 0.1, 3.0);
        glare.maxDistance = finite(glare.maxDistance, 48.0, 4.0, 96.0);
        // Capped by the bounded maxDistance: maxDistance 20 with halfDistance 30 gives 20.
        glare.halfDistance = finite(glare.halfDistance, 8.0, 1.0, glare.maxDistance);
        glare.innerDegrees = finite(glare.innerDegrees, 5.0, 0.0, 30.0);
        // Same ordering rule as the spotlight cone; inner at most 30 keeps the lower bound of 31
        // below 85.
        glare.outerDegrees = finite(glare.outerDegrees, 50.0, glare.innerDegrees + 1.0, 85.0);

        FirstPerson fp = value.firstPerson;
        fp.centerX = Mth.m_14036_(fp.centerX, 0.0F, 1.0F);
        fp.centerY = Mth.m_14036_(fp.centerY, 0.0F, 1.0F);
        fp.size = Mth.m_14036_(fp.size, 0.05F, 0.5F);
        // Uses fp.size after its own call above, so these two lines must keep this order.
        fp.innerSize = Mth.m_14036_(fp.innerSize, 0.005F, fp.size * 0.75F);
        fp.strength = Mth.m_14036_(fp.strength, 0.0F, 2.0F);

        MultiplayerThirdPerson mp = value.multiplayerThirdPerson;
        mp.viewerDistance = clamp(mp.viewerDistance, 4.0, 128.0);
        mp.beamRange = clamp(mp.beamRange, 2.0, 48.0);
        mp.lightLevel = Mth.m_14045_(mp.lightLevel, 1, 15);
        mp.lightSize = Mth.m_14045_(mp.lightSize, 0, 2);
        mp.sampleSpacing = clamp(mp.sampleSpacing, 1.0, 8.0);
        mp.startDistance = clamp(mp.startDistance, 0.5, 4.0);
        mp.updateIntervalTicks = Mth.m_14045_(mp.updateIntervalTicks, 1, 10);
        mp.maxRemotePlayers = Mth.m_14045_(mp.maxRemotePlayers, 1, 32);
        return value;
    }

    private static double clamp(double value, double min, double max) {
        return Math.max(min, Math.min(max, value));
    }

    private static double finite(double value, double fallback, double min, double max) {
        return clamp(Double.isFinite(value) ? value : fallback, min, max);
    }

    /**
     * Gson builds these through their no-argument constructors, so keys absent from the JSON keep
     * the initializer values shown here.
     */
    public static final class Settings {
        public int version = 1;
        public FirstPerson firstPerson = new FirstPerson();
        public MultiplayerThirdPerson multiplayerThirdPerson = new MultiplayerThirdPerson();
        public Spotlight spotlight = new Spotlight();
        public Glare glare = new Glare();
    }

    public static final class Glare {
        public boolean enabled = true;
        public double strength = 0.95;
        public double size = 0.90;
        public double maxDistance = 48.0;
        public double halfDistance = 8.0;
        public double innerDegrees = 5.0;
        public double outerDegrees = 50.0;
    }

    public static final class Spotlight {
        public boolean enabled = true;
        public boolean shadows = true;
        public boolean withShaders = false;
        public boolean localThirdPerson = true;
        public double range = 16.0;
        public double intensity = 2.0;
        public double innerDegrees = 12.0;
        public double outerDegrees = 22.0;
        public int maxLights = 4;
    }

    public static final class FirstPerson {
        public boolean enabled = true;
        public float centerX = 0.50F;
        public float centerY = 0.50F;
        public float size = 0.155F;
        public float innerSize = 0.032F;
        public float strength = 1.0F;
    }

    public static final class MultiplayerThirdPerson {
        public boolean enabled = true;
        public double viewerDistance = 48.0;
        public double beamRange = 20.0;
        public int lightLevel = 13;
        public int lightSize = 0;
        public double sampleSpacing = 3.0;
        public double startDistance = 1.5;
        public int updateIntervalTicks = 2;
        public int maxRemotePlayers = 8;
        public boolean distanceFalloff = true;
    }
}
