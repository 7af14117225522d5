/*
 * Scaffolding whose support distance counts only blocks of this same type, starting from 0 on any
 * sturdy top face. Placement, survival and the scheduled tick all take that distance from
 * getWoodenDistance, where 7 means unsupported. The tick makes an unsupported block fall or break,
 * and otherwise writes back the new distance and bottom flag.
 */
package com.talnetro.sa_decor.common.block;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.ScaffoldingBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluids;

public class WoodenScaffoldingBlock extends ScaffoldingBlock {

    public WoodenScaffoldingBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public void m_213897_(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        int distance = getWoodenDistance(level, pos);
        BlockState updatedState = state.m_61124_(f_56012_, distance)
                .m_61124_(f_56014_, isBottom(level, pos, distance));
        // A block newly at 7 breaks with drops; one that was already at 7 before this tick falls
        // instead.
        if (updatedState.m_61143_(f_56012_) == 7) {
            if (state.m_61143_(f_56012_) == 7) {
                FallingBlockEntity.m_201971_(level, pos, updatedState);
            } else {
                level.m_46961_(pos, true);
            }
            return;
        }

        // Writing only on change avoids a needless block update; flag 3 notifies neighbours and
        // clients.
        if (state != updatedState) {
            level.m_7731_(pos, updatedState, 3);
        }
    }

    @Override
    public boolean m_7898_(BlockState state, LevelReader level, BlockPos pos) {
        return getWoodenDistance(level, pos) < 7;
    }

    @Nullable
    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        BlockPos pos = context.m_8083_();
        int distance = getWoodenDistance(context.m_43725_(), pos);
        return m_49966_()
                .m_61124_(f_56013_, context.m_43725_().m_6425_(pos).m_76152_() == Fluids.f_76193_)
                .m_61124_(f_56012_, distance)
                .m_61124_(f_56014_, isBottom(context.m_43725_(), pos, distance));
    }

    private boolean isBottom(BlockGetter level, BlockPos pos, int distance) {
        // E.g. resting on stone gives distance 0, never a bottom; a piece held from the side over
        // air is one.
        return distance > 0 && !level.m_8055_(pos.m_7495_()).m_60713_(this);
    }

    // Distance from the nearest sturdy support; 7 means unsupported.
    public int getWoodenDistance(BlockGetter level, BlockPos pos) {
        // One mutable position is reused: first the block below, then each side at the original
        // level.
        BlockPos.MutableBlockPos mutablePos = pos.m_122032_().m_122173_(Direction.DOWN);
        BlockState belowState = level.m_8055_(mutablePos);
        int distance = 7;
        // Scaffolding below passes its distance on unchanged, so a straight column keeps the value
        // of its base.
        if (belowState.m_60713_(this)) {
            distance = belowState.m_61143_(f_56012_);
        } else if (belowState.m_60783_(level, mutablePos, Direction.UP)) {
            return 0;
        }

        for (Direction direction : Direction.Plane.HORIZONTAL) {
            BlockState sideState = level.m_8055_(mutablePos.m_122159_(pos, direction));
            if (!sideState.m_60713_(this)) {
                continue;
            }
            // E.g. below at 3 and a side neighbour at 0 gives min(3, 1) = 1; 1 is the lowest a
            // side can give, so the loop stops.
            distance = Math.min(distance, sideState.m_61143_(f_56012_) + 1);
            if (distance == 1) {
                break;
            }
        }
        return distance;
    }
}
