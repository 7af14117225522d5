/*
 * Swaps eligible vanilla single chests and barrels, which this mod tracks for per-player loot, for
 * Lootr's chest, trapped chest or barrel block, and can swap them back. Conversion first stores
 * the original block state and a scrubbed block-entity tag in the container's saved data, then
 * places the replacement, finds the container again and records its Lootr tile id. Restoration
 * decodes that backup, places the original block, reloads the tag and clears the backup and id.
 * Lootr is reached only by reflection through a bridge built once and shared statically, so when
 * it is absent the bridge-backed methods do nothing or return null.
 */
package com.talnetro.sa_decor.compat.lootr;

import com.talnetro.sa_decor.SADecor;
import com.talnetro.sa_decor.common.loot.DecorLootConfig;
import com.talnetro.sa_decor.common.loot.DecorLootContainerData;
import com.talnetro.sa_decor.common.loot.DecorLootSavedData;
import com.talnetro.sa_decor.common.loot.DecorLootTargeting;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.level.block.BarrelBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.TrappedChestBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.ChestType;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraftforge.registries.ForgeRegistries;

public final class DecorLootrVisualCompat {

	/**
	 * Ids of the three Lootr blocks, used both as replacement targets and to recognise a block
	 * that is already converted.
	 */
	private static final ResourceLocation LOOTR_CHEST = new ResourceLocation("lootr", "lootr_chest");
	private static final ResourceLocation LOOTR_TRAPPED_CHEST = new ResourceLocation("lootr", "lootr_trapped_chest");
	private static final ResourceLocation LOOTR_BARREL = new ResourceLocation("lootr", "lootr_barrel");

	/**
	 * Set at most once by visualBridge(); stays null when Lootr is inactive or its classes or
	 * methods cannot be found.
	 */
	private static volatile VisualBridge visualBridge;
	private static volatile boolean visualBridgeResolved;
	/**
	 * One flag shared by every failure message, so only the first failure in the process is
	 * logged.
	 */
	private static volatile boolean visualBridgeFailureLogged;

	private DecorLootrVisualCompat() {
	}

	/**
	 * Requires Lootr per-player mode for the target and no separate loot container. A block from
	 * this mod's own namespace is never swapped. Otherwise true if a backup already exists, the
	 * block is already a Lootr block, or replacementFor finds a target.
	 */
	public static boolean shouldUseVisual(DecorLootConfig config, DecorLootTargeting.Target target) {
		if (config == null || target == null || !DecorLootrCompat.shouldUseLootrPerPlayer(config, target)) {
			return false;
		}
		if (target.lootContainer() != null) {
			return false;
		}
		ResourceLocation currentId = ForgeRegistries.BLOCKS.getKey(target.blockEntity().m_58900_().m_60734_());
		if (currentId != null && "sa_decor".equals(currentId.m_135827_())) {
			return false;
		}
		// The backup check lets a target that was converted earlier keep qualifying.
		return target.data().hasLootrVisualBackup()
			|| isLootrVisualBlock(target.blockEntity().m_58900_())
			|| replacementFor(target.blockEntity().m_58900_(), target.container()) != null;
	}

	/**
	 * Returns true when the position ends up as a Lootr block whose tile id is recorded, and false
	 * when nothing changed or the swap was rolled back.
	 */
	public static boolean convertIfEligible(ServerLevel level, DecorLootTargeting.Target target, DecorLootConfig config) {
		if (!shouldUseVisual(config, target)) {
			return false;
		}

		BlockState currentState = target.blockEntity().m_58900_();
		// Already converted, so only the stored Lootr id may need updating.
		if (isLootrVisualBlock(currentState)) {
			syncVisualContainerId(level, target);
			return true;
		}

		ResourceLocation replacementId = replacementFor(currentState, target.container());
		if (replacementId == null) {
			return false;
		}
		Block replacement = ForgeRegistries.BLOCKS.getValue(replacementId);
		if (replacement == null) {
			return false;
		}

		DecorLootContainerData data = target.data();
		// The backup is written only once, so converting again cannot replace the original state
		// with a later one.
		if (!data.hasLootrVisualBackup()) {
			CompoundTag originalBlockEntity = sanitizeOriginalBlockEntity(target.blockEntity().m_187482_());
			data.setLootrVisualBackup(NbtUtils.m_129202_(currentState), originalBlockEntity);
		}
		// Persisted before the block is replaced, so the saved data already holds the original
		// when setBlock runs.
		DecorLootSavedData.get(level).set(level, target.pos(), data);

		// Properties of the same name, such as facing, are carried over so the replacement keeps
		// the original's look.
		BlockState replacementState = copyCompatibleProperties(currentState, replacement.m_49966_());
		// Flag 3 updates neighbours and sends the change to clients; on failure the new backup is
		// dropped again.
		if (!level.m_7731_(target.pos(), replacementState, 3)) {
			data.clearLootrVisualBackup();
			DecorLootSavedData.get(level).set(level, target.pos(), data);
			return false;
		}

		// Placing the new block replaces the block entity, so the target is looked up again; if it
		// cannot be found, the original block is put back.
		Optional<DecorLootTargeting.Target> convertedOptional = DecorLootTargeting.findLootContainer(level, target.pos());
		if (convertedOptional.isEmpty()) {
			restoreOriginalVisual(level, target);
			return false;
		}

		DecorLootTargeting.Target converted = convertedOptional.get();
		syncVisualContainerId(level, converted);
		DecorLootTargeting.saveTarget(level, converted);
		return true;
	}

