/*
 * Keeps the access groups for one level and saves them with the level. Each group links one target
 * block position to a set of reader positions. It also holds card enrollment state, an
 * access-until game time, an optional owner and the block id of the target. get fetches the
 * instance from the level's data storage or creates it there, and load and the save override
 * convert between the group map and an NBT list. Methods that change saved fields mark the data
 * dirty, while the enrollment window is kept in memory only and is never written.
 */
package com.talnetro.sa_decor.common.access;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.saveddata.SavedData;

public final class KeycardAccessSavedData extends SavedData {
    private static final String DATA_NAME = "sa_decor_keycard_access_groups";
    private static final String GROUPS_TAG = "Groups";
    private static final String ID_TAG = "Id";
    private static final String TARGET_TAG = "Target";
    private static final String READERS_TAG = "Readers";
    private static final String POS_TAG = "Pos";
    private static final String CARD_ENROLLED_TAG = "CardEnrolled";
    private static final String ACCESS_UNTIL_TAG = "AccessUntil";
    private static final String OWNER_UUID_TAG = "OwnerUuid";
    private static final String OWNER_NAME_TAG = "OwnerName";
    private static final String TARGET_BLOCK_ID_TAG = "TargetBlockId";

    /**
     * Groups are keyed by id in insertion order, so saves keep creation order and the findGroupBy
     * methods return the earliest matching group.
     */
    private final Map<String, AccessGroup> groups = new LinkedHashMap<>();

    public static KeycardAccessSavedData get(ServerLevel level) {
        // Returns the stored instance, running load on first access or creating empty data when
        // nothing is saved under DATA_NAME.
        return level.m_8895_().m_164861_(KeycardAccessSavedData::load, KeycardAccessSavedData::new, DATA_NAME);
    }

    // NBT type ids: 4 = long, 9 = list, 10 = compound.
    public static KeycardAccessSavedData load(CompoundTag tag) {
        KeycardAccessSavedData data = new KeycardAccessSavedData();
        // A tag without a Groups list yields empty data.
        if (!tag.m_128425_(GROUPS_TAG, 9)) {
            return data;
        }

        ListTag list = tag.m_128437_(GROUPS_TAG, 10);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag groupTag = list.m_128728_(i);
            String id = groupTag.m_128461_(ID_TAG);
            // An entry with a blank id or no long Target is skipped; the rest of the load still
            // goes ahead.
            if (id.isBlank() || !groupTag.m_128425_(TARGET_TAG, 4)) {
                continue;
            }

            // Positions are stored packed into one long and unpacked here.
            AccessGroup group = new AccessGroup(id, BlockPos.m_122022_(groupTag.m_128454_(TARGET_TAG)));
            group.cardEnrolled = groupTag.m_128471_(CARD_ENROLLED_TAG);
            // Missing keys read as false, 0 or the empty string, so such entries load with
            // defaults.
            group.accessUntilGameTime = groupTag.m_128454_(ACCESS_UNTIL_TAG);
            // The UUID is read only when present, so ownerUuid otherwise stays null.
            if (groupTag.m_128403_(OWNER_UUID_TAG)) {
                group.ownerUuid = groupTag.m_128342_(OWNER_UUID_TAG);
            }
            group.ownerName = groupTag.m_128461_(OWNER_NAME_TAG);
            group.targetBlockId = groupTag.m_128461_(TARGET_BLOCK_ID_TAG);

            if (groupTag.m_128425_(READERS_TAG, 9)) {
                ListTag readerList = groupTag.m_128437_(READERS_TAG, 10);
                for (int j = 0; j < readerList.size(); j++) {
                    CompoundTag readerTag = readerList.m_128728_(j);
                    if (readerTag.m_128425_(POS_TAG, 4)) {
                        // Reader positions are stored immutable, so later changes to a caller's
                        // position cannot alter the set.
                        group.readers.add(BlockPos.m_122022_(readerTag.m_128454_(POS_TAG)).m_7949_());
                    }
                }
            }

            // A duplicate id later in the list replaces the earlier group.
            data.groups.put(id, group);
        }

