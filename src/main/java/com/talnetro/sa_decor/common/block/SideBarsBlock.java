/*
 * A thin bar panel against the back face of its cell, covering either the lower or the upper part
 * of the height. Placement takes the facing from the clicked face or the player's view, and the
 * half from the height of the click. The outline and collision shapes are chosen from HALF and
 * then rotated to FACING.
 */
package com.talnetro.sa_decor.common.block;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.block.state.properties.Half;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public class SideBarsBlock extends HorizontalDirectionalBlock {
    /**
     * The same property as the inherited facing, exposed under a shorter name.
     */
    public static final DirectionProperty FACING = HorizontalDirectionalBlock.f_54117_;
    public static final EnumProperty<Half> HALF = BlockStateProperties.f_61402_;

    /**
     * The north layouts, in sixteenths: a 1-deep strip at the back (z 15 to 16). The bottom strip
     * spans y 0 to 7 and the top strip y 9 to 16, leaving a 2-pixel gap between them.
     */
    private static final VoxelShape BOTTOM_SHAPE = Block.m_49796_(0.0D, 0.0D, 15.0D, 16.0D, 7.0D, 16.0D);
    private static final VoxelShape TOP_SHAPE = Block.m_49796_(0.0D, 9.0D, 15.0D, 16.0D, 16.0D, 16.0D);

    public SideBarsBlock(BlockBehaviour.Properties properties) {
        super(properties);
        this.m_49959_(this.f_49792_.m_61090_()
            .m_61124_(FACING, Direction.NORTH)
            .m_61124_(HALF, Half.BOTTOM));
    }

    @Nullable
    public BlockState m_5573_(BlockPlaceContext context) {
        Direction clickedFace = context.m_43719_();
        // Clicking a side face faces the bars along that face. Clicking a top or bottom face uses
        // the opposite of the player's horizontal look direction.
        Direction facing = clickedFace.m_122434_().m_122479_() ? clickedFace : context.m_8125_().m_122424_();
        // Gives the hit height relative to the new block's floor. For example, a hit at y 64.7 for
        // a block at y 64 gives 0.7, which selects TOP. A value of exactly 0.5 falls to BOTTOM.
        double localY = context.m_43720_().f_82480_ - context.m_8083_().m_123342_();
        Half half = localY > 0.5D ? Half.TOP : Half.BOTTOM;
        return this.m_49966_().m_61124_(FACING, facing).m_61124_(HALF, half);
    }

    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        VoxelShape shape = state.m_61143_(HALF) == Half.TOP ? TOP_SHAPE : BOTTOM_SHAPE;
        return ShapeRotation.forFacing(shape, state.m_61143_(FACING));
    }

    @Override
    public VoxelShape m_5939_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // Collision reuses the outline, so the bars block exactly the strip they show.
        return m_5940_(state, level, pos, context);
    }

    public BlockState m_6843_(BlockState state, Rotation rotation) {
        // Rotation and mirroring only change FACING. HALF is kept because neither transform flips
        // vertically.
        return state.m_61124_(FACING, rotation.m_55954_(state.m_61143_(FACING)));
    }

    public BlockState m_6943_(BlockState state, Mirror mirror) {
        return state.m_60717_(mirror.m_54846_(state.m_61143_(FACING)));
    }

    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        // Declares FACING and HALF, which both the constructor and placement set.
        builder.m_61104_(FACING, HALF);
    }
}
