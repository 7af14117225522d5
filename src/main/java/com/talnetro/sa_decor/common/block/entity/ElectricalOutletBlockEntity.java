/*
 * Buffers Forge energy in an inner EnergyStorage holding 4096 units, moving at most 256 per call
 * in each direction. The energy capability is returned for every side. Each real receive, and each
 * markActiveEnergyInput call, stamps the current game time. Extraction is allowed only while that
 * stamp is within five ticks of now, so the outlet gives out energy only while it keeps being fed.
 * The stored amount is saved under the Energy tag and clamped when loaded.
 */
package com.talnetro.sa_decor.common.block.entity;

import com.talnetro.sa_decor.common.electric.ActiveEnergyReceiver;
import com.talnetro.sa_decor.init.SADecorBlockEntities;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.energy.EnergyStorage;

// An outlet is an energy owner of the cable network: it buffers the energy cables carry through it.
public class ElectricalOutletBlockEntity extends BlockEntity implements ActiveEnergyReceiver {
    public static final int ENERGY_CAPACITY = 4096;
    public static final int MAX_TRANSFER = 256;
    /**
     * Ticks after the last input during which extraction stays open: input at tick 100 allows
     * extraction through tick 105.
     */
    private static final long ACTIVE_INPUT_GRACE_TICKS = 5L;
    private static final String ENERGY_TAG = "Energy";

    private final OutletEnergyStorage energy = new OutletEnergyStorage();
    private LazyOptional<EnergyStorage> energyOptional = LazyOptional.empty();
    /**
     * Long.MIN_VALUE means nothing has been received yet, so hasRecentInput is false until the
     * first input.
     */
    private long lastReceivedGameTime = Long.MIN_VALUE;

    public ElectricalOutletBlockEntity(BlockPos pos, BlockState state) {
        super(SADecorBlockEntities.ELECTRICAL_OUTLET.get(), pos, state);
    }

    private boolean hasRecentInput() {
        // False when there is no level. Comparing last >= now - 5, rather than computing now -
        // last, avoids overflowing from the MIN_VALUE start.
        return this.f_58857_ != null && this.lastReceivedGameTime >= this.f_58857_.m_46467_() - ACTIVE_INPUT_GRACE_TICKS;
    }

    private void markReceived() {
        // Without a level there is no game time, so the stamp is left unchanged.
        if (this.f_58857_ != null) {
            this.lastReceivedGameTime = this.f_58857_.m_46467_();
        }
    }

    @Override
    public void markActiveEnergyInput() {
        this.markReceived();
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        tag.m_128405_(ENERGY_TAG, this.energy.getEnergyStored());
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        // Goes through setEnergyInternal, so a saved value outside 0..4096 is clamped; a missing
        // tag reads as 0.
        this.energy.setEnergyInternal(tag.m_128451_(ENERGY_TAG));
    }

    @Override
    public void onLoad() {
        super.onLoad();
        // The capability optional exists only from onLoad until invalidateCaps; before onLoad,
        // getCapability returns the empty optional.
        this.energyOptional = LazyOptional.of(() -> this.energy);
    }

    @Override
    public void invalidateCaps() {
        super.invalidateCaps();
        this.energyOptional.invalidate();
    }

    @Override
    public <T> LazyOptional<T> getCapability(Capability<T> capability, @Nullable Direction side) {
        if (capability == ForgeCapabilities.ENERGY) {
            return this.energyOptional.cast();
        }
        return super.getCapability(capability, side);
    }

    private final class OutletEnergyStorage extends EnergyStorage {
        private OutletEnergyStorage() {
            super(ENERGY_CAPACITY, MAX_TRANSFER, MAX_TRANSFER);
        }

        // Energy only passes on while the network keeps feeding the outlet.
        @Override
        public boolean canExtract() {
            return hasRecentInput() && super.canExtract();
        }

        @Override
        public int receiveEnergy(int maxReceive, boolean simulate) {
            int received = super.receiveEnergy(maxReceive, simulate);
            // Simulated receives neither stamp the time nor mark the block entity dirty, so a test
            // transfer does not keep extraction open.
            if (received > 0 && !simulate) {
                markReceived();
                ElectricalOutletBlockEntity.this.m_6596_();
            }
            return received;
        }

        @Override
        public int extractEnergy(int maxExtract, boolean simulate) {
            // Checked before the parent call, so an outlet without recent input reports 0 even in
            // simulation.
            if (!hasRecentInput()) {
                return 0;
            }
            int extracted = super.extractEnergy(maxExtract, simulate);
            if (extracted > 0 && !simulate) {
                ElectricalOutletBlockEntity.this.m_6596_();
            }
            return extracted;
        }

        private void setEnergyInternal(int amount) {
            // Writes the parent's stored field directly, bypassing the per-call transfer limit,
            // and clamps the value: 5000 becomes 4096 and -3 becomes 0.
            this.energy = Math.max(0, Math.min(this.capacity, amount));
            ElectricalOutletBlockEntity.this.m_6596_();
        }
    }
}
