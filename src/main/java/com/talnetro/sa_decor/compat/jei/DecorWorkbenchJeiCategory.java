/*
 * Shows decor workbench recipes in JEI as a grid of up to nine ingredient slots, three per row,
 * with an arrow and one output slot on a blank 150×72 background. setRecipe places each
 * IngredientCost in the grid and marks tools that are damaged rather than consumed as catalysts.
 * It fills each slot with every stack of the ingredient's tag, or with the single item when there
 * is no tag or the tag is empty, sized to the display amount. The category is tied to the plugin's
 * RECIPE_TYPE and takes its icon and title from the workbench block.
 */
package com.talnetro.sa_decor.compat.jei;

import com.talnetro.sa_decor.common.workbench.DecorWorkbenchRecipe;
import com.talnetro.sa_decor.common.workbench.IngredientCost;
import com.talnetro.sa_decor.init.SADecorBlocks;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.gui.ingredient.IRecipeSlotsView;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.category.IRecipeCategory;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraftforge.registries.ForgeRegistries;

import org.jetbrains.annotations.Nullable;

public final class DecorWorkbenchJeiCategory implements IRecipeCategory<DecorWorkbenchRecipe>
{
    /**
     * Positions are in GUI pixels, and slots sit SLOT_STEP apart.
     */
    private static final int WIDTH = 150;
    private static final int HEIGHT = 72;
    private static final int INPUT_START_X = 8;
    private static final int INPUT_START_Y = 8;
    private static final int INPUT_COLUMNS = 3;
    private static final int SLOT_STEP = 18;
    private static final int OUTPUT_X = 126;
    private static final int OUTPUT_Y = 28;
    private static final int ARROW_X = 80;
    private static final int ARROW_Y = 29;

    private final IDrawable background;
    private final IDrawable icon;
    private final IDrawable arrow;

    public DecorWorkbenchJeiCategory(IGuiHelper guiHelper)
    {
        this.background = guiHelper.createBlankDrawable(WIDTH, HEIGHT);
        this.icon = guiHelper.createDrawableItemLike(SADecorBlocks.DECOR_WORKBENCH.get());
        this.arrow = guiHelper.getRecipeArrow();
    }

    @Override
    public RecipeType<DecorWorkbenchRecipe> getRecipeType()
    {
        return DecorWorkbenchJeiPlugin.RECIPE_TYPE;
    }

    @Override
    public Component getTitle()
    {
        return Component.m_237115_(SADecorBlocks.DECOR_WORKBENCH.get().m_7705_());
    }

    @Override
    public IDrawable getBackground()
    {
        return background;
    }

    @Override
    public IDrawable getIcon()
    {
        return icon;
    }

    @Override
    public void setRecipe(IRecipeLayoutBuilder builder, DecorWorkbenchRecipe recipe, IFocusGroup focuses)
    {
        List<IngredientCost> ingredients = recipe.ingredients();
        // A 3×3 grid has nine cells, so any ingredients past the ninth are not shown.
        int visibleInputs = Math.min(ingredients.size(), 9);

        for (int index = 0; index < visibleInputs; index++)
        {
            IngredientCost ingredient = ingredients.get(index);
            // Worked example: index 4 gives column 1 and row 1, so x = 8 + 18 = 26 and y = 8 + 18
            // = 26. The last cell, index 8, sits at 44, 44.
            int column = index % INPUT_COLUMNS;
            int row = index / INPUT_COLUMNS;
            int x = INPUT_START_X + (column * SLOT_STEP);
            int y = INPUT_START_Y + (row * SLOT_STEP);

            // Showing a tool as a catalyst tells the viewer that it is worn down rather than used
            // up.
            RecipeIngredientRole role = ingredient.damageInsteadOfConsume()
                    ? RecipeIngredientRole.CATALYST
                    : RecipeIngredientRole.INPUT;

            builder.addSlot(role, x, y)
                    .setStandardSlotBackground()
                    .addItemStacks(createDisplayStacks(ingredient));
        }

        // The output sits at x 126, and one step of 18 ends at 144, inside the 150 width.
        builder.addOutputSlot(OUTPUT_X, OUTPUT_Y)
                .setOutputSlotBackground()
                .addItemStack(recipe.createOutputStack());
    }

    @Override
    public void draw(DecorWorkbenchRecipe recipe, IRecipeSlotsView recipeSlotsView, GuiGraphics guiGraphics, double mouseX, double mouseY)
    {
        // Only the arrow is drawn here; the slots supply their own backgrounds.
        arrow.draw(guiGraphics, ARROW_X, ARROW_Y);
    }

    @Nullable
    @Override
    public ResourceLocation getRegistryName(DecorWorkbenchRecipe recipe)
    {
        // The name is the registry key of the item in the output stack, read through m_41720_.
        return ForgeRegistries.ITEMS.getKey(recipe.createOutputStack().m_41720_());
    }

    private static List<ItemStack> createDisplayStacks(IngredientCost ingredient)
    {
        // A damaged tool always shows as one, while a consumed ingredient shows its count with a
        // floor of 1. A count of 3 shows 3, and a count of 0 shows 1.
        int displayCount = ingredient.damageInsteadOfConsume() ? 1 : Math.max(1, ingredient.count());

        if (ingredient.acceptedTag() != null)
        {
            // Builds an Ingredient from the tag and takes its stack array. Each stack is copied
            // before m_41764_ is given displayCount.
            ItemStack[] taggedStacks = Ingredient.m_204132_(ingredient.acceptedTag()).m_43908_();
            // An empty array falls through to the single-item display below.
            if (taggedStacks.length > 0)
            {
                List<ItemStack> stacks = new ArrayList<>(taggedStacks.length);
                Arrays.stream(taggedStacks).forEach(taggedStack ->
                {
                    ItemStack copy = taggedStack.m_41777_();
                    copy.m_41764_(displayCount);
                    stacks.add(copy);
                });
                return stacks;
            }
        }

        // createStack already clamps the count to at least 1. displayCount then overrides it, so a
        // tool shows as one even when its count is higher.
        ItemStack stack = ingredient.createStack();
        stack.m_41764_(displayCount);
        return List.of(stack);
    }
}
