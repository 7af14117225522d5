// Stand-in for Minecraft's SimpleCraftingRecipeSerializer: builds a crafting recipe from its id and book category.
package net.minecraft.world.item.crafting;

import com.google.gson.JsonObject;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;

public class SimpleCraftingRecipeSerializer<T extends CraftingRecipe> implements RecipeSerializer<T> {
    private final SimpleCraftingRecipeSerializer.Factory<T> constructor;

    public SimpleCraftingRecipeSerializer(SimpleCraftingRecipeSerializer.Factory<T> constructor) {
        this.constructor = constructor;
    }

    @Override
    public T m_6729_(ResourceLocation id, JsonObject json) {
        CraftingBookCategory category = CraftingBookCategory.MISC;
        if (json.has("category")) {
            String name = json.get("category").getAsString();
            for (CraftingBookCategory value : CraftingBookCategory.values()) {
                // Names match in any case here; Minecraft accepts only the lower-case name,
                // falling back to MISC otherwise.
                if (value.name().equalsIgnoreCase(name)) {
                    category = value;
                }
            }
        }
        return this.constructor.m_247306_(id, category);
    }

    @Override
    public T m_8005_(ResourceLocation id, FriendlyByteBuf buffer) {
        return this.constructor.m_247306_(id, buffer.m_130066_(CraftingBookCategory.class));
    }

    @Override
    public void m_6178_(FriendlyByteBuf buffer, T recipe) {
        buffer.m_130068_(recipe.m_245232_());
    }

    @FunctionalInterface
    public interface Factory<T extends CraftingRecipe> {
        T m_247306_(ResourceLocation id, CraftingBookCategory category);
    }
}
