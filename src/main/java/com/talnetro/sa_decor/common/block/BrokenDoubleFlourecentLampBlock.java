/*
 * Implements a broken lamp that hangs from a ceiling or sits on a wall, reusing
 * DoubleFlourecentLampBlock's FACE and FACING properties and its shape lookup. Placement picks the
 * attachment from the clicked face, canSurvive needs a sturdy face on the supporting block, and
 * updateShape turns the lamp into air once that support can no longer hold it. Rotation and
 * mirroring change only the horizontal facing.
 */
package com.talnetro.sa_decor.common.block;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.AttachFace;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public class BrokenDoubleFlourecentLampBlock extends Block {

    public BrokenDoubleFlourecentLampBlock (
        final BlockBehaviour.Properties properties
    ) {
        super(properties);

        // The default state hangs from the ceiling, facing north.
        this.m_49959_(
            this.f_49792_.m_61090_()
                .m_61124_(DoubleFlourecentLampBlock.FACE, AttachFace.CEILING)
                .m_61124_(DoubleFlourecentLampBlock.FACING, Direction.NORTH)
        );
    }

    @Nullable
    @Override
    public BlockState m_5573_(final BlockPlaceContext context) {
        // Supports ceiling and wall placement; floor placement is rejected.
        final Direction clickedFace = context.m_43719_();

        final AttachFace attachFace;
        final Direction horizontalFacing;

        // Clicking a block's underside gives a ceiling lamp facing back toward the player,
        // clicking a side gives a wall lamp facing out of that side, and clicking a top face
        // returns null, so nothing is placed.
        if (clickedFace == Direction.DOWN) {
            attachFace = AttachFace.CEILING;
            horizontalFacing = context.m_8125_().m_122424_();
        } else if (clickedFace.m_122434_().m_122479_()) {
            attachFace = AttachFace.WALL;
            horizontalFacing = clickedFace;
        } else {
            return null;
        }

        final BlockState state = this.m_49966_()
            .m_61124_(DoubleFlourecentLampBlock.FACE, attachFace)
            .m_61124_(DoubleFlourecentLampBlock.FACING, horizontalFacing);

        // Placement also fails when the chosen support is not sturdy, using the same check as
        // canSurvive.
        return state.m_60710_(context.m_43725_(), context.m_8083_())
            ? state
            : null;
    }

    @Override
    public boolean m_7898_(final BlockState state, final LevelReader level, final BlockPos pos) {
        final Direction supportDirection;

        final AttachFace attachFace =
            state.m_61143_(DoubleFlourecentLampBlock.FACE);

        // Ceiling lamps rest on the block above and wall lamps on the block behind them; for
        // example, a wall lamp facing north needs the block to its south to have a sturdy north
        // face.
        if (attachFace == AttachFace.CEILING) {
            supportDirection = Direction.UP;
        } else {
            supportDirection =
                state.m_61143_(DoubleFlourecentLampBlock.FACING).m_122424_();
        }

        final BlockPos supportPos = pos.m_121945_(supportDirection);
        return level.m_8055_(supportPos).m_60783_(
            level,
            supportPos,
            supportDirection.m_122424_()
        );
    }

    @Override
    public BlockState m_7417_(
        final BlockState state,
        final Direction direction,
        final BlockState neighborState,
        final LevelAccessor level,
        final BlockPos pos,
        final BlockPos neighborPos
    ) {
        final Direction supportDirection;

        final AttachFace attachFace =
            state.m_61143_(DoubleFlourecentLampBlock.FACE);

        if (attachFace == AttachFace.CEILING) {
            supportDirection = Direction.UP;
        } else {
            supportDirection =
                state.m_61143_(DoubleFlourecentLampBlock.FACING).m_122424_();
        }

        // Only a change on the support side is checked, and air replaces the lamp when that
        // support can no longer hold it.
        if (
            direction == supportDirection
            && !state.m_60710_(level, pos)
        ) {
            return Blocks.f_50016_.m_49966_();
        }

        return super.m_7417_(
            state,
            direction,
            neighborState,
            level,
            pos,
            neighborPos
        );
    }

    @Override
    protected void m_7926_(final StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(
            DoubleFlourecentLampBlock.FACE,
            DoubleFlourecentLampBlock.FACING
        );
    }

    @Override
    public VoxelShape m_5940_(BlockState pState, BlockGetter pLevel, BlockPos pPos, CollisionContext pContext) {
        // The outline comes from the lamp's shared shape lookup, chosen by attachment and facing.
        return 
                DoubleFlourecentLampBlock.shapeFor(
                    pState.m_61143_(DoubleFlourecentLampBlock.FACE),
                    pState.m_61143_(DoubleFlourecentLampBlock.FACING)
            );
    }

    @Override
    public RenderShape m_7514_(BlockState pState) {
        return RenderShape.MODEL;
    }

    @Override
    public BlockState m_6843_(BlockState pState, Rotation pRotation) {
        // Only FACING turns, so a ceiling lamp stays on the ceiling.
        return pState.m_61124_(
            DoubleFlourecentLampBlock.FACING,
            pRotation.m_55954_(pState.m_61143_(DoubleFlourecentLampBlock.FACING))
        );
    }

    @Override
    public BlockState m_6943_(BlockState pState, Mirror pMirror) {
        // Mirroring is applied as the rotation the mirror gives the current facing.
        return pState.m_60717_(pMirror.m_54846_(pState.m_61143_(DoubleFlourecentLampBlock.FACING)));
    }
}
