/*
 * Orders the roles in a protected area by a numeric rank, from OWNER (4) down to MEMBER (1), so
 * role checks compare ranks.
 */
package com.solnetec.arcaneprotection.protection;

/**
 * Roles within a protected area.
 */
public enum ProtectionRole {
    OWNER(4),
    ADMIN(3),
    BUILDER(2),
    MEMBER(1);

    private final int rank;

    ProtectionRole(int rank) {
        this.rank = rank;
    }

    public int rank() {
        return rank;
    }

    /**
     * The comparison is strict: ADMIN outranks BUILDER, but OWNER does not outrank OWNER.
     */
    public boolean outranks(ProtectionRole other) {
        return this.rank > other.rank;
    }

    public boolean atLeast(ProtectionRole other) {
        return this.rank >= other.rank;
    }

    public String translationKey() {
        return "role.arcane_protection." + name().toLowerCase();
    }
}
