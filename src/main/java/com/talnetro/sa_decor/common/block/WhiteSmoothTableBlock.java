/*
 * A table that joins with matching neighbours on its left and right. Both flags are recomputed
 * from the world at placement and on each horizontal neighbour change. Together they pick which
 * leg boards the outline keeps before it goes to ShapeRotation with the facing. Collision reuses
 * that outline, so a joined row keeps legs only at its two ends.
 */
package com.talnetro.sa_decor.common.block;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class WhiteSmoothTableBlock extends HorizontalDirectionalBlock {
    /**
     * True when the neighbour on the table's left, counter-clockwise of its facing, joins it;
     * RIGHT is the clockwise side.
     */
    public static final BooleanProperty LEFT = BooleanProperty.m_61465_("left");
    public static final BooleanProperty RIGHT = BooleanProperty.m_61465_("right");

    /**
     * A 2-pixel top at y 14 to 16 over two 1-pixel leg boards at x 1 and x 14 that run the full
     * depth.
     */
    private static final VoxelShape TOP = Block.m_49796_(0.0, 14.0, 0.0, 16.0, 16.0, 16.0);
    private static final VoxelShape LEFT_SUPPORT = Block.m_49796_(1.0, 0.0, 0.0, 2.0, 14.0, 16.0);
    private static final VoxelShape RIGHT_SUPPORT = Block.m_49796_(14.0, 0.0, 0.0, 15.0, 14.0, 16.0);
    private static final VoxelShape STANDALONE_SHAPE = Shapes.m_83124_(TOP, LEFT_SUPPORT, RIGHT_SUPPORT).m_83296_();
    /**
     * A side with a joined neighbour loses its leg, so the left-connected shape keeps only the
     * right board.
     */
    private static final VoxelShape CONNECTED_LEFT_SHAPE = Shapes.m_83110_(TOP, RIGHT_SUPPORT).m_83296_();
    private static final VoxelShape CONNECTED_RIGHT_SHAPE = Shapes.m_83110_(TOP, LEFT_SUPPORT).m_83296_();
    private static final VoxelShape MIDDLE_SHAPE = TOP;

    public WhiteSmoothTableBlock(BlockBehaviour.Properties properties) {
        super(properties);
        m_49959_(this.f_49792_.m_61090_()
                .m_61124_(f_54117_, Direction.NORTH)
                .m_61124_(LEFT, false)
                .m_61124_(RIGHT, false));
    }

    @Nullable
    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        // The table faces back toward the placing player.
        Direction facing = context.m_8125_().m_122424_();
        BlockState state = m_49966_().m_61124_(f_54117_, facing);
        return updateConnections(state, context.m_43725_(), context.m_8083_());
    }

    @Override
    public BlockState m_7417_(BlockState state, Direction direction, BlockState neighborState, LevelAccessor level,
            BlockPos currentPos, BlockPos neighborPos) {
        // Tables only join sideways, so updates from above or below can't change the flags and
        // return early.
        if (!direction.m_122434_().m_122479_()) {
            return state;
        }
        // Both sides are recomputed, not only the side that changed.
        return updateConnections(state, level, currentPos);
    }

    private BlockState updateConnections(BlockState state, LevelAccessor level, BlockPos pos) {
        Direction facing = state.m_61143_(f_54117_);
        // E.g. facing north, left checks the block to the west and right the block to the east.
        Direction leftDirection = facing.m_122428_();
        Direction rightDirection = facing.m_122427_();

        return state.m_61124_(LEFT, connectsTo(state, level.m_8055_(pos.m_121945_(leftDirection))))
                .m_61124_(RIGHT, connectsTo(state, level.m_8055_(pos.m_121945_(rightDirection))));
    }

    // Tables join only when they lie along the same axis.
    private boolean connectsTo(BlockState current, BlockState neighbor) {
        // A shared axis also lets a north-facing and a south-facing table join, each seeing the
        // other on its own left or right.
        return neighbor.m_60713_(this)
                && neighbor.m_61143_(f_54117_).m_122434_() == current.m_61143_(f_54117_).m_122434_();
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return ShapeRotation.forFacing(shapeForConnections(state), state.m_61143_(f_54117_));
    }

    @Override
    public VoxelShape m_5939_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // Collision uses the same connected shape as the outline.
        return m_5940_(state, level, pos, context);
    }

    private static VoxelShape shapeForConnections(BlockState state) {
        boolean left = state.m_61143_(LEFT);
        boolean right = state.m_61143_(RIGHT);
        // With both neighbours joined, only the top remains.
        if (left && right) {
            return MIDDLE_SHAPE;
        }
        if (left) {
            return CONNECTED_LEFT_SHAPE;
        }
        if (right) {
            return CONNECTED_RIGHT_SHAPE;
        }
        return STANDALONE_SHAPE;
    }

    @Override
    public BlockState m_6843_(BlockState state, Rotation rotation) {
        return state.m_61124_(f_54117_, rotation.m_55954_(state.m_61143_(f_54117_)));
    }

    @Override
    public BlockState m_6943_(BlockState state, Mirror mirror) {
        return state.m_60717_(mirror.m_54846_(state.m_61143_(f_54117_)));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<net.minecraft.world.level.block.Block, BlockState> builder) {
        builder.m_61104_(f_54117_, LEFT, RIGHT);
    }
}
