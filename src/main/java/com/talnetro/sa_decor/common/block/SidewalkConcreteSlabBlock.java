/*
 * A sidewalk slab that reuses SidewalkConcreteBlock's corner rules on top of FacingSlabBlock, with
 * the same edge helpers, properties and inner/outer logic. The difference lies in connects. A slab
 * neighbour joins only when its slab type equals this slab's, and a full sidewalk block joins only
 * when this slab is double. Placement and horizontal neighbour updates both run updateCornerState
 * on the superclass result.
 */
package com.talnetro.sa_decor.common.block;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.block.state.properties.SlabType;

public class SidewalkConcreteSlabBlock extends FacingSlabBlock {
    public static final BooleanProperty CORNER = BooleanProperty.m_61465_("corner");
    public static final BooleanProperty INNER_CORNER = BooleanProperty.m_61465_("inner_corner");
    public static final IntegerProperty VARIANT = IntegerProperty.m_61631_("variant", 0, 1);

    public SidewalkConcreteSlabBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // Extends the superclass default state, so the properties registered by FacingSlabBlock
        // keep their defaults.
        this.m_49959_(this.m_49966_()
            .m_61124_(CORNER, false)
            .m_61124_(INNER_CORNER, false)
            .m_61124_(VARIANT, 0));
    }

    @Nullable
    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        BlockState placedState = super.m_5573_(context);
        // A null from the superclass cancels placement.
        if (placedState == null) {
            return null;
        }
        return updateCornerState(placedState, context.m_43725_(), context.m_8083_());
    }

    @Override
    public BlockState m_7417_(BlockState state, Direction direction, BlockState neighborState, LevelAccessor level,
            BlockPos currentPos, BlockPos neighborPos) {
        BlockState updatedState = super.m_7417_(state, direction, neighborState, level, currentPos, neighborPos);
        // Only horizontal neighbour changes can alter the corner result. Vertical updates return
        // the superclass state unchanged.
        return direction.m_122434_().m_122479_() ? updateCornerState(updatedState, level, currentPos) : updatedState;
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        super.m_7926_(builder);
        builder.m_61104_(CORNER, INNER_CORNER, VARIANT);
    }

    /**
     * For example, a bottom slab facing east uses west and north as edges. With bottom slabs at
     * both of those and none at the north-west diagonal, it becomes an inner corner.
     */
    private BlockState updateCornerState(BlockState state, LevelAccessor level, BlockPos pos) {
        Direction facing = state.m_61143_(FACING);
        Direction firstEdge = SidewalkConcreteBlock.firstCornerEdge(facing);
        Direction secondEdge = SidewalkConcreteBlock.secondCornerEdge(facing);
        Direction firstBack = firstEdge.m_122424_();
        Direction secondBack = secondEdge.m_122424_();

        boolean firstEdgeSidewalk = connects(state, level.m_8055_(pos.m_121945_(firstEdge)));
        boolean secondEdgeSidewalk = connects(state, level.m_8055_(pos.m_121945_(secondEdge)));
        boolean firstBackSidewalk = connects(state, level.m_8055_(pos.m_121945_(firstBack)));
        boolean secondBackSidewalk = connects(state, level.m_8055_(pos.m_121945_(secondBack)));
        boolean innerDiagonalOccupied = connects(state, level.m_8055_(pos.m_121945_(firstEdge).m_121945_(secondEdge)));

        boolean innerCorner = firstEdgeSidewalk && secondEdgeSidewalk && !innerDiagonalOccupied;
        if (innerCorner) {
            return state.m_61124_(INNER_CORNER, true)
                .m_61124_(VARIANT, 1)
                .m_61124_(CORNER, false);
        }

        boolean outerCorner = firstBackSidewalk && secondBackSidewalk && !firstEdgeSidewalk && !secondEdgeSidewalk;
        return state.m_61124_(INNER_CORNER, false)
            .m_61124_(VARIANT, 0)
            .m_61124_(CORNER, outerCorner);
    }

    private boolean connects(BlockState currentState, BlockState neighborState) {
        // The slab type is read from this state, so a bottom slab ignores top slabs beside it and
        // a top slab ignores bottom slabs.
        SlabType currentType = currentState.m_61143_(SlabBlock.f_56353_);
        if (neighborState.m_60734_() instanceof SidewalkConcreteSlabBlock) {
            return neighborState.m_61143_(SlabBlock.f_56353_) == currentType;
        }
        // A full block matches only a double slab, in the same way SidewalkConcreteBlock's
        // connects accepts only double slabs.
        return currentType == SlabType.DOUBLE && neighborState.m_60734_() instanceof SidewalkConcreteBlock;
    }
}
