/*
 * A shelf block spanning several positions in a multiblock container that shows its stored items
 * through a fixed, ordered table of nine placements. Three placements make one row. The same table
 * sets the visible item limit, and items keep a fixed 180-degree yaw with no randomness. The shape
 * of each position depends on which multiblock part it shows, rotated to the multiblock facing,
 * and it is used for both the outline and collision.
 */
package com.talnetro.sa_decor.common.block;

import com.talnetro.sa_decor.common.block.multiblock.DecorMultiblockBlock;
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

public class StoreShelfBlock extends DecorMultiblockContainerBlock implements VisibleMultiblockInventoryContainer {
	private static final VoxelShape LOWER_SHAPE_NORTH = Block.m_49796_(0.0D, 0.0D, 6.0D, 16.0D, 16.0D, 16.0D);
	private static final VoxelShape TOP_SHAPE_NORTH = Block.m_49796_(0.0D, 0.0D, 6.0D, 16.0D, 11.0D, 16.0D);
	/**
	 * There are three groups of three entries. Within a group only the first number changes, in
	 * steps of 0.65. From group to group the second number rises (0.60, 1.00, 1.36) and the third
	 * falls (0.62, 0.42, 0.22).
	 */
	private static final List<VisibleInventoryItemTransform> ITEM_TRANSFORMS = List.of(
			new VisibleInventoryItemTransform(0.32D, 0.60D, 0.62D, 0.5F, 0.0F, 0.0F, 0.0F),
			new VisibleInventoryItemTransform(0.97D, 0.60D, 0.62D, 0.5F, 0.0F, 0.0F, 0.0F),
			new VisibleInventoryItemTransform(1.62D, 0.60D, 0.62D, 0.5F, 0.0F, 0.0F, 0.0F),
			new VisibleInventoryItemTransform(0.32D, 1.00D, 0.42D, 0.5F, 0.0F, 0.0F, 0.0F),
			new VisibleInventoryItemTransform(0.97D, 1.00D, 0.42D, 0.5F, 0.0F, 0.0F, 0.0F),
			new VisibleInventoryItemTransform(1.62D, 1.00D, 0.42D, 0.5F, 0.0F, 0.0F, 0.0F),
			new VisibleInventoryItemTransform(0.32D, 1.36D, 0.22D, 0.5F, 0.0F, 0.0F, 0.0F),
			new VisibleInventoryItemTransform(0.97D, 1.36D, 0.22D, 0.5F, 0.0F, 0.0F, 0.0F),
			new VisibleInventoryItemTransform(1.62D, 1.36D, 0.22D, 0.5F, 0.0F, 0.0F, 0.0F));

	public StoreShelfBlock(BlockBehaviour.Properties properties, DecorContainerType containerType) {
		super(properties, containerType, DecorMultiblockLayout.TWO_BY_TWO_BY_ONE);
	}

	@Override
	public List<VisibleInventoryItemTransform> getVisibleItemTransforms() {
		return ITEM_TRANSFORMS;
	}

	@Override
	public int getMaxVisibleItems() {
		// Taken from the table size, so it is 9. Adding or removing placements changes this limit
		// to match.
		return ITEM_TRANSFORMS.size();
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
		// Three per row matches the three entries in each group of the table above.
		return 3;
	}

	@Override
	public boolean randomizeVisibleItemYaw() {
		return false;
	}

	private VoxelShape getPartShape(BlockState state) {
		DecorMultiblockPart part = getVisualPart(state);
		return switch (part) {
			// The two middle parts get the shorter box, 11 pixels high. Every other part gets the
			// full-height box, and both are 10 pixels deep at the far z side.
			case MIDDLE_LEFT, MIDDLE_RIGHT -> TOP_SHAPE_NORTH;
			default -> LOWER_SHAPE_NORTH;
		};
	}

	@Override
	public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
		return ShapeRotation.forFacing(getPartShape(state), state.m_61143_(DecorMultiblockBlock.f_54117_));
	}

	@Override
	public VoxelShape m_5939_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
		return ShapeRotation.forFacing(getPartShape(state), state.m_61143_(DecorMultiblockBlock.f_54117_));
	}
}
