/*
 * Checks the loot profile rules below the game's block interaction. It covers how profile JSON is
 * read into DecorLootConfig and DecorLootEntry: defaults, clamping, old single-value forms and how
 * deep links may nest. It covers how DecorLootConfigManager keeps profile ids, files on disk and
 * revision numbers in step, and how DecorLootGenerator fills a container. It also covers how
 * DecorLootContainerData saves and loads a crate's state, repairs older saves and fixes stale
 * values at runtime. Every test except the JSON one starts the game first, since item lookups, the
 * profile store and the generator need it. The store test writes real files and removes them in
 * its finally block.
 */
package com.talnetro.sa_decor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talnetro.sa_decor.common.loot.DecorLootConfig;
import com.talnetro.sa_decor.common.loot.DecorLootConfigManager;
import com.talnetro.sa_decor.common.loot.DecorLootEntry;
import com.talnetro.sa_decor.common.loot.DecorLootContainerData;
import com.talnetro.sa_decor.common.loot.DecorLootGenerator;
import com.talnetro.sa_decor.common.loot.DecorLootInventoryStorage;

import java.nio.file.Files;
import java.util.List;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.TagParser;

import net.minecraft.util.RandomSource;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.Test;

class LootConfigRulesTest {
    @Test
    void profileJsonIsReadWithItsDefaultsLegacyFormsAndLimits() {
        // Each value here is out of range, in an older form or incomplete, to show how reading
        // repairs or drops it.
        DecorLootConfig config = DecorLootConfig.fromJson("fallback", json("""
                {"rolls": {"min": 5, "max": 2}, "empty_spawn_chance": 0.3, "search": false,
                 "lock": {"enabled": true, "spawn_chance": 4.0},
                 "loot_tables": "minecraft:chests/a", "loot_table": "minecraft:chests/b",
                 "entries": [
                   {"item": "sa_survival:bandage", "tag": ["c:ingots", "#c:gems"], "weight": 0,
                    "count": {"min": 0, "max": -4}, "nbt": {"Name": "x", "Flag": true, "List": [1, 2]}},
                   {"item": "minecraft:glass", "chance": 0.0},
                   {"weight": 5},
                   {"item": "minecraft:sand", "with": {"item": "minecraft:glass", "with": [{"item": "minecraft:stone", "chance": 0}]}}
                 ],
                 "pools": [{"rolls": 2}, {"id": "p", "allow_duplicates": false, "loot_table": ["minecraft:x", " "]}]}
                """));
        // With no id or name in the JSON, both come from the id passed to fromJson.
        assertEquals("fallback", config.id());
        assertEquals("fallback", config.displayName());
        // The rolls were given as min 5, max 2 and come back swapped.
        assertEquals(2, config.rolls().min());
        assertEquals(5, config.rolls().max());
        // A non-zero empty_spawn_chance turns empty spawning on even without its own enabled flag.
        assertTrue(config.empty().enabled());
        assertEquals(0.3F, config.empty().spawnChance());
        assertFalse(config.search().enabled());
        // A spawn chance of 4.0 is capped at 1.0, and lockpick defaults to true when not given.
        assertEquals(1.0F, config.lock().spawnChance());
        assertTrue(config.lock().lockpick());
        assertTrue(config.allowDuplicates());
        assertFalse(config.perPlayer());
        // loot_tables given as one string and loot_table given as one string are merged, in that
        // order.
        assertEquals(List.of("minecraft:chests/a", "minecraft:chests/b"), config.lootTables());

        // Entries with a zero chance or no item/tag are dropped.
        assertEquals(2, config.entries().size());
        // Of the four entries, the glass one with chance 0 and the one with only a weight are
        // dropped, leaving the bandage and sand entries.
        DecorLootEntry first = config.entries().get(0);
        assertEquals(List.of("sa_combat:bandage", "#c:ingots", "#c:gems"), first.matches());
        // Weight 0 becomes 1, and the count min 0 / max -4 becomes 1 to 1.
        assertEquals(1, first.weight());
        assertEquals(1, first.count().min());
        assertEquals(1, first.count().max());
        // JSON nbt is turned into SNBT text: true becomes 1b and the key order stays as written.
        assertEquals("{\"Name\":\"x\",\"Flag\":1b,\"List\":[1,2]}", first.nbt());
        // The sand entry's single linked object is read as a one-item list.
        DecorLootEntry linked = config.entries().get(1).linkedEntries().get(0);
        assertEquals(List.of("minecraft:glass"), linked.matches());
        assertTrue(linked.linkedEntries().isEmpty(), "a linked entry with chance 0 is dropped");

        // Pools need an id.
        assertEquals(1, config.pools().size());
        // The first pool has no id and is dropped, so the only pool left is "p".
        assertFalse(config.pools().get(0).allowDuplicates());
        // The blank loot table string " " in the pool's list is dropped.
        assertEquals(List.of("minecraft:x"), config.pools().get(0).lootTables());

        // Linked entries nest at most four levels deep.
        String nested = "{\"item\": \"minecraft:glass\"}";
        // One glass entry wrapped six times gives seven nested levels, six links deep.
        for (int depth = 0; depth < 6; depth++) {
            nested = "{\"item\": \"minecraft:glass\", \"with\": " + nested + "}";
        }
        DecorLootEntry deep = DecorLootEntry.fromJson(json(nested));
        int levels = 0;
        // Counts how many levels have a link below them; reading keeps four, so the two deepest
        // are cut off.
        for (DecorLootEntry node = deep; !node.linkedEntries().isEmpty(); node = node.linkedEntries().get(0)) {
            levels++;
        }
        assertEquals(4, levels);
    }

