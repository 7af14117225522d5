/*
 * A stackable ammo-box container. Right-clicking a box at stackIndex 0-2 while holding the
 * AMMO_BOX item swaps it, on the server, for the next stack block. The swap carries over FACING,
 * EMPTY and the slot contents, and consumes one held item unless an ability flag is set. Any other
 * click goes to DecorContainerBlock. stackIndex also sets the drop count and whether STACKABLE
 * appears in the tooltips.
 */
package com.talnetro.sa_decor.common.block;

import com.talnetro.sa_decor.common.block.entity.DecorContainerBlockEntity;
import com.talnetro.sa_decor.common.item.DecorTooltipProvider;
import com.talnetro.sa_decor.common.item.DecorTooltipType;
import com.talnetro.sa_decor.init.SADecorBlocks;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

public class AmmoBoxBlock extends DecorContainerBlock implements DecorTooltipProvider {
    /**
     * Zero-based stack level: 0 upgrades to AMMO_BOX_STACK_2, and 3 is the level where no upgrade
     * is offered.
     */
    private final int stackIndex;

    public AmmoBoxBlock(BlockBehaviour.Properties properties, DecorShapeType shapeType, DecorContainerType containerType, int stackIndex) {
        super(properties, shapeType, containerType);
        this.stackIndex = stackIndex;
    }

    public int getStackIndex() {
        return stackIndex;
    }

    public int getDropCount() {
        // One box per level, so index 2 drops 3.
        return stackIndex + 1;
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        ItemStack heldStack = player.m_21120_(hand);
        // Three conditions must all hold: the hand is not empty, the held item is the AMMO_BOX
        // block's item, and the index is below 3. Otherwise even an ammo box falls through to the
        // container behaviour.
        if (!heldStack.m_41619_() && heldStack.m_150930_(SADecorBlocks.AMMO_BOX.get().m_5456_()) && stackIndex < 3) {
            // Only the server replaces the block. Both sides return the same result call, built
            // from the client flag.
            if (!level.f_46443_) {
                upgradeStack(level, pos, state, player, heldStack);
            }
            return InteractionResult.m_19078_(level.f_46443_);
        }
        return super.m_6227_(state, level, pos, player, hand, hit);
    }

    private void upgradeStack(Level level, BlockPos pos, BlockState oldState, Player player, ItemStack heldStack) {
        Block newBlock = switch (stackIndex) {
            case 0 -> SADecorBlocks.AMMO_BOX_STACK_2.get();
            case 1 -> SADecorBlocks.AMMO_BOX_STACK_3.get();
            case 2 -> SADecorBlocks.AMMO_BOX_STACK_4.get();
            // m_6227_ never reaches this with stackIndex 3 or more, but the null return keeps
            // upgradeStack inert for any such index.
            default -> null;
        };
        if (newBlock == null) {
            return;
        }

        // The old contents are read before the state changes, because after m_7731_ the position
        // holds the new block's entity.
        List<ItemStack> oldItems = new ArrayList<>();
        if (level.m_7702_(pos) instanceof DecorContainerBlockEntity oldContainer) {
            for (int slot = 0; slot < oldContainer.m_6643_(); slot++) {
                oldItems.add(oldContainer.m_8020_(slot).m_41777_());
            }
        }

        // OPEN is forced to false while FACING and EMPTY are copied, so the taller stack appears
        // closed and facing the same way.
        BlockState newState = newBlock.m_49966_()
                .m_61124_(FACING, oldState.m_61143_(FACING))
                .m_61124_(OPEN, false)
                .m_61124_(EMPTY, oldState.m_61143_(EMPTY));
        runWithoutDrops(() -> level.m_7731_(pos, newState, 3));

        if (level.m_7702_(pos) instanceof DecorContainerBlockEntity newContainer) {
            // Only the first min(old, new) slots are written; with 27 old slots and 18 new ones,
            // slots 0-17 are copied.
            int limit = Math.min(oldItems.size(), newContainer.m_6643_());
            for (int slot = 0; slot < limit; slot++) {
                newContainer.m_6836_(slot, oldItems.get(slot));
            }
            newContainer.m_6596_();
        }

        // The held item is reduced by one only when this ability flag is false.
        if (!player.m_150110_().f_35937_) {
            heldStack.m_41774_(1);
        }
        level.m_5594_(null, pos, SoundEvents.f_12200_, SoundSource.BLOCKS, 0.75F, 1.12F);
    }

    @Override
    public int getMaxStackCount() {
        return 4;
    }

    @Override
    public List<DecorTooltipType> getDecorTooltips() {
        // The top level drops STACKABLE, which matches the stackIndex < 3 test in m_6227_.
        if (stackIndex >= 3) {
            return List.of(DecorTooltipType.CONTAINER);
        }
        return List.of(DecorTooltipType.CONTAINER, DecorTooltipType.STACKABLE);
    }
}
