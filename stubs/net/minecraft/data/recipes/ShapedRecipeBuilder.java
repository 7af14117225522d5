// Stand-in for Minecraft's ShapedRecipeBuilder: pattern + key + result, saved as a crafting_shaped recipe.
package net.minecraft.data.recipes;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import net.minecraft.advancements.CriterionTriggerInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.ItemLike;

public class ShapedRecipeBuilder {
    private final RecipeCategory category;
    private final ItemLike result;
    private final int count;
    private final List<String> rows = new ArrayList<>();
    private final Map<Character, Ingredient> key = new LinkedHashMap<>();
    private final Map<String, CriterionTriggerInstance> criteria = new LinkedHashMap<>();

    private ShapedRecipeBuilder(RecipeCategory category, ItemLike result, int count) {
        this.category = category;
        this.result = result;
        this.count = count;
    }

    public static ShapedRecipeBuilder m_246608_(RecipeCategory category, ItemLike result, int count) {
        return new ShapedRecipeBuilder(category, result, count);
    }

    /**
     * A space is accepted as a symbol here, where Minecraft rejects it as reserved.
     */
    public ShapedRecipeBuilder m_126127_(Character symbol, ItemLike item) {
        if (this.key.containsKey(symbol)) {
            throw new IllegalArgumentException("Symbol '" + symbol + "' is already defined!");
        }
        this.key.put(symbol, Ingredient.m_43929_(item));
        return this;
    }

    public ShapedRecipeBuilder m_126130_(String pattern) {
        if (!this.rows.isEmpty() && pattern.length() != this.rows.get(0).length()) {
            throw new IllegalArgumentException("Pattern must be the same width on every line!");
        }
        this.rows.add(pattern);
        return this;
    }

    public ShapedRecipeBuilder m_126132_(String name, CriterionTriggerInstance criterion) {
        this.criteria.put(name, criterion);
        return this;
    }

    public void m_176498_(Consumer<FinishedRecipe> consumer) {
        m_126140_(consumer, RecipeProvider.itemId(this.result));
    }

    public void m_126140_(Consumer<FinishedRecipe> consumer, ResourceLocation id) {
        if (this.criteria.isEmpty()) {
            throw new IllegalStateException("No way of obtaining recipe " + id);
        }
        // Only undefined symbols are checked; an empty pattern or an unused key entry passes here,
        // where Minecraft throws for both.
        for (String row : this.rows) {
            for (char c : row.toCharArray()) {
                if (c != ' ' && !this.key.containsKey(c)) {
                    throw new IllegalStateException("Pattern in recipe " + id + " uses undefined symbol '" + c + "'");
                }
            }
        }
        ResourceLocation resultId = RecipeProvider.itemId(this.result);
        consumer.accept(new FinishedRecipe() {
            @Override
            public void m_7917_(JsonObject json) {
                json.addProperty("category", ShapedRecipeBuilder.this.category.craftingBookCategory());
                JsonObject keyJson = new JsonObject();
                ShapedRecipeBuilder.this.key.forEach((symbol, ingredient) -> keyJson.add(String.valueOf(symbol), ingredient.m_43942_()));
                json.add("key", keyJson);
                JsonArray pattern = new JsonArray();
                ShapedRecipeBuilder.this.rows.forEach(pattern::add);
                json.add("pattern", pattern);
                JsonObject resultJson = new JsonObject();
                resultJson.addProperty("item", resultId.toString());
                if (ShapedRecipeBuilder.this.count > 1) {
                    resultJson.addProperty("count", ShapedRecipeBuilder.this.count);
                }
                json.add("result", resultJson);
                json.addProperty("show_notification", true);
            }

            @Override
            public ResourceLocation m_6445_() {
                return id;
            }

            @Override
            public String recipeType() {
                return "minecraft:crafting_shaped";
            }
        });
    }
}