        return data;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        ListTag list = new ListTag();
        for (AccessGroup group : this.groups.values()) {
            CompoundTag groupTag = new CompoundTag();
            groupTag.m_128359_(ID_TAG, group.id);
            groupTag.m_128356_(TARGET_TAG, group.target.m_121878_());
            groupTag.m_128379_(CARD_ENROLLED_TAG, group.cardEnrolled);
            groupTag.m_128356_(ACCESS_UNTIL_TAG, group.accessUntilGameTime);
            if (group.ownerUuid != null) {
                groupTag.m_128362_(OWNER_UUID_TAG, group.ownerUuid);
            }
            if (!group.ownerName.isBlank()) {
                groupTag.m_128359_(OWNER_NAME_TAG, group.ownerName);
            }
            if (!group.targetBlockId.isBlank()) {
                groupTag.m_128359_(TARGET_BLOCK_ID_TAG, group.targetBlockId);
            }

            ListTag readers = new ListTag();
            for (BlockPos readerPos : group.readers) {
                CompoundTag readerTag = new CompoundTag();
                readerTag.m_128356_(POS_TAG, readerPos.m_121878_());
                readers.add(readerTag);
            }
            // The Readers list is written even when it is empty.
            groupTag.m_128365_(READERS_TAG, readers);
            list.add(groupTag);
        }

