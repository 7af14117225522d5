/*
 * Implements a four-cell pallet laid out two by two, with each cell recording its PART. It grows
 * through three stack levels when a player uses the first-level pallet item on it. Placement
 * checks all four cells before returning a state, and the placed cell then fills the other three.
 * Using the item swaps every cell to the next level's block. Breaking or replacing a cell clears
 * all four from the controller and drops one pallet item per level, while a thread-local flag
 * stops those clears from starting another teardown. The loot hook returns nothing, so drops come
 * only from that teardown.
 */
package com.talnetro.sa_decor.common.block;

import com.talnetro.sa_decor.common.block.multiblock.DecorMultiblockBlock;
import com.talnetro.sa_decor.common.block.multiblock.DecorMultiblockPart;
import com.talnetro.sa_decor.common.item.DecorTooltipProvider;
import com.talnetro.sa_decor.common.item.DecorTooltipType;
import com.talnetro.sa_decor.init.SADecorBlocks;

import java.util.Collections;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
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
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.material.PushReaction;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public class PlanksPalletBlock extends HorizontalDirectionalBlock implements DecorTooltipProvider {
    /**
     * Reuses the multiblock property, so the part names and their right and back indices are
     * shared with DecorMultiblockBlock.
     */
    public static final EnumProperty<DecorMultiblockPart> PART = DecorMultiblockBlock.PART;

    /**
     * Only the four lower cells are used. LOWER_LEFT_FRONT is the cell that sits at the placement
     * origin, and every loop over this array visits all four cells.
     */
    private static final DecorMultiblockPart[] PARTS = {
            DecorMultiblockPart.LOWER_LEFT_FRONT,
            DecorMultiblockPart.LOWER_RIGHT_FRONT,
            DecorMultiblockPart.LOWER_LEFT_BACK,
            DecorMultiblockPart.LOWER_RIGHT_BACK
    };

    /**
     * Stays true while removeWholeMultiblock clears cells. The break and removal hooks then skip
     * the teardown for the cells it removes itself.
     */
    private static final ThreadLocal<Boolean> REMOVING_MULTIBLOCK = ThreadLocal.withInitial(() -> false);

    /**
     * Top of every shape this block returns, in pixels, set per instance.
     */
    private final double height;

    public PlanksPalletBlock(BlockBehaviour.Properties properties, double height) {
        super(properties);
        this.height = height;
        this.m_49959_(this.f_49792_.m_61090_()
                .m_61124_(f_54117_, Direction.NORTH)
                .m_61124_(PART, DecorMultiblockPart.LOWER_LEFT_FRONT));
    }

    @Override
    public int getMaxStackCount() {
        // Three matches the highest level getNextBlock reaches and the drop count
        // getStackCountForDrop gives STACK3.
        return 3;
    }

    @Override
    public List<DecorTooltipType> getDecorTooltips() {
        return List.of(DecorTooltipType.STACKABLE);
    }

    @Override
    @Nullable
    public BlockState m_5573_(BlockPlaceContext context) {
        // Facing is the reverse of the context direction, using the same call that derives the
        // back direction below.
        Direction facing = context.m_8125_().m_122424_();
        BlockPos origin = context.m_8083_();
        // Returning null rejects the whole placement, so no partial pallet is put down.
        if (!canPlaceAllParts(context, origin, facing)) {
            return null;
        }
        return this.m_49966_()
                .m_61124_(f_54117_, facing)
                .m_61124_(PART, DecorMultiblockPart.LOWER_LEFT_FRONT);
    }

    /**
     * Each cell's y must be at or above the level's lower bound and strictly below its upper
     * bound, and must pass the two further level position checks. Every cell except the origin
     * must also accept replacement in this context. The origin itself is left to the normal
     * placement check.
     */
    private boolean canPlaceAllParts(BlockPlaceContext context, BlockPos origin, Direction facing) {
        Level level = context.m_43725_();
        for (DecorMultiblockPart part : PARTS) {
            BlockPos partPos = this.getPartPos(origin, facing, part);
            if (partPos.m_123342_() < level.m_141937_()
                    || partPos.m_123342_() >= level.m_151558_()
                    || !level.m_6857_().m_61937_(partPos)
                    || !level.m_46805_(partPos)) {
                return false;
            }
            if (!partPos.equals(origin) && !level.m_8055_(partPos).m_60629_(context)) {
                return false;
            }
        }
        return true;
    }

    /**
     * After the parent call, returns at once when f_46443_ is set, so only the other side writes
     * the three extra cells. LOWER_LEFT_FRONT is skipped because the origin already holds the
     * placed state.
     */
    @Override
    public void m_6402_(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {
        super.m_6402_(level, pos, state, placer, stack);
        if (level.f_46443_) {
            return;
        }

        Direction facing = state.m_61143_(f_54117_);
        for (DecorMultiblockPart part : PARTS) {
            if (part == DecorMultiblockPart.LOWER_LEFT_FRONT) {
                continue;
            }
            BlockPos partPos = this.getPartPos(pos, facing, part);
            BlockState partState = this.m_49966_()
                    .m_61124_(f_54117_, facing)
                    .m_61124_(PART, part);
            level.m_7731_(partPos, partState, 3);
        }
    }

    /**
     * Returns PASS at the top level or when the held item is not the first-level pallet. Where
     * f_46443_ is set, it returns SUCCESS without changing anything. Otherwise it rewrites the
     * pallet one level up from the controller and takes one item.
     */
    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        PlanksPalletBlock next = this.getNextBlock();
        if (next == null) {
            return InteractionResult.PASS; // stack completo
        }

        ItemStack held = player.m_21120_(hand);
        if (!held.m_150930_(SADecorBlocks.PLANKS_PALLET_STACK1.get().m_5456_())) {
            return InteractionResult.PASS;
        }

        if (level.f_46443_) {
            return InteractionResult.SUCCESS;
        }

        BlockPos controllerPos = this.getControllerPos(state, pos);
        BlockState controllerState = level.m_8055_(controllerPos);
        // If the controller cell no longer holds this block, the clicked state is used so that
        // facing can still be read.
        if (controllerState.m_60734_() != this) {
            controllerState = state;
        }
        Direction facing = controllerState.m_61143_(f_54117_);

        // Substitui todas as 4 partes pelo próximo estado do stack
        for (DecorMultiblockPart part : PARTS) {
            BlockPos partPos = this.getPartPos(controllerPos, facing, part);
            BlockState newState = next.m_49966_()
                    .m_61124_(f_54117_, facing)
                    .m_61124_(PART, part);
            // Each write puts a different block into the cell, which runs the old block's removal
            // hook. That hook skips teardown when the new block is a PlanksPalletBlock, so the
            // upgrade keeps all four cells.
            level.m_7731_(partPos, newState, 3);
        }

        // Consome item do jogador (exceto criativo)
        if (!player.m_150110_().f_35937_) {
            held.m_41774_(1);
        }

        level.m_5594_(null, controllerPos, SoundEvents.f_12635_, SoundSource.BLOCKS, 0.75f, 0.9f);
        return InteractionResult.CONSUME;
    }

    /**
     * Works by identity against the registered blocks, stepping STACK1 to STACK2, STACK2 to
     * STACK3, and STACK3 to null.
     */
    private PlanksPalletBlock getNextBlock() {
        if (this == SADecorBlocks.PLANKS_PALLET_STACK1.get()) {
            return SADecorBlocks.PLANKS_PALLET_STACK2.get();
        }
        if (this == SADecorBlocks.PLANKS_PALLET_STACK2.get()) {
            return SADecorBlocks.PLANKS_PALLET_STACK3.get();
        }
        return null; // STACK3 não avança
    }

    /**
     * Any block that is neither STACK3 nor STACK2 counts as one pallet.
     */
    private int getStackCountForDrop() {
        if (this == SADecorBlocks.PLANKS_PALLET_STACK3.get()) {
            return 3;
        }
        if (this == SADecorBlocks.PLANKS_PALLET_STACK2.get()) {
            return 2;
        }
        return 1;
    }

    /**
     * Drops happen only when m_7500_ is false for the player and the player can harvest the state.
     * For example, breaking a STACK2 cell that way drops two first-level pallet items at the
     * controller.
     */
    @Override
    public void m_5707_(Level level, BlockPos pos, BlockState state, Player player) {
        if (!level.f_46443_ && !REMOVING_MULTIBLOCK.get()) {
            this.removeWholeMultiblock((ServerLevel) level, pos, state, !player.m_7500_() && state.canHarvestBlock(level, pos, player));
        }
        super.m_5707_(level, pos, state, player);
    }

    /**
     * Tears down only when the block itself changes to something that is not a pallet. State-only
     * updates and level upgrades leave the cells alone, and this path always drops.
     */
    @Override
    public void m_6810_(BlockState oldState, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        if (!level.f_46443_ && !REMOVING_MULTIBLOCK.get() && oldState.m_60734_() != newState.m_60734_() && !(newState.m_60734_() instanceof PlanksPalletBlock)) {
            this.removeWholeMultiblock((ServerLevel) level, pos, oldState, true);
        }
        super.m_6810_(oldState, level, pos, newState, movedByPiston);
    }

    /**
     * Resolves the controller from the broken cell's own PART and facing, and falls back to the
     * broken state when the controller cell holds another block.
     */
    private void removeWholeMultiblock(ServerLevel level, BlockPos brokenPos, BlockState brokenState, boolean drop) {
        BlockPos controllerPos = this.getControllerPos(brokenState, brokenPos);
        BlockState controllerState = level.m_8055_(controllerPos);
        if (controllerState.m_60734_() != this) {
            controllerState = brokenState;
        }

        // Dropa uma palete por nível do stack
        if (drop) {
            // The count comes from this block's level, so a STACK3 pallet yields three first-level
            // items instead of one higher-level item.
            Block.m_49840_(level, controllerPos, new ItemStack(SADecorBlocks.PLANKS_PALLET_STACK1.get().m_5456_(), this.getStackCountForDrop()));
        }

        REMOVING_MULTIBLOCK.set(true);
        // The finally block resets the flag even if a removal throws, so later breaks on this
        // thread still tear down.
        try {
            Direction facing = controllerState.m_61143_(f_54117_);
            for (DecorMultiblockPart part : PARTS) {
                BlockPos partPos = this.getPartPos(controllerPos, facing, part);
                BlockState partState = level.m_8055_(partPos);
                // Cells that now hold another block are left untouched, so a partly overwritten
                // pallet does not erase its neighbours.
                if (partState.m_60734_() == this) {
                    level.m_7471_(partPos, false);
                }
            }
        } finally {
            REMOVING_MULTIBLOCK.set(false);
        }
    }

    /**
     * Inverts getPartPos by stepping against right by rightIndex and against back by backIndex. A
     * part with rightIndex 1 and backIndex 1 at P maps to the origin O for which getPartPos(O,
     * facing, part) returns P.
     */
    public BlockPos getControllerPos(BlockState state, BlockPos partPos) {
        Direction facing = state.m_61143_(f_54117_);
        DecorMultiblockPart part = state.m_61143_(PART);
        Direction right = this.getPlacementRightDirection(facing);
        Direction back = facing.m_122424_();
        return partPos.m_5484_(right.m_122424_(), part.rightIndex()).m_5484_(back.m_122424_(), part.backIndex());
    }

    public BlockPos getPartPos(BlockPos origin, Direction facing, DecorMultiblockPart part) {
        Direction right = this.getPlacementRightDirection(facing);
        Direction back = facing.m_122424_();
        return origin.m_5484_(right, part.rightIndex()).m_5484_(back, part.backIndex());
    }

    /**
     * Both getPartPos and getControllerPos go through here, so any change moves each cell and its
     * inverse together.
     */
    private Direction getPlacementRightDirection(Direction facing) {
        return facing.m_122428_();
    }

    /**
     * Builds the outline of the whole two-by-two pallet, placed relative to the asking cell before
     * rotation. With rightIndex 0 and backIndex 0 it spans x -16 to 16 and z 0 to 32. With
     * rightIndex 1 and backIndex 1 it spans x 0 to 32 and z -16 to 16.
     */
    private VoxelShape getFullShapeForPart(DecorMultiblockPart part) {
        double xOffset = 16.0D * part.rightIndex();
        double zOffset = -16.0D * part.backIndex();
        return Block.m_49796_(-16.0D + xOffset, 0.0D, 0.0D + zOffset, 16.0D + xOffset, this.height, 32.0D + zOffset);
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        DecorMultiblockPart part = state.m_61143_(PART);
        return ShapeRotation.forFacing(this.getFullShapeForPart(part), state.m_61143_(f_54117_));
    }

    /**
     * Unlike the pallet-wide shape above, this covers only the cell's own column, up to height.
     */
    @Override
    public VoxelShape m_5939_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return Block.m_49796_(0.0D, 0.0D, 0.0D, 16.0D, this.height, 16.0D);
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.MODEL;
    }

    @Override
    public BlockState m_6843_(BlockState state, Rotation rotation) {
        return state.m_61124_(f_54117_, rotation.m_55954_(state.m_61143_(f_54117_)));
    }

    /**
     * FACING is mirrored. For any mirror other than NONE the part is also swapped left for right,
     * keeping front and back.
     */
    @Override
    public BlockState m_6943_(BlockState state, Mirror mirror) {
        BlockState transformed = state.m_60717_(mirror.m_54846_(state.m_61143_(f_54117_)));
        if (mirror != Mirror.NONE) {
            transformed = transformed.m_61124_(PART, mirrorPartHorizontally(state.m_61143_(PART)));
        }
        return transformed;
    }

    private static DecorMultiblockPart mirrorPartHorizontally(DecorMultiblockPart part) {
        return switch (part) {
            case LOWER_LEFT_FRONT -> DecorMultiblockPart.LOWER_RIGHT_FRONT;
            case LOWER_RIGHT_FRONT -> DecorMultiblockPart.LOWER_LEFT_FRONT;
            case LOWER_LEFT_BACK -> DecorMultiblockPart.LOWER_RIGHT_BACK;
            case LOWER_RIGHT_BACK -> DecorMultiblockPart.LOWER_LEFT_BACK;
            // Any other part value is returned unchanged.
            default -> part;
        };
    }

    /**
     * Returns BLOCK for every state, so the cells report that they cannot be pushed.
     */
    public PushReaction getPistonPushReaction(BlockState state) {
        return PushReaction.BLOCK;
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(f_54117_, PART);
    }

    /**
     * Returns an empty list because pallet items come only from removeWholeMultiblock.
     */
    @Override
    public List<ItemStack> m_49635_(BlockState state, LootParams.Builder builder) {
        return Collections.emptyList();
    }
}
