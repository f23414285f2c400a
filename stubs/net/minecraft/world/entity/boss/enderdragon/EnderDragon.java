// Stand-in for Minecraft: the ender dragon.
package net.minecraft.world.entity.boss.enderdragon;

import java.util.UUID;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

/**
 * Has 20 max health here; Minecraft's dragon has 200.
 */
public class EnderDragon extends LivingEntity {
    public EnderDragon(Level level) {
        super(level, UUID.randomUUID());
    }
}
