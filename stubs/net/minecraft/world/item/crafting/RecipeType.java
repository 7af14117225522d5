// Stand-in for Minecraft's RecipeType: a named recipe kind.
package net.minecraft.world.item.crafting;

import net.minecraft.resources.ResourceLocation;

public interface RecipeType<T extends Recipe<?>> {
    RecipeType<CraftingRecipe> f_44107_ = m_44119_("crafting");
    RecipeType<SmokingRecipe> f_44110_ = m_44119_("smoking");

    static <T extends Recipe<?>> RecipeType<T> m_44119_(String id) {
        // Creates the type without registering it, unlike Minecraft's register method.
        return simple(new ResourceLocation("minecraft", id));
    }

    static <T extends Recipe<?>> RecipeType<T> simple(ResourceLocation id) {
        String name = id.toString();
        return new RecipeType<T>() {
            @Override
            public String toString() {
                return name;
            }
        };
    }
}
