package com.talnetro.sa_decor.common.loot;

import com.talnetro.sa_decor.SADecor;
import com.talnetro.sa_decor.compat.tacz.DecorGunDurabilityCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.TagParser;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Container;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.Vec3;

public final class DecorLootGenerator {
    /**
     * Hard cap for item attempts in one generation pass. This prevents a large chest from doing an
     * unbounded amount of work if a profile combines many rolls, pools, and nested linked entries.
     */
    private static final int MAX_GENERATION_ATTEMPTS = 4096;
    private static final int EMPTY_GENERATION_RETRIES = 3;
    private static final Set<String> WARNED_EMPTY_PROFILES = new HashSet<>();
    private static final Map<String, List<Item>> RESOLVED_MATCHES_CACHE = new HashMap<>();

    private DecorLootGenerator() {
    }

    public static void clearCaches() {
        RESOLVED_MATCHES_CACHE.clear();
        WARNED_EMPTY_PROFILES.clear();
    }

    public static boolean generateInto(Container container, String configId, Level level) {
        return generateInto(container, configId, level, null);
    }

    public static boolean generateInto(Container container, String configId, Level level, BlockPos pos) {
        DecorLootConfig config = DecorLootConfigManager.get(configId);
        if (config == null) {
            return false;
        }
        return generateInto(container, config, level, pos, config.clearBeforeGenerate());
    }

    public static boolean generateInto(Container container, DecorLootConfig config, Level level, BlockPos pos,
            boolean clearBeforeGenerate) {
        if (container.m_6643_() <= 0 || !config.isValid()) {
            return false;
        }
        if (clearBeforeGenerate) {
            container.m_6211_();
        }
        boolean changed = generatePass(container, config, level, pos);
        if (!hasAnyStack(container)) {
            for (int retry = 0; retry < EMPTY_GENERATION_RETRIES && !hasAnyStack(container); retry++) {
                changed |= generatePass(container, config, level, pos);
            }
            if (!hasAnyStack(container)) {
                changed |= insertGuaranteedFallback(container, config, level.f_46441_);
            }
            warnIfStillEmpty(config, container);
        }
        if (changed) {
            container.m_6596_();
        }
        return changed;
    }

    public static boolean generateInto(Container container, DecorLootConfig config, RandomSource random,
            boolean clearBeforeGenerate) {
        if (container.m_6643_() <= 0 || !config.isValid()) {
            return false;
        }
        if (clearBeforeGenerate) {
            container.m_6211_();
        }
        boolean changed = generatePass(container, config, random);
        if (!hasAnyStack(container)) {
            for (int retry = 0; retry < EMPTY_GENERATION_RETRIES && !hasAnyStack(container); retry++) {
                changed |= generatePass(container, config, random);
            }
            if (!hasAnyStack(container)) {
                changed |= insertGuaranteedFallback(container, config, random);
            }
            warnIfStillEmpty(config, container);
        }
        if (changed) {
            container.m_6596_();
        }
        return changed;
    }

    private static boolean generatePass(Container container, DecorLootConfig config, Level level, BlockPos pos) {
        RandomSource random = level.f_46441_;
        GenerationBudget budget = new GenerationBudget(MAX_GENERATION_ATTEMPTS);

        boolean changed = generateEntriesInto(container, config.entries(), config.rolls(),
                config.allowDuplicates(), random, budget);
        changed |= generateLootTablesInto(container, config.lootTables(), level, pos);

        for (DecorLootPool pool : config.pools()) {
            changed |= generateEntriesInto(container, pool.entries(), pool.rolls(), pool.allowDuplicates(), random, budget);
            changed |= generateLootTablesInto(container, pool.lootTables(), level, pos);
        }
        return changed;
    }

    private static boolean generatePass(Container container, DecorLootConfig config, RandomSource random) {
        GenerationBudget budget = new GenerationBudget(MAX_GENERATION_ATTEMPTS);
        boolean changed = generateEntriesInto(container, config.entries(), config.rolls(), config.allowDuplicates(),
                random, budget);
        for (DecorLootPool pool : config.pools()) {
            changed |= generateEntriesInto(container, pool.entries(), pool.rolls(), pool.allowDuplicates(), random,
                    budget);
        }
        return changed;
    }

