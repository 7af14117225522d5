/*
 * Stores one fluid in a tank sized from config, along with an energy buffer, and on each server
 * tick moves that fluid into an inserted canister item. Only the controller part of the multiblock
 * pumps and exposes energy and fluid capabilities; the other parts forward capability requests to
 * the controller's entity. While filling, the FILLING, LEFT_FILLING and RIGHT_FILLING block-state
 * flags are written onto every part, and a cache ensures the world is touched only when the flag
 * or the side changes. Tank, energy, side and canister are saved to NBT, sent in update packets
 * and read back, with clampTank keeping the amount within 0..capacity.
 */
package com.talnetro.sa_decor.common.block.entity;

import com.talnetro.sa_decor.common.block.FuelPumpBlock;
import com.talnetro.sa_decor.common.block.multiblock.DecorMultiblockPart;
import com.talnetro.sa_decor.common.fluid.DecorFluidHelper;
import com.talnetro.sa_decor.common.fuel.FuelPumpCanisterHelper;
import com.talnetro.sa_decor.common.visual.VisualRotationBlockEntityPersistence;
import com.talnetro.sa_decor.config.SADecorConfig;
import com.talnetro.sa_decor.init.SADecorBlockEntities;
import com.talnetro.sa_decor.init.SADecorSounds;
import com.talnetro.sacore.system.liquid.SALiquidTankHelper;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.energy.EnergyStorage;
import net.minecraftforge.fluids.FluidStack;
import net.minecraftforge.fluids.capability.IFluidHandler;

/**
 * Block entity for one part of the pump; the tank and energy that matter are those of the
 * controller part, which the other parts reach through findControllerBlockEntity.
 */
public class FuelPumpBlockEntity extends BlockEntity {

    /**
     * One bucket in millibuckets, the unit used for every fluid amount here.
     */
    public static final int BUCKET_AMOUNT = 1000;

    private static final String ENERGY_TAG = "Energy";
    /**
     * Every save writes this as true, so a tag without it is read as coming from a pump never
     * saved before, and loadFuelPumpData then seeds the tank from config.
     */
    private static final String INITIALIZED_TAG = "FuelPumpInitialized";

    /**
     * Tank contents as an id plus an amount in mb; clampTank sets the id back to the empty id
     * whenever the amount reaches 0.
     */
    private ResourceLocation fluidId = DecorFluidHelper.EMPTY_FLUID_ID;
    private int fluidAmountMb = 0;
    /**
     * Canister being filled, or the empty stack when none is inside.
     */
    private ItemStack insertedCanister = ItemStack.f_41583_;
    /**
     * 0 means the left side and 1 the right; insertCanister stores any other side as 0.
     */
    private int fillingSide = 0;
    /**
     * Ticks left before the filling sound plays again.
     */
    private int soundCooldown = 0;
    /**
     * Counts filling ticks since the last sync, so that syncs go out in batches of 5 ticks while
     * filling.
     */
    private int fillingSyncCooldown = 0;
    /**
     * These three fields cache the last filling flag and side written to the part block states, so
     * setFillingState can skip writes that would change nothing; loading clears them so that the
     * next write always happens.
     */
    private boolean fillingVisualKnown;
    private boolean lastVisualFilling;
    private int lastVisualSide = -1;

    private final InternalEnergyStorage energy = new InternalEnergyStorage();
    private final FuelPumpFluidHandler fluidHandler = new FuelPumpFluidHandler();

    /**
     * Created in onLoad and invalidated in invalidateCaps; they stay empty before onLoad runs.
     */
    private LazyOptional<EnergyStorage> energyOptional = LazyOptional.empty();
    private LazyOptional<IFluidHandler> fluidOptional = LazyOptional.empty();

    public FuelPumpBlockEntity(BlockPos pos, BlockState state) {
        super(SADecorBlockEntities.FUEL_PUMP.get(), pos, state);
        // With the default empty id, this leaves the amount at 0.
        this.clampTank();
    }

