/*
 * Lists the actions a protected area can allow or deny. Each action carries the scope that applies
 * to it by default and a translation key for its display name.
 */
package com.solnetec.arcaneprotection.protection;

/**
 * Granular permissions. Each one has a default scope.
 */
public enum ProtectionPermission {

    // ── Movement ──────────────────────────────────────────────────
    ENTER(PermissionScope.ALL),

    // ── Blocks ────────────────────────────────────────────────────
    BUILD(PermissionScope.MEMBERS),
    BREAK(PermissionScope.MEMBERS),

    // ── Interactions ──────────────────────────────────────────────
    USE_BLOCKS(PermissionScope.MEMBERS),
    OPEN_CONTAINERS(PermissionScope.MEMBERS),
    USE_DOORS(PermissionScope.MEMBERS),
    USE_BUTTONS(PermissionScope.MEMBERS),
    USE_LEVERS(PermissionScope.MEMBERS),
    USE_REDSTONE(PermissionScope.MEMBERS),

    // ── PvE / PvP ────────────────────────────────────────────────
    ATTACK_ENTITIES(PermissionScope.MEMBERS),
    /**
     * This is the only non-owner action that defaults to NOBODY, so attacking players is denied by
     * default even for members.
     */
    ATTACK_PLAYERS(PermissionScope.NOBODY),

    // ── Entities ──────────────────────────────────────────────────
    INTERACT_ANIMALS(PermissionScope.MEMBERS),

    // ── Items ─────────────────────────────────────────────────────
    PICKUP_ITEMS(PermissionScope.MEMBERS),

    // ── Liquids ───────────────────────────────────────────────────
    USE_LIQUIDS(PermissionScope.MEMBERS),

    // ── Zarządzanie (owner-level) ─────────────────────────────────
    MANAGE_MEMBERS(PermissionScope.OWNERS),
    MANAGE_PERMISSIONS(PermissionScope.OWNERS),
    MANAGE_SETTINGS(PermissionScope.OWNERS),
    MANAGE_STONE(PermissionScope.OWNERS);

    /**
     * This is the scope used when nothing more specific is set for this action.
     */
    private final PermissionScope defaultScope;

    ProtectionPermission(PermissionScope defaultScope) {
        this.defaultScope = defaultScope;
    }

    public PermissionScope defaultScope() { return defaultScope; }

    /**
     * The key is the constant's name in lower case, so USE_DOORS gives
     * permission.arcane_protection.use_doors.
     */
    public String translationKey() {
        return "permission.arcane_protection." + name().toLowerCase();
    }
}
