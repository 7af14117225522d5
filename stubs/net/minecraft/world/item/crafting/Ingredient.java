// Stand-in for Minecraft's Ingredient: the item stacks (listed items or an item tag) a recipe slot accepts.
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

public class Ingredient implements Predicate<ItemStack> {
    public static final Ingredient f_43901_ = new Ingredient(List.of(), List.of());

    private final List<ItemStack> listedStacks;
    private final List<TagKey<Item>> tags;

    protected Ingredient(List<ItemStack> listedStacks, List<TagKey<Item>> tags) {
        this.listedStacks = listedStacks;
        this.tags = tags;
    }

    /**
     * Stacks are kept even when empty, while Minecraft filters empty stacks out before building
     * the ingredient.
     */
    public static Ingredient m_43929_(ItemLike... items) {
        List<ItemStack> stacks = new ArrayList<>();
        for (ItemLike item : items) {
            stacks.add(new ItemStack(item));
        }
        return new Ingredient(stacks, List.of());
    }

    public static Ingredient m_43927_(ItemStack... stacks) {
        return new Ingredient(Arrays.asList(stacks), List.of());
    }

    public static Ingredient m_204132_(TagKey<Item> tag) {
        return new Ingredient(List.of(), List.of(tag));
    }

    public ItemStack[] m_43908_() {
        List<ItemStack> stacks = new ArrayList<>();
        for (ItemStack stack : this.listedStacks) {
            stacks.add(stack.m_41777_());
        }
        for (TagKey<Item> tag : this.tags) {
            for (Holder<Item> holder : BuiltInRegistries.f_257033_.m_206058_(tag)) {
                stacks.add(new ItemStack(holder.m_203334_()));
            }
        }
        return stacks.toArray(new ItemStack[0]);
    }

    @Override
    public boolean test(ItemStack stack) {
        if (stack == null) {
            return false;
        }
        if (this.m_43947_()) {
            return stack.m_41619_();
        }
        for (ItemStack listed : this.listedStacks) {
            if (listed.m_41720_() == stack.m_41720_()) {
                return true;
            }
        }
        for (TagKey<Item> tag : this.tags) {
            if (stack.m_204117_(tag)) {
                return true;
            }
        }
        return false;
    }

    public boolean m_43947_() {
        return this.listedStacks.isEmpty() && this.tags.isEmpty();
    }

    public JsonElement m_43942_() {
        JsonArray array = new JsonArray();
        for (ItemStack stack : this.listedStacks) {
            JsonObject object = new JsonObject();
            object.addProperty("item", BuiltInRegistries.f_257033_.m_7981_(stack.m_41720_()).toString());
            array.add(object);
        }
        for (TagKey<Item> tag : this.tags) {
            JsonObject object = new JsonObject();
            object.addProperty("tag", tag.f_203868_().toString());
            array.add(object);
        }
        return array.size() == 1 ? array.get(0) : array;
    }

    public static Ingredient m_43917_(JsonElement json) {
        List<ItemStack> stacks = new ArrayList<>();
        List<TagKey<Item>> tags = new ArrayList<>();
        List<JsonElement> entries = new ArrayList<>();
        if (json.isJsonArray()) {
            json.getAsJsonArray().forEach(entries::add);
        } else {
            entries.add(json);
        }
        for (JsonElement entry : entries) {
            JsonObject object = entry.getAsJsonObject();
            // An entry holding both keys is read as an item, and one holding neither is skipped;
            // Minecraft throws a JsonParseException for both.
            if (object.has("item")) {
                stacks.add(new ItemStack(BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation(object.get("item").getAsString()))));
            } else if (object.has("tag")) {
                tags.add(TagKey.m_203882_(Registries.f_256913_, new ResourceLocation(object.get("tag").getAsString())));
            }
        }
        return new Ingredient(stacks, tags);
    }
}
