/*
 * Carries a request to move one permission of a protection to another scope. Only the permission
 * is named and no target scope is sent, so the scope that comes next is worked out by whatever
 * handles the packet.
 */
package com.solnetec.arcaneprotection.network.payload;

import com.solnetec.arcaneprotection.protection.ProtectionPermission;

import java.util.UUID;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/** Приходит с клиента на сервер: переключить область действия для указанного права. */
public record CyclePermissionScopePayload(UUID protectionId, ProtectionPermission permission) implements CustomPacketPayload {
    public static final Type<CyclePermissionScopePayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("arcane_protection", "cycle_permission_scope")
    );

    public static final StreamCodec<RegistryFriendlyByteBuf, CyclePermissionScopePayload> STREAM_CODEC = StreamCodec.of(
            (buf, p) -> {
                buf.writeUUID(p.protectionId());
                // The permission is sent by its constant name, so its position in
                // ProtectionPermission does not matter on the wire.
                buf.writeUtf(p.permission().name());
            },
            buf -> {
                UUID id = buf.readUUID();
                ProtectionPermission perm;
                // A name that matches no ProtectionPermission constant decodes as BUILD rather
                // than throwing, so an unreadable name becomes a request for BUILD.
                try { perm = ProtectionPermission.valueOf(buf.readUtf()); }
                catch (IllegalArgumentException e) { perm = ProtectionPermission.BUILD; }
                return new CyclePermissionScopePayload(id, perm);
            }
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
