/*
 * Tests each server-side rule from a player's or the host's action to its result. Every test
 * starts a fresh server; most use startWithZone, which joins alice, bob and an operator and has
 * alice place a stone at 100, 64, 100. Config files are written before start, since the server
 * reads them when it starts. Outcomes are checked through the world's blocks, the played-sound
 * list, queued messages and payloads. Tick-driven rules such as entry checks, announcements and
 * mob removal are advanced with ticks, one server tick per step.
 */
package com.solnetec.arcaneprotection.event;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.solnetec.arcaneprotection.ServerTestBase;
import com.solnetec.arcaneprotection.block.entity.ProtectionStoneBlockEntity;
import com.solnetec.arcaneprotection.network.payload.ClearAreaPayload;
import com.solnetec.arcaneprotection.network.payload.ProtectionSyncPayload;
import com.solnetec.arcaneprotection.protection.PermissionScope;
import com.solnetec.arcaneprotection.protection.Protection;
import com.solnetec.arcaneprotection.protection.ProtectionLevel;
import com.solnetec.arcaneprotection.protection.ProtectionPermission;
import com.solnetec.arcaneprotection.protection.ProtectionRole;
import com.solnetec.arcaneprotection.registry.ModSounds;

import java.io.IOException;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.Test;

/** The server-side jobs, each from the player's or the host's action to its result. */
class ProtectionJobsTest extends ServerTestBase {
    /**
     * A tier-1 zone here spans x and z 97 to 103, and tier II spans 93 to 107.
     */
    static final BlockPos STONE = pos(100, 100);
    ServerPlayer alice;
    ServerPlayer bob;
    ServerPlayer op;
    ServerLevel level;
    Protection zone;

    void startWithZone(ProtectionLevel tier) {
        start();
        level = server.overworld();
        alice = server.join("alice", 0);
        bob = server.join("bob", 0);
        op = server.join("op", 4);
        assertTrue(alice.placeBlock(STONE, stone(tier)));
        zone = manager().findByStonePos(Level.OVERWORLD, STONE).orElseThrow();
        // Clears the placement sound so each test sees only the sounds its own actions cause.
        level.playedSounds.clear();
    }

    /**
     * Must run before start or a restart; a running server keeps the values it read.
     */
    void config(String toml) throws IOException {
        Files.createDirectories(world.resolve("serverconfig"));
        Files.writeString(world.resolve("serverconfig/arcane_protection-server.toml"), toml);
    }

    void console(String line) {
        server.getCommands().performPrefixedCommand(server.createCommandSourceStack(), line);
    }

    void ticks(int count) {
        for (int i = 0; i < count; i++) {
            server.tick();
        }
    }

    @Test
    void placingAStoneCreatesItsZoneLinksTheStoneAndPlaysTheSound() {
        start();
        ServerPlayer alice = server.join("alice", 0);
        assertTrue(alice.placeBlock(STONE, stone(ProtectionLevel.II)));
        // 107, 93 is the far corner of a tier-II zone, seven blocks from the stone on both axes,
        // so it is still covered.
        Protection zone = manager().findProtectionAt(Level.OVERWORLD, pos(107, 93)).orElseThrow();
        assertEquals(alice.getUUID(), zone.getOwner());
        assertEquals(zone.getId(), ((ProtectionStoneBlockEntity) server.overworld().getBlockEntity(STONE)).getProtectionId());
        assertEquals(List.of(ModSounds.PLACE_STONE.get()), server.overworld().playedSounds);
        // New zones start with player attacks closed to everyone unless defaultPvpBlocked is
        // turned off.
        assertEquals(PermissionScope.NOBODY, zone.getScopeFor(ProtectionPermission.ATTACK_PLAYERS));
    }

