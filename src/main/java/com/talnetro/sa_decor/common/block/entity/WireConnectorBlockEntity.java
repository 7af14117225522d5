/*
 * Buffers Forge energy for a wire connector and keeps its hanging wire links to other connectors
 * as relative offsets. Energy comes in through the ENERGY capability, and can be pulled out only
 * within a short window after the last input; the server tick zeroes the buffer once that window
 * has passed. Every 20 ticks, staggered by position, the connector replays its saved links through
 * ElectricalNetworkManager for each far end that passes m_46805_ and is still a
 * WireConnectorBlock. Stored energy and offsets both go into the saved tag.
 */
package com.talnetro.sa_decor.common.block.entity;

import com.talnetro.sa_decor.common.block.WireConnectorBlock;
import com.talnetro.sa_decor.common.electric.ActiveEnergyReceiver;
import com.talnetro.sa_decor.common.electric.ElectricalNetworkManager;
import com.talnetro.sa_decor.init.SADecorBlockEntities;

import java.util.LinkedHashSet;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.LongTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.energy.EnergyStorage;

public class WireConnectorBlockEntity extends BlockEntity implements ActiveEnergyReceiver {
    /**
     * Buffer size, and the cap on each receive or extract call, passed to EnergyStorage.
     */
    public static final int ENERGY_CAPACITY = 4096;
    public static final int MAX_TRANSFER = 256;
    /**
     * With the last input at tick 100, input still counts as recent through tick 105 and lapses at
     * 106.
     */
    private static final long ACTIVE_INPUT_GRACE_TICKS = 5L;
    private static final String ENERGY_TAG = "Energy";
    private static final String HANGING_OFFSETS_TAG = "HangingConnectorOffsets";

    private final InternalEnergyStorage energy = new InternalEnergyStorage();
    /**
     * Keeps insertion order for saving and ignores duplicate offsets.
     */
    private final Set<BlockPos> hangingConnectorOffsets = new LinkedHashSet<>();
    /**
     * Empty until onLoad, so a capability query made before then yields an empty optional.
     */
    private LazyOptional<EnergyStorage> energyOptional = LazyOptional.empty();

    /**
     * MIN_VALUE means no input yet, which hasRecentInput treats as not recent.
     */
    private long lastReceivedGameTime = Long.MIN_VALUE;

    public WireConnectorBlockEntity(BlockPos pos, BlockState state) {
        super(SADecorBlockEntities.WIRE_CONNECTOR.get(), pos, state);
    }

    public static void serverTick(Level level, BlockPos pos, BlockState state, WireConnectorBlockEntity blockEntity) {
        // Once input lapses, stored energy is dropped to zero on each tick rather than kept.
        if (!blockEntity.hasRecentInput(level) && blockEntity.energy.getEnergyStored() > 0) {
            blockEntity.energy.setEnergyInternal(0);
        }

        // Spread the restore checks of different connectors over a 20 tick cycle.
        if (level instanceof ServerLevel serverLevel
            && level.m_46467_() % 20L == Math.floorMod(pos.m_121878_(), 20L)) {
            blockEntity.restoreSavedHangingConnections(serverLevel, pos);
        }
    }

    public void rememberHangingConnector(BlockPos otherConnectorPos) {
        BlockPos offset = this.offsetTo(otherConnectorPos);
        // A change is flagged only when the offset was new, so repeating the call changes nothing.
        if (this.hangingConnectorOffsets.add(offset.m_7949_())) {
            this.m_6596_();
        }
    }

    public void forgetHangingConnector(BlockPos otherConnectorPos) {
        BlockPos offset = this.offsetTo(otherConnectorPos);
        // Removal compares coordinates, so a freshly built offset matches the stored one.
        if (this.hangingConnectorOffsets.remove(offset)) {
            this.m_6596_();
        }
    }

    /**
     * With this connector at (10,64,5) and the other at (12,63,5), the offset is (2,-1,0).
     */
    private BlockPos offsetTo(BlockPos otherConnectorPos) {
        return new BlockPos(
            otherConnectorPos.m_123341_() - this.f_58858_.m_123341_(),
            otherConnectorPos.m_123342_() - this.f_58858_.m_123342_(),
            otherConnectorPos.m_123343_() - this.f_58858_.m_123343_()
        );
    }

