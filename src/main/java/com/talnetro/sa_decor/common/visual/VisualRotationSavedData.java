/*
 * Keeps a persistent map from block positions, held as long keys, to non-zero VisualRotation
 * values, plus a per-chunk index of those keys so callers can list one chunk's rotations without
 * scanning them all. load and m_7176_ convert the map to and from an Entries list of Pos, Yaw,
 * Pitch and Roll tags. set and remove keep both maps in step and call m_77762_ only when stored
 * content actually changes. Zero rotations are never stored: setting one clears the position, and
 * load drops them.
 */
package com.talnetro.sa_decor.common.visual;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.saveddata.SavedData;

public class VisualRotationSavedData extends SavedData {
	private static final String DATA_NAME = "sa_decor_visual_rotations";
	private static final String ENTRIES_TAG = "Entries";
	private static final String POS_TAG = "Pos";
	private static final String YAW_TAG = "Yaw";
	private static final String PITCH_TAG = "Pitch";
	private static final String ROLL_TAG = "Roll";

	/**
	 * Holds only non-null, non-zero rotations, because load, set and remove all keep zero values
	 * out; a missing key means no rotation.
	 */
	private final Map<Long, VisualRotation> rotations = new HashMap<>();
	/**
	 * Maps a chunk key to the set of position keys in rotations that fall in that chunk; a chunk
	 * key stays present only while its set is non-empty.
	 */
	private final Map<Long, Set<Long>> rotationsByChunk = new HashMap<>();

	public static VisualRotationSavedData get(ServerLevel level) {
		return level.m_8895_().m_164861_(VisualRotationSavedData::load, VisualRotationSavedData::new, DATA_NAME);
	}

	public static VisualRotationSavedData load(CompoundTag tag) {
		VisualRotationSavedData data = new VisualRotationSavedData();
		ListTag entries = tag.m_128437_(ENTRIES_TAG, Tag.f_178203_);
		for (int i = 0; i < entries.size(); i++) {
			CompoundTag entry = entries.m_128728_(i);
			long packedPos = entry.m_128454_(POS_TAG);
			// Each angle goes through VisualRotation.normalize before the zero test, so an entry
			// whose angles all normalize to zero is dropped instead of loaded.
			VisualRotation rotation = new VisualRotation(
					VisualRotation.normalize(entry.m_128457_(YAW_TAG)),
					VisualRotation.normalize(entry.m_128457_(PITCH_TAG)),
					VisualRotation.normalize(entry.m_128457_(ROLL_TAG))
			);
			if (!rotation.isZero()) {
				data.rotations.put(packedPos, rotation);
				// Indexing here keeps rotationsByChunk in step with rotations from the start,
				// since entriesInChunk reads positions only through the index.
				data.indexPosition(packedPos);
			}
		}
		return data;
	}

	@Override
	public CompoundTag m_7176_(CompoundTag tag) {
		ListTag entries = new ListTag();
		for (Map.Entry<Long, VisualRotation> mapEntry : rotations.entrySet()) {
			VisualRotation rotation = mapEntry.getValue();
			// This is only a guard, because set never stores null or zero, so normally every map
			// entry gets written.
			if (rotation == null || rotation.isZero()) {
				continue;
			}

			CompoundTag entry = new CompoundTag();
			entry.m_128356_(POS_TAG, mapEntry.getKey());
			entry.m_128350_(YAW_TAG, rotation.yaw());
			entry.m_128350_(PITCH_TAG, rotation.pitch());
			entry.m_128350_(ROLL_TAG, rotation.roll());
			entries.add(entry);
		}

		tag.m_128365_(ENTRIES_TAG, entries);
		return tag;
	}

	public boolean isEmpty() {
		return rotations.isEmpty();
	}

	public VisualRotation get(BlockPos pos) {
		// Positions with no stored rotation read as VisualRotation.ZERO instead of null.
		return rotations.getOrDefault(pos.m_121878_(), VisualRotation.ZERO);
	}

