// Stand-in for Minecraft's ShapedRecipe: a crafting recipe laid out as a pattern, matched anywhere in the grid and mirrored; read by the minecraft:crafting_shaped serializer.
package net.minecraft.world.item.crafting;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import com.google.gson.JsonArray;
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

public class ShapedRecipe implements CraftingRecipe {
    private static final RecipeSerializer<ShapedRecipe> SERIALIZER = Registry.m_122965_(BuiltInRegistries.f_256769_,
            new ResourceLocation("minecraft", "crafting_shaped"), new ShapedRecipe.Serializer());

    private final ResourceLocation id;
    private final String group;
    private final CraftingBookCategory category;
    private final int width;
    private final int height;
    private final NonNullList<Ingredient> ingredients;
    private final ItemStack result;

    public ShapedRecipe(ResourceLocation id, String group, CraftingBookCategory category, int width, int height,
            NonNullList<Ingredient> ingredients, ItemStack result) {
        this.id = id;
        this.group = group;
        this.category = category;
        this.width = width;
        this.height = height;
        this.ingredients = ingredients;
        this.result = result;
    }

    @Override
    public boolean m_5818_(CraftingContainer container, Level level) {
        for (int left = 0; left <= container.m_39347_() - this.width; left++) {
            for (int top = 0; top <= container.m_39346_() - this.height; top++) {
                if (this.matches(container, left, top, false) || this.matches(container, left, top, true)) {
                    return true;
                }
            }
        }
        return false;
    }

    // Whether the grid holds the pattern with its corner at (left, top), mirrored or not, and nothing outside it.
    private boolean matches(CraftingContainer container, int left, int top, boolean mirrored) {
        for (int x = 0; x < container.m_39347_(); x++) {
            for (int y = 0; y < container.m_39346_(); y++) {
                int column = x - left;
                int row = y - top;
                Ingredient ingredient = Ingredient.f_43901_;
                if (column >= 0 && row >= 0 && column < this.width && row < this.height) {
                    ingredient = this.ingredients.get((mirrored ? this.width - 1 - column : column) + row * this.width);
                }
                if (!ingredient.test(container.m_8020_(x + y * container.m_39347_()))) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public ItemStack m_5874_(CraftingContainer container, RegistryAccess registryAccess) {
        return this.result.m_41777_();
    }

    @Override
    public boolean m_8004_(int width, int height) {
        return width >= this.width && height >= this.height;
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

    // A crafting recipe's result: {"item": id, "count": n}, one when no count is given.
    static ItemStack resultFromJson(JsonObject json) {
        ResourceLocation item = new ResourceLocation(json.get("item").getAsString());
        // No check for an unknown item is made here, while Minecraft throws JsonSyntaxException
        // for one.
        return new ItemStack(BuiltInRegistries.f_257033_.m_7745_(item), json.has("count") ? json.get("count").getAsInt() : 1);
    }

    static CraftingBookCategory categoryFromJson(JsonObject json) {
        // An unknown category throws IllegalArgumentException from valueOf here; Minecraft falls
        // back to MISC.
        return json.has("category")
                ? CraftingBookCategory.valueOf(json.get("category").getAsString().toUpperCase(Locale.ROOT))
                : CraftingBookCategory.MISC;
    }

    private static class Serializer implements RecipeSerializer<ShapedRecipe> {
        @Override
        public ShapedRecipe m_6729_(ResourceLocation id, JsonObject json) {
            Map<String, Ingredient> key = new HashMap<>();
            for (Map.Entry<String, JsonElement> entry : json.getAsJsonObject("key").entrySet()) {
                key.put(entry.getKey(), Ingredient.m_43917_(entry.getValue()));
            }
            JsonArray pattern = json.getAsJsonArray("pattern");
            int height = pattern.size();
            // Reads the pattern as given, taking the width from the first row; Minecraft trims
            // blank outer rows and columns and throws JsonSyntaxException for unequal rows, a
            // symbol missing from the key or a key entry left unused.
            int width = pattern.get(0).getAsString().length();
            NonNullList<Ingredient> ingredients = NonNullList.m_122780_(width * height, Ingredient.f_43901_);
            for (int row = 0; row < height; row++) {
                String line = pattern.get(row).getAsString();
                for (int column = 0; column < width; column++) {
                    String symbol = line.substring(column, column + 1);
                    if (!symbol.equals(" ")) {
                        ingredients.set(column + row * width, key.get(symbol));
                    }
                }
            }
            String group = json.has("group") ? json.get("group").getAsString() : "";
            return new ShapedRecipe(id, group, categoryFromJson(json), width, height, ingredients,
                    resultFromJson(json.getAsJsonObject("result")));
        }

        @Override
        public ShapedRecipe m_8005_(ResourceLocation id, FriendlyByteBuf buffer) {
            // Minecraft reads the recipe from the buffer; this stub throws instead, and m_6178_
            // below throws rather than writing.
            throw new UnsupportedOperationException("crafting recipes are not sent over the network here");
        }

        @Override
        public void m_6178_(FriendlyByteBuf buffer, ShapedRecipe recipe) {
            throw new UnsupportedOperationException("crafting recipes are not sent over the network here");
        }
    }
}
