package com.solnetec.arcaneprotection.client;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Client-side set of protection areas currently drawn, keyed by protection ID.
 */
public final class AreaVisualizer {

    /**
     * minY and maxY are nullable, so an area can have no vertical bounds.
     */
    public record ShownArea(
        int minX, int maxX, int minZ, int maxZ,
        Integer minY, Integer maxY,
        int color
    ) {}

    /**
     * LinkedHashMap keeps areas in the order they were first shown; showing an ID again replaces
     * its entry in place.
     */
    private static final Map<UUID, ShownArea> shown = new LinkedHashMap<>();

    private AreaVisualizer() {}

    public static void show(UUID id, int minX, int maxX, int minZ, int maxZ,
                             Integer minY, Integer maxY, int color) {
        shown.put(id, new ShownArea(minX, maxX, minZ, maxZ, minY, maxY, color));
    }

    public static void hide(UUID id) {
        shown.remove(id);
    }

    public static boolean isShowing(UUID id) {
        return shown.containsKey(id);
    }

    public static void clearIfShowing(UUID id) {
        shown.remove(id);
    }

    public static boolean isActive() {
        return !shown.isEmpty();
    }

    /**
     * Returns the live map, not a copy, so callers see and can change the shown set.
     */
    public static Map<UUID, ShownArea> getAllShown() {
        return shown;
    }
}
