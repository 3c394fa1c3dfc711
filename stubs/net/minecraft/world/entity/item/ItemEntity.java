// Stand-in for the host's ItemEntity: an item stack lying on the ground, picked up by a player touching it.
package net.minecraft.world.entity.item;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.util.TriState;
import net.neoforged.neoforge.event.entity.player.ItemEntityPickupEvent;

public class ItemEntity extends Entity {
    private final ItemStack item;

    public ItemEntity(Level level, double x, double y, double z, ItemStack item) {
        super(level);
        this.item = item;
        setPos(x, y, z);
    }

    /** Posts ItemEntityPickupEvent.Pre; unless it says FALSE, the item leaves its level. */
    public void playerTouch(Player player) {
        if (NeoForge.EVENT_BUS.post(new ItemEntityPickupEvent.Pre(player, this)).canPickup() != TriState.FALSE) {
            // No inventory gets the stack here, unlike the host.
            level().removeEntity(this);
        }
    }
}
