/*
 * Declares a multiblock container block, with settings passed to its parent, that replaces the
 * parent's shapes with two fixed ones returned for every state and part. The selection outline
 * extends past the block cell on the sides and top, while collision stays a full cube.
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

public class DumpsterBlock extends DecorOpenableMultiblockContainerBlock {
    /**
     * Spans x -1 to 16, y 4 to 25 and z -2 to 16, so it reaches one unit past the cell on x, two
     * on z and nine above it.
     */
    private static final VoxelShape OUTLINE_SHAPE = Block.m_49796_(
            -1.0D, 4.0D, -2.0D,
            16.0D, 25.0D, 16.0D
    );

    /**
     * Kept as a full cube rather than the larger outline, so the collision shape does not spill
     * into neighbouring cells.
     */
    private static final VoxelShape COLLISION_SHAPE = Block.m_49796_(
            0.0D, 0.0D, 0.0D,
            16.0D, 16.0D, 16.0D
    );

    public DumpsterBlock(BlockBehaviour.Properties properties, DecorContainerType containerType, DecorMultiblockLayout layout, boolean usesEmptyState) {
        super(properties, containerType, layout, usesEmptyState);
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return OUTLINE_SHAPE;
    }

    @Override
    public VoxelShape m_5939_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return COLLISION_SHAPE;
    }
}
