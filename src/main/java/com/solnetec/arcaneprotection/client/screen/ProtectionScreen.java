/*
 * Client-side screen that shows a server-sent snapshot of one protection as a panel with tabs for
 * permissions, members, config, info and, for operators, an OP tab. Its buttons never edit the
 * snapshot. They send payloads to the server, and the screen changes only when updateData swaps in
 * a newer snapshot and rebuilds. rebuild clears every widget and recreates the tab bar plus the
 * current tab's controls. The member area below the search box is tracked separately so typing or
 * paging can replace just those rows. render draws the panel fills under the widgets and the info
 * text and status line over them.
 */
package com.solnetec.arcaneprotection.client.screen;

import com.solnetec.arcaneprotection.client.AreaVisualizer;
import com.solnetec.arcaneprotection.menu.ProtectionScreenData;
import com.solnetec.arcaneprotection.network.payload.AddMemberPayload;
import com.solnetec.arcaneprotection.network.payload.ChangeMemberRolePayload;
import com.solnetec.arcaneprotection.network.payload.CyclePermissionScopePayload;
import com.solnetec.arcaneprotection.network.payload.RemoveMemberPayload;
import com.solnetec.arcaneprotection.network.payload.SetActivePayload;
import com.solnetec.arcaneprotection.network.payload.SetCustomBoundsPayload;
import com.solnetec.arcaneprotection.network.payload.SetDisplayNamePayload;
import com.solnetec.arcaneprotection.network.payload.ToggleMobRulePayload;
import com.solnetec.arcaneprotection.protection.PermissionScope;
import com.solnetec.arcaneprotection.protection.ProtectionPermission;
import com.solnetec.arcaneprotection.protection.ProtectionRole;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Built from an initial snapshot; init sizes the panel and rebuild then fills it, and later
 * snapshots arrive through updateData.
 */
public class ProtectionScreen extends Screen {

    /**
     * Five rows of 19 px starting at py + 78 end at py + 170, above the pager row at py + panelH -
     * 26 (py + 184 at the minimum panel height).
     */
    private static final int MEMBERS_PER_PAGE = 5;
    /**
     * The suggestion loop breaks as soon as this many matches are collected, so further online
     * players are never examined.
     */
    private static final int MAX_SUGGESTIONS = 5;

    /** Pestañas de la interfaz. */
    private enum Tab { PERMISSIONS, MEMBERS, CONFIG, INFO, OP }

    /**
     * Latest server snapshot, replaced whole by updateData. Click lambdas read this field when
     * clicked rather than when built.
     */
    private ProtectionScreenData data;
    /**
     * Reset to PERMISSIONS by updateData if it is OP and the viewer is no longer an operator.
     */
    private Tab tab = Tab.PERMISSIONS;
    /**
     * Zero-based page indexes. Both are reset to 0 whenever a tab button is clicked.
     */
    private int memberPage = 0;
    private int permPage = 0;
    /**
     * Permission rows are 18 px apart, so a full page spans 8 × 18 px below py + 54. Page count is
     * the ceiling of values().length / 8.
     */
    private static final int PERMS_PER_PAGE = 8;

    /**
     * Set in init and clamped to 230..310 wide and 210..270 high. The panel can therefore be
     * larger than a very small screen.
     */
    private int panelW;
    private int panelH;

    /**
     * Both boxes exist only while their tab is built. rebuild nulls them so no stale box is kept
     * after a tab change.
     */
    private EditBox searchBox;
    private EditBox displayNameBox;
    /**
     * Rows, labels and pager buttons under the search box. Keeping them apart lets onSearchChanged
     * swap them without a full rebuild, which would also recreate the search box and lose its
     * text.
     */
    private final List<AbstractWidget> memberAreaWidgets = new ArrayList<>();

    /** Valores editables de la pestaña OP. -1 en Y = infinito. */
    private int boundPosX, boundNegX, boundPosZ, boundNegZ, boundPosY, boundNegY;

    /**
     * Rectangle of the current tab button, captured in rebuild so render can draw its highlight
     * frame behind it.
     */
    private int activeTabX;
    private int activeTabY;
    private int activeTabW;
    private int activeTabH;

