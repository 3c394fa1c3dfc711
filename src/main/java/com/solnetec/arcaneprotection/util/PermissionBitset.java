/*
 * Converts a permission set to an int with one bit per enum constant, by its position in values(),
 * and back to an EnumSet; reordering the constants changes what stored masks mean.
 */
package com.solnetec.arcaneprotection.util;

import com.solnetec.arcaneprotection.protection.ProtectionPermission;

import java.util.EnumSet;
import java.util.Set;

public final class PermissionBitset {

    private PermissionBitset() {
    }

    public static int toBitmask(Set<ProtectionPermission> permissions) {
        int mask = 0;
        ProtectionPermission[] values = ProtectionPermission.values();
        for (int i = 0; i < values.length; i++) {
            if (permissions.contains(values[i])) {
                // Constants at positions 0 and 2 give mask 1 | 4 = 5.
                mask |= 1 << i;
            }
        }
        return mask;
    }

    public static Set<ProtectionPermission> fromBitmask(int mask) {
        Set<ProtectionPermission> set = EnumSet.noneOf(ProtectionPermission.class);
        ProtectionPermission[] values = ProtectionPermission.values();
        for (int i = 0; i < values.length; i++) {
            // Bits beyond the constant count are ignored; mask 0 gives an empty set.
            if ((mask & (1 << i)) != 0) {
                set.add(values[i]);
            }
        }
        return set;
    }
}
