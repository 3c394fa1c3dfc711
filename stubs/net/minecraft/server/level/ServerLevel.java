// Stand-in for the host's ServerLevel: a server's level, with its saved data, world spawn and the host's
// explosion and spawning actions.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.FinalizeSpawnEvent;
import net.neoforged.neoforge.event.level.ExplosionEvent;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final DimensionDataStorage dataStorage;
    private BlockPos sharedSpawnPos = new BlockPos(0, 64, 0);

    /** What a stopped server keeps of a level: its blocks, block entity tags, saved data and spawn. */
    public record Saved(Map<BlockPos, BlockState> blocks, Map<BlockPos, CompoundTag> blockEntities,
                        Map<String, CompoundTag> data, BlockPos spawn) {
    }

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, @Nullable Saved saved) {
        super(dimension, false);
        this.server = server;
        this.dataStorage = new DimensionDataStorage(saved == null ? Map.of() : saved.data(), server.registryAccess());
        if (saved != null) {
            sharedSpawnPos = saved.spawn();
            saved.blocks().forEach(this::setBlockAndUpdate);
            saved.blockEntities().forEach((pos, tag) -> getBlockEntity(pos).loadWithComponents(tag, server.registryAccess()));
        }
    }

    public Saved save() {
        Map<BlockPos, CompoundTag> tags = new HashMap<>();
        blockEntities.forEach((pos, blockEntity) -> tags.put(pos, blockEntity.saveWithoutMetadata(server.registryAccess())));
        return new Saved(new HashMap<>(blocks), tags, dataStorage.save(), sharedSpawnPos);
    }

    public MinecraftServer getServer() {
        return server;
    }

    public ServerLevel getLevel() {
        return this;
    }

    public DimensionDataStorage getDataStorage() {
        return dataStorage;
    }

    public BlockPos getSharedSpawnPos() {
        return sharedSpawnPos;
    }

    public void setDefaultSpawnPos(BlockPos pos) {
        this.sharedSpawnPos = pos;
    }

    /** A mob is added only if FinalizeSpawnEvent does not cancel its spawn. */
    public boolean addFreshEntity(Entity entity) {
        // Every mob added here posts FinalizeSpawnEvent; in the host that event comes with a mob's
        // finalizeSpawn, and adding posts EntityJoinLevelEvent.
        if (entity instanceof Mob mob && NeoForge.EVENT_BUS.post(
                new FinalizeSpawnEvent(mob, this, mob.getX(), mob.getY(), mob.getZ())).isSpawnCancelled()) {
            return false;
        }
        return entities.add(entity);
    }

    /** Posts ExplosionEvent.Detonate with the affected blocks, then destroys those left in its list. */
    public void explode(List<BlockPos> affectedBlocks) {
        List<BlockPos> affected = new ArrayList<>(affectedBlocks);
        NeoForge.EVENT_BUS.post(new ExplosionEvent.Detonate(this, affected));
        affected.forEach(pos -> removeBlock(pos, false));
    }
}
