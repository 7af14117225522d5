/*
 * Builds one immutable loot entry from JSON: item ids and tags to match, weight, chance, count,
 * optional NBT as an SNBT string, and nested "with" entries. Nesting recurses through
 * readLinkedEntries and fromJson and stops at depth 4. One ParseBudget of 4096 nodes is shared
 * across the whole tree, and once it runs out every further node becomes an invalid entry that
 * readLinkedEntries discards. Match strings are trimmed, "sa_survival:" ids are rewritten to
 * "sa_combat:", and tags gain a leading "#".
 */
package com.talnetro.sa_decor.common.loot;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

public final class DecorLootEntry {
    /**
     * Used only to emit quoted, escaped string literals, which serve both as SNBT keys and as SNBT
     * string values.
     */
    private static final Gson GSON = new Gson();
    private static final int MAX_LINKED_ENTRIES = 64;
    private static final int MAX_MATCHES = 64;
    private static final int MAX_PARSED_ENTRY_NODES = 4096;

    private final List<String> matches;
    private final int weight;
    private final float chance;
    private final DecorLootCount count;
    @Nullable
    private final String nbt;
    private final List<DecorLootEntry> linkedEntries;

    /**
     * Weight is clamped to at least 1 and chance to [0, 1], e.g. weight -3 becomes 1 and chance
     * 1.5 becomes 1.0; both lists are stored as immutable copies.
     */
    private DecorLootEntry(List<String> matches, int weight, float chance, DecorLootCount count, @Nullable String nbt, List<DecorLootEntry> linkedEntries) {
        this.matches = List.copyOf(matches);
        this.weight = Math.max(1, weight);
        this.chance = Math.max(0.0F, Math.min(1.0F, chance));
        this.count = count;
        this.nbt = nbt;
        this.linkedEntries = List.copyOf(linkedEntries);
    }

    public List<String> matches() {
        return this.matches;
    }

    public int weight() {
        return this.weight;
    }

    public float chance() {
        return this.chance;
    }

    public DecorLootCount count() {
        return this.count;
    }

    @Nullable
    public String nbt() {
        return this.nbt;
    }

    public List<DecorLootEntry> linkedEntries() {
        return this.linkedEntries;
    }

    /**
     * Because weight is never below 1, validity in practice depends on a non-empty match list and
     * a chance above 0.
     */
    public boolean isValid() {
        return !this.matches.isEmpty() && this.weight > 0 && this.chance > 0.0F;
    }

    /**
     * Each public call starts a fresh budget, so the limit applies per top-level entry.
     */
    public static DecorLootEntry fromJson(JsonObject object) {
        return fromJson(object, 0, new ParseBudget(MAX_PARSED_ENTRY_NODES));
    }

    private static DecorLootEntry fromJson(JsonObject object, int depth, ParseBudget budget) {
        // The budget is spent before anything is read, so nested nodes that later turn out invalid
        // still count against it.
        if (!budget.tryConsume()) {
            return invalidEntry();
        }
        List<String> matches = new ArrayList<>();
        addMatchElement(matches, object.get("match"));
        addMatchElement(matches, object.get("matches"));
        addMatchElement(matches, object.get("item"));
        addMatchElement(matches, object.get("items"));
        addTagElement(matches, object.get("tag"));
        addTagElement(matches, object.get("tags"));
        // A weight or chance that Gson cannot convert to a number throws, and the exception
        // propagates out of fromJson.
        int weight = object.has("weight") ? object.get("weight").getAsInt() : 1;
        float chance = object.has("chance") ? object.get("chance").getAsFloat() : 1.0F;
        DecorLootCount count = DecorLootCount.fromJson(object.get("count"));
        String nbt = parseNbtElement(object.get("nbt"));
        // The top level is depth 0, so an entry at depth 4 ignores its "with", giving at most five
        // levels.
        List<DecorLootEntry> linkedEntries = depth >= 4
            ? List.of()
            : readLinkedEntries(object.get("with"), depth + 1, budget);
        return new DecorLootEntry(matches, weight, chance, count, nbt, linkedEntries);
    }

    private static List<DecorLootEntry> readLinkedEntries(@Nullable JsonElement element, int depth, ParseBudget budget) {
        List<DecorLootEntry> entries = new ArrayList<>();
        if (element == null || element.isJsonNull()) {
            return entries;
        }

        if (element.isJsonArray()) {
            for (JsonElement child : element.getAsJsonArray()) {
                // Only accepted entries count toward the cap; skipped non-objects and invalid
                // children do not.
                if (entries.size() >= MAX_LINKED_ENTRIES) {
                    break;
                }
                if (!child.isJsonObject()) {
                    continue;
                }
                DecorLootEntry entry = fromJson(child.getAsJsonObject(), depth, budget);
                if (entry.isValid()) {
                    entries.add(entry);
                }
            }
            return entries;
        }

        // A single object is accepted as one linked entry, while primitives yield an empty list.
        if (element.isJsonObject()) {
            DecorLootEntry entry = fromJson(element.getAsJsonObject(), depth, budget);
            if (entry.isValid()) {
                entries.add(entry);
            }
        }
        return entries;
    }

