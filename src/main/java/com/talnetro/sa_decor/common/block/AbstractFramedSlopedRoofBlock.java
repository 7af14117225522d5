/*
 * Sloped roof blocks that form stair-like corners with neighbouring roofs of the same block, using
 * StairsShape as their shape property. Placement sets facing from the context, applies the
 * applyPlacementLevel hook, then computes SHAPE with getRoofShape, and horizontal neighbour
 * updates recompute it. getRoofShape checks the roof in front for an outer corner, then the roof
 * behind for an inner corner, and otherwise returns STRAIGHT. getRoofPiece maps the result to a
 * FramedRoofPiece for FramedRoofShapes; when isLowSlope() is true, only roofs with an equal
 * getRoofLevel count.
 */
package com.talnetro.sa_decor.common.block;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.block.state.properties.StairsShape;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public abstract class AbstractFramedSlopedRoofBlock extends AbstractCamouflagedRoofBlock implements FramedRoofGeometryProvider {
    /**
     * Reuses the shared StairsShape property from BlockStateProperties, so the five values match
     * INNER, OUTER and STRAIGHT pieces one to one.
     */
    public static final EnumProperty<StairsShape> SHAPE = BlockStateProperties.f_61398_;

    protected AbstractFramedSlopedRoofBlock(Properties properties) {
        super(properties);
        this.m_49959_(this.f_49792_.m_61090_()
            .m_61124_(f_54117_, Direction.NORTH)
            .m_61124_(SHAPE, StairsShape.STRAIGHT));
    }

    @Nullable
    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        BlockState placed = this.m_49966_().m_61124_(f_54117_, context.m_8125_());
        placed = applyPlacementLevel(placed, context);
        // Shape is computed after applyPlacementLevel so the level check in isSameRoof sees the
        // final level.
        return placed.m_61124_(SHAPE, getRoofShape(placed, context.m_43725_(), context.m_8083_()));
    }

    protected BlockState applyPlacementLevel(BlockState state, BlockPlaceContext context) {
        return state;
    }

    @Override
    public BlockState m_7417_(BlockState state, Direction direction, BlockState neighborState, LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
        // Only horizontal neighbours can change the corner; vertical updates fall through to the
        // parent.
        if (direction.m_122434_().m_122479_()) {
            return state.m_61124_(SHAPE, getRoofShape(state, level, pos));
        }
        return super.m_7417_(state, direction, neighborState, level, pos, neighborPos);
    }

    private StairsShape getRoofShape(BlockState state, BlockGetter level, BlockPos pos) {
        Direction facing = state.m_61143_(f_54117_);

        BlockState frontState = level.m_8055_(pos.m_121945_(facing));
        if (isSameRoof(state, frontState)) {
            Direction frontFacing = frontState.m_61143_(f_54117_);
            // A front roof on the same axis forms no corner and falls through to the back check; a
            // perpendicular one yields OUTER_LEFT when its facing equals facing.m_122428_(),
            // otherwise OUTER_RIGHT.
            if (frontFacing.m_122434_() != facing.m_122434_()) {
                return frontFacing == facing.m_122428_() ? StairsShape.OUTER_LEFT : StairsShape.OUTER_RIGHT;
            }
        }

        // The outer check runs first, so a roof with matching roofs both in front and behind takes
        // the outer shape.
        BlockState backState = level.m_8055_(pos.m_121945_(facing.m_122424_()));
        if (isSameRoof(state, backState)) {
            Direction backFacing = backState.m_61143_(f_54117_);
            // An inner corner also needs canTakeShape toward the direction the back roof faces;
            // the left or right choice follows the same m_122428_ comparison as above.
            if (backFacing.m_122434_() != facing.m_122434_() && canTakeShape(state, level, pos, backFacing)) {
                return backFacing == facing.m_122428_() ? StairsShape.INNER_LEFT : StairsShape.INNER_RIGHT;
            }
        }

        return StairsShape.STRAIGHT;
    }

    /**
     * Blocks the inner corner only when the block on that side is the same roof with the same
     * facing, so a straight run continuing sideways stays straight.
     */
    private boolean canTakeShape(BlockState state, BlockGetter level, BlockPos pos, Direction side) {
        BlockState sideState = level.m_8055_(pos.m_121945_(side));
        return !isSameRoof(state, sideState) || sideState.m_61143_(f_54117_) != state.m_61143_(f_54117_);
    }

    /**
     * Same matching rule as the roof top: identical block, plus equal getRoofLevel when
     * isLowSlope() is true.
     */
    private boolean isSameRoof(BlockState source, BlockState candidate) {
        return candidate.m_60734_() == this && (!isLowSlope() || getRoofLevel(candidate) == getRoofLevel(source));
    }

    @Override
    public FramedRoofPiece getRoofPiece(BlockState state) {
        // The switch covers all five StairsShape values.
        return switch (state.m_61143_(SHAPE)) {
            case INNER_LEFT -> FramedRoofPiece.INNER_LEFT;
            case INNER_RIGHT -> FramedRoofPiece.INNER_RIGHT;
            case OUTER_LEFT -> FramedRoofPiece.OUTER_LEFT;
            case OUTER_RIGHT -> FramedRoofPiece.OUTER_RIGHT;
            case STRAIGHT -> FramedRoofPiece.STRAIGHT;
        };
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return FramedRoofShapes.get(getRoofPiece(state), state.m_61143_(f_54117_), isLowSlope(), getRoofLevel(state));
    }

    @Override
    public VoxelShape m_5939_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return m_5940_(state, level, pos, context);
    }

    @Override
    public BlockState m_6843_(BlockState state, Rotation rotation) {
        return state.m_61124_(f_54117_, rotation.m_55954_(state.m_61143_(f_54117_)));
    }

    @Override
    public BlockState m_6943_(BlockState state, Mirror mirror) {
        // A real mirror also swaps left and right variants, since reflecting a corner reverses its
        // handedness; Mirror.NONE leaves the state as m_60717_ returns it.
        BlockState mirrored = state.m_60717_(mirror.m_54846_(state.m_61143_(f_54117_)));
        if (mirror == Mirror.NONE) {
            return mirrored;
        }
        return mirrored.m_61124_(SHAPE, swapHandedness(state.m_61143_(SHAPE)));
    }

    /**
     * STRAIGHT is the only value that reaches the default and stays unchanged.
     */
    private static StairsShape swapHandedness(StairsShape shape) {
        return switch (shape) {
            case INNER_LEFT -> StairsShape.INNER_RIGHT;
            case INNER_RIGHT -> StairsShape.INNER_LEFT;
            case OUTER_LEFT -> StairsShape.OUTER_RIGHT;
            case OUTER_RIGHT -> StairsShape.OUTER_LEFT;
            default -> shape;
        };
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        // Registers facing and SHAPE, the two properties set in the constructor and by
        // getRoofShape.
        builder.m_61104_(f_54117_, SHAPE);
    }
}
