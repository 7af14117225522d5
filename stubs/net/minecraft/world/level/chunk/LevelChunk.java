// Stand-in for Minecraft's LevelChunk: the block states and block entities of one chunk column of a level.
package net.minecraft.world.level.chunk;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class LevelChunk {
    private final Level level;
    private final ChunkPos pos;
    private final Map<BlockPos, BlockState> states = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
    private final LevelChunkSection[] sections;

    public LevelChunk(Level level, ChunkPos pos) {
        this.level = level;
        this.pos = pos;
        this.sections = new LevelChunkSection[(level.m_151558_() - level.m_141937_()) >> 4];
        for (int i = 0; i < sections.length; i++) {
            sections[i] = new LevelChunkSection(this, (level.m_141937_() >> 4) + i);
        }
    }

    public Level getLevel() {
        return level;
    }

    public ChunkPos getPos() {
        return pos;
    }

    public BlockState m_8055_(BlockPos pos) {
        BlockState state = states.get(pos);
        return state != null ? state : Blocks.f_50016_.m_49966_();
    }

    /**
     * Only records or clears the state, unlike Minecraft's setBlockState, which also updates block
     * entities and heightmaps and returns the previous state.
     */
    public void putState(BlockPos pos, BlockState state) {
        if (state.m_60795_()) {
            states.remove(pos);
        } else {
            states.put(pos, state);
        }
    }

    public BlockEntity m_7702_(BlockPos pos) {
        return blockEntities.get(pos);
    }

    /**
     * Stores the entity under any position given; Minecraft stores it only where the block state
     * has a block entity, and also sets its level and clears its removed flag.
     */
    public void putBlockEntity(BlockPos pos, BlockEntity blockEntity) {
        BlockEntity old = blockEntities.put(pos, blockEntity);
        if (old != null && old != blockEntity) {
            old.m_7651_();
        }
    }

    public BlockEntity removeBlockEntity(BlockPos pos) {
        return blockEntities.remove(pos);
    }

    public Map<BlockPos, BlockEntity> m_62954_() {
        return blockEntities;
    }

    public LevelChunkSection[] m_7103_() {
        return sections;
    }

    public int m_151566_(int sectionY) {
        return sectionY - (level.m_141937_() >> 4);
    }

    boolean hasBlocksInSection(int sectionY) {
        for (BlockPos p : states.keySet()) {
            if (p.m_123342_() >> 4 == sectionY) {
                return true;
            }
        }
        return false;
    }
}
