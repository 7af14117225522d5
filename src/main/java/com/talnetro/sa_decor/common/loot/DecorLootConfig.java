/*
 * Holds one parsed decor loot configuration: its id and text, nested settings for rolls, respawn,
 * search, lock, empty chance and open pass, three flags, and capped lists of entries, loot table
 * ids and pools. fromJson is the only way to build one, since the constructor is private. It reads
 * each key with a default, hands nested objects to their own fromJson methods, and keeps only list
 * items that pass their isValid checks. The constructor then stores unmodifiable copies of the
 * lists, so the getters expose data that cannot change after parsing.
 */
package com.talnetro.sa_decor.common.loot;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public final class DecorLootConfig {
    /**
     * Caps on how many items fromJson keeps from each JSON list; anything past a cap is dropped
     * without notice.
     */
    private static final int MAX_ENTRIES = 4096;
    private static final int MAX_POOLS = 256;
    private static final int MAX_LOOT_TABLES = 512;

    private final String id;
    private final String displayName;
    private final String description;
    private final DecorLootRolls rolls;
    private final DecorLootRespawn respawn;
    private final DecorLootSearch search;
    private final DecorLootLock lock;
    private final DecorLootEmpty empty;
    private final DecorLootOpenPass openPass;
    private final boolean allowDuplicates;
    private final boolean clearBeforeGenerate;
    private final boolean perPlayer;
    private final List<DecorLootEntry> entries;
    private final List<String> lootTables;
    private final List<DecorLootPool> pools;

    private DecorLootConfig(String id, String displayName, String description, DecorLootRolls rolls,
            DecorLootRespawn respawn, DecorLootSearch search, DecorLootLock lock, DecorLootEmpty empty,
            DecorLootOpenPass openPass, boolean allowDuplicates, boolean clearBeforeGenerate, boolean perPlayer,
            List<DecorLootEntry> entries, List<String> lootTables, List<DecorLootPool> pools) {
        this.id = id;
        // Also catches a blank string read from JSON: "display_name": "" passes the primitive
        // check in fromJson and is replaced with the id only here.
        this.displayName = displayName == null || displayName.isBlank() ? id : displayName;
        this.description = description == null ? "" : description;
        this.rolls = rolls;
        this.respawn = respawn;
        this.search = search;
        this.lock = lock;
        this.empty = empty;
        this.openPass = openPass;
        this.allowDuplicates = allowDuplicates;
        this.clearBeforeGenerate = clearBeforeGenerate;
        this.perPlayer = perPlayer;
        // List.copyOf gives unmodifiable copies, so the working lists built in fromJson cannot
        // change this config later.
        this.entries = List.copyOf(entries);
        this.lootTables = List.copyOf(lootTables);
        this.pools = List.copyOf(pools);
    }

    public String id() {
        return id;
    }

    public String displayName() {
        return displayName;
    }

    public String description() {
        return description;
    }

    public DecorLootRolls rolls() {
        return rolls;
    }

    public DecorLootRespawn respawn() {
        return respawn;
    }

    public DecorLootSearch search() {
        return search;
    }

    public DecorLootLock lock() {
        return lock;
    }

    public DecorLootEmpty empty() {
        return empty;
    }

    public DecorLootOpenPass openPass() {
        return openPass;
    }

    public boolean allowDuplicates() {
        return allowDuplicates;
    }

    public boolean clearBeforeGenerate() {
        return clearBeforeGenerate;
    }

    public boolean perPlayer() {
        return perPlayer;
    }

    public List<DecorLootEntry> entries() {
        return entries;
    }

    public List<String> lootTables() {
        return lootTables;
    }

    public List<DecorLootPool> pools() {
        return pools;
    }

    /**
     * Only the id is checked, so a config with no entries, loot tables or pools still counts as
     * valid.
     */
    public boolean isValid() {
        return !id.isBlank();
    }

    /**
     * Builds a config from one JSON object, using fallbackId when the object has no "id" key;
     * nested settings receive the raw element, which is null when the key is absent.
     */
    public static DecorLootConfig fromJson(String fallbackId, JsonObject object) {
        // Unlike display_name and description, the id is read without checking that it is a
        // primitive.
        String id = object.has("id") ? object.get("id").getAsString() : fallbackId;
        String displayName = object.has("display_name") && object.get("display_name").isJsonPrimitive()
                ? object.get("display_name").getAsString() : id;
        String description = object.has("description") && object.get("description").isJsonPrimitive()
                ? object.get("description").getAsString() : "";
        DecorLootRolls rolls = DecorLootRolls.fromJson(object.get("rolls"));
        DecorLootRespawn respawn = DecorLootRespawn.fromJson(object.get("respawn"));
        DecorLootSearch search = DecorLootSearch.fromJson(object.get("search"));
        DecorLootLock lock = DecorLootLock.fromJson(object.get("lock"));
        // The "empty" key wins, and "empty_spawn_chance" is read only when "empty" is absent, so
        // either name configures the same setting.
        DecorLootEmpty empty = DecorLootEmpty.fromJson(object.has("empty") ? object.get("empty")
                : object.get("empty_spawn_chance"));
        DecorLootOpenPass openPass = DecorLootOpenPass.fromJson(object.get("open_pass"));
        // allow_duplicates defaults to true when absent, while clear_before_generate and
        // per_player default to false.
        boolean allowDuplicates = !object.has("allow_duplicates") || object.get("allow_duplicates").getAsBoolean();
        boolean clearBeforeGenerate = object.has("clear_before_generate")
                && object.get("clear_before_generate").getAsBoolean();
        boolean perPlayer = object.has("per_player") && object.get("per_player").getAsBoolean();
        List<DecorLootEntry> entries = new ArrayList<>();
        List<String> lootTables = new ArrayList<>();
        // loot_tables may be an array or a single primitive; array items that are not primitives
        // are skipped and do not count toward MAX_LOOT_TABLES.
        JsonElement lootTablesElement = object.get("loot_tables");
        if (lootTablesElement != null) {
            if (lootTablesElement.isJsonArray()) {
                JsonArray array = lootTablesElement.getAsJsonArray();
                for (JsonElement element : array) {
                    if (lootTables.size() >= MAX_LOOT_TABLES) {
                        break;
                    }
                    if (element.isJsonPrimitive()) {
                        lootTables.add(element.getAsString());
                    }
                }
            } else if (lootTablesElement.isJsonPrimitive()) {
                lootTables.add(lootTablesElement.getAsString());
            }
        }
        // A single "loot_table" value is appended after the array and outside the cap, so 512 ids
        // from "loot_tables" plus this one gives 513; duplicates are not removed.
        if (object.has("loot_table") && object.get("loot_table").isJsonPrimitive()) {
            lootTables.add(object.get("loot_table").getAsString());
        }
        JsonElement entriesElement = object.get("entries");
        if (entriesElement != null && entriesElement.isJsonArray()) {
            JsonArray array = entriesElement.getAsJsonArray();
            for (JsonElement element : array) {
                // The cap counts kept entries only, so non-objects and invalid entries use no
                // slots; with 5000 valid objects the first 4096 are kept.
                if (entries.size() >= MAX_ENTRIES) {
                    break;
                }
                if (!element.isJsonObject()) {
                    continue;
                }
                DecorLootEntry entry = DecorLootEntry.fromJson(element.getAsJsonObject());
                // Entries that fail their own isValid check are dropped without notice.
                if (entry.isValid()) {
                    entries.add(entry);
                }
            }
        }
        List<DecorLootPool> pools = new ArrayList<>();
        JsonElement poolsElement = object.get("pools");
        if (poolsElement != null && poolsElement.isJsonArray()) {
            JsonArray array = poolsElement.getAsJsonArray();
            for (JsonElement element : array) {
                // Same rule as entries: only valid pools count toward the cap of 256.
                if (pools.size() >= MAX_POOLS) {
                    break;
                }
                if (!element.isJsonObject()) {
                    continue;
                }
                DecorLootPool pool = DecorLootPool.fromJson(element.getAsJsonObject());
                if (pool.isValid()) {
                    pools.add(pool);
                }
            }
        }
        return new DecorLootConfig(id, displayName, description, rolls, respawn, search, lock, empty, openPass,
                allowDuplicates, clearBeforeGenerate, perPlayer, entries, lootTables, pools);
    }
}
