/*
 * Checks that each network payload comes back from its registered codec equal to what was encoded,
 * and that the codecs fall back on unknown enum names instead of failing. The roundTrip helper
 * looks up the codec for a payload's type id and direction, encodes into a fresh buffer, then
 * decodes from that same buffer. The first test builds one zone with awkward values for the
 * server-to-client sync and then runs each client-to-server payload through the same check; the
 * second writes wire fields by hand.
 */
package com.solnetec.arcaneprotection.network;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.solnetec.arcaneprotection.ServerTestBase;
import com.solnetec.arcaneprotection.menu.ProtectionScreenData;
import com.solnetec.arcaneprotection.network.payload.AddMemberPayload;
import com.solnetec.arcaneprotection.network.payload.ChangeMemberRolePayload;
import com.solnetec.arcaneprotection.network.payload.ClearAreaPayload;
import com.solnetec.arcaneprotection.network.payload.CyclePermissionScopePayload;
import com.solnetec.arcaneprotection.network.payload.ProtectionSyncPayload;
import com.solnetec.arcaneprotection.network.payload.RemoveMemberPayload;
import com.solnetec.arcaneprotection.network.payload.SetActivePayload;
import com.solnetec.arcaneprotection.network.payload.SetCustomBoundsPayload;
import com.solnetec.arcaneprotection.network.payload.SetDisplayNamePayload;
import com.solnetec.arcaneprotection.network.payload.ToggleMobRulePayload;
import com.solnetec.arcaneprotection.protection.PermissionScope;
import com.solnetec.arcaneprotection.protection.Protection;
import com.solnetec.arcaneprotection.protection.ProtectionLevel;
import com.solnetec.arcaneprotection.protection.ProtectionPermission;
import com.solnetec.arcaneprotection.protection.ProtectionRole;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import org.junit.jupiter.api.Test;

/** Every payload that ModNetworking registers comes back from its registered codec as it was sent. */
class PayloadCodecTest extends ServerTestBase {
    /**
     * Random ids shared by both tests; only their equality after decoding matters.
     */
    static final UUID ID = UUID.randomUUID();
    static final UUID TARGET = UUID.randomUUID();

    @SuppressWarnings({"unchecked", "rawtypes"})
    static <T extends CustomPacketPayload> T roundTrip(T payload, boolean toClient) {
        // The registrar hands back a codec typed for any payload, so the raw cast lets encode and
        // decode keep the caller's payload type.
        StreamCodec<RegistryFriendlyByteBuf, T> codec = (StreamCodec) PayloadRegistrar.find(payload.type().id(), toClient).codec();
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf();
        codec.encode(buf, payload);
        T decoded = codec.decode(buf);
        // Decoding must consume exactly what encoding wrote; a codec that reads fewer fields than
        // it writes would leave bytes here and fail.
        assertEquals(0, buf.readableBytes());
        return decoded;
    }

    static void assertSurvives(CustomPacketPayload payload, boolean toClient) {
        assertEquals(payload, roundTrip(payload, toClient));
    }

    @Test
    void everyRegisteredPayloadSurvivesItsCodec() {
        // Non-ASCII owner name, the Nether, a negative X and a Z past 65535 exercise UTF strings,
        // dimension keys and full-width signed coordinates.
        Protection zone = new Protection(ID, TARGET, "ówner", Level.NETHER, new BlockPos(-70000, -60, 123456),
                ProtectionLevel.CREATIVE, 42L);
        // The fifth bound is null; the screen data carries it as -1, which the assertion after
        // fromProtection checks before anything is sent.
        zone.setCustomBounds(3, 4, 300, 6, null, 2);
        zone.addMember(UUID.randomUUID(), "ana", ProtectionRole.BUILDER);
        // An empty member name checks that zero-length strings survive.
        zone.addMember(UUID.randomUUID(), "", ProtectionRole.ADMIN);
        zone.setScope(ProtectionPermission.MANAGE_STONE, PermissionScope.NOBODY);
        zone.toggleBlockPassiveMobs();
        ProtectionScreenData data = ProtectionScreenData.fromProtection(zone, true);
        assertEquals(-1, data.customPosY());
        assertSurvives(new ProtectionSyncPayload(data), true);
        // No display name was set, so the nullable name must decode as null, not as an empty
        // string.
        assertNull(roundTrip(new ProtectionSyncPayload(data), true).data().customDisplayName());
        assertSurvives(new ClearAreaPayload(ID), true);

        // From here on every payload travels client to server, so the codec is looked up with
        // toClient false.
        assertSurvives(new AddMemberPayload(ID, TARGET, "Jörg"), false);
        assertSurvives(new RemoveMemberPayload(ID, TARGET), false);
        assertSurvives(new ChangeMemberRolePayload(ID, TARGET, ProtectionRole.ADMIN), false);
        assertSurvives(new CyclePermissionScopePayload(ID, ProtectionPermission.USE_REDSTONE), false);
        assertSurvives(new SetActivePayload(ID, false), false);
        assertSurvives(new SetDisplayNamePayload(ID, "Castle"), false);
        // -1 and 600 are passed through as sent; the round trip only checks equality, not any
        // range.
        assertSurvives(new SetCustomBoundsPayload(ID, 1, 2, 3, 4, -1, 600), false);
        assertSurvives(new ToggleMobRulePayload(ID, true), false);
    }

    @Test
    void unknownNamesFallBackAsTheCodecsSay() {
        // Fields are written in wire order (zone UUID, then the permission name), and an unknown
        // name decodes to BUILD rather than throwing.
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf().writeUUID(ID).writeUtf("FLY");
        assertEquals(ProtectionPermission.BUILD, CyclePermissionScopePayload.STREAM_CODEC.decode(buf).permission());
        // Two UUIDs come before the role name; the unknown role decodes to MEMBER.
        buf = new RegistryFriendlyByteBuf().writeUUID(ID).writeUUID(TARGET).writeUtf("KING");
        assertEquals(ProtectionRole.MEMBER, ChangeMemberRolePayload.STREAM_CODEC.decode(buf).newRole());
    }
}
