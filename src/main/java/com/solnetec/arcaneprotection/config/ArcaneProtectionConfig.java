package com.solnetec.arcaneprotection.config;

import com.solnetec.arcaneprotection.protection.ProtectionLevel;

import java.util.EnumMap;
import java.util.Map;
import java.util.OptionalInt;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Configuración editable sin tocar código:
 *  - Radios de protección por nivel de piedra.
 *  - Color base del núcleo de cada nivel.
 *  - Límite de piedras por jugador y pequeñas opciones de juego.
 *  - Proteccion especial del spawn.
 *
 * <p>{@link #getRadius} y {@link #getColor} son seguros ANTES de que la config cargue:
 * comprueban {@code SPEC.isLoaded()} y, si aún no cargó, devuelven un valor vacío.
 */
public final class ArcaneProtectionConfig {

    /**
     * Built once in the static block below; every IntValue and BooleanValue in this class belongs
     * to this spec and only reads real values after it has loaded.
     */
    public static final ModConfigSpec SPEC;

    /**
     * One entry per ProtectionLevel, filled in the static block, so get() in the accessors never
     * returns null for a valid level.
     */
    private static final Map<ProtectionLevel, ModConfigSpec.IntValue> RADII = new EnumMap<>(ProtectionLevel.class);
    private static final Map<ProtectionLevel, ModConfigSpec.IntValue> COLORS = new EnumMap<>(ProtectionLevel.class);

    public static final ModConfigSpec.IntValue MAX_STONES_PER_PLAYER;
    public static final ModConfigSpec.BooleanValue ALLOW_OVERLAP_SAME_OWNER;
    public static final ModConfigSpec.BooleanValue PROTECT_AGAINST_EXPLOSIONS;
    public static final ModConfigSpec.BooleanValue DEFAULT_PVP_BLOCKED;
    public static final ModConfigSpec.BooleanValue SPAWN_PROTECTION_ENABLED;
    public static final ModConfigSpec.IntValue SPAWN_PROTECTION_SIZE_X;
    public static final ModConfigSpec.IntValue SPAWN_PROTECTION_SIZE_Z;
    public static final ModConfigSpec.IntValue AREA_VISUALIZATION_SECONDS;

    static {
        final ModConfigSpec.Builder b = new ModConfigSpec.Builder();

        b.comment("Radios (en bloques) de cada nivel de Piedra de Proteccion.",
                "El radio define un cubo de lado (2*radio + 1) centrado en la piedra.")
         .push("radius");
        for (ProtectionLevel level : ProtectionLevel.values()) {
            // Keys are "tier" + tier, so two levels sharing a tier number would collide in the
            // same "radius" section.
            RADII.put(level, b.comment("Radio del nivel " + level.tier())
                    .defineInRange("tier" + level.tier(), level.defaultRadius(), 1, 512));
        }
        b.pop();

        b.comment("Colores (hexadecimal RRGGBB) del nucleo de cada nivel.")
         .push("colors");
        for (ProtectionLevel level : ProtectionLevel.values()) {
            COLORS.put(level, b.comment("Color del nucleo del nivel " + level.tier())
                    .defineInRange("tier" + level.tier(), level.defaultCoreColor(), 0x000000, 0xFFFFFF));
        }
        b.pop();

        b.push("general");
        MAX_STONES_PER_PLAYER = b
                .comment("Numero maximo de Piedras de Proteccion activas por jugador. 0 = sin limite.")
                .defineInRange("maxStonesPerPlayer", 10, 0, 1000);
        ALLOW_OVERLAP_SAME_OWNER = b
                .comment("Permite que un mismo propietario coloque piedras cuyas zonas se solapen entre si.")
                .define("allowOverlapSameOwner", true);
        PROTECT_AGAINST_EXPLOSIONS = b
                .comment("Si es true, las explosiones no destruyen bloques dentro de zonas protegidas.")
                .define("protectAgainstExplosions", true);
        DEFAULT_PVP_BLOCKED = b
                .comment("Si es true, por defecto ATTACK_PLAYERS esta desactivado dentro de zonas protegidas salvo que se conceda.")
                .define("defaultPvpBlocked", true);
        AREA_VISUALIZATION_SECONDS = b
                .comment("Segundos que se muestra el area protegida al pulsar 'MOSTRAR AREA'.")
                .defineInRange("areaVisualizationSeconds", 10, 1, 120);
        b.pop();

        // Proteccion especial del spawn del MUNDO: "enabled" es solo el valor inicial para
        // mundos nuevos; despues se cambia con /arcaneprotection spawn enable|disable.
        b.push("spawnProtection");
        SPAWN_PROTECTION_ENABLED = b
                .comment("Valor INICIAL de la proteccion especial del spawn en mundos nuevos (independiente de las piedras de jugador).",
                        "Una vez creado el mundo, se cambia con /arcaneprotection spawn enable|disable.")
                .define("enabled", false);
        SPAWN_PROTECTION_SIZE_X = b
                .comment("Ancho (eje X) de la proteccion de spawn.")
                .defineInRange("sizeX", 20, 2, 4096);
        SPAWN_PROTECTION_SIZE_Z = b
                .comment("Ancho (eje Z) de la proteccion de spawn.")
                .defineInRange("sizeZ", 20, 2, 4096);
        b.pop();

        // Must run after every push has its matching pop; build() freezes the spec, so nothing can
        // be defined after this line.
        SPEC = b.build();
    }

    private ArcaneProtectionConfig() {}

    // ---- Accesores seguros antes de la carga ----

    private static boolean isLoaded() {
        return SPEC.isLoaded();
    }

    /** Radio configurado para un nivel, o vacío si la config aún no cargó (usar el defecto). */
    public static OptionalInt getRadius(ProtectionLevel level) {
        // Before loading, IntValue.get() cannot be trusted, so callers get empty and fall back to
        // the level's own default.
        if (!isLoaded()) return OptionalInt.empty();
        return OptionalInt.of(RADII.get(level).get());
    }

    /** Color de núcleo configurado para un nivel, o vacío si la config aún no cargó. */
    public static OptionalInt getColor(ProtectionLevel level) {
        if (!isLoaded()) return OptionalInt.empty();
        return OptionalInt.of(COLORS.get(level).get());
    }
}
