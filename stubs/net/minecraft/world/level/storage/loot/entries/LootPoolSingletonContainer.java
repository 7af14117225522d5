// Stand-in for Minecraft's LootPoolSingletonContainer: a weighted loot entry giving one stack, with functions applied.
package net.minecraft.world.level.storage.loot.entries;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.functions.LootItemFunction;

public abstract class LootPoolSingletonContainer extends LootPoolEntryContainer {
    protected final int f_79675_;
    protected final int f_79676_;
    protected final List<LootItemFunction> f_79677_;

    /**
     * No conditions are taken here, unlike Minecraft's constructor, which passes them up to the
     * base entry.
     */
    protected LootPoolSingletonContainer(int weight, int quality, List<LootItemFunction> functions) {
        this.f_79675_ = weight;
        this.f_79676_ = quality;
        this.f_79677_ = List.copyOf(functions);
    }

    public int getWeight() {
        return this.f_79675_;
    }

    public int getQuality() {
        return this.f_79676_;
    }

    public List<LootItemFunction> getFunctions() {
        return this.f_79677_;
    }

    public int m_7067_(float luck) {
        return Math.max((int) Math.floor(this.f_79675_ + this.f_79676_ * luck), 0);
    }

    /**
     * Each roll here makes exactly one stack; Minecraft's entries hand their stacks to a consumer,
     * so an entry there can yield none.
     */
    protected abstract ItemStack createStack(LootContext context);

    public ItemStack roll(LootContext context) {
        ItemStack stack = this.createStack(context);
        for (LootItemFunction function : this.f_79677_) {
            stack = function.apply(stack, context);
        }
        return stack;
    }

    protected void writeCommon(JsonObject object) {
        if (this.f_79675_ != 1) {
            object.addProperty("weight", this.f_79675_);
        }
        if (this.f_79676_ != 0) {
            object.addProperty("quality", this.f_79676_);
        }
        if (!this.f_79677_.isEmpty()) {
            JsonArray functions = new JsonArray();
            for (LootItemFunction function : this.f_79677_) {
                functions.add(function.toJson());
            }
            object.add("functions", functions);
        }
    }

    public abstract static class Builder<T extends LootPoolSingletonContainer.Builder<T>> extends LootPoolEntryContainer.Builder<T> {
        protected int f_79687_ = 1;
        protected int f_79688_ = 0;
        protected final List<LootItemFunction> functions = new ArrayList<>();

        protected abstract T m_6897_();

        public T m_79078_(LootItemFunction.Builder function) {
            this.functions.add(function.m_7453_());
            return this.m_6897_();
        }

        public T m_79707_(int weight) {
            this.f_79687_ = weight;
            return this.m_6897_();
        }

        public T m_79711_(int quality) {
            this.f_79688_ = quality;
            return this.m_6897_();
        }
    }
}
