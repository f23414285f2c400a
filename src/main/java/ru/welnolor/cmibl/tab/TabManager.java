/*
 * Rebuilds tab-list state on demand. Players are ordered by their LuckPerms primary group weight,
 * highest first. Each player is moved into a team named after them, and that team's prefix is
 * refreshed. Then one header/footer packet goes to everyone. LuckPerms lookups fall back to weight
 * 0 and an empty prefix when the API is unavailable or the user or group is missing.
 */
package ru.welnolor.cmibl.tab;

import java.util.Comparator;
import java.util.List;

import net.luckperms.api.LuckPerms;
import net.luckperms.api.LuckPermsProvider;
import net.luckperms.api.model.group.Group;
import net.luckperms.api.model.user.User;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundTabListPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.scores.PlayerTeam;
import net.minecraft.world.scores.Scoreboard;
import net.minecraft.world.scores.Team;

/**
 * Keeps every online player in a scoreboard team of their own, which carries their LuckPerms
 * prefix, and sends all players the same header and footer.
 */
public class TabManager {
    private static final String TAB_HEADER = "§6§lᴛᴇʜɴᴏ ᴀʀᴄᴀɴᴀ";
    /**
     * The %d is filled with the online player count in updateTabList.
     */
    private static final String TAB_FOOTER = "§7Игроков онлайн: %d";

    public static void updateTabList(MinecraftServer server) {
        if (server == null) return;

        Scoreboard scoreboard = server.m_129896_();

        // reversed() puts the highest weight first; for example, weights 10, 100 and 0 are
        // iterated as 100, 10, 0.
        List<ServerPlayer> sortedPlayers = server.m_6846_().m_11314_().stream()
                .sorted(Comparator.comparingInt(TabManager::getPlayerWeight).reversed())
                .toList();

        sortedPlayers.forEach(player -> {
            String username = player.m_6302_();
            // A team has one prefix for all its members, so each player gets a team of their own.
            PlayerTeam tabTeam = getOrCreateTabTeam(scoreboard, "global_tab_" + username);
            // The player is reassigned only when their current team differs, which avoids
            // redundant scoreboard changes on repeat calls.
            if (scoreboard.m_83500_(username) != tabTeam) {
                scoreboard.m_6546_(username, tabTeam);
            }
            Component prefix = getLuckPermsPrefix(player);
            // The prefix is set on every call, so a prefix changed in LuckPerms shows at the next
            // update.
            tabTeam.m_83360_(prefix);
        });

        Component header = Component.m_237113_(TAB_HEADER);
        // The count is the online list size at call time; with 3 players the footer's %d becomes
        // 3.
        Component footer = Component.m_237113_(String.format(TAB_FOOTER, sortedPlayers.size()));
        server.m_6846_().m_11268_(new ClientboundTabListPacket(header, footer));
    }

    private static PlayerTeam getOrCreateTabTeam(Scoreboard scoreboard, String name) {
        PlayerTeam team = scoreboard.m_83489_(name);
        // A new team gets the display name "Global Tab", visibility ALWAYS and an empty prefix; an
        // existing team is returned as it is.
        if (team == null) {
            team = scoreboard.m_83492_(name);
            team.m_83353_(Component.m_237113_("Global Tab"));
            team.m_83346_(Team.Visibility.ALWAYS);
            team.m_83360_(Component.m_237119_());
        }
        return team;
    }

    private static int getPlayerWeight(ServerPlayer player) {
        try {
            // LuckPermsProvider.get throws IllegalStateException when the API is not loaded, and
            // the catch below maps that to weight 0.
            LuckPerms luckPerms = LuckPermsProvider.get();
            // getUser returns only users loaded in memory; a null result gives weight 0.
            User user = luckPerms.getUserManager().getUser(player.m_20148_());
            if (user == null) return 0;

            Group group = luckPerms.getGroupManager().getGroup(user.getPrimaryGroup());
            if (group == null) return 0;

            // A group with no weight set counts as 0, the same as missing data.
            return group.getWeight().orElse(0);
        } catch (IllegalStateException e) {
            return 0;
        }
    }

    private static Component getLuckPermsPrefix(ServerPlayer player) {
        try {
            LuckPerms luckPerms = LuckPermsProvider.get();
            User user = luckPerms.getUserManager().getUser(player.m_20148_());
            if (user != null) {
                String prefix = user.getCachedData().getMetaData().getPrefix();
                if (prefix != null) {
                    // Ampersand color codes become section codes; for example, "&cAdmin" turns
                    // into "§cAdmin".
                    return Component.m_237113_(prefix.replace('&', '§'));
                }
            }
        } catch (IllegalStateException e) {
            // LuckPerms is not loaded: fall back to an empty prefix
        }
        return Component.m_237119_();
    }
}