    public ProtectionScreen(ProtectionScreenData data) {
        super(Component.translatable("gui.arcane_protection.title"));
        this.data = data;
        resetBoundsFromData();
    }

    /**
     * Copies the snapshot's custom bounds into the editable fields, discarding any OP edits not
     * yet sent with the apply button.
     */
    private void resetBoundsFromData() {
        this.boundPosX = data.customPosX();
        this.boundNegX = data.customNegX();
        this.boundPosZ = data.customPosZ();
        this.boundNegZ = data.customNegZ();
        this.boundPosY = data.customPosY();
        this.boundNegY = data.customNegY();
    }

    public UUID getProtectionId() {
        return data.protectionId();
    }

    /**
     * Order matters: the new snapshot is stored before bounds are reset, the OP tab is dropped
     * when no longer visible, the outline is redrawn from the new data, and only then are widgets
     * rebuilt.
     */
    public void updateData(ProtectionScreenData newData) {
        this.data = newData;
        // Refrescar los valores del panel OP si llega un snapshot nuevo del servidor.
        resetBoundsFromData();
        // Si por algún motivo ya no eres OP y estabas en esa pestaña, vuelve a una segura.
        if (tab == Tab.OP && !data.viewerIsOp()) {
            tab = Tab.PERMISSIONS;
        }
        // Redraws the outline only if it is already visible, so new bounds or a new radius move
        // the outline without turning it on.
        if (AreaVisualizer.isShowing(data.protectionId())) {
            showArea();
        }
        rebuild();
    }

    /**
     * Computes the outline box and passes it to AreaVisualizer. The max X and Z get +1 so the last
     * block is included. For example, stone x = 100 with customNegX 3 and customPosX 5 gives x1 =
     * 97 and x2 = 106.
     */
    private void showArea() {
        int x1;
        int x2;
        int z1;
        int z2;
        Integer y1 = null;
        Integer y2 = null;
        BlockPos pos = data.stonePos();
        // Custom extents apply only when the level reports isCreative. Otherwise a square of the
        // level radius is used, e.g. radius 8 at x = 0 gives -8..9.
        if (data.level().isCreative()) {
            x1 = pos.getX() - data.customNegX();
            x2 = pos.getX() + data.customPosX() + 1;
            z1 = pos.getZ() - data.customNegZ();
            z2 = pos.getZ() + data.customPosZ() + 1;
            // A negative Y extent means unlimited, so that side stays null rather than getting a
            // coordinate.
            if (data.customNegY() >= 0) {
                y1 = pos.getY() - data.customNegY();
            }
            if (data.customPosY() >= 0) {
                y2 = pos.getY() + data.customPosY();
            }
        } else {
            int radius = data.level().radius();
            x1 = pos.getX() - radius;
            x2 = pos.getX() + radius + 1;
            z1 = pos.getZ() - radius;
            z2 = pos.getZ() + radius + 1;
        }
        AreaVisualizer.show(data.protectionId(), x1, x2, z1, z2, y1, y2, data.level().coreColor());
    }

    // ------------------ Layout ------------------

    @Override
    protected void init() {
        // E.g. width 400 gives min(380, 310) = 310. Width 200 gives min(180, 310) = 180, raised to
        // 230.
        panelW = Math.max(230, Math.min(this.width - 20, 310));
        panelH = Math.max(210, Math.min(this.height - 20, 270));
        rebuild();
    }

    private int panelX() {
        // Centred on screen. The result is negative when the panel is wider than the screen.
        return (this.width - panelW) / 2;
    }

    private int panelY() {
        return (this.height - panelH) / 2;
    }

    // ------------------ Pestañas ------------------

    private Tab[] visibleTabs() {
        // The OP tab is appended only for operator viewers, which changes the tab count and so
        // every tab's width.
        return data.viewerIsOp()
                ? new Tab[]{Tab.PERMISSIONS, Tab.MEMBERS, Tab.CONFIG, Tab.INFO, Tab.OP}
                : new Tab[]{Tab.PERMISSIONS, Tab.MEMBERS, Tab.CONFIG, Tab.INFO};
    }

