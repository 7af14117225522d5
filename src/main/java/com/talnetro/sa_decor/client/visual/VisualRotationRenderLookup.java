/*
 * Supplies render code with a rotation result for a block state and position. A null state gets
 * the shared NONE result, and any other state is passed to ClientVisualRotationCache. The two get
 * overloads differ only in how the position is passed.
 */
package com.talnetro.sa_decor.client.visual;

import com.talnetro.sa_decor.common.visual.VisualRotation;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public final class VisualRotationRenderLookup {
    /**
     * Fallback result with no rotation, the pivot at the block centre, no floor offset and no
     * block.
     */
    public static final Result NONE = new Result(null, 0.5, 0.5, 0.5, 0.0, null);

    private VisualRotationRenderLookup() {
    }

    public static Result get(BlockState state, BlockPos pos) {
        if (state == null) {
            return NONE;
        }

        return ClientVisualRotationCache.renderResult(state, pos);
    }

    public static Result get(BlockState state, int x, int y, int z) {
        if (state == null) {
            return NONE;
        }

        return ClientVisualRotationCache.renderResult(state, x, y, z);
    }

    public record Result(
            VisualRotation rotation,
            double pivotX,
            double pivotY,
            double pivotZ,
            double floorOffsetY,
            Block block
    ) {
        /**
         * A rotation that is present but zero still counts as no rotation.
         */
        public boolean hasRotation() {
            return this.rotation != null && !this.rotation.isZero();
        }
    }
}