	/**
	 * Returns false and leaves the Lootr block in place if there is no backup or the stored state
	 * cannot be decoded or is air.
	 */
	public static boolean restoreOriginalVisual(ServerLevel level, DecorLootTargeting.Target target) {
		if (level == null || target == null || !target.data().hasLootrVisualBackup()) {
			return false;
		}

		DecorLootContainerData data = target.data();
		final BlockState originalState;
		try {
			// The stored state tag is read against the block registry; any failure keeps the
			// current block rather than risking a missing one.
			originalState = NbtUtils.m_247651_(BuiltInRegistries.f_256975_.m_255303_(), data.lootrVisualOriginalState());
		} catch (Throwable throwable) {
			logVisualFailure("Failed to decode original container state; keeping Lootr visual to avoid deleting the block.", throwable);
			return false;
		}
		if (originalState == null || originalState.m_60795_()) {
			logVisualFailure("Original container state resolved to air; keeping Lootr visual to avoid deleting the block.", null);
			return false;
		}

		CompoundTag originalBlockEntity = data.lootrVisualOriginalBlockEntity();

		if (!level.m_7731_(target.pos(), originalState, 3)) {
			return false;
		}

		BlockEntity restored = level.m_7702_(target.pos());
		// An empty tag is not loaded, so the restored block entity keeps its defaults.
		if (restored != null && !originalBlockEntity.m_128456_()) {
			try {
				restored.m_142466_(originalBlockEntity);
				restored.m_6596_();
			} catch (Throwable throwable) {
				logVisualFailure("Original container block restored, but its optional BlockEntity metadata could not be loaded.", throwable);
			}
		}

		// The backup and the Lootr id are cleared only after the original block is placed.
		data.clearLootrVisualBackup();
		data.clearLootrContainerId();
		DecorLootSavedData.get(level).set(level, target.pos(), data);
		// Flag 2 sends the block update to clients without a neighbour update.
		level.m_7260_(target.pos(), originalState, originalState, 2);
		return true;
	}

	@Nullable
	public static UUID getVisualContainerId(BlockEntity blockEntity) {
		VisualBridge bridge = visualBridge();
		return bridge == null ? null : bridge.getTileId(blockEntity);
	}

	public static void setPlayerOpened(BlockEntity blockEntity, UUID playerId, boolean opened) {
		if (blockEntity == null || playerId == null) {
			return;
		}
		VisualBridge bridge = visualBridge();
		if (bridge != null) {
			bridge.setPlayerOpened(blockEntity, playerId, opened);
		}
	}

	public static void clearOpenedPlayers(BlockEntity blockEntity) {
		if (blockEntity == null) {
			return;
		}
		VisualBridge bridge = visualBridge();
		if (bridge != null) {
			bridge.clearOpenedPlayers(blockEntity);
		}
	}

	/**
	 * Writes the saved data only when the Lootr id differs from the stored one, which avoids
	 * needless saves.
	 */
	private static void syncVisualContainerId(ServerLevel level, DecorLootTargeting.Target target) {
		UUID visualId = getVisualContainerId(target.blockEntity());
		if (visualId == null) {
			return;
		}
		if (!visualId.equals(target.data().lootrContainerId())) {
			target.data().setLootrContainerId(visualId);
			DecorLootSavedData.get(level).set(level, target.pos(), target.data());
		}
	}

	@Nullable
	private static ResourceLocation replacementFor(BlockState state, Container container) {
		if (state == null || container == null || container.m_6643_() != 27) {
			return null;
		}
		Block block = state.m_60734_();
		ResourceLocation id = ForgeRegistries.BLOCKS.getKey(block);
		if (id != null && ("sa_decor".equals(id.m_135827_()) || "lootr".equals(id.m_135827_()))) {
			return null;
		}
		if (block instanceof ChestBlock) {
			if (!state.m_61138_(ChestBlock.f_51479_) || state.m_61143_(ChestBlock.f_51479_) != ChestType.SINGLE) {
				return null;
			}
			return block instanceof TrappedChestBlock ? LOOTR_TRAPPED_CHEST : LOOTR_CHEST;
		}
		if (block instanceof BarrelBlock) {
			return LOOTR_BARREL;
		}
		return null;
	}