    /**
     * Every widget is removed first, including the member area and text boxes, so all builders
     * start from an empty screen.
     */
    private void rebuild() {
        this.clearWidgets();
        memberAreaWidgets.clear();
        searchBox = null;
        displayNameBox = null;

        int px = panelX();
        int py = panelY();

        Tab[] tabs = visibleTabs();
        // Splits the inner width minus 2 px gaps evenly, with integer truncation. E.g. panelW 310
        // with 5 tabs gives (310 - 16 - 8) / 5 = 57, and with 4 tabs gives 72.
        int tabWidth = (panelW - 16 - 2 * (tabs.length - 1)) / tabs.length;
        for (int i = 0; i < tabs.length; i++) {
            int tabX = px + 8 + i * (tabWidth + 2);
            int tabY = py + 34;
            if (tab == tabs[i]) {
                activeTabX = tabX;
                activeTabY = tabY;
                activeTabW = tabWidth;
                activeTabH = 16;
            }
            this.addRenderableWidget(tabButton(tabX, tabY, tabWidth, tabLabelKey(tabs[i]), tabs[i]));
        }

        switch (tab) {
            case PERMISSIONS -> buildPermissionsTab(px, py);
            case MEMBERS -> buildMembersTab(px, py);
            case CONFIG -> buildConfigTab(px, py);
            case OP -> buildOpTab(px, py);
            // INFO adds no widgets. Its text is drawn directly by render.
            case INFO -> { }
        }
    }

    private String tabLabelKey(Tab t) {
        return switch (t) {
            case PERMISSIONS -> "permissions";
            case MEMBERS -> "members";
            case CONFIG -> "config";
            case INFO -> "info";
            case OP -> "op";
        };
    }

    /**
     * Switching tabs restarts both pagers at page 0 before rebuilding.
     */
    private Button tabButton(int x, int y, int w, String suffix, Tab target) {
        return Button.builder(
                Component.translatable("gui.arcane_protection.tab." + suffix),
                b -> {
                    tab = target;
                    memberPage = 0;
                    permPage = 0;
                    rebuild();
                }
        ).bounds(x, y, w, 16).build();
    }

    // ================= Pestaña PERMISOS =================

    private void buildPermissionsTab(int px, int py) {
        // Each row shows the scope from the snapshot, falling back to the permission's default
        // scope when the map has no entry. Clicking only asks the server to cycle it, so the label
        // changes when the next snapshot arrives.
        ProtectionPermission[] perms = ProtectionPermission.values();
        int start = permPage * PERMS_PER_PAGE;
        int rowStartY = py + 54;
        int rowHeight = 18;

        for (int i = start; i < Math.min(start + PERMS_PER_PAGE, perms.length); i++) {
            ProtectionPermission perm = perms[i];
            PermissionScope scope = data.permissionScopes().getOrDefault(perm, perm.defaultScope());
            Component label = Component.translatable(perm.translationKey())
                    .append(Component.literal("   ").withStyle(ChatFormatting.GRAY))
                    .append(Component.translatable(scope.translationKey()).withStyle(scopeColor(scope)));

            Button button = Button.builder(label, b ->
                    PacketDistributor.sendToServer(
                            new CyclePermissionScopePayload(data.protectionId(), perm)))
                    .bounds(px + 8, rowStartY, panelW - 16, 16).build();
            button.setTooltip(Tooltip.create(Component.translatable(perm.translationKey() + ".full")));
            this.addRenderableWidget(button);
            rowStartY += rowHeight;
        }

        // Ceiling division, e.g. 10 permissions give (10 + 7) / 8 = 2 pages. The pager appears
        // only when there are at least two pages.
        int pageCount = Math.max(1, (perms.length + PERMS_PER_PAGE - 1) / PERMS_PER_PAGE);
        if (pageCount > 1) {
            // The captured page equals permPage because every page change rebuilds these buttons.
            final int currentPage = permPage;
            this.addRenderableWidget(Button.builder(Component.literal("<"), b -> {
                permPage = Math.max(0, currentPage - 1);
                rebuild();
            }).bounds(px + 8, py + panelH - 26, 20, 16).build());
            this.addRenderableWidget(Button.builder(Component.literal(">"), b -> {
                permPage = Math.min(pageCount - 1, currentPage + 1);
                rebuild();
            }).bounds(px + 32, py + panelH - 26, 20, 16).build());
        }
    }

