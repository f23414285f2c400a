// Stand-in for Minecraft: a level on the server.
package net.minecraft.server.level;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final BlockPos sharedSpawn;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, BlockPos sharedSpawn) {
        super(dimension);
        this.server = server;
        this.sharedSpawn = sharedSpawn;
    }

    @Override
    public MinecraftServer m_7654_() {
        return server;
    }

    /** players() */
    public List<ServerPlayer> m_6907_() {
        return entities.stream().filter(ServerPlayer.class::isInstance).map(ServerPlayer.class::cast).toList();
    }

    /** addFreshEntity: posts EntityJoinLevelEvent; a cancelled one keeps the entity out. */
    public boolean m_7967_(Entity entity) {
        entity.setLevel(this);
        if (MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this))) {
            return false;
        }
        entities.add(entity);
        return true;
    }

    /** sendParticles to one player, who sees them only in this level. */
    public boolean m_8624_(ServerPlayer player, ParticleOptions options, boolean longDistance, double x, double y, double z,
            int count, double dx, double dy, double dz, double speed) {
        if (player.m_9236_() != this) {
            return false;
        }
        // Distance and longDistance are ignored here; Minecraft sends only within 32 blocks, or
        // 512 with longDistance, and returns false beyond that.
        player.receiveParticles(count);
        return true;
    }

    /** getSharedSpawnPos: the world spawn */
    public BlockPos m_220360_() {
        return sharedSpawn;
    }
}
