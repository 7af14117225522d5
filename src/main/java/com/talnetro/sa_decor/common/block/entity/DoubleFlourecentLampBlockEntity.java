/*
 * Runs a lamp that lights only while energy keeps arriving and its block is enabled or flickering,
 * unless linked light control is recent. Energy enters through a Forge EnergyStorage capability.
 * Each accepted receive stamps the game time; serverTick treats input as active for five ticks
 * after that, empties the buffer once input stops, and spends one unit per twenty ticks at a
 * per-position offset. LIT is written only when the computed look differs, with flickering lamps
 * following a fixed blink pattern. While markLinkedLightControl has fired recently, serverTick
 * does nothing.
 */
package com.talnetro.sa_decor.common.block.entity;

import com.talnetro.sa_decor.common.block.DoubleFlourecentLampBlock;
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

public class DoubleFlourecentLampBlockEntity extends BlockEntity implements ActiveEnergyReceiver, LinkedLightControlReceiver {
	private static final int ENERGY_CAPACITY = 8;
	private static final int MAX_RECEIVE = 8;
	private static final int COST_PER_TICK = 1;
	private static final int CONSUME_INTERVAL_TICKS = 20;
	/**
	 * The buffer takes up to 8 per receive and extracts nothing, as the constructor passes 0 as
	 * its extract limit.
	 */
	private static final long ACTIVE_INPUT_GRACE_TICKS = 5L;

	private final InternalEnergyStorage energy = new InternalEnergyStorage();
	private LazyOptional<EnergyStorage> energyOptional = LazyOptional.empty();
	private boolean poweredLastTick;
	/**
	 * Long.MIN_VALUE means nothing received yet, so hasRecentInput is false until the first
	 * receive.
	 */
	private long lastReceivedGameTime = Long.MIN_VALUE;
	private long lastLinkedControlGameTime = Long.MIN_VALUE;

	public DoubleFlourecentLampBlockEntity(BlockPos worldPosition, BlockState blockState) {
		super(SADecorBlockEntities.DOUBLE_FLOURECENT_LAMP.get(), worldPosition, blockState);
	}

	public static void serverTick(Level level, BlockPos pos, BlockState state, DoubleFlourecentLampBlockEntity blockEntity) {
		if (!(state.m_60734_() instanceof DoubleFlourecentLampBlock lamp)) {
			return;
		}
		// While linked control is recent, the tick returns before touching energy, LIT or
		// poweredLastTick.
		if (blockEntity.hasRecentLinkedControl(level)) {
			return;
		}

		boolean enabled = lamp.isFlickering() || state.m_61143_(DoubleFlourecentLampBlock.ENABLED);
		boolean activeInput = blockEntity.hasRecentInput(level);
		// Input that has lapsed drops stored energy to zero, so the lamp cannot run on leftover
		// buffer.
		if (!activeInput && blockEntity.energy.getEnergyStored() > 0) {
			blockEntity.energy.setEnergyInternal(0);
		}
		boolean powered = enabled && activeInput
				&& blockEntity.energy.getEnergyStored() >= COST_PER_TICK;
		if (powered && shouldConsumeThisTick(level, pos)) {
			blockEntity.energy.consumeInternal(COST_PER_TICK);
		}

		boolean visualLit = powered && (!lamp.isFlickering() || isFlickerVisible(level, pos));
		// Passed to setLitState so it can tell a real power change from a flicker blink.
		boolean powerChanged = blockEntity.poweredLastTick != powered;
		if (state.m_61143_(DoubleFlourecentLampBlock.LIT) != visualLit) {
			DoubleFlourecentLampBlock.setLitState(level, pos, visualLit, powerChanged);
		}
		blockEntity.poweredLastTick = powered;
	}

	private boolean hasRecentInput(Level level) {
		// Example: a receive at time 1000 counts through time 1005; at 1006 the test 1000 >= 1001
		// fails.
		return level != null && lastReceivedGameTime >= level.m_46467_() - ACTIVE_INPUT_GRACE_TICKS;
	}

	private void markReceived() {
		if (f_58857_ != null) {
			lastReceivedGameTime = f_58857_.m_46467_();
		}
	}

