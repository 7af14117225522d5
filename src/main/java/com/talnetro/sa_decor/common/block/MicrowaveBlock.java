/*
 * Microwave block that pairs a horizontal facing and an open-door flag with a
 * MicrowaveBlockEntity, which holds the item and runs the cooking. Player interaction drives a
 * small cycle: a closed door opens, an item goes in while the door is open and empty, and closing
 * with an item inside starts cooking. While cooking, the door stays shut. Door changes go through
 * setOpen, whose public overload also lets other code set the door by position, and the contents
 * drop when another block replaces this one.
 */
package com.talnetro.sa_decor.common.block;

import com.talnetro.sa_decor.common.block.entity.MicrowaveBlockEntity;
import com.talnetro.sa_decor.common.item.DecorTooltipProvider;
import com.talnetro.sa_decor.common.item.DecorTooltipType;
import com.talnetro.sa_decor.init.SADecorBlockEntities;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public class MicrowaveBlock extends BaseEntityBlock implements DecorTooltipProvider {
    public static final DirectionProperty FACING = HorizontalDirectionalBlock.f_54117_;
    public static final BooleanProperty OPEN = DecorOpenableFacingBlock.OPEN;

    /**
     * North-facing box on the 0–16 block grid, 14 wide, 9 tall and 8 deep; other facings get it
     * rotated through ShapeRotation.
     */
    private static final VoxelShape SHAPE_NORTH = Block.m_49796_(1.0D, 1.0D, 4.0D, 15.0D, 10.0D, 12.0D);

    public MicrowaveBlock(BlockBehaviour.Properties properties) {
        super(properties);
        m_49959_(f_49792_.m_61090_()
                .m_61124_(FACING, Direction.NORTH)
                .m_61124_(OPEN, false));
    }

    @Override
    public List<DecorTooltipType> getDecorTooltips() {
        return List.of(DecorTooltipType.MICROWAVE);
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(FACING, OPEN);
    }

    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        // A newly placed microwave always starts closed, whatever its facing.
        return m_49966_()
                .m_61124_(FACING, context.m_8125_().m_122424_())
                .m_61124_(OPEN, false);
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // When f_46443_ is set, SUCCESS is returned before the block entity is read, so state
        // changes and item moves happen only in the other branch.
        if (level.f_46443_) {
            return InteractionResult.SUCCESS;
        }

        BlockEntity blockEntity = level.m_7702_(pos);
        // If the block entity is missing or is not a MicrowaveBlockEntity, the result is PASS and
        // the block is left untouched.
        if (!(blockEntity instanceof MicrowaveBlockEntity microwave)) {
            return InteractionResult.PASS;
        }

        // A running cook locks the door: only a quiet sound plays and the open flag stays as it
        // is.
        if (microwave.isCooking()) {
            level.m_5594_(null, pos, SoundEvents.f_11797_, SoundSource.BLOCKS, 0.35F, 1.35F);
            return InteractionResult.CONSUME;
        }

        ItemStack held = player.m_21120_(hand);
        boolean open = state.m_61143_(OPEN);
        // Closed door: the click opens it and, if the hand holds an insertable item, one item goes
        // in at once, so a single click can open and load.
        if (!open) {
            setOpen(level, pos, state, true);
            if (!held.m_41619_() && microwave.canInsert(held)) {
                microwave.insertOneFromPlayer(player, hand);
            }
            return InteractionResult.CONSUME;
        }

        // Open and empty: an insertable held item goes in and the door stays open, so the next
        // click closes it and starts cooking.
        if (!microwave.hasInput() && !held.m_41619_() && microwave.canInsert(held)) {
            microwave.insertOneFromPlayer(player, hand);
            return InteractionResult.CONSUME;
        }

        // Open with input: closing and starting the cook happen together. For example, a loaded,
        // open microwave clicked with an empty hand closes and begins cooking.
        if (microwave.hasInput()) {
            setOpen(level, pos, state, false);
            microwave.startCooking();
            return InteractionResult.CONSUME;
        }

        // Open, empty and nothing insertable in hand: the click only closes the door.
        setOpen(level, pos, state, false);
        return InteractionResult.CONSUME;
    }

    /**
     * Reads the current state at pos and does nothing unless the block there is still a
     * MicrowaveBlock.
     */
    public static void setOpen(Level level, BlockPos pos, boolean open) {
        BlockState state = level.m_8055_(pos);
        if (state.m_60734_() instanceof MicrowaveBlock) {
            setOpen(level, pos, state, open);
        }
    }

    private static void setOpen(Level level, BlockPos pos, BlockState state, boolean open) {
        // Returning early when the flag already matches keeps the door sound from playing when
        // nothing changes.
        if (state.m_61143_(OPEN) == open) {
            return;
        }
        level.m_7731_(pos, state.m_61124_(OPEN, open), 3);
        DecorOpenCloseSounds sounds = DecorOpenCloseSounds.MICROWAVE_DOOR;
        level.m_5594_(null, pos, open ? sounds.openSound() : sounds.closeSound(), SoundSource.BLOCKS, sounds.volume(), open ? sounds.openPitch() : sounds.closePitch());
    }

    @Override
    public void m_6810_(BlockState oldState, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        // Contents drop only when the block itself changes, so opening and closing the door at the
        // same position keeps the stored item.
        if (oldState.m_60734_() != newState.m_60734_()) {
            BlockEntity blockEntity = level.m_7702_(pos);
            if (blockEntity instanceof MicrowaveBlockEntity microwave) {
                microwave.dropStoredContents();
            }
        }
        super.m_6810_(oldState, level, pos, newState, movedByPiston);
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return ShapeRotation.forFacing(SHAPE_NORTH, state.m_61143_(FACING));
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.MODEL;
    }

    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new MicrowaveBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> blockEntityType) {
        // No ticker is built when f_46443_ is set; otherwise m_152132_ attaches
        // MicrowaveBlockEntity.serverTick, but only for the SADecorBlockEntities.MICROWAVE type.
        if (level.f_46443_) {
            return null;
        }
        return m_152132_(blockEntityType, SADecorBlockEntities.MICROWAVE.get(),
                (tickLevel, tickPos, tickState, tickEntity) -> MicrowaveBlockEntity.serverTick(tickLevel, tickPos, tickState, (MicrowaveBlockEntity)tickEntity));
    }
}