    /**
     * Per-tick pump step, run on the controller part only. When filling is not possible it clears
     * the visuals and sends one sync. Otherwise it moves min(transfer per tick, tank amount,
     * canister space) mb, charges the flat per-tick energy cost and plays the sound on a timer.
     * Any failure along the way stops the visuals and syncs at once.
     */
    public static void serverTick(Level level, BlockPos pos, BlockState state, FuelPumpBlockEntity blockEntity) {
        if (level.f_46443_) {
            return;
        }

        // Only the controller holds the pump's working tank, so the other parts do nothing here.
        if (!state.m_61138_(FuelPumpBlock.PART) || !state.m_61143_(FuelPumpBlock.PART).isController()) {
            return;
        }

        if (!blockEntity.isFilling()) {
            // Read before setFillingState(false) overwrites the cache, so a sync goes out once on
            // the tick filling stops, or when a partial batch count is left over.
            boolean stoppedNow = blockEntity.lastVisualFilling;
            blockEntity.setFillingState(false);
            if (stoppedNow || blockEntity.fillingSyncCooldown != 0) {
                blockEntity.fillingSyncCooldown = 0;
                blockEntity.m_6596_();
                blockEntity.sync();
            }
            return;
        }

        // Example: transfer 50 per tick, 30 mb in the tank and 100 mb of canister space gives 30
        // mb for this tick.
        int moved = Math.min(
            getTransferPerTickFromConfig(),
            Math.min(blockEntity.fluidAmountMb, FuelPumpCanisterHelper.getSpace(blockEntity.insertedCanister))
        );
        // With nothing to move or too little energy, the stop is synced immediately rather than
        // waiting for the next batch.
        if (moved <= 0 || !blockEntity.hasEnergyForPumpTick()) {
            blockEntity.setFillingState(false);
            blockEntity.fillingSyncCooldown = 0;
            blockEntity.m_6596_();
            blockEntity.sync();
            return;
        }

        // The canister may take less than moved, so only the amount it reports leaves the tank.
        int filled = FuelPumpCanisterHelper.fill(blockEntity.insertedCanister, blockEntity.fluidId, moved);
        if (filled <= 0) {
            blockEntity.setFillingState(false);
            blockEntity.fillingSyncCooldown = 0;
            blockEntity.m_6596_();
            blockEntity.sync();
            return;
        }

        // Energy is charged only after a successful fill, at the flat per-tick cost however many
        // mb moved; this path does not sync, relying on the batched sync below.
        blockEntity.consumeEnergyForPumpTick();
        blockEntity.fluidAmountMb -= filled;
        blockEntity.clampTank();
        blockEntity.setFillingState(true);
        blockEntity.fillingSyncCooldown++;
        // The sync goes out on the 5th consecutive filling tick, then the count starts again.
        if (blockEntity.fillingSyncCooldown >= 5) {
            blockEntity.fillingSyncCooldown = 0;
            blockEntity.m_6596_();
            blockEntity.sync();
        }

        // The check uses the value before decrementing: from 0 the first filling tick plays the
        // sound, and after reset to 20 it checks 20 down to 1 without playing, so it plays every
        // 21 ticks. The cooldown is not reset when filling stops.
        if (blockEntity.soundCooldown-- <= 0) {
            blockEntity.soundCooldown = 20;
            level.m_5594_(
                null,
                pos,
                SADecorSounds.FUEL_PUMP_GAS_FILLING.get(),
                SoundSource.BLOCKS,
                0.36F,
                0.92F
            );
        }
    }

    private static int getCapacityFromConfig() {
        return SADecorConfig.getFuelPumpCapacityMb();
    }

    private static int getTransferPerTickFromConfig() {
        return SADecorConfig.getFuelPumpTransferPerTickMb();
    }

    private static int getEnergyCapacityFromConfig() {
        return SADecorConfig.getFuelPumpEnergyCapacityFe();
    }

    /**
     * A negative configured cost counts as 0, which makes pump ticks free.
     */
    private static int getPumpTickEnergyCostFromConfig() {
        return Math.max(0, SADecorConfig.getFuelPumpEnergyPerTickFe());
    }

