/*
 * A horizontally facing computer block that switches between on and off when used, with the change
 * made on the server and a sound that matches the new state. On placement it faces back toward the
 * player and starts off. ON lives only in the block state, so a toggle rewrites the state at the
 * same position. Its outline is a north-facing shape turned to FACING, and subclasses such as
 * OldComputerBlock swap in their own shape while keeping the toggle.
 */
package com.talnetro.sa_decor.common.block;

import com.talnetro.sa_decor.init.SADecorSounds;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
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
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class PCBlock extends Block {
    public static final DirectionProperty FACING = HorizontalDirectionalBlock.f_54117_;
    /**
     * Power state; both the default state and placement set it to false, so a newly placed PC
     * always starts off.
     */
    public static final BooleanProperty ON = BooleanProperty.m_61465_("on");
    protected static final VoxelShape SHAPE_NORTH = Shapes.m_83124_(
        Block.m_49796_(0.5, 2.7064, 12.4, 15.5, 14.7064, 13.4),
        Block.m_49796_(6.0, 0.9894, 13.5081, 10.1, 3.0, 14.5081),
        Block.m_49796_(4.5, 0.0, 10.5, 11.5, 1.0, 15.5)
    );

    public PCBlock(BlockBehaviour.Properties properties) {
        super(properties);
        m_49959_(f_49792_.m_61090_().m_61124_(FACING, Direction.NORTH).m_61124_(ON, false));
    }

    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        // Reverses the player's horizontal direction so the front faces whoever placed it; for
        // example, a player looking north places a PC facing south.
        return m_49966_().m_61124_(FACING, context.m_8125_().m_122424_()).m_61124_(ON, false);
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(FACING, ON);
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // The client changes nothing and reports SUCCESS, while the server does the toggle and
        // sends the result out.
        if (level.f_46443_) {
            return InteractionResult.SUCCESS;
        }

        boolean on = !state.m_61143_(ON);
        // Flags 3 combine notifying neighbours (1) with sending the new state to clients (2).
        level.m_7731_(pos, state.m_61124_(ON, on), 3);
        // PC_ON plays when switching on and PC_OFF when switching off; with no player excluded,
        // the one who clicked hears it too.
        level.m_5594_(
            null,
            pos,
            on ? SADecorSounds.PC_ON.get() : SADecorSounds.PC_OFF.get(),
            SoundSource.BLOCKS,
            0.45F,
            1.0F
        );
        return InteractionResult.CONSUME;
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return ShapeRotation.forFacing(SHAPE_NORTH, state.m_61143_(FACING));
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.MODEL;
    }
}
