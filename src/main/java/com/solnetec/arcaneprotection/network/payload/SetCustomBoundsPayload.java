/*
 * Carries new custom bounds for a protection, with a positive and a negative extent for each of
 * the X, Z and Y axes. They are sent as six VarInts after the protection UUID.
 */
package com.solnetec.arcaneprotection.network.payload;

import java.util.UUID;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * Приходит с клиента на сервер: задать новые кастомные границы защиты.
 */
public record SetCustomBoundsPayload(
        UUID protectionId,
        int posX, int negX,
        int posZ, int negZ,
        int posY, int negY
) implements CustomPacketPayload {

    public static final Type<SetCustomBoundsPayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("arcane_protection", "set_custom_bounds")
    );

    /**
     * The axis order X, Z, Y, positive before negative, is the same order ProtectionSyncPayload
     * uses for its custom bounds. The decoder hands the six reads to the constructor by position,
     * so swapping a pair on one side would quietly mix up directions.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, SetCustomBoundsPayload> STREAM_CODEC = StreamCodec.of(
            (buf, p) -> {
                buf.writeUUID(p.protectionId());
                // VarInt keeps small values short, so an extent of 5 takes one byte, while any
                // negative value takes five bytes.
                buf.writeVarInt(p.posX());
                buf.writeVarInt(p.negX());
                buf.writeVarInt(p.posZ());
                buf.writeVarInt(p.negZ());
                buf.writeVarInt(p.posY());
                buf.writeVarInt(p.negY());
            },
            buf -> new SetCustomBoundsPayload(
                    buf.readUUID(),
                    buf.readVarInt(), buf.readVarInt(),
                    buf.readVarInt(), buf.readVarInt(),
                    buf.readVarInt(), buf.readVarInt()
            )
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
