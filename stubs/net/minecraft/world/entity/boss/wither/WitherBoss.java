// Stand-in for Minecraft: the wither.
package net.minecraft.world.entity.boss.wither;

import java.util.UUID;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

/**
 * Has 20 max health here; Minecraft's wither has 300.
 */
public class WitherBoss extends LivingEntity {
    public WitherBoss(Level level) {
        super(level, UUID.randomUUID());
    }
}
