/*
 * Declares the low-slope roof top piece with its own LEVEL property from 0 to 3. On placement it
 * copies the level of a neighbouring piece so the ridge sits at the height of the slopes around
 * it.
 */
package com.talnetro.sa_decor.common.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

public final class FramedLowRoofTopBlock extends AbstractFramedRoofTopBlock {
    public static final IntegerProperty LEVEL = IntegerProperty.m_61631_("level", 0, 3);

    public FramedLowRoofTopBlock(BlockBehaviour.Properties properties) {
        super(properties);
        this.m_49959_(this.m_49966_().m_61124_(LEVEL, 0));
    }

    @Override
    protected BlockState applyPlacementLevel(BlockState state, BlockPlaceContext context) {
        return state.m_61124_(LEVEL, findSuggestedLevel(context.m_43725_(), context.m_8083_()));
    }

    /**
     * Facing plays no part here. Same-kind tops are checked first, then low roof slopes, and 0 is
     * used when neither is found beside the position.
     */
    private int findSuggestedLevel(LevelReader level, BlockPos pos) {
        // The first match in Direction.Plane.HORIZONTAL order wins. If neighbours disagree, the
        // iteration order decides which level is copied.
        for (Direction direction : Direction.Plane.HORIZONTAL) {
            BlockState neighbor = level.m_8055_(pos.m_121945_(direction));
            if (neighbor.m_60734_() == this) {
                return neighbor.m_61143_(LEVEL);
            }
        }
        for (Direction direction : Direction.Plane.HORIZONTAL) {
            BlockState neighbor = level.m_8055_(pos.m_121945_(direction));
            // instanceof is used here while the first loop uses ==. Only the low slope's own LEVEL
            // property is read, and it has the same 0–3 range.
            if (neighbor.m_60734_() instanceof FramedLowRoofBlock) {
                return neighbor.m_61143_(FramedLowRoofBlock.LEVEL);
            }
        }
        return 0;
    }

    @Override
    public boolean isLowSlope() {
        return true;
    }

    @Override
    public int getRoofLevel(BlockState state) {
        return state.m_61143_(LEVEL);
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        super.m_7926_(builder);
        builder.m_61104_(LEVEL);
    }
}
