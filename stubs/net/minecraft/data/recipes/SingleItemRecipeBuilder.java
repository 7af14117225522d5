// Stand-in for Minecraft's SingleItemRecipeBuilder: one ingredient to a counted result, saved as a stonecutting recipe.
package net.minecraft.data.recipes;

import com.google.gson.JsonObject;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;
import net.minecraft.advancements.CriterionTriggerInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.ItemLike;

public class SingleItemRecipeBuilder {
    private final String type;
    private final Ingredient ingredient;
    private final ItemLike result;
    private final int count;
    private final Map<String, CriterionTriggerInstance> criteria = new LinkedHashMap<>();

    private SingleItemRecipeBuilder(String type, Ingredient ingredient, ItemLike result, int count) {
        this.type = type;
        this.ingredient = ingredient;
        this.result = result;
        this.count = count;
    }

    /**
     * This stub ignores the category argument, while Minecraft's builder keeps it to place the
     * recipe's advancement.
     */
    public static SingleItemRecipeBuilder m_245264_(Ingredient ingredient, RecipeCategory category, ItemLike result) {
        return new SingleItemRecipeBuilder("minecraft:stonecutting", ingredient, result, 1);
    }

    public static SingleItemRecipeBuilder m_246944_(Ingredient ingredient, RecipeCategory category, ItemLike result, int count) {
        return new SingleItemRecipeBuilder("minecraft:stonecutting", ingredient, result, count);
    }

    public SingleItemRecipeBuilder m_126132_(String name, CriterionTriggerInstance criterion) {
        this.criteria.put(name, criterion);
        return this;
    }

    public void m_126140_(Consumer<FinishedRecipe> consumer, ResourceLocation id) {
        if (this.criteria.isEmpty()) {
            throw new IllegalStateException("No way of obtaining recipe " + id);
        }
        ResourceLocation resultId = RecipeProvider.itemId(this.result);
        // Only the recipe is passed on here, with no advancement built from the criteria; in
        // Minecraft the criteria form an unlock advancement saved alongside the recipe.
        consumer.accept(new FinishedRecipe() {
            @Override
            public void m_7917_(JsonObject json) {
                json.add("ingredient", SingleItemRecipeBuilder.this.ingredient.m_43942_());
                json.addProperty("result", resultId.toString());
                json.addProperty("count", SingleItemRecipeBuilder.this.count);
            }

            @Override
            public ResourceLocation m_6445_() {
                return id;
            }

            @Override
            public String recipeType() {
                return SingleItemRecipeBuilder.this.type;
            }
        });
    }
}
