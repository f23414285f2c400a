// Stand-in for Minecraft: the integer position of a block.
package net.minecraft.core;

/**
 * Unlike Minecraft's BlockPos, this stub does not extend Vec3i.
 */
public class BlockPos {
    private final int x;
    private final int y;
    private final int z;

    public BlockPos(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** containing: the block that holds the point. */
    public static BlockPos m_274446_(Position pos) {
        return new BlockPos((int) Math.floor(pos.m_7096_()), (int) Math.floor(pos.m_7098_()), (int) Math.floor(pos.m_7094_()));
    }

    public int m_123341_() {
        return x;
    }

    public int m_123342_() {
        return y;
    }

    public int m_123343_() {
        return z;
    }

    /** above(n) */
    public BlockPos m_6630_(int n) {
        return new BlockPos(x, y + n, z);
    }

    /** below(n) */
    public BlockPos m_6625_(int n) {
        return new BlockPos(x, y - n, z);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof BlockPos pos && pos.x == x && pos.y == y && pos.z == z;
    }

    @Override
    public int hashCode() {
        return (y + z * 31) * 31 + x;
    }
}
