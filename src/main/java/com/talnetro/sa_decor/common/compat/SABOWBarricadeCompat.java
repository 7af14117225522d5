/*
 * Applies stage damage from an outside hit to barricade blocks. It reads the block at the hit
 * position and either lowers a small barricade's construction stage in place, or, for a big
 * barricade, finds the controller and lowers or removes the whole multiblock through it. A static
 * cooldown map, shared by every call, lets a given barricade position take damage only once per
 * window. The result is true whenever the hit landed on a valid barricade, including hits that the
 * cooldown absorbs.
 */
package com.talnetro.sa_decor.common.compat;

import com.talnetro.sa_decor.common.block.BarricadeBlock;
import com.talnetro.sa_decor.common.block.BigBarricadeBlock;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public final class SABOWBarricadeCompat {
	/**
	 * 120 ticks, which is six seconds at twenty ticks per second.
	 */
	private static final int MOB_STAGE_DAMAGE_COOLDOWN_TICKS = 20 * 6;
	private static final int COOLDOWN_CLEANUP_THRESHOLD = 2048;
	/**
	 * Keyed by dimension and packed position; each value is the first game tick at which that
	 * barricade may be damaged again.
	 */
	private static final Map<BarricadeCooldownKey, Long> NEXT_ALLOWED_DAMAGE_TICK = new HashMap<>();

	private SABOWBarricadeCompat() {
	}

	public static boolean damageBarricade(ServerLevel serverLevel, BlockPos hitPos, int damageStages) {
		if (serverLevel == null || hitPos == null) {
			return false;
		}

		// Zero or negative requests still remove one stage, so damageStages 0 becomes 1.
		int stagesToRemove = Math.max(1, damageStages);
		BlockState hitState = serverLevel.m_8055_(hitPos);
		if (hitState.m_60734_() instanceof BarricadeBlock) {
			// A hit blocked by the cooldown still returns true, because it did land on a barricade
			// even though nothing changed.
			if (!canApplyMobStageDamage(serverLevel, hitPos)) {
				return true;
			}

			int current = BarricadeBlock.getConstructionStage(hitState);
			int remaining = current - stagesToRemove;
			playWoodBreakEffect(serverLevel, hitPos);
			// Stage 2 minus 1 leaves stage 1 through a normal block update (flag 3); stage 0 minus
			// 1 gives -1, so the block is removed instead.
			if (remaining >= 0) {
				serverLevel.m_7731_(hitPos, hitState.m_61124_(BarricadeBlock.STAGE, remaining), 3);
			} else {
				serverLevel.m_7471_(hitPos, false);
			}
			return true;
		}

		if (hitState.m_60734_() instanceof BigBarricadeBlock bigBarricade) {
			// The cooldown is keyed on the controller, so hits on different parts of one big
			// barricade share a single window.
			BlockPos controllerPos = bigBarricade.getControllerPos(hitState, hitPos);
			BlockState controllerState = serverLevel.m_8055_(controllerPos);
			// Returns false when the controller position no longer holds the same block, so a
			// broken multiblock is not treated as a barricade.
			if (controllerState.m_60734_() != bigBarricade) {
				return false;
			}

			if (!canApplyMobStageDamage(serverLevel, controllerPos)) {
				return true;
			}

			int current = BigBarricadeBlock.getConstructionStage(controllerState);
			int remaining = current - stagesToRemove;
			// The effect plays at the part that was hit, while the stage change goes through the
			// controller.
			playWoodBreakEffect(serverLevel, hitPos);
			if (remaining >= 0) {
				return bigBarricade.setConstructionStage(serverLevel, controllerPos, remaining);
			}
			return bigBarricade.removeConstructionMultiblock(serverLevel, controllerPos, controllerState);
		}

		return false;
	}

	private static boolean canApplyMobStageDamage(ServerLevel serverLevel, BlockPos controllerPos) {
		long now = serverLevel.m_46467_();
		BarricadeCooldownKey key = new BarricadeCooldownKey(
				serverLevel.m_46472_(),
				controllerPos.m_121878_()
		);

		Long nextAllowedTick = NEXT_ALLOWED_DAMAGE_TICK.get(key);
		if (nextAllowedTick != null && now < nextAllowedTick) {
			return false;
		}

		// The new entry is written before the cleanup and holds a value later than now, so the
		// cleanup never drops it.
		NEXT_ALLOWED_DAMAGE_TICK.put(key, now + MOB_STAGE_DAMAGE_COOLDOWN_TICKS);
		// Drop expired entries once the map grows large
		if (NEXT_ALLOWED_DAMAGE_TICK.size() > COOLDOWN_CLEANUP_THRESHOLD) {
			NEXT_ALLOWED_DAMAGE_TICK.entrySet().removeIf(entry -> entry.getValue() <= now);
		}
		return true;
	}

	private static void playWoodBreakEffect(ServerLevel serverLevel, BlockPos pos) {
		serverLevel.m_46796_(2001, pos, Block.m_49956_(Blocks.f_50741_.m_49966_()));
	}

	/**
	 * Record equality on dimension and packed long makes equal positions map to the same cooldown
	 * entry.
	 */
	private record BarricadeCooldownKey(ResourceKey<Level> dimension, long blockPos) {
	}
}