    /**
     * Order matters: an empty id first forces the amount to 0, the amount is then bounded to
     * 0..capacity, and a zero amount forces the empty id. Example: capacity 8000 with 9000 stored
     * becomes 8000; -5 becomes 0 with the empty id.
     */
    private void clampTank() {
        int capacity = this.getCapacity();
        if (DecorFluidHelper.isEmptyFluid(this.fluidId)) {
            this.fluidAmountMb = 0;
        }

        this.fluidAmountMb = Math.max(0, Math.min(capacity, this.fluidAmountMb));

        if (this.fluidAmountMb <= 0) {
            this.fluidId = DecorFluidHelper.EMPTY_FLUID_ID;
            this.fluidAmountMb = 0;
        }
    }

    public int getFluidAmountMb() {
        return this.fluidAmountMb;
    }

    /**
     * Returns the stored amount whatever fluid the tank holds.
     */
    public int getGasolineMb() {
        return this.fluidAmountMb;
    }

    /**
     * Read from config on every call, so a lower configured capacity trims the stored amount the
     * next time clampTank runs.
     */
    public int getCapacity() {
        return getCapacityFromConfig();
    }

    public ResourceLocation getFluidId() {
        return this.fluidId;
    }

    /**
     * Returns empty when the id is empty, the amount is 0, or the id resolves to null or to
     * Fluids.f_76191_.
     */
    public FluidStack getFluidStack() {
        if (DecorFluidHelper.isEmptyFluid(this.fluidId) || this.fluidAmountMb <= 0) {
            return FluidStack.EMPTY;
        }

        Fluid fluid = DecorFluidHelper.getFluid(this.fluidId);
        if (fluid == null || fluid == Fluids.f_76191_) {
            return FluidStack.EMPTY;
        }

        return new FluidStack(fluid, this.fluidAmountMb);
    }

    /**
     * Returns the held stack itself, so changes made by a caller act on the pump's canister.
     */
    public ItemStack getInsertedCanister() {
        return this.insertedCanister;
    }

    public int getFillingSide() {
        return this.fillingSide;
    }

    public int getEnergyStored() {
        return this.energy.getEnergyStored();
    }

    public int getEnergyCapacity() {
        return this.energy.getMaxEnergyStored();
    }

    public boolean hasInsertedCanister() {
        return !this.insertedCanister.m_41619_();
    }

    /**
     * Requires a canister, a non-empty fluid with a positive amount, and a canister that accepts
     * that fluid; energy is not part of this test, and serverTick checks it separately.
     */
    public boolean isFilling() {
        return !this.insertedCanister.m_41619_()
            && this.fluidId != null
            && !DecorFluidHelper.isEmptyFluid(this.fluidId)
            && this.fluidAmountMb > 0
            && FuelPumpCanisterHelper.canAccept(this.insertedCanister, this.fluidId);
    }

    /**
     * Rejects null or empty ids and ids the config disallows for this level (that check is skipped
     * while no level is set). It also rejects any fluid that differs from a non-empty stored
     * fluid, so an empty tank takes any allowed fluid.
     */
    public boolean canAcceptFluid(ResourceLocation incomingFluidId) {
        if (incomingFluidId == null || DecorFluidHelper.isEmptyFluid(incomingFluidId)) {
            return false;
        }

        if (this.f_58857_ != null && !SADecorConfig.isFuelPumpFluidAllowed(this.f_58857_, incomingFluidId)) {
            return false;
        }

        return this.fluidAmountMb <= 0
            || this.fluidId == null
            || DecorFluidHelper.isEmptyFluid(this.fluidId)
            || this.fluidId.equals(incomingFluidId);
    }

    /**
     * Setting the id before adding is consistent, because the simulation passes only when the tank
     * is empty or already holds this id; the return value is the mb actually added.
     */
    public int fillFluid(ResourceLocation incomingFluidId, int amount) {
        int filled = this.simulateFillFluid(incomingFluidId, amount);
        if (filled <= 0) {
            return 0;
        }

        this.fluidId = incomingFluidId;
        this.fluidAmountMb += filled;
        this.clampTank();
        this.m_6596_();
        this.sync();
        return filled;
    }

