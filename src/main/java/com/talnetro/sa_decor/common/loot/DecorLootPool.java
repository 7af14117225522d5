/*
 * Builds a loot pool from a JSON object: a trimmed id, a roll setting delegated to DecorLootRolls,
 * a duplicates flag, a list of valid entries and a list of loot table names. Parsing is lenient.
 * Wrong-typed, blank or invalid values are skipped rather than rejected, and both lists are capped
 * in size.
 */
package com.talnetro.sa_decor.common.loot;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public final class DecorLootPool {
    /**
     * Caps the number of kept entries; elements skipped as non-objects or as invalid do not count
     * toward it.
     */
    private static final int MAX_ENTRIES = 4096;
    /**
     * Applied separately to each key by readStringList, so loot_tables and loot_table together can
     * yield up to 1024 names.
     */
    private static final int MAX_LOOT_TABLES = 512;

    private final String id;
    private final DecorLootRolls rolls;
    private final boolean allowDuplicates;
    private final List<DecorLootEntry> entries;
    private final List<String> lootTables;

    private DecorLootPool(String id, DecorLootRolls rolls, boolean allowDuplicates, List<DecorLootEntry> entries, List<String> lootTables) {
        // A null id becomes empty, which isValid then treats as invalid.
        this.id = id == null ? "" : id.trim();
        this.rolls = rolls;
        this.allowDuplicates = allowDuplicates;
        this.entries = List.copyOf(entries);
        this.lootTables = List.copyOf(lootTables);
    }

    public String id() {
        return id;
    }

    public DecorLootRolls rolls() {
        return rolls;
    }

    public boolean allowDuplicates() {
        return allowDuplicates;
    }

    public List<DecorLootEntry> entries() {
        return entries;
    }

    public List<String> lootTables() {
        return lootTables;
    }

    public boolean isValid() {
        return !id.isBlank();
    }

    public static DecorLootPool fromJson(JsonObject object) {
        // A non-primitive id, such as an object or array, is treated as absent, which gives an
        // invalid pool.
        String id = object.has("id") && object.get("id").isJsonPrimitive()
                ? object.get("id").getAsString()
                : "";
        DecorLootRolls rolls = DecorLootRolls.fromJson(object.get("rolls"));
        // allow_duplicates defaults to true when the key is missing.
        boolean allowDuplicates = !object.has("allow_duplicates") || object.get("allow_duplicates").getAsBoolean();

        List<DecorLootEntry> entries = new ArrayList<>();
        JsonElement entriesElement = object.get("entries");
        if (entriesElement != null && entriesElement.isJsonArray()) {
            JsonArray array = entriesElement.getAsJsonArray();
            for (JsonElement element : array) {
                if (entries.size() >= MAX_ENTRIES) {
                    break;
                }
                if (!element.isJsonObject()) {
                    continue;
                }
                DecorLootEntry entry = DecorLootEntry.fromJson(element.getAsJsonObject());
                if (entry.isValid()) {
                    entries.add(entry);
                }
            }
        }

        List<String> lootTables = readStringList(object.get("loot_tables"));
        // Names from loot_table are appended after those from loot_tables, so the list keeps that
        // key order.
        if (object.has("loot_table")) {
            lootTables.addAll(readStringList(object.get("loot_table")));
        }

        return new DecorLootPool(id, rolls, allowDuplicates, entries, lootTables);
    }

    private static List<String> readStringList(JsonElement element) {
        List<String> values = new ArrayList<>();
        if (element == null || element.isJsonNull()) {
            return values;
        }
        if (element.isJsonArray()) {
            for (JsonElement child : element.getAsJsonArray()) {
                if (values.size() >= MAX_LOOT_TABLES) {
                    break;
                }
                addString(values, child);
            }
            return values;
        }
        addString(values, element);
        return values;
    }

    private static void addString(List<String> values, JsonElement element) {
        if (element == null || !element.isJsonPrimitive()) {
            return;
        }
        String value = element.getAsString();
        // The size check repeats here because a single non-array value also comes through this
        // path. Blank strings are dropped and the rest are trimmed.
        if (values.size() < MAX_LOOT_TABLES && value != null && !value.isBlank()) {
            values.add(value.trim());
        }
    }
}
