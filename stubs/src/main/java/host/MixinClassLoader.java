// Stand-in for the mod launcher's transforming class loader: defines game and mod classes child-first, with mixins applied.
package host;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.JarURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.security.CodeSource;
import java.security.ProtectionDomain;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.service.MixinService;

/**
 * Install as the system class loader: {@code -Djava.system.class.loader=host.MixinClassLoader -Xshare:off}.
 * Mixin is bootstrapped on the first class this loader defines, with every {@code *.mixins.json} found at the
 * root of a class path entry that holds a {@code META-INF/mods.toml}.
 */
public class MixinClassLoader extends ClassLoader {
    private static final String[] PARENT_FIRST = {
        "java.", "javax.", "jdk.", "sun.", "com.sun.",
        "org.spongepowered.", "org.objectweb.asm.", "com.google.",
        "org.junit.", "org.opentest4j.", "org.apiguardian.", "org.apache.maven.", "org.slf4j.",
        "host.MixinClassLoader", "host.HostMixinService", "host.HostGlobalPropertyService",
    };

    // All state below is guarded by the lock on MixinClassLoader.class: Mixin's transformer is not thread-safe.
    private static final List<String> configs = new ArrayList<>();
    private static final List<String> mixinPackages = new ArrayList<>();
    private static IMixinTransformer transformer;
    private static boolean booting;

    private final Map<URL, ProtectionDomain> domains = new HashMap<>();

    static {
        // One lock of our own instead of the JVM's per-loader lock, so loading a class while another is transformed cannot lock in opposite orders.
        ClassLoader.registerAsParallelCapable();
    }

    public MixinClassLoader(ClassLoader parent) {
        super("mixin", parent);
    }

    /** The mixin configs this JVM loaded (empty until the first class is defined). */
    public static synchronized List<String> configs() {
        return List.copyOf(configs);
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        synchronized (MixinClassLoader.class) {
            Class<?> c = findLoadedClass(name);
            if (c == null) {
                c = isParentFirst(name) ? getParent().loadClass(name) : findClass(name);
            }
            if (resolve) {
                resolveClass(c);
            }
            return c;
        }
    }

    @Override
    protected Class<?> findClass(String name) throws ClassNotFoundException {
        String path = name.replace('.', '/') + ".class";
        URL url = getParent().getResource(path);
        if (url == null || "jrt".equals(url.getProtocol())) {
            return getParent().loadClass(name);
        }
        bootstrap();
        if (isMixinClass(name)) {
            return getParent().loadClass(name);
        }
        byte[] bytes;
        try (InputStream in = url.openStream()) {
            bytes = in.readAllBytes();
        } catch (IOException e) {
            throw new ClassNotFoundException(name, e);
        }
        if (transformer != null) {
            bytes = transformer.transformClassBytes(name, name, bytes);
        }
        return defineClass(name, bytes, 0, bytes.length, domain(url, path));
    }

    private static boolean isParentFirst(String name) {
        for (String prefix : PARENT_FIRST) {
            if (name.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    private static boolean isMixinClass(String name) {
        for (String prefix : mixinPackages) {
            if (name.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    /** One protection domain per class path entry, so getCodeSource() names the jar or folder a class came from. */
    private ProtectionDomain domain(URL url, String path) {
        String s = url.toString();
        URL root;
        try {
            root = new URL(s.startsWith("jar:") ? s.substring(4, s.lastIndexOf("!/")) : s.substring(0, s.length() - path.length()));
        } catch (IOException e) {
            return null;
        }
        return domains.computeIfAbsent(root, r -> new ProtectionDomain(new CodeSource(r, (Certificate[]) null), null, this, null));
    }

    /** Starts Mixin once, on the first class this loader defines (never in the constructor). */
    private void bootstrap() {
        if (transformer != null || booting) {
            return;
        }
        booting = true;
        HostMixinService.setClassLoader(this);
        MixinBootstrap.init();
        for (String config : findConfigs()) {
            Mixins.addConfiguration(config);
            configs.add(config);
            String pkg = mixinPackage(config);
            if (pkg != null && !pkg.isEmpty()) {
                mixinPackages.add(pkg.endsWith(".") ? pkg : pkg + ".");
            }
        }
        MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
        HostMixinService.gotoPhase(MixinEnvironment.Phase.DEFAULT);
        transformer = ((HostMixinService) MixinService.getService()).createTransformer();
    }

    /** The *.mixins.json files at the root of each class path entry that holds META-INF/mods.toml. */
    private TreeSet<String> findConfigs() {
        TreeSet<String> found = new TreeSet<>();
        try {
            for (URL toml : Collections.list(getParent().getResources("META-INF/mods.toml"))) {
                URLConnection connection = toml.openConnection();
                if (connection instanceof JarURLConnection jar) {
                    jar.setUseCaches(false);
                    try (JarFile file = jar.getJarFile()) {
                        for (JarEntry entry : Collections.list(file.entries())) {
                            String n = entry.getName();
                            if (n.indexOf('/') < 0 && n.endsWith(".mixins.json")) {
                                found.add(n);
                            }
                        }
                    }
                } else if ("file".equals(toml.getProtocol())) {
                    File[] files = new File(toml.toURI()).getParentFile().getParentFile().listFiles();
                    for (File f : files == null ? new File[0] : files) {
                        if (f.isFile() && f.getName().endsWith(".mixins.json")) {
                            found.add(f.getName());
                        }
                    }
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("Cannot list mixin configs", e);
        }
        return found;
    }

    private String mixinPackage(String config) {
        try (Reader reader = new InputStreamReader(getParent().getResourceAsStream(config), StandardCharsets.UTF_8)) {
            JsonElement pkg = JsonParser.parseReader(reader).getAsJsonObject().get("package");
            return pkg == null ? null : pkg.getAsString();
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read " + config, e);
        }
    }
}
