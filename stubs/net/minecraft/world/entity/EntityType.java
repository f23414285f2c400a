// Stand-in for Minecraft: a kind of entity that can be created in a level.
package net.minecraft.world.entity;

import java.util.function.Function;

import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.level.Level;

public class EntityType<T extends Entity> {
    /** ENDER_DRAGON */
    public static final EntityType<EnderDragon> f_20565_ = new EntityType<>(EnderDragon::new);
    private final Function<Level, T> factory;

    public EntityType(Function<Level, T> factory) {
        this.factory = factory;
    }

    /** create */
    public T m_20615_(Level level) {
        return factory.apply(level);
    }
}
