/*
 * Runs an electric lamp that stays lit only while energy keeps arriving; its buffer holds 8 units,
 * accepts up to 8 per call, and cannot be drained from outside. Each server tick checks for recent
 * input, spends 1 unit once every 20 ticks on a schedule offset by position, and sets the block's
 * lit state. Flickering lamps go dark on a few ticks of a repeating pattern. While a linked light
 * controller has signalled recently, the tick does nothing and leaves the lit state to that
 * controller, and only the stored energy is saved.
 */
package com.talnetro.sa_decor.common.block.entity;

import com.talnetro.sa_decor.common.block.LampBlock;
import com.talnetro.sa_decor.common.electric.ActiveEnergyReceiver;
import com.talnetro.sa_decor.common.electric.LinkedLightControlReceiver;
import com.talnetro.sa_decor.common.electric.LinkedLightHelper;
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

public class LampBlockEntity extends BlockEntity implements ActiveEnergyReceiver, LinkedLightControlReceiver {
    private static final int ENERGY_CAPACITY = 8;
    private static final int MAX_RECEIVE = 8;
    private static final int COST_PER_TICK = 1;
    private static final int CONSUME_INTERVAL_TICKS = 20;
    /**
     * Input counts as active if energy arrived within the last 5 game ticks.
     */
    private static final long ACTIVE_INPUT_GRACE_TICKS = 5L;

    private final InternalEnergyStorage energy = new InternalEnergyStorage();
    private LazyOptional<EnergyStorage> energyOptional = LazyOptional.empty();
    private boolean poweredLastTick;
    /**
     * Long.MIN_VALUE stands for never, so a new or reloaded lamp has no recent input until energy
     * first arrives.
     */
    private long lastReceivedGameTime = Long.MIN_VALUE;
    private long lastLinkedControlGameTime = Long.MIN_VALUE;

    public LampBlockEntity(BlockPos pos, BlockState state) {
        super(SADecorBlockEntities.LAMP_BLOCK.get(), pos, state);
    }

    public static void serverTick(Level level, BlockPos pos, BlockState state, LampBlockEntity blockEntity) {
        if (!(state.m_60734_() instanceof LampBlock lamp)) return;

        // A linked light controlled this lamp recently, so this tick leaves the block alone.
        if (blockEntity.hasRecentLinkedControl(level)) return;

        boolean enabled = lamp.isFlickering() || state.m_61143_(LampBlock.ENABLED);
        boolean activeInput = blockEntity.hasRecentInput(level);
        // Without active input the buffer is emptied, so a lamp cut off from its supply goes dark
        // within the grace period instead of running on stored energy.
        if (!activeInput && blockEntity.energy.getEnergyStored() > 0) {
            blockEntity.energy.setEnergyInternal(0);
        }

        boolean powered = enabled && activeInput && blockEntity.energy.getEnergyStored() >= COST_PER_TICK;

        if (powered && shouldConsumeThisTick(level, pos)) {
            blockEntity.energy.consumeInternal(COST_PER_TICK);
        }

        // A powered flickering lamp still shows dark on the pattern's dark ticks.
        boolean visualLit = powered && (!lamp.isFlickering() || isFlickerVisible(level, pos));
        boolean powerChanged = blockEntity.poweredLastTick != powered;

        if (state.m_61143_(LampBlock.LIT) != visualLit) {
            // powerChanged tells setLitState whether the powered state flipped this tick, as
            // opposed to a flicker step.
            LampBlock.setLitState(level, pos, visualLit, powerChanged);
        }

        blockEntity.poweredLastTick = powered;
    }

    private boolean hasRecentInput(Level level) {
        // With a grace of 5 and game time 100, input at time 95 or later counts.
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
    public void markLinkedLightControl() {
        if (this.f_58857_ != null) {
            this.lastLinkedControlGameTime = this.f_58857_.m_46467_();
        }
    }

    @Override
    public boolean isLinkedLightControlled(Level level) {
        return hasRecentLinkedControl(level);
    }

    private boolean hasRecentLinkedControl(Level level) {
        return level != null
                && this.lastLinkedControlGameTime >= level.m_46467_() - LinkedLightHelper.linkedLightGraceTicks();
    }

    // Staggers consumption across lamps by their position
    private static boolean shouldConsumeThisTick(Level level, BlockPos pos) {
        // Example: if the packed position mod 20 is 7, consumption falls where (time + 7) mod 20
        // is 0, at times 13, 33, 53 and so on, which is 1 unit per 20 ticks.
        return Math.floorMod(level.m_46467_() + Math.floorMod(pos.m_121878_(), CONSUME_INTERVAL_TICKS), CONSUME_INTERVAL_TICKS) == 0;
    }

    // Fixed 72-tick flicker pattern with a few short dark gaps, offset per position
    private static boolean isFlickerVisible(Level level, BlockPos pos) {
        // The offset is between 0 and 82. With offset 10, game time 1007 gives phase 9, which is
        // dark, and time 1010 gives phase 12, which is lit; 9 of the 72 phases are dark.
        long seedOffset = Math.floorMod(pos.m_121878_() * 17L, 83L);
        long phase = Math.floorMod(level.m_46467_() + seedOffset, 72L);
        return (phase < 9L || phase > 11L)
                && phase != 16L
                && (phase < 37L || phase > 39L)
                && phase != 55L
                && phase != 58L;
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        tag.m_128405_("Energy", this.energy.getEnergyStored());
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        // setEnergyInternal clamps the value, so a saved 20 loads as 8.
        this.energy.setEnergyInternal(tag.m_128451_("Energy"));
    }

    @Override
    public void onLoad() {
        super.onLoad();
        // The capability stays empty until onLoad, so energy offered before then is not accepted.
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

    private final class InternalEnergyStorage extends EnergyStorage {
        private InternalEnergyStorage() {
            // Capacity 8, receive limit 8 and extract limit 0, so other blocks can push energy in
            // but never pull it out.
            super(ENERGY_CAPACITY, MAX_RECEIVE, 0);
        }

        @Override
        public int receiveEnergy(int maxReceive, boolean simulate) {
            int received = super.receiveEnergy(maxReceive, simulate);
            // Only real, non-simulated receipts count as active input.
            if (received > 0 && !simulate) {
                LampBlockEntity.this.markReceived();
                LampBlockEntity.this.m_6596_();
            }
            return received;
        }

        private void consumeInternal(int amount) {
            this.energy = Math.max(0, this.energy - Math.max(0, amount));
            // Marks the entity for saving only when the buffer reaches zero, when there is no
            // level, or on game times divisible by 20.
            if (this.energy == 0 || LampBlockEntity.this.f_58857_ == null || LampBlockEntity.this.f_58857_.m_46467_() % CONSUME_INTERVAL_TICKS == 0L) {
                LampBlockEntity.this.m_6596_();
            }
        }

        private void setEnergyInternal(int amount) {
            // Clamped to 0..capacity.
            this.energy = Math.max(0, Math.min(this.capacity, amount));
            LampBlockEntity.this.m_6596_();
        }
    }
}
