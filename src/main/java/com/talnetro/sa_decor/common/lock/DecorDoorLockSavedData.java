/*
 * Persists two sets of door keys per world under one saved-data name: doors that are locked, and
 * doors whose structure lock has been evaluated. Each key is a string of the form dimension:x:y:z,
 * so a single store serves every dimension. Saving writes each set as a list of compounds holding
 * a "key" string, and loading reads the lists back. Mutators mark the data dirty so that the game
 * writes it out.
 */
package com.talnetro.sa_decor.common.lock;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

public final class DecorDoorLockSavedData extends SavedData {
    private static final String DATA_NAME = "sa_decor_door_locks";
    private static final String ENTRIES_TAG = "entries";
    private static final String KEY_TAG = "key";
    private static final String EVALUATED_TAG = "evaluated";

    /**
     * Both sets hold keys built by key(); because they are sets, adding the same door twice has no
     * effect.
     */
    private final Set<String> lockedDoors = new HashSet<>();
    private final Set<String> evaluatedDoors = new HashSet<>();

    /**
     * Loads the data from storage, or creates an empty instance the first time it is requested.
     */
    public static DecorDoorLockSavedData get(ServerLevel level) {
        return level.m_8895_().m_164861_(
                DecorDoorLockSavedData::load,
                DecorDoorLockSavedData::new,
                DATA_NAME
        );
    }

    public static DecorDoorLockSavedData load(CompoundTag tag) {
        DecorDoorLockSavedData data = new DecorDoorLockSavedData();
        // 9 = list tag, 10 = compound tag
        if (!tag.m_128425_(ENTRIES_TAG, 9)) {
            return data;
        }

        ListTag list = tag.m_128437_(ENTRIES_TAG, 10);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entry = list.m_128728_(i);
            String key = entry.m_128461_(KEY_TAG);
            // Blank keys are skipped, so malformed entries do not enter the set.
            if (!key.isBlank()) {
                data.lockedDoors.add(key);
            }
        }
        if (tag.m_128425_(EVALUATED_TAG, 9)) {
            ListTag evaluatedList = tag.m_128437_(EVALUATED_TAG, 10);
            for (int i = 0; i < evaluatedList.size(); i++) {
                String key = evaluatedList.m_128728_(i).m_128461_(KEY_TAG);
                if (!key.isBlank()) {
                    data.evaluatedDoors.add(key);
                }
            }
        }
        return data;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        ListTag list = new ListTag();
        for (String key : lockedDoors) {
            CompoundTag entry = new CompoundTag();
            entry.m_128359_(KEY_TAG, key);
            list.add(entry);
        }
        tag.m_128365_(ENTRIES_TAG, list);

        ListTag evaluatedList = new ListTag();
        for (String key : evaluatedDoors) {
            CompoundTag entry = new CompoundTag();
            entry.m_128359_(KEY_TAG, key);
            evaluatedList.add(entry);
        }
        tag.m_128365_(EVALUATED_TAG, evaluatedList);
        return tag;
    }

    public boolean isLocked(ServerLevel level, BlockPos pos) {
        return lockedDoors.contains(key(level, pos));
    }

    public boolean isStructureLockEvaluated(ServerLevel level, BlockPos pos) {
        return evaluatedDoors.contains(key(level, pos));
    }

    public void markStructureLockEvaluated(ServerLevel level, BlockPos pos) {
        if (evaluatedDoors.add(key(level, pos))) {
            m_77762_();
        }
    }

    /**
     * Marks the data dirty on every call, even when the set did not change.
     */
    public void setLocked(ServerLevel level, BlockPos pos, boolean locked) {
        String key = key(level, pos);
        if (locked) {
            lockedDoors.add(key);
        } else {
            lockedDoors.remove(key);
        }
        m_77762_();
    }

    /**
     * Returns true, and marks the data dirty, only if either set actually held the key.
     */
    public boolean clearDoorState(ServerLevel level, BlockPos pos) {
        String key = key(level, pos);
        boolean changed = lockedDoors.remove(key);
        changed |= evaluatedDoors.remove(key);
        if (changed) {
            m_77762_();
        }
        return changed;
    }

    /**
     * Example: for dimension minecraft:overworld, the key "minecraft:overworld:10:64:-5" passes
     * the prefix test, and the remainder splits into three parts, giving (10,64,-5). Keys from
     * other dimensions, remainders that do not split into three parts, and non-numeric parts are
     * skipped.
     */
    public Set<BlockPos> lockedPositions(ServerLevel level) {
        ResourceLocation dimensionId = level.m_46472_().m_135782_();
        String prefix = dimensionId + ":";
        Set<BlockPos> positions = new HashSet<>();
        for (String key : lockedDoors) {
            if (!key.startsWith(prefix)) {
                continue;
            }
            String[] split = key.substring(prefix.length()).split(":");
            if (split.length != 3) {
                continue;
            }
            try {
                positions.add(new BlockPos(Integer.parseInt(split[0]), Integer.parseInt(split[1]), Integer.parseInt(split[2])));
            } catch (NumberFormatException ignored) {
            }
        }
        return positions;
    }

    /**
     * For example, position (10,64,5) in minecraft:overworld gives "minecraft:overworld:10:64:5".
     * lockedPositions parses keys in exactly this format.
     */
    private static String key(ServerLevel level, BlockPos pos) {
        ResourceLocation dimensionId = level.m_46472_().m_135782_();
        return dimensionId + ":" + pos.m_123341_() + ":" + pos.m_123342_() + ":" + pos.m_123343_();
    }
}
