/*
 * Keeps the client's set of mechanical lock visual entries, keyed by a long derived from each
 * target position. Because of that key, a newer entry for the same position replaces the older
 * one. Each mutation rebuilds an immutable snapshot, which entries() returns to readers without
 * copying.
 */
package com.talnetro.sa_decor.client.mechanical;

import com.talnetro.sa_decor.common.mechanical.MechanicalLockSavedData;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;

public final class ClientMechanicalLockCache {
	private static final Map<Long, MechanicalLockSavedData.VisualEntry> ENTRIES = new ConcurrentHashMap<>();
	/**
	 * This field is volatile so readers on other threads see the latest list. Its order follows
	 * map iteration, not insertion.
	 */
	private static volatile List<MechanicalLockSavedData.VisualEntry> snapshot = List.of();

	private ClientMechanicalLockCache() {
	}

	public static void set(MechanicalLockSavedData.VisualEntry entry) {
		ENTRIES.put(entry.targetPos().m_121878_(), entry);
		rebuild();
	}

	public static void remove(BlockPos targetPos) {
		ENTRIES.remove(targetPos.m_121878_());
		rebuild();
	}

	/**
	 * Until rebuild runs, readers keep the previous snapshot and never see the half-filled map.
	 * Duplicate positions keep the last entry.
	 */
	public static void replaceAll(List<MechanicalLockSavedData.VisualEntry> entries) {
		ENTRIES.clear();
		for (MechanicalLockSavedData.VisualEntry entry : entries) {
			ENTRIES.put(entry.targetPos().m_121878_(), entry);
		}

		rebuild();
	}

	public static List<MechanicalLockSavedData.VisualEntry> entries() {
		return snapshot;
	}

	/**
	 * This method sets the empty list directly instead of rebuilding it.
	 */
	public static void clear() {
		ENTRIES.clear();
		snapshot = List.of();
	}

	private static void rebuild() {
		snapshot = List.copyOf(ENTRIES.values());
	}
}
