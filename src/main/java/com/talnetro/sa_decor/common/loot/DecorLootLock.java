/*
 * Holds settings for spawning something locked and for how a lockpick fares against it, read from
 * a JSON object. fromJson fills in a default for each absent key, and shouldSpawnLocked rolls
 * against the clamped chance.
 */
package com.talnetro.sa_decor.common.loot;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.minecraft.util.RandomSource;

public record DecorLootLock(boolean enabled, float spawnChance, boolean lockpick, int damageLockpickOnSuccess,
        int damageLockpickOnFail, boolean consumeLockpickOnFail) {
    public static final DecorLootLock DISABLED = new DecorLootLock(false, 0.0F, true, 1, 1, false);

    public boolean shouldSpawnLocked(RandomSource random) {
        return enabled && spawnChance > 0.0F && random.m_188501_() < spawnChance;
    }

    public static DecorLootLock fromJson(JsonElement element) {
        if (element == null || element.isJsonNull() || !element.isJsonObject()) {
            return DISABLED;
        }
        JsonObject object = element.getAsJsonObject();
        // Unlike DecorLootEmpty, a missing "enabled" means off even when spawn_chance is set, so
        // {"spawn_chance":0.5} never locks.
        boolean enabled = object.has("enabled") && object.get("enabled").getAsBoolean();
        float spawnChance = object.has("spawn_chance") ? object.get("spawn_chance").getAsFloat() : 0.0F;
        // Lockpicking stays allowed unless "lockpick" is explicitly false.
        boolean lockpick = !object.has("lockpick") || object.get("lockpick").getAsBoolean();
        int damageOnSuccess = object.has("damage_lockpick_on_success") ? object.get("damage_lockpick_on_success").getAsInt() : 1;
        int damageOnFail = object.has("damage_lockpick_on_fail") ? object.get("damage_lockpick_on_fail").getAsInt() : 1;
        boolean consumeOnFail = object.has("consume_lockpick_on_fail") && object.get("consume_lockpick_on_fail").getAsBoolean();
        // The chance is clamped to 0..1, and negative damage values become 0, so
        // damage_lockpick_on_fail of -3 reads as 0.
        return new DecorLootLock(enabled, Math.max(0.0F, Math.min(1.0F, spawnChance)), lockpick,
                Math.max(0, damageOnSuccess), Math.max(0, damageOnFail), consumeOnFail);
    }
}
