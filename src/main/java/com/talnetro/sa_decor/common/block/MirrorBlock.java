/*
 * Multiblock built on the decor base with the ONE_BY_TWO_BY_ONE layout. Its only added logic picks
 * a thin outline for each part and rotates it to the facing.
 */
package com.talnetro.sa_decor.common.block;

import com.talnetro.sa_decor.common.block.multiblock.DecorMultiblockDecorBlock;
import com.talnetro.sa_decor.common.block.multiblock.DecorMultiblockLayout;
import com.talnetro.sa_decor.common.block.multiblock.DecorMultiblockPart;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public class MirrorBlock extends DecorMultiblockDecorBlock {
    /**
     * Both north shapes are one unit thick at the back edge, z 15 to 16; the upper part fills its
     * full height, while the lower part starts at height 3.
     */
    private static final VoxelShape UPPER_SHAPE_NORTH = Block.m_49796_(1.0D, 0.0D, 15.0D, 15.0D, 16.0D, 16.0D);
    private static final VoxelShape LOWER_SHAPE_NORTH = Block.m_49796_(1.0D, 3.0D, 15.0D, 15.0D, 16.0D, 16.0D);

    public MirrorBlock(BlockBehaviour.Properties properties) {
        super(properties, DecorMultiblockLayout.ONE_BY_TWO_BY_ONE);
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        DecorMultiblockPart part = getVisualPart(state);
        Direction facing = state.m_61143_(f_54117_);
        // Any part other than UPPER, as reported by getVisualPart, gets the lower shape.
        VoxelShape northShape = part == DecorMultiblockPart.UPPER ? UPPER_SHAPE_NORTH : LOWER_SHAPE_NORTH;
        return ShapeRotation.forFacing(northShape, facing);
    }
}
