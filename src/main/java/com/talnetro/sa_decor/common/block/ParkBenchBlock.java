/*
 * Park benches that join into rows along the sides of their facing, each cell storing in LEFT and
 * RIGHT whether it is joined to the bench on that side. Joins are recomputed on placement and
 * whenever a side neighbour changes. A change on the left also rewalks the row to the right,
 * because joins depend on each cell's distance from the row's left end. Rows split into segments
 * of at most five benches, and the four LEFT/RIGHT combinations select one of four shapes, each
 * rotated ahead of time for the four horizontal facings.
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
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class ParkBenchBlock extends SeatBlock {
    public static final BooleanProperty LEFT = BooleanProperty.m_61465_("left");
    public static final BooleanProperty RIGHT = BooleanProperty.m_61465_("right");
    /**
     * Largest number of benches in one joined segment; in a row of six, the sixth starts a new
     * segment.
     */
    private static final int MAX_CONNECTED_LENGTH = 5;
    /**
     * Upper bound on each walk along a row, so positions beyond 64 cells away are never counted.
     */
    private static final int MAX_SCAN_LENGTH = 64;

    private static final VoxelShape SINGLE_NORTH_SHAPE = Shapes.m_83124_(
        Block.m_49796_(1.0, 9.0, 2.5, 15.0, 10.0, 6.5),
        Block.m_49796_(1.0, 9.0, 7.5, 15.0, 10.0, 11.5),
        Block.m_49796_(3.0, 7.0, 4.0, 13.0, 9.0, 12.0),
        Block.m_49796_(2.0, 0.0, 3.0, 4.0, 9.0, 5.0),
        Block.m_49796_(12.0, 0.0, 3.0, 14.0, 9.0, 5.0),
        Block.m_49796_(2.0, 0.0, 11.0, 4.0, 9.0, 13.0),
        Block.m_49796_(12.0, 0.0, 11.0, 14.0, 9.0, 13.0)
    ).m_83296_();
    /**
     * Joined on the left only: the slats and frame run out to x 0, and legs remain only at x 12 to
     * 14.
     */
    private static final VoxelShape LEFT_NORTH_SHAPE = Shapes.m_83124_(
        Block.m_49796_(0.0, 9.0, 2.5, 15.0, 10.0, 6.5),
        Block.m_49796_(0.0, 9.0, 7.5, 15.0, 10.0, 11.5),
        Block.m_49796_(3.0, 7.0, 4.0, 13.0, 9.0, 12.0),
        Block.m_49796_(0.0, 7.0, 4.0, 4.0, 9.0, 12.0),
        Block.m_49796_(12.0, 0.0, 3.0, 14.0, 9.0, 5.0),
        Block.m_49796_(12.0, 0.0, 11.0, 14.0, 9.0, 13.0)
    ).m_83296_();
    private static final VoxelShape RIGHT_NORTH_SHAPE = Shapes.m_83124_(
        Block.m_49796_(1.0, 9.0, 2.5, 16.0, 10.0, 6.5),
        Block.m_49796_(1.0, 9.0, 7.5, 16.0, 10.0, 11.5),
        Block.m_49796_(3.0, 7.0, 4.0, 13.0, 9.0, 12.0),
        Block.m_49796_(12.0, 7.0, 4.0, 16.0, 9.0, 12.0),
        Block.m_49796_(2.0, 0.0, 3.0, 4.0, 9.0, 5.0),
        Block.m_49796_(2.0, 0.0, 11.0, 4.0, 9.0, 13.0)
    ).m_83296_();
    private static final VoxelShape MIDDLE_NORTH_SHAPE = Shapes.m_83124_(
        Block.m_49796_(0.0, 9.0, 2.5, 16.0, 10.0, 6.5),
        Block.m_49796_(0.0, 9.0, 7.5, 16.0, 10.0, 11.5),
        Block.m_49796_(0.0, 7.0, 4.0, 16.0, 9.0, 12.0)
    ).m_83296_();

    /**
     * Each cache holds the shapes for north, east, south and west at indexes 0 to 3, matching
     * horizontalIndex.
     */
    private static final VoxelShape[] SINGLE_SHAPES_BY_FACING = createFacingCache(SINGLE_NORTH_SHAPE);
    private static final VoxelShape[] LEFT_SHAPES_BY_FACING = createFacingCache(LEFT_NORTH_SHAPE);
    private static final VoxelShape[] RIGHT_SHAPES_BY_FACING = createFacingCache(RIGHT_NORTH_SHAPE);
    private static final VoxelShape[] MIDDLE_SHAPES_BY_FACING = createFacingCache(MIDDLE_NORTH_SHAPE);

    public ParkBenchBlock(BlockBehaviour.Properties properties) {
        super(properties, SINGLE_NORTH_SHAPE, 0.3);
        m_49959_(f_49792_.m_61090_()
            .m_61124_(FACING, Direction.NORTH)
            .m_61124_(LEFT, false)
            .m_61124_(RIGHT, false));
    }

    @Override
    @Nullable
    public BlockState m_5573_(BlockPlaceContext context) {
        BlockState state = m_49966_().m_61124_(FACING, context.m_8125_().m_122424_());
        // Joins are computed against benches already in the world; those neighbours refresh their
        // own joins through m_7417_.
        return updateConnections(state, context.m_43725_(), context.m_8083_());
    }

    @Override
    public BlockState m_7417_(
        BlockState state,
        Direction direction,
        BlockState neighborState,
        LevelAccessor level,
        BlockPos currentPos,
        BlockPos neighborPos
    ) {
        Direction facing = state.m_61143_(FACING);
        // Only the two side neighbours along the row matter; changes in front, behind, above or
        // below keep the state as it is.
        if (direction != facing.m_122428_() && direction != facing.m_122427_()) {
            return state;
        }

        BlockState updated = updateConnections(state, level, currentPos);
        // A change on the left shifts every bench to the right by one place, which can move
        // segment edges, so the row is rewalked; a change on the right leaves all left-end counts
        // unchanged.
        if (direction == facing.m_122428_()) {
            updateRowToRight(level, currentPos, facing);
        }
        return updated;
    }

    private void updateRowToRight(LevelAccessor level, BlockPos origin, Direction facing) {
        BlockPos cursor = origin;
        // Walks right until the first cell that does not connect, stopping after 64 cells at most,
        // and recomputes each cell it passes.
        for (int i = 0; i < MAX_SCAN_LENGTH; i++) {
            cursor = cursor.m_121945_(facing.m_122427_());
            BlockState current = level.m_8055_(cursor);
            if (!connectsTo(current, facing)) {
                break;
            }
            BlockState updated = updateConnections(current, level, cursor);
            // Only states that changed are written, so walking an unchanged row costs nothing but
            // reads.
            if (updated != current) {
                // Send to clients (2) without further neighbour shape updates (16).
                level.m_7731_(cursor, updated, 2 | 16);
            }
        }
    }

    private BlockState updateConnections(BlockState state, BlockGetter level, BlockPos pos) {
        Direction facing = state.m_61143_(FACING);
        Direction leftDirection = facing.m_122428_();
        Direction rightDirection = facing.m_122427_();

        // A row of benches is split into segments of MAX_CONNECTED_LENGTH, counted from the left end.
        int indexFromLeft = countConnected(level, pos, leftDirection, facing);
        boolean left = indexFromLeft % MAX_CONNECTED_LENGTH != 0
            && connectsTo(level.m_8055_(pos.m_121945_(leftDirection)), facing);
        boolean right = indexFromLeft % MAX_CONNECTED_LENGTH != MAX_CONNECTED_LENGTH - 1
            && connectsTo(level.m_8055_(pos.m_121945_(rightDirection)), facing);

        return state.m_61124_(LEFT, left).m_61124_(RIGHT, right);
    }

    /**
     * Counts the unbroken run of connecting benches next to origin in one direction, excluding
     * origin itself; returns 0 when the first neighbour does not connect.
     */
    private int countConnected(BlockGetter level, BlockPos origin, Direction direction, Direction facing) {
        BlockPos cursor = origin;
        int count = 0;
        for (int i = 0; i < MAX_SCAN_LENGTH; i++) {
            cursor = cursor.m_121945_(direction);
            if (!connectsTo(level.m_8055_(cursor), facing)) {
                break;
            }
            count++;
        }
        return count;
    }

    private boolean connectsTo(BlockState neighbor, Direction facing) {
        // Matches only this same block with a facing on the same axis, so benches facing opposite
        // ways, such as north and south, still join, while a bench turned sideways does not.
        return neighbor.m_60713_(this) && neighbor.m_61143_(FACING).m_122434_() == facing.m_122434_();
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        Direction facing = state.m_61143_(FACING);
        int index = horizontalIndex(facing);
        boolean left = state.m_61143_(LEFT);
        boolean right = state.m_61143_(RIGHT);

        // Joined on both sides gives the legless middle piece; joined on one side gives the end
        // piece for that side.
        if (left && right) {
            return MIDDLE_SHAPES_BY_FACING[index];
        }
        if (left) {
            return LEFT_SHAPES_BY_FACING[index];
        }
        if (right) {
            return RIGHT_SHAPES_BY_FACING[index];
        }
        return SINGLE_SHAPES_BY_FACING[index];
    }

    @Override
    public VoxelShape m_5939_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return m_5940_(state, level, pos, context);
    }

    /**
     * North is stored as given, and the other three facings are built once here so that m_5940_
     * only needs an array lookup.
     */
    private static VoxelShape[] createFacingCache(VoxelShape northShape) {
        return new VoxelShape[] {
            northShape,
            ShapeRotation.forFacing(northShape, Direction.EAST).m_83296_(),
            ShapeRotation.forFacing(northShape, Direction.SOUTH).m_83296_(),
            ShapeRotation.forFacing(northShape, Direction.WEST).m_83296_()
        };
    }

    private static int horizontalIndex(Direction facing) {
        return switch (facing) {
            case EAST -> 1;
            case SOUTH -> 2;
            case WEST -> 3;
            // NORTH and any non-horizontal facing map to index 0.
            default -> 0;
        };
    }

    @Override
    public BlockState m_6843_(BlockState state, Rotation rotation) {
        // Only FACING is rotated; LEFT and RIGHT keep their values.
        return state.m_61124_(FACING, rotation.m_55954_(state.m_61143_(FACING)));
    }

    @Override
    public BlockState m_6943_(BlockState state, Mirror mirror) {
        return state.m_60717_(mirror.m_54846_(state.m_61143_(FACING)));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(FACING, LEFT, RIGHT);
    }
}
