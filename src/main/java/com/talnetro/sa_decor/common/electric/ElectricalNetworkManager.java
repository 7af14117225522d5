/*
 * Manages the server-side state of hanging electrical cables in a level: creating them from
 * player-drawn points, cutting and breaking them, and moving energy along them. Every change goes
 * through ElectricalNetworkSavedData and then syncDelta, which clears the level's receiver cache
 * and sends upserts and removals to every player in that level. During tick, each stored
 * connection works out its source and target owners, writes back any endpoint that changed,
 * collects the receivers its path crosses, and shares a fixed energy budget among them in a
 * rotating order. Pairs of wire connectors are mirrored into their block entities as remembered
 * hanging links, added when a loose cable joins them and forgotten when such connections are
 * removed.
 */
package com.talnetro.sa_decor.common.electric;

import com.talnetro.sa_decor.common.block.ElectricalOutletBlock;
import com.talnetro.sa_decor.common.block.LightSwitchBlock;
import com.talnetro.sa_decor.common.block.WireConnectorBlock;
import com.talnetro.sa_decor.common.block.entity.WireConnectorBlockEntity;
import com.talnetro.sa_decor.network.ClientboundElectricalConnectionsPacket;
import com.talnetro.sa_decor.network.SADecorNetwork;
import com.talnetro.sacore.system.energy.SAEnergyTransfer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.energy.IEnergyStorage;

public final class ElectricalNetworkManager {
    /**
     * Passed to ElectricalCablePath.isWithinReach when a cable is created; a path that fails the
     * check is rejected as OUT_OF_REACH.
     */
    public static final int MAX_REACH_BLOCKS = 48;
    /**
     * Upper bound on ElectricalCablePath.requiredCableUnits for a new cable; anything larger is
     * rejected as TOO_LONG.
     */
    public static final int MAX_CABLE_UNITS = 512;
    /**
     * tick multiplies this by TICK_INTERVAL, giving each connection a budget of 64 * 4 = 256 per
     * call, shared among all of its receivers.
     */
    public static final int MAX_TRANSFER_PER_TICK = 64;
    /**
     * Also divides the level time when the receiver rotation is chosen, so the starting receiver
     * moves on once every 4 time units.
     */
    public static final int TICK_INTERVAL = 4;
    /**
     * A point within this many blocks of a cable path counts as attached to that cable. It is
     * compared in squared form (0.32 * 0.32 = 0.1024) against
     * ElectricalCablePath.distanceToPathSqr.
     */
    private static final double BRANCH_CONNECTION_RADIUS = 0.32;
    /**
     * Slack added on every side of a block's unit cube when deciding whether a cable end point
     * touches that block.
     */
    private static final double ENDPOINT_BLOCK_TOLERANCE = 0.031875;
    /**
     * Slack of 0.0375 that widens both the block search range and each block's hit box when a
     * cable segment is scanned for the blocks it passes through.
     */
    private static final double CABLE_BLOCK_CONTACT_TOLERANCE = 3.0 / 80.0;
    /**
     * Number of level time units that a scanned receiver set stays valid before
     * findReceiversAlongPath scans the path again.
     */
    private static final int RECEIVER_CACHE_TICKS = 20;
    /**
     * Maps each level to the last receiver scan of every connection id. Because it is a
     * WeakHashMap, an entry does not keep its level reachable. syncDelta and
     * invalidateReceiverCache drop the whole map for a level.
     */
    private static final Map<ServerLevel, Map<UUID, CachedReceivers>> RECEIVER_CACHE = new WeakHashMap<>();

    private ElectricalNetworkManager() {
    }

    /**
     * Memo for resolveEnergyOwner that lives for one tick call or one anchor check. Extractor and
     * receiver lookups use separate maps, because the same block can resolve to different owners
     * in each role.
     */
    private static final class OwnerResolutionCache {
        /**
         * Stored for positions that resolved to no owner, so failed lookups are cached as well. It
         * is compared by identity, so a real resolved position can never be mistaken for it.
         */
        private static final BlockPos NONE = new BlockPos(Integer.MIN_VALUE, Integer.MIN_VALUE, Integer.MIN_VALUE);
        private final Map<Long, BlockPos> extractorOwners = new HashMap<>();
        private final Map<Long, BlockPos> receiverOwners = new HashMap<>();

        @Nullable
        BlockPos resolve(ServerLevel level, @Nullable BlockPos pos, boolean extractor) {
            if (pos == null) {
                return null;
            }
            Map<Long, BlockPos> map = extractor ? this.extractorOwners : this.receiverOwners;
            // The map key is a long derived from the position, so equal coordinates share one
            // entry whichever BlockPos instance is passed.
            long key = pos.m_121878_();
            BlockPos cached = map.get(key);
            if (cached != null) {
                return cached == NONE ? null : cached;
            }
            BlockPos resolved = ElectricalNetworkManager.resolveEnergyOwner(level, pos, extractor);
            map.put(key, resolved == null ? NONE : resolved);
            return resolved;
        }
    }

    /**
     * Creates a non-loose cable by delegating to the five-argument overload.
     */
    public static CreateResult createCable(
            ServerLevel level,
            List<CablePoint> rawPoints,
            @Nullable BlockPos sourceBlock,
            @Nullable BlockPos targetBlock) {
        return createCable(level, rawPoints, sourceBlock, targetBlock, false);
    }

