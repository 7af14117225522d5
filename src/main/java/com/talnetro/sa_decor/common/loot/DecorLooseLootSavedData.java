/*
 * Stores loose-loot state for one level and persists it through the level's saved-data storage.
 * Collections are kept as sets of collector UUIDs per key of the form "configId:x:y:z", with a
 * parallel map of collection times. Player-placed positions and manual profile ids are kept
 * against packed block positions. load rebuilds all four from tags and skips malformed entries,
 * and m_7176_ writes them back. Respawn expiry is lazy: the five-argument isCollected deletes an
 * expired record at the moment it is read.
 */
package com.talnetro.sa_decor.common.loot;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.LongTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

public final class DecorLooseLootSavedData extends SavedData {
    private static final String DATA_NAME = "sa_decor_loose_loot";
    private static final String ENTRIES_TAG = "entries";
    private static final String KEY_TAG = "key";
    private static final String PLAYERS_TAG = "players";
    private static final String COLLECTION_TIMES_TAG = "collection_times";
    private static final String PLAYER_TAG = "player";
    private static final String TIME_TAG = "time";
    private static final String PLAYER_PLACED_TAG = "player_placed";
    private static final String MANUAL_TAG = "manual_loose_loot";
    private static final String POS_TAG = "pos";
    private static final String PROFILE_TAG = "profile";

    /**
     * Key to the UUIDs that have collected it; a key is never kept with an empty set after an
     * expiry.
     */
    private final Map<String, Set<UUID>> collected = new HashMap<>();
    /**
     * Key to a per-collector collection game time; load and write keep only times whose UUID is
     * still in the matching set.
     */
    private final Map<String, Map<UUID, Long>> collectedTimes = new HashMap<>();
    /**
     * Player-placed positions stored as packed longs.
     */
    private final Set<Long> playerPlaced = new HashSet<>();
    /**
     * Packed position to a trimmed, non-blank manual profile id.
     */
    private final Map<Long, String> manualProfiles = new HashMap<>();

    public DecorLooseLootSavedData() {
    }

    /**
     * Fetches this level's instance under DATA_NAME, using load for stored data and the
     * constructor when none exists.
     */
    public static DecorLooseLootSavedData get(ServerLevel level) {
        return level.m_8895_().m_164861_(
            DecorLooseLootSavedData::load,
            DecorLooseLootSavedData::new,
            DATA_NAME
        );
    }

    /**
     * Entries with a blank key or no player list are skipped. An entry whose UUIDs all fail to
     * parse is not stored, and times are read only for UUIDs that parsed.
     */
    public static DecorLooseLootSavedData load(CompoundTag tag) {
        DecorLooseLootSavedData data = new DecorLooseLootSavedData();
        if (tag.m_128425_(ENTRIES_TAG, 9)) {
            ListTag entriesTag = tag.m_128437_(ENTRIES_TAG, 10);
            for (int i = 0; i < entriesTag.size(); i++) {
                CompoundTag entryTag = entriesTag.m_128728_(i);
                String key = entryTag.m_128461_(KEY_TAG);
                if (key.isBlank() || !entryTag.m_128425_(PLAYERS_TAG, 9)) {
                    continue;
                }

                Set<UUID> players = new HashSet<>();
                ListTag playersTag = entryTag.m_128437_(PLAYERS_TAG, 8);
                for (int playerIndex = 0; playerIndex < playersTag.size(); playerIndex++) {
                    // A malformed UUID string throws; the exception is swallowed so one bad id
                    // drops only itself.
                    try {
                        players.add(UUID.fromString(playersTag.m_128778_(playerIndex)));
                    } catch (Exception ignored) {
                    }
                }
                if (!players.isEmpty()) {
                    data.collected.put(key, players);
                }

                if (entryTag.m_128425_(COLLECTION_TIMES_TAG, 9)) {
                    ListTag timesTag = entryTag.m_128437_(COLLECTION_TIMES_TAG, 10);
                    Map<UUID, Long> times = new HashMap<>();
                    for (int timeIndex = 0; timeIndex < timesTag.size(); timeIndex++) {
                        CompoundTag timeTag = timesTag.m_128728_(timeIndex);
                        if (!timeTag.m_128403_(PLAYER_TAG) || !timeTag.m_128425_(TIME_TAG, 4)) {
                            continue;
                        }
                        UUID playerId = timeTag.m_128342_(PLAYER_TAG);
                        if (players.contains(playerId)) {
                            times.put(playerId, timeTag.m_128454_(TIME_TAG));
                        }
                    }
                    if (!times.isEmpty()) {
                        data.collectedTimes.put(key, times);
                    }
                }
            }
        }
        if (tag.m_128425_(PLAYER_PLACED_TAG, 9)) {
            ListTag placedTag = tag.m_128437_(PLAYER_PLACED_TAG, 4);
            for (int i = 0; i < placedTag.size(); i++) {
                Tag child = placedTag.get(i);
                // Only long children are read as positions; any other child is ignored.
                if (child instanceof LongTag longTag) {
                    data.playerPlaced.add(longTag.m_7046_());
                }
            }
        }
        if (tag.m_128425_(MANUAL_TAG, 9)) {
            ListTag manualTag = tag.m_128437_(MANUAL_TAG, 10);
            for (int i = 0; i < manualTag.size(); i++) {
                CompoundTag entry = manualTag.m_128728_(i);
                // Profile ids are trimmed; blank ids and entries without a position are skipped.
                String profile = entry.m_128461_(PROFILE_TAG).trim();
                if (profile.isBlank() || !entry.m_128425_(POS_TAG, 4)) {
                    continue;
                }
                data.manualProfiles.put(entry.m_128454_(POS_TAG), profile);
            }
        }
        return data;
    }

