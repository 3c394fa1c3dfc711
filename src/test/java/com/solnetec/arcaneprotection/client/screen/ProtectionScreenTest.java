/*
 * Drives the client screen end to end. A player's client connects, the player right-clicks the
 * stone, and the resulting ProtectionScreen is driven through its widgets by label. Each press
 * sends a request to the server, and the test checks the zone object on the server and the
 * refreshed labels. Widgets are found by their displayed text, so the helpers depend on label
 * wording and on the order of the screen's children. Several tests also send payloads directly, to
 * check that the server refuses requests the screen would not offer.
 */
package com.solnetec.arcaneprotection.client.screen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.vertex.VertexConsumer;
import com.solnetec.arcaneprotection.ServerTestBase;
import com.solnetec.arcaneprotection.client.AreaVisualizer;
import com.solnetec.arcaneprotection.network.payload.ChangeMemberRolePayload;
import com.solnetec.arcaneprotection.network.payload.SetCustomBoundsPayload;
import com.solnetec.arcaneprotection.protection.PermissionScope;
import com.solnetec.arcaneprotection.protection.Protection;
import com.solnetec.arcaneprotection.protection.ProtectionLevel;
import com.solnetec.arcaneprotection.protection.ProtectionPermission;
import com.solnetec.arcaneprotection.protection.ProtectionRole;

import java.io.IOException;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.network.PacketDistributor;
import org.junit.jupiter.api.Test;

/** Each tab's jobs, from a click on the client's open screen through the server and back to the screen. */
class ProtectionScreenTest extends ServerTestBase {
    /**
     * The stone sits at 100, 64, 100, so a tier-1 zone of radius 3 spans x and z 97 to 103.
     */
    static final BlockPos STONE = pos(100, 100);
    final Minecraft mc = Minecraft.getInstance();
    ServerPlayer alice;
    ServerPlayer bob;
    Protection zone;

    void startWithZone(ProtectionLevel tier) {
        start();
        alice = server.join("alice", 0);
        bob = server.join("bob", 0);
        // Carol is joined third and not kept in a field; later tests fetch her from the player
        // list at index 2.
        server.join("carol", 0);
        alice.placeBlock(STONE, stone(tier));
        zone = manager().findByStonePos(Level.OVERWORLD, STONE).orElseThrow();
    }

    /** The player's client connects and the player right-clicks the stone. */
    ProtectionScreen open(ServerPlayer player) {
        // The client must be connected as this player before the click, so the server's reply
        // reaches mc.screen.
        mc.connect(player);
        // An empty-hand right click on the stone is what opens the screen for someone allowed to
        // manage the zone.
        player.useItemOn(STONE, ItemStack.EMPTY);
        return (ProtectionScreen) mc.screen;
    }

    List<String> labels() {
        return mc.screen.children().stream().map(w -> w.getMessage().getString()).toList();
    }

    /**
     * Tries an exact label match first, then a prefix match, so "Build" finds "Build   Everyone"
     * while short labels such as "X" or "M" still pick the exact button. A miss fails with the
     * full label list.
     */
    Button button(String label) {
        List<AbstractWidget> widgets = mc.screen.children();
        return (Button) widgets.stream().filter(w -> w.getMessage().getString().equals(label)).findFirst()
                .or(() -> widgets.stream().filter(w -> w.getMessage().getString().startsWith(label)).findFirst())
                .orElseThrow(() -> new AssertionError(label + " not in " + labels()));
    }

    void press(String label) {
        button(label).onPress();
    }

    /** The button with the symbol in the row whose label starts with rowLabel (the OP tab's bounds). */
    void pressInRow(String rowLabel, String symbol) {
        List<AbstractWidget> widgets = mc.screen.children();
        int row = widgets.indexOf(button(rowLabel));
        widgets.subList(row + 1, widgets.size()).stream().filter(w -> w.getMessage().getString().equals(symbol))
                .map(Button.class::cast).findFirst().orElseThrow().onPress();
    }

    EditBox editBox() {
        // Returns the first text box in child order; each screen used here is expected to have
        // just one.
        return (EditBox) mc.screen.children().stream().filter(w -> w instanceof EditBox).findFirst().orElseThrow();
    }

