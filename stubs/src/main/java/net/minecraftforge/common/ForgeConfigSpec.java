// Stand-in for Forge: a config of typed values with defaults and ranges, read from and written to a small TOML file.
package net.minecraftforge.common;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import net.minecraftforge.fml.config.IConfigSpec;

public class ForgeConfigSpec implements IConfigSpec<ForgeConfigSpec> {
    private final List<ConfigValue<?>> values;

    private ForgeConfigSpec(List<ConfigValue<?>> values) {
        this.values = values;
        values.forEach(value -> value.spec = this);
    }

    /** Reads the file (values missing, of the wrong type or out of range take their default), then writes it back complete. */
    public void load(Path file) {
        this.file = file;
        Map<String, String> read = new HashMap<>();
        if (Files.exists(file)) {
            try {
                String table = "";
                for (String raw : Files.readAllLines(file, StandardCharsets.UTF_8)) {
                    String line = raw.strip();
                    if (line.isEmpty() || line.startsWith("#")) {
                        continue;
                    }
                    if (line.startsWith("[") && line.endsWith("]")) {
                        table = line.substring(1, line.length() - 1).strip() + ".";
                    } else if (line.contains("=")) {
                        // Each setting must sit on one line as key = value, and everything after
                        // the sign is the value, including a trailing # comment. So "5 # note"
                        // fails to parse and gives the default, and a list spread over several
                        // lines is lost. Forge reads the file with a full TOML parser.
                        int eq = line.indexOf('=');
                        read.put(table + line.substring(0, eq).strip(), line.substring(eq + 1).strip());
                    }
                }
            } catch (IOException e) {
                throw new IllegalStateException("Unable to read the config " + file, e);
            }
        }
        for (ConfigValue<?> value : values) {
            value.parse(read.get(value.path));
        }
        save(file);
    }

