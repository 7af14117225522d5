/*
 * Keeps loot crate profiles as JSON files, one per id, and mirrors each parsed file in the CONFIGS
 * map along with a per-id revision counter. Every change follows the same path. A create method or
 * edit reads the file into a JsonObject, alters it, and writes it with writeProfile. writeProfile
 * then re-reads and re-parses the file through loadProfile, which bumps the revision. Callers
 * compare revisions to tell whether a profile changed since they last read it. All access to the
 * maps happens inside methods synchronized on the class, and loadProfile registers only ids
 * matching [a-z0-9_-]+.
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
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.registries.ForgeRegistries;

// The store of loot crate profiles: one JSON file per profile id under config/survivorsarsenal/loot_crates.
public final class DecorLootConfigManager {
    private static final String SURVIVORS_ARSENAL_CONFIG_FOLDER = "survivorsarsenal";
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();
    /**
     * Also used to check pool ids in createPool; uppercase letters, dots and spaces are rejected.
     */
    private static final Pattern VALID_ID = Pattern.compile("[a-z0-9_-]+");
    /**
     * Insertion-ordered, and reload loads files sorted by name, so values() lists profiles
     * alphabetically right after a reload. Profiles created later go to the end.
     */
    private static final Map<String, DecorLootConfig> CONFIGS = new LinkedHashMap<>();
    /**
     * Not cleared by reload, so a revision keeps counting across reloads and deletions. An id
     * never seen reads as 0.
     */
    private static final Map<String, Long> REVISIONS = new HashMap<>();

    /**
     * A stack attached to a new inventory entry. It is written into that entry's with array with
     * weight 1.
     */
    public record LinkedInventoryStack(ItemStack stack, int min, int max, float chance) {
    }

    /**
     * An existingIndex of 0 or more keeps that element of the old entry's with array but gives it
     * new counts and chance. A negative index adds stack as a new linked element instead.
     */
    public record LinkedEntryReplacement(int existingIndex, ItemStack stack, int min, int max, float chance) {
    }

    private DecorLootConfigManager() {
    }

    public static Path getLootCrateConfigDirectory() {
        return FMLPaths.CONFIGDIR.get().resolve(SURVIVORS_ARSENAL_CONFIG_FOLDER).resolve("loot_crates");
    }

    private static Path getExportDirectory() {
        return FMLPaths.CONFIGDIR.get().resolve(SURVIVORS_ARSENAL_CONFIG_FOLDER).resolve("loot_crates_exports");
    }

    public static Path getConfigPath(String id) {
        return getLootCrateConfigDirectory().resolve(id + ".json");
    }

    public static boolean isValidConfigId(String id) {
        return id != null && VALID_ID.matcher(id).matches();
    }

    /**
     * Rebuilds CONFIGS from disk. It clears the map and the generator's caches, writes the default
     * profiles only when the folder is missing, then loads every .json file in name order. A file
     * that fails to read is logged by readJson and skipped. An IOException while writing the
     * defaults or listing the folder is logged and leaves CONFIGS empty.
     */
    public static synchronized void reload() {
        CONFIGS.clear();
        DecorLootGenerator.clearCaches();
        Path directory = getLootCrateConfigDirectory();
        try {
            if (!Files.isDirectory(directory)) {
                writeDefaultProfiles();
            }
            List<Path> files;
            try (Stream<Path> stream = Files.list(directory)) {
                files = stream.filter(path -> path.getFileName().toString().endsWith(".json")).sorted().toList();
            }
            for (Path file : files) {
                String name = file.getFileName().toString();
                // Strips the .json suffix to get the id; a name that fails VALID_ID is skipped by
                // loadProfile.
                loadProfile(name.substring(0, name.length() - ".json".length()));
            }
        } catch (IOException exception) {
            SADecor.LOGGER.error("Could not read loot crate profiles from {}", directory, exception);
        }
        SADecor.LOGGER.info("Loaded {} loot crate profile(s)", CONFIGS.size());
    }

    @Nullable
    public static synchronized DecorLootConfig get(String id) {
        return id == null ? null : CONFIGS.get(id);
    }

    public static synchronized boolean has(String id) {
        return id != null && CONFIGS.containsKey(id);
    }

    public static synchronized Collection<DecorLootConfig> values() {
        // Returns a copy, so callers can iterate it outside the lock while profiles change.
        return List.copyOf(CONFIGS.values());
    }

    public static synchronized long getRevision(String id) {
        return REVISIONS.getOrDefault(id, 0L);
    }

    public static synchronized boolean revisionMatches(String id, long revision) {
        return getRevision(id) == revision;
    }

    /** Writes the default profiles that don't exist yet; returns how many were written, or -1 on error. */
    public static synchronized int restoreDefaultProfiles() {
        int written;
        try {
            written = writeDefaultProfiles();
        } catch (IOException exception) {
            SADecor.LOGGER.error("Could not restore the default loot crate profiles", exception);
            return -1;
        }
        reload();
        return written;
    }

    /**
     * Skips any default whose file already exists; the returned count is what
     * restoreDefaultProfiles reports.
     */
    private static int writeDefaultProfiles() throws IOException {
        Files.createDirectories(getLootCrateConfigDirectory());
        int written = 0;
        for (Map.Entry<String, JsonObject> entry : DecorLootDefaultProfiles.createDefaultConfigs().entrySet()) {
            Path path = getConfigPath(entry.getKey());
            if (!Files.exists(path)) {
                Files.writeString(path, GSON.toJson(entry.getValue()), StandardCharsets.UTF_8);
                written++;
            }
        }
        return written;
    }

    /**
     * Rewrites each loaded profile through the pretty-printing GSON, which also re-parses it and
     * bumps its revision. A file that no longer parses is skipped and not counted.
     */
    public static synchronized int formatAllConfigs() {
        int formatted = 0;
        for (String id : new ArrayList<>(CONFIGS.keySet())) {
            JsonObject root = readJson(getConfigPath(id));
            if (root != null && writeProfile(id, root)) {
                formatted++;
            }
        }
        return formatted;
    }

    /**
     * Fails on an invalid id or one already loaded. Otherwise every new profile gets the same
     * skeleton: one roll, empty tables and entries, respawn off at 24000 ticks, and a lock spawn
     * chance of 1 or 0 following lockEnabled.
     */
    public static synchronized boolean createConfig(String id, boolean perPlayer, boolean searchEnabled, boolean lockEnabled) {
        if (!isValidConfigId(id) || has(id)) {
            return false;
        }
        JsonObject root = new JsonObject();
        root.addProperty("id", id);
        root.addProperty("display_name", id);
        JsonObject rolls = new JsonObject();
        rolls.addProperty("min", 1);
        rolls.addProperty("max", 1);
        root.add("rolls", rolls);
        JsonObject search = new JsonObject();
        search.addProperty("enabled", searchEnabled);
        root.add("search", search);
        JsonObject lock = new JsonObject();
        lock.addProperty("enabled", lockEnabled);
        lock.addProperty("spawn_chance", lockEnabled ? 1.0F : 0.0F);
        lock.addProperty("lockpick", true);
        root.add("lock", lock);
        JsonObject respawn = new JsonObject();
        respawn.addProperty("enabled", false);
        respawn.addProperty("time_ticks", 24000);
        respawn.addProperty("only_if_empty", true);
        respawn.addProperty("clear_before_respawn", true);
        root.add("respawn", respawn);
        root.addProperty("per_player", perPlayer);
        root.add("loot_tables", new JsonArray());
        root.add("entries", new JsonArray());
        return writeProfile(id, root);
    }

    public static synchronized boolean createPreset(String presetId) {
        return createConfigFromPreset(presetId, presetId);
    }

    /**
     * Fails when createPresetJson returns null. The preset's own id property is overwritten with
     * targetId.
     */
    public static synchronized boolean createConfigFromPreset(String targetId, String presetId) {
        JsonObject preset = DecorLootDefaultProfiles.createPresetJson(presetId);
        if (preset == null || !isValidConfigId(targetId) || has(targetId)) {
            return false;
        }
        preset.addProperty("id", targetId);
        return writeProfile(targetId, preset);
    }

    /**
     * Copies the file as it is on disk, not the parsed config, and changes only its id. Fails when
     * the source isn't loaded or can't be read.
     */
    public static synchronized boolean copyConfig(String fromId, String toId) {
        JsonObject root = has(fromId) ? readJson(getConfigPath(fromId)) : null;
        if (root == null || !isValidConfigId(toId) || has(toId)) {
            return false;
        }
        root.addProperty("id", toId);
        return writeProfile(toId, root);
    }

    /**
     * deleteIfExists means a file that is already gone still counts as deleted. The revision is
     * bumped here too, so anyone holding the old revision sees a mismatch.
     */
    public static synchronized boolean deleteConfig(String id) {
        if (!has(id)) {
            return false;
        }
        try {
            Files.deleteIfExists(getConfigPath(id));
        } catch (IOException exception) {
            SADecor.LOGGER.error("Could not delete loot crate profile {}", id, exception);
            return false;
        }
        CONFIGS.remove(id);
        REVISIONS.merge(id, 1L, Long::sum);
        return true;
    }

    /**
     * Copies the raw file into loot_crates_exports, replacing an earlier export of the same id.
     * reload never reads that folder.
     */
    public static synchronized boolean exportConfig(String id) {
        if (!has(id)) {
            return false;
        }
        try {
            Files.createDirectories(getExportDirectory());
            Files.copy(getConfigPath(id), getExportDirectory().resolve(id + ".json"),
                    java.nio.file.StandardCopyOption.REPLACE_EXISTING);
            return true;
        } catch (IOException exception) {
            SADecor.LOGGER.error("Could not export loot crate profile {}", id, exception);
            return false;
        }
    }

    /**
     * exportId names a file in the export folder; the profile is written under targetId, which
     * must be valid and not yet loaded.
     */
    public static synchronized boolean importConfig(String exportId, String targetId) {
        if (!isValidConfigId(exportId) || !isValidConfigId(targetId) || has(targetId)) {
            return false;
        }
        JsonObject root = readJson(getExportDirectory().resolve(exportId + ".json"));
        if (root == null) {
            return false;
        }
        root.addProperty("id", targetId);
        return writeProfile(targetId, root);
    }

    public static boolean setPerPlayer(String id, boolean enabled) {
        return edit(id, root -> {
            root.addProperty("per_player", enabled);
            return true;
        });
    }

    public static boolean setSearchEnabled(String id, boolean enabled) {
        return edit(id, root -> {
            object(root, "search").addProperty("enabled", enabled);
            return true;
        });
    }

    public static boolean setLockEnabled(String id, boolean enabled) {
        return edit(id, root -> {
            object(root, "lock").addProperty("enabled", enabled);
            return true;
        });
    }

    /**
     * Removes the top-level empty_spawn_chance key and stores the setting in an empty object
     * instead, with the chance clamped to 0..1.
     */
    public static boolean setEmpty(String id, boolean enabled, float spawnChance) {
        return edit(id, root -> {
            root.remove("empty_spawn_chance");
            JsonObject empty = object(root, "empty");
            empty.addProperty("enabled", enabled);
            empty.addProperty("spawn_chance", clamp(spawnChance));
            return true;
        });
    }

    public static boolean setRespawn(String id, boolean enabled, int timeTicks, boolean onlyIfEmpty, boolean clearBeforeRespawn) {
        return edit(id, root -> {
            JsonObject respawn = object(root, "respawn");
            respawn.addProperty("enabled", enabled);
            respawn.addProperty("time_ticks", Math.max(0, timeTicks));
            respawn.addProperty("only_if_empty", onlyIfEmpty);
            respawn.addProperty("clear_before_respawn", clearBeforeRespawn);
            return true;
        });
    }

    /**
     * Rewrites every top-level setting in one edit. A blank display name falls back to id. Rolls
     * are ordered and floored at 0, chances are clamped to 0..1, respawn time is floored at 0 and
     * the pass amount at 1. An openPassItem starting with # becomes the only tag, any other value
     * the only item, and a blank value empties both lists.
     */
    public static boolean updateProfileSettings(String id, String displayName, String description, int rollsMin, int rollsMax,
            boolean perPlayer, boolean allowDuplicates, boolean clearBeforeGenerate, boolean searchEnabled,
            boolean emptyEnabled, float emptyChance, boolean lockEnabled, float lockChance, boolean lockpick,
            boolean respawnEnabled, int respawnTicks, boolean respawnOnlyIfEmpty, boolean respawnClearBefore,
            boolean openPassEnabled, String openPassItem, int openPassAmount, boolean openPassConsume) {
        return edit(id, root -> {
            root.addProperty("display_name", displayName == null || displayName.isBlank() ? id : displayName);
            root.addProperty("description", description == null ? "" : description);
            setRolls(root, rollsMin, rollsMax);
            root.addProperty("per_player", perPlayer);
            root.addProperty("allow_duplicates", allowDuplicates);
            root.addProperty("clear_before_generate", clearBeforeGenerate);
            object(root, "search").addProperty("enabled", searchEnabled);
            root.remove("empty_spawn_chance");
            JsonObject empty = object(root, "empty");
            empty.addProperty("enabled", emptyEnabled);
            empty.addProperty("spawn_chance", clamp(emptyChance));
            JsonObject lock = object(root, "lock");
            lock.addProperty("enabled", lockEnabled);
            lock.addProperty("spawn_chance", clamp(lockChance));
            lock.addProperty("lockpick", lockpick);
            JsonObject respawn = object(root, "respawn");
            respawn.addProperty("enabled", respawnEnabled);
            respawn.addProperty("time_ticks", Math.max(0, respawnTicks));
            respawn.addProperty("only_if_empty", respawnOnlyIfEmpty);
            respawn.addProperty("clear_before_respawn", respawnClearBefore);
            JsonObject openPass = object(root, "open_pass");
            openPass.addProperty("enabled", openPassEnabled);
            openPass.addProperty("amount", Math.max(1, openPassAmount));
            openPass.addProperty("consume", openPassConsume);
            JsonArray items = new JsonArray();
            JsonArray tags = new JsonArray();
            String pass = openPassItem == null ? "" : openPassItem.trim();
            if (pass.startsWith("#")) {
                tags.add(pass.substring(1));
            } else if (!pass.isEmpty()) {
                items.add(pass);
            }
            openPass.add("items", items);
            openPass.add("tags", tags);
            return true;
        });
    }

    public static boolean addEntryToConfig(String id, String match, int weight, int minCount, int maxCount, float chance,
            @Nullable String nbt) {
        return addMatchEntryToConfig(id, "", match, weight, minCount, maxCount, chance, nbt);
    }

    /**
     * A blank poolId targets the root entries array; otherwise the pool must exist or nothing is
     * written. A leading # stores the match as a tag, so #forge:ingots becomes tag forge:ingots.
     */
    public static boolean addMatchEntryToConfig(String id, String poolId, String match, int weight, int minCount,
            int maxCount, float chance, @Nullable String nbt) {
        if (match == null || match.isBlank()) {
            return false;
        }
        return edit(id, root -> {
            JsonArray entries = entries(root, poolId);
            if (entries == null) {
                return false;
            }
            JsonObject entry = new JsonObject();
            String value = match.trim();
            if (value.startsWith("#")) {
                entry.addProperty("tag", value.substring(1));
            } else {
                entry.addProperty("item", value);
            }
            entries.add(finishEntry(entry, weight, minCount, maxCount, chance, nbt));
            return true;
        });
    }

    /**
     * An id already in the list still returns true and rewrites the file without adding a
     * duplicate. A lone string value is first turned into an array by array().
     */
    public static boolean addLootTableToConfig(String id, String lootTableId) {
        return edit(id, root -> {
            JsonArray tables = array(root, "loot_tables");
            for (JsonElement element : tables) {
                if (element.isJsonPrimitive() && element.getAsString().equals(lootTableId)) {
                    return true;
                }
            }
            tables.add(lootTableId);
            return true;
        });
    }

    /**
     * The main stack keeps the given weight. Each linked stack goes into the with array with
     * weight 1 and its own counts and chance, and preserveNbt applies to all of them.
     */
    public static boolean addInventoryEntryToConfig(String id, String poolId, ItemStack stack, int weight, int minCount,
            int maxCount, float chance, boolean preserveNbt, List<LinkedInventoryStack> linkedStacks) {
        if (stack.m_41619_()) {
            return false;
        }
        return edit(id, root -> {
            JsonArray entries = entries(root, poolId);
            if (entries == null) {
                return false;
            }
            JsonObject entry = stackEntry(stack, weight, minCount, maxCount, chance, preserveNbt);
            if (!linkedStacks.isEmpty()) {
                JsonArray with = new JsonArray();
                for (LinkedInventoryStack linked : linkedStacks) {
                    with.add(stackEntry(linked.stack(), 1, linked.min(), linked.max(), linked.chance(), preserveNbt));
                }
                entry.add("with", with);
            }
            entries.add(entry);
            return true;
        });
    }

    /**
     * An empty replacementMain keeps the old entry, including its item or tag and nbt, and updates
     * only its numbers. The with array is rebuilt only from replacements. Linked elements not
     * listed are dropped, and indices beyond the old array are skipped.
     */
    public static boolean replaceInventoryEntryAndKit(String id, String poolId, int entryIndex, ItemStack replacementMain,
            int weight, int minCount, int maxCount, float chance, boolean preserveNbt,
            List<LinkedEntryReplacement> replacements) {
        return edit(id, root -> {
            JsonArray entries = entries(root, poolId);
            if (entries == null || entryIndex < 0 || entryIndex >= entries.size() || !entries.get(entryIndex).isJsonObject()) {
                return false;
            }
            JsonObject old = entries.get(entryIndex).getAsJsonObject();
            JsonObject entry = replacementMain.m_41619_()
                    ? finishEntry(old.deepCopy(), weight, minCount, maxCount, chance, null)
                    : stackEntry(replacementMain, weight, minCount, maxCount, chance, preserveNbt);
            // Read from the old entry because entry may be a fresh stackEntry that has no with.
            JsonArray oldWith = old.has("with") && old.get("with").isJsonArray() ? old.getAsJsonArray("with") : new JsonArray();
            JsonArray with = new JsonArray();
            for (LinkedEntryReplacement replacement : replacements) {
                if (replacement.existingIndex() >= 0) {
                    if (replacement.existingIndex() < oldWith.size() && oldWith.get(replacement.existingIndex()).isJsonObject()) {
                        JsonObject linked = oldWith.get(replacement.existingIndex()).getAsJsonObject().deepCopy();
                        with.add(finishEntry(linked, linked.has("weight") ? linked.get("weight").getAsInt() : 1,
                                replacement.min(), replacement.max(), replacement.chance(), null));
                    }
                } else if (!replacement.stack().m_41619_()) {
                    with.add(stackEntry(replacement.stack(), 1, replacement.min(), replacement.max(), replacement.chance(), preserveNbt));
                }
            }
            // Removes any with copied from the old entry, so an empty replacement list leaves the
            // entry with none.
            entry.remove("with");
            if (!with.isEmpty()) {
                entry.add("with", with);
            }
            entries.set(entryIndex, entry);
            return true;
        });
    }

    public static boolean deleteEntry(String id, String poolId, int entryIndex) {
        return edit(id, root -> {
            JsonArray entries = entries(root, poolId);
            if (entries == null || entryIndex < 0 || entryIndex >= entries.size()) {
                return false;
            }
            entries.remove(entryIndex);
            return true;
        });
    }

    public static boolean updateEntrySettings(String id, String poolId, int entryIndex, int weight, int minCount,
            int maxCount, float chance) {
        return edit(id, root -> {
            JsonArray entries = entries(root, poolId);
            if (entries == null || entryIndex < 0 || entryIndex >= entries.size() || !entries.get(entryIndex).isJsonObject()) {
                return false;
            }
            // Changes the element in place; its item, tag, nbt and with stay as they were.
            finishEntry(entries.get(entryIndex).getAsJsonObject(), weight, minCount, maxCount, chance, null);
            return true;
        });
    }

    /**
     * Pool ids follow the same pattern as profile ids and are checked before the file is read. A
     * duplicate id fails inside the edit, so nothing is written.
     */
    public static boolean createPool(String id, String poolId, int rollsMin, int rollsMax, boolean allowDuplicates) {
        if (!isValidConfigId(poolId)) {
            return false;
        }
        return edit(id, root -> {
            if (findPool(root, poolId) != null) {
                return false;
            }
            JsonObject pool = new JsonObject();
            pool.addProperty("id", poolId);
            setRolls(pool, rollsMin, rollsMax);
            pool.addProperty("allow_duplicates", allowDuplicates);
            pool.add("loot_tables", new JsonArray());
            pool.add("entries", new JsonArray());
            array(root, "pools").add(pool);
            return true;
        });
    }

    public static boolean updatePool(String id, String poolId, int rollsMin, int rollsMax, boolean allowDuplicates) {
        return edit(id, root -> {
            JsonObject pool = findPool(root, poolId);
            if (pool == null) {
                return false;
            }
            setRolls(pool, rollsMin, rollsMax);
            pool.addProperty("allow_duplicates", allowDuplicates);
            return true;
        });
    }

    public static boolean deletePool(String id, String poolId) {
        return edit(id, root -> {
            JsonObject pool = findPool(root, poolId);
            return pool != null && array(root, "pools").remove(pool);
        });
    }

    /** Copies a pool under a new id; returns that id, or null. */
    @Nullable
    public static String duplicatePool(String id, String poolId) {
        // A one-slot array lets the lambda pass the new id out, since locals it captures must be
        // effectively final.
        String[] created = new String[1];
        boolean success = edit(id, root -> {
            JsonObject pool = findPool(root, poolId);
            if (pool == null) {
                return false;
            }
            // Tries id_copy, then id_copy_2, id_copy_3 and so on until no pool uses the name.
            // Example: with pools a and a_copy present, duplicating a gives a_copy_2.
            String newId = poolId + "_copy";
            for (int suffix = 2; findPool(root, newId) != null; suffix++) {
                newId = poolId + "_copy_" + suffix;
            }
            JsonObject copy = pool.deepCopy();
            copy.addProperty("id", newId);
            array(root, "pools").add(copy);
            created[0] = newId;
            return true;
        });
        return success ? created[0] : null;
    }

    /**
     * Only loaded ids can be edited, but the file is read fresh rather than rebuilt from the
     * parsed config, so changes made on disk are kept. An editor that returns false aborts without
     * writing.
     */
    private static synchronized boolean edit(String id, Predicate<JsonObject> editor) {
        if (!has(id)) {
            return false;
        }
        JsonObject root = readJson(getConfigPath(id));
        return root != null && editor.test(root) && writeProfile(id, root);
    }

    /**
     * Loads the written file back through loadProfile, so CONFIGS and the revision match disk.
     * Returns false if that load fails even though the file was written.
     */
    private static boolean writeProfile(String id, JsonObject root) {
        try {
            Files.createDirectories(getLootCrateConfigDirectory());
            Files.writeString(getConfigPath(id), GSON.toJson(root), StandardCharsets.UTF_8);
        } catch (IOException exception) {
            SADecor.LOGGER.error("Could not write loot crate profile {}", id, exception);
            return false;
        }
        return loadProfile(id);
    }

    /**
     * Forces the id property to match the file name whatever the JSON says, then replaces the
     * cached config and bumps the revision. Example: the first load of an id sets revision 1 and
     * the next write sets 2.
     */
    private static boolean loadProfile(String id) {
        JsonObject root = readJson(getConfigPath(id));
        if (root == null || !isValidConfigId(id)) {
            return false;
        }
        root.addProperty("id", id);
        CONFIGS.put(id, DecorLootConfig.fromJson(id, root));
        REVISIONS.merge(id, 1L, Long::sum);
        return true;
    }

    @Nullable
    private static JsonObject readJson(Path path) {
        // Catching RuntimeException covers malformed JSON from the parser. A root that isn't an
        // object also gives null, but without a log line.
        try {
            JsonElement element = JsonParser.parseString(Files.readString(path, StandardCharsets.UTF_8));
            return element.isJsonObject() ? element.getAsJsonObject() : null;
        } catch (IOException | RuntimeException exception) {
            SADecor.LOGGER.error("Could not read loot crate profile {}", path, exception);
            return null;
        }
    }

    @Nullable
    private static JsonArray entries(JsonObject root, String poolId) {
        if (poolId == null || poolId.isBlank()) {
            return array(root, "entries");
        }
        JsonObject pool = findPool(root, poolId);
        return pool == null ? null : array(pool, "entries");
    }

    @Nullable
    private static JsonObject findPool(JsonObject root, String poolId) {
        // Elements that aren't objects or have no id are skipped, and a pools value that isn't an
        // array means no pool is found.
        if (root.has("pools") && root.get("pools").isJsonArray()) {
            for (JsonElement element : root.getAsJsonArray("pools")) {
                if (element.isJsonObject() && element.getAsJsonObject().has("id")
                        && element.getAsJsonObject().get("id").getAsString().equals(poolId)) {
                    return element.getAsJsonObject();
                }
            }
        }
        return null;
    }

    private static JsonObject stackEntry(ItemStack stack, int weight, int minCount, int maxCount, float chance, boolean preserveNbt) {
        JsonObject entry = new JsonObject();
        ResourceLocation itemId = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
        entry.addProperty("item", String.valueOf(itemId));
        // NBT is stored only when preserveNbt is set and the stack has a tag, using the tag's
        // string form.
        return finishEntry(entry, weight, minCount, maxCount, chance,
                preserveNbt && stack.m_41782_() ? stack.m_41783_().toString() : null);
    }

    /**
     * Weight is floored at 1, chance clamped to 0..1, and counts are ordered then floored at 1.
     * Example: min 5 and max 2 give count min 2, max 5; 0 and 0 give 1 and 1. A non-blank nbt is
     * trimmed and set, while null leaves any existing nbt in place.
     */
    private static JsonObject finishEntry(JsonObject entry, int weight, int minCount, int maxCount, float chance, @Nullable String nbt) {
        entry.addProperty("weight", Math.max(1, weight));
        entry.addProperty("chance", clamp(chance));
        if (nbt != null && !nbt.isBlank()) {
            entry.addProperty("nbt", nbt.trim());
        }
        JsonObject count = new JsonObject();
        count.addProperty("min", Math.max(1, Math.min(minCount, maxCount)));
        count.addProperty("max", Math.max(1, Math.max(minCount, maxCount)));
        entry.add("count", count);
        return entry;
    }

    /**
     * Works like finishEntry's count but floors at 0, so a pool can roll nothing. Example: min 3
     * and max -1 give min 0, max 3.
     */
    private static void setRolls(JsonObject object, int min, int max) {
        JsonObject rolls = new JsonObject();
        rolls.addProperty("min", Math.max(0, Math.min(min, max)));
        rolls.addProperty("max", Math.max(0, Math.max(min, max)));
        object.add("rolls", rolls);
    }

    /**
     * Replaces a missing or non-object value with an empty object, so the setters can write into
     * it.
     */
    private static JsonObject object(JsonObject parent, String key) {
        if (!parent.has(key) || !parent.get(key).isJsonObject()) {
            parent.add(key, new JsonObject());
        }
        return parent.getAsJsonObject(key);
    }

    /**
     * A lone primitive, such as a single loot table id string, is wrapped into a one-element array
     * rather than lost. Any other value that isn't an array is replaced by an empty array.
     */
    private static JsonArray array(JsonObject parent, String key) {
        if (!parent.has(key) || !parent.get(key).isJsonArray()) {
            JsonArray array = new JsonArray();
            if (parent.has(key) && parent.get(key).isJsonPrimitive()) {
                array.add(parent.get(key));
            }
            parent.add(key, array);
        }
        return parent.getAsJsonArray(key);
    }

    private static float clamp(float chance) {
        return Math.max(0.0F, Math.min(1.0F, chance));
    }
}
