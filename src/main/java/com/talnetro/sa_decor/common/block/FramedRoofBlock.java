/*
 * Declares the full-slope sloped roof. It has no level property and reports level 0, which the
 * geometry ignores when lowSlope is false.
 */
package com.talnetro.sa_decor.common.block;

import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public final class FramedRoofBlock extends AbstractFramedSlopedRoofBlock {
    public FramedRoofBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public boolean isLowSlope() {
        return false;
    }

    @Override
    public int getRoofLevel(BlockState state) {
        // This fixed 0 never changes height, because surfacePixels adds a level offset only for
        // low slopes.
        return 0;
    }
}
