// Stand-in for the host's FenceGateBlock (plain vanilla block).
package net.minecraft.world.level.block;

/**
 * Using it gives PASS here, unlike the game's gate.
 */
public class FenceGateBlock extends Block {
    public FenceGateBlock(Properties properties) {
        super(properties);
    }
}
