/*
 * Tests the mod as the host starts it. Each test relies on ServerTestBase to load the mods once
 * and to give it a fresh world directory, then starts a server itself. Covered here: the
 * registries and creative tab filled at load; the server config, which is read when the server
 * starts and dropped when it stops; the spawn command's permission gate; saving and reloading zone
 * data across a stop and start on the same world; and a source scan that checks every translation
 * key the code names has a language entry.
 */
package com.solnetec.arcaneprotection;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.solnetec.arcaneprotection.block.ProtectionStoneBlock;
import com.solnetec.arcaneprotection.block.entity.ProtectionStoneBlockEntity;
import com.solnetec.arcaneprotection.config.ArcaneProtectionConfig;
import com.solnetec.arcaneprotection.protection.PermissionScope;
import com.solnetec.arcaneprotection.protection.Protection;
import com.solnetec.arcaneprotection.protection.ProtectionLevel;
import com.solnetec.arcaneprotection.protection.ProtectionPermission;
import com.solnetec.arcaneprotection.protection.ProtectionRole;
import com.solnetec.arcaneprotection.protection.SpawnProtection;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.locale.Language;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTab;
import org.junit.jupiter.api.Test;

/** The mod as its host starts it: load, the server config, the command, a restart, and the lang file. */
class ModStartTest extends ServerTestBase {

