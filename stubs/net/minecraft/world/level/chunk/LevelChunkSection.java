// Stand-in for Minecraft's LevelChunkSection: a 16x16x16 view into a chunk's block states.
package net.minecraft.world.level.chunk;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public class LevelChunkSection {
    private final LevelChunk chunk;
    private final int sectionY;

    public LevelChunkSection(LevelChunk chunk, int sectionY) {
        this.chunk = chunk;
        this.sectionY = sectionY;
    }

    /**
     * Rescans all of the chunk's states on each call, where Minecraft keeps a count of non-air
     * blocks.
     */
    public boolean m_188008_() {
        return !chunk.hasBlocksInSection(sectionY);
    }

    public BlockState m_62982_(int x, int y, int z) {
        return chunk.m_8055_(new BlockPos((chunk.getPos().f_45578_ << 4) + (x & 15), (sectionY << 4) + (y & 15), (chunk.getPos().f_45579_ << 4) + (z & 15)));
    }
}