    @Test
    void theProfileStoreKeepsIdsFilesAndRevisions() throws Exception {
        TestGame.start();
        try {
            // An id with upper case and a hyphen is refused, and so is creating an id that already
            // exists.
            assertFalse(DecorLootConfigManager.createConfig("TL-upper", false, false, false));
            assertTrue(DecorLootConfigManager.createConfig("tl_store", false, false, false));
            assertFalse(DecorLootConfigManager.createConfig("tl_store", true, true, true));
            // The revision taken right after creation is the base for checking that one edit moves
            // it on by exactly one.
            long created = DecorLootConfigManager.getRevision("tl_store");
            // The arguments 0, 9 and 3 end up as weight 1 and a count of 3 to 9, chance 2.0 is
            // capped at 1.0, and the nbt text is trimmed.
            assertTrue(DecorLootConfigManager.addEntryToConfig("tl_store", "#minecraft:planks", 0, 9, 3, 2.0F, " {a:1b} "));
            assertEquals(created + 1, DecorLootConfigManager.getRevision("tl_store"));
            DecorLootEntry entry = DecorLootConfigManager.get("tl_store").entries().get(0);
            assertEquals(List.of("#minecraft:planks"), entry.matches());
            assertEquals(1, entry.weight());
            assertEquals(3, entry.count().min());
            assertEquals(9, entry.count().max());
            assertEquals(1.0F, entry.chance());
            assertEquals("{a:1b}", entry.nbt());
            // A blank match string is refused, as is a pool id the profile lacks or an id with no
            // profile.
            assertFalse(DecorLootConfigManager.addEntryToConfig("tl_store", " ", 1, 1, 1, 1.0F, null));
            assertFalse(DecorLootConfigManager.addMatchEntryToConfig("tl_store", "no_pool", "minecraft:glass", 1, 1, 1, 1.0F, null));
            assertFalse(DecorLootConfigManager.setPerPlayer("tl_missing", true));
            // A negative respawn time is stored as 0 ticks.
            assertTrue(DecorLootConfigManager.setRespawn("tl_store", true, -5, true, false));
            assertEquals(0, DecorLootConfigManager.get("tl_store").respawn().timeTicks());

            // Copies take the new id and need a free, valid one.
            assertFalse(DecorLootConfigManager.copyConfig("tl_store", "tl_store"));
            assertFalse(DecorLootConfigManager.copyConfig("tl_missing", "tl_store_copy"));
            assertFalse(DecorLootConfigManager.copyConfig("tl_store", "tl store"));
            assertTrue(DecorLootConfigManager.copyConfig("tl_store", "tl_store_copy"));
            assertEquals("tl_store_copy", DecorLootConfigManager.get("tl_store_copy").id());
            // The copy's file on disk also holds the new id, not the source's.
            assertTrue(Files.readString(DecorLootConfigManager.getConfigPath("tl_store_copy")).contains("\"id\": \"tl_store_copy\""));

            // Deleting removes the file and moves the revision on, so an open editor's snapshot goes stale.
            long beforeDelete = DecorLootConfigManager.getRevision("tl_store_copy");
            assertTrue(DecorLootConfigManager.deleteConfig("tl_store_copy"));
            // A revision number taken before the delete no longer matches after it.
            assertFalse(DecorLootConfigManager.revisionMatches("tl_store_copy", beforeDelete));
            assertFalse(Files.exists(DecorLootConfigManager.getConfigPath("tl_store_copy")));
            // Deleting again fails once the profile is gone.
            assertFalse(DecorLootConfigManager.deleteConfig("tl_store_copy"));

            // On reload the file name is the id: an id inside the file is ignored, bad file names are skipped.
            Files.writeString(DecorLootConfigManager.getConfigPath("tl_named"), "{\"id\": \"something_else\"}");
            // A file name with upper case and a space is skipped on reload, as is a file that is
            // not valid JSON.
            Files.writeString(DecorLootConfigManager.getConfigPath("TL Bad"), "{}");
            Files.writeString(DecorLootConfigManager.getConfigPath("tl_broken"), "{not json");
            DecorLootConfigManager.reload();
            assertEquals("tl_named", DecorLootConfigManager.get("tl_named").id());
            assertNull(DecorLootConfigManager.get("something_else"));
            assertFalse(DecorLootConfigManager.has("TL Bad"));
            assertFalse(DecorLootConfigManager.has("tl_broken"));
            // Profiles already saved by earlier steps survive the reload.
            assertTrue(DecorLootConfigManager.has("tl_store"));
        } finally {
            // Cleanup runs even after a failed assertion; deleting an id that is already gone just
            // returns false and is ignored.
            for (String id : List.of("tl_store", "tl_store_copy", "tl_named")) {
                DecorLootConfigManager.deleteConfig(id);
            }
            Files.deleteIfExists(DecorLootConfigManager.getConfigPath("TL Bad"));
            Files.deleteIfExists(DecorLootConfigManager.getConfigPath("tl_broken"));
            // Reloads so the store matches the cleaned folder for later tests.
            DecorLootConfigManager.reload();
        }
    }

