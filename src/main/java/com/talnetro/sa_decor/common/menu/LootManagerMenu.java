/*
 * Lets a player choose which loot profile the loot crate wand in one hand uses, and turns loot
 * configs into snapshot records that can be written to and read from a network buffer. The server
 * builds snapshots with buildProfiles and writes the opening payload with writeScreenData. The
 * buffer constructor reads that payload back, so a menu built this way starts with only ids and
 * display names. Full snapshots go through writeProfiles and readProfiles, and replaceProfiles
 * swaps them into an existing menu. The selection lives in a DataSlot that is kept inside the list
 * bounds, and a button press both moves it and stores the chosen id on the wand.
 */
package com.talnetro.sa_decor.common.menu;

import com.talnetro.sa_decor.common.item.LootCrateWandItem;
import com.talnetro.sa_decor.common.loot.DecorLootConfig;
import com.talnetro.sa_decor.common.loot.DecorLootConfigManager;
import com.talnetro.sa_decor.common.loot.DecorLootEntry;
import com.talnetro.sa_decor.common.loot.DecorLootPool;
import com.talnetro.sa_decor.init.SADecorItems;
import com.talnetro.sa_decor.init.SADecorMenuTypes;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.DataSlot;
import net.minecraft.world.item.ItemStack;

public class LootManagerMenu extends AbstractContainerMenu {
    /**
     * Caps for string lengths and list sizes. Writers cut each list to its cap and readers clamp
     * the received count to the same cap, so a longer list silently loses its tail instead of
     * failing.
     */
    private static final int MAX_ID_LENGTH = 192;
    private static final int MAX_NBT_LENGTH = 32767;
    private static final int MAX_PROFILES = 4096;
    private static final int MAX_ENTRIES = 4096;
    private static final int MAX_MATCHES = 64;
    private static final int MAX_LINKED = 32;
    private static final int MAX_POOLS = 256;

    /**
     * Fixed when the menu is built and decides which hand getTargetStack reads on every call.
     */
    private final boolean mainHand;
    private final List<ProfileSnapshot> profiles = new ArrayList<>();
    private final DataSlot selectedIndex = DataSlot.m_39401_();

    /**
     * Reads must follow the order writeScreenData writes: hand flag, then id and name pairs, then
     * index. Java evaluates arguments left to right, which keeps the buffer reads in that order.
     */
    public LootManagerMenu(int containerId, Inventory playerInventory, FriendlyByteBuf data) {
        this(containerId, playerInventory, data.readBoolean(), readOpenProfiles(data), data.m_130242_());
    }

    public LootManagerMenu(int containerId, Inventory playerInventory, boolean mainHand, List<ProfileSnapshot> profiles, int selectedIndex) {
        super(SADecorMenuTypes.LOOT_MANAGER.get(), containerId);
        this.mainHand = mainHand;
        // A null list becomes empty, and the elements are copied into this menu's own list, so
        // later changes to the caller's list do not reach the menu.
        this.profiles.addAll(profiles == null ? List.of() : profiles);
        // With 5 profiles, an index of 9 becomes 4. With no profiles the index becomes -1, and
        // getSelectedProfile then returns EMPTY.
        this.selectedIndex.m_6422_(clampSelectedIndex(selectedIndex, this.profiles.size()));
        this.m_38895_(this.selectedIndex);
    }

    /**
     * Ids for which the manager returns null are skipped, so the result can be shorter than
     * configIds and its positions need not match the input. A null list gives an empty result.
     */
    public static List<ProfileSnapshot> buildProfiles(List<String> configIds) {
        List<ProfileSnapshot> snapshots = new ArrayList<>();
        if (configIds == null) {
            return snapshots;
        }
        for (String id : configIds) {
            DecorLootConfig config = DecorLootConfigManager.get(id);
            if (config != null) {
                snapshots.add(ProfileSnapshot.fromConfig(config, DecorLootConfigManager.getRevision(id)));
            }
        }
        return snapshots;
    }