    @Test
    void aStoneIsRefusedInTheSpawnZoneAndPastTheLimitLeavingNoZoneAndNoBlock() throws IOException {
        config("[general]\nmaxStonesPerPlayer = 2\n");
        startWithZone(ProtectionLevel.I);
        console("arcaneprotection spawn enable");
        // The spawn zone rejects the stone before any limit check, and leaves no block behind.
        assertFalse(alice.placeBlock(pos(10, -10), stone(ProtectionLevel.I)));
        assertEquals("Protection stones cannot be placed in the spawn zone.", told(alice));
        assertTrue(alice.placeBlock(pos(200, 0), stone(ProtectionLevel.I)));
        // With a limit of 2, the stones at 100, 100 and 200, 0 use it up, so the third is refused.
        assertFalse(alice.placeBlock(pos(300, 0), stone(ProtectionLevel.I)));
        assertEquals("You have reached the limit of 2 protection stones.", told(alice));
        assertEquals(2, manager().countByOwner(alice.getUUID()));
        assertTrue(level.getBlockState(pos(300, 0)).isAir());
        assertTrue(level.getBlockState(pos(10, -10)).isAir());
        assertEquals(null, level.getBlockEntity(pos(300, 0)));
    }

    @Test
    void anotherOwnersZoneMayOnlyBeWhollyInsideOrAroundANewOne() {
        startWithZone(ProtectionLevel.II);
        // A tier-I stone at x 108 covers 105 to 111, cutting into alice's zone (93 to 107) without
        // being inside it.
        assertFalse(bob.placeBlock(pos(108, 100), stone(ProtectionLevel.I)));
        assertEquals("This zone would overlap the land of alice.", told(bob));
        // The refused placement leaves the placing sound followed by the blocked sound.
        assertEquals(List.of(ModSounds.PLACE_STONE.get(), ModSounds.ACTION_BLOCKED.get()), level.playedSounds);
        assertFalse(bob.placeBlock(pos(110, 100), stone(ProtectionLevel.II)));
        // 102, 102 with radius 3 covers 99 to 105, wholly inside alice's zone, so it is allowed.
        assertTrue(bob.placeBlock(pos(102, 102), stone(ProtectionLevel.I)));
        // Tier III around 101, 101 is accepted because it wholly contains alice's zone.
        assertTrue(bob.placeBlock(pos(101, 101), stone(ProtectionLevel.III)));
        assertEquals(3, manager().getAllProtections().size());
        assertTrue(level.getBlockState(pos(108, 100)).isAir());
    }

    @Test
    void allowOverlapSameOwnerDecidesWhetherOwnZonesMayCutEachOther() throws IOException {
        startWithZone(ProtectionLevel.I);
        // Zones of 97 to 103 and 101 to 107 overlap; by default the same owner may do this.
        assertTrue(alice.placeBlock(pos(104, 100), stone(ProtectionLevel.I)));
        server.stop();
        config("[general]\nallowOverlapSameOwner = false\n");
        start();
        alice = server.join("alice", 0);
        // With same-owner overlap off, 93 to 99 cutting into 97 to 103 is refused even for alice.
        assertFalse(alice.placeBlock(pos(96, 100), stone(ProtectionLevel.I)));
        assertEquals("This zone would overlap the land of alice.", told(alice));
    }

    @Test
    void breakingBlocksFollowsBreakScopeOwnerOperatorsAndTheSpawnZone() {
        startWithZone(ProtectionLevel.I);
        BlockPos inside = pos(102, 100);
        level.setBlockAndUpdate(inside, Blocks.STONE.defaultBlockState());
        assertFalse(bob.breakBlock(inside));
        assertEquals("You do not have permission to do that here.", told(bob));
        assertEquals(List.of(ModSounds.ACTION_BLOCKED.get()), level.playedSounds);
        assertEquals(Blocks.STONE, level.getBlockState(inside).getBlock());
        zone.setScope(ProtectionPermission.BREAK, PermissionScope.ALL);
        assertTrue(bob.breakBlock(inside));
        zone.setScope(ProtectionPermission.BREAK, PermissionScope.NOBODY);
        level.setBlockAndUpdate(inside, Blocks.STONE.defaultBlockState());
        // With BREAK set to NOBODY, the owner still breaks, and so does an operator below.
        assertTrue(alice.breakBlock(inside));
        level.setBlockAndUpdate(inside, Blocks.STONE.defaultBlockState());
        assertTrue(op.breakBlock(inside));

        console("arcaneprotection spawn enable");
        level.setBlockAndUpdate(pos(3, 3), Blocks.STONE.defaultBlockState());
        // Inside the enabled spawn zone even a zone owner is refused, while the operator is not.
        assertFalse(alice.breakBlock(pos(3, 3)));
        assertTrue(op.breakBlock(pos(3, 3)));
    }

