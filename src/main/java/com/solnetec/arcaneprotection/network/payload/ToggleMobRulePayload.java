/*
 * Carries a request to toggle one of a protection's two mob rules. The boolean picks which rule to
 * toggle and does not carry the rule's new value.
 */
package com.solnetec.arcaneprotection.network.payload;

import java.util.UUID;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/** Приходит с клиента на сервер: переключить правило «блокировать враждебных / пассивных мобов». */
public record ToggleMobRulePayload(UUID protectionId, boolean hostile) implements CustomPacketPayload {
    public static final Type<ToggleMobRulePayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("arcane_protection", "toggle_mob_rule")
    );

    public static final StreamCodec<RegistryFriendlyByteBuf, ToggleMobRulePayload> STREAM_CODEC = StreamCodec.of(
            (buf, p) -> {
                buf.writeUUID(p.protectionId());
                // true selects the hostile-mob rule and false the passive-mob rule. The resulting
                // on or off state is worked out by the receiver.
                buf.writeBoolean(p.hostile());
            },
            buf -> new ToggleMobRulePayload(buf.readUUID(), buf.readBoolean())
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
