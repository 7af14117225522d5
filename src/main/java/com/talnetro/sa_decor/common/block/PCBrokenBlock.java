/*
 * A decorative counterpart of PCBlock with only a horizontal facing, no power state and no use
 * handling. It faces the player who places it and uses the same three-box outline as PCBlock,
 * turned to that facing.
 */
package com.talnetro.sa_decor.common.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class PCBrokenBlock extends Block {
    public static final DirectionProperty FACING = HorizontalDirectionalBlock.f_54117_;
    /**
     * These boxes are the same as PCBlock.SHAPE_NORTH but form a separate constant, so editing one
     * leaves the other unchanged.
     */
    protected static final VoxelShape SHAPE_NORTH = Shapes.m_83124_(
        Block.m_49796_(0.5, 2.7064, 12.4, 15.5, 14.7064, 13.4),
        Block.m_49796_(6.0, 0.9894, 13.5081, 10.1, 3.0, 14.5081),
        Block.m_49796_(4.5, 0.0, 10.5, 11.5, 1.0, 15.5)
    );

    public PCBrokenBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // FACING must be registered in m_7926_ for this default to be valid; NORTH is only a
        // fallback, because placement always sets a facing.
        m_49959_(f_49792_.m_61090_().m_61124_(FACING, Direction.NORTH));
    }

    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        // Reverses the player's horizontal direction so the front of the block faces the player.
        return m_49966_().m_61124_(FACING, context.m_8125_().m_122424_());
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(FACING);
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
