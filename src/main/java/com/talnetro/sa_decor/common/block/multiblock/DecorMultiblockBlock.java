/*
 * Builds a decorative block that spans several cells from a layout. Each part in the layout has
 * right, up and back offsets from the clicked origin, and every cell is this same block with its
 * own PART and MIRRORED values. Normal placement first checks that every cell fits and returns the
 * state for parts()[0]. setPlacedBy then writes the other cells on the server. canFitAt,
 * hasSolidBaseAt and placeMultiblockAt give a separate path for placing from code, and
 * getControllerPos walks back from any cell to the origin. Mirroring flips the right axis, and
 * getVisualPart maps a cell to its mirrored counterpart.
 */
package com.talnetro.sa_decor.common.block.multiblock;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.material.PushReaction;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public class DecorMultiblockBlock extends HorizontalDirectionalBlock {
    public static final EnumProperty<DecorMultiblockPart> PART = EnumProperty.m_61587_("part", DecorMultiblockPart.class);
    public static final BooleanProperty MIRRORED = BooleanProperty.m_61465_("mirrored");

    private static final VoxelShape FULL_SHAPE = Block.m_49796_(0.0D, 0.0D, 0.0D, 16.0D, 16.0D, 16.0D);

    private final DecorMultiblockLayout layout;

    public DecorMultiblockBlock(BlockBehaviour.Properties properties, DecorMultiblockLayout layout) {
        super(properties);
        this.layout = layout;
        // Uses layout.parts()[0], so an empty parts array would throw here.
        this.m_49959_(this.f_49792_.m_61090_()
                .m_61124_(f_54117_, Direction.NORTH)
                .m_61124_(PART, this.layout.parts()[0])
                .m_61124_(MIRRORED, false));
    }

    public DecorMultiblockLayout getLayout() {
        return layout;
    }

    @Nullable
    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        // The front of the block faces the player, opposite the player's horizontal look
        // direction.
        Direction facing = context.m_8125_().m_122424_();
        BlockPos origin = context.m_8083_();

        if (!canPlaceMultiblock(context, origin, facing)) {
            // Returning null cancels the placement.
            return null;
        }

        return this.m_49966_()
                .m_61124_(f_54117_, facing)
                .m_61124_(PART, layout.parts()[0])
                .m_61124_(MIRRORED, false);
    }

    protected boolean canPlaceMultiblock(BlockPlaceContext context, BlockPos origin, Direction facing) {
        Level level = context.m_43725_();

        for (DecorMultiblockPart part : layout.parts()) {
            BlockPos partPos = getPartPos(origin, facing, part);
            // Rejects a cell that is below the minimum build height, at or above the maximum,
            // outside the world border, or in an unloaded chunk.
            if (partPos.m_123342_() < level.m_141937_()
                    || partPos.m_123342_() >= level.m_151558_()
                    || !level.m_6857_().m_61937_(partPos)
                    || !level.m_46805_(partPos)) {
                return false;
            }

            // The origin is skipped, since the placed block goes there. Every other cell must be
            // replaceable in this placement context.
            if (!partPos.equals(origin) && !level.m_8055_(partPos).m_60629_(context)) {
                return false;
            }
        }

        return true;
    }

    @Override
    public void m_6402_(Level level, BlockPos pos, BlockState state, LivingEntity placer, ItemStack stack) {
        super.m_6402_(level, pos, state, placer, stack);

        // Only the server writes the extra cells. Flag 3 notifies neighbours and sends the change
        // to clients.
        if (level.f_46443_) {
            return;
        }

        Direction facing = state.m_61143_(f_54117_);
        for (DecorMultiblockPart part : layout.parts()) {
            // Parts flagged as controller are not written. The block at pos already holds the
            // placed state.
            if (part.isController()) {
                continue;
            }
            // Uses the state-based offset, so the extra cells follow the placed state's MIRRORED
            // value.
            BlockPos partPos = getPartPos(pos, state, part);
            BlockState partState = this.m_49966_()
                    .m_61124_(f_54117_, facing)
                    .m_61124_(PART, part)
                    .m_61124_(MIRRORED, state.m_61143_(MIRRORED));
            level.m_7731_(partPos, partState, 3);
        }
    }

    public boolean canFitAt(Level level, BlockPos origin, Direction facing) {
        for (DecorMultiblockPart part : layout.parts()) {
            BlockPos partPos = getPartPos(origin, facing, part);
            if (partPos.m_123342_() < level.m_141937_()
                    || partPos.m_123342_() >= level.m_151558_()
                    || !level.m_6857_().m_61937_(partPos)
                    || !level.m_46805_(partPos)) {
                return false;
            }

            BlockState existing = level.m_8055_(partPos);
            // Unlike canPlaceMultiblock, this also checks the origin, and each cell must be
            // replaceable or air.
            if (!existing.m_247087_() && !existing.m_60795_()) {
                return false;
            }
        }

        return true;
    }

    public boolean hasSolidBaseAt(Level level, BlockPos origin, Direction facing) {
        for (DecorMultiblockPart part : layout.parts()) {
            // Only bottom-layer cells (upIndex 0) need a block below whose top face is sturdy.
            if (part.upIndex() == 0) {
                BlockPos partPos = getPartPos(origin, facing, part);
                BlockPos below = partPos.m_7495_();
                if (below.m_123342_() < level.m_141937_()
                        || !level.m_46805_(below)
                        || !level.m_8055_(below).m_60783_(level, below, Direction.UP)) {
                    return false;
                }
            }
        }

        return true;
    }

    public BlockPos placeMultiblockAt(Level level, BlockPos origin, Direction facing) {
        // Writes every part, including the controller, with MIRRORED left at its default of false.
        // It checks nothing itself.
        for (DecorMultiblockPart part : layout.parts()) {
            BlockPos partPos = getPartPos(origin, facing, part);
            BlockState partState = this.m_49966_()
                    .m_61124_(f_54117_, facing)
                    .m_61124_(PART, part);
            level.m_7731_(partPos, partState, 3);
        }
        return origin;
    }

    public BlockPos getControllerPos(BlockState state, BlockPos partPos) {
        DecorMultiblockPart part = state.m_61143_(PART);
        Direction right = getRightDirection(state);
        Direction back = getBackDirection(state);

        // Undoes getPartPos. Example: facing NORTH gives right EAST and back SOUTH. A part at
        // right 1, up 2, back 1 from origin (0,64,0) sits at (1,66,1). Going west 1, down 2 and
        // north 1 from there returns to (0,64,0).
        return partPos.m_5484_(right.m_122424_(), part.rightIndex())
                .m_6625_(part.upIndex())
                .m_5484_(back.m_122424_(), part.backIndex());
    }

    public BlockPos getPartPos(BlockPos origin, BlockState controllerState, DecorMultiblockPart part) {
        Direction right = getRightDirection(controllerState);
        Direction back = getBackDirection(controllerState);

        return origin.m_5484_(right, part.rightIndex())
                .m_6630_(part.upIndex())
                .m_5484_(back, part.backIndex());
    }

    protected BlockPos getPartPos(BlockPos origin, Direction facing, DecorMultiblockPart part) {
        // This facing-only overload always uses the unmirrored right direction.
        Direction right = getPlacementRightDirection(facing, false);
        Direction back = facing.m_122424_();

        return origin.m_5484_(right, part.rightIndex())
                .m_6630_(part.upIndex())
                .m_5484_(back, part.backIndex());
    }

    public Direction getRightDirection(BlockState state) {
        Direction facing = state.m_61143_(f_54117_);
        // The hasProperty check treats a state without MIRRORED as unmirrored.
        boolean mirrored = state.m_61138_(MIRRORED) && state.m_61143_(MIRRORED);
        return getPlacementRightDirection(facing, mirrored);
    }

    public Direction getBackDirection(BlockState state) {
        return state.m_61143_(f_54117_).m_122424_();
    }

    public DecorMultiblockPart getVisualPart(BlockState state) {
        DecorMultiblockPart part = state.m_61143_(PART);
        if (!state.m_61138_(MIRRORED) || !state.m_61143_(MIRRORED) || layout.width() <= 1) {
            return part;
        }

        // Example: with width 3, a part at rightIndex 0 shows as the part at rightIndex 2 with the
        // same up and back. If no such part exists, the cell's own part is returned.
        int mirroredRightIndex = layout.width() - 1 - part.rightIndex();
        for (DecorMultiblockPart candidate : layout.parts()) {
            if (candidate.rightIndex() == mirroredRightIndex
                    && candidate.upIndex() == part.upIndex()
                    && candidate.backIndex() == part.backIndex()) {
                return candidate;
            }
        }

        return part;
    }

    private Direction getPlacementRightDirection(Direction facing, boolean mirrored) {
        Direction right = facing.m_122428_();
        // Mirroring turns right from clockwise of facing into counter-clockwise.
        return mirrored ? right.m_122424_() : right;
    }

    @Override
    public PushReaction getPistonPushReaction(BlockState state) {
        // No piston can move any cell, so the structure cannot be pulled apart.
        return PushReaction.BLOCK;
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // Every cell uses a full cube, whatever its part.
        return FULL_SHAPE;
    }

    @Override
    public BlockState m_6843_(BlockState state, Rotation rotation) {
        // Only the facing rotates. Part offsets are measured from facing, so the whole layout
        // turns with it.
        return state.m_61124_(f_54117_, rotation.m_55954_(state.m_61143_(f_54117_)));
    }

    @Override
    public BlockState m_6943_(BlockState state, Mirror mirror) {
        BlockState transformed = state.m_60717_(mirror.m_54846_(state.m_61143_(f_54117_)));
        if (mirror != Mirror.NONE) {
            // Any mirror other than NONE toggles MIRRORED, which reverses the right axis for
            // getPartPos and getControllerPos.
            transformed = transformed.m_61124_(MIRRORED, !state.m_61143_(MIRRORED));
        }
        return transformed;
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(f_54117_, PART, MIRRORED);
    }
}