    private static boolean insertGuaranteedFallback(Container container, DecorLootConfig config, RandomSource random) {
        List<DecorLootEntry> candidates = new ArrayList<>();
        addFallbackCandidates(candidates, config.entries());
        for (DecorLootPool pool : config.pools()) {
            addFallbackCandidates(candidates, pool.entries());
        }
        if (candidates.isEmpty()) {
            return false;
        }

        double totalWeight = 0.0D;
        for (DecorLootEntry entry : candidates) {
            totalWeight += fallbackWeight(entry);
        }
        if (totalWeight <= 0.0D) {
            return false;
        }

        double selected = random.m_188500_() * totalWeight;
        DecorLootEntry picked = candidates.get(candidates.size() - 1);
        for (DecorLootEntry entry : candidates) {
            selected -= fallbackWeight(entry);
            if (selected < 0.0D) {
                picked = entry;
                break;
            }
        }

        ItemStack stack = createGuaranteedStack(picked, random);
        if (stack.m_41619_() || !insertRandomly(container, stack, random)) {
            return false;
        }
        GenerationBudget budget = new GenerationBudget(MAX_GENERATION_ATTEMPTS);
        insertLinkedEntries(container, picked, random, 0, budget);
        return true;
    }

    private static void addFallbackCandidates(List<DecorLootEntry> output, List<DecorLootEntry> entries) {
        for (DecorLootEntry entry : entries) {
            if (entry.chance() <= 0.0F || entry.count().max() <= 0 || resolveMatchesCached(entry.matches()).isEmpty()) {
                continue;
            }
            output.add(entry);
        }
    }

    private static double fallbackWeight(DecorLootEntry entry) {
        return Math.max(0.0D, (double) entry.weight() * entry.chance());
    }

    private static ItemStack createGuaranteedStack(DecorLootEntry entry, RandomSource random) {
        Item item = resolveRandomItem(entry.matches(), random);
        if (item == null || entry.count().max() <= 0) {
            return ItemStack.f_41583_;
        }
        int min = Math.max(1, entry.count().min());
        int max = Math.max(min, entry.count().max());
        int count = min == max ? min : min + random.m_188503_(max - min + 1);
        count = Math.min(count, Math.max(1, item.m_7968_().m_41741_()));
        ItemStack stack = new ItemStack(item, count);
        applyEntryNbt(stack, entry);
        return stack;
    }

    private static boolean hasAnyStack(Container container) {
        for (int slot = 0; slot < container.m_6643_(); slot++) {
            if (!container.m_8020_(slot).m_41619_()) {
                return true;
            }
        }
        return false;
    }

    private static void warnIfStillEmpty(DecorLootConfig config, Container container) {
        if (hasAnyStack(container) || !WARNED_EMPTY_PROFILES.add(config.id())) {
            return;
        }
        boolean hasLootTables = !config.lootTables().isEmpty();
        for (DecorLootPool pool : config.pools()) {
            hasLootTables |= !pool.lootTables().isEmpty();
        }
        if (hasLootTables) {
            SADecor.LOGGER.warn("Loot profile '{}' generated no item after retries and has no directly resolvable entry fallback. Its loot tables may be empty or chance-gated.",
                    config.id());
        } else {
            SADecor.LOGGER.warn("Loot profile '{}' generated no item and has no valid installed item/tag entry for the guaranteed non-empty fallback.",
                    config.id());
        }
    }

    private static boolean generateEntriesInto(Container container, List<DecorLootEntry> entries, DecorLootRolls rollsConfig,
            boolean allowDuplicates, RandomSource random, GenerationBudget budget) {
        int rolls = rollsConfig.roll(random);
        if (rolls <= 0 || entries.isEmpty()) {
            return false;
        }
        boolean changed = false;
        Set<DecorLootEntry> usedEntries = new HashSet<>();
        for (int roll = 0; roll < rolls && budget.tryConsume(); roll++) {
            DecorLootEntry entry = pickEntry(entries, usedEntries, allowDuplicates, random);
            if (entry == null) {
                continue;
            }
            if (!allowDuplicates) {
                usedEntries.add(entry);
            }
            if (random.m_188501_() > entry.chance()) {
                continue;
            }
            ItemStack stack = createStack(entry, random);
            if (stack.m_41619_() || !insertRandomly(container, stack, random)) {
                continue;
            }
            changed = true;
            changed |= insertLinkedEntries(container, entry, random, 0, budget);
        }
        return changed;
    }

