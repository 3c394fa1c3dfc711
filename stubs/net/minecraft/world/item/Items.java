// Stand-in for the host's Items: the plain vanilla items that the jobs meet.
package net.minecraft.world.item;

import net.minecraft.world.level.block.Blocks;

public final class Items {
    public static final Item STONE = new BlockItem(Blocks.STONE, new Item.Properties());
    public static final Item BUCKET = new BucketItem(new Item.Properties());

    private Items() {}
}
