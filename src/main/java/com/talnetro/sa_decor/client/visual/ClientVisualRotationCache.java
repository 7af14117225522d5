/*
 * Keeps the client's per-block visual rotations and derives from them the render data for blocks
 * near the player. Rotations live in one concurrent map keyed by packed block position; every
 * change rebuilds a per-chunk index, then the active snapshots: a render lookup, overlay targets
 * and overlay sections, for the chunks around the player. Each snapshot is built in a local and
 * published by a single volatile assignment, so readers see either the whole old value or the
 * whole new one. tick() moves the active area with the player and refreshes light and state every
 * 20 game ticks. After each change the affected regions of the level renderer are marked dirty.
 */
package com.talnetro.sa_decor.client.visual;

import com.talnetro.sa_decor.common.visual.VisualRotation;
import com.talnetro.sa_decor.common.visual.VisualRotationGeometry;
import com.talnetro.sa_decor.common.visual.VisualRotationRuntimeLookup;
import com.talnetro.sa_decor.common.visual.VisualRotationSavedData;
import com.talnetro.sa_decor.common.visual.VisualRotationSupport;
import com.talnetro.sa_decor.common.visual.VisualRotationTarget;

import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;
import it.unimi.dsi.fastutil.longs.LongOpenHashSet;
import it.unimi.dsi.fastutil.longs.LongSet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

public final class ClientVisualRotationCache {
    /**
     * Source of truth, keyed by packed position; null and zero rotations are never stored here,
     * because every writer removes or skips them.
     */
    private static final Map<Long, VisualRotation> ROTATIONS = new ConcurrentHashMap<>();
    /**
     * The active area spans this many chunks on each side of the player's chunk, so 17 by 17 = 289
     * chunk columns are scanned per rebuild.
     */
    private static final int ACTIVE_CHUNK_RADIUS = 8;
    private static final long DYNAMIC_REFRESH_INTERVAL_TICKS = 20L;

    /**
     * Every non-zero rotation, published as an immutable list by rebuildEntryIndex.
     */
    private static volatile List<Entry> entriesSnapshot = List.of();
    /**
     * The same entries grouped by the chunk that holds their root position; replaceChunk and the
     * active rebuild read it.
     */
    private static volatile Long2ObjectOpenHashMap<List<Entry>> entriesByChunkSnapshot = new Long2ObjectOpenHashMap<>();
    /**
     * Packed position to render result, for each part of each resolved entry in the active area;
     * an empty map means nothing nearby is rotated.
     */
    private static volatile Long2ObjectOpenHashMap<VisualRotationRenderLookup.Result> renderLookupSnapshot = new Long2ObjectOpenHashMap<>();
    private static volatile List<OverlayTarget> overlayTargetsSnapshot = List.of();
    private static volatile List<OverlaySection> overlaySectionsSnapshot = List.of();
    /**
     * Long.MIN_VALUE is a sentinel meaning no center yet, so the next rebuild or tick adopts the
     * player's chunk.
     */
    private static volatile long activeCenterChunk = Long.MIN_VALUE;
    /**
     * Set when an active rebuild met an unloaded chunk; tick() then retries the full rebuild
     * instead of the cheaper overlay refresh.
     */
    private static volatile boolean pendingActiveResolution;
    private static volatile long nextDynamicRefreshGameTime;
    /**
     * Bumped by every active rebuild and by clear(), but not by the overlay-only refresh.
     */
    private static volatile long generation;

    static {
        // Runs on class initialization and lets common code query client rotations through
        // VisualRotationRuntimeLookup without depending on this class.
        VisualRotationRuntimeLookup.installClientLookup(ClientVisualRotationCache::get, ClientVisualRotationCache::isEmpty);
    }

    private ClientVisualRotationCache() {
    }

    public static VisualRotation get(BlockPos pos) {
        return ROTATIONS.get(pos.m_121878_());
    }

    public static boolean isEmpty() {
        return ROTATIONS.isEmpty();
    }

    /**
     * Reflects only the active area: rotations outside it still make isEmpty() false while this
     * returns false.
     */
    public static boolean hasActiveRotations() {
        return !renderLookupSnapshot.isEmpty();
    }

    public static boolean mayAffect(BlockPos pos) {
        return renderLookupSnapshot.containsKey(pos.m_121878_());
    }

    static VisualRotationRenderLookup.Result renderResult(BlockState state, BlockPos pos) {
        return renderResult(state, pos.m_121878_());
    }

    static VisualRotationRenderLookup.Result renderResult(BlockState state, int x, int y, int z) {
        return renderResult(state, BlockPos.m_121882_(x, y, z));
    }

