// Stand-in for NeoForge's ModConfigSpec: values defined under pushed sections, read from a TOML file when
// loaded; a missing, mistyped or out-of-range value takes its default.
package net.neoforged.neoforge.common;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import java.util.function.Supplier;

public class ModConfigSpec {
    private final List<ConfigValue<?>> values;
    private boolean loaded;

    private ModConfigSpec(List<ConfigValue<?>> values) {
        this.values = values;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void load(Path file) {
        Config config = Config.inMemory();
        // A missing file leaves every value at its default and nothing is written, while NeoForge
        // creates the file filled with defaults.
        if (Files.exists(file)) {
            try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
                config = new TomlParser().parse(reader);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        for (ConfigValue<?> value : values) {
            value.load(config.get(value.path));
        }
        loaded = true;
    }

    public void unload() {
        loaded = false;
    }

    public static class ConfigValue<T> implements Supplier<T> {
        private final ModConfigSpec.Builder owner;
        private final String path;
        private final T defaultValue;
        private final Predicate<Object> valid;
        private T value;

        ConfigValue(Builder owner, String path, T defaultValue, Predicate<Object> valid) {
            this.owner = owner;
            this.path = path;
            this.defaultValue = defaultValue;
            this.valid = valid;
        }

        @SuppressWarnings("unchecked")
        void load(Object raw) {
            value = valid.test(raw) ? (T) (raw instanceof Number n ? (Object) n.intValue() : raw) : defaultValue;
        }

        @Override
        public T get() {
            if (owner.spec == null || !owner.spec.loaded) {
                throw new IllegalStateException("Cannot get config value before config is loaded: " + path);
            }
            return value;
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(Builder owner, String path, int defaultValue, int min, int max) {
            super(owner, path, defaultValue, raw -> raw instanceof Number n && n.longValue() >= min && n.longValue() <= max);
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(Builder owner, String path, boolean defaultValue) {
            super(owner, path, defaultValue, raw -> raw instanceof Boolean);
        }
    }

    public static class Builder {
        private final List<String> sections = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private ModConfigSpec spec;

        /**
         * The comment is dropped in this stub, while NeoForge attaches it to the next value and
         * writes it into the config file.
         */
        public Builder comment(String... comment) {
            return this;
        }

        public Builder push(String section) {
            sections.add(section);
            return this;
        }

        public Builder pop() {
            sections.remove(sections.size() - 1);
            return this;
        }

        private String path(String name) {
            return sections.isEmpty() ? name : String.join(".", sections) + "." + name;
        }

        public IntValue defineInRange(String name, int defaultValue, int min, int max) {
            IntValue value = new IntValue(this, path(name), defaultValue, min, max);
            values.add(value);
            return value;
        }

        public BooleanValue define(String name, boolean defaultValue) {
            BooleanValue value = new BooleanValue(this, path(name), defaultValue);
            values.add(value);
            return value;
        }

        public ModConfigSpec build() {
            spec = new ModConfigSpec(List.copyOf(values));
            return spec;
        }
    }
}
