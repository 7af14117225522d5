/*
 * Defines a shelf block that spans the two-by-two-by-one layout of its container base class and
 * shows up to twelve stored items through the visible-inventory interface. Every part of the
 * multiblock uses one shape built for the north facing and turned to the part's facing, and the
 * display settings are constant values handed to whatever renders the visible inventory.
 */
package com.talnetro.sa_decor.common.block;

import com.talnetro.sa_decor.common.block.multiblock.DecorMultiblockBlock;
import com.talnetro.sa_decor.common.block.multiblock.DecorMultiblockContainerBlock;
import com.talnetro.sa_decor.common.block.multiblock.DecorMultiblockLayout;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public class WoodenShelvesBlock extends DecorMultiblockContainerBlock implements VisibleMultiblockInventoryContainer {
	
    /**
     * Box from 6 to 16 on the z axis over the full 16 of x and y, so each part fills only the back
     * portion; it is written for north only and rotated on every shape query.
     */
    private static final VoxelShape PART_SHAPE_NORTH = Block.m_49796_(0.0D, 0.0D, 6.0D, 16.0D, 16.0D, 16.0D);
    /**
     * Four columns at x 0.34, 0.76, 1.24 and 1.66 by three rows at y 0.33, 0.90 and 1.51, listed
     * bottom row first and left to right; values above 1 reach into the second column and row of
     * the two-by-two layout, and every slot shares the same depth and remaining arguments.
     */
    private static final List<VisibleInventoryItemTransform> ITEM_TRANSFORMS = List.of(
    		new VisibleInventoryItemTransform(0.34D, 0.33D, 0.40D, 0.55f, 0.0f, 0.0f, 0.0f), new VisibleInventoryItemTransform(0.76D, 0.33D, 0.40D, 0.55f, 0.0f, 0.0f, 0.0f), new VisibleInventoryItemTransform(1.24D, 0.33D, 0.40D, 0.55f, 0.0f, 0.0f, 0.0f), new VisibleInventoryItemTransform(1.66D, 0.33D, 0.40D, 0.55f, 0.0f, 0.0f, 0.0f),
    		new VisibleInventoryItemTransform(0.34D, 0.90D, 0.40D, 0.55f, 0.0f, 0.0f, 0.0f), new VisibleInventoryItemTransform(0.76D, 0.90D, 0.40D, 0.55f, 0.0f, 0.0f, 0.0f), new VisibleInventoryItemTransform(1.24D, 0.90D, 0.40D, 0.55f, 0.0f, 0.0f, 0.0f), new VisibleInventoryItemTransform(1.66D, 0.90D, 0.40D, 0.55f, 0.0f, 0.0f, 0.0f),
    		new VisibleInventoryItemTransform(0.34D, 1.51D, 0.40D, 0.55f, 0.0f, 0.0f, 0.0f), new VisibleInventoryItemTransform(0.76D, 1.51D, 0.40D, 0.55f, 0.0f, 0.0f, 0.0f), new VisibleInventoryItemTransform(1.24D, 1.51D, 0.40D, 0.55f, 0.0f, 0.0f, 0.0f), new VisibleInventoryItemTransform(1.66D, 1.51D, 0.40D, 0.55f, 0.0f, 0.0f, 0.0f)
    );

    public WoodenShelvesBlock(BlockBehaviour.Properties properties, DecorContainerType containerType) {
        super(properties, containerType, DecorMultiblockLayout.TWO_BY_TWO_BY_ONE);
    }

    @Override
    public List<VisibleInventoryItemTransform> getVisibleItemTransforms() {
        return ITEM_TRANSFORMS;
    }
    
    @Override
    public int getMaxVisibleItems() {
        // Matches the twelve entries of ITEM_TRANSFORMS; changing one without the other leaves
        // slots without a position or positions with no slot.
        return 12;
    }
    
    @Override
    public float getVisibleItemYawOffset() {
        return 180.0f;
    }

    @Override
    public VisibleInventoryRenderMode getVisibleInventoryRenderMode() {
        return VisibleInventoryRenderMode.STABLE_RANDOM;
    }
    
    
    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // Both shape methods pass the north shape and the state's DecorMultiblockBlock.f_54117_
        // value to ShapeRotation.forFacing, so outline and collision always agree.
        return ShapeRotation.forFacing(PART_SHAPE_NORTH, state.m_61143_(DecorMultiblockBlock.f_54117_));
    }

    @Override
    public VoxelShape m_5939_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return ShapeRotation.forFacing(PART_SHAPE_NORTH, state.m_61143_(DecorMultiblockBlock.f_54117_));
    }
    
}
