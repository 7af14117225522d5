/*
 * Lets an owning player pick a keycard reader with this tool and then either pair it with a second
 * reader or link it to a clicked block. The pending choice is kept in the stack's tag as a
 * SelectedReader compound holding X, Y, Z and a Dimension string. The block-use handler reads it
 * once through getSelectedReader and branches on whether the clicked block is a
 * KeycardReaderBlock. A completed pairing or link clears the selection, and so do most refusals.
 * Feedback goes to the player as HUD packets through sendHud, and the tooltip shows the stored
 * coordinates.
 */
package com.talnetro.sa_decor.common.item;

import com.talnetro.sa_decor.common.block.KeycardReaderBlock;
import com.talnetro.sa_decor.common.block.entity.KeycardReaderBlockEntity;
import com.talnetro.sa_decor.network.ClientboundHudMessagePacket;
import com.talnetro.sa_decor.network.SADecorNetwork;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class LinkingToolItem extends Item {
	/**
	 * Key of the nested compound for the pending selection; the four keys below are its entries,
	 * written by setSelectedReader and read back by getSelectedReader.
	 */
	private static final String SELECTED_READER_TAG = "SelectedReader";
	private static final String POS_X_TAG = "X";
	private static final String POS_Y_TAG = "Y";
	private static final String POS_Z_TAG = "Z";
	private static final String DIM_TAG = "Dimension";

	public LinkingToolItem(Properties properties) {
		super(properties);
	}

	@Override
	public InteractionResult m_6225_(UseOnContext context) {
		Level level = context.m_43725_();
		Player player = context.m_43723_();
		// With no player there is no owner to check and no one to message, so nothing is changed.
		if (player == null) {
			return InteractionResult.PASS;
		}

		// When this level flag is set, SUCCESS is returned with no stack or block change; every
		// selection edit happens on the server path below.
		if (level.f_46443_) {
			return InteractionResult.SUCCESS;
		}

		// The server types are needed for the ownership checks, pairing, linking and HUD packets;
		// any other pairing of types passes.
		if (!(level instanceof ServerLevel serverLevel) || !(player instanceof ServerPlayer serverPlayer)) {
			return InteractionResult.PASS;
		}

		BlockPos clickedPos = context.m_8083_();
		BlockState clickedState = level.m_8055_(clickedPos);
		ItemStack toolStack = context.m_43722_();
		// Read once before branching; it is null when nothing is selected or the stored compound
		// has no usable Dimension.
		GlobalPos selectedReaderPos = getSelectedReader(toolStack);

		// Reader branch: a sneaking use opens enrollment, an existing selection pairs with this
		// reader, and otherwise this reader becomes the selection.
		if (clickedState.m_60734_() instanceof KeycardReaderBlock) {
			BlockEntity readerBlockEntity = level.m_7702_(clickedPos);
			if (!(readerBlockEntity instanceof KeycardReaderBlockEntity clickedReader)) {
				return InteractionResult.PASS;
			}
			// Ownership is checked before any other reader action, so a non-owner also loses any
			// pending selection; a blank owner name is shown as "?".
			if (!clickedReader.isOwnedBy(serverPlayer)) {
				clearSelectedReader(toolStack);
				sendHud(player, Component.m_237110_(
					"message.sa_decor.access.not_owner",
					clickedReader.getEffectiveOwnerName().isBlank() ? "?" : clickedReader.getEffectiveOwnerName()
				));
				return InteractionResult.FAIL;
			}
			// Sneak-using a reader opens its card enrollment mode instead of selecting it
			if (player.m_6144_()) {
				clearSelectedReader(toolStack);
				if (!clickedReader.openEnrollmentMode(serverPlayer)) {
					sendHud(player, Component.m_237115_("message.sa_decor.linking_tool.enrollment_unavailable"));
					return InteractionResult.FAIL;
				}
				level.m_5594_(null, clickedPos, SoundEvents.f_11871_, SoundSource.BLOCKS, 0.45F, 1.35F);
				sendHud(player, Component.m_237110_(
					"message.sa_decor.linking_tool.enrollment_open",
					clickedReader.getDisplayAccessId(),
					15
				));
				return InteractionResult.CONSUME;
			}
			if (selectedReaderPos != null) {
				// Pairing needs both readers in one dimension; a selection from another dimension
				// is thrown away rather than kept.
				if (!selectedReaderPos.m_122640_().equals(level.m_46472_())) {
					clearSelectedReader(toolStack);
					sendHud(player, Component.m_237115_("message.sa_decor.linking_tool.dimension_mismatch"));
					return InteractionResult.FAIL;
				}

				// Clicking the selected reader again is refused but the selection is kept, so the
				// player can still click a different reader.
				if (selectedReaderPos.m_122646_().equals(clickedPos)) {
					sendHud(player, Component.m_237115_("message.sa_decor.linking_tool.invalid_target"));
					return InteractionResult.FAIL;
				}

				// The selected reader is looked up again at its stored position; if no reader
				// entity is there, the stale selection is dropped.
				BlockEntity selectedBlockEntity = level.m_7702_(selectedReaderPos.m_122646_());
				if (!(selectedBlockEntity instanceof KeycardReaderBlockEntity selectedReader)) {
					clearSelectedReader(toolStack);
					sendHud(player, Component.m_237115_("message.sa_decor.linking_tool.reader_missing"));
					return InteractionResult.FAIL;
				}

				// A refused pairing leaves the selection in place so the player can try another
				// reader.
				if (!selectedReader.pairReader(serverLevel, clickedReader, serverPlayer)) {
					sendHud(player, Component.m_237115_("message.sa_decor.linking_tool.pair_requires_door"));
					return InteractionResult.FAIL;
				}

				clearSelectedReader(toolStack);
				level.m_5594_(null, clickedPos, SoundEvents.f_11871_, SoundSource.BLOCKS, 0.55F, 1.2F);
				sendHud(player, Component.m_237110_(
					"message.sa_decor.linking_tool.readers_paired",
					selectedReader.getDisplayAccessId(),
					selectedReader.getReaderCount()
				));
				return InteractionResult.CONSUME;
			}

			// No selection yet: this reader is stored with the current dimension, so the next
			// click on another reader or on a block acts on it.
			setSelectedReader(toolStack, GlobalPos.m_122643_(level.m_46472_(), clickedPos));
			level.m_5594_(null, clickedPos, SoundEvents.f_12490_.m_203334_(), SoundSource.BLOCKS, 0.45F, 1.15F);
			// A reader with a linked target also reports that target, and each coordinate falls
			// back to 0 if getTargetPos returns null.
			if (clickedReader.hasLinkedTarget()) {
				BlockPos target = clickedReader.getTargetPos();
				sendHud(player, Component.m_237110_(
					"message.sa_decor.linking_tool.reader_selected_configured",
					clickedPos.m_123341_(),
					clickedPos.m_123342_(),
					clickedPos.m_123343_(),
					clickedReader.getDisplayAccessId(),
					target == null ? 0 : target.m_123341_(),
					target == null ? 0 : target.m_123342_(),
					target == null ? 0 : target.m_123343_()
				));
			} else {
				sendHud(player, Component.m_237110_(
					"message.sa_decor.linking_tool.reader_selected",
					clickedPos.m_123341_(),
					clickedPos.m_123342_(),
					clickedPos.m_123343_()
				));
			}
			return InteractionResult.CONSUME;
		}

		// Blocks that are not readers are link targets and need a selection first; without one
		// only a hint is sent and PASS is returned.
		if (selectedReaderPos == null) {
			sendHud(player, Component.m_237115_("message.sa_decor.linking_tool.no_reader_selected"));
			return InteractionResult.PASS;
		}

		// Same dimension rule as for pairing: a selection from another dimension is cleared.
		if (!selectedReaderPos.m_122640_().equals(level.m_46472_())) {
			clearSelectedReader(toolStack);
			sendHud(player, Component.m_237115_("message.sa_decor.linking_tool.dimension_mismatch"));
			return InteractionResult.FAIL;
		}

		BlockEntity blockEntity = level.m_7702_(selectedReaderPos.m_122646_());
		if (blockEntity instanceof KeycardReaderBlockEntity selectedReader) {
			// In this branch only the selected reader's owner is checked; the clicked block itself
			// gets no owner check in this class.
			if (!selectedReader.isOwnedBy(serverPlayer)) {
				clearSelectedReader(toolStack);
				sendHud(player, Component.m_237110_(
					"message.sa_decor.access.not_owner",
					selectedReader.getEffectiveOwnerName().isBlank() ? "?" : selectedReader.getEffectiveOwnerName()
				));
				return InteractionResult.FAIL;
			}
			// If linkTarget refuses the block, the selection stays so another block can be tried.
			if (!selectedReader.linkTarget(serverLevel, clickedPos, serverPlayer)) {
				sendHud(player, Component.m_237115_("message.sa_decor.linking_tool.target_not_lockable"));
				return InteractionResult.FAIL;
			}

			// Sound and message use the reader's stored target when there is one, else the clicked
			// position; if linkTarget stored a position other than the click, that stored one is
			// reported.
			BlockPos linkedPos = selectedReader.getTargetPos() != null ? selectedReader.getTargetPos() : clickedPos;
			clearSelectedReader(toolStack);
			level.m_5594_(null, linkedPos, SoundEvents.f_11871_, SoundSource.BLOCKS, 0.55F, 1.15F);
			// The message depends on whether the reader is still waiting for its first card; the
			// existing-group message also includes the reader count.
			if (selectedReader.isAwaitingInitialCard()) {
				sendHud(player, Component.m_237110_(
					"message.sa_decor.linking_tool.linked_locked_waiting_card_id",
					selectedReader.getDisplayAccessId(),
					linkedPos.m_123341_(),
					linkedPos.m_123342_(),
					linkedPos.m_123343_()
				));
			} else {
				sendHud(player, Component.m_237110_(
					"message.sa_decor.linking_tool.linked_locked_existing_group",
					selectedReader.getDisplayAccessId(),
					linkedPos.m_123341_(),
					linkedPos.m_123342_(),
					linkedPos.m_123343_(),
					selectedReader.getReaderCount()
				));
			}
			return InteractionResult.CONSUME;
		}

		// The selection points at a block that is no longer a reader entity, so it is dropped.
		clearSelectedReader(toolStack);
		sendHud(player, Component.m_237115_("message.sa_decor.linking_tool.reader_missing"));
		return InteractionResult.FAIL;
	}

	@Override
	public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
		ItemStack stack = player.m_21120_(hand);
		// Clearing only happens for a sneaking player while the level flag is unset; every other
		// use hands the stack back unchanged.
		if (!level.f_46443_ && player.m_6144_()) {
			clearSelectedReader(stack);
			sendHud(player, Component.m_237115_("message.sa_decor.linking_tool.selection_cleared"));
			return InteractionResultHolder.m_19090_(stack);
		}

		return InteractionResultHolder.m_19098_(stack);
	}

	@Override
	public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltipComponents, TooltipFlag isAdvanced) {
		tooltipComponents.add(Component.m_237115_("tooltip.sa_decor.linking_tool.line1").m_130940_(ChatFormatting.GRAY));
		tooltipComponents.add(Component.m_237115_("tooltip.sa_decor.linking_tool.line2").m_130940_(ChatFormatting.DARK_GRAY));
		tooltipComponents.add(Component.m_237115_("tooltip.sa_decor.linking_tool.line3").m_130940_(ChatFormatting.DARK_GRAY));
		tooltipComponents.add(Component.m_237115_("tooltip.sa_decor.linking_tool.line4").m_130940_(ChatFormatting.DARK_GRAY));
		// Only the coordinates are shown, not the dimension, and nothing is added when there is no
		// selection.
		GlobalPos selected = getSelectedReader(stack);
		if (selected != null) {
			tooltipComponents.add(Component.m_237110_(
				"tooltip.sa_decor.linking_tool.selected",
				selected.m_122646_().m_123341_(),
				selected.m_122646_().m_123342_(),
				selected.m_122646_().m_123343_()
			).m_130940_(ChatFormatting.AQUA));
		}
	}

	@Nullable
	public static GlobalPos getSelectedReader(ItemStack stack) {
		// A missing tag, a missing SelectedReader entry or a missing Dimension each give null
		// rather than a partial position.
		if (!stack.m_41782_()) {
			return null;
		}

		CompoundTag tag = stack.m_41783_();
		if (tag == null || !tag.m_128441_(SELECTED_READER_TAG)) {
			return null;
		}

		CompoundTag selectedTag = tag.m_128469_(SELECTED_READER_TAG);
		if (!selectedTag.m_128441_(DIM_TAG)) {
			return null;
		}

		// The parsed id is checked for null, so a malformed dimension string also yields no
		// selection.
		ResourceLocation dimensionId = ResourceLocation.m_135820_(selectedTag.m_128461_(DIM_TAG));
		if (dimensionId == null) {
			return null;
		}

		ResourceKey<Level> dimension = ResourceKey.m_135785_(Registries.f_256858_, dimensionId);
		// Only Dimension is tested for presence; the coordinates are read as they are.
		BlockPos pos = new BlockPos(
			selectedTag.m_128451_(POS_X_TAG),
			selectedTag.m_128451_(POS_Y_TAG),
			selectedTag.m_128451_(POS_Z_TAG)
		);
		return GlobalPos.m_122643_(dimension, pos);
	}

	private static void setSelectedReader(ItemStack stack, GlobalPos pos) {
		// A fresh compound replaces any earlier selection, and the dimension is stored as its
		// location string so getSelectedReader can parse it back.
		CompoundTag tag = stack.m_41784_();
		CompoundTag selectedTag = new CompoundTag();
		selectedTag.m_128405_(POS_X_TAG, pos.m_122646_().m_123341_());
		selectedTag.m_128405_(POS_Y_TAG, pos.m_122646_().m_123342_());
		selectedTag.m_128405_(POS_Z_TAG, pos.m_122646_().m_123343_());
		selectedTag.m_128359_(DIM_TAG, pos.m_122640_().m_135782_().toString());
		tag.m_128365_(SELECTED_READER_TAG, selectedTag);
	}

	private static void clearSelectedReader(ItemStack stack) {
		// Only the SelectedReader entry is removed and other stack data stays; a stack with no tag
		// is left as it is.
		if (stack.m_41782_() && stack.m_41783_() != null) {
			stack.m_41783_().m_128473_(SELECTED_READER_TAG);
		}
	}

	private static void sendHud(Player player, Component message) {
		// Players that are not ServerPlayer get nothing, so calls from a non-server path send no
		// packet.
		if (player instanceof ServerPlayer serverPlayer) {
			SADecorNetwork.sendToPlayer(serverPlayer, new ClientboundHudMessagePacket(message, 50));
		}
	}
}
