// Stand-in for the host's SoundType: a block's step and break sounds (plain).
package net.minecraft.world.level.block;

public final class SoundType {
    public static final SoundType NETHERITE_BLOCK = new SoundType();

    private SoundType() {}
}