    /**
     * The result is handed out only if the block at the position is the same block recorded when
     * the lookup was built. If the block changed since the last rebuild, NONE is returned instead
     * of a stale rotation.
     */
    private static VisualRotationRenderLookup.Result renderResult(BlockState state, long packedPos) {
        VisualRotationRenderLookup.Result result = renderLookupSnapshot.get(packedPos);
        if (result == null || result.block() != state.m_60734_()) {
            return VisualRotationRenderLookup.NONE;
        }
        return result;
    }

    /**
     * A null or zero rotation acts as a removal. The order matters: geometry cache, then chunk
     * index, then active snapshots (which read the index), then a dirty box around the position.
     */
    public static void set(BlockPos pos, VisualRotation rotation) {
        long packedPos = pos.m_121878_();
        VisualRotation previous;
        if (rotation == null || rotation.isZero()) {
            previous = ROTATIONS.remove(packedPos);
        } else {
            previous = ROTATIONS.put(packedPos, rotation);
        }

        // Skips all rebuild work when nothing changed, e.g. an equal rotation stored again, or a
        // zero rotation set where no entry existed, so remove returned null.
        if (Objects.equals(previous, rotation) || (previous == null && (rotation == null || rotation.isZero()))) {
            return;
        }

        VisualRotationGeometry.clearCache();
        rebuildEntryIndex();
        rebuildActiveSnapshots(false);
        markDirty(pos);
    }

    public static void remove(BlockPos pos) {
        // Returns early when no entry existed, so removing an unknown position costs one map
        // lookup.
        if (ROTATIONS.remove(pos.m_121878_()) == null) {
            return;
        }

        VisualRotationGeometry.clearCache();
        rebuildEntryIndex();
        rebuildActiveSnapshots(false);
        markDirty(pos);
    }

    public static void replaceAll(List<VisualRotationSavedData.Entry> entries) {
        // The old lookup is captured before the rebuild so that only the positions whose results
        // appeared, vanished or changed are marked dirty.
        Long2ObjectOpenHashMap<VisualRotationRenderLookup.Result> previousLookup = renderLookupSnapshot;
        ROTATIONS.clear();
        if (entries != null) {
            for (VisualRotationSavedData.Entry entry : entries) {
                if (entry.rotation() == null || entry.rotation().isZero()) {
                    continue;
                }

                ROTATIONS.put(entry.pos().m_121878_(), entry.rotation());
            }
        }

        VisualRotationGeometry.clearCache();
        rebuildEntryIndex();
        rebuildActiveSnapshots(false);
        markDirtyLookupDelta(previousLookup, renderLookupSnapshot);
    }

    /**
     * Swaps one chunk's rotations for the incoming list. The old entries come from the chunk
     * index, so they are the positions whose root lies in this chunk; the incoming entries are
     * stored at whatever positions they carry.
     */
    public static void replaceChunk(ChunkPos chunkPos, List<VisualRotationSavedData.Entry> entries) {
        long chunkKey = ChunkPos.m_45589_(chunkPos.f_45578_, chunkPos.f_45579_);
        List<Entry> previousChunkEntries = entriesByChunkSnapshot.get(chunkKey);
        // Avoids rebuilding when the incoming list matches what the chunk already holds, e.g. both
        // null or empty.
        if (sameChunkEntries(previousChunkEntries, entries)) {
            return;
        }

        if (previousChunkEntries != null) {
            for (Entry entry : previousChunkEntries) {
                ROTATIONS.remove(entry.pos().m_121878_());
            }
        }

        if (entries != null) {
            for (VisualRotationSavedData.Entry entry : entries) {
                if (entry.rotation() == null || entry.rotation().isZero()) {
                    continue;
                }

                ROTATIONS.put(entry.pos().m_121878_(), entry.rotation());
            }
        }

        // The geometry cache is not cleared here, unlike set, remove and replaceAll.
        rebuildEntryIndex();
        rebuildActiveSnapshots(false);

        // Both the old and the new entries are marked dirty so that blocks losing a rotation and
        // blocks gaining one are both redrawn; markDirty itself ignores a null list.
        markDirty(previousChunkEntries);
        List<Entry> currentChunkEntries = entriesByChunkSnapshot.get(chunkKey);
        if (currentChunkEntries != null && !currentChunkEntries.isEmpty()) {
            markDirty(currentChunkEntries);
        }
    }

