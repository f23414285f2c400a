/*
 * Registers /tpa <player> to ask another player for leave to teleport to them. sendTpaRequest
 * stores the sender's UUID as the target's pending request in PlayerData. It then sends the target
 * a chat line whose clickable buttons run /tpaccept and /tpdeny; this code only records and
 * announces the request.
 */
package ru.welnolor.cmibl.Commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.TextColor;
import net.minecraft.server.level.ServerPlayer;

import ru.welnolor.cmibl.PlayerData;

public class TpaCommand {

    public TpaCommand(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.m_82127_("tpa")
            .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                .executes(context -> sendTpaRequest(
                    context.getSource(),
                    context.getSource().m_81375_(),
                    EntityArgument.m_91474_(context, "player")))));
    }

    private int sendTpaRequest(CommandSourceStack source, ServerPlayer sender, ServerPlayer target) throws CommandSyntaxException {
        // A player naming themselves, for instance with the @s selector, resolves to the same
        // object and is refused.
        if (sender == target) {
            source.m_81352_(Component.m_237113_("Вы не можете отправить запрос себе!"));
            return 0;
        }

        PlayerData targetData = PlayerData.get(target);
        // A target holds one pending request at a time here, so a second sender is refused instead
        // of overwriting the first sender's UUID.
        if (targetData.getTpaRequest() != null) {
            source.m_81352_(Component.m_237113_(target.m_6302_() + " уже имеет ожидающий запрос!"));
            return 0;
        }

        // The request is stored before the message goes out, so a click on either button already
        // finds it.
        targetData.setTpaRequest(sender.m_20148_());

        // Создаем кнопки согласия/отказа
        MutableComponent buttons = Component.m_237113_("")
            .m_7220_(createAcceptButton(sender, target))
            .m_130946_(" ")
            .m_7220_(createDenyButton(sender, target));

        target.m_213846_(Component.m_237113_(sender.m_6302_() + " хочет телепортироваться к вам:")
            .m_7220_(buttons));

        source.m_288197_(() -> Component.m_237113_("Запрос отправлен " + target.m_6302_()), false);
        return 1;
    }

    private MutableComponent createAcceptButton(ServerPlayer sender, ServerPlayer target) {
        // 0x00FF00 is pure green in RGB; RUN_COMMAND makes the clicking player, the target, send
        // /tpaccept, and the hover text names the action.
        return Component.m_237113_("[✔]")
            .m_130948_(Style.f_131099_.m_131148_(TextColor.m_131266_(0x00FF00))
                .m_131142_(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/tpaccept"))
                .m_131144_(new HoverEvent(HoverEvent.Action.f_130831_, 
                    Component.m_237113_("Принять запрос"))));
    }

    private MutableComponent createDenyButton(ServerPlayer sender, ServerPlayer target) {
        // Mirrors the accept button in red (0xFF0000) and runs /tpdeny instead.
        return Component.m_237113_("[✖]")
            .m_130948_(Style.f_131099_.m_131148_(TextColor.m_131266_(0xFF0000))
                .m_131142_(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/tpdeny"))
                .m_131144_(new HoverEvent(HoverEvent.Action.f_130831_, 
                    Component.m_237113_("Отклонить запрос"))));
    }
}
