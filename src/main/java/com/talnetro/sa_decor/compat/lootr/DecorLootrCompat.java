/*
 * Routes per-player loot containers through Lootr when that mod is loaded and enabled in config,
 * and otherwise tells callers to use the internal per-player path. A lazily built Bridge looks up
 * Lootr's API and data classes by reflection once, and callers fetch it through bridge(), doing
 * nothing or returning false when it is null. The respawn, reset and open paths first pass
 * shouldUseLootrPerPlayer. Opening hands Lootr a proxy LootFiller whose callback fills the
 * player's inventory, while respawn and reset clear Lootr's per-player data and the matching
 * DecorLootContainerData state, then save the target.
 */
package com.talnetro.sa_decor.compat.lootr;

import com.talnetro.sa_decor.SADecor;
import com.talnetro.sa_decor.common.loot.DecorLootConfig;
import com.talnetro.sa_decor.common.loot.DecorLootContainerData;
import com.talnetro.sa_decor.common.loot.DecorLootGenerator;
import com.talnetro.sa_decor.common.loot.DecorLootInteraction;
import com.talnetro.sa_decor.common.loot.DecorLootTargeting;
import com.talnetro.sa_decor.config.SADecorConfig;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.UUID;
import java.util.function.IntSupplier;
import java.util.function.LongSupplier;
import java.util.function.Supplier;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.network.NetworkHooks;

public final class DecorLootrCompat {
	public static final String LOOTR_MOD_ID = "lootr";

	/**
	 * Fixed id handed to Lootr through the table supplier in openPlayerInventory; the actual items
	 * are produced by the filler callback.
	 */
	private static final ResourceLocation SYNTHETIC_TABLE = new ResourceLocation("sa_decor", "dynamic_profile");

	/**
	 * Set at most once by bridge(); null when compat was inactive at first resolution or Bridge
	 * construction threw.
	 */
	@Nullable
	private static volatile Bridge bridge;
	/**
	 * Once true, bridge() never re-checks isActive, so enabling compat later does not build a
	 * bridge in the same process.
	 */
	private static volatile boolean bridgeResolved;
	/**
	 * Shared by every failure message, so logBridgeFailure emits only the first warning of any
	 * kind and stays silent afterwards.
	 */
	private static volatile boolean bridgeFailureLogged;

	private DecorLootrCompat() {
	}

	public static boolean isLoaded() {
		return ModList.get().isLoaded(LOOTR_MOD_ID);
	}

	public static boolean isEnabled() {
		return SADecorConfig.isLootrCompatEnabled();
	}

	public static boolean isActive() {
		return isEnabled() && isLoaded();
	}

	/**
	 * Lootr is chosen only when every check passes: per-player config, active compat, a target not
	 * generating on mark, a valid size and a bridge; with respawn enabled the bridge must also
	 * support resetting player inventories.
	 */
	public static boolean shouldUseLootrPerPlayer(DecorLootConfig config, DecorLootTargeting.Target target) {
		if (config == null || target == null) {
			return false;
		}
		if (!config.perPlayer()) {
			return false;
		}
		if (!isActive()) {
			return false;
		}
		if (DecorLootInteraction.shouldGenerateLootOnMark(target)) {
			return false;
		}
		int containerSize = target.container().m_6643_();
		// Accepts 9, 18, 27, 36, 45 or 54; for example 27 passes, while 5 (not a multiple of 9)
		// and 63 (over 54) fall back to the internal path.
		if (containerSize <= 0 || containerSize > 54 || containerSize % 9 != 0) {
			return false;
		}
		Bridge current = bridge();
		if (current == null) {
			return false;
		}
		return !config.respawn().enabled() || current.canResetPlayerInventory();
	}

	/**
	 * Exact complement of the Lootr path among per-player configs, so a per-player target always
	 * takes exactly one of the two paths.
	 */
	public static boolean shouldUseInternalPerPlayer(DecorLootConfig config, DecorLootTargeting.Target target) {
		return config != null
			&& config.perPlayer()
			&& !shouldUseLootrPerPlayer(config, target);
	}

