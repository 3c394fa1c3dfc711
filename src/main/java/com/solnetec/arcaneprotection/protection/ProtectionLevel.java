/*
 * Lists the protection tiers, each with a tier number, default radius and default core colour, and
 * lets the config override the radius and colour; the tier number identifies a level in saved data
 * and in its text ids.
 */
package com.solnetec.arcaneprotection.protection;

import com.solnetec.arcaneprotection.config.ArcaneProtectionConfig;

public enum ProtectionLevel {
    I(1, 3, 0x55FFFF),
    II(2, 7, 0x5588FF),
    III(3, 15, 0xAA55FF),
    IV(4, 31, 0xFF3355),
    V(5, 63, 0xFFD24C),
    /**
     * CREATIVE is the last constant, so next() stops there.
     */
    CREATIVE(6, 1, 0xFFFFFF);

    private final int tier;
    private final int defaultRadius;
    private final int defaultCoreColor;

    ProtectionLevel(int tier, int defaultRadius, int defaultCoreColor) {
        this.tier = tier;
        this.defaultRadius = defaultRadius;
        this.defaultCoreColor = defaultCoreColor;
    }

    public int tier() {
        return tier;
    }

    public int radius() {
        // A configured radius wins when present, so the same level can give a different box after
        // a config change.
        return ArcaneProtectionConfig.getRadius(this).orElse(defaultRadius);
    }

    public int defaultRadius() {
        return defaultRadius;
    }

    public int defaultCoreColor() {
        return defaultCoreColor;
    }

    public int coreColor() {
        return ArcaneProtectionConfig.getColor(this).orElse(defaultCoreColor);
    }

    public boolean isCreative() {
        return this == CREATIVE;
    }

    /** Identificador textual del nivel (p. ej. "tier1", "creative"). */
    public String id() {
        return this == CREATIVE ? "creative" : "tier" + tier;
    }

    public String translationKey() {
        return this == CREATIVE
                ? "level.arcane_protection.creative"
                : "level.arcane_protection.tier" + tier;
    }

    public static ProtectionLevel byTier(int tier) {
        for (ProtectionLevel level : values()) {
            if (level.tier == tier) {
                return level;
            }
        }
        // Protection.load reaches this through byTier, so an unknown tier makes that protection
        // fail to load.
        throw new IllegalArgumentException("Nivel de proteccion invalido: " + tier);
    }

    public ProtectionLevel next() {
        int idx = ordinal() + 1;
        // Moves one step in declaration order and stays on the last constant: V gives CREATIVE and
        // CREATIVE gives itself.
        return idx < values().length ? values()[idx] : this;
    }
}
