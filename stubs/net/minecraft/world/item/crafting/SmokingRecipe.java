// Stand-in for Minecraft's SmokingRecipe: a cooking recipe for the smoker, read from data by the minecraft:smoking serializer.
package net.minecraft.world.item.crafting;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public class SmokingRecipe extends AbstractCookingRecipe {
    /**
     * Registered when this class loads; Minecraft instead keeps this serializer as a
     * RecipeSerializer constant.
     */
    private static final RecipeSerializer<SmokingRecipe> SERIALIZER = Registry.m_122965_(BuiltInRegistries.f_256769_,
            new ResourceLocation("minecraft", "smoking"), new SimpleCookingSerializer<>(SmokingRecipe::new, 100));

    public SmokingRecipe(ResourceLocation id, String group, CookingBookCategory category, Ingredient ingredient,
            ItemStack result, float experience, int cookingTime) {
        super(RecipeType.f_44110_, id, group, category, ingredient, result, experience, cookingTime);
    }

    @Override
    public RecipeSerializer<?> m_7707_() {
        return SERIALIZER;
    }
}
