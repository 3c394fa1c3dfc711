// Stand-in for the host's RedStoneWireBlock (plain vanilla block).
package net.minecraft.world.level.block;

public class RedStoneWireBlock extends Block {
    public RedStoneWireBlock(Properties properties) {
        super(properties);
    }
}
