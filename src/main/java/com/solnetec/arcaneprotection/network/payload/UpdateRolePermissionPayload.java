/*
 * Carries a request to set one permission flag to true or false for one role of one protection, as
 * a custom network payload. The codec writes and reads the protection UUID, the role name, the
 * permission name and the flag in that fixed order.
 */
package com.solnetec.arcaneprotection.network.payload;

import com.solnetec.arcaneprotection.protection.ProtectionPermission;
import com.solnetec.arcaneprotection.protection.ProtectionRole;

import java.util.UUID;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record UpdateRolePermissionPayload(UUID protectionId, ProtectionRole role, ProtectionPermission permission, boolean value) implements CustomPacketPayload {
    /**
     * Channel id under the arcane_protection namespace; the decoder found through this type must
     * be this record's STREAM_CODEC.
     */
    public static final Type<UpdateRolePermissionPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("arcane_protection", "update_role_permission"));
    public static final StreamCodec<RegistryFriendlyByteBuf, UpdateRolePermissionPayload> STREAM_CODEC = StreamCodec.of(
            (buf, payload) -> {
                // Write order must match the read order in decode exactly, or every later field is
                // misread.
                buf.writeUUID(payload.protectionId);
                // Enums travel by constant name, so renaming a constant changes what receivers
                // accept, while reordering constants does not.
                buf.writeUtf(payload.role.name());
                buf.writeUtf(payload.permission.name());
                buf.writeBoolean(payload.value);
            },
            UpdateRolePermissionPayload::decode
    );

    // Unknown enum names fall back to MEMBER / BUILD instead of failing the packet
    private static UpdateRolePermissionPayload decode(RegistryFriendlyByteBuf buf) {
        UUID protectionId = buf.readUUID();
        ProtectionRole role;
        ProtectionPermission permission;
        try {
            // readUtf has already consumed the string when valueOf throws, so the buffer stays
            // aligned for the next field.
            role = ProtectionRole.valueOf(buf.readUtf());
        } catch (IllegalArgumentException e) {
            role = ProtectionRole.MEMBER;
        }
        try {
            permission = ProtectionPermission.valueOf(buf.readUtf());
        } catch (IllegalArgumentException e) {
            permission = ProtectionPermission.BUILD;
        }
        // Read last, after both enum strings, mirroring the encoder.
        boolean value = buf.readBoolean();
        return new UpdateRolePermissionPayload(protectionId, role, permission, value);
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