    private int simulateFillFluid(ResourceLocation incomingFluidId, int amount) {
        if (!this.canAcceptFluid(incomingFluidId) || amount <= 0) {
            return 0;
        }

        // Bounded by free space: capacity 8000, 7500 stored and 1000 requested gives 500. If the
        // capacity has dropped below the stored amount the result is negative, and callers treat
        // any value of 0 or less as nothing filled.
        return Math.min(amount, this.getCapacity() - this.fluidAmountMb);
    }

    /**
     * Removes up to amount mb of the stored fluid, clamps the tank and syncs; returns the mb
     * removed.
     */
    public int drainFluid(ResourceLocation requestedFluidId, int amount) {
        int drained = this.simulateDrainFluid(requestedFluidId, amount);
        if (drained <= 0) {
            return 0;
        }

        this.fluidAmountMb -= drained;
        this.clampTank();
        this.m_6596_();
        this.sync();
        return drained;
    }

    /**
     * Needs an exact match with the stored id; otherwise the result is the smaller of the request
     * and the stored amount.
     */
    private int simulateDrainFluid(ResourceLocation requestedFluidId, int amount) {
        if (requestedFluidId == null
            || !requestedFluidId.equals(this.fluidId)
            || amount <= 0) {
            return 0;
        }

        return Math.min(amount, this.fluidAmountMb);
    }

    /**
     * Gasoline shortcuts that go through the generic fill and drain, so the same acceptance rules
     * apply.
     */
    public int fillGasoline(int amount) {
        return this.fillFluid(SALiquidTankHelper.GASOLINE, amount);
    }

    public int drainGasoline(int amount) {
        return this.drainFluid(SALiquidTankHelper.GASOLINE, amount);
    }

    /**
     * Always true when the config does not require energy; otherwise it compares stored energy
     * with the per-tick cost times the ticks the amount needs.
     */
    public boolean hasEnergyForAmount(int amountMb) {
        if (!SADecorConfig.doesFuelPumpRequireEnergy()) {
            return true;
        }

        int cost = energyCostForAmount(amountMb);
        return cost <= 0 || this.energy.getEnergyStored() >= cost;
    }

    /**
     * All or nothing: when stored energy is below the cost nothing is taken and false is returned.
     * Unlike the per-tick path this uses consumeInternal, which also syncs.
     */
    public boolean consumeEnergyForAmount(int amountMb) {
        if (!SADecorConfig.doesFuelPumpRequireEnergy()) {
            return true;
        }

        int cost = energyCostForAmount(amountMb);
        if (cost <= 0) {
            return true;
        }

        if (this.energy.getEnergyStored() < cost) {
            return false;
        }

        this.energy.consumeInternal(cost);
        return true;
    }

    /**
     * Same test as hasEnergyForAmount, but for a single pump tick.
     */
    private boolean hasEnergyForPumpTick() {
        if (!SADecorConfig.doesFuelPumpRequireEnergy()) {
            return true;
        }

        int cost = getPumpTickEnergyCostFromConfig();
        return cost <= 0 || this.energy.getEnergyStored() >= cost;
    }

    private boolean consumeEnergyForPumpTick() {
        if (!SADecorConfig.doesFuelPumpRequireEnergy()) {
            return true;
        }

        int cost = getPumpTickEnergyCostFromConfig();
        if (cost <= 0) {
            return true;
        }

        if (this.energy.getEnergyStored() < cost) {
            return false;
        }

        this.energy.consumeInternalQuietly(cost);
        return true;
    }

    // Energy for moving the given amount, charged per pump tick it would take.
    private static int energyCostForAmount(int amountMb) {
        if (amountMb <= 0) {
            return 0;
        }

        int transfer = Math.max(1, getTransferPerTickFromConfig());
        // Ceiling division: 250 mb at 100 per tick gives (250 + 99) / 100 = 3 ticks. A transfer
        // rate below 1 counts as 1, which avoids dividing by zero.
        int ticks = Math.max(1, (amountMb + transfer - 1) / transfer);
        return ticks * getPumpTickEnergyCostFromConfig();
    }

