// Stand-in for Minecraft's LootItem: a loot entry that gives one item.
package net.minecraft.world.level.storage.loot.entries;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.functions.LootItemFunction;

public class LootItem extends LootPoolSingletonContainer {
    final Item f_79564_;

    LootItem(Item item, int weight, int quality, List<LootItemFunction> functions) {
        super(weight, quality, functions);
        this.f_79564_ = item;
    }

    public Item getItem() {
        return this.f_79564_;
    }

    @Override
    protected ItemStack createStack(LootContext context) {
        return new ItemStack(this.f_79564_);
    }

    public static LootPoolSingletonContainer.Builder<?> m_79579_(ItemLike item) {
        return new LootItem.Builder(item.m_5456_());
    }

    @Override
    public JsonObject toJson() {
        JsonObject object = new JsonObject();
        object.addProperty("type", "minecraft:item");
        this.writeCommon(object);
        object.addProperty("name", BuiltInRegistries.f_257033_.m_7981_(this.f_79564_).toString());
        return object;
    }

    /**
     * Entry conditions are not read here, unlike Minecraft, which also takes them from the entry's
     * JSON.
     */
    static LootItem read(JsonObject json) {
        Item item = BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation(json.get("name").getAsString()));
        int weight = json.has("weight") ? json.get("weight").getAsInt() : 1;
        int quality = json.has("quality") ? json.get("quality").getAsInt() : 0;
        List<LootItemFunction> functions = new ArrayList<>();
        if (json.has("functions")) {
            for (JsonElement function : json.getAsJsonArray("functions")) {
                functions.add(LootItemFunction.fromJson(function.getAsJsonObject()));
            }
        }
        return new LootItem(item, weight, quality, functions);
    }

    static class Builder extends LootPoolSingletonContainer.Builder<LootItem.Builder> {
        private final Item item;

        Builder(Item item) {
            this.item = item;
        }

        @Override
        protected LootItem.Builder m_6897_() {
            return this;
        }

        @Override
        public LootPoolEntryContainer m_7512_() {
            return new LootItem(this.item, this.f_79687_, this.f_79688_, this.functions);
        }
    }
}
