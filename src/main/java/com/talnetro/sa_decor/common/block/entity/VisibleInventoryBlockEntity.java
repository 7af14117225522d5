/*
 * Stores, serves and syncs the items of a container block so they can be drawn in the world. The
 * item list is sized from the block's state, and a dispenser-style or row-based chest menu is
 * opened on it. A viewer count makes open effects run only on the first open and close effects
 * only on the last close. On the last close, per-player loot is handed to DecorLootInteraction;
 * then the container is either emptied and held open, has its OPEN state shut with a door sound,
 * or plays a plain close sound. Each m_6596_ bumps renderVersion and, unless
 * runWithoutVisualUpdates is active, calls m_7260_. m_5995_ and handleUpdateTag reuse the same
 * writer and loader as saving.
 */
package com.talnetro.sa_decor.common.block.entity;

import com.talnetro.sa_decor.common.block.DecorOpenCloseSounds;
import com.talnetro.sa_decor.common.block.DecorOpenableFacingBlock;
import com.talnetro.sa_decor.common.block.VisibleInventoryContainerBlock;
import com.talnetro.sa_decor.common.loot.DecorLootContainer;
import com.talnetro.sa_decor.common.loot.DecorLootContainerData;
import com.talnetro.sa_decor.common.loot.DecorLootInteraction;
import com.talnetro.sa_decor.common.menu.SADecorChestMenu;
import com.talnetro.sa_decor.common.visual.VisualRotationBlockEntityPersistence;
import com.talnetro.sa_decor.init.SADecorBlockEntities;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.DispenserMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.RandomizableContainerBlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class VisibleInventoryBlockEntity extends RandomizableContainerBlockEntity implements DecorLootContainer {
    /**
     * Loot state read on the last close through isSpawnedEmpty, saved and loaded with the rest of
     * the tag, and exposed through getDecorLootData.
     */
    private final DecorLootContainerData lootData = new DecorLootContainerData();
    /**
     * Its length is set by getVisibleContainerSize at construction and on every load; m_6520_ can
     * swap in a whole new list, and m_6643_ reports the current list's size.
     */
    private NonNullList<ItemStack> items;
    /**
     * Viewers holding the menu. Only the 0 to 1 and 1 to 0 changes trigger sounds or state
     * changes.
     */
    private int openCount;
    private boolean suppressVisualUpdates;
    /**
     * Rises on every m_6596_ and every load, so a holder can compare it with a remembered value to
     * detect changed contents. It is not saved, so each new instance starts at 0.
     */
    private long renderVersion;

    public VisibleInventoryBlockEntity(BlockPos pos, BlockState state) {
        super(SADecorBlockEntities.VISIBLE_INVENTORY_CONTAINER.get(), pos, state);
        // A VisibleInventoryContainerBlock reporting 27 gives 27 empty stacks; any other block
        // falls back to 9.
        this.items = NonNullList.m_122780_(getVisibleContainerSize(state), ItemStack.f_41583_);
    }

    @Override
    public DecorLootContainerData getDecorLootData() {
        return this.lootData;
    }

    @Override
    protected NonNullList<ItemStack> m_7086_() {
        return this.items;
    }

    @Override
    protected void m_6520_(NonNullList<ItemStack> items) {
        this.items = items;
    }

    @Override
    public int m_6643_() {
        return this.items.size();
    }

    @Override
    protected Component m_6820_() {
        return Component.m_237115_(getTitleKey(this.m_58900_()));
    }

    @Override
    protected AbstractContainerMenu m_6555_(int containerId, Inventory playerInventory) {
        // Blocks flagged usesDropperMenu get the 3x3 DispenserMenu layout instead of a chest grid.
        if (this.m_58900_().m_60734_() instanceof VisibleInventoryContainerBlock block && block.usesDropperMenu()) {
            return new DispenserMenu(containerId, playerInventory, this);
        }

        // The row count comes from the block, or 1 when the block is some other type.
        return SADecorChestMenu.byRows(containerId, playerInventory, this, this.getVisibleContainerRows());
    }

    @Override
    public void m_5856_(Player player) {
        // Calls are ignored while f_58859_ is set or when m_5833_ is true for the player, so those
        // players never count as viewers.
        if (!this.f_58859_ && !player.m_5833_()) {
            this.openCount++;
            // Only the first viewer triggers the sound; a second player opening it hears nothing
            // new.
            if (this.openCount == 1) {
                this.playInventoryOpenSound();
            }
        }
    }

    @Override
    public void m_5785_(Player player) {
        if (!this.f_58859_ && !player.m_5833_()) {
            // Clamped at zero, so a close that arrives with the count already 0 still counts as
            // the last close.
            this.openCount = Math.max(0, this.openCount - 1);
            if (this.openCount == 0) {
                // The loot hand-off runs before the block's look is decided; non-server players
                // skip it.
                if (player instanceof ServerPlayer serverPlayer) {
                    DecorLootInteraction.saveAndReleaseActivePerPlayerContainer(serverPlayer, true, null);
                }
                // The three outcomes exclude each other. A block that has OPEN but is already shut
                // falls into the door branch and stays silent.
                if (this.lootData.isSpawnedEmpty()) {
                    this.keepSpawnedEmptyOpenOnClose();
                } else if (this.m_58900_().m_61138_(DecorOpenableFacingBlock.OPEN)) {
                    this.closeDoorStateOnGuiClose();
                } else {
                    this.playInventoryCloseSound();
                }
            }
        }
    }

    /**
     * Empties the contents with m_6211_, forces OPEN to true, then m_6596_ bumps renderVersion and
     * sends the visual update.
     */
    private void keepSpawnedEmptyOpenOnClose() {
        this.m_6211_();
        this.keepDoorStateOpen();
        this.m_6596_();
    }

    private void keepDoorStateOpen() {
        // Does nothing without a level or when the level's f_46443_ flag is set; the sound and
        // door helpers use the same guard.
        if (this.f_58857_ == null || this.f_58857_.f_46443_) {
            return;
        }

        BlockState state = this.m_58900_();
        // Only blocks that define OPEN are touched, and an already-open state is not set again.
        if (state.m_61138_(DecorOpenableFacingBlock.OPEN) && !state.m_61143_(DecorOpenableFacingBlock.OPEN)) {
            this.f_58857_.m_7731_(this.f_58858_, state.m_61124_(DecorOpenableFacingBlock.OPEN, true), 2);
        }
    }

    private void playInventoryOpenSound() {
        if (this.f_58857_ == null || this.f_58857_.f_46443_) {
            return;
        }

        this.f_58857_.m_5594_(null, this.f_58858_, SoundEvents.f_184215_, SoundSource.BLOCKS, 0.55F, 1.0F);
    }

    private void playInventoryCloseSound() {
        if (this.f_58857_ == null || this.f_58857_.f_46443_) {
            return;
        }

        this.f_58857_.m_5594_(null, this.f_58858_, SoundEvents.f_184216_, SoundSource.BLOCKS, 0.45F, 0.95F);
    }

    private void closeDoorStateOnGuiClose() {
        if (this.f_58857_ == null || this.f_58857_.f_46443_) {
            return;
        }

        BlockState state = this.m_58900_();
        // Returns when the block has no OPEN property or is already closed, so a shut door gets no
        // sound.
        if (!state.m_61138_(DecorOpenableFacingBlock.OPEN) || !state.m_61143_(DecorOpenableFacingBlock.OPEN)) {
            return;
        }

        this.f_58857_.m_7731_(this.f_58858_, state.m_61124_(DecorOpenableFacingBlock.OPEN, false), 2);
        // The door sound comes from getDoorSounds rather than getOpenCloseSounds, and a null
        // result means silence.
        if (this.m_58900_().m_60734_() instanceof VisibleInventoryContainerBlock block) {
            DecorOpenCloseSounds sounds = block.getDoorSounds();
            if (sounds != null) {
                this.f_58857_.m_5594_(null, this.f_58858_, sounds.closeSound(), SoundSource.BLOCKS, sounds.volume(), sounds.closePitch());
            }
        }
    }

    /**
     * Chooses the open or close sound and pitch from getOpenCloseSounds by the flag, with one
     * shared volume; other blocks or a null sound set play nothing.
     */
    private void playOpenCloseSound(boolean open) {
        if (this.f_58857_ == null || this.f_58857_.f_46443_) {
            return;
        }

        if (!(this.m_58900_().m_60734_() instanceof VisibleInventoryContainerBlock block)) {
            return;
        }

        DecorOpenCloseSounds sounds = block.getOpenCloseSounds();
        if (sounds == null) {
            return;
        }

        this.f_58857_.m_5594_(
            null,
            this.f_58858_,
            open ? sounds.openSound() : sounds.closeSound(),
            SoundSource.BLOCKS,
            sounds.volume(),
            open ? sounds.openPitch() : sounds.closePitch()
        );
    }

    /**
     * The previous value is restored rather than false, so nested calls stay suppressed until the
     * outermost ends, and the finally block restores it even if action throws. renderVersion still
     * rises inside.
     */
    public void runWithoutVisualUpdates(Runnable action) {
        boolean previous = this.suppressVisualUpdates;
        this.suppressVisualUpdates = true;
        try {
            action.run();
        } finally {
            this.suppressVisualUpdates = previous;
        }
    }

    @Override
    public void m_6596_() {
        super.m_6596_();
        this.renderVersion++;
        // m_7260_ is given the same state as old and new, and only while the entity isn't flagged
        // by f_58859_ and the guard allows it.
        if (!this.suppressVisualUpdates && !this.f_58859_ && this.f_58857_ != null && !this.f_58857_.f_46443_) {
            this.f_58857_.m_7260_(this.f_58858_, this.m_58900_(), this.m_58900_(), 2);
        }
    }

    public long getRenderVersion() {
        return this.renderVersion;
    }

    private int getVisibleContainerRows() {
        if (this.m_58900_().m_60734_() instanceof VisibleInventoryContainerBlock block) {
            return block.getContainerRows();
        }

        return 1;
    }

    /**
     * Static so the constructor can size the list from the incoming state before anything else is
     * set up.
     */
    private static int getVisibleContainerSize(BlockState state) {
        if (state.m_60734_() instanceof VisibleInventoryContainerBlock block) {
            return block.getContainerSize();
        }

        return 9;
    }

    private static String getTitleKey(BlockState state) {
        if (state.m_60734_() instanceof VisibleInventoryContainerBlock block) {
            return block.getContainerTitleKey();
        }

        return "container.sa_decor.visible_inventory";
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        // When m_59634_ returns true, item stacks are not written; loot data and rotation are
        // written either way.
        if (!this.m_59634_(tag)) {
            ContainerHelper.m_18973_(tag, this.items);
        }
        this.lootData.save(tag);
        VisualRotationBlockEntityPersistence.save(this, tag);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        // Rebuilt at the block's current size before reading, so saved 27-slot data loaded into a
        // 9-slot block keeps only slots 0 to 8.
        this.items = NonNullList.m_122780_(getVisibleContainerSize(this.m_58900_()), ItemStack.f_41583_);
        if (!this.m_59631_(tag)) {
            ContainerHelper.m_18980_(tag, this.items);
        }
        this.lootData.load(tag);
        // Bumped so holders see a change after handleUpdateTag, which loads through here.
        this.renderVersion++;
        VisualRotationBlockEntityPersistence.load(this, tag);
    }

    @Override
    public CompoundTag m_5995_() {
        // The inherited tag gains the full save output: items, loot data and rotation.
        CompoundTag tag = super.m_5995_();
        this.m_183515_(tag);
        return tag;
    }

    @Override
    public void handleUpdateTag(CompoundTag tag) {
        this.m_142466_(tag);
    }

    @Nullable
    public ClientboundBlockEntityDataPacket getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.m_195640_(this);
    }

    @Nullable
    @Override
    public Packet<ClientGamePacketListener> m_58483_() {
        // Both methods hand back a freshly built packet for this entity.
        return this.getUpdatePacket();
    }
}
