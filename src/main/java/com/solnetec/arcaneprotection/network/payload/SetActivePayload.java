/*
 * Carries a request to set a protection's active flag. The boolean holds the wanted value itself
 * rather than an instruction to flip it.
 */
package com.solnetec.arcaneprotection.network.payload;

import java.util.UUID;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/** Приходит с клиента на сервер: переключить режим «активен/неактивен». */
public record SetActivePayload(UUID protectionId, boolean active) implements CustomPacketPayload {
    public static final Type<SetActivePayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("arcane_protection", "set_active")
    );

    /**
     * Encoded as 17 bytes: the 16-byte UUID followed by one byte for the boolean.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, SetActivePayload> STREAM_CODEC = StreamCodec.of(
            (buf, p) -> {
                buf.writeUUID(p.protectionId());
                buf.writeBoolean(p.active());
            },
            buf -> new SetActivePayload(buf.readUUID(), buf.readBoolean())
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
