/*
 * Keeps every protection of the server, for all dimensions, in one SavedData attached to the
 * overworld. Protections live in a map by id, and a second map lists, for each dimension and
 * chunk, the ids whose box touches that chunk in XZ; create, remove, reindex and load keep the two
 * maps in step. Position queries read a single chunk's set and then test each candidate's box,
 * while overlap checks gather ids across all chunks a radius box spans. save and load write and
 * read the whole list plus the spawn protection.
 */
package com.solnetec.arcaneprotection.protection;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.phys.AABB;

/**
 * Almacenamiento global de protecciones del servidor. Guarda las protecciones en
 * un SavedData en el overworld y mantiene un indice en memoria por chunks para
 * consultas rapidas.
 */
public class ProtectionManager extends SavedData {

    public static final String DATA_NAME = "arcane_protection_data";

    private final Map<UUID, Protection> protectionsById = new HashMap<>();
    /**
     * Each chunk that a box overlaps in XZ gets the protection's id, so any position can be
     * answered from its own chunk; emptied sets are removed rather than kept.
     */
    private final Map<ChunkKey, Set<UUID>> chunkIndex = new HashMap<>();
    /**
     * load replaces this when the tag has a spawn protection; otherwise this default stays.
     */
    private SpawnProtection spawnProtection = new SpawnProtection();

    public static ProtectionManager get(MinecraftServer server) {
        ServerLevel overworld = server.overworld();
        // computeIfAbsent returns the stored instance, reading it through load on first access or
        // creating an empty one when no data exists; the registries argument is not used.
        return overworld.getDataStorage().computeIfAbsent(
                new SavedData.Factory<>(ProtectionManager::new, (tag, registries) -> load(tag), null),
                DATA_NAME
        );
    }

    public SpawnProtection getSpawnProtection() {
        return spawnProtection;
    }

    // --- CRUD -----------------------------------------------------------

    public Protection createProtection(UUID owner, String ownerName, ResourceKey<Level> dimension,
                                       BlockPos pos, ProtectionLevel level, long createdAt) {
        // The id is a random UUID, and no overlap check is made here.
        Protection protection = new Protection(UUID.randomUUID(), owner, ownerName, dimension, pos, level, createdAt);
        protectionsById.put(protection.getId(), protection);
        // Indexing follows the put, since lookups resolve indexed ids through protectionsById.
        indexProtection(protection);
        setDirty();
        return protection;
    }

    public void removeProtection(UUID id) {
        // An unknown id changes nothing and does not mark the data dirty.
        Protection removed = protectionsById.remove(id);
        if (removed != null) {
            unindexProtection(removed);
            setDirty();
        }
    }

    public Optional<Protection> getProtection(UUID id) {
        return Optional.ofNullable(protectionsById.get(id));
    }

    public Collection<Protection> getAllProtections() {
        // A live view of the map's values, not a copy.
        return protectionsById.values();
    }

    public List<Protection> getProtectionsByOwner(UUID owner) {
        return protectionsById.values().stream()
                .filter(p -> p.getOwner().equals(owner))
                .collect(Collectors.toList());
    }

    public int countByOwner(UUID owner) {
        int count = 0;
        for (Protection p : protectionsById.values()) {
            if (p.getOwner().equals(owner)) {
                count++;
            }
        }
        return count;
    }

    /** Vuelve a indexar una proteccion en el indice por chunks y marca el estado como modificado. */
    public void reindex(Protection protection) {
        unindexProtection(protection);
        indexProtection(protection);
        setDirty();
    }

    /** Marca el estado como modificado. */
    public void markDirty() {
        // Protection cannot mark this data dirty itself, so changes to its members, scopes, flags
        // or names need this call to be saved.
        setDirty();
    }

    // --- Busquedas espaciales -------------------------------------------

    /** Protecciones activas cuya caja contiene la posicion. */
    public List<Protection> findProtectionsAt(ResourceKey<Level> dimension, BlockPos pos) {
        // Only the chunk holding pos is read, because each protection is indexed under every chunk
        // its box touches.
        Set<UUID> candidates = chunkIndex.get(new ChunkKey(dimension.location().toString(),
                new ChunkPos(pos).toLong()));
        if (candidates == null || candidates.isEmpty()) {
            return List.of();
        }
        List<Protection> result = new ArrayList<>();
        for (UUID id : candidates) {
            Protection p = protectionsById.get(id);
            // Inactive protections stay in the index and are filtered out here.
            if (p != null && p.isActive() && p.getDimension().equals(dimension) && p.containsPos(pos)) {
                result.add(p);
            }
        }
        return result;
    }

    /** Proteccion cuya Piedra de Proteccion esta exactamente en la posicion indicada. */
    public Optional<Protection> findByStonePos(ResourceKey<Level> dimension, BlockPos pos) {
        // The stone always lies inside its own box in XZ, since extents are never negative, so its
        // chunk lists the protection.
        Set<UUID> candidates = chunkIndex.get(new ChunkKey(dimension.location().toString(),
                new ChunkPos(pos).toLong()));
        if (candidates == null) {
            return Optional.empty();
        }
        for (UUID id : candidates) {
            Protection p = protectionsById.get(id);
            // There is no active check, so an inactive protection is still found by its stone.
            if (p != null && p.getDimension().equals(dimension) && p.getStonePos().equals(pos)) {
                return Optional.of(p);
            }
        }
        return Optional.empty();
    }

