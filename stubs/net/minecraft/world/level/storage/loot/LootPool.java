// Stand-in for Minecraft's LootPool: rolls a number of times, each roll picking a weighted entry.
package net.minecraft.world.level.storage.loot;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.entries.LootPoolEntryContainer;
import net.minecraft.world.level.storage.loot.entries.LootPoolSingletonContainer;
import net.minecraft.world.level.storage.loot.functions.LootItemFunction;
import net.minecraft.world.level.storage.loot.providers.number.ConstantValue;
import net.minecraft.world.level.storage.loot.providers.number.NumberProvider;

public class LootPool {
    private final List<LootPoolEntryContainer> entries;
    private final List<LootItemFunction> functions;
    private final NumberProvider rolls;
    private final NumberProvider bonusRolls;

    LootPool(List<LootPoolEntryContainer> entries, List<LootItemFunction> functions, NumberProvider rolls, NumberProvider bonusRolls) {
        this.entries = List.copyOf(entries);
        this.functions = List.copyOf(functions);
        this.rolls = rolls;
        this.bonusRolls = bonusRolls;
    }

    public static LootPool.Builder m_79043_() {
        return new LootPool.Builder();
    }

    public List<LootPoolEntryContainer> getEntries() {
        return this.entries;
    }

    public List<LootItemFunction> getFunctions() {
        return this.functions;
    }

    public NumberProvider getRolls() {
        return this.rolls;
    }

    public NumberProvider getBonusRolls() {
        return this.bonusRolls;
    }

    public void m_79053_(Consumer<ItemStack> output, LootContext context) {
        // No pool conditions are tested before rolling, unlike Minecraft's LootPool, which skips
        // the pool when they fail.
        int count = this.rolls.m_142683_(context) + (int) Math.floor(this.bonusRolls.m_142688_(context) * context.m_78945_());
        for (int roll = 0; roll < count; roll++) {
            this.addRandomItem(output, context);
        }
    }

    private void addRandomItem(Consumer<ItemStack> output, LootContext context) {
        List<LootPoolSingletonContainer> candidates = new ArrayList<>();
        int totalWeight = 0;
        for (LootPoolEntryContainer entry : this.entries) {
            // Entries other than single ones are skipped here, whereas Minecraft expands composite
            // entries into their children and checks each entry's conditions.
            if (entry instanceof LootPoolSingletonContainer singleton) {
                int weight = singleton.m_7067_(context.m_78945_());
                if (weight > 0) {
                    candidates.add(singleton);
                    totalWeight += weight;
                }
            }
        }
        if (candidates.isEmpty()) {
            return;
        }
        LootPoolSingletonContainer chosen = candidates.get(0);
        if (candidates.size() > 1) {
            int pick = context.m_230907_().m_188503_(totalWeight);
            for (LootPoolSingletonContainer candidate : candidates) {
                pick -= candidate.m_7067_(context.m_78945_());
                if (pick < 0) {
                    chosen = candidate;
                    break;
                }
            }
        }
        ItemStack stack = chosen.roll(context);
        for (LootItemFunction function : this.functions) {
            stack = function.apply(stack, context);
        }
        output.accept(stack);
    }

    public JsonObject toJson() {
        JsonObject object = new JsonObject();
        object.add("rolls", this.rolls.toJson());
        object.add("bonus_rolls", this.bonusRolls.toJson());
        JsonArray entries = new JsonArray();
        for (LootPoolEntryContainer entry : this.entries) {
            entries.add(entry.toJson());
        }
        object.add("entries", entries);
        if (!this.functions.isEmpty()) {
            JsonArray functions = new JsonArray();
            for (LootItemFunction function : this.functions) {
                functions.add(function.toJson());
            }
            object.add("functions", functions);
        }
        return object;
    }

    public static LootPool fromJson(JsonObject json) {
        LootPool.Builder builder = m_79043_().m_165133_(NumberProvider.fromJson(json.get("rolls")));
        if (json.has("bonus_rolls")) {
            builder.m_165135_(NumberProvider.fromJson(json.get("bonus_rolls")));
        }
        if (json.has("entries")) {
            for (JsonElement entry : json.getAsJsonArray("entries")) {
                builder.entries.add(LootPoolEntryContainer.fromJson(entry.getAsJsonObject()));
            }
        }
        if (json.has("functions")) {
            for (JsonElement function : json.getAsJsonArray("functions")) {
                builder.functions.add(LootItemFunction.fromJson(function.getAsJsonObject()));
            }
        }
        return builder.m_79082_();
    }

    public static class Builder {
        private final List<LootPoolEntryContainer> entries = new ArrayList<>();
        private final List<LootItemFunction> functions = new ArrayList<>();
        private NumberProvider rolls = ConstantValue.m_165692_(1.0F);
        private NumberProvider bonusRolls = ConstantValue.m_165692_(0.0F);

        public LootPool.Builder m_165133_(NumberProvider rolls) {
            this.rolls = rolls;
            return this;
        }

        public LootPool.Builder m_165135_(NumberProvider bonusRolls) {
            this.bonusRolls = bonusRolls;
            return this;
        }

        public LootPool.Builder m_79076_(LootPoolEntryContainer.Builder<?> entry) {
            this.entries.add(entry.m_7512_());
            return this;
        }

        public LootPool.Builder m_79078_(LootItemFunction.Builder function) {
            this.functions.add(function.m_7453_());
            return this;
        }

        public LootPool m_79082_() {
            return new LootPool(this.entries, this.functions, this.rolls, this.bonusRolls);
        }
    }
}
