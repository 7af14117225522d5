/*
 * Lists the decor workbench tabs, each pairing a translation key for its label with a supplier of
 * its icon item.
 */
package com.talnetro.sa_decor.common.workbench;

import com.talnetro.sa_decor.init.SADecorBlocks;

import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

public enum DecorWorkbenchCategory {
	DECOR("category.sa_decor.decor_workbench.decor", SADecorBlocks.WOODEN_TABLE),
	STORAGE("category.sa_decor.decor_workbench.storage", SADecorBlocks.CABINET_ONE),
	FUNCTIONAL("category.sa_decor.decor_workbench.functional", SADecorBlocks.WALL_CLOCK),
	MISC("category.sa_decor.decor_workbench.misc", SADecorBlocks.TRAFFIC_CONE);

	private final String translationKey;
	/**
	 * The supplier is only called in createIconStack, so the icon item is fetched each time a
	 * stack is made, not when the enum loads.
	 */
	private final Supplier<? extends ItemLike> iconSupplier;

	DecorWorkbenchCategory(String translationKey, Supplier<? extends ItemLike> iconSupplier) {
		this.translationKey = translationKey;
		this.iconSupplier = iconSupplier;
	}

	public Component getDisplayName() {
		return Component.m_237115_(this.translationKey);
	}

	public ItemStack createIconStack() {
		return new ItemStack(this.iconSupplier.get());
	}
}
