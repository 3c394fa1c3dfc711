// Stand-in for the host's MinecraftServer: starts (configs, levels, commands), ticks, joins players and stops
// (players out, world saved) as the host does; the world of a folder is kept for the next server on it.
package net.minecraft.server;

import com.mojang.authlib.GameProfile;

import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

public class MinecraftServer {
    /**
     * Worlds are kept in memory per server folder and are never written to disk, so they last only
     * as long as this JVM.
     */
    private static final Map<Path, Map<ResourceKey<Level>, ServerLevel.Saved>> WORLDS = new HashMap<>();
    private static MinecraftServer running;

    private final Path serverDirectory;
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList();
    private final Commands commands = new Commands();
    private final HolderLookup.Provider registries = new HolderLookup.Provider() {};
    /** What commands answered the console, in order. */
    public final List<Component> consoleMessages = new ArrayList<>();
    private int tickCount;

    public MinecraftServer(Path serverDirectory) {
        this.serverDirectory = serverDirectory.toAbsolutePath().normalize();
    }

    /** The server that is running now, or null. */
    public static MinecraftServer getRunning() {
        return running;
    }

    public void start() {
        ModConfig.loadConfigs(ModConfig.Type.SERVER, serverDirectory.resolve("serverconfig"));
        // Only these three dimensions are made, each restored from what the last stop on this
        // folder kept; an unseen folder starts every level empty.
        Map<ResourceKey<Level>, ServerLevel.Saved> world = WORLDS.getOrDefault(serverDirectory, Map.of());
        for (ResourceKey<Level> dimension : List.of(Level.OVERWORLD, Level.NETHER, Level.END)) {
            levels.put(dimension, new ServerLevel(this, dimension, world.get(dimension)));
        }
        running = this;
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(commands.getDispatcher()));
        NeoForge.EVENT_BUS.post(new ServerStartedEvent(this));
    }

    public void tick() {
        tickCount++;
        // Only the Post event is posted; the host also posts ServerTickEvent.Pre before ticking
        // the levels.
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(this));
    }

    public void stop() {
        new ArrayList<>(playerList.getPlayers()).forEach(this::disconnect);
        Map<ResourceKey<Level>, ServerLevel.Saved> world = new HashMap<>();
        levels.forEach((dimension, level) -> world.put(dimension, level.save()));
        WORLDS.put(serverDirectory, world);
        ModConfig.unloadConfigs(ModConfig.Type.SERVER);
        running = null;
    }

    /** An offline-mode player joins at the world spawn. */
    public ServerPlayer join(String name, int permissionLevel) {
        UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        ServerPlayer player = new ServerPlayer(this, overworld(), new GameProfile(id, name), permissionLevel);
        BlockPos spawn = overworld().getSharedSpawnPos();
        player.setPos(spawn.getX() + 0.5, spawn.getY(), spawn.getZ() + 0.5);
        playerList.getPlayers().add(player);
        return player;
    }

    public void disconnect(ServerPlayer player) {
        if (Minecraft.getInstance().isConnectedAs(player)) {
            Minecraft.getInstance().disconnect();
        }
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        playerList.getPlayers().remove(player);
    }

    public ServerLevel overworld() {
        return levels.get(Level.OVERWORLD);
    }

    public ServerLevel getLevel(ResourceKey<Level> dimension) {
        return levels.get(dimension);
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    public int getTickCount() {
        return tickCount;
    }

    public Commands getCommands() {
        return commands;
    }

    public HolderLookup.Provider registryAccess() {
        return registries;
    }

    /** The console's source: permission level 4. */
    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(this, null, 4);
    }
}