    /**
     * Empty matches and chance 0 make this fail isValid, so callers drop it.
     */
    private static DecorLootEntry invalidEntry() {
        return new DecorLootEntry(List.of(), 1, 0.0F, DecorLootCount.ONE, null, List.of());
    }

    // Caps the total number of entry nodes parsed across one top-level entry.
    private static final class ParseBudget {
        private int remaining;

        private ParseBudget(int remaining) {
            this.remaining = Math.max(0, remaining);
        }

        private boolean tryConsume() {
            if (this.remaining <= 0) {
                return false;
            }
            this.remaining--;
            return true;
        }
    }

    private static void addMatchElement(List<String> matches, @Nullable JsonElement element) {
        // All six keys share one list, so the 64-match cap is checked again on every call and on
        // every array element.
        if (matches.size() >= MAX_MATCHES || element == null || element.isJsonNull()) {
            return;
        }
        if (element.isJsonArray()) {
            JsonArray array = element.getAsJsonArray();
            for (JsonElement child : array) {
                addMatchElement(matches, child);
            }
            return;
        }
        if (!element.isJsonPrimitive()) {
            return;
        }
        // Numeric and boolean primitives are accepted too, read through their string form.
        String value = element.getAsString();
        if (value != null && !value.isBlank()) {
            matches.add(normalizeLegacyMatch(value.trim()));
        }
    }

    private static void addTagElement(List<String> matches, @Nullable JsonElement element) {
        if (matches.size() >= MAX_MATCHES || element == null || element.isJsonNull()) {
            return;
        }
        if (element.isJsonArray()) {
            JsonArray array = element.getAsJsonArray();
            for (JsonElement child : array) {
                addTagElement(matches, child);
            }
            return;
        }
        if (!element.isJsonPrimitive()) {
            return;
        }
        String value = element.getAsString();
        if (value == null || value.isBlank()) {
            return;
        }
        String tag = normalizeLegacyMatch(value.trim());
        // For example "forge:ingots" becomes "#forge:ingots", and "sa_survival:x" becomes
        // "#sa_combat:x".
        matches.add(tag.startsWith("#") ? tag : "#" + tag);
    }

    /**
     * Only the namespace prefix is rewritten, e.g. "sa_survival:knife" becomes "sa_combat:knife",
     * and any leading "#" is kept.
     */
    private static String normalizeLegacyMatch(String value) {
        if (value == null || value.isBlank()) {
            return value;
        }
        boolean tag = value.startsWith("#");
        String raw = tag ? value.substring(1) : value;
        if (raw.startsWith("sa_survival:")) {
            raw = "sa_combat:" + raw.substring("sa_survival:".length());
        }
        return tag ? "#" + raw : raw;
    }

    @Nullable
    private static String parseNbtElement(@Nullable JsonElement element) {
        if (element == null || element.isJsonNull()) {
            return null;
        }
        // A string is used verbatim as SNBT after trimming, and numbers such as 5 become "5";
        // objects and arrays are converted by toSnbt.
        if (element.isJsonPrimitive()) {
            String value = element.getAsString();
            return value == null || value.isBlank() ? null : value.trim();
        }
        return toSnbt(element);
    }

    /**
     * For example {"Damage":3,"Unbreakable":true} becomes {"Damage":3,"Unbreakable":1b}; keys are
     * always quoted, and numbers carry no type suffix.
     */
    private static String toSnbt(JsonElement element) {
        if (element == null || element.isJsonNull()) {
            return "{}";
        }
        if (element.isJsonObject()) {
            JsonObject object = element.getAsJsonObject();
            List<String> parts = new ArrayList<>();
            for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
                parts.add(quoteString(entry.getKey()) + ":" + toSnbt(entry.getValue()));
            }
            return "{" + String.join(",", parts) + "}";
        }
        if (element.isJsonArray()) {
            JsonArray array = element.getAsJsonArray();
            List<String> parts = new ArrayList<>();
            for (JsonElement child : array) {
                parts.add(toSnbt(child));
            }
            return "[" + String.join(",", parts) + "]";
        }
        JsonPrimitive primitive = element.getAsJsonPrimitive();
        if (primitive.isBoolean()) {
            return primitive.getAsBoolean() ? "1b" : "0b";
        }
        if (primitive.isNumber()) {
            return primitive.getAsString();
        }
        return quoteString(primitive.getAsString());
    }

    private static String quoteString(String value) {
        // A null value is written as an empty quoted string.
        return GSON.toJson(value == null ? "" : value);
    }
}
