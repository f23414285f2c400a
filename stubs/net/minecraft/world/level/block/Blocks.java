// Stand-in for Minecraft: the blocks the mod and the stand-in server name.
package net.minecraft.world.level.block;

public class Blocks {
    /** AIR */
    public static final Block f_50016_ = new Block("air");
    /** FIRE */
    public static final Block f_50083_ = new Block("fire");
}
