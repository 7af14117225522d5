/*
 * Block entity held by the controller part of a multiblock container, storing an item list sized
 * from the block's DecorContainerType, per-container loot data, a viewer count and a render
 * counter. Viewer calls to m_5856_ and m_5785_ raise and lower openCount, and the first viewer and
 * the last one to leave drive the OPEN property on every part of the structure and pick the sound.
 * Each m_6596_ call bumps renderVersion, brings the EMPTY property in line with the items and
 * reports a block update to f_58857_. Block-state writes and sounds are skipped unless f_58857_ is
 * set and f_46443_ is false. The saved tag carries items, loot data and visual rotation, and the
 * same tag serves as the update tag and packet payload.
 */
package com.talnetro.sa_decor.common.block.multiblock;

import com.talnetro.sa_decor.common.block.DecorContainerType;
import com.talnetro.sa_decor.common.block.DecorOpenCloseSounds;
import com.talnetro.sa_decor.common.loot.DecorLootContainer;
import com.talnetro.sa_decor.common.loot.DecorLootContainerData;
import com.talnetro.sa_decor.common.loot.DecorLootInteraction;
import com.talnetro.sa_decor.common.visual.VisualRotationBlockEntityPersistence;
import com.talnetro.sa_decor.init.SADecorBlockEntities;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.RandomizableContainerBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

public class DecorMultiblockBlockEntity extends RandomizableContainerBlockEntity implements DecorLootContainer {
    /**
     * Loot bookkeeping returned by getDecorLootData, written and read with the items and checked
     * with isSpawnedEmpty when the last viewer leaves.
     */
    private final DecorLootContainerData lootData = new DecorLootContainerData();
    /**
     * Not final because m_6520_ and m_142466_ replace the whole list.
     */
    private NonNullList<ItemStack> items;
    /**
     * Count of current viewers; kept in memory only and never written to the tag.
     */
    private int openCount;
    /**
     * Rises on every m_6596_ and m_142466_ call, so a reader comparing it with a remembered value
     * can tell something changed; not saved.
     */
    private long renderVersion;

    public DecorMultiblockBlockEntity(BlockPos pos, BlockState state) {
        super(SADecorBlockEntities.DECOR_MULTIBLOCK_CONTAINER.get(), pos, state);
        // The slot count comes from the block in the passed state; any other block falls back to
        // the slot count of BIG_MILITARY_CRATE.
        this.items = NonNullList.m_122780_(getContainerType(state).slots(), ItemStack.f_41583_);
    }

    @Override
    public DecorLootContainerData getDecorLootData() {
        return lootData;
    }

    @Override
    protected NonNullList<ItemStack> m_7086_() {
        return items;
    }

    @Override
    protected void m_6520_(NonNullList<ItemStack> items) {
        this.items = items;
    }

    @Override
    public int m_6643_() {
        return items.size();
    }

    @Override
    protected Component m_6820_() {
        return Component.m_237115_(getContainerType().titleKey());
    }

    @Override
    protected AbstractContainerMenu m_6555_(int containerId, Inventory playerInventory) {
        // The menu comes from the container type of the current state, so one entity class serves
        // several container types.
        return getContainerType().createMenu(containerId, playerInventory, this);
    }

    @Override
    public void m_5856_(Player player) {
        // Calls while f_58859_ is set, or for a player whose m_5833_ is true, leave openCount
        // alone; m_5785_ skips the same cases so the count stays balanced.
        if (f_58859_ || player.m_5833_()) {
            return;
        }

        openCount++;

        // Only the step from 0 to 1 does anything visible; a second viewer just raises the count
        // to 2 and returns.
        if (openCount != 1) {
            return;
        }

        BlockState state = m_58900_();

        // Openable blocks set OPEN on all parts; if no part changed because they were already
        // open, the generic inventory sound plays instead of the container's own sound.
        if (state.m_60734_() instanceof DecorOpenableMultiblockContainerBlock openableBlock
                && openableBlock.usesOpenState()) {

            boolean changed = setWholeMultiblockState(
                    DecorOpenableMultiblockContainerBlock.OPEN,
                    true
            );

            if (changed) {
                playOpenCloseSound(true);
            } else {
                playInventoryOpenSound();
            }

            return;
        }

        // Blocks without an open state only get the generic open sound.
        playInventoryOpenSound();
    }

