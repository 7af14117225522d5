/*
 * Per-level saved index that maps block positions to a marker holding a profile id and a block id,
 * plus a table redirecting old profile ids to new ones. Edits go through put, remove,
 * replaceProfile and removeProfileMarkers, and each calls m_77762_ only when the stored contents
 * actually change. replaceProfile records a redirect, and addRedirect collapses chains so that
 * resolveProfile, which follows redirects with a cycle guard, usually needs one hop. load drops
 * entries without a long position or with a blank profile, and redirects that are blank or point
 * to themselves.
 */
package com.talnetro.sa_decor.common.loot;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

public final class DecorLootMarkerIndexSavedData extends SavedData {
    private static final String DATA_NAME = "sa_decor_loot_marker_index";
    private static final String ENTRIES_TAG = "entries";
    private static final String POS_TAG = "pos";
    private static final String PROFILE_TAG = "profile";
    private static final String BLOCK_TAG = "block";
    private static final String REDIRECTS_TAG = "profile_redirects";
    private static final String FROM_TAG = "from";
    private static final String TO_TAG = "to";

    /**
     * Keyed by the long from m_121878_; snapshot turns keys back into positions with m_122022_.
     */
    private final Map<Long, Marker> markers = new HashMap<>();
    /**
     * Maps an old profile id to its replacement; addRedirect keeps every entry pointing at a final
     * target.
     */
    private final Map<String, String> redirects = new HashMap<>();

    public static DecorLootMarkerIndexSavedData get(ServerLevel level) {
        return level.m_8895_().m_164861_(
                DecorLootMarkerIndexSavedData::load,
                DecorLootMarkerIndexSavedData::new,
                DATA_NAME
        );
    }

    public static DecorLootMarkerIndexSavedData load(CompoundTag tag) {
        DecorLootMarkerIndexSavedData data = new DecorLootMarkerIndexSavedData();
        // NBT type ids: 9 = list, 10 = compound, 4 = long
        if (tag.m_128425_(ENTRIES_TAG, 9)) {
            ListTag list = tag.m_128437_(ENTRIES_TAG, 10);
            for (int i = 0; i < list.size(); i++) {
                CompoundTag entry = list.m_128728_(i);
                if (!entry.m_128425_(POS_TAG, 4)) {
                    continue;
                }
                // Profile and block ids are trimmed; an entry with a blank profile is skipped,
                // while a blank block id is kept as given.
                String profile = entry.m_128461_(PROFILE_TAG).trim();
                if (profile.isBlank()) {
                    continue;
                }
                // If two entries share a position, the later one wins.
                data.markers.put(entry.m_128454_(POS_TAG), new Marker(profile, entry.m_128461_(BLOCK_TAG).trim()));
            }
        }
        if (tag.m_128425_(REDIRECTS_TAG, 9)) {
            ListTag list = tag.m_128437_(REDIRECTS_TAG, 10);
            for (int i = 0; i < list.size(); i++) {
                CompoundTag entry = list.m_128728_(i);
                String from = entry.m_128461_(FROM_TAG).trim();
                String to = entry.m_128461_(TO_TAG).trim();
                // Self-redirects are dropped here, but a two-step cycle such as a to b and b to a
                // can still load; resolveProfile stops on it.
                if (from.isBlank() || to.isBlank() || from.equals(to)) {
                    continue;
                }
                data.redirects.put(from, to);
            }
        }
        return data;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        ListTag list = new ListTag();
        for (var entry : markers.entrySet()) {
            CompoundTag marker = new CompoundTag();
            marker.m_128356_(POS_TAG, entry.getKey());
            marker.m_128359_(PROFILE_TAG, entry.getValue().profileId());
            // A blank block id is left out of the tag.
            if (!entry.getValue().blockId().isBlank()) {
                marker.m_128359_(BLOCK_TAG, entry.getValue().blockId());
            }
            list.add(marker);
        }
        tag.m_128365_(ENTRIES_TAG, list);

        ListTag redirectsTag = new ListTag();
        for (var entry : redirects.entrySet()) {
            CompoundTag redirect = new CompoundTag();
            redirect.m_128359_(FROM_TAG, entry.getKey());
            redirect.m_128359_(TO_TAG, entry.getValue());
            redirectsTag.add(redirect);
        }
        tag.m_128365_(REDIRECTS_TAG, redirectsTag);
        return tag;
    }

