/*
 * Holds a count range read from JSON as a number or a min/max object; roll picks a count uniformly
 * within it.
 */
package com.talnetro.sa_decor.common.loot;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.minecraft.util.RandomSource;

public record DecorLootRolls(int min, int max) {
    public static final DecorLootRolls ONE = new DecorLootRolls(1, 1);

    public DecorLootRolls {
        min = Math.max(0, min);
        // (-2, -5) becomes (0, 0): min is floored first, then max is raised to it.
        max = Math.max(min, max);
    }

    public int roll(RandomSource random) {
        // (2, 4) adds 2 to a draw below 3, giving 2, 3 or 4.
        return min == max ? min : min + random.m_188503_(max - min + 1);
    }

    public static DecorLootRolls fromJson(JsonElement element) {
        if (element == null || element.isJsonNull()) {
            return ONE;
        }
        if (element.isJsonPrimitive()) {
            int value = element.getAsInt();
            return new DecorLootRolls(value, value);
        }
        if (!element.isJsonObject()) {
            return ONE;
        }
        JsonObject object = element.getAsJsonObject();
        int min = object.has("min") ? object.get("min").getAsInt() : 1;
        int max = object.has("max") ? object.get("max").getAsInt() : min;
        // min 5 and max 2 give (2, 5).
        return new DecorLootRolls(Math.min(min, max), Math.max(min, max));
    }
}
