/*
 * Tests the rules of a single zone with no server: its column box from a level radius or from
 * custom bounds, overlap between zones, permission checks from owner, role and per-permission
 * scope, and saving to NBT and loading back with fallbacks. It also covers the spawn zone's
 * inclusive box, its enabled flag and its saved center. Each test builds its own Protection, so no
 * state carries between tests.
 */
package com.solnetec.arcaneprotection.protection;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.level.Level;
import org.junit.jupiter.api.Test;

/** The rules of one zone that need no host: its box, who may do what, and how it is saved. */
class ProtectionRulesTest {
    /**
     * One fixed player per role, plus a stranger with no role, reused across tests.
     */
    static final UUID OWNER = UUID.randomUUID();
    static final UUID MEMBER = UUID.randomUUID();
    static final UUID BUILDER = UUID.randomUUID();
    static final UUID ADMIN = UUID.randomUUID();
    static final UUID STRANGER = UUID.randomUUID();

    /**
     * Stones sit at height 64 in the overworld with a fixed creation time.
     */
    static Protection zone(int x, int z, ProtectionLevel level) {
        return new Protection(UUID.randomUUID(), OWNER, "owner", Level.OVERWORLD, new BlockPos(x, 64, z), level, 1000L);
    }

    @Test
    void radiusBoxCoversTwoRadiusPlusOneColumnsAtEveryHeight() {
        Protection p = zone(10, -10, ProtectionLevel.I);
        assertTrue(p.containsPos(new BlockPos(7, -64, -13)));
        assertTrue(p.containsPos(new BlockPos(13, 4000, -7)));
        assertFalse(p.containsPos(new BlockPos(6, 64, -10)));
        assertFalse(p.containsPos(new BlockPos(14, 64, -10)));
        assertFalse(p.containsPos(new BlockPos(10, 64, -14)));
        assertFalse(p.containsPos(new BlockPos(10, 64, -6)));
        assertEquals(49, p.horizontalArea());
    }

    @Test
    void customBoundsReplaceTheRadiusClampNegativesAndLeaveNullYUnbounded() {
        Protection p = zone(0, 0, ProtectionLevel.CREATIVE);
        // This gives x 0..2 (the -5 is clamped to 0), z -1..0, and y up to 64+3=67 with no floor
        // because the last bound is null. That is 3 by 2 columns, so the area is 6.
        p.setCustomBounds(2, -5, 0, 1, 3, null);
        assertTrue(p.containsPos(new BlockPos(2, 67, 0)));
        assertTrue(p.containsPos(new BlockPos(0, -1000, -1)));
        assertFalse(p.containsPos(new BlockPos(3, 64, 0)));
        assertFalse(p.containsPos(new BlockPos(-1, 64, 0)));
        assertFalse(p.containsPos(new BlockPos(0, 68, 0)));
        assertFalse(p.containsPos(new BlockPos(0, 64, 1)));
        assertFalse(p.containsPos(new BlockPos(0, 64, -2)));
        assertEquals(6, p.horizontalArea());
    }

    @Test
    void zonesOverlapOnlyWhenTheyShareAColumn() {
        // Zone a covers -3..3. A radius-3 zone at x=7 starts at 4 and shares no column, while one
        // at x=6 starts at 3 and does. The level III zone at (18,18) reaches back to the corner
        // column.
        Protection a = zone(0, 0, ProtectionLevel.I);
        assertFalse(a.overlaps(zone(7, 0, ProtectionLevel.I)));
        assertTrue(a.overlaps(zone(6, 0, ProtectionLevel.I)));
        assertTrue(a.overlaps(zone(18, 18, ProtectionLevel.III)));
    }

