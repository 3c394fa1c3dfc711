// Stand-in for the host's DoorBlock (plain vanilla block).
package net.minecraft.world.level.block;

/**
 * Using it gives PASS here, unlike the game's door.
 */
public class DoorBlock extends Block {
    public DoorBlock(Properties properties) {
        super(properties);
    }
}
