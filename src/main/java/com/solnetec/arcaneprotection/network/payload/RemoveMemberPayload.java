/*
 * Carries a request to remove one player from a protection's member list. It is identified by the
 * protection UUID and the player's UUID, and unlike the add request no name is sent.
 */
package com.solnetec.arcaneprotection.network.payload;

import java.util.UUID;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/** Приходит с клиента на сервер: убрать игрока из списка пользователей. */
public record RemoveMemberPayload(UUID protectionId, UUID targetUuid) implements CustomPacketPayload {
    public static final Type<RemoveMemberPayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("arcane_protection", "remove_member")
    );

    /**
     * Both values are UUIDs, so only their order tells them apart: the first one read is
     * protectionId and the second is targetUuid.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, RemoveMemberPayload> STREAM_CODEC = StreamCodec.of(
            (buf, p) -> {
                buf.writeUUID(p.protectionId());
                buf.writeUUID(p.targetUuid());
            },
            buf -> new RemoveMemberPayload(buf.readUUID(), buf.readUUID())
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
