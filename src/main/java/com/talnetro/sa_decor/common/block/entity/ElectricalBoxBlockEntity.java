/*
 * Stores energy for an electrical box and drains it while the box is active. serverTick charges
 * ACTIVE_COST_PER_TICK each tick while active. Once storage is empty, it turns off both the entity
 * flag and the block state through ElectricalBoxBlock.setActiveState. Energy can come in through
 * the energy capability but cannot be pulled out, because the storage is built with a maximum
 * extraction of 0; only consumeInternal removes energy. Parts other than the master forward
 * capability requests to the block entity at ElectricalBoxBlock.getMasterPos.
 */
package com.talnetro.sa_decor.common.block.entity;

import com.talnetro.sa_decor.common.block.ElectricalBoxBlock;
import com.talnetro.sa_decor.init.SADecorBlockEntities;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.energy.EnergyStorage;

public class ElectricalBoxBlockEntity extends BlockEntity {
    /**
     * At 4 per tick a full 20000 buffer lasts 5000 ticks; input is capped at 500 per receive call.
     */
    public static final int ENERGY_CAPACITY = 20000;
    public static final int MAX_RECEIVE = 500;
    public static final int ACTIVE_COST_PER_TICK = 4;

    private final InternalEnergyStorage energy = new InternalEnergyStorage();
    private LazyOptional<EnergyStorage> energyOptional = LazyOptional.of(() -> energy);
    private boolean active;

    public ElectricalBoxBlockEntity(BlockPos pos, BlockState state) {
        super(SADecorBlockEntities.ELECTRICAL_BOX.get(), pos, state);
        // The flag starts from the block state's ACTIVE property and is overwritten from saved
        // data on load.
        this.active = state.m_61143_(ElectricalBoxBlock.ACTIVE);
    }

    public static void serverTick(Level level, BlockPos pos, BlockState state, ElectricalBoxBlockEntity blockEntity) {
        if (!blockEntity.active) {
            return;
        }

        // The emptiness check comes before consuming, so a box holding 3 drops to 0 on one tick
        // and is switched off on the next.
        if (!blockEntity.hasAnyEnergy()) {
            blockEntity.setActive(false);
            ElectricalBoxBlock.setActiveState(level, pos, false);
            return;
        }

        blockEntity.consumeEnergy(ACTIVE_COST_PER_TICK);
    }

    public boolean isActive() {
        return this.active;
    }

    public void setActive(boolean active) {
        this.active = active;
        m_6596_();
    }

    public boolean hasAnyEnergy() {
        return this.energy.getEnergyStored() > 0;
    }

    public boolean isElectrifying() {
        return this.active && this.hasAnyEnergy();
    }

    public int getEnergyStored() {
        return this.energy.getEnergyStored();
    }

    public void consumeEnergy(int amount) {
        this.energy.consumeInternal(amount);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        this.active = tag.m_128471_("Active");
        // Saved energy is clamped into the range 0 to ENERGY_CAPACITY on load.
        this.energy.setEnergyInternal(tag.m_128451_("Energy"));
        com.talnetro.sa_decor.common.visual.VisualRotationBlockEntityPersistence.load(this, tag);
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        tag.m_128379_("Active", this.active);
        tag.m_128405_("Energy", this.energy.getEnergyStored());
        com.talnetro.sa_decor.common.visual.VisualRotationBlockEntityPersistence.save(this, tag);
    }

    @Override
    public <T> LazyOptional<T> getCapability(Capability<T> cap, @Nullable Direction side) {
        if (cap == ForgeCapabilities.ENERGY) {
            if (!(this.m_58900_().m_60734_() instanceof ElectricalBoxBlock)) {
                return super.getCapability(cap, side);
            }

            BlockPos masterPos = ElectricalBoxBlock.getMasterPos(this.f_58858_, this.m_58900_());
            if (masterPos.equals(this.f_58858_)) {
                return this.energyOptional.cast();
            }

            // If the master entity is missing or of another type, falls through to the default
            // lookup.
            if (this.f_58857_ != null) {
                BlockEntity masterBlockEntity = this.f_58857_.m_7702_(masterPos);
                if (masterBlockEntity instanceof ElectricalBoxBlockEntity) {
                    return masterBlockEntity.getCapability(cap, side);
                }
            }
        }

        return super.getCapability(cap, side);
    }

    @Override
    public void invalidateCaps() {
        super.invalidateCaps();
        this.energyOptional.invalidate();
    }

    @Override
    public void reviveCaps() {
        super.reviveCaps();
        this.energyOptional = LazyOptional.of(() -> this.energy);
    }

    /**
     * An inner class so its methods can reach the outer entity's m_6596_ and level; it writes the
     * inherited energy field directly, bypassing the receive limit.
     */
    private class InternalEnergyStorage extends EnergyStorage {
        private InternalEnergyStorage() {
            super(ENERGY_CAPACITY, MAX_RECEIVE, 0);
        }

        @Override
        public int receiveEnergy(int maxReceive, boolean simulate) {
            int received = super.receiveEnergy(maxReceive, simulate);
            if (received > 0 && !simulate) {
                ElectricalBoxBlockEntity.this.m_6596_();
            }
            return received;
        }

        private void consumeInternal(int amount) {
            this.energy = Math.max(0, this.energy - amount);
            // Marks changed only when empty, without a level, or every 20 game ticks
            if (this.energy == 0 || ElectricalBoxBlockEntity.this.f_58857_ == null
                    || ElectricalBoxBlockEntity.this.f_58857_.m_46467_() % 20L == 0L) {
                ElectricalBoxBlockEntity.this.m_6596_();
            }
        }

        /**
         * Also calls m_6596_ on every load.
         */
        private void setEnergyInternal(int amount) {
            this.energy = Math.max(0, Math.min(ENERGY_CAPACITY, amount));
            ElectricalBoxBlockEntity.this.m_6596_();
        }
    }
}
