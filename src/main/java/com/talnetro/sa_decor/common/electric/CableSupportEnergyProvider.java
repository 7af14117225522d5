package com.talnetro.sa_decor.common.electric;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Maps a clicked position to the block that supplies cable energy.
 */
public interface CableSupportEnergyProvider {
	BlockPos getCableEnergySupportPos(BlockState state, BlockPos clickedPos);
}