    @Test
    void onlyTheOwnerAManageStoneHolderOrAnOperatorRemovesTheZoneByBreakingTheStone() {
        startWithZone(ProtectionLevel.I);
        assertFalse(bob.breakBlock(STONE));
        assertTrue(manager().getProtection(zone.getId()).isPresent());
        // An ADMIN role is enough to break the stone; breaking it deletes the zone.
        zone.addMember(bob.getUUID(), "bob", ProtectionRole.ADMIN);
        level.playedSounds.clear();
        assertTrue(bob.breakBlock(STONE));
        assertTrue(manager().getProtection(zone.getId()).isEmpty());
        assertTrue(level.getBlockState(STONE).isAir());
        assertEquals(List.of(ModSounds.REMOVE_STONE.get()), level.playedSounds);
        for (ServerPlayer player : List.of(alice, bob, op)) {
            // Every online player's last payload is expected to be a clear for the removed zone,
            // not just the breaker's.
            assertEquals(new ClearAreaPayload(zone.getId()), player.receivedPayloads.get(player.receivedPayloads.size() - 1));
        }
    }

    @Test
    void placingOtherBlocksNeedsBuild() {
        startWithZone(ProtectionLevel.I);
        assertFalse(bob.placeBlock(pos(101, 101), new ItemStack(Items.STONE)));
        assertTrue(level.getBlockState(pos(101, 101)).isAir());
        zone.addMember(bob.getUUID(), "bob", ProtectionRole.MEMBER);
        assertTrue(bob.placeBlock(pos(101, 101), new ItemStack(Items.STONE)));
        // Outside any zone, placement needs no permission.
        assertTrue(bob.placeBlock(pos(200, 200), new ItemStack(Items.STONE)) && alice.placeBlock(pos(201, 200), new ItemStack(Items.STONE)));
    }

    @Test
    void rightClickingABlockNeedsThePermissionOfItsKind() {
        startWithZone(ProtectionLevel.I);
        Map<Block, ProtectionPermission> kinds = Map.of(
                Blocks.OAK_DOOR, ProtectionPermission.USE_DOORS,
                Blocks.OAK_TRAPDOOR, ProtectionPermission.USE_DOORS,
                Blocks.OAK_FENCE_GATE, ProtectionPermission.USE_DOORS,
                Blocks.STONE_BUTTON, ProtectionPermission.USE_BUTTONS,
                Blocks.LEVER, ProtectionPermission.USE_LEVERS,
                Blocks.REPEATER, ProtectionPermission.USE_REDSTONE,
                Blocks.REDSTONE_WIRE, ProtectionPermission.USE_REDSTONE,
                Blocks.CHEST, ProtectionPermission.OPEN_CONTAINERS);
        BlockPos at = pos(101, 99);
        // After each kind is checked, its scope is set back to MEMBERS so the next block starts
        // closed to bob.
        kinds.forEach((block, permission) -> {
            level.setBlockAndUpdate(at, block.defaultBlockState());
            assertEquals(InteractionResult.FAIL, bob.useItemOn(at, ItemStack.EMPTY), permission.name());
            zone.setScope(permission, PermissionScope.ALL);
            assertNotEquals(InteractionResult.FAIL, bob.useItemOn(at, ItemStack.EMPTY), permission.name());
            zone.setScope(permission, PermissionScope.MEMBERS);
        });
        level.setBlockAndUpdate(at, Blocks.STONE.defaultBlockState());
        zone.setScope(ProtectionPermission.USE_BLOCKS, PermissionScope.ALL);
        // A bucket needs USE_LIQUIDS, not USE_BLOCKS, even on a plain block.
        assertEquals(InteractionResult.FAIL, bob.useItemOn(at, new ItemStack(Items.BUCKET)));
        assertNotEquals(InteractionResult.FAIL, bob.useItemOn(at, ItemStack.EMPTY));
        zone.setScope(ProtectionPermission.USE_LIQUIDS, PermissionScope.ALL);
        zone.setScope(ProtectionPermission.USE_BLOCKS, PermissionScope.MEMBERS);
        assertNotEquals(InteractionResult.FAIL, bob.useItemOn(at, new ItemStack(Items.BUCKET)));
        assertEquals(InteractionResult.FAIL, bob.useItemOn(at, ItemStack.EMPTY));
        // Several refusals queue the same line; distinct reduces them to one for the comparison.
        assertEquals("You do not have permission to do that here.", told(bob).lines().distinct().reduce("", String::concat));
    }

