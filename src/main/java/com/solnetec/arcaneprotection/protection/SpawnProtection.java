/*
 * Describes the spawn-protection zone: an on/off flag, a centre block, X and Z widths and a
 * vertical margin. It answers whether a position lies inside the zone. The centre tracks the world
 * spawn through followWorldSpawn until setCustomCenter pins it by clearing centerAutoFollow; only
 * load can set that flag back to true. save and load round-trip every field through an NBT tag,
 * and load uses defaults for keys that are absent.
 */
package com.solnetec.arcaneprotection.protection;

import com.solnetec.arcaneprotection.config.ArcaneProtectionConfig;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.phys.AABB;

/**
 * Ochrona spawna.
 * Domyślnie chroni 20×20 kratek z centralnym punktem = world spawn.
 *
 * Jeśli gracz ustawi własny centralny punkt (setCustomCenter),
 * centerAutoFollow zostaje false i world spawn nie powoduje migracji.
 */
public class SpawnProtection {

    private boolean enabled;
    private BlockPos center;
    private int sizeX;      // rozmiar w osi X
    private int sizeZ;      // rozmiar w osi Z
    /**
     * This is how far toAabb's box extends above and below the centre's Y; contains ignores height
     * entirely.
     */
    private int heightMargin;
    /**
     * It starts true so a new zone follows the world spawn.
     */
    private boolean centerAutoFollow = true;

    public SpawnProtection() {
        // The default zone is enabled according to the config, centred at the origin, 20 by 20
        // blocks, with a 256-block vertical margin.
        this(initialEnabledFromConfig(), BlockPos.ZERO, 20, 20, 256);
    }

    private static boolean initialEnabledFromConfig() {
        // The spec is checked first, so a zone created before the config is loaded starts disabled
        // instead of reading the value.
        return ArcaneProtectionConfig.SPEC.isLoaded()
            && ArcaneProtectionConfig.SPAWN_PROTECTION_ENABLED.get();
    }

    public SpawnProtection(boolean enabled, BlockPos center, int sizeX, int sizeZ, int heightMargin) {
        this.enabled = enabled;
        this.center = center;
        this.sizeX = sizeX;
        this.sizeZ = sizeZ;
        this.heightMargin = heightMargin;
    }

    public boolean enabled()         { return enabled; }
    public void setEnabled(boolean e){ this.enabled = e; }

    public BlockPos center()         { return center; }
    /**
     * Unlike setCustomCenter, this keeps centerAutoFollow as it is, so a later followWorldSpawn
     * can still move the centre.
     */
    public void setCenter(BlockPos c){ this.center = c; }

    public boolean centerAutoFollow()  { return centerAutoFollow; }

    /** Ustawia własny centralny punkt i wyłącza auto-podążanie za world spawnem. */
    public void setCustomCenter(BlockPos c) {
        this.center = c;
        this.centerAutoFollow = false;
    }

    /** Przenosi centrum na world spawn, o ile auto-podążanie jest włączone. */
    public void followWorldSpawn(BlockPos worldSpawn) {
        if (centerAutoFollow) this.center = worldSpawn;
    }

    public int sizeX()               { return sizeX; }
    public int sizeZ()               { return sizeZ; }
    public void setSize(int x, int z){ this.sizeX = x; this.sizeZ = z; }

    public boolean contains(BlockPos pos) {
        if (!enabled) return false;
        // Integer halving gives an inclusive span on both sides. For example, sizeX 20 gives hx
        // 10, which covers center.x-10 through center.x+10, or 21 columns; a sizeX of 21 gives the
        // same hx.
        int hx = sizeX / 2;
        int hz = sizeZ / 2;
        return pos.getX() >= center.getX() - hx && pos.getX() <= center.getX() + hx
            && pos.getZ() >= center.getZ() - hz && pos.getZ() <= center.getZ() + hz;
    }

    public AABB toAabb() {
        int hx = sizeX / 2;
        int hz = sizeZ / 2;
        // Y extends heightMargin each way from the centre, so a centre Y of 64 with a margin of
        // 256 gives a box from -192 to 320.
        return new AABB(
            center.getX() - hx, center.getY() - heightMargin, center.getZ() - hz,
            center.getX() + hx, center.getY() + heightMargin, center.getZ() + hz
        );
    }

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.putBoolean("enabled", enabled);
        tag.putLong("center", center.asLong());
        tag.putInt("sizeX", sizeX);
        tag.putInt("sizeZ", sizeZ);
        tag.putInt("heightMargin", heightMargin);
        tag.putBoolean("centerAutoFollow", centerAutoFollow);
        return tag;
    }

    public static SpawnProtection load(CompoundTag tag) {
        SpawnProtection sp = new SpawnProtection();
        // The constructor's config-based value is overwritten here; a tag without an enabled key
        // reads as false.
        sp.enabled = tag.getBoolean("enabled");
        sp.center = BlockPos.of(tag.getLong("center"));
        sp.sizeX = tag.contains("sizeX") ? tag.getInt("sizeX") : 20;
        sp.sizeZ = tag.contains("sizeZ") ? tag.getInt("sizeZ") : 20;
        sp.heightMargin = tag.contains("heightMargin") ? tag.getInt("heightMargin") : 256;
        // A missing flag counts as true, so a tag without it keeps following the world spawn.
        sp.centerAutoFollow = !tag.contains("centerAutoFollow") || tag.getBoolean("centerAutoFollow");
        return sp;
    }
}
