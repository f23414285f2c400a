/*
 * Registers /delhome with one single-word name argument and removes that home from the calling
 * player's PlayerData. It replies with a success message and result 1 when delHome reports a
 * removal, or with an error and result 0 otherwise.
 */
package ru.welnolor.cmibl.Commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

import ru.welnolor.cmibl.PlayerData;

public class DelHomeCommand {

    public DelHomeCommand(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.m_82127_("delhome")
            .then(Commands.m_82129_("name", StringArgumentType.word())
                .executes(context -> deleteHome(
                    context.getSource(),
                    context.getSource().m_81375_(),
                    StringArgumentType.getString(context, "name")))));
    }

    /**
     * The boolean from delHome alone picks the reply, so deleting a name that was never set is
     * reported as not found rather than thrown as an error.
     */
    private int deleteHome(CommandSourceStack source, ServerPlayer player, String name) throws CommandSyntaxException {
        PlayerData data = PlayerData.get(player);

        if (data.delHome(name)) {
            source.m_288197_(() -> Component.m_237113_("Дом '" + name + "' удалён!"), true);
            return 1;
        } else {
            source.m_81352_(Component.m_237113_("Дом '" + name + "' не найден!"));
            return 0;
        }
    }
}