	private static boolean isLootrVisualBlock(BlockState state) {
		if (state == null) {
			return false;
		}
		ResourceLocation id = ForgeRegistries.BLOCKS.getKey(state.m_60734_());
		return LOOTR_CHEST.equals(id) || LOOTR_TRAPPED_CHEST.equals(id) || LOOTR_BARREL.equals(id);
	}

	/**
	 * Works on a copy. It removes the items, loot table and seed, id and position, Lootr's tile id
	 * and openers, and this mod's loot keys, so reloading the tag on restore brings back none of
	 * these.
	 */
	private static CompoundTag sanitizeOriginalBlockEntity(CompoundTag tag) {
		CompoundTag safe = tag == null ? new CompoundTag() : tag.m_6426_();
		safe.m_128473_("Items");
		safe.m_128473_("LootTable");
		safe.m_128473_("LootTableSeed");
		safe.m_128473_("id");
		safe.m_128473_("x");
		safe.m_128473_("y");
		safe.m_128473_("z");
		safe.m_128473_("tileId");
		safe.m_128473_("LootrOpeners");
		safe.m_128473_("sa_decor_loot");
		safe.m_128473_("sa_decor_loot_seed");
		return safe;
	}

	/**
	 * Matches properties by name and copies values through their string form. For example, facing
	 * set to north is written as "north" and parsed by the destination's facing property. If the
	 * destination has no property of that name or cannot parse the value, its default is kept.
	 */
	private static BlockState copyCompatibleProperties(BlockState source, BlockState destination) {
		BlockState result = destination;
		for (Property<?> sourceProperty : source.m_61147_()) {
			Property<?> destinationProperty = result.m_60734_().m_49965_().m_61081_(sourceProperty.m_61708_());
			if (destinationProperty == null) {
				continue;
			}
			@SuppressWarnings({"rawtypes", "unchecked"})
			Property rawSourceProperty = sourceProperty;
			@SuppressWarnings({"rawtypes", "unchecked"})
			Property rawDestinationProperty = destinationProperty;
			String serialized = rawSourceProperty.m_6940_(source.m_61143_(rawSourceProperty));
			Optional<?> parsed = rawDestinationProperty.m_6215_(serialized);
			if (parsed.isPresent()) {
				try {
					result = (BlockState) result.m_61124_(rawDestinationProperty, (Comparable) parsed.get());
				} catch (IllegalArgumentException ignored) {
					// Keep the target block's matching default when the property domain changed.
				}
			}
		}
		return result;
	}

	@Nullable
	private static VisualBridge visualBridge() {
		if (visualBridgeResolved) {
			return visualBridge;
		}
		synchronized (DecorLootrVisualCompat.class) {
			if (visualBridgeResolved) {
				return visualBridge;
			}
			visualBridgeResolved = true;
			if (!DecorLootrCompat.isActive()) {
				return null;
			}
			try {
				visualBridge = new VisualBridge();
			} catch (Throwable throwable) {
				logVisualFailure("Lootr visual bridge could not initialize. SA will keep original container visuals.", throwable);
				visualBridge = null;
			}
			return visualBridge;
		}
	}

	/**
	 * Writes a warning for the first failure only; every later failure, whatever its message, is
	 * ignored.
	 */
	private static void logVisualFailure(String message, @Nullable Throwable throwable) {
		if (visualBridgeFailureLogged) {
			return;
		}
		visualBridgeFailureLogged = true;
		if (throwable == null) {
			SADecor.LOGGER.warn(message);
		} else {
			SADecor.LOGGER.warn(message, throwable);
		}
	}

	/**
	 * Holds reflective handles to Lootr's loot block entity interface and, when found, its
	 * model-data packet and packet sender.
	 */
	private static final class VisualBridge {
		private final Class<?> lootBlockEntityClass;
		private final Method getTileIdMethod;
		private final Method getOpenersMethod;
		private final Method updatePacketMethod;
		private final Method updatePacketForceMethod;
		@Nullable
		private final Constructor<?> updateModelDataConstructor;
		@Nullable
		private final Method sendToInternalMethod;