	/**
	 * Returns true only when this player's copy was reset for a new cycle: the player must have
	 * searched it before and the configured respawn time must have passed since their last
	 * generation.
	 */
	public static boolean applyRespawnIfNeeded(ServerLevel level, DecorLootTargeting.Target target, ServerPlayer player, DecorLootConfig config) {
		if (!shouldUseLootrPerPlayer(config, target)) {
			return false;
		}
		DecorLootContainerData data = target.data();
		UUID playerId = player.m_20148_();
		if (!config.respawn().enabled() || !data.isSearched(playerId)) {
			return false;
		}

		long last = data.lastGeneratedGameTime(playerId);
		// Example: last generation at game time 1000, now 7000 and timeTicks 6000 give elapsed
		// 6000, which is not below the limit, so respawn proceeds; at 6999 it would return false.
		long elapsed = level.m_46467_() - last;
		if (elapsed < config.respawn().timeTicks()) {
			return false;
		}

		Bridge current = bridge();
		if (current == null || !current.canResetPlayerInventory()) {
			return false;
		}

		UUID containerId = ensureContainerId(level, target);
		Container existing = current.peekPlayerInventory(level, target.pos(), containerId, playerId);
		// With onlyIfEmpty, a remaining Lootr inventory that still holds items blocks the respawn;
		// a missing inventory does not.
		if (config.respawn().onlyIfEmpty() && existing != null && !DecorLootInteraction.isContainerEmpty(existing)) {
			return false;
		}
		// No Lootr inventory exists for this player, so only the local state is reset; these are
		// the same steps as below without a Lootr clear.
		if (existing == null) {
			data.clearPlayerState(playerId);
			DecorLootInteraction.ensurePerPlayerEmptyForCycle(level, data, config, playerId);
			DecorLootrVisualCompat.setPlayerOpened(target.blockEntity(), playerId, false);
			DecorLootInteraction.rerollGlobalLockForPerPlayerRespawnIfDue(level, target, data, config);
			DecorLootTargeting.saveTarget(level, target);
			return true;
		}
		// If Lootr's clear fails or reports false, local state is left untouched and no save
		// happens.
		if (!current.clearPlayerInventory(level, target.pos(), containerId, playerId)) {
			return false;
		}
		data.clearPlayerState(playerId);
		DecorLootInteraction.ensurePerPlayerEmptyForCycle(level, data, config, playerId);
		DecorLootrVisualCompat.setPlayerOpened(target.blockEntity(), playerId, false);
		DecorLootInteraction.rerollGlobalLockForPerPlayerRespawnIfDue(level, target, data, config);
		DecorLootTargeting.saveTarget(level, target);
		return true;
	}

	/**
	 * Opened-player visuals are cleared even when compat is inactive; Lootr data for all players
	 * is wiped only when an id was already assigned, so no new id is created here.
	 */
	public static void invalidateContainer(ServerLevel level, DecorLootTargeting.Target target) {
		if (level == null || target == null) {
			return;
		}
		DecorLootrVisualCompat.clearOpenedPlayers(target.blockEntity());
		if (!target.data().hasLootrContainerId() || !isActive()) {
			return;
		}

		Bridge current = bridge();
		if (current == null) {
			return;
		}

		current.clearAllInventories(level, target.pos(), target.data().lootrContainerId());
	}

	/**
	 * Resets without checking elapsed time, searched state or onlyIfEmpty, and skips the per-cycle
	 * and global-lock steps that applyRespawnIfNeeded runs.
	 */
	public static boolean forceResetPlayerInventory(ServerLevel level, DecorLootTargeting.Target target, ServerPlayer player, DecorLootConfig config) {
		if (!shouldUseLootrPerPlayer(config, target)) {
			return false;
		}
		Bridge current = bridge();
		if (current == null) {
			return false;
		}
		UUID id = ensureContainerId(level, target);
		Container existing = current.peekPlayerInventory(level, target.pos(), id, player.m_20148_());
		// A player with no Lootr inventory needs no clear; only an existing inventory that fails
		// to clear aborts the reset.
		if (existing != null && !current.clearPlayerInventory(level, target.pos(), id, player.m_20148_())) {
			return false;
		}
		target.data().clearPlayerState(player.m_20148_());
		DecorLootrVisualCompat.setPlayerOpened(target.blockEntity(), player.m_20148_(), false);
		DecorLootTargeting.saveTarget(level, target);
		return true;
	}

