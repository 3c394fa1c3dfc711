/*
 * Carries a request to change one member's role in a protection. It sends the protection UUID, the
 * member UUID and the new role as its enum constant name.
 */
package com.solnetec.arcaneprotection.network.payload;

import com.solnetec.arcaneprotection.protection.ProtectionRole;

import java.util.UUID;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/** Приходит с клиента на сервер: повысить/понизить роль члена. */
public record ChangeMemberRolePayload(UUID protectionId, UUID targetUuid, ProtectionRole newRole) implements CustomPacketPayload {
    public static final Type<ChangeMemberRolePayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("arcane_protection", "change_member_role")
    );

    public static final StreamCodec<RegistryFriendlyByteBuf, ChangeMemberRolePayload> STREAM_CODEC = StreamCodec.of(
            (buf, p) -> {
                buf.writeUUID(p.protectionId());
                buf.writeUUID(p.targetUuid());
                // The role travels as its constant name rather than its ordinal, so reordering the
                // ProtectionRole constants does not change what is decoded.
                buf.writeUtf(p.newRole().name());
            },
            buf -> {
                UUID id = buf.readUUID();
                UUID target = buf.readUUID();
                ProtectionRole role;
                // Any string that is not a ProtectionRole constant name, including an empty
                // string, decodes as MEMBER instead of throwing. The handler then receives a
                // MEMBER request rather than a decode error.
                try { role = ProtectionRole.valueOf(buf.readUtf()); }
                catch (IllegalArgumentException e) { role = ProtectionRole.MEMBER; }
                return new ChangeMemberRolePayload(id, target, role);
            }
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
