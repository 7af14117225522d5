/*
 * Declares a low-slope sloped roof that adds a LEVEL property from 0 to 3, reported through
 * getRoofLevel. On placement it looks one block behind along the facing. If that block is the same
 * kind with the same facing, the new piece continues one level higher, wrapping from 3 back to 0.
 * Otherwise placement starts at level 0.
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

public final class FramedLowRoofBlock extends AbstractFramedSlopedRoofBlock {
    public static final IntegerProperty LEVEL = IntegerProperty.m_61631_("level", 0, 3);

    public FramedLowRoofBlock(BlockBehaviour.Properties properties) {
        super(properties);
        this.m_49959_(this.m_49966_().m_61124_(LEVEL, 0));
    }

    @Override
    protected BlockState applyPlacementLevel(BlockState state, BlockPlaceContext context) {
        // The facing is read from the incoming state, so the parent must already have set it when
        // this runs.
        Direction facing = state.m_61143_(f_54117_);
        return state.m_61124_(LEVEL, findSuggestedLevel(context.m_43725_(), context.m_8083_(), facing));
    }

    private int findSuggestedLevel(LevelReader level, BlockPos pos, Direction facing) {
        // The previous position is one step against the facing, the block the slope rises away
        // from.
        BlockPos previousPos = pos.m_121945_(facing.m_122424_());
        BlockState previous = level.m_8055_(previousPos);
        // Because + binds before &, a level-2 neighbour gives 3 and a level-3 neighbour gives 4 &
        // 3 = 0.
        if (previous.m_60734_() == this && previous.m_61143_(f_54117_) == facing) {
            // continue the slope one level higher, wrapping back to 0 after level 3
            return previous.m_61143_(LEVEL) + 1 & 3;
        }
        BlockState previousBelow = level.m_8055_(previousPos.m_7495_());
        if (previousBelow.m_60734_() == this && previousBelow.m_61143_(f_54117_) == facing && previousBelow.m_61143_(LEVEL) == 3) {
            return 0;
        }
        return 0;
    }

    @Override
    public boolean isLowSlope() {
        return true;
    }

    @Override
    public int getRoofLevel(BlockState state) {
        // FramedRoofGeometryMath raises a low slope by LEVEL × 4 pixels. Level 2, for example,
        // adds 8 pixels to the surface.
        return state.m_61143_(LEVEL);
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        // super must run first so the parent's properties, including the facing read in
        // findSuggestedLevel, are present next to LEVEL.
        super.m_7926_(builder);
        builder.m_61104_(LEVEL);
    }
}
