/*
 * Lets a tool item change the decor block it is used on. Four block kinds cycle their own variant.
 * Any other block is replaced by the next block from DecorBlockSwapFamilies, using a routine
 * chosen by the kind of both the old and the new block. Each swap routine follows the same order:
 * it snapshots the block entity (item stacks plus a trimmed tag), writes the new states with flag
 * 2, looks up whatever block entity now sits at the position and restores the snapshot into it,
 * then plays a sound. Multi-part blocks (beds, barriers, multiblocks) are rewritten part by part
 * so all their parts stay matched.
 */
package com.talnetro.sa_decor.common.item;

import com.talnetro.sa_decor.common.block.ConstructionBarrierBlock;
import com.talnetro.sa_decor.common.block.DecorContainerBlock;
import com.talnetro.sa_decor.common.block.DecorOpenableFacingBlock;
import com.talnetro.sa_decor.common.block.DecorVariantFacingBlock;
import com.talnetro.sa_decor.common.block.DecorVariantToolBlock;
import com.talnetro.sa_decor.common.block.LyingCorpseBlock;
import com.talnetro.sa_decor.common.block.MilitaryBedBlock;
import com.talnetro.sa_decor.common.block.SedanWhiteBlock;
import com.talnetro.sa_decor.common.block.multiblock.DecorMultiblockBlock;
import com.talnetro.sa_decor.common.block.multiblock.DecorMultiblockContainerBlock;
import com.talnetro.sa_decor.common.block.multiblock.DecorMultiblockPart;
import com.talnetro.sa_decor.common.block.multiblock.DecorOpenableMultiblockContainerBlock;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Container;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BedPart;
import net.minecraft.world.level.block.state.properties.Property;

public class VariationToolItem extends Item {
    public VariationToolItem(Properties properties) {
        super(properties);
    }

    /**
     * Checks run in a fixed order and the first match wins: the four self-cycling types, then the
     * swap family. All world changes happen only when level.f_46443_ is false, and every handled
     * branch returns InteractionResult.m_19078_ of that same flag.
     */
    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        Level level = context.m_43725_();
        BlockPos pos = context.m_8083_();
        BlockState state = level.m_8055_(pos);
        // reverse is true only when m_43723_() is non-null and its m_6144_() is true; it is passed
        // both to cycleVariant and to DecorBlockSwapFamilies.getNext.
        boolean reverse = context.m_43723_() != null && context.m_43723_().m_6144_();

        if (state.m_60734_() instanceof SedanWhiteBlock sedanBlock) {
            if (!level.f_46443_) {
                sedanBlock.cycleVariant(level, pos, state, context.m_43723_(), reverse);
            }
            return InteractionResult.m_19078_(level.f_46443_);
        }

        if (state.m_60734_() instanceof LyingCorpseBlock lyingCorpseBlock) {
            if (!level.f_46443_) {
                lyingCorpseBlock.cycleVariant(level, pos, state, context.m_43723_(), reverse);
            }
            return InteractionResult.m_19078_(level.f_46443_);
        }

        if (state.m_60734_() instanceof DecorVariantToolBlock variantToolBlock) {
            if (!level.f_46443_) {
                variantToolBlock.cycleVariant(level, pos, state, context.m_43723_(), reverse);
            }
            return InteractionResult.m_19078_(level.f_46443_);
        }

        if (state.m_60734_() instanceof DecorVariantFacingBlock variantBlock) {
            if (!level.f_46443_) {
                variantBlock.cycleVariant(level, pos, state, context.m_43723_(), reverse);
            }
            return InteractionResult.m_19078_(level.f_46443_);
        }

        // A null result means the block belongs to no swap family, so the method returns PASS and
        // leaves the world unchanged.
        Block nextBlock = DecorBlockSwapFamilies.getNext(state.m_60734_(), reverse);
        if (nextBlock == null) {
            return InteractionResult.PASS;
        }

