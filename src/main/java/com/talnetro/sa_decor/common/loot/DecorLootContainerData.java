/*
 * Holds one block's loot-crate state and round-trips it through a caller-owned parent CompoundTag
 * with save and load. The block-level state is a config id, searched, locked and empty flags, two
 * game-time stamps, a lootr container id and a two-tag visual backup, and a map of per-player
 * states sits beside it. A blank config id means the block is not a crate: save then writes no
 * crate data, and load then calls clear. Setters trim or clamp their input. The per-player setters
 * drop any entry whose shouldSave is false, and sanitizeRuntime squares stored values with the
 * current game time and config. A pending seed read by load lives in its own tag, is written back
 * only while the block is not a crate, and is reset only by consumePendingSeed.
 */
package com.talnetro.sa_decor.common.loot;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;

/**
 * Mutable holder backed by a plain HashMap, with no synchronization of its own.
 */
public final class DecorLootContainerData {
    /**
     * ROOT_TAG and SEED_TAG are sibling keys in the parent tag, so crate data and a pending seed
     * are stored independently of each other.
     */
    private static final String ROOT_TAG = "sa_decor_loot";
    private static final String SEED_TAG = "sa_decor_loot_seed";
    /**
     * Shares its string with CONFIG_ID_TAG, and SEED_LOCKED_TAG shares one with LOCKED_TAG; they
     * live in different compounds, so the keys never meet.
     */
    private static final String SEED_CONFIG_ID_TAG = "config_id";
    private static final String SEED_LOCKED_TAG = "locked";
    private static final String CONFIG_ID_TAG = "config_id";
    private static final String SEARCHED_TAG = "searched";
    private static final String LOCKED_TAG = "locked";
    private static final String RESPAWN_LOCKED_TAG = "respawn_locked";
    private static final String SPAWNED_EMPTY_TAG = "spawned_empty";
    private static final String LAST_GENERATED_GAME_TIME_TAG = "last_generated_game_time";
    private static final String LAST_LOCK_CYCLE_GAME_TIME_TAG = "last_lock_cycle_game_time";
    private static final String OPEN_PASS_UNLOCKED_TAG = "open_pass_unlocked";
    private static final String LOOTR_CONTAINER_ID_TAG = "lootr_container_id";
    private static final String LOOTR_VISUAL_ORIGINAL_STATE_TAG = "lootr_visual_original_state";
    private static final String LOOTR_VISUAL_ORIGINAL_BLOCK_ENTITY_TAG = "lootr_visual_original_block_entity";
    private static final String PLAYER_STATES_TAG = "player_states";
    /**
     * Player keys reuse some root key strings, but they are written inside each player's own
     * compound under PLAYER_STATES_TAG.
     */
    private static final String PLAYER_SEARCHED_TAG = "searched";
    private static final String PLAYER_EMPTY_RESOLVED_TAG = "empty_resolved";
    private static final String PLAYER_SPAWNED_EMPTY_TAG = "spawned_empty";
    private static final String PLAYER_LAST_GENERATED_GAME_TIME_TAG = "last_generated_game_time";
    private static final String PLAYER_INVENTORY_TAG = "inventory";

    /**
     * Never null; setConfigId maps null to the empty string and trims, and load trims too.
     */
    private String configId = "";
    private boolean searched;
    private boolean locked;
    private boolean respawnLocked;
    private boolean spawnedEmpty;
    private long lastGeneratedGameTime;
    private long lastLockCycleGameTime;
    private boolean openPassUnlocked;
    /**
     * Null means no id assigned yet; ensureLootrContainerId fills it in lazily.
     */
    private UUID lootrContainerId;
    /**
     * Only this tag decides whether a backup exists; the block-entity tag is meaningful only
     * alongside it.
     */
    private CompoundTag lootrVisualOriginalState = new CompoundTag();
    private CompoundTag lootrVisualOriginalBlockEntity = new CompoundTag();
    /**
     * Keyed by player id; every mutating path either removes or never inserts a state whose
     * shouldSave is false, so playerStateCount counts only entries worth saving.
     */
    private final Map<UUID, PlayerLootState> playerStates = new HashMap<>();
    /**
     * Pending seed fields are filled by readPendingSeed and reset only by consumePendingSeed;
     * clear leaves them alone.
     */
    private boolean hasPendingSeed;
    private String pendingSeedConfigId = "";
    private boolean pendingSeedLocked;