    /**
     * Accepts only when no canister is inside, the stack is a canister, the tank holds fluid and
     * the canister accepts that fluid; any failed check returns false and changes nothing.
     */
    public boolean insertCanister(ItemStack stack, int side) {
        if (!this.insertedCanister.m_41619_() || !FuelPumpCanisterHelper.isCanister(stack)) {
            return false;
        }

        if (this.fluidId == null || SADecorConfig.isEmptyFluid(this.fluidId) || this.fluidAmountMb <= 0) {
            return false;
        }

        if (!FuelPumpCanisterHelper.canAccept(stack, this.fluidId)) {
            return false;
        }

        this.insertedCanister = stack.m_41777_();
        this.insertedCanister.m_41764_(1);
        this.fillingSide = side == 1 ? 1 : 0;
        this.fillingSyncCooldown = 0;
        // Visuals turn on at insertion only if a pump tick could run right now; otherwise
        // serverTick updates them on the following ticks.
        this.setFillingState(this.isFilling() && this.hasEnergyForPumpTick());
        this.m_6596_();
        this.sync();
        return true;
    }

    /**
     * Returns what was inside (the empty stack when nothing was) and always clears the filling
     * visuals.
     */
    public ItemStack removeCanister() {
        ItemStack result = this.insertedCanister.m_41777_();
        this.insertedCanister = ItemStack.f_41583_;
        this.fillingSyncCooldown = 0;
        this.setFillingState(false);
        this.m_6596_();
        this.sync();
        return result;
    }

    /**
     * Writes the filling flags onto each layout part whose block matches this block, and does
     * nothing on the client or with no level. Left and right follow fillingSide, so at most one of
     * them is true. Example: after a write of filling on side 0, filling on side 1 still writes,
     * because the side differs.
     */
    private void setFillingState(boolean filling) {
        if (this.f_58857_ == null || this.f_58857_.f_46443_) {
            return;
        }

        BlockState state = this.m_58900_();
        if (!(state.m_60734_() instanceof FuelPumpBlock fuelPumpBlock)) {
            return;
        }

        if (this.fillingVisualKnown
            && this.lastVisualFilling == filling
            && this.lastVisualSide == this.fillingSide) {
            return;
        }

        for (DecorMultiblockPart part : fuelPumpBlock.getLayout().parts()) {
            BlockPos partPos = fuelPumpBlock.getPartPosPublic(this.f_58858_, state, part);
            BlockState partState = this.f_58857_.m_8055_(partPos);
            // A part whose block has been replaced is left untouched.
            if (partState.m_60734_() != state.m_60734_()) {
                continue;
            }

            // Both side flags are false whenever filling is false.
            boolean leftFilling = filling && this.fillingSide == 0;
            boolean rightFilling = filling && this.fillingSide == 1;
            BlockState newState = partState
                .m_61124_(FuelPumpBlock.FILLING, filling)
                .m_61124_(FuelPumpBlock.LEFT_FILLING, leftFilling)
                .m_61124_(FuelPumpBlock.RIGHT_FILLING, rightFilling);

            // Only changed states are written; flag 3 updates neighbours and notifies clients.
            if (newState != partState) {
                this.f_58857_.m_7731_(partPos, newState, 3);
            }
        }

        // The cache is updated even when some parts were skipped.
        this.fillingVisualKnown = true;
        this.lastVisualFilling = filling;
        this.lastVisualSide = this.fillingSide;
    }

    private void sync() {
        DecorFluidHelper.sync(this);
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        // Pump fields and rotation data share the same tag.
        saveFuelPumpData(tag);
        VisualRotationBlockEntityPersistence.save(this, tag);
    }