        if (!level.f_46443_) {
            // A special routine is used only when old and new blocks are the same kind; a mixed
            // pair falls through to swapBlockPreservingInventory. The openable multiblock check
            // comes before the plain multiblock container check, so a pair that matches both uses
            // the openable routine.
            if (state.m_60734_() instanceof ConstructionBarrierBlock && nextBlock instanceof ConstructionBarrierBlock) {
                swapConstructionBarrierPair(level, pos, state, nextBlock);
            } else if (state.m_60734_() instanceof MilitaryBedBlock && nextBlock instanceof MilitaryBedBlock nextBedBlock) {
                swapMilitaryBedPair(level, pos, state, nextBedBlock);
            } else if (state.m_60734_() instanceof DecorOpenableMultiblockContainerBlock
                    && nextBlock instanceof DecorOpenableMultiblockContainerBlock nextOpenableBlock) {
                swapOpenableMultiblockContainer(level, pos, state, nextOpenableBlock);
            } else if (state.m_60734_() instanceof DecorMultiblockContainerBlock
                    && nextBlock instanceof DecorMultiblockContainerBlock nextMultiblockBlock) {
                swapMultiblockContainer(level, pos, state, nextMultiblockBlock);
            } else {
                swapBlockPreservingInventory(level, pos, state, nextBlock);
            }
        }

