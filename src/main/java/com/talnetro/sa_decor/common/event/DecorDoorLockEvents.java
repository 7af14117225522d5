/*
 * Forge event handlers that enforce door locks and keycard ownership on the server. A right-click
 * on a locked lockable door is blocked, and a force-open or lockpick attempt gets a chance to
 * start first. Electronic-only doors and doors bound to a keycard access group only report that a
 * reader is needed. Breaks pass through two handlers: a highest-priority one that cancels
 * non-owners breaking readers or grouped doors, and a lowest-priority one that then removes the
 * door's access group, unlinks loaded readers and clears the lock record. HUD wording is more
 * detailed for creative players and those with permission level 2.
 */
package com.talnetro.sa_decor.common.event;

import com.talnetro.sa_decor.common.access.KeycardAccessSavedData;
import com.talnetro.sa_decor.common.block.KeycardReaderBlock;
import com.talnetro.sa_decor.common.block.entity.KeycardReaderBlockEntity;
import com.talnetro.sa_decor.common.lock.DecorDoorLockManager;
import com.talnetro.sa_decor.common.lock.DecorDoorLockSavedData;
import com.talnetro.sa_decor.common.loot.DecorForceOpenManager;
import com.talnetro.sa_decor.common.loot.DecorLockpickManager;
import com.talnetro.sa_decor.config.SADecorConfig;
import com.talnetro.sa_decor.init.SADecorItems;
import com.talnetro.sa_decor.network.ClientboundHudMessagePacket;
import com.talnetro.sa_decor.network.ClientboundLootCrateOverlayStatePacket;
import com.talnetro.sa_decor.network.SADecorNetwork;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "sa_decor")
public final class DecorDoorLockEvents {
	private DecorDoorLockEvents() {
	}

	@SubscribeEvent(priority = EventPriority.HIGHEST)
	public static void onRightClickDoor(PlayerInteractEvent.RightClickBlock event) {
		if (event.getLevel().f_46443_ || !(event.getEntity() instanceof ServerPlayer player) || !(event.getLevel() instanceof ServerLevel level)) {
			return;
		}

		// Clicks with the structure access tool are left to other handlers, even on locked doors.
		if (event.getItemStack().m_150930_(SADecorItems.STRUCTURE_ACCESS_TOOL.get())) {
			return;
		}

		// Lock state and access groups are looked up by the normalized position. The break
		// handlers use the same normalization, so every click and break resolves to one key per
		// door.
		BlockPos doorPos = DecorDoorLockManager.normalizeDoorPos(level, event.getPos());
		BlockState state = level.m_8055_(doorPos);
		if (!DecorDoorLockManager.isLockableDoor(state)) {
			return;
		}

		// With door locks disabled, every lockable door opens normally, including locked and
		// electronic ones.
		if (!SADecorConfig.isDoorLockEnabled()) {
			return;
		}

		// An unlocked electronic-only door falls through to the return without cancelling, so the
		// normal interaction proceeds. These doors never reach force-open or lockpicking.
		if (DecorDoorLockManager.isElectronicAccessOnlyDoor(state)) {
			boolean locked = DecorDoorLockManager.isLocked(level, doorPos);
			if (locked) {
				DecorDoorLockManager.playLockedSound(level, doorPos);
				sendHud(player, Component.m_237115_(
						isDetailed(player) ? "message.sa_decor.electronic_security_door.reader_required" : "message.sa_decor.electronic_access.locked_survival"));
				event.setCancellationResult(InteractionResult.CONSUME);
				event.setCanceled(true);
			}
			return;
		}

		ItemStack held = event.getItemStack();

		boolean locked = DecorDoorLockManager.isLocked(level, doorPos);
		KeycardAccessSavedData.AccessGroup group = KeycardAccessSavedData.get(level).findGroupByTarget(doorPos);
		// A locked door in an access group is treated like an electronic door: no force-open or
		// lockpick attempt is offered.
		if (locked && group != null) {
			DecorDoorLockManager.playLockedSound(level, doorPos);
			sendHud(player, Component.m_237115_(isDetailed(player) ? "message.sa_decor.electronic_access.reader_required" : "message.sa_decor.electronic_access.locked_survival"));
			event.setCancellationResult(InteractionResult.CONSUME);
			event.setCanceled(true);
			return;
		}
		if (!locked) {
			return;
		}

		// This overlay packet goes out for every click on a locked, ungrouped door, before either
		// attempt is tried.
		SADecorNetwork.sendToPlayer(player, new ClientboundLootCrateOverlayStatePacket(doorPos, true, true));
		InteractionResult forceOpenResult = DecorForceOpenManager.tryStartDoorForceOpen(player, level, doorPos, held);
		// When an attempt reports that it consumed the action, the click is consumed and the
		// generic locked feedback is skipped.
		if (forceOpenResult.m_19077_()) {
			event.setCancellationResult(InteractionResult.CONSUME);
			event.setCanceled(true);
			return;
		}

		// Lockpicking is tried only after force-open declines, and only with a non-empty lockpick
		// stack.
		if (isLockpickItem(held)) {
			InteractionResult lockpickResult = DecorLockpickManager.tryStartDoorLockpick(player, level, doorPos, held);
			if (lockpickResult.m_19077_()) {
				event.setCancellationResult(InteractionResult.CONSUME);
				event.setCanceled(true);
				return;
			}
		}

		// This fallback runs when neither attempt starts. It plays the locked sound, shows the
		// generic locked message and still blocks the door.
		DecorDoorLockManager.playLockedSound(level, doorPos);
		sendHud(player, Component.m_237115_("message.sa_decor.locked_hud"));
		event.setCancellationResult(InteractionResult.CONSUME);
		event.setCanceled(true);
	}

