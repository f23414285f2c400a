// Stand-in for Minecraft: the state of a block in a level.
package net.minecraft.world.level.block.state;

import net.minecraft.world.level.block.Block;

public class BlockState {
    private final Block block;

    public BlockState(Block block) {
        this.block = block;
    }

    /** is(block) */
    public boolean m_60713_(Block block) {
        return this.block == block;
    }

    public Block getBlock() {
        return block;
    }
}
