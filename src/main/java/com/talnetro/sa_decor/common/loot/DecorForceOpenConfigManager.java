/*
 * Loads, caches and rewrites a JSON list of force-open entries kept under the Forge config
 * directory. entries() loads lazily through reload(). When no file exists, reload() first writes
 * one with a default entry for each of three tools, then parses each object with fromJson and
 * keeps the readable ones in an immutable list. getRule returns the first entry, in file order,
 * that matches a stack. addRuleToConfig replaces any entry with the same type and id, appends the
 * new one, writes the file and reloads. The static fields are guarded by the class lock that the
 * synchronized methods hold.
 */
package com.talnetro.sa_decor.common.loot;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talnetro.sa_decor.SADecor;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.fml.loading.FMLPaths;

// The force-open rules file: which items or item tags can force a locked crate, door or padlock open.
public final class DecorForceOpenConfigManager {
    /**
     * HTML escaping is off, so characters such as = or < in ids are written literally rather than
     * as unicode escapes.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();
    private static final String[] DEFAULT_TOOLS = {"sa_core:crowbar", "sa_combat:sledgehammer", "sa_combat:heavy_hammer"};
    /**
     * Null until the first entries() call. After that it is always an immutable list, which is
     * empty when nothing could be read.
     */
    private static List<DecorForceOpenEntry> entries;
    /**
     * Set when reading, or writing the defaults, threw. addRuleToConfig then refuses to overwrite
     * a file it could not read.
     */
    private static boolean loadFailed;

    private DecorForceOpenConfigManager() {
    }

    public static Path getConfigFilePath() {
        return FMLPaths.CONFIGDIR.get().resolve("survivorsarsenal").resolve("force_open.json");
    }

    @Nullable
    public static DecorForceOpenRule getRule(ItemStack stack) {
        // The first match wins, so an earlier entry shadows any later one that also matches the
        // same stack. A rule appended by addRuleToConfig ranks last.
        for (DecorForceOpenEntry entry : entries()) {
            if (entry.matches(stack)) {
                return entry.asRule();
            }
        }
        return null;
    }

    public static synchronized List<DecorForceOpenEntry> entries() {
        if (entries == null) {
            reload();
        }
        return entries;
    }

    public static synchronized void reload() {
        Path file = getConfigFilePath();
        JsonObject root = null;
        loadFailed = false;
        try {
            // If writing these defaults throws, root already holds them. They still load into
            // memory, while loadFailed records the failure.
            if (!Files.exists(file)) {
                JsonArray defaults = new JsonArray();
                for (String tool : DEFAULT_TOOLS) {
                    defaults.add(toJson("item", new ResourceLocation(tool), DecorForceOpenRule.defaults()));
                }
                root = new JsonObject();
                root.add("entries", defaults);
                write(root);
            }
            // The file is read back even when it was just written, so new and existing files take
            // one path. A top-level array or primitive yields an empty object and so no entries.
            JsonElement element = JsonParser.parseString(Files.readString(file, StandardCharsets.UTF_8));
            root = element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
        } catch (IOException | RuntimeException exception) {
            SADecor.LOGGER.error("Could not read force open config {}", file, exception);
            loadFailed = true;
        }
        List<DecorForceOpenEntry> loaded = new ArrayList<>();
        if (root != null && root.has("entries") && root.get("entries").isJsonArray()) {
            for (JsonElement element : root.getAsJsonArray("entries")) {
                // A bad value, for example a target_progress of "fast", makes getAsInt throw. Only
                // that entry is logged and skipped; the others still load.
                DecorForceOpenEntry entry = null;
                try {
                    entry = element.isJsonObject() ? fromJson(element.getAsJsonObject()) : null;
                } catch (RuntimeException exception) {
                    SADecor.LOGGER.error("Skipping invalid force open entry {}", element, exception);
                }
                if (entry != null) {
                    loaded.add(entry);
                }
            }
        }
        // Callers can keep iterating a list they already hold even after a later reload replaces
        // it, because the old list is never changed.
        entries = List.copyOf(loaded);
    }