    /**
     * Resolves vanilla loot tables directly into the profile container. Empty, missing, or invalid
     * external tables are ignored so profile scanning can never take down chest interactions.
     */
    private static boolean generateLootTablesInto(Container container, List<String> lootTables, Level level,
            BlockPos pos) {
        if (lootTables.isEmpty() || !(level instanceof ServerLevel serverLevel)) {
            return false;
        }
        boolean changed = false;
        for (String lootTableId : lootTables) {
            if (lootTableId == null || lootTableId.isBlank()) {
                continue;
            }
            try {
                ResourceLocation id = new ResourceLocation(lootTableId);
                LootTable lootTable = serverLevel.m_7654_().m_278653_().m_278676_(id);
                LootParams params = new LootParams.Builder(serverLevel)
                        .m_287286_(LootContextParams.f_81460_, pos == null ? Vec3.f_82478_ : Vec3.m_82512_(pos))
                        .m_287235_(LootContextParamSets.f_81411_);
                for (ItemStack stack : lootTable.m_287195_(params)) {
                    if (!stack.m_41619_() && insertRandomly(container, stack, level.f_46441_)) {
                        changed = true;
                    }
                }
            } catch (Exception exception) {
                // Ignore bad loot-table ids from external configs so world interaction cannot crash.
            }
        }
        if (changed) {
            container.m_6596_();
        }
        return changed;
    }

    private static DecorLootEntry pickEntry(List<DecorLootEntry> entries, Set<DecorLootEntry> usedEntries, boolean allowDuplicates,
            RandomSource random) {
        List<DecorLootEntry> candidates = new ArrayList<>();
        long totalWeight = 0L;
        for (DecorLootEntry entry : entries) {
            if (!allowDuplicates && usedEntries.contains(entry)) {
                continue;
            }
            if (resolveMatchesCached(entry.matches()).isEmpty()) {
                continue;
            }
            candidates.add(entry);
            totalWeight += entry.weight();
        }
        if (candidates.isEmpty() || totalWeight <= 0L) {
            return null;
        }

        long selected = totalWeight <= Integer.MAX_VALUE
                ? random.m_188503_((int) totalWeight)
                : Math.floorMod(random.m_188505_(), totalWeight);
        for (DecorLootEntry entry : candidates) {
            selected -= entry.weight();
            if (selected < 0L) {
                return entry;
            }
        }
        return candidates.get(candidates.size() - 1);
    }

    /**
     * Linked entries allow one item to roll a small follow-up group without adding extra top-level
     * rolls. The depth limit prevents recursive config loops from cascading through every container
     * action.
     */
    private static boolean insertLinkedEntries(Container container, DecorLootEntry parentEntry, RandomSource random,
            int depth, GenerationBudget budget) {
        if (depth >= 4 || parentEntry.linkedEntries().isEmpty()) {
            return false;
        }
        boolean changed = false;
        for (DecorLootEntry linkedEntry : parentEntry.linkedEntries()) {
            if (!budget.tryConsume()) {
                break;
            }
            if (random.m_188501_() > linkedEntry.chance()) {
                continue;
            }
            ItemStack linkedStack = createStack(linkedEntry, random);
            if (linkedStack.m_41619_() || !insertRandomly(container, linkedStack, random)) {
                continue;
            }
            changed = true;
            changed |= insertLinkedEntries(container, linkedEntry, random, depth + 1, budget);
        }
        return changed;
    }