    @Test
    void generationHonoursDuplicatesLinksStackSizesAndTheNonEmptyFallback() {
        TestGame.start();
        // A fixed seed keeps the random rolls the same from run to run.
        RandomSource random = RandomSource.m_216335_(42L);

        // Without duplicates, three rolls over two entries give each entry at most once.
        DecorLootConfig noDuplicates = DecorLootConfig.fromJson("tl_gen", json("""
                {"rolls": 3, "allow_duplicates": false,
                 "entries": [{"item": "minecraft:glass"}, {"item": "minecraft:sand"}, {"item": "minecraft:tl_missing_item", "weight": 1000}]}
                """));
        // Ten runs so the result does not hang on one lucky roll; each must hold exactly one glass
        // and one sand.
        for (int run = 0; run < 10; run++) {
            SimpleContainer container = new SimpleContainer(27);
            DecorLootGenerator.generateInto(container, noDuplicates, random, false);
            assertEquals(List.of("minecraft:glass", "minecraft:sand"), LootCrateTest.items(container).stream().sorted().toList());
        }

        // A linked entry comes along with its parent; counts are capped at the item's stack size.
        DecorLootConfig linked = DecorLootConfig.fromJson("tl_gen", json("""
                {"entries": [{"item": "minecraft:sand", "count": 500, "with": {"item": "minecraft:glass", "count": 3}}]}
                """));
        SimpleContainer container = new SimpleContainer(5);
        // Five slots so both the parent and its linked entry have room.
        DecorLootGenerator.generateInto(container, linked, random, false);
        int sand = 0;
        int glass = 0;
        for (int slot = 0; slot < container.m_6643_(); slot++) {
            ItemStack stack = container.m_8020_(slot);
            if (!stack.m_41619_()) {
                // Sorts each non-empty slot into sand or glass by its item id.
                if (LootCrateTest.items(single(stack)).get(0).equals("minecraft:sand")) {
                    sand = stack.m_41613_();
                } else {
                    glass = stack.m_41613_();
                }
            }
        }
        // Sand asked for as 500 is capped at one stack, whose size comes from the item itself.
        assertEquals(new ItemStack(Items.f_41830_).m_41741_(), sand);
        assertEquals(3, glass);

        // Zero rolls still never leave the crate empty: one item from the resolvable entries is put in.
        DecorLootConfig zeroRolls = DecorLootConfig.fromJson("tl_gen_zero", json("""
                {"rolls": 0, "entries": [{"item": "minecraft:glass", "count": {"min": 2, "max": 2}}]}
                """));
        SimpleContainer fallback = new SimpleContainer(9);
        // Returns true when something was generated; here one glass is put in although rolls is 0.
        assertTrue(DecorLootGenerator.generateInto(fallback, zeroRolls, random, false));
        assertEquals(List.of("minecraft:glass"), LootCrateTest.items(fallback));

        // clear_before_generate empties the old loot first; a full container takes nothing.
        SimpleContainer full = new SimpleContainer(1);
        full.m_6836_(0, new ItemStack(Items.f_41905_));
        // A one-slot container already holding an item takes nothing and returns false while
        // clearing is off.
        assertFalse(DecorLootGenerator.generateInto(full, zeroRolls, random, false));
        // With clearing on, the old item is removed and the fallback glass fits in the freed slot.
        assertTrue(DecorLootGenerator.generateInto(full, zeroRolls, random, true));
        assertEquals(List.of("minecraft:glass"), LootCrateTest.items(full));
    }

