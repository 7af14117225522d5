/*
 * A horizontally facing decor block that uses OfficeChairBlock's shared shape for both its outline
 * and its collision. On each query it hands that shape and the state's FACING to
 * ShapeRotation.forFacing. Placement faces the block back toward the player. Rotation and
 * mirroring keep FACING in step with structure transforms, and the block reports a single variants
 * tooltip.
 */
package com.talnetro.sa_decor.common.block;

import com.talnetro.sa_decor.common.item.DecorTooltipProvider;
import com.talnetro.sa_decor.common.item.DecorTooltipType;

import java.util.List;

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
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public class BrokenOfficeChairBlock extends HorizontalDirectionalBlock implements DecorTooltipProvider {
    /**
     * The parent's horizontal facing property, exposed again here; it is the only property
     * registered in the state definition below.
     */
    public static final DirectionProperty FACING = HorizontalDirectionalBlock.f_54117_;
    /**
     * Built once when the class loads and treated as the north-facing form that each shape query
     * starts from.
     */
    private static final VoxelShape NORTH_SHAPE = OfficeChairBlock.sharedShape();

    public BrokenOfficeChairBlock(BlockBehaviour.Properties properties) {
        super(properties);
        m_49959_(f_49792_.m_61090_().m_61124_(FACING, Direction.NORTH));
    }

    @Override
    @Nullable
    public BlockState m_5573_(BlockPlaceContext context) {
        // Reverses the player's horizontal look direction so the front faces the placer; for
        // example, a player looking north places it facing south.
        return m_49966_().m_61124_(FACING, context.m_8125_().m_122424_());
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return ShapeRotation.forFacing(NORTH_SHAPE, state.m_61143_(FACING));
    }

    @Override
    public VoxelShape m_5939_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // Collision reuses the outline, so the shape the player sees is the shape that blocks
        // movement.
        return m_5940_(state, level, pos, context);
    }

    @Override
    public BlockState m_6843_(BlockState state, Rotation rotation) {
        return state.m_61124_(FACING, rotation.m_55954_(state.m_61143_(FACING)));
    }

    @Override
    public BlockState m_6943_(BlockState state, Mirror mirror) {
        // The mirror is turned into a rotation for the current facing and applied through the
        // state, which routes back into the rotation override above.
        return state.m_60717_(mirror.m_54846_(state.m_61143_(FACING)));
    }

    @Override
    public List<DecorTooltipType> getDecorTooltips() {
        return List.of(DecorTooltipType.HAS_VARIANTS);
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(FACING);
    }
}
