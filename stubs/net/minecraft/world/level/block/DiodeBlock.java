// Stand-in for the host's DiodeBlock: the base of the repeater (plain vanilla block).
package net.minecraft.world.level.block;

public abstract class DiodeBlock extends Block {
    protected DiodeBlock(Properties properties) {
        super(properties);
    }
}