    /**
     * The index is clamped against the caller's full list, and the buffer constructor clamps it
     * again against the list it actually read.
     */
    public static void writeScreenData(FriendlyByteBuf buffer, InteractionHand hand, List<ProfileSnapshot> profiles, int selectedIndex) {
        buffer.writeBoolean(hand == InteractionHand.MAIN_HAND);
        writeOpenProfiles(buffer, profiles);
        buffer.m_130130_(clampSelectedIndex(selectedIndex, profiles == null ? 0 : profiles.size()));
    }

    private static void writeOpenProfiles(FriendlyByteBuf buffer, List<ProfileSnapshot> profiles) {
        // Only the first MAX_PROFILES profiles are written, and only their id and display name.
        int size = Math.min(MAX_PROFILES, profiles == null ? 0 : profiles.size());
        buffer.m_130130_(size);
        for (int index = 0; index < size; index++) {
            ProfileSnapshot profile = profiles.get(index);
            buffer.m_130072_(profile.id(), MAX_ID_LENGTH);
            buffer.m_130072_(profile.displayName(), MAX_ID_LENGTH);
        }
    }

    // Opening data only carries id and display name; all other fields use defaults.
    private static List<ProfileSnapshot> readOpenProfiles(FriendlyByteBuf buffer) {
        // Math.max guards against a negative count in the buffer, which yields an empty list.
        int size = Math.max(0, Math.min(MAX_PROFILES, buffer.m_130242_()));
        List<ProfileSnapshot> result = new ArrayList<>(size);
        for (int index = 0; index < size; index++) {
            String id = buffer.m_130136_(MAX_ID_LENGTH);
            String displayName = buffer.m_130136_(MAX_ID_LENGTH);
            // Every field other than id and displayName matches EMPTY. A blank displayName still
            // falls back to id through the record's compact constructor.
            result.add(new ProfileSnapshot(
                    id, 0L, displayName, "", 1, 3, false, true, false,
                    true, false, 0, false, 0, true,
                    false, 24000, true, false, false,
                    "", 1, true, List.of(), List.of()));
        }
        return result;
    }

    /**
     * Writes the capped count and then each full snapshot. Each snapshot's write applies its own
     * caps to nested entries and pools.
     */
    public static void writeProfiles(FriendlyByteBuf buffer, List<ProfileSnapshot> profiles) {
        int size = Math.min(MAX_PROFILES, profiles == null ? 0 : profiles.size());
        buffer.m_130130_(size);
        for (int index = 0; index < size; index++) {
            profiles.get(index).write(buffer);
        }
    }

    public static List<ProfileSnapshot> readProfiles(FriendlyByteBuf buffer) {
        int size = Math.max(0, Math.min(MAX_PROFILES, buffer.m_130242_()));
        List<ProfileSnapshot> result = new ArrayList<>(size);
        for (int index = 0; index < size; index++) {
            result.add(ProfileSnapshot.read(buffer));
        }
        return result;
    }

    /**
     * -1 is returned only for an empty list; otherwise the result is forced into 0..size-1. With
     * size 3, an index of -2 gives 0 and an index of 7 gives 2.
     */
    private static int clampSelectedIndex(int selectedIndex, int size) {
        if (size <= 0) {
            return -1;
        }
        return Math.max(0, Math.min(selectedIndex, size - 1));
    }

    /**
     * Returns an unmodifiable copy, so callers cannot change the menu's list through it.
     */
    public List<ProfileSnapshot> getProfiles() {
        return List.copyOf(this.profiles);
    }

    public List<String> getConfigIds() {
        return this.profiles.stream().map(ProfileSnapshot::id).toList();
    }

    public int getSelectedIndex() {
        return this.selectedIndex.m_6501_();
    }

    /**
     * Any out-of-range index, including -1, yields EMPTY, whose id is "". getSelectedConfigId
     * therefore returns "" when nothing is selected.
     */
    public ProfileSnapshot getSelectedProfile() {
        int index = this.getSelectedIndex();
        return index >= 0 && index < this.profiles.size() ? this.profiles.get(index) : ProfileSnapshot.EMPTY;
    }

