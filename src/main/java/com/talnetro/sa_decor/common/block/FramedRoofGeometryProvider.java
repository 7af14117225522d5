/*
 * Lets a block report the piece, slope type and level that the roof geometry needs.
 */
package com.talnetro.sa_decor.common.block;

import net.minecraft.world.level.block.state.BlockState;

public interface FramedRoofGeometryProvider {
    FramedRoofPiece getRoofPiece(BlockState state);

    boolean isLowSlope();

    int getRoofLevel(BlockState state);
}
