// Stand-in for Minecraft: a scoreboard team with its display name, name tag visibility and prefix.
package net.minecraft.world.scores;

import net.minecraft.network.chat.Component;

/**
 * The setters only store the value; Minecraft's also tell the scoreboard, which sends the change
 * to players.
 */
public class PlayerTeam extends Team {
    private final String name;
    private Component displayName;
    private Visibility nameTagVisibility = Visibility.ALWAYS;
    private Component playerPrefix = Component.m_237119_();

    public PlayerTeam(String name) {
        this.name = name;
        this.displayName = Component.m_237113_(name);
    }

    public String getName() {
        return name;
    }

    public Component getPlayerPrefix() {
        return playerPrefix;
    }

    /** setDisplayName */
    public void m_83353_(Component displayName) {
        this.displayName = displayName;
    }

    /** setNameTagVisibility */
    public void m_83346_(Visibility visibility) {
        this.nameTagVisibility = visibility;
    }

    /** setPlayerPrefix */
    public void m_83360_(Component prefix) {
        this.playerPrefix = prefix;
    }
}