    /**
     * Order-insensitive comparison: sizes must match, then each incoming entry must equal some
     * existing entry by position and rotation. It costs size squared comparisons, which is cheap
     * for the few entries one chunk usually holds.
     */
    private static boolean sameChunkEntries(List<Entry> previous, List<VisualRotationSavedData.Entry> incoming) {
        int previousSize = previous == null ? 0 : previous.size();
        int incomingSize = incoming == null ? 0 : incoming.size();
        if (previousSize != incomingSize) {
            return false;
        }

        if (previousSize == 0) {
            return true;
        }

        for (VisualRotationSavedData.Entry candidate : incoming) {
            boolean matched = false;
            for (Entry existing : previous) {
                if (existing.pos().equals(candidate.pos()) && Objects.equals(existing.rotation(), candidate.rotation())) {
                    matched = true;
                    break;
                }
            }

            if (!matched) {
                return false;
            }
        }

        return true;
    }

    /**
     * Called each client tick. A change of player chunk triggers an immediate rebuild; otherwise
     * work is throttled to once every 20 game ticks.
     */
    public static void tick() {
        Minecraft minecraft = Minecraft.m_91087_();
        Level level = minecraft.f_91073_;
        if (level == null || minecraft.f_91074_ == null) {
            return;
        }

        ChunkPos playerChunk = minecraft.f_91074_.m_146902_();
        long centerChunk = ChunkPos.m_45589_(playerChunk.f_45578_, playerChunk.f_45579_);
        // Only positions that newly enter the lookup are marked dirty here, and the throttle
        // restarts so a refresh doesn't follow at once.
        if (centerChunk != activeCenterChunk) {
            Long2ObjectOpenHashMap<VisualRotationRenderLookup.Result> previousLookup = renderLookupSnapshot;
            activeCenterChunk = centerChunk;
            rebuildActiveSnapshots(false);
            markDirtyNewlyActive(previousLookup, renderLookupSnapshot);
            nextDynamicRefreshGameTime = level.m_46467_() + DYNAMIC_REFRESH_INTERVAL_TICKS;
            return;
        }

        long gameTime = level.m_46467_();
        // Example: a refresh at game time 100 schedules the next one for 120, so ticks 101 to 119
        // return here.
        if (gameTime < nextDynamicRefreshGameTime) {
            return;
        }

        // Retry unresolved entries (unloaded chunks) before doing a cheap light/state refresh.
        if (pendingActiveResolution) {
            Long2ObjectOpenHashMap<VisualRotationRenderLookup.Result> previousLookup = renderLookupSnapshot;
            rebuildActiveSnapshots(false);
            markDirtyNewlyActive(previousLookup, renderLookupSnapshot);
        } else {
            refreshOverlayDynamicData();
        }

        nextDynamicRefreshGameTime = gameTime + DYNAMIC_REFRESH_INTERVAL_TICKS;
    }

    public static List<OverlayTarget> overlayTargets() {
        return overlayTargetsSnapshot;
    }

    public static List<OverlaySection> overlaySections() {
        return overlaySectionsSnapshot;
    }

    public static long generation() {
        return generation;
    }

    /**
     * Rebuilds the flat list and the per-chunk grouping from ROTATIONS. Chunk coordinates come
     * from an arithmetic shift, so x = -1 falls into chunk -1 and x = 17 into chunk 1.
     */
    private static void rebuildEntryIndex() {
        List<Entry> entries = new ArrayList<>(ROTATIONS.size());
        Long2ObjectOpenHashMap<List<Entry>> mutableByChunk = new Long2ObjectOpenHashMap<>();
        ROTATIONS.forEach((packedPos, rotation) -> {
            // Every writer already skips null and zero rotations, so this check only keeps the
            // index consistent if one slipped in.
            if (rotation == null || rotation.isZero()) {
                return;
            }

            BlockPos root = BlockPos.m_122022_(packedPos).m_7949_();
            Entry entry = new Entry(root, rotation);
            entries.add(entry);
            long chunkKey = ChunkPos.m_45589_(root.m_123341_() >> 4, root.m_123343_() >> 4);
            mutableByChunk.computeIfAbsent(chunkKey, ignored -> new ArrayList<>()).add(entry);
        });

        Long2ObjectOpenHashMap<List<Entry>> immutableByChunk = new Long2ObjectOpenHashMap<>(mutableByChunk.size());
        // The per-chunk lists are copied into immutable lists before publishing, so replaceChunk
        // and the rebuild can read them while a later rebuild makes new ones.
        mutableByChunk.long2ObjectEntrySet().forEach(mapEntry -> immutableByChunk.put(
                mapEntry.getLongKey(),
                List.copyOf(mapEntry.getValue())));

        entriesSnapshot = List.copyOf(entries);
        entriesByChunkSnapshot = immutableByChunk;
    }