		/**
		 * Any of the four interface methods missing makes the constructor throw, so no bridge is
		 * built. The packet classes are optional and fall back to null.
		 */
		private VisualBridge() throws Exception {
			this.lootBlockEntityClass = Class.forName("noobanidus.mods.lootr.api.blockentity.ILootBlockEntity");
			this.getTileIdMethod = lootBlockEntityClass.getMethod("getTileId");
			this.getOpenersMethod = lootBlockEntityClass.getMethod("getOpeners");
			this.updatePacketMethod = lootBlockEntityClass.getMethod("updatePacketViaState");
			this.updatePacketForceMethod = lootBlockEntityClass.getMethod("updatePacketViaForce", BlockEntity.class);
			Constructor<?> modelConstructor;
			Method sendInternal;
			try {
				Class<?> updateModelDataClass = Class.forName("noobanidus.mods.lootr.network.UpdateModelData");
				Class<?> packetHandlerClass = Class.forName("noobanidus.mods.lootr.network.PacketHandler");
				modelConstructor = updateModelDataClass.getConstructor(BlockPos.class);
				sendInternal = packetHandlerClass.getMethod("sendToInternal", Object.class, ServerPlayer.class);
			} catch (Throwable ignored) {
				modelConstructor = null;
				sendInternal = null;
			}
			this.updateModelDataConstructor = modelConstructor;
			this.sendToInternalMethod = sendInternal;
		}

		@Nullable
		private UUID getTileId(BlockEntity blockEntity) {
			if (blockEntity == null || !lootBlockEntityClass.isInstance(blockEntity)) {
				return null;
			}
			try {
				Object value = getTileIdMethod.invoke(blockEntity);
				return value instanceof UUID uuid ? uuid : null;
			} catch (Throwable throwable) {
				logVisualFailure("Failed to read Lootr visual tile id.", throwable);
				return null;
			}
		}

		/**
		 * Adds or removes the player in the openers set. Only a change marks the block entity
		 * dirty and sends an update. Opening uses the state-based update; unopening forces an
		 * update and also asks that one player's client to refresh the model.
		 */
		private void setPlayerOpened(BlockEntity blockEntity, UUID playerId, boolean opened) {
			if (!lootBlockEntityClass.isInstance(blockEntity)) {
				return;
			}
			try {
				Object rawOpeners = getOpenersMethod.invoke(blockEntity);
				if (!(rawOpeners instanceof Set<?>)) {
					return;
				}
				@SuppressWarnings("unchecked")
				Set<UUID> openers = (Set<UUID>) rawOpeners;
				boolean changed = opened ? openers.add(playerId) : openers.remove(playerId);
				if (changed) {
					blockEntity.m_6596_();
					if (opened) {
						updatePacketMethod.invoke(blockEntity);
					} else {
						updatePacketForceMethod.invoke(blockEntity, blockEntity);
						notifyModelRefresh(blockEntity, playerId);
					}
				}
			} catch (Throwable throwable) {
				logVisualFailure("Failed to update Lootr opened/unopened visual state.", throwable);
			}
		}

		/**
		 * Does nothing when no one has opened it. Otherwise it empties the set and sends a model
		 * refresh to every nearby player.
		 */
		private void clearOpenedPlayers(BlockEntity blockEntity) {
			if (!lootBlockEntityClass.isInstance(blockEntity)) {
				return;
			}
			try {
				Object rawOpeners = getOpenersMethod.invoke(blockEntity);
				if (!(rawOpeners instanceof Set<?>)) {
					return;
				}
				@SuppressWarnings("unchecked")
				Set<UUID> openers = (Set<UUID>) rawOpeners;
				if (!openers.isEmpty()) {
					openers.clear();
					blockEntity.m_6596_();
					updatePacketForceMethod.invoke(blockEntity, blockEntity);
					notifyModelRefresh(blockEntity, null);
				}
			} catch (Throwable throwable) {
				logVisualFailure("Failed to clear Lootr opened visual state.", throwable);
			}
		}

		/**
		 * With a player id, the packet goes only to that player, and only if online and in the
		 * same level. Without one, it goes to each player in the level whose squared distance to
		 * the block centre is at most 4096, that is 64 blocks; a player 40 blocks east and 30
		 * north gives 1600 + 900 = 2500 and is included.
		 */
		private void notifyModelRefresh(BlockEntity blockEntity, @Nullable UUID playerId) {
			if (updateModelDataConstructor == null || sendToInternalMethod == null
				|| !(blockEntity.m_58904_() instanceof ServerLevel level)) {
				return;
			}
			try {
				Object packet = updateModelDataConstructor.newInstance(blockEntity.m_58899_());
				if (playerId != null) {
					ServerPlayer player = level.m_7654_().m_6846_().m_11259_(playerId);
					if (player != null && player.m_284548_() == level) {
						sendToInternalMethod.invoke(null, packet, player);
					}
					return;
				}
				for (ServerPlayer player : level.m_6907_()) {
					if (player.m_20275_(
						blockEntity.m_58899_().m_123341_() + 0.5D,
						blockEntity.m_58899_().m_123342_() + 0.5D,
						blockEntity.m_58899_().m_123343_() + 0.5D
					) <= 64.0D * 64.0D) {
						sendToInternalMethod.invoke(null, packet, player);
					}
				}
			} catch (Throwable throwable) {
				logVisualFailure("Failed to request Lootr model refresh after visual reset.", throwable);
			}
		}
	}
}
