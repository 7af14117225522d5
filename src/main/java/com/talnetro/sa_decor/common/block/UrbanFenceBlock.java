/*
 * Extends the iron-bars style pane so it also links sideways to any neighbouring UrbanFenceBlock
 * or UrbanFenceDoorBlock, and records a POST flag for where a post is shown. Placement and
 * neighbour updates run the same steps in order. The superclass computes its connections,
 * applyCustomConnections only adds links to those, and shouldHavePost then reads the final four
 * sides. Any entity touching the fence is passed to ElectrifiedFenceHandler.
 */
package com.talnetro.sa_decor.common.block;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.IronBarsBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

public class UrbanFenceBlock extends IronBarsBlock {
    public static final BooleanProperty POST =
            BooleanProperty.m_61465_("post");

    private static final int POST_INTERVAL = 4;

    public UrbanFenceBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // The default state has no side connections and shows a post, matching a fence that stands
        // alone.
        this.m_49959_(this.f_49792_.m_61090_()
                .m_61124_(f_52309_, false)
                .m_61124_(f_52310_, false)
                .m_61124_(f_52311_, false)
                .m_61124_(f_52312_, false)
                .m_61124_(f_52313_, false)
                .m_61124_(POST, true));
    }

    @Nullable
    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        BlockState state = super.m_5573_(context);

        if (state == null) {
            return null;
        }

        BlockPos pos = context.m_8083_();
        // Connections are widened first because POST depends on the final set of sides.
        state = applyCustomConnections(context.m_43725_(), pos, state);
        return state.m_61124_(POST, shouldHavePost(context.m_43725_(), pos, state));
    }

    @Override
    public BlockState m_7417_(
            BlockState state,
            Direction direction,
            BlockState neighborState,
            LevelAccessor level,
            BlockPos pos,
            BlockPos neighborPos) {
        state = super.m_7417_(state, direction, neighborState, level, pos, neighborPos);
        state = applyCustomConnections(level, pos, state);
        return state.m_61124_(POST, shouldHavePost(level, pos, state));
    }

    private static BlockState applyCustomConnections(
            BlockGetter level,
            BlockPos pos,
            BlockState state) {
        // Each side is ORed with the superclass value, so this never removes a connection; it only
        // adds links to fence or door neighbours.
        return state
                .m_61124_(f_52309_, state.m_61143_(f_52309_) || connectsToCustom(level, pos.m_122012_()))
                .m_61124_(f_52310_, state.m_61143_(f_52310_) || connectsToCustom(level, pos.m_122029_()))
                .m_61124_(f_52311_, state.m_61143_(f_52311_) || connectsToCustom(level, pos.m_122019_()))
                .m_61124_(f_52312_, state.m_61143_(f_52312_) || connectsToCustom(level, pos.m_122024_()));
    }

    private static boolean connectsToCustom(BlockGetter level, BlockPos pos) {
        // Only the block type is checked, not its state, so a door in any orientation or half
        // counts.
        return level.m_8055_(pos).m_60734_() instanceof UrbanFenceBlock
                || level.m_8055_(pos).m_60734_() instanceof UrbanFenceDoorBlock;
    }

    // Straight runs only get a post every POST_INTERVAL blocks; ends, corners and junctions always get one.
    private static boolean shouldHavePost(BlockGetter level, BlockPos pos, BlockState state) {
        boolean north = state.m_61143_(f_52309_);
        boolean east = state.m_61143_(f_52310_);
        boolean south = state.m_61143_(f_52311_);
        boolean west = state.m_61143_(f_52312_);
        int connections = 0;
        if (north) {
            connections++;
        }
        if (east) {
            connections++;
        }
        if (south) {
            connections++;
        }
        if (west) {
            connections++;
        }
        // Zero, one, three or four connections give a post; for example, an end with only north
        // set counts 1 and gets one.
        if (connections != 2) {
            return true;
        }
        boolean straightNorthSouth = north && south && !east && !west;
        boolean straightEastWest = east && west && !north && !south;
        if (straightNorthSouth) {
            // floorMod keeps the spacing regular below zero: z = -4 gives 0 and a post, and z = -3
            // gives 1 and none, where % would give -3.
            return Math.floorMod(pos.m_123343_(), POST_INTERVAL) == 0;
        }
        if (straightEastWest) {
            return Math.floorMod(pos.m_123341_(), POST_INTERVAL) == 0;
        }
        // Two connections at right angles form a corner, which always gets a post.
        return true;
    }

    @Override
    public void m_7892_(BlockState state, Level level, BlockPos pos, Entity entity) {
        ElectrifiedFenceHandler.shockIfElectrified(level, pos, entity);
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        super.m_7926_(builder);
        builder.m_61104_(POST);
    }
}
