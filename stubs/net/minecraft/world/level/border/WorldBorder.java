// Stand-in for Minecraft: a level's border, at its widest (+-29999984 on X and Z).
package net.minecraft.world.level.border;

public class WorldBorder {
    private static final double MAX = 29999984;

    /** getMinX */
    public double m_61955_() {
        return -MAX;
    }

    /** getMinZ */
    public double m_61956_() {
        return -MAX;
    }

    /** getMaxX */
    public double m_61957_() {
        return MAX;
    }

    /** getMaxZ */
    public double m_61958_() {
        return MAX;
    }
}
