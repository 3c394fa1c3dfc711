package com.solnetec.arcaneprotection.permission;

import com.solnetec.arcaneprotection.protection.Protection;
import com.solnetec.arcaneprotection.protection.ProtectionManager;
import com.solnetec.arcaneprotection.protection.ProtectionPermission;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;

/**
 * Helpers reutilizables para decidir si un jugador puede hacer una accion en
 * una posicion concreta.
 */
public final class PermissionUtil {

    private PermissionUtil() {
    }

    /**
     * El jugador puede aplicar la permiso indicada en la posicion si:
     * - es operador del servidor (nivel 4) -> siempre
     * - esta en el overworld y la posicion cae en la proteccion de spawn -> denegado
     * - no hay ninguna proteccion que cubra la posicion -> permitido
     * - es owner o posee la permiso segun el scope -> permitido
     */
    public static boolean isAllowed(ServerPlayer player, ProtectionPermission permission, BlockPos pos) {
        // A level-4 permission check returns before any lookup, so an operator is allowed even
        // inside spawn protection.
        if (player.hasPermissions(4)) {
            return true;
        }
        // The dimension comes from the player's current level, so the position is always judged in
        // the dimension the player is standing in.
        ResourceKey<Level> dimension = player.level().dimension();

        // The manager is stored on the overworld, so there is one shared instance for every
        // dimension.
        ProtectionManager manager = ProtectionManager.get(player.getServer());

        // The spawn check runs before the protection lookup, so inside the spawn area no
        // protection, owner or scope can grant the action.
        if (dimension.equals(Level.OVERWORLD) && manager.getSpawnProtection().contains(pos)) {
            return false;
        }

        // Only the most specific active protection decides. A larger protection that also covers
        // the position is not consulted.
        Optional<Protection> protection = manager.findProtectionAt(dimension, pos);
        if (protection.isEmpty()) {
            return true;
        }
        // The owner always passes this check, whatever the scope.
        return protection.get().hasPermission(player.getUUID(), permission);
    }

    /** Devuelve la proteccion mas especifica (menor area horizontal) que cubre la posicion, si la hay. */
    public static Optional<Protection> protectionAt(ServerPlayer player, BlockPos pos) {
        // This uses the same lookup as isAllowed but skips the operator and spawn checks.
        ProtectionManager manager = ProtectionManager.get(player.getServer());
        return manager.findProtectionAt(player.level().dimension(), pos);
    }
}