    /**
     * Validates a drawn cable and stores it. The checks run in a fixed order (path shape, reach,
     * length, then source), so the first one that fails decides the status. A source is required;
     * a target is optional, and a bad target is stored as null instead of failing the call.
     */
    public static CreateResult createCable(
            ServerLevel level,
            List<CablePoint> rawPoints,
            @Nullable BlockPos sourceBlock,
            @Nullable BlockPos targetBlock,
            boolean loose) {
        // Every later check measures the simplified path. Fewer than two points, or a length of
        // zero or less, gives INVALID_PATH.
        List<CablePoint> points = ElectricalCablePath.simplify(rawPoints);
        if (points.size() < 2 || ElectricalCablePath.length16(points) <= 0) {
            return new CreateResult(CreateStatus.INVALID_PATH, null);
        }
        if (!ElectricalCablePath.isWithinReach(points, MAX_REACH_BLOCKS)) {
            return new CreateResult(CreateStatus.OUT_OF_REACH, null);
        }
        int units = ElectricalCablePath.requiredCableUnits(points);
        if (units > MAX_CABLE_UNITS) {
            return new CreateResult(CreateStatus.TOO_LONG, null);
        }

        // The source resolves as an extractor. Its anchor is valid when the first point touches
        // the owner, or when it lies on another cable already fed by the same owner, which is how
        // a branch is started.
        BlockPos source = sourceBlock == null ? null : resolveEnergyOwner(level, sourceBlock, true);
        if (source == null || !sourceAnchorIsValid(level, points.get(0), source, null)) {
            return new CreateResult(CreateStatus.INVALID_SOURCE, null);
        }
        BlockPos target = targetBlock == null ? null : resolveEnergyOwner(level, targetBlock, false);
        // The target is dropped when it resolves to the source's own owner or the last point does
        // not touch it. The cable is still created, and tick may later find a target by touch.
        if (target != null
                && (source.equals(target) || !endpointTouchesEnergyOwner(level, points.get(points.size() - 1), target))) {
            target = null;
        }

        ElectricalConnection connection = new ElectricalConnection(UUID.randomUUID(), points, source, target, loose);
        // A false result from add yields ALREADY_EXISTS; nothing has been synced or remembered by
        // that point.
        if (!ElectricalNetworkSavedData.get(level).add(connection)) {
            return new CreateResult(CreateStatus.ALREADY_EXISTS, null);
        }
        // Only loose cables record the hanging link, and rememberLooseConnectorLink does nothing
        // unless both ends are wire connectors.
        if (loose && source != null && target != null) {
            rememberLooseConnectorLink(level, source, target);
        }
        // Sends only the new connection to clients; the call also clears this level's receiver
        // cache.
        syncDelta(level, List.of(connection), List.of());
        return new CreateResult(CreateStatus.SUCCESS, connection);
    }

    /**
     * Makes sure a loose cable joins two wire connectors, and returns true only when this call
     * created it. Every non-loose connection between the pair, in either direction, is removed
     * first, and that removal is synced on every return path.
     */
    public static boolean ensureLooseConnectorConnection(ServerLevel level, BlockPos first, BlockPos second) {
        if (!isWireConnector(level, first) || !isWireConnector(level, second)) {
            return false;
        }
        List<ElectricalConnection> removedStraightDuplicates = removeStraightConnectorConnection(level, first, second);
        List<UUID> removedIds = idsOf(removedStraightDuplicates);
        // An existing loose link between the pair means nothing new is added, but the straight
        // duplicates removed above are still sent.
        if (hasLooseConnectorConnection(level, first, second)) {
            syncDelta(level, List.of(), removedIds);
            return false;
        }
        // The new loose cable is a straight two-point path between the two connector centers, with
        // the first connector as source and the second as target.
        List<CablePoint> points = List.of(CablePoint.connectorCenter(first), CablePoint.connectorCenter(second));
        if (!ElectricalCablePath.isWithinReach(points, MAX_REACH_BLOCKS)) {
            syncDelta(level, List.of(), removedIds);
            return false;
        }
        ElectricalConnection connection = new ElectricalConnection(
                UUID.randomUUID(),
                points,
                first.m_7949_(),
                second.m_7949_(),
                true);
        if (!ElectricalNetworkSavedData.get(level).add(connection)) {
            syncDelta(level, List.of(), removedIds);
            return false;
        }
        // The block entities' hanging links are only updated once the saved data has accepted the
        // connection.
        rememberLooseConnectorLink(level, first, second);
        syncDelta(level, List.of(connection), removedIds);
        return true;
    }

    /**
     * Removes every non-loose connection joining the pair in either order and returns the removed
     * connections so their ids can be synced.
     */
    private static List<ElectricalConnection> removeStraightConnectorConnection(ServerLevel level, BlockPos first, BlockPos second) {
        return ElectricalNetworkSavedData.get(level).removeMatching(connection ->
                (!connection.loose() && sameEndpointPair(connection, first, second)), true);
    }