	/**
	 * Returns false so the caller can fall back to the native path whenever the bridge is missing,
	 * Lootr returns an unexpected object, or anything throws.
	 */
	public static boolean openPlayerInventory(ServerLevel level, DecorLootTargeting.Target target, ServerPlayer player, DecorLootConfig config) {
		if (!shouldUseLootrPerPlayer(config, target)) {
			return false;
		}

		DecorLootTargeting.Target resolvedTarget = target;
		// Conversion may replace the block entity, so the target is looked up again at the same
		// position, keeping the old one if none is found.
		if (DecorLootrVisualCompat.shouldUseVisual(config, target) && !target.data().hasLootrVisualBackup()) {
			DecorLootrVisualCompat.convertIfEligible(level, target, config);
			resolvedTarget = DecorLootTargeting.findLootContainer(level, target.pos()).orElse(target);
		}
		// Single assignment so the lambdas below can capture it.
		DecorLootTargeting.Target activeTarget = resolvedTarget;

		Bridge current = bridge();
		if (current == null) {
			return false;
		}

		try {
			UUID containerId = ensureContainerId(level, activeTarget);
			DecorLootContainerData data = activeTarget.data();
			UUID playerId = player.m_20148_();
			int originalSize = activeTarget.container().m_6643_();
			// Size is read once here, so the supplier keeps returning this value even if the
			// block's container changes later.
			IntSupplier sizeSupplier = () -> originalSize;
			Supplier<Component> displaySupplier = () -> resolveDisplayName(activeTarget);
			Supplier<ResourceLocation> tableSupplier = () -> SYNTHETIC_TABLE;
			// XOR of both halves of the container and player UUIDs, so the same player at the same
			// container always yields the same seed.
			LongSupplier seedSupplier = () -> containerId.getMostSignificantBits()
				^ containerId.getLeastSignificantBits()
				^ playerId.getMostSignificantBits()
				^ playerId.getLeastSignificantBits();
			// Runs when Lootr calls unpack on the proxy: a first-time searcher gets freshly
			// generated loot and a timestamp, while a returning searcher with items in the data's
			// per-player inventory gets them loaded once, after which that stored copy is cleared.
			Object filler = current.createFiller((lootrPlayer, lootInventory) -> {
				UUID openingPlayerId = lootrPlayer.m_20148_();
				if (data.isSearched(openingPlayerId)) {
					if (data.hasPlayerInventory(openingPlayerId)) {
						DecorLootInteraction.loadContainerInventory(lootInventory, data.getPlayerInventory(openingPlayerId));
						data.clearPlayerInventory(openingPlayerId);
					}
				} else {
					DecorLootGenerator.generateInto(lootInventory, config, level, activeTarget.pos(), true);
					data.setSearched(openingPlayerId, true);
					data.setLastGeneratedGameTime(openingPlayerId, level.m_46467_());
				}
				DecorLootTargeting.saveTarget(level, activeTarget);
			});
			Object inventory = current.getInventory(
				level,
				containerId,
				activeTarget.pos(),
				player,
				sizeSupplier,
				displaySupplier,
				filler,
				tableSupplier,
				seedSupplier
			);
			// Both interfaces are required: MenuProvider to open the screen and Container for the
			// call made after opening.
			if (!(inventory instanceof Container container) || !(inventory instanceof MenuProvider menuProvider)) {
				logBridgeFailure("Lootr returned an inventory that is not a Container/MenuProvider.", null);
				return false;
			}

			// Marks the opener as searched even if the filler was not called, so respawn timing
			// starts from this open.
			if (!data.isSearched(playerId)) {
				data.setSearched(playerId, true);
				data.setLastGeneratedGameTime(playerId, level.m_46467_());
				DecorLootTargeting.saveTarget(level, activeTarget);
			}
			// Any local per-player copy is discarded before the screen opens.
			data.clearPlayerInventory(playerId);
			NetworkHooks.openScreen(player, menuProvider, activeTarget.pos());
			DecorLootrVisualCompat.setPlayerOpened(activeTarget.blockEntity(), playerId, true);
			container.m_6596_();
			return true;
		} catch (Throwable throwable) {
			logBridgeFailure("Failed to open Lootr-backed SA Decor container. Falling back to SA Native.", throwable);
			return false;
		}
	}

	/**
	 * Reports Lootr whenever compat is active, even if the bridge failed; statusLine distinguishes
	 * that case.
	 */
	public static String backendLabel() {
		if (!isActive()) {
			return "SA Native";
		}
		return "Lootr";
	}

	/**
	 * Checks config, then mod presence, then the bridge; the bridge check may trigger its one-time
	 * resolution.
	 */
	public static String statusLine() {
		if (!isEnabled()) {
			return "Lootr compat: disabled in sa_decor.toml.";
		}
		if (!isLoaded()) {
			return "Lootr compat: Lootr not detected. Using SA Native per-player loot.";
		}
		if (bridge() == null) {
			return "Lootr compat: Lootr detected but API bridge failed. Using SA Native fallback.";
		}
		return "Lootr compat: active. Per-player containers use Lootr; Loose Loot stays SA Native.";
	}

