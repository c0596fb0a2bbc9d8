/*
 * Holds the night-vision visual tuning values for two phosphor modes, plus a focus blur switch and
 * strength, in one lazily loaded static Data object backed by a pretty-printed JSON file in the
 * Forge config directory. Every public accessor first calls ensureLoaded. That call reads the file
 * or falls back to defaults, migrates older versions, repairs null or non-finite values and clamps
 * everything into range. Setters change only memory, and changes reach disk only when save is
 * called. PhosphorSettings exposes its fifteen values through the Field enum, whose min and max
 * bound every write made through set.
 */
package com.minefen.armor.client.renderer;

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

public final class NvgVisualTuningConfig {
    public static final float MIN_FOCUS_BLUR_STRENGTH = 0.0F;
    public static final float MAX_FOCUS_BLUR_STRENGTH = 2.0F;
    public static final float DEFAULT_FOCUS_BLUR_STRENGTH = 1.0F;
    /**
     * Files whose stored version is below this value are migrated on load: their focus blur
     * settings are reset and the file is rewritten.
     */
    private static final int CURRENT_VERSION = 3;
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Path FILE = FMLPaths.CONFIGDIR.get().resolve("minefen_armor_nvg_visual.json");

    /**
     * Null until the first accessor call and never null afterwards. It is shared by all callers,
     * so the objects returned by get are live parts of it.
     */
    private static Data data;

    private NvgVisualTuningConfig() {}

    /**
     * Returns the stored PhosphorSettings object itself, so calling its set changes the in-memory
     * config directly; nothing is written until save.
     */
    public static PhosphorSettings get(boolean whitePhosphor) {
        ensureLoaded();
        return whitePhosphor ? data.whitePhosphor : data.greenPhosphor;
    }

    /**
     * Replaces only the chosen mode's settings with those from createDefaults, which prefers the
     * bundled resource over code defaults. The other mode and the blur values are left untouched,
     * and the change is not saved.
     */
    public static void reset(boolean whitePhosphor) {
        ensureLoaded();
        Data defaults = createDefaults();
        if (whitePhosphor) {
            data.whitePhosphor = defaults.whitePhosphor;
        } else {
            data.greenPhosphor = defaults.greenPhosphor;
        }
    }

    public static boolean focusBlurEnabled() {
        ensureLoaded();
        return data.focusBlurEnabled;
    }

    public static void setFocusBlurEnabled(boolean enabled) {
        ensureLoaded();
        data.focusBlurEnabled = enabled;
    }

    /**
     * Flips the flag through the setter and returns the new state, so true becomes false and false
     * is returned.
     */
    public static boolean toggleFocusBlur() {
        setFocusBlurEnabled(!focusBlurEnabled());
        return data.focusBlurEnabled;
    }

    public static float focusBlurStrength() {
        ensureLoaded();
        return data.focusBlurStrength;
    }

    /**
     * Out-of-range input is clamped rather than rejected: 3.5 is stored as 2.0 and -1 as 0.0.
     */
    public static void setFocusBlurStrength(float strength) {
        ensureLoaded();
        data.focusBlurStrength = clamp(strength, MIN_FOCUS_BLUR_STRENGTH, MAX_FOCUS_BLUR_STRENGTH);
    }

    /**
     * Failures to create the directory or write the file are logged and swallowed, so callers
     * cannot tell whether the save succeeded.
     */
    public static void save() {
        ensureLoaded();
        try {
            Files.createDirectories(FILE.getParent());
            try (Writer writer = Files.newBufferedWriter(FILE)) {
                GSON.toJson(data, writer);
            }
        } catch (Exception ex) {
            MinefenArmor.LOGGER.warn("Failed to save NVG visual tuning config", ex);
        }
    }

