/*
 * A small cardboard box container that can be stacked up to four high by using another small box
 * item on it, with each stack level a separate registered block. stackIndex picks the next block
 * in the upgrade chain, the outline and collision shape, the drop count and the tooltip list. An
 * upgrade replaces the block in place and carries over the old container's items and the FACING
 * and EMPTY states. It then uses up one held box unless the player has the f_35937_ ability and
 * plays a sound.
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
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class SmallCardboardBoxBlock extends DecorContainerBlock implements DecorTooltipProvider {
    private static final VoxelShape SMALL_CARDBOARD1 = Block.m_49796_(
            4.5D, 0.0D, 3.0D, 11.5D, 4.0D, 13.0D
    );

    private static final VoxelShape SMALL_CARDBOARD2 = Shapes.m_83110_(
            Block.m_49796_(9.0D, 0.0D, 4.0D, 15.0D, 6.0D, 14.0D),
            Block.m_49796_(1.0D, 0.0D, 3.0D, 8.0D, 4.0D, 13.0D)
    ).m_83296_();

    private static final VoxelShape SMALL_CARDBOARD3 = Shapes.m_83124_(
            Block.m_49796_(9.0D, 0.0D, 3.0D, 15.0D, 6.0D, 13.0D),
            Block.m_49796_(1.0D, 0.0D, 2.0D, 7.0D, 6.0D, 12.0D),
            Block.m_49796_(3.0D, 6.0D, 4.0D, 13.0D, 10.0D, 11.0D)
    ).m_83296_();

    private static final VoxelShape SMALL_CARDBOARD4 = Shapes.m_83124_(
            Block.m_49796_(1.0D, 0.0D, 3.0D, 15.0D, 10.0D, 15.0D),
            Block.m_49796_(8.5D, 10.0D, 4.0D, 14.5D, 16.0D, 14.0D),
            Block.m_49796_(1.5D, 10.0D, 4.0D, 7.5D, 16.0D, 14.0D)
    ).m_83296_();
    /**
     * Stack level, where 0 is a single box and 3 is the tallest stack; getDropCount turns it into
     * a box count, e.g. 2 gives 3.
     */
    private final int stackIndex;

    public SmallCardboardBoxBlock(BlockBehaviour.Properties properties, DecorShapeType shapeType, DecorContainerType containerType, int stackIndex) {
        super(properties, shapeType, containerType);
        this.stackIndex = stackIndex;
    }

    public int getStackIndex() {
        return stackIndex;
    }

    public int getDropCount() {
        return stackIndex + 1;
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        ItemStack heldStack = player.m_21120_(hand);
        // Stacking needs a non-empty held stack of the small box's item and a level below 3, so
        // the level-3 block falls through to the inherited container handling.
        if (!heldStack.m_41619_()
                && heldStack.m_150930_(SADecorBlocks.SMALL_CARDBOARD_BOX.get().m_5456_())
                && stackIndex < 3) {
            // Only the server side changes the world; both sides return the m_19078_ result for
            // their side flag.
            if (!level.f_46443_) {
                upgradeStack(level, pos, state, player, heldStack);
            }
            return InteractionResult.m_19078_(level.f_46443_);
        }
        return super.m_6227_(state, level, pos, player, hand, hit);
    }

    private void upgradeStack(Level level, BlockPos pos, BlockState oldState, Player player, ItemStack heldStack) {
        // Each level maps to the block one level higher; e.g. stackIndex 1 becomes
        // SMALL_CARDBOARD_BOX_STACK2.
        Block newBlock = switch (stackIndex) {
            case 0 -> SADecorBlocks.SMALL_CARDBOARD_BOX_STACK1.get();
            case 1 -> SADecorBlocks.SMALL_CARDBOARD_BOX_STACK2.get();
            case 2 -> SADecorBlocks.SMALL_CARDBOARD_BOX_STACK3.get();
            default -> null;
        };

        if (newBlock == null) {
            return;
        }

        // Copy the contents so they can be moved into the larger stack's container.
        List<ItemStack> oldItems = new ArrayList<>();
        // Each slot is copied with m_41777_ before the block is replaced, because after the swap
        // the block entity at pos belongs to the new block.
        if (level.m_7702_(pos) instanceof DecorContainerBlockEntity oldContainer) {
            for (int slot = 0; slot < oldContainer.m_6643_(); slot++) {
                oldItems.add(oldContainer.m_8020_(slot).m_41777_());
            }
        }

        BlockState newState = newBlock.m_49966_()
                .m_61124_(FACING, oldState.m_61143_(FACING))
                .m_61124_(OPEN, false)
                .m_61124_(EMPTY, oldState.m_61143_(EMPTY));

        runWithoutDrops(() -> level.m_7731_(pos, newState, 3));

        if (level.m_7702_(pos) instanceof DecorContainerBlockEntity newContainer) {
            // Only slots that exist in both containers are filled; e.g. 9 copied stacks going into
            // a 6-slot container fill slots 0 to 5, and the other copies are not placed.
            int limit = Math.min(oldItems.size(), newContainer.m_6643_());
            for (int slot = 0; slot < limit; slot++) {
                newContainer.m_6836_(slot, oldItems.get(slot));
            }
            newContainer.m_6596_();
        }

        // The held box is kept when the player's m_150110_().f_35937_ flag is set; otherwise one
        // is taken from the stack.
        if (!player.m_150110_().f_35937_) {
            heldStack.m_41774_(1);
        }

        level.m_5594_(null, pos, SoundEvents.f_12642_, SoundSource.BLOCKS, 0.72F, 0.95F);
    }

    private VoxelShape getStackShape() {
        // Any index outside 1 to 3, including 0, uses the single-box shape.
        return switch (stackIndex) {
            case 1 -> SMALL_CARDBOARD2;
            case 2 -> SMALL_CARDBOARD3;
            case 3 -> SMALL_CARDBOARD4;
            default -> SMALL_CARDBOARD1;
        };
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return ShapeRotation.forFacing(getStackShape(), state.m_61143_(FACING));
    }

    @Override
    public VoxelShape m_5939_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // Uses the same rotated shape as the method above, so both shape queries agree.
        return ShapeRotation.forFacing(getStackShape(), state.m_61143_(FACING));
    }

    @Override
    public int getMaxStackCount() {
        // Four matches the levels 0 through 3 in the upgrade chain.
        return 4;
    }

    @Override
    public List<DecorTooltipType> getDecorTooltips() {
        // Levels 2 and 3 list only CONTAINER; levels 0 and 1 also list STACKABLE.
        if (stackIndex >= 2) {
            return List.of(DecorTooltipType.CONTAINER);
        }
        return List.of(DecorTooltipType.CONTAINER, DecorTooltipType.STACKABLE);
    }
}