    private void saveFuelPumpData(CompoundTag tag) {
        // A null id is saved as minecraft:empty.
        tag.m_128359_("FluidId", this.fluidId == null ? "minecraft:empty" : this.fluidId.toString());
        tag.m_128405_("FluidAmountMb", this.fluidAmountMb);
        tag.m_128405_("FillingSide", this.fillingSide);
        tag.m_128405_(ENERGY_TAG, this.energy.getEnergyStored());
        tag.m_128379_(INITIALIZED_TAG, true);
        // The key is omitted when no canister is inside, and loading treats a missing key as the
        // empty stack.
        if (!this.insertedCanister.m_41619_()) {
            tag.m_128365_("InsertedCanister", this.insertedCanister.m_41739_(new CompoundTag()));
        }
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        // After reading, the sync counter and visual cache are reset, so the first setFillingState
        // call after a load always writes the block states.
        super.m_142466_(tag);
        loadFuelPumpData(tag);
        this.fillingSyncCooldown = 0;
        this.fillingVisualKnown = false;
        this.lastVisualSide = -1;
        VisualRotationBlockEntityPersistence.load(this, tag);
    }

    /**
     * Used both when loading from disk and for update packets on the client.
     */
    private void loadFuelPumpData(CompoundTag tag) {
        boolean initialized = tag.m_128471_(INITIALIZED_TAG);
        if (!initialized) {
            // Not yet initialized: start the tank with the configured fluid and amount.
            this.fluidId = SADecorConfig.getFuelPumpStartFluid();
            // The start amount is capped at capacity; clampTank below zeroes it if the start fluid
            // is the empty id. Energy, side and canister are still read from the tag in this
            // branch.
            this.fluidAmountMb = Math.min(SADecorConfig.getFuelPumpStartAmountMb(), this.getCapacity());
            this.energy.setEnergyInternal(tag.m_128451_(ENERGY_TAG));
            this.fillingSide = tag.m_128451_("FillingSide") == 1 ? 1 : 0;
            this.insertedCanister = tag.m_128441_("InsertedCanister")
                ? ItemStack.m_41712_(tag.m_128469_("InsertedCanister"))
                : ItemStack.f_41583_;
            this.clampTank();
            return;
        }

        // A gasoline-only amount tag without a generic amount is read as gasoline.
        if (tag.m_128441_("GasolineMb") && !tag.m_128441_("FluidAmountMb")) {
            this.fluidId = SALiquidTankHelper.GASOLINE;
            this.fluidAmountMb = tag.m_128451_("GasolineMb");
        } else {
            // When parsing yields null the empty id is used, and clampTank then zeroes the amount.
            ResourceLocation parsed = ResourceLocation.m_135820_(tag.m_128461_("FluidId"));
            this.fluidId = parsed == null ? DecorFluidHelper.EMPTY_FLUID_ID : parsed;
            this.fluidAmountMb = tag.m_128451_("FluidAmountMb");
        }
        this.energy.setEnergyInternal(tag.m_128451_(ENERGY_TAG));
        this.fillingSide = tag.m_128451_("FillingSide") == 1 ? 1 : 0;
        this.clampTank();
        if (tag.m_128441_("InsertedCanister")) {
            this.insertedCanister = ItemStack.m_41712_(tag.m_128469_("InsertedCanister"));
        } else {
            this.insertedCanister = ItemStack.f_41583_;
        }
    }

    @Override
    public CompoundTag m_5995_() {
        // Adds the pump fields to the base update tag; rotation data is not added here.
        CompoundTag tag = super.m_5995_();
        this.saveFuelPumpData(tag);
        return tag;
    }

