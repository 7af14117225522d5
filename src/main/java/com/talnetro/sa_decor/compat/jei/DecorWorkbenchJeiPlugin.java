/*
 * Registers the decor workbench with JEI: one category for DecorWorkbenchRecipe, the full recipe
 * list from DecorWorkbenchRecipes, and the workbench block as catalyst. JEI finds the class
 * through the @JeiPlugin annotation and calls these register methods. RECIPE_TYPE is the shared
 * key linking the category, the recipes and the catalyst.
 */
package com.talnetro.sa_decor.compat.jei;

import com.talnetro.sa_decor.common.workbench.DecorWorkbenchRecipe;
import com.talnetro.sa_decor.common.workbench.DecorWorkbenchRecipes;
import com.talnetro.sa_decor.init.SADecorBlocks;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.registration.IRecipeCatalystRegistration;
import mezz.jei.api.registration.IRecipeCategoryRegistration;
import mezz.jei.api.registration.IRecipeRegistration;

import net.minecraft.resources.ResourceLocation;

@JeiPlugin
public final class DecorWorkbenchJeiPlugin implements IModPlugin
{
    /**
     * The same object is returned by DecorWorkbenchJeiCategory.getRecipeType and used here for the
     * recipes and the catalyst, so all three point at one type.
     */
    public static final RecipeType<DecorWorkbenchRecipe> RECIPE_TYPE =
            RecipeType.create("sa_decor", "decor_workbench", DecorWorkbenchRecipe.class);

    private static final ResourceLocation PLUGIN_UID = new ResourceLocation("sa_decor", "decor_workbench_jei");

    @Override
    public ResourceLocation getPluginUid()
    {
        return PLUGIN_UID;
    }

    @Override
    public void registerCategories(IRecipeCategoryRegistration registration)
    {
        registration.addRecipeCategories(new DecorWorkbenchJeiCategory(registration.getJeiHelpers().getGuiHelper()));
    }

    @Override
    public void registerRecipes(IRecipeRegistration registration)
    {
        // The first access here may run DecorWorkbenchRecipes' static block, which builds the list
        // from the block entries registered at that point.
        registration.addRecipes(RECIPE_TYPE, DecorWorkbenchRecipes.getAll());
    }

    @Override
    public void registerRecipeCatalysts(IRecipeCatalystRegistration registration)
    {
        // The workbench block shown as catalyst is also the block that supplies the category's
        // icon.
        registration.addRecipeCatalyst(SADecorBlocks.DECOR_WORKBENCH.get(), RECIPE_TYPE);
    }
}
