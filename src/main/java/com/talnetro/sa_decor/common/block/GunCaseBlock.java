/*
 * Gives a multiblock gun case a low box outline, 7 pixels tall and 10 deep at z 3–13, rotated from
 * north to the state's f_54117_ value. The container and multiblock behaviour come entirely from
 * DecorOpenableMultiblockContainerBlock.
 */
package com.talnetro.sa_decor.common.block;

import com.talnetro.sa_decor.common.block.multiblock.DecorMultiblockLayout;
import com.talnetro.sa_decor.common.block.multiblock.DecorOpenableMultiblockContainerBlock;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public class GunCaseBlock extends DecorOpenableMultiblockContainerBlock {
    private static final VoxelShape SHAPE_NORTH = m_49796_(0.0D, 0.0D, 3.0D, 16.0D, 7.0D, 13.0D);

    public GunCaseBlock(BlockBehaviour.Properties properties, DecorContainerType containerType, DecorMultiblockLayout layout, boolean usesEmptyState) {
        super(properties, containerType, layout, usesEmptyState);
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return ShapeRotation.forFacing(SHAPE_NORTH, state.m_61143_(f_54117_));
    }

    @Override
    public VoxelShape m_5939_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // Collision reuses the outline, so entities stop at the same low box that is shown.
        return m_5940_(state, level, pos, context);
    }
}
