/*
 * Chooses which container slots a block entity renderer draws and which numbered display position
 * (transform index) each one takes, and caches that choice per container. select returns the
 * cached Selection while renderVersion and the layout parameters stay the same. When a parameter
 * changes it builds a fresh layout in one of three modes. When only the version changes it keeps
 * each still-occupied slot on its old transform and fills free transforms with the other occupied
 * slots. Stable-random layouts hash the block position with mixSeed and visit transforms through
 * the spread tables or a coprime step, so the same position and inventory give the same
 * arrangement.
 */
package com.talnetro.sa_decor.client.renderer.blockentity;

import com.talnetro.sa_decor.common.block.VisibleInventoryRenderMode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public final class VisibleInventoryRenderHelper {
    /**
     * Each table lists every index from 0 to its length minus one exactly once, so walking it
     * spreads successive items across the display instead of filling neighbours;
     * getSpreadTransformIndex picks a table when transformCount equals its length.
     */
    private static final int[] SPREAD_ORDER_3 = {1, 0, 2};
    private static final int[] SPREAD_ORDER_4 = {0, 3, 1, 2};
    private static final int[] SPREAD_ORDER_6 = {1, 4, 0, 5, 2, 3};
    private static final int[] SPREAD_ORDER_9 = {4, 0, 8, 2, 6, 1, 7, 3, 5};
    private static final int[] SPREAD_ORDER_12 = {5, 0, 11, 2, 9, 4, 7, 1, 10, 3, 8, 6};
    /**
     * Returned for a null container or non-positive counts, before the cache is read, so those
     * calls never create a cache entry.
     */
    private static final Selection EMPTY_SELECTION = new Selection(List.of(), 0L);
    /**
     * Holds the last layout per container; WeakHashMap keys don't keep a container reachable, and
     * the synchronized wrapper makes each single get or put atomic.
     */
    private static final Map<Container, CachedSelection> SELECTION_CACHE = Collections.synchronizedMap(new WeakHashMap<>());

    private VisibleInventoryRenderHelper() {
    }

    /**
     * Rebuilds only when renderVersion or one of mode, rowSize, transformCount and
     * maxRenderedItems differs from the cached entry; pos is not compared, so a content change is
     * seen only once renderVersion moves.
     */
    public static Selection select(
            Container container,
            BlockPos pos,
            VisibleInventoryRenderMode mode,
            int rowSize,
            int transformCount,
            int maxRenderedItems,
            long renderVersion
    ) {
        if (container == null || transformCount <= 0 || maxRenderedItems <= 0) {
            return EMPTY_SELECTION;
        }

        // A null mode behaves as STABLE_RANDOM and is cached under that value, so the two share
        // one cache entry.
        VisibleInventoryRenderMode safeMode = mode == null ? VisibleInventoryRenderMode.STABLE_RANDOM : mode;
        CachedSelection cached = SELECTION_CACHE.get(container);
        if (cached != null
                && cached.renderVersion() == renderVersion
                && cached.paramsMatch(safeMode, rowSize, transformCount, maxRenderedItems)) {
            return cached.selection();
        }

        // The occupied-slot set drives preservation and is stored with the new cache entry; the
        // signature is stamped on whichever Selection gets built.
        Set<Integer> currentNonEmptySlots = getNonEmptySlotSet(container);
        long inventorySignature = inventorySignature(container);
        Selection selection;
        // Changed parameters make old transform indices meaningless, so only a matching cache
        // entry with a new renderVersion takes the preserving path.
        if (cached == null || !cached.paramsMatch(safeMode, rowSize, transformCount, maxRenderedItems)) {
            selection = createInitialSelection(container, pos, safeMode, rowSize, transformCount, maxRenderedItems, inventorySignature);
        } else {
            selection = preserveExistingPositions(container, pos, safeMode, rowSize, transformCount, maxRenderedItems, inventorySignature, currentNonEmptySlots, cached);
        }
        SELECTION_CACHE.put(container, new CachedSelection(
                safeMode,
                rowSize,
                transformCount,
                maxRenderedItems,
                renderVersion,
                selection,
                Set.copyOf(currentNonEmptySlots)
        ));
        return selection;
    }

    /**
     * Any mode other than ORDERED and GROUP_ROWS_BY_ITEM falls to the stable-random layout.
     */
    private static Selection createInitialSelection(
            Container container,
            BlockPos pos,
            VisibleInventoryRenderMode mode,
            int rowSize,
            int transformCount,
            int maxRenderedItems,
            long inventorySignature
    ) {
        return switch (mode) {
            case ORDERED -> selectOrdered(container, transformCount, maxRenderedItems, inventorySignature);
            case GROUP_ROWS_BY_ITEM -> selectGroupedRows(container, rowSize, transformCount, maxRenderedItems, inventorySignature);
            default -> selectStableRandom(container, pos, transformCount, maxRenderedItems, inventorySignature);
        };
    }

    /**
     * Keeps each previously shown slot on its old transform when the slot is still occupied and
     * the index is still in range and unclaimed, then hands the remaining occupied slots to the
     * mode's fill method. Entries re-read the stack from the container, so a slot whose contents
     * changed stays in place but shows the new stack.
     */
    private static Selection preserveExistingPositions(
            Container container,
            BlockPos pos,
            VisibleInventoryRenderMode mode,
            int rowSize,
            int transformCount,
            int maxRenderedItems,
            long inventorySignature,
            Set<Integer> currentNonEmptySlots,
            CachedSelection cached
    ) {
        // Caps the entry count: for example, 12 transforms with maxRenderedItems 8 keeps at most 8
        // entries, while occupiedTransforms still spans all 12.
        int usableTransformCount = Math.min(transformCount, maxRenderedItems);
        if (usableTransformCount <= 0 || currentNonEmptySlots.isEmpty()) {
            return new Selection(List.of(), inventorySignature);
        }

        boolean[] occupiedTransforms = new boolean[transformCount];
        List<Entry> entries = new ArrayList<>(usableTransformCount);
        Set<Integer> preservedSlots = new HashSet<>();

        for (Entry previous : cached.selection().entries()) {
            int slot = previous.slot();
            int transformIndex = previous.transformIndex();
            // A grouped row gives one slot several entries; each passes this check separately, and
            // preservedSlots records the slot once.
            if (slot < 0
                    || slot >= container.m_6643_()
                    || transformIndex < 0
                    || transformIndex >= transformCount
                    || occupiedTransforms[transformIndex]
                    || !currentNonEmptySlots.contains(slot)) {
                continue;
            }

            ItemStack stack = container.m_8020_(slot);
            if (stack.m_41619_()) {
                continue;
            }

            occupiedTransforms[transformIndex] = true;
            preservedSlots.add(slot);
            entries.add(new Entry(slot, stack, transformIndex));
            // Once the cap is reached, no further slots are placed, even ones that were just
            // filled.
            if (entries.size() >= usableTransformCount) {
                return new Selection(entries, inventorySignature);
            }
        }

        // Covers both newly filled slots and occupied slots that were never shown or whose old
        // entries were dropped above; set iteration order is arbitrary, so each fill method sorts
        // this list first.
        List<Integer> newlyOccupiedSlots = new ArrayList<>();
        for (Integer slot : currentNonEmptySlots) {
            if (!preservedSlots.contains(slot)) {
                newlyOccupiedSlots.add(slot);
            }
        }
        if (newlyOccupiedSlots.isEmpty()) {
            return new Selection(entries, inventorySignature);
        }

        switch (mode) {
            case ORDERED -> fillNewOrderedEntries(container, newlyOccupiedSlots, occupiedTransforms, entries);
            case GROUP_ROWS_BY_ITEM -> fillNewGroupedRows(container, newlyOccupiedSlots, preservedSlots, rowSize, occupiedTransforms, entries);
            default -> fillNewStableRandomEntries(container, pos, newlyOccupiedSlots, occupiedTransforms, entries);
        }
        // Grouped fills add whole rows without checking the cap, so the tail is cut here: a cap of
        // 6 with 4 preserved entries and a new row of 4 gives 8, trimmed to 6.
        if (entries.size() > usableTransformCount) {
            entries.subList(usableTransformCount, entries.size()).clear();
        }

        return new Selection(entries, inventorySignature);
    }

    private static void fillNewOrderedEntries(
            Container container,
            List<Integer> newlyOccupiedSlots,
            boolean[] occupiedTransforms,
            List<Entry> entries
    ) {
        // Both lists ascend, so the lowest new slot takes the lowest free transform; surplus slots
        // or transforms on either side are left unused.
        newlyOccupiedSlots.sort(Comparator.naturalOrder());
        List<Integer> freeTransforms = getFreeTransforms(occupiedTransforms, false, 0L);
        int limit = Math.min(newlyOccupiedSlots.size(), freeTransforms.size());
        for (int index = 0; index < limit; index++) {
            int slot = newlyOccupiedSlots.get(index);
            int transformIndex = freeTransforms.get(index);
            entries.add(new Entry(slot, container.m_8020_(slot), transformIndex));
            occupiedTransforms[transformIndex] = true;
        }
    }

    private static void fillNewStableRandomEntries(
            Container container,
            BlockPos pos,
            List<Integer> newlyOccupiedSlots,
            boolean[] occupiedTransforms,
            List<Entry> entries
    ) {
        // Uses the same seed as selectStableRandom, so new slots are ordered by the same hash and
        // free transforms come in this position's spread order.
        long stableSeed = pos.m_121878_();
        newlyOccupiedSlots.sort(Comparator.comparingLong(slot -> mixSeed(stableSeed, slot)));
        List<Integer> freeTransforms = getFreeTransforms(occupiedTransforms, true, stableSeed);
        int limit = Math.min(newlyOccupiedSlots.size(), freeTransforms.size());
        for (int index = 0; index < limit; index++) {
            int slot = newlyOccupiedSlots.get(index);
            int transformIndex = freeTransforms.get(index);
            entries.add(new Entry(slot, container.m_8020_(slot), transformIndex));
            occupiedTransforms[transformIndex] = true;
        }
    }

    private static void fillNewGroupedRows(
            Container container,
            List<Integer> newlyOccupiedSlots,
            Set<Integer> preservedSlots,
            int rowSize,
            boolean[] occupiedTransforms,
            List<Entry> entries
    ) {
        // The row count rounds up so a short trailing row is used: 10 transforms with row size 4
        // give rows 0-3, 4-7 and 8-9.
        int safeRowSize = rowSize > 0 ? rowSize : inferRowSize(occupiedTransforms.length);
        int rowCount = Math.max(1, (occupiedTransforms.length + safeRowSize - 1) / safeRowSize);
        Set<String> usedKeys = new HashSet<>();
        // Seeding the keys with items already on display keeps a new row from repeating an item
        // that a preserved row shows.
        for (Integer slot : preservedSlots) {
            ItemStack stack = container.m_8020_(slot);
            if (!stack.m_41619_()) {
                usedKeys.add(stackIdentityKey(stack));
            }
        }

        newlyOccupiedSlots.sort(Comparator.comparing((Integer slot) -> sortKey(container.m_8020_(slot)))
                .thenComparingInt(slot -> slot));

        int nextSlotIndex = 0;
        for (int row = 0; row < rowCount && nextSlotIndex < newlyOccupiedSlots.size(); row++) {
            int rowStart = row * safeRowSize;
            int rowEnd = Math.min(rowStart + safeRowSize, occupiedTransforms.length);
            // Only rows whose transforms are all free get filled, so a partly preserved row is
            // never topped up.
            if (!isRowFree(occupiedTransforms, rowStart, rowEnd)) {
                continue;
            }

            Integer selectedSlot = null;
            // A candidate whose key is already used is consumed and skipped for good; once the
            // list runs out, the return below leaves every later row empty.
            while (nextSlotIndex < newlyOccupiedSlots.size()) {
                int candidateSlot = newlyOccupiedSlots.get(nextSlotIndex++);
                ItemStack candidate = container.m_8020_(candidateSlot);
                if (!candidate.m_41619_() && usedKeys.add(stackIdentityKey(candidate))) {
                    selectedSlot = candidateSlot;
                    break;
                }
            }
            if (selectedSlot == null) {
                return;
            }

            ItemStack stack = container.m_8020_(selectedSlot);
            for (int transformIndex = rowStart; transformIndex < rowEnd; transformIndex++) {
                occupiedTransforms[transformIndex] = true;
                entries.add(new Entry(selectedSlot, stack, transformIndex));
            }
        }
    }

    private static boolean isRowFree(boolean[] occupiedTransforms, int start, int end) {
        for (int index = start; index < end; index++) {
            if (occupiedTransforms[index]) {
                return false;
            }
        }
        return true;
    }

    /**
     * With spread false, free indices come back in ascending order. With spread true, they follow
     * the position's spread order, which visits each index once, so every free index appears
     * exactly once.
     */
    private static List<Integer> getFreeTransforms(boolean[] occupiedTransforms, boolean spread, long stableSeed) {
        List<Integer> freeTransforms = new ArrayList<>();
        if (!spread) {
            for (int transformIndex = 0; transformIndex < occupiedTransforms.length; transformIndex++) {
                if (!occupiedTransforms[transformIndex]) {
                    freeTransforms.add(transformIndex);
                }
            }
            return freeTransforms;
        }

        for (int visualIndex = 0; visualIndex < occupiedTransforms.length; visualIndex++) {
            int transformIndex = getStableSpreadTransformIndex(visualIndex, occupiedTransforms.length, stableSeed);
            if (!occupiedTransforms[transformIndex]) {
                freeTransforms.add(transformIndex);
            }
        }
        return freeTransforms;
    }

    private static Selection selectStableRandom(Container container, BlockPos pos, int transformCount, int maxRenderedItems, long inventorySignature) {
        List<Integer> slots = getNonEmptySlots(container);
        if (slots.isEmpty()) {
            return new Selection(List.of(), inventorySignature);
        }

        // Sorting by mixSeed of the position seed and slot index gives an order that looks random
        // but repeats for the same position and slot set.
        long stableSeed = pos.m_121878_();
        slots.sort(Comparator.comparingLong(slot -> mixSeed(stableSeed, slot)));

        // For example, with 5 occupied slots, 9 transforms and maxRenderedItems 3, only the first
        // 3 hashed slots are shown, at the spread positions for visual indices 0 to 2.
        int limit = Math.min(maxRenderedItems, Math.min(slots.size(), transformCount));
        List<Entry> entries = new ArrayList<>(limit);
        for (int visualIndex = 0; visualIndex < limit; visualIndex++) {
            int slot = slots.get(visualIndex);
            int transformIndex = getStableSpreadTransformIndex(visualIndex, transformCount, stableSeed);
            entries.add(new Entry(slot, container.m_8020_(slot), transformIndex));
        }
        return new Selection(entries, inventorySignature);
    }

    /**
     * The k-th occupied slot in ascending order takes transform k.
     */
    private static Selection selectOrdered(Container container, int transformCount, int maxRenderedItems, long inventorySignature) {
        List<Integer> slots = getNonEmptySlots(container);
        slots.sort(Comparator.naturalOrder());

        int limit = Math.min(maxRenderedItems, Math.min(slots.size(), transformCount));
        List<Entry> entries = new ArrayList<>(limit);
        for (int visualIndex = 0; visualIndex < limit; visualIndex++) {
            int slot = slots.get(visualIndex);
            entries.add(new Entry(slot, container.m_8020_(slot), visualIndex));
        }
        return new Selection(entries, inventorySignature);
    }

    /**
     * Each distinct item and tag key gets one row, and that key's first slot in sortKey order
     * fills every transform of the row.
     */
    private static Selection selectGroupedRows(Container container, int rowSize, int transformCount, int maxRenderedItems, long inventorySignature) {
        List<Integer> slots = getUniqueItemSlots(container);
        if (slots.isEmpty()) {
            return new Selection(List.of(), inventorySignature);
        }

        int safeRowSize = rowSize > 0 ? rowSize : inferRowSize(transformCount);
        // Only whole rows are counted: 12 transforms with rowSize 0 (inferred as 4) and
        // maxRenderedItems 10 give 3 rows, 2 of them allowed by the limit, so 3 unique items yield
        // 8 entries. A maxRenderedItems below the row size still allows one row, which the size
        // check below cuts short.
        int rowCount = Math.max(1, transformCount / safeRowSize);
        int maxRowsByRenderLimit = Math.max(1, maxRenderedItems / safeRowSize);
        int rowsToRender = Math.min(rowCount, Math.min(slots.size(), maxRowsByRenderLimit));

        List<Entry> entries = new ArrayList<>(rowsToRender * safeRowSize);
        for (int row = 0; row < rowsToRender; row++) {
            int slot = slots.get(row);
            ItemStack stack = container.m_8020_(slot);
            for (int column = 0; column < safeRowSize; column++) {
                int transformIndex = row * safeRowSize + column;
                if (transformIndex >= transformCount
                        || entries.size() >= maxRenderedItems) {
                    break;
                }
                entries.add(new Entry(slot, stack, transformIndex));
            }
        }
        return new Selection(entries, inventorySignature);
    }

    private static List<Integer> getNonEmptySlots(Container container) {
        List<Integer> slots = new ArrayList<>();
        for (int slot = 0; slot < container.m_6643_(); slot++) {
            if (!container.m_8020_(slot).m_41619_()) {
                slots.add(slot);
            }
        }
        return slots;
    }

    /**
     * Does the same scan as getNonEmptySlots but returns a set, for the membership tests in
     * preserveExistingPositions.
     */
    private static Set<Integer> getNonEmptySlotSet(Container container) {
        Set<Integer> slots = new HashSet<>();
        for (int slot = 0; slot < container.m_6643_(); slot++) {
            if (!container.m_8020_(slot).m_41619_()) {
                slots.add(slot);
            }
        }
        return slots;
    }

    /**
     * Sorting by sortKey and then by slot keeps the lowest slot of each key, so repeats in later
     * slots are dropped and rows come out ordered by item id.
     */
    private static List<Integer> getUniqueItemSlots(Container container) {
        List<Integer> slots = getNonEmptySlots(container);
        slots.sort(Comparator.comparing((Integer slot) -> sortKey(container.m_8020_(slot)))
                .thenComparingInt(slot -> slot));

        List<Integer> uniqueSlots = new ArrayList<>();
        Set<String> usedKeys = new HashSet<>();
        for (Integer slot : slots) {
            String key = stackIdentityKey(container.m_8020_(slot));
            if (usedKeys.add(key)) {
                uniqueSlots.add(slot);
            }
        }
        return uniqueSlots;
    }

    /**
     * Each occupied slot's hash mixes its index with the item id's hash, m_41613_, m_41773_ and
     * the hash of any non-empty tag. The per-slot values are XORed together, so the loop order
     * doesn't matter. The signature only rides along in Selection; the cache decision uses
     * renderVersion.
     */
    private static long inventorySignature(Container container) {
        long signature = mixSeed(86980551291817L, container.m_6643_());
        for (int slot = 0; slot < container.m_6643_(); slot++) {
            ItemStack stack = container.m_8020_(slot);
            if (stack.m_41619_()) {
                continue;
            }

            long slotSignature = mixSeed(slot, BuiltInRegistries.f_257033_.m_7981_(stack.m_41720_()).hashCode());
            slotSignature = mixSeed(slotSignature, stack.m_41613_());
            slotSignature = mixSeed(slotSignature, stack.m_41773_());
            CompoundTag tag = stack.m_41783_();
            if (tag != null && !tag.m_128456_()) {
                slotSignature = mixSeed(slotSignature, tag.hashCode());
            }
            signature ^= slotSignature;
        }
        return signature;
    }

    /**
     * The key is the item id, a bar and the tag hash, using 0 when there is no tag or m_128456_ is
     * true. Counts are left out, so two stacks of the same item and tag share one key and one
     * grouped row.
     */
    private static String sortKey(ItemStack stack) {
        if (stack.m_41619_()) {
            return "";
        }
        String itemId = BuiltInRegistries.f_257033_.m_7981_(stack.m_41720_()).toString();
        CompoundTag tag = stack.m_41783_();
        int tagHash = tag == null || tag.m_128456_() ? 0 : tag.hashCode();
        return itemId + "|" + tagHash;
    }

    private static String stackIdentityKey(ItemStack stack) {
        return sortKey(stack);
    }

    /**
     * Prefers 4, then 3, when it divides the count, and otherwise clamps the count to the range 1
     * to 4: 12 gives 4, 9 gives 3, 7 gives 4 and 2 gives 2.
     */
    private static int inferRowSize(int transformCount) {
        if (transformCount % 4 == 0) {
            return 4;
        }
        if (transformCount % 3 == 0) {
            return 3;
        }
        return Math.max(1, Math.min(4, transformCount));
    }

    private static int getStableSpreadTransformIndex(int visualIndex, int transformCount, long stableSeed) {
        if (transformCount <= 1) {
            return 0;
        }

        // Rotating the start by a position-dependent offset makes different blocks begin their
        // spread at different transforms: with 4 transforms and offset 2, visual indices 0 and 1
        // map to SPREAD_ORDER_4[2] = 1 and SPREAD_ORDER_4[3] = 2.
        int offset = Math.floorMod(mixSeed(stableSeed, transformCount), transformCount);
        return getSpreadTransformIndex(visualIndex + offset, transformCount);
    }

    private static int getSpreadTransformIndex(int renderedIndex, int transformCount) {
        if (transformCount <= 1) {
            return 0;
        }

        if (transformCount == SPREAD_ORDER_3.length) {
            return SPREAD_ORDER_3[renderedIndex % SPREAD_ORDER_3.length];
        }
        if (transformCount == SPREAD_ORDER_4.length) {
            return SPREAD_ORDER_4[renderedIndex % SPREAD_ORDER_4.length];
        }
        if (transformCount == SPREAD_ORDER_6.length) {
            return SPREAD_ORDER_6[renderedIndex % SPREAD_ORDER_6.length];
        }
        if (transformCount == SPREAD_ORDER_9.length) {
            return SPREAD_ORDER_9[renderedIndex % SPREAD_ORDER_9.length];
        }
        if (transformCount == SPREAD_ORDER_12.length) {
            return SPREAD_ORDER_12[renderedIndex % SPREAD_ORDER_12.length];
        }

        // For sizes without a table, stepping by a value coprime to the count visits every index
        // once: 8 transforms use step 5, giving 0, 5, 2, 7, 4, 1, 6, 3.
        int step = getSpreadStep(transformCount);
        return Math.floorMod(renderedIndex * step, transformCount);
    }

    private static int getSpreadStep(int transformCount) {
        // Starts just past half the count and climbs until it is coprime with the count: for 10 it
        // tries 6 and settles on 7.
        int step = Math.max(1, transformCount / 2 + 1);
        while (gcd(step, transformCount) != 1) {
            step++;
        }
        return step;
    }

    private static int gcd(int a, int b) {
        a = Math.abs(a);
        b = Math.abs(b);
        while (b != 0) {
            int temp = a % b;
            a = b;
            b = temp;
        }
        // The result is never below 1, so gcd(0, 0) yields 1.
        return Math.max(1, a);
    }

    // Bit-mixing hash of seed and value, used for stable pseudo-random ordering.
    private static long mixSeed(long seed, long value) {
        long x = seed ^ (value + -7046029254386353131L);
        x = (x ^ (x >>> 30)) * -4658895280553007687L;
        x = (x ^ (x >>> 27)) * -7723592293110705685L;
        return x ^ (x >>> 31);
    }

    /**
     * signature is the inventorySignature value taken when the entries were built.
     */
    public record Selection(List<Entry> entries, long signature) {
    }

    public record Entry(int slot, ItemStack stack, int transformIndex) {
    }

    /**
     * Stores the parameters and renderVersion that select compares against, plus a copy of the
     * occupied-slot set seen when the entry was made.
     */
    private record CachedSelection(
            VisibleInventoryRenderMode mode,
            int rowSize,
            int transformCount,
            int maxRenderedItems,
            long renderVersion,
            Selection selection,
            Set<Integer> nonEmptySlots
    ) {
        private boolean paramsMatch(VisibleInventoryRenderMode mode, int rowSize, int transformCount, int maxRenderedItems) {
            return this.mode == mode
                    && this.rowSize == rowSize
                    && this.transformCount == transformCount
                    && this.maxRenderedItems == maxRenderedItems;
        }
    }
}
