/*
 * Client handlers for two server payloads. A sync payload updates the open ProtectionScreen if it
 * shows the same protection ID, and otherwise opens a new screen with the data. A clear-area
 * payload removes that protection's outline from AreaVisualizer.
 */
package com.solnetec.arcaneprotection.client;

import com.solnetec.arcaneprotection.client.screen.ProtectionScreen;
import com.solnetec.arcaneprotection.network.payload.ClearAreaPayload;
import com.solnetec.arcaneprotection.network.payload.ProtectionSyncPayload;

import net.minecraft.client.Minecraft;

public final class ClientProtectionHandler {

    private ClientProtectionHandler() {}

    public static void handleSync(ProtectionSyncPayload payload) {
        Minecraft mc = Minecraft.getInstance();
        // A different open screen, or a ProtectionScreen for another protection, is replaced by a
        // fresh one.
        if (mc.screen instanceof ProtectionScreen screen
                && screen.getProtectionId().equals(payload.data().protectionId())) {
            screen.updateData(payload.data());
        } else {
            mc.setScreen(new ProtectionScreen(payload.data()));
        }
    }

    public static void handleClearArea(ClearAreaPayload payload) {
        AreaVisualizer.clearIfShowing(payload.protectionId());
    }
}
