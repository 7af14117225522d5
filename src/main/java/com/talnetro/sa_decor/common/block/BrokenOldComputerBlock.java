/*
 * A broken-computer variant of PCBrokenBlock that only replaces the outline: a low base box under
 * a taller case box, merged once and passed with the state's FACING to ShapeRotation.forFacing.
 */
package com.talnetro.sa_decor.common.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class BrokenOldComputerBlock extends PCBrokenBlock {
    /**
     * Coordinates are in sixteenths of a block; the case spans z 2.4 to 16.1, so it reaches
     * slightly past the block's south face.
     */
    private static final VoxelShape SHAPE_NORTH = Shapes.m_83110_(
            Block.m_49796_(2, 0, 4, 14, 4, 14),
            Block.m_49796_(1.5, 4, 2.4, 14.1, 14, 16.1)
    ).m_83296_();

    public BrokenOldComputerBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return ShapeRotation.forFacing(SHAPE_NORTH, state.m_61143_(FACING));
    }
}
