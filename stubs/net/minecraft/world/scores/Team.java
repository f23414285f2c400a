// Stand-in for Minecraft: the base of a scoreboard team.
package net.minecraft.world.scores;

public abstract class Team {
    public enum Visibility {
        ALWAYS
    }
}
