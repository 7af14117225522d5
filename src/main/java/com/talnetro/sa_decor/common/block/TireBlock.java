/*
 * Implements a stackable tire block in which each registered block stands for a fixed number of
 * tires, from one up to three. Right-clicking a tire with the tire item swaps the block in place
 * for the next stack block. The swap keeps the facing, uses up one item unless the player's
 * f_35937_ ability flag is set, and plays a sound, and it runs only on the server. The shape
 * height grows with stackIndex, and the tooltip list reports whether more tires can be added and
 * whether a visual variant exists.
 */
package com.talnetro.sa_decor.common.block;

import com.talnetro.sa_decor.common.item.DecorTooltipProvider;
import com.talnetro.sa_decor.common.item.DecorTooltipType;
import com.talnetro.sa_decor.init.SADecorBlocks;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public class TireBlock extends HorizontalDirectionalBlock implements DecorTooltipProvider {
    /**
     * The three heights are 18, 6 and 12 sixteenths, for three, one and two tires. The full stack
     * reaches two sixteenths above the block.
     */
    public static final VoxelShape TIRE_BLOCK = Block.m_49796_(0, 0, 0, 16, 18, 16);
    public static final VoxelShape TIRE_BLOCK1 = Block.m_49796_(0, 0, 0, 16, 6, 16);
    public static final VoxelShape TIRE_BLOCK2 = Block.m_49796_(0, 0, 0, 16, 12, 16);
    /**
     * The number of tires this block stands for. It sets the shape, the drop count and whether
     * another tire can be added.
     */
    private final int stackIndex;
    /**
     * Chooses which third-layer block a two-tire stack turns into.
     */
    private final boolean visualVariant;

    public TireBlock(Properties properties, int stackIndex, boolean visualVariant) {
        super(properties);
        this.stackIndex = stackIndex;
        this.visualVariant = visualVariant;
        this.m_49959_(this.f_49792_.m_61090_().m_61124_(f_54117_, Direction.NORTH));
    }

    /// Returns how many tire layers this block represents.
    public int getStackIndex() {
        return this.stackIndex;
    }

    public int getDropCount() {
        // Drops one tire item for each layer, so breaking a three-stack gives back three.
        return this.stackIndex;
    }

    /// Returns whether this tire stacks into the alternate third-layer block.
    public boolean isVisualVariant() {
        return visualVariant;
    }

    /// Places the tire facing the player.
    @Nullable
    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        return this.m_49966_().m_61124_(f_54117_, context.m_8125_().m_122424_());
    }

    @Override
    public InteractionResult m_6227_(
            BlockState state,
            Level level,
            BlockPos pos,
            Player player,
            InteractionHand hand,
            BlockHitResult hit) {
        ItemStack heldStack = player.m_21120_(hand);

        // The interaction passes on to normal item use when the hand is empty, the item is not the
        // tire item, or the stack already holds three. The third case is what makes three the
        // maximum.
        if (heldStack.m_41619_()
                || !heldStack.m_150930_(SADecorBlocks.TIRE_BLOCK.get().m_5456_())
                || this.stackIndex >= 3) {
            return InteractionResult.PASS;
        }

        // Only the server replaces the block. The client still returns a result, chosen by the
        // side flag, so the click counts as handled on both sides and does not also place a tire.
        if (!level.f_46443_) {
            this.upgradeStack(level, pos, state, player, heldStack);
        }

        return InteractionResult.m_19078_(level.f_46443_);
    }

    /// Replaces the clicked tire with the next stacked tire block layer.
    private void upgradeStack(
            Level level,
            BlockPos pos,
            BlockState oldState,
            Player player,
            ItemStack heldStack) {
        Block newBlock = this.getNextStackBlock();

        if (newBlock == null) {
            return;
        }

        // The new block starts from its default state, so the facing is copied over by hand to
        // stop the stack from snapping back to north.
        BlockState newState = newBlock.m_49966_()
                .m_61124_(f_54117_, oldState.m_61143_(f_54117_));

        // Flag 3 notifies neighbours and sends the change to clients, so every player sees the
        // taller stack.
        level.m_7731_(pos, newState, 3);

        if (!player.m_150110_().f_35937_) {
            // One tire is used up per layer added, which matches the drop count of the new block.
            heldStack.m_41774_(1);
        }

        // A null player plays the sound for everyone nearby, including the player who clicked.
        level.m_5594_(
                null,
                pos,
                SoundEvents.f_12642_,
                SoundSource.BLOCKS,
                0.75F,
                0.85F);
    }

    /// Returns the next tire stack block, or null when this stack is already maxed.
    @Nullable
    private Block getNextStackBlock() {
        // A one-tire block always becomes the plain two-tire block; visualVariant only matters
        // when going from two to three.
        if (this.stackIndex == 1) {
            return SADecorBlocks.TIRE_BLOCK_STACK2.get();
        }
        if (this.stackIndex == 2) {
            // For a two-tire block, visualVariant picks between the two third-layer blocks.
            return this.visualVariant ? SADecorBlocks.TIRE_BLOCK_STACK3V.get() : SADecorBlocks.TIRE_BLOCK_STACK3.get();
        }
        return null;
    }

    private VoxelShape getStackShape() {
        return switch (this.stackIndex) {
            case 2 -> TIRE_BLOCK2;
            case 3 -> TIRE_BLOCK;
            // Any index other than 2 or 3 falls back to the one-tire height of 6.
            default -> TIRE_BLOCK1;
        };
    }

    @Override
    public VoxelShape m_5940_(
            BlockState state,
            BlockGetter blockGetter,
            BlockPos pos,
            CollisionContext context) {
        return ShapeRotation.forFacing(this.getStackShape(), state.m_61143_(f_54117_));
    }

    @Override
    public VoxelShape m_5939_(
            BlockState state,
            BlockGetter blockGetter,
            BlockPos pos,
            CollisionContext context) {
        // Collision matches the outline, so a full stack is solid up to its 18-sixteenth top.
        return ShapeRotation.forFacing(this.getStackShape(), state.m_61143_(f_54117_));
    }

    /// Register the block states used by this placeable block.
    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(f_54117_);
    }

    @Override
    public int getMaxStackCount() {
        // Matches the cap of 3 used in the interaction check above.
        return 3;
    }

    @Override
    public List<DecorTooltipType> getDecorTooltips() {
        // Traced cases: two tires with visualVariant gives STACKABLE and HAS_VARIANTS, one plain
        // tire gives STACKABLE only, and any three-tire block gives HAS_VARIANTS through either of
        // the last two branches.
        if (this.stackIndex < 3 && this.visualVariant) {
            return List.of(DecorTooltipType.STACKABLE, DecorTooltipType.HAS_VARIANTS);
        }
        if (this.stackIndex < 3) {
            return List.of(DecorTooltipType.STACKABLE);
        }
        if (this.visualVariant) {
            return List.of(DecorTooltipType.HAS_VARIANTS);
        }
        return this.stackIndex >= 2 ? List.of(DecorTooltipType.HAS_VARIANTS) : List.of();
    }
}
