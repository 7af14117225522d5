/*
 * Stores items in a DecorContainerBlockEntity on top of the parent facing block. Server-side use
 * hands the block entity and player to DecorLootInteraction, which decides the result. When the
 * block is replaced by a different block, the per-player loot cache is cleared and the stored
 * stacks drop, unless the change runs inside runWithoutDrops. Comparator output is read from the
 * block entity's contents, and block events are forwarded to it.
 */
package com.talnetro.sa_decor.common.block;

import com.talnetro.sa_decor.common.block.entity.DecorContainerBlockEntity;
import com.talnetro.sa_decor.common.item.DecorBlockSwapFamilies;
import com.talnetro.sa_decor.common.item.DecorTooltipProvider;
import com.talnetro.sa_decor.common.item.DecorTooltipType;
import com.talnetro.sa_decor.common.loot.DecorLootInteraction;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Containers;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

public class DecorContainerBlock extends DecorOpenableFacingBlock implements EntityBlock, DecorTooltipProvider {
    /**
     * Flag read by the removal hook. It is thread-local and starts false, so suppression on one
     * thread never affects removals on another.
     */
    private static final ThreadLocal<Boolean> SKIP_DROPS = ThreadLocal.withInitial(() -> false);

    private final DecorContainerType containerType;

    public DecorContainerBlock(BlockBehaviour.Properties properties, DecorShapeType shapeType, DecorContainerType containerType) {
        super(properties, shapeType);
        this.containerType = containerType;
    }

    // Runs a block change (e.g. a variant swap) without dropping the container's contents.
    public static void runWithoutDrops(Runnable action) {
        // Restores the previous value rather than false, so a nested call leaves the outer
        // suppression in place. The finally block restores it even when the action throws.
        boolean previous = SKIP_DROPS.get();
        SKIP_DROPS.set(true);
        try {
            action.run();
        } finally {
            SKIP_DROPS.set(previous);
        }
    }

    public DecorContainerType getContainerType() {
        return containerType;
    }

    @Override
    public List<DecorTooltipType> getDecorTooltips() {
        // HAS_VARIANTS is added only when the block belongs to a swap family.
        if (DecorBlockSwapFamilies.hasFamily(this)) {
            return List.of(DecorTooltipType.CONTAINER, DecorTooltipType.HAS_VARIANTS);
        }
        return List.of(DecorTooltipType.CONTAINER);
    }

    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new DecorContainerBlockEntity(pos, state);
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.MODEL;
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // The client answers SUCCESS without reading the block entity; the server decides what the
        // click does.
        if (level.f_46443_) {
            return InteractionResult.SUCCESS;
        }

        BlockEntity blockEntity = level.m_7702_(pos);
        // Both a container block entity and a server player are required; any other case passes.
        if (blockEntity instanceof DecorContainerBlockEntity container && player instanceof ServerPlayer serverPlayer) {
            return DecorLootInteraction.handleDoorAwareUse(level, pos, container, serverPlayer, hand);
        }

        return InteractionResult.PASS;
    }

    @Override
    public void m_6810_(BlockState oldState, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        // A state change that keeps the same block is not a removal, so contents stay. A real
        // replacement drops contents unless runWithoutDrops is active.
        if (oldState.m_60734_() != newState.m_60734_() && !SKIP_DROPS.get()) {
            BlockEntity blockEntity = level.m_7702_(pos);
            if (blockEntity instanceof DecorContainerBlockEntity container) {
                // Clears the per-player loot cache first, then scatters the stored stacks, then
                // updates comparator output around the position.
                DecorLootInteraction.clearPerPlayerCacheBeforeDrops(level, pos);
                Containers.m_19002_(level, pos, container);
                level.m_46717_(pos, this);
            }
        }

        // The parent hook runs in every case, including suppressed swaps.
        super.m_6810_(oldState, level, pos, newState, movedByPiston);
    }

    @Override
    public boolean m_7278_(BlockState state) {
        return true;
    }

    @Override
    public int m_6782_(BlockState state, Level level, BlockPos pos) {
        return AbstractContainerMenu.m_38918_(level.m_7702_(pos));
    }

    @Override
    public boolean m_8133_(BlockState state, Level level, BlockPos pos, int id, int param) {
        // The block event is forwarded to the block entity; the result is false when there is no
        // block entity.
        super.m_8133_(state, level, pos, id, param);
        BlockEntity blockEntity = level.m_7702_(pos);
        return blockEntity != null && blockEntity.m_7531_(id, param);
    }
}
