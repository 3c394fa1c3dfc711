/*
 * Sends a full ProtectionScreenData snapshot from the server to the client for drawing the screen.
 * encode flattens the record into a fixed sequence of fields, and decode reads the same sequence
 * back and rebuilds the record. Nullable strings travel as empty strings, and only the custom
 * display name is turned back into null. Unknown role names and out-of-range scope ordinals fall
 * back to defaults. The scope table carries no count, only one byte per ProtectionPermission
 * constant, so both ends must share the same permission list.
 */
package com.solnetec.arcaneprotection.network.payload;

import com.solnetec.arcaneprotection.menu.ProtectionScreenData;
import com.solnetec.arcaneprotection.protection.PermissionScope;
import com.solnetec.arcaneprotection.protection.ProtectionLevel;
import com.solnetec.arcaneprotection.protection.ProtectionPermission;
import com.solnetec.arcaneprotection.protection.ProtectionRole;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/** Приходит с сервера на клиент — полная картина данных для отрисовки экрана. */
public record ProtectionSyncPayload(ProtectionScreenData data) implements CustomPacketPayload {
    public static final Type<ProtectionSyncPayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("arcane_protection", "protection_sync")
    );

    public static final StreamCodec<RegistryFriendlyByteBuf, ProtectionSyncPayload> STREAM_CODEC = StreamCodec.of(
            ProtectionSyncPayload::encode,
            ProtectionSyncPayload::decode
    );

    private static void encode(RegistryFriendlyByteBuf buf, ProtectionSyncPayload p) {
        ProtectionScreenData d = p.data;
        buf.writeUUID(d.protectionId());
        // BlockPos is packed into one long with asLong, and decode unpacks it with BlockPos.of.
        buf.writeLong(d.stonePos().asLong());
        buf.writeUtf(d.dimensionId());
        // Only the tier number is sent, and decode maps it back through ProtectionLevel.byTier.
        buf.writeVarInt(d.level().tier());
        buf.writeUUID(d.owner());
        // The null check keeps writeUtf from ever getting null. decode leaves this value empty
        // rather than null, so a missing owner name arrives as "".
        buf.writeUtf(d.ownerName() == null ? "" : d.ownerName());
        buf.writeUtf(d.customDisplayName() == null ? "" : d.customDisplayName());
        buf.writeLong(d.createdAt());
        buf.writeBoolean(d.active());
        buf.writeBoolean(d.blockHostileMobs());
        buf.writeBoolean(d.blockPassiveMobs());
        buf.writeBoolean(d.viewerIsOp());
        // Кастомные границы: по осям с фиксированным порядком.
        buf.writeVarInt(d.customPosX());
        buf.writeVarInt(d.customNegX());
        buf.writeVarInt(d.customPosZ());
        buf.writeVarInt(d.customNegZ());
        buf.writeVarInt(d.customPosY());
        buf.writeVarInt(d.customNegY());

        // The count goes first as a VarInt so decode knows how many uuid, name and role triples
        // follow. An empty list is just a 0.
        buf.writeVarInt(d.members().size());
        for (ProtectionScreenData.MemberEntry m : d.members()) {
            buf.writeUUID(m.uuid());
            buf.writeUtf(m.name() == null ? "" : m.name());
            // Roles are sent by name, and decode turns any unknown name into MEMBER through
            // safeRole.
            buf.writeUtf(m.role().name());
        }

        // Пишем ordinal области каждого права в порядке ProtectionPermission.values(),
        // декодер читает их в том же порядке.
        for (ProtectionPermission perm : ProtectionPermission.values()) {
            // A permission missing from the map is sent with its own default scope, so the stream
            // always holds exactly one byte per ProtectionPermission constant.
            PermissionScope scope = d.permissionScopes().getOrDefault(perm, perm.defaultScope());
            // writeByte keeps only the low 8 bits and decode reads them back as a signed byte.
            // Only ordinals from 0 to 127 come back unchanged.
            buf.writeByte(scope.ordinal());
        }
    }

    private static ProtectionSyncPayload decode(RegistryFriendlyByteBuf buf) {
        UUID id = buf.readUUID();
        BlockPos pos = BlockPos.of(buf.readLong());
        String dimId = buf.readUtf();
        ProtectionLevel level = ProtectionLevel.byTier(buf.readVarInt());
        UUID owner = buf.readUUID();
        String ownerName = buf.readUtf();
        String rawDisplay = buf.readUtf();
        // Only the display name maps empty back to null, so an empty custom name and no custom
        // name arrive the same way.
        String displayName = rawDisplay.isEmpty() ? null : rawDisplay;
        long createdAt = buf.readLong();
        boolean active = buf.readBoolean();
        boolean blockHostile = buf.readBoolean();
        boolean blockPassive = buf.readBoolean();
        boolean viewerIsOp = buf.readBoolean();

        int customPosX = buf.readVarInt();
        int customNegX = buf.readVarInt();
        int customPosZ = buf.readVarInt();
        int customNegZ = buf.readVarInt();
        int customPosY = buf.readVarInt();
        int customNegY = buf.readVarInt();

        int membersSize = buf.readVarInt();
        List<ProtectionScreenData.MemberEntry> members = new ArrayList<>(membersSize);
        for (int i = 0; i < membersSize; i++) {
            UUID u = buf.readUUID();
            String n = buf.readUtf();
            ProtectionRole r = safeRole(buf.readUtf());
            members.add(new ProtectionScreenData.MemberEntry(u, n, r));
        }

        Map<ProtectionPermission, PermissionScope> scopes = new EnumMap<>(ProtectionPermission.class);
        PermissionScope[] scopeValues = PermissionScope.values();
        for (ProtectionPermission perm : ProtectionPermission.values()) {
            // readByte is signed, so the check rejects negative values as well as ordinals past
            // the end. For example, with three scope constants, both 3 and -1 decode to
            // perm.defaultScope().
            int ord = buf.readByte();
            PermissionScope scope = (ord >= 0 && ord < scopeValues.length)
                    ? scopeValues[ord] : perm.defaultScope();
            scopes.put(perm, scope);
        }

        // The constructor takes viewerIsOp and the six bounds after members and scopes, which is
        // not the wire order. A new field must be placed correctly on each side separately.
        ProtectionScreenData data = new ProtectionScreenData(
                id, pos, dimId, level, owner, ownerName, displayName, createdAt, active,
                blockHostile, blockPassive, members, scopes, viewerIsOp,
                customPosX, customNegX, customPosZ, customNegZ, customPosY, customNegY
        );
        return new ProtectionSyncPayload(data);
    }

    /**
     * Falls back the same way as ChangeMemberRolePayload: any name that is not a ProtectionRole
     * constant yields MEMBER.
     */
    private static ProtectionRole safeRole(String name) {
        try { return ProtectionRole.valueOf(name); }
        catch (IllegalArgumentException e) { return ProtectionRole.MEMBER; }
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
