// Stand-in for Minecraft: the players online.
package net.minecraft.server.players;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.server.level.ServerPlayer;

/**
 * Uses a copy-on-write list, so iterating while players join or leave walks a snapshot;
 * Minecraft's plain list can throw instead.
 */
public class PlayerList {
    private final List<ServerPlayer> players = new CopyOnWriteArrayList<>();

    /** getPlayers */
    public List<ServerPlayer> m_11314_() {
        return players;
    }

    /** getPlayerByName, ignoring case */
    public ServerPlayer m_11255_(String name) {
        return players.stream().filter(p -> p.m_6302_().equalsIgnoreCase(name)).findFirst().orElse(null);
    }

    /** getPlayer(uuid) */
    public ServerPlayer m_11259_(UUID id) {
        return players.stream().filter(p -> p.m_20148_().equals(id)).findFirst().orElse(null);
    }

    /** broadcastSystemMessage */
    public void m_240416_(Component message, boolean overlay) {
        players.forEach(p -> p.m_240418_(message, overlay));
    }

    /** broadcastAll */
    public void m_11268_(Packet<?> packet) {
        players.forEach(p -> p.send(packet));
    }
}