    private static void ensureLoaded() {
        if (data != null) {
            return;
        }
        // Recorded before reading so that a first run with no file ends with a save that creates
        // it.
        boolean hadFile = Files.isRegularFile(FILE);
        Data loaded = null;
        if (hadFile) {
            try (Reader reader = Files.newBufferedReader(FILE)) {
                loaded = GSON.fromJson(reader, Data.class);
            } catch (Exception ex) {
                MinefenArmor.LOGGER.warn("Failed to read NVG visual tuning config; using defaults", ex);
            }
        }
        // A file that exists but cannot be parsed, or parses to null, also falls back to defaults
        // here. It is rewritten only if those defaults carry an older version.
        data = loaded == null ? createDefaults() : loaded;
        // A file with version 2 is migrated, while one already at 3 keeps its saved blur settings.
        boolean migrated = data.version < CURRENT_VERSION;
        if (migrated) {
            // Older config versions get the current focus blur defaults.
            data.focusBlurEnabled = true;
            data.focusBlurStrength = DEFAULT_FOCUS_BLUR_STRENGTH;
            data.version = CURRENT_VERSION;
        }
        // A null phosphor object, such as an explicit null in the JSON, is replaced by the code
        // defaults before sanitize runs on it.
        if (data.greenPhosphor == null) {
            data.greenPhosphor = PhosphorSettings.greenDefaults();
        }
        if (data.whitePhosphor == null) {
            data.whitePhosphor = PhosphorSettings.whiteDefaults();
        }
        data.greenPhosphor.sanitize(false);
        data.whitePhosphor.sanitize(true);
        // This check runs before clamping because clamp, built on Math.min and Math.max, returns
        // NaN unchanged and would leave a NaN strength in place.
        if (!Float.isFinite(data.focusBlurStrength)) {
            data.focusBlurStrength = DEFAULT_FOCUS_BLUR_STRENGTH;
        }
        data.focusBlurStrength = clamp(data.focusBlurStrength, MIN_FOCUS_BLUR_STRENGTH, MAX_FOCUS_BLUR_STRENGTH);

        // Materialize a new config immediately, while migrating older files as well.
        if (!hadFile || migrated) {
            save();
        }
    }

    /**
     * Reads the bundled JSON resource from the classpath. It falls back to a plain new Data when
     * the resource is absent, unreadable or parses to null.
     */
    private static Data createDefaults() {
        try (InputStream bundledDefaults = NvgVisualTuningConfig.class.getResourceAsStream(
                "/minefen_armor/default_minefen_armor_nvg_visual.json")) {
            if (bundledDefaults != null) {
                try (Reader reader = new InputStreamReader(bundledDefaults, StandardCharsets.UTF_8)) {
                    Data bundled = GSON.fromJson(reader, Data.class);
                    if (bundled != null) {
                        return bundled;
                    }
                }
            }
        } catch (Exception ex) {
            MinefenArmor.LOGGER.warn("Failed to read bundled NVG visual defaults; using code defaults", ex);
        }
        return new Data();
    }

