/*
 * Turns a block's raw VoxelShape into the shape seen after its visual rotation, pivot and floor
 * offset are applied, and caches results per block state and quantized transform. transform
 * returns the raw shape when there is nothing to rotate, and otherwise picks one of two paths. For
 * multiples of 90 degrees each box's rotated bounds are exact, so transformExact folds them
 * together directly. For other angles transformVoxelized inverse-rotates cell centers of a grid
 * around the rotated bounds, and meshOccupied merges the filled cells into larger boxes. The cache
 * is a static concurrent map shared by all callers.
 */
package com.talnetro.sa_decor.common.visual;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.BooleanOp;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class VisualRotationShapeTransformer {
	private static final int DEFAULT_GRID = 8;
	/**
	 * When the cache reaches this many entries it is emptied completely before the next insert;
	 * single entries are never evicted.
	 */
	private static final int MAX_CACHE_ENTRIES = 4096;
	private static final Map<CacheKey, VoxelShape> CACHE = new ConcurrentHashMap<>();

	private VisualRotationShapeTransformer() {
	}

	public static VoxelShape transform(BlockGetter level, BlockPos pos, BlockState state, VoxelShape rawShape) {
		// Null shapes, shapes for which m_83281_ is true and unsupported states pass through
		// unchanged and never touch the cache.
		if (rawShape == null || rawShape.m_83281_() || !VisualRotationSupport.isSupported(state)) {
			return rawShape;
		}

		VisualRotationGeometry.Transform transform = VisualRotationGeometry.resolve(level, state, pos);

		if (!transform.active()) {
			return rawShape;
		}

		List<AABB> sourceBoxes = rawShape.m_83299_();
		if (sourceBoxes.isEmpty()) {
			return rawShape;
		}

		// Hashing the box coordinates gives different raw shapes for the same state and transform
		// separate cache entries.
		int rawHash = hashBoxes(sourceBoxes);
		// Angles are keyed in hundredths of a degree after normalize, and coordinates in 1/1024 of
		// a block, so 0.5 becomes 512; transforms that differ by less than those steps reuse one
		// shape.
		CacheKey key = new CacheKey(
				state,
				quantizeAngle(transform.rotation().yaw()),
				quantizeAngle(transform.rotation().pitch()),
				quantizeAngle(transform.rotation().roll()),
				quantizeCoordinate(transform.pivotX()),
				quantizeCoordinate(transform.pivotY()),
				quantizeCoordinate(transform.pivotZ()),
				quantizeCoordinate(transform.floorOffsetY()),
				rawHash
		);

		VoxelShape cached = CACHE.get(key);
		if (cached != null) {
			return cached;
		}

		// Within 0.01 degree of a multiple of 90 the rotated boxes stay axis-aligned, so the exact
		// path loses nothing; other angles need voxelizing.
		VoxelShape transformed = isRightAngleRotation(transform.rotation())
				? transformExact(sourceBoxes, transform)
				: transformVoxelized(sourceBoxes, transform);

		// Clearing before the put means the shape just computed always survives the reset.
		if (CACHE.size() >= MAX_CACHE_ENTRIES) {
			CACHE.clear();
		}
		CACHE.put(key, transformed);
		return transformed;
	}

	public static void clearCache() {
		CACHE.clear();
	}

	private static VoxelShape transformExact(List<AABB> sourceBoxes, VisualRotationGeometry.Transform transform) {
		VoxelShape result = Shapes.m_83040_();
		for (AABB source : sourceBoxes) {
			// For right-angle rotations the bounding box of the eight rotated corners is the
			// rotated box itself.
			AABB rotated = transformedBounds(source, transform);
			result = Shapes.m_83148_(result, Shapes.m_83048_(rotated.f_82288_, rotated.f_82289_, rotated.f_82290_, rotated.f_82291_, rotated.f_82292_, rotated.f_82293_), BooleanOp.f_82695_);
		}
		return result.m_83296_();
	}

	private static VoxelShape transformVoxelized(List<AABB> sourceBoxes, VisualRotationGeometry.Transform transform) {
		AABB bounds = null;
		// bounds ends as the smallest axis-aligned box around every source box's rotated bounds,
		// with the floor offset included.
		for (AABB source : sourceBoxes) {
			AABB rotated = transformedBounds(source, transform);
			bounds = bounds == null ? rotated : new AABB(
					Math.min(bounds.f_82288_, rotated.f_82288_),
					Math.min(bounds.f_82289_, rotated.f_82289_),
					Math.min(bounds.f_82290_, rotated.f_82290_),
					Math.max(bounds.f_82291_, rotated.f_82291_),
					Math.max(bounds.f_82292_, rotated.f_82292_),
					Math.max(bounds.f_82293_, rotated.f_82293_)
			);
		}

		// This case is reached only with an empty box list, and transform already returns early on
		// that.
		if (bounds == null) {
			return Shapes.m_83040_();
		}

		// Use a finer grid, falling back to a coarser one for very large shapes.
		int grid = chooseGrid(bounds);
		double cell = 1.0 / grid;

		// The grid is widened by one cell on each side so padded samples near the edge still fall
		// inside the array; with x bounds 0 to 1 and grid 8, minGX is -1, maxGX is 9 and sizeX is
		// 10.
		int minGX = floorGrid(bounds.f_82288_, grid) - 1;
		int minGY = floorGrid(bounds.f_82289_, grid) - 1;
		int minGZ = floorGrid(bounds.f_82290_, grid) - 1;
		int maxGX = ceilGrid(bounds.f_82291_, grid) + 1;
		int maxGY = ceilGrid(bounds.f_82292_, grid) + 1;
		int maxGZ = ceilGrid(bounds.f_82293_, grid) + 1;

		int sizeX = Math.max(1, maxGX - minGX);
		int sizeY = Math.max(1, maxGY - minGY);
		int sizeZ = Math.max(1, maxGZ - minGZ);
		boolean[] occupied = new boolean[sizeX * sizeY * sizeZ];

		// Conservative voxel test for rotated boxes: a target voxel is marked
		// occupied when its center maps close enough to any source AABB after inverse
		// rotation.
		double conservativePadding = cell * 0.62;

		for (int gy = 0; gy < sizeY; gy++) {
			// Samples are cell centers in block units: gy = 0 with minGY = -1 and grid 8 gives ty
			// = -0.0625.
			double ty = (minGY + gy + 0.5) * cell;
			// transformedBounds adds floorOffsetY after rotating, so the inverse mapping subtracts
			// it first, and inverseRotatePoint then undoes the rotation about the pivot.
			double wy = ty - transform.floorOffsetY();
			for (int gz = 0; gz < sizeZ; gz++) {
				double tz = (minGZ + gz + 0.5) * cell;
				for (int gx = 0; gx < sizeX; gx++) {
					double tx = (minGX + gx + 0.5) * cell;
					double[] original = VisualRotationGeometry.inverseRotatePoint(
							tx, wy, tz,
							transform.pivotX(), transform.pivotY(), transform.pivotZ(),
							transform.rotation()
					);
					if (insideAny(sourceBoxes, original[0], original[1], original[2], conservativePadding)) {
						occupied[index(gx, gy, gz, sizeX, sizeZ)] = true;
					}
				}
			}
		}

		return meshOccupied(occupied, minGX, minGY, minGZ, sizeX, sizeY, sizeZ, grid);
	}

	private static int chooseGrid(AABB bounds) {
		// This is the bounds volume in cubic blocks. Above 160 (for example 6 by 6 by 5 = 180) the
		// grid drops to 4 cells per block, which is 8 times fewer cells per cubic block than grid
		// 8.
		double volume = Math.max(1.0, (bounds.f_82291_ - bounds.f_82288_) * (bounds.f_82292_ - bounds.f_82289_) * (bounds.f_82293_ - bounds.f_82290_));
		if (volume > 160.0) {
			return 4;
		}
		return DEFAULT_GRID;
	}

	private static boolean insideAny(List<AABB> boxes, double x, double y, double z, double padding) {
		for (AABB box : boxes) {
			// An inclusive per-axis test against each box expanded by padding on every side.
			if (x >= box.f_82288_ - padding && x <= box.f_82291_ + padding
					&& y >= box.f_82289_ - padding && y <= box.f_82292_ + padding
					&& z >= box.f_82290_ - padding && z <= box.f_82293_ + padding) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Greedy merge: each free occupied cell, in y, z, x scan order, starts a box. The box grows
	 * first along x, then along z over the whole x run, then along y over the whole x-z rectangle.
	 */
	private static VoxelShape meshOccupied(boolean[] occupied, int minGX, int minGY, int minGZ, int sizeX, int sizeY, int sizeZ, int grid) {
		boolean[] used = new boolean[occupied.length];
		double cell = 1.0 / grid;
		VoxelShape result = Shapes.m_83040_();

		for (int y = 0; y < sizeY; y++) {
			for (int z = 0; z < sizeZ; z++) {
				for (int x = 0; x < sizeX; x++) {
					int startIndex = index(x, y, z, sizeX, sizeZ);
					if (!occupied[startIndex] || used[startIndex]) {
						continue;
					}

					int endX = x + 1;
					while (endX < sizeX && isFreeOccupied(occupied, used, endX, y, z, sizeX, sizeZ)) {
						endX++;
					}

					int endZ = z + 1;
					// layerAvailable gets the single row y to y + 1 at depth endZ, so z grows only
					// while the next row across x to endX is entirely free and occupied.
					while (endZ < sizeZ && layerAvailable(occupied, used, x, endX, y, y + 1, endZ, sizeX, sizeZ)) {
						endZ++;
					}

					int endY = y + 1;
					// Each step in y needs the full x by z rectangle at height endY to be free and
					// occupied.
					while (endY < sizeY && volumeLayerAvailable(occupied, used, x, endX, endY, z, endZ, sizeX, sizeZ)) {
						endY++;
					}

					// Marking the cells used stops later start cells and later growth from
					// covering them again, so each occupied cell ends up in exactly one box.
					markUsed(used, x, endX, y, endY, z, endZ, sizeX, sizeZ);

					// Grid indices turn back into block coordinates through the same offset used
					// in sampling: cell x index 0 with minGX = -1 and grid 8 starts at -0.125.
					double minX = (minGX + x) * cell;
					double minY = (minGY + y) * cell;
					double minZ = (minGZ + z) * cell;
					double maxX = (minGX + endX) * cell;
					double maxY = (minGY + endY) * cell;
					double maxZ = (minGZ + endZ) * cell;
					result = Shapes.m_83148_(result, Shapes.m_83048_(minX, minY, minZ, maxX, maxY, maxZ), BooleanOp.f_82695_);
				}
			}
		}

		return result.m_83296_();
	}

	private static boolean isFreeOccupied(boolean[] occupied, boolean[] used, int x, int y, int z, int sizeX, int sizeZ) {
		int idx = index(x, y, z, sizeX, sizeZ);
		return occupied[idx] && !used[idx];
	}

	private static boolean layerAvailable(boolean[] occupied, boolean[] used, int minX, int maxX, int minY, int maxY, int z, int sizeX, int sizeZ) {
		for (int y = minY; y < maxY; y++) {
			for (int x = minX; x < maxX; x++) {
				if (!isFreeOccupied(occupied, used, x, y, z, sizeX, sizeZ)) {
					return false;
				}
			}
		}
		return true;
	}

	private static boolean volumeLayerAvailable(boolean[] occupied, boolean[] used, int minX, int maxX, int y, int minZ, int maxZ, int sizeX, int sizeZ) {
		for (int z = minZ; z < maxZ; z++) {
			for (int x = minX; x < maxX; x++) {
				if (!isFreeOccupied(occupied, used, x, y, z, sizeX, sizeZ)) {
					return false;
				}
			}
		}
		return true;
	}

	private static void markUsed(boolean[] used, int minX, int maxX, int minY, int maxY, int minZ, int maxZ, int sizeX, int sizeZ) {
		for (int y = minY; y < maxY; y++) {
			for (int z = minZ; z < maxZ; z++) {
				for (int x = minX; x < maxX; x++) {
					used[index(x, y, z, sizeX, sizeZ)] = true;
				}
			}
		}
	}

	private static int index(int x, int y, int z, int sizeX, int sizeZ) {
		// The layout is x fastest, then z, then y: with sizeX 10 and sizeZ 10, cell (1, 2, 3) sits
		// at (2 * 10 + 3) * 10 + 1 = 231.
		return (y * sizeZ + z) * sizeX + x;
	}

	private static AABB transformedBounds(AABB source, VisualRotationGeometry.Transform transform) {
		double minX = Double.POSITIVE_INFINITY;
		double minY = Double.POSITIVE_INFINITY;
		double minZ = Double.POSITIVE_INFINITY;
		double maxX = Double.NEGATIVE_INFINITY;
		double maxY = Double.NEGATIVE_INFINITY;
		double maxZ = Double.NEGATIVE_INFINITY;

		// Bits 0, 1 and 2 of corner choose the max side for x, y and z, so corner 5 (binary 101)
		// is (maxX, minY, maxZ).
		for (int corner = 0; corner < 8; corner++) {
			double x = (corner & 1) == 0 ? source.f_82288_ : source.f_82291_;
			double y = (corner & 2) == 0 ? source.f_82289_ : source.f_82292_;
			double z = (corner & 4) == 0 ? source.f_82290_ : source.f_82293_;
			double[] rotated = VisualRotationGeometry.rotatePoint(x, y, z, transform.pivotX(), transform.pivotY(), transform.pivotZ(), transform.rotation());
			rotated[1] += transform.floorOffsetY();
			minX = Math.min(minX, rotated[0]);
			minY = Math.min(minY, rotated[1]);
			minZ = Math.min(minZ, rotated[2]);
			maxX = Math.max(maxX, rotated[0]);
			maxY = Math.max(maxY, rotated[1]);
			maxZ = Math.max(maxZ, rotated[2]);
		}

		// For angles that are not multiples of 90 this box is larger than the rotated box, so the
		// voxel path uses it only to size its sampling grid.
		return new AABB(minX, minY, minZ, maxX, maxY, maxZ);
	}

	private static boolean isRightAngleRotation(VisualRotation rotation) {
		return isMultipleOf90(rotation.yaw()) && isMultipleOf90(rotation.pitch()) && isMultipleOf90(rotation.roll());
	}

	private static boolean isMultipleOf90(float angle) {
		// Float % keeps the sign of angle, so abs is taken. A remainder near 90 catches values
		// just below a multiple: 179.995 leaves 89.995 and passes, while 45 leaves 45 and fails.
		double remainder = Math.abs(angle % 90.0F);
		return remainder <= 0.01 || Math.abs(remainder - 90.0) <= 0.01;
	}

	private static int floorGrid(double value, int grid) {
		return (int) Math.floor(value * grid);
	}

	private static int ceilGrid(double value, int grid) {
		return (int) Math.ceil(value * grid);
	}

	private static int hashBoxes(List<AABB> boxes) {
		// An order-sensitive hash with multiplier 31 over the exact bits of every coordinate, so
		// the same boxes listed in another order generally give a different key.
		int hash = 1;
		for (AABB box : boxes) {
			hash = 31 * hash + Long.hashCode(Double.doubleToLongBits(box.f_82288_));
			hash = 31 * hash + Long.hashCode(Double.doubleToLongBits(box.f_82289_));
			hash = 31 * hash + Long.hashCode(Double.doubleToLongBits(box.f_82290_));
			hash = 31 * hash + Long.hashCode(Double.doubleToLongBits(box.f_82291_));
			hash = 31 * hash + Long.hashCode(Double.doubleToLongBits(box.f_82292_));
			hash = 31 * hash + Long.hashCode(Double.doubleToLongBits(box.f_82293_));
		}
		return hash;
	}

	private static int quantizeAngle(float angle) {
		return Math.round(VisualRotation.normalize(angle) * 100.0F);
	}

	private static int quantizeCoordinate(double value) {
		return (int) Math.round(value * 1024.0);
	}

	/**
	 * Record equality over all nine fields, state included, decides whether a lookup hits.
	 */
	private record CacheKey(BlockState state, int yaw, int pitch, int roll, int pivotX, int pivotY, int pivotZ, int floorOffsetY, int rawHash) {
	}
}
