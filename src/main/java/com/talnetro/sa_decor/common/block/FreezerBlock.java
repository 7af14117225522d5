/*
 * Configures the openable multiblock container parent for the freezer, with the FREEZER container
 * type, the TWO_BY_ONE_BY_ONE layout and false as the last flag. It adds a low box shape that
 * turns with the facing.
 */
package com.talnetro.sa_decor.common.block;

import com.talnetro.sa_decor.common.block.multiblock.DecorMultiblockLayout;
import com.talnetro.sa_decor.common.block.multiblock.DecorOpenableMultiblockContainerBlock;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

// A chest freezer: two blocks wide, opened by its lid.
public class FreezerBlock extends DecorOpenableMultiblockContainerBlock {
    /**
     * Two pixels short of full height (top at 14) and inset one pixel front and back, as seen
     * facing north.
     */
    private static final VoxelShape SHAPE = Block.m_49796_(0.0D, 0.0D, 1.0D, 16.0D, 14.0D, 15.0D);

    public FreezerBlock(BlockBehaviour.Properties properties) {
        super(properties, DecorContainerType.FREEZER, DecorMultiblockLayout.TWO_BY_ONE_BY_ONE, false);
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return ShapeRotation.forFacing(SHAPE, state.m_61143_(f_54117_));
    }

    @Override
    public VoxelShape m_5939_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // Collision reuses the rotated outline, so entities stand on the 14-pixel top instead of a
        // full block.
        return m_5940_(state, level, pos, context);
    }
}
