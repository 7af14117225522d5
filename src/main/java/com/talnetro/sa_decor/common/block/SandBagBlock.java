/*
 * A slab block with a facing whose box is 12 pixels thick across its facing axis. Both shape
 * methods delegate to shapeFor, which picks one of six fixed boxes from the slab type and from
 * whether the facing lies on the x axis.
 */
package com.talnetro.sa_decor.common.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.SlabType;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class SandBagBlock extends FacingSlabBlock {
    /**
     * North/south boxes span the full x width and trim 2 pixels off each z side. Bottom covers y 0
     * to 8, top covers 8 to 16, and double covers both halves.
     */
    private static final VoxelShape BOTTOM_NORTH_SOUTH = Block.m_49796_(0.0D, 0.0D, 2.0D, 16.0D, 8.0D, 14.0D);
    private static final VoxelShape TOP_NORTH_SOUTH = Block.m_49796_(0.0D, 8.0D, 2.0D, 16.0D, 16.0D, 14.0D);
    private static final VoxelShape DOUBLE_NORTH_SOUTH = Block.m_49796_(0.0D, 0.0D, 2.0D, 16.0D, 16.0D, 14.0D);

    /**
     * East/west boxes are the same boxes with x and z swapped.
     */
    private static final VoxelShape BOTTOM_EAST_WEST = Block.m_49796_(2.0D, 0.0D, 0.0D, 14.0D, 8.0D, 16.0D);
    private static final VoxelShape TOP_EAST_WEST = Block.m_49796_(2.0D, 8.0D, 0.0D, 14.0D, 16.0D, 16.0D);
    private static final VoxelShape DOUBLE_EAST_WEST = Block.m_49796_(2.0D, 0.0D, 0.0D, 14.0D, 16.0D, 16.0D);

    public SandBagBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return shapeFor(state);
    }

    @Override
    public VoxelShape m_5939_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return shapeFor(state);
    }

    private static VoxelShape shapeFor(BlockState state) {
        Direction facing = state.m_61143_(FACING);
        SlabType type = state.m_61143_(f_56353_);
        boolean eastWest = facing.m_122434_() == Direction.Axis.X;
        if (type == SlabType.DOUBLE) {
            return eastWest ? DOUBLE_EAST_WEST : DOUBLE_NORTH_SOUTH;
        }
        if (type == SlabType.TOP) {
            return eastWest ? TOP_EAST_WEST : TOP_NORTH_SOUTH;
        }
        // Any type other than DOUBLE or TOP falls through to the bottom box. For example, facing
        // east with a TOP slab takes the x-axis branch and returns x 2 to 14, y 8 to 16.
        return eastWest ? BOTTOM_EAST_WEST : BOTTOM_NORTH_SOUTH;
    }
}