    /**
     * Empty collector sets are skipped, and a time list is written only when at least one time
     * belongs to a collector still in the set. The player-placed and manual lists are always
     * written, even when empty.
     */
    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        ListTag entriesTag = new ListTag();
        for (Map.Entry<String, Set<UUID>> entry : collected.entrySet()) {
            if (entry.getValue().isEmpty()) {
                continue;
            }
            CompoundTag entryTag = new CompoundTag();
            entryTag.m_128359_(KEY_TAG, entry.getKey());

            ListTag playersTag = new ListTag();
            for (UUID playerId : entry.getValue()) {
                playersTag.add(StringTag.m_129297_(playerId.toString()));
            }
            entryTag.m_128365_(PLAYERS_TAG, playersTag);

            Map<UUID, Long> times = collectedTimes.get(entry.getKey());
            if (times != null && !times.isEmpty()) {
                ListTag timesTag = new ListTag();
                for (Map.Entry<UUID, Long> timeEntry : times.entrySet()) {
                    if (!entry.getValue().contains(timeEntry.getKey())) {
                        continue;
                    }
                    CompoundTag timeTag = new CompoundTag();
                    timeTag.m_128362_(PLAYER_TAG, timeEntry.getKey());
                    timeTag.m_128356_(TIME_TAG, timeEntry.getValue());
                    timesTag.add(timeTag);
                }
                if (!timesTag.isEmpty()) {
                    entryTag.m_128365_(COLLECTION_TIMES_TAG, timesTag);
                }
            }

            entriesTag.add(entryTag);
        }
        tag.m_128365_(ENTRIES_TAG, entriesTag);
        ListTag placedTag = new ListTag();
        for (long packedPos : playerPlaced) {
            placedTag.add(LongTag.m_128882_(packedPos));
        }
        tag.m_128365_(PLAYER_PLACED_TAG, placedTag);
        ListTag manualTag = new ListTag();
        for (Map.Entry<Long, String> entry : manualProfiles.entrySet()) {
            CompoundTag manualEntry = new CompoundTag();
            manualEntry.m_128356_(POS_TAG, entry.getKey());
            manualEntry.m_128359_(PROFILE_TAG, entry.getValue());
            manualTag.add(manualEntry);
        }
        tag.m_128365_(MANUAL_TAG, manualTag);
        return tag;
    }

    /**
     * Plain membership test that ignores collection times and respawn.
     */
    public boolean isCollected(BlockPos pos, String configId, UUID playerId) {
        Set<UUID> players = collected.get(key(pos, configId));
        return players != null && players.contains(playerId);
    }

    /**
     * Respawn-aware check that may change the data. With a collection time of 1000 and a window of
     * 1200, game time 2100 gives 1100 < 1200, so it stays collected. At 2200 the gap equals the
     * window, so the record is deleted and false is returned.
     */
    public boolean isCollected(BlockPos pos, String configId, UUID playerId, long currentGameTime, long respawnTicks) {
        String key = key(pos, configId);
        Set<UUID> players = collected.get(key);
        if (players == null || !players.contains(playerId)) {
            return false;
        }

        if (respawnTicks <= 0L) {
            return true;
        }

        Map<UUID, Long> times = collectedTimes.computeIfAbsent(key, ignored -> new HashMap<>());
        Long collectedAt = times.get(playerId);
        // A missing or future timestamp restarts the respawn timer from now.
        if (collectedAt == null || currentGameTime < collectedAt) {
            times.put(playerId, currentGameTime);
            m_77762_();
            return true;
        }

        if (currentGameTime - collectedAt < respawnTicks) {
            return true;
        }

        // The expired collector is removed, and a key whose set or map becomes empty is dropped,
        // so empty keys are not saved.
        players.remove(playerId);
        times.remove(playerId);
        if (players.isEmpty()) {
            collected.remove(key);
        }
        if (times.isEmpty()) {
            collectedTimes.remove(key);
        }
        m_77762_();
        return false;
    }

    /**
     * Records collection time 0, so under a respawn window the entry counts as collected at tick
     * zero.
     */
    public void markCollected(BlockPos pos, String configId, UUID playerId) {
        markCollected(pos, configId, playerId, 0L);
    }

    public void markCollected(BlockPos pos, String configId, UUID playerId, long gameTime) {
        String key = key(pos, configId);
        collected.computeIfAbsent(key, ignored -> new HashSet<>()).add(playerId);
        collectedTimes.computeIfAbsent(key, ignored -> new HashMap<>()).put(playerId, gameTime);
        m_77762_();
    }

    /**
     * Matches on the position suffix, so records for every config id at this position are removed;
     * position (1, 64, -3) gives suffix ":1:64:-3".
     */
    public void clearCollectedAt(BlockPos pos) {
        if (pos == null) {
            return;
        }
        String suffix = ":" + pos.m_123341_() + ":" + pos.m_123342_() + ":" + pos.m_123343_();
        boolean changed = collected.keySet().removeIf(key -> key.endsWith(suffix));
        changed |= collectedTimes.keySet().removeIf(key -> key.endsWith(suffix));
        if (changed) {
            m_77762_();
        }
    }

    public boolean isPlayerPlaced(BlockPos pos) {
        return pos != null && playerPlaced.contains(pos.m_121878_());
    }

    public void markPlayerPlaced(BlockPos pos) {
        if (pos == null) {
            return;
        }
        if (playerPlaced.add(pos.m_121878_())) {
            m_77762_();
        }
    }

    public void clearPlayerPlaced(BlockPos pos) {
        if (pos == null) {
            return;
        }
        if (playerPlaced.remove(pos.m_121878_())) {
            m_77762_();
        }
    }

    /**
     * Returns "" when there is no position or no profile, and callers test the result with
     * isBlank.
     */
    public String getManualProfile(BlockPos pos) {
        return pos == null ? "" : manualProfiles.getOrDefault(pos.m_121878_(), "");
    }

    /**
     * Trims the id and overwrites any earlier profile. Collection records at the position are
     * cleared even when the same profile is set again, so reassigning a profile makes its loot
     * available again. Any non-blank id returns true.
     */
    public boolean setManualProfile(BlockPos pos, String profileId) {
        if (pos == null || profileId == null || profileId.isBlank()) {
            return false;
        }
        String normalized = profileId.trim();
        String previous = manualProfiles.put(pos.m_121878_(), normalized);
        clearCollectedAt(pos);
        if (!normalized.equals(previous)) {
            m_77762_();
        }
        return true;
    }

    /**
     * Returns true only when a profile existed, and the position's collection records are cleared
     * with it.
     */
    public boolean removeManualProfile(BlockPos pos) {
        if (pos == null || manualProfiles.remove(pos.m_121878_()) == null) {
            return false;
        }
        clearCollectedAt(pos);
        m_77762_();
        return true;
    }

    /**
     * Renames matching entries in place and clears each renamed position's collection records.
     * Returns the number renamed, or 0 for blank or identical ids.
     */
    public int replaceManualProfile(String fromId, String toId) {
        if (fromId == null || toId == null || fromId.isBlank() || toId.isBlank() || fromId.equals(toId)) {
            return 0;
        }
        int changed = 0;
        for (Map.Entry<Long, String> entry : manualProfiles.entrySet()) {
            if (fromId.equals(entry.getValue())) {
                entry.setValue(toId);
                clearCollectedAt(BlockPos.m_122022_(entry.getKey()));
                changed++;
            }
        }
        if (changed > 0) {
            m_77762_();
        }
        return changed;
    }

    /**
     * Keys are gathered first and removed afterwards, so the map is not structurally changed while
     * it is being iterated.
     */
    public int removeManualProfilesUsing(String profileId) {
        if (profileId == null || profileId.isBlank()) {
            return 0;
        }
        List<Long> remove = new ArrayList<>();
        for (Map.Entry<Long, String> entry : manualProfiles.entrySet()) {
            if (profileId.equals(entry.getValue())) {
                remove.add(entry.getKey());
            }
        }
        for (Long packed : remove) {
            manualProfiles.remove(packed);
            clearCollectedAt(BlockPos.m_122022_(packed));
        }
        if (!remove.isEmpty()) {
            m_77762_();
        }
        return remove.size();
    }

    public long countManualProfile(String profileId) {
        if (profileId == null || profileId.isBlank()) {
            return 0L;
        }
        return manualProfiles.values().stream()
            .filter(profileId::equals)
            .count();
    }

    /**
     * Unpacks each key into a BlockPos and returns an unmodifiable copy, so callers cannot change
     * the stored profiles through it.
     */
    public Map<BlockPos, String> manualProfilesSnapshot() {
        Map<BlockPos, String> snapshot = new HashMap<>();
        for (Map.Entry<Long, String> entry : manualProfiles.entrySet()) {
            snapshot.put(BlockPos.m_122022_(entry.getKey()), entry.getValue());
        }
        return Map.copyOf(snapshot);
    }

    /**
     * Builds keys such as "manual:crate_a:1:64:-3"; clearCollectedAt relies on the coordinates
     * always forming the suffix.
     */
    private static String key(BlockPos pos, String configId) {
        return configId + ":" + pos.m_123341_() + ":" + pos.m_123342_() + ":" + pos.m_123343_();
    }
}
