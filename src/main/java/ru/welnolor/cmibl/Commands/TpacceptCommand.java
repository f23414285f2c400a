/*
 * Registers a no-argument tpaccept command that lets the executing player accept a teleport
 * request stored in their PlayerData. The handler reads the requester's UUID and resolves it to a
 * player. It then teleports that player to the accepter's position, sends both players a green
 * message and clears the stored request. A missing request or a requester who can't be resolved
 * ends with result 0; success returns 1.
 */
package ru.welnolor.cmibl.Commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

import ru.welnolor.cmibl.PlayerData;

public class TpacceptCommand {

    public TpacceptCommand(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.m_82127_("tpaccept")
                .executes(ctx -> acceptTpaRequest(ctx.getSource())));
    }

    /**
     * Returns 0 on failure and 1 on success as the command result. The request is read only from
     * the accepting player's data, so it must already have been stored there.
     */
    private int acceptTpaRequest(CommandSourceStack source) throws CommandSyntaxException {
        ServerPlayer target = source.m_81375_();
        PlayerData targetData = PlayerData.get(target);
        UUID requesterId = targetData.getTpaRequest();

        if (requesterId == null) {
            source.m_81352_(Component.m_237113_("Нет активных запросов!"));
            return 0;
        }

        ServerPlayer requester = target.m_20194_().m_6846_().m_11259_(requesterId);
        // A request whose sender can't be resolved is cleared here. The next tpaccept then reports
        // no active requests instead of failing on the same UUID again.
        if (requester == null) {
            source.m_81352_(Component.m_237113_("Игрок вышел!"));
            targetData.clearTpaRequest();
            return 0;
        }

        // Телепортация
        Vec3 pos = target.m_20182_();
        requester.m_8999_(target.m_284548_(),
                pos.f_82479_, pos.f_82480_, pos.f_82481_,
                target.m_146908_(), target.m_146909_());

        // Уведомления
        requester.m_213846_(Component.m_237113_("✔ " + target.m_6302_() + " принял ваш запрос!")
                .m_130938_(s -> s.m_178520_(0x00FF00)));

        source.m_243053_(Component.m_237113_("✔ Вы приняли запрос от " + requester.m_6302_())
                .m_130938_(s -> s.m_178520_(0x00FF00)));

        // The request is cleared only after the teleport and messages, so it is used once. If it
        // stayed, a second tpaccept would teleport the requester again.
        targetData.clearTpaRequest();
        return 1;
    }
}
