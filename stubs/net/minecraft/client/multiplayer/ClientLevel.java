// Stand-in for Minecraft's ClientLevel: the level as the client sees it; in single-player it reads the integrated server's level (a perfectly synced view),
// and gives the blocks around the player their animate tick (their client effects) each client tick.
package net.minecraft.client.multiplayer;

import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.material.FluidState;

public class ClientLevel extends Level {
    private final Level serverLevel;

    // serverLevel: the integrated server's level this client shows, or null for a level of its own.
    public ClientLevel(ResourceKey<Level> dimension, Level serverLevel) {
        super(dimension, true);
        this.serverLevel = serverLevel;
    }

    @Override
    public BlockState m_8055_(BlockPos pos) {
        return serverLevel != null ? serverLevel.m_8055_(pos) : super.m_8055_(pos);
    }

    @Override
    public FluidState m_6425_(BlockPos pos) {
        return serverLevel != null ? serverLevel.m_6425_(pos) : super.m_6425_(pos);
    }

    @Override
    public BlockEntity m_7702_(BlockPos pos) {
        return serverLevel != null ? serverLevel.m_7702_(pos) : super.m_7702_(pos);
    }

    @Override
    public LevelChunk m_6325_(int chunkX, int chunkZ) {
        return serverLevel != null ? serverLevel.m_6325_(chunkX, chunkZ) : super.m_6325_(chunkX, chunkZ);
    }

    @Override
    public boolean m_7232_(int chunkX, int chunkZ) {
        return serverLevel != null ? serverLevel.m_7232_(chunkX, chunkZ) : super.m_7232_(chunkX, chunkZ);
    }

    @Override
    public long m_46467_() {
        return serverLevel != null ? serverLevel.m_46467_() : super.m_46467_();
    }

    @Override
    public long m_46468_() {
        return serverLevel != null ? serverLevel.m_46468_() : super.m_46468_();
    }

    @Override
    public List<? extends Player> m_6907_() {
        return serverLevel != null ? serverLevel.m_6907_() : super.m_6907_();
    }

    // Every block within 16 of the player gets its animate tick, with this level's random.
    public void m_104784_(int centerX, int centerY, int centerZ) {
        for (int x = -16; x <= 16; x++) {
            for (int y = -16; y <= 16; y++) {
                for (int z = -16; z <= 16; z++) {
                    BlockPos pos = new BlockPos(centerX + x, centerY + y, centerZ + z);
                    BlockState state = m_8055_(pos);
                    state.m_60734_().m_214162_(state, this, pos, f_46441_);
                }
            }
        }
    }

    @Override
    public void m_7106_(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft != null) {
            minecraft.f_91061_.m_107370_(particle, x, y, z, dx, dy, dz);
        }
    }
}
