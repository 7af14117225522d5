/*
 * Copies a block entity's visual rotation between the per-level saved data and the block entity's
 * NBT. save writes Yaw, Pitch and Roll floats in a compound under ROTATION_TAG, or removes that
 * key when the saved data holds no rotation or a zero one. load reads the compound back,
 * normalizes each axis and, when the result is nonzero and differs from the saved data, stores it
 * and sends it to nearby clients. Both methods return without effect unless the block entity's
 * level is a ServerLevel.
 */
package com.talnetro.sa_decor.common.visual;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

public final class VisualRotationBlockEntityPersistence {
    private static final String ROTATION_TAG = "sa_decor_visual_rotation";
    private static final String YAW_TAG = "Yaw";
    private static final String PITCH_TAG = "Pitch";
    private static final String ROLL_TAG = "Roll";

    private VisualRotationBlockEntityPersistence() {}

    public static void save(BlockEntity blockEntity, CompoundTag tag) {
        Level level = blockEntity.m_58904_();
        BlockPos pos = blockEntity.m_58899_();
        // Saved data exists only for server levels, so on a client the tag is left untouched.
        if (!(level instanceof ServerLevel serverLevel)) {
            return;
        }

        VisualRotation rotation = VisualRotationSavedData.get(serverLevel).get(pos);
        // Removing the key keeps a stale rotation from an earlier save out of the tag.
        if (rotation == null || rotation.isZero()) {
            tag.m_128473_(ROTATION_TAG);
            return;
        }

        CompoundTag rotationTag = new CompoundTag();
        rotationTag.m_128350_(YAW_TAG, rotation.yaw());
        rotationTag.m_128350_(PITCH_TAG, rotation.pitch());
        rotationTag.m_128350_(ROLL_TAG, rotation.roll());
        tag.m_128365_(ROTATION_TAG, rotationTag);
    }

    public static void load(BlockEntity blockEntity, CompoundTag tag) {
        // 10 is the compound tag type id
        if (!tag.m_128425_(ROTATION_TAG, 10)) {
            return;
        }

        Level level = blockEntity.m_58904_();
        // The tag is checked first so blocks without a stored rotation skip the level lookup.
        if (!(level instanceof ServerLevel serverLevel)) {
            return;
        }

        CompoundTag rotationTag = tag.m_128469_(ROTATION_TAG);
        // Normalizing on read snaps near-0 or near-360 values to 0 before the zero and equality
        // checks.
        VisualRotation rotation = new VisualRotation(
                VisualRotation.normalize(rotationTag.m_128457_(YAW_TAG)),
                VisualRotation.normalize(rotationTag.m_128457_(PITCH_TAG)),
                VisualRotation.normalize(rotationTag.m_128457_(ROLL_TAG))
        );

        BlockPos pos = blockEntity.m_58899_();
        VisualRotationSavedData data = VisualRotationSavedData.get(serverLevel);
        VisualRotation existing = data.get(pos);

        // A zero rotation in the tag never clears an existing entry; it is simply ignored.
        if (rotation.isZero()) {
            return;
        }

        // Writing and syncing only on a change keeps repeated loads of an unchanged block from
        // sending packets.
        if (!existing.equals(rotation)) {
            data.set(pos, rotation);
            VisualRotationManager.syncNear(serverLevel, pos, rotation);
        }
    }
}
