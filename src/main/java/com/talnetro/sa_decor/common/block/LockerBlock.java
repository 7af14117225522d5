/*
 * Supplies collision and outline geometry for a locker built on the openable multiblock container
 * base, which provides facing, the PART property, container behaviour and the layout. The lower
 * and upper part shapes are defined facing north and rotated once per horizontal direction when
 * the class loads. Each query then looks up the shape by facing and part.
 */
package com.talnetro.sa_decor.common.block;

import com.talnetro.sa_decor.common.block.multiblock.DecorMultiblockLayout;
import com.talnetro.sa_decor.common.block.multiblock.DecorMultiblockPart;
import com.talnetro.sa_decor.common.block.multiblock.DecorOpenableMultiblockContainerBlock;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class LockerBlock extends DecorOpenableMultiblockContainerBlock {
    /**
     * A full-width, full-height box covering the back nine sixteenths of the cell (z 7 to 16).
     */
    private static final VoxelShape LOWER_NORTH_SHAPE = Block.m_49796_(0.0D, 0.0D, 7.0D, 16.0D, 16.0D, 16.0D);
    /**
     * The lower box cut off at height 14, plus a top lip from 14 to 16 that reaches one sixteenth
     * further forward, to z 6.
     */
    private static final VoxelShape UPPER_NORTH_SHAPE = Shapes.m_83110_(
            Block.m_49796_(0.0D, 0.0D, 7.0D, 16.0D, 14.0D, 16.0D),
            Block.m_49796_(0.0D, 14.0D, 6.0D, 16.0D, 16.0D, 16.0D)
    );

    private static final Map<Direction, VoxelShape> LOWER_ROTATED_SHAPES = new EnumMap<>(Direction.class);
    private static final Map<Direction, VoxelShape> UPPER_ROTATED_SHAPES = new EnumMap<>(Direction.class);

    static {
        // Precomputed so that shape queries only do a map lookup instead of rotating each time.
        for (Direction horizontal : Direction.Plane.HORIZONTAL) {
            LOWER_ROTATED_SHAPES.put(horizontal, ShapeRotation.forFacing(LOWER_NORTH_SHAPE, horizontal));
            UPPER_ROTATED_SHAPES.put(horizontal, ShapeRotation.forFacing(UPPER_NORTH_SHAPE, horizontal));
        }
    }

    public LockerBlock(BlockBehaviour.Properties properties, DecorContainerType containerType, DecorMultiblockLayout layout) {
        super(properties, containerType, layout, false);
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        Direction facing = state.m_61143_(f_54117_);
        DecorMultiblockPart part = state.m_61143_(PART);
        // Only the UPPER part gets the lipped shape; every other part uses the lower box.
        // getOrDefault falls back to the north shape when the facing has no entry.
        if (part == DecorMultiblockPart.UPPER) {
            return UPPER_ROTATED_SHAPES.getOrDefault(facing, UPPER_NORTH_SHAPE);
        }
        return LOWER_ROTATED_SHAPES.getOrDefault(facing, LOWER_NORTH_SHAPE);
    }
}
