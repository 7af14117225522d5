/*
 * A television block that faces the player when placed and has three modes, changed by clicking on
 * the server. Each change makes a click sound whose pitch depends on the new mode. The same
 * oversized box, rotated to the facing, serves as both the outline and the collision shape.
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
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public class SmartTvBlock extends Block {
    public static final DirectionProperty FACING = HorizontalDirectionalBlock.f_54117_;
    /**
     * Mode 0 is where a new television starts and what sneaking returns to. Ordinary clicks only
     * switch between 1 and 2.
     */
    public static final IntegerProperty MODE = IntegerProperty.m_61631_("mode", 0, 2);
    /**
     * Wider and taller than one block: x runs from -5 to 21, which is 5 pixels past each side, and
     * y reaches 18.7, above the block's top.
     */
    protected static final VoxelShape SHAPE_NORTH = Block.m_49796_(-5.0D, 2.7D, 14.0D, 21.0D, 18.7D, 16.0D);

    public SmartTvBlock(BlockBehaviour.Properties properties) {
        super(properties);
        this.m_49959_(this.f_49792_.m_61090_().m_61124_(FACING, Direction.NORTH).m_61124_(MODE, 0));
    }

    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        // The television faces back toward the player who places it, and it always starts in mode
        // 0.
        return this.m_49966_().m_61124_(FACING, context.m_8125_().m_122424_()).m_61124_(MODE, 0);
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(FACING, MODE);
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player,
            InteractionHand hand, BlockHitResult hit) {
        if (level.f_46443_) {
            return InteractionResult.SUCCESS;
        }

        int currentMode = state.m_61143_(MODE);
        int nextMode;

        // Sneaking resets to 0. Otherwise 0 goes to 1, 1 goes to 2, and 2 goes back to 1, so mode
        // 0 is reached only by sneaking.
        if (player.m_6144_()) {
            nextMode = 0;
        } else {
            nextMode = switch (currentMode) {
                case 0 -> 1;
                case 1 -> 2;
                default -> 1;
            };
        }

        // Sneaking while already in mode 0 leaves the block untouched and plays no sound.
        if (nextMode == currentMode) {
            return InteractionResult.CONSUME;
        }

        level.m_7731_(pos, state.m_61124_(MODE, nextMode), 3);
        level.m_5594_(null, pos, SoundEvents.f_12088_, SoundSource.BLOCKS, 0.25F,
                nextMode == 0 ? 0.75F : nextMode == 1 ? 1.2F : 1.45F);
        return InteractionResult.CONSUME;
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return ShapeRotation.forFacing(SHAPE_NORTH, state.m_61143_(FACING));
    }

    @Override
    public VoxelShape m_5939_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return ShapeRotation.forFacing(SHAPE_NORTH, state.m_61143_(FACING));
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.MODEL;
    }
}
