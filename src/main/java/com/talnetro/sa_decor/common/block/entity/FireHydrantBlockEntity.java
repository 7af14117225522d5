/*
 * Gives a fire hydrant a 16000 mB tank that refills itself. On each server tick,
 * refreshInfiniteWater sets the tank to full when it is not already full of a fluid matching
 * f_76193_ and a fluid state tagged f_13131_ that passes m_76170_ lies within WATER_SCAN_DEPTH
 * blocks below. Tank contents are saved under TANK_TAG, added to the update tag and sent in the
 * update packet; onDataPacket reads them back on the receiving side. Every tank change calls
 * m_6596_ and DecorFluidHelper.sync.
 */
package com.talnetro.sa_decor.common.block.entity;

import com.talnetro.sa_decor.common.fluid.DecorFluidHelper;
import com.talnetro.sa_decor.init.SADecorBlockEntities;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.fluids.FluidStack;
import net.minecraftforge.fluids.capability.templates.FluidTank;

public class FireHydrantBlockEntity extends BlockEntity {
    public static final String TANK_TAG = "Tank";
    public static final int CAPACITY_MB = 16_000;
    private static final int WATER_SCAN_DEPTH = 3;

    private final FluidTank tank = new FluidTank(CAPACITY_MB) {
        @Override
        public boolean isFluidValid(FluidStack stack) {
            // Accepts any non-empty fluid that m_6212_ matches against f_76193_.
            return !stack.isEmpty() && stack.getFluid().m_6212_(Fluids.f_76193_);
        }

        @Override
        protected void onContentsChanged() {
            FireHydrantBlockEntity.this.m_6596_();
            FireHydrantBlockEntity.this.sync();
        }
    };

    private LazyOptional<FluidTank> fluidHandler = LazyOptional.of(() -> this.tank);

    public FireHydrantBlockEntity(BlockPos pos, BlockState state) {
        super(SADecorBlockEntities.FIRE_HYDRANT.get(), pos, state);
    }

    public static void serverTick(Level level, BlockPos pos, BlockState state, FireHydrantBlockEntity hydrant) {
        hydrant.refreshInfiniteWater();
    }

    public void refreshInfiniteWater() {
        // Returns when there is no level or its f_46443_ flag is set, so refills run only when
        // that flag is clear.
        if (this.f_58857_ == null || this.f_58857_.f_46443_) {
            return;
        }

        // Skips the scan when the tank is full, so the block lookups below run only after
        // something has drained it.
        if (this.tank.getFluidAmount() >= this.tank.getCapacity()
                && this.tank.getFluid().getFluid().m_6212_(Fluids.f_76193_)) {
            return;
        }

        if (!hasWaterBelow(this.f_58857_, this.f_58858_)) {
            return;
        }

        // Replaces whatever was held with a stack at full capacity rather than topping up.
        this.tank.setFluid(new FluidStack(Fluids.f_76193_, this.tank.getCapacity()));
    }

    /**
     * Checks the positions 1 to WATER_SCAN_DEPTH blocks straight down; for a hydrant at y 64 that
     * is y 63, 62 and 61. The first matching fluid ends the loop.
     */
    private static boolean hasWaterBelow(Level level, BlockPos basePos) {
        for (int offset = 1; offset <= WATER_SCAN_DEPTH; offset++) {
            FluidState fluidState = level.m_6425_(basePos.m_6625_(offset));
            if (fluidState.m_205070_(FluidTags.f_13131_) && fluidState.m_76170_()) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        tag.m_128365_(TANK_TAG, this.tank.writeToNBT(new CompoundTag()));
        com.talnetro.sa_decor.common.visual.VisualRotationBlockEntityPersistence.save(this, tag);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        this.tank.readFromNBT(tag.m_128469_(TANK_TAG));
        com.talnetro.sa_decor.common.visual.VisualRotationBlockEntityPersistence.load(this, tag);
    }

    @Override
    public CompoundTag m_5995_() {
        CompoundTag tag = super.m_5995_();
        tag.m_128365_(TANK_TAG, this.tank.writeToNBT(new CompoundTag()));
        return tag;
    }

    @Nullable
    public ClientboundBlockEntityDataPacket getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.m_195640_(this);
    }

    @Override
    public void onDataPacket(Connection net, ClientboundBlockEntityDataPacket packet) {
        CompoundTag tag = packet.m_131708_();
        // Only the tank is read from the packet; a null tag leaves the tank unchanged.
        if (tag != null) {
            this.tank.readFromNBT(tag.m_128469_(TANK_TAG));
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
    public <T> LazyOptional<T> getCapability(@Nonnull Capability<T> capability, @Nullable net.minecraft.core.Direction side) {
        if (capability == ForgeCapabilities.FLUID_HANDLER) {
            // Every side gets the same tank handle.
            return this.fluidHandler.cast();
        }
        return super.getCapability(capability, side);
    }

    private void sync() {
        DecorFluidHelper.sync(this);
    }

    @Nullable
    @Override
    public Packet m_58483_() {
        // Returns the same packet as getUpdatePacket.
        return (Packet) this.getUpdatePacket();
    }
}
