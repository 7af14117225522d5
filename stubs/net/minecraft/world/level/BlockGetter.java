// Stand-in for Minecraft's BlockGetter: read access to block states and block entities by position.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.BlockHitResult;

public interface BlockGetter {
    BlockState m_8055_(BlockPos pos);

    BlockEntity m_7702_(BlockPos pos);

    FluidState m_6425_(BlockPos pos);

    BlockHitResult m_45547_(ClipContext context);

    int m_141937_();

    int m_151558_();

    default boolean m_151570_(BlockPos pos) {
        return pos.m_123342_() < m_141937_() || pos.m_123342_() >= m_151558_();
    }
}
