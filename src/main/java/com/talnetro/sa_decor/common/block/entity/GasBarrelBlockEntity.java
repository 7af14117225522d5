/*
 * Holds one fluid in a FluidTank whose capacity is read from the config when the entity is
 * created, and exposes that tank as the Forge fluid capability. The tank rejects empty stacks,
 * lava and fluids without a registry id, and once it is in a level it also applies that level's
 * config allow-list. Every content change marks the entity for saving and syncs it. The tank is
 * saved together with the visual rotation data, but the client update tag and packet carry only
 * the tank, and loadTankData restores a tank from a separate tag and also reads an older two-field
 * layout.
 */
package com.talnetro.sa_decor.common.block.entity;

import com.talnetro.sa_decor.common.fluid.DecorFluidHelper;
import com.talnetro.sa_decor.common.visual.VisualRotationBlockEntityPersistence;
import com.talnetro.sa_decor.config.SADecorConfig;
import com.talnetro.sa_decor.init.SADecorBlockEntities;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.fluids.FluidStack;
import net.minecraftforge.fluids.capability.IFluidHandler;
import net.minecraftforge.fluids.capability.templates.FluidTank;
import net.minecraftforge.registries.ForgeRegistries;

public class GasBarrelBlockEntity extends BlockEntity {
    public static final String BLOCK_ENTITY_TAG = "BlockEntityTag";
    public static final String TANK_TAG = "Tank";
    public static final int DEFAULT_CAPACITY_MB = 16_000;
    public static final int DEFAULT_TRANSFER_AMOUNT_MB = 1_000;

    /**
     * Capacity is taken from the config once, at construction.
     */
    private final FluidTank tank = new FluidTank(getConfiguredCapacityMb()) {
        @Override
        public boolean isFluidValid(FluidStack stack) {
            if (stack.isEmpty()) return false;
            if (DecorFluidHelper.isLavaFluid(stack.getFluid())) return false;
            ResourceLocation fluidId = DecorFluidHelper.getFluidId(stack.getFluid());
            if (fluidId == null) return false;
            // With no level yet, only the checks above apply, because the allow-list lookup needs
            // a level.
            return GasBarrelBlockEntity.this.f_58857_ == null
                    || SADecorConfig.isGasBarrelFluidAllowed(GasBarrelBlockEntity.this.f_58857_, fluidId);
        }

        @Override
        protected void onContentsChanged() {
            GasBarrelBlockEntity.this.m_6596_();
            GasBarrelBlockEntity.this.sync();
        }
    };
    /**
     * Recreated in reviveCaps after invalidateCaps, so callers must not keep a handle across
     * invalidation.
     */
    private LazyOptional<FluidTank> fluidHandler = LazyOptional.of(() -> this.tank);

    public GasBarrelBlockEntity(BlockPos pos, BlockState state) {
        super(SADecorBlockEntities.GAS_BARREL.get(), pos, state);
    }

    public static int getConfiguredCapacityMb() {
        return SADecorConfig.getGasBarrelCapacityMb();
    }

    public static int getConfiguredTransferAmountMb() {
        return SADecorConfig.getGasBarrelTransferAmountMb();
    }

    public FluidTank getTank() {
        return this.tank;
    }

    public FluidStack getFluidStack() {
        return this.tank.getFluid();
    }

    public int getFluidAmountMb() {
        return this.tank.getFluidAmount();
    }

    public int getCapacityMb() {
        return this.tank.getCapacity();
    }

    public boolean isEmpty() {
        return this.tank.isEmpty();
    }

    public int getSpaceMb() {
        // Clamped at 0, so a stored amount above capacity reads as no space rather than a negative
        // value.
        return Math.max(0, this.tank.getCapacity() - this.tank.getFluidAmount());
    }

    public boolean canAcceptFluid(FluidStack stack) {
        // Simulates the fill on a copy, so no fluid moves; returns true when at least 1 mB would
        // fit and pass isFluidValid.
        return this.tank.fill(stack.copy(), IFluidHandler.FluidAction.SIMULATE) > 0;
    }

    public int fill(FluidStack stack, IFluidHandler.FluidAction action) {
        return this.tank.fill(stack, action);
    }

    public FluidStack drain(int amount, IFluidHandler.FluidAction action) {
        return this.tank.drain(amount, action);
    }

    public CompoundTag saveTankData() {
        return DecorFluidHelper.saveTank(this.tank, TANK_TAG);
    }

    public void loadTankData(CompoundTag tag) {
        if (tag == null) return;
        if (!DecorFluidHelper.loadTank(this.tank, tag, TANK_TAG)) {
            // Fall back to the older "FluidId"/"FluidAmountMb" layout
            ResourceLocation oldFluidId = ResourceLocation.m_135820_(tag.m_128461_("FluidId"));
            int oldAmount = tag.m_128451_("FluidAmountMb");
            // Ids that do not parse and amounts of 0 or less are skipped, and the restored amount
            // is capped at capacity, so 20000 mB read into a 16000 mB tank keeps 16000.
            if (oldFluidId != null && oldAmount > 0) {
                Fluid oldFluid = ForgeRegistries.FLUIDS.getValue(oldFluidId);
                if (oldFluid != null) {
                    this.tank.setFluid(new FluidStack(oldFluid, Math.min(oldAmount, this.tank.getCapacity())));
                }
            }
        }
        // The entity is marked and synced even when no data was read.
        this.m_6596_();
        this.sync();
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        tag.m_128365_(TANK_TAG, this.tank.writeToNBT(new CompoundTag()));
        VisualRotationBlockEntityPersistence.save(this, tag);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        DecorFluidHelper.loadTank(this.tank, tag, TANK_TAG);
        VisualRotationBlockEntityPersistence.load(this, tag);
    }

    @Override
    public CompoundTag m_5995_() {
        // Only the tank is added to the base update tag, so the rotation data written on save is
        // not sent this way.
        CompoundTag tag = super.m_5995_();
        tag.m_128365_(TANK_TAG, this.tank.writeToNBT(new CompoundTag()));
        return tag;
    }

    @Nullable
    public ClientboundBlockEntityDataPacket getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.m_195640_(this);
    }

    @Override
    public void onDataPacket(Connection connection, ClientboundBlockEntityDataPacket packet) {
        CompoundTag tag = packet.m_131708_();
        if (tag != null) {
            DecorFluidHelper.loadTank(this.tank, tag, TANK_TAG);
        }
    }

    @Override
    public void invalidateCaps() {
        super.invalidateCaps();
        this.fluidHandler.invalidate();
    }

    @Override
    public void reviveCaps() {
        super.reviveCaps();
        this.fluidHandler = LazyOptional.of(() -> this.tank);
    }

    @Override
    @Nonnull
    public <T> LazyOptional<T> getCapability(@Nonnull Capability<T> capability, @Nullable Direction side) {
        // The same tank is returned for every side, including a null side.
        if (capability == ForgeCapabilities.FLUID_HANDLER) {
            return this.fluidHandler.cast();
        }
        return super.getCapability(capability, side);
    }

    private void sync() {
        DecorFluidHelper.sync(this);
    }

    @Nullable
    @Override
    public Packet<ClientGamePacketListener> m_58483_() {
        return this.getUpdatePacket();
    }
}
