/*
 * A multiblock container block that can open and close, with a fixed grid of visible item slots
 * and one box shape turned to the block's facing. The grid methods all return constants: twelve
 * positions laid out as three rows of four, drawn in order with a fixed 180 degree yaw and no
 * random turning.
 */
package com.talnetro.sa_decor.common.block;

import com.talnetro.sa_decor.common.block.multiblock.DecorMultiblockLayout;
import com.talnetro.sa_decor.common.block.multiblock.DecorOpenableMultiblockContainerBlock;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public class RefrigeratorBlock extends DecorOpenableMultiblockContainerBlock implements VisibleMultiblockInventoryContainer {
    /**
     * Full width and height but only from 3 to 16 on the z axis, which leaves a 3-pixel gap on the
     * low-z side of the north-facing form. Both shape methods pass it, with the state's f_54117_
     * value, to ShapeRotation.forFacing.
     */
    private static final VoxelShape SHAPE_NORTH = Block.m_49796_(0.0D, 0.0D, 3.0D, 16.0D, 16.0D, 16.0D);
    /**
     * Twelve slots in three runs of four, each run sharing one height (0.90, 1.40, 2.03). Within a
     * run the first value steps by 0.40 from 0.40 to 1.60. The third value stays at 0.55 and the
     * remaining values are the same for every entry.
     */
    private static final List<VisibleInventoryItemTransform> ITEM_TRANSFORMS = List.of(
            new VisibleInventoryItemTransform(0.40D, 0.90D, 0.55D, 0.50F, 0.0F, 0.0F, 0.0F),
            new VisibleInventoryItemTransform(0.80D, 0.90D, 0.55D, 0.50F, 0.0F, 0.0F, 0.0F),
            new VisibleInventoryItemTransform(1.20D, 0.90D, 0.55D, 0.50F, 0.0F, 0.0F, 0.0F),
            new VisibleInventoryItemTransform(1.60D, 0.90D, 0.55D, 0.50F, 0.0F, 0.0F, 0.0F),
            new VisibleInventoryItemTransform(0.40D, 1.40D, 0.55D, 0.50F, 0.0F, 0.0F, 0.0F),
            new VisibleInventoryItemTransform(0.80D, 1.40D, 0.55D, 0.50F, 0.0F, 0.0F, 0.0F),
            new VisibleInventoryItemTransform(1.20D, 1.40D, 0.55D, 0.50F, 0.0F, 0.0F, 0.0F),
            new VisibleInventoryItemTransform(1.60D, 1.40D, 0.55D, 0.50F, 0.0F, 0.0F, 0.0F),
            new VisibleInventoryItemTransform(0.40D, 2.03D, 0.55D, 0.50F, 0.0F, 0.0F, 0.0F),
            new VisibleInventoryItemTransform(0.80D, 2.03D, 0.55D, 0.50F, 0.0F, 0.0F, 0.0F),
            new VisibleInventoryItemTransform(1.20D, 2.03D, 0.55D, 0.50F, 0.0F, 0.0F, 0.0F),
            new VisibleInventoryItemTransform(1.60D, 2.03D, 0.55D, 0.50F, 0.0F, 0.0F, 0.0F)
    );

    public RefrigeratorBlock(
            Properties properties,
            DecorContainerType containerType,
            DecorMultiblockLayout layout,
            boolean usesEmptyState
    ) {
        super(properties, containerType, layout, usesEmptyState);
    }

    @Override
    public List<VisibleInventoryItemTransform> getVisibleItemTransforms() {
        return ITEM_TRANSFORMS;
    }

    @Override
    public int getMaxVisibleItems() {
        // Matches the number of entries in ITEM_TRANSFORMS; keep the two in step when adding or
        // removing slots.
        return 12;
    }

    @Override
    public float getVisibleItemYawOffset() {
        return 180.0F;
    }

    @Override
    public VisibleInventoryRenderMode getVisibleInventoryRenderMode() {
        return VisibleInventoryRenderMode.ORDERED;
    }

    @Override
    public int getVisibleInventoryRowSize() {
        // Four agrees with the four positions that share each height in ITEM_TRANSFORMS.
        return 4;
    }

    @Override
    public boolean randomizeVisibleItemYaw() {
        return false;
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return ShapeRotation.forFacing(SHAPE_NORTH, state.m_61143_(f_54117_));
    }

    @Override
    public VoxelShape m_5939_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return ShapeRotation.forFacing(SHAPE_NORTH, state.m_61143_(f_54117_));
    }
}