    /**
     * Colour of the scope name in each permission row.
     */
    private ChatFormatting scopeColor(PermissionScope scope) {
        return switch (scope) {
            case ALL -> ChatFormatting.WHITE;
            case MEMBERS -> ChatFormatting.GREEN;
            case OWNERS -> ChatFormatting.AQUA;
            case NOBODY -> ChatFormatting.RED;
        };
    }

    // ================= Pestaña MIEMBROS =================

    private void buildMembersTab(int px, int py) {
        searchBox = new EditBox(font, px + 8, py + 56, panelW - 16, 16,
                Component.translatable("gui.arcane_protection.add_member"));
        searchBox.setMaxLength(32);
        searchBox.setHint(Component.translatable("gui.arcane_protection.add_member"));
        // Called on every edit of the box text, replacing the member area with either the list or
        // suggestions.
        searchBox.setResponder(this::onSearchChanged);
        this.addRenderableWidget(searchBox);

        showMemberList();
    }

    /**
     * Blank or null text restores the member list. Otherwise suggestions use the trimmed text.
     */
    private void onSearchChanged(String text) {
        clearMemberAreaWidgets();
        if (text == null || text.isBlank()) {
            showMemberList();
        } else {
            showSuggestions(text.trim());
        }
    }

    /**
     * Removes only tracked member-area widgets, leaving tabs and the search box in place.
     */
    private void clearMemberAreaWidgets() {
        for (AbstractWidget w : memberAreaWidgets) {
            this.removeWidget(w);
        }
        memberAreaWidgets.clear();
    }

    /**
     * Matches are online players from the client connection whose name contains the query,
     * ignoring case, excluding the owner and current members. With no connection the list stays
     * empty and the no-matches label is shown.
     */
    private void showSuggestions(String query) {
        int px = panelX();
        int py = panelY();
        String lower = query.toLowerCase(Locale.ROOT);

        ClientPacketListener connection = Minecraft.getInstance().getConnection();
        List<PlayerInfo> matches = new ArrayList<>();
        if (connection != null) {
            for (PlayerInfo info : connection.getOnlinePlayers()) {
                String name = info.getProfile().getName();
                UUID uuid = info.getProfile().getId();
                if (!name.toLowerCase(Locale.ROOT).contains(lower)) {
                    continue;
                }
                if (uuid.equals(data.owner())) {
                    continue;
                }
                if (data.members().stream().anyMatch(m -> m.uuid().equals(uuid))) {
                    continue;
                }
                matches.add(info);
                if (matches.size() >= MAX_SUGGESTIONS) {
                    break;
                }
            }
        }

        int rowY = py + 78;
        if (matches.isEmpty()) {
            addMemberAreaLabelButton(px, rowY, Component.translatable("gui.arcane_protection.no_matches"));
            return;
        }

        for (PlayerInfo info : matches) {
            UUID uuid = info.getProfile().getId();
            String name = info.getProfile().getName();
            // Sends the add request, then empties the box and returns to the list. The list still
            // reflects the old snapshot until the server replies.
            Button suggestion = Button.builder(Component.literal(name), b -> {
                PacketDistributor.sendToServer(new AddMemberPayload(data.protectionId(), uuid, name));
                searchBox.setValue("");
                clearMemberAreaWidgets();
                showMemberList();
            }).bounds(px + 8, rowY, panelW - 16, 16).build();
            memberAreaWidgets.add(suggestion);
            this.addRenderableWidget(suggestion);
            rowY += 18;
        }
    }

    private void addMemberAreaLabelButton(int px, int y, Component text) {
        // A disabled button used as a text row. Adding it to the member area makes it disappear
        // with the other rows.
        Button label = Button.builder(text, b -> { }).bounds(px + 8, y, panelW - 16, 16).build();
        label.active = false;
        memberAreaWidgets.add(label);
        this.addRenderableWidget(label);
    }

