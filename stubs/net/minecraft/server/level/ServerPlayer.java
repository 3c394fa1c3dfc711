// Stand-in for the host's ServerPlayer: a joined player, with what it is told and received, and the host's
// block and entity actions in the host's order.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.AttackEntityEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.BlockEvent;

public class ServerPlayer extends Player {
    private final MinecraftServer server;
    private final int permissionLevel;
    /** Chat and action-bar messages sent to this player, in order. */
    public final List<Component> messages = new ArrayList<>();
    /** Payloads delivered to this player, as decoded from the wire. */
    public final List<CustomPacketPayload> receivedPayloads = new ArrayList<>();

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile, int permissionLevel) {
        super(level, profile);
        this.server = server;
        this.permissionLevel = permissionLevel;
    }

    @Override
    public MinecraftServer getServer() {
        return server;
    }

    public ServerLevel serverLevel() {
        return (ServerLevel) level();
    }

    public boolean hasPermissions(int level) {
        return permissionLevel >= level;
    }

    public void sendSystemMessage(Component message) {
        messages.add(message);
    }

    /**
     * The actionBar flag is ignored here; the host shows such a message above the hotbar instead
     * of in chat.
     */
    public void displayClientMessage(Component message, boolean actionBar) {
        messages.add(message);
    }

    /** A move to a level, the same or another, as a command or a portal makes it. */
    public void teleportTo(ServerLevel level, double x, double y, double z, float yRot, float xRot) {
        moveTo(level, x, y, z, yRot, xRot);
    }

    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(server, this, permissionLevel);
    }

    /** Sets the block, runs setPlacedBy, posts the place event; a cancelled place puts the old block back. */
    public boolean placeBlock(BlockPos pos, ItemStack stack) {
        ServerLevel level = serverLevel();
        BlockState previous = level.getBlockState(pos);
        BlockEntity previousEntity = level.getBlockEntity(pos);
        BlockState state = ((BlockItem) stack.getItem()).getBlock().defaultBlockState();
        level.setBlockAndUpdate(pos, state);
        state.getBlock().setPlacedBy(level, pos, state, this, stack);
        if (NeoForge.EVENT_BUS.post(new BlockEvent.EntityPlaceEvent(level, pos, state, this)).isCanceled()) {
            level.setBlockAndUpdate(pos, previous);
            if (previousEntity != null) {
                level.setBlockEntity(previousEntity);
            }
            return false;
        }
        return true;
    }

    /** Posts the break event; if it is not cancelled the block and its entity go. */
    public boolean breakBlock(BlockPos pos) {
        ServerLevel level = serverLevel();
        if (NeoForge.EVENT_BUS.post(new BlockEvent.BreakEvent(level, pos, level.getBlockState(pos), this)).isCanceled()) {
            return false;
        }
        return level.removeBlock(pos, false);
    }

    /** A right-click on a block with the stack in hand: the event's result if cancelled, else the block's use. */
    public InteractionResult useItemOn(BlockPos pos, ItemStack stack) {
        PlayerInteractEvent.RightClickBlock event = NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(this, stack, pos));
        if (event.isCanceled()) {
            return event.getCancellationResult();
        }
        // Only the block's useWithoutItem runs here; the host also tries the item and the block's
        // useItemOn.
        return level().getBlockState(pos).useWithoutItem(level(), this, new BlockHitResult(pos));
    }

    /** Returns whether the attack went through. */
    public boolean attack(Entity target) {
        return !NeoForge.EVENT_BUS.post(new AttackEntityEvent(this, target)).isCanceled();
    }

    /** Returns whether the interaction went through. */
    public boolean interactOn(Entity target) {
        return !NeoForge.EVENT_BUS.post(new PlayerInteractEvent.EntityInteract(this, target)).isCanceled();
    }
}