    public String getSelectedConfigId() {
        return this.getSelectedProfile().id();
    }

    /**
     * Changes only the local slot and leaves the wand stack untouched, unlike the button path.
     */
    public void setClientSelectedIndex(int index) {
        this.selectedIndex.m_6422_(clampSelectedIndex(index, this.profiles.size()));
    }

    /**
     * Selects the first profile whose id equals preferredId. A null, blank or unmatched id selects
     * index 0, and an empty replacement gives -1. With ids [a, b, c], a preferredId of "c" selects
     * 2 and "z" selects 0.
     */
    public void replaceProfiles(List<ProfileSnapshot> replacement, String preferredId) {
        this.profiles.clear();
        this.profiles.addAll(replacement == null ? List.of() : replacement);
        int index = 0;
        if (preferredId != null && !preferredId.isBlank()) {
            for (int i = 0; i < this.profiles.size(); i++) {
                if (preferredId.equals(this.profiles.get(i).id())) {
                    index = i;
                    break;
                }
            }
        }
        this.selectedIndex.m_6422_(clampSelectedIndex(index, this.profiles.size()));
    }

    /**
     * Treats buttonId as a profile index. An out-of-range id, or a target hand not holding the
     * loot crate wand, returns false and changes nothing. Otherwise the chosen id is written to
     * the wand first and the slot second; no clamp is needed because the range was checked.
     */
    @Override
    public boolean m_6366_(Player player, int buttonId) {
        if (buttonId < 0 || buttonId >= this.profiles.size()) {
            return false;
        }
        ItemStack wand = this.getTargetStack(player);
        if (!wand.m_150930_(SADecorItems.LOOT_CRATE_WAND.get())) {
            return false;
        }
        String configId = this.profiles.get(buttonId).id();
        LootCrateWandItem.setSelectedConfigId(wand, configId);
        this.selectedIndex.m_6422_(buttonId);
        return true;
    }

    /**
     * Reads the player's hand on every call, so swapping the held item is seen at once.
     */
    private ItemStack getTargetStack(Player player) {
        return this.mainHand ? player.m_21205_() : player.m_21206_();
    }

    /**
     * Returns true only while the hand recorded at construction still holds a loot crate wand.
     */
    @Override
    public boolean m_6875_(Player player) {
        return this.getTargetStack(player).m_150930_(SADecorItems.LOOT_CRATE_WAND.get());
    }

    /**
     * Returns the same constant stack for any index; the constructor adds no slots for this method
     * to move items between.
     */
    @Override
    public ItemStack m_7648_(Player player, int index) {
        return ItemStack.f_41583_;
    }

