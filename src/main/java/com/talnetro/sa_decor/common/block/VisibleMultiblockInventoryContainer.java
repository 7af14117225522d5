/*
 * Display hooks for multiblock containers that show their stored items. Implementers must give
 * item transforms, a maximum item count and a yaw offset. The defaults always render, randomize
 * yaw, use STABLE_RANDOM with row size 0 and generate loot when marked.
 */
package com.talnetro.sa_decor.common.block;

import java.util.List;

import net.minecraft.world.level.block.state.BlockState;

public interface VisibleMultiblockInventoryContainer {
    List<VisibleInventoryItemTransform> getVisibleItemTransforms();

    int getMaxVisibleItems();

    float getVisibleItemYawOffset();

    default boolean shouldRenderVisibleInventory(BlockState state) {
        return true;
    }

    default boolean randomizeVisibleItemYaw() {
        return true;
    }

    default VisibleInventoryRenderMode getVisibleInventoryRenderMode() {
        return VisibleInventoryRenderMode.STABLE_RANDOM;
    }

    default int getVisibleInventoryRowSize() {
        return 0;
    }

    default boolean generatesLootWhenMarked() {
        return true;
    }
}
