/*
 * Keeps PCBlock's facing, on/off state and click-to-toggle behaviour, and replaces only the
 * outline with its own north-facing model turned to FACING.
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

public class OldComputerBlock extends PCBlock {
    /**
     * Four boxes in block pixels: a base, a body above it from height 4 to 14, and two flat boxes
     * lying near the z 0 edge.
     */
    private static final VoxelShape SHAPE_NORTH = Shapes.m_83124_(
        Block.m_49796_(2.0, 0.0, 5.0, 14.0, 4.0, 15.0),
        Block.m_49796_(3.0, 4.0, 4.0, 13.0, 14.0, 15.0),
        Block.m_49796_(4.0, 0.0, 0.8, 16.0, 2.2, 5.0),
        Block.m_49796_(0.0, 0.0, 0.0, 3.0, 1.0, 4.0)
    ).m_83296_();

    public OldComputerBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return ShapeRotation.forFacing(SHAPE_NORTH, state.m_61143_(FACING));
    }
}
