package com.solnetec.arcaneprotection.protection;

/** Quien dentro de la proteccion tiene permiso para una accion concreta. */
public enum PermissionScope {
    /**
     * The scope order is ALL, MEMBERS, OWNERS, NOBODY, and next() cycles in this order.
     */
    ALL(0),
    MEMBERS(ProtectionRole.MEMBER.rank()),
    /**
     * OWNERS takes the ADMIN rank, so ADMIN and OWNER roles both meet it.
     */
    OWNERS(ProtectionRole.ADMIN.rank()),
    /**
     * NOBODY needs the OWNER rank. Protection.hasPermission lets the real owner through before any
     * scope is checked.
     */
    NOBODY(ProtectionRole.OWNER.rank());

    /** Rango minimo requerido (lo cumple cualquiera con rango >= este). ALL usa 0. */
    private final int minRank;

    PermissionScope(int minRank) {
        this.minRank = minRank;
    }

    /** Indica si un jugador con este rol cumple el scope. Sin rol solo cumple ALL. */
    public boolean allows(ProtectionRole role) {
        // ALL is checked before the null check, so a player with no role still meets it.
        if (this == ALL) {
            return true;
        }
        if (role == null) {
            return false;
        }
        return role.rank() >= minRank;
    }

    /** Avanza al siguiente scope de forma ciclica. */
    public PermissionScope next() {
        PermissionScope[] values = values();
        // The modulo wraps the last scope back to the first. For example, NOBODY (ordinal 3) plus
        // 1 is 4, and 4 % 4 is 0, which gives ALL.
        return values[(ordinal() + 1) % values.length];
    }

    /** Clave de traduccion del nombre del scope. */
    public String translationKey() {
        // The key is built from the constant name, so renaming a constant changes its key.
        return "scope.arcane_protection." + name().toLowerCase();
    }
}
