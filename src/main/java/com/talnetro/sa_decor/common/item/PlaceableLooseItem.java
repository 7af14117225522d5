/*
 * Base item that, on a sneaking use against the top face of a block, places the supplied loose
 * block in the space above. The block's horizontal facing is set from the use context, and a
 * one-item copy of the held stack is given to its LoosePickupBlockEntity. It then plays a sound
 * from the block's SoundType and takes one item from the held stack unless a player ability flag
 * is set.
 */
package com.talnetro.sa_decor.common.item;

import com.talnetro.sa_decor.common.block.entity.LoosePickupBlockEntity;

import java.util.function.Supplier;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;

public abstract class PlaceableLooseItem extends Item {
	/**
	 * The block is fetched from this supplier on each use.
	 */
	private final Supplier<? extends Block> looseBlock;

	protected PlaceableLooseItem(Properties properties, Supplier<? extends Block> looseBlock) {
		super(properties);
		this.looseBlock = looseBlock;
	}

	// Sneak-using on the top face of a block places a single item as a loose block above it
	@Override
	public net.minecraft.world.InteractionResult m_6225_(net.minecraft.world.item.context.UseOnContext context) {
		if (context.m_43723_() == null || !context.m_43723_().m_6144_()) {
			return net.minecraft.world.InteractionResult.PASS;
		}
		if (context.m_43719_() != net.minecraft.core.Direction.UP) {
			return net.minecraft.world.InteractionResult.PASS;
		}

		net.minecraft.world.level.Level level = context.m_43725_();
		net.minecraft.core.BlockPos placePos = context.m_8083_().m_121945_(net.minecraft.core.Direction.UP);
		ItemStack heldStack = context.m_43722_();
		net.minecraft.world.level.block.state.BlockState newState = this.looseBlock.get().m_49966_();
		// The space must be replaceable and the player must be allowed to change it; both checks
		// run before the flag return, so FAIL is given on either side.
		if (!level.m_8055_(placePos).m_247087_()) {
			return net.minecraft.world.InteractionResult.FAIL;
		}
		if (!level.m_7966_(context.m_43723_(), placePos)) {
			return net.minecraft.world.InteractionResult.FAIL;
		}

		newState = newState.m_61124_(HorizontalDirectionalBlock.f_54117_, context.m_8125_().m_122424_());
		if (level.f_46443_) {
			return net.minecraft.world.InteractionResult.SUCCESS;
		}

		// If the block cannot be set, nothing is stored, played or consumed.
		if (!level.m_7731_(placePos, newState, 3)) {
			return net.minecraft.world.InteractionResult.FAIL;
		}

		if (level.m_7702_(placePos) instanceof LoosePickupBlockEntity loosePickup) {
			// Exactly one item is stored, matching the single item taken from the held stack
			// below.
			ItemStack stored = heldStack.m_41777_();
			stored.m_41764_(1);
			loosePickup.setStoredStack(stored);
		}

		net.minecraft.world.level.block.SoundType soundType = newState.getSoundType(level, placePos, context.m_43723_());
		// The first float becomes (v + 1) / 2, so 0.6 gives 0.8 and 1.0 stays 1.0, and the second
		// is scaled by 0.8.
		level.m_5594_(null, placePos, soundType.m_56777_(), net.minecraft.sounds.SoundSource.BLOCKS,
			(soundType.m_56773_() + 1.0F) / 2.0F, soundType.m_56774_() * 0.8F);
		if (!context.m_43723_().m_150110_().f_35937_) {
			heldStack.m_41774_(1);
		}
		return net.minecraft.world.InteractionResult.CONSUME;
	}
}
