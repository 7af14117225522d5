/*
 * A storefront panel that behaves like an iron-bars block and adds a variants tooltip only when
 * that option is chosen at construction.
 */
package com.talnetro.sa_decor.common.block;

import com.talnetro.sa_decor.common.item.DecorTooltipProvider;
import com.talnetro.sa_decor.common.item.DecorTooltipType;

import java.util.List;

import net.minecraft.world.level.block.IronBarsBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;

public class StorefrontPanelBlock extends IronBarsBlock implements DecorTooltipProvider {
	private final boolean hasVariants;

	public StorefrontPanelBlock(BlockBehaviour.Properties properties) {
		// The one-argument form builds a panel that reports no tooltips.
		this(properties, false);
	}

	public StorefrontPanelBlock(BlockBehaviour.Properties properties, boolean hasVariants) {
		super(properties);
		this.hasVariants = hasVariants;
	}

	@Override
	public List<DecorTooltipType> getDecorTooltips() {
		// With hasVariants false, the list is empty.
		return hasVariants ? List.of(DecorTooltipType.HAS_VARIANTS) : List.of();
	}
}
