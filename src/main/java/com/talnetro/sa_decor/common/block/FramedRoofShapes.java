/*
 * Builds stepped collision shapes for framed roofs from FramedRoofGeometryMath heights and caches
 * one shape per piece, facing, slope type and level. computeIfAbsent on a ConcurrentHashMap lets
 * threads share the cache. TOP_SLAB is one flat box. STRAIGHT and TOP are four 4-pixel strips
 * across the block, because their profile varies only along forward. Every other piece uses a 4×4
 * grid of columns. Each strip or column is as tall as the highest surface at its corners, rounded
 * up and held between 1 and 24 pixels.
 */
package com.talnetro.sa_decor.common.block;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class FramedRoofShapes {
    private static final int CELL = 4;
    /**
     * Entries are never removed. Levels outside 0–3 get their own keys but the same geometry,
     * since surfacePixels clamps the level.
     */
    private static final ConcurrentMap<Key, VoxelShape> CACHE = new ConcurrentHashMap<>();

    private FramedRoofShapes() {
    }

    public static VoxelShape get(FramedRoofPiece piece, Direction facing, boolean lowSlope, int level) {
        return CACHE.computeIfAbsent(new Key(piece, facing, lowSlope, level), FramedRoofShapes::build);
    }

    private static VoxelShape build(Key key) {
        if (key.piece() == FramedRoofPiece.TOP_SLAB) {
            // Only the centre is sampled. TOP_SLAB's profile is 0, so the height is 7 plus the
            // level offset: 7 for a full slope and 19 for a low slope at level 3.
            double height = FramedRoofGeometryMath.surfacePixels(key.piece(), key.facing(), key.lowSlope(), key.level(), 8.0D, 8.0D);
            return Block.m_49796_(0.0D, 0.0D, 0.0D, 16.0D, Math.max(1.0D, Math.min(24.0D, Math.ceil(height))), 16.0D);
        }
        if (key.piece() == FramedRoofPiece.STRAIGHT || key.piece() == FramedRoofPiece.TOP) {
            return buildStripShape(key);
        }
        return buildGridShape(key);
    }

    private static VoxelShape buildStripShape(Key key) {
        VoxelShape result = Shapes.m_83040_();
        // Each local strip spans forward [localX, localX + 4] and the full side range. It is
        // turned into a world-aligned box before the height is sampled.
        for (int localX = 0; localX < 16; localX += CELL) {
            Bounds bounds = rotateLocalBounds(key.facing(), localX, 0, localX + CELL, 16);
            // Example, STRAIGHT facing east with a full slope: the first strip's corners have
            // forward 0 and 4, giving 11. The last strip reaches 7 + 16 = 23.
            double height = sampledHeight(key, bounds);
            result = Shapes.m_83110_(result, Block.m_49796_(bounds.minX(), 0.0D, bounds.minZ(), bounds.maxX(), height, bounds.maxZ()));
        }
        return result.m_83296_();
    }

    private static VoxelShape buildGridShape(Key key) {
        VoxelShape result = Shapes.m_83040_();
        for (int x = 0; x < 16; x += CELL) {
            for (int z = 0; z < 16; z += CELL) {
                // Grid cells stay in world coordinates. surfacePixels does the rotation for each
                // corner sample.
                Bounds bounds = new Bounds(x, z, x + CELL, z + CELL);
                double height = sampledHeight(key, bounds);
                result = Shapes.m_83110_(result, Block.m_49796_(x, 0.0D, z, x + CELL, height, z + CELL));
            }
        }
        return result.m_83296_();
    }

    private static double sampledHeight(Key key, Bounds bounds) {
        double height = 0.0D;
        // Taking the largest of the four corner heights puts each step's top at or above the
        // surface at its corners.
        for (double sampleX : new double[]{bounds.minX(), bounds.maxX()}) {
            for (double sampleZ : new double[]{bounds.minZ(), bounds.maxZ()}) {
                height = Math.max(height, FramedRoofGeometryMath.surfacePixels(key.piece(), key.facing(), key.lowSlope(), key.level(), sampleX, sampleZ));
            }
        }
        // Rounded up to whole pixels and kept within 1–24. For example, 10.25 becomes 11.
        return Math.max(1.0D, Math.min(24.0D, Math.ceil(height)));
    }

    /**
     * All four corners are converted and the min and max taken, so the result is an axis-aligned
     * box whatever the facing. The starting values of 16 and 0 work because every corner lies in
     * 0–16.
     */
    private static Bounds rotateLocalBounds(Direction facing, double minX, double minZ, double maxX, double maxZ) {
        double[][] corners = new double[][]{
            toWorld(facing, minX, minZ),
            toWorld(facing, maxX, minZ),
            toWorld(facing, maxX, maxZ),
            toWorld(facing, minX, maxZ)
        };
        double worldMinX = 16.0D;
        double worldMinZ = 16.0D;
        double worldMaxX = 0.0D;
        double worldMaxZ = 0.0D;
        for (double[] corner : corners) {
            worldMinX = Math.min(worldMinX, corner[0]);
            worldMinZ = Math.min(worldMinZ, corner[1]);
            worldMaxX = Math.max(worldMaxX, corner[0]);
            worldMaxZ = Math.max(worldMaxZ, corner[1]);
        }
        return new Bounds(worldMinX, worldMinZ, worldMaxX, worldMaxZ);
    }

    /**
     * The inverse of FramedRoofGeometryMath.toLocalCoordinates. For NORTH, forward 12 and side 4
     * map to x 4, z 4, and toLocalCoordinates turns x 4, z 4 back into forward 12, side 4.
     */
    private static double[] toWorld(Direction facing, double localX, double localZ) {
        return switch (facing) {
            case WEST -> new double[]{16.0D - localX, 16.0D - localZ};
            case SOUTH -> new double[]{16.0D - localZ, localX};
            case NORTH -> new double[]{localZ, 16.0D - localX};
            default -> new double[]{localX, localZ};
        };
    }

    /**
     * Record equality drives cache lookups, so all four fields must match for a shape to be
     * reused.
     */
    private record Key(FramedRoofPiece piece, Direction facing, boolean lowSlope, int level) {
    }

    private record Bounds(double minX, double minZ, double maxX, double maxZ) {
    }
}
