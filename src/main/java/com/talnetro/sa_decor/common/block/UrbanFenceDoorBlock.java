/*
 * Implements a two-block-tall fence door whose state holds its facing, which half it is, whether
 * it is open and its hinge side. Placement needs a replaceable block above and room below the
 * build limit. The lower half is placed with a hinge taken from where the face was clicked, and
 * the server then writes the matching upper half. Using either half works through the lower half:
 * it first searches for an electrified block around the door and shocks the player instead of
 * toggling; otherwise it flips OPEN on both halves and plays a sound. Removing either half removes
 * the other, and an open door keeps its outline but has no collision.
 */
package com.talnetro.sa_decor.common.block;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DoorHingeSide;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class UrbanFenceDoorBlock extends HorizontalDirectionalBlock {
    public static final EnumProperty<DoubleBlockHalf> HALF =
            EnumProperty.m_61587_("half", DoubleBlockHalf.class);

    public static final BooleanProperty OPEN =
            BooleanProperty.m_61465_("open");

    public static final EnumProperty<DoorHingeSide> HINGE =
            EnumProperty.m_61587_("hinge", DoorHingeSide.class);

    /**
     * A 1-pixel panel centred at 7.5 to 8.5 across the block, running along x for north and south
     * facings and along z for east and west.
     */
    private static final VoxelShape CLOSED_NS =
            m_49796_(0.0, 0.0, 7.5, 16.0, 16.0, 8.5);

    private static final VoxelShape CLOSED_EW =
            m_49796_(7.5, 0.0, 0.0, 8.5, 16.0, 16.0);

    /**
     * The open shapes are the same boxes, so opening changes collision only through the empty
     * shape in m_5939_.
     */
    private static final VoxelShape OPEN_NS = CLOSED_NS;

    private static final VoxelShape OPEN_EW = CLOSED_EW;

    public UrbanFenceDoorBlock(BlockBehaviour.Properties properties) {
        super(properties);

        this.m_49959_(this.f_49792_.m_61090_()
                .m_61124_(f_54117_, Direction.NORTH)
                .m_61124_(HALF, DoubleBlockHalf.LOWER)
                .m_61124_(OPEN, false)
                .m_61124_(HINGE, DoorHingeSide.LEFT));
    }

    @Nullable
    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        BlockPos pos = context.m_8083_();
        Level level = context.m_43725_();

        // The upper half goes at y + 1, which must stay below the build height limit: with a limit
        // of 320, y = 319 is refused.
        if (pos.m_123342_() >= level.m_151558_() - 1) {
            return null;
        }

        // The block above must be replaceable in this placement context, or placement is
        // cancelled.
        if (!level.m_8055_(pos.m_7494_()).m_60629_(context)) {
            return null;
        }

        Direction facing = context.m_8125_().m_122424_();

        return this.m_49966_()
                .m_61124_(f_54117_, facing)
                .m_61124_(HALF, DoubleBlockHalf.LOWER)
                .m_61124_(OPEN, false)
                .m_61124_(HINGE, getHinge(context, facing));
    }

    // Picks the hinge from which half of the block face was clicked.
    private DoorHingeSide getHinge(BlockPlaceContext context, Direction facing) {
        // x and z are the click position relative to the block's corner, from 0 to 1; for a
        // north-facing door, a click at x = 0.3 gives LEFT.
        double x = context.m_43720_().f_82479_ - context.m_8083_().m_123341_();
        double z = context.m_43720_().f_82481_ - context.m_8083_().m_123343_();

        return switch (facing) {
            case NORTH -> x < 0.5 ? DoorHingeSide.LEFT : DoorHingeSide.RIGHT;
            case SOUTH -> x > 0.5 ? DoorHingeSide.LEFT : DoorHingeSide.RIGHT;
            case WEST -> z > 0.5 ? DoorHingeSide.LEFT : DoorHingeSide.RIGHT;
            case EAST -> z < 0.5 ? DoorHingeSide.LEFT : DoorHingeSide.RIGHT;
            // The facing property only takes horizontal values, so this arm serves only as a
            // fallback.
            default -> DoorHingeSide.LEFT;
        };
    }

    @Override
    public void m_6402_(
            Level level,
            BlockPos pos,
            BlockState state,
            LivingEntity placer,
            ItemStack stack) {
        super.m_6402_(level, pos, state, placer, stack);

        // The upper half is written only on the server, with flag 3 so neighbours and clients are
        // updated.
        if (!level.f_46443_) {
            level.m_7731_(
                    pos.m_7494_(),
                    state.m_61124_(HALF, DoubleBlockHalf.UPPER)
                            .m_61124_(OPEN, state.m_61143_(OPEN))
                            .m_61124_(f_54117_, state.m_61143_(f_54117_))
                            .m_61124_(HINGE, state.m_61143_(HINGE)),
                    3);
        }
    }

    @Override
    public InteractionResult m_6227_(
            BlockState state,
            Level level,
            BlockPos pos,
            Player player,
            InteractionHand hand,
            BlockHitResult hit) {
        // Either half is resolved to the lower one, whose OPEN value decides the toggle.
        BlockPos lowerPos = getLowerPos(pos, state);
        BlockState lowerState = level.m_8055_(lowerPos);

        // If the lower block is no longer this door, the interaction is passed on.
        if (!(lowerState.m_60734_() instanceof UrbanFenceDoorBlock)) {
            return InteractionResult.PASS;
        }

        // Clients report success without changing anything; the server does the toggle.
        if (level.f_46443_) {
            return InteractionResult.SUCCESS;
        }

        // A shock ends the interaction and leaves the door unchanged.
        BlockPos shockSource = findElectrifiedSourceAroundDoor(level, lowerPos);

        if (shockSource != null) {
            ElectrifiedFenceHandler.shockBreakerIfElectrified(level, shockSource, player);
            return InteractionResult.CONSUME;
        }

        boolean openNow = !lowerState.m_61143_(OPEN);
        setOpen(level, lowerPos, lowerState, openNow);
        // The sound plays at the lower half with no excluded player; opening uses pitch 1.05 and
        // closing uses 0.95.
        level.m_5594_(
                null,
                lowerPos,
                openNow ? SoundEvents.f_12056_ : SoundEvents.f_12055_,
                SoundSource.BLOCKS,
                0.8F,
                openNow ? 1.05F : 0.95F);
        return InteractionResult.CONSUME;
    }

    private void setOpen(Level level, BlockPos lowerPos, BlockState lowerState, boolean open) {
        Direction facing = lowerState.m_61143_(f_54117_);
        DoorHingeSide hinge = lowerState.m_61143_(HINGE);
        level.m_7731_(
                lowerPos,
                lowerState
                        .m_61124_(OPEN, open)
                        .m_61124_(f_54117_, facing)
                        .m_61124_(HINGE, hinge)
                        .m_61124_(HALF, DoubleBlockHalf.LOWER),
                3);

        BlockPos upperPos = lowerPos.m_7494_();
        BlockState upperState = level.m_8055_(upperPos);

        // The upper half is rewritten only if it is still this block's upper half, so a missing or
        // replaced top is left alone.
        if (upperState.m_60734_() == this && upperState.m_61143_(HALF) == DoubleBlockHalf.UPPER) {
            level.m_7731_(
                    upperPos,
                    upperState
                            .m_61124_(OPEN, open)
                            .m_61124_(f_54117_, facing)
                            .m_61124_(HINGE, hinge)
                            .m_61124_(HALF, DoubleBlockHalf.UPPER),
                    3);
        }
    }

    @Override
    public void m_6810_(
            BlockState state,
            Level level,
            BlockPos pos,
            BlockState newState,
            boolean movedByPiston) {
        // Runs only when the block really changes. Opening and closing keep the block and change
        // only its state, so they must not remove the other half.
        if (!level.f_46443_ && state.m_60734_() != newState.m_60734_()) {
            BlockPos otherPos = state.m_61143_(HALF) == DoubleBlockHalf.LOWER
                    ? pos.m_7494_()
                    : pos.m_7495_();

            BlockState otherState = level.m_8055_(otherPos);

            if (otherState.m_60734_() == this) {
                level.m_7471_(otherPos, false);
            }
        }

        super.m_6810_(state, level, pos, newState, movedByPiston);
    }

    @Override
    public VoxelShape m_5940_(
            BlockState state,
            BlockGetter level,
            BlockPos pos,
            CollisionContext context) {
        return getDoorShape(state);
    }

    @Override
    public VoxelShape m_5939_(
            BlockState state,
            BlockGetter level,
            BlockPos pos,
            CollisionContext context) {
        // An open door has no collision, so entities pass through while the outline stays for
        // targeting.
        if (state.m_61143_(OPEN)) {
            return Shapes.m_83040_();
        }

        return getDoorShape(state);
    }

    private static VoxelShape getDoorShape(BlockState state) {
        Direction facing = state.m_61143_(f_54117_);
        boolean open = state.m_61143_(OPEN);

        return switch (facing) {
            case NORTH, SOUTH -> open ? OPEN_NS : CLOSED_NS;
            case WEST, EAST -> open ? OPEN_EW : CLOSED_EW;
            default -> CLOSED_NS;
        };
    }

    private static BlockPos getLowerPos(BlockPos pos, BlockState state) {
        return state.m_61143_(HALF) == DoubleBlockHalf.UPPER ? pos.m_7495_() : pos;
    }

    // Checks both door halves first, then the horizontal neighbours of each half.
    @Nullable
    private static BlockPos findElectrifiedSourceAroundDoor(Level level, BlockPos lowerPos) {
        if (ElectrifiedFenceHandler.isElectrified(level, lowerPos)) {
            return lowerPos;
        }

        BlockPos upperPos = lowerPos.m_7494_();

        if (ElectrifiedFenceHandler.isElectrified(level, upperPos)) {
            return upperPos;
        }

        // The two door positions plus four sides at two heights make at most ten checks; the first
        // electrified one is returned, otherwise null.
        for (Direction direction : Direction.Plane.HORIZONTAL) {
            BlockPos lower = lowerPos.m_121945_(direction);

            if (ElectrifiedFenceHandler.isElectrified(level, lower)) {
                return lower;
            }

            BlockPos upper = upperPos.m_121945_(direction);

            if (ElectrifiedFenceHandler.isElectrified(level, upper)) {
                return upper;
            }
        }

        return null;
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        // The state definition is built here without the superclass and lists all four properties,
        // including the inherited facing.
        builder.m_61104_(f_54117_, HALF, OPEN, HINGE);
    }
}
