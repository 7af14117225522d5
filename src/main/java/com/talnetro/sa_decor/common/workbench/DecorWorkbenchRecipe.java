/*
 * Holds one workbench recipe: its id, tab category, output item supplier with count, and
 * ingredient costs.
 */
package com.talnetro.sa_decor.common.workbench;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

public record DecorWorkbenchRecipe(
	int id,
	DecorWorkbenchCategory category,
	Supplier<? extends ItemLike> outputSupplier,
	int outputCount,
	List<IngredientCost> ingredients
) {
	/**
	 * Each call builds a new stack of outputCount items.
	 */
	public ItemStack createOutputStack() {
		return new ItemStack(this.outputSupplier.get(), this.outputCount);
	}
}
