/*
 * Multiblock decor without a block entity: breaking a part as a player, or a part becoming a
 * different block, removes every part of this block in the layout and drops one stack at the
 * controller. It uses the same guard scheme as the container block, with its own
 * REMOVING_MULTIBLOCK flag. createMultiblockDropStack decides the dropped stack, and an empty
 * stack drops nothing.
 */
package com.talnetro.sa_decor.common.block.multiblock;

import java.util.Collections;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.loot.LootParams;

public class DecorMultiblockDecorBlock extends DecorMultiblockBlock {
    /**
     * Raised only while removeWholeMultiblock clears parts and reset to false in a finally block,
     * so removals made there do not start another one.
     */
    private static final ThreadLocal<Boolean> REMOVING_MULTIBLOCK = ThreadLocal.withInitial(() -> false);

    public DecorMultiblockDecorBlock(BlockBehaviour.Properties properties, DecorMultiblockLayout layout) {
        super(properties, layout);
    }

    @Override
    public void m_5707_(Level level, BlockPos pos, BlockState state, Player player) {
        if (!level.f_46443_ && !REMOVING_MULTIBLOCK.get()) {
            removeWholeMultiblock((ServerLevel) level, pos, state, shouldDropFromPlayerBreak(level, pos, state, player));
        }

        super.m_5707_(level, pos, state, player);
    }

    @Override
    public void m_6810_(BlockState oldState, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        // Same-block state changes are ignored; only a change to a different block removes the
        // structure, always with drops.
        if (!level.f_46443_ && !REMOVING_MULTIBLOCK.get() && oldState.m_60734_() != newState.m_60734_()) {
            removeWholeMultiblock((ServerLevel) level, pos, oldState, true);
        }

        super.m_6810_(oldState, level, pos, newState, movedByPiston);
    }

    private boolean shouldDropFromPlayerBreak(Level level, BlockPos pos, BlockState state, Player player) {
        // Creative or failed harvest means no drop, though every part is still removed.
        return !player.m_7500_() && state.canHarvestBlock(level, pos, player);
    }

    private void removeWholeMultiblock(ServerLevel level, BlockPos brokenPos, BlockState brokenState, boolean drop) {
        BlockPos controllerPos = getControllerPos(brokenState, brokenPos);
        BlockState controllerState = level.m_8055_(controllerPos);

        // If controllerPos no longer holds this block, the broken part's state locates the parts
        // instead.
        if (controllerState.m_60734_() != this) {
            controllerState = brokenState;
        }

        if (drop) {
            ItemStack dropStack = createMultiblockDropStack(level, controllerPos, controllerState);

            // An empty stack from an override drops nothing, but the parts are still removed.
            if (!dropStack.m_41619_()) {
                m_49840_(level, controllerPos, dropStack);
            }
        }

        REMOVING_MULTIBLOCK.set(true);

        try {
            for (DecorMultiblockPart part : getLayout().parts()) {
                BlockPos partPos = getPartPos(controllerPos, controllerState, part);
                BlockState partState = level.m_8055_(partPos);

                if (partState.m_60734_() == this) {
                    level.m_7471_(partPos, false);
                }
            }
        } finally {
            REMOVING_MULTIBLOCK.set(false);
        }
    }

    /**
     * Returns one item of this block, ignoring its arguments; overrides receive the resolved
     * controller state.
     */
    protected ItemStack createMultiblockDropStack(ServerLevel level, BlockPos controllerPos, BlockState controllerState) {
        return new ItemStack(this.m_5456_());
    }

    @Override
    public List<ItemStack> m_49635_(BlockState state, LootParams.Builder builder) {
        // Empty so the stack from removeWholeMultiblock drops once per structure rather than once
        // per part.
        return Collections.emptyList();
    }
}
