// Stand-in for Minecraft's UniformGenerator: a loot number drawn uniformly between a minimum and maximum.
package net.minecraft.world.level.storage.loot.providers.number;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.minecraft.world.level.storage.loot.LootContext;

public class UniformGenerator implements NumberProvider {
    /**
     * Plain floats here; the game's UniformGenerator keeps number providers as its bounds and
     * evaluates them per roll.
     */
    private final float min;
    private final float max;

    UniformGenerator(float min, float max) {
        this.min = min;
        this.max = max;
    }

    public static UniformGenerator m_165780_(float min, float max) {
        return new UniformGenerator(min, max);
    }

    public float getMin() {
        return this.min;
    }

    public float getMax() {
        return this.max;
    }

    @Override
    public float m_142688_(LootContext context) {
        return this.min + context.m_230907_().m_188501_() * (this.max - this.min);
    }

    @Override
    public int m_142683_(LootContext context) {
        int low = Math.round(this.min);
        int high = Math.round(this.max);
        return high <= low ? low : low + context.m_230907_().m_188503_(high - low + 1);
    }

    @Override
    public JsonElement toJson() {
        JsonObject object = new JsonObject();
        object.addProperty("type", "minecraft:uniform");
        object.addProperty("min", this.min);
        object.addProperty("max", this.max);
        return object;
    }
}
