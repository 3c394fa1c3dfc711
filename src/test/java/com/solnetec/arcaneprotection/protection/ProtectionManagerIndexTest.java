/*
 * Exercises the manager's per-chunk index, which maps chunks to the zones whose boxes reach them,
 * through position lookup, stone lookup, overlap search, removal, rebinding and load. Each test
 * creates overworld zones with their stones at height 64 through createProtection and then queries
 * the index. Lookups run at other heights to show that they match on columns only.
 */
package com.solnetec.arcaneprotection.protection;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.level.Level;
import org.junit.jupiter.api.Test;

/** The manager's chunk index: what a position, a stone or a proposed zone finds. */
class ProtectionManagerIndexTest {
    /**
     * JUnit makes a new test instance per method, so each test starts with an empty manager.
     */
    final ProtectionManager manager = new ProtectionManager();
    final UUID owner = UUID.randomUUID();

    Protection create(int x, int z, ProtectionLevel level) {
        return manager.createProtection(owner, "owner", Level.OVERWORLD, new BlockPos(x, 64, z), level, 0L);
    }

    Optional<Protection> at(int x, int z) {
        return manager.findProtectionAt(Level.OVERWORLD, new BlockPos(x, 70, z));
    }

    @Test
    void zoneAcrossAChunkBorderIsFoundFromBothChunksAndOnlyInItsDimension() {
        Protection p = create(15, -1, ProtectionLevel.I);
        assertEquals(Optional.of(p), at(12, -4));
        assertEquals(Optional.of(p), at(18, 2));
        assertEquals(Optional.empty(), at(19, 2));
        assertEquals(Optional.empty(), manager.findProtectionAt(Level.NETHER, new BlockPos(15, 64, -1)));
        // Stone lookup needs the exact stone position, not any position inside the box.
        assertEquals(Optional.of(p), manager.findByStonePos(Level.OVERWORLD, new BlockPos(15, 64, -1)));
    }

    @Test
    void theMostSpecificActiveZoneWinsAndInactiveOnesAreSkipped() {
        Protection big = create(0, 0, ProtectionLevel.III);
        Protection small = create(5, 5, ProtectionLevel.I);
        assertEquals(Optional.of(small), at(5, 5));
        assertEquals(Optional.of(big), at(-10, -10));
        // An inactive zone is skipped by position and overlap searches, but its stone is still
        // found.
        small.setActive(false);
        assertEquals(Optional.of(big), at(5, 5));
        assertEquals(List.of(big), manager.findOverlapping(Level.OVERWORLD, new BlockPos(6, 64, 6), ProtectionLevel.I));
        assertEquals(Optional.of(small), manager.findByStonePos(Level.OVERWORLD, new BlockPos(5, 64, 5)));
    }

    @Test
    void findOverlappingLooksAcrossEveryChunkOfTheProposedBox() {
        // The far zone covers x -43..-37, all in chunk -3. A level II box at -30 spans -37..-23,
        // so only its west edge reaches chunk -3; moving to -29 stops at -36 and misses it.
        Protection far = create(-40, 0, ProtectionLevel.I);
        assertEquals(List.of(far), manager.findOverlapping(Level.OVERWORLD, new BlockPos(-30, 64, 0), ProtectionLevel.II));
        assertEquals(List.of(), manager.findOverlapping(Level.OVERWORLD, new BlockPos(-29, 64, 0), ProtectionLevel.II));
        assertEquals(List.of(), manager.findOverlapping(Level.NETHER, new BlockPos(-40, 64, 0), ProtectionLevel.I));
    }

    @Test
    void removedAndReboundZonesLeaveNoStaleIndex() {
        Protection p = create(0, 0, ProtectionLevel.CREATIVE);
        // Extending 40 blocks east moves the box into chunk 2; reindex must add that chunk, or the
        // lookup at x=40 finds nothing.
        p.setCustomBounds(40, 0, 0, 0, null, null);
        manager.reindex(p);
        assertEquals(Optional.of(p), at(40, 0));
        // Removal must clear every chunk entry, the stone entry and the per-owner count.
        manager.removeProtection(p.getId());
        assertEquals(Optional.empty(), at(40, 0));
        assertEquals(Optional.empty(), manager.findByStonePos(Level.OVERWORLD, new BlockPos(0, 64, 0)));
        assertEquals(0, manager.countByOwner(owner));
    }

    @Test
    void loadRebuildsTheIndexAndSkipsOnlyCorruptEntries() {
        Protection kept = create(100, 100, ProtectionLevel.II);
        create(-100, -100, ProtectionLevel.II);
        manager.getSpawnProtection().setEnabled(true);
        CompoundTag saved = manager.save(new CompoundTag(), null);
        ListTag list = saved.getList("protections", Tag.TAG_COMPOUND);
        for (int i = 0; i < list.size(); i++) {
            if (!list.getCompound(i).getUUID("id").equals(kept.getId())) {
                // An unknown level makes that entry fail to load; the other entry and the spawn
                // settings must still come through.
                list.getCompound(i).putInt("level", 42);
            }
        }

        ProtectionManager loaded = ProtectionManager.load(saved);
        assertEquals(1, loaded.getAllProtections().size());
        assertTrue(loaded.getSpawnProtection().enabled());
        // Found by position, which shows the index was rebuilt from the saved list and not just
        // the zone list.
        assertEquals(kept.getId(), loaded.findProtectionAt(Level.OVERWORLD, new BlockPos(100, 0, 100)).orElseThrow().getId());
    }
}