    @Test
    void crateStateSurvivesSavingAndLegacyOrStaleStateIsRepaired() throws Exception {
        TestGame.start();
        UUID playerId = UUID.randomUUID();
        DecorLootContainerData data = new DecorLootContainerData();
        data.setConfigId("tl_state");
        data.setLocked(true);
        // The crate-wide generation time (40) and the player's own time (30) are set apart to
        // check both are saved separately.
        data.setLastGeneratedGameTime(40L);
        data.setSearched(playerId, true);
        data.setLastGeneratedGameTime(playerId, 30L);
        SimpleContainer loot = new SimpleContainer(3);
        loot.m_6836_(1, new ItemStack(Items.f_41904_, 5));
        // The player's loot is stored as a saved inventory, so the test can check a five-item
        // stack in slot 1 comes back after loading.
        data.setPlayerInventory(playerId, DecorLootInventoryStorage.save(loot));

        CompoundTag saved = new CompoundTag();
        data.save(saved);
        DecorLootContainerData loaded = new DecorLootContainerData();
        loaded.load(saved);
        assertEquals("tl_state", loaded.configId());
        assertTrue(loaded.isLocked());
        // setLocked alone does not turn on respawn locking, and that false value is saved and
        // loaded as it is.
        assertFalse(loaded.shouldRespawnLocked(), "a saved respawn_locked=false is kept, not replaced by locked");
        assertEquals(40L, loaded.lastGeneratedGameTime());
        assertTrue(loaded.isSearched(playerId));
        assertEquals(30L, loaded.lastGeneratedGameTime(playerId));
        SimpleContainer reloaded = new SimpleContainer(3);
        DecorLootInventoryStorage.load(reloaded, loaded.getPlayerInventory(playerId));
        assertEquals(5, reloaded.m_8020_(1).m_41613_());

        // Older saves: no respawn_locked falls back to locked, no lock cycle time to the generation time;
        // a crate saved as spawned empty is searched and unlocked; one without a profile id is cleared.
        DecorLootContainerData legacy = new DecorLootContainerData();
        // An old save: padded config id, no respawn_locked, no lock cycle time, and a player state
        // keyed by a string that is not a UUID.
        legacy.load(TagParser.m_129359_("{sa_decor_loot:{config_id:\" tl_state \",locked:1b,last_generated_game_time:77L,"
                + "player_states:{\"not-a-uuid\":{searched:1b}}}}"));
        // The padded id is trimmed on load.
        assertEquals("tl_state", legacy.configId());
        assertTrue(legacy.shouldRespawnLocked());
        assertEquals(77L, legacy.lastLockCycleGameTime());
        // The player state under a key that is not a UUID is discarded, so none are left.
        assertEquals(0, legacy.playerStateCount());
        // Loading into the same object replaces its earlier state; a crate saved as spawned empty
        // loads as searched and unlocked although locked was 1b.
        legacy.load(TagParser.m_129359_("{sa_decor_loot:{config_id:\"tl_state\",locked:1b,spawned_empty:1b}}"));
        assertTrue(legacy.isSearched());
        assertFalse(legacy.isLocked());
        // A blank config id makes load treat the tag as no loot crate at all, clearing the
        // searched flag too.
        legacy.load(TagParser.m_129359_("{sa_decor_loot:{config_id:\" \",searched:1b}}"));
        assertFalse(legacy.isMarkedAsLootCrate());
        assertFalse(legacy.isSearched());

        // Runtime repair: timestamps far in the future are pulled back, a lock the profile no longer allows is
        // dropped, and a per-player state with nothing left to keep is forgotten.
        DecorLootConfig noLock = DecorLootConfig.fromJson("tl_state", json("{\"respawn\": {\"enabled\": false}}"));
        // A lock cycle time far beyond the current game time of 100 passed to sanitizeRuntime
        // below.
        data.setLastLockCycleGameTime(999_999L);
        // Returns true because something was changed: the lock cycle time is pulled back to 100
        // and the lock is dropped.
        assertTrue(data.sanitizeRuntime(100L, noLock, true));
        assertEquals(100L, data.lastLockCycleGameTime());
        assertFalse(data.isLocked());
        // The player's generation time of 30 is reset to 0 while the searched flag is kept.
        assertEquals(0L, data.lastGeneratedGameTime(playerId));
        assertTrue(data.isSearched(playerId));
        // A second pass on the repaired data has nothing left to fix and returns false.
        assertFalse(data.sanitizeRuntime(100L, noLock, true));
    }

    private static SimpleContainer single(ItemStack stack) {
        // Wraps a single stack in a one-slot container so LootCrateTest.items can read its id.
        SimpleContainer container = new SimpleContainer(1);
        container.m_6836_(0, stack);
        return container;
    }

    private static JsonObject json(String text) {
        return JsonParser.parseString(text).getAsJsonObject();
    }
}