        return InteractionResult.m_19078_(level.f_46443_);
    }

    /**
     * Rewrites both bed halves with nextBlock's default state, carrying over facing and occupancy
     * and setting each half's part explicitly. If the clicked half is FOOT, it is the foot and the
     * head is clickedPos.m_121945_(facing); otherwise it is the head and the foot is found by
     * stepping with facing.m_122424_(). No block entity data is carried.
     */
    private void swapMilitaryBedPair(Level level, BlockPos clickedPos, BlockState clickedState, MilitaryBedBlock nextBlock) {
        Direction facing = clickedState.m_61143_(BedBlock.f_54117_);
        BedPart clickedPart = clickedState.m_61143_(BedBlock.f_49440_);
        boolean occupied = clickedState.m_61143_(BedBlock.f_49441_);

        BlockPos footPos = clickedPart == BedPart.FOOT ? clickedPos : clickedPos.m_121945_(facing.m_122424_());
        BlockPos headPos = clickedPart == BedPart.FOOT ? clickedPos.m_121945_(facing) : clickedPos;

        BlockState footState = nextBlock.m_49966_()
                .m_61124_(BedBlock.f_54117_, facing)
                .m_61124_(BedBlock.f_49440_, BedPart.FOOT)
                .m_61124_(BedBlock.f_49441_, occupied);
        BlockState headState = nextBlock.m_49966_()
                .m_61124_(BedBlock.f_54117_, facing)
                .m_61124_(BedBlock.f_49440_, BedPart.HEAD)
                .m_61124_(BedBlock.f_49441_, occupied);

        level.m_7731_(footPos, footState, 2);
        level.m_7731_(headPos, headState, 2);
        playVariationSound(level, clickedPos);
    }

    /**
     * Left and right positions come from the clicked half's PART: a clicked LEFT half is the left
     * position and getOtherPartPos gives the right one, and the reverse holds for a clicked RIGHT
     * half. Both new states copy the clicked FACING and set PART explicitly, so each half keeps
     * its side.
     */
    private void swapConstructionBarrierPair(Level level, BlockPos clickedPos, BlockState clickedState, Block nextBlock) {
        BlockPos otherPos = ConstructionBarrierBlock.getOtherPartPos(clickedPos, clickedState);
        BlockPos leftPos;
        BlockPos rightPos;

        if (clickedState.m_61143_(ConstructionBarrierBlock.PART) == ConstructionBarrierBlock.ConstructionBarrierPart.LEFT) {
            leftPos = clickedPos;
            rightPos = otherPos;
        } else {
            leftPos = otherPos;
            rightPos = clickedPos;
        }

        BlockState leftState = nextBlock.m_49966_()
                .m_61124_(ConstructionBarrierBlock.FACING, clickedState.m_61143_(ConstructionBarrierBlock.FACING))
                .m_61124_(ConstructionBarrierBlock.PART, ConstructionBarrierBlock.ConstructionBarrierPart.LEFT);
        BlockState rightState = nextBlock.m_49966_()
                .m_61124_(ConstructionBarrierBlock.FACING, clickedState.m_61143_(ConstructionBarrierBlock.FACING))
                .m_61124_(ConstructionBarrierBlock.PART, ConstructionBarrierBlock.ConstructionBarrierPart.RIGHT);

        level.m_7731_(leftPos, leftState, 2);
        level.m_7731_(rightPos, rightState, 2);
        playVariationSound(level, clickedPos);
    }

    /**
     * Returns without change unless the clicked block is a DecorMultiblockBlock. The snapshot is
     * read at the controller position before any part is rewritten. Part positions come from the
     * old block's layout and getPartPos. Each new state starts from nextBlock's default, so only
     * facing, part and mirrored carry over.
     */
    private void swapMultiblockContainer(Level level, BlockPos clickedPos, BlockState clickedState, DecorMultiblockContainerBlock nextBlock) {
        if (!(clickedState.m_60734_() instanceof DecorMultiblockBlock oldMultiblock)) {
            return;
        }

        Direction facing = clickedState.m_61143_(DecorMultiblockBlock.f_54117_);
        // Yields false when the old state lacks the MIRRORED property, so the read is guarded by
        // m_61138_ first.
        boolean mirrored = clickedState.m_61138_(DecorMultiblockBlock.MIRRORED) && clickedState.m_61143_(DecorMultiblockBlock.MIRRORED);
        BlockPos controllerPos = oldMultiblock.getControllerPos(clickedState, clickedPos);
        BlockEntity oldBlockEntity = level.m_7702_(controllerPos);
        var snapshot = copyBlockEntitySnapshot(oldBlockEntity);

        // All part writes run inside DecorMultiblockContainerBlock.runWithoutDrops.
        DecorMultiblockContainerBlock.runWithoutDrops(() -> {
            for (DecorMultiblockPart part : oldMultiblock.getLayout().parts()) {
                BlockPos partPos = oldMultiblock.getPartPos(controllerPos, clickedState, part);
                BlockState newState = nextBlock.m_49966_()
                        .m_61124_(DecorMultiblockBlock.f_54117_, facing)
                        .m_61124_(DecorMultiblockBlock.PART, part)
                        .m_61124_(DecorMultiblockBlock.MIRRORED, mirrored);

                level.m_7731_(partPos, newState, 2);
            }
        });

        // The block entity is fetched again after the writes, because the old instance may have
        // been replaced. If none exists, restoreBlockEntitySnapshot does nothing.
        BlockEntity newBlockEntity = level.m_7702_(controllerPos);
        restoreBlockEntitySnapshot(newBlockEntity, snapshot);
        playVariationSound(level, clickedPos);
    }

    /**
     * Same as swapMultiblockContainer, but every part is written with OPEN false, and EMPTY is set
     * on parts whose state has it.
     */
    private void swapOpenableMultiblockContainer(Level level, BlockPos clickedPos, BlockState clickedState, DecorOpenableMultiblockContainerBlock nextBlock) {
        if (!(clickedState.m_60734_() instanceof DecorMultiblockBlock oldMultiblock)) {
            return;
        }

        Direction facing = clickedState.m_61143_(DecorMultiblockBlock.f_54117_);
        boolean mirrored = clickedState.m_61138_(DecorMultiblockBlock.MIRRORED) && clickedState.m_61143_(DecorMultiblockBlock.MIRRORED);
        BlockPos controllerPos = oldMultiblock.getControllerPos(clickedState, clickedPos);
        BlockEntity oldBlockEntity = level.m_7702_(controllerPos);
        var snapshot = copyBlockEntitySnapshot(oldBlockEntity);
        boolean inventoryEmpty = areItemsEmpty(snapshot.items());
        // True only if the new block usesEmptyState and every snapshot stack is empty. For
        // example, a container holding one item gives inventoryEmpty false, so EMPTY becomes
        // false.
        boolean newEmptyState = nextBlock.usesEmptyState() && inventoryEmpty;

        DecorMultiblockContainerBlock.runWithoutDrops(() -> {
            for (DecorMultiblockPart part : oldMultiblock.getLayout().parts()) {
                BlockPos partPos = oldMultiblock.getPartPos(controllerPos, clickedState, part);
                BlockState newState = nextBlock.m_49966_()
                        .m_61124_(DecorMultiblockBlock.f_54117_, facing)
                        .m_61124_(DecorMultiblockBlock.PART, part)
                        .m_61124_(DecorMultiblockBlock.MIRRORED, mirrored)
                        .m_61124_(DecorOpenableMultiblockContainerBlock.OPEN, false);

                if (newState.m_61138_(DecorOpenableMultiblockContainerBlock.EMPTY)) {
                    newState = newState.m_61124_(DecorOpenableMultiblockContainerBlock.EMPTY, newEmptyState);
                }

                level.m_7731_(partPos, newState, 2);
            }
        });

        BlockEntity newBlockEntity = level.m_7702_(controllerPos);
        restoreBlockEntitySnapshot(newBlockEntity, snapshot);
        playVariationSound(level, clickedPos);
    }

    /**
     * Single-block swap. The snapshot must be taken before the container is cleared, or it would
     * hold empty stacks and the items would be lost; they return through
     * restoreBlockEntitySnapshot after the write.
     */
    private void swapBlockPreservingInventory(Level level, BlockPos pos, BlockState oldState, Block nextBlock) {
        BlockEntity oldBlockEntity = level.m_7702_(pos);
        var snapshot = copyBlockEntitySnapshot(oldBlockEntity);
        boolean empty = areItemsEmpty(snapshot.items());
        // Starts from nextBlock's default state and copies every property the two states share.
        // OPEN is then forced false and EMPTY follows the snapshot items, with a non-container
        // counting as empty.
        BlockState newState = copySharedProperties(oldState, nextBlock.m_49966_());
        if (newState.m_61138_(DecorOpenableFacingBlock.OPEN)) {
            newState = newState.m_61124_(DecorOpenableFacingBlock.OPEN, false);
        }
        if (newState.m_61138_(DecorOpenableFacingBlock.EMPTY)) {
            newState = newState.m_61124_(DecorOpenableFacingBlock.EMPTY, empty);
        }

        // A local copy is needed because the lambda can only capture an effectively final
        // variable.
        BlockState finalNewState = newState;
        clearContainerItems(oldBlockEntity);
        clearStoredRecipeExperience(oldBlockEntity);
        DecorContainerBlock.runWithoutDrops(() -> level.m_7731_(pos, finalNewState, 2));

        BlockEntity newBlockEntity = level.m_7702_(pos);
        restoreBlockEntitySnapshot(newBlockEntity, snapshot);
        playVariationSound(level, pos);
    }

    /**
     * Walks the old state's properties (m_61147_) and copies only those the new state also has.
     * For example, if the old state has FACING and OPEN and the new one has only FACING, just
     * FACING is copied.
     */
    private BlockState copySharedProperties(BlockState oldState, BlockState newState) {
        BlockState copiedState = newState;
        for (Property<?> property : oldState.m_61147_()) {
            if (copiedState.m_61138_(property)) {
                copiedState = copySharedProperty(oldState, copiedState, property);
            }
        }
        return copiedState;
    }

    /**
     * The type parameter binds the value type to the property, so the get and set type-check; a
     * Property<?> alone could not be passed to m_61124_.
     */
    private <T extends Comparable<T>> BlockState copySharedProperty(BlockState oldState, BlockState newState, Property<T> property) {
        return newState.m_61124_(property, oldState.m_61143_(property));
    }

    /**
     * The tag is an empty CompoundTag when blockEntity is null; otherwise it comes from m_187482_
     * and is then sanitized.
     */
    private BlockEntitySnapshot copyBlockEntitySnapshot(BlockEntity blockEntity) {
        List<ItemStack> copiedItems = copyContainerItems(blockEntity);
        CompoundTag copiedTag = new CompoundTag();
        if (blockEntity != null) {
            copiedTag = blockEntity.m_187482_();
            sanitizeBlockEntitySnapshot(copiedTag);
        }
        return new BlockEntitySnapshot(copiedItems, copiedTag);
    }

    /**
     * The tag is loaded only when data().m_128456_() is false. Items are pasted after the tag
     * load, so the container slots end with the snapshot stacks, and m_6596_ is called once at the
     * end.
     */
    private void restoreBlockEntitySnapshot(BlockEntity blockEntity, BlockEntitySnapshot snapshot) {
        if (blockEntity == null) {
            return;
        }

        if (!snapshot.data().m_128456_()) {
            blockEntity.m_142466_(snapshot.data().m_6426_());
        }
        pasteContainerItems(blockEntity, snapshot.items());
        blockEntity.m_6596_();
    }

    // Drops identity, position and inventory keys; items are restored separately through the container.
    private void sanitizeBlockEntitySnapshot(CompoundTag tag) {
        tag.m_128473_("id");
        tag.m_128473_("x");
        tag.m_128473_("y");
        tag.m_128473_("z");
        tag.m_128473_("Items");
    }

    /**
     * Returns an empty list for a null or non-Container block entity; otherwise the list has one
     * entry per slot, each passed through m_41777_.
     */
    private List<ItemStack> copyContainerItems(BlockEntity blockEntity) {
        List<ItemStack> copiedItems = new ArrayList<>();
        if (blockEntity instanceof Container container) {
            for (int slot = 0; slot < container.m_6643_(); slot++) {
                copiedItems.add(container.m_8020_(slot).m_41777_());
            }
            return copiedItems;
        }
        return copiedItems;
    }

    /**
     * Sets every slot to ItemStack.f_41583_, then calls m_6596_ once; a non-Container is left
     * untouched.
     */
    private void clearContainerItems(BlockEntity blockEntity) {
        if (blockEntity instanceof Container container) {
            for (int slot = 0; slot < container.m_6643_(); slot++) {
                container.m_6836_(slot, ItemStack.f_41583_);
            }
            container.m_6596_();
        }
    }

    /**
     * Acts only when the block entity's tag has a "RecipesUsed" key. It replaces that key with an
     * empty compound, loads the tag back, marks the entity, and clears the container again after
     * the load.
     */
    private void clearStoredRecipeExperience(BlockEntity blockEntity) {
        if (blockEntity == null) {
            return;
        }

        CompoundTag tag = blockEntity.m_187482_();
        if (!tag.m_128441_("RecipesUsed")) {
            return;
        }

        tag.m_128365_("RecipesUsed", new CompoundTag());
        blockEntity.m_142466_(tag);
        blockEntity.m_6596_();
        clearContainerItems(blockEntity);
    }

    /**
     * Restores min(slot count, snapshot size) slots. For example, 27 saved stacks pasted into a
     * 9-slot container fill only the first 9 slots, and extra slots in a larger container are left
     * as they are.
     */
    private void pasteContainerItems(BlockEntity blockEntity, List<ItemStack> copiedItems) {
        if (blockEntity instanceof Container container) {
            int maxSlots = Math.min(container.m_6643_(), copiedItems.size());
            for (int slot = 0; slot < maxSlots; slot++) {
                container.m_6836_(slot, copiedItems.get(slot).m_41777_());
            }
            container.m_6596_();
        }
    }

    /**
     * An empty list counts as empty, which is the case for any block entity that is not a
     * Container.
     */
    private boolean areItemsEmpty(List<ItemStack> items) {
        for (ItemStack stack : items) {
            if (!stack.m_41619_()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Pairs the per-slot item list with the sanitized tag, which has no id, position or Items
     * keys.
     */
    private record BlockEntitySnapshot(List<ItemStack> items, CompoundTag data) {
    }

    /**
     * Plays at pos in the BLOCKS category with volume 0.55 and pitch 1.25, passing null as the
     * first argument.
     */
    private void playVariationSound(Level level, BlockPos pos) {
        level.m_5594_(null, pos, SoundEvents.f_12017_, SoundSource.BLOCKS, 0.55F, 1.25F);
    }
}
