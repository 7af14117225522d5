/*
 * Gives each part of a multiblock its outline: a 2-thick hanging panel through the middle of the
 * block, with feet on the bottom corner parts. Layout and part lookup come from
 * DecorMultiblockDecorBlock; getVisualPart picks a north-facing shape from the normal or big
 * table, and rotateForFacing turns it by quarter turns to the stored facing.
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
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class HospitalCurtainBlock extends DecorMultiblockDecorBlock {
    /**
     * Picks the big or normal part table; fixed at construction.
     */
    private final boolean big;

    public HospitalCurtainBlock(BlockBehaviour.Properties properties, DecorMultiblockLayout layout, boolean big) {
        super(properties, layout);
        this.big = big;
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        DecorMultiblockPart part = getVisualPart(state);
        Direction facing = state.m_61143_(f_54117_);
        VoxelShape northShape = this.big ? getBigNorthShape(part) : getNormalNorthShape(part);
        return rotateForFacing(northShape, facing);
    }

    private static VoxelShape getNormalNorthShape(DecorMultiblockPart part) {
        // Lower corner parts raise the panel to start 3 high and add a foot: two 2x2x2 pads at z 0
        // and z 14 plus a 1-high rail joining them, at x 14 to 16 for the left part and x 0 to 2
        // for the right.
        return switch (part) {
            case LOWER_LEFT -> Shapes.m_83124_(
                    Block.m_49796_(0.0D, 3.0D, 7.0D, 16.0D, 16.0D, 9.0D),
                    Block.m_49796_(14.0D, 0.0D, 0.0D, 16.0D, 2.0D, 2.0D),
                    Block.m_49796_(14.0D, 0.0D, 14.0D, 16.0D, 2.0D, 16.0D),
                    Block.m_49796_(14.0D, 2.0D, 0.0D, 16.0D, 3.0D, 16.0D)
            );
            case LOWER_RIGHT -> Shapes.m_83124_(
                    Block.m_49796_(0.0D, 3.0D, 7.0D, 16.0D, 16.0D, 9.0D),
                    Block.m_49796_(0.0D, 0.0D, 0.0D, 2.0D, 2.0D, 2.0D),
                    Block.m_49796_(0.0D, 0.0D, 14.0D, 2.0D, 2.0D, 16.0D),
                    Block.m_49796_(0.0D, 2.0D, 0.0D, 2.0D, 3.0D, 16.0D)
            );
            case MIDDLE_LEFT, MIDDLE_RIGHT -> Block.m_49796_(0.0D, 0.0D, 7.0D, 16.0D, 16.0D, 9.0D);
            // Any part not listed above falls to this branch.
            default -> Shapes.m_83040_();
        };
    }

    private static VoxelShape getBigNorthShape(DecorMultiblockPart part) {
        return switch (part) {
            case LOWER_LEFT -> Shapes.m_83124_(
                    Block.m_49796_(0.0D, 3.0D, 7.0D, 16.0D, 16.0D, 9.0D),
                    Block.m_49796_(14.0D, 0.0D, 0.0D, 16.0D, 2.0D, 2.0D),
                    Block.m_49796_(14.0D, 0.0D, 14.0D, 16.0D, 2.0D, 16.0D),
                    Block.m_49796_(14.0D, 2.0D, 0.0D, 16.0D, 3.0D, 16.0D)
            );
            // The big table adds centre parts: full-height panels in the middle row and a raised
            // panel with no foot for LOWER_MIDDLE.
            case MIDDLE_LEFT, MIDDLE_MIDDLE, MIDDLE_RIGHT_WIDE -> Block.m_49796_(0.0D, 0.0D, 7.0D, 16.0D, 16.0D, 9.0D);
            case LOWER_MIDDLE -> Block.m_49796_(0.0D, 3.0D, 7.0D, 16.0D, 16.0D, 9.0D);
            case LOWER_RIGHT_WIDE -> Shapes.m_83124_(
                    Block.m_49796_(0.0D, 3.0D, 7.0D, 16.0D, 16.0D, 9.0D),
                    Block.m_49796_(0.0D, 0.0D, 0.0D, 2.0D, 2.0D, 2.0D),
                    Block.m_49796_(0.0D, 0.0D, 14.0D, 2.0D, 2.0D, 16.0D),
                    Block.m_49796_(0.0D, 2.0D, 0.0D, 2.0D, 3.0D, 16.0D)
            );
            default -> Shapes.m_83040_();
        };
    }

    private static VoxelShape rotateForFacing(VoxelShape northShape, Direction facing) {
        // EAST, SOUTH and WEST take one, two and three quarter turns; NORTH and any other value
        // come back unrotated.
        return switch (facing) {
            case EAST -> rotateY(northShape);
            case SOUTH -> rotateY(rotateY(northShape));
            case WEST -> rotateY(rotateY(rotateY(northShape)));
            default -> northShape;
        };
    }

    // Rotates the shape a quarter turn clockwise around the vertical axis.
    private static VoxelShape rotateY(VoxelShape shape) {
        // One-element array as a mutable holder, since a local captured by the lambda must be
        // effectively final.
        VoxelShape[] result = new VoxelShape[] { Shapes.m_83040_() };
        shape.m_83286_((minX, minY, minZ, maxX, maxY, maxZ) -> {
            // Coordinates are scaled by 16 to match the table units. Example: the panel box x 0 to
            // 16, z 7 to 9 becomes x 7 to 9, z 0 to 16, and the foot pad x 14 to 16, z 0 to 2
            // becomes x 14 to 16, z 14 to 16.
            VoxelShape rotated = Block.m_49796_(
                    16.0D - maxZ * 16.0D,
                    minY * 16.0D,
                    minX * 16.0D,
                    16.0D - minZ * 16.0D,
                    maxY * 16.0D,
                    maxX * 16.0D
            );
            // Each rotated box is joined to the running result, so the output is the union of all
            // of them.
            result[0] = Shapes.m_83110_(result[0], rotated);
        });
        return result[0];
    }
}
