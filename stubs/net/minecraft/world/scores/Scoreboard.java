// Stand-in for Minecraft: the server's scoreboard, holding teams and which team each player is in.
package net.minecraft.world.scores;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Scoreboard {
    private final Map<String, PlayerTeam> teams = new ConcurrentHashMap<>();
    private final Map<String, PlayerTeam> teamsByPlayer = new ConcurrentHashMap<>();

    /** getPlayerTeam(name), null if none */
    public PlayerTeam m_83489_(String name) {
        return teams.get(name);
    }

    /** addPlayerTeam(name) */
    public PlayerTeam m_83492_(String name) {
        return teams.computeIfAbsent(name, PlayerTeam::new);
    }

    /** getPlayersTeam(playerName) */
    public PlayerTeam m_83500_(String playerName) {
        return teamsByPlayer.get(playerName);
    }

    /** addPlayerToTeam(playerName, team) */
    public boolean m_6546_(String playerName, PlayerTeam team) {
        return teamsByPlayer.put(playerName, team) != team;
    }
}
