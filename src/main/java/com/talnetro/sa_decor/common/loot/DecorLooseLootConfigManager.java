/*
 * Keeps the loose-loot rule lookup API with automatic JSON rules switched off. reload only logs a
 * one-time notice, and every query reports no rules by returning an empty collection, false, null
 * or zero. Callers must therefore treat a null rule as no loose loot.
 */
package com.talnetro.sa_decor.common.loot;

import com.talnetro.sa_decor.SADecor;

import java.nio.file.Path;
import java.util.Collection;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.fml.loading.FMLPaths;

public final class DecorLooseLootConfigManager {
	private static final String SURVIVORS_ARSENAL_CONFIG_FOLDER = "survivorsarsenal";
	/**
	 * Set after the first notice so repeated reloads log it only once.
	 */
	private static boolean loggedRetired;

	private DecorLooseLootConfigManager() {
	}

	public static void reload() {
		if (!loggedRetired) {
			SADecor.LOGGER.info("Legacy automatic Loose Loot JSON rules are disabled. Use Wand/Manager manual Loose Loot and [loose_loot].breakAfterLoot instead.");
			loggedRetired = true;
		}
	}

	public static Collection<DecorLooseLootConfig> values() {
		return List.of();
	}

	public static boolean hasConfigs() {
		return false;
	}

	@Nullable
	public static DecorLooseLootConfig getForBlock(BlockState state) {
		return null;
	}

	@Nullable
	public static DecorLooseLootConfig getById(String id) {
		return null;
	}

	public static Path getLooseLootConfigDirectory() {
		// Resolves to survivorsarsenal/loose_loot under the loader's config directory.
		return FMLPaths.CONFIGDIR.get().resolve(SURVIVORS_ARSENAL_CONFIG_FOLDER).resolve("loose_loot");
	}

	public static long countProfileReferences(String profileId) {
		return 0L;
	}

	public static synchronized int replaceProfileReferences(String fromId, String toId) {
		return 0;
	}
}
