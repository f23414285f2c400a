// Stand-in for Minecraft: a living entity; it keeps its health with no maximum.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class LivingEntity extends Entity {
    private float health = 20;

    protected LivingEntity(Level level, UUID uuid) {
        super(level, uuid);
    }

    /** setHealth */
    public void m_21153_(float health) {
        this.health = health;
    }

    public float getHealth() {
        return health;
    }

    /** getMainHandItem */
    public ItemStack m_21205_() {
        return ItemStack.EMPTY;
    }
}