    /**
     * Ids are trimmed and a null block id becomes empty. The index is marked dirty only when the
     * new marker differs from the old one or no marker existed, since record equality compares
     * both fields.
     */
    public void put(BlockPos pos, String profileId, String blockId) {
        if (pos == null || profileId == null || profileId.isBlank()) {
            return;
        }
        Marker next = new Marker(profileId.trim(), blockId == null ? "" : blockId.trim());
        Marker previous = markers.put(pos.m_121878_(), next);
        if (!next.equals(previous)) {
            m_77762_();
        }
    }

    /**
     * Returns true and marks dirty only if a marker was actually removed.
     */
    public boolean remove(BlockPos pos) {
        if (pos == null || markers.remove(pos.m_121878_()) == null) {
            return false;
        }
        m_77762_();
        return true;
    }

    public Marker get(BlockPos pos) {
        return pos == null ? null : markers.get(pos.m_121878_());
    }

    /**
     * Builds new maps, so later index edits do not show in the result; Map.copyOf also makes it
     * unmodifiable.
     */
    public Map<BlockPos, Marker> snapshot() {
        Map<BlockPos, Marker> result = new LinkedHashMap<>();
        for (var entry : markers.entrySet()) {
            result.put(BlockPos.m_122022_(entry.getKey()), entry.getValue());
        }
        return Map.copyOf(result);
    }

    public long countProfile(String profileId) {
        if (profileId == null || profileId.isBlank()) {
            return 0L;
        }
        // Matches the exact id, without trimming or following redirects.
        return markers.values().stream().filter(marker -> profileId.equals(marker.profileId())).count();
    }

    /**
     * Rewrites matching markers to the new profile, keeping their block ids. Three markers with
     * "a" replaced by "b" return 3 and record a redirect from "a"; with no matches, no redirect is
     * added and nothing is marked dirty.
     */
    public int replaceProfile(String fromId, String toId) {
        if (fromId == null || toId == null || fromId.isBlank() || toId.isBlank() || fromId.equals(toId)) {
            return 0;
        }
        int changed = 0;
        for (var entry : markers.entrySet()) {
            if (!fromId.equals(entry.getValue().profileId())) {
                continue;
            }
            entry.setValue(new Marker(toId, entry.getValue().blockId()));
            changed++;
        }
        if (changed > 0) {
            addRedirect(fromId, toId);
            m_77762_();
        }
        return changed;
    }

    public int removeProfileMarkers(String profileId) {
        if (profileId == null || profileId.isBlank()) {
            return 0;
        }
        int before = markers.size();
        markers.entrySet().removeIf(entry -> profileId.equals(entry.getValue().profileId()));
        int removed = before - markers.size();
        if (removed > 0) {
            m_77762_();
        }
        return removed;
    }

    /**
     * Stores the redirect against the resolved target: with b already pointing to c, adding a to b
     * stores a to c. The loop then repoints entries that targeted from, so an existing x to a also
     * becomes x to c.
     */
    public void addRedirect(String fromId, String toId) {
        if (fromId == null || toId == null) {
            return;
        }
        String from = fromId.trim();
        String to = toId.trim();
        if (from.isBlank() || to.isBlank() || from.equals(to)) {
            return;
        }
        String resolvedTo = resolveProfile(to);
        // Refuses a redirect that would loop back: with b pointing to a, adding a to b resolves b
        // to a and is skipped.
        if (resolvedTo.isBlank() || resolvedTo.equals(from)) {
            return;
        }
        String previous = redirects.put(from, resolvedTo);
        if (!resolvedTo.equals(previous)) {
            for (var entry : redirects.entrySet()) {
                if (entry.getKey().equals(from) || !from.equals(entry.getValue())) {
                    continue;
                }
                entry.setValue(resolvedTo);
            }
            m_77762_();
        }
    }

    /**
     * Follows redirects until an id has none: with a to b and b to c, "a" resolves to "c". On a
     * cycle such as a to b and b to a, the visited set stops the loop and the trimmed input is
     * returned.
     */
    public String resolveProfile(String profileId) {
        if (profileId == null || profileId.isBlank()) {
            return "";
        }
        String current = profileId.trim();
        Set<String> visited = new HashSet<>();
        while (visited.add(current)) {
            String next = redirects.get(current);
            if (next == null || next.isBlank() || next.equals(current)) {
                return current;
            }
            current = next;
        }
        return profileId.trim();
    }

    public record Marker(String profileId, String blockId) {
        /**
         * Null fields become empty strings, so callers never see null ids.
         */
        public Marker {
            profileId = profileId == null ? "" : profileId;
            blockId = blockId == null ? "" : blockId;
        }
    }
}
