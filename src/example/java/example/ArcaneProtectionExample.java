/*
 * Runs one scripted session against the mod. It loads the mods, starts a server on a new temporary
 * world and joins two players at permission level 0. It then performs three actions: a stone
 * placement, a refused block break and a console command. After each action, report prints every
 * queued chat message and played sound and then empties those lists, so each block of output shows
 * only what that action caused. The mods are loaded before the server is built, which is the same
 * order ServerTestBase uses.
 */
package example;

import com.solnetec.arcaneprotection.protection.ProtectionLevel;
import com.solnetec.arcaneprotection.registry.ModItems;

import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.fml.ModLoader;

/**
 * Does the host's part, on the stand-in host in stubs/: loads the mod, starts a server, joins two players and
 * walks one short scenario, printing what each player is told and the sounds played.
 */
public final class ArcaneProtectionExample {

    private ArcaneProtectionExample() {}

    public static void main(String[] args) throws IOException {
        ModLoader.loadMods();
        // A fresh temporary directory each run, so the server never starts on a world saved by an
        // earlier run.
        MinecraftServer server = new MinecraftServer(Files.createTempDirectory("arcane-protection-world"));
        server.start();
        ServerPlayer alice = server.join("alice", 0);
        ServerPlayer bob = server.join("bob", 0);
        BlockPos stonePos = new BlockPos(100, 64, 100);
        BlockPos wallPos = new BlockPos(102, 64, 100);
        // A plain stone block two blocks east of the protection stone. With the default tier-1
        // radius of 3, the zone spans x 97 to 103, so x 102 lies inside it.
        server.overworld().setBlockAndUpdate(wallPos, Blocks.STONE.defaultBlockState());

        System.out.println("> alice places a tier-1 protection stone at 100 64 100: "
                + (alice.placeBlock(stonePos, new ItemStack(ModItems.get(ProtectionLevel.I).get())) ? "placed" : "refused"));
        report(server, alice, bob);
        // Bob is neither owner nor member, so the default break scope should make this print
        // "refused" and queue a denial message and sound for the next report.
        System.out.println("> bob, not a member, breaks the stone block at 102 64 100: "
                + (bob.breakBlock(wallPos) ? "broken" : "refused"));
        report(server, alice, bob);
        System.out.println("> the console runs: arcaneprotection spawn enable");
        // The server's own command source passes the level-4 requirement on the command tree; a
        // level-0 player would get "Unknown command" instead.
        server.getCommands().performPrefixedCommand(server.createCommandSourceStack(), "arcaneprotection spawn enable");
        report(server, alice, bob);
        server.stop();
        System.out.println("> the server stopped");
    }

    /**
     * Prints the players' messages in argument order, then the console's, then every sound the
     * overworld recorded.
     */
    private static void report(MinecraftServer server, ServerPlayer... players) {
        for (ServerPlayer player : players) {
            print("[" + player.getGameProfile().getName() + "] ", player.messages);
        }
        print("[console] ", server.consoleMessages);
        List<SoundEvent> sounds = server.overworld().playedSounds;
        sounds.forEach(sound -> System.out.println("  (sound " + sound.getLocation() + ")"));
        // Clearing after printing keeps the next report from repeating this action's sounds.
        sounds.clear();
    }

    /**
     * Clears the list it was given, so a message is printed at most once across reports.
     */
    private static void print(String who, List<Component> messages) {
        messages.forEach(message -> System.out.println("  " + who + message.getString()));
        messages.clear();
    }
}
