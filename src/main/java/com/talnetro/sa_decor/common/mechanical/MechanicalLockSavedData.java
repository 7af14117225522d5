/*
 * Stores every mechanical lock of a level as saved world data, and writes the locks to and reads
 * them from NBT. There is one entry per canonical target position, keyed by that position packed
 * to a long. A LinkedHashMap keeps insertion order, so saving and the scans done through entries()
 * visit locks in the order they were first stored. put and remove mark the data dirty so the level
 * saves it, and put replaces any entry already at the same target.
 */
package com.talnetro.sa_decor.common.mechanical;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

public final class MechanicalLockSavedData extends SavedData {
    private static final String DATA_NAME = "sa_decor_mechanical_locks";
    private static final String ENTRIES_TAG = "Entries";

    private final Map<Long, Entry> entries = new LinkedHashMap<>();

    /**
     * Returns the level's single instance, loading it from storage on first access or creating an
     * empty one.
     */
    public static MechanicalLockSavedData get(ServerLevel level) {
        return level.m_8895_().m_164861_(MechanicalLockSavedData::load, MechanicalLockSavedData::new, DATA_NAME);
    }

    /**
     * A missing or non-list Entries tag gives empty data. Unreadable entries are skipped, and a
     * later entry with the same target replaces an earlier one.
     */
    public static MechanicalLockSavedData load(CompoundTag tag) {
        MechanicalLockSavedData data = new MechanicalLockSavedData();
        if (!tag.m_128425_(ENTRIES_TAG, 9)) {
            return data;
        }

        ListTag list = tag.m_128437_(ENTRIES_TAG, 10);
        for (int i = 0; i < list.size(); i++) {
            Entry entry = Entry.load(list.m_128728_(i));
            if (entry != null) {
                data.entries.put(entry.targetPos().m_121878_(), entry);
            }
        }
        return data;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        ListTag list = new ListTag();
        for (Entry entry : entries.values()) {
            list.add(entry.save());
        }
        tag.m_128365_(ENTRIES_TAG, list);
        return tag;
    }

    @Nullable
    public Entry get(BlockPos targetPos) {
        return entries.get(targetPos.m_121878_());
    }

    public boolean has(BlockPos targetPos) {
        return entries.containsKey(targetPos.m_121878_());
    }

    public void put(Entry entry) {
        entries.put(entry.targetPos().m_121878_(), entry);
        m_77762_();
    }

    @Nullable
    public Entry remove(BlockPos targetPos) {
        Entry removed = entries.remove(targetPos.m_121878_());
        if (removed != null) {
            m_77762_();
        }
        return removed;
    }

    /**
     * Returns a copy, so callers may put or remove while iterating it.
     */
    public Collection<Entry> entries() {
        return List.copyOf(entries.values());
    }

    /**
     * Client-facing view of every lock, in storage order.
     */
    public List<VisualEntry> visualEntries() {
        List<VisualEntry> result = new ArrayList<>(entries.size());
        for (Entry entry : entries.values()) {
            result.add(entry.visual());
        }
        return result;
    }

