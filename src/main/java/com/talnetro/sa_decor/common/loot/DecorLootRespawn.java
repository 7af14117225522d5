/*
 * Parses respawn settings for decor loot from an optional JSON object into an immutable record,
 * falling back to DISABLED for anything that is not an object.
 */
package com.talnetro.sa_decor.common.loot;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public record DecorLootRespawn(boolean enabled, long timeTicks, boolean onlyIfEmpty, boolean clearBeforeRespawn) {
    public static final DecorLootRespawn DISABLED = new DecorLootRespawn(false, 0L, true, true);

    public static DecorLootRespawn fromJson(JsonElement element) {
        if (element == null || element.isJsonNull() || !element.isJsonObject()) {
            return DISABLED;
        }

        JsonObject object = element.getAsJsonObject();
        boolean enabled = object.has("enabled") && object.get("enabled").getAsBoolean();
        long timeTicks = object.has("time_ticks") ? object.get("time_ticks").getAsLong() : 0L;
        boolean onlyIfEmpty = !object.has("only_if_empty") || object.get("only_if_empty").getAsBoolean();
        // A negative time_ticks becomes 0, and clearBeforeRespawn is always true because no JSON
        // key is read for it.
        return new DecorLootRespawn(enabled, Math.max(0L, timeTicks), onlyIfEmpty, true);
    }
}
