// Stand-in for the host's BucketItem (plain vanilla bucket).
package net.minecraft.world.item;

public class BucketItem extends Item {
    public BucketItem(Properties properties) {
        super(properties);
    }
}
