/*
 * Lets a block compute a cable anchor point from its state, position and the hit result.
 */
package com.talnetro.sa_decor.common.electric;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

public interface CableAnchorProvider {
	CablePoint getCableAnchor(BlockState state, BlockPos pos, BlockHitResult hitResult);
}