	private static boolean isLockItem(ItemStack stack) {
		return !stack.m_41619_() && stack.m_150930_(SADecorItems.LOCK.get());
	}

	private static boolean isLockpickItem(ItemStack stack) {
		return !stack.m_41619_() && stack.m_150930_(SADecorItems.LOCKPICK.get());
	}

	@SubscribeEvent
	public static void onDoorPlaced(BlockEvent.EntityPlaceEvent event) {
		if (!(event.getLevel() instanceof ServerLevel level)) {
			return;
		}
		if (!SADecorConfig.isDoorLockEnabled()) {
			return;
		}

		BlockState placedState = event.getPlacedBlock();
		if (!DecorDoorLockManager.isLockableDoor(placedState)) {
			clearStaleLockAt(level, event.getPos());
			clearStaleLockAt(level, event.getPos().m_7495_());
		}
	}

	@SubscribeEvent(priority = EventPriority.HIGHEST)
	public static void onAccessProtectedBlockBroken(BlockEvent.BreakEvent event) {
		if (!(event.getLevel() instanceof ServerLevel level) || !(event.getPlayer() instanceof ServerPlayer player)) {
			return;
		}

		// The owner stays null unless the block is a keycard reader with a block entity or a
		// lockable door bound to a group. Any other break is allowed through.
		UUID registeredOwner = null;
		String registeredOwnerName = "";
		if (event.getState().m_60734_() instanceof KeycardReaderBlock) {
			BlockEntity blockEntity = level.m_7702_(event.getPos());
			if (blockEntity instanceof KeycardReaderBlockEntity reader) {
				registeredOwner = reader.getEffectiveOwnerUuid();
				registeredOwnerName = reader.getEffectiveOwnerName();
			}
		} else if (DecorDoorLockManager.isLockableDoor(event.getState())) {
			BlockPos doorBase = DecorDoorLockManager.normalizeDoorPos(level, event.getPos());
			KeycardAccessSavedData.AccessGroup group = KeycardAccessSavedData.get(level).findGroupByTarget(doorBase);
			if (group != null) {
				registeredOwner = group.ownerUuid();
				registeredOwnerName = group.ownerName();
			}
		}

		// The owner, any creative player and players with permission level 2 or higher may always
		// break the block.
		if (registeredOwner == null || registeredOwner.equals(player.m_20148_()) || player.m_7500_() || player.m_20310_(2)) {
			return;
		}

		// Forge does not deliver cancelled events to handlers that do not opt in, so a denied
		// break never reaches onDoorBroken. The group and lock record are kept.
		event.setCanceled(true);
		if (isDetailed(player)) {
			sendHud(player, Component.m_237110_(
					"message.sa_decor.access.break_denied",
					registeredOwnerName == null || registeredOwnerName.isBlank() ? "?" : registeredOwnerName));
		} else {
			sendHud(player, Component.m_237115_("message.sa_decor.access.break_denied_survival"));
		}
	}

	@SubscribeEvent(priority = EventPriority.LOWEST)
	public static void onDoorBroken(BlockEvent.BreakEvent event) {
		if (!(event.getLevel() instanceof ServerLevel level)) {
			return;
		}

		if (!DecorDoorLockManager.isLockableDoor(event.getState())) {
			return;
		}

		BlockPos removed = DecorDoorLockManager.normalizeDoorPos(level, event.getPos());
		// removeGroupByTarget both removes the group from saved data and returns it, giving the
		// reader list to unlink.
		KeycardAccessSavedData.AccessGroup group = KeycardAccessSavedData.get(level).removeGroupByTarget(removed);
		if (group != null) {
			for (BlockPos readerPos : group.readers()) {
				// Readers in unloaded chunks are skipped without loading them, so they keep their
				// reference to the removed group.
				if (!level.m_46805_(readerPos)) {
					continue;
				}
				BlockEntity blockEntity = level.m_7702_(readerPos);
				if (blockEntity instanceof KeycardReaderBlockEntity reader) {
					reader.clearGroupReference(group.id());
				}
			}
		}
		// The lock record is cleared for every broken lockable door, whether or not it had an
		// access group.
		DecorDoorLockManager.clearRemovedDoor(level, removed);
	}

	private static void clearStaleLockAt(ServerLevel level, BlockPos pos) {
		DecorDoorLockSavedData data = DecorDoorLockSavedData.get(level);
		// The lock is cleared only when one is recorded at this exact position.
		if (data.isLocked(level, pos)) {
			DecorDoorLockManager.clearRemovedDoor(level, pos);
		}
	}

	private static boolean isDetailed(ServerPlayer player) {
		// A null player counts as not detailed. Otherwise, creative mode or permission level 2
		// unlocks the detailed message keys.
		return player != null && (player.m_7500_() || player.m_20310_(2));
	}

	private static void sendHud(ServerPlayer player, Component message) {
		SADecorNetwork.sendToPlayer(player, new ClientboundHudMessagePacket(message, 25));
	}
}