    @Test
    void theOwnerOpensTheScreenOnPermissionsAndASyncOfTheSameZoneRefreshesIt() {
        startWithZone(ProtectionLevel.I);
        ProtectionScreen screen = open(alice);
        assertEquals(zone.getId(), screen.getProtectionId());
        // The first four children are the tabs. The fifth is the first permission row, whose label
        // is the permission name, three spaces, and the scope.
        assertEquals(List.of("Permissions", "Members", "Config", "Info"), labels().subList(0, 4));
        assertEquals("Enter   Everyone", labels().get(4));
        // Another right click while the screen is open refreshes it in place: it stays the same
        // instance.
        alice.useItemOn(STONE, ItemStack.EMPTY);
        assertSame(screen, mc.screen);

        open(server.join("op", 4));
        // An operator gets a fifth tab, OP, which takes the place of the first permission row.
        assertEquals("OP", labels().get(4));
    }

    @Test
    void clickingAPermissionCyclesItsScopeAndPagesShowEightEach() {
        startWithZone(ProtectionLevel.I);
        open(alice);
        // Each click moves Build one step through the cycle Members, Owners, Nobody, Everyone, and
        // back to Members after three more clicks.
        press("Build   Members");
        assertEquals(PermissionScope.OWNERS, zone.getScopeFor(ProtectionPermission.BUILD));
        press("Build   Owners");
        press("Build   Nobody");
        assertEquals("Build   Everyone", button("Build").getMessage().getString());
        // Rows are told apart from other buttons by the three-space separator; a page holds eight
        // of them.
        assertEquals(8, labels().stream().filter(l -> l.contains("   ")).count());
        press(">");
        assertTrue(labels().contains("Use redstone   Members"));
        press(">");
        press(">");
        // On the last page reached only the two remaining rows are shown.
        assertEquals(List.of("Manage settings   Owners", "Manage stone   Owners"),
                labels().stream().filter(l -> l.contains("   ")).toList());
        press("<");
        assertTrue(labels().contains("Attack players   Nobody"));

        // Opening settings to everyone lets bob open the screen. His scope click is still refused,
        // so the server checks the request itself.
        zone.setScope(ProtectionPermission.MANAGE_SETTINGS, PermissionScope.ALL);
        open(bob);
        press("Enter   Everyone");
        assertEquals(PermissionScope.ALL, zone.getScopeFor(ProtectionPermission.ENTER));
        assertEquals("You do not have permission to do that here.", told(bob));
    }

    @Test
    void membersAreFoundAddedGivenRolesRemovedAndPaged() {
        startWithZone(ProtectionLevel.I);
        open(alice);
        press("Members");
        assertTrue(labels().contains("No members yet"));
        editBox().setValue("ALI");
        assertTrue(labels().contains("No matching players online"));
        // "ar" matches only carol among those online, and pressing her name adds her as a MEMBER.
        editBox().setValue("ar");
        press("carol");
        ServerPlayer carol = server.getPlayerList().getPlayers().get(2);
        assertEquals(ProtectionRole.MEMBER, zone.getRoleOf(carol.getUUID()));
        // The search box is emptied after a player is added.
        assertEquals("", editBox().getValue());
        editBox().setValue("o");
        // "o" lists only bob. Carol also contains an o but is now a member, so existing members
        // are left out of the results. Index 5 skips the four tabs and the search box.
        assertEquals(List.of("bob"), labels().subList(5, labels().size()));
        editBox().setValue("");

        // Role buttons show the role's initial, and pressing one moves on: M to B (Builder), then
        // B to A, then A back to M.
        press("M");
        assertEquals(ProtectionRole.BUILDER, zone.getRoleOf(carol.getUUID()));
        press("B");
        press("A");
        assertEquals(ProtectionRole.MEMBER, zone.getRoleOf(carol.getUUID()));
        press("X");
        assertFalse(zone.isMemberOrOwner(carol.getUUID()));

        // Seven members added on the server; the right click below resends the zone so the screen
        // shows them.
        for (int i = 0; i < 7; i++) {
            zone.addMember(UUID.randomUUID(), "member" + i, ProtectionRole.MEMBER);
        }
        alice.useItemOn(STONE, ItemStack.EMPTY);
        // Five member rows per page: page one holds five, page two the other two.
        assertEquals(5, labels().stream().filter(l -> l.equals("X")).count());
        press(">");
        assertEquals(2, labels().stream().filter(l -> l.equals("X")).count());
        press("X");
        press("X");
        // Removing both members on page two leaves five, all shown again on one page.
        assertEquals(5, labels().stream().filter(l -> l.equals("X")).count());

        // Opening settings to everyone does not open member management, so bob's add is refused.
        zone.setScope(ProtectionPermission.MANAGE_SETTINGS, PermissionScope.ALL);
        open(bob);
        press("Members");
        editBox().setValue("car");
        press("carol");
        assertFalse(zone.isMemberOrOwner(carol.getUUID()));
        assertEquals("You do not have permission to do that here.", told(bob));

        zone.addMember(bob.getUUID(), "bob", ProtectionRole.MEMBER);
        zone.setScope(ProtectionPermission.MANAGE_MEMBERS, PermissionScope.MEMBERS);
        // Sent directly without the screen. Bob is a member and MANAGE_MEMBERS covers members, yet
        // the server is expected to refuse raising him to ADMIN.
        PacketDistributor.sendToServer(new ChangeMemberRolePayload(zone.getId(), bob.getUUID(), ProtectionRole.ADMIN));
        assertEquals(ProtectionRole.MEMBER, zone.getRoleOf(bob.getUUID()));
        assertEquals("You do not have permission to do that here.", told(bob));
    }