    /**
     * Recomputes the render lookup and overlay data for the chunks around the player's current
     * chunk. The scan is centered on the player's position at call time, not on activeCenterChunk,
     * which this only seeds when it still holds the sentinel or when forced.
     */
    private static void rebuildActiveSnapshots(boolean forceCenterRefresh) {
        Minecraft minecraft = Minecraft.m_91087_();
        Level level = minecraft.f_91073_;
        // With no level, no player or no entries, all active snapshots are emptied and the
        // generation still advances so consumers see the change.
        if (level == null || minecraft.f_91074_ == null || entriesSnapshot.isEmpty()) {
            renderLookupSnapshot = new Long2ObjectOpenHashMap<>();
            overlayTargetsSnapshot = List.of();
            overlaySectionsSnapshot = List.of();
            pendingActiveResolution = false;
            ++generation;
            return;
        }

        ChunkPos playerChunk = minecraft.f_91074_.m_146902_();
        long centerChunk = ChunkPos.m_45589_(playerChunk.f_45578_, playerChunk.f_45579_);
        if (forceCenterRefresh || activeCenterChunk == Long.MIN_VALUE) {
            activeCenterChunk = centerChunk;
        }

        Long2ObjectOpenHashMap<VisualRotationRenderLookup.Result> renderLookup = new Long2ObjectOpenHashMap<>();
        // Overlay targets and sections are built only when a Sodium-like renderer is loaded;
        // otherwise the overlay lists stay empty.
        boolean buildOverlay = ClientVisualRotationEmbeddiumCompat.isSodiumLikeRendererLoaded();
        List<OverlayTarget> overlayTargets = buildOverlay ? new ArrayList<>() : List.of();
        // Deduplicates overlay targets when parts of several entries land on the same position;
        // the render lookup simply keeps the last result put.
        LongOpenHashSet overlayVisited = buildOverlay ? new LongOpenHashSet() : null;
        boolean unresolved = false;
        Long2ObjectOpenHashMap<List<Entry>> byChunk = entriesByChunkSnapshot;

        for (int chunkX = playerChunk.f_45578_ - ACTIVE_CHUNK_RADIUS; chunkX <= playerChunk.f_45578_ + ACTIVE_CHUNK_RADIUS; ++chunkX) {
            for (int chunkZ = playerChunk.f_45579_ - ACTIVE_CHUNK_RADIUS; chunkZ <= playerChunk.f_45579_ + ACTIVE_CHUNK_RADIUS; ++chunkZ) {
                List<Entry> chunkEntries = byChunk.get(ChunkPos.m_45589_(chunkX, chunkZ));
                if (chunkEntries == null || chunkEntries.isEmpty()) {
                    continue;
                }

                for (Entry entry : chunkEntries) {
                    // One unresolved entry does not stop the scan; the others are still published
                    // and the flag makes tick() retry.
                    if (!buildEntry(level, entry, renderLookup, overlayTargets, overlayVisited, buildOverlay)) {
                        unresolved = true;
                    }
                }
            }
        }

        // Trimming shrinks the map's backing arrays before it becomes a long-lived snapshot.
        renderLookup.trim();
        renderLookupSnapshot = renderLookup;
        overlayTargetsSnapshot = List.copyOf(overlayTargets);
        // Sections are built from the published immutable list so that both snapshots describe the
        // same targets.
        overlaySectionsSnapshot = buildOverlaySections(overlayTargetsSnapshot);
        pendingActiveResolution = unresolved;
        ++generation;
    }