    @Nullable
    public ClientboundBlockEntityDataPacket getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.m_195640_(this);
    }

    /**
     * Reads only the pump fields; unlike m_142466_ it leaves the sync counter, the visual cache
     * and the rotation data as they are.
     */
    @Override
    public void onDataPacket(Connection connection, ClientboundBlockEntityDataPacket packet) {
        CompoundTag tag = packet.m_131708_();
        if (tag != null) {
            this.loadFuelPumpData(tag);
        }
    }

    @Override
    public void onLoad() {
        super.onLoad();
        // From here on, the controller exposes energy and fluid; before this, getCapability hands
        // out the empty optionals.
        this.energyOptional = LazyOptional.of(() -> this.energy);
        this.fluidOptional = LazyOptional.of(() -> this.fluidHandler);
    }

    @Override
    public void invalidateCaps() {
        super.invalidateCaps();
        this.energyOptional.invalidate();
        this.fluidOptional.invalidate();
    }

    /**
     * Uses the cached block state of this entity, whereas findControllerBlockEntity reads the
     * state from the level.
     */
    private boolean isControllerPart() {
        BlockState state = this.m_58900_();
        return state.m_61138_(FuelPumpBlock.PART)
            && state.m_61143_(FuelPumpBlock.PART).isController();
    }

    /**
     * Returns this for the controller, the entity at the controller position for any other part,
     * and null when there is no level, the block is not a fuel pump with PART, or the entity there
     * is of another type.
     */
    @Nullable
    private FuelPumpBlockEntity findControllerBlockEntity() {
        if (this.f_58857_ == null) {
            return null;
        }

        BlockState state = this.f_58857_.m_8055_(this.f_58858_);
        if (!(state.m_60734_() instanceof FuelPumpBlock fuelPumpBlock)
            || !state.m_61138_(FuelPumpBlock.PART)) {
            return null;
        }

        if (state.m_61143_(FuelPumpBlock.PART).isController()) {
            return this;
        }

        BlockPos controllerPos = fuelPumpBlock.getControllerPos(state, this.f_58858_);
        BlockEntity controller = this.f_58857_.m_7702_(controllerPos);
        return controller instanceof FuelPumpBlockEntity fuelPump ? fuelPump : null;
    }

    @Override
    @Nonnull
    public <T> LazyOptional<T> getCapability(@Nonnull Capability<T> capability, @Nullable Direction side) {
        // Non-controller parts expose the controller's capabilities.
        if (!this.isControllerPart()) {
            FuelPumpBlockEntity controller = this.findControllerBlockEntity();
            // The controller != this guard stops the forward from calling back into this same
            // entity.
            if (controller != null && controller != this) {
                return controller.getCapability(capability, side);
            }
            // A part without a controller falls back to the base lookup and exposes neither
            // capability.
            return super.getCapability(capability, side);
        }

        if (capability == ForgeCapabilities.ENERGY) {
            return this.energyOptional.cast();
        }

        if (capability == ForgeCapabilities.FLUID_HANDLER) {
            return this.fluidOptional.cast();
        }

        return super.getCapability(capability, side);
    }

    @Nullable
    @Override
    public Packet m_58483_() {
        return this.getUpdatePacket();
    }

    /**
     * Capacity and maximum receive both come from config at construction, and maximum extract is
     * 0, so the pump spends its energy only through the private consume methods.
     */
    private final class InternalEnergyStorage extends EnergyStorage {

        private InternalEnergyStorage() {
            super(
                getEnergyCapacityFromConfig(),
                getEnergyCapacityFromConfig(),
                0
            );
        }

        @Override
        public int receiveEnergy(int maxReceive, boolean simulate) {
            // Only a real receive of more than 0 leads to the change and sync calls; simulated
            // probes have no effect.
            int received = super.receiveEnergy(maxReceive, simulate);
            if (received > 0 && !simulate) {
                FuelPumpBlockEntity.this.m_6596_();
                FuelPumpBlockEntity.this.sync();
            }
            return received;
        }

        /**
         * Negative amounts count as 0, and stored energy never drops below 0.
         */
        private void consumeInternal(int amount) {
            this.energy = Math.max(0, this.energy - Math.max(0, amount));
            FuelPumpBlockEntity.this.m_6596_();
            FuelPumpBlockEntity.this.sync();
        }

        /**
         * Used on every filling tick; syncing is left to serverTick's batched sync.
         */
        private void consumeInternalQuietly(int amount) {
            this.energy = Math.max(0, this.energy - Math.max(0, amount));
        }

        private void setEnergyInternal(int amount) {
            // Bounded by the capacity fixed at construction: with capacity 10000, a saved 12000
            // loads as 10000. This method does not sync.
            this.energy = Math.max(0, Math.min(this.capacity, amount));
            FuelPumpBlockEntity.this.m_6596_();
        }
    }

    /**
     * Single-tank fluid handler view of the pump's tank; any index other than 0 reads as empty
     * with capacity 0.
     */
    private final class FuelPumpFluidHandler implements IFluidHandler {

        @Override
        public int getTanks() {
            return 1;
        }

        @Nonnull
        @Override
        public FluidStack getFluidInTank(int tank) {
            return tank == 0 ? FuelPumpBlockEntity.this.getFluidStack() : FluidStack.EMPTY;
        }

        @Override
        public int getTankCapacity(int tank) {
            return tank == 0 ? FuelPumpBlockEntity.this.getCapacity() : 0;
        }

        @Override
        public boolean isFluidValid(int tank, @Nonnull FluidStack stack) {
            // Checks only the tank index and whether the fluid is accepted; the amount is ignored.
            ResourceLocation incomingFluidId = DecorFluidHelper.getFluidId(stack.getFluid());
            return tank == 0
                && incomingFluidId != null
                && FuelPumpBlockEntity.this.canAcceptFluid(incomingFluidId);
        }

        @Override
        public int fill(FluidStack resource, FluidAction action) {
            if (resource == null || resource.isEmpty()) {
                return 0;
            }

            ResourceLocation incomingFluidId = DecorFluidHelper.getFluidId(resource.getFluid());
            if (incomingFluidId == null) {
                return 0;
            }

            // Simulation and execution report the same value, since fillFluid repeats the same
            // bounded computation.
            int filled = FuelPumpBlockEntity.this.simulateFillFluid(incomingFluidId, resource.getAmount());
            if (filled > 0 && action.execute()) {
                FuelPumpBlockEntity.this.fillFluid(incomingFluidId, filled);
            }

            return filled;
        }

        @Nonnull
        @Override
        public FluidStack drain(FluidStack resource, FluidAction action) {
            if (resource == null || resource.isEmpty()) {
                return FluidStack.EMPTY;
            }

            ResourceLocation requestedFluidId = DecorFluidHelper.getFluidId(resource.getFluid());
            if (requestedFluidId == null) {
                return FluidStack.EMPTY;
            }

            // Drains only when the requested fluid matches the stored id; the result carries the
            // requested fluid and the amount that can be drained.
            int drained = FuelPumpBlockEntity.this.simulateDrainFluid(requestedFluidId, resource.getAmount());
            if (drained <= 0) {
                return FluidStack.EMPTY;
            }

            FluidStack result = new FluidStack(resource.getFluid(), drained);
            if (action.execute()) {
                FuelPumpBlockEntity.this.drainFluid(requestedFluidId, drained);
            }

            return result;
        }

        @Nonnull
        @Override
        public FluidStack drain(int maxDrain, FluidAction action) {
            // Drains whatever fluid is stored. Example: with 3000 mb stored and maxDrain 1000 it
            // returns 1000 mb, and on execute leaves 2000.
            FluidStack current = FuelPumpBlockEntity.this.getFluidStack();
            if (current.isEmpty()) {
                return FluidStack.EMPTY;
            }

            int drained = Math.min(maxDrain, current.getAmount());
            // A maxDrain of 0 or less yields the empty stack.
            if (drained <= 0) {
                return FluidStack.EMPTY;
            }

            FluidStack result = new FluidStack(current.getFluid(), drained);
            if (action.execute()) {
                // Execution goes through drainFluid, so clamping and sync apply as with any other
                // drain.
                ResourceLocation requestedFluidId = DecorFluidHelper.getFluidId(current.getFluid());
                if (requestedFluidId != null) {
                    FuelPumpBlockEntity.this.drainFluid(requestedFluidId, drained);
                }
            }

            return result;
        }
    }
}
