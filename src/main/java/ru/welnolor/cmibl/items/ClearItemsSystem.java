/*
 * Removes dropped item entities inside each level's world border, both on a fixed tick schedule
 * and on demand through the op-level "clit" command. The constructor registers the command on the
 * server's dispatcher, so an instance can only be built once a server exists. onServerTick is an
 * instance handler, so the object itself must be registered on an event bus for the countdown to
 * run. Each tick lowers the shared timer, warns all players when 200 ticks remain, then clears and
 * resets to the full interval.
 */
package ru.welnolor.cmibl.items;

import java.util.List;

import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class ClearItemsSystem {
    private static final int CLEAR_INTERVAL = 72000; // 1 час (72000 тиков)
    /**
     * Starting at the full interval means the first warning comes 71800 ticks after ticking begins
     * and the clear comes after 72000.
     */
    private int timer = CLEAR_INTERVAL;
    private final MinecraftServer server;

    public ClearItemsSystem(MinecraftServer server) {
        this.server = server;
        registerCommands();
    }

    private void registerCommands() {
        server.m_129892_().m_82094_().register(
            Commands.m_82127_("clit")
                .requires(source -> source.m_6761_(2)) // OP level 2
                .executes(context -> {
                    clearDroppedItems();
                    context.getSource().m_288197_(
                        () -> Component.m_237113_("§aОчистка дропа выполнена."), true
                    );
                    return 1;
                })
        );
    }

    @SubscribeEvent
    public void onServerTick(TickEvent.ServerTickEvent event) {
        // Server ticks fire in both START and END phases; acting on only one keeps the countdown
        // at one step per tick.
        if (event.phase != TickEvent.Phase.START) return;

        timer--;

        // Equality fires once per cycle because timer moves down by exactly one each tick.
        if (timer == 200) {
            broadcastMessage(Component.m_237113_("§eОчистка дропа начнется через 10 секунд! Подберите важные предметы."));
        }

        if (timer <= 0) {
            clearDroppedItems();
            // The command path calls clearDroppedItems without touching timer, so a manual clear
            // does not delay the scheduled one.
            timer = CLEAR_INTERVAL;
        }
    }

    public void clearDroppedItems() {
        int removedItems = 0;

        for (ServerLevel level : server.m_129785_()) {
            WorldBorder border = level.m_6857_();
            double minX = border.m_61955_();
            double maxX = border.m_61957_();
            double minZ = border.m_61956_();
            double maxZ = border.m_61958_();

            // The box spans the border's X/Z extent and the height range from m_141937_ to
            // m_151558_, so items outside the border are not collected.
            AABB borderBounds = new AABB(minX, level.m_141937_(), minZ, maxX, level.m_151558_(), maxZ);
            List<ItemEntity> droppedItems = level.m_45976_(ItemEntity.class, borderBounds);

            for (ItemEntity item : droppedItems) {
                // Only entities for which m_32063_ returns false are discarded and counted.
                if (!item.m_32063_()) {
                    item.m_146870_();
                    removedItems++;
                }
            }
        }

        // A summary is broadcast even when nothing was removed, so every run produces a chat
        // message.
        if (removedItems > 0) {
            broadcastMessage(Component.m_237113_("§cОчищено " + removedItems + " предметов с земли."));
        } else {
            broadcastMessage(Component.m_237113_("§aНе найдено предметов для очистки."));
        }
    }

    private void broadcastMessage(Component message) {
        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            player.m_240418_(message, false);
        }
    }
}
