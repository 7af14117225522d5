// Stand-in for Minecraft's LootPoolEntryContainer: one entry of a loot pool.
package net.minecraft.world.level.storage.loot.entries;

import com.google.gson.JsonObject;

public abstract class LootPoolEntryContainer {
    public abstract JsonObject toJson();

    public static LootPoolEntryContainer fromJson(JsonObject json) {
        String type = json.get("type").getAsString();
        // Only item entries are read; other Minecraft entry types throw here.
        if (type.equals("minecraft:item") || type.equals("item")) {
            return LootItem.read(json);
        }
        throw new IllegalArgumentException("Unsupported loot entry type " + type);
    }

    public abstract static class Builder<T extends LootPoolEntryContainer.Builder<T>> {
        public abstract LootPoolEntryContainer m_7512_();
    }
}
