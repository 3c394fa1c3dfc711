/*
 * Carries a request to add a player to a protection's member list, made of the protection UUID,
 * the target player's UUID and their name, turned into bytes by STREAM_CODEC and labelled on the
 * wire by TYPE.
 */
package com.solnetec.arcaneprotection.network.payload;

import java.util.UUID;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/** Приходит с клиента на сервер: добавить целевого игрока в список пользователей. */
public record AddMemberPayload(UUID protectionId, UUID targetUuid, String targetName) implements CustomPacketPayload {
    public static final Type<AddMemberPayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("arcane_protection", "add_member")
    );

    /**
     * Fields are written and read in the same order, two UUIDs and then the name. The decoder
     * passes them to the constructor by position, so reordering only one side would swap
     * protectionId and targetUuid.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, AddMemberPayload> STREAM_CODEC = StreamCodec.of(
            (buf, p) -> {
                buf.writeUUID(p.protectionId());
                buf.writeUUID(p.targetUuid());
                buf.writeUtf(p.targetName());
            },
            buf -> new AddMemberPayload(buf.readUUID(), buf.readUUID(), buf.readUtf())
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
