// Stand-in for Minecraft: the warden.
package net.minecraft.world.entity.monster.warden;

import java.util.UUID;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

/**
 * Has 20 max health here; Minecraft's warden has 500.
 */
public class Warden extends LivingEntity {
    public Warden(Level level) {
        super(level, UUID.randomUUID());
    }
}
