/*
 * Decides per block whether visual rotation applies, and remembers each answer per Block in a
 * concurrent map. Blocks of the two garage door classes never do. Other blocks do only when the
 * m_135827_ of their registry id is "sa_decor".
 */
package com.talnetro.sa_decor.common.visual;

import com.talnetro.sa_decor.common.block.GarageDoorBlock;
import com.talnetro.sa_decor.common.block.SmallGarageDoorBlock;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public final class VisualRotationSupport {
	private static final Map<Block, Boolean> SUPPORT_CACHE = new ConcurrentHashMap<>();

	private VisualRotationSupport() {
	}

	public static boolean isSupported(BlockState state) {
		if (state == null || state.m_60795_()) {
			return false;
		}

		Block block = state.m_60734_();
		Boolean cached = SUPPORT_CACHE.get(block);
		if (cached != null) {
			return cached;
		}

		Boolean supported = computeSupported(block);
		// A block with no registry id gives null, which is reported as false but not cached, so a
		// later call looks it up again.
		if (supported == null) {
			return false;
		}

		SUPPORT_CACHE.put(block, supported);
		return supported;
	}

	private static Boolean computeSupported(Block block) {
		if (block instanceof GarageDoorBlock || block instanceof SmallGarageDoorBlock) {
			return false;
		}

		ResourceLocation id = BuiltInRegistries.f_256975_.m_7981_(block);
		if (id == null) {
			return null;
		}

		return "sa_decor".equals(id.m_135827_());
	}
}
