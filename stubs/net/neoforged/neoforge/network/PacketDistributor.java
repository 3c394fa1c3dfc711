// Stand-in for NeoForge's PacketDistributor: the in-process network. Each payload is encoded with its
// registered codec, decoded, and handed to the other side's handler; the client is connected as one player.
package net.neoforged.neoforge.network;

import net.minecraft.client.Minecraft;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.handling.IPayloadHandler;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class PacketDistributor {
    private PacketDistributor() {}

    public static void sendToServer(CustomPacketPayload payload) {
        ServerPlayer player = Minecraft.getInstance().getConnection().getPlayer();
        handle(transfer(payload, false), false, player);
    }

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
        CustomPacketPayload received = transfer(payload, true);
        player.receivedPayloads.add(received);
        if (Minecraft.getInstance().isConnectedAs(player)) {
            // Handlers run only for the player the local client is connected as, and other players
            // just record the payload. NeoForge sends it over each player's connection.
            handle(received, true, player);
        }
    }

    public static void sendToAllPlayers(CustomPacketPayload payload) {
        MinecraftServer.getRunning().getPlayerList().getPlayers().forEach(player -> sendToPlayer(player, payload));
    }

    /** Writes the payload with its codec and reads it back, as the wire would. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static CustomPacketPayload transfer(CustomPacketPayload payload, boolean toClient) {
        PayloadRegistrar.Registration registration = registration(payload, toClient);
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf();
        registration.codec().encode(buf, payload);
        CustomPacketPayload decoded = (CustomPacketPayload) registration.codec().decode(buf);
        if (buf.readableBytes() != 0) {
            throw new IllegalStateException(buf.readableBytes() + " bytes left after reading " + payload.type().id());
        }
        return decoded;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void handle(CustomPacketPayload payload, boolean toClient, ServerPlayer player) {
        IPayloadHandler handler = registration(payload, toClient).handler();
        handler.handle(payload, new IPayloadContext() {
            @Override
            public Player player() {
                return player;
            }

            @Override
            public void enqueueWork(Runnable task) {
                // Runs the task at once on the calling thread, while NeoForge queues it for the
                // receiving side's main thread and returns a future.
                task.run();
            }
        });
    }

    private static PayloadRegistrar.Registration<?> registration(CustomPacketPayload payload, boolean toClient) {
        PayloadRegistrar.Registration<?> registration = PayloadRegistrar.find(payload.type().id(), toClient);
        if (registration == null) {
            throw new IllegalStateException("Unregistered payload " + payload.type().id() + (toClient ? " to client" : " to server"));
        }
        return registration;
    }
}