    private void save(Path file) {
        Map<String, List<ConfigValue<?>>> tables = new LinkedHashMap<>();
        for (ConfigValue<?> value : values) {
            int dot = value.path.lastIndexOf('.');
            tables.computeIfAbsent(dot < 0 ? "" : value.path.substring(0, dot), k -> new ArrayList<>()).add(value);
        }
        StringBuilder out = new StringBuilder();
        tables.forEach((table, list) -> {
            if (!table.isEmpty()) {
                out.append('[').append(table).append("]\n");
            }
            for (ConfigValue<?> value : list) {
                for (String line : value.comment) {
                    out.append("\t#").append(line).append('\n');
                }
                out.append('\t').append(value.path.substring(value.path.lastIndexOf('.') + 1)).append(" = ").append(value.write()).append('\n');
            }
            out.append('\n');
        });
        try {
            Files.createDirectories(file.toAbsolutePath().getParent());
            Files.writeString(file, out.toString(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException("Unable to write the config " + file, e);
        }
    }

    public static class Builder {
        private final List<String> path = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private List<String> comment = List.of();

        public Builder push(String name) {
            path.add(name);
            return this;
        }

        public Builder pop() {
            path.remove(path.size() - 1);
            return this;
        }

        public Builder comment(String... lines) {
            comment = List.of(lines);
            return this;
        }

        private <V extends ConfigValue<?>> V add(V value, List<String> extra) {
            value.comment.addAll(comment);
            value.comment.addAll(extra);
            comment = List.of();
            values.add(value);
            return value;
        }

        private String path(String name) {
            return path.isEmpty() ? name : String.join(".", path) + "." + name;
        }

        public BooleanValue define(String name, boolean defaultValue) {
            return add(new BooleanValue(path(name), defaultValue), List.of());
        }

        public IntValue defineInRange(String name, int defaultValue, int min, int max) {
            return add(new IntValue(path(name), defaultValue, min, max), List.of("Range: " + min + " ~ " + max));
        }

        public <E extends Enum<E>> EnumValue<E> defineEnum(String name, E defaultValue) {
            List<String> names = new ArrayList<>();
            for (E e : defaultValue.getDeclaringClass().getEnumConstants()) {
                names.add(e.name());
            }
            return add(new EnumValue<>(path(name), defaultValue), List.of("Allowed Values: " + String.join(", ", names)));
        }

        public ForgeConfigSpec build() {
            return new ForgeConfigSpec(List.copyOf(values));
        }

        /** A list of values, each kept only when the validator accepts it; an empty list is allowed. */
        public <T> ConfigValue<List<? extends T>> defineListAllowEmpty(List<String> path, java.util.function.Supplier<List<? extends T>> defaultSupplier,
                java.util.function.Predicate<Object> elementValidator) {
            return add(new ListValue<T>(path(String.join(".", path)), defaultSupplier.get(), elementValidator), List.of());
        }
    }

    public abstract static class ConfigValue<T> {
        final String path;
        final T defaultValue;
        final List<String> comment = new ArrayList<>();
        private T value;

        ConfigValue(String path, T defaultValue) {
            this.path = path;
            this.defaultValue = defaultValue;
            this.value = defaultValue;
        }

        /**
         * Before load this returns the default, whereas Forge's config value throws an
         * IllegalStateException when read before its config is loaded.
         */
        public T get() {
            return value;
        }

        /** The parsed value, or null when the text does not hold a valid one. */
        abstract T read(String text);

        String write() {
            return String.valueOf(value);
        }

        void parse(String text) {
            T parsed = text == null ? null : read(text);
            value = parsed == null ? defaultValue : parsed;
        }

        ForgeConfigSpec spec;

        public void set(T newValue) {
            value = newValue;
        }

        /** Writes the whole config back to its file. */
        public void save() {
            if (spec.file == null) {
                throw new IllegalStateException("Cannot save config value " + path + " before its config is loaded");
            }
            spec.save(spec.file);
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(String path, boolean defaultValue) {
            super(path, defaultValue);
        }

        @Override
        Boolean read(String text) {
            return text.equals("true") ? Boolean.TRUE : text.equals("false") ? Boolean.FALSE : null;
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        private final int min;
        private final int max;

        IntValue(String path, int defaultValue, int min, int max) {
            super(path, defaultValue);
            this.min = min;
            this.max = max;
        }

        @Override
        Integer read(String text) {
            try {
                int v = Integer.parseInt(text);
                // A number outside min..max gives the default here, for example 12 with range 0 ~
                // 10, where Forge's range check clamps it to the nearer bound, giving 10.
                return v >= min && v <= max ? v : null;
            } catch (NumberFormatException e) {
                return null;
            }
        }
    }

    public static class EnumValue<E extends Enum<E>> extends ConfigValue<E> {
        EnumValue(String path, E defaultValue) {
            super(path, defaultValue);
        }

        @Override
        E read(String text) {
            String name = text.length() >= 2 && text.startsWith("\"") && text.endsWith("\"") ? text.substring(1, text.length() - 1) : text;
            // Names must match exactly, so "none" for a constant NONE gives the default, whereas
            // Forge's defineEnum without a get method matches names ignoring case.
            Function<String, E> lookup = n -> Enum.valueOf(defaultValue.getDeclaringClass(), n);
            try {
                return lookup.apply(name);
            } catch (IllegalArgumentException e) {
                return null;
            }
        }

        @Override
        String write() {
            return "\"" + get().name() + "\"";
        }
    }

    private Path file;

    /** Whether the config has been read from its file. */
    public boolean isLoaded() {
        return file != null;
    }

    private static class ListValue<T> extends ConfigValue<List<? extends T>> {
        private static final java.util.regex.Pattern QUOTED = java.util.regex.Pattern.compile("\"([^\"]*)\"");
        private final java.util.function.Predicate<Object> elementValidator;

        ListValue(String path, List<? extends T> defaultValue, java.util.function.Predicate<Object> elementValidator) {
            super(path, defaultValue);
            this.elementValidator = elementValidator;
        }

        /** A TOML list of strings; entries the validator refuses are dropped. */
        @Override
        @SuppressWarnings("unchecked")
        List<? extends T> read(String text) {
            if (!text.startsWith("[") || !text.endsWith("]")) {
                return null;
            }
            List<T> list = new ArrayList<>();
            java.util.regex.Matcher matcher = QUOTED.matcher(text);
            while (matcher.find()) {
                String entry = matcher.group(1);
                if (elementValidator.test(entry)) {
                    list.add((T) entry);
                }
            }
            return list;
        }

        @Override
        String write() {
            List<String> quoted = new ArrayList<>();
            for (T entry : get()) {
                quoted.add("\"" + entry + "\"");
            }
            return "[" + String.join(", ", quoted) + "]";
        }
    }
}
