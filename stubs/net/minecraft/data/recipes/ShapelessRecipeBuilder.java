// Stand-in for Minecraft's ShapelessRecipeBuilder: ingredients + result, saved as a crafting_shapeless recipe.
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

public class ShapelessRecipeBuilder {
    private final RecipeCategory category;
    private final ItemLike result;
    private final int count;
    private final List<Ingredient> ingredients = new ArrayList<>();
    private final Map<String, CriterionTriggerInstance> criteria = new LinkedHashMap<>();

    private ShapelessRecipeBuilder(RecipeCategory category, ItemLike result, int count) {
        this.category = category;
        this.result = result;
        this.count = count;
    }

    public static ShapelessRecipeBuilder m_245498_(RecipeCategory category, ItemLike result) {
        return new ShapelessRecipeBuilder(category, result, 1);
    }

    public ShapelessRecipeBuilder m_126184_(Ingredient ingredient) {
        this.ingredients.add(ingredient);
        return this;
    }

    public ShapelessRecipeBuilder m_126209_(ItemLike item) {
        return m_126184_(Ingredient.m_43929_(item));
    }

    public ShapelessRecipeBuilder m_126132_(String name, CriterionTriggerInstance criterion) {
        this.criteria.put(name, criterion);
        return this;
    }

    public void m_126140_(Consumer<FinishedRecipe> consumer, ResourceLocation id) {
        if (this.criteria.isEmpty()) {
            throw new IllegalStateException("No way of obtaining recipe " + id);
        }
        ResourceLocation resultId = RecipeProvider.itemId(this.result);
        // Unlike Minecraft's builder, no unlock advancement is built from the criteria and no
        // group is written; the criteria only feed the emptiness check above.
        consumer.accept(new FinishedRecipe() {
            @Override
            public void m_7917_(JsonObject json) {
                json.addProperty("category", ShapelessRecipeBuilder.this.category.craftingBookCategory());
                JsonArray ingredientsJson = new JsonArray();
                ShapelessRecipeBuilder.this.ingredients.forEach(ingredient -> ingredientsJson.add(ingredient.m_43942_()));
                json.add("ingredients", ingredientsJson);
                JsonObject resultJson = new JsonObject();
                resultJson.addProperty("item", resultId.toString());
                if (ShapelessRecipeBuilder.this.count > 1) {
                    resultJson.addProperty("count", ShapelessRecipeBuilder.this.count);
                }
                json.add("result", resultJson);
            }

            @Override
            public ResourceLocation m_6445_() {
                return id;
            }

            @Override
            public String recipeType() {
                return "minecraft:crafting_shapeless";
            }
        });
    }
}