	public static void logStatus() {
		if (SADecorConfig.shouldLogLootrCompatStatus()) {
			SADecor.LOGGER.info(statusLine());
		}
	}

	/**
	 * A visual block's own id wins and is copied into the data when it differs; otherwise the
	 * stored id is used or created. The target is saved only when the id changed or was first
	 * created.
	 */
	private static UUID ensureContainerId(ServerLevel level, DecorLootTargeting.Target target) {
		DecorLootContainerData data = target.data();
		UUID visualId = DecorLootrVisualCompat.getVisualContainerId(target.blockEntity());
		if (visualId != null) {
			if (!visualId.equals(data.lootrContainerId())) {
				data.setLootrContainerId(visualId);
				DecorLootTargeting.saveTarget(level, target);
			}
			return visualId;
		}
		boolean hadId = data.hasLootrContainerId();
		UUID id = data.ensureLootrContainerId();
		if (!hadId) {
			DecorLootTargeting.saveTarget(level, target);
		}
		return id;
	}

	/**
	 * Uses the block entity's own MenuProvider name when it is one, otherwise a name taken from
	 * its block state's block.
	 */
	private static Component resolveDisplayName(DecorLootTargeting.Target target) {
		if (target.blockEntity() instanceof MenuProvider provider) {
			return provider.m_5446_();
		}
		return target.blockEntity().m_58900_().m_60734_().m_49954_();
	}

	/**
	 * Double-checked lazy init: the flag is set before construction, so a failing Bridge is tried
	 * once and later calls return null without retrying.
	 */
	@Nullable
	private static Bridge bridge() {
		if (bridgeResolved) {
			return bridge;
		}
		synchronized (DecorLootrCompat.class) {
			if (bridgeResolved) {
				return bridge;
			}
			bridgeResolved = true;
			if (!isActive()) {
				return null;
			}
			try {
				bridge = new Bridge();
			} catch (Throwable throwable) {
				logBridgeFailure("Lootr is installed, but the 1.20 API bridge could not initialize. Using SA Native fallback.", throwable);
				bridge = null;
			}
			return bridge;
		}
	}

	private static void logBridgeFailure(String message, @Nullable Throwable throwable) {
		if (bridgeFailureLogged) {
			return;
		}
		bridgeFailureLogged = true;
		if (throwable == null) {
			SADecor.LOGGER.warn(message);
		} else {
			SADecor.LOGGER.warn(message, throwable);
		}
	}

	/**
	 * Typed form of the proxy's unpack call, receiving the opening player and the inventory to
	 * fill.
	 */
	@FunctionalInterface
	private interface FillCallback {
		void fill(Player player, Container inventory);
	}

	/**
	 * Holds reflected Lootr handles. The LootrAPI getInventory lookup is required and its absence
	 * makes construction throw; the data-storage handles are optional and gate the reset and clear
	 * operations.
	 */
	private static final class Bridge {
		private final Class<?> lootFillerClass;
		private final Method getInventoryMethod;
		@Nullable
		private final Method getContainerDataMethod;
		@Nullable
		private final Method chestGetInventoryMethod;
		@Nullable
		private final Method chestClearInventoryMethod;
		@Nullable
		private final Method chestClearAllMethod;
		@Nullable
		private final Method chestSetDirtyMethod;

		private Bridge() throws Exception {
			Class<?> lootrApiClass = Class.forName("noobanidus.mods.lootr.api.LootrAPI");
			lootFillerClass = Class.forName("noobanidus.mods.lootr.api.LootFiller");
			getInventoryMethod = lootrApiClass.getMethod(
				"getInventory",
				Level.class,
				UUID.class,
				BlockPos.class,
				ServerPlayer.class,
				IntSupplier.class,
				Supplier.class,
				lootFillerClass,
				Supplier.class,
				LongSupplier.class
			);

			Method getContainerData = null;
			Method getPlayerInventory = null;
			Method clearPlayerInventory = null;
			Method clearAll = null;
			Method setDirty = null;
			// A failed lookup stops the rest; handles found earlier keep their values and later
			// ones stay null, which canResetPlayerInventory and clearAllInventories check.
			try {
				Class<?> dataStorageClass = Class.forName("noobanidus.mods.lootr.data.DataStorage");
				Class<?> chestDataClass = Class.forName("noobanidus.mods.lootr.data.ChestData");
				getContainerData = dataStorageClass.getMethod("getContainerData", ServerLevel.class, BlockPos.class, UUID.class);
				getPlayerInventory = chestDataClass.getMethod("getInventory", UUID.class);
				clearPlayerInventory = chestDataClass.getMethod("clearInventory", UUID.class);
				clearAll = chestDataClass.getMethod("clear");
				setDirty = chestDataClass.getMethod("setDirty");
			} catch (Throwable ignored) {
			}
			getContainerDataMethod = getContainerData;
			chestGetInventoryMethod = getPlayerInventory;
			chestClearInventoryMethod = clearPlayerInventory;
			chestClearAllMethod = clearAll;
			chestSetDirtyMethod = setDirty;
		}

