// Stand-in for Forge's loader: finds each mod by its META-INF/mods.toml and scans its classes for @Mod and @EventBusSubscriber.
package host;

import java.io.IOException;
import java.io.InputStream;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.jar.JarFile;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;

final class ModScanner {
    /** A mod: its id, @Mod class, event subscriber classes, and the root of its classes and resources. */
    record ModInfo(String modId, String modClass, List<String> subscribers, Path root) {
    }

    private static final Pattern MOD_ID = Pattern.compile("modId\\s*=\\s*\"([^\"]+)\"");

    private ModScanner() {
    }

    static List<ModInfo> scan(ClassLoader loader) throws IOException {
        List<ModInfo> mods = new ArrayList<>();
        for (URL url : Collections.list(loader.getResources("META-INF/mods.toml"))) {
            String toml;
            try (InputStream in = url.openStream()) {
                toml = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            // Only the first modId in the file is read, so a mods.toml that lists several mods
            // gives a single mod here, whereas Forge's loader reads each [[mods]] entry.
            Matcher matcher = MOD_ID.matcher(toml);
            if (!matcher.find()) {
                continue;
            }
            String modClass = null;
            List<String> subscribers = new ArrayList<>();
            for (byte[] bytes : classesBeside(url)) {
                ClassFacts facts = facts(bytes);
                if (facts.modId != null && facts.modId.equals(matcher.group(1))) {
                    modClass = facts.name;
                }
                if (facts.subscriber) {
                    subscribers.add(facts.name);
                }
            }
            if (modClass != null) {
                mods.add(new ModInfo(matcher.group(1), modClass, subscribers, rootOf(url)));
            }
        }
        return mods;
    }

    private static List<byte[]> classesBeside(URL modsToml) throws IOException {
        List<byte[]> result = new ArrayList<>();
        if (modsToml.openConnection() instanceof JarURLConnection connection) {
            try (JarFile jar = new JarFile(Path.of(URI(connection.getJarFileURL())).toFile())) {
                for (var entry : Collections.list(jar.entries())) {
                    if (entry.getName().endsWith(".class")) {
                        try (InputStream in = jar.getInputStream(entry)) {
                            result.add(in.readAllBytes());
                        }
                    }
                }
            }
            return result;
        }
        Path root = Path.of(URI(modsToml)).getParent().getParent();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : (Iterable<Path>) files.filter(p -> p.toString().endsWith(".class"))::iterator) {
                result.add(Files.readAllBytes(file));
            }
        }
        return result;
    }

    /** The folder or jar that holds META-INF/mods.toml, as a path its resources resolve against. */
    private static Path rootOf(URL modsToml) throws IOException {
        if (modsToml.openConnection() instanceof JarURLConnection connection) {
            return java.nio.file.FileSystems.newFileSystem(Path.of(URI(connection.getJarFileURL()))).getPath("/");
        }
        return Path.of(URI(modsToml)).getParent().getParent();
    }

    private static java.net.URI URI(URL url) throws IOException {
        try {
            return url.toURI();
        } catch (java.net.URISyntaxException e) {
            throw new IOException(e);
        }
    }

    private static final class ClassFacts {
        String name;
        String modId;
        boolean subscriber;
    }

    private static ClassFacts facts(byte[] bytes) {
        ClassFacts facts = new ClassFacts();
        new ClassReader(bytes).accept(new ClassVisitor(Opcodes.ASM9) {
            @Override
            public void visit(int version, int access, String name, String signature, String superName, String[] interfaces) {
                facts.name = name.replace('/', '.');
            }

            @Override
            public AnnotationVisitor visitAnnotation(String descriptor, boolean visible) {
                // The annotation's modid, bus and side values are never read, so every class
                // carrying it is listed for this mod, while Forge's loader registers a subscriber
                // only for the mod it names, on the side it names and on the bus it names.
                if (descriptor.equals("Lnet/minecraftforge/fml/common/Mod$EventBusSubscriber;")) {
                    facts.subscriber = true;
                }
                if (!descriptor.equals("Lnet/minecraftforge/fml/common/Mod;")) {
                    return null;
                }
                return new AnnotationVisitor(Opcodes.ASM9) {
                    @Override
                    public void visit(String name, Object value) {
                        facts.modId = String.valueOf(value);
                    }
                };
            }
        }, ClassReader.SKIP_CODE);
        return facts;
    }
}