    @Test
    void theConfigTabSwitchesTheZoneAndItsMobRules() {
        startWithZone(ProtectionLevel.I);
        open(alice);
        press("Config");
        press("Deactivate");
        assertFalse(zone.isActive());
        // renderFrame returns the text drawn in that frame; the inactive state shows as a status
        // line.
        assertTrue(mc.renderFrame().drawn.contains("● Inactive"));
        // With the zone inactive, a stranger may break a block right next to the stone.
        assertTrue(server.join("dave", 0).breakBlock(STONE.offset(1, 0, 0)));
        // Toggle buttons show the current state, so pressing "OFF" turns the rule on.
        press("Block hostile mobs   OFF");
        assertTrue(zone.blocksHostileMobs());
        press("Block passive mobs   OFF");
        assertEquals("Block passive mobs   ON", button("Block passive").getMessage().getString());

        zone.addMember(bob.getUUID(), "bob", ProtectionRole.ADMIN);
        open(bob);
        press("Config");
        // Bob as ADMIN may flip the mob rules but not reactivate the zone; the server refuses, and
        // the zone stays inactive.
        press("Activate");
        assertFalse(zone.isActive());
        assertEquals("You do not have permission to do that here.", told(bob));
        press("Block hostile mobs   ON");
        assertFalse(zone.blocksHostileMobs());
    }

    @Test
    void theInfoTabShowsTheZone() {
        startWithZone(ProtectionLevel.I);
        zone.addMember(bob.getUUID(), "bob", ProtectionRole.MEMBER);
        open(alice);
        press("Info");
        List<String> drawn = mc.renderFrame().drawn;
        // The creation time is shown in the local time zone, in the same pattern as this format.
        String created = new SimpleDateFormat("dd/MM/yyyy HH:mm").format(new Date(zone.getCreatedAt()));
        assertTrue(drawn.containsAll(List.of("Tier 1 · Radius 3", "Level", "1", "Radius", "3 blocks", "Owner", "alice",
                "Dimension", "Overworld", "Coordinates", "100, 64, 100", "Created", created, "Members", "● Active")), drawn.toString());
        // The tab bar also shows "Members", so the count is read after the last occurrence.
        assertEquals("1", drawn.get(drawn.lastIndexOf("Members") + 1));
    }