    /**
     * Builds an identifier in the mod's namespace, for example id("protection_stone") for the
     * shared block entity type.
     */
    static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath(ArcaneProtection.MOD_ID, path);
    }

    @Test
    void loadRegistersStonesBlockEntitySoundsAndTab() {
        List<BlockItem> tabItems = new ArrayList<>();
        CreativeModeTab tab = Registry.lookup(Registries.CREATIVE_MODE_TAB).get(id("arcane_protection_tab"));
        // The cast assumes every tab entry is a block item; any other item would fail the test
        // here.
        tab.getDisplayItems().forEach(stack -> tabItems.add((BlockItem) stack.getItem()));
        assertEquals("Arcane Protection", tab.getDisplayName().getString());

        ProtectionLevel[] levels = ProtectionLevel.values();
        // One tab entry per tier. The loop below also compares tab position i with level i, so the
        // entries must follow the enum order.
        assertEquals(levels.length, tabItems.size());
        for (int i = 0; i < levels.length; i++) {
            ResourceLocation stoneId = id("protection_stone_" + levels[i].id());
            ProtectionStoneBlock block = (ProtectionStoneBlock) Registry.lookup(Registries.BLOCK).get(stoneId);
            assertEquals(levels[i], block.getProtectionLevel());
            assertEquals(block, ((BlockItem) Registry.lookup(Registries.ITEM).get(stoneId)).getBlock());
            assertEquals(block, tabItems.get(i).getBlock());
            // All tiers share the single protection_stone block entity type, so it must accept
            // each tier's block.
            assertTrue(Registry.lookup(Registries.BLOCK_ENTITY_TYPE).get(id("protection_stone")).isValid(block.defaultBlockState()));
        }
        // Counts every sound registered under the mod's namespace, so adding or removing a sound
        // changes this expected 5.
        assertEquals(5, Registry.lookup(Registries.SOUND_EVENT).keySet().stream()
                .filter(key -> key.getNamespace().equals(ArcaneProtection.MOD_ID)).count());
    }

    @Test
    void serverConfigFileSetsValuesAndOutOfRangeKeepsDefault() throws IOException {
        Files.createDirectories(world.resolve("serverconfig"));
        // tier1 = 5 is accepted. tier2 = 9999 is out of range, so tier II keeps its default of 7.
        // The stone limit becomes 1.
        Files.writeString(world.resolve("serverconfig/arcane_protection-server.toml"),
                "[radius]\ntier1 = 5\ntier2 = 9999\n[general]\nmaxStonesPerPlayer = 1\n");
        // Still the default of 3, because the file is only read once the server starts.
        assertEquals(3, ProtectionLevel.I.radius());
        ServerPlayer alice = start().join("alice", 0);

        assertEquals(5, ProtectionLevel.I.radius());
        assertEquals(7, ProtectionLevel.II.radius());
        assertEquals(1, ArcaneProtectionConfig.MAX_STONES_PER_PLAYER.get());
        assertTrue(alice.placeBlock(pos(0, 100), stone(ProtectionLevel.I)));
        // The second stone is refused because the limit of 1 was already used by the stone at z
        // 100.
        assertFalse(alice.placeBlock(pos(0, 200), stone(ProtectionLevel.I)));
        server.stop();
        // After stop the radius falls back to 3, so configured values apply only while a server is
        // running.
        assertEquals(3, ProtectionLevel.I.radius());
    }

    @Test
    void spawnCommandRunsForOperatorsOnly() {
        start();
        // The second argument of join is the permission level; 4 meets the command's requirement.
        ServerPlayer op = server.join("op", 4);
        ServerPlayer alice = server.join("alice", 0);
        // Standing at 40.5, 70, -12.5 floors to the block 40, 70, -13, which setcenter is expected
        // to store.
        op.setPos(40.5, 70, -12.5);
        SpawnProtection spawn = manager().getSpawnProtection();

        // performPrefixedCommand accepts the command with or without a leading slash; both forms
        // are used in this test.
        server.getCommands().performPrefixedCommand(op.createCommandSourceStack(), "/arcaneprotection spawn enable");
        assertTrue(spawn.enabled());
        assertEquals("Spawn protection enabled.", told(op));
        server.getCommands().performPrefixedCommand(op.createCommandSourceStack(), "arcaneprotection spawn setcenter");
        assertEquals(new BlockPos(40, 70, -13), spawn.center());
        assertFalse(spawn.centerAutoFollow());
        assertEquals("Spawn protection centre set to 40, 70, -13.", told(op));

        // Alice at level 0 cannot see the tree, so the spawn zone stays enabled and she is told
        // "Unknown command".
        server.getCommands().performPrefixedCommand(alice.createCommandSourceStack(), "arcaneprotection spawn disable");
        assertTrue(spawn.enabled());
        assertTrue(told(alice).startsWith("Unknown command"));
        // The console is not a player, so setcenter fails and the centre keeps the value set by
        // the op.
        server.getCommands().performPrefixedCommand(server.createCommandSourceStack(), "arcaneprotection spawn setcenter");
        assertEquals(new BlockPos(40, 70, -13), spawn.center());
        server.getCommands().performPrefixedCommand(server.createCommandSourceStack(), "arcaneprotection spawn disable");
        assertFalse(spawn.enabled());
        // drain joins every console line, and the success line is expected last.
        assertTrue(drain(server.consoleMessages).endsWith("Spawn protection disabled."));
    }

    @Test
    void restartKeepsZonesMembersScopesSpawnZoneAndStoneLinks() {
        start();
        ServerPlayer alice = server.join("alice", 0);
        ServerPlayer bob = server.join("bob", 0);
        alice.placeBlock(pos(50, 50), stone(ProtectionLevel.II));
        Protection zone = manager().findByStonePos(alice.level().dimension(), pos(50, 50)).orElseThrow();
        zone.addMember(bob.getUUID(), "bob", ProtectionRole.BUILDER);
        zone.setScope(ProtectionPermission.ENTER, PermissionScope.MEMBERS);
        server.getCommands().performPrefixedCommand(server.createCommandSourceStack(), "arcaneprotection spawn enable");
        // The member and scope were changed on the zone object directly rather than through a
        // command, so the manager is marked dirty before stopping.
        manager().markDirty();
        server.stop();

        // The second start reuses the same world directory, so everything checked below must come
        // from the saved data.
        start();
        Protection loaded = manager().getProtection(zone.getId()).orElseThrow();
        assertEquals(alice.getUUID(), loaded.getOwner());
        assertEquals(ProtectionRole.BUILDER, loaded.getRoleOf(bob.getUUID()));
        assertEquals(PermissionScope.MEMBERS, loaded.getScopeFor(ProtectionPermission.ENTER));
        assertTrue(manager().getSpawnProtection().enabled());
        // The stone's block entity still names the same zone id after reload, linking block to
        // zone.
        assertEquals(zone.getId(), ((ProtectionStoneBlockEntity) server.overworld().getBlockEntity(pos(50, 50))).getProtectionId());
    }

    @Test
    void everyTranslationKeyTheCodeBuildsHasAnEntry() throws IOException {
        List<String> keys = new ArrayList<>();
        // Matches string literals that start with message., gui., command. or itemGroup. and do
        // not end with a dot. Prefixes built for concatenation, such as
        // "gui.arcane_protection.tab.", are therefore skipped, and the loops below add the keys
        // formed from them.
        Pattern literal = Pattern.compile("\"((?:message|gui|command|itemGroup)\\.[a-z_.]*[a-z_])\"");
        try (Stream<Path> sources = Files.walk(Path.of("src/main/java"))) {
            // The cast turns the filtered stream into an Iterable so a for-each loop can read each
            // file, which lets IOException propagate.
            for (Path source : (Iterable<Path>) sources.filter(Files::isRegularFile)::iterator) {
                Matcher m = literal.matcher(Files.readString(source));
                while (m.find()) {
                    keys.add(m.group(1));
                }
            }
        }
        // These tab keys are only built at runtime from a prefix, so the scan above cannot find
        // them.
        for (String tab : new String[]{"permissions", "members", "config", "info", "op"}) {
            keys.add("gui.arcane_protection.tab." + tab);
        }
        for (ProtectionPermission permission : ProtectionPermission.values()) {
            keys.add(permission.translationKey());
            // Each permission has a short label key and a matching key ending in .full; both are
            // checked.
            keys.add(permission.translationKey() + ".full");
        }
        Stream.of(PermissionScope.values()).forEach(scope -> keys.add(scope.translationKey()));
        Stream.of(ProtectionRole.values()).forEach(role -> keys.add(role.translationKey()));
        for (ProtectionLevel level : ProtectionLevel.values()) {
            keys.add(level.translationKey());
            keys.add("block.arcane_protection.protection_stone_" + level.id());
        }
        // Guards against a wrong source path or a broken pattern: a near-empty scan would
        // otherwise pass the check below vacuously.
        assertTrue(keys.size() > 100);
        // Comparing with an empty list makes a failure print exactly the keys that lack a language
        // entry.
        assertEquals(List.of(), keys.stream().filter(key -> !Language.has(key)).toList());
    }
}
