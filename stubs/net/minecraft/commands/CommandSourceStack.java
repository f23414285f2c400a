// Stand-in for Minecraft: who runs a command (a player, or the console with no entity) and where its replies go.
package net.minecraft.commands;

import java.util.function.Supplier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

public class CommandSourceStack {
    private final MinecraftServer server;
    private final ServerPlayer player;
    private final int permissionLevel;

    public CommandSourceStack(MinecraftServer server, ServerPlayer player, int permissionLevel) {
        this.server = server;
        this.player = player;
        this.permissionLevel = permissionLevel;
    }

    /** getPlayerOrException */
    public ServerPlayer m_81375_() throws CommandSyntaxException {
        if (player == null) {
            throw new CommandSyntaxException(() -> "A player is required to run this command here");
        }
        return player;
    }

    /** getEntity: null for the console */
    public Entity m_81373_() {
        return player;
    }

    /** getServer */
    public MinecraftServer m_81377_() {
        return server;
    }

    /** hasPermission */
    public boolean m_6761_(int level) {
        return permissionLevel >= level;
    }

    /** sendSuccess */
    public void m_288197_(Supplier<Component> message, boolean broadcastToAdmins) {
        // broadcastToAdmins is ignored, whereas Minecraft also relays the message to operators
        // when it is true.
        m_243053_(message.get());
    }

    /** sendFailure */
    public void m_81352_(Component message) {
        // A failure goes to server.print even when a player ran the command, whereas Minecraft
        // sends it to the source itself, in red.
        server.print("[" + name() + "] error: " + MinecraftServer.render(message));
    }

    /** sendSystemMessage */
    public void m_243053_(Component message) {
        if (player != null) {
            player.m_213846_(message);
        } else {
            server.print("[server] " + MinecraftServer.render(message));
        }
    }

    private String name() {
        return player != null ? player.m_6302_() : "server";
    }
}
