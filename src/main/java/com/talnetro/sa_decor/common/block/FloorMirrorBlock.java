/*
 * Gives the floor mirror a thin upright outline that follows its facing. Variant and facing
 * handling come from DecorVariantFacingBlock, which receives the FULL shape type and 1 as its last
 * argument.
 */
package com.talnetro.sa_decor.common.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

// A standing floor mirror in two frame colours (variant 0 black, 1 white).
public class FloorMirrorBlock extends DecorVariantFacingBlock {
    /**
     * Inset one pixel on each side and 4 pixels deep (z 6 to 10), full height, drawn facing north
     * and turned by ShapeRotation.
     */
    private static final VoxelShape SHAPE_NORTH = Block.m_49796_(1.0D, 0.0D, 6.0D, 15.0D, 16.0D, 10.0D);

    public FloorMirrorBlock(BlockBehaviour.Properties properties) {
        super(properties, DecorShapeType.FULL, 1);
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return ShapeRotation.forFacing(SHAPE_NORTH, state.m_61143_(FACING));
    }
}
