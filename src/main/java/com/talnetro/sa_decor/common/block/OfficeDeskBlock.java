/*
 * Defines a two-cell desk whose container behaviour comes from
 * DecorOpenableMultiblockContainerBlock, with the layout fixed to TWO_BY_ONE_BY_ONE. Only the
 * lower-left cell passes a click on to the container logic, so the desk opens from one place. Each
 * cell's outline depends on the part that getVisualPart reports for it. The lower-left cell gets
 * the drawer half and the lower-right cell gets the open half. Both halves are built facing north
 * and turned to the block's facing, and the same shape also serves for collision.
 */
package com.talnetro.sa_decor.common.block;

import com.talnetro.sa_decor.common.block.multiblock.DecorMultiblockLayout;
import com.talnetro.sa_decor.common.block.multiblock.DecorMultiblockPart;
import com.talnetro.sa_decor.common.block.multiblock.DecorOpenableMultiblockContainerBlock;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class OfficeDeskBlock extends DecorOpenableMultiblockContainerBlock {
    /**
     * North-facing drawer half in block pixels (0 to 16): a full-width top slab from height 14 to
     * 16, two legs on the x 14 to 16 edge, and a drawer body between heights 4 and 14.
     */
    private static final VoxelShape DRAWER_SIDE_NORTH = Shapes.m_83124_(
        Block.m_49796_(0.0, 14.0, 0.0, 16.0, 16.0, 16.0),
        Block.m_49796_(14.0, 0.0, 0.0, 16.0, 14.0, 2.0),
        Block.m_49796_(14.0, 0.0, 14.0, 16.0, 14.0, 16.0),
        Block.m_49796_(0.0, 4.0, 14.0, 14.0, 14.0, 16.0),
        Block.m_49796_(1.0, 4.0, 2.0, 16.0, 14.0, 14.0),
        Block.m_49796_(1.0, 4.0, 1.0, 14.0, 14.0, 2.0)
    ).m_83296_();
    /**
     * Open half: the same top slab, two legs on the x 0 to 2 edge with a side panel between them,
     * and a back panel along z 14 to 16, leaving the rest open underneath.
     */
    private static final VoxelShape OPEN_SIDE_NORTH = Shapes.m_83124_(
        Block.m_49796_(0.0, 14.0, 0.0, 16.0, 16.0, 16.0),
        Block.m_49796_(0.0, 0.0, 0.0, 2.0, 14.0, 2.0),
        Block.m_49796_(0.0, 0.0, 14.0, 2.0, 14.0, 16.0),
        Block.m_49796_(0.0, 4.0, 2.0, 2.0, 14.0, 14.0),
        Block.m_49796_(2.0, 4.0, 14.0, 16.0, 14.0, 16.0)
    ).m_83296_();

    public OfficeDeskBlock(BlockBehaviour.Properties properties, DecorContainerType containerType) {
        super(properties, containerType, DecorMultiblockLayout.TWO_BY_ONE_BY_ONE, false);
    }

    @Override
    public InteractionResult m_6227_(
        BlockState state,
        Level level,
        BlockPos pos,
        Player player,
        InteractionHand hand,
        BlockHitResult hit
    ) {
        // PART is read from the clicked cell's own state, so a click on any other cell passes and
        // never reaches the container.
        if (state.m_61143_(PART) != DecorMultiblockPart.LOWER_LEFT) {
            return InteractionResult.PASS;
        }

        return super.m_6227_(state, level, pos, player, hand, hit);
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // f_54117_ is the same horizontal facing property that PCBlock exposes as FACING.
        return ShapeRotation.forFacing(shapeForPart(getVisualPart(state)), state.m_61143_(f_54117_));
    }

    @Override
    public VoxelShape m_5939_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return m_5940_(state, level, pos, context);
    }

    private static VoxelShape shapeForPart(DecorMultiblockPart part) {
        return switch (part) {
            case LOWER_LEFT -> DRAWER_SIDE_NORTH;
            case LOWER_RIGHT -> OPEN_SIDE_NORTH;
            // Any part other than the two lower cells gets an empty shape, meaning no outline and
            // no collision.
            default -> Shapes.m_83040_();
        };
    }
}
