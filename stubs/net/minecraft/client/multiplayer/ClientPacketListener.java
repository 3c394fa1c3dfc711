// Stand-in for the host's ClientPacketListener: the client's connection, as one server player.
package net.minecraft.client.multiplayer;

import java.util.Collection;

import net.minecraft.server.level.ServerPlayer;

public class ClientPacketListener {
    private final ServerPlayer player;

    public ClientPacketListener(ServerPlayer player) {
        this.player = player;
    }

    public ServerPlayer getPlayer() {
        return player;
    }

    public Collection<PlayerInfo> getOnlinePlayers() {
        return player.getServer().getPlayerList().getPlayers().stream()
                .map(p -> new PlayerInfo(p.getGameProfile())).toList();
    }
}
