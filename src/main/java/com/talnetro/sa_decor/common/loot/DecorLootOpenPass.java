/*
 * Parses a JSON object into a list of item ids and a list of tag ids plus several flags, then uses
 * them to test ItemStacks and to count and remove matching stacks from a player's inventory lists
 * f_35974_ and f_35976_. fromJson builds the immutable instance through readMatches and readMatch.
 * matches is the single test that countMatches and consumeFrom both apply to each stack. The
 * consume, lock, search and creative flags are only stored and exposed here; nothing in this class
 * reads them.
 */
package com.talnetro.sa_decor.common.loot;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

public final class DecorLootOpenPass {
    /**
     * DISABLED has no item or tag ids, so enabled() reports false for it even though its other
     * flags equal the defaults fromJson uses when keys are absent.
     */
    public static final DecorLootOpenPass DISABLED = new DecorLootOpenPass(false, 1, true, true, true, false, List.of(), List.of());

    private final boolean enabled;
    private final int amount;
    private final boolean consume;
    private final boolean bypassLock;
    private final boolean bypassSearch;
    private final boolean consumeInCreative;
    private final List<ResourceLocation> items;
    private final List<ResourceLocation> tags;

    private DecorLootOpenPass(
            boolean enabled,
            int amount,
            boolean consume,
            boolean bypassLock,
            boolean bypassSearch,
            boolean consumeInCreative,
            List<ResourceLocation> items,
            List<ResourceLocation> tags
    ) {
        this.enabled = enabled;
        // Values below one are raised to one, so an amount of 0 or -4 becomes 1 and consumeFrom
        // always has at least one item to take.
        this.amount = Math.max(1, amount);
        this.consume = consume;
        this.bypassLock = bypassLock;
        this.bypassSearch = bypassSearch;
        this.consumeInCreative = consumeInCreative;
        // List.copyOf gives unmodifiable lists, so callers of items() and tags() cannot change the
        // ids through this object.
        this.items = List.copyOf(items);
        this.tags = List.copyOf(tags);
    }

    public boolean enabled() {
        // True only when the flag is set and at least one item or tag id was read; an enabled
        // config with no ids counts as off.
        return enabled && hasMatches();
    }

    public int amount() {
        return amount;
    }

    public boolean consume() {
        return consume;
    }

    public boolean bypassLock() {
        return bypassLock;
    }

    public boolean bypassSearch() {
        return bypassSearch;
    }

    public boolean consumeInCreative() {
        return consumeInCreative;
    }

    public List<ResourceLocation> items() {
        return items;
    }

    public List<ResourceLocation> tags() {
        return tags;
    }

    public boolean hasMatches() {
        return !items.isEmpty() || !tags.isEmpty();
    }

    /**
     * Tries item ids first, then tag ids, and returns on the first hit. A stack for which m_41619_
     * is true never matches, and an item id for which the Forge item registry gives null is
     * skipped.
     */
    public boolean matches(ItemStack stack) {
        if (stack.m_41619_()) {
            return false;
        }

        for (ResourceLocation itemId : items) {
            Item item = ForgeRegistries.ITEMS.getValue(itemId);
            if (item != null && stack.m_150930_(item)) {
                return true;
            }
        }

        for (ResourceLocation tagId : tags) {
            // A new TagKey is built from each tag id on every call; nothing is cached between
            // calls.
            if (stack.m_204117_(TagKey.m_203882_(Registries.f_256913_, tagId))) {
                return true;
            }
        }

        return false;
    }

    /**
     * Sums m_41613_ over every matching stack in the two lists f_35974_ and f_35976_; other
     * inventory lists are not counted.
     */
    public int countMatches(Player player) {
        Inventory inventory = player.m_150109_();
        return countMatches(inventory.f_35974_) + countMatches(inventory.f_35976_);
    }

    /**
     * Takes amount from f_35974_ first and only then from f_35976_. With amount 5 and matching
     * stacks of 3 and 4 in f_35974_, the first gives up 3, the second gives up 2, and f_35976_ is
     * left alone. If both lists together hold fewer matches than amount, all of them are taken and
     * the shortfall is not reported.
     */
    public void consumeFrom(Player player) {
        int remaining = amount;
        Inventory inventory = player.m_150109_();
        remaining = consumeFrom(inventory.f_35974_, remaining);
        if (remaining > 0) {
            consumeFrom(inventory.f_35976_, remaining);
        }
        // m_6596_ runs after both lists are processed, even when nothing matched.
        inventory.m_6596_();
    }

