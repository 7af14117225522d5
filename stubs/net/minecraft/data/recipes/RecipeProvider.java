// Stand-in for Minecraft's RecipeProvider: collects the recipes built and writes data/<ns>/recipes/<path>.json.
package net.minecraft.data.recipes;

import com.google.gson.JsonObject;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;
import net.minecraft.advancements.CriterionTriggerInstance;
import net.minecraft.data.CachedOutput;
import net.minecraft.data.DataProvider;
import net.minecraft.data.PackOutput;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.ItemLike;
import net.minecraftforge.registries.ForgeRegistries;

public abstract class RecipeProvider implements DataProvider {
    protected final PackOutput output;

    public RecipeProvider(PackOutput output) {
        this.output = output;
    }

    protected abstract void m_245200_(Consumer<FinishedRecipe> consumer);

    @Override
    public CompletableFuture<?> m_213708_(CachedOutput cache) {
        Set<ResourceLocation> seen = new HashSet<>();
        m_245200_(recipe -> {
            ResourceLocation id = recipe.m_6445_();
            if (!seen.add(id)) {
                throw new IllegalStateException("Duplicate recipe " + id);
            }
            // Only the recipe JSON is written; Minecraft also writes an unlock advancement for
            // each recipe.
            DataProvider.saveStable(cache, recipe.m_125966_(),
                    this.output.json(PackOutput.Target.DATA_PACK, "recipes", id.m_135827_(), id.m_135815_()));
        });
        return CompletableFuture.completedFuture(null);
    }

    @Override
    public String m_6055_() {
        return "Recipes";
    }

    protected static CriterionTriggerInstance m_125977_(ItemLike item) {
        ResourceLocation id = itemId(item);
        return () -> {
            JsonObject json = new JsonObject();
            json.addProperty("trigger", "minecraft:inventory_changed");
            json.addProperty("item", id.toString());
            return json;
        };
    }

    protected static String m_176602_(ItemLike item) {
        return "has_" + itemId(item).m_135815_();
    }

    static ResourceLocation itemId(ItemLike item) {
        return ForgeRegistries.ITEMS.getKey(item.m_5456_());
    }
}
