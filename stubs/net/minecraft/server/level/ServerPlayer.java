// Stand-in for Minecraft: a player on the server; what it is shown goes to the console's output.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundTabListPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    /** server */
    public final MinecraftServer f_8924_;
    private final String name;
    private int permissionLevel;
    private int particles;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, profile.getId());
        this.f_8924_ = server;
        this.name = profile.getName();
    }

    @Override
    public String m_6302_() {
        return name;
    }

    /** teleportTo: into that level, at that position and rotation */
    public void m_8999_(ServerLevel level, double x, double y, double z, float yRot, float xRot) {
        moveToLevel(level);
        m_6027_(x, y, z);
        setRot(yRot, xRot);
        show("teleported to " + x + " " + y + " " + z + " " + level.m_46472_());
    }

    /** Takes the player out of its level and into the given one. */
    public void moveToLevel(ServerLevel level) {
        if (level != m_9236_()) {
            m_9236_().removeEntity(this);
            setLevel(level);
            level.getEntities().add(this);
        }
    }

    /** serverLevel() */
    public ServerLevel m_284548_() {
        return (ServerLevel) m_9236_();
    }

    /** sendSystemMessage */
    public void m_213846_(Component message) {
        show(MinecraftServer.render(message));
    }

    /** sendSystemMessage(message, overlay): the overlay shows above the hot bar, printed the same way */
    public void m_240418_(Component message, boolean overlay) {
        m_213846_(message);
    }

    /** playNotifySound: heard by this player only */
    public void m_6330_(SoundEvent sound, SoundSource source, float volume, float pitch) {
        show("sound " + sound + " " + volume + " " + pitch);
    }

    @Override
    public void m_5496_(SoundEvent sound, float volume, float pitch) {
        m_6330_(sound, SoundSource.PLAYERS, volume, pitch);
    }

    public void send(Packet<?> packet) {
        if (packet instanceof ClientboundTabListPacket tab) {
            show("tablist " + tab.header().getString() + " | " + tab.footer().getString());
        }
    }

    public void receiveParticles(int count) {
        particles += count;
    }

    /** The particles received since the last call. */
    public int takeParticles() {
        int count = particles;
        particles = 0;
        return count;
    }

    public void setPermissionLevel(int permissionLevel) {
        this.permissionLevel = permissionLevel;
    }

    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(f_8924_, this, permissionLevel);
    }

    private void show(String text) {
        f_8924_.print("[" + name + "] " + text);
    }
}