    /**
     * Flattened copy of a loot entry. Its linked entries are stored as nested EntrySnapshot
     * instances of the same shape.
     */
    public record EntrySnapshot(
            List<String> matches,
            int weight,
            int minCount,
            int maxCount,
            float chance,
            String nbt,
            List<EntrySnapshot> linkedEntries
    ) {
        /**
         * Null inputs become empty values, and the lists are replaced by unmodifiable copies.
         */
        public EntrySnapshot {
            matches = matches == null ? List.of() : List.copyOf(matches);
            nbt = nbt == null ? "" : nbt;
            linkedEntries = linkedEntries == null ? List.of() : List.copyOf(linkedEntries);
        }

        /**
         * Recurses through linkedEntries, so a linked entry's own links are converted as well. The
         * count range is split into minCount and maxCount.
         */
        static EntrySnapshot fromEntry(DecorLootEntry entry) {
            List<EntrySnapshot> linked = entry.linkedEntries().stream().map(EntrySnapshot::fromEntry).toList();
            return new EntrySnapshot(
                    entry.matches(), entry.weight(), entry.count().min(), entry.count().max(),
                    entry.chance(), entry.nbt() == null ? "" : entry.nbt(), linked);
        }

        /**
         * The field order must stay identical to read. Matches are capped at 64 and linked entries
         * at 32, and each linked entry is written recursively with its own capped lists.
         */
        void write(FriendlyByteBuf buffer) {
            int matchCount = Math.min(MAX_MATCHES, this.matches.size());
            buffer.m_130130_(matchCount);
            for (int index = 0; index < matchCount; index++) {
                buffer.m_130072_(this.matches.get(index), MAX_ID_LENGTH);
            }
            buffer.m_130130_(this.weight);
            buffer.m_130130_(this.minCount);
            buffer.m_130130_(this.maxCount);
            buffer.writeFloat(this.chance);
            buffer.m_130072_(this.nbt, MAX_NBT_LENGTH);
            int linkedCount = Math.min(MAX_LINKED, this.linkedEntries.size());
            buffer.m_130130_(linkedCount);
            for (int index = 0; index < linkedCount; index++) {
                this.linkedEntries.get(index).write(buffer);
            }
        }

        /**
         * Only the list counts are clamped; weight, min, max and chance are taken exactly as
         * received.
         */
        static EntrySnapshot read(FriendlyByteBuf buffer) {
            int matchCount = Math.max(0, Math.min(MAX_MATCHES, buffer.m_130242_()));
            List<String> matches = new ArrayList<>(matchCount);
            for (int index = 0; index < matchCount; index++) {
                matches.add(buffer.m_130136_(MAX_ID_LENGTH));
            }
            int weight = buffer.m_130242_();
            int min = buffer.m_130242_();
            int max = buffer.m_130242_();
            float chance = buffer.readFloat();
            String nbt = buffer.m_130136_(MAX_NBT_LENGTH);
            int linkedCount = Math.max(0, Math.min(MAX_LINKED, buffer.m_130242_()));
            List<EntrySnapshot> linked = new ArrayList<>(linkedCount);
            for (int index = 0; index < linkedCount; index++) {
                linked.add(read(buffer));
            }
            return new EntrySnapshot(matches, weight, min, max, chance, nbt, linked);
        }

        /**
         * Gives the first match, or "" when matches is empty.
         */
        public String primaryMatch() {
            return this.matches.isEmpty() ? "" : this.matches.get(0);
        }
    }

    /**
     * Copy of one loot pool: its roll range, duplicate flag and converted entries.
     */
    public record PoolSnapshot(
            String id,
            int rollsMin,
            int rollsMax,
            boolean allowDuplicates,
            List<EntrySnapshot> entries
    ) {
        public PoolSnapshot {
            id = id == null ? "" : id;
            entries = entries == null ? List.of() : List.copyOf(entries);
        }

        static PoolSnapshot fromPool(DecorLootPool pool) {
            return new PoolSnapshot(
                    pool.id(), pool.rolls().min(), pool.rolls().max(), pool.allowDuplicates(),
                    pool.entries().stream().map(EntrySnapshot::fromEntry).toList());
        }

        /**
         * The field order must stay identical to read, and entries are capped at MAX_ENTRIES.
         */
        void write(FriendlyByteBuf buffer) {
            buffer.m_130072_(this.id, MAX_ID_LENGTH);
            buffer.m_130130_(this.rollsMin);
            buffer.m_130130_(this.rollsMax);
            buffer.writeBoolean(this.allowDuplicates);
            int size = Math.min(MAX_ENTRIES, this.entries.size());
            buffer.m_130130_(size);
            for (int index = 0; index < size; index++) {
                this.entries.get(index).write(buffer);
            }
        }

        static PoolSnapshot read(FriendlyByteBuf buffer) {
            String id = buffer.m_130136_(MAX_ID_LENGTH);
            int min = buffer.m_130242_();
            int max = buffer.m_130242_();
            boolean duplicates = buffer.readBoolean();
            int size = Math.max(0, Math.min(MAX_ENTRIES, buffer.m_130242_()));
            List<EntrySnapshot> entries = new ArrayList<>(size);
            for (int index = 0; index < size; index++) {
                entries.add(EntrySnapshot.read(buffer));
            }
            return new PoolSnapshot(id, min, max, duplicates, entries);
        }
    }

