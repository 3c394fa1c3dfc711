/*
 * Carries a request to clear the area of one protection, identified only by its UUID.
 */
package com.solnetec.arcaneprotection.network.payload;

import java.util.UUID;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/** Приходит с клиента на сервер: очистить область указанной защиты. */
public record ClearAreaPayload(UUID protectionId) implements CustomPacketPayload {
    public static final Type<ClearAreaPayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("arcane_protection", "clear_area")
    );

    /**
     * The whole payload is the UUID, written as two longs, so it always takes 16 bytes.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, ClearAreaPayload> STREAM_CODEC = StreamCodec.of(
            (buf, p) -> buf.writeUUID(p.protectionId()),
            buf -> new ClearAreaPayload(buf.readUUID())
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
