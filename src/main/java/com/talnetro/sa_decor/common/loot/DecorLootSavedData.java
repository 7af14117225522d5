/*
 * Persists per-level loot-crate state as a map from a text key (dimension id plus x:y:z) to
 * DecorLootContainerData. load reads this map from a list of key/data compound entries, and
 * m_7176_ writes it back in the same shape. Both load and m_7176_ keep only entries whose data is
 * marked as a loot crate, so unmarked data never survives a save-load round trip. get fetches the
 * instance stored under DATA_NAME through m_164861_, with load and the constructor as factories.
 * Callers then read with getOrCreate, getOrEmpty or snapshot, and write with set or clear; those
 * two writers call m_77762_.
 */
package com.talnetro.sa_decor.common.loot;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

public final class DecorLootSavedData extends SavedData {
    private static final String DATA_NAME = "sa_decor_loot_containers";
    private static final String ENTRIES_TAG = "entries";
    private static final String KEY_TAG = "key";
    private static final String DATA_TAG = "data";

    /**
     * Keyed by the string from key(); getOrCreate hands out these live values, so edits made
     * through them are seen by later saves, though getOrCreate itself never calls m_77762_.
     */
    private final Map<String, DecorLootContainerData> entries = new HashMap<>();

    public static DecorLootSavedData get(ServerLevel level) {
        return level.m_8895_().m_164861_(DecorLootSavedData::load, DecorLootSavedData::new, DATA_NAME);
    }

    public static DecorLootSavedData load(CompoundTag tag) {
        DecorLootSavedData data = new DecorLootSavedData();
        // 9 = list tag, 10 = compound tag
        if (!tag.m_128425_(ENTRIES_TAG, 9)) {
            return data;
        }

        ListTag entries = tag.m_128437_(ENTRIES_TAG, 10);
        for (int i = 0; i < entries.size(); i++) {
            CompoundTag entry = entries.m_128728_(i);
            String key = entry.m_128461_(KEY_TAG);
            // An entry with a blank key or without a compound data tag is dropped on its own
            // instead of failing the whole load.
            if (key.isBlank() || !entry.m_128425_(DATA_TAG, 10)) {
                continue;
            }

            DecorLootContainerData containerData = new DecorLootContainerData();
            containerData.load(entry.m_128469_(DATA_TAG));
            if (containerData.isMarkedAsLootCrate()) {
                data.entries.put(key, containerData);
            }
        }
        return data;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        ListTag entries = new ListTag();
        Iterator<Map.Entry<String, DecorLootContainerData>> iterator = this.entries.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, DecorLootContainerData> entry = iterator.next();
            // Pruning works on the live map, so unmarked entries left behind by getOrCreate vanish
            // from memory as well as from the written tag.
            if (!entry.getValue().isMarkedAsLootCrate()) {
                iterator.remove();
                continue;
            }

            CompoundTag dataTag = new CompoundTag();
            entry.getValue().save(dataTag);

            CompoundTag entryTag = new CompoundTag();
            entryTag.m_128359_(KEY_TAG, entry.getKey());
            entryTag.m_128365_(DATA_TAG, dataTag);
            entries.add(entryTag);
        }

        tag.m_128365_(ENTRIES_TAG, entries);
        return tag;
    }

    public DecorLootContainerData getOrCreate(ServerLevel level, BlockPos pos) {
        // Creates and stores an empty entry on first use; it stays in the map but is only written
        // out once it is marked as a loot crate.
        return this.entries.computeIfAbsent(key(level, pos), ignored -> new DecorLootContainerData());
    }

    public DecorLootContainerData getOrEmpty(ServerLevel level, BlockPos pos) {
        DecorLootContainerData data = this.entries.get(key(level, pos));
        // A missing key yields a fresh object that is not stored, so edits to it are lost unless
        // passed to set.
        return data == null ? new DecorLootContainerData() : data;
    }

    public void set(ServerLevel level, BlockPos pos, DecorLootContainerData data) {
        String key = key(level, pos);
        // Null or unmarked data acts as a removal, matching what load and m_7176_ would discard
        // anyway.
        if (data == null || !data.isMarkedAsLootCrate()) {
            this.entries.remove(key);
        } else {
            // A copy is stored, so the caller's later edits to data do not change the saved state.
            this.entries.put(key, copy(data));
        }
        this.m_77762_();
    }

    public void clear(ServerLevel level, BlockPos pos) {
        this.entries.remove(key(level, pos));
        this.m_77762_();
    }

    public Map<BlockPos, DecorLootContainerData> snapshot(ServerLevel level) {
        Map<BlockPos, DecorLootContainerData> snapshot = new HashMap<>();
        // Example: a level whose id prints as minecraft:overworld gives the prefix
        // minecraft:overworld:, and the key minecraft:overworld:10:64:-3 leaves 10:64:-3, which
        // splits into three coordinates.
        String dimensionPrefix = level.m_46472_().m_135782_().toString() + ":";

        for (Map.Entry<String, DecorLootContainerData> entry : this.entries.entrySet()) {
            if (!entry.getKey().startsWith(dimensionPrefix) || !entry.getValue().isMarkedAsLootCrate()) {
                continue;
            }

            String[] parts = entry.getKey().substring(dimensionPrefix.length()).split(":");
            // A key that does not leave exactly three parts after the prefix is skipped, as is any
            // part that fails integer parsing below.
            if (parts.length != 3) {
                continue;
            }

            try {
                BlockPos pos = new BlockPos(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2]));
                snapshot.put(pos, copy(entry.getValue()));
            } catch (NumberFormatException ignored) {
            }
        }
        // Values are copies and the returned map is immutable, so callers cannot change stored
        // state through the snapshot.
        return Map.copyOf(snapshot);
    }

    private static DecorLootContainerData copy(DecorLootContainerData source) {
        // Deep copy through a save/load round trip, so the copy holds exactly what save writes and
        // shares no objects with the source.
        CompoundTag tag = new CompoundTag();
        source.save(tag);
        DecorLootContainerData copy = new DecorLootContainerData();
        copy.load(tag);
        return copy;
    }

    private static String key(ServerLevel level, BlockPos pos) {
        // This format must stay in step with the prefix and three-part parsing in snapshot.
        ResourceLocation dimensionId = level.m_46472_().m_135782_();
        return dimensionId + ":" + pos.m_123341_() + ":" + pos.m_123342_() + ":" + pos.m_123343_();
    }
}
