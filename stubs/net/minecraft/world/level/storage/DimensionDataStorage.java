// Stand-in for Minecraft's DimensionDataStorage: a level's saved data by name, kept live and saved to NBT in memory.
package net.minecraft.world.level.storage;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.saveddata.SavedData;

public class DimensionDataStorage {
    private final Map<String, SavedData> live = new HashMap<>();
    private final Map<String, CompoundTag> saved = new HashMap<>();

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T m_164861_(Function<CompoundTag, T> loader, Supplier<T> factory, String name) {
        SavedData data = live.get(name);
        if (data == null) {
            CompoundTag tag = saved.get(name);
            data = tag != null ? loader.apply(tag.m_128469_("data")) : factory.get();
            live.put(name, data);
        }
        return (T) data;
    }

    // Writes every dirty entry to its saved tag and clears its dirty flag.
    public void save() {
        for (Map.Entry<String, SavedData> entry : live.entrySet()) {
            SavedData data = entry.getValue();
            if (data.isDirty()) {
                CompoundTag root = new CompoundTag();
                root.m_128365_("data", data.m_7176_(new CompoundTag()));
                saved.put(entry.getKey(), root);
                data.setDirty(false);
            }
        }
    }

    // Forgets the live objects, so the next lookup loads them from what was saved.
    public void unloadAll() {
        live.clear();
    }
}
