/*
 * Wires the mod into the Forge event bus and runs the start and stop of its subsystems. The
 * constructor registers this instance and three handler classes and then initialises the config.
 * On server start, player data is loaded before its auto-save begins, and the tab refresh, bosses,
 * item clearing and regions start after it. On stop, player data is saved before its scheduler is
 * shut down, and then the tab task is cancelled, item clearing is unregistered and regions are
 * saved. A fresh set of command objects is built against the dispatcher on each command
 * registration event.
 */
package ru.welnolor.cmibl;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import net.minecraft.server.MinecraftServer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import ru.welnolor.cmibl.Commands.DelHomeCommand;
import ru.welnolor.cmibl.Commands.HomeCommand;
import ru.welnolor.cmibl.Commands.MsgCommand;
import ru.welnolor.cmibl.Commands.SetHomeCommand;
import ru.welnolor.cmibl.Commands.SetSpawnCommand;
import ru.welnolor.cmibl.Commands.SpawnCommand;
import ru.welnolor.cmibl.Commands.TpaCommand;
import ru.welnolor.cmibl.Commands.TpacceptCommand;
import ru.welnolor.cmibl.Commands.TpdenyCommand;
import ru.welnolor.cmibl.bosses.BossManager;
import ru.welnolor.cmibl.chat.ChatSystem;
import ru.welnolor.cmibl.config.ModConfig;
import ru.welnolor.cmibl.items.ClearItemsSystem;
import ru.welnolor.cmibl.region.RegionManager;
import ru.welnolor.cmibl.region.RegionProtectionHandler;
import ru.welnolor.cmibl.tab.TabManager;

@Mod("cmibl")
public class Cmibl {
    public static final String MOD_ID = "cmibl";
    public static final Logger LOGGER = LogManager.getLogger();
    /**
     * Null until the first server start, which is why stopTabUpdateTask checks for null before
     * using it.
     */
    private ScheduledExecutorService tabUpdateScheduler;
    /**
     * Holds the very instance registered at start, so that stop can unregister that same object
     * from the bus.
     */
    private ClearItemsSystem clearItemsSystem;

    public Cmibl() {
        MinecraftForge.EVENT_BUS.register(this);
        // These are registered as classes rather than instances, so Forge delivers events only to
        // their static subscriber methods.
        MinecraftForge.EVENT_BUS.register(ChatSystem.class);
        MinecraftForge.EVENT_BUS.register(RegionManager.class);
        MinecraftForge.EVENT_BUS.register(RegionProtectionHandler.class);
        ModConfig.init();
    }

    @SubscribeEvent
    public void onServerStarting(ServerStartingEvent event) {
        // Sets the save directory before loadAll reads from it, and logs the chosen path on every
        // start.
        PlayerData.initPaths();
        PlayerData.loadAll(); // Первоначальная загрузка данных
        PlayerData.initAutoSave(); // Автосохранение каждые 15 минут
        startTabUpdateTask(event.getServer());
        BossManager.init(event.getServer());
        clearItemsSystem = new ClearItemsSystem(event.getServer());
        MinecraftForge.EVENT_BUS.register(clearItemsSystem);
        RegionManager.init();
        RegionManager.loadRegions();

        LOGGER.info("CMIBL мод полностью инициализирован");
        LOGGER.info("Системы: Чанки | Предметы | Регионы | Боссы | Чат");
    }

    @SubscribeEvent
    public void onServerStopping(ServerStoppingEvent event) {
        // Runs the final save on this thread before the auto-save scheduler is shut down, so data
        // is written even if no auto-save has run yet.
        PlayerData.saveAll();
        PlayerData.shutdown();
        stopTabUpdateTask();
        MinecraftForge.EVENT_BUS.unregister(clearItemsSystem);
        RegionManager.saveRegions();
        LOGGER.info("Все системы CMIBL корректно остановлены");
    }

    @SubscribeEvent
    public void onCommandsRegister(RegisterCommandsEvent event) {
        new SetSpawnCommand(event.getDispatcher());
        new SpawnCommand(event.getDispatcher());
        new SetHomeCommand(event.getDispatcher());
        new HomeCommand(event.getDispatcher());
        new DelHomeCommand(event.getDispatcher());
        new TpaCommand(event.getDispatcher());
        new TpacceptCommand(event.getDispatcher());
        new TpdenyCommand(event.getDispatcher());
        new MsgCommand(event.getDispatcher());
        LOGGER.info("Команды CMIBL зарегистрированы");
    }

    private void startTabUpdateTask(MinecraftServer server) {
        // A scheduler left over from an earlier start is stopped first, so two refresh loops never
        // run side by side.
        if (tabUpdateScheduler != null && !tabUpdateScheduler.isShutdown()) {
            tabUpdateScheduler.shutdownNow();
        }

        tabUpdateScheduler = Executors.newSingleThreadScheduledExecutor();
        // Runs at once and then every 3600 seconds; the catch matters because a scheduled task
        // that throws is never run again.
        tabUpdateScheduler.scheduleAtFixedRate(() -> {
            try {
                TabManager.updateTabList(server);
            } catch (Exception e) {
                LOGGER.error("Ошибка обновления списка игроков", e);
            }
        }, 0, 3600, TimeUnit.SECONDS);
    }

    /**
     * Uses shutdownNow so a running refresh is interrupted, then waits up to 3 seconds for it to
     * finish.
     */
    private void stopTabUpdateTask() {
        if (tabUpdateScheduler != null) {
            tabUpdateScheduler.shutdownNow();
            try {
                if (!tabUpdateScheduler.awaitTermination(3, TimeUnit.SECONDS)) {
                    tabUpdateScheduler.shutdownNow();
                }
            } catch (InterruptedException e) {
                tabUpdateScheduler.shutdownNow();
                // Restores the interrupt flag so the thread that is stopping the server still sees
                // the interruption.
                Thread.currentThread().interrupt();
            }
        }
    }
}