    private static ItemStack createStack(DecorLootEntry entry, RandomSource random) {
        Item item = resolveRandomItem(entry.matches(), random);
        if (item == null) {
            return ItemStack.f_41583_;
        }
        int count = entry.count().roll(random);
        if (count <= 0) {
            return ItemStack.f_41583_;
        }
        count = Math.min(count, Math.max(1, item.m_7968_().m_41741_()));
        ItemStack stack = new ItemStack(item, count);
        applyEntryNbt(stack, entry);
        return stack;
    }

    private static void applyEntryNbt(ItemStack stack, DecorLootEntry entry) {
        if (entry.nbt() == null || entry.nbt().isBlank()) {
            return;
        }
        try {
            CompoundTag tag = TagParser.m_129359_(entry.nbt());
            stack.m_41784_().m_128391_(tag);
        } catch (Exception exception) {
            // Ignore malformed snippets from external configs so bad data cannot crash generation.
        }
    }

    private static Item resolveRandomItem(List<String> matches, RandomSource random) {
        List<Item> possibleItems = resolveMatchesCached(matches);
        if (possibleItems.isEmpty()) {
            return null;
        }
        return possibleItems.get(random.m_188503_(possibleItems.size()));
    }

    private static List<Item> resolveMatchesCached(List<String> matches) {
        String key = matchesCacheKey(matches);
        if (key.isBlank()) {
            return List.of();
        }
        List<Item> cached = RESOLVED_MATCHES_CACHE.get(key);
        if (cached != null) {
            return cached;
        }

        Set<Item> possibleItems = new LinkedHashSet<>();
        for (String match : matches) {
            if (match == null || match.isBlank()) {
                continue;
            }
            String normalizedMatch = match.trim();
            if (normalizedMatch.startsWith("#")) {
                possibleItems.addAll(resolveTag(normalizedMatch.substring(1)));
                continue;
            }
            resolveItem(normalizedMatch).ifPresent(possibleItems::add);
        }
        List<Item> resolved = List.copyOf(possibleItems);
        RESOLVED_MATCHES_CACHE.put(key, resolved);
        return resolved;
    }

    private static String matchesCacheKey(List<String> matches) {
        if (matches == null || matches.isEmpty()) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (String match : matches) {
            if (match == null || match.isBlank()) {
                continue;
            }
            if (builder.length() > 0) {
                builder.append('\u0001');
            }
            builder.append(match.trim());
        }
        return builder.toString();
    }

    private static Optional<Item> resolveItem(String itemId) {
        try {
            ResourceLocation id = new ResourceLocation(itemId);
            return BuiltInRegistries.f_257033_.m_6612_(id);
        } catch (Exception exception) {
            return Optional.empty();
        }
    }

    private static List<Item> resolveTag(String tagId) {
        List<Item> items = new ArrayList<>();
        try {
            ResourceLocation id = new ResourceLocation(tagId);
            TagKey<Item> tagKey = TagKey.m_203882_(Registries.f_256913_, id);
            for (Holder<Item> holder : BuiltInRegistries.f_257033_.m_206058_(tagKey)) {
                items.add(holder.m_203334_());
            }
        } catch (Exception exception) {
            return items;
        }
        return items;
    }

    private static boolean insertRandomly(Container container, ItemStack stack, RandomSource random) {
        List<Integer> emptySlots = new ArrayList<>();
        for (int slot = 0; slot < container.m_6643_(); slot++) {
            if (container.m_8020_(slot).m_41619_()) {
                emptySlots.add(slot);
            }
        }
        if (emptySlots.isEmpty()) {
            return false;
        }
        int slot = emptySlots.get(random.m_188503_(emptySlots.size()));
        DecorGunDurabilityCompat.applyRandomDurability(stack, random);
        container.m_6836_(slot, stack);
        return true;
    }

    /**
     * Mutable per-pass budget. Linked entries draw from the same budget as top-level rolls, so deeply
     * nested content cannot multiply container access costs.
     */
    private static final class GenerationBudget {
        private int remaining;

        private GenerationBudget(int remaining) {
            this.remaining = Math.max(0, remaining);
        }

        private boolean tryConsume() {
            if (remaining <= 0) {
                return false;
            }
            remaining--;
            return true;
        }
    }
}
