/*
 * Wall-mounted flag made of two stacked parts of DecorMultiblockDecorBlock, a LOWER and an UPPER.
 * Placement and survival both depend on hasWallSupport, which needs a sturdy face on the block
 * behind each part. When that support goes, the part turns to air. Only the LOWER part renders a
 * model, and each part has its own thin outline rotated by facing.
 */
package com.talnetro.sa_decor.common.block;

import com.talnetro.sa_decor.common.block.multiblock.DecorMultiblockDecorBlock;
import com.talnetro.sa_decor.common.block.multiblock.DecorMultiblockLayout;
import com.talnetro.sa_decor.common.block.multiblock.DecorMultiblockPart;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class FlagBlock extends DecorMultiblockDecorBlock {
    /**
     * One-pixel panel along the z 15 to 16 edge; UPPER_NORTH adds a two-pixel ledge along its top.
     */
    private static final VoxelShape LOWER_NORTH = m_49796_(0.0, 0.0, 15.0, 16.0, 16.0, 16.0);
    private static final VoxelShape UPPER_NORTH = Shapes.m_83110_(
            m_49796_(0.0, 0.0, 15.0, 16.0, 16.0, 16.0),
            m_49796_(0.0, 14.0, 14.0, 16.0, 16.0, 16.0)
    ).m_83296_();

    public FlagBlock(BlockBehaviour.Properties properties) {
        super(properties, DecorMultiblockLayout.ONE_BY_TWO_BY_ONE);
    }

    @Override
    @Nullable
    public BlockState m_5573_(BlockPlaceContext context) {
        Direction clickedFace = context.m_43719_();
        // Clicking the side of a wall uses that face as the facing, so the flag faces away from
        // the wall. Clicking a top or bottom face falls back to facing back toward the player. For
        // example, clicking the east side of a wall gives EAST, and the support check then looks
        // one block west, at the clicked wall.
        Direction facing = clickedFace.m_122434_().m_122479_() ? clickedFace : context.m_8125_().m_122424_();
        BlockPos origin = context.m_8083_();
        // The inherited layout check runs first; after that, every part, not just the origin,
        // needs its own wall support.
        if (!canPlaceMultiblock(context, origin, facing)) {
            return null;
        }

        for (DecorMultiblockPart part : getLayout().parts()) {
            BlockPos partPos = getPartPos(origin, facing, part);
            if (!hasWallSupport(context.m_43725_(), partPos, facing)) {
                return null;
            }
        }
        // The state returned is the LOWER part at the clicked position.
        return this.m_49966_().m_61124_(f_54117_, facing)
                .m_61124_(PART, DecorMultiblockPart.LOWER);
    }

    @Override
    public boolean m_7898_(BlockState state, LevelReader level, BlockPos pos) {
        // Each part checks only the block directly behind it.
        return hasWallSupport(level, pos, state.m_61143_(f_54117_));
    }

    @Override
    public BlockState m_7417_(BlockState state, Direction direction, BlockState neighborState, LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
        // Only a change behind the flag can remove its support, so survival is rechecked only
        // then; other updates go to the multiblock logic.
        if (direction == state.m_61143_(f_54117_).m_122424_() && !state.m_60710_(level, pos)) {
            return Blocks.f_50016_.m_49966_();
        }
        return super.m_7417_(state, direction, neighborState, level, pos, neighborPos);
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        // UPPER renders nothing but still has its own outline and collision shape.
        return state.m_61143_(PART) == DecorMultiblockPart.LOWER ? RenderShape.MODEL : RenderShape.INVISIBLE;
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        VoxelShape northShape = state.m_61143_(PART) == DecorMultiblockPart.UPPER ? UPPER_NORTH : LOWER_NORTH;
        return ShapeRotation.forFacing(northShape, state.m_61143_(f_54117_));
    }

    // Collision uses the same shape as the outline.
    @Override
    public VoxelShape m_5939_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return this.m_5940_(state, level, pos, context);
    }

    private static boolean hasWallSupport(LevelReader level, BlockPos pos, Direction facing) {
        BlockPos supportPos = pos.m_121945_(facing.m_122424_());
        // The block behind counts as support only if its face pointing toward the flag, in the
        // facing direction, is sturdy.
        return level.m_8055_(supportPos).m_60783_(level, supportPos, facing);
    }
}
