/*
 * Rotates block shapes drawn facing north into the other horizontal facings, building all four
 * quarter turns once per distinct shape object and caching them.
 */
package com.talnetro.sa_decor.common.block;

import java.util.IdentityHashMap;
import java.util.Map;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

final class ShapeRotation {

    /**
     * Keyed by object identity, so only callers that reuse the same shape instance, such as static
     * constants, hit the cache; the map is unsynchronized, so forFacing locks around it.
     */
    private static final Map<VoxelShape, VoxelShape[]> ROTATION_CACHE = new IdentityHashMap<>();

    private ShapeRotation() {
    }

    static VoxelShape forFacing(VoxelShape northShape, Direction facing) {
        // Up and down facings return the north shape unchanged.
        if (!facing.m_122434_().m_122479_()) {
            return northShape;
        }

        VoxelShape[] rotations;
        synchronized (ROTATION_CACHE) {
            rotations = ROTATION_CACHE.computeIfAbsent(northShape, ShapeRotation::createRotations);
        }
        return switch (facing) {
            case EAST -> rotations[1];
            case SOUTH -> rotations[2];
            case WEST -> rotations[3];
            default -> rotations[0];
        };
    }

    private static VoxelShape[] createRotations(VoxelShape northShape) {
        VoxelShape east = rotateY(northShape).m_83296_();
        VoxelShape south = rotateY(east).m_83296_();
        VoxelShape west = rotateY(south).m_83296_();
        return new VoxelShape[]{northShape, east, south, west};
    }

    private static VoxelShape rotateY(VoxelShape shape) {
        VoxelShape[] result = {Shapes.m_83040_()};
        // Each box turns a quarter about the vertical axis, in pixels: new X spans 16 - maxZ to 16
        // - minZ and new Z spans minX to maxX. A box with X 0..16 and Z 14..16 becomes X 0..2, Z
        // 0..16.
        shape.m_83286_((minX, minY, minZ, maxX, maxY, maxZ) ->
                result[0] = Shapes.m_83110_(
                        result[0],
                        Block.m_49796_(
                                16.0D - maxZ * 16.0D,
                                minY * 16.0D,
                                minX * 16.0D,
                                16.0D - minZ * 16.0D,
                                maxY * 16.0D,
                                maxX * 16.0D
                        )
                )
        );
        return result[0];
    }
}
