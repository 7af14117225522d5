/*
 * Keeps every cable connection of a server level in one saved-data record, keyed by connection id,
 * and writes it to and from NBT. Mutators (add, removeMatching, replace, detachEndpoint) change
 * the map, then call invalidateSnapshot and mark the data dirty so it is saved. invalidateSnapshot
 * also bumps a revision counter, so readers can tell that the set changed. entries() hands out a
 * cached immutable copy that is rebuilt only after such a change. On load, entries that are left
 * with fewer than two points are dropped. Entries written in the older Source/Target-only form are
 * rebuilt into a routed path.
 */
package com.talnetro.sa_decor.common.electric;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

public final class ElectricalNetworkSavedData extends SavedData {
    private static final String DATA_NAME = "sa_decor_electrical_connections";
    private static final String CONNECTIONS_TAG = "Connections";

    /**
     * A LinkedHashMap keeps insertion order, so saving, entries() and the single-match case of
     * removeMatching all walk the connections in the order they were first added.
     */
    private final Map<java.util.UUID, ElectricalConnection> connections = new LinkedHashMap<>();
    /**
     * Stays valid only while snapshotDirty is false; each mutator sets the flag through
     * invalidateSnapshot.
     */
    private transient List<ElectricalConnection> entriesSnapshot = List.of();
    private transient boolean snapshotDirty = true;
    /**
     * Starts at 0 for every instance, including one built by load, and is not written to NBT.
     */
    private transient long revision;

    public ElectricalNetworkSavedData() {
        this.revision = 0L;
    }

    /**
     * Fetches the record stored under DATA_NAME from the level's data storage, or creates an empty
     * one, using load as the reader.
     */
    public static ElectricalNetworkSavedData get(ServerLevel level) {
        return level.m_8895_().m_164861_(
                ElectricalNetworkSavedData::load,
                ElectricalNetworkSavedData::new,
                DATA_NAME
        );
    }

    /**
     * Type 10 asks for a list of compound tags. If the stored id repeats, the later entry replaces
     * the earlier one under the same key.
     */
    public static ElectricalNetworkSavedData load(CompoundTag tag) {
        ElectricalNetworkSavedData data = new ElectricalNetworkSavedData();
        ListTag list = tag.m_128437_(CONNECTIONS_TAG, 10);
        for (int index = 0; index < list.size(); index++) {
            CompoundTag entry = list.m_128728_(index);
            ElectricalConnection connection = loadConnection(entry);
            // A connection needs at least two points to form a segment. Legacy entries pass this
            // check only when routing produced enough points.
            if (connection.points().size() >= 2) {
                data.connections.put(connection.id(), connection);
            }
        }
        return data;
    }

    private static ElectricalConnection loadConnection(CompoundTag tag) {
        // An entry without an id gets a fresh random one, so its id differs on every load until
        // the data is saved again.
        java.util.UUID id = tag.m_128403_("Id") ? tag.m_128342_("Id") : java.util.UUID.randomUUID();
        List<CablePoint> points = new ArrayList<>();
        // Type 9 means the Points value must itself be a list; any other tag type leaves points
        // empty and falls through to the legacy check.
        if (tag.m_128425_("Points", 9)) {
            ListTag pointList = tag.m_128437_("Points", 10);
            for (int index = 0; index < pointList.size(); index++) {
                points.add(CablePoint.load(pointList.m_128728_(index)));
            }
        }

        // The Has* flags decide whether an endpoint exists. An absent flag reads as false, so the
        // endpoint becomes null.
        BlockPos source = tag.m_128471_("HasSource") ? BlockPos.m_122022_(tag.m_128454_("Source")) : null;
        BlockPos target = tag.m_128471_("HasTarget") ? BlockPos.m_122022_(tag.m_128454_("Target")) : null;
        // This is the legacy form: no points, but raw Source and Target longs. A path is routed
        // between the block centres with UP as the direction argument, and both endpoints are
        // restored even though no Has* flags were stored.
        if (points.isEmpty() && tag.m_128441_("Source") && tag.m_128441_("Target")) {
            BlockPos oldSource = BlockPos.m_122022_(tag.m_128454_("Source"));
            BlockPos oldTarget = BlockPos.m_122022_(tag.m_128454_("Target"));
            points = ElectricalCablePath.route(CablePoint.centered(oldSource), CablePoint.centered(oldTarget), Direction.UP);
            source = oldSource;
            target = oldTarget;
        }
        // A missing flag reads as false, so old entries load as not loose.
        boolean loose = tag.m_128471_("Loose");
        return new ElectricalConnection(id, ElectricalCablePath.simplify(points), source, target, loose);
    }

