/*
 * Turns a stored visual rotation into a render transform: resolve reads the controller's rotation
 * and builds a Transform carrying the pivot and a vertical floor offset. The floor offset is how
 * far the rotated shapes of all owned parts must move up so their lowest point matches the
 * unrotated lowest point. It is cached in a bounded process-wide map keyed by level identity,
 * controller position and state hash, rotation in hundredths of a degree and the target's bounds.
 * rotatePoint applies roll, pitch, then yaw about a pivot, and inverseRotatePoint undoes them in
 * reverse order with negated angles.
 */
package com.talnetro.sa_decor.common.visual;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class VisualRotationGeometry {
    /**
     * Offsets whose magnitude is within this tolerance are reported as exactly 0.
     */
    private static final double EPSILON = 1.0e-7;
    /**
     * When this size is reached the whole cache is cleared rather than evicting single entries.
     */
    private static final int MAX_GROUND_CACHE_ENTRIES = 2048;
    /**
     * Static and concurrent so every caller, on any thread, shares one cache.
     */
    private static final Map<GroundKey, Double> GROUND_OFFSET_CACHE = new ConcurrentHashMap<>();

    private VisualRotationGeometry() {}

    /**
     * Returns NONE when the block is unsupported, no rotations are known at all, or the
     * controller's rotation is absent or zero; otherwise the pivot is expressed relative to pos.
     */
    public static Transform resolve(BlockGetter level, BlockState state, BlockPos pos) {
        // The emptiness test runs first so blocks in a level without rotations skip the controller
        // lookup.
        if (!VisualRotationSupport.isSupported(state) || VisualRotationRuntimeLookup.isEmpty(level)) {
            return Transform.NONE;
        }

        // Rotations are stored only on the controller, so every part block reads its controller's
        // value.
        BlockPos controllerPos = VisualRotationTarget.resolveControllerPos(level, state, pos);
        VisualRotation rotation = VisualRotationRuntimeLookup.get(level, controllerPos);
        if (rotation == null || rotation.isZero()) {
            return Transform.NONE;
        }

        VisualRotationTarget target = VisualRotationTarget.resolve(level, state, pos);
        double floorOffsetY = getFloorOffset(level, target, rotation);
        return new Transform(
                rotation,
                target,
                target.pivotLocalX(pos),
                target.pivotLocalY(pos),
                target.pivotLocalZ(pos),
                floorOffsetY
        );
    }

    public static double getFloorOffset(BlockGetter level, VisualRotationTarget target, VisualRotation rotation) {
        // Rotation is rounded to hundredths of a degree, e.g. yaw 45.004 becomes 4500, so angles
        // closer than about 0.005 share an entry. The level is identified by identityHashCode, and
        // the controller state's hashCode changes the key when that block state changes.
        GroundKey key = new GroundKey(
                System.identityHashCode(level),
                target.controllerPos().m_121878_(),
                level.m_8055_(target.controllerPos()).hashCode(),
                Math.round(rotation.yaw() * 100f),
                Math.round(rotation.pitch() * 100f),
                Math.round(rotation.roll() * 100f),
                target.minX(),
                target.minY(),
                target.minZ(),
                target.maxX(),
                target.maxY(),
                target.maxZ()
        );

        Double cached = GROUND_OFFSET_CACHE.get(key);
        if (cached != null) {
            return cached;
        }

        double computed = computeFloorOffset(level, target, rotation);
        // Clearing before the insert keeps the map at roughly MAX_GROUND_CACHE_ENTRIES; concurrent
        // callers can briefly push it past that.
        if (GROUND_OFFSET_CACHE.size() >= MAX_GROUND_CACHE_ENTRIES) {
            GROUND_OFFSET_CACHE.clear();
        }
        GROUND_OFFSET_CACHE.put(key, computed);
        return computed;
    }

    public static void clearCache() {
        GROUND_OFFSET_CACHE.clear();
    }

    public static double computeFloorOffset(BlockGetter level, VisualRotationTarget target, VisualRotation rotation) {
        // Yaw only turns points in the horizontal plane, so heights and the offset stay unchanged.
        if (Math.abs(rotation.pitch()) <= 0.01f && Math.abs(rotation.roll()) <= 0.01f) {
            return 0.0;
        }

        double originalMinY = Double.POSITIVE_INFINITY;
        double rotatedMinY = Double.POSITIVE_INFINITY;
        double pivotX = target.pivotWorldX();
        double pivotY = target.pivotWorldY();
        double pivotZ = target.pivotWorldZ();

        // Air parts and parts that the target does not own are skipped, so neighbouring blocks
        // never affect the offset.
        for (BlockPos partPos : target.partPositions()) {
            BlockState partState = level.m_8055_(partPos);
            if (partState.m_60795_() || !target.ownsPart(level, partState, partPos)) {
                continue;
            }

            // Shape boxes are local to the block, so each box is moved by the part's position
            // before comparing heights.
            VoxelShape rawShape = partState.m_60734_().m_5940_(partState, level, partPos, CollisionContext.m_82749_());
            if (rawShape.m_83281_()) {
                continue;
            }

            for (AABB localBox : rawShape.m_83299_()) {
                AABB worldBox = localBox.m_82386_(partPos.m_123341_(), partPos.m_123342_(), partPos.m_123343_());
                originalMinY = Math.min(originalMinY, worldBox.f_82289_);

                // Bits 0, 1 and 2 of corner choose min or max for x, y and z, covering all eight
                // corners; rotation is linear, so the lowest rotated point of a box is one of its
                // corners.
                for (int corner = 0; corner < 8; corner++) {
                    double x = (corner & 1) == 0 ? worldBox.f_82288_ : worldBox.f_82291_;
                    double y = (corner & 2) == 0 ? worldBox.f_82289_ : worldBox.f_82292_;
                    double z = (corner & 4) == 0 ? worldBox.f_82290_ : worldBox.f_82293_;
                    double[] rotated = rotatePoint(x, y, z, pivotX, pivotY, pivotZ, rotation);
                    rotatedMinY = Math.min(rotatedMinY, rotated[1]);
                }
            }
        }

        // When no part yields a box both minima stay infinite, and the method reports no offset.
        if (!Double.isFinite(originalMinY) || !Double.isFinite(rotatedMinY)) {
            return 0.0;
        }

        // Example: a single 0..1 box pivoted at its centre with roll 45 has its lowest rotated
        // corner at 0.5 - 0.707 = -0.207, giving an offset of 0 - (-0.207) = 0.207 upward.
        double offset = originalMinY - rotatedMinY;
        return Math.abs(offset) <= EPSILON ? 0.0 : offset;
    }

    public static double[] rotatePoint(
            double x,
            double y,
            double z,
            double pivotX,
            double pivotY,
            double pivotZ,
            VisualRotation rotation
    ) {
        // Points are made relative to the pivot so each rotation turns about it rather than the
        // world origin.
        x -= pivotX;
        y -= pivotY;
        z -= pivotZ;

        // Roll turns the point in the XY plane, about the Z axis.
        if (Math.abs(rotation.roll()) > 0.01f) {
            double angle = Math.toRadians(rotation.roll());
            double cos = Math.cos(angle);
            double sin = Math.sin(angle);
            double nextX = x * cos - y * sin;
            double nextY = x * sin + y * cos;
            x = nextX;
            y = nextY;
        }

        // Pitch turns the point in the YZ plane, about the X axis.
        if (Math.abs(rotation.pitch()) > 0.01f) {
            double angle = Math.toRadians(rotation.pitch());
            double cos = Math.cos(angle);
            double sin = Math.sin(angle);
            double nextY = y * cos - z * sin;
            double nextZ = y * sin + z * cos;
            y = nextY;
            z = nextZ;
        }

        // Yaw turns the point in the XZ plane; with yaw 90 the offset (1, 0, 0) becomes (0, 0,
        // -1). Each axis within 0.01 of zero is skipped, so those angles leave the point
        // unchanged.
        if (Math.abs(rotation.yaw()) > 0.01f) {
            double angle = Math.toRadians(rotation.yaw());
            double cos = Math.cos(angle);
            double sin = Math.sin(angle);
            double nextX = x * cos + z * sin;
            double nextZ = -x * sin + z * cos;
            x = nextX;
            z = nextZ;
        }

        return new double[]{pivotX + x, pivotY + y, pivotZ + z};
    }

    public static double[] inverseRotatePoint(
            double x,
            double y,
            double z,
            double pivotX,
            double pivotY,
            double pivotZ,
            VisualRotation rotation
    ) {
        x -= pivotX;
        y -= pivotY;
        z -= pivotZ;

        // Undoing yaw first, then pitch, then roll reverses rotatePoint's order; the skip
        // thresholds match, so an inverse of a forward rotation returns the original point apart
        // from rounding.
        if (Math.abs(rotation.yaw()) > 0.01f) {
            double angle = Math.toRadians(-rotation.yaw());
            double cos = Math.cos(angle);
            double sin = Math.sin(angle);
            double nextX = x * cos + z * sin;
            double nextZ = -x * sin + z * cos;
            x = nextX;
            z = nextZ;
        }

        if (Math.abs(rotation.pitch()) > 0.01f) {
            double angle = Math.toRadians(-rotation.pitch());
            double cos = Math.cos(angle);
            double sin = Math.sin(angle);
            double nextY = y * cos - z * sin;
            double nextZ = y * sin + z * cos;
            y = nextY;
            z = nextZ;
        }

        if (Math.abs(rotation.roll()) > 0.01f) {
            double angle = Math.toRadians(-rotation.roll());
            double cos = Math.cos(angle);
            double sin = Math.sin(angle);
            double nextX = x * cos - y * sin;
            double nextY = x * sin + y * cos;
            x = nextX;
            y = nextY;
        }

        return new double[]{pivotX + x, pivotY + y, pivotZ + z};
    }

    /**
     * Carries what a renderer needs: the rotation, the resolved target, the pivot relative to the
     * block, and the vertical lift.
     */
    public record Transform(
            VisualRotation rotation,
            VisualRotationTarget target,
            double pivotX,
            double pivotY,
            double pivotZ,
            double floorOffsetY
    ) {
        /**
         * NONE has a null target and a centre pivot; active() is false for it, so callers check
         * active() before using target.
         */
        public static final Transform NONE = new Transform(VisualRotation.ZERO, null, 0.5, 0.5, 0.5, 0.0);

        public boolean active() {
            return rotation != null && !rotation.isZero();
        }
    }

    /**
     * Cache key for floor offsets; every field is a primitive so records compare by value.
     */
    private record GroundKey(
            int levelIdentity,
            long controllerPos,
            int controllerStateHash,
            int yaw,
            int pitch,
            int roll,
            int minX,
            int minY,
            int minZ,
            int maxX,
            int maxY,
            int maxZ
    ) {
    }
}
