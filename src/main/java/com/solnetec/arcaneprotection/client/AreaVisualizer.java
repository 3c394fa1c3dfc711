/*
 * Two static maps share the same keys: shown holds the areas to draw, and shownAt holds the client
 * clock time of each area's last show call. The render handler first drops areas older than the
 * configured duration, then draws the rest relative to the camera. Calling show again for an ID
 * replaces its area and restarts its timer.
 */
package com.solnetec.arcaneprotection.client;

import com.mojang.blaze3d.vertex.VertexConsumer;
import com.solnetec.arcaneprotection.config.ArcaneProtectionConfig;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

/**
 * Client-side set of protection areas currently drawn, keyed by protection ID. Each frame draws them as box
 * outlines, and an area hides itself areaVisualizationSeconds after it was shown.
 */
@EventBusSubscriber(modid = "arcane_protection", value = Dist.CLIENT)
public final class AreaVisualizer {

    /**
     * A null minY or maxY means the area has no Y bound and is drawn to the level's build limit;
     * color is packed as 0xRRGGBB.
     */
    public record ShownArea(
        int minX, int maxX, int minZ, int maxZ,
        Integer minY, Integer maxY,
        int color
    ) {}

    /**
     * Insertion order decides drawing order; re-showing an existing ID keeps its original
     * position.
     */
    private static final Map<UUID, ShownArea> shown = new LinkedHashMap<>();
    /** Client clock (ms) at which each area was last shown. */
    private static final Map<UUID, Long> shownAt = new HashMap<>();

    private AreaVisualizer() {}

    public static void show(UUID id, int minX, int maxX, int minZ, int maxZ,
                             Integer minY, Integer maxY, int color) {
        shown.put(id, new ShownArea(minX, maxX, minZ, maxZ, minY, maxY, color));
        // Overwriting the timestamp restarts the countdown, even for an area that is already
        // shown.
        shownAt.put(id, Util.getMillis());
    }

    public static void hide(UUID id) {
        // Only the area is removed; its shownAt entry stays until the next show call for this ID
        // replaces it.
        shown.remove(id);
    }

    public static boolean isShowing(UUID id) {
        return shown.containsKey(id);
    }

    public static void clearIfShowing(UUID id) {
        // Removing an ID that is not shown does nothing.
        shown.remove(id);
    }

    public static boolean isActive() {
        return !shown.isEmpty();
    }

    public static Map<UUID, ShownArea> getAllShown() {
        return shown;
    }

    /** Draws every shown area in its colour; an unbounded Y is drawn within the level's build height. */
    @SubscribeEvent
    public static void onRenderLevel(RenderLevelStageEvent event) {
        // Only one stage is handled, so areas are drawn once per frame, after translucent blocks;
        // nothing runs when no area is shown.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS || !isActive()) return;
        // Seconds to milliseconds, e.g. 10 seconds gives 10000 ms.
        long shownMillis = ArcaneProtectionConfig.AREA_VISUALIZATION_SECONDS.get() * 1000L;
        // Removing through keySet also removes the entry from shown. For example, with 10000 ms,
        // an area shown at clock 5000 is dropped once the clock reaches 15000.
        shown.keySet().removeIf(id -> Util.getMillis() - shownAt.get(id) >= shownMillis);
        Minecraft mc = Minecraft.getInstance();
        Vec3 camera = event.getCamera().getPosition();
        VertexConsumer lines = mc.renderBuffers().bufferSource().getBuffer(RenderType.lines());
        for (ShownArea area : shown.values()) {
            AABB box = new AABB(area.minX(), area.minY() != null ? area.minY() : mc.level.getMinBuildHeight(), area.minZ(),
                    area.maxX(), area.maxY() != null ? area.maxY() : mc.level.getMaxBuildHeight(), area.maxZ());
            // The box is shifted by the negated camera position because the pose stack is
            // camera-relative. Colour channels are split from the packed int, e.g. 0xFF8000 gives
            // red 1.0, green about 0.502 and blue 0.0.
            LevelRenderer.renderLineBox(event.getPoseStack(), lines, box.move(-camera.x, -camera.y, -camera.z),
                    (area.color() >> 16 & 0xFF) / 255F, (area.color() >> 8 & 0xFF) / 255F, (area.color() & 0xFF) / 255F, 1.0F);
        }
    }
}