    private static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }

    /**
     * Gson reads and writes these fields by name, and the initializers serve as the code defaults
     * when nothing else supplies a value.
     */
    private static final class Data {
        int version = CURRENT_VERSION;
        boolean focusBlurEnabled = true;
        float focusBlurStrength = DEFAULT_FOCUS_BLUR_STRENGTH;
        PhosphorSettings greenPhosphor = PhosphorSettings.greenDefaults();
        PhosphorSettings whitePhosphor = PhosphorSettings.whiteDefaults();
    }

    /**
     * Describes each PhosphorSettings value for editing: a display label, the inclusive range that
     * set clamps to, and a decimals count kept for callers.
     */
    public enum Field {
        BRIGHTNESS("亮度增益 / Brightness", 0.25F, 2.5F, 3),
        BLACK_POINT("黑位 / Black Point", 0.0F, 0.05F, 4),
        SHADOW_LIFT("暗部提升 / Shadow Lift", 0.25F, 1.2F, 3),
        CONTRAST("对比度 / Contrast", 0.5F, 2.0F, 3),
        HIGHLIGHT_COMPRESSION("高光压缩 / Highlight", 0.35F, 1.8F, 3),
        NOISE_DARK("暗部噪点 / Dark Noise", 0.0F, 2.0F, 3),
        NOISE_BRIGHT("亮部噪点 / Bright Noise", 0.0F, 2.0F, 3),
        NOISE_SPEED("噪点速度 / Noise Speed", 0.0F, 2.0F, 3),
        DITHER("天空去色阶 / Dither", 0.0F, 2.0F, 3),
        TINT_R("色调 R / Tint R", 0.0F, 1.5F, 3),
        TINT_G("色调 G / Tint G", 0.0F, 1.5F, 3),
        TINT_B("色调 B / Tint B", 0.0F, 1.5F, 3),
        BASE_R("底噪 R / Base R", 0.0F, 0.03F, 4),
        BASE_G("底噪 G / Base G", 0.0F, 0.03F, 4),
        BASE_B("底噪 B / Base B", 0.0F, 0.03F, 4);

        public final String label;
        public final float min;
        public final float max;
        public final int decimals;

        Field(String label, float min, float max, int decimals) {
            this.label = label;
            this.min = min;
            this.max = max;
            this.decimals = decimals;
        }
    }

    public static final class PhosphorSettings {
        public float brightness;
        public float blackPoint;
        public float shadowLift;
        public float contrast;
        public float highlightCompression;
        public float noiseDark;
        public float noiseBright;
        public float noiseSpeed;
        public float dither;
        public float tintR;
        public float tintG;
        public float tintB;
        public float baseR;
        public float baseG;
        public float baseB;

        /**
         * Starts from commonDefaults and overrides the brightness, highlight, tint and base values
         * for the green mode.
         */
        static PhosphorSettings greenDefaults() {
            PhosphorSettings s = commonDefaults();
            s.brightness = 0.624261914863289F;
            s.highlightCompression = 0.38989848093646865F;
            s.tintR = 0.075F;
            s.tintG = 0.9396801922621924F;
            s.tintB = 0.145F;
            s.baseR = 0.002F;
            s.baseG = 0.006F;
            s.baseB = 0.002F;
            return s;
        }

        static PhosphorSettings whiteDefaults() {
            PhosphorSettings s = commonDefaults();
            s.brightness = 0.4011070036849555F;
            s.blackPoint = 0.0038745387453277297F;
            s.highlightCompression = 0.35F;
            s.tintR = 0.3816550701139713F;
            s.tintG = 0.95F;
            s.tintB = 1.08F;
            s.baseR = 0.002F;
            s.baseG = 0.004F;
            s.baseB = 0.008F;
            return s;
        }

        /**
         * Values shared by both modes. Tint and base stay at 0 here and are filled in by the
         * mode-specific builders.
         */
        private static PhosphorSettings commonDefaults() {
            PhosphorSettings s = new PhosphorSettings();
            s.brightness = 1.0F;
            s.blackPoint = 0.004F;
            s.shadowLift = 0.58F;
            s.contrast = 1.0F;
            s.highlightCompression = 1.0F;
            s.noiseDark = 1.0F;
            s.noiseBright = 1.0F;
            s.noiseSpeed = 1.0F;
            s.dither = 1.0F;
            return s;
        }

        public float get(Field field) {
            return switch (field) {
                case BRIGHTNESS -> brightness;
                case BLACK_POINT -> blackPoint;
                case SHADOW_LIFT -> shadowLift;
                case CONTRAST -> contrast;
                case HIGHLIGHT_COMPRESSION -> highlightCompression;
                case NOISE_DARK -> noiseDark;
                case NOISE_BRIGHT -> noiseBright;
                case NOISE_SPEED -> noiseSpeed;
                case DITHER -> dither;
                case TINT_R -> tintR;
                case TINT_G -> tintG;
                case TINT_B -> tintB;
                case BASE_R -> baseR;
                case BASE_G -> baseG;
                case BASE_B -> baseB;
            };
        }

        /**
         * Every write is clamped to the field's range: BRIGHTNESS set to 3.0 stores 2.5, and
         * BLACK_POINT set to -0.1 stores 0.0.
         */
        public void set(Field field, float value) {
            float v = clamp(value, field.min, field.max);
            switch (field) {
                case BRIGHTNESS -> brightness = v;
                case BLACK_POINT -> blackPoint = v;
                case SHADOW_LIFT -> shadowLift = v;
                case CONTRAST -> contrast = v;
                case HIGHLIGHT_COMPRESSION -> highlightCompression = v;
                case NOISE_DARK -> noiseDark = v;
                case NOISE_BRIGHT -> noiseBright = v;
                case NOISE_SPEED -> noiseSpeed = v;
                case DITHER -> dither = v;
                case TINT_R -> tintR = v;
                case TINT_G -> tintG = v;
                case TINT_B -> tintB = v;
                case BASE_R -> baseR = v;
                case BASE_G -> baseG = v;
                case BASE_B -> baseB = v;
            }
        }

        /**
         * Runs after loading. Each non-finite value is replaced with the matching default for this
         * mode, and every value is rewritten through set so it ends inside its Field range; a
         * loaded brightness of 4.0 becomes 2.5.
         */
        private void sanitize(boolean white) {
            PhosphorSettings defaults = white ? whiteDefaults() : greenDefaults();
            for (Field field : Field.values()) {
                float v = get(field);
                if (!Float.isFinite(v)) {
                    set(field, defaults.get(field));
                } else {
                    set(field, v);
                }
            }
        }

        private static float clamp(float value, float min, float max) {
            return Math.max(min, Math.min(max, value));
        }
    }
}