    // Returns false when a needed chunk is not loaded yet, so the entry is retried later.
    private static boolean buildEntry(
            Level level,
            Entry entry,
            Long2ObjectOpenHashMap<VisualRotationRenderLookup.Result> renderLookup,
            List<OverlayTarget> overlayTargets,
            LongSet overlayVisited,
            boolean buildOverlay) {
        // An entry is all-or-nothing: every part's chunk is checked as loaded before any part is
        // written, so an entry is never half published.
        BlockPos root = entry.pos();
        if (!level.m_46805_(root)) {
            return false;
        }

        BlockState rootState = level.m_8055_(root);
        // A root that fails these checks counts as resolved, returning true, so it is not retried
        // every refresh.
        if (rootState.m_60795_() || !VisualRotationSupport.isSupported(rootState)) {
            return true;
        }

        VisualRotationTarget target = VisualRotationTarget.resolve(level, rootState, root);
        for (BlockPos partPos : target.partPositions()) {
            if (!level.m_46805_(partPos)) {
                return false;
            }
        }

        // One floor offset is computed per entry and shared by all of its parts so they move
        // together.
        double floorOffsetY = VisualRotationGeometry.getFloorOffset(level, target, entry.rotation());
        for (BlockPos partPos : target.partPositions()) {
            BlockState partState = level.m_8055_(partPos);
            // Parts are skipped when their state fails the same checks as the root, or when the
            // target does not claim them as its own.
            if (partState.m_60795_() || !VisualRotationSupport.isSupported(partState) || !target.ownsPart(level, partState, partPos)) {
                continue;
            }

            VisualRotationRenderLookup.Result visual = new VisualRotationRenderLookup.Result(
                    entry.rotation(),
                    target.pivotLocalX(partPos),
                    target.pivotLocalY(partPos),
                    target.pivotLocalZ(partPos),
                    floorOffsetY,
                    partState.m_60734_());
            long packedPos = partPos.m_121878_();
            renderLookup.put(packedPos, visual);
            // Only blocks drawn as baked models become overlay targets, each position at most
            // once; light is sampled now so later refreshes can detect changes.
            if (buildOverlay && partState.m_60799_() == RenderShape.MODEL && overlayVisited.add(packedPos)) {
                int packedLight = LevelRenderer.m_109541_(level, partPos);
                AABB visibilityBounds = computeVisibilityBounds(partPos, visual);
                overlayTargets.add(new OverlayTarget(
                        partPos.m_7949_(),
                        partState,
                        visual,
                        packedLight,
                        visibilityBounds));
            }
        }

        return true;
    }

    /**
     * Cheap refresh for overlay targets: it keeps the active set but updates each target's state
     * and light. Any target whose chunk unloaded, whose block changed, or whose shape is no longer
     * a model triggers a full active rebuild instead.
     */
    private static void refreshOverlayDynamicData() {
        Minecraft minecraft = Minecraft.m_91087_();
        Level level = minecraft.f_91073_;
        List<OverlayTarget> previous = overlayTargetsSnapshot;
        if (level == null || previous.isEmpty() || !ClientVisualRotationEmbeddiumCompat.isSodiumLikeRendererLoaded()) {
            return;
        }

        // Copy-on-write: a new list is only allocated once the first changed target is found.
        List<OverlayTarget> refreshed = null;
        for (int index = 0; index < previous.size(); ++index) {
            OverlayTarget target = previous.get(index);
            BlockPos pos = target.pos();
            if (!level.m_46805_(pos)) {
                rebuildActiveSnapshots(false);
                return;
            }

            BlockState state = level.m_8055_(pos);
            if (state.m_60795_() || state.m_60734_() != target.visual().block() || state.m_60799_() != RenderShape.MODEL) {
                rebuildActiveSnapshots(false);
                return;
            }

            int packedLight = LevelRenderer.m_109541_(level, pos);
            // BlockState instances are compared by reference, so any state change, even on the
            // same block, counts as changed.
            boolean stateChanged = state != target.state();
            boolean lightChanged = packedLight != target.packedLight();
            if (!stateChanged && !lightChanged) {
                if (refreshed != null) {
                    refreshed.add(target);
                }
                continue;
            }

            if (refreshed == null) {
                refreshed = new ArrayList<>(previous.size());
                // On the first change, the unchanged targets before it are copied so the new list
                // keeps the original order.
                for (int prefix = 0; prefix < index; ++prefix) {
                    refreshed.add(previous.get(prefix));
                }
            }

            // A light-only change keeps the old bounds; a state change recomputes them.
            AABB visibilityBounds = stateChanged
                    ? computeVisibilityBounds(pos, target.visual())
                    : target.visibilityBounds();
            refreshed.add(new OverlayTarget(pos, state, target.visual(), packedLight, visibilityBounds));
        }

        if (refreshed == null) {
            return;
        }

        // The generation is not bumped here, but the affected sections get new mesh signatures
        // because state and light feed the hash.
        overlayTargetsSnapshot = List.copyOf(refreshed);
        overlaySectionsSnapshot = buildOverlaySections(overlayTargetsSnapshot);
    }

