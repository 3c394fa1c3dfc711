// Stand-in for the host's RepeaterBlock (plain vanilla block).
package net.minecraft.world.level.block;

/**
 * Using it gives PASS here, unlike the game's repeater.
 */
public class RepeaterBlock extends DiodeBlock {
    public RepeaterBlock(Properties properties) {
        super(properties);
    }
}
