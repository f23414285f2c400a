/*
 * Registers a no-argument tpdeny command that drops the executing player's pending teleport
 * request. With no stored request it fails with 0. Otherwise the requester gets a red notice if
 * they can still be resolved, the denier gets a red confirmation and the request is cleared.
 */
package ru.welnolor.cmibl.Commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

import ru.welnolor.cmibl.PlayerData;

public class TpdenyCommand {

    public TpdenyCommand(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.m_82127_("tpdeny")
                .executes(ctx -> denyTpaRequest(ctx.getSource())));
    }

    private int denyTpaRequest(CommandSourceStack source) throws CommandSyntaxException {
        ServerPlayer target = source.m_81375_();
        PlayerData targetData = PlayerData.get(target);
        UUID requesterId = targetData.getTpaRequest();

        if (requesterId == null) {
            source.m_81352_(Component.m_237113_("Нет активных запросов!"));
            return 0;
        }

        ServerPlayer requester = target.m_20194_().m_6846_().m_11259_(requesterId);
        // Unlike tpaccept, an unresolvable requester is not an error. The denial still succeeds
        // and returns 1; only the notice to the requester is skipped.
        if (requester != null) {
            requester.m_213846_(Component.m_237113_("✖ " + target.m_6302_() + " отклонил ваш запрос!")
                    .m_130938_(s -> s.m_178520_(0xFF0000)));
        }

        source.m_243053_(Component.m_237113_("✖ Вы отклонили запрос")
                .m_130938_(s -> s.m_178520_(0xFF0000)));

        targetData.clearTpaRequest();
        return 1;
    }
}
