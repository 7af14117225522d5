/*
 * Holds one item stack and an optional structure access template for a block. Stacks are copied on
 * the way in and out, and every change is marked and pushed out through sync. While a template is
 * present, serverTick runs it each server tick and clears it once its tick reports true.
 */
package com.talnetro.sa_decor.common.block.entity;

import com.talnetro.sa_decor.common.structure.StructureAccessTemplateData;
import com.talnetro.sa_decor.init.SADecorBlockEntities;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class LoosePickupBlockEntity extends BlockEntity {

    private static final String ITEM_TAG = "Item";
    private static final String STRUCTURE_ACCESS_TAG = "StructureAccessTemplate";

    /**
     * Never null: empty inputs are normalized to the shared empty stack.
     */
    private ItemStack storedStack = ItemStack.f_41583_;

    @Nullable
    private StructureAccessTemplateData structureAccessTemplate;

    public LoosePickupBlockEntity(BlockPos pos, BlockState state) {
        super(SADecorBlockEntities.LOOSE_PICKUP.get(), pos, state);
    }

    public static void serverTick(
            Level level,
            BlockPos pos,
            BlockState state,
            LoosePickupBlockEntity blockEntity
    ) {
        if (!(level instanceof ServerLevel serverLevel) || blockEntity.structureAccessTemplate == null) {
            return;
        }

        // Clears only if this entity still sits at pos, because the template's tick may have
        // replaced it; otherwise the stale entity is left as is.
        if (blockEntity.structureAccessTemplate.tick(serverLevel, pos) && serverLevel.m_7702_(pos) == blockEntity) {
            blockEntity.clearStructureAccessTemplate();
        }
    }

    /**
     * Returns a copy, so changing the result does not touch the stored stack.
     */
    public ItemStack getStoredStack() {
        return storedStack.m_41619_() ? ItemStack.f_41583_ : storedStack.m_41777_();
    }

    public void setStoredStack(ItemStack stack) {
        this.storedStack = stack.m_41619_() ? ItemStack.f_41583_ : stack.m_41777_();
        sync();
    }

    public void setStructureAccessTemplate(@Nullable StructureAccessTemplateData template) {
        this.structureAccessTemplate = template;
        sync();
    }

    /**
     * Does nothing, and sends no update, when no template is set.
     */
    public void clearStructureAccessTemplate() {
        if (this.structureAccessTemplate == null) {
            return;
        }

        this.structureAccessTemplate = null;
        sync();
    }

    public boolean hasStructureAccessTemplate() {
        return this.structureAccessTemplate != null;
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);

        if (!storedStack.m_41619_()) {
            tag.m_128365_(ITEM_TAG, storedStack.m_41739_(new CompoundTag()));
        }

        if (this.structureAccessTemplate != null) {
            tag.m_128365_(STRUCTURE_ACCESS_TAG, this.structureAccessTemplate.save());
        }
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);

        // A missing Item key resets the stack to empty, and a template key that is not a compound
        // tag leaves no template.
        if (tag.m_128441_(ITEM_TAG)) {
            storedStack = ItemStack.m_41712_(tag.m_128469_(ITEM_TAG));
        } else {
            storedStack = ItemStack.f_41583_;
        }

        // 10 = compound tag
        this.structureAccessTemplate = tag.m_128425_(STRUCTURE_ACCESS_TAG, 10)
                ? StructureAccessTemplateData.load(tag.m_128469_(STRUCTURE_ACCESS_TAG))
                : null;
    }

    /**
     * Marks the entity changed and, once a level is present, reports a block update for the
     * unchanged state at this position.
     */
    private void sync() {
        m_6596_();

        if (f_58857_ != null) {
            BlockState state = m_58900_();
            f_58857_.m_7260_(f_58858_, state, state, 3);
        }
    }

    @Override
    public CompoundTag m_5995_() {
        return m_187482_();
    }

    @Nullable
    public ClientboundBlockEntityDataPacket getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.m_195640_(this);
    }

    /**
     * Both packet methods return the same packet built from this entity.
     */
    @Override
    @Nullable
    public Packet m_58483_() {
        return getUpdatePacket();
    }
}
