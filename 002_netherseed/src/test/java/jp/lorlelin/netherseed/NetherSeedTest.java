/*
 * Checks the Nether seed setting end to end. Each start runs host.Host in a child JVM with the
 * mixin class loader and world seed 7, in a temp folder that may first get a
 * config/nether_seed.json; the tests then read the exit code and the printed seed lines. The
 * folder is new for each test but shared by every start within one test, so a file written by one
 * start is read by the next.
 */
package jp.lorlelin.netherseed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.google.gson.JsonParser;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Starts the launcher in a folder of its own, as a player would, and reads what it prints. */
class NetherSeedTest {
    /**
     * Takes the signed seed after the Nether level name, e.g. "Level minecraft:the_nether seed -5"
     * gives -5.
     */
    private static final Pattern NETHER = Pattern.compile("Level minecraft:the_nether seed (-?\\d+)");

    @TempDir
    Path game;

    private record Run(int exit, String out) {
    }

    private Run start(String seedFile) throws IOException, InterruptedException {
        if (seedFile != null) {
            Files.createDirectories(game.resolve("config"));
            Files.writeString(game.resolve("config/nether_seed.json"), seedFile);
        }
        String java = Path.of(System.getProperty("java.home"), "bin", "java").toString();
        // The child reuses this JVM's class path. host.seed=7 is the world seed that the overworld
        // check expects, and stderr is merged into the output that is read.
        Process process = new ProcessBuilder(List.of(java, "-Xshare:off", "-Djava.system.class.loader=host.MixinClassLoader", "-Dhost.seed=7",
                "-cp", System.getProperty("java.class.path"), "host.Host")).directory(game.toFile()).redirectErrorStream(true).start();
        process.getOutputStream().close();
        // Reading all output before waitFor keeps the child from blocking on a full pipe.
        String out = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        return new Run(process.waitFor(), out);
    }

    private static long netherSeed(Run run) {
        Matcher matcher = NETHER.matcher(run.out);
        // The whole output is the failure message, so a missing line shows what was printed
        // instead.
        assertTrue(matcher.find(), run.out);
        return Long.parseLong(matcher.group(1));
    }

    @Test
    void theNetherUsesTheConfiguredSeedAndTheOverworldTheWorldSeed() throws Exception {
        Run run = start("{\"minecraft:the_nether\": 42}");
        assertEquals(0, run.exit, run.out);
        assertEquals(42, netherSeed(run));
        assertTrue(run.out.contains("Level minecraft:overworld seed 7"), run.out);
    }

    @Test
    void aMissingOrEmptyFileGetsAFreshSeedThatIsKept() throws Exception {
        long first = netherSeed(start(null));
        long written = JsonParser.parseString(Files.readString(game.resolve("config/nether_seed.json"))).getAsJsonObject().get("minecraft:the_nether").getAsLong();
        assertEquals(first, written);
        assertEquals(first, netherSeed(start(null)));

        // An empty file is handled like a missing one and gets a new seed rather than the one kept
        // before.
        assertNotEquals(first, netherSeed(start("")));
    }

    @Test
    void aNonNumericSeedStopsTheStart() throws Exception {
        Run run = start("{\"minecraft:the_nether\": \"abc\"}");
        assertNotEquals(0, run.exit);
        assertTrue(run.out.contains("Unable to load Nether seed config"), run.out);
    }
}
