/*
 * Lets operators set one server-wide spawn point with /setspawn and writes it into the PlayerData
 * of each online player. A login handler gives players with no stored spawn either that global
 * point or, if none is set, the spawn of the level under Level.f_46428_. The global point lives
 * only in static fields shared by the command and the handler, so it is null whenever the class is
 * freshly loaded. Only players online at the moment of /setspawn, or players logging in with no
 * spawn yet, pick it up.
 */
package ru.welnolor.cmibl.Commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec2;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import ru.welnolor.cmibl.PlayerData;

public class SetSpawnCommand {

    // Временное хранилище для глобального спавна
    private static BlockPos globalSpawnPos;
    private static Vec2 globalSpawnRotation;
    private static ResourceKey<Level> globalSpawnDimension;

    public SetSpawnCommand(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.m_82127_("setspawn")
            .requires(source -> source.m_6761_(2)) // Только OP
            .executes(context -> setGlobalSpawn(context.getSource())));
    }

    /**
     * This needs a player source; otherwise the lookup throws CommandSyntaxException before any
     * static field changes.
     */
    private int setGlobalSpawn(CommandSourceStack source) throws CommandSyntaxException {
        ServerPlayer player = source.m_81375_();

        // Сохраняем глобальную точку спавна
        globalSpawnPos = player.m_20183_();
        globalSpawnRotation = player.m_20155_();
        globalSpawnDimension = player.m_9236_().m_46472_();

        // Применяем ко всем текущим игрокам
        for (ServerPlayer onlinePlayer : source.m_81377_().m_6846_().m_11314_()) {
            // Players who are offline at this moment keep whatever spawn they had, because the
            // login handler below never overwrites an existing one.
            PlayerData.get(onlinePlayer).setSpawn(globalSpawnPos, globalSpawnRotation, globalSpawnDimension);
        }

        source.m_288197_(() -> Component.m_237113_(
            "Глобальная точка спавна установлена на " + 
            globalSpawnPos.m_123341_() + ", " + globalSpawnPos.m_123342_() + ", " + globalSpawnPos.m_123343_() +
            " (" + globalSpawnDimension.m_135782_() + ")"), true);

        return 1;
    }

    // Обработчик для новых игроков
    @Mod.EventBusSubscriber(modid = "cmibl")
    public static class SpawnEventHandler {
        @SubscribeEvent
        public static void onPlayerFirstJoin(PlayerEvent.PlayerLoggedInEvent event) {
            if (event.getEntity() instanceof ServerPlayer player) {
                PlayerData playerData = PlayerData.get(player);
                
                // Despite the method name, this runs on every login, but players who already have
                // a spawn, including one pushed by /setspawn, are left as they are.
                if (!playerData.hasSpawn()) {
                    if (globalSpawnPos != null) {
                        // Используем глобальный спавн, если он установлен
                        playerData.setSpawn(globalSpawnPos, globalSpawnRotation, globalSpawnDimension);
                    } else {
                        // Или точку спавна мира
                        ServerLevel world = player.f_8924_.m_129880_(Level.f_46428_);
                        if (world != null) {
                            BlockPos worldSpawn = world.m_220360_();
                            // The fallback uses the level's spawn block with zero rotation on both
                            // axes, in that fixed level key.
                            playerData.setSpawn(worldSpawn, new Vec2(0, 0), Level.f_46428_);
                        }
                    }
                }
            }
        }
    }
}
