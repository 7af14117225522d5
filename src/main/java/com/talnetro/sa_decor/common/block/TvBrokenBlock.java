/*
 * Gives the broken television SmartTvBrokenBlock's behaviour with the same three-box shape as the
 * intact TV. For the outline and the collision shape, the north-facing shape is rotated to FACING,
 * so a broken set occupies exactly the space the working one did.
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

public class TvBrokenBlock extends SmartTvBrokenBlock {
    /**
     * The boxes match TvBlock.TV exactly, so swapping between the two blocks never changes
     * collision.
     */
    public static final VoxelShape TV = Shapes.m_83124_(
            Block.m_49796_(3.0D, 0.0D, 10.0D, 13.0D, 2.0D, 15.0D),
            Block.m_49796_(0.0D, 0.0D, 2.0D, 16.0D, 15.0D, 10.0D),
            Block.m_49796_(1.0D, 2.0D, 10.0D, 15.0D, 13.0D, 16.0D));

    public TvBrokenBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public VoxelShape m_5940_(
            BlockState state,
            BlockGetter level,
            BlockPos pos,
            CollisionContext context) {
        return ShapeRotation.forFacing(TV, state.m_61143_(FACING));
    }

    @Override
    public VoxelShape m_5939_(
            BlockState state,
            BlockGetter level,
            BlockPos pos,
            CollisionContext context) {
        // Uses the same rotated shape as the outline.
        return ShapeRotation.forFacing(TV, state.m_61143_(FACING));
    }
}
