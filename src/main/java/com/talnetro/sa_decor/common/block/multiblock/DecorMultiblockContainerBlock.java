/*
 * Block for multiblock containers in which only the controller part gets a
 * DecorMultiblockBlockEntity, and every part forwards interaction, m_6782_ and m_8133_ to the
 * entity at getControllerPos. When a player breaks a part (m_5707_) or a part becomes a different
 * block (m_6810_), removeWholeMultiblock removes every part of this block in the layout, dropping
 * the contents and one block item at the controller. A per-thread REMOVING_MULTIBLOCK flag is
 * raised during that removal so the part removals it causes do not start another one. Loot-table
 * drops are empty, so items come only from removeWholeMultiblock.
 */
package com.talnetro.sa_decor.common.block.multiblock;

import com.talnetro.sa_decor.common.block.DecorContainerType;
import com.talnetro.sa_decor.common.item.DecorBlockSwapFamilies;
import com.talnetro.sa_decor.common.item.DecorTooltipProvider;
import com.talnetro.sa_decor.common.item.DecorTooltipType;
import com.talnetro.sa_decor.common.loot.DecorLootInteraction;

import java.util.Collections;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Containers;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.phys.BlockHitResult;

public class DecorMultiblockContainerBlock extends DecorMultiblockBlock implements EntityBlock, DecorTooltipProvider {
    /**
     * While true, m_5707_ and m_6810_ skip whole-structure removal; runWithoutDrops and
     * removeWholeMultiblock set it and reset it to false in a finally block.
     */
    private static final ThreadLocal<Boolean> REMOVING_MULTIBLOCK = ThreadLocal.withInitial(() -> false);

    private final DecorContainerType containerType;

    /**
     * Runs the action with the guard raised, so removals it causes neither start
     * removeWholeMultiblock nor drop anything; the flag is cleared even if the action throws.
     */
    public static void runWithoutDrops(Runnable action) {
        REMOVING_MULTIBLOCK.set(true);

        try {
            action.run();
        } finally {
            REMOVING_MULTIBLOCK.set(false);
        }
    }

    public DecorMultiblockContainerBlock(
            BlockBehaviour.Properties properties,
            DecorContainerType containerType,
            DecorMultiblockLayout layout
    ) {
        super(properties, layout);
        this.containerType = containerType;
    }

    public DecorContainerType getContainerType() {
        return containerType;
    }

    @Override
    public List<DecorTooltipType> getDecorTooltips() {
        // Blocks in a swap family get HAS_VARIANTS after CONTAINER.
        if (DecorBlockSwapFamilies.hasFamily(this)) {
            return List.of(DecorTooltipType.CONTAINER, DecorTooltipType.HAS_VARIANTS);
        }
        return List.of(DecorTooltipType.CONTAINER);
    }

    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        // Only the controller part has a block entity; other parts return null and reach it
        // through getControllerPos.
        if (state.m_61143_(PART).isController()) {
            return new DecorMultiblockBlockEntity(pos, state);
        }

        return null;
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.MODEL;
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // Returns SUCCESS at once when f_46443_ is true; the other branch decides what happens.
        if (level.f_46443_) {
            return InteractionResult.SUCCESS;
        }

        // Clicking any part resolves to the controller, whose entity holds the items; a missing
        // entity or a player that is not a ServerPlayer gives PASS.
        BlockPos controllerPos = getControllerPos(state, pos);
        BlockEntity blockEntity = level.m_7702_(controllerPos);

        if (blockEntity instanceof DecorMultiblockBlockEntity containerBlockEntity
                && player instanceof ServerPlayer serverPlayer) {
            return DecorLootInteraction.handleDoorAwareUse(level, controllerPos, containerBlockEntity, serverPlayer, hand);
        }

        return InteractionResult.PASS;
    }

    @Override
    public void m_5707_(Level level, BlockPos pos, BlockState state, Player player) {
        // Skipped while the guard is raised, so removals made by removeWholeMultiblock do not
        // recurse; whether items drop depends on the breaking player.
        if (!level.f_46443_ && !REMOVING_MULTIBLOCK.get()) {
            removeWholeMultiblock((ServerLevel) level, pos, state, shouldDropFromPlayerBreak(level, pos, state, player));
        }

        super.m_5707_(level, pos, state, player);
    }

    @Override
    public void m_6810_(BlockState oldState, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        // Only a change to a different block counts: OPEN or EMPTY writes on the same block keep
        // both blocks equal and are ignored here. Drops are always on in this path.
        if (!level.f_46443_ && !REMOVING_MULTIBLOCK.get() && oldState.m_60734_() != newState.m_60734_()) {
            removeWholeMultiblock((ServerLevel) level, pos, oldState, true);
        }

        super.m_6810_(oldState, level, pos, newState, movedByPiston);
    }

    private boolean shouldDropFromPlayerBreak(Level level, BlockPos pos, BlockState state, Player player) {
        // When m_7500_ is true or canHarvestBlock fails, nothing drops, but the structure is still
        // removed.
        return !player.m_7500_() && state.canHarvestBlock(level, pos, player);
    }

    private void removeWholeMultiblock(ServerLevel level, BlockPos brokenPos, BlockState brokenState, boolean drop) {
        BlockPos controllerPos = getControllerPos(brokenState, brokenPos);

        BlockState controllerState = level.m_8055_(controllerPos);

        // If controllerPos no longer holds this block, the broken part's state is used with
        // getPartPos to locate the parts.
        if (controllerState.m_60734_() != this) {
            controllerState = brokenState;
        }

        // The per-player loot cache is cleared before the contents drop at the controller, then
        // one block item drops; a missing entity still yields the block item.
        if (drop) {
            BlockEntity blockEntity = level.m_7702_(controllerPos);

            if (blockEntity instanceof DecorMultiblockBlockEntity containerBlockEntity) {
                DecorLootInteraction.clearPerPlayerCacheBeforeDrops(level, controllerPos);
                Containers.m_19002_(level, controllerPos, containerBlockEntity);
            }

            m_49840_(level, controllerPos, new ItemStack(this.m_5456_()));
        }

        // Any m_6810_ or m_5707_ call made while the parts are removed below sees the guard and
        // returns without starting another removal; positions holding other blocks are left alone.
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

    @Override
    public List<ItemStack> m_49635_(BlockState state, LootParams.Builder builder) {
        // Empty, so the block item and contents come only from removeWholeMultiblock.
        return Collections.emptyList();
    }

    @Override
    public boolean m_7278_(BlockState state) {
        return true;
    }

    /**
     * Any part reports the value computed from the controller's block entity.
     */
    @Override
    public int m_6782_(BlockState state, Level level, BlockPos pos) {
        BlockPos controllerPos = getControllerPos(state, pos);
        return AbstractContainerMenu.m_38918_(level.m_7702_(controllerPos));
    }

    @Override
    public boolean m_8133_(BlockState state, Level level, BlockPos pos, int id, int param) {
        // super runs first; the result comes only from the controller's block entity and is false
        // when there is none.
        super.m_8133_(state, level, pos, id, param);

        BlockPos controllerPos = getControllerPos(state, pos);
        BlockEntity blockEntity = level.m_7702_(controllerPos);

        return blockEntity != null && blockEntity.m_7531_(id, param);
    }
}
