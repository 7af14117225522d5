/*
 * Defines a DecorContainerBlock subclass whose shape is one fixed box turned to the block's
 * FACING.
 */
package com.talnetro.sa_decor.common.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public class HandgunCaseBlock extends DecorContainerBlock {
    /**
     * North box 14 wide, 7 high and 10 deep, centred on x and z.
     */
    private static final VoxelShape SHAPE_NORTH = m_49796_(1.0, 0.0, 3.0, 15.0, 7.0, 13.0);

    public HandgunCaseBlock(BlockBehaviour.Properties properties, DecorShapeType shapeType, DecorContainerType containerType) {
        super(properties, shapeType, containerType);
    }

    /**
     * FACING comes from the parent class; the box is rotated on every query.
     */
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return ShapeRotation.forFacing(SHAPE_NORTH, state.m_61143_(FACING));
    }

    /**
     * Reuses m_5940_, so both shape queries agree for every facing.
     */
    public VoxelShape m_5939_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return this.m_5940_(state, level, pos, context);
    }
}