    /**
     * Lists one page of members with a name label, a role button and a remove button per row.
     */
    private void showMemberList() {
        int px = panelX();
        int py = panelY();
        List<ProtectionScreenData.MemberEntry> members = data.members();
        if (members.isEmpty()) {
            addMemberAreaLabelButton(px, py + 80, Component.translatable("gui.arcane_protection.no_members"));
            return;
        }

        // A snapshot with fewer members can leave the page past the last one.
        memberPage = Math.min(memberPage, (members.size() - 1) / MEMBERS_PER_PAGE);
        // E.g. 6 members: the clamp above allows page index at most (6 - 1) / 5 = 1, so page 1
        // starts at index 5 and shows one row.
        int start = memberPage * MEMBERS_PER_PAGE;
        int rowY = py + 78;
        int rowHeight = 19;

        for (int i = start; i < Math.min(start + MEMBERS_PER_PAGE, members.size()); i++) {
            ProtectionScreenData.MemberEntry member = members.get(i);

            // Width leaves room for the 22 px role button and 20 px remove button at the right
            // edge of the row.
            Button name = Button.builder(Component.literal(member.name()), b -> { })
                    .bounds(px + 8, rowY, panelW - 16 - 24 - 22, 16).build();
            name.active = false;
            memberAreaWidgets.add(name);
            this.addRenderableWidget(name);

            UUID targetUuid = member.uuid();
            // Shows the first letter of the role's enum name. A click sends the role that follows
            // the snapshot's role in cycleRole's order.
            Button roleButton = Button.builder(
                    Component.literal(member.role().name().substring(0, 1)),
                    b -> {
                        ProtectionRole nextRole = cycleRole(member.role());
                        PacketDistributor.sendToServer(new ChangeMemberRolePayload(data.protectionId(), targetUuid, nextRole));
                    }
            ).bounds(px + panelW - 16 - 22 - 22 + 8, rowY, 22, 16).build();
            roleButton.setTooltip(Tooltip.create(Component.translatable(member.role().translationKey())));
            memberAreaWidgets.add(roleButton);
            this.addRenderableWidget(roleButton);

            Button remove = Button.builder(Component.literal("X"), b ->
                    PacketDistributor.sendToServer(new RemoveMemberPayload(data.protectionId(), targetUuid)))
                    .bounds(px + panelW - 16 - 20, rowY, 20, 16).build();
            memberAreaWidgets.add(remove);
            this.addRenderableWidget(remove);

            rowY += rowHeight;
        }

        int pageCount = Math.max(1, (members.size() + MEMBERS_PER_PAGE - 1) / MEMBERS_PER_PAGE);
        if (pageCount > 1) {
            // These pager buttons read memberPage at click time and are tracked in the member
            // area, so redrawing the list replaces them too.
            Button prev = Button.builder(Component.literal("<"), b -> {
                memberPage = Math.max(0, memberPage - 1);
                clearMemberAreaWidgets();
                showMemberList();
            }).bounds(px + 8, py + panelH - 26, 20, 16).build();
            Button next = Button.builder(Component.literal(">"), b -> {
                memberPage = Math.min(pageCount - 1, memberPage + 1);
                clearMemberAreaWidgets();
                showMemberList();
            }).bounds(px + 32, py + panelH - 26, 20, 16).build();
            memberAreaWidgets.add(prev);
            memberAreaWidgets.add(next);
            this.addRenderableWidget(prev);
            this.addRenderableWidget(next);
        }
    }

    /**
     * Cycles MEMBER → BUILDER → ADMIN → MEMBER. Any role outside these three yields MEMBER.
     */
    private ProtectionRole cycleRole(ProtectionRole current) {
        ProtectionRole[] cyclable = {ProtectionRole.MEMBER, ProtectionRole.BUILDER, ProtectionRole.ADMIN};
        for (int i = 0; i < cyclable.length; i++) {
            if (cyclable[i] == current) {
                return cyclable[(i + 1) % cyclable.length];
            }
        }
        return ProtectionRole.MEMBER;
    }

    // ================= Pestaña CONFIG =================