		/**
		 * clear() is not required here; only clearAllInventories needs it.
		 */
		private boolean canResetPlayerInventory() {
			return getContainerDataMethod != null
				&& chestGetInventoryMethod != null
				&& chestClearInventoryMethod != null
				&& chestSetDirtyMethod != null;
		}

		/**
		 * The proxy implements LootFiller: an unpackLootTable call with at least two arguments
		 * goes to the callback, toString, hashCode and equals get identity behaviour, and any
		 * other method returns null.
		 */
		private Object createFiller(FillCallback callback) {
			InvocationHandler handler = (proxy, method, args) -> {
				if ("unpackLootTable".equals(method.getName()) && args != null && args.length >= 2) {
					callback.fill((Player) args[0], (Container) args[1]);
					return null;
				}
				if ("toString".equals(method.getName())) {
					return "SA Decor Lootr LootFiller";
				}
				if ("hashCode".equals(method.getName())) {
					return System.identityHashCode(proxy);
				}
				if ("equals".equals(method.getName())) {
					// Equal only to the very same proxy instance.
					return proxy == (args == null || args.length == 0 ? null : args[0]);
				}
				return null;
			};
			return Proxy.newProxyInstance(
				lootFillerClass.getClassLoader(),
				new Class[]{lootFillerClass},
				handler
			);
		}

		private Object getInventory(ServerLevel level, UUID id, BlockPos pos, ServerPlayer player, IntSupplier sizeSupplier, Supplier<Component> displaySupplier, Object filler, Supplier<ResourceLocation> tableSupplier, LongSupplier seedSupplier) throws Exception {
			return getInventoryMethod.invoke(null, level, id, pos, player, sizeSupplier, displaySupplier, filler, tableSupplier, seedSupplier);
		}

		/**
		 * Returns null both when no data or inventory exists and when reflection fails, so callers
		 * treat a failure as no inventory.
		 */
		@Nullable
		private Container peekPlayerInventory(ServerLevel level, BlockPos pos, UUID containerId, UUID playerId) {
			if (!canResetPlayerInventory()) {
				return null;
			}
			try {
				Object chestData = getContainerDataMethod.invoke(null, level, pos, containerId);
				if (chestData == null) {
					return null;
				}

				Object inventory = chestGetInventoryMethod.invoke(chestData, playerId);
				return inventory instanceof Container container ? container : null;
			} catch (Throwable throwable) {
				logBridgeFailure("Failed to inspect Lootr player inventory for respawn.", throwable);
				return null;
			}
		}

		/**
		 * Wipes every player's copy through clear() and then calls setDirty on the same data
		 * object.
		 */
		private void clearAllInventories(ServerLevel level, BlockPos pos, UUID containerId) {
			if (getContainerDataMethod == null || chestClearAllMethod == null || chestSetDirtyMethod == null) {
				return;
			}
			try {
				Object chestData = getContainerDataMethod.invoke(null, level, pos, containerId);
				if (chestData != null) {
					chestClearAllMethod.invoke(chestData);
					chestSetDirtyMethod.invoke(chestData);
				}
			} catch (Throwable throwable) {
				logBridgeFailure("Failed to invalidate Lootr container data.", throwable);
			}
		}

		/**
		 * True only when clearInventory returns Boolean true; setDirty is called whenever the
		 * clear call itself completed.
		 */
		private boolean clearPlayerInventory(ServerLevel level, BlockPos pos, UUID containerId, UUID playerId) {
			if (!canResetPlayerInventory()) {
				return false;
			}
			try {
				Object chestData = getContainerDataMethod.invoke(null, level, pos, containerId);
				if (chestData == null) {
					return false;
				}

				Object result = chestClearInventoryMethod.invoke(chestData, playerId);
				chestSetDirtyMethod.invoke(chestData);
				return result instanceof Boolean value && value;
			} catch (Throwable throwable) {
				logBridgeFailure("Failed to reset Lootr player inventory for respawn.", throwable);
				return false;
			}
		}
	}
}