    @Test
    void permissionFollowsOwnerRoleAndScope() {
        Protection p = zone(0, 0, ProtectionLevel.I);
        p.addMember(MEMBER, "m", ProtectionRole.MEMBER);
        p.addMember(BUILDER, "b", ProtectionRole.BUILDER);
        p.addMember(ADMIN, "a", ProtectionRole.ADMIN);
        // Default scopes let strangers enter but not break, let plain members break, and do not
        // let an admin attack players.
        assertTrue(p.hasPermission(STRANGER, ProtectionPermission.ENTER));
        assertFalse(p.hasPermission(STRANGER, ProtectionPermission.BREAK));
        assertTrue(p.hasPermission(MEMBER, ProtectionPermission.BREAK));
        assertFalse(p.hasPermission(ADMIN, ProtectionPermission.ATTACK_PLAYERS));

        UUID[] players = {STRANGER, MEMBER, BUILDER, ADMIN, OWNER};
        // Rows are indexed by scope ordinal, so they must follow the enum order ALL, MEMBERS,
        // OWNERS, NOBODY; columns follow the players array. The owner is allowed even under
        // NOBODY, and OWNERS admits admins but not builders.
        boolean[][] allowed = {
                {true, true, true, true, true},      // ALL
                {false, true, true, true, true},     // MEMBERS
                {false, false, false, true, true},   // OWNERS
                {false, false, false, false, true},  // NOBODY
        };
        for (PermissionScope scope : PermissionScope.values()) {
            p.setScope(ProtectionPermission.BUILD, scope);
            for (int i = 0; i < players.length; i++) {
                // The message carries the player index so a failure shows which cell of the table
                // broke.
                assertEquals(allowed[scope.ordinal()][i], p.hasPermission(players[i], ProtectionPermission.BUILD),
                        scope + " for player " + i);
            }
        }
    }

    @Test
    void scopesCycleInOrderAndRankRoles() {
        // next() cycles through the four scopes and wraps from NOBODY back to ALL.
        assertEquals(PermissionScope.MEMBERS, PermissionScope.ALL.next());
        assertEquals(PermissionScope.OWNERS, PermissionScope.MEMBERS.next());
        assertEquals(PermissionScope.NOBODY, PermissionScope.OWNERS.next());
        assertEquals(PermissionScope.ALL, PermissionScope.NOBODY.next());
        // A null role stands for a player with no role in the zone, so only ALL admits it.
        assertTrue(PermissionScope.ALL.allows(null));
        assertFalse(PermissionScope.MEMBERS.allows(null));
        assertFalse(PermissionScope.OWNERS.allows(ProtectionRole.BUILDER));
        assertTrue(PermissionScope.OWNERS.allows(ProtectionRole.ADMIN));
        assertTrue(PermissionScope.NOBODY.allows(ProtectionRole.OWNER));
    }

    @Test
    void saveAndLoadKeepEverything() {
        // Nether, negative coordinates and a large creation time test that every field is stored
        // at full width.
        Protection p = new Protection(UUID.randomUUID(), OWNER, "owner", Level.NETHER, new BlockPos(-300, -40, 5000),
                ProtectionLevel.CREATIVE, 123456789L);
        p.setCustomDisplayName("Keep");
        p.setActive(false);
        p.toggleBlockHostileMobs();
        p.setCustomBounds(4, 5, 6, 7, null, 2);
        p.addMember(ADMIN, "a", ProtectionRole.ADMIN);
        p.setScope(ProtectionPermission.ENTER, PermissionScope.OWNERS);

        // Saved to a tag and loaded back, after changing every setting away from its default.
        Protection q = Protection.load(p.save());
        assertEquals(p.getId(), q.getId());
        assertEquals("Keep", q.getEffectiveDisplayName());
        // Compared with == rather than equals, so loading must resolve to the same dimension key
        // instance.
        assertTrue(Level.NETHER == q.getDimension());
        assertEquals(new BlockPos(-300, -40, 5000), q.getStonePos());
        assertEquals(ProtectionLevel.CREATIVE, q.getLevel());
        assertEquals(123456789L, q.getCreatedAt());
        assertFalse(q.isActive());
        assertTrue(q.blocksHostileMobs());
        assertFalse(q.blocksPassiveMobs());
        assertEquals(p.getBoundingBox(), q.getBoundingBox());
        // The null upward bound must stay null after loading, not turn into a number.
        assertNull(q.getCustomPosY());
        assertEquals(ProtectionRole.ADMIN, q.getRoleOf(ADMIN));
        assertEquals(p.getAllScopes(), q.getAllScopes());
    }