    public String configId() {
        return this.configId;
    }

    /**
     * A changed id drops the container id and all player states, since they belong to the previous
     * config; e.g. current "a" set to " a " normalizes to "a", so nothing is dropped. Block-level
     * flags and times are kept either way.
     */
    public void setConfigId(String configId) {
        String normalized = configId == null ? "" : configId.trim();
        if (!normalized.equals(this.configId)) {
            this.lootrContainerId = null;
            this.playerStates.clear();
        }
        this.configId = normalized;
    }

    public boolean hasConfigId() {
        return !this.configId.isBlank();
    }

    public boolean isSearched() {
        return this.searched;
    }

    public void setSearched(boolean searched) {
        this.searched = searched;
    }

    /**
     * A null or unknown player yields false.
     */
    public boolean isSearched(UUID playerId) {
        PlayerLootState state = this.playerStates.get(playerId);
        return state != null && state.searched;
    }

    public void setSearched(UUID playerId, boolean searched) {
        if (playerId == null) {
            return;
        }
        // Setting true creates an entry if needed; setting false never creates one, and afterwards
        // an entry left with nothing to save is removed.
        PlayerLootState state = searched ? this.getOrCreatePlayerState(playerId) : this.playerStates.get(playerId);
        if (state == null) {
            return;
        }
        state.searched = searched;
        this.removePlayerStateIfRedundant(playerId, state);
    }

    public boolean isPlayerEmptyResolved(UUID playerId) {
        PlayerLootState state = this.playerStates.get(playerId);
        return state != null && state.emptyResolved;
    }

    public boolean isSpawnedEmpty(UUID playerId) {
        PlayerLootState state = this.playerStates.get(playerId);
        // The spawnedEmpty flag only counts once the player's empty result is resolved.
        return state != null && state.emptyResolved && state.spawnedEmpty;
    }

    /**
     * The entry always survives this call, because emptyResolved becomes true. A spawned-empty
     * result also marks the player searched, replaces the inventory with a new tag and stamps the
     * time, clamped to zero; a non-empty result leaves those fields untouched.
     */
    public void setPlayerEmptyResult(UUID playerId, boolean spawnedEmpty, long gameTime) {
        if (playerId == null) {
            return;
        }
        PlayerLootState state = this.getOrCreatePlayerState(playerId);
        state.emptyResolved = true;
        state.spawnedEmpty = spawnedEmpty;
        if (spawnedEmpty) {
            state.searched = true;
            state.inventory = new CompoundTag();
            state.lastGeneratedGameTime = Math.max(0L, gameTime);
        }
    }

    /**
     * Resets both empty flags, then removes the entry if no other field keeps it.
     */
    public void clearPlayerEmptyResult(UUID playerId) {
        PlayerLootState state = this.playerStates.get(playerId);
        if (state == null) {
            return;
        }
        state.emptyResolved = false;
        state.spawnedEmpty = false;
        this.removePlayerStateIfRedundant(playerId, state);
    }