    private void buildConfigTab(int px, int py) {
        // Showing or hiding the outline is purely local and sends no packet. rebuild relabels the
        // button.
        boolean showing = AreaVisualizer.isShowing(data.protectionId());
        Component showLabel = Component.translatable(showing
                ? "gui.arcane_protection.hide_area"
                : "gui.arcane_protection.show_area");
        this.addRenderableWidget(Button.builder(showLabel, b -> {
            if (AreaVisualizer.isShowing(data.protectionId())) {
                AreaVisualizer.hide(data.protectionId());
            } else {
                showArea();
            }
            rebuild();
        }).bounds(px + 8, py + 60, panelW - 16, 20).build());

        // Captured when the tab is built. The request asks for the opposite of the snapshot's
        // state.
        boolean active = data.active();
        this.addRenderableWidget(Button.builder(
                Component.translatable(active
                        ? "gui.arcane_protection.deactivate"
                        : "gui.arcane_protection.activate"),
                b -> PacketDistributor.sendToServer(new SetActivePayload(data.protectionId(), !active)))
                .bounds(px + 8, py + 86, panelW - 16, 20).build());

        // The payload's boolean selects the rule: true for hostile mobs, false for passive mobs.
        boolean hostile = data.blockHostileMobs();
        this.addRenderableWidget(Button.builder(mobRuleLabel("gui.arcane_protection.block_hostile_mobs", hostile), b ->
                PacketDistributor.sendToServer(new ToggleMobRulePayload(data.protectionId(), true)))
                .bounds(px + 8, py + 112, panelW - 16, 18).build());

        boolean passive = data.blockPassiveMobs();
        this.addRenderableWidget(Button.builder(mobRuleLabel("gui.arcane_protection.block_passive_mobs", passive), b ->
                PacketDistributor.sendToServer(new ToggleMobRulePayload(data.protectionId(), false)))
                .bounds(px + 8, py + 134, panelW - 16, 18).build());
    }

    /**
     * Label followed by the rule state, with "on" styled red and "off" styled green.
     */
    private Component mobRuleLabel(String key, boolean on) {
        Component state = Component.translatable(on ? "gui.arcane_protection.on" : "gui.arcane_protection.off")
                .withStyle(on ? ChatFormatting.RED : ChatFormatting.GREEN);
        return Component.translatable(key)
                .append(Component.literal("   "))
                .append(state);
    }

    // ================= Pestaña OP =================

    private void buildOpTab(int px, int py) {
        // The name row is shown at every level. Bound rows follow only when the level reports
        // isCreative.
        int y = py + 54;

        // Nombre personalizado.
        displayNameBox = new EditBox(font, px + 8, y, panelW - 16 - 60, 16,
                Component.translatable("gui.arcane_protection.op.display_name"));
        displayNameBox.setMaxLength(32);
        // A null custom name shows as an empty box, with the owner name as the hint.
        displayNameBox.setValue(data.customDisplayName() == null ? "" : data.customDisplayName());
        displayNameBox.setHint(Component.literal(data.ownerName()));
        this.addRenderableWidget(displayNameBox);
        // Sends whatever the box holds at click time, which may be empty.
        this.addRenderableWidget(Button.builder(Component.translatable("gui.arcane_protection.op.save"), b ->
                PacketDistributor.sendToServer(new SetDisplayNamePayload(data.protectionId(), displayNameBox.getValue())))
                .bounds(px + panelW - 8 - 56, y, 56, 16).build());
        y += 22;

        if (!data.level().isCreative()) {
            // Las medidas personalizadas sólo aplican en el nivel creativo.
            return;
        }

        // Each row writes through its setter into the bound fields and returns the next free y.
        // Changes stay local until apply sends all six values.
        y = buildBoundRow(px, y, "gui.arcane_protection.op.pos_x", boundPosX, false, v -> boundPosX = v);
        y = buildBoundRow(px, y, "gui.arcane_protection.op.neg_x", boundNegX, false, v -> boundNegX = v);
        y = buildBoundRow(px, y, "gui.arcane_protection.op.pos_z", boundPosZ, false, v -> boundPosZ = v);
        y = buildBoundRow(px, y, "gui.arcane_protection.op.neg_z", boundNegZ, false, v -> boundNegZ = v);
        y = buildBoundRow(px, y, "gui.arcane_protection.op.pos_y", boundPosY, true, v -> boundPosY = v);
        y = buildBoundRow(px, y, "gui.arcane_protection.op.neg_y", boundNegY, true, v -> boundNegY = v);

        // After the name row and six 17 px rows, y is py + 178, so this button spans py + 182 to
        // py + 200.
        this.addRenderableWidget(Button.builder(Component.translatable("gui.arcane_protection.op.apply_bounds"), b ->
                PacketDistributor.sendToServer(new SetCustomBoundsPayload(
                        data.protectionId(),
                        boundPosX, boundNegX, boundPosZ, boundNegZ, boundPosY, boundNegY)))
                .bounds(px + 8, y + 4, panelW - 16, 18).build());
    }