    /** La proteccion mas especifica (menor area horizontal) que cubre la posicion. */
    public Optional<Protection> findProtectionAt(ResourceKey<Level> dimension, BlockPos pos) {
        List<Protection> found = findProtectionsAt(dimension, pos);
        if (found.isEmpty()) {
            return Optional.empty();
        }
        // The smallest horizontalArea wins, e.g. areas 49 and 8 give the 8 one; on a tie the
        // strict less-than keeps the earlier one, and that order comes from a HashSet.
        Protection mostSpecific = found.get(0);
        for (Protection candidate : found) {
            if (candidate.horizontalArea() < mostSpecific.horizontalArea()) {
                mostSpecific = candidate;
            }
        }
        return Optional.of(mostSpecific);
    }

    /** Protecciones activas de la misma dimension cuya caja se solapa con la propuesta. */
    public List<Protection> findOverlapping(ResourceKey<Level> dimension, BlockPos pos, ProtectionLevel level) {
        int r = level.radius();
        // The proposed box always uses the level radius, the shape getBoundingBox gives without
        // custom bounds.
        AABB prospective = new AABB(
                pos.getX() - r, Double.NEGATIVE_INFINITY, pos.getZ() - r,
                pos.getX() + r + 1, Double.POSITIVE_INFINITY, pos.getZ() + r + 1);
        Set<UUID> candidates = new HashSet<>();
        // Shifting right by 4 floors the division by 16 even for negatives: pos x=-1 with r=3
        // spans chunks -1 to 0.
        int minChunkX = (pos.getX() - r) >> 4;
        int maxChunkX = (pos.getX() + r) >> 4;
        int minChunkZ = (pos.getZ() - r) >> 4;
        int maxChunkZ = (pos.getZ() + r) >> 4;
        String dimId = dimension.location().toString();
        for (int cx = minChunkX; cx <= maxChunkX; cx++) {
            for (int cz = minChunkZ; cz <= maxChunkZ; cz++) {
                Set<UUID> set = chunkIndex.get(new ChunkKey(dimId, ChunkPos.asLong(cx, cz)));
                if (set != null) {
                    candidates.addAll(set);
                }
            }
        }
        List<Protection> result = new ArrayList<>();
        for (UUID id : candidates) {
            Protection p = protectionsById.get(id);
            // Candidates sit in a set, so a protection listed in several chunks is tested once.
            if (p != null && p.isActive() && p.getDimension().equals(dimension)
                    && p.getBoundingBox().intersects(prospective)) {
                result.add(p);
            }
        }
        return result;
    }

    // --- Indice por chunks ----------------------------------------------

    private void indexProtection(Protection protection) {
        for (ChunkKey key : chunkKeysFor(protection)) {
            // computeIfAbsent creates the chunk's set on first use.
            chunkIndex.computeIfAbsent(key, k -> new HashSet<>()).add(protection.getId());
        }
    }

    private void unindexProtection(Protection protection) {
        for (ChunkKey key : chunkKeysFor(protection)) {
            Set<UUID> set = chunkIndex.get(key);
            if (set != null) {
                set.remove(protection.getId());
                // Dropping emptied sets keeps the map limited to chunks that hold protections.
                if (set.isEmpty()) {
                    chunkIndex.remove(key);
                }
            }
        }
    }

    private List<ChunkKey> chunkKeysFor(Protection protection) {
        AABB box = protection.getBoundingBox();
        String dimId = protection.getDimension().location().toString();
        // The cast applies before the shift, so each bound is floored and then divided into
        // chunks. maxX is exclusive, hence the -1: stone x=10 with r=3 gives 7 and 14, blocks 7 to
        // 13, chunk 0 only; stone x=-1 gives -4 and 3, chunks -1 to 0.
        int minChunkX = (int) Math.floor(box.minX) >> 4;
        int maxChunkX = (int) Math.floor(box.maxX - 1) >> 4;
        int minChunkZ = (int) Math.floor(box.minZ) >> 4;
        int maxChunkZ = (int) Math.floor(box.maxZ - 1) >> 4;
        List<ChunkKey> keys = new ArrayList<>();
        for (int cx = minChunkX; cx <= maxChunkX; cx++) {
            for (int cz = minChunkZ; cz <= maxChunkZ; cz++) {
                keys.add(new ChunkKey(dimId, ChunkPos.asLong(cx, cz)));
            }
        }
        return keys;
    }

    /**
     * Record equality on the dimension string and the packed chunk coordinates makes this usable
     * as a hash key.
     */
    private record ChunkKey(String dimension, long chunkPos) {
    }

    // --- Persistencia ---------------------------------------------------

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        ListTag list = new ListTag();
        for (Protection protection : protectionsById.values()) {
            list.add(protection.save());
        }
        tag.put("protections", list);
        tag.put("spawnProtection", spawnProtection.save());
        return tag;
    }

    public static ProtectionManager load(CompoundTag tag) {
        ProtectionManager manager = new ProtectionManager();
        ListTag list = tag.getList("protections", Tag.TAG_COMPOUND);
        for (int i = 0; i < list.size(); i++) {
            // A failure in one entry, such as an unknown tier thrown by byTier, skips only that
            // protection and keeps the rest.
            try {
                Protection protection = Protection.load(list.getCompound(i));
                manager.protectionsById.put(protection.getId(), protection);
                manager.indexProtection(protection);
            } catch (Exception ignored) {
                // entrada corrompida: se omite para no perder el resto
            }
        }
        // Without this key the default spawn protection created with the manager stays.
        if (tag.contains("spawnProtection")) {
            manager.spawnProtection = SpawnProtection.load(tag.getCompound("spawnProtection"));
        }
        return manager;
    }
}
