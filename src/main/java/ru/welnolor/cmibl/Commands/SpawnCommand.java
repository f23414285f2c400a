/*
 * Registers /spawn, which teleports the calling player to the spawn stored in their PlayerData,
 * using its dimension, block position and rotation.
 */
package ru.welnolor.cmibl.Commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

import ru.welnolor.cmibl.PlayerData;

public class SpawnCommand {

    public SpawnCommand(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.m_82127_("spawn")
            .executes(context -> teleportToSpawn(context.getSource())));
    }

    private int teleportToSpawn(CommandSourceStack source) throws CommandSyntaxException {
        ServerPlayer player = source.m_81375_();
        PlayerData data = PlayerData.get(player);

        // With no stored position, the player gets an error and result 0, and no teleport happens.
        if (data.getSpawnPos() == null) {
            source.m_81352_(Component.m_237113_("Точка появления не установлена!"));
            return 0;
        }

        // As with homes, X and Z are offset by 0.5 to the block centre, and the rotation's y
        // component is passed before its x.
        player.m_8999_(player.f_8924_.m_129880_(data.getSpawnDimension()),
            data.getSpawnPos().m_123341_() + 0.5,
            data.getSpawnPos().m_123342_(),
            data.getSpawnPos().m_123343_() + 0.5,
            data.getSpawnRotation().f_82471_, data.getSpawnRotation().f_82470_);

        source.m_288197_(() -> Component.m_237113_("Телепортировался на спавн!"), false);
        return 1;
    }
}
