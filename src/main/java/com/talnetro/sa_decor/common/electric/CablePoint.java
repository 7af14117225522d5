/*
 * Stores a cable attachment point as integer cell indices on a world grid of sixteen cells per
 * block. It converts a point to the cell center in world space or to the block that contains it,
 * and saves it as NBT. fromHit turns a ray hit into a point: wire connectors snap to a fixed
 * center, while other blocks clamp the hit to the block's shape bounds. It then moves the
 * coordinate on the clicked axis half a cell outside that face.
 */
package com.talnetro.sa_decor.common.electric;

import com.talnetro.sa_decor.common.block.WireConnectorBlock;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.Mth;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

public record CablePoint(int x16, int y16, int z16) {
	/**
	 * Width of one grid cell, one sixteenth of a block.
	 */
	public static final double GRID = 1.0D / 16.0D;

	public Vec3 toVec3() {
		// Returns the cell center, so x16 = 7 gives 7.5 / 16 = 0.46875.
		return new Vec3(
				(this.x16 + 0.5D) * GRID,
				(this.y16 + 0.5D) * GRID,
				(this.z16 + 0.5D) * GRID
		);
	}

	public BlockPos containingBlock() {
		Vec3 pos = this.toVec3();
		// Uses the cell center, so index 15 falls in block 0 and index 16 falls in block 1.
		return BlockPos.m_274561_(pos.f_82479_, pos.f_82480_, pos.f_82481_);
	}

	public static CablePoint fromHit(BlockHitResult hit) {
		return fromHit(null, hit);
	}

	public static CablePoint fromHit(Level level, BlockHitResult hit) {
		Vec3 loc = hit.m_82450_();
		Direction side = hit.m_82434_();
		BlockPos pos = hit.m_82425_();

		// Without a level, full-block bounds are assumed.
		ShapeBounds bounds = ShapeBounds.fullBlock();
		if (level != null) {
			BlockState state = level.m_8055_(pos);
			if (state.m_60734_() instanceof WireConnectorBlock) {
				return connectorCenter(pos);
			}
			// When the first shape queried is empty, the second is tried; if both are empty,
			// full-block bounds stay.
			VoxelShape shape = state.m_60808_(level, pos);
			if (shape.m_83281_()) {
				shape = state.m_60812_(level, pos);
			}
			if (!shape.m_83281_()) {
				bounds = ShapeBounds.fromShape(shape);
			}
		}

		// Bounds are converted to cell indices. For block x 2 with a shape spanning 0.25 to 0.75,
		// min is floor(36) = 36 and max is ceil(44) - 1 = 43.
		int minX = minIndex(pos.m_123341_(), bounds.minX());
		int minY = minIndex(pos.m_123342_(), bounds.minY());
		int minZ = minIndex(pos.m_123343_(), bounds.minZ());
		int maxX = maxIndex(pos.m_123341_(), bounds.maxX());
		int maxY = maxIndex(pos.m_123342_(), bounds.maxY());
		int maxZ = maxIndex(pos.m_123343_(), bounds.maxZ());

		int x = clamp(pixelIndex(loc.f_82479_), minX, maxX);
		int y = clamp(pixelIndex(loc.f_82480_), minY, maxY);
		int z = clamp(pixelIndex(loc.f_82481_), minZ, maxZ);

		// Push the point just outside the clicked face
		switch (side) {
			// On a full block at x 2, WEST gives floor((2 - 1/32) * 16) = 31 and EAST gives
			// floor((3 + 1/32) * 16) = 48, which are the adjacent cells just outside the face.
			case WEST -> x = outsideNegativeIndex(pos.m_123341_() + bounds.minX());
			case EAST -> x = outsidePositiveIndex(pos.m_123341_() + bounds.maxX());
			case DOWN -> y = outsideNegativeIndex(pos.m_123342_() + bounds.minY());
			case UP -> y = outsidePositiveIndex(pos.m_123342_() + bounds.maxY());
			case NORTH -> z = outsideNegativeIndex(pos.m_123343_() + bounds.minZ());
			case SOUTH -> z = outsidePositiveIndex(pos.m_123343_() + bounds.maxZ());
		}
		return new CablePoint(x, y, z);
	}

