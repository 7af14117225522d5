/*
 * Defines the outlines and the displayed-item layout for a multiblock gun cabinet. Opening,
 * storage and part handling come from DecorOpenableMultiblockContainerBlock. Shapes are defined
 * facing north and rotated to the state's f_54117_ value by ShapeRotation. The part from
 * getVisualPart picks the top or the lower shape, and collision reuses the same outline. For
 * display, four fixed transforms place up to four stored items in a row, turned by a fixed 180
 * degrees and never randomized.
 */
package com.talnetro.sa_decor.common.block;

import com.talnetro.sa_decor.common.block.multiblock.DecorMultiblockLayout;
import com.talnetro.sa_decor.common.block.multiblock.DecorMultiblockPart;
import com.talnetro.sa_decor.common.block.multiblock.DecorOpenableMultiblockContainerBlock;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class GunCabinetBlock extends DecorOpenableMultiblockContainerBlock implements VisibleMultiblockInventoryContainer {
    private static final VoxelShape LOWER_SHAPE_NORTH = Block.m_49796_(0.0D, 0.0D, 4.0D, 16.0D, 16.0D, 16.0D);
    /**
     * The top part is 14 pixels tall at z 4–16 and widens to z 2 over its last two pixels, giving
     * a lip that overhangs the lower parts by two pixels.
     */
    private static final VoxelShape TOP_SHAPE_NORTH = Shapes.m_83110_(
            Block.m_49796_(0.0D, 0.0D, 4.0D, 16.0D, 14.0D, 16.0D),
            Block.m_49796_(0.0D, 14.0D, 2.0D, 16.0D, 16.0D, 16.0D)).m_83296_();
    /**
     * Each entry is a placement for one displayed item. The entries differ only in their first
     * value, so the items line up at equal height and angle.
     */
    private static final List<VisibleInventoryItemTransform> ITEM_TRANSFORMS = List.of(
            new VisibleInventoryItemTransform(0.44D, 1.10D, 0.45D, 0.42F, 180.0F, -90.0F, 90.0F),
            new VisibleInventoryItemTransform(0.83D, 1.10D, 0.45D, 0.42F, 180.0F, -90.0F, 90.0F),
            new VisibleInventoryItemTransform(1.24D, 1.10D, 0.45D, 0.42F, 180.0F, -90.0F, 90.0F),
            new VisibleInventoryItemTransform(1.63D, 1.10D, 0.45D, 0.42F, 180.0F, -90.0F, 90.0F));

    public GunCabinetBlock(BlockBehaviour.Properties properties, DecorContainerType containerType, DecorMultiblockLayout layout, boolean usesEmptyState) {
        super(properties, containerType, layout, usesEmptyState);
    }

    @Override
    public List<VisibleInventoryItemTransform> getVisibleItemTransforms() {
        return ITEM_TRANSFORMS;
    }

    @Override
    public int getMaxVisibleItems() {
        // The cap comes from the list size, so adding a transform also raises the number of items
        // shown.
        return ITEM_TRANSFORMS.size();
    }

    @Override
    public float getVisibleItemYawOffset() {
        return 180.0F;
    }

    @Override
    public boolean shouldRenderVisibleInventory(BlockState state) {
        return true;
    }

    @Override
    public boolean randomizeVisibleItemYaw() {
        return false;
    }

    private VoxelShape getPartShape(BlockState state) {
        DecorMultiblockPart part = getVisualPart(state);
        return switch (part) {
            // Only the middle parts get the lipped top outline. Every other part, including any
            // added to the layout later, falls back to the plain lower box.
            case MIDDLE_LEFT, MIDDLE_RIGHT -> TOP_SHAPE_NORTH;
            default -> LOWER_SHAPE_NORTH;
        };
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return ShapeRotation.forFacing(getPartShape(state), state.m_61143_(f_54117_));
    }

    @Override
    public VoxelShape m_5939_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // Collision matches the outline, so entities are blocked by the same stepped shape.
        return m_5940_(state, level, pos, context);
    }
}