    private void restoreSavedHangingConnections(ServerLevel level, BlockPos pos) {
        if (this.hangingConnectorOffsets.isEmpty()) {
            return;
        }

        for (BlockPos offset : this.hangingConnectorOffsets) {
            BlockPos other = pos.m_121955_(offset);
            // Skipped targets keep their offset and are tried again on a later cycle.
            if (!level.m_46805_(other)) {
                continue;
            }

            // A target that is no longer a WireConnectorBlock is skipped, but its offset stays
            // stored.
            if (!(level.m_8055_(other).m_60734_() instanceof WireConnectorBlock)) {
                continue;
            }

            // Only one of the two endpoints restores the shared connection.
            if (!isFirstEndpoint(pos, other)) {
                continue;
            }

            // Requested again on each cycle for as long as both ends qualify.
            ElectricalNetworkManager.ensureLooseConnectorConnection(level, pos, other);
        }
    }

    /**
     * Orders positions by x, then y, then z, so of two distinct positions exactly one is first;
     * (1,5,0) beats (2,0,0) because x decides. Equal positions give false.
     */
    private static boolean isFirstEndpoint(BlockPos first, BlockPos second) {
        if (first.m_123341_() != second.m_123341_()) {
            return first.m_123341_() < second.m_123341_();
        }
        if (first.m_123342_() != second.m_123342_()) {
            return first.m_123342_() < second.m_123342_();
        }
        return first.m_123343_() < second.m_123343_();
    }

    /**
     * A null level never counts as recent input.
     */
    private boolean hasRecentInput(Level level) {
        return level != null && this.lastReceivedGameTime >= level.m_46467_() - ACTIVE_INPUT_GRACE_TICKS;
    }

    private void markReceived() {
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

        ListTag offsets = new ListTag();
        for (BlockPos offset : this.hangingConnectorOffsets) {
            // Each offset is packed into one long with m_121878_; the loader reads it back with
            // BlockPos.m_122022_.
            offsets.add(LongTag.m_128882_(offset.m_121878_()));
        }
        tag.m_128365_(HANGING_OFFSETS_TAG, offsets);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        // Goes through setEnergyInternal, so the loaded value is clamped to the capacity.
        this.energy.setEnergyInternal(tag.m_128451_(ENERGY_TAG));

        // Cleared first so a reload replaces the stored offsets rather than adding to them.
        this.hangingConnectorOffsets.clear();
        ListTag offsets = tag.m_128437_(HANGING_OFFSETS_TAG, 4);
        for (int index = 0; index < offsets.size(); index++) {
            Tag entry = offsets.get(index);
            // Entries that are not LongTag are skipped.
            if (entry instanceof LongTag longTag) {
                this.hangingConnectorOffsets.add(BlockPos.m_122022_(longTag.m_7046_()).m_7949_());
            }
        }
    }

    @Override
    public void onLoad() {
        super.onLoad();
        // The capability exposes the internal storage, and is created only once the entity loads.
        this.energyOptional = LazyOptional.of(() -> this.energy);
    }

    @Override
    public void invalidateCaps() {
        super.invalidateCaps();
        // Invalidated so capability holders drop their reference to the storage.
        this.energyOptional.invalidate();
    }

    @Override
    public <T> LazyOptional<T> getCapability(Capability<T> capability, @Nullable Direction side) {
        if (capability == ForgeCapabilities.ENERGY) {
            return this.energyOptional.cast();
        }

        return super.getCapability(capability, side);
    }

    private final class InternalEnergyStorage extends EnergyStorage {
        private InternalEnergyStorage() {
            super(ENERGY_CAPACITY, MAX_TRANSFER, MAX_TRANSFER);
        }

        @Override
        public boolean canExtract() {
            // Reports no extraction while input has lapsed, matching extractEnergy.
            return hasRecentInput(WireConnectorBlockEntity.this.f_58857_) && super.canExtract();
        }

        @Override
        public int receiveEnergy(int maxReceive, boolean simulate) {
            // Only real, non-zero receipts refresh the input time and flag a change; simulated
            // calls change nothing.
            int received = super.receiveEnergy(maxReceive, simulate);
            if (received > 0 && !simulate) {
                markReceived();
                WireConnectorBlockEntity.this.m_6596_();
            }
            return received;
        }

        @Override
        public int extractEnergy(int maxExtract, boolean simulate) {
            // Nothing can be pulled without recent input, even with energy stored.
            if (!WireConnectorBlockEntity.this.hasRecentInput(WireConnectorBlockEntity.this.f_58857_)) {
                return 0;
            }

            int extracted = super.extractEnergy(maxExtract, simulate);
            if (extracted > 0 && !simulate) {
                WireConnectorBlockEntity.this.m_6596_();
            }
            return extracted;
        }

        private void setEnergyInternal(int amount) {
            // Clamps the amount, so 5000 becomes 4096 and -3 becomes 0, and skips the per-call
            // transfer cap.
            this.energy = Math.max(0, Math.min(this.capacity, amount));
            WireConnectorBlockEntity.this.m_6596_();
        }
    }
}