	public static CablePoint connectorCenter(BlockPos pos) {
		// Cell 7 on each axis; centered uses 10 on Y, which puts the point higher in the block.
		return new CablePoint(pos.m_123341_() * 16 + 7, pos.m_123342_() * 16 + 7, pos.m_123343_() * 16 + 7);
	}

	public static CablePoint centered(BlockPos pos) {
		return new CablePoint(pos.m_123341_() * 16 + 7, pos.m_123342_() * 16 + 10, pos.m_123343_() * 16 + 7);
	}

	public CompoundTag save() {
		CompoundTag tag = new CompoundTag();
		tag.m_128405_("X16", this.x16);
		tag.m_128405_("Y16", this.y16);
		tag.m_128405_("Z16", this.z16);
		return tag;
	}

	public static CablePoint load(CompoundTag tag) {
		// Missing keys read as 0.
		return new CablePoint(tag.m_128451_("X16"), tag.m_128451_("Y16"), tag.m_128451_("Z16"));
	}

	private record ShapeBounds(double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
		private static ShapeBounds fullBlock() {
			return new ShapeBounds(0.0D, 0.0D, 0.0D, 1.0D, 1.0D, 1.0D);
		}

		private static ShapeBounds fromShape(VoxelShape shape) {
			return new ShapeBounds(
				sanitizeMin(shape.m_83288_(Direction.Axis.X)),
				sanitizeMin(shape.m_83288_(Direction.Axis.Y)),
				sanitizeMin(shape.m_83288_(Direction.Axis.Z)),
				sanitizeMax(shape.m_83297_(Direction.Axis.X)),
				sanitizeMax(shape.m_83297_(Direction.Axis.Y)),
				sanitizeMax(shape.m_83297_(Direction.Axis.Z))
			);
		}

		/**
		 * Non-finite minimums become 0 and non-finite maximums become 1, which widens them to the
		 * full block; finite values are clamped to 0..1.
		 */
		private static double sanitizeMin(double value) {
			return Double.isNaN(value) || Double.isInfinite(value) ? 0.0D : Mth.m_14008_(value, 0.0D, 1.0D);
		}

		private static double sanitizeMax(double value) {
			return Double.isNaN(value) || Double.isInfinite(value) ? 1.0D : Mth.m_14008_(value, 0.0D, 1.0D);
		}
	}

	public static int pixelIndex(double value) {
		return (int)Math.floor(value * 16.0D);
	}

	private static int minIndex(int blockCoord, double shapeMin) {
		return Mth.m_14107_((blockCoord + shapeMin) * 16.0D);
	}

	private static int maxIndex(int blockCoord, double shapeMax) {
		// Ceiling minus one gives the last cell the shape covers, so a face at exactly 1.0 ends at
		// cell 15, not 16.
		return Mth.m_14165_((blockCoord + shapeMax) * 16.0D) - 1;
	}

	private static int outsideNegativeIndex(double surfaceWorldCoordinate) {
		return Mth.m_14107_((surfaceWorldCoordinate - GRID * 0.5D) * 16.0D);
	}

	private static int outsidePositiveIndex(double surfaceWorldCoordinate) {
		return Mth.m_14107_((surfaceWorldCoordinate + GRID * 0.5D) * 16.0D);
	}

	private static int clamp(int value, int minimum, int maximum) {
		// When the bounds invert, as with a zero-thickness shape at 0.5 giving min 8 and max 7,
		// the hit index passes through unclamped.
		if (minimum > maximum) {
			return value;
		}
		return Math.max(minimum, Math.min(maximum, value));
	}
}