    @Test
    void loadFallsBackForMissingAndUnknownKeys() {
        // Start from a valid saved tag, then drop four optional keys so that their defaults apply.
        CompoundTag tag = zone(0, 0, ProtectionLevel.II).save();
        for (String key : new String[]{"active", "blockHostileMobs", "customDisplayName", "permissionScopes"}) {
            tag.remove(key);
        }
        CompoundTag member = new CompoundTag();
        member.putUUID("uuid", MEMBER);
        // An unknown role name loads as MEMBER.
        member.putString("role", "KING");
        ListTag members = new ListTag();
        members.add(member);
        tag.put("members", members);
        CompoundTag scopes = new CompoundTag();
        // The unknown permission FLY is ignored, the unknown scope EVERYONE leaves BREAK at
        // MEMBERS, and a valid entry still applies.
        scopes.putString("FLY", "ALL");
        scopes.putString("BREAK", "EVERYONE");
        scopes.putString("BUILD", "NOBODY");
        tag.put("permissionScopes", scopes);

        Protection q = Protection.load(tag);
        assertTrue(q.isActive());
        assertFalse(q.blocksHostileMobs());
        // With no custom name saved, the effective name falls back to the owner's name.
        assertEquals("owner", q.getEffectiveDisplayName());
        assertFalse(q.hasCustomBounds());
        assertEquals(ProtectionRole.MEMBER, q.getRoleOf(MEMBER));
        assertEquals(PermissionScope.MEMBERS, q.getScopeFor(ProtectionPermission.BREAK));
        assertEquals(PermissionScope.NOBODY, q.getScopeFor(ProtectionPermission.BUILD));

        // Unlike the other keys, an unknown level makes load throw, which is why the manager drops
        // that whole entry.
        tag.putInt("level", 9);
        assertThrows(IllegalArgumentException.class, () -> Protection.load(tag));
    }

    @Test
    void spawnZoneHoldsInclusiveEdgesOnlyWhileEnabled() {
        // Centered at (100,-100) with sizes 20 and 10, the box runs x 90..110 and z -105..-95 with
        // both edges inclusive, and heights 0 and 300 are inside.
        SpawnProtection spawn = new SpawnProtection(true, new BlockPos(100, 64, -100), 20, 10, 256);
        assertTrue(spawn.contains(new BlockPos(90, 0, -105)));
        assertTrue(spawn.contains(new BlockPos(110, 300, -95)));
        assertFalse(spawn.contains(new BlockPos(111, 64, -100)));
        assertFalse(spawn.contains(new BlockPos(100, 64, -106)));
        // Once disabled, the zone contains no position, not even its center.
        spawn.setEnabled(false);
        assertFalse(spawn.contains(new BlockPos(100, 64, -100)));

        // An empty tag gives the defaults: the center follows the world spawn and the X size is
        // 20.
        SpawnProtection loaded = SpawnProtection.load(new CompoundTag());
        assertTrue(loaded.centerAutoFollow());
        assertEquals(20, loaded.sizeX());
        // After a custom center is set, following the world spawn no longer moves it, and that
        // center survives saving and loading.
        loaded.setCustomCenter(new BlockPos(5, 5, 5));
        loaded.followWorldSpawn(BlockPos.ZERO);
        assertEquals(new BlockPos(5, 5, 5), SpawnProtection.load(loaded.save()).center());
    }
}