    /**
     * Groups targets into 16 by 16 by 16 sections by shifting each coordinate right by four, e.g.
     * y = 70 falls into section 4 with origin 64. Each section's bounds are the union of its
     * targets' bounds. The sections come from a HashMap, so their order in the result is not
     * defined.
     */
    private static List<OverlaySection> buildOverlaySections(List<OverlayTarget> targets) {
        if (targets == null || targets.isEmpty()) {
            return List.of();
        }

        Map<OverlaySectionKey, MutableOverlaySection> sections = new HashMap<>();
        for (OverlayTarget target : targets) {
            BlockPos pos = target.pos();
            OverlaySectionKey key = new OverlaySectionKey(
                    pos.m_123341_() >> 4,
                    pos.m_123342_() >> 4,
                    pos.m_123343_() >> 4);
            MutableOverlaySection section = sections.computeIfAbsent(key, ignored -> new MutableOverlaySection());
            section.targets.add(target);
            // Bounds start as null in a new section, so the first target's bounds are taken as
            // they are and later ones are merged in.
            section.bounds = section.bounds == null ? target.visibilityBounds() : unionBounds(section.bounds, target.visibilityBounds());
        }

        List<OverlaySection> result = new ArrayList<>(sections.size());
        for (Map.Entry<OverlaySectionKey, MutableOverlaySection> mapEntry : sections.entrySet()) {
            OverlaySectionKey key = mapEntry.getKey();
            MutableOverlaySection section = mapEntry.getValue();
            List<OverlayTarget> sectionTargets = List.copyOf(section.targets);
            result.add(new OverlaySection(key.x(), key.y(), key.z(), sectionTargets, section.bounds, computeOverlayMeshSignature(sectionTargets)));
        }
        return List.copyOf(result);
    }

    // FNV-1a style hash over everything that affects the section's overlay mesh.
    private static long computeOverlayMeshSignature(List<OverlayTarget> targets) {
        long hash = -3750763034362895579L;
        // Position, state, visual result and light are mixed per target in list order, so the same
        // targets in another order give another signature.
        for (OverlayTarget target : targets) {
            hash = mixOverlaySignature(hash, target.pos().m_121878_());
            hash = mixOverlaySignature(hash, target.state().hashCode());
            hash = mixOverlaySignature(hash, target.visual().hashCode());
            hash = mixOverlaySignature(hash, target.packedLight());
        }
        // The count is mixed in last to help tell apart lists that mix to the same running value.
        return mixOverlaySignature(hash, targets.size());
    }

    /**
     * One step: xor the value in, multiply by the constant, then fold the high 32 bits into the
     * low bits.
     */
    private static long mixOverlaySignature(long hash, long value) {
        hash ^= value;
        hash *= 1099511628211L;
        hash ^= hash >>> 32;
        return hash;
    }

    /**
     * Smallest box holding both boxes, taken axis by axis with min for the lower corner and max
     * for the upper corner.
     */
    private static AABB unionBounds(AABB first, AABB second) {
        return new AABB(
                Math.min(first.f_82288_, second.f_82288_),
                Math.min(first.f_82289_, second.f_82289_),
                Math.min(first.f_82290_, second.f_82290_),
                Math.max(first.f_82291_, second.f_82291_),
                Math.max(first.f_82292_, second.f_82292_),
                Math.max(first.f_82293_, second.f_82293_));
    }

    // Bounds of the block's unit cube after rotation around its pivot, padded slightly.
    private static AABB computeVisibilityBounds(BlockPos pos, VisualRotationRenderLookup.Result visual) {
        double pivotX = pos.m_123341_() + visual.pivotX();
        double pivotY = pos.m_123342_() + visual.pivotY();
        double pivotZ = pos.m_123343_() + visual.pivotZ();
        double minX = Double.POSITIVE_INFINITY;
        double minY = Double.POSITIVE_INFINITY;
        double minZ = Double.POSITIVE_INFINITY;
        double maxX = Double.NEGATIVE_INFINITY;
        double maxY = Double.NEGATIVE_INFINITY;
        double maxZ = Double.NEGATIVE_INFINITY;
        // The three low bits of the corner index pick the cube's corner: bit 1 for x, bit 2 for y,
        // bit 4 for z. Corner 5 (binary 101) is therefore x + 1, y + 0, z + 1.
        for (int corner = 0; corner < 8; ++corner) {
            double x = pos.m_123341_() + ((corner & 1) == 0 ? 0.0D : 1.0D);
            double y = pos.m_123342_() + ((corner & 2) == 0 ? 0.0D : 1.0D);
            double z = pos.m_123343_() + ((corner & 4) == 0 ? 0.0D : 1.0D);
            double[] rotated = VisualRotationGeometry.rotatePoint(x, y, z, pivotX, pivotY, pivotZ, visual.rotation());
            // The floor offset is added after rotation, so it shifts the rotated shape straight up
            // or down.
            rotated[1] += visual.floorOffsetY();
            minX = Math.min(minX, rotated[0]);
            minY = Math.min(minY, rotated[1]);
            minZ = Math.min(minZ, rotated[2]);
            maxX = Math.max(maxX, rotated[0]);
            maxY = Math.max(maxY, rotated[1]);
            maxZ = Math.max(maxZ, rotated[2]);
        }

        // Each side is inflated by 0.35 blocks, so an unrotated block at the origin gives -0.35 to
        // 1.35 on each axis.
        return new AABB(minX, minY, minZ, maxX, maxY, maxZ).m_82400_(0.35D);
    }

