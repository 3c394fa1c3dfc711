/*
 * Builds the client-side view of a protection: fromProtection copies identity, owner, flags,
 * permission scopes and a flattened member list out of a Protection and resolves its bounds.
 * Missing horizontal overrides fall back to the level's radius and missing vertical ones to -1, so
 * every limit field always carries a value the screen can show.
 */
package com.solnetec.arcaneprotection.menu;

import com.solnetec.arcaneprotection.protection.PermissionScope;
import com.solnetec.arcaneprotection.protection.Protection;
import com.solnetec.arcaneprotection.protection.ProtectionLevel;
import com.solnetec.arcaneprotection.protection.ProtectionPermission;
import com.solnetec.arcaneprotection.protection.ProtectionRole;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;

/**
 * POJO portable para transferir o estado de uma proteção ao cliente.
 */
public record ProtectionScreenData(
        UUID protectionId,
        BlockPos stonePos,
        String dimensionId,
        ProtectionLevel level,
        UUID owner,
        String ownerName,
        String customDisplayName,
        long createdAt,
        boolean active,
        boolean blockHostileMobs,
        boolean blockPassiveMobs,
        List<MemberEntry> members,
        Map<ProtectionPermission, PermissionScope> permissionScopes,
        boolean viewerIsOp,
        // Limites atuais aplicados (sempre populado, com defaults do level)
        int customPosX, int customNegX,
        int customPosZ, int customNegZ,
        int customPosY, int customNegY  // -1 = sem limite vertical
) {

    /**
     * One row of the member list, holding only uuid, last known name and role, so the screen needs
     * no ProtectionMember instances.
     */
    public record MemberEntry(UUID uuid, String name, ProtectionRole role) {}

    /**
     * viewerIsOp is taken from the caller rather than the protection, so the same protection
     * yields different data depending on who is viewing it.
     */
    public static ProtectionScreenData fromProtection(Protection p, boolean viewerIsOp) {
        // Only the map's values are used; the order of entries follows the map's iteration order,
        // and toList gives an unmodifiable list.
        List<MemberEntry> members = p.getMembers().values().stream()
                .map(m -> new MemberEntry(m.uuid(), m.lastKnownName(), m.role()))
                .toList();

        // Resolve limites efetivos (override ou default da raridade)
        var override_posX = p.getCustomPosX(); var override_negX = p.getCustomNegX();
        var override_posZ = p.getCustomPosZ(); var override_negZ = p.getCustomNegZ();
        var override_posY = p.getCustomPosY(); var override_negY = p.getCustomNegY();
        // Example: with a level radius of 16 and no overrides, all four horizontal limits become
        // 16 while both vertical limits become -1; an override of 0 is kept as 0 because only null
        // falls back.
        int defaultRadius = p.getLevel().radius();

        return new ProtectionScreenData(
                p.getId(),
                p.getStonePos(),
                p.getDimension().location().toString(),
                p.getLevel(),
                p.getOwner(),
                p.getOwnerName(),
                p.getCustomDisplayName(),
                p.getCreatedAt(),
                p.isActive(),
                p.blocksHostileMobs(),
                p.blocksPassiveMobs(),
                members,
                p.getAllScopes(),
                viewerIsOp,
                override_posX != null ? override_posX : defaultRadius,
                override_negX != null ? override_negX : defaultRadius,
                override_posZ != null ? override_posZ : defaultRadius,
                override_negZ != null ? override_negZ : defaultRadius,
                override_posY != null ? override_posY : -1,
                override_negY != null ? override_negY : -1
        );
    }
}