    @Override
    public void m_5785_(Player player) {
        if (f_58859_ || player.m_5833_()) {
            return;
        }

        // Math.max keeps the count at 0 if close calls outnumber open calls.
        openCount = Math.max(0, openCount - 1);

        // Only the last viewer leaving runs the close logic below.
        if (openCount != 0) {
            return;
        }

        // Per-player loot state is saved and released before the spawned-empty check; players that
        // are not ServerPlayer skip this step.
        if (player instanceof ServerPlayer serverPlayer) {
            DecorLootInteraction.saveAndReleaseActivePerPlayerContainer(serverPlayer, true, null);
        }

        // A spawned-empty container is cleared and kept open instead of closing, with no close
        // sound.
        if (lootData.isSpawnedEmpty()) {
            keepSpawnedEmptyOpenOnClose();
            return;
        }

        BlockState state = m_58900_();

        // If any of these three checks fails, control falls through to the generic close sound, so
        // an openable block that stays open still plays it.
        if (state.m_60734_() instanceof DecorOpenableMultiblockContainerBlock openableBlock
                && openableBlock.usesOpenState()
                && openableBlock.closesOpenStateWhenContainerCloses()) {

            boolean changed = setWholeMultiblockState(
                    DecorOpenableMultiblockContainerBlock.OPEN,
                    false
            );

            // No sound when every part was already closed, since nothing changed.
            if (changed) {
                playOpenCloseSound(false);
            }

            return;
        }

        playInventoryCloseSound();
    }

    @Override
    public void m_6596_() {
        // super runs first; then the counter, the EMPTY sync and the update report follow on every
        // call.
        super.m_6596_();
        renderVersion++;
        updateEmptyStateFromInventory();

        // Passes the current state as both old and new, so the block itself is not altered by this
        // call.
        if (f_58857_ != null && !f_58857_.f_46443_) {
            f_58857_.m_7260_(f_58858_, m_58900_(), m_58900_(), 2);
        }
    }

    public long getRenderVersion() {
        return renderVersion;
    }

    /**
     * Writes EMPTY only when the world is set, f_46443_ is false, the block is openable, opts into
     * an empty state, actually has EMPTY, and its stored value differs from the items.
     */
    private void updateEmptyStateFromInventory() {
        if (f_58857_ == null || f_58857_.f_46443_) {
            return;
        }

        BlockState state = m_58900_();

        if (!(state.m_60734_() instanceof DecorOpenableMultiblockContainerBlock block)) {
            return;
        }

        if (!block.usesEmptyState()) {
            return;
        }

        // The m_61138_ check guards the m_61143_ read below for states that lack EMPTY.
        if (!state.m_61138_(DecorOpenableMultiblockContainerBlock.EMPTY)) {
            return;
        }

        boolean empty = isInventoryEmpty();
        boolean currentEmpty = state.m_61143_(DecorOpenableMultiblockContainerBlock.EMPTY);

        // Example: with every slot empty and EMPTY already true it returns here with no write;
        // adding one item gives empty = false, so every part is set to false.
        if (currentEmpty == empty) {
            return;
        }

        updateWholeMultiblockEmptyState(empty);
    }

    /**
     * Sets OPEN on all parts outside the viewer counting, leaving openCount untouched; it does
     * nothing for blocks without an open state and plays the container's sound only if some part
     * changed.
     */
    public void forceOpenVisualState(boolean open) {
        BlockState state = m_58900_();

        if (!(state.m_60734_() instanceof DecorOpenableMultiblockContainerBlock openableBlock)) {
            return;
        }

        if (!openableBlock.usesOpenState()) {
            return;
        }

        boolean changed = setWholeMultiblockState(
                DecorOpenableMultiblockContainerBlock.OPEN,
                open
        );

        if (changed) {
            playOpenCloseSound(open);
        }
    }

    private void updateWholeMultiblockEmptyState(boolean empty) {
        setWholeMultiblockState(
                DecorOpenableMultiblockContainerBlock.EMPTY,
                empty
        );
    }

    /**
     * Stops at the first stack whose m_41619_ is false; a list with no slots counts as empty.
     */
    private boolean isInventoryEmpty() {
        for (ItemStack stack : items) {
            if (!stack.m_41619_()) {
                return false;
            }
        }

        return true;
    }