    /**
     * Writes the Has* flags before the optional Source/Target longs, which lets load tell a null
     * endpoint from the legacy layout.
     */
    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        ListTag list = new ListTag();
        for (ElectricalConnection connection : this.connections.values()) {
            CompoundTag entry = new CompoundTag();
            entry.m_128362_("Id", connection.id());
            ListTag points = new ListTag();
            for (CablePoint point : connection.points()) {
                points.add(point.save());
            }
            entry.m_128365_("Points", points);
            entry.m_128379_("HasSource", connection.source() != null);
            entry.m_128379_("HasTarget", connection.target() != null);
            entry.m_128379_("Loose", connection.loose());
            if (connection.source() != null) {
                entry.m_128356_("Source", connection.source().m_121878_());
            }
            if (connection.target() != null) {
                entry.m_128356_("Target", connection.target().m_121878_());
            }
            list.add(entry);
        }
        tag.m_128365_(CONNECTIONS_TAG, list);
        return tag;
    }

    /**
     * Duplicates are found by an equal point list, not by id. An identical path under a new id is
     * rejected. A new path that reuses an existing id overwrites that entry.
     */
    public boolean add(ElectricalConnection connection) {
        // This scans every stored connection, so each add costs time linear in the network size.
        boolean duplicate = this.connections.values().stream()
                .anyMatch(existing -> existing.points().equals(connection.points()));
        if (duplicate) {
            return false;
        }
        this.connections.put(connection.id(), connection);
        invalidateSnapshot();
        this.m_77762_();
        return true;
    }

    /**
     * When removeAll is false, only the first match in insertion order is removed. The returned
     * list holds the removed connections, or is empty if nothing matched, and then nothing is
     * marked dirty.
     */
    public List<ElectricalConnection> removeMatching(Predicate<ElectricalConnection> predicate, boolean removeAll) {
        List<ElectricalConnection> removed = new ArrayList<>();
        List<java.util.UUID> ids = new ArrayList<>();
        // Ids are gathered first and removed after the loop, so the map is not changed while its
        // values are being iterated.
        for (ElectricalConnection connection : this.connections.values()) {
            if (!predicate.test(connection)) {
                continue;
            }
            removed.add(connection);
            ids.add(connection.id());
            if (!removeAll) {
                break;
            }
        }
        for (java.util.UUID id : ids) {
            this.connections.remove(id);
        }
        if (!removed.isEmpty()) {
            invalidateSnapshot();
            this.m_77762_();
        }
        return removed;
    }

    /**
     * Only an id that is already present is updated. put on an existing key keeps its place in the
     * insertion order, so entries() order does not change.
     */
    public boolean replace(ElectricalConnection connection) {
        if (!this.connections.containsKey(connection.id())) {
            return false;
        }
        this.connections.put(connection.id(), connection);
        invalidateSnapshot();
        this.m_77762_();
        return true;
    }

    /**
     * Clears any endpoint equal to pos and keeps the cable's points. A connection whose source and
     * target are both pos loses both. Returns an immutable list of the updated connections.
     */
    public List<ElectricalConnection> detachEndpoint(BlockPos pos) {
        List<ElectricalConnection> replacements = new ArrayList<>();
        for (ElectricalConnection connection : this.connections.values()) {
            ElectricalConnection replacement = connection;
            if (connection.source() != null && connection.source().equals(pos)) {
                replacement = replacement.withoutSource();
            }
            if (connection.target() != null && connection.target().equals(pos)) {
                replacement = replacement.withoutTarget();
            }
            // Reference inequality means at least one without* call ran, so only connections that
            // actually changed are written back.
            if (replacement != connection) {
                replacements.add(replacement);
            }
        }
        // Changed connections are written back after the loop rather than while the map's values
        // are being iterated.
        for (ElectricalConnection replacement : replacements) {
            this.connections.put(replacement.id(), replacement);
        }
        if (!replacements.isEmpty()) {
            invalidateSnapshot();
            this.m_77762_();
        }
        return List.copyOf(replacements);
    }

    /**
     * Callers get the same list instance until the next change, so they can compare it by
     * identity. The list is immutable and cannot be used to edit the map.
     */
    public List<ElectricalConnection> entries() {
        if (this.snapshotDirty) {
            this.entriesSnapshot = List.copyOf(this.connections.values());
            this.snapshotDirty = false;
        }
        return this.entriesSnapshot;
    }

    public long revision() {
        return this.revision;
    }

    /**
     * Each successful mutation calls this exactly once, so revision counts changes. For example,
     * add followed by replace raises it by 2.
     */
    private void invalidateSnapshot() {
        this.snapshotDirty = true;
        this.revision++;
    }
}
