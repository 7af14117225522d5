/*
 * Makes a supply drop a multiblock container with the TWO_BY_TWO_BY_TWO layout whose parts are
 * removed together. When any part becomes a different block and f_46443_ is false, it finds the
 * controller and calls clearPerPlayerCacheBeforeDrops for it. It then breaks every other part that
 * still holds this block. A thread-local flag is held around that loop so the parts' own removals
 * do not start it again.
 */
package com.talnetro.sa_decor.common.block;

import com.talnetro.sa_decor.common.block.multiblock.DecorMultiblockContainerBlock;
import com.talnetro.sa_decor.common.block.multiblock.DecorMultiblockLayout;
import com.talnetro.sa_decor.common.block.multiblock.DecorMultiblockPart;
import com.talnetro.sa_decor.common.loot.DecorLootInteraction;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class SupplyDropBlock extends DecorMultiblockContainerBlock {
    // Guards against re-entry while the remaining parts are being destroyed
    private static final ThreadLocal<Boolean> REMOVING_SUPPLY_DROP = ThreadLocal.withInitial(() -> false);

    public SupplyDropBlock(Properties properties, DecorContainerType containerType) {
        super(properties, containerType, DecorMultiblockLayout.TWO_BY_TWO_BY_TWO);
    }

    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        // The inherited removal runs for this part before any other part is touched.
        super.m_6810_(state, level, pos, newState, movedByPiston);
        // A change that keeps the same block, or a call made while the flag is set, leaves the
        // other parts alone.
        if (!level.f_46443_ && !REMOVING_SUPPLY_DROP.get() && state.m_60734_() != newState.m_60734_()) {
            removeWholeSupplyDrop((ServerLevel) level, pos, state);
        }
    }

    private void removeWholeSupplyDrop(ServerLevel level, BlockPos brokenPos, BlockState brokenState) {
        BlockPos controllerPos = getControllerPos(brokenState, brokenPos);
        BlockState controllerState = level.m_8055_(controllerPos);
        // If the controller position no longer holds this block, the broken part's state is used
        // to work out the part positions instead.
        if (controllerState.m_60734_() != this) {
            controllerState = brokenState;
        }

        // Called once, before any part is broken.
        DecorLootInteraction.clearPerPlayerCacheBeforeDrops(level, controllerPos);
        REMOVING_SUPPLY_DROP.set(true);
        try {
            for (DecorMultiblockPart part : getLayout().parts()) {
                BlockPos partPos = getPartPos(controllerPos, controllerState, part);
                // The broken part is skipped, since the call that got here is already removing it.
                if (partPos.equals(brokenPos)) {
                    continue;
                }

                BlockState partState = level.m_8055_(partPos);
                // Only positions that still hold this block are broken, so other blocks inside the
                // layout's footprint survive.
                if (partState.m_60734_() == this) {
                    level.m_46961_(partPos, false);
                }
            }
        } finally {
            // Cleared in finally, so an exception while breaking parts cannot leave the flag set
            // and stop later removals on this thread from spreading.
            REMOVING_SUPPLY_DROP.set(false);
        }
    }
}
