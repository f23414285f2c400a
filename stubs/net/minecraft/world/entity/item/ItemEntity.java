// Stand-in for Minecraft: a dropped item lying in the world.
package net.minecraft.world.entity.item;

import java.util.UUID;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class ItemEntity extends Entity {
    private final int pickupDelay;

    public ItemEntity(Level level, int pickupDelay) {
        super(level, UUID.randomUUID());
        this.pickupDelay = pickupDelay;
    }

    /** hasPickUpDelay */
    public boolean m_32063_() {
        return pickupDelay > 0;
    }
}
