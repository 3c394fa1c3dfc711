// Stand-in for the host's RenderShape: how a block is drawn.
package net.minecraft.world.level.block;

/**
 * This lacks the game's ENTITYBLOCK_ANIMATED.
 */
public enum RenderShape {
    INVISIBLE, MODEL
}
