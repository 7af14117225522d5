/*
 * Keeps a thin vertical tube block with a facing and a GROUNDED flag. Placement sets both, and
 * afterwards only updates from below recompute GROUNDED through isGrounded, while other updates go
 * to the parent class. Shapes are north-facing templates rotated to the facing, the grounded one
 * with an extra foot.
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

public final class GutterTubeBlock extends HorizontalDirectionalBlock {
    public static final BooleanProperty GROUNDED = BooleanProperty.m_61465_("grounded");
    /**
     * Ungrounded template: a 4 by 4 column of full height at x 6 to 10, z 12 to 16, with a
     * slightly wider band from y 8 to 9.
     */
    private static final VoxelShape TUBE_NORTH_SHAPE = Shapes.m_83110_(
        Block.m_49796_(6.0, 0.0, 12.0, 10.0, 16.0, 16.0),
        Block.m_49796_(5.8, 8.0, 11.8, 10.2, 9.0, 16.2)
    ).m_83296_();
    /**
     * Grounded template: the same column and band plus a 4-high foot reaching out to z 8.
     */
    private static final VoxelShape GROUND_NORTH_SHAPE = Shapes.m_83124_(
        Block.m_49796_(6.0, 0.0, 8.0, 10.0, 4.0, 12.0),
        Block.m_49796_(6.0, 0.0, 12.0, 10.0, 16.0, 16.0),
        Block.m_49796_(5.8, 8.0, 11.8, 10.2, 9.0, 16.2)
    ).m_83296_();

    public GutterTubeBlock(BlockBehaviour.Properties properties) {
        super(properties);
        this.m_49959_(this.f_49792_.m_61090_().m_61124_(f_54117_, Direction.NORTH).m_61124_(GROUNDED, false));
    }

    @Nullable
    public BlockState m_5573_(BlockPlaceContext context) {
        // Facing is m_122424_ of the context's m_8125_ direction; GROUNDED is read from the block
        // already below the target.
        return this.m_49966_().m_61124_(f_54117_, context.m_8125_().m_122424_()).m_61124_(GROUNDED, isGrounded(context.m_43725_(), context.m_8083_()));
    }

    public BlockState m_7417_(BlockState state, Direction direction, BlockState neighborState, LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
        // Only the block below affects GROUNDED, so other directions skip the check.
        if (direction == Direction.DOWN) {
            return state.m_61124_(GROUNDED, isGrounded(level, pos));
        }
        return super.m_7417_(state, direction, neighborState, level, pos, neighborPos);
    }

    // Grounded when resting on a solid top face that is not another tube.
    private static boolean isGrounded(BlockGetter level, BlockPos pos) {
        BlockPos belowPos = pos.m_7495_();
        BlockState belowState = level.m_8055_(belowPos);
        // A tube below never grounds this one, so in a stack only the lowest tube can show the
        // foot.
        return !(belowState.m_60734_() instanceof GutterTubeBlock) && belowState.m_60783_(level, belowPos, Direction.UP);
    }

    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        VoxelShape northShape = state.m_61143_(GROUNDED) ? GROUND_NORTH_SHAPE : TUBE_NORTH_SHAPE;
        return ShapeRotation.forFacing(northShape, state.m_61143_(f_54117_));
    }

    public VoxelShape m_5939_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return this.m_5940_(state, level, pos, context);
    }

    /**
     * Rotation and mirroring move only the facing; GROUNDED is kept.
     */
    public BlockState m_6843_(BlockState state, Rotation rotation) {
        return state.m_61124_(f_54117_, rotation.m_55954_(state.m_61143_(f_54117_)));
    }

    public BlockState m_6943_(BlockState state, Mirror mirror) {
        return state.m_60717_(mirror.m_54846_(state.m_61143_(f_54117_)));
    }

    /**
     * Registers both properties so the constructor and placement can set them.
     */
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(f_54117_, GROUNDED);
    }
}
