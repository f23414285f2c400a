// Stand-in for Minecraft: a dimension's level, holding its entities and the blocks set in it (air elsewhere).
package net.minecraft.world.level;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.phys.AABB;

public abstract class Level implements LevelAccessor {
    /** OVERWORLD */
    public static final ResourceKey<Level> f_46428_ = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("overworld"));
    /** END */
    public static final ResourceKey<Level> f_46430_ = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("the_end"));

    protected final List<Entity> entities = new CopyOnWriteArrayList<>();
    private final Map<BlockPos, BlockState> blocks = new ConcurrentHashMap<>();
    private final ResourceKey<Level> dimension;
    private final WorldBorder border = new WorldBorder();

    protected Level(ResourceKey<Level> dimension) {
        this.dimension = dimension;
    }

    /** getServer */
    public abstract MinecraftServer m_7654_();

    /** dimension() */
    public ResourceKey<Level> m_46472_() {
        return dimension;
    }

    /** getWorldBorder */
    public WorldBorder m_6857_() {
        return border;
    }

    /** getMinBuildHeight */
    public int m_141937_() {
        // Both build limits are fixed for every dimension here; in Minecraft they come from the
        // dimension type, so the End spans 0 to 256.
        return -64;
    }

    /** getMaxBuildHeight */
    public int m_151558_() {
        return 320;
    }

    /** getEntitiesOfClass: the entities of that class whose position lies in the box. */
    public <T extends Entity> List<T> m_45976_(Class<T> type, AABB box) {
        // Tests only the entity's position; Minecraft tests whether its bounding box intersects
        // the box, so entities at the edge also count there.
        return entities.stream().filter(type::isInstance).filter(e -> box.contains(e.m_20182_())).map(type::cast).toList();
    }

    public List<Entity> getEntities() {
        return entities;
    }

    public void removeEntity(Entity entity) {
        entities.remove(entity);
    }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        return blocks.getOrDefault(pos, Blocks.f_50016_.defaultBlockState());
    }

    public void setBlock(BlockPos pos, BlockState state) {
        blocks.put(pos, state);
    }

    /** removeBlock: sets air there */
    public boolean m_7471_(BlockPos pos, boolean isMoving) {
        return blocks.remove(pos) != null;
    }

    public Map<BlockPos, BlockState> getBlocks() {
        return blocks;
    }
}
