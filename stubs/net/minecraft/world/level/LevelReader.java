// Stand-in for Minecraft's LevelReader: read access to a level (chunks, heights, collisions).
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.shapes.CollisionContext;

/**
 * Extends only BlockAndTintGetter here; Minecraft's LevelReader also extends CollisionGetter and
 * other getters.
 */
public interface LevelReader extends BlockAndTintGetter {
    boolean m_5776_();

    boolean m_46805_(BlockPos pos);

    boolean m_7232_(int chunkX, int chunkZ);

    LevelChunk m_6325_(int chunkX, int chunkZ);

    int m_6924_(Heightmap.Types type, int x, int z);

    WorldBorder m_6857_();

    boolean m_45752_(BlockState state, BlockPos pos, CollisionContext context);

    RegistryAccess m_9598_();
}