	public void set(BlockPos pos, VisualRotation rotation) {
		long packedPos = pos.m_121878_();
		// A null or zero rotation means clear: the key and its chunk index entry are removed, and
		// m_77762_ runs only if a rotation was actually stored there.
		if (rotation == null || rotation.isZero()) {
			if (rotations.remove(packedPos) != null) {
				unindexPosition(packedPos);
				m_77762_();
			}
			return;
		}

		// Only a new key needs indexing; replacing an existing rotation keeps the same position
		// and therefore the same chunk entry.
		boolean isNew = !rotations.containsKey(packedPos);
		VisualRotation previous = rotations.put(packedPos, rotation);
		if (isNew) {
			indexPosition(packedPos);
		}

		// For a new key previous is null, so equals fails and m_77762_ runs; writing a rotation
		// equal to the stored one skips it.
		if (!rotation.equals(previous)) {
			m_77762_();
		}
	}

	public boolean remove(BlockPos pos) {
		long packedPos = pos.m_121878_();
		boolean removed = rotations.remove(packedPos) != null;
		if (removed) {
			unindexPosition(packedPos);
			m_77762_();
		}
		return removed;
	}

	public List<Entry> entriesInChunk(ChunkPos chunkPos) {
		return entriesInChunk(chunkPos.f_45578_, chunkPos.f_45579_);
	}

	public List<Entry> entriesInChunk(int chunkX, int chunkZ) {
		// Uses the same m_45589_ key that indexPosition builds from block coordinates, so both
		// sides must agree on chunk coordinates.
		Set<Long> positions = rotationsByChunk.get(ChunkPos.m_45589_(chunkX, chunkZ));
		if (positions == null || positions.isEmpty()) {
			return Collections.emptyList();
		}

		List<Entry> entries = new ArrayList<>(positions.size());
		for (long packedPos : positions) {
			VisualRotation rotation = rotations.get(packedPos);
			// This filter is defensive, because set, remove and load keep the index and rotations
			// in step.
			if (rotation != null && !rotation.isZero()) {
				entries.add(new Entry(BlockPos.m_122022_(packedPos), rotation));
			}
		}
		return entries;
	}

	private void indexPosition(long packedPos) {
		BlockPos pos = BlockPos.m_122022_(packedPos);
		// The arithmetic shift by 4 is floor division by 16, so x = 17 gives chunk 1 and x = -1
		// gives chunk -1, not 0.
		long chunkKey = ChunkPos.m_45589_(pos.m_123341_() >> 4, pos.m_123343_() >> 4);
		rotationsByChunk.computeIfAbsent(chunkKey, ignored -> new HashSet<>()).add(packedPos);
	}

	private void unindexPosition(long packedPos) {
		BlockPos pos = BlockPos.m_122022_(packedPos);
		long chunkKey = ChunkPos.m_45589_(pos.m_123341_() >> 4, pos.m_123343_() >> 4);
		Set<Long> positions = rotationsByChunk.get(chunkKey);
		if (positions == null) {
			return;
		}

		positions.remove(packedPos);
		// Dropping emptied sets keeps the index from holding chunks that no longer have any
		// rotation.
		if (positions.isEmpty()) {
			rotationsByChunk.remove(chunkKey);
		}
	}

	public List<Entry> entries() {
		// A non-empty map yields a fresh list on each call, so changing it leaves the stored map
		// alone; the empty case returns the immutable Collections.emptyList.
		if (rotations.isEmpty()) {
			return Collections.emptyList();
		}

		List<Entry> entries = new ArrayList<>(rotations.size());
		for (Map.Entry<Long, VisualRotation> mapEntry : rotations.entrySet()) {
			entries.add(new Entry(BlockPos.m_122022_(mapEntry.getKey()), mapEntry.getValue()));
		}
		return entries;
	}

	public record Entry(BlockPos pos, VisualRotation rotation) {
	}
}