    public boolean isLocked() {
        return this.locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public boolean shouldRespawnLocked() {
        return this.respawnLocked;
    }

    public void setRespawnLocked(boolean respawnLocked) {
        this.respawnLocked = respawnLocked;
    }

    public boolean isSpawnedEmpty() {
        return this.spawnedEmpty;
    }

    public void setSpawnedEmpty(boolean spawnedEmpty) {
        this.spawnedEmpty = spawnedEmpty;
    }

    public long lastGeneratedGameTime() {
        return this.lastGeneratedGameTime;
    }

    public void setLastGeneratedGameTime(long lastGeneratedGameTime) {
        // Negative times are clamped, e.g. -5 is stored as 0; the lock-cycle setter below does the
        // same.
        this.lastGeneratedGameTime = Math.max(0L, lastGeneratedGameTime);
    }

    public long lastLockCycleGameTime() {
        return this.lastLockCycleGameTime;
    }

    public void setLastLockCycleGameTime(long gameTime) {
        this.lastLockCycleGameTime = Math.max(0L, gameTime);
    }

    public boolean isOpenPassUnlocked() {
        return this.openPassUnlocked;
    }

    public void setOpenPassUnlocked(boolean openPassUnlocked) {
        this.openPassUnlocked = openPassUnlocked;
    }

    public UUID lootrContainerId() {
        return this.lootrContainerId;
    }

    public boolean hasLootrContainerId() {
        return this.lootrContainerId != null;
    }

    /**
     * Creates a random id on first call, and returns the same one until regenerate, clear, a
     * config change or setLootrContainerId replaces it.
     */
    public UUID ensureLootrContainerId() {
        if (this.lootrContainerId == null) {
            this.lootrContainerId = UUID.randomUUID();
        }
        return this.lootrContainerId;
    }

    public void regenerateLootrContainerId() {
        this.lootrContainerId = UUID.randomUUID();
    }

    public void clearLootrContainerId() {
        this.lootrContainerId = null;
    }

    public void setLootrContainerId(UUID lootrContainerId) {
        this.lootrContainerId = lootrContainerId;
    }

    /**
     * Judged on the original state tag alone, using its m_128456_ check.
     */
    public boolean hasLootrVisualBackup() {
        return !this.lootrVisualOriginalState.m_128456_();
    }

    public CompoundTag lootrVisualOriginalState() {
        return this.lootrVisualOriginalState.m_6426_();
    }

    public CompoundTag lootrVisualOriginalBlockEntity() {
        return this.lootrVisualOriginalBlockEntity.m_6426_();
    }

    /**
     * First write wins: the call is ignored when the state tag is null, when it passes the
     * m_128456_ check, or when a backup already exists, so callers must clear it first to replace
     * it. A null block-entity tag is stored as a new tag.
     */
    public void setLootrVisualBackup(CompoundTag blockStateTag, CompoundTag blockEntityTag) {
        if (blockStateTag == null || blockStateTag.m_128456_()) {
            return;
        }
        if (this.hasLootrVisualBackup()) {
            return;
        }
        this.lootrVisualOriginalState = blockStateTag.m_6426_();
        this.lootrVisualOriginalBlockEntity = blockEntityTag == null ? new CompoundTag() : blockEntityTag.m_6426_();
    }

    public void clearLootrVisualBackup() {
        this.lootrVisualOriginalState = new CompoundTag();
        this.lootrVisualOriginalBlockEntity = new CompoundTag();
    }

    /**
     * Resets the inventory and removes the entry if nothing else is left to save.
     */
    public void clearPlayerInventory(UUID playerId) {
        PlayerLootState state = this.playerStates.get(playerId);
        if (state != null) {
            state.inventory = new CompoundTag();
            if (!state.shouldSave()) {
                this.playerStates.remove(playerId);
            }
        }
    }

    /**
     * Removes the whole entry, whatever it holds.
     */
    public void clearPlayerState(UUID playerId) {
        this.playerStates.remove(playerId);
    }

    public long lastGeneratedGameTime(UUID playerId) {
        PlayerLootState state = this.playerStates.get(playerId);
        return state == null ? 0L : state.lastGeneratedGameTime;
    }

    /**
     * A zero or negative time never creates an entry. E.g. -10 clamps to 0: an absent player
     * returns at once, while an existing entry is set to 0 and removed if nothing else keeps it.
     */
    public void setLastGeneratedGameTime(UUID playerId, long lastGeneratedGameTime) {
        if (playerId == null) {
            return;
        }
        long safe = Math.max(0L, lastGeneratedGameTime);
        PlayerLootState state = safe > 0L ? this.getOrCreatePlayerState(playerId) : this.playerStates.get(playerId);
        if (state == null) {
            return;
        }
        state.lastGeneratedGameTime = safe;
        this.removePlayerStateIfRedundant(playerId, state);
    }

    /**
     * An unknown player gets a new tag rather than null.
     */
    public CompoundTag getPlayerInventory(UUID playerId) {
        PlayerLootState state = this.playerStates.get(playerId);
        return state == null ? new CompoundTag() : state.inventory.m_6426_();
    }

    /**
     * The snapshot goes through normalizeSnapshot first, and the normalized result, not the raw
     * argument, decides whether an entry is created and what is stored.
     */
    public void setPlayerInventory(UUID playerId, CompoundTag inventory) {
        if (playerId == null) {
            return;
        }
        CompoundTag safe = DecorLootInventoryStorage.normalizeSnapshot(inventory);
        PlayerLootState state = safe.m_128456_() ? this.playerStates.get(playerId) : this.getOrCreatePlayerState(playerId);
        if (state == null) {
            return;
        }
        state.inventory = safe;
        this.removePlayerStateIfRedundant(playerId, state);
    }

    public boolean hasPlayerInventory(UUID playerId) {
        PlayerLootState state = this.playerStates.get(playerId);
        return state != null && !state.inventory.m_128456_();
    }

    public void clearPlayerStates() {
        this.playerStates.clear();
    }

    public int playerStateCount() {
        return this.playerStates.size();
    }

    /**
     * Returns whether any field changed. A null config skips every config-based check, and the
     * time checks still run.
     */
    public boolean sanitizeRuntime(long gameTime, DecorLootConfig config, boolean perPlayerMode) {
        // A negative game time is treated as 0 for every comparison below.
        long now = Math.max(0L, gameTime);
        boolean changed = false;
        // Timestamps lying more than 1200 ticks in the future are pulled back to the current time
        if (this.lastGeneratedGameTime > now + 1200L) {
            this.lastGeneratedGameTime = now;
            changed = true;
        }
        if (this.lastLockCycleGameTime > now + 1200L) {
            this.lastLockCycleGameTime = now;
            changed = true;
        }
        // With locking disabled in the config, both lock flags are cleared.
        if (config != null && !config.lock().enabled() && (this.locked || this.respawnLocked)) {
            this.locked = false;
            this.respawnLocked = false;
            changed = true;
        }
        // In per-player mode, a block-level spawned-empty result is discarded along with the
        // searched flag and the generation time, so results live only in the per-player states.
        if (perPlayerMode && this.spawnedEmpty) {
            this.spawnedEmpty = false;
            this.searched = false;
            this.lastGeneratedGameTime = 0L;
            changed = true;
        }
        Iterator<Map.Entry<UUID, PlayerLootState>> iterator = this.playerStates.entrySet().iterator();
        while (iterator.hasNext()) {
            PlayerLootState state = iterator.next().getValue();
            if (state.lastGeneratedGameTime > now + 1200L) {
                state.lastGeneratedGameTime = now;
                changed = true;
            }
            // A stored inventory is replaced only when normalizing it passes the m_128456_ check;
            // otherwise the stored tag stays as it was, not the normalized one.
            if (!state.inventory.m_128456_()) {
                CompoundTag normalizedInventory = DecorLootInventoryStorage.normalizeSnapshot(state.inventory);
                if (normalizedInventory.m_128456_()) {
                    state.inventory = new CompoundTag();
                    changed = true;
                }
            }
            // With the empty feature disabled, every player's empty result is forgotten.
            if (config != null && !config.empty().enabled() && (state.emptyResolved || state.spawnedEmpty)) {
                state.emptyResolved = false;
                state.spawnedEmpty = false;
                changed = true;
            }
            // With respawn disabled, a searched player keeps the searched flag but loses the
            // generation time and empty result. E.g. searched with time 500 becomes searched with
            // time 0, and the entry is still kept.
            if (config != null && !config.respawn().enabled() && state.searched) {
                if (state.lastGeneratedGameTime != 0L) {
                    state.lastGeneratedGameTime = 0L;
                    changed = true;
                }
                if (state.emptyResolved || state.spawnedEmpty) {
                    state.emptyResolved = false;
                    state.spawnedEmpty = false;
                    changed = true;
                }
            }
            // Restores the rule that setPlayerEmptyResult and load also keep: spawned empty
            // implies resolved, searched, and a new inventory tag.
            if (state.spawnedEmpty) {
                if (!state.emptyResolved) {
                    state.emptyResolved = true;
                    changed = true;
                }
                if (!state.searched) {
                    state.searched = true;
                    changed = true;
                }
                if (!state.inventory.m_128456_()) {
                    state.inventory = new CompoundTag();
                    changed = true;
                }
            }
            // Removal goes through the iterator, which avoids a ConcurrentModificationException.
            // E.g. a state whose only content was an inventory that normalized to empty ends up
            // with nothing to save and is dropped here.
            if (!state.shouldSave()) {
                iterator.remove();
                changed = true;
            }
        }
        return changed;
    }

    public boolean isMarkedAsLootCrate() {
        return this.hasConfigId();
    }

    /**
     * The pending seed fields are not touched here.
     */
    public void clear() {
        this.configId = "";
        this.searched = false;
        this.locked = false;
        this.respawnLocked = false;
        this.spawnedEmpty = false;
        this.lastGeneratedGameTime = 0L;
        this.lastLockCycleGameTime = 0L;
        this.openPassUnlocked = false;
        this.lootrContainerId = null;
        this.clearLootrVisualBackup();
        this.playerStates.clear();
    }

    /**
     * A seed is written only when one is pending, its id is not blank and the block is not a
     * crate; in every other case SEED_TAG goes through m_128473_, so a crate never writes a seed.
     */
    public void save(CompoundTag parentTag) {
        if (this.hasPendingSeed && !this.pendingSeedConfigId.isBlank() && !this.isMarkedAsLootCrate()) {
            this.writePendingSeed(parentTag);
        } else {
            parentTag.m_128473_(SEED_TAG);
        }
        // A non-crate handles ROOT_TAG with m_128473_ and writes nothing more, so its flags and
        // player states are not saved.
        if (!this.isMarkedAsLootCrate()) {
            parentTag.m_128473_(ROOT_TAG);
            return;
        }
        CompoundTag lootTag = new CompoundTag();
        lootTag.m_128359_(CONFIG_ID_TAG, this.configId);
        lootTag.m_128379_(SEARCHED_TAG, this.searched);
        lootTag.m_128379_(LOCKED_TAG, this.locked);
        lootTag.m_128379_(RESPAWN_LOCKED_TAG, this.respawnLocked);
        lootTag.m_128379_(SPAWNED_EMPTY_TAG, this.spawnedEmpty);
        lootTag.m_128356_(LAST_GENERATED_GAME_TIME_TAG, this.lastGeneratedGameTime);
        lootTag.m_128356_(LAST_LOCK_CYCLE_GAME_TIME_TAG, this.lastLockCycleGameTime);
        lootTag.m_128379_(OPEN_PASS_UNLOCKED_TAG, this.openPassUnlocked);
        // Written only when set; load yields null when m_128403_ finds no id.
        if (this.lootrContainerId != null) {
            lootTag.m_128362_(LOOTR_CONTAINER_ID_TAG, this.lootrContainerId);
        }
        // The block-entity tag is saved only together with a state tag.
        if (this.hasLootrVisualBackup()) {
            lootTag.m_128365_(LOOTR_VISUAL_ORIGINAL_STATE_TAG, this.lootrVisualOriginalState.m_6426_());
            if (!this.lootrVisualOriginalBlockEntity.m_128456_()) {
                lootTag.m_128365_(LOOTR_VISUAL_ORIGINAL_BLOCK_ENTITY_TAG, this.lootrVisualOriginalBlockEntity.m_6426_());
            }
        }
        CompoundTag playerStatesTag = new CompoundTag();
        for (Map.Entry<UUID, PlayerLootState> entry : this.playerStates.entrySet()) {
            PlayerLootState state = entry.getValue();
            // Only set flags and positive times are written. spawnedEmpty is nested under
            // emptyResolved, matching load, which ignores spawnedEmpty without emptyResolved.
            if (!state.shouldSave()) {
                continue;
            }
            CompoundTag stateTag = new CompoundTag();
            if (state.searched) {
                stateTag.m_128379_(PLAYER_SEARCHED_TAG, true);
            }
            if (state.emptyResolved) {
                stateTag.m_128379_(PLAYER_EMPTY_RESOLVED_TAG, true);
                if (state.spawnedEmpty) {
                    stateTag.m_128379_(PLAYER_SPAWNED_EMPTY_TAG, true);
                }
            }
            if (state.lastGeneratedGameTime > 0L) {
                stateTag.m_128356_(PLAYER_LAST_GENERATED_GAME_TIME_TAG, state.lastGeneratedGameTime);
            }
            if (!state.inventory.m_128456_()) {
                stateTag.m_128365_(PLAYER_INVENTORY_TAG, state.inventory.m_6426_());
            }
            // UUID string keys are parsed back with UUID.fromString in load.
            playerStatesTag.m_128365_(entry.getKey().toString(), stateTag);
        }
        // The player_states key is omitted when no player had anything to write.
        if (!playerStatesTag.m_128456_()) {
            lootTag.m_128365_(PLAYER_STATES_TAG, playerStatesTag);
        }
        parentTag.m_128365_(ROOT_TAG, lootTag);
    }

    private void writePendingSeed(CompoundTag parentTag) {
        CompoundTag seedTag = new CompoundTag();
        seedTag.m_128359_(SEED_CONFIG_ID_TAG, this.pendingSeedConfigId);
        seedTag.m_128379_(SEED_LOCKED_TAG, this.pendingSeedLocked);
        parentTag.m_128365_(SEED_TAG, seedTag);
    }

    /**
     * The seed is read first and independently of the crate tag, and readPendingSeed never resets,
     * so an earlier pending seed survives a parent tag that has none.
     */
    public void load(CompoundTag parentTag) {
        this.readPendingSeed(parentTag);
        // Without a crate compound the whole block state is reset through clear.
        if (!parentTag.m_128425_(ROOT_TAG, 10)) {
            this.clear();
            return;
        }
        CompoundTag lootTag = parentTag.m_128469_(ROOT_TAG);
        this.configId = lootTag.m_128461_(CONFIG_ID_TAG).trim();
        this.searched = lootTag.m_128471_(SEARCHED_TAG);
        this.locked = lootTag.m_128471_(LOCKED_TAG);
        // Without a respawn_locked entry the value falls back to locked.
        this.respawnLocked = lootTag.m_128425_(RESPAWN_LOCKED_TAG, 1)
                ? lootTag.m_128471_(RESPAWN_LOCKED_TAG)
                : this.locked;
        this.spawnedEmpty = lootTag.m_128471_(SPAWNED_EMPTY_TAG);
        this.lastGeneratedGameTime = Math.max(0L, lootTag.m_128454_(LAST_GENERATED_GAME_TIME_TAG));
        // Without a lock-cycle entry the value falls back to the generation time; e.g. a saved
        // generation time of 4000 with no cycle key gives a cycle time of 4000.
        this.lastLockCycleGameTime = lootTag.m_128425_(LAST_LOCK_CYCLE_GAME_TIME_TAG, 4)
                ? Math.max(0L, lootTag.m_128454_(LAST_LOCK_CYCLE_GAME_TIME_TAG))
                : this.lastGeneratedGameTime;
        this.openPassUnlocked = lootTag.m_128471_(OPEN_PASS_UNLOCKED_TAG);
        this.lootrContainerId = lootTag.m_128403_(LOOTR_CONTAINER_ID_TAG)
                ? lootTag.m_128342_(LOOTR_CONTAINER_ID_TAG)
                : null;
        this.lootrVisualOriginalState = lootTag.m_128425_(LOOTR_VISUAL_ORIGINAL_STATE_TAG, 10)
                ? lootTag.m_128469_(LOOTR_VISUAL_ORIGINAL_STATE_TAG).m_6426_()
                : new CompoundTag();
        this.lootrVisualOriginalBlockEntity = lootTag.m_128425_(LOOTR_VISUAL_ORIGINAL_BLOCK_ENTITY_TAG, 10)
                ? lootTag.m_128469_(LOOTR_VISUAL_ORIGINAL_BLOCK_ENTITY_TAG).m_6426_()
                : new CompoundTag();
        // A spawned-empty crate is forced to searched, unlocked, with the open pass reset.
        if (this.spawnedEmpty) {
            this.searched = true;
            this.locked = false;
            this.respawnLocked = false;
            this.openPassUnlocked = false;
        }
        // Cleared before reading, so no entry from earlier state survives the load.
        this.playerStates.clear();
        if (lootTag.m_128425_(PLAYER_STATES_TAG, 10)) {
            CompoundTag playerStatesTag = lootTag.m_128469_(PLAYER_STATES_TAG);
            for (String key : playerStatesTag.m_128431_()) {
                try {
                    // A key that is not a UUID makes fromString throw IllegalArgumentException,
                    // which the catch below turns into skipping that entry.
                    UUID playerId = UUID.fromString(key);
                    CompoundTag stateTag = playerStatesTag.m_128469_(key);
                    PlayerLootState state = new PlayerLootState();
                    state.searched = stateTag.m_128471_(PLAYER_SEARCHED_TAG);
                    state.emptyResolved = stateTag.m_128471_(PLAYER_EMPTY_RESOLVED_TAG);
                    // spawnedEmpty is honored only alongside emptyResolved.
                    state.spawnedEmpty = state.emptyResolved && stateTag.m_128471_(PLAYER_SPAWNED_EMPTY_TAG);
                    state.lastGeneratedGameTime = Math.max(0L, stateTag.m_128454_(PLAYER_LAST_GENERATED_GAME_TIME_TAG));
                    if (stateTag.m_128425_(PLAYER_INVENTORY_TAG, 10)) {
                        state.inventory = DecorLootInventoryStorage.normalizeSnapshot(stateTag.m_128469_(PLAYER_INVENTORY_TAG));
                    }
                    // Applies the same spawned-empty rule as setPlayerEmptyResult and
                    // sanitizeRuntime.
                    if (state.spawnedEmpty) {
                        state.emptyResolved = true;
                        state.searched = true;
                        state.inventory = new CompoundTag();
                    }
                    // Entries with nothing to save are dropped instead of stored.
                    if (state.shouldSave()) {
                        this.playerStates.put(playerId, state);
                    }
                } catch (IllegalArgumentException ignored) {
                }
            }
        }
        // A blank id after trimming wipes everything just read, player states included; the
        // pending seed is kept.
        if (this.configId.isBlank()) {
            this.clear();
        }
    }

    /**
     * Inserts a new empty state when absent, so every caller gets a live map entry.
     */
    private PlayerLootState getOrCreatePlayerState(UUID playerId) {
        return this.playerStates.computeIfAbsent(playerId, ignored -> new PlayerLootState());
    }

    private void removePlayerStateIfRedundant(UUID playerId, PlayerLootState state) {
        if (state != null && !state.shouldSave()) {
            this.playerStates.remove(playerId);
        }
    }

    /**
     * A missing seed compound or a blank seed id leaves any existing pending seed in place.
     */
    private void readPendingSeed(CompoundTag parentTag) {
        if (!parentTag.m_128425_(SEED_TAG, 10)) {
            return;
        }
        CompoundTag seedTag = parentTag.m_128469_(SEED_TAG);
        String seedConfigId = seedTag.m_128461_(SEED_CONFIG_ID_TAG).trim();
        if (seedConfigId.isBlank()) {
            return;
        }
        this.hasPendingSeed = true;
        this.pendingSeedConfigId = seedConfigId;
        this.pendingSeedLocked = seedTag.m_128471_(SEED_LOCKED_TAG);
    }

    public boolean hasPendingSeed() {
        return this.hasPendingSeed;
    }

    public String pendingSeedConfigId() {
        return this.pendingSeedConfigId;
    }

    public boolean pendingSeedLocked() {
        return this.pendingSeedLocked;
    }

    /**
     * Consumers call this after applying the seed, so save no longer writes it back.
     */
    public void consumePendingSeed() {
        this.hasPendingSeed = false;
        this.pendingSeedConfigId = "";
        this.pendingSeedLocked = false;
    }

    /**
     * Per-player fields mirror the block-level ones; a new state has all flags false, time 0 and a
     * new inventory tag.
     */
    private static final class PlayerLootState {
        private boolean searched;
        private boolean emptyResolved;
        private boolean spawnedEmpty;
        private long lastGeneratedGameTime;
        private CompoundTag inventory = new CompoundTag();

        /**
         * True if any flag is set, the time is positive or the inventory fails the m_128456_
         * check; this single rule decides whether an entry is kept in memory and written by save.
         */
        private boolean shouldSave() {
            return this.searched || this.emptyResolved || this.spawnedEmpty || this.lastGeneratedGameTime > 0L || !this.inventory.m_128456_();
        }
    }
}