	@Override
	public void markActiveEnergyInput() {
		markReceived();
	}

	@Override
	public void markLinkedLightControl() {
		if (f_58857_ != null) {
			lastLinkedControlGameTime = f_58857_.m_46467_();
		}
	}

	@Override
	public boolean isLinkedLightControlled(Level level) {
		return hasRecentLinkedControl(level);
	}

	private boolean hasRecentLinkedControl(Level level) {
		return level != null && lastLinkedControlGameTime >= level.m_46467_() - LinkedLightHelper.linkedLightGraceTicks();
	}

	// Spreads energy consumption of different lamps across the interval by position
	private static boolean shouldConsumeThisTick(Level level, BlockPos pos) {
		// Example: if m_121878_ gives 7, the offset is 7 and consumption happens when game time
		// mod 20 is 13, as at 13, 33, 53; floorMod keeps negative packed values in range.
		return Math.floorMod(level.m_46467_() + Math.floorMod(pos.m_121878_(), CONSUME_INTERVAL_TICKS), CONSUME_INTERVAL_TICKS) == 0;
	}

	// Fixed flicker pattern over a 96-tick cycle, offset per position
	private static boolean isFlickerVisible(Level level, BlockPos pos) {
		// The offset falls in 0..96 and the phase in 0..95; phases 11, 12, 16, 48 to 50, 72 and 76
		// are dark, 8 of 96 ticks.
		long seedOffset = Math.floorMod(pos.m_121878_() * 31L, 97L);
		long phase = Math.floorMod(level.m_46467_() + seedOffset, 96L);
		return (phase < 11L || phase > 12L)
				&& phase != 16L
				&& (phase < 48L || phase > 50L)
				&& phase != 72L
				&& phase != 76L;
	}

	@Override
	protected void m_183515_(CompoundTag tag) {
		super.m_183515_(tag);
		tag.m_128405_("Energy", energy.getEnergyStored());
	}

	@Override
	public void m_142466_(CompoundTag tag) {
		super.m_142466_(tag);
		// setEnergyInternal clamps the loaded value to 0..capacity and calls m_6596_.
		energy.setEnergyInternal(tag.m_128451_("Energy"));
	}

	@Override
	public void onLoad() {
		super.onLoad();
		// The capability exists only from onLoad on; before that ENERGY queries get the empty
		// LazyOptional.
		energyOptional = LazyOptional.of(() -> energy);
	}

	@Override
	public void invalidateCaps() {
		super.invalidateCaps();
		energyOptional.invalidate();
	}

	@Override
	public <T> LazyOptional<T> getCapability(Capability<T> capability, @Nullable Direction side) {
		if (capability == ForgeCapabilities.ENERGY) {
			return energyOptional.cast();
		}
		return super.getCapability(capability, side);
	}

	private final class InternalEnergyStorage extends EnergyStorage {
		private InternalEnergyStorage() {
			super(ENERGY_CAPACITY, MAX_RECEIVE, 0);
		}

		@Override
		public int receiveEnergy(int maxReceive, boolean simulate) {
			// Only non-simulated receives that accept energy stamp the time and mark the entity
			// changed, so a simulated or zero receive is not active input.
			int received = super.receiveEnergy(maxReceive, simulate);
			if (received > 0 && !simulate) {
				markReceived();
				m_6596_();
			}
			return received;
		}

		private void consumeInternal(int amount) {
			// Negative amounts count as zero and the result never drops below zero.
			this.energy = Math.max(0, this.energy - Math.max(0, amount));
			// With the per-position offset, consumption lands on a tick that is a multiple of 20
			// only when the offset is 0; other lamps mark changes here only when energy hits zero
			// or there is no level.
			if (this.energy == 0 || f_58857_ == null || f_58857_.m_46467_() % CONSUME_INTERVAL_TICKS == 0L) {
				m_6596_();
			}
		}

		private void setEnergyInternal(int amount) {
			// Clamped to 0..capacity before storing.
			this.energy = Math.max(0, Math.min(this.capacity, amount));
			m_6596_();
		}
	}
}
