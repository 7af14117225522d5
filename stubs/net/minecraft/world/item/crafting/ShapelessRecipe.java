// Stand-in for Minecraft's ShapelessRecipe: a crafting recipe of ingredients in any grid slots; read by the minecraft:crafting_shapeless serializer.
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.minecraft.core.NonNullList;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ShapelessRecipe implements CraftingRecipe {
    private static final RecipeSerializer<ShapelessRecipe> SERIALIZER = Registry.m_122965_(BuiltInRegistries.f_256769_,
            new ResourceLocation("minecraft", "crafting_shapeless"), new ShapelessRecipe.Serializer());

    private final ResourceLocation id;
    private final String group;
    private final CraftingBookCategory category;
    private final ItemStack result;
    private final NonNullList<Ingredient> ingredients;

    public ShapelessRecipe(ResourceLocation id, String group, CraftingBookCategory category, ItemStack result,
            NonNullList<Ingredient> ingredients) {
        this.id = id;
        this.group = group;
        this.category = category;
        this.result = result;
        this.ingredients = ingredients;
    }

    @Override
    public boolean m_5818_(CraftingContainer container, Level level) {
        List<ItemStack> stacks = new ArrayList<>();
        for (int slot = 0; slot < container.m_6643_(); slot++) {
            if (!container.m_8020_(slot).m_41619_()) {
                stacks.add(container.m_8020_(slot));
            }
        }
        return stacks.size() == this.ingredients.size() && this.assign(stacks, 0, new boolean[stacks.size()]);
    }

    // Whether the ingredients from index on can each take a different stack not used yet.
    private boolean assign(List<ItemStack> stacks, int index, boolean[] used) {
        if (index == this.ingredients.size()) {
            return true;
        }
        for (int i = 0; i < stacks.size(); i++) {
            if (!used[i] && this.ingredients.get(index).test(stacks.get(i))) {
                used[i] = true;
                if (this.assign(stacks, index + 1, used)) {
                    return true;
                }
                used[i] = false;
            }
        }
        return false;
    }

    @Override
    public ItemStack m_5874_(CraftingContainer container, RegistryAccess registryAccess) {
        return this.result.m_41777_();
    }

    @Override
    public boolean m_8004_(int width, int height) {
        return width * height >= this.ingredients.size();
    }

    @Override
    public ItemStack m_8043_(RegistryAccess registryAccess) {
        return this.result;
    }

    @Override
    public NonNullList<Ingredient> m_7527_() {
        return this.ingredients;
    }

    @Override
    public String m_6076_() {
        return this.group;
    }

    @Override
    public ResourceLocation m_6423_() {
        return this.id;
    }

    @Override
    public RecipeSerializer<?> m_7707_() {
        return SERIALIZER;
    }

    @Override
    public CraftingBookCategory m_245232_() {
        return this.category;
    }

    private static class Serializer implements RecipeSerializer<ShapelessRecipe> {
        @Override
        public ShapelessRecipe m_6729_(ResourceLocation id, JsonObject json) {
            // No checks are made here; Minecraft drops empty ingredients and throws
            // JsonParseException when none remain or when there are more than nine.
            NonNullList<Ingredient> ingredients = NonNullList.m_122779_();
            for (JsonElement element : json.getAsJsonArray("ingredients")) {
                ingredients.add(Ingredient.m_43917_(element));
            }
            String group = json.has("group") ? json.get("group").getAsString() : "";
            return new ShapelessRecipe(id, group, ShapedRecipe.categoryFromJson(json),
                    ShapedRecipe.resultFromJson(json.getAsJsonObject("result")), ingredients);
        }

        @Override
        public ShapelessRecipe m_8005_(ResourceLocation id, FriendlyByteBuf buffer) {
            // Throws instead of reading the recipe from the buffer as Minecraft does; m_6178_
            // below throws likewise.
            throw new UnsupportedOperationException("crafting recipes are not sent over the network here");
        }

        @Override
        public void m_6178_(FriendlyByteBuf buffer, ShapelessRecipe recipe) {
            throw new UnsupportedOperationException("crafting recipes are not sent over the network here");
        }
    }
}
