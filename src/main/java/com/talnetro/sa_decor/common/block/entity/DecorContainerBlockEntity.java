/*
 * Stores items for decorative containers whose slot count, title, menu and sounds come from the
 * block's DecorContainerType, and drives the block's OPEN and EMPTY properties from player use and
 * inventory contents. m_5856_ and m_5785_ count viewers. The first viewer opens the block visually
 * or plays a sound. The last viewer's close saves per-player loot state, then closes the block or,
 * for containers that spawned empty, calls m_6211_ and holds the block open. Each m_6596_ call and
 * each load recompute EMPTY. Loot bookkeeping sits in a DecorLootContainerData that is saved and
 * loaded next to the items and the visual rotation.
 */
package com.talnetro.sa_decor.common.block.entity;

import com.talnetro.sa_decor.common.block.DecorContainerBlock;
import com.talnetro.sa_decor.common.block.DecorContainerType;
import com.talnetro.sa_decor.common.block.DecorOpenCloseSounds;
import com.talnetro.sa_decor.common.block.DecorOpenableFacingBlock;
import com.talnetro.sa_decor.common.loot.DecorLootContainer;
import com.talnetro.sa_decor.common.loot.DecorLootContainerData;
import com.talnetro.sa_decor.common.loot.DecorLootInteraction;
import com.talnetro.sa_decor.common.visual.VisualRotationBlockEntityPersistence;
import com.talnetro.sa_decor.init.SADecorBlockEntities;
import com.talnetro.sa_decor.init.SADecorBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.RandomizableContainerBlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class DecorContainerBlockEntity extends RandomizableContainerBlockEntity implements DecorLootContainer {
	private final DecorLootContainerData lootData = new DecorLootContainerData();

	/**
	 * Sized from the block state's type in the constructor and reallocated on load from the
	 * current state's type, so the slot count follows the block.
	 */
	private NonNullList<ItemStack> items;
	/**
	 * Not saved, so it is zero after every load.
	 */
	private int openCount;

	public DecorContainerBlockEntity(BlockPos pos, BlockState blockState) {
		super(SADecorBlockEntities.DECOR_CONTAINER.get(), pos, blockState);
		// A state whose block is not a DecorContainerBlock gets AMMO_BOX_SMALL sizing.
		this.items = NonNullList.m_122780_(getDecorContainerType(blockState).slots(), ItemStack.f_41583_);
	}

	@Override
	public DecorLootContainerData getDecorLootData() {
		return lootData;
	}

	@Override
	protected NonNullList<ItemStack> m_7086_() {
		return items;
	}

	@Override
	protected void m_6520_(NonNullList<ItemStack> items) {
		this.items = items;
	}

	@Override
	public int m_6643_() {
		return items.size();
	}

	@Override
	protected Component m_6820_() {
		return Component.m_237115_(getDecorContainerType().titleKey());
	}

	@Override
	protected AbstractContainerMenu m_6555_(int containerId, Inventory playerInventory) {
		return getDecorContainerType().createMenu(containerId, playerInventory, this);
	}

	@Override
	public void m_5856_(Player player) {
		// Calls made while f_58859_ is set, or for a player whose m_5833_ is true, are not
		// counted.
		if (f_58859_ || player.m_5833_()) {
			return;
		}

		openCount++;
		// Only the first viewer acts: bins just play a sound, a block already OPEN also just plays
		// a sound, and otherwise setOpenState(true) flips OPEN and plays the type's open sound.
		if (openCount == 1) {
			BlockState blockState = m_58900_();
			if (!shouldUseVisualOpenState()) {
				playInventoryOpenSound();
			} else if (blockState.m_61138_(DecorOpenableFacingBlock.OPEN)
					&& blockState.m_61143_(DecorOpenableFacingBlock.OPEN)) {
				playInventoryOpenSound();
			} else {
				setOpenState(true);
			}
		}
	}

	@Override
	public void m_5785_(Player player) {
		if (f_58859_ || player.m_5833_()) {
			return;
		}

		// Clamped at zero, so an unmatched close leaves the count at 0 and still runs the
		// last-close path.
		openCount = Math.max(0, openCount - 1);
		if (openCount == 0) {
			if (player instanceof ServerPlayer serverPlayer) {
				// Runs only for server players, before any change to the block's visual state.
				DecorLootInteraction.saveAndReleaseActivePerPlayerContainer(serverPlayer, true, null);
			}
			// Checked before shouldUseVisualOpenState, so bins that spawned empty are also cleared
			// and forced open.
			if (lootData.isSpawnedEmpty()) {
				keepSpawnedEmptyOpenOnClose();
				return;
			}
			if (!shouldUseVisualOpenState()) {
				return;
			}
			setOpenState(false);
		}
	}

	@Override
	public void m_6596_() {
		super.m_6596_();
		// Runs after super, so any inventory change reported through m_6596_ also updates EMPTY.
		updateEmptyStateFromInventory();
	}

	public void forceOpenVisualState(boolean open) {
		if (!shouldUseVisualOpenState()) {
			return;
		}
		setOpenState(open);
	}

	private boolean shouldUseVisualOpenState() {
		Block block = m_58900_().m_60734_();
		// These two bin blocks never have OPEN changed by viewers or forceOpenVisualState.
		return block != SADecorBlocks.GARBAGE_BIN.get() && block != SADecorBlocks.MODERN_TRASH_BIN.get();
	}

	private void playInventoryOpenSound() {
		// Same guard as setOpenState: nothing happens without a level or when f_46443_ is set.
		if (f_58857_ == null || f_58857_.f_46443_) {
			return;
		}
		f_58857_.m_5594_(null, f_58858_, SoundEvents.f_184215_, SoundSource.BLOCKS, 0.55F, 1.0F);
	}

	private void keepSpawnedEmptyOpenOnClose() {
		// Calls m_6211_ first, then forces OPEN true, then calls m_6596_ so EMPTY is recomputed
		// from the inventory as it stands after m_6211_.
		m_6211_();
		setOpenState(true);
		m_6596_();
	}

	/**
	 * Silent no-op when the state lacks OPEN or already matches, so the type's sound plays only on
	 * a real change.
	 */
	private void setOpenState(boolean open) {
		if (f_58857_ == null || f_58857_.f_46443_) {
			return;
		}

		BlockState blockState = m_58900_();
		if (!blockState.m_61138_(DecorOpenableFacingBlock.OPEN)) {
			return;
		}

		boolean currentOpen = blockState.m_61143_(DecorOpenableFacingBlock.OPEN);
		if (currentOpen == open) {
			return;
		}

		f_58857_.m_7731_(f_58858_, blockState.m_61124_(DecorOpenableFacingBlock.OPEN, open), 2);
		DecorOpenCloseSounds sounds = getDecorContainerType().sounds();
		f_58857_.m_5594_(null, f_58858_, open ? sounds.openSound() : sounds.closeSound(), SoundSource.BLOCKS,
				sounds.volume(), open ? sounds.openPitch() : sounds.closePitch());
	}

	private void updateEmptyStateFromInventory() {
		if (f_58857_ == null || f_58857_.f_46443_) {
			return;
		}

		BlockState blockState = m_58900_();
		if (!blockState.m_61138_(DecorOpenableFacingBlock.EMPTY)) {
			return;
		}

		// Example: a garbage bin marked as a loot crate, not spawned empty, with every slot empty
		// still gets empty = false and keeps EMPTY false.
		boolean empty = isInventoryEmpty();
		// Garbage bins marked as loot crates keep looking filled unless they spawned empty
		if (blockState.m_60734_() == SADecorBlocks.GARBAGE_BIN.get() && lootData.isMarkedAsLootCrate()
				&& !lootData.isSpawnedEmpty()) {
			empty = false;
		}
		// Only writes when the value changes, avoiding block updates that change nothing.
		if (blockState.m_61143_(DecorOpenableFacingBlock.EMPTY) == empty) {
			return;
		}

		f_58857_.m_7731_(f_58858_, blockState.m_61124_(DecorOpenableFacingBlock.EMPTY, empty), 2);
	}

	private boolean isInventoryEmpty() {
		for (ItemStack stack : items) {
			if (!stack.m_41619_()) {
				return false;
			}
		}
		return true;
	}

	private DecorContainerType getDecorContainerType() {
		return getDecorContainerType(m_58900_());
	}

	private int getExpectedContainerSize() {
		return getDecorContainerType().slotCount();
	}

	private static DecorContainerType getDecorContainerType(BlockState blockState) {
		if (blockState.m_60734_() instanceof DecorContainerBlock decorContainerBlock) {
			return decorContainerBlock.getContainerType();
		}
		return DecorContainerType.AMMO_BOX_SMALL;
	}

	@Override
	protected void m_183515_(CompoundTag tag) {
		super.m_183515_(tag);

		// Items are written only when m_59634_ returns false; loot data and rotation are written
		// either way.
		if (!m_59634_(tag)) {
			ContainerHelper.m_18973_(tag, items);
		}
		lootData.save(tag);
		VisualRotationBlockEntityPersistence.save(this, tag);
	}

	@Override
	public void m_142466_(CompoundTag tag) {
		super.m_142466_(tag);

		// A fresh list sized from the current block's type, so slots missing from the tag stay
		// empty and the list matches m_6643_.
		items = NonNullList.m_122780_(getExpectedContainerSize(), ItemStack.f_41583_);
		if (!m_59631_(tag)) {
			ContainerHelper.m_18980_(tag, items);
		}
		lootData.load(tag);
		VisualRotationBlockEntityPersistence.load(this, tag);
		// Guarded by the level check inside, so EMPTY is only recomputed when the entity already
		// has a level.
		updateEmptyStateFromInventory();
	}

}
