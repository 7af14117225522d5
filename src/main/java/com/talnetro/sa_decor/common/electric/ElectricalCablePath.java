/*
 * Builds, measures and hit-tests cable routes stored as lists of CablePoint. A route grows one
 * click at a time. The orthogonal appends add axis-aligned legs, optionally scored against block
 * collision. appendGrounded adds legs that follow the floor. createAutoRoute links two ends by an
 * A* search over block tops. Each of these results passes through simplify, which drops repeats
 * and straight-through middle points. expandRenderablePath turns a stored route into the sampled
 * world polyline that raycastDistance, distanceToPathSqr and closestPointOnPath measure against,
 * so hit tests follow the same shape as the expanded path. Every method is static and nothing is
 * kept between calls.
 */
package com.talnetro.sa_decor.common.electric;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.PriorityQueue;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class ElectricalCablePath {
    /**
     * Largest gap, in blocks, that raycastDistance accepts between the pick ray and an expanded
     * path piece. It is compared in squared form, 0.085 × 0.085 = 0.007225.
     */
    public static final double HIT_RADIUS = 0.085;

    /**
     * Cable thickness allowance. It widens the vertical overlap test in liftOutOfCollision and is
     * added above the surface that liftOutOfCollision and liftAboveSupport raise a point onto.
     */
    private static final double ROPE_RADIUS = 0.03125;
    /**
     * Tolerance for treating lengths and coordinates as equal. It also grows collision boxes in
     * isInsideCollision, so a point lying on a box face counts as inside.
     */
    private static final double POSITION_EPSILON = 0.0000001;
    /**
     * Height added above a ray hit in sampleTrailPoint and above a block top in
     * SurfaceNode.center.
     */
    private static final double SURFACE_CLEARANCE = 0.051250000000000004;
    /**
     * Horizontal radius of the nearest-surface scan, which gives a 5 by 5 square of columns. It is
     * also the upward reach of the support scan used by liftAboveSupport.
     */
    private static final int SURFACE_ANCHOR_RADIUS = 2;
    /**
     * Vertical radius of the nearest-surface scan, giving 9 layers, and the downward reach of the
     * support scan. findSurfacePath also pads its search box by this much above and below both
     * ends.
     */
    private static final int SURFACE_VERTICAL_RADIUS = 4;
    /**
     * Blocks added on each horizontal side of the A* search box, beyond the two end nodes.
     */
    private static final int PATH_SEARCH_PADDING = 6;
    /**
     * Number of node expansions the A* search may make before it gives up and returns an empty
     * path.
     */
    private static final int PATH_SEARCH_LIMIT = 2048;
    /**
     * Target length, in blocks, of each straight piece that appendStraightLeg cuts a leg into.
     */
    private static final double LIGHT_SAMPLE_SPACING = 1.0;
    private static final double SURFACE_PROBE = 0.0009765625;
    private static final double SURFACE_RENDER_OFFSET = 0.03225;

    private ElectricalCablePath() {
    }

    /**
     * Appends target with axis-aligned legs and no world checks. With no level every candidate
     * scores a penalty of 0, so the first axis order listed for the clicked face's axis is always
     * the one used.
     */
    public static List<CablePoint> appendOrthogonal(List<CablePoint> current, CablePoint target, Direction clickedFace) {
        return appendOrthogonalInternal(null, current, target, clickedFace);
    }

    /**
     * Like appendOrthogonal, but each candidate axis order is scored by how many of its sampled
     * points fall inside block collision. The result is the order that passes through the fewest
     * blocks.
     */
    public static List<CablePoint> appendSurfaceAware(Level level, List<CablePoint> current, CablePoint target, Direction clickedFace) {
        return appendOrthogonalInternal(level, current, target, clickedFace);
    }

    /**
     * Shared worker for both orthogonal appends; a null level turns collision scoring off. It
     * returns a new list and leaves current untouched. An empty route gets target as its only
     * point, and a target equal to the last point changes nothing.
     */
    private static List<CablePoint> appendOrthogonalInternal(Level level, List<CablePoint> current, CablePoint target, Direction clickedFace) {
        List<CablePoint> base = new ArrayList<>(current);
        if (base.isEmpty()) {
            base.add(target);
            return base;
        }

        CablePoint from = base.get(base.size() - 1);
        if (from.equals(target)) {
            return base;
        }

        List<CablePoint> best = null;
        int bestPenalty = Integer.MAX_VALUE;
        int bestLength = Integer.MAX_VALUE;
        // Tries the axis orders in listed sequence. The lowest collision penalty wins and ties go
        // to the shorter length16, with earlier orders kept on equal length. The loop stops at the
        // first order with no collision, so a later collision-free order that is shorter is never
        // looked at.
        for (int[] order : candidateAxisOrders(clickedFace.m_122434_())) {
            List<CablePoint> candidate = buildOrthogonalCandidate(base, target, order);
            // Without a level every penalty is 0, so the first candidate wins and the loop ends at
            // once.
            int penalty = level == null ? 0 : collisionPenalty(level, candidate);
            int length = length16(candidate);
            if (penalty < bestPenalty || (penalty == bestPenalty && length < bestLength)) {
                bestPenalty = penalty;
                bestLength = length;
                best = candidate;
                if (penalty == 0) {
                    break;
                }
            }
        }
        // Falls back to the default order for the axis when nothing was chosen. The chosen
        // candidate was already simplified by buildOrthogonalCandidate.
        return simplify(best == null ? buildOrthogonalCandidate(base, target, axisOrder(clickedFace.m_122434_())) : best);
    }

    /**
     * Walks from the route's last point to target one axis at a time in the given order, adding a
     * corner after each axis. Example: from (0,0,0) to (32,16,0) with order {0,1,2} it adds
     * (32,0,0) and then (32,16,0). The z step changes nothing, so addIfDifferent skips it.
     */
    private static List<CablePoint> buildOrthogonalCandidate(List<CablePoint> base, CablePoint target, int[] order) {
        List<CablePoint> result = new ArrayList<>(base);
        CablePoint from = result.get(result.size() - 1);
        int x = from.x16();
        int y = from.y16();
        int z = from.z16();

        // Axis codes are 0 for x, 1 for y and 2 for z. Each step copies only that coordinate from
        // target.
        for (int axis : order) {
            switch (axis) {
                case 0 -> x = target.x16();
                case 1 -> y = target.y16();
                case 2 -> z = target.z16();
            }
            CablePoint next = new CablePoint(x, y, z);
            addIfDifferent(result, next);
        }

        return simplify(result);
    }

    /**
     * Routes a leg along the ground. It drops from the last point to the floor below it, runs
     * horizontally at that floor height to the target column, and steps to the floor height under
     * the target. It then rises to target. Empty routes and a repeated last point are handled as
     * in the orthogonal appends.
     */
    public static List<CablePoint> appendGrounded(Level level, List<CablePoint> current, CablePoint target, Direction clickedFace) {
        List<CablePoint> result = new ArrayList<>(current);
        if (result.isEmpty()) {
            result.add(target);
            return result;
        }

        CablePoint from = result.get(result.size() - 1);
        if (from.equals(target)) {
            return result;
        }

        // Each end's floor is found on its own. When a column has no floor in range, findFloorY16
        // returns that point's own y16. For the start this makes fromFloor equal to from, so the
        // drop is skipped.
        int fromFloorY16 = findFloorY16(level, from);
        int targetFloorY16 = findFloorY16(level, target);
        CablePoint fromFloor = new CablePoint(from.x16(), fromFloorY16, from.z16());
        CablePoint horizontalX = new CablePoint(target.x16(), fromFloorY16, from.z16());
        CablePoint horizontalZ = new CablePoint(target.x16(), fromFloorY16, target.z16());
        CablePoint targetFloor = new CablePoint(target.x16(), targetFloorY16, target.z16());

        addIfDifferent(result, fromFloor);
        // With an X-axis face the horizontal run goes along z first and then along x. For any
        // other face it goes along x first and then along z. Both runs end at horizontalZ, the
        // target column at the starting floor height.
        if (clickedFace.m_122434_() == Direction.Axis.X) {
            addIfDifferent(result, new CablePoint(from.x16(), fromFloorY16, target.z16()));
            addIfDifferent(result, horizontalZ);
        } else {
            addIfDifferent(result, horizontalX);
            addIfDifferent(result, horizontalZ);
        }
        addIfDifferent(result, targetFloor);
        addIfDifferent(result, target);
        return simplify(result);
    }

    /**
     * Builds a route between two points over block tops. Each end is snapped to its nearest valid
     * surface node, A* links the two nodes, and the node centres become corners. If either end has
     * no surface node nearby, the result is just start and end.
     */
    public static List<CablePoint> createAutoRoute(Level level, CablePoint start, CablePoint end) {
        SurfaceNode startSurface = findNearestSurfaceNode(level, start.toVec3());
        SurfaceNode endSurface = findNearestSurfaceNode(level, end.toVec3());
        if (startSurface == null || endSurface == null) {
            return simplify(List.of(start, end));
        }

        List<SurfaceNode> surfacePath = findSurfacePath(level, startSurface, endSurface);
        List<CablePoint> result = new ArrayList<>();
        result.add(start);
        addIfDifferent(result, startSurface.toCablePoint());
        // The search path begins with startSurface and ends with endSurface, so only its interior
        // nodes are added here. An empty path, from a failed or cut-off search, leaves the route
        // as start, startSurface, endSurface, end.
        if (!surfacePath.isEmpty()) {
            for (int index = 1; index < surfacePath.size() - 1; index++) {
                addIfDifferent(result, surfacePath.get(index).toCablePoint());
            }
        }
        addIfDifferent(result, endSurface.toCablePoint());
        addIfDifferent(result, end);
        return simplify(result);
    }

    /**
     * Always uses straight legs, never the loose curve.
     */
    public static List<Vec3> expandRenderablePath(Level level, List<CablePoint> points) {
        return expandRenderablePath(level, points, false);
    }

    /**
     * Turns a stored route into world points. Fewer than two points gives an empty list. A loose
     * route of exactly two points becomes a sagging curve. Otherwise each leg is cut into straight
     * pieces about LIGHT_SAMPLE_SPACING long; the first point is added once and each leg adds only
     * the points after its start.
     */
    public static List<Vec3> expandRenderablePath(Level level, List<CablePoint> points, boolean loose) {
        if (points.size() < 2) {
            return List.of();
        }

        if (loose && points.size() == 2) {
            return createLooseCurve(level, points.get(0).toVec3(), points.get(1).toVec3());
        }

        List<Vec3> raw = new ArrayList<>();
        Vec3 previous = points.get(0).toVec3();
        raw.add(previous);
        for (int index = 1; index < points.size(); index++) {
            Vec3 next = points.get(index).toVec3();
            appendStraightLeg(raw, previous, next);
            previous = next;
        }
        return raw;
    }

    private static Vec3 offsetOutsideCollision(Level level, Vec3 point) {
        double offsetX = surfaceAxisOffset(level, point, 1.0, 0.0, 0.0);
        double offsetY = surfaceAxisOffset(level, point, 0.0, 1.0, 0.0);
        double offsetZ = surfaceAxisOffset(level, point, 0.0, 0.0, 1.0);
        if (Math.abs(offsetX) <= POSITION_EPSILON && Math.abs(offsetY) <= POSITION_EPSILON && Math.abs(offsetZ) <= POSITION_EPSILON) {
            return point;
        }
        return point.m_82520_(offsetX, offsetY, offsetZ);
    }

    private static double surfaceAxisOffset(Level level, Vec3 point, double axisX, double axisY, double axisZ) {
        Vec3 axis = new Vec3(axisX, axisY, axisZ);
        boolean negativeSolid = isInsideCollision(level, point.m_82546_(axis.m_82490_(SURFACE_PROBE)));
        boolean positiveSolid = isInsideCollision(level, point.m_82549_(axis.m_82490_(SURFACE_PROBE)));
        if (negativeSolid == positiveSolid) {
            return 0.0;
        }
        return negativeSolid ? SURFACE_RENDER_OFFSET : -SURFACE_RENDER_OFFSET;
    }

    /**
     * Tests whether a point lies inside the collision boxes of the block position that
     * BlockPos.m_274446_ gives for it. Each box is grown by POSITION_EPSILON on every side. A
     * state passing m_60795_, or a shape passing m_83281_, counts as free.
     */
    private static boolean isInsideCollision(Level level, Vec3 point) {
        BlockPos pos = BlockPos.m_274446_(point);
        BlockState state = level.m_8055_(pos);
        if (state.m_60795_()) {
            return false;
        }

        VoxelShape shape = state.m_60812_(level, pos);
        if (shape.m_83281_()) {
            return false;
        }

        for (AABB box : shape.m_83299_()) {
            // Shape boxes are relative to their block, so they are shifted by the block position
            // before being compared with the world point.
            AABB worldBox = box.m_82386_(pos.m_123341_(), pos.m_123342_(), pos.m_123343_());
            if (point.f_82479_ > worldBox.f_82288_ - POSITION_EPSILON
                    && point.f_82479_ < worldBox.f_82291_ + POSITION_EPSILON
                    && point.f_82480_ > worldBox.f_82289_ - POSITION_EPSILON
                    && point.f_82480_ < worldBox.f_82292_ + POSITION_EPSILON
                    && point.f_82481_ > worldBox.f_82290_ - POSITION_EPSILON
                    && point.f_82481_ < worldBox.f_82293_ + POSITION_EPSILON) {
                return true;
            }
        }

        return false;
    }

    /**
     * Adds the points of one leg after start. segments is at least 1 and comes from distance /
     * LIGHT_SAMPLE_SPACING; step k adds the point at fraction k/segments, so the last point added
     * is end itself. A leg no longer than POSITION_EPSILON adds nothing, which keeps repeated
     * corners out of the output.
     */
    private static void appendStraightLeg(List<Vec3> out, Vec3 start, Vec3 end) {
        double distance = start.m_82554_(end);
        if (distance <= POSITION_EPSILON) {
            return;
        }

        int segments = Math.max(1, Mth.m_14165_(distance / LIGHT_SAMPLE_SPACING));
        for (int step = 1; step <= segments; step++) {
            out.add(start.m_165921_(end, (double) step / segments));
        }
    }

    /**
     * Builds a hanging curve from start to end with segments + 1 points, where segments is between
     * 6 and 16. Each point lies on the straight line at its progress and is lowered by
     * sin(π·progress)·sag. That term is zero at both ends, so the curve meets start and end
     * exactly and sags most at the middle. Coincident ends return just the two points.
     */
    public static List<Vec3> createLooseCurve(Level level, Vec3 start, Vec3 end) {
        Vec3 delta = end.m_82546_(start);
        double distance = delta.m_82553_();
        if (distance <= POSITION_EPSILON) {
            return List.of(start, end);
        }

        double horizontalDistance = Math.sqrt(delta.f_82479_ * delta.f_82479_ + delta.f_82481_ * delta.f_82481_);
        // Sag depends only on the horizontal span. Example: a span of 4 gives 4 × 0.055 = 0.22,
        // before Mth.m_14008_ applies the bounds 0.04 and 0.55. Height difference does not deepen
        // it.
        double sag = Mth.m_14008_(horizontalDistance * 0.055, 0.04, 0.55);
        int segments = Math.max(6, Math.min(16, Mth.m_14165_(distance * 3.0)));
        List<Vec3> points = new ArrayList<>(segments + 1);

        for (int index = 0; index <= segments; index++) {
            double progress = (double) index / segments;
            double smoothSag = Math.sin(Math.PI * progress) * sag;
            points.add(new Vec3(
                    start.f_82479_ + delta.f_82479_ * progress,
                    start.f_82480_ + delta.f_82480_ * progress - smoothSag,
                    start.f_82481_ + delta.f_82481_ * progress));
        }
        return points;
    }

    private static List<Vec3> chaikinSmooth(List<Vec3> controls) {
        if (controls.size() <= 2) {
            return new ArrayList<>(controls);
        }

        List<Vec3> result = new ArrayList<>(controls.size() * 2);
        addIfDifferent(result, controls.get(0));
        for (int index = 0; index < controls.size() - 1; index++) {
            Vec3 first = controls.get(index);
            Vec3 second = controls.get(index + 1);
            Vec3 quarter = new Vec3(
                    first.f_82479_ * 0.75 + second.f_82479_ * 0.25,
                    first.f_82480_ * 0.75 + second.f_82480_ * 0.25,
                    first.f_82481_ * 0.75 + second.f_82481_ * 0.25);
            Vec3 threeQuarters = new Vec3(
                    first.f_82479_ * 0.25 + second.f_82479_ * 0.75,
                    first.f_82480_ * 0.25 + second.f_82480_ * 0.75,
                    first.f_82481_ * 0.25 + second.f_82481_ * 0.75);
            addIfDifferent(result, quarter);
            addIfDifferent(result, threeQuarters);
        }
        addIfDifferent(result, controls.get(controls.size() - 1));
        return result;
    }

    private static List<Vec3> resamplePolyline(List<Vec3> points, double spacing) {
        if (points.size() <= 2 || spacing <= POSITION_EPSILON) {
            return new ArrayList<>(points);
        }

        List<Vec3> result = new ArrayList<>();
        Vec3 firstPoint = points.get(0);
        result.add(firstPoint);
        double distanceUntilNext = spacing;

        for (int index = 1; index < points.size(); index++) {
            Vec3 segmentStart = points.get(index - 1);
            Vec3 segmentEnd = points.get(index);
            Vec3 segment = segmentEnd.m_82546_(segmentStart);
            double segmentLength = segment.m_82553_();
            if (segmentLength <= POSITION_EPSILON) {
                continue;
            }

            Vec3 direction = segment.m_82490_(1.0 / segmentLength);
            double travelled = 0.0;
            while (travelled + distanceUntilNext <= segmentLength + POSITION_EPSILON) {
                travelled += distanceUntilNext;
                Vec3 sample = segmentStart.m_82549_(direction.m_82490_(travelled));
                addIfDifferent(result, sample);
                distanceUntilNext = spacing;
            }
            distanceUntilNext -= segmentLength - travelled;
            if (distanceUntilNext <= POSITION_EPSILON) {
                distanceUntilNext = spacing;
            }
        }

        Vec3 lastPoint = points.get(points.size() - 1);
        addIfDifferent(result, lastPoint);
        return result;
    }

    /**
     * Turns a desired world position into a stored point. The position is first raised out of any
     * collision box of its own block. It is then raised to sit at least ROPE_RADIUS + 0.006 above
     * the support found by findSupportY, and only then snapped with snap16.
     */
    public static CablePoint sampleSurfacePoint(Level level, Vec3 desired) {
        Vec3 stabilized = stabilizeCablePoint(level, desired, true);
        return new CablePoint(snap16(stabilized.f_82479_), snap16(stabilized.f_82480_), snap16(stabilized.f_82481_));
    }

    /**
     * Picks a point under an entity's feet. A ray from 0.5 above to 3.5 below the feet tests block
     * colliders only, ignores fluids and passes the carrier to ClipContext. The point sits
     * SURFACE_CLEARANCE above the block hit. With no block hit over those 4 blocks, the feet
     * height plus SURFACE_CLEARANCE is used.
     */
    public static CablePoint sampleTrailPoint(Level level, Entity carrier, Vec3 feet) {
        Vec3 rayStart = new Vec3(feet.f_82479_, feet.f_82480_ + 0.5, feet.f_82481_);
        Vec3 rayEnd = new Vec3(feet.f_82479_, feet.f_82480_ - 3.5, feet.f_82481_);
        HitResult hit = level.m_45547_(new ClipContext(
                rayStart,
                rayEnd,
                ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE,
                carrier));
        double y = hit.m_6662_() == HitResult.Type.BLOCK
                ? hit.m_82450_().f_82480_ + SURFACE_CLEARANCE
                : feet.f_82480_ + SURFACE_CLEARANCE;
        return new CablePoint(snap16(feet.f_82479_), snap16(y), snap16(feet.f_82481_));
    }

    /**
     * Collision lifting runs first, so the support scan starts from the lifted height.
     */
    private static Vec3 stabilizeCablePoint(Level level, Vec3 point, boolean keepAboveFloor) {
        Vec3 result = liftOutOfCollision(level, point);
        if (keepAboveFloor) {
            result = liftAboveSupport(level, result, 0.006);
        }
        return result;
    }

    /**
     * Raises a point just above any collision box of its own block that it overlaps, keeping x and
     * z. The horizontal test allows 0.04125 of slack and the vertical test ROPE_RADIUS, so a point
     * just beside or just above a box also moves. The new y is the highest such box top plus
     * ROPE_RADIUS + 0.006. Example: a box from 64.0 to 64.5 lifts a point at 64.3 to 64.53725.
     */
    private static Vec3 liftOutOfCollision(Level level, Vec3 point) {
        BlockPos pos = BlockPos.m_274446_(point);
        BlockState state = level.m_8055_(pos);
        if (state.m_60795_()) {
            return point;
        }

        VoxelShape shape = state.m_60812_(level, pos);
        if (shape.m_83281_()) {
            return point;
        }

        double liftedY = point.f_82480_;
        double horizontalPadding = 0.04125;
        for (AABB localBox : shape.m_83299_()) {
            AABB box = localBox.m_82386_(pos.m_123341_(), pos.m_123342_(), pos.m_123343_());
            boolean insideHorizontal = point.f_82479_ >= box.f_82288_ - horizontalPadding
                    && point.f_82479_ <= box.f_82291_ + horizontalPadding
                    && point.f_82481_ >= box.f_82290_ - horizontalPadding
                    && point.f_82481_ <= box.f_82293_ + horizontalPadding;
            boolean intersectsHeight = point.f_82480_ >= box.f_82289_ - ROPE_RADIUS
                    && point.f_82480_ <= box.f_82292_ + ROPE_RADIUS;

            if (insideHorizontal && intersectsHeight) {
                liftedY = Math.max(liftedY, box.f_82292_ + ROPE_RADIUS + 0.006);
            }
        }

        return liftedY > point.f_82480_ ? new Vec3(point.f_82479_, liftedY, point.f_82481_) : point;
    }

    /**
     * Makes the point sit at least ROPE_RADIUS + extraOffset above the support top from
     * findSupportY. A point already higher is left alone, and NaN (no support) leaves it
     * unchanged. Example: a support top of 65.0 with extraOffset 0.006 raises a lower point to
     * 65.03725.
     */
    private static Vec3 liftAboveSupport(Level level, Vec3 point, double extraOffset) {
        double supportY = findSupportY(level, point, SURFACE_ANCHOR_RADIUS, SURFACE_VERTICAL_RADIUS);
        if (Double.isNaN(supportY)) {
            return point;
        }

        double minimumY = supportY + ROPE_RADIUS + extraOffset;
        return point.f_82480_ < minimumY ? new Vec3(point.f_82479_, minimumY, point.f_82481_) : point;
    }

    /**
     * Scans the point's column from upwardRange blocks above startY down to downwardRange below,
     * kept within level.m_141937_() and level.m_151558_() - 1. It returns y plus the shape top of
     * the first block with a positive top whose shape does not start above the point. The scan
     * runs top-down, so the highest such block wins. NaN means no block qualified.
     */
    private static double findSupportY(Level level, Vec3 point, int upwardRange, int downwardRange) {
        int x = Mth.m_14107_(point.f_82479_);
        int z = Mth.m_14107_(point.f_82481_);
        // Adding 0.05 lets a point sitting a hair below a block top still start the scan in that
        // block.
        int startY = Mth.m_14107_(point.f_82480_ + 0.05);
        int topY = Math.min(level.m_151558_() - 1, startY + upwardRange);
        int bottomY = Math.max(level.m_141937_(), startY - downwardRange);
        double best = Double.NaN;

        for (int y = topY; y >= bottomY; y--) {
            BlockPos pos = new BlockPos(x, y, z);
            BlockState state = level.m_8055_(pos);
            if (state.m_60795_()) {
                continue;
            }

            VoxelShape shape = state.m_60812_(level, pos);
            if (shape.m_83281_()) {
                continue;
            }

            double top = shape.m_83297_(Direction.Axis.Y);
            if (top <= 0.0) {
                continue;
            }

            // A block whose shape begins above the point cannot hold it up, so the scan moves past
            // it.
            if (y + shape.m_83288_(Direction.Axis.Y) > point.f_82480_) {
                continue;
            }

            best = y + top;
            return best;
        }

        return best;
    }

    private static int snap16(double value) {
        return CablePoint.pixelIndex(value);
    }

    // A* search across solid block tops inside a padded box around both ends.
    private static List<SurfaceNode> findSurfacePath(Level level, SurfaceNode start, SurfaceNode end) {
        // The box spans both ends plus PATH_SEARCH_PADDING horizontally and
        // SURFACE_VERTICAL_RADIUS vertically. Neighbours outside it are never made, so a route
        // needing a wider detour fails.
        int minX = Math.min(start.x(), end.x()) - PATH_SEARCH_PADDING;
        int maxX = Math.max(start.x(), end.x()) + PATH_SEARCH_PADDING;
        int minY = Math.min(start.y(), end.y()) - SURFACE_VERTICAL_RADIUS;
        int maxY = Math.max(start.y(), end.y()) + SURFACE_VERTICAL_RADIUS;
        int minZ = Math.min(start.z(), end.z()) - PATH_SEARCH_PADDING;
        int maxZ = Math.max(start.z(), end.z()) + PATH_SEARCH_PADDING;
        // Entries are ordered by score, the cost so far plus the straight-line heuristic. One node
        // can be queued several times, and bestScore decides which entry is current.
        PriorityQueue<PathNode> open = new PriorityQueue<>(Comparator.comparingDouble(PathNode::score));
        Map<SurfaceNode, SurfaceNode> cameFrom = new HashMap<>();
        Map<SurfaceNode, Double> bestScore = new HashMap<>();

        bestScore.put(start, 0.0);
        open.add(new PathNode(start, heuristic(start, end), 0.0));

        // visited counts expanded nodes, not queued ones. After PATH_SEARCH_LIMIT expansions the
        // loop exits and the method returns an empty list.
        int visited = 0;
        while (!open.isEmpty() && visited < PATH_SEARCH_LIMIT) {
            PathNode currentEntry = open.poll();
            SurfaceNode current = currentEntry.node();
            double currentScore = bestScore.getOrDefault(current, Double.MAX_VALUE);
            // Skips entries made stale when a cheaper path to the same node was found after they
            // were queued.
            if (currentEntry.cost() > currentScore + 1.0E-7) {
                continue;
            }

            if (current.equals(end)) {
                return rebuildSurfacePath(cameFrom, current);
            }

            visited++;
            for (SurfaceNode neighbor : neighbors(level, current, minX, maxX, minY, maxY, minZ, maxZ)) {
                double tentative = currentScore + movementCost(current, neighbor);
                // Only a path cheaper by more than 1e-7 replaces a recorded one, so on a tie the
                // first parent found is kept.
                if (tentative + 1.0E-7 >= bestScore.getOrDefault(neighbor, Double.MAX_VALUE)) {
                    continue;
                }

                cameFrom.put(neighbor, current);
                bestScore.put(neighbor, tentative);
                open.add(new PathNode(neighbor, tentative + heuristic(neighbor, end), tentative));
            }
        }

        return Collections.emptyList();
    }

    /**
     * Follows parent links from the end back to the start node, which never gets a parent because
     * its cost 0 cannot be beaten. It then reverses the list so it runs start to end.
     */
    private static List<SurfaceNode> rebuildSurfacePath(Map<SurfaceNode, SurfaceNode> cameFrom, SurfaceNode end) {
        List<SurfaceNode> result = new ArrayList<>();
        SurfaceNode current = end;
        result.add(current);
        while (cameFrom.containsKey(current)) {
            current = cameFrom.get(current);
            result.add(current);
        }
        Collections.reverse(result);
        return result;
    }

    /**
     * Gives up to four neighbours, one per horizontal direction; diagonal steps are not generated.
     */
    private static List<SurfaceNode> neighbors(Level level, SurfaceNode current, int minX, int maxX, int minY, int maxY, int minZ, int maxZ) {
        List<SurfaceNode> result = new ArrayList<>(4);
        tryAddNeighbor(level, current, 1, 0, minX, maxX, minY, maxY, minZ, maxZ, result);
        tryAddNeighbor(level, current, -1, 0, minX, maxX, minY, maxY, minZ, maxZ, result);
        tryAddNeighbor(level, current, 0, 1, minX, maxX, minY, maxY, minZ, maxZ, result);
        tryAddNeighbor(level, current, 0, -1, minX, maxX, minY, maxY, minZ, maxZ, result);
        return result;
    }

    /**
     * For one horizontal step, tries heights 0, +1, -1, +2, -2 from the current node in that order
     * and keeps only the first valid one. So staying level is preferred, then one block up, then
     * one block down.
     */
    private static void tryAddNeighbor(Level level, SurfaceNode current, int stepX, int stepZ, int minX, int maxX, int minY, int maxY, int minZ, int maxZ, List<SurfaceNode> result) {
        int x = current.x() + stepX;
        int z = current.z() + stepZ;
        if (x < minX || x > maxX || z < minZ || z > maxZ) {
            return;
        }

        for (int offset : new int[] {0, 1, -1, 2, -2}) {
            int y = current.y() + offset;
            if (y < minY || y > maxY) {
                continue;
            }

            SurfaceNode candidate = new SurfaceNode(x, y, z);
            if (isValidSurfaceNode(level, candidate)) {
                result.add(candidate);
                return;
            }
        }
    }

    /**
     * Straight-line distance between nodes.
     */
    private static double heuristic(SurfaceNode first, SurfaceNode second) {
        double deltaX = second.x() - first.x();
        double deltaY = second.y() - first.y();
        double deltaZ = second.z() - first.z();
        return Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ);
    }

    /**
     * A step costs 1 plus 2.5 per block of height change; stepping up 2 costs 6. Since (1 + 2.5d)²
     * ≥ 1 + d², a step never costs less than its straight length. So the heuristic never
     * overestimates, and a completed search returns a cheapest path within the box.
     */
    private static double movementCost(SurfaceNode first, SurfaceNode second) {
        return 1.0 + Math.abs(second.y() - first.y()) * 2.5;
    }

    /**
     * A node names the block that carries the cable. That block must fail the m_60795_ test and
     * its shape must fail m_83281_, while the shape of the block above must pass m_83281_.
     */
    private static boolean isValidSurfaceNode(Level level, SurfaceNode node) {
        BlockPos support = new BlockPos(node.x(), node.y(), node.z());
        BlockState state = level.m_8055_(support);
        if (state.m_60795_()) {
            return false;
        }

        VoxelShape supportShape = state.m_60812_(level, support);
        if (supportShape.m_83281_()) {
            return false;
        }

        BlockPos above = support.m_7494_();
        return level.m_8055_(above).m_60812_(level, above).m_83281_();
    }

    /**
     * Scans a 5 by 5 by 9 box of candidate nodes around the anchor's block position, with the
     * vertical range centred one layer below it. It returns the valid node whose centre gives the
     * smallest m_82557_ value to the anchor. Ties keep the first found in dx, dz, dy order, and
     * the result is null when no candidate is valid.
     */
    private static SurfaceNode findNearestSurfaceNode(Level level, Vec3 anchor) {
        BlockPos center = BlockPos.m_274446_(anchor);
        SurfaceNode best = null;
        double bestDistance = Double.MAX_VALUE;

        for (int dx = -SURFACE_ANCHOR_RADIUS; dx <= SURFACE_ANCHOR_RADIUS; dx++) {
            for (int dz = -SURFACE_ANCHOR_RADIUS; dz <= SURFACE_ANCHOR_RADIUS; dz++) {
                for (int dy = -SURFACE_VERTICAL_RADIUS; dy <= SURFACE_VERTICAL_RADIUS; dy++) {
                    SurfaceNode candidate = new SurfaceNode(
                            center.m_123341_() + dx,
                            center.m_123342_() - 1 + dy,
                            center.m_123343_() + dz);
                    if (!isValidSurfaceNode(level, candidate)) {
                        continue;
                    }

                    double distance = candidate.center().m_82557_(anchor);
                    if (distance < bestDistance) {
                        bestDistance = distance;
                        best = candidate;
                    }
                }
            }
        }

        return best;
    }

    /**
     * Sums segmentCollisionPenalty over every leg of a candidate route; a higher total means more
     * sampled points inside collision.
     */
    private static int collisionPenalty(Level level, List<CablePoint> points) {
        int penalty = 0;
        for (int index = 1; index < points.size(); index++) {
            penalty += segmentCollisionPenalty(level, points.get(index - 1), points.get(index));
        }
        return penalty;
    }

    /**
     * Samples a leg at about 1/16-block spacing with at least 2 intervals and checks only the
     * interior samples, never the endpoints. Counting stops once it passes 16, so one leg adds at
     * most 17.
     */
    private static int segmentCollisionPenalty(Level level, CablePoint first, CablePoint second) {
        Vec3 start = first.toVec3();
        Vec3 end = second.toVec3();
        double distance = start.m_82554_(end);
        int samples = Math.max(2, Mth.m_14165_(distance / 0.0625));
        int penalty = 0;
        for (int sample = 1; sample < samples; sample++) {
            double t = (double) sample / samples;
            Vec3 point = start.m_165921_(end, t);
            if (isInsideCollision(level, point) && ++penalty > 16) {
                return penalty;
            }
        }
        return penalty;
    }

    /**
     * Scans down from startY, taken from 0.0625 below the point, for at most 48 blocks or to
     * level.m_141937_(). It returns the y16 of a spot 0.0625 above the first block with a positive
     * shape top. Example: a point at 65.0 over a full block at 64 starts at 64.9375, finds that
     * block's top 1.0 and gives 65.0625. With nothing found, the point's own y16 is returned.
     */
    private static int findFloorY16(Level level, CablePoint point) {
        Vec3 worldPoint = point.toVec3();
        int x = Mth.m_14107_(worldPoint.f_82479_);
        int z = Mth.m_14107_(worldPoint.f_82481_);
        int startY = Mth.m_14107_(worldPoint.f_82480_ - 0.0625);
        int minimumY = Math.max(level.m_141937_(), startY - 48);
        for (int y = startY; y >= minimumY; y--) {
            BlockPos supportPos = new BlockPos(x, y, z);
            BlockState state = level.m_8055_(supportPos);
            if (state.m_60795_()) {
                continue;
            }

            VoxelShape shape = state.m_60812_(level, supportPos);
            if (shape.m_83281_()) {
                continue;
            }

            double top = shape.m_83297_(Direction.Axis.Y);
            if (top <= 0.0) {
                continue;
            }

            double floorWorldY = y + top + 0.0625;
            return CablePoint.pixelIndex(floorWorldY);
        }
        return point.y16();
    }

    private static void addIfDifferent(List<Vec3> points, Vec3 point) {
        if (points.isEmpty() || points.get(points.size() - 1).m_82557_(point) > 1.0E-6) {
            points.add(point);
        }
    }

    /**
     * Skips only a point equal to the one just before it; an equal point earlier in the list is
     * still added.
     */
    private static void addIfDifferent(List<CablePoint> points, CablePoint point) {
        if (points.isEmpty() || !points.get(points.size() - 1).equals(point)) {
            points.add(point);
        }
    }

    public static List<CablePoint> route(CablePoint start, CablePoint end, Direction approachFace) {
        return simplify(List.of(start, end));
    }

    /**
     * Removes consecutive duplicates from a new list, leaving the input list untouched. It then
     * repeatedly drops a middle point whose two neighbours share the same two coordinates with it.
     * Example: (0,0,0), (16,0,0), (32,0,0), (32,16,0) becomes (0,0,0), (32,0,0), (32,16,0). The
     * index does not advance after a removal, so a long straight run collapses to its two ends.
     */
    public static List<CablePoint> simplify(List<CablePoint> points) {
        List<CablePoint> clean = new ArrayList<>();
        for (CablePoint point : points) {
            if (!clean.isEmpty() && clean.get(clean.size() - 1).equals(point)) {
                continue;
            }
            clean.add(point);
        }

        int index = 1;
        while (index < clean.size() - 1) {
            CablePoint before = clean.get(index - 1);
            CablePoint current = clean.get(index);
            CablePoint after = clean.get(index + 1);
            if (sameAxis(before, current, after)) {
                clean.remove(index);
            } else {
                index++;
            }
        }
        return clean;
    }

    /**
     * Checks that every point lies within maximumBlocks blocks (16 units each) of the first point.
     * The measure is straight-line distance from that point, not distance along the path. A null
     * or empty list, or a limit below 1, gives false. Example: 8 blocks allows 128² = 16384; a
     * point offset by (100, 80, 0) gives 16400 and fails.
     */
    public static boolean isWithinReach(List<CablePoint> points, int maximumBlocks) {
        if (points == null || points.isEmpty() || maximumBlocks < 1) {
            return false;
        }

        CablePoint origin = points.get(0);
        long maximum16 = maximumBlocks * 16L;
        long maximumDistanceSqr = maximum16 * maximum16;
        for (CablePoint point : points) {
            // Deltas are widened to long before squaring, so large coordinates cannot overflow.
            long deltaX = (long) point.x16() - origin.x16();
            long deltaY = (long) point.y16() - origin.y16();
            long deltaZ = (long) point.z16() - origin.z16();
            long distanceSqr = deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ;
            if (distanceSqr > maximumDistanceSqr) {
                return false;
            }
        }
        return true;
    }

    /**
     * Passes length16 / 16 (one unit per block) through Mth.m_14165_ and never returns less than
     * 1, so a route of one point or zero length still needs one unit.
     */
    public static int requiredCableUnits(List<CablePoint> points) {
        int length16 = length16(points);
        return Math.max(1, Mth.m_14165_(length16 / 16.0));
    }

    /**
     * Sums the straight length of every leg in sixteenths and rounds only once, at the end, so
     * fractions from single legs are not lost. Example: (0,0,0) to (16,0,0) to (16,12,16) gives 16
     * + 20 = 36. A list with fewer than two points adds nothing to the total.
     */
    public static int length16(List<CablePoint> points) {
        double total = 0;
        for (int index = 1; index < points.size(); index++) {
            CablePoint first = points.get(index - 1);
            CablePoint second = points.get(index);
            double deltaX = second.x16() - first.x16();
            double deltaY = second.y16() - first.y16();
            double deltaZ = second.z16() - first.z16();
            total += Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ);
        }
        return Mth.m_14165_(total);
    }

    public static Optional<Double> raycastDistance(Level level, List<CablePoint> points, Vec3 rayStart, Vec3 rayEnd) {
        return raycastDistance(level, points, false, rayStart, rayEnd);
    }

    /**
     * Tests a pick ray against the expanded path. Each piece within HIT_RADIUS of the ray counts,
     * and its hit is placed on the ray at the closest-approach parameter from segmentDistance. The
     * smallest rayStart.m_82557_ value among those hits is returned. The result is empty when no
     * piece is close enough or the path expands to nothing.
     */
    public static Optional<Double> raycastDistance(Level level, List<CablePoint> points, boolean loose, Vec3 rayStart, Vec3 rayEnd) {
        double closest = Double.MAX_VALUE;
        boolean found = false;
        double maximumDistanceSqr = HIT_RADIUS * HIT_RADIUS;
        List<Vec3> centers = expandRenderablePath(level, points, loose);

        for (int index = 1; index < centers.size(); index++) {
            SegmentDistance distance = segmentDistance(rayStart, rayEnd, centers.get(index - 1), centers.get(index));
            if (distance.distanceSqr() > maximumDistanceSqr) {
                continue;
            }

            Vec3 hitPoint = rayStart.m_165921_(rayEnd, distance.firstParameter());
            double rayDistance = rayStart.m_82557_(hitPoint);
            if (rayDistance < closest) {
                closest = rayDistance;
                found = true;
            }
        }
        return found ? Optional.of(closest) : Optional.empty();
    }

    /**
     * Smallest squared distance from point to any expanded piece. Returns Double.MAX_VALUE when
     * the expansion has fewer than two points.
     */
    public static double distanceToPathSqr(Level level, List<CablePoint> points, Vec3 point) {
        double closest = Double.MAX_VALUE;
        List<Vec3> centers = expandRenderablePath(level, points);
        for (int index = 1; index < centers.size(); index++) {
            closest = Math.min(closest, distanceToSegmentSqr(point, centers.get(index - 1), centers.get(index)));
        }
        return closest;
    }

    /**
     * Projects point onto each expanded piece, with the parameter kept within the piece by
     * Mth.m_14008_ over 0 to 1, and returns the nearest projection. The first path point is the
     * starting best. An empty expansion returns point itself, and a piece with squared length at
     * most 1e-9 uses its start.
     */
    public static Vec3 closestPointOnPath(Level level, List<CablePoint> points, Vec3 point) {
        List<Vec3> centers = expandRenderablePath(level, points);
        if (centers.isEmpty()) {
            return point;
        }

        Vec3 best = centers.get(0);
        double bestDistanceSqr = point.m_82557_(best);
        for (int index = 1; index < centers.size(); index++) {
            Vec3 first = centers.get(index - 1);
            Vec3 second = centers.get(index);
            Vec3 segment = second.m_82546_(first);
            double lengthSqr = segment.m_82556_();
            Vec3 candidate;
            if (lengthSqr <= 1.0E-9) {
                candidate = first;
            } else {
                double projection = Mth.m_14008_(point.m_82546_(first).m_82526_(segment) / lengthSqr, 0.0, 1.0);
                candidate = first.m_82549_(segment.m_82490_(projection));
            }
            double distanceSqr = point.m_82557_(candidate);
            if (distanceSqr < bestDistanceSqr) {
                bestDistanceSqr = distanceSqr;
                best = candidate;
            }
        }
        return best;
    }

    /**
     * Box around a leg, grown by radius on all six faces. So a zero-length leg still gives a cube
     * with sides of 2 × radius.
     */
    public static AABB segmentBox(CablePoint first, CablePoint second, double radius) {
        Vec3 a = first.toVec3();
        Vec3 b = second.toVec3();
        return new AABB(
                Math.min(a.f_82479_, b.f_82479_) - radius,
                Math.min(a.f_82480_, b.f_82480_) - radius,
                Math.min(a.f_82481_, b.f_82481_) - radius,
                Math.max(a.f_82479_, b.f_82479_) + radius,
                Math.max(a.f_82480_, b.f_82480_) + radius,
                Math.max(a.f_82481_, b.f_82481_) + radius);
    }

    /**
     * Projects point onto the segment and keeps the parameter within 0 to 1 through Mth.m_14008_,
     * so the nearest spot stays on the segment. A segment with squared length at most 1e-9 is
     * treated as its start point.
     */
    private static double distanceToSegmentSqr(Vec3 point, Vec3 first, Vec3 second) {
        Vec3 segment = second.m_82546_(first);
        double lengthSqr = segment.m_82556_();
        if (lengthSqr <= 1.0E-9) {
            return point.m_82557_(first);
        }

        double projection = point.m_82546_(first).m_82526_(segment) / lengthSqr;
        double clamped = Mth.m_14008_(projection, 0.0, 1.0);
        Vec3 closest = first.m_82549_(segment.m_82490_(clamped));
        return point.m_82557_(closest);
    }

    // Closest approach between two segments; returns the squared gap and the parameter along the first one.
    private static SegmentDistance segmentDistance(Vec3 firstStart, Vec3 firstEnd, Vec3 secondStart, Vec3 secondEnd) {
        Vec3 firstDirection = firstEnd.m_82546_(firstStart);
        Vec3 secondDirection = secondEnd.m_82546_(secondStart);
        Vec3 difference = firstStart.m_82546_(secondStart);
        double firstLengthSqr = firstDirection.m_82526_(firstDirection);
        double secondLengthSqr = secondDirection.m_82526_(secondDirection);
        double secondProjection = secondDirection.m_82526_(difference);

        double firstParameter;
        double secondParameter;
        // Both segments are degenerate: the gap is the one between their starts, with parameter 0.
        if (firstLengthSqr <= 1.0E-9 && secondLengthSqr <= 1.0E-9) {
            return new SegmentDistance(firstStart.m_82557_(secondStart), 0.0);
        }

        // Only the first segment is degenerate: its start is projected onto the second segment.
        if (firstLengthSqr <= 1.0E-9) {
            firstParameter = 0.0;
            secondParameter = Mth.m_14008_(secondProjection / secondLengthSqr, 0.0, 1.0);
        } else {
            double firstProjection = firstDirection.m_82526_(difference);
            // Only the second segment is degenerate: its start is projected onto the first
            // segment.
            if (secondLengthSqr <= 1.0E-9) {
                secondParameter = 0.0;
                firstParameter = Mth.m_14008_(-firstProjection / firstLengthSqr, 0.0, 1.0);
            } else {
                // General case. First the parameter on the first segment is found for the
                // unbounded lines and kept within 0 to 1. A near-zero denominator means parallel
                // segments, and 0 is used as a starting guess. The second parameter follows from
                // the first. If it falls outside 0 to 1 it is pinned to that end, and the first
                // parameter is recomputed against that end point.
                double directionDot = firstDirection.m_82526_(secondDirection);
                double denominator = firstLengthSqr * secondLengthSqr - directionDot * directionDot;
                if (Math.abs(denominator) > 1.0E-9) {
                    firstParameter = Mth.m_14008_(
                            (directionDot * secondProjection - firstProjection * secondLengthSqr) / denominator,
                            0.0,
                            1.0);
                } else {
                    firstParameter = 0.0;
                }
                secondParameter = (directionDot * firstParameter + secondProjection) / secondLengthSqr;
                if (secondParameter < 0.0) {
                    secondParameter = 0.0;
                    firstParameter = Mth.m_14008_(-firstProjection / firstLengthSqr, 0.0, 1.0);
                } else if (secondParameter > 1.0) {
                    secondParameter = 1.0;
                    firstParameter = Mth.m_14008_((directionDot - firstProjection) / firstLengthSqr, 0.0, 1.0);
                }
            }
        }

        Vec3 closestFirst = firstStart.m_82549_(firstDirection.m_82490_(firstParameter));
        Vec3 closestSecond = secondStart.m_82549_(secondDirection.m_82490_(secondParameter));
        return new SegmentDistance(closestFirst.m_82557_(closestSecond), firstParameter);
    }

    /**
     * Default order for the clicked axis, equal to the first entry of candidateAxisOrders. For X
     * and Z faces that axis moves last; for a Y face it moves first.
     */
    private static int[] axisOrder(Direction.Axis finalAxis) {
        return switch (finalAxis) {
            case X -> new int[] {1, 2, 0};
            case Y -> new int[] {1, 0, 2};
            case Z -> new int[] {0, 1, 2};
        };
    }

    /**
     * All six permutations of the three axes for each face axis, each list starting with the
     * axisOrder default. Ties in penalty and length keep the earlier order, so this sequence sets
     * the preference.
     */
    private static int[][] candidateAxisOrders(Direction.Axis finalAxis) {
        return switch (finalAxis) {
            case X -> new int[][] {
                    {1, 2, 0},
                    {2, 1, 0},
                    {0, 1, 2},
                    {0, 2, 1},
                    {1, 0, 2},
                    {2, 0, 1}
            };
            case Y -> new int[][] {
                    {1, 0, 2},
                    {1, 2, 0},
                    {0, 1, 2},
                    {2, 1, 0},
                    {0, 2, 1},
                    {2, 0, 1}
            };
            case Z -> new int[][] {
                    {0, 1, 2},
                    {1, 0, 2},
                    {2, 0, 1},
                    {2, 1, 0},
                    {0, 2, 1},
                    {1, 2, 0}
            };
        };
    }

    /**
     * True when all three points share two coordinates, so they lie on one line parallel to an
     * axis.
     */
    private static boolean sameAxis(CablePoint first, CablePoint middle, CablePoint last) {
        boolean sameX = first.y16() == middle.y16() && middle.y16() == last.y16()
                && first.z16() == middle.z16() && middle.z16() == last.z16();
        boolean sameY = first.x16() == middle.x16() && middle.x16() == last.x16()
                && first.z16() == middle.z16() && middle.z16() == last.z16();
        boolean sameZ = first.x16() == middle.x16() && middle.x16() == last.x16()
                && first.y16() == middle.y16() && middle.y16() == last.y16();
        return sameX || sameY || sameZ;
    }

    /**
     * Block whose top carries the cable. center() puts the cable point over the middle of that
     * block, SURFACE_CLEARANCE above y + 1.
     */
    private record SurfaceNode(int x, int y, int z) {
        private Vec3 center() {
            return new Vec3(x + 0.5, y + 1.0 + SURFACE_CLEARANCE, z + 0.5);
        }

        /**
         * Converts through CablePoint.pixelIndex, the same conversion snap16 uses.
         */
        private CablePoint toCablePoint() {
            Vec3 center = center();
            return new CablePoint(CablePoint.pixelIndex(center.f_82479_), CablePoint.pixelIndex(center.f_82480_), CablePoint.pixelIndex(center.f_82481_));
        }
    }

    /**
     * Queue entry for findSurfacePath. score orders the queue, while cost is the path cost at
     * queue time, compared with bestScore to spot stale entries.
     */
    private record PathNode(SurfaceNode node, double score, double cost) {
    }

    /**
     * Result of segmentDistance: the squared gap at closest approach and the 0-to-1 parameter
     * along the first segment. raycastDistance uses that parameter to place the hit on the ray.
     */
    private record SegmentDistance(double distanceSqr, double firstParameter) {
    }
}
