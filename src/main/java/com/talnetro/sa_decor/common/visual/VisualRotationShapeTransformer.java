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
	private static final int MAX_CACHE_ENTRIES = 4096;
	private static final Map<CacheKey, VoxelShape> CACHE = new ConcurrentHashMap<>();

	private VisualRotationShapeTransformer() {
	}

	public static VoxelShape transform(BlockGetter level, BlockPos pos, BlockState state, VoxelShape rawShape) {
		if (rawShape == null || rawShape.isEmpty() || !VisualRotationSupport.isSupported(state)) {
			return rawShape;
		}

		VisualRotationGeometry.Transform transform = VisualRotationGeometry.resolve(level, state, pos);

		if (!transform.active()) {
			return rawShape;
		}

		List<AABB> sourceBoxes = rawShape.toAabbs();
		if (sourceBoxes.isEmpty()) {
			return rawShape;
		}

		int rawHash = hashBoxes(sourceBoxes);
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

		VoxelShape transformed = isRightAngleRotation(transform.rotation())
				? transformExact(sourceBoxes, transform)
				: transformVoxelized(sourceBoxes, transform);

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
		VoxelShape result = Shapes.empty();
		for (AABB source : sourceBoxes) {
			AABB rotated = transformedBounds(source, transform);
			result = Shapes.joinUnoptimized(result, Shapes.box(rotated.minX, rotated.minY, rotated.minZ, rotated.maxX, rotated.maxY, rotated.maxZ), BooleanOp.OR);
		}
		return result.optimize();
	}

	private static VoxelShape transformVoxelized(List<AABB> sourceBoxes, VisualRotationGeometry.Transform transform) {
		AABB bounds = null;
		for (AABB source : sourceBoxes) {
			AABB rotated = transformedBounds(source, transform);
			bounds = bounds == null ? rotated : new AABB(
					Math.min(bounds.minX, rotated.minX),
					Math.min(bounds.minY, rotated.minY),
					Math.min(bounds.minZ, rotated.minZ),
					Math.max(bounds.maxX, rotated.maxX),
					Math.max(bounds.maxY, rotated.maxY),
					Math.max(bounds.maxZ, rotated.maxZ)
			);
		}

		if (bounds == null) {
			return Shapes.empty();
		}

		// Use a finer grid, falling back to a coarser one for very large shapes.
		int grid = chooseGrid(bounds);
		double cell = 1.0 / grid;

		int minGX = floorGrid(bounds.minX, grid) - 1;
		int minGY = floorGrid(bounds.minY, grid) - 1;
		int minGZ = floorGrid(bounds.minZ, grid) - 1;
		int maxGX = ceilGrid(bounds.maxX, grid) + 1;
		int maxGY = ceilGrid(bounds.maxY, grid) + 1;
		int maxGZ = ceilGrid(bounds.maxZ, grid) + 1;

		int sizeX = Math.max(1, maxGX - minGX);
		int sizeY = Math.max(1, maxGY - minGY);
		int sizeZ = Math.max(1, maxGZ - minGZ);
		boolean[] occupied = new boolean[sizeX * sizeY * sizeZ];

		// Conservative voxel test for rotated boxes: a target voxel is marked
		// occupied when its center maps close enough to any source AABB after inverse
		// rotation.
		double conservativePadding = cell * 0.62;

		for (int gy = 0; gy < sizeY; gy++) {
			double ty = (minGY + gy + 0.5) * cell;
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
		double volume = Math.max(1.0, (bounds.maxX - bounds.minX) * (bounds.maxY - bounds.minY) * (bounds.maxZ - bounds.minZ));
		if (volume > 160.0) {
			return 4;
		}
		return DEFAULT_GRID;
	}

	private static boolean insideAny(List<AABB> boxes, double x, double y, double z, double padding) {
		for (AABB box : boxes) {
			if (x >= box.minX - padding && x <= box.maxX + padding
					&& y >= box.minY - padding && y <= box.maxY + padding
					&& z >= box.minZ - padding && z <= box.maxZ + padding) {
				return true;
			}
		}
		return false;
	}

	private static VoxelShape meshOccupied(boolean[] occupied, int minGX, int minGY, int minGZ, int sizeX, int sizeY, int sizeZ, int grid) {
		boolean[] used = new boolean[occupied.length];
		double cell = 1.0 / grid;
		VoxelShape result = Shapes.empty();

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
					while (endZ < sizeZ && layerAvailable(occupied, used, x, endX, y, y + 1, endZ, sizeX, sizeZ)) {
						endZ++;
					}

					int endY = y + 1;
					while (endY < sizeY && volumeLayerAvailable(occupied, used, x, endX, endY, z, endZ, sizeX, sizeZ)) {
						endY++;
					}

					markUsed(used, x, endX, y, endY, z, endZ, sizeX, sizeZ);

					double minX = (minGX + x) * cell;
					double minY = (minGY + y) * cell;
					double minZ = (minGZ + z) * cell;
					double maxX = (minGX + endX) * cell;
					double maxY = (minGY + endY) * cell;
					double maxZ = (minGZ + endZ) * cell;
					result = Shapes.joinUnoptimized(result, Shapes.box(minX, minY, minZ, maxX, maxY, maxZ), BooleanOp.OR);
				}
			}
		}

		return result.optimize();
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
		return (y * sizeZ + z) * sizeX + x;
	}

	private static AABB transformedBounds(AABB source, VisualRotationGeometry.Transform transform) {
		double minX = Double.POSITIVE_INFINITY;
		double minY = Double.POSITIVE_INFINITY;
		double minZ = Double.POSITIVE_INFINITY;
		double maxX = Double.NEGATIVE_INFINITY;
		double maxY = Double.NEGATIVE_INFINITY;
		double maxZ = Double.NEGATIVE_INFINITY;

		for (int corner = 0; corner < 8; corner++) {
			double x = (corner & 1) == 0 ? source.minX : source.maxX;
			double y = (corner & 2) == 0 ? source.minY : source.maxY;
			double z = (corner & 4) == 0 ? source.minZ : source.maxZ;
			double[] rotated = VisualRotationGeometry.rotatePoint(x, y, z, transform.pivotX(), transform.pivotY(), transform.pivotZ(), transform.rotation());
			rotated[1] += transform.floorOffsetY();
			minX = Math.min(minX, rotated[0]);
			minY = Math.min(minY, rotated[1]);
			minZ = Math.min(minZ, rotated[2]);
			maxX = Math.max(maxX, rotated[0]);
			maxY = Math.max(maxY, rotated[1]);
			maxZ = Math.max(maxZ, rotated[2]);
		}

		return new AABB(minX, minY, minZ, maxX, maxY, maxZ);
	}

	private static boolean isRightAngleRotation(VisualRotation rotation) {
		return isMultipleOf90(rotation.yaw()) && isMultipleOf90(rotation.pitch()) && isMultipleOf90(rotation.roll());
	}

	private static boolean isMultipleOf90(float angle) {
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
		int hash = 1;
		for (AABB box : boxes) {
			hash = 31 * hash + Long.hashCode(Double.doubleToLongBits(box.minX));
			hash = 31 * hash + Long.hashCode(Double.doubleToLongBits(box.minY));
			hash = 31 * hash + Long.hashCode(Double.doubleToLongBits(box.minZ));
			hash = 31 * hash + Long.hashCode(Double.doubleToLongBits(box.maxX));
			hash = 31 * hash + Long.hashCode(Double.doubleToLongBits(box.maxY));
			hash = 31 * hash + Long.hashCode(Double.doubleToLongBits(box.maxZ));
		}
		return hash;
	}

	private static int quantizeAngle(float angle) {
		return Math.round(VisualRotation.normalize(angle) * 100.0F);
	}

	private static int quantizeCoordinate(double value) {
		return (int) Math.round(value * 1024.0);
	}

	private record CacheKey(BlockState state, int yaw, int pitch, int roll, int pivotX, int pivotY, int pivotZ, int floorOffsetY, int rawHash) {
	}
}
