/*
 * Runs a microwave block that takes up to eight of one item with a smoking recipe from a player,
 * cooks them as one batch, and drops the scaled output in front of the block. A batch goes through
 * insertOneFromPlayer, then startCooking, then the static serverTick. serverTick counts cookTime
 * down from 180 to finishCooking, which opens the block and arms closeDelay; closeDelay then
 * counts down 20 ticks before the block is closed again. Each step marks the entity with m_6596_
 * and pushes a block update through sync. The input, the result and both counters go into the
 * saved tag, and the update tag reuses that same save.
 */
package com.talnetro.sa_decor.common.block.entity;

import com.talnetro.sa_decor.common.block.MicrowaveBlock;
import com.talnetro.sa_decor.common.visual.VisualRotationBlockEntityPersistence;
import com.talnetro.sa_decor.init.SADecorBlockEntities;
import com.talnetro.sa_decor.init.SADecorSounds;

import java.util.Optional;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Containers;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.SmokingRecipe;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class MicrowaveBlockEntity extends BlockEntity {
    private static final String INPUT_TAG = "Input";
    private static final String RESULT_TAG = "Result";
    private static final String COOK_TIME_TAG = "CookTime";
    private static final String CLOSE_DELAY_TAG = "CloseDelay";
    /**
     * Fixed length of every batch whatever its size; at 20 ticks per second this is nine seconds.
     */
    private static final int TOTAL_COOK_TIME_TICKS = 180;
    /**
     * Upper bound on how many items a single insert takes from the player's hand.
     */
    private static final int MAX_INPUT_STACK_SIZE = 8;
    private static final int CLOSE_AFTER_FINISH_TICKS = 20;

    private ItemStack input = ItemStack.f_41583_;
    /**
     * Scaled output computed by startCooking and kept until finishCooking or dropStoredContents
     * clears it.
     */
    private ItemStack cookingResult = ItemStack.f_41583_;
    private int cookTime;
    private int closeDelay;

    public MicrowaveBlockEntity(BlockPos pos, BlockState state) {
        super(SADecorBlockEntities.MICROWAVE.get(), pos, state);
    }

    public static void serverTick(Level level, BlockPos pos, BlockState state, MicrowaveBlockEntity microwave) {
        if (level.f_46443_) {
            return;
        }

        // Cooking comes first: while cookTime is positive the method returns before closeDelay, so
        // the close countdown cannot run during a cook.
        if (microwave.cookTime > 0) {
            microwave.cookTime--;
            if (microwave.cookTime == 0) {
                microwave.finishCooking();
            } else if (microwave.cookTime % 20 == 0) {
                microwave.m_6596_();
            }
            return;
        }

        // Only reached once cookTime is 0; when the countdown reaches 0 it closes the block and
        // pushes the change.
        if (microwave.closeDelay > 0) {
            microwave.closeDelay--;
            if (microwave.closeDelay == 0) {
                MicrowaveBlock.setOpen(level, pos, false);
                microwave.sync();
                microwave.m_6596_();
            } else if (microwave.closeDelay % 20 == 0) {
                microwave.m_6596_();
            }
        }
    }

    /**
     * Refuses a second insert while any input is held. It also refuses items with no smoking
     * recipe, and refuses everything while f_58857_ is null.
     */
    public boolean canInsert(ItemStack stack) {
        return !stack.m_41619_()
            && !hasInput()
            && f_58857_ != null
            && !getSmokingResult(f_58857_, stack).m_41619_();
    }

    public boolean hasInput() {
        return !input.m_41619_();
    }

    public boolean isCooking() {
        return cookTime > 0;
    }

    public void insertOneFromPlayer(Player player, InteractionHand hand) {
        ItemStack held = player.m_21120_(hand);
        if (!canInsert(held)) {
            return;
        }

        // Takes at most eight items: a hand of 12 inserts 8 and keeps 4, while a hand of 3 inserts
        // all 3.
        int amount = Math.min(MAX_INPUT_STACK_SIZE, held.m_41613_());
        ItemStack inserted = held.m_41777_();
        inserted.m_41764_(amount);
        input = inserted;

        // The hand is reduced only when player.m_150110_().f_35937_ is false; otherwise the held
        // stack stays as it was.
        if (!player.m_150110_().f_35937_) {
            held.m_41774_(amount);
        }

        if (f_58857_ != null) {
            f_58857_.m_5594_(null, f_58858_, SoundEvents.f_12013_, SoundSource.BLOCKS, 0.55F, 1.1F);
        }

        m_6596_();
        sync();
    }

    public boolean startCooking() {
        // Fails without side effects if there is no level, no input, or a cook is already running;
        // callers can use the boolean to react.
        if (f_58857_ == null || input.m_41619_() || cookTime > 0) {
            return false;
        }

        ItemStack result = getSmokingResult(f_58857_, input);
        if (result.m_41619_()) {
            return false;
        }

        cookingResult = result.m_41777_();
        // The output scales with the input count: a recipe giving 1 item per input, cooked with 8
        // inputs, yields a stack of 8.
        cookingResult.m_41764_(result.m_41613_() * input.m_41613_());
        cookTime = TOTAL_COOK_TIME_TICKS;
        // Clears any close countdown left over from a previous batch.
        closeDelay = 0;

        f_58857_.m_5594_(
            null,
            f_58858_,
            SADecorSounds.MICROWAVE.get(),
            SoundSource.BLOCKS,
            0.72F,
            1.0F
        );
        m_6596_();
        sync();
        return true;
    }

    private void finishCooking() {
        if (f_58857_ == null) {
            return;
        }

        // When cookingResult is empty, for example after loading a tag with no Result entry, the
        // output is worked out again from input and scaled in the same way as startCooking.
        ItemStack result = cookingResult.m_41619_()
            ? getSmokingResult(f_58857_, input)
            : cookingResult.m_41777_();
        if (cookingResult.m_41619_() && !result.m_41619_()) {
            result.m_41764_(result.m_41613_() * input.m_41613_());
        }

        // Both stacks are cleared before the drop, so the block holds nothing once it reopens.
        input = ItemStack.f_41583_;
        cookingResult = ItemStack.f_41583_;
        MicrowaveBlock.setOpen(f_58857_, f_58858_, true);

        if (!result.m_41619_()) {
            BlockState state = m_58900_();
            Direction facing = state.m_60734_() instanceof MicrowaveBlock
                ? state.m_61143_(MicrowaveBlock.FACING)
                : Direction.NORTH;
            // The drop is placed 0.62 blocks from the block centre along the facing's x and z
            // components, 0.35 above the block base; a state that is not a MicrowaveBlock falls
            // back to NORTH.
            double x = f_58858_.m_123341_() + 0.5D + facing.m_122429_() * 0.62D;
            double y = f_58858_.m_123342_() + 0.35D;
            double z = f_58858_.m_123343_() + 0.5D + facing.m_122431_() * 0.62D;
            Containers.m_18992_(f_58857_, x, y, z, result);
        }

        f_58857_.m_5594_(
            null,
            f_58858_,
            SoundEvents.f_11871_,
            SoundSource.BLOCKS,
            0.55F,
            1.4F
        );

        // Arms the 20-tick countdown that serverTick uses to close the block again.
        closeDelay = CLOSE_AFTER_FINISH_TICKS;
        m_6596_();
        sync();
    }

    /**
     * Runs only where f_58857_ is set and f_58857_.f_46443_ is false. It drops the raw input at
     * the block's corner coordinate and discards cookingResult without dropping it, so an
     * interrupted cook gives back only its input.
     */
    public void dropStoredContents() {
        if (f_58857_ == null || f_58857_.f_46443_) {
            return;
        }

        if (!input.m_41619_()) {
            Containers.m_18992_(
                f_58857_,
                f_58858_.m_123341_(),
                f_58858_.m_123342_(),
                f_58858_.m_123343_(),
                input.m_41777_()
            );
            input = ItemStack.f_41583_;
        }

        cookingResult = ItemStack.f_41583_;

        m_6596_();
    }

    /**
     * Matches the recipe against a one-item copy, so the stack size has no effect on the lookup,
     * and returns the output for a single input. It returns empty for an empty stack, when no
     * recipe matches, or when the recipe returns null.
     */
    private static ItemStack getSmokingResult(Level level, ItemStack stack) {
        if (stack.m_41619_()) {
            return ItemStack.f_41583_;
        }

        ItemStack single = stack.m_41777_();
        single.m_41764_(1);
        SimpleContainer container = new SimpleContainer(single);
        Optional<SmokingRecipe> recipe = level.m_7465_()
            .m_44015_(RecipeType.f_44110_, container, level);
        if (recipe.isEmpty()) {
            return ItemStack.f_41583_;
        }

        ItemStack result = recipe.get().m_5874_(container, level.m_9598_());
        return result == null ? ItemStack.f_41583_ : result.m_41777_();
    }

    /**
     * Also called by handleUpdateTag, so the client reads the same input, result, counters and
     * rotation that the save writes.
     */
    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        input = ItemStack.m_41712_(tag.m_128469_(INPUT_TAG));
        cookingResult = ItemStack.m_41712_(tag.m_128469_(RESULT_TAG));
        cookTime = tag.m_128451_(COOK_TIME_TAG);
        closeDelay = tag.m_128451_(CLOSE_DELAY_TAG);
        VisualRotationBlockEntityPersistence.load(this, tag);
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        // Empty stacks are left out of the tag; cookTime and closeDelay are always written.
        if (!input.m_41619_()) {
            tag.m_128365_(INPUT_TAG, input.m_41739_(new CompoundTag()));
        }
        if (!cookingResult.m_41619_()) {
            tag.m_128365_(RESULT_TAG, cookingResult.m_41739_(new CompoundTag()));
        }
        tag.m_128405_(COOK_TIME_TAG, cookTime);
        tag.m_128405_(CLOSE_DELAY_TAG, closeDelay);
        VisualRotationBlockEntityPersistence.save(this, tag);
    }

    @Override
    public CompoundTag m_5995_() {
        CompoundTag tag = super.m_5995_();
        m_183515_(tag);
        return tag;
    }

    @Override
    public void handleUpdateTag(CompoundTag tag) {
        m_142466_(tag);
    }

    @Nullable
    public ClientboundBlockEntityDataPacket getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.m_195640_(this);
    }

    @Override
    @Nullable
    public Packet<net.minecraft.network.protocol.game.ClientGamePacketListener> m_58483_() {
        return getUpdatePacket();
    }

    /**
     * Does nothing when f_58857_ is null or f_58857_.f_46443_ is set. Otherwise it calls m_7260_
     * with the current state as both old and new, using flag 3.
     */
    private void sync() {
        if (f_58857_ == null || f_58857_.f_46443_) {
            return;
        }
        BlockState state = m_58900_();
        f_58857_.m_7260_(f_58858_, state, state, 3);
    }
}