    @Test
    void rightClickingTheStoneSendsTheZoneToThoseWhoMayManageIt() {
        startWithZone(ProtectionLevel.I);
        // CONSUME marks the click as handled; the zone data goes to the clicker in a sync payload.
        assertEquals(InteractionResult.CONSUME, alice.useItemOn(STONE, ItemStack.EMPTY));
        assertEquals(zone.getId(), ((ProtectionSyncPayload) alice.receivedPayloads.get(0)).data().protectionId());
        assertEquals(List.of(ModSounds.OPEN_INTERFACE.get()), level.playedSounds);
        op.useItemOn(STONE, ItemStack.EMPTY);
        // The payload tells the client whether the viewer is an operator, which the screen uses
        // for the OP tab.
        assertTrue(((ProtectionSyncPayload) op.receivedPayloads.get(0)).data().viewerIsOp());

        level.playedSounds.clear();
        bob.useItemOn(STONE, ItemStack.EMPTY);
        // A refused viewer gets no payload, only a message and the denied sound.
        assertEquals(List.of(), bob.receivedPayloads);
        assertEquals("You do not have permission to do that here.", told(bob));
        assertEquals(List.of(ModSounds.PERMISSION_DENIED.get()), level.playedSounds);
        zone.addMember(bob.getUUID(), "bob", ProtectionRole.ADMIN);
        bob.useItemOn(STONE, ItemStack.EMPTY);
        assertEquals(1, bob.receivedPayloads.size());

        // Copying the stone's block state elsewhere makes a stone with no zone record behind it.
        level.setBlockAndUpdate(pos(150, 150), level.getBlockState(STONE));
        alice.useItemOn(pos(150, 150), ItemStack.EMPTY);
        assertEquals("This protection stone has no registered zone.", told(alice));
    }

    @Test
    void attacksAreJudgedAtTheTargetAndOnlyAnimalsAreRegulatedForInteraction() {
        startWithZone(ProtectionLevel.I);
        Cow cow = new Cow(level);
        cow.setPos(101.5, 64, 101.5);
        Zombie zombie = new Zombie(level);
        zombie.setPos(101.5, 64, 99.5);
        alice.setPos(100.5, 65, 102.5);
        bob.setPos(95.5, 64, 100.5);

        // Attacks are judged where the target stands: bob at x 95.5 is outside, but the cow at
        // 101.5 is inside, so he is refused.
        assertFalse(bob.attack(cow));
        assertFalse(bob.attack(alice));
        assertFalse(bob.interactOn(cow));
        // Interaction is regulated for animals only, so the zombie is free to interact with.
        assertTrue(bob.interactOn(zombie));
        assertTrue(alice.attack(cow));
        zone.setScope(ProtectionPermission.ATTACK_PLAYERS, PermissionScope.ALL);
        assertTrue(bob.attack(alice));
        // Opening player attacks does not open attacks on the zombie inside the zone.
        assertFalse(bob.attack(zombie));
        zone.setScope(ProtectionPermission.INTERACT_ANIMALS, PermissionScope.ALL);
        assertTrue(bob.interactOn(cow));
    }

    @Test
    void pickingUpItemsFollowsThePickupScope() {
        startWithZone(ProtectionLevel.I);
        ServerPlayer carol = server.join("carol", 0);
        zone.addMember(carol.getUUID(), "carol", ProtectionRole.MEMBER);
        ItemEntity inside = new ItemEntity(level, 101.5, 64, 101.5, new ItemStack(Items.STONE));
        ItemEntity outside = new ItemEntity(level, 150.5, 64, 100.5, new ItemStack(Items.STONE));
        level.addFreshEntity(inside);
        level.addFreshEntity(outside);
        AABB all = new AABB(0, 0, 0, 200, 100, 200);

        bob.setPos(101.5, 64, 101.5);
        // A refused pickup leaves the item where it is and sends no message.
        inside.playerTouch(bob);
        assertEquals(List.of(inside, outside), level.getEntitiesOfClass(ItemEntity.class, all));
        assertEquals("", told(bob));
        inside.playerTouch(carol);
        // Carol as a member takes the inside item, and anyone may take the outside one.
        outside.playerTouch(bob);
        assertEquals(List.of(), level.getEntitiesOfClass(ItemEntity.class, all));

        zone.setScope(ProtectionPermission.PICKUP_ITEMS, PermissionScope.ALL);
        ItemEntity again = new ItemEntity(level, 101.5, 64, 101.5, new ItemStack(Items.STONE));
        level.addFreshEntity(again);
        again.playerTouch(bob);
        assertEquals(List.of(), level.getEntitiesOfClass(ItemEntity.class, all));
    }

