/*
 * Supplies one fixed Nether seed, read from a JSON config file when the class is initialized. If
 * the file is missing or lacks the key, a random seed is generated and written back, so later runs
 * reuse it. Any read, parse or write failure stops class initialization.
 */
package jp.lorlelin.netherseed;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;

import net.minecraftforge.fml.common.Mod;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Mod(NetherSeedMod.MOD_ID)
public final class NetherSeedMod {
    public static final String MOD_ID = "netherseed";

    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    private static final Path CONFIG_PATH = Path.of("config", "nether_seed.json");
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Computed by the static initializer before the constructor can log it, so file I/O runs on
     * first use of the class.
     */
    private static final long NETHER_SEED = loadOrCreateSeed();

    public NetherSeedMod() {
        LOGGER.info("Nether seed override active: {}", NETHER_SEED);
    }

    public static long netherSeed() {
        return NETHER_SEED;
    }

    private static long loadOrCreateSeed() {
        try {
            if (Files.isRegularFile(CONFIG_PATH)) {
                try (Reader reader = Files.newBufferedReader(CONFIG_PATH)) {
                    JsonObject json = GSON.fromJson(reader, JsonObject.class);
                    // A null result comes from an empty file; without the key, control falls
                    // through and the file is rewritten with a fresh seed.
                    if (json != null && json.has("minecraft:the_nether")) {
                        // A non-numeric value makes getAsLong throw, which is caught below as a
                        // RuntimeException.
                        return json.get("minecraft:the_nether").getAsLong();
                    }
                }
            }

            long seed = new SecureRandom().nextLong();
            Files.createDirectories(CONFIG_PATH.getParent());
            JsonObject json = new JsonObject();
            json.addProperty("minecraft:the_nether", seed);
            try (Writer writer = Files.newBufferedWriter(CONFIG_PATH)) {
                GSON.toJson(json, writer);
            }
            return seed;
        } catch (IOException | RuntimeException exception) {
            // Thrown from the static initializer, this reaches callers as an
            // ExceptionInInitializerError.
            throw new IllegalStateException("Unable to load Nether seed config: " + CONFIG_PATH, exception);
        }
    }
}
