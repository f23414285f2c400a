// Stand-in for Minecraft: the view of a level that block events carry.
package net.minecraft.world.level;

public interface LevelAccessor {
}