    @Test
    void defaultPvpBlockedOffStartsNewZonesWithPvpOpenUntilAScopeIsSet() throws IOException {
        config("[general]\ndefaultPvpBlocked = false\n");
        startWithZone(ProtectionLevel.I);
        alice.setPos(100.5, 64, 101.5);
        // With defaultPvpBlocked off, a new zone starts with player attacks open.
        assertTrue(bob.attack(alice));
        zone.setScope(ProtectionPermission.ATTACK_PLAYERS, PermissionScope.MEMBERS);
        assertFalse(bob.attack(alice));
        server.stop();
        start();
        // A scope set explicitly is saved and survives a restart.
        assertEquals(PermissionScope.MEMBERS, manager().getProtection(zone.getId()).orElseThrow()
                .getScopeFor(ProtectionPermission.ATTACK_PLAYERS));
    }

    @Test
    void explosionsSpareActiveZonesAndTheSpawnZoneOnlyWhileProtectAgainstExplosionsIsOn() throws IOException {
        startWithZone(ProtectionLevel.I);
        console("arcaneprotection spawn enable");
        List<BlockPos> blocks = List.of(pos(101, 101), pos(2, 2), pos(104, 100));
        blocks.forEach(p -> level.setBlockAndUpdate(p, Blocks.STONE.defaultBlockState()));
        // 101, 101 lies in alice's zone and 2, 2 in the spawn zone, so both survive. 104, 100 is
        // outside 97 to 103 and is destroyed.
        level.explode(blocks);
        assertFalse(level.getBlockState(pos(101, 101)).isAir());
        assertFalse(level.getBlockState(pos(2, 2)).isAir());
        assertTrue(level.getBlockState(pos(104, 100)).isAir());
        zone.setActive(false);
        level.explode(List.of(pos(101, 101)));
        // An inactive zone gives no explosion protection.
        assertTrue(level.getBlockState(pos(101, 101)).isAir());

        server.stop();
        config("[general]\nprotectAgainstExplosions = false\n");
        start();
        server.overworld().explode(List.of(pos(2, 2)));
        // With protectAgainstExplosions off, the spawn zone no longer survives.
        assertTrue(server.overworld().getBlockState(pos(2, 2)).isAir());
    }

    @Test
    void atStartTheSpawnZoneFollowsTheWorldSpawnUnlessCentredAndTakesTheConfiguredSize() throws IOException {
        start();
        server.overworld().setDefaultSpawnPos(new BlockPos(500, 70, -500));
        server.stop();
        config("[spawnProtection]\nsizeX = 30\nsizeZ = 8\n");
        start();
        // On start the spawn centre follows the world spawn, and the sizes come from the config.
        assertEquals(new BlockPos(500, 70, -500), manager().getSpawnProtection().center());
        assertEquals(30, manager().getSpawnProtection().sizeX());
        assertEquals(8, manager().getSpawnProtection().sizeZ());
        ServerPlayer op = server.join("op", 4);
        op.setPos(7, 64, 7);
        server.getCommands().performPrefixedCommand(op.createCommandSourceStack(), "arcaneprotection spawn setcenter");
        server.overworld().setDefaultSpawnPos(BlockPos.ZERO);
        server.stop();
        start();
        // After setcenter the custom centre is kept across restarts, even though the world spawn
        // moved to 0, 0, 0.
        assertEquals(new BlockPos(7, 64, 7), manager().getSpawnProtection().center());
    }

