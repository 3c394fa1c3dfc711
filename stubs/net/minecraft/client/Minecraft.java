// Stand-in for the host's Minecraft client: one in-process client, connected as one player; it opens screens
// at a fixed window size and renders frames (the level's render stages, then the open screen).
package net.minecraft.client;

import javax.annotation.Nullable;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.common.NeoForge;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    @Nullable
    public Screen screen;
    @Nullable
    public ClientLevel level;
    public final Font font = new Font();
    private final RenderBuffers renderBuffers = new RenderBuffers();
    private final Camera camera = new Camera();
    private ClientPacketListener connection;

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    /**
     * Here the screen is always sized 427 by 240, whatever the window, and the old screen gets no
     * removed() call; the host client sizes from the window and calls removed().
     */
    public void setScreen(@Nullable Screen screen) {
        this.screen = screen;
        if (screen != null) {
            screen.init(this, 427, 240);
        }
    }

    @Nullable
    public ClientPacketListener getConnection() {
        return connection;
    }

    public RenderBuffers renderBuffers() {
        return renderBuffers;
    }

    public boolean isConnectedAs(ServerPlayer player) {
        return connection != null && connection.getPlayer() == player;
    }

    public void connect(ServerPlayer player) {
        connection = new ClientPacketListener(player);
        level = new ClientLevel(player.level().dimension());
        screen = null;
    }

    public void disconnect() {
        connection = null;
        level = null;
        screen = null;
    }

    /** Renders one frame and returns what the open screen drew. */
    public GuiGraphics renderFrame() {
        renderBuffers.bufferSource().getBuffer(RenderType.lines()).boxes.clear();
        camera.setPosition(connection.getPlayer().position());
        for (RenderLevelStageEvent.Stage stage : RenderLevelStageEvent.Stage.values()) {
            NeoForge.EVENT_BUS.post(new RenderLevelStageEvent(stage, new PoseStack(), camera));
        }
        GuiGraphics graphics = new GuiGraphics();
        if (screen != null) {
            screen.render(graphics, 0, 0, 0.0F);
        }
        return graphics;
    }
}