    private int countMatches(List<ItemStack> stacks) {
        int count = 0;
        for (ItemStack stack : stacks) {
            if (matches(stack)) {
                count += stack.m_41613_();
            }
        }
        return count;
    }

    /**
     * Returns how much is still owed: 0 as soon as the amount is met, otherwise whatever is left
     * after the last stack.
     */
    private int consumeFrom(List<ItemStack> stacks, int amountToConsume) {
        int remaining = amountToConsume;
        for (ItemStack stack : stacks) {
            if (remaining <= 0) {
                return 0;
            }
            if (!matches(stack)) {
                continue;
            }
            int consumed = Math.min(remaining, stack.m_41613_());
            stack.m_41774_(consumed);
            remaining -= consumed;
        }
        return remaining;
    }

    /**
     * Anything that is not a JSON object, including null, yields DISABLED. enabled and
     * consume_in_creative default to false when absent, consume, bypass_lock and bypass_search
     * default to true, and amount defaults to 1.
     */
    public static DecorLootOpenPass fromJson(JsonElement element) {
        if (element == null || !element.isJsonObject()) {
            return DISABLED;
        }

        JsonObject object = element.getAsJsonObject();
        boolean enabled = object.has("enabled") && object.get("enabled").getAsBoolean();
        int amount = object.has("amount") ? object.get("amount").getAsInt() : 1;
        boolean consume = !object.has("consume") || object.get("consume").getAsBoolean();
        boolean bypassLock = !object.has("bypass_lock") || object.get("bypass_lock").getAsBoolean();
        boolean bypassSearch = !object.has("bypass_search") || object.get("bypass_search").getAsBoolean();
        boolean consumeInCreative = object.has("consume_in_creative") && object.get("consume_in_creative").getAsBoolean();

        List<ResourceLocation> items = new ArrayList<>();
        List<ResourceLocation> tags = new ArrayList<>();
        // All six keys feed the same two lists, so ids add up across keys and duplicates are kept.
        // Only tag and tags force tag handling; the other keys rely on a leading '#'.
        readMatches(object, "item", items, tags, false);
        readMatches(object, "items", items, tags, false);
        readMatches(object, "tag", items, tags, true);
        readMatches(object, "tags", items, tags, true);
        readMatches(object, "match", items, tags, false);
        readMatches(object, "matches", items, tags, false);

        return new DecorLootOpenPass(enabled, amount, consume, bypassLock, bypassSearch, consumeInCreative, items, tags);
    }

    /**
     * Accepts either a single value or an array under key. Any other element kind goes to
     * readMatch, which ignores non-primitives.
     */
    private static void readMatches(JsonObject object, String key, List<ResourceLocation> items, List<ResourceLocation> tags, boolean forceTag) {
        JsonElement element = object.get(key);
        if (element == null) {
            return;
        }
        if (element.isJsonArray()) {
            JsonArray array = element.getAsJsonArray();
            for (JsonElement value : array) {
                readMatch(value, items, tags, forceTag);
            }
            return;
        }
        readMatch(element, items, tags, forceTag);
    }

    private static void readMatch(JsonElement element, List<ResourceLocation> items, List<ResourceLocation> tags, boolean forceTag) {
        if (element == null || !element.isJsonPrimitive()) {
            return;
        }
        String raw = element.getAsString();
        if (raw == null || raw.isBlank()) {
            return;
        }
        // Blank strings were dropped above; the rest are trimmed, so ' #minecraft:logs ' is read
        // as the tag minecraft:logs.
        String value = raw.trim();
        // A leading '#' marks a tag reference, unless the key already forces tags
        boolean tag = forceTag || value.startsWith("#");
        // The '#' is stripped only when present, so under key tags both '#minecraft:logs' and
        // 'minecraft:logs' give the tag id minecraft:logs.
        if (tag && value.startsWith("#")) {
            value = value.substring(1);
        }
        ResourceLocation id = ResourceLocation.m_135820_(value);
        // When m_135820_ gives null, the value is dropped without error.
        if (id == null) {
            return;
        }
        if (tag) {
            tags.add(id);
        } else {
            items.add(id);
        }
    }
}
