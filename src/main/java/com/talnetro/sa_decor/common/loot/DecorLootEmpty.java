/*
 * Decides, from an on flag and a 0–1 chance read from JSON, whether something spawns empty;
 * fromJson builds and clamps it, and shouldSpawnEmpty rolls against it.
 */
package com.talnetro.sa_decor.common.loot;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.minecraft.util.RandomSource;

public record DecorLootEmpty(boolean enabled, float spawnChance) {
    public static final DecorLootEmpty DISABLED = new DecorLootEmpty(false, 0.0F);

    public boolean shouldSpawnEmpty(RandomSource random) {
        return enabled && spawnChance > 0.0F && random.m_188501_() < spawnChance;
    }

    // Reads the "empty" object, or the older "empty_spawn_chance" number.
    public static DecorLootEmpty fromJson(JsonElement element) {
        if (element == null || element.isJsonNull()) {
            return DISABLED;
        }
        if (element.isJsonPrimitive()) {
            // A bare number both sets the clamped chance and turns the option on when positive:
            // 1.7 gives chance 1 and on, while -0.2 gives 0 and off.
            float chance = Math.max(0.0F, Math.min(1.0F, element.getAsFloat()));
            return new DecorLootEmpty(chance > 0.0F, chance);
        }
        if (!element.isJsonObject()) {
            return DISABLED;
        }
        JsonObject object = element.getAsJsonObject();
        float chance = object.has("spawn_chance") ? object.get("spawn_chance").getAsFloat() : 0.0F;
        // Without "enabled", any positive chance turns it on.
        boolean enabled = object.has("enabled") ? object.get("enabled").getAsBoolean() : chance > 0.0F;
        return new DecorLootEmpty(enabled, Math.max(0.0F, Math.min(1.0F, chance)));
    }
}