    /**
     * Pinta una fila de medida con botones -, + y (para Y) infinito.
     * @param allowInfinite si es true, acepta -1 como valor infinito.
     * @return siguiente coordenada Y libre.
     */
    private int buildBoundRow(int px, int y, String labelKey, int value, boolean allowInfinite, IntSetter setter) {
        // A Y row with a negative value shows ∞. Any other value is shown as at least 0.
        String valueText = (allowInfinite && value < 0) ? "∞" : String.valueOf(Math.max(0, value));
        Component label = Component.translatable(labelKey)
                .append(Component.literal(": " + valueText).withStyle(ChatFormatting.YELLOW));
        Button labelButton = Button.builder(label, b -> { }).bounds(px + 8, y, panelW - 16 - 76, 16).build();
        labelButton.active = false;
        this.addRenderableWidget(labelButton);

        // Both step buttons use the value captured when the row was built. That value is current
        // because every click rebuilds the rows.
        int step = 1;
        this.addRenderableWidget(Button.builder(Component.literal("-"), b -> {
            // From ∞ the decrement starts at 0 and clamps to 0. From 3 it gives 2, and from 0 it
            // stays 0.
            int currentVal = allowInfinite && value < 0 ? 0 : value;
            setter.set(Math.max(0, currentVal - step));
            rebuild();
        }).bounds(px + panelW - 16 - 76 + 4, y, 18, 16).build());
        this.addRenderableWidget(Button.builder(Component.literal("+"), b -> {
            int currentVal = allowInfinite && value < 0 ? 0 : value;
            // No upper limit is applied here. From ∞ the increment gives 1.
            setter.set(currentVal + step);
            rebuild();
        }).bounds(px + panelW - 16 - 54 + 4, y, 18, 16).build());
        if (allowInfinite) {
            this.addRenderableWidget(Button.builder(Component.literal("∞"), b -> {
                // -1 is the stored form of ∞ for Y rows.
                setter.set(-1);
                rebuild();
            }).bounds(px + panelW - 16 - 32 + 4, y, 18, 16).build());
        }
        // 17 px per row, one pixel more than the 16 px buttons.
        return y + 17;
    }

    /** Interfaz simple para actualizar medidas desde lambdas. */
    private interface IntSetter {
        void set(int value);
    }

    // ================= Render =================

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Draw order: backdrop, coloured frame, panel body, header bar and divider, then the
        // active-tab highlight and header text, then widgets, then the info text and status on
        // top.
        this.renderBackground(graphics, mouseX, mouseY, partialTick);
        int px = panelX();
        int py = panelY();
        int color = data.level().coreColor();

        // Forces full alpha onto the level colour, e.g. 0x3366CC becomes 0xFF3366CC.
        graphics.fill(px - 2, py - 2, px + panelW + 2, py + panelH + 2, 0xFF000000 | (color & 0xFFFFFF));
        graphics.fill(px, py, px + panelW, py + panelH, 0xE0101018);
        graphics.fill(px, py, px + panelW, py + 30, 0xF0181818);
        graphics.fill(px, py + 30, px + panelW, py + 32, 0xFF000000 | (color & 0xFFFFFF));

