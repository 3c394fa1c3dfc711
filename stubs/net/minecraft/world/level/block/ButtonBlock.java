// Stand-in for the host's ButtonBlock (plain vanilla block).
package net.minecraft.world.level.block;

/**
 * Using it gives PASS here, unlike the game's button.
 */
public class ButtonBlock extends Block {
    public ButtonBlock(Properties properties) {
        super(properties);
    }
}
