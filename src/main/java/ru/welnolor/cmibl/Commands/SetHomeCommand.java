/*
 * Registers /sethome <name>, which records the calling player's current block position, rotation
 * and dimension as a named home in PlayerData and reports the coordinates back.
 */
package ru.welnolor.cmibl.Commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec2;

import ru.welnolor.cmibl.PlayerData;

public class SetHomeCommand {

    public SetHomeCommand(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.m_82127_("sethome")
            .then(Commands.m_82129_("name", StringArgumentType.word())
                .executes(context -> setHome(
                    context.getSource(),
                    context.getSource().m_81375_(),
                    StringArgumentType.getString(context, "name")))));
    }

    /**
     * The position is stored as a BlockPos, so fractions are dropped here; HomeCommand adds 0.5 to
     * X and Z when teleporting back.
     */
    private int setHome(CommandSourceStack source, ServerPlayer player, String name) throws CommandSyntaxException {
        BlockPos pos = player.m_20183_();
        Vec2 rotation = player.m_20155_();
        PlayerData data = PlayerData.get(player);

        // Any false result from addHome gets the same reply, which tells the player to free a slot
        // with /delhome first.
        if (data.addHome(name, pos, rotation, player.m_9236_().m_46472_())) {
            source.m_288197_(() -> Component.m_237113_(
                "Дом '" + name + "' установлен в " + 
                pos.m_123341_() + ", " + pos.m_123342_() + ", " + pos.m_123343_() +
                " (" + player.m_9236_().m_46472_().m_135782_() + ")"), true);
            return 1;
        } else {
            source.m_81352_(Component.m_237113_("У вас уже есть 2 дома! Сначала удалите один из них с помощью /delhome"));
            return 0;
        }
    }
}
