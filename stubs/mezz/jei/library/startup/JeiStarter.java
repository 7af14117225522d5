// Stand-in for JEI's JeiStarter: runs the @JeiPlugin plugins' category, recipe and catalyst registrations when the client
// has joined, and keeps what they register (JEI's screens are not built; its drawables draw nothing).
package mezz.jei.library.startup;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.helpers.IJeiHelpers;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.category.IRecipeCategory;
import mezz.jei.api.registration.IRecipeCatalystRegistration;
import mezz.jei.api.registration.IRecipeCategoryRegistration;
import mezz.jei.api.registration.IRecipeRegistration;
import net.minecraft.world.level.ItemLike;

public final class JeiStarter implements IRecipeCategoryRegistration, IRecipeRegistration, IRecipeCatalystRegistration,
        IJeiHelpers, IGuiHelper {
    private static JeiStarter started;

    private final List<IRecipeCategory<?>> categories = new ArrayList<>();
    private final Map<RecipeType<?>, List<Object>> recipes = new LinkedHashMap<>();
    private final Map<RecipeType<?>, List<ItemLike>> catalysts = new LinkedHashMap<>();

    // Each plugin registers its categories, then its recipes, then its catalysts, as JEI orders them.
    public static void start(List<IModPlugin> plugins) {
        JeiStarter starter = new JeiStarter();
        plugins.forEach(plugin -> plugin.registerCategories(starter));
        plugins.forEach(plugin -> plugin.registerRecipes(starter));
        plugins.forEach(plugin -> plugin.registerRecipeCatalysts(starter));
        started = starter;
    }

    public static JeiStarter started() {
        return started;
    }

    public List<IRecipeCategory<?>> categories() {
        return this.categories;
    }

    public List<Object> recipes(RecipeType<?> recipeType) {
        return this.recipes.getOrDefault(recipeType, List.of());
    }

    public List<ItemLike> catalysts(RecipeType<?> recipeType) {
        return this.catalysts.getOrDefault(recipeType, List.of());
    }

    @Override
    public void addRecipeCategories(IRecipeCategory<?>... recipeCategories) {
        this.categories.addAll(List.of(recipeCategories));
    }

    @Override
    public IJeiHelpers getJeiHelpers() {
        return this;
    }

    @Override
    public <T> void addRecipes(RecipeType<T> recipeType, List<T> recipes) {
        this.recipes.computeIfAbsent(recipeType, type -> new ArrayList<>()).addAll(recipes);
    }

    @Override
    public void addRecipeCatalyst(ItemLike ingredient, RecipeType<?>... recipeTypes) {
        for (RecipeType<?> recipeType : recipeTypes) {
            this.catalysts.computeIfAbsent(recipeType, type -> new ArrayList<>()).add(ingredient);
        }
    }

    @Override
    public IGuiHelper getGuiHelper() {
        return this;
    }

    @Override
    public IDrawable createBlankDrawable(int width, int height) {
        // The width and height are ignored and the drawable draws nothing, unlike JEI's blank
        // drawable, which keeps the given size.
        return (guiGraphics, xOffset, yOffset) -> {
        };
    }

    @Override
    public IDrawable createDrawableItemLike(ItemLike itemLike) {
        // The item is ignored and nothing is drawn, unlike JEI, which renders the item's icon.
        return (guiGraphics, xOffset, yOffset) -> {
        };
    }

    @Override
    public IDrawable getRecipeArrow() {
        // Draws nothing, unlike JEI, whose recipe arrow draws an arrow image.
        return (guiGraphics, xOffset, yOffset) -> {
        };
    }
}