    /**
     * One padlock. targetPos is the map key and visualPos is where the padlock is drawn. The face
     * and hit offsets place it on that block, and targetBlockId is the block recorded for stale
     * checks.
     */
    public record Entry(BlockPos targetPos, BlockPos visualPos, Direction face, float hitX, float hitY, float hitZ,
                        String accessId, boolean keyed, UUID ownerUuid, String ownerName, String targetBlockId) {
        private static final String TARGET = "Target";
        private static final String VISUAL = "Visual";
        private static final String FACE = "Face";
        private static final String HIT_X = "HitX";
        private static final String HIT_Y = "HitY";
        private static final String HIT_Z = "HitZ";
        private static final String ACCESS_ID = "AccessId";
        private static final String KEYED = "Keyed";
        private static final String OWNER = "Owner";
        private static final String OWNER_NAME = "OwnerName";
        private static final String TARGET_BLOCK_ID = "TargetBlockId";

        /**
         * Normalises input so stored positions are immutable and no string or face is null;
         * ownerUuid alone may stay null, meaning an unowned lock.
         */
        public Entry {
            targetPos = targetPos.m_7949_();
            visualPos = visualPos.m_7949_();
            face = face == null ? Direction.NORTH : face;
            accessId = accessId == null ? "" : accessId;
            ownerName = ownerName == null ? "" : ownerName;
            targetBlockId = targetBlockId == null ? "" : targetBlockId;
        }

        public Entry withKeyed(boolean newKeyed) {
            return new Entry(targetPos, visualPos, face, hitX, hitY, hitZ, accessId, newKeyed, ownerUuid, ownerName, targetBlockId);
        }

        public Entry withTargetBlockId(String newTargetBlockId) {
            return new Entry(targetPos, visualPos, face, hitX, hitY, hitZ, accessId, keyed, ownerUuid, ownerName, newTargetBlockId);
        }

        /**
         * Leaves out the owner name and block id, which clients do not receive.
         */
        public VisualEntry visual() {
            return new VisualEntry(targetPos, visualPos, face, hitX, hitY, hitZ, accessId, keyed, ownerUuid);
        }

        /**
         * Owner and block id are written only when present, so after a reload they come back as
         * null and blank respectively.
         */
        private CompoundTag save() {
            CompoundTag tag = new CompoundTag();
            tag.m_128356_(TARGET, targetPos.m_121878_());
            tag.m_128356_(VISUAL, visualPos.m_121878_());
            tag.m_128359_(FACE, face.m_122433_());
            tag.m_128350_(HIT_X, hitX);
            tag.m_128350_(HIT_Y, hitY);
            tag.m_128350_(HIT_Z, hitZ);
            tag.m_128359_(ACCESS_ID, accessId);
            tag.m_128379_(KEYED, keyed);
            if (ownerUuid != null) {
                tag.m_128362_(OWNER, ownerUuid);
            }
            tag.m_128359_(OWNER_NAME, ownerName);
            if (!targetBlockId.isBlank()) {
                tag.m_128359_(TARGET_BLOCK_ID, targetBlockId);
            }
            return tag;
        }

        /**
         * Entries lacking Target or Visual are discarded. An unknown face falls back to north, and
         * a missing Keyed value loads as keyed. A missing TargetBlockId reads as an empty string,
         * which pruneStaleEntry later fills in.
         */
        @Nullable
        private static Entry load(CompoundTag tag) {
            if (!tag.m_128441_(TARGET) || !tag.m_128441_(VISUAL)) {
                return null;
            }
            Direction face = Direction.m_122402_(tag.m_128461_(FACE));
            if (face == null) {
                face = Direction.NORTH;
            }
            UUID owner = tag.m_128403_(OWNER) ? tag.m_128342_(OWNER) : null;
            boolean keyed = tag.m_128425_(KEYED, 1) ? tag.m_128471_(KEYED) : true;
            return new Entry(
                    BlockPos.m_122022_(tag.m_128454_(TARGET)),
                    BlockPos.m_122022_(tag.m_128454_(VISUAL)),
                    face,
                    tag.m_128457_(HIT_X),
                    tag.m_128457_(HIT_Y),
                    tag.m_128457_(HIT_Z),
                    tag.m_128461_(ACCESS_ID),
                    keyed,
                    owner,
                    tag.m_128461_(OWNER_NAME),
                    tag.m_128461_(TARGET_BLOCK_ID)
            );
        }
    }

    /**
     * Sent to clients for rendering; carries the owner UUID but not the owner name or block id.
     */
    public record VisualEntry(BlockPos targetPos, BlockPos visualPos, Direction face, float hitX, float hitY, float hitZ,
                              String accessId, boolean keyed, @Nullable UUID ownerUuid) {
    }
}
