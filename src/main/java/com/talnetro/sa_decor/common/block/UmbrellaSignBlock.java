/*
 * Builds a three-by-three, one-deep sign on the shared multiblock base, treating the block the
 * player places as the middle-middle part. Placement turns the clicked position into the
 * controller position and checks that the spot of every other layout part can be replaced. It then
 * stores the facing with PART set to MIDDLE_MIDDLE, and after placement the server writes each
 * remaining part with the same facing. Outline and collision pick a thin board shape by the row of
 * the visual part and rotate it from north to the block's facing through ShapeRotation.
 */
package com.talnetro.sa_decor.common.block;

import com.talnetro.sa_decor.common.block.multiblock.DecorMultiblockDecorBlock;
import com.talnetro.sa_decor.common.block.multiblock.DecorMultiblockLayout;
import com.talnetro.sa_decor.common.block.multiblock.DecorMultiblockPart;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public class UmbrellaSignBlock extends DecorMultiblockDecorBlock {
    /**
     * The board is 2 pixels thick, at z 14 to 16 in the north-facing frame. The lower row fills
     * only its top 4 pixels, the middle row the full 16 and the upper row its bottom 4, so the
     * sign is 4 + 16 + 4 = 24 pixels tall.
     */
    private static final VoxelShape LOWER_SHAPE_NORTH =
            m_49796_(0.0, 12.0, 14.0, 16.0, 16.0, 16.0);

    private static final VoxelShape MIDDLE_SHAPE_NORTH =
            m_49796_(0.0, 0.0, 14.0, 16.0, 16.0, 16.0);

    private static final VoxelShape UPPER_SHAPE_NORTH =
            m_49796_(0.0, 0.0, 14.0, 16.0, 4.0, 16.0);

    public UmbrellaSignBlock(BlockBehaviour.Properties properties) {
        super(properties, DecorMultiblockLayout.THREE_BY_THREE_BY_ONE);
    }

    @Nullable
    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        // Opposite of the player's horizontal looking direction, so the sign faces back toward the
        // player.
        Direction facing = context.m_8125_().m_122424_();
        BlockPos mainPos = context.m_8083_();

        BlockPos controllerPos =
                getControllerPosFromMainPos(mainPos, facing);

        // Returning null cancels placement when any other part's spot holds something that cannot
        // be replaced.
        if (!canPlaceWithMainAtMiddle(context, controllerPos, mainPos, facing)) {
            return null;
        }

        return this.m_49966_()
                .m_61124_(f_54117_, facing)
                .m_61124_(PART, DecorMultiblockPart.MIDDLE_MIDDLE);
    }

    @Override
    public void m_6402_(
            Level level,
            BlockPos pos,
            BlockState state,
            LivingEntity placer,
            ItemStack stack) {
        // Only the server writes the other parts; clients receive them through the block updates.
        if (level.f_46443_) {
            return;
        }

        Direction facing = state.m_61143_(f_54117_);
        BlockPos controllerPos = getControllerPos(state, pos);

        for (DecorMultiblockPart part : getLayout().parts()) {
            BlockPos partPos = getPartPos(controllerPos, facing, part);

            // The placed block already holds its state, so it is skipped rather than overwritten.
            if (partPos.equals(pos)) {
                continue;
            }

            BlockState partState = this.m_49966_()
                    .m_61124_(f_54117_, facing)
                    .m_61124_(PART, part);

            // Flag 3 notifies neighbours and sends the change to clients.
            level.m_7731_(partPos, partState, 3);
        }
    }

    private boolean canPlaceWithMainAtMiddle(
            BlockPlaceContext context,
            BlockPos controllerPos,
            BlockPos mainPos,
            Direction facing) {
        Level level = context.m_43725_();

        for (DecorMultiblockPart part : getLayout().parts()) {
            BlockPos partPos = getPartPos(controllerPos, facing, part);

            if (partPos.equals(mainPos)) {
                continue;
            }

            if (!level.m_8055_(partPos).m_60629_(context)) {
                return false;
            }
        }

        return true;
    }

    // The placed block is the middle of the sign; the controller sits one block to the left and one below.
    private BlockPos getControllerPosFromMainPos(BlockPos mainPos, Direction facing) {
        // Example: facing north, right is east, so the controller is one block west of and one
        // below the placed block.
        Direction right = facing.m_122428_();
        return mainPos.m_5484_(right.m_122424_(), 1).m_7495_();
    }

    private static boolean isMiddlePart(DecorMultiblockPart part) {
        return part == DecorMultiblockPart.MIDDLE_LEFT
                || part == DecorMultiblockPart.MIDDLE_MIDDLE
                || part == DecorMultiblockPart.MIDDLE_RIGHT_WIDE;
    }

    private static boolean isUpperPart(DecorMultiblockPart part) {
        return part == DecorMultiblockPart.UPPER_LEFT
                || part == DecorMultiblockPart.UPPER_MIDDLE
                || part == DecorMultiblockPart.UPPER_RIGHT_WIDE;
    }

    private VoxelShape getPartShape(BlockState state) {
        DecorMultiblockPart part = getVisualPart(state);

        if (isUpperPart(part)) {
            return UPPER_SHAPE_NORTH;
        }

        if (isMiddlePart(part)) {
            return MIDDLE_SHAPE_NORTH;
        }

        // Any part not in the upper or middle row, including parts outside these lists, gets the
        // lower-row shape.
        return LOWER_SHAPE_NORTH;
    }

    @Override
    public VoxelShape m_5940_(
            BlockState state,
            BlockGetter level,
            BlockPos pos,
            CollisionContext context) {
        // Outline and collision use the same rotated row shape.
        return ShapeRotation.forFacing(
                getPartShape(state),
                state.m_61143_(f_54117_));
    }

    @Override
    public VoxelShape m_5939_(
            BlockState state,
            BlockGetter level,
            BlockPos pos,
            CollisionContext context) {
        return ShapeRotation.forFacing(
                getPartShape(state),
                state.m_61143_(f_54117_));
    }
}
