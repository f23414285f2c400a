/*
 * Forwards each Ender Dragon death on a server-side level to BossManager, which starts the dragon
 * respawn timer. Deaths of other entities, and deaths on a level that isn't a ServerLevel, are
 * ignored.
 */
package ru.welnolor.cmibl.bosses;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber
public class BossEventHandler {

    @SubscribeEvent
    public static void onDragonDeath(LivingDeathEvent event) {
        if (event.getEntity() instanceof EnderDragon && event.getEntity().m_9236_() instanceof ServerLevel) {
            BossManager.onDragonDeath((ServerLevel) event.getEntity().m_9236_());
        }
    }
}