    @Test
    void operatorsRenameTheZoneAndSetCreativeBoundsOthersAreRefused() {
        // The CREATIVE tier starts with one block on each horizontal side and no vertical limit,
        // as the labels below show.
        startWithZone(ProtectionLevel.CREATIVE);
        open(server.join("op", 4));
        press("OP");
        editBox().setValue("Castle");
        press("Save");
        assertEquals("Castle", zone.getEffectiveDisplayName());
        bob.setPos(100.5, 64, 100.5);
        for (int i = 0; i < 6; i++) {
            server.tick();
        }
        // Six server ticks inside the zone trigger the entry announcement, which uses the custom
        // name.
        assertEquals("Entering the land of Castle", told(bob));
        // A blank name clears the custom name, and the owner's name is used again.
        editBox().setValue(" ");
        press("Save");
        assertEquals("alice", zone.getEffectiveDisplayName());

        assertEquals(List.of("+X: 1", "-X: 1", "+Z: 1", "-Z: 1", "+Y: ∞", "-Y: ∞"),
                labels().stream().filter(l -> l.contains(": ")).toList());
        pressInRow("+X", "+");
        pressInRow("+X", "+");
        pressInRow("-Z", "-");
        pressInRow("+Y", "+");
        pressInRow("+Y", "+");
        pressInRow("-Y", "-");
        press("Apply bounds");
        // The box from stone 100, 64, 100 with +X 3, -X 1, +Z 1, -Z 0, +Y 2, -Y 0 runs from
        // 100-1=99 to 100+3+1=104 in x, 64 to 64+2+1=67 in y, and 100 to 100+1+1=102 in z. The
        // upper corner is one past the last protected block.
        assertEquals(new AABB(99, 64, 100, 104, 67, 102), zone.getBoundingBox());
        assertEquals(List.of("+X: 3", "-X: 1", "+Z: 1", "-Z: 0", "+Y: 2", "-Y: 0"),
                labels().stream().filter(l -> l.contains(": ")).toList());
        assertTrue(manager().findProtectionAt(Level.OVERWORLD, new BlockPos(103, 66, 101)).isPresent());
        // y 67 is the box's exclusive upper edge, so that block is outside.
        assertTrue(manager().findProtectionAt(Level.OVERWORLD, new BlockPos(103, 67, 101)).isEmpty());

        mc.connect(alice);
        // Alice owns the zone but is not an operator, so her bounds request is refused and the box
        // stays as it was.
        PacketDistributor.sendToServer(new SetCustomBoundsPayload(zone.getId(), 50, 50, 50, 50, -1, -1));
        assertEquals(new AABB(99, 64, 100, 104, 67, 102), zone.getBoundingBox());
        assertEquals("You do not have permission to do that here.", told(alice));
    }

    @Test
    void aShownAreaIsDrawnEachFrameUntilItsTimeRunsOutOrItsStoneBreaks() throws IOException, InterruptedException {
        Files.createDirectories(world.resolve("serverconfig"));
        // Shown areas expire after one second.
        Files.writeString(world.resolve("serverconfig/arcane_protection-server.toml"), "[general]\nareaVisualizationSeconds = 1\n");
        startWithZone(ProtectionLevel.I);
        alice.setPos(0, 0, 0);
        open(alice);
        press("Config");
        press("Show area");
        assertTrue(labels().contains("Hide area"));
        // The same list object is refilled on every frame, so it is read again after each
        // renderFrame.
        List<VertexConsumer.Box> boxes = mc.renderBuffers().bufferSource().getBuffer(RenderType.lines()).boxes;
        mc.renderFrame();
        // Tier-1 radius 3 around x and z 100 gives 97 to 104 horizontally, and the box spans the
        // full world height.
        assertEquals(List.of(new VertexConsumer.Box(new AABB(97, -64, 97, 104, 320, 104), 0x55 / 255F, 1F, 1F, 1F)), boxes);
        // Waits just past the one-second lifetime; the next frame draws nothing, and the
        // visualizer forgets the zone.
        Thread.sleep(1100);
        mc.renderFrame();
        assertEquals(List.of(), boxes);
        assertFalse(AreaVisualizer.isShowing(zone.getId()));

        alice.useItemOn(STONE, ItemStack.EMPTY);
        press("Show area");
        press("Hide area");
        // Hiding by button stops the display at once, without waiting for the timeout.
        assertFalse(AreaVisualizer.isActive());
        press("Show area");
        assertTrue(alice.breakBlock(STONE));
        // Breaking the stone also ends a shown area and removes the zone from the manager.
        assertFalse(AreaVisualizer.isActive());
        assertNull(manager().getProtection(zone.getId()).orElse(null));
    }
}
