/*
 * Registers /m <player> <message> for private messages. execute requires a player caller, finds
 * the target by name among online players and refuses self-messages. It then builds two
 * differently worded chat lines, sends one to each side and plays a sound to the recipient.
 */
package ru.welnolor.cmibl.Commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;

public class MsgCommand {
    public MsgCommand(CommandDispatcher<CommandSourceStack> dispatcher) {
        // The message is a greedy string, so it must stay the last argument and takes the rest of
        // the input, spaces included.
        dispatcher.register(Commands.m_82127_("m")
            .then(Commands.m_82129_("player", StringArgumentType.word())
                .then(Commands.m_82129_("message", StringArgumentType.greedyString())
                    .executes(context -> execute(
                        context.getSource(),
                        StringArgumentType.getString(context, "player"),
                        StringArgumentType.getString(context, "message")))))
        );
    }

    private int execute(CommandSourceStack source, String targetName, String message) {
        // Anything other than a player entity, such as the server console, gets an error and
        // result 0, because a sender name and a reply target are needed.
        if (!(source.m_81373_() instanceof ServerPlayer sender)) {
            source.m_81352_(Component.m_237113_("Только игроки могут использовать эту команду!"));
            return 0;
        }

        // Only a player currently in the server's player list is found; an offline or misspelled
        // name gives null.
        ServerPlayer target = sender.f_8924_.m_6846_().m_11255_(targetName);
        if (target == null) {
            source.m_81352_(Component.m_237113_("Игрок не найден!"));
            return 0;
        }

        if (target.equals(sender)) {
            source.m_81352_(Component.m_237113_("Нельзя писать себе!"));
            return 0;
        }

        // The other player's name is clickable: it fills the chat box with "/m <name> " without
        // sending it, and the trailing space lets the user type the next message at once.
        MutableComponent senderMsg = Component.m_237113_("Вы -> ")
            .m_130940_(ChatFormatting.LIGHT_PURPLE)
            .m_7220_(Component.m_237113_(target.m_6302_())
                .m_130938_(style -> style
                    .m_131140_(ChatFormatting.LIGHT_PURPLE)
                    .m_131142_(new ClickEvent(
                        ClickEvent.Action.SUGGEST_COMMAND, 
                        "/m " + target.m_6302_() + " "))
                    .m_131144_(new HoverEvent(
                        HoverEvent.Action.f_130831_,
                        Component.m_237113_("Написать " + target.m_6302_()))))
                .m_7220_(Component.m_237113_(": " + message)
                    .m_130940_(ChatFormatting.LIGHT_PURPLE)));

        // The recipient's copy mirrors this, with the sender's name as the click target, so
        // replying takes one click.
        MutableComponent targetMsg = Component.m_237113_(sender.m_6302_())
            .m_130938_(style -> style
                .m_131140_(ChatFormatting.LIGHT_PURPLE)
                .m_131142_(new ClickEvent(
                    ClickEvent.Action.SUGGEST_COMMAND, 
                    "/m " + sender.m_6302_() + " "))
                .m_131144_(new HoverEvent(
                    HoverEvent.Action.f_130831_,
                    Component.m_237113_("Написать " + sender.m_6302_()))))
            .m_7220_(Component.m_237113_(" -> Вам: " + message)
                .m_130940_(ChatFormatting.LIGHT_PURPLE));

        sender.m_213846_(senderMsg);
        target.m_213846_(targetMsg);

        // The sound is played on the recipient at volume 1.0 and pitch 2.0, a raised tone as a
        // new-message cue.
        target.m_6330_(SoundEvents.f_12216_.m_203334_(), SoundSource.PLAYERS, 1.0F, 2.0F);

        return 1;
    }
}
