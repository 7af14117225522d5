// Stand-in for Minecraft's SimpleCookingSerializer: reads a cooking recipe (ingredient, result, experience, time) from JSON.
package net.minecraft.world.item.crafting;

import com.google.gson.JsonObject;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public class SimpleCookingSerializer<T extends AbstractCookingRecipe> implements RecipeSerializer<T> {
    private final SimpleCookingSerializer.CookieBaker<T> factory;
    private final int defaultCookingTime;

    public SimpleCookingSerializer(SimpleCookingSerializer.CookieBaker<T> factory, int defaultCookingTime) {
        this.factory = factory;
        this.defaultCookingTime = defaultCookingTime;
    }

    @Override
    public T m_6729_(ResourceLocation id, JsonObject json) {
        String group = json.has("group") ? json.get("group").getAsString() : "";
        CookingBookCategory category = CookingBookCategory.MISC;
        if (json.has("category")) {
            // An unknown category throws here; Minecraft falls back to MISC.
            category = CookingBookCategory.valueOf(json.get("category").getAsString().toUpperCase(java.util.Locale.ROOT));
        }
        Ingredient ingredient = Ingredient.m_43917_(json.get("ingredient"));
        // Only the item id is taken from an object result, so a count there is ignored, unlike
        // Forge, which reads the whole stack.
        String resultId = json.get("result").isJsonObject()
                ? json.getAsJsonObject("result").get("item").getAsString()
                : json.get("result").getAsString();
        ItemStack result = new ItemStack(BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation(resultId)));
        float experience = json.has("experience") ? json.get("experience").getAsFloat() : 0.0F;
        int cookingTime = json.has("cookingtime") ? json.get("cookingtime").getAsInt() : this.defaultCookingTime;
        return this.factory.m_44352_(id, group, category, ingredient, result, experience, cookingTime);
    }

    @Override
    public T m_8005_(ResourceLocation id, FriendlyByteBuf buffer) {
        throw new UnsupportedOperationException("cooking recipes are not sent over the network here");
    }

    @Override
    public void m_6178_(FriendlyByteBuf buffer, T recipe) {
        throw new UnsupportedOperationException("cooking recipes are not sent over the network here");
    }

    public interface CookieBaker<T extends AbstractCookingRecipe> {
        T m_44352_(ResourceLocation id, String group, CookingBookCategory category, Ingredient ingredient,
                ItemStack result, float experience, int cookingTime);
    }
}