    /**
     * Walks every part of the controller's layout, finding each position with getPartPos from this
     * entity's position and state. It writes the property only where the part is the same block,
     * has the property and holds a different value, and returns true if at least one part was
     * rewritten, which callers use to choose between the container sound, the generic sound or
     * silence.
     */
    private boolean setWholeMultiblockState(BooleanProperty property, boolean value) {
        if (f_58857_ == null || f_58857_.f_46443_) {
            return false;
        }

        BlockState controllerState = m_58900_();

        // Without a DecorMultiblockBlock there is no layout, so nothing is written and false is
        // returned.
        if (!(controllerState.m_60734_() instanceof DecorMultiblockBlock multiblockBlock)) {
            return false;
        }

        boolean changed = false;

        for (DecorMultiblockPart part : multiblockBlock.getLayout().parts()) {
            BlockPos partPos = multiblockBlock.getPartPos(f_58858_, controllerState, part);
            BlockState partState = f_58857_.m_8055_(partPos);

            // Positions that now hold another block are skipped, so a partly replaced structure
            // only updates its remaining parts.
            if (partState.m_60734_() != controllerState.m_60734_()) {
                continue;
            }

            if (!partState.m_61138_(property)) {
                continue;
            }

            boolean currentValue = partState.m_61143_(property);

            if (currentValue == value) {
                continue;
            }

            f_58857_.m_7731_(partPos, partState.m_61124_(property, value), 2);
            changed = true;
        }

        return changed;
    }

    /**
     * Calls m_6211_, sets OPEN true on every part, then calls m_6596_ so renderVersion rises and
     * the EMPTY sync runs.
     */
    private void keepSpawnedEmptyOpenOnClose() {
        m_6211_();
        setWholeMultiblockState(DecorOpenableMultiblockContainerBlock.OPEN, true);
        m_6596_();
    }

    /**
     * Fixed sound at this entity's position, volume 0.55 and pitch 1.0.
     */
    private void playInventoryOpenSound() {
        if (f_58857_ == null || f_58857_.f_46443_) {
            return;
        }

        f_58857_.m_5594_(
                null,
                f_58858_,
                SoundEvents.f_184215_,
                SoundSource.BLOCKS,
                0.55F,
                1.0F
        );
    }

    /**
     * Quieter and slightly lower than the open sound: volume 0.45, pitch 0.95.
     */
    private void playInventoryCloseSound() {
        if (f_58857_ == null || f_58857_.f_46443_) {
            return;
        }

        f_58857_.m_5594_(
                null,
                f_58858_,
                SoundEvents.f_184216_,
                SoundSource.BLOCKS,
                0.45F,
                0.95F
        );
    }

    /**
     * Sound and pitch come from the container type's DecorOpenCloseSounds, chosen by open, with
     * one shared volume for both.
     */
    private void playOpenCloseSound(boolean open) {
        if (f_58857_ == null || f_58857_.f_46443_) {
            return;
        }

        DecorOpenCloseSounds sounds = getContainerType().sounds();

        f_58857_.m_5594_(
                null,
                f_58858_,
                open ? sounds.openSound() : sounds.closeSound(),
                SoundSource.BLOCKS,
                sounds.volume(),
                open ? sounds.openPitch() : sounds.closePitch()
        );
    }

    private DecorContainerType getContainerType() {
        return getContainerType(m_58900_());
    }

    /**
     * Sizes the list that m_142466_ rebuilds before reading the tag.
     */
    private int getExpectedContainerSize() {
        return getContainerType().slotCount();
    }

    /**
     * Any block that is not a DecorMultiblockContainerBlock resolves to BIG_MILITARY_CRATE.
     */
    private static DecorContainerType getContainerType(BlockState state) {
        if (state.m_60734_() instanceof DecorMultiblockContainerBlock block) {
            return block.getContainerType();
        }

        return DecorContainerType.BIG_MILITARY_CRATE;
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);

        // Items are written only when m_59634_ returns false; loot data and visual rotation are
        // always written.
        if (!this.m_59634_(tag)) {
            ContainerHelper.m_18973_(tag, items);
        }

        lootData.save(tag);
        VisualRotationBlockEntityPersistence.save(this, tag);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);

        // The fresh list is filled with ItemStack.f_41583_ at the current type's size, then filled
        // from the tag only when m_59631_ returns false.
        items = NonNullList.m_122780_(getExpectedContainerSize(), ItemStack.f_41583_);

        if (!m_59631_(tag)) {
            ContainerHelper.m_18980_(tag, items);
        }

        lootData.load(tag);
        VisualRotationBlockEntityPersistence.load(this, tag);
        // Loading counts as a change for renderVersion; the EMPTY sync returns early when f_58857_
        // is null or f_46443_ is set.
        renderVersion++;
        updateEmptyStateFromInventory();
    }

    @Override
    public CompoundTag m_5995_() {
        // The update tag is the full save data, so handleUpdateTag can rebuild the same items and
        // loot data through m_142466_.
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
    public net.minecraft.network.protocol.Packet<net.minecraft.network.protocol.game.ClientGamePacketListener> m_58483_() {
        return getUpdatePacket();
    }
}
