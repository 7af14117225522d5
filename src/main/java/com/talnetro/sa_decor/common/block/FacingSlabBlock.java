/*
 * A slab with a horizontal facing. When a second slab merges into an existing one, the existing
 * facing is kept; a fresh slab faces opposite the direction from m_8125_. Rotation turns the
 * facing, and mirroring is applied as the matching rotation.
 */
package com.talnetro.sa_decor.common.block;

import javax.annotation.Nullable;

import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.DirectionProperty;

public class FacingSlabBlock extends SlabBlock {
    public static final DirectionProperty FACING = HorizontalDirectionalBlock.f_54117_;

    public FacingSlabBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // North is the default facing until placement sets one.
        m_49959_(m_49966_().m_61124_(FACING, Direction.NORTH));
    }

    @Nullable
    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        BlockState placedState = super.m_5573_(context);
        if (placedState == null) {
            return null;
        }

        // Reads the block already in the target position; it is the same block only when a second
        // slab is merging into it.
        BlockState existingState = context.m_43725_().m_8055_(context.m_8083_());
        if (existingState.m_60713_(this)) {
            // Example: merging into a slab facing EAST keeps EAST, whatever way the player is
            // looking.
            return placedState.m_61124_(FACING, existingState.m_61143_(FACING));
        }

        // Example: if m_8125_ gives SOUTH, the slab is stored facing NORTH.
        return placedState.m_61124_(FACING, context.m_8125_().m_122424_());
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        // The parent's slab properties must be registered as well, or the slab state set by the
        // parent's placement would not exist.
        super.m_7926_(builder);
        builder.m_61104_(FACING);
    }

    @Override
    public BlockState m_6843_(BlockState state, Rotation rotation) {
        return state.m_61124_(FACING, rotation.m_55954_(state.m_61143_(FACING)));
    }

    @Override
    public BlockState m_6943_(BlockState state, Mirror mirror) {
        // The mirror is turned into a rotation by m_54846_ and applied with m_60717_, which in
        // turn calls the rotate override above.
        return state.m_60717_(mirror.m_54846_(state.m_61143_(FACING)));
    }
}
