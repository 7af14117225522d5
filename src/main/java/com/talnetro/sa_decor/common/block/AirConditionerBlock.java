/*
 * A decorative block with a single FACING state that defaults to NORTH, and whose outline is built
 * once in its north form. At placement, FACING is set from the placement context. Each shape
 * request passes that north outline and the state's FACING to ShapeRotation.forFacing.
 */
package com.talnetro.sa_decor.common.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class AirConditionerBlock extends Block {
    /**
     * FACING is the same property object that HorizontalDirectionalBlock exposes, although this
     * class extends Block directly.
     */
    public static final DirectionProperty FACING = HorizontalDirectionalBlock.f_54117_;
    /**
     * Five boxes built once at class load. Every coordinate stays within 0-16 except the two boxes
     * at x 2-4 and 12-14 on the z 14-16 edge, whose tops reach 18.
     */
    private static final VoxelShape SHAPE_NORTH = Shapes.m_83124_(
            Block.m_49796_(0.0D, 2.0D, 5.0D, 16.0D, 15.0D, 16.0D),
            Block.m_49796_(12.0D, 0.0D, 7.0D, 14.0D, 2.0D, 16.0D),
            Block.m_49796_(2.0D, 0.0D, 7.0D, 4.0D, 2.0D, 16.0D),
            Block.m_49796_(2.0D, 15.0D, 14.0D, 4.0D, 18.0D, 16.0D),
            Block.m_49796_(12.0D, 15.0D, 14.0D, 14.0D, 18.0D, 16.0D)
    ).m_83296_();

    public AirConditionerBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // The default state uses NORTH, the orientation SHAPE_NORTH is written in.
        m_49959_(f_49792_.m_61090_().m_61124_(FACING, Direction.NORTH));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        // FACING must be added here, or the constructor and placement could not set it on a state.
        builder.m_61104_(FACING);
    }

    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        return m_49966_().m_61124_(FACING, context.m_8125_().m_122424_());
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // Nothing is cached per facing; every call hands the north shape to
        // ShapeRotation.forFacing again.
        return ShapeRotation.forFacing(SHAPE_NORTH, state.m_61143_(FACING));
    }

}
