/*
 * Works out which blocks make up one multi-block decoration and the box they fill, so that all its
 * parts can turn around one shared pivot. resolveControllerPos maps any part to its controller
 * position, resolve builds the part list from that controller, and fromParts folds the list into
 * an inclusive block box. ownsPart uses the same mapping to test whether another block belongs to
 * a target, and the pivot methods give the box centre in world or per-block coordinates.
 */
package com.talnetro.sa_decor.common.visual;

import com.talnetro.sa_decor.common.block.ConstructionBarrierBlock;
import com.talnetro.sa_decor.common.block.ElectricalBoxBlock;
import com.talnetro.sa_decor.common.block.PlanksPalletBlock;
import com.talnetro.sa_decor.common.block.SedanWhiteBlock;
import com.talnetro.sa_decor.common.block.multiblock.DecorMultiblockBlock;
import com.talnetro.sa_decor.common.block.multiblock.DecorMultiblockPart;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;

/**
 * The min and max bounds are inclusive block coordinates covering every entry in partPositions.
 */
public record VisualRotationTarget(
	BlockPos controllerPos,
	List<BlockPos> partPositions,
	int minX,
	int minY,
	int minZ,
	int maxX,
	int maxY,
	int maxZ
) {
	/**
	 * Returns the controller of a multi-block part, or pos itself when the block is not one of the
	 * handled kinds or lacks the needed properties. It also returns pos when the computed
	 * controller no longer holds the same block. Each candidate is checked against the level, so a
	 * half-broken structure does not point at an unrelated block.
	 */
	public static BlockPos resolveControllerPos(BlockGetter level, BlockState state, BlockPos pos) {
		if (state.m_60734_() instanceof DecorMultiblockBlock multiblock
			&& state.m_61138_(DecorMultiblockBlock.f_54117_)
			&& state.m_61138_(DecorMultiblockBlock.PART)) {
			BlockPos controllerPos = multiblock.getControllerPos(state, pos);
			BlockState controllerState = level.m_8055_(controllerPos);
			if (controllerState.m_60734_() == state.m_60734_()) {
				return controllerPos;
			}
		}

		if (state.m_60734_() instanceof ConstructionBarrierBlock
			&& state.m_61138_(ConstructionBarrierBlock.FACING)
			&& state.m_61138_(ConstructionBarrierBlock.PART)) {
			// The LEFT half is the controller, so a right half looks up its partner's position.
			BlockPos controllerPos = state.m_61143_(ConstructionBarrierBlock.PART) == ConstructionBarrierBlock.ConstructionBarrierPart.LEFT
				? pos
				: ConstructionBarrierBlock.getOtherPartPos(pos, state);
			BlockState controllerState = level.m_8055_(controllerPos);
			if (controllerState.m_60734_() == state.m_60734_()) {
				return controllerPos;
			}
		}

		if (state.m_60734_() instanceof PlanksPalletBlock pallet
			&& state.m_61138_(PlanksPalletBlock.f_54117_)
			&& state.m_61138_(PlanksPalletBlock.PART)) {
			BlockPos controllerPos = pallet.getControllerPos(state, pos);
			BlockState controllerState = level.m_8055_(controllerPos);
			if (controllerState.m_60734_() == state.m_60734_()) {
				return controllerPos;
			}
		}

		if (state.m_60734_() instanceof ElectricalBoxBlock
			&& state.m_61138_(ElectricalBoxBlock.FACING)
			&& state.m_61138_(ElectricalBoxBlock.PART)) {
			BlockPos controllerPos = ElectricalBoxBlock.getMasterPos(pos, state);
			BlockState controllerState = level.m_8055_(controllerPos);
			if (controllerState.m_60734_() == state.m_60734_()) {
				return controllerPos;
			}
		}

		if (state.m_60734_() instanceof SedanWhiteBlock sedan
			&& state.m_61138_(SedanWhiteBlock.f_54117_)
			&& state.m_61138_(SedanWhiteBlock.RIGHT)
			&& state.m_61138_(SedanWhiteBlock.UP)
			&& state.m_61138_(SedanWhiteBlock.BACK)) {
			BlockPos controllerPos = sedan.getControllerPos(state, pos);
			BlockState controllerState = level.m_8055_(controllerPos);
			if (controllerState.m_60734_() == state.m_60734_()) {
				return controllerPos;
			}
		}

		return pos;
	}

	/**
	 * The controller is resolved first, so calling this on any part of a structure gives the same
	 * target. The layout is then rebuilt from the controller's own state, not the clicked block's.
	 */
	public static VisualRotationTarget resolve(BlockGetter level, BlockState state, BlockPos pos) {
		BlockPos controllerPos = resolveControllerPos(level, state, pos);
		BlockState controllerState = level.m_8055_(controllerPos);

		if (controllerState.m_60734_() instanceof DecorMultiblockBlock multiblock
			&& controllerState.m_61138_(DecorMultiblockBlock.f_54117_)
			&& controllerState.m_61138_(DecorMultiblockBlock.PART)) {
			List<BlockPos> parts = new ArrayList<>(multiblock.getLayout().parts().length);
			for (DecorMultiblockPart part : multiblock.getLayout().parts()) {
				parts.add(multiblock.getPartPos(controllerPos, controllerState, part));
			}
			return fromParts(controllerPos, parts);
		}

		if (controllerState.m_60734_() instanceof ConstructionBarrierBlock
			&& controllerState.m_61138_(ConstructionBarrierBlock.FACING)
			&& controllerState.m_61138_(ConstructionBarrierBlock.PART)) {
			Direction facing = controllerState.m_61143_(ConstructionBarrierBlock.FACING);
			BlockPos rightPos = ConstructionBarrierBlock.getRightPartPos(controllerPos, facing);
			return fromParts(controllerPos, List.of(controllerPos, rightPos));
		}

		if (controllerState.m_60734_() instanceof PlanksPalletBlock
			&& controllerState.m_61138_(PlanksPalletBlock.f_54117_)) {
			Direction facing = controllerState.m_61143_(PlanksPalletBlock.f_54117_);
			// right and back are derived from facing, which gives a two-by-two footprint on the
			// controller's level.
			Direction right = facing.m_122428_();
			Direction back = facing.m_122424_();
			return fromParts(
				controllerPos,
				List.of(
					controllerPos,
					controllerPos.m_121945_(right),
					controllerPos.m_121945_(back),
					controllerPos.m_121945_(right).m_121945_(back)
				)
			);
		}

		if (controllerState.m_60734_() instanceof ElectricalBoxBlock
			&& controllerState.m_61138_(ElectricalBoxBlock.FACING)) {
			// The box is two blocks wide and two tall: the controller, its right neighbour, and
			// the blocks above both.
			Direction right = ElectricalBoxBlock.rightOf(controllerState);
			return fromParts(
				controllerPos,
				List.of(
					controllerPos,
					controllerPos.m_121945_(right),
					controllerPos.m_7494_(),
					controllerPos.m_121945_(right).m_7494_()
				)
			);
		}

		if (controllerState.m_60734_() instanceof SedanWhiteBlock sedan
			&& controllerState.m_61138_(SedanWhiteBlock.f_54117_)) {
			Direction facing = controllerState.m_61143_(SedanWhiteBlock.f_54117_);
			Direction rightDirection = facing.m_122428_();
			Direction backDirection = facing.m_122424_();
			int vehicleHeight = sedan.getMultiblockHeight();
			// 6 wide, vehicleHeight tall, 3 deep, offset around the controller
			List<BlockPos> parts = new ArrayList<>(SedanWhiteBlock.WIDTH * vehicleHeight * SedanWhiteBlock.LENGTH);
			// Subtracting the CONTROLLER_ constants makes each index relative to the controller.
			// When right, up and back equal those constants, every offset is zero and the
			// controller itself is added.
			for (int right = 0; right < SedanWhiteBlock.WIDTH; right++) {
				for (int up = 0; up < vehicleHeight; up++) {
					for (int back = 0; back < SedanWhiteBlock.LENGTH; back++) {
						parts.add(
							controllerPos
								.m_5484_(rightDirection, right - SedanWhiteBlock.CONTROLLER_RIGHT)
								.m_6630_(up - SedanWhiteBlock.CONTROLLER_UP)
								.m_5484_(backDirection, back - SedanWhiteBlock.CONTROLLER_BACK)
						);
					}
				}
			}
			return fromParts(controllerPos, parts);
		}

		// An unhandled block becomes a one-block target whose box is just the controller position.
		return new VisualRotationTarget(
			controllerPos.m_7949_(),
			List.of(controllerPos.m_7949_()),
			controllerPos.m_123341_(),
			controllerPos.m_123342_(),
			controllerPos.m_123343_(),
			controllerPos.m_123341_(),
			controllerPos.m_123342_(),
			controllerPos.m_123343_()
		);
	}

	/**
	 * A part belongs to this target only when it resolves to the same controller. Null or air
	 * states are rejected before any lookup.
	 */
	public boolean ownsPart(BlockGetter level, BlockState partState, BlockPos partPos) {
		if (partState == null || partState.m_60795_()) {
			return false;
		}

		BlockPos resolvedController = resolveControllerPos(level, partState, partPos);
		return this.controllerPos.equals(resolvedController);
	}

	/**
	 * Folds the positions into inclusive min and max bounds, starting from the opposite integer
	 * extremes so that the first position sets every bound.
	 */
	private static VisualRotationTarget fromParts(BlockPos controllerPos, List<BlockPos> positions) {
		int minX = Integer.MAX_VALUE;
		int minY = Integer.MAX_VALUE;
		int minZ = Integer.MAX_VALUE;
		int maxX = Integer.MIN_VALUE;
		int maxY = Integer.MIN_VALUE;
		int maxZ = Integer.MIN_VALUE;

		List<BlockPos> immutable = new ArrayList<>(positions.size());
		for (BlockPos pos : positions) {
			BlockPos partPos = pos.m_7949_();
			immutable.add(partPos);
			minX = Math.min(minX, partPos.m_123341_());
			minY = Math.min(minY, partPos.m_123342_());
			minZ = Math.min(minZ, partPos.m_123343_());
			maxX = Math.max(maxX, partPos.m_123341_());
			maxY = Math.max(maxY, partPos.m_123342_());
			maxZ = Math.max(maxZ, partPos.m_123343_());
		}

		// An empty list would leave the bounds at those extremes and skew the pivot, so it falls
		// back to a single block at the controller.
		if (immutable.isEmpty()) {
			return new VisualRotationTarget(
				controllerPos.m_7949_(),
				List.of(controllerPos.m_7949_()),
				controllerPos.m_123341_(),
				controllerPos.m_123342_(),
				controllerPos.m_123343_(),
				controllerPos.m_123341_(),
				controllerPos.m_123342_(),
				controllerPos.m_123343_()
			);
		}

		// List.copyOf stores an unmodifiable list, so callers cannot change a target's parts.
		return new VisualRotationTarget(
			controllerPos.m_7949_(),
			List.copyOf(immutable),
			minX,
			minY,
			minZ,
			maxX,
			maxY,
			maxZ
		);
	}

	/**
	 * Gives the centre of the box in world space. A block spans x to x+1, so the +1 reaches the
	 * far edge. For example, minX 3 and maxX 4 give 4.0, and a single block at 5 gives 5.5.
	 */
	public double pivotWorldX() {
		return ((double) this.minX + this.maxX + 1.0D) * 0.5D;
	}

	public double pivotWorldY() {
		return ((double) this.minY + this.maxY + 1.0D) * 0.5D;
	}

	public double pivotWorldZ() {
		return ((double) this.minZ + this.maxZ + 1.0D) * 0.5D;
	}

	/**
	 * Gives the pivot relative to the block at currentPos. With pivotWorldX at 4.0 and a block at
	 * x 3, this gives 1.0.
	 */
	public double pivotLocalX(BlockPos currentPos) {
		return pivotWorldX() - currentPos.m_123341_();
	}

	public double pivotLocalY(BlockPos currentPos) {
		return pivotWorldY() - currentPos.m_123342_();
	}

	public double pivotLocalZ(BlockPos currentPos) {
		return pivotWorldZ() - currentPos.m_123343_();
	}
}