        // A 2 px frame drawn before super.render, so the active tab button is painted over its
        // centre.
        graphics.fill(activeTabX - 2, activeTabY - 2, activeTabX + activeTabW + 2, activeTabY + activeTabH + 2, 0xFF000000 | (color & 0xFFFFFF));
        graphics.fill(activeTabX, activeTabY, activeTabX + activeTabW, activeTabY + activeTabH, 0xFF2A2A3A);

        graphics.drawString(font, this.title, px + 8, py + 10, 0xFFFFFF, false);
        Component levelInfo = Component.translatable("gui.arcane_protection.level_radius",
                data.level().tier(),
                data.level().radius());
        int levelWidth = font.width(levelInfo);
        // Right-aligned: x = px + panelW - textWidth - 8.
        graphics.drawString(font, levelInfo, px + panelW - levelWidth - 8, py + 10, color, false);

        super.render(graphics, mouseX, mouseY, partialTick);

        if (tab == Tab.INFO) {
            renderInfoTab(graphics, px, py);
        }

        String stateText = data.active()
                ? Component.translatable("gui.arcane_protection.state_active").getString()
                : Component.translatable("gui.arcane_protection.state_inactive").getString();
        // Status text is green when active and red otherwise, drawn in the panel's bottom-left
        // corner.
        int stateColor = data.active() ? 0x55FF55 : 0xFF5555;
        graphics.drawString(font, "● " + stateText, px + 8, py + panelH - 12, stateColor, false);
    }

    /**
     * Seven label/value pairs 24 px apart from py + 56. The last label lands at py + 200 with its
     * value at py + 210.
     */
    private void renderInfoTab(GuiGraphics graphics, int px, int py) {
        int y = py + 56;
        int x = px + 10;
        int lineHeight = 12;

        y = drawLine(graphics, x, y, lineHeight, "gui.arcane_protection.info.level",
                String.valueOf(data.level().tier()));
        y = drawLine(graphics, x, y, lineHeight, "gui.arcane_protection.info.radius",
                data.level().radius() + " " + Component.translatable("gui.arcane_protection.blocks").getString());
        y = drawLine(graphics, x, y, lineHeight, "gui.arcane_protection.info.owner",
                data.ownerName());
        y = drawLine(graphics, x, y, lineHeight, "gui.arcane_protection.info.dimension",
                shortDimension(data.dimensionId()));
        y = drawLine(graphics, x, y, lineHeight, "gui.arcane_protection.info.coords",
                data.stonePos().getX() + ", " + data.stonePos().getY() + ", " + data.stonePos().getZ());

        // createdAt is treated as epoch milliseconds and formatted in the JVM's default time zone.
        String created = new SimpleDateFormat("dd/MM/yyyy HH:mm").format(new Date(data.createdAt()));
        y = drawLine(graphics, x, y, lineHeight, "gui.arcane_protection.info.created", created);
        drawLine(graphics, x, y, lineHeight, "gui.arcane_protection.info.members",
                String.valueOf(data.members().size()));
    }

    /**
     * Draws the grey label with the white value 10 px below it, and returns y + lineHeight + 12
     * (24 px with the info tab's 12).
     */
    private int drawLine(GuiGraphics graphics, int x, int y, int lineHeight, String labelKey, String value) {
        Component label = Component.translatable(labelKey);
        graphics.drawString(font, label, x, y, 0xAAAAAA, false);
        graphics.drawString(font, value, x, y + 10, 0xFFFFFF, false);
        return y + lineHeight + 12;
    }

    /**
     * Matches by suffix, e.g. "minecraft:the_nether" becomes the translated nether name. Unmatched
     * ids are shown as they are.
     */
    private String shortDimension(String dimensionId) {
        if (dimensionId.endsWith("overworld")) {
            return Component.translatable("gui.arcane_protection.dimension.overworld").getString();
        }
        if (dimensionId.endsWith("the_nether")) {
            return Component.translatable("gui.arcane_protection.dimension.nether").getString();
        }
        if (dimensionId.endsWith("the_end")) {
            return Component.translatable("gui.arcane_protection.dimension.end").getString();
        }
        return dimensionId;
    }

    @Override
    public boolean isPauseScreen() {
        // Returning false means the screen does not pause the game while it is open.
        return false;
    }
}