    @Test
    void aPlayerRefusedEntryIsPutBackAtTheLastAllowedPlace() {
        startWithZone(ProtectionLevel.I);
        zone.setScope(ProtectionPermission.ENTER, PermissionScope.MEMBERS);
        bob.setPos(90.5, 64, 100.5);
        // A tick outside the zone records 90, 64, 100 as bob's last allowed place.
        ticks(1);
        bob.teleportTo(99.5, 64, 100.5);
        ticks(1);
        // The next tick finds bob inside with entry closed, so he is put back at the recorded
        // place.
        assertEquals(new BlockPos(90, 64, 100), bob.blockPosition());
        assertEquals("You may not enter the land of alice.", told(bob));
        alice.teleportTo(99.5, 64, 100.5);
        ticks(1);
        // The owner is allowed to enter and stays where he teleported.
        assertEquals(new BlockPos(99, 64, 100), alice.blockPosition());

        ServerLevel nether = server.getLevel(Level.NETHER);
        bob.teleportTo(nether, 12.5, 64, 12.5, 0, 0);
        ticks(1);
        bob.teleportTo(level, 99.5, 64, 100.5, 0, 0);
        ticks(1);
        assertSame(nether, bob.level());
        // The recorded place includes its dimension, so bob is returned to the nether at 12, 64,
        // 12.
        assertEquals(new BlockPos(12, 64, 12), bob.blockPosition());
    }

    @Test
    void entryAndLeavingAreAnnouncedAfterSixTicksAndAgainAfterLoggingBackIn() {
        startWithZone(ProtectionLevel.I);
        zone.setCustomDisplayName("Castle");
        bob.setPos(90.5, 64, 100.5);
        ticks(6);
        told(bob);
        bob.teleportTo(100.5, 64, 100.5);
        ticks(5);
        // Five ticks inside are not enough; the announcement comes on the sixth.
        assertEquals("", told(bob));
        ticks(1);
        assertEquals("Entering the land of Castle", told(bob));
        bob.teleportTo(90.5, 64, 100.5);
        ticks(2);
        bob.teleportTo(100.5, 64, 100.5);
        ticks(10);
        // Stepping out for two ticks and back is too short to count as leaving, so nothing is
        // announced.
        assertEquals("", told(bob));
        bob.teleportTo(90.5, 64, 100.5);
        ticks(6);
        // Six ticks outside announce leaving.
        assertEquals("Leaving the land of Castle", told(bob));

        bob.teleportTo(100.5, 64, 100.5);
        ticks(6);
        server.disconnect(bob);
        ServerPlayer back = server.join("bob", 0);
        back.setPos(100.5, 64, 100.5);
        ticks(6);
        // A rejoined player is treated as new and is announced again after six ticks inside.
        assertEquals("Entering the land of Castle", told(back));
    }

    @Test
    void blockedMobsCannotSpawnAndAreMovedOutOncePerSecond() {
        startWithZone(ProtectionLevel.I);
        zone.toggleBlockHostileMobs();
        Zombie zombie = new Zombie(level);
        zombie.setPos(101.5, 64, 100.5);
        // Hostile mobs are refused at spawn inside a zone that blocks them; cows are still allowed
        // until passive blocking is on.
        assertFalse(level.addFreshEntity(zombie));
        Cow cow = new Cow(level);
        cow.setPos(102.5, 64, 99.5);
        assertTrue(level.addFreshEntity(cow));
        zone.toggleBlockPassiveMobs();
        Cow blocked = new Cow(level);
        blocked.setPos(99.5, 64, 99.5);
        assertFalse(level.addFreshEntity(blocked));
        Cow cow2 = new Cow(level);
        cow2.setPos(150.5, 64, 99.5);
        assertTrue(level.addFreshEntity(cow2));

        ticks(19);
        assertEquals(new BlockPos(102, 64, 99), cow.blockPosition());
        ticks(1);
        // Mobs already inside are moved out only on every twentieth tick: the cow stays at x 102
        // for 19 ticks and is at x 105 after the twentieth.
        assertEquals(new BlockPos(105, 64, 99), cow.blockPosition());
        // The cow outside the zone is left alone.
        assertEquals(new BlockPos(150, 64, 99), cow2.blockPosition());
        zone.setActive(false);
        Mob another = new Zombie(level);
        another.setPos(101.5, 64, 100.5);
        // An inactive zone stops blocking spawns.
        assertTrue(level.addFreshEntity(another));
    }
}
