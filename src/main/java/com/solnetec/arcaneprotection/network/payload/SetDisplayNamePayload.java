/*
 * Carries a request to rename a protection, sending its UUID and the new display name.
 */
package com.solnetec.arcaneprotection.network.payload;

import java.util.UUID;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/** Приходит с клиента на сервер: переименовать защиту. null передаётся как пустая строка. */
public record SetDisplayNamePayload(UUID protectionId, String displayName) implements CustomPacketPayload {
    public static final Type<SetDisplayNamePayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("arcane_protection", "set_display_name")
    );

    public static final StreamCodec<RegistryFriendlyByteBuf, SetDisplayNamePayload> STREAM_CODEC = StreamCodec.of(
            (buf, p) -> {
                buf.writeUUID(p.protectionId());
                // Null is written as an empty string, and the decoder does not map it back. The
                // receiver therefore gets "" for both null and an empty name, unlike
                // ProtectionSyncPayload, which restores null.
                buf.writeUtf(p.displayName() == null ? "" : p.displayName());
            },
            buf -> new SetDisplayNamePayload(buf.readUUID(), buf.readUtf())
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