    public static synchronized boolean addRuleToConfig(String type, ResourceLocation id, DecorForceOpenRule rule) {
        if (id == null || !("item".equalsIgnoreCase(type) || "tag".equalsIgnoreCase(type))) {
            return false;
        }
        // Forces the first load, so loadFailed reflects the current file before anything is
        // written.
        entries();
        if (loadFailed) {
            SADecor.LOGGER.error("Force open config {} could not be read; leaving it unchanged", getConfigFilePath());
            return false;
        }
        JsonArray array = new JsonArray();
        for (DecorForceOpenEntry entry : entries()) {
            // Types compare case-insensitively. An existing "Item" entry for the same id is
            // dropped and replaced by the new lower-cased one at the end.
            if (!(entry.type().equalsIgnoreCase(type) && entry.id().equals(id))) {
                array.add(toJson(entry.type(), entry.id(), entry.asRule()));
            }
        }
        array.add(toJson(type.toLowerCase(), id, rule));
        JsonObject root = new JsonObject();
        root.add("entries", array);
        try {
            write(root);
        } catch (IOException exception) {
            SADecor.LOGGER.error("Could not write force open config", exception);
            return false;
        }
        // Re-reading the file just written keeps the cache identical to the disk instead of
        // patching it in memory.
        reload();
        return true;
    }

    private static void write(JsonObject root) throws IOException {
        // Creating the parent folders first lets the first write succeed in a fresh config
        // directory. The file is then overwritten whole.
        Files.createDirectories(getConfigFilePath().getParent());
        Files.writeString(getConfigFilePath(), GSON.toJson(root), StandardCharsets.UTF_8);
    }

    @Nullable
    private static DecorForceOpenEntry fromJson(JsonObject object) {
        if (!object.has("id")) {
            return null;
        }
        // A null result from m_135820_ drops just this entry.
        ResourceLocation id = ResourceLocation.m_135820_(object.get("id").getAsString());
        if (id == null) {
            return null;
        }
        // Missing keys fall back one by one to DecorForceOpenRule.defaults(); type defaults to
        // item and both consume flags to false. For example, an object with only an id of
        // minecraft:stick and a break_chance of 0.5 gives an item entry with default values except
        // break_chance 0.5.
        DecorForceOpenRule defaults = DecorForceOpenRule.defaults();
        return new DecorForceOpenEntry(
                object.has("type") ? object.get("type").getAsString() : "item",
                id,
                object.has("target_progress") ? object.get("target_progress").getAsInt() : defaults.targetProgress(),
                object.has("progress_per_press") ? object.get("progress_per_press").getAsInt() : defaults.progressPerPress(),
                object.has("decay_per_tick") ? object.get("decay_per_tick").getAsInt() : defaults.decayPerTick(),
                object.has("durability_damage_per_press") ? object.get("durability_damage_per_press").getAsInt()
                        : defaults.durabilityDamagePerPress(),
                object.has("durability_damage_on_success") ? object.get("durability_damage_on_success").getAsInt()
                        : defaults.durabilityDamageOnSuccess(),
                object.has("break_chance") ? object.get("break_chance").getAsDouble() : defaults.breakChance(),
                object.has("success_chance") ? object.get("success_chance").getAsDouble() : defaults.successChance(),
                object.has("consume_on_success") && object.get("consume_on_success").getAsBoolean(),
                object.has("consume_on_fail") && object.get("consume_on_fail").getAsBoolean());
    }

    /**
     * Writes every field, so fromJson reads back exactly what this produces.
     */
    private static JsonObject toJson(String type, ResourceLocation id, DecorForceOpenRule rule) {
        JsonObject object = new JsonObject();
        object.addProperty("type", type);
        object.addProperty("id", id.toString());
        object.addProperty("target_progress", rule.targetProgress());
        object.addProperty("progress_per_press", rule.progressPerPress());
        object.addProperty("decay_per_tick", rule.decayPerTick());
        object.addProperty("durability_damage_per_press", rule.durabilityDamagePerPress());
        object.addProperty("durability_damage_on_success", rule.durabilityDamageOnSuccess());
        object.addProperty("break_chance", rule.breakChance());
        object.addProperty("success_chance", rule.successChance());
        object.addProperty("consume_on_success", rule.consumeOnSuccess());
        object.addProperty("consume_on_fail", rule.consumeOnFail());
        return object;
    }
}
