/*
 * Rebuilds the tab list each time a server-side player logs in or out, by handing that player's
 * server to TabManager. The class-level annotation registers these static handlers on the event
 * bus for the "cmibl" mod id.
 */
package ru.welnolor.cmibl.events;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import ru.welnolor.cmibl.tab.TabManager;

@Mod.EventBusSubscriber(modid = "cmibl")
public class PlayerEvents {

    @SubscribeEvent
    public static void onPlayerJoin(PlayerEvent.PlayerLoggedInEvent event) {
        // Entities that are not a ServerPlayer are skipped, and updateTabList itself returns at
        // once if the server value it gets is null.
        if (event.getEntity() instanceof ServerPlayer) {
            TabManager.updateTabList(event.getEntity().m_20194_());
        }
    }

    @SubscribeEvent
    public static void onPlayerLeave(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() instanceof ServerPlayer) {
            TabManager.updateTabList(event.getEntity().m_20194_());
        }
    }
}
