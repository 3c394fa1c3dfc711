// Stand-in for NeoForge's FinalizeSpawnEvent: a mob about to spawn, whose spawn may be cancelled.
package net.neoforged.neoforge.event.entity.living;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Mob;
import net.neoforged.bus.api.Event;

public class FinalizeSpawnEvent extends Event {
    private final Mob entity;
    private final ServerLevel level;
    private final double x;
    private final double y;
    private final double z;
    private boolean spawnCancelled;

    /**
     * No difficulty, spawn type or spawn data is carried here, though NeoForge's event gives all
     * three.
     */
    public FinalizeSpawnEvent(Mob entity, ServerLevel level, double x, double y, double z) {
        this.entity = entity;
        this.level = level;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Mob getEntity() {
        return entity;
    }

    public ServerLevel getLevel() {
        return level;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public void setSpawnCancelled(boolean cancel) {
        this.spawnCancelled = cancel;
    }

    public boolean isSpawnCancelled() {
        return spawnCancelled;
    }
}
