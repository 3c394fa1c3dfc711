// Stand-in for NeoForge's ModConfig: a registered config and the tracker that loads each type's files.
package net.neoforged.fml.config;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.neoforged.fml.ModContainer;
import net.neoforged.neoforge.common.ModConfigSpec;

public class ModConfig {
    private static final List<ModConfig> CONFIGS = new ArrayList<>();

    private final Type type;
    private final ModConfigSpec spec;
    private final ModContainer container;

    public ModConfig(Type type, ModConfigSpec spec, ModContainer container) {
        this.type = type;
        this.spec = spec;
        this.container = container;
    }

    public static void register(ModConfig config) {
        CONFIGS.add(config);
    }

    /** "<modid>-server.toml" and the like. */
    public String getFileName() {
        return container.getModId() + "-" + type.name().toLowerCase(Locale.ROOT) + ".toml";
    }

    public static void loadConfigs(Type type, Path folder) {
        CONFIGS.stream().filter(c -> c.type == type).forEach(c -> c.spec.load(folder.resolve(c.getFileName())));
    }

    public static void unloadConfigs(Type type) {
        CONFIGS.stream().filter(c -> c.type == type).forEach(c -> c.spec.unload());
    }

    public enum Type {
        COMMON, CLIENT, SERVER, STARTUP
    }
}
