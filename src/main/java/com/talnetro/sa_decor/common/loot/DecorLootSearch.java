/*
 * Holds whether hold-to-search is enabled for a loot setting parsed from JSON by fromJson; only
 * that flag comes from input, and every other getter returns a fixed constant.
 */
package com.talnetro.sa_decor.common.loot;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public final class DecorLootSearch {
    private static final boolean DEFAULT_ENABLED = true;
    private static final int GLOBAL_START_PROGRESS = 0;
    private static final int GLOBAL_TARGET_PROGRESS = 82;
    private static final int GLOBAL_PROGRESS_PER_TICK = 1;
    private static final int GLOBAL_DECAY_DELAY_TICKS = 28;

    private final boolean enabled;

    private DecorLootSearch(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean enabled() {
        return this.enabled;
    }

    public int startProgress() {
        return GLOBAL_START_PROGRESS;
    }

    public int targetProgress() {
        return GLOBAL_TARGET_PROGRESS;
    }

    public int progressPerPress() {
        return GLOBAL_PROGRESS_PER_TICK;
    }

    public int decayDelayTicks() {
        return GLOBAL_DECAY_DELAY_TICKS;
    }

    public static DecorLootSearch disabled() {
        return new DecorLootSearch(false);
    }

    /**
     * Absent input or JSON null gives DEFAULT_ENABLED, and a bare boolean is used directly. Any
     * other primitive, or an array, also gives DEFAULT_ENABLED, while an object reads its optional
     * enabled field.
     */
    public static DecorLootSearch fromJson(JsonElement element) {
        if (element == null || element.isJsonNull()) {
            return new DecorLootSearch(DEFAULT_ENABLED);
        }

        if (element.isJsonPrimitive() && element.getAsJsonPrimitive().isBoolean()) {
            return new DecorLootSearch(element.getAsBoolean());
        }

        if (!element.isJsonObject()) {
            return new DecorLootSearch(DEFAULT_ENABLED);
        }

        JsonObject object = element.getAsJsonObject();
        // A missing enabled field counts as true, so {} enables the search while {"enabled":
        // false} disables it.
        boolean enabled = !object.has("enabled") || object.get("enabled").getAsBoolean();
        return new DecorLootSearch(enabled);
    }
}
