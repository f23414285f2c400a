/*
 * Cancels player actions and world effects that RegionManager rules out at a position: breaking,
 * placing, attacking other players, interacting, explosions and fire. Each player handler acts
 * only for ServerPlayer instances, cancels the event and tells the actor why in chat. The
 * explosion and fire checks pass the position plus level.m_46472_() and send no message. All
 * handlers are static and registered through the class annotation.
 */
package ru.welnolor.cmibl.region;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.event.level.ExplosionEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber
public class RegionProtectionHandler {

    @SubscribeEvent
    public static void onBlockBreak(BlockEvent.BreakEvent event) {
        // A breaker that is not a ServerPlayer, including null, returns early and leaves the event
        // untouched.
        if (!(event.getPlayer() instanceof ServerPlayer player)) return;
        if (!RegionManager.canBuild(player, event.getPos())) {
            event.setCanceled(true);
            player.m_213846_(Component.m_237113_("§cВы не можете ломать блоки здесь!"));
        }
    }

    @SubscribeEvent
    public static void onBlockPlace(BlockEvent.EntityPlaceEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            if (!RegionManager.canBuild(player, event.getPos())) {
                event.setCanceled(true);
                player.m_213846_(Component.m_237113_("§cВы не можете строить здесь!"));
            }
        }
    }

    @SubscribeEvent
    public static void onPlayerAttack(AttackEntityEvent event) {
        // Only player-versus-player hits are checked, and the test uses the target's position from
        // m_20183_, not the attacker's.
        if (event.getEntity() instanceof ServerPlayer attacker && event.getTarget() instanceof Player target) {
            if (!RegionManager.canPvP(attacker, target.m_20183_())) {
                event.setCanceled(true);
                attacker.m_213846_(Component.m_237113_("§cPvP запрещён в этом регионе!"));
            }
        }
    }

    @SubscribeEvent
    public static void onPlayerInteract(PlayerInteractEvent event) {
        // Subscribing to the parent PlayerInteractEvent receives all its subtypes; those with no
        // block position are skipped before canInteract is called.
        if (event.getPos() == null || !(event.getEntity() instanceof ServerPlayer player)) return;
        if (!RegionManager.canInteract(player, event.getPos())) {
            event.setCanceled(true);
            player.m_213846_(Component.m_237113_("§cВы не можете взаимодействовать здесь!"));
        }
    }

    @SubscribeEvent
    public static void onExplosion(ExplosionEvent.Start event) {
        Level level = event.getLevel();
        if (level instanceof ServerLevel) {
            BlockPos pos = BlockPos.m_274446_(event.getExplosion().getPosition());

            // Canceling the Start event stops the explosion as a whole, not just its block damage.
            if (!RegionManager.canExplode(pos, level.m_46472_())) {
                event.setCanceled(true);
            }
        }
    }

    @SubscribeEvent
    public static void onBlockUpdate(BlockEvent.NeighborNotifyEvent event) {
        Level level = (Level) event.getLevel();
        BlockPos pos = event.getPos();

        // Only fire that appears where fire is forbidden counts: it is put out, so it cannot
        // spread, and other block updates go on.
        if (event.getState().m_60713_(Blocks.f_50083_) && !RegionManager.canFireSpread(pos, level.m_46472_())) {
            // The fire block is removed first and the notification then canceled, so it sends no
            // neighbor updates.
            level.m_7471_(pos, false);
            event.setCanceled(true);
        }
    }

    /**
     * Empty body: trampling is neither checked nor canceled.
     */
    @SubscribeEvent
    public static void onFarmlandTrample(BlockEvent.FarmlandTrampleEvent event) {
    }
}
