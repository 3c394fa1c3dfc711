// Stand-in for the host's LeverBlock (plain vanilla block).
package net.minecraft.world.level.block;

/**
 * Using it gives PASS here, unlike the game's lever.
 */
public class LeverBlock extends Block {
    public LeverBlock(Properties properties) {
        super(properties);
    }
}