        tag.m_128365_(GROUPS_TAG, list);
        return tag;
    }

    public AccessGroup createGroup(BlockPos readerPos, BlockPos targetPos) {
        return createGroup(readerPos, targetPos, null, "");
    }

    public AccessGroup createGroup(BlockPos readerPos, BlockPos targetPos, @Nullable UUID ownerUuid, String ownerName) {
        // A new group gets a random UUID string as its id and starts unenrolled.
        return createGroupWithId(UUID.randomUUID().toString(), readerPos, targetPos, false, ownerUuid, ownerName);
    }

    public AccessGroup createGroupWithId(String id, BlockPos readerPos, BlockPos targetPos, boolean cardEnrolled) {
        return createGroupWithId(id, readerPos, targetPos, cardEnrolled, null, "");
    }

    public AccessGroup createGroupWithId(String id, BlockPos readerPos, BlockPos targetPos, boolean cardEnrolled, @Nullable UUID ownerUuid, String ownerName) {
        // A null or blank id is replaced by a random UUID string.
        String actualId = id == null || id.isBlank() ? UUID.randomUUID().toString() : id;
        AccessGroup existing = this.groups.get(actualId);
        // For an existing id the call merges instead of replacing. The target is overwritten, the
        // reader is added, enrollment can only switch on, and the owner is set only when none is
        // recorded. The target block id stays as it was.
        if (existing != null) {
            existing.target = targetPos.m_7949_();
            existing.readers.add(readerPos.m_7949_());
            existing.cardEnrolled |= cardEnrolled;
            if (existing.ownerUuid == null && ownerUuid != null) {
                existing.ownerUuid = ownerUuid;
                existing.ownerName = ownerName == null ? "" : ownerName;
            }
            this.m_77762_();
            return existing;
        }

        AccessGroup group = new AccessGroup(actualId, targetPos.m_7949_());
        group.readers.add(readerPos.m_7949_());
        group.cardEnrolled = cardEnrolled;
        group.ownerUuid = ownerUuid;
        group.ownerName = ownerName == null ? "" : ownerName;
        this.groups.put(actualId, group);
        this.m_77762_();
        return group;
    }

    @Nullable
    public AccessGroup getGroup(String id) {
        // A null or blank id returns null without a map lookup.
        if (id == null || id.isBlank()) {
            return null;
        }

        return this.groups.get(id);
    }

    public void setTarget(String id, BlockPos targetPos) {
        AccessGroup group = this.groups.get(id);
        if (group == null) {
            return;
        }

        group.target = targetPos.m_7949_();
        // Moving the target clears the block id, so setTargetBlockId must run again for the new
        // block.
        group.targetBlockId = "";
        this.m_77762_();
    }

    public void setTargetBlockId(String id, String targetBlockId) {
        AccessGroup group = this.groups.get(id);
        if (group == null) {
            return;
        }

        String value = targetBlockId == null ? "" : targetBlockId;
        // Null is stored as empty, and the data is marked dirty only when the value actually
        // differs.
        if (!group.targetBlockId.equals(value)) {
            group.targetBlockId = value;
            this.m_77762_();
        }
    }

    public void setTargetBlockId(String id, BlockState state) {
        // The id comes from the block registry key of the state's block; a null state stores an
        // empty id.
        ResourceLocation blockId = state == null ? null : BuiltInRegistries.f_256975_.m_7981_(state.m_60734_());
        this.setTargetBlockId(id, blockId == null ? "" : blockId.toString());
    }

    @Nullable
    public AccessGroup removeGroup(String id) {
        if (id == null || id.isBlank()) {
            return null;
        }

        AccessGroup removed = this.groups.remove(id);
        if (removed != null) {
            this.m_77762_();
        }
        return removed;
    }

    public void addReader(String id, BlockPos readerPos) {
        AccessGroup group = this.groups.get(id);
        if (group == null) {
            return;
        }

        if (group.readers.add(readerPos.m_7949_())) {
            this.m_77762_();
        }
    }

    /**
     * Returns true only when the group was deleted because no readers remain. Removing a reader
     * from a group that still has others returns false.
     */
    public boolean removeReader(String id, BlockPos readerPos) {
        AccessGroup group = this.groups.get(id);
        if (group == null) {
            return false;
        }

        // BlockPos equality compares coordinates, so a mutable position still matches. A group
        // that already had no readers, as load can produce, is deleted here too.
        boolean changed = group.readers.remove(readerPos);
        if (group.readers.isEmpty()) {
            this.groups.remove(id);
            this.m_77762_();
            return true;
        }

        if (changed) {
            this.m_77762_();
        }
        return false;
    }

    /**
     * Unlike createGroupWithId, this overwrites any existing owner, and a null UUID clears it.
     */
    public void setOwner(String id, @Nullable UUID ownerUuid, String ownerName) {
        AccessGroup group = this.groups.get(id);
        if (group == null) {
            return;
        }

        group.ownerUuid = ownerUuid;
        group.ownerName = ownerName == null ? "" : ownerName;
        this.m_77762_();
    }

    @Nullable
    public AccessGroup findGroupByTarget(BlockPos targetPos) {
        if (targetPos == null) {
            return null;
        }
        for (AccessGroup group : this.groups.values()) {
            if (group.target.equals(targetPos)) {
                return group;
            }
        }
        return null;
    }

    @Nullable
    public AccessGroup findGroupByReader(BlockPos readerPos) {
        if (readerPos == null) {
            return null;
        }
        for (AccessGroup group : this.groups.values()) {
            if (group.readers.contains(readerPos)) {
                return group;
            }
        }
        return null;
    }

    @Nullable
    public AccessGroup removeGroupByTarget(BlockPos targetPos) {
        // Removes only the first group found on that target.
        AccessGroup group = findGroupByTarget(targetPos);
        if (group == null) {
            return null;
        }
        this.groups.remove(group.id);
        this.m_77762_();
        return group;
    }

    public void markCardEnrolled(String id) {
        AccessGroup group = this.groups.get(id);
        // Marks dirty only on the first enrollment, so repeated calls change nothing.
        if (group != null && !group.cardEnrolled) {
            group.cardEnrolled = true;
            this.m_77762_();
        }
    }

    public void openEnrollment(String id, long currentGameTime, int durationTicks) {
        AccessGroup group = this.groups.get(id);
        if (group == null) {
            return;
        }

        // The window can only be extended. For example, at time 100 with an existing end of 250
        // and a duration of 100, the end becomes max(250, 200) = 250. No dirty mark follows, since
        // this field is not part of the saved tag.
        group.enrollmentUntilGameTime = Math.max(group.enrollmentUntilGameTime, currentGameTime + durationTicks);
    }

    public boolean canEnrollBlankCard(String id, long currentGameTime) {
        AccessGroup group = this.groups.get(id);
        if (group == null) {
            return false;
        }
        // A group that has never enrolled a card accepts a blank card at any time. After
        // enrollment it accepts one only while the window is still open, and an unknown id returns
        // false.
        return !group.cardEnrolled || group.enrollmentUntilGameTime > currentGameTime;
    }

    public boolean isEnrollmentOpen(String id, long currentGameTime) {
        AccessGroup group = this.groups.get(id);
        // The comparison is strict, so the window is already closed on its end tick.
        return group != null && group.enrollmentUntilGameTime > currentGameTime;
    }

    public void setAccessUntil(String id, long accessUntilGameTime) {
        AccessGroup group = this.groups.get(id);
        if (group == null) {
            return;
        }

        // Any value is accepted and the data is marked dirty even when the value is unchanged.
        group.accessUntilGameTime = accessUntilGameTime;
        this.m_77762_();
    }

    public void clearAccess(String id) {
        AccessGroup group = this.groups.get(id);
        // A value of 0 means no access, and the data is marked dirty only when it was not already
        // 0.
        if (group != null && group.accessUntilGameTime != 0L) {
            group.accessUntilGameTime = 0L;
            this.m_77762_();
        }
    }

    /**
     * Strips hyphens, upper-cases the id and shows its first eight characters as two groups of
     * four. For example, "ab12cd34-…" becomes "AB12-CD34", "abcde" becomes "ABCD-E", and "abc"
     * becomes "ABC". Null or blank input gives a fixed placeholder.
     */
    public static String displayId(String id) {
        if (id == null || id.isBlank()) {
            return "---- ----";
        }
        String clean = id.replace("-", "").toUpperCase(Locale.ROOT);
        if (clean.length() <= 4) {
            return clean;
        }
        if (clean.length() < 8) {
            return clean.substring(0, 4) + "-" + clean.substring(4);
        }
        return clean.substring(0, 4) + "-" + clean.substring(4, 8);
    }

    /**
     * Holds the mutable state of one group, changed only by the outer class, while callers get
     * getters and a read-only readers view.
     */
    public static final class AccessGroup {
        private final String id;
        private BlockPos target;
        private final Set<BlockPos> readers = new LinkedHashSet<>();
        private boolean cardEnrolled;
        private long accessUntilGameTime;
        @Nullable
        private UUID ownerUuid;
        private String ownerName = "";
        private String targetBlockId = "";
        /**
         * End of the in-memory enrollment window; it stays 0 until openEnrollment runs.
         */
        private long enrollmentUntilGameTime;

        private AccessGroup(String id, BlockPos target) {
            this.id = id;
            this.target = target.m_7949_();
        }

        public String id() {
            return this.id;
        }

        public BlockPos target() {
            return this.target;
        }

        public Set<BlockPos> readers() {
            return Collections.unmodifiableSet(this.readers);
        }

        public int readerCount() {
            return this.readers.size();
        }

        public boolean cardEnrolled() {
            return this.cardEnrolled;
        }

        public long accessUntilGameTime() {
            return this.accessUntilGameTime;
        }

        @Nullable
        public UUID ownerUuid() {
            return this.ownerUuid;
        }

        public String ownerName() {
            // Never returns null, so callers can check isBlank directly.
            return this.ownerName == null ? "" : this.ownerName;
        }

        public String targetBlockId() {
            return this.targetBlockId == null ? "" : this.targetBlockId;
        }

        public boolean isOwnedBy(UUID playerUuid) {
            // Returns false when no owner is recorded, and also when playerUuid is null.
            return this.ownerUuid != null && this.ownerUuid.equals(playerUuid);
        }
    }
}