    /**
     * Flattened copy of a loot config. Nested settings such as empty, lock, respawn and open pass
     * are spread into separate fields so they can be written one by one.
     */
    public record ProfileSnapshot(
            String id,
            long revision,
            String displayName,
            String description,
            int rollsMin,
            int rollsMax,
            boolean perPlayer,
            boolean allowDuplicates,
            boolean clearBeforeGenerate,
            boolean searchEnabled,
            boolean emptyEnabled,
            int emptyChancePercent,
            boolean lockEnabled,
            int lockChancePercent,
            boolean lockpick,
            boolean respawnEnabled,
            int respawnTicks,
            boolean respawnOnlyIfEmpty,
            boolean respawnClearBefore,
            boolean openPassEnabled,
            String openPassItem,
            int openPassAmount,
            boolean openPassConsume,
            List<EntrySnapshot> entries,
            List<PoolSnapshot> pools
    ) {
        /**
         * Returned by getSelectedProfile when no valid profile is selected.
         */
        public static final ProfileSnapshot EMPTY = new ProfileSnapshot(
                "", 0L, "", "", 1, 3, false, true, false,
                true, false, 0, false, 0, true,
                false, 24000, true, false, false,
                "", 1, true, List.of(), List.of());

        public ProfileSnapshot {
            id = id == null ? "" : id;
            // This runs after id has been normalised, so a null or blank displayName falls back to
            // the non-null id.
            displayName = displayName == null || displayName.isBlank() ? id : displayName;
            description = description == null ? "" : description;
            openPassItem = openPassItem == null ? "" : openPassItem;
            entries = entries == null ? List.of() : List.copyOf(entries);
            pools = pools == null ? List.of() : List.copyOf(pools);
        }

        /**
         * Spawn chances are turned into whole percentages by rounding, so 0.336 becomes 33.6 and
         * then 34. Respawn ticks are capped at Integer.MAX_VALUE before the int cast so that large
         * values do not wrap. Only the first open-pass item is kept, as its toString, and "" is
         * used when there are none.
         */
        static ProfileSnapshot fromConfig(DecorLootConfig config, long revision) {
            String passItem = config.openPass().items().isEmpty()
                    ? ""
                    : config.openPass().items().get(0).toString();
            return new ProfileSnapshot(
                    config.id(), revision, config.displayName(), config.description(),
                    config.rolls().min(), config.rolls().max(), config.perPlayer(),
                    config.allowDuplicates(), config.clearBeforeGenerate(),
                    config.search().enabled(),
                    config.empty().enabled(), (int) Math.round(config.empty().spawnChance() * 100.0D),
                    config.lock().enabled(), (int) Math.round(config.lock().spawnChance() * 100.0D),
                    config.lock().lockpick(), config.respawn().enabled(),
                    (int) Math.min(Integer.MAX_VALUE, config.respawn().timeTicks()),
                    config.respawn().onlyIfEmpty(), config.respawn().clearBeforeRespawn(),
                    config.openPass().enabled(), passItem, config.openPass().amount(),
                    config.openPass().consume(),
                    config.entries().stream().map(EntrySnapshot::fromEntry).toList(),
                    config.pools().stream().map(PoolSnapshot::fromPool).toList());
        }

        /**
         * The field order must stay identical to read. The description uses a 2048-character limit
         * on both sides, and pools are capped at MAX_POOLS.
         */
        void write(FriendlyByteBuf buffer) {
            buffer.m_130072_(this.id, MAX_ID_LENGTH);
            buffer.writeLong(this.revision);
            buffer.m_130072_(this.displayName, MAX_ID_LENGTH);
            buffer.m_130072_(this.description, 2048);
            buffer.m_130130_(this.rollsMin);
            buffer.m_130130_(this.rollsMax);
            buffer.writeBoolean(this.perPlayer);
            buffer.writeBoolean(this.allowDuplicates);
            buffer.writeBoolean(this.clearBeforeGenerate);
            buffer.writeBoolean(this.searchEnabled);
            buffer.writeBoolean(this.emptyEnabled);
            buffer.m_130130_(this.emptyChancePercent);
            buffer.writeBoolean(this.lockEnabled);
            buffer.m_130130_(this.lockChancePercent);
            buffer.writeBoolean(this.lockpick);
            buffer.writeBoolean(this.respawnEnabled);
            buffer.m_130130_(this.respawnTicks);
            buffer.writeBoolean(this.respawnOnlyIfEmpty);
            buffer.writeBoolean(this.respawnClearBefore);
            buffer.writeBoolean(this.openPassEnabled);
            buffer.m_130072_(this.openPassItem, MAX_ID_LENGTH);
            buffer.m_130130_(this.openPassAmount);
            buffer.writeBoolean(this.openPassConsume);
            int entrySize = Math.min(MAX_ENTRIES, this.entries.size());
            buffer.m_130130_(entrySize);
            for (int index = 0; index < entrySize; index++) {
                this.entries.get(index).write(buffer);
            }
            int poolSize = Math.min(MAX_POOLS, this.pools.size());
            buffer.m_130130_(poolSize);
            for (int index = 0; index < poolSize; index++) {
                this.pools.get(index).write(buffer);
            }
        }

        /**
         * Reads the fields in exactly the order write emits them; any shift would misread every
         * field after it.
         */
        static ProfileSnapshot read(FriendlyByteBuf buffer) {
            String id = buffer.m_130136_(MAX_ID_LENGTH);
            long revision = buffer.readLong();
            String displayName = buffer.m_130136_(MAX_ID_LENGTH);
            String description = buffer.m_130136_(2048);
            int rollsMin = buffer.m_130242_();
            int rollsMax = buffer.m_130242_();
            boolean perPlayer = buffer.readBoolean();
            boolean allowDuplicates = buffer.readBoolean();
            boolean clearBefore = buffer.readBoolean();
            boolean searchEnabled = buffer.readBoolean();
            boolean emptyEnabled = buffer.readBoolean();
            int emptyChance = buffer.m_130242_();
            boolean lockEnabled = buffer.readBoolean();
            int lockChance = buffer.m_130242_();
            boolean lockpick = buffer.readBoolean();
            boolean respawnEnabled = buffer.readBoolean();
            int respawnTicks = buffer.m_130242_();
            boolean respawnOnlyIfEmpty = buffer.readBoolean();
            boolean respawnClear = buffer.readBoolean();
            boolean passEnabled = buffer.readBoolean();
            String passItem = buffer.m_130136_(MAX_ID_LENGTH);
            int passAmount = buffer.m_130242_();
            boolean passConsume = buffer.readBoolean();
            int entrySize = Math.max(0, Math.min(MAX_ENTRIES, buffer.m_130242_()));
            List<EntrySnapshot> entries = new ArrayList<>(entrySize);
            for (int index = 0; index < entrySize; index++) {
                entries.add(EntrySnapshot.read(buffer));
            }
            int poolSize = Math.max(0, Math.min(MAX_POOLS, buffer.m_130242_()));
            List<PoolSnapshot> pools = new ArrayList<>(poolSize);
            for (int index = 0; index < poolSize; index++) {
                pools.add(PoolSnapshot.read(buffer));
            }
            return new ProfileSnapshot(
                    id, revision, displayName, description, rollsMin, rollsMax, perPlayer,
                    allowDuplicates, clearBefore, searchEnabled, emptyEnabled, emptyChance,
                    lockEnabled, lockChance, lockpick, respawnEnabled, respawnTicks,
                    respawnOnlyIfEmpty, respawnClear, passEnabled, passItem, passAmount,
                    passConsume, entries, pools);
        }

        /**
         * Counts top-level entries plus the entries of each pool, but not linked entries. Two
         * entries plus pools of 3 and 4 give 9.
         */
        public int totalEntryCount() {
            int total = this.entries.size();
            for (PoolSnapshot pool : this.pools) {
                total += pool.entries().size();
            }
            return total;
        }
    }
}
