// Stand-in for Minecraft: English translations read from every assets/*/lang/en_us.json on the class path.
package net.minecraft.locale;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.JarURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Stream;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

public class Language {
    private static Language instance;

    private final Map<String, String> entries = new HashMap<>();

    public static synchronized Language m_128107_() {
        // Minecraft's Language loads its default table when the class initializes and lets the
        // client swap in another; this stub loads on the first call and offers no way to replace
        // it.
        if (instance == null) {
            instance = new Language();
            instance.load();
        }
        return instance;
    }

    public String m_6834_(String key, String fallback) {
        return entries.getOrDefault(key, fallback);
    }

    public String m_6834_(String key) {
        return m_6834_(key, key);
    }

    public boolean m_6722_(String key) {
        return entries.containsKey(key);
    }

    private void load() {
        try {
            Enumeration<URL> roots = Language.class.getClassLoader().getResources("assets");
            while (roots.hasMoreElements()) {
                URL root = roots.nextElement();
                URLConnection connection = root.openConnection();
                if (connection instanceof JarURLConnection jar) {
                    jar.getJarFile().stream().filter(e -> e.getName().matches("assets/[^/]+/lang/en_us\\.json")).forEach(e -> {
                        try (Reader reader = new InputStreamReader(jar.getJarFile().getInputStream(e), StandardCharsets.UTF_8)) {
                            read(reader);
                        } catch (IOException ex) {
                            throw new IllegalStateException(ex);
                        }
                    });
                } else if ("file".equals(root.getProtocol())) {
                    try (Stream<Path> files = Files.walk(Path.of(root.toURI()), 3)) {
                        for (Path file : (Iterable<Path>) files.filter(p -> p.toString().endsWith("lang/en_us.json") || p.toString().endsWith("lang\\en_us.json"))::iterator) {
                            try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
                                read(reader);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("Unable to read the translations", e);
        }
    }

    private void read(Reader reader) {
        JsonObject json = new Gson().fromJson(reader, JsonObject.class);
        json.entrySet().forEach(e -> entries.put(e.getKey(), e.getValue().getAsString()));
    }
}