    /**
     * Drops all data and resets the center to the sentinel, so the next tick treats the player's
     * chunk as new and rebuilds.
     */
    public static void clear() {
        ROTATIONS.clear();
        entriesSnapshot = List.of();
        entriesByChunkSnapshot = new Long2ObjectOpenHashMap<>();
        renderLookupSnapshot = new Long2ObjectOpenHashMap<>();
        overlayTargetsSnapshot = List.of();
        overlaySectionsSnapshot = List.of();
        activeCenterChunk = Long.MIN_VALUE;
        pendingActiveResolution = false;
        // Zero lets the first refresh after a clear run without waiting for the throttle.
        nextDynamicRefreshGameTime = 0L;
        ++generation;
        VisualRotationGeometry.clearCache();
    }

    /**
     * Marks a 9 by 9 by 9 box dirty around one position, only if its chunk is loaded; e.g. (10,
     * 64, 10) gives x and z 6 to 14 and y 60 to 68.
     */
    private static void markDirty(BlockPos pos) {
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91073_ == null || minecraft.f_91060_ == null) {
            return;
        }

        if (minecraft.f_91073_.m_46805_(pos)) {
            minecraft.f_91060_.m_109494_(pos.m_123341_() - 4, pos.m_123342_() - 4, pos.m_123343_() - 4, pos.m_123341_() + 4, pos.m_123342_() + 4, pos.m_123343_() + 4);
        }
    }

    /**
     * Spreads a ±4 block margin around each loaded entry over the chunk columns it touches and
     * merges the vertical ranges per column, so each column is marked dirty once.
     */
    private static void markDirty(List<Entry> entries) {
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91073_ == null || minecraft.f_91060_ == null || entries == null || entries.isEmpty()) {
            return;
        }

        Map<Long, DirtyBounds> dirtyChunks = new HashMap<>();
        for (Entry entry : entries) {
            BlockPos pos = entry.pos();
            if (!minecraft.f_91073_.m_46805_(pos)) {
                continue;
            }

            // Example: x = 17 gives (13 >> 4) = 0 and (21 >> 4) = 1, so chunk columns 0 and 1 are
            // both marked.
            int minChunkX = (pos.m_123341_() - 4) >> 4;
            int maxChunkX = (pos.m_123341_() + 4) >> 4;
            int minChunkZ = (pos.m_123343_() - 4) >> 4;
            int maxChunkZ = (pos.m_123343_() + 4) >> 4;
            for (int chunkX = minChunkX; chunkX <= maxChunkX; ++chunkX) {
                for (int chunkZ = minChunkZ; chunkZ <= maxChunkZ; ++chunkZ) {
                    long key = ChunkPos.m_45589_(chunkX, chunkZ);
                    DirtyBounds bounds = dirtyChunks.get(key);
                    if (bounds == null) {
                        dirtyChunks.put(key, new DirtyBounds(chunkX, chunkZ, pos.m_123342_() - 4, pos.m_123342_() + 4));
                    } else {
                        bounds.expand(pos.m_123342_() - 4, pos.m_123342_() + 4);
                    }
                }
            }
        }

        flushDirtyBounds(minecraft, dirtyChunks);
    }

    /**
     * Marks dirty only the positions present now but absent before; positions that left the lookup
     * are not redrawn by this method.
     */
    private static void markDirtyNewlyActive(Long2ObjectOpenHashMap<VisualRotationRenderLookup.Result> previous, Long2ObjectOpenHashMap<VisualRotationRenderLookup.Result> current) {
        if (current.isEmpty()) {
            return;
        }

        LongOpenHashSet changed = new LongOpenHashSet();
        current.keySet().forEach(packedPos -> {
            if (!previous.containsKey(packedPos)) {
                changed.add(packedPos);
            }
        });

        markDirtyPositions(changed);
    }

    /**
     * Covers all three cases: a position removed (its result is now null), a result that changed,
     * and a position newly added.
     */
    private static void markDirtyLookupDelta(Long2ObjectOpenHashMap<VisualRotationRenderLookup.Result> previous, Long2ObjectOpenHashMap<VisualRotationRenderLookup.Result> current) {
        LongOpenHashSet changed = new LongOpenHashSet();
        previous.keySet().forEach(packedPos -> {
            VisualRotationRenderLookup.Result before = previous.get(packedPos);
            VisualRotationRenderLookup.Result after = current.get(packedPos);
            if (!Objects.equals(before, after)) {
                changed.add(packedPos);
            }
        });
        current.keySet().forEach(packedPos -> {
            if (!previous.containsKey(packedPos)) {
                changed.add(packedPos);
            }
        });

        markDirtyPositions(changed);
    }

    /**
     * Unlike the list version, no margin is added: each column's range covers exactly the lowest
     * to highest Y of its positions, with one box per column.
     */
    private static void markDirtyPositions(LongSet positions) {
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91073_ == null || minecraft.f_91060_ == null || positions == null || positions.isEmpty()) {
            return;
        }

        Map<Long, DirtyBounds> dirtyChunks = new HashMap<>();
        positions.forEach((long packedPos) -> {
            BlockPos pos = BlockPos.m_122022_(packedPos);
            if (!minecraft.f_91073_.m_46805_(pos)) {
                return;
            }

            int chunkX = pos.m_123341_() >> 4;
            int chunkZ = pos.m_123343_() >> 4;
            long chunkKey = ChunkPos.m_45589_(chunkX, chunkZ);
            DirtyBounds bounds = dirtyChunks.get(chunkKey);
            if (bounds == null) {
                dirtyChunks.put(chunkKey, new DirtyBounds(chunkX, chunkZ, pos.m_123342_(), pos.m_123342_()));
            } else {
                bounds.expand(pos.m_123342_(), pos.m_123342_());
            }
        });

        flushDirtyBounds(minecraft, dirtyChunks);
    }

    /**
     * Each box spans the whole 16-block width of its column, e.g. chunkX = -2 covers x -32 to -17,
     * and only the collected Y range.
     */
    private static void flushDirtyBounds(Minecraft minecraft, Map<Long, DirtyBounds> dirtyChunks) {
        for (DirtyBounds bounds : dirtyChunks.values()) {
            minecraft.f_91060_.m_109494_(
                    bounds.chunkX << 4,
                    bounds.minY,
                    bounds.chunkZ << 4,
                    (bounds.chunkX << 4) + 15,
                    bounds.maxY,
                    (bounds.chunkZ << 4) + 15);
        }
    }

    /**
     * One chunk column's pending dirty Y range, widened as more positions land in that column.
     */
    private static final class DirtyBounds {
        private final int chunkX;
        private final int chunkZ;
        private int minY;
        private int maxY;

        private DirtyBounds(int chunkX, int chunkZ, int minY, int maxY) {
            this.chunkX = chunkX;
            this.chunkZ = chunkZ;
            this.minY = minY;
            this.maxY = maxY;
        }

        private void expand(int minY, int maxY) {
            this.minY = Math.min(this.minY, minY);
            this.maxY = Math.max(this.maxY, maxY);
        }
    }

    /**
     * Pos is the root position whose chunk groups the entry in the index; it can differ from the
     * part positions that actually render rotated.
     */
    public record Entry(BlockPos pos, VisualRotation rotation) {
    }

    private record OverlaySectionKey(int x, int y, int z) {
    }

    /**
     * Scratch accumulator used only while building sections; bounds stays null until the first
     * target is added.
     */
    private static final class MutableOverlaySection {
        private final List<OverlayTarget> targets = new ArrayList<>();
        private AABB bounds;
    }

    /**
     * meshSignature changes whenever any target's position, state, visual result or light changes,
     * so a consumer can compare it to decide when to rebuild the section's overlay mesh.
     */
    public record OverlaySection(int sectionX, int sectionY, int sectionZ, List<OverlayTarget> targets, AABB bounds, long meshSignature) {
        public long sectionKey() {
            // Section coordinates are packed with the block-position packing, so this is a
            // per-section key, not a block position.
            return BlockPos.m_121882_(sectionX, sectionY, sectionZ);
        }

        public int originX() {
            return sectionX << 4;
        }

        public int originY() {
            return sectionY << 4;
        }

        public int originZ() {
            return sectionZ << 4;
        }
    }

    /**
     * Snapshot of one overlay block: the state and light sampled at build or refresh time, plus
     * its padded rotated bounds.
     */
    public record OverlayTarget(BlockPos pos, BlockState state, VisualRotationRenderLookup.Result visual, int packedLight, AABB visibilityBounds) {
    }
}
