/*
 * An asphalt line block that chooses one of three looks from neighbours of the exact same block:
 * plain (VARIANT 0), outer corner (CORNER, VARIANT 1) or inner corner (INNER_CORNER, VARIANT 2).
 * The choice is made at placement and again on neighbour updates whose direction passes the axis
 * test, always after the parent's own result. Two edge directions are picked from FACING. Their
 * two back directions and the diagonal cell reached through both edges are then tested, and the
 * three properties are always written together.
 */
package com.talnetro.sa_decor.common.block;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

public class AsphaltCornerLineBlock extends AsphaltLineBlock {
    public static final BooleanProperty CORNER = BooleanProperty.m_61465_("corner");
    public static final BooleanProperty INNER_CORNER = BooleanProperty.m_61465_("inner_corner");
    /**
     * The 0-2 range covers exactly the three cases updateCornerState writes.
     */
    public static final IntegerProperty VARIANT = IntegerProperty.m_61631_("variant", 0, 2);

    public AsphaltCornerLineBlock(BlockBehaviour.Properties properties) {
        super(properties);
        m_49959_(m_49966_().m_61124_(CORNER, false).m_61124_(INNER_CORNER, false).m_61124_(VARIANT, 0));
    }

    @Nullable
    public BlockState m_5573_(BlockPlaceContext context) {
        BlockState placedState = super.m_5573_(context);
        // When the parent refuses placement, null is passed on without any corner check.
        if (placedState == null) {
            return null;
        }
        return updateCornerState(placedState, context.m_43725_(), context.m_8083_());
    }

    public BlockState m_7417_(BlockState state, Direction direction, BlockState neighborState, LevelAccessor level, BlockPos currentPos, BlockPos neighborPos) {
        BlockState updatedState = super.m_7417_(state, direction, neighborState, level, currentPos, neighborPos);
        // Updates from directions that fail this axis test keep the parent's state unchanged, so
        // those neighbours never change the corner look.
        return direction.m_122434_().m_122479_() ? updateCornerState(updatedState, level, currentPos) : updatedState;
    }

    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        super.m_7926_(builder);
        // super runs first so the parent's properties, including FACING read in updateCornerState,
        // exist next to these three.
        builder.m_61104_(CORNER, INNER_CORNER, VARIANT);
    }

    /**
     * Example: facing NORTH falls to both switch defaults and gives edges SOUTH and WEST. The
     * diagonal is then the cell reached by stepping SOUTH and then WEST.
     */
    private BlockState updateCornerState(BlockState state, LevelAccessor level, BlockPos pos) {
        Direction facing = state.m_61143_(FACING);
        Direction firstEdge = firstCornerEdge(facing);
        Direction secondEdge = secondCornerEdge(facing);
        Direction firstBack = firstEdge.m_122424_();
        Direction secondBack = secondEdge.m_122424_();

        boolean firstEdgeAsphalt = connects(level.m_8055_(pos.m_121945_(firstEdge)));
        boolean secondEdgeAsphalt = connects(level.m_8055_(pos.m_121945_(secondEdge)));
        boolean firstBackAsphalt = connects(level.m_8055_(pos.m_121945_(firstBack)));
        boolean secondBackAsphalt = connects(level.m_8055_(pos.m_121945_(secondBack)));
        boolean innerDiagonalOccupied = connects(level.m_8055_(pos.m_121945_(firstEdge).m_121945_(secondEdge)));

        // Inner corner is tested first. If both edge neighbours match but the diagonal also
        // matches, this fails; the outer test then fails too because it needs both edges absent,
        // so the result is VARIANT 0.
        boolean innerCorner = firstEdgeAsphalt && secondEdgeAsphalt && !innerDiagonalOccupied;
        if (innerCorner) {
            return state.m_61124_(CORNER, false).m_61124_(INNER_CORNER, true).m_61124_(VARIANT, 2);
        }

        // An outer corner needs both back neighbours present and both edge neighbours absent.
        boolean outerCorner = firstBackAsphalt && secondBackAsphalt && !firstEdgeAsphalt && !secondEdgeAsphalt;
        if (outerCorner) {
            return state.m_61124_(CORNER, true).m_61124_(INNER_CORNER, false).m_61124_(VARIANT, 1);
        }

        // Every other mix, including a block with no matching neighbours, resets all three
        // properties, so no corner value left from a previous state survives.
        return state.m_61124_(CORNER, false).m_61124_(INNER_CORNER, false).m_61124_(VARIANT, 0);
    }

    private boolean connects(BlockState neighborState) {
        // The test is made against this block instance itself, not against any wider group of
        // blocks.
        return neighborState.m_60713_(this);
    }

    public static Direction firstCornerEdge(Direction facing) {
        // EAST, SOUTH and WEST are mapped explicitly; NORTH and any other direction take SOUTH.
        return switch (facing) {
            case EAST -> Direction.WEST;
            case SOUTH -> Direction.NORTH;
            case WEST -> Direction.EAST;
            default -> Direction.SOUTH;
        };
    }

    public static Direction secondCornerEdge(Direction facing) {
        // Together with firstCornerEdge this gives the pairs EAST→WEST/NORTH, SOUTH→NORTH/EAST,
        // WEST→EAST/SOUTH, and the default SOUTH/WEST.
        return switch (facing) {
            case EAST -> Direction.NORTH;
            case SOUTH -> Direction.EAST;
            case WEST -> Direction.SOUTH;
            default -> Direction.WEST;
        };
    }
}
