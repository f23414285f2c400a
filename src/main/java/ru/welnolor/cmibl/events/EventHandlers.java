/*
 * Holds a server chat event handler whose body does nothing, so chat passes through unchanged.
 */
package ru.welnolor.cmibl.events;

import net.minecraftforge.event.ServerChatEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class EventHandlers {

    @SubscribeEvent
    public static void onServerChat(ServerChatEvent event) {
    }
}
