/*
 * Manhole cover that faces away from the placer and toggles an OPEN state when used, with
 * different sounds for opening and closing. Its outline is always the closed cover plate.
 * Collision drops to an empty shape while the cover is open, so it then blocks nothing. OPEN is
 * the same property object as DecorOpenableFacingBlock.OPEN.
 */
package com.talnetro.sa_decor.common.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class ManholeBlock extends HorizontalDirectionalBlock {
    public static final BooleanProperty OPEN = DecorOpenableFacingBlock.OPEN;
    /**
     * The plate is 20 sixteenths square, overhanging each side of the cell by two sixteenths. It
     * reaches from one sixteenth below the block base to one above it.
     */
    private static final VoxelShape CLOSED_SHAPE_NORTH = Block.m_49796_(-2.0D, -1.0D, -2.0D, 18.0D, 1.0D, 18.0D);

    public ManholeBlock(BlockBehaviour.Properties properties) {
        super(properties);
        this.m_49959_(this.f_49792_.m_61090_()
                .m_61124_(f_54117_, Direction.NORTH)
                .m_61124_(OPEN, false));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(f_54117_, OPEN);
    }

    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        // Always placed closed, facing opposite the placer's horizontal direction.
        return this.m_49966_()
                .m_61124_(f_54117_, context.m_8125_().m_122424_())
                .m_61124_(OPEN, false);
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // The client only reports success; the server flips OPEN and plays the sound.
        if (level.f_46443_) {
            return InteractionResult.SUCCESS;
        }
        boolean open = !state.m_61143_(OPEN);
        level.m_7731_(pos, state.m_61124_(OPEN, open), 3);
        // Opening plays f_12012_ at pitch 0.9, and closing plays f_12011_ at pitch 0.8.
        level.m_5594_(null, pos,
                open ? SoundEvents.f_12012_ : SoundEvents.f_12011_,
                SoundSource.BLOCKS, 1.0F, open ? 0.9F : 0.8F);
        return InteractionResult.CONSUME;
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // The outline stays the closed plate even when the cover is open, so the cover can still
        // be targeted.
        return ShapeRotation.forFacing(CLOSED_SHAPE_NORTH, state.m_61143_(f_54117_));
    }

    @Override
    public VoxelShape m_5939_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // While open, collision is empty and entities pass through.
        if (state.m_61143_(OPEN)) {
            return Shapes.m_83040_();
        }
        return ShapeRotation.forFacing(CLOSED_SHAPE_NORTH, state.m_61143_(f_54117_));
    }
}
