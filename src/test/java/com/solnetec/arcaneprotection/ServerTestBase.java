/*
 * Base class for the mod's JUnit tests. The mods are loaded once per test class. Each test method
 * gets its own temporary world directory, and start() builds and starts a server on it, storing
 * the server in a field for the helpers. After every test, whichever server is running is stopped
 * and the client is disconnected, so no server, connection or screen carries into the next test.
 * The static helpers build tier stones, ground-level positions, and read-and-clear views of queued
 * chat messages.
 */
package com.solnetec.arcaneprotection;

import com.solnetec.arcaneprotection.protection.ProtectionLevel;
import com.solnetec.arcaneprotection.protection.ProtectionManager;
import com.solnetec.arcaneprotection.registry.ModItems;

import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.ModLoader;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.io.TempDir;

/** The mod loaded once as the host loads it, and a fresh server on a fresh world for each test. */
public abstract class ServerTestBase {
    /**
     * A JUnit instance-field TempDir is new for each test method, so worlds never leak between
     * tests. A restart within one test reuses it.
     */
    @TempDir
    protected Path world;
    protected MinecraftServer server;

    @BeforeAll
    static void loadMod() {
        ModLoader.loadMods();
    }

    @AfterEach
    void stopServer() {
        // Asks for the running server rather than the field, because a test may never have started
        // one or may have stopped it and started another.
        if (MinecraftServer.getRunning() != null) {
            MinecraftServer.getRunning().stop();
        }
        // Resets the shared client so a screen or connection opened by a client test does not
        // reach the next test.
        Minecraft.getInstance().disconnect();
    }

    protected MinecraftServer start() {
        // Each call builds a new server on the same directory; calling it twice in one test is how
        // restarts are simulated.
        server = new MinecraftServer(world);
        server.start();
        return server;
    }

    protected ProtectionManager manager() {
        return ProtectionManager.get(server);
    }

    protected static ItemStack stone(ProtectionLevel level) {
        return new ItemStack(ModItems.get(level).get());
    }

    /**
     * Every test position sits at y 64, so callers give only x and z.
     */
    protected static BlockPos pos(int x, int z) {
        return new BlockPos(x, 64, z);
    }

    /** Everything the player was told, one message a line, then forgets it. */
    protected static String told(ServerPlayer player) {
        return drain(player.messages);
    }

    /**
     * Clears the list after joining it, so the next call sees only newer messages; with no
     * messages it returns an empty string.
     */
    protected static String drain(List<Component> messages) {
        String text = messages.stream().map(Component::getString).collect(Collectors.joining("\n"));
        messages.clear();
        return text;
    }
}