    /**
     * Only loose connections with both endpoints set are considered; the pair may be stored in
     * either order.
     */
    private static boolean hasLooseConnectorConnection(ServerLevel level, BlockPos first, BlockPos second) {
        for (ElectricalConnection connection : ElectricalNetworkSavedData.get(level).entries()) {
            if (!connection.loose()) {
                continue;
            }
            BlockPos source = connection.source();
            BlockPos target = connection.target();
            if (source == null || target == null) {
                continue;
            }
            if (sameEndpointPair(connection, first, second)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Ignores direction, so a connection from A to B matches (B, A). A null endpoint never
     * matches.
     */
    private static boolean sameEndpointPair(ElectricalConnection connection, BlockPos first, BlockPos second) {
        BlockPos source = connection.source();
        BlockPos target = connection.target();
        return source != null
                && target != null
                && ((source.equals(first) && target.equals(second))
                || (source.equals(second) && target.equals(first)));
    }

    /**
     * Records the link on both connector block entities, each pointing at the other. It is skipped
     * entirely unless both positions currently hold wire connector blocks.
     */
    private static void rememberLooseConnectorLink(ServerLevel level, BlockPos first, BlockPos second) {
        if (!isWireConnector(level, first) || !isWireConnector(level, second)) {
            return;
        }
        BlockEntity firstEntity = level.m_7702_(first);
        if (firstEntity instanceof WireConnectorBlockEntity connector) {
            connector.rememberHangingConnector(second);
        }
        BlockEntity secondEntity = level.m_7702_(second);
        if (secondEntity instanceof WireConnectorBlockEntity connector) {
            connector.rememberHangingConnector(first);
        }
    }

    /**
     * For each removed connection with both endpoints set, the hanging link is forgotten when the
     * connection was loose or when both ends are still wire connectors. Connections with a null
     * end are skipped.
     */
    private static void cleanupRemovedConnectorLinks(ServerLevel level, List<ElectricalConnection> removedConnections) {
        for (ElectricalConnection connection : removedConnections) {
            BlockPos source = connection.source();
            BlockPos target = connection.target();
            if (source == null || target == null) {
                continue;
            }
            if (connection.loose() || (isWireConnector(level, source) && isWireConnector(level, target))) {
                forgetLooseConnectorLink(level, source, target);
            }
        }
    }

    /**
     * Does not require both ends to be connectors. Each side is updated on its own, so the
     * remaining connector still forgets the link when the other block is already gone.
     */
    private static void forgetLooseConnectorLink(ServerLevel level, BlockPos first, BlockPos second) {
        BlockEntity firstEntity = level.m_7702_(first);
        if (firstEntity instanceof WireConnectorBlockEntity connector) {
            connector.forgetHangingConnector(second);
        }
        BlockEntity secondEntity = level.m_7702_(second);
        if (secondEntity instanceof WireConnectorBlockEntity connector) {
            connector.forgetHangingConnector(first);
        }
    }

    /**
     * Reads the block only after level.m_46805_ accepts the position, and reports false otherwise.
     */
    private static boolean isWireConnector(ServerLevel level, BlockPos pos) {
        return level.m_46805_(pos) && level.m_8055_(pos).m_60734_() instanceof WireConnectorBlock;
    }

    /**
     * Returns the resolved source owner of the cable whose path passes nearest the point, within
     * the branch radius, or null. Cables whose stored source no longer resolves are skipped.
     * Because the test is a strict less-than, a tie keeps the earlier entry.
     */
    @Nullable
    public static BlockPos findConnectedSource(ServerLevel level, CablePoint clickedPoint) {
        Vec3 point = clickedPoint.toVec3();
        double maximumDistanceSqr = BRANCH_CONNECTION_RADIUS * BRANCH_CONNECTION_RADIUS;
        BlockPos bestSource = null;
        double bestDistance = Double.MAX_VALUE;
        for (ElectricalConnection connection : ElectricalNetworkSavedData.get(level).entries()) {
            BlockPos source = connection.source() == null ? null : resolveEnergyOwner(level, connection.source(), true);
            if (source == null) {
                continue;
            }
            double distance = ElectricalCablePath.distanceToPathSqr(level, connection.points(), point);
            // With the squared radius 0.1024, a path 0.3 blocks away (0.09) qualifies, while one
            // 0.33 blocks away (0.1089) does not.
            if (distance <= maximumDistanceSqr && distance < bestDistance) {
                bestDistance = distance;
                bestSource = source;
            }
        }
        return bestSource;
    }

    public record BranchAttachment(BlockPos source, CablePoint anchor) {
    }

    /**
     * Describe a branch attach point on a live cable: the energy source of the
     * nearest cable within the branch radius plus the clicked point snapped onto
     * that cable's rendered path. Returns null when no energy source cable is
     * close enough.
     */
    @Nullable
    public static BranchAttachment findBranchAttachment(ServerLevel level, CablePoint clickedPoint) {
        Vec3 point = clickedPoint.toVec3();
        double maximumDistanceSqr = BRANCH_CONNECTION_RADIUS * BRANCH_CONNECTION_RADIUS;
        ElectricalConnection bestConnection = null;
        double bestDistance = Double.MAX_VALUE;
        BlockPos bestSource = null;
        for (ElectricalConnection connection : ElectricalNetworkSavedData.get(level).entries()) {
            BlockPos source = connection.source() == null ? null : resolveEnergyOwner(level, connection.source(), true);
            if (source == null) {
                continue;
            }
            double distance = ElectricalCablePath.distanceToPathSqr(level, connection.points(), point);
            if (distance <= maximumDistanceSqr && distance < bestDistance) {
                bestDistance = distance;
                bestConnection = connection;
                bestSource = source;
            }
        }
        if (bestConnection == null) {
            return null;
        }
        // Projects the click onto the winning cable's path and turns each axis back into a
        // CablePoint pixel index, so the anchor lies on the cable and not at the raw click.
        Vec3 snapped = ElectricalCablePath.closestPointOnPath(level, bestConnection.points(), point);
        CablePoint anchor = new CablePoint(
                CablePoint.pixelIndex(snapped.f_82479_),
                CablePoint.pixelIndex(snapped.f_82480_),
                CablePoint.pixelIndex(snapped.f_82481_));
        return new BranchAttachment(bestSource, anchor);
    }

    /**
     * Cuts the cables hit by the ray and returns the connections to drop. With removeAll, every
     * hit connection goes, plus any connection sharing a wire-connector endpoint pair with a hit.
     * Otherwise only the nearest hit goes, widened the same way when it joins two connectors.
     */
    public static List<ElectricalConnection> cutByRay(
            ServerLevel level,
            Vec3 rayStart,
            Vec3 rayEnd,
            boolean removeAll) {
        ElectricalNetworkSavedData data = ElectricalNetworkSavedData.get(level);
        List<RayHit> hits = new ArrayList<>();
        for (ElectricalConnection connection : data.entries()) {
            ElectricalCablePath.raycastDistance(level, connection.points(), connection.loose(), rayStart, rayEnd)
                    .ifPresent(distance -> hits.add(new RayHit(connection, distance)));
        }
        // After the sort, hits.get(0) is the nearest connection, which the single-cut branch
        // relies on.
        hits.sort(Comparator.comparingDouble(RayHit::distance));
        if (hits.isEmpty()) {
            return List.of();
        }
        if (removeAll) {
            List<UUID> ids = hits.stream().map(hit -> hit.connection().id()).toList();
            // Pairs come only from hits that join two connectors, so straight and loose
            // connections between the same two connectors are removed together.
            List<EndpointPair> connectorPairs = hits.stream()
                    .map(RayHit::connection)
                    .filter(connection -> isConnectorEndpointPair(level, connection))
                    .map(connection -> EndpointPair.of(connection.source(), connection.target()))
                    .toList();
            List<ElectricalConnection> removed = data.removeMatching(connection ->
                    ids.contains(connection.id()) || matchesAnyEndpointPair(connection, connectorPairs), true);
            cleanupRemovedConnectorLinks(level, removed);
            syncDelta(level, List.of(), idsOf(removed));
            // Clients receive every removed id before the list is collapsed, so they drop all of
            // them even when the returned list is shorter.
            return collapseConnectorPairDrops(level, removed);
        }
        ElectricalConnection closest = hits.get(0).connection();
        List<ElectricalConnection> removed;
        if (isConnectorEndpointPair(level, closest)) {
            EndpointPair pair = EndpointPair.of(closest.source(), closest.target());
            removed = data.removeMatching(connection ->
                    connection.id().equals(closest.id()) || pair.matches(connection), true);
        } else {
            // A cut that does not join two connectors removes only the exact connection that was
            // hit.
            removed = data.removeMatching(connection -> connection.id().equals(closest.id()), false);
        }
        // Cleanup and sync run only when removeMatching actually removed something.
        if (!removed.isEmpty()) {
            cleanupRemovedConnectorLinks(level, removed);
            syncDelta(level, List.of(), idsOf(removed));
        }
        return collapseConnectorPairDrops(level, removed);
    }

    private static boolean matchesAnyEndpointPair(ElectricalConnection connection, List<EndpointPair> pairs) {
        if (pairs.isEmpty()) {
            return false;
        }
        for (EndpointPair pair : pairs) {
            if (pair.matches(connection)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Requires both endpoints to be set and both to still hold wire connector blocks at the moment
     * of the call.
     */
    private static boolean isConnectorEndpointPair(ServerLevel level, ElectricalConnection connection) {
        BlockPos source = connection.source();
        BlockPos target = connection.target();
        return source != null && target != null && isWireConnector(level, source) && isWireConnector(level, target);
    }

    /**
     * Reduces the removed connections so that each pair of wire connectors is
     * represented by a single entry; connections that do not join two connectors
     * are kept as they are.
     */
    private static List<ElectricalConnection> collapseConnectorPairDrops(
            ServerLevel level,
            List<ElectricalConnection> removed) {
        // With zero or one entries there is nothing to collapse, so the input list itself is
        // returned.
        if (removed.size() < 2) {
            return removed;
        }
        List<ElectricalConnection> result = new ArrayList<>();
        // Maps each pair to its index in result, so the kept entry stays where the first
        // connection of that pair appeared. Example: [straight A-B of 10 units, loose B-A of 12
        // units] first stores pair (A,B) at index 0; the loose one then replaces it, leaving
        // [loose B-A].
        Map<EndpointPair, Integer> connectorPairIndex = new java.util.LinkedHashMap<>();
        for (ElectricalConnection connection : removed) {
            if (!isConnectorEndpointPair(level, connection)) {
                result.add(connection);
                continue;
            }
            EndpointPair pair = EndpointPair.of(connection.source(), connection.target());
            Integer existingIndex = connectorPairIndex.get(pair);
            if (existingIndex == null) {
                connectorPairIndex.put(pair, result.size());
                result.add(connection);
                continue;
            }
            ElectricalConnection existing = result.get(existingIndex);
            // Replace the kept entry when the new one is loose and the kept one is not,
            // or when the new one is longer.
            boolean preferNew = connection.loose() && !existing.loose()
                    || connection.cableUnits() > existing.cableUnits();
            if (preferNew) {
                result.set(existingIndex, connection);
            }
        }
        return result;
    }

    /**
     * An unordered pair of positions. of() sorts the two ends, so (A,B) and (B,A) build equal
     * records and can share one map key.
     */
    private record EndpointPair(BlockPos first, BlockPos second) {
        private static EndpointPair of(BlockPos left, BlockPos right) {
            if (left == null || right == null) {
                // Null ends map to a pair of two origin positions. Every caller here first passes
                // the connection through isConnectorEndpointPair, which needs both ends set.
                return new EndpointPair(BlockPos.f_121853_, BlockPos.f_121853_);
            }
            int compare = compareBlockPos(left, right);
            return compare <= 0
                    ? new EndpointPair(left.m_7949_(), right.m_7949_())
                    : new EndpointPair(right.m_7949_(), left.m_7949_());
        }

        /**
         * Compares the connection's raw endpoints with the pair in either order; a null endpoint
         * never matches.
         */
        private boolean matches(ElectricalConnection connection) {
            BlockPos source = connection.source();
            BlockPos target = connection.target();
            if (source == null || target == null) {
                return false;
            }
            return (source.equals(first) && target.equals(second))
                    || (source.equals(second) && target.equals(first));
        }

        /**
         * Orders by x, then y, then z. tick also uses it to sort receivers into a stable order
         * before rotating them.
         */
        private static int compareBlockPos(BlockPos a, BlockPos b) {
            if (a.m_123341_() != b.m_123341_()) {
                return Integer.compare(a.m_123341_(), b.m_123341_());
            }
            if (a.m_123342_() != b.m_123342_()) {
                return Integer.compare(a.m_123342_(), b.m_123342_());
            }
            return Integer.compare(a.m_123343_(), b.m_123343_());
        }
    }

    /**
     * Lets the saved data detach the position, then upserts the connections it returns; no
     * removals are sent.
     */
    public static void detachEndpoint(ServerLevel level, BlockPos pos) {
        List<ElectricalConnection> replacements = ElectricalNetworkSavedData.get(level).detachEndpoint(pos);
        syncDelta(level, replacements, List.of());
    }

    /**
     * Removes every connection with an endpoint at pos, or with any point within 0.1 block of
     * pos's cube. It then forgets connector links and syncs the removals, and returns the removed
     * connections.
     */
    public static List<ElectricalConnection> breakAttachedTo(ServerLevel level, BlockPos pos) {
        List<ElectricalConnection> removed = ElectricalNetworkSavedData.get(level).removeMatching(connection ->
                connection.touchesEndpoint(pos) || anyPointAttachedTo(connection, pos), true);
        if (!removed.isEmpty()) {
            cleanupRemovedConnectorLinks(level, removed);
            syncDelta(level, List.of(), idsOf(removed));
        }
        return removed;
    }

    /**
     * Clamps each point into pos's unit cube; a point inside has distance zero. Example: for pos
     * (0,0,0), point (1.05, 0.5, 0.5) clamps to (1, 0.5, 0.5), giving 0.0025 ≤ 0.01, so it is
     * attached. At x 1.2 the result is 0.04, which is not.
     */
    private static boolean anyPointAttachedTo(ElectricalConnection connection, BlockPos pos) {
        double maxDistanceSqr = 0.1 * 0.1;
        for (CablePoint point : connection.points()) {
            Vec3 location = point.toVec3();
            double clampedX = Math.max(pos.m_123341_(), Math.min(pos.m_123341_() + 1.0, location.f_82479_));
            double clampedY = Math.max(pos.m_123342_(), Math.min(pos.m_123342_() + 1.0, location.f_82480_));
            double clampedZ = Math.max(pos.m_123343_(), Math.min(pos.m_123343_() + 1.0, location.f_82481_));
            double deltaX = location.f_82479_ - clampedX;
            double deltaY = location.f_82480_ - clampedY;
            double deltaZ = location.f_82481_ - clampedZ;
            if (deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ <= maxDistanceSqr) {
                return true;
            }
        }
        return false;
    }

    /**
     * Runs one energy step for every stored connection. The energy storage cache (keyed by block
     * entity identity) and the owner cache are shared by all connections in this call. Endpoint
     * changes are collected and synced once at the end.
     */
    public static void tick(ServerLevel level) {
        ElectricalNetworkSavedData data = ElectricalNetworkSavedData.get(level);
        List<ElectricalConnection> changedConnections = new ArrayList<>();
        Map<BlockEntity, List<IEnergyStorage>> energyStorageCache = new IdentityHashMap<>();
        OwnerResolutionCache owners = new OwnerResolutionCache();
        for (ElectricalConnection originalConnection : data.entries()) {
            ElectricalConnection connection = originalConnection;
            List<CablePoint> points = connection.points();
            // Paths with fewer than two points are skipped, with neither endpoint repair nor
            // transfer.
            if (points.size() < 2) {
                continue;
            }
            CablePoint firstPoint = points.get(0);
            CablePoint lastPoint = points.get(points.size() - 1);
            BlockPos storedSource = connection.source();
            // The stored source is kept when still usable. Otherwise the nearest extractor
            // touching the first point is used, and failing that the source of another nearby
            // cable. That cable cannot be this one, so a cable never feeds itself.
            BlockPos activeSource = isUsableSource(level, storedSource, firstPoint, connection.id(), owners)
                    ? owners.resolve(level, storedSource, true)
                    : findTouchingEnergyBlock(level, firstPoint, true, null, owners);
            if (activeSource == null) {
                activeSource = findConnectedSourceExcluding(level, firstPoint, connection.id(), owners);
            }
            BlockPos storedTarget = connection.target();
            // The touch search for a target excludes activeSource, so a cable never targets its
            // own source.
            BlockPos activeTarget = isUsableTarget(level, storedTarget, lastPoint, activeSource)
                    ? owners.resolve(level, storedTarget, false)
                    : findTouchingEnergyBlock(level, lastPoint, false, activeSource, owners);
            BlockPos savedSource = storedSource;
            BlockPos savedTarget = storedTarget;
            // Endpoints are only overwritten with owners that were found and never cleared. When
            // nothing is found, the stored value stays even though it is not usable now.
            if (activeSource != null && (storedSource == null || !storedSource.equals(activeSource))) {
                savedSource = activeSource;
            }
            if (activeTarget != null && (storedTarget == null || !storedTarget.equals(activeTarget))) {
                savedTarget = activeTarget;
            }
            // Comparing references is enough, because the saved values are only reassigned when
            // they differ from the stored ones.
            if (savedSource != storedSource || savedTarget != storedTarget) {
                connection = new ElectricalConnection(connection.id(), points, savedSource, savedTarget, connection.loose());
                data.replace(connection);
                changedConnections.add(connection);
            }
            if (activeSource == null) {
                continue;
            }

            // Receivers are every owner that the path crosses, other than the source. The target
            // is added when it is neither the source nor already in the set.
            Set<BlockPos> receivers = findReceiversAlongPath(level, connection, activeSource);
            List<BlockPos> receiverList = new ArrayList<>(receivers);
            if (activeTarget != null && !activeTarget.equals(activeSource) && !receivers.contains(activeTarget)) {
                receiverList.add(activeTarget);
            }
            if (receiverList.isEmpty()) {
                continue;
            }

            // Sorting first makes the rotation depend only on the id and time. Example: 3
            // receivers, id hash 7, time 40 gives floorMod(7 + 10, 3) = 2, and rotating [a,b,c] by
            // -2 yields [c,a,b].
            receiverList.sort(EndpointPair::compareBlockPos);
            int rotation = Math.floorMod(connection.id().hashCode() + (int) (level.m_46467_() / TICK_INTERVAL), receiverList.size());
            if (rotation != 0) {
                Collections.rotate(receiverList, -rotation);
            }

            // Each receiver is offered an even split of what remains. With 3 receivers and 256:
            // the first gets 85; if it takes all 85, the next gets 171 / 2 = 85 and the last 86.
            // If the first takes nothing, the second is offered 128.
            int remainingBudget = MAX_TRANSFER_PER_TICK * TICK_INTERVAL;
            for (int index = 0; index < receiverList.size() && remainingBudget > 0; index++) {
                int receiversLeft = receiverList.size() - index;
                int fairShare = Math.max(1, remainingBudget / receiversLeft);
                int moved = transferToReceiver(level, activeSource, receiverList.get(index), fairShare, energyStorageCache);
                // A negative result is treated as zero, so it cannot raise the remaining budget.
                remainingBudget -= Math.max(0, moved);
            }
        }
        // syncDelta does nothing when no endpoint changed. Otherwise it also clears the receiver
        // cache, so the next call scans again.
        syncDelta(level, changedConnections, List.of());
    }

    /**
     * Tries SAEnergyTransfer first, and falls back to Forge energy capabilities only when that
     * moved nothing. A positive SAEnergyTransfer result marks the receiver as active here; the
     * fallback marks it itself.
     */
    private static int transferToReceiver(
            ServerLevel level,
            BlockPos source,
            BlockPos receiver,
            int transferLimit,
            Map<BlockEntity, List<IEnergyStorage>> energyStorageCache) {
        if (transferLimit <= 0) {
            return 0;
        }
        int moved = SAEnergyTransfer.transfer(level, source, receiver, transferLimit);
        if (moved > 0) {
            BlockEntity targetEntity = level.m_7702_(receiver);
            if (targetEntity != null) {
                markActiveEnergyInput(targetEntity);
            }
            return moved;
        }
        return transferEnergy(level, source, receiver, transferLimit, energyStorageCache);
    }

    /**
     * Usable when the stored source resolves to an extracting owner whose anchor is valid. The
     * connection's own id is excluded from the branch search, so a cable cannot anchor on itself.
     */
    private static boolean isUsableSource(
            ServerLevel level,
            @Nullable BlockPos source,
            CablePoint endpoint,
            @Nullable UUID connectionId,
            OwnerResolutionCache owners) {
        BlockPos owner = owners.resolve(level, source, true);
        return owner != null && sourceAnchorIsValid(level, endpoint, owner, connectionId, owners);
    }

    /**
     * Requires a stored target that differs from the source, passes level.m_46805_, can receive
     * through SAEnergyTransfer, and is touched by the last point. Unlike sources, targets are
     * never accepted through a nearby cable.
     */
    private static boolean isUsableTarget(
            ServerLevel level,
            @Nullable BlockPos target,
            CablePoint endpoint,
            @Nullable BlockPos source) {
        return target != null
                && (source == null || !source.equals(target))
                && level.m_46805_(target)
                && SAEnergyTransfer.canReceive(level, target)
                && endpointTouchesEnergyOwner(level, endpoint, target);
    }

    /**
     * Overload with a fresh owner cache, for callers such as createCable that run outside a tick.
     */
    private static boolean sourceAnchorIsValid(ServerLevel level, CablePoint endpoint, BlockPos source, @Nullable UUID excludedConnectionId) {
        return sourceAnchorIsValid(level, endpoint, source, excludedConnectionId, new OwnerResolutionCache());
    }

    /**
     * Valid when the end point touches the owner or its support block. It is also valid within the
     * branch radius of another cable whose resolved source is the same owner, so a branch can only
     * join cables carrying its own source.
     */
    private static boolean sourceAnchorIsValid(
            ServerLevel level,
            CablePoint endpoint,
            BlockPos source,
            @Nullable UUID excludedConnectionId,
            OwnerResolutionCache owners) {
        if (endpointTouchesEnergyOwner(level, endpoint, source)) {
            return true;
        }
        Vec3 point = endpoint.toVec3();
        double maximumDistanceSqr = BRANCH_CONNECTION_RADIUS * BRANCH_CONNECTION_RADIUS;
        for (ElectricalConnection connection : ElectricalNetworkSavedData.get(level).entries()) {
            if (excludedConnectionId != null && excludedConnectionId.equals(connection.id())) {
                continue;
            }
            BlockPos parentSource = owners.resolve(level, connection.source(), true);
            if (parentSource == null || !parentSource.equals(source)) {
                continue;
            }
            double distance = ElectricalCablePath.distanceToPathSqr(level, connection.points(), point);
            if (distance <= maximumDistanceSqr) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same nearest-cable search as findConnectedSource, but it skips the given connection and
     * reuses the tick's owner cache.
     */
    @Nullable
    private static BlockPos findConnectedSourceExcluding(
            ServerLevel level,
            CablePoint clickedPoint,
            UUID excludedConnectionId,
            OwnerResolutionCache owners) {
        Vec3 point = clickedPoint.toVec3();
        double maximumDistanceSqr = BRANCH_CONNECTION_RADIUS * BRANCH_CONNECTION_RADIUS;
        BlockPos bestSource = null;
        double bestDistance = Double.MAX_VALUE;
        for (ElectricalConnection connection : ElectricalNetworkSavedData.get(level).entries()) {
            if (excludedConnectionId.equals(connection.id())) {
                continue;
            }
            BlockPos source = owners.resolve(level, connection.source(), true);
            if (source == null) {
                continue;
            }
            double distance = ElectricalCablePath.distanceToPathSqr(level, connection.points(), point);
            if (distance <= maximumDistanceSqr && distance < bestDistance) {
                bestDistance = distance;
                bestSource = source;
            }
        }
        return bestSource;
    }

    /**
     * Reuses a cached scan only when it has not expired, the source is equal and the point list is
     * equal. Otherwise it scans again and stores the result. Example: a scan at time 100 expires
     * at 120 and serves times 100 to 119.
     */
    private static Set<BlockPos> findReceiversAlongPath(ServerLevel level, ElectricalConnection connection, BlockPos source) {
        Map<UUID, CachedReceivers> levelCache = RECEIVER_CACHE.computeIfAbsent(level, ignored -> new LinkedHashMap<>());
        CachedReceivers cached = levelCache.get(connection.id());
        long gameTime = level.m_46467_();
        if (cached != null
                && cached.expiresAt() > gameTime
                && cached.source().equals(source)
                && cached.points().equals(connection.points())) {
            return cached.receivers();
        }
        // The stored set is unmodifiable, which is why tick copies it into a new list before
        // adding to or sorting it.
        Set<BlockPos> receivers = Set.copyOf(scanReceiversAlongPath(level, connection, source));
        levelCache.put(connection.id(), new CachedReceivers(
                source.m_7949_(),
                connection.points(),
                receivers,
                gameTime + RECEIVER_CACHE_TICKS));
        return receivers;
    }

    /**
     * Walks each segment of the rendered path and checks the blocks in its bounding box, widened
     * by the contact slack and floored to block indices. Example: a segment from (0.5,1.2,0.5) to
     * (2.5,1.2,0.5) covers x 0 to 2, y 1 and z 0, since floor(0.4625) = 0 and floor(2.5375) = 2.
     */
    private static Set<BlockPos> scanReceiversAlongPath(ServerLevel level, ElectricalConnection connection, BlockPos source) {
        Set<BlockPos> receivers = new HashSet<>();
        List<Vec3> path = ElectricalCablePath.expandRenderablePath(level, connection.points());
        for (int index = 1; index < path.size(); index++) {
            Vec3 start = path.get(index - 1);
            Vec3 end = path.get(index);
            int minX = Mth.m_14107_(Math.min(start.f_82479_, end.f_82479_) - CABLE_BLOCK_CONTACT_TOLERANCE);
            int minY = Mth.m_14107_(Math.min(start.f_82480_, end.f_82480_) - CABLE_BLOCK_CONTACT_TOLERANCE);
            int minZ = Mth.m_14107_(Math.min(start.f_82481_, end.f_82481_) - CABLE_BLOCK_CONTACT_TOLERANCE);
            int maxX = Mth.m_14107_(Math.max(start.f_82479_, end.f_82479_) + CABLE_BLOCK_CONTACT_TOLERANCE);
            int maxY = Mth.m_14107_(Math.max(start.f_82480_, end.f_82480_) + CABLE_BLOCK_CONTACT_TOLERANCE);
            int maxZ = Mth.m_14107_(Math.max(start.f_82481_, end.f_82481_) + CABLE_BLOCK_CONTACT_TOLERANCE);
            // The range is inclusive on both corners, so each candidate still needs the exact
            // segment test below.
            for (BlockPos candidate : BlockPos.m_121940_(new BlockPos(minX, minY, minZ), new BlockPos(maxX, maxY, maxZ))) {
                if (!level.m_46805_(candidate) || !segmentTouchesBlock(start, end, candidate)) {
                    continue;
                }
                // Blocks resolve as receivers. The source owner is left out, so a cable never
                // delivers back into its own source.
                BlockPos owner = resolveEnergyOwner(level, candidate, false);
                if (owner != null && !owner.equals(source)) {
                    receivers.add(owner);
                }
            }
        }
        return receivers;
    }

    /**
     * Touches when either end lies inside the block's box, widened by 0.0375 on every side, or
     * when the segment crosses that box.
     */
    private static boolean segmentTouchesBlock(Vec3 start, Vec3 end, BlockPos block) {
        AABB area = new AABB(
                block.m_123341_(),
                block.m_123342_(),
                block.m_123343_(),
                block.m_123341_() + 1.0,
                block.m_123342_() + 1.0,
                block.m_123343_() + 1.0).m_82400_(CABLE_BLOCK_CONTACT_TOLERANCE);
        return area.m_82390_(start) || area.m_82390_(end) || area.m_82371_(start, end).isPresent();
    }

    @Nullable
    private static BlockPos findTouchingEnergyBlock(
            ServerLevel level,
            CablePoint endpoint,
            boolean extractor,
            @Nullable BlockPos excluded,
            OwnerResolutionCache owners) {
        // Checks the 3x3x3 blocks around the block containing the point, since the tolerance can
        // reach into a neighbor.
        Vec3 point = endpoint.toVec3();
        BlockPos center = BlockPos.m_274446_(point);
        BlockPos best = null;
        double bestDistance = Double.MAX_VALUE;
        for (BlockPos candidate : BlockPos.m_121940_(center.m_7918_(-1, -1, -1), center.m_7918_(1, 1, 1))) {
            if (!level.m_46805_(candidate) || !endpointTouchesBlock(endpoint, candidate)) {
                continue;
            }
            BlockPos owner = owners.resolve(level, candidate, extractor);
            if (owner == null || (excluded != null && excluded.equals(owner))) {
                continue;
            }
            // The distance is zero for the block containing the point. Because the test is a
            // strict less-than, the first of several equally close candidates wins.
            double distance = distanceToBlockSqr(point, candidate);
            if (distance < bestDistance) {
                bestDistance = distance;
                best = owner;
            }
        }
        return best;
    }

    /**
     * Returns the touched block itself when it is a valid owner in this role. Otherwise it returns
     * a neighboring CableSupportEnergyProvider whose reported support position is the touched
     * block. Neighbors are tried in Direction.values() order, and the first match wins.
     */
    @Nullable
    public static BlockPos resolveEnergyOwner(ServerLevel level, BlockPos touchedBlock, boolean extractor) {
        if (!level.m_46805_(touchedBlock)) {
            return null;
        }
        if (isValidEnergyOwner(level, touchedBlock, extractor)) {
            return touchedBlock.m_7949_();
        }
        for (Direction direction : Direction.values()) {
            BlockPos mountedPos = touchedBlock.m_121945_(direction);
            if (!level.m_46805_(mountedPos)) {
                continue;
            }
            BlockState mountedState = level.m_8055_(mountedPos);
            if (!(mountedState.m_60734_() instanceof CableSupportEnergyProvider provider)) {
                continue;
            }
            // Example: a provider mounted on the block east of a wall counts as the owner when a
            // cable touches the wall, but only if it names that wall as its support.
            BlockPos actualSupport = provider.getCableEnergySupportPos(mountedState, mountedPos);
            if (actualSupport.equals(touchedBlock) && isValidEnergyOwner(level, mountedPos, extractor)) {
                return mountedPos.m_7949_();
            }
        }
        return null;
    }

    /**
     * Moves up to maxAmount from the source's storages into the target's storages and returns the
     * total the target accepted. Each storage pair is tried in turn until the budget runs out.
     */
    private static int transferEnergy(
            ServerLevel level,
            BlockPos source,
            BlockPos target,
            int maxAmount,
            Map<BlockEntity, List<IEnergyStorage>> energyStorageCache) {
        if (source.equals(target) || maxAmount <= 0) {
            return 0;
        }
        BlockEntity sourceEntity = level.m_7702_(source);
        BlockEntity targetEntity = level.m_7702_(target);
        if (sourceEntity == null || targetEntity == null) {
            return 0;
        }
        // Storage lists are built once per block entity per tick and shared between the source and
        // target roles.
        List<IEnergyStorage> sourceStorages = energyStorageCache.computeIfAbsent(sourceEntity, ElectricalNetworkManager::energyStorages);
        List<IEnergyStorage> targetStorages = energyStorageCache.computeIfAbsent(targetEntity, ElectricalNetworkManager::energyStorages);
        if (sourceStorages.isEmpty() || targetStorages.isEmpty()) {
            return 0;
        }

        int movedTotal = 0;
        int remaining = maxAmount;
        for (IEnergyStorage sourceStorage : sourceStorages) {
            if (remaining <= 0) {
                break;
            }
            if (!sourceStorage.canExtract()) {
                continue;
            }
            for (IEnergyStorage targetStorage : targetStorages) {
                if (remaining <= 0) {
                    break;
                }
                if (!targetStorage.canReceive()) {
                    continue;
                }
                // Simulates the extraction first. When this source storage can give nothing, the
                // inner loop stops and the next source storage is tried.
                int extractable = sourceStorage.extractEnergy(remaining, true);
                if (extractable <= 0) {
                    break;
                }
                int receivable = targetStorage.receiveEnergy(extractable, true);
                // Runs after every simulated receive, including one that accepts nothing.
                markActiveEnergyInput(targetEntity);
                if (receivable <= 0) {
                    continue;
                }
                // Only what the target said it could take is actually extracted, which keeps any
                // surplus in the source.
                int extracted = sourceStorage.extractEnergy(receivable, false);
                if (extracted <= 0) {
                    continue;
                }
                int received = targetStorage.receiveEnergy(extracted, false);
                if (received < extracted) {
                    // If the target accepts less than was extracted, the difference is returned to
                    // the source when it can receive. Otherwise that difference is not put back.
                    int refund = extracted - Math.max(0, received);
                    if (refund > 0 && sourceStorage.canReceive()) {
                        sourceStorage.receiveEnergy(refund, false);
                    }
                }
                if (received <= 0) {
                    continue;
                }
                movedTotal += received;
                remaining -= received;
            }
        }
        return movedTotal;
    }

    /**
     * Only block entities that implement ActiveEnergyReceiver are told; all others are ignored.
     */
    private static void markActiveEnergyInput(BlockEntity blockEntity) {
        if (blockEntity instanceof ActiveEnergyReceiver receiver) {
            receiver.markActiveEnergyInput();
        }
    }

    /**
     * Collects the capability for the unsided query plus all six sides, so storages exposed only
     * on certain faces are still found.
     */
    private static List<IEnergyStorage> energyStorages(BlockEntity blockEntity) {
        List<IEnergyStorage> storages = new ArrayList<>();
        addEnergyStorage(blockEntity, null, storages);
        for (Direction direction : Direction.values()) {
            addEnergyStorage(blockEntity, direction, storages);
        }
        return storages;
    }

    /**
     * The contains check removes duplicates, so a storage returned for several sides appears only
     * once and is not drawn twice in one transfer.
     */
    private static void addEnergyStorage(BlockEntity blockEntity, @Nullable Direction side, List<IEnergyStorage> storages) {
        blockEntity.getCapability(ForgeCapabilities.ENERGY, side).resolve().ifPresent(storage -> {
            if (!storages.contains(storage)) {
                storages.add(storage);
            }
        });
    }

    /**
     * Outlets, wire connectors and light switches count as owners in both roles. Any other block
     * needs SAEnergyTransfer to report that it can extract or receive, depending on the role.
     */
    private static boolean isValidEnergyOwner(ServerLevel level, BlockPos pos, boolean extractor) {
        if (level.m_8055_(pos).m_60734_() instanceof ElectricalOutletBlock) {
            return true;
        }
        if (level.m_8055_(pos).m_60734_() instanceof WireConnectorBlock) {
            return true;
        }
        if (level.m_8055_(pos).m_60734_() instanceof LightSwitchBlock) {
            return true;
        }
        return extractor ? SAEnergyTransfer.canExtract(level, pos) : SAEnergyTransfer.canReceive(level, pos);
    }

    /**
     * Also accepts a touch on the block that a CableSupportEnergyProvider owner reports as its
     * support, so a cable can connect through the surface the owner is mounted on.
     */
    private static boolean endpointTouchesEnergyOwner(ServerLevel level, CablePoint endpoint, BlockPos owner) {
        if (endpointTouchesBlock(endpoint, owner)) {
            return true;
        }
        BlockState state = level.m_8055_(owner);
        if (state.m_60734_() instanceof CableSupportEnergyProvider provider) {
            BlockPos supportPos = provider.getCableEnergySupportPos(state, owner);
            return endpointTouchesBlock(endpoint, supportPos);
        }
        return false;
    }

    /**
     * Squared distance from the point to the nearest point of the block's unit cube; it is zero
     * when the point is inside.
     */
    private static double distanceToBlockSqr(Vec3 point, BlockPos block) {
        double x = Math.max(block.m_123341_(), Math.min(block.m_123341_() + 1.0, point.f_82479_));
        double y = Math.max(block.m_123342_(), Math.min(block.m_123342_() + 1.0, point.f_82480_));
        double z = Math.max(block.m_123343_(), Math.min(block.m_123343_() + 1.0, point.f_82481_));
        double dx = point.f_82479_ - x;
        double dy = point.f_82480_ - y;
        double dz = point.f_82481_ - z;
        return dx * dx + dy * dy + dz * dz;
    }

    /**
     * Inclusive box test with ENDPOINT_BLOCK_TOLERANCE on every side. Example: for block x 0, a
     * point at x -0.03 touches, but x -0.04 does not.
     */
    private static boolean endpointTouchesBlock(CablePoint endpoint, BlockPos block) {
        Vec3 point = endpoint.toVec3();
        return point.f_82479_ >= block.m_123341_() - ENDPOINT_BLOCK_TOLERANCE
                && point.f_82479_ <= block.m_123341_() + 1.0 + ENDPOINT_BLOCK_TOLERANCE
                && point.f_82480_ >= block.m_123342_() - ENDPOINT_BLOCK_TOLERANCE
                && point.f_82480_ <= block.m_123342_() + 1.0 + ENDPOINT_BLOCK_TOLERANCE
                && point.f_82481_ >= block.m_123343_() - ENDPOINT_BLOCK_TOLERANCE
                && point.f_82481_ <= block.m_123343_() + 1.0 + ENDPOINT_BLOCK_TOLERANCE;
    }

    /**
     * Sends the full connection list to one player, and only when that player's level is a
     * ServerLevel.
     */
    public static void syncAll(ServerPlayer player) {
        if (!(player.m_9236_() instanceof ServerLevel level)) {
            return;
        }
        SADecorNetwork.sendToPlayer(
                player,
                new ClientboundElectricalConnectionsPacket(ElectricalNetworkSavedData.get(level).entries()));
    }

    /**
     * Builds one full-list packet and sends it to every player in the level.
     */
    public static void syncAll(ServerLevel level) {
        ClientboundElectricalConnectionsPacket packet =
                new ClientboundElectricalConnectionsPacket(ElectricalNetworkSavedData.get(level).entries());
        for (ServerPlayer player : level.m_6907_()) {
            SADecorNetwork.sendToPlayer(player, packet);
        }
    }

    /**
     * Accepts null lists and copies both lists before use. An empty delta sends nothing and keeps
     * the receiver cache. Any real change clears the cache before sending, because paths and
     * endpoints may have moved.
     */
    public static void syncDelta(ServerLevel level, List<ElectricalConnection> upserts, List<UUID> removals) {
        List<ElectricalConnection> safeUpserts = upserts == null ? List.of() : List.copyOf(upserts);
        List<UUID> safeRemovals = removals == null ? List.of() : List.copyOf(removals);
        if (safeUpserts.isEmpty() && safeRemovals.isEmpty()) {
            return;
        }
        RECEIVER_CACHE.remove(level);
        ClientboundElectricalConnectionsPacket packet = ClientboundElectricalConnectionsPacket.delta(safeUpserts, safeRemovals);
        for (ServerPlayer player : level.m_6907_()) {
            SADecorNetwork.sendToPlayer(player, packet);
        }
    }

    /**
     * Drops every cached receiver scan for the level, so the next tick scans each path again.
     */
    public static void invalidateReceiverCache(ServerLevel level) {
        RECEIVER_CACHE.remove(level);
    }

    /**
     * A null or empty list gives an empty id list.
     */
    private static List<UUID> idsOf(List<ElectricalConnection> connections) {
        if (connections == null || connections.isEmpty()) {
            return List.of();
        }
        return connections.stream().map(ElectricalConnection::id).toList();
    }

    /**
     * Outcome of createCable; every status except SUCCESS comes with a null connection.
     */
    public enum CreateStatus {
        SUCCESS,
        INVALID_PATH,
        INVALID_SOURCE,
        OUT_OF_REACH,
        TOO_LONG,
        ALREADY_EXISTS
    }

    public record CreateResult(CreateStatus status, @Nullable ElectricalConnection connection) {
    }

    /**
     * A connection hit by the cutting ray, with the distance that cutByRay sorts by.
     */
    private record RayHit(ElectricalConnection connection, double distance) {
    }

    /**
     * One cached scan result: the source and points it was computed for, the receivers found, and
     * the level time at which it stops being used.
     */
    private record CachedReceivers(BlockPos source, List<CablePoint> points, Set<BlockPos> receivers, long expiresAt) {
    }
}
