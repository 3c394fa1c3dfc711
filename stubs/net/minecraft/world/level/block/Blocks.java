// Stand-in for the host's Blocks: the plain vanilla blocks that the jobs meet.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour.Properties;

public final class Blocks {
    /**
     * Every block gets empty properties, so they differ only by class, unlike Minecraft's blocks.
     */
    public static final Block AIR = new Block(Properties.of());
    public static final Block STONE = new Block(Properties.of());
    public static final Block OAK_DOOR = new DoorBlock(Properties.of());
    public static final Block OAK_TRAPDOOR = new TrapDoorBlock(Properties.of());
    public static final Block OAK_FENCE_GATE = new FenceGateBlock(Properties.of());
    public static final Block STONE_BUTTON = new ButtonBlock(Properties.of());
    public static final Block LEVER = new LeverBlock(Properties.of());
    public static final Block REPEATER = new RepeaterBlock(Properties.of());
    public static final Block REDSTONE_WIRE = new RedStoneWireBlock(Properties.of());
    public static final Block CHEST = new ChestBlock(Properties.of());

    private Blocks() {}
}
