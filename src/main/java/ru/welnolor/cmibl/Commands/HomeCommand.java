/*
 * Registers /home: with no argument it lists the calling player's homes, and with a name it
 * teleports the player to that home. Both paths read the same PlayerData map, and tab-completion
 * for the name argument reads it too. So the suggestions offered are the names that listHomes
 * prints and teleportToHome looks up.
 */
package ru.welnolor.cmibl.Commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionProvider;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.Map;
import java.util.concurrent.CompletableFuture;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

import ru.welnolor.cmibl.PlayerData;

public class HomeCommand {

    /**
     * One shared provider re-reads the player's current homes on each completion request instead
     * of using a list fixed at registration.
     */
    private static final SuggestionProvider<CommandSourceStack> HOME_SUGGESTIONS = (context, builder) -> 
        getHomeSuggestions(context, builder);

    public HomeCommand(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.m_82127_("home")
            .executes(context -> listHomes(context.getSource()))  // /home
            .then(Commands.m_82129_("name", StringArgumentType.word())
                .suggests(HOME_SUGGESTIONS)  // /home [дом]
                .executes(context -> teleportToHome(
                    context.getSource(), 
                    context.getSource().m_81375_(),
                    StringArgumentType.getString(context, "name")))));
    }

    private static CompletableFuture<Suggestions> getHomeSuggestions(
            CommandContext<CommandSourceStack> context, 
            SuggestionsBuilder builder) {
        // Completion can run for a source that is not a player; the player lookup then throws
        // CommandSyntaxException, which becomes an empty suggestion list instead of a failed
        // request.
        try {
            ServerPlayer player = context.getSource().m_81375_();
            Map<String, PlayerData.Home> homes = PlayerData.get(player).getHomes();
            homes.keySet().forEach(builder::suggest);
            return builder.buildFuture();
        } catch (CommandSyntaxException e) {
            return Suggestions.empty();
        }
    }

    private int listHomes(CommandSourceStack source) throws CommandSyntaxException {
        ServerPlayer player = source.m_81375_();
        Map<String, PlayerData.Home> homes = PlayerData.get(player).getHomes();

        if (homes.isEmpty()) {
            source.m_81352_(Component.m_237113_("§cУ вас нет ни одного дома!"));
            return 0;
        }
        // The count comes from the map size, so two homes show "(2)"; the § sequences are the
        // game's colour formatting codes.
        var header = Component.m_237113_("§aВаши дома (§f" + homes.size() + "§a):");
        source.m_288197_(() -> header, false);
        // Sends one chat line per home, with its block coordinates and a name taken from its
        // dimension key.
        homes.forEach((name, home) -> {
            var homeInfo = Component.m_237113_(
                "§7- §e" + name + "§f: " +
                "X: §b" + home.pos.m_123341_() + "§f, " +
                "Y: §b" + home.pos.m_123342_() + "§f, " +
                "Z: §b" + home.pos.m_123343_() + "§f, " +
                "Мир: §a" + home.dimension.m_135782_().m_135815_());
            
            source.m_288197_(() -> homeInfo, false);
        });
        return 1;
    }

    private int teleportToHome(CommandSourceStack source, ServerPlayer player, String name) 
            throws CommandSyntaxException {
        PlayerData.Home home = PlayerData.get(player).getHome(name);
        
        if (home == null) {
            source.m_81352_(Component.m_237113_("§cДом '§e" + name + "§c' не найден!"));
            return 0;
        }

        // The target level comes from the stored dimension key, so a home in another dimension
        // moves the player across. X and Z get 0.5 to land on the block centre, so a home at 10,
        // 64, -3 puts the player at 10.5, 64, -2.5, while Y stays at the block's bottom.
        player.m_8999_(player.f_8924_.m_129880_(home.dimension), 
            home.pos.m_123341_() + 0.5, 
            home.pos.m_123342_(), 
            home.pos.m_123343_() + 0.5,
            home.rotation.f_82471_, 
            home.rotation.f_82470_);

        source.m_288197_(() -> Component.m_237113_("§aТелепортация к дому '§e" + name + "§a'!"), false);
        return 1;
    }
}
