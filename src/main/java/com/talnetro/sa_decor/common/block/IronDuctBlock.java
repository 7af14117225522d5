/*
 * Hollow square duct that can run along any of the three axes. The placed axis is taken from the
 * context and stored in f_55923_, and the outline is the matching precomputed shape. Each shape is
 * four 2-thick walls around an open 12 by 12 channel through the block.
 */
package com.talnetro.sa_decor.common.block;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class IronDuctBlock extends RotatedPillarBlock {
    /**
     * Walls at the x and z edges over the full height, leaving the channel open top and bottom.
     */
    private static final VoxelShape SHAPE_Y = Shapes.m_83124_(
            Block.m_49796_(0.0D, 0.0D, 0.0D, 2.0D, 16.0D, 16.0D),
            Block.m_49796_(14.0D, 0.0D, 0.0D, 16.0D, 16.0D, 16.0D),
            Block.m_49796_(2.0D, 0.0D, 0.0D, 14.0D, 16.0D, 2.0D),
            Block.m_49796_(2.0D, 0.0D, 14.0D, 14.0D, 16.0D, 16.0D)
    );

    /**
     * Walls at the bottom, top and z edges over the full x length, so the channel runs along X.
     */
    private static final VoxelShape SHAPE_X = Shapes.m_83124_(
            Block.m_49796_(0.0D, 0.0D, 0.0D, 16.0D, 2.0D, 16.0D),
            Block.m_49796_(0.0D, 14.0D, 0.0D, 16.0D, 16.0D, 16.0D),
            Block.m_49796_(0.0D, 2.0D, 0.0D, 16.0D, 14.0D, 2.0D),
            Block.m_49796_(0.0D, 2.0D, 14.0D, 16.0D, 14.0D, 16.0D)
    );

    /**
     * Walls at the x edges and at bottom and top over the full z length, so the channel runs along
     * Z.
     */
    private static final VoxelShape SHAPE_Z = Shapes.m_83124_(
            Block.m_49796_(0.0D, 0.0D, 0.0D, 2.0D, 16.0D, 16.0D),
            Block.m_49796_(14.0D, 0.0D, 0.0D, 16.0D, 16.0D, 16.0D),
            Block.m_49796_(2.0D, 0.0D, 0.0D, 14.0D, 2.0D, 16.0D),
            Block.m_49796_(2.0D, 14.0D, 0.0D, 14.0D, 16.0D, 16.0D)
    );

    public IronDuctBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Nullable
    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        // Only the axis of context.m_43719_() is kept, so both ends of an axis give the same
        // state.
        return this.m_49966_().m_61124_(f_55923_, context.m_43719_().m_122434_());
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        Direction.Axis axis = state.m_61143_(f_55923_);
        return switch (axis) {
            case X -> SHAPE_X;
            case Z -> SHAPE_Z;
            // Y and any other axis value get the vertical shape.
            default -> SHAPE_Y;
        };
    }
}
