/*
 * Multiblock container on the TWO_BY_THREE_BY_ONE layout that shows up to nine stored items in a
 * fixed grid. Item placement comes from ITEM_TRANSFORMS and is read through the
 * VisibleMultiblockInventoryContainer methods, with ORDERED mode, rows of three and no random yaw.
 * Each block of the structure picks one of three north-facing boxes from its visual part and
 * rotates it to the state's facing for both shape methods.
 */
package com.talnetro.sa_decor.common.block;

import com.talnetro.sa_decor.common.block.multiblock.DecorMultiblockContainerBlock;
import com.talnetro.sa_decor.common.block.multiblock.DecorMultiblockLayout;
import com.talnetro.sa_decor.common.block.multiblock.DecorMultiblockPart;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public class VendingMachineBlock extends DecorMultiblockContainerBlock implements VisibleMultiblockInventoryContainer {
    /**
     * Boxes are in sixteenths of a block for the north-facing case. The lower part leaves its
     * bottom 2 units open, the middle parts fill the whole cell and the upper parts stop at 10
     * units.
     */
    private static final VoxelShape LOWER_SHAPE_NORTH = Block.m_49796_(0.0D, 2.0D, 0.0D, 16.0D, 16.0D, 16.0D);
    private static final VoxelShape MIDDLE_SHAPE_NORTH = Block.m_49796_(0.0D, 0.0D, 0.0D, 16.0D, 16.0D, 16.0D);
    private static final VoxelShape UPPER_SHAPE_NORTH = Block.m_49796_(0.0D, 0.0D, 0.0D, 16.0D, 10.0D, 16.0D);
    /**
     * Nine entries in row order: x steps 0.40, 0.80, 1.20 and y steps 1.10, 1.60, 2.10, all at z
     * 0.93 and half scale. Index 4 therefore sits at the centre, (0.80, 1.60). Values above 1.0
     * reach past a single block.
     */
    private static final List<VisibleInventoryItemTransform> ITEM_TRANSFORMS = List.of(
            new VisibleInventoryItemTransform(0.40D, 1.10D, 0.93D, 0.50F, 0.0F, 0.0F, 0.0F),
            new VisibleInventoryItemTransform(0.80D, 1.10D, 0.93D, 0.50F, 0.0F, 0.0F, 0.0F),
            new VisibleInventoryItemTransform(1.20D, 1.10D, 0.93D, 0.50F, 0.0F, 0.0F, 0.0F),
            new VisibleInventoryItemTransform(0.40D, 1.60D, 0.93D, 0.50F, 0.0F, 0.0F, 0.0F),
            new VisibleInventoryItemTransform(0.80D, 1.60D, 0.93D, 0.50F, 0.0F, 0.0F, 0.0F),
            new VisibleInventoryItemTransform(1.20D, 1.60D, 0.93D, 0.50F, 0.0F, 0.0F, 0.0F),
            new VisibleInventoryItemTransform(0.40D, 2.10D, 0.93D, 0.50F, 0.0F, 0.0F, 0.0F),
            new VisibleInventoryItemTransform(0.80D, 2.10D, 0.93D, 0.50F, 0.0F, 0.0F, 0.0F),
            new VisibleInventoryItemTransform(1.20D, 2.10D, 0.93D, 0.50F, 0.0F, 0.0F, 0.0F)
    );

    public VendingMachineBlock(BlockBehaviour.Properties properties, DecorContainerType containerType) {
        super(properties, containerType, DecorMultiblockLayout.TWO_BY_THREE_BY_ONE);
    }

    public List<VisibleInventoryItemTransform> getVisibleItemTransforms() {
        return ITEM_TRANSFORMS;
    }

    public int getMaxVisibleItems() {
        // Equals the number of ITEM_TRANSFORMS entries.
        return 9;
    }

    public float getVisibleItemYawOffset() {
        return 180.0F;
    }

    public VisibleInventoryRenderMode getVisibleInventoryRenderMode() {
        return VisibleInventoryRenderMode.ORDERED;
    }

    public int getVisibleInventoryRowSize() {
        // Three items per row, matching the three x positions used at each height in
        // ITEM_TRANSFORMS.
        return 3;
    }

    public boolean randomizeVisibleItemYaw() {
        return false;
    }

    private VoxelShape getPartShape(BlockState state) {
        DecorMultiblockPart part = this.getVisualPart(state);
        // Any part not listed, including the lower ones, falls to LOWER_SHAPE_NORTH.
        return switch (part) {
            case MIDDLE_LEFT, MIDDLE_RIGHT -> MIDDLE_SHAPE_NORTH;
            case UPPER_LEFT, UPPER_RIGHT -> UPPER_SHAPE_NORTH;
            default -> LOWER_SHAPE_NORTH;
        };
    }

    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // The north box for the part is rotated to the state's f_54117_ direction. The method
        // below returns the same shape.
        return ShapeRotation.forFacing(this.getPartShape(state), state.m_61143_(f_54117_));
    }

    public VoxelShape m_5939_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return ShapeRotation.forFacing(this.getPartShape(state), state.m_61143_(f_54117_));
    }
}
