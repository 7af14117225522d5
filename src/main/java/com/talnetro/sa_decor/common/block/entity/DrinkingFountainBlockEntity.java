/*
 * Holds a single-fluid tank for a drinking fountain that spans a multiblock, where only the
 * controller part saves its tank and hands it out through the fluid capability. Callers test with
 * a hasWaterFor* method or call a drain* method, which checks first and drains a fixed amount only
 * when enough is stored. Fills go through fillWater. Every tank change runs m_6596_ and
 * DecorFluidHelper.sync. Non-controller parts answer fluid capability requests by finding the
 * controller through the block's getControllerPos and forwarding to it. The LazyOptional handle is
 * invalidated and rebuilt in step with the capability lifecycle.
 */
package com.talnetro.sa_decor.common.block.entity;

import com.talnetro.sa_decor.common.block.multiblock.DecorMultiblockBlock;
import com.talnetro.sa_decor.common.fluid.DecorFluidHelper;
import com.talnetro.sa_decor.config.SADecorConfig;
import com.talnetro.sa_decor.init.SADecorBlockEntities;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluids;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.fluids.FluidStack;
import net.minecraftforge.fluids.capability.IFluidHandler;
import net.minecraftforge.fluids.capability.templates.FluidTank;

public class DrinkingFountainBlockEntity extends BlockEntity {
    public static final int DEFAULT_CAPACITY_MB = 1000;
    public static final int DEFAULT_BOTTLE_AMOUNT_MB = 250;
    public static final int DEFAULT_DRINK_AMOUNT_MB = 50;
    public static final int BUCKET_AMOUNT = 1000;
    public static final String BLOCK_ENTITY_TAG = "BlockEntityTag";
    public static final String WATER_TANK_TAG = "WaterTank";

    /**
     * Capacity is read from config once, when the entity is constructed, while bottle and drink
     * amounts are read from config on every call. Only the fluid f_76193_ is accepted, so fills of
     * any other fluid return 0.
     */
    private final FluidTank waterTank = new FluidTank(getConfiguredCapacityMb()) {
        @Override
        public boolean isFluidValid(FluidStack stack) {
            return stack.getFluid() == Fluids.f_76193_;
        }

        @Override
        protected void onContentsChanged() {
            DrinkingFountainBlockEntity.this.m_6596_();
            DecorFluidHelper.sync(DrinkingFountainBlockEntity.this);
        }
    };

    /**
     * Reassigned in reviveCaps because an invalidated LazyOptional cannot be reused.
     */
    private LazyOptional<FluidTank> fluidHandler = LazyOptional.of(() -> this.waterTank);

    public DrinkingFountainBlockEntity(BlockPos pos, BlockState state) {
        super(SADecorBlockEntities.DRINKING_FOUNTAIN.get(), pos, state);
    }

    public static int getConfiguredCapacityMb() {
        return SADecorConfig.getDrinkingFountainCapacityMb();
    }

    public static int getConfiguredBottleAmountMb() {
        return SADecorConfig.getDrinkingFountainBottleAmountMb();
    }

    public static int getConfiguredDrinkAmountMb() {
        return SADecorConfig.getDrinkingFountainDrinkAmountMb();
    }

    public FluidTank getWaterTank() {
        return this.waterTank;
    }

    public boolean hasWaterForBottle() {
        return this.waterTank.getFluidAmount() >= getConfiguredBottleAmountMb();
    }

    /**
     * Returns false and leaves the tank untouched when there is not enough water; with a 250 mB
     * bottle amount and 200 mB stored, nothing is drained.
     */
    public boolean drainBottleAmount() {
        if (!hasWaterForBottle()) {
            return false;
        }

        this.waterTank.drain(getConfiguredBottleAmountMb(), IFluidHandler.FluidAction.EXECUTE);
        m_6596_();
        return true;
    }

    public boolean hasWaterForDrink() {
        return this.waterTank.getFluidAmount() >= getConfiguredDrinkAmountMb();
    }

    public boolean drainDrinkAmount() {
        if (!hasWaterForDrink()) {
            return false;
        }

        this.waterTank.drain(getConfiguredDrinkAmountMb(), IFluidHandler.FluidAction.EXECUTE);
        m_6596_();
        return true;
    }

    public boolean hasWaterForBucket() {
        return this.waterTank.getFluidAmount() >= BUCKET_AMOUNT;
    }

    public boolean drainBucketAmount() {
        if (!hasWaterForBucket()) {
            return false;
        }

        this.waterTank.drain(BUCKET_AMOUNT, IFluidHandler.FluidAction.EXECUTE);
        m_6596_();
        return true;
    }

    /**
     * Works all-or-nothing: the bucket is accepted only if the full 1000 mB fits. With capacity
     * 1000 and 250 stored, the free space is 750 and 0 is returned. A configured capacity below
     * 1000 means this never fills.
     */
    public int fillWaterBucketAmount() {
        int freeSpace = this.waterTank.getCapacity() - this.waterTank.getFluidAmount();
        if (freeSpace < BUCKET_AMOUNT) {
            return 0;
        }

        return this.fillWater(BUCKET_AMOUNT);
    }

    /**
     * Returns the amount the tank actually accepted, which may be less than requested near
     * capacity; m_6596_ is called only if something went in.
     */
    public int fillWater(int amount) {
        int filled = this.waterTank.fill(new FluidStack(Fluids.f_76193_, amount), IFluidHandler.FluidAction.EXECUTE);
        if (filled > 0) {
            m_6596_();
        }
        return filled;
    }

    public int getWaterAmount() {
        return this.waterTank.getFluidAmount();
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);

        // Only the controller writes its tank, so non-controller parts carry no tank data in their
        // saved tag.
        if (this.isController()) {
            tag.m_128365_(WATER_TANK_TAG, this.waterTank.writeToNBT(new CompoundTag()));
        }
        com.talnetro.sa_decor.common.visual.VisualRotationBlockEntityPersistence.save(this, tag);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);

        // Runs for every part; the key must match WATER_TANK_TAG used by save and saveTankData.
        DecorFluidHelper.loadTank(this.waterTank, tag, WATER_TANK_TAG);
        com.talnetro.sa_decor.common.visual.VisualRotationBlockEntityPersistence.load(this, tag);
    }

    public CompoundTag saveTankData() {
        return DecorFluidHelper.saveTank(this.waterTank, WATER_TANK_TAG);
    }

    /**
     * Returns early when the helper reports nothing loaded, so a tag without tank data causes no
     * change mark or sync.
     */
    public void loadTankData(CompoundTag tankTag) {
        if (!DecorFluidHelper.loadTank(this.waterTank, tankTag, WATER_TANK_TAG)) {
            return;
        }

        m_6596_();
        DecorFluidHelper.sync(this);
    }

    public boolean isEmpty() {
        return this.waterTank.isEmpty();
    }

    @Override
    public void invalidateCaps() {
        super.invalidateCaps();
        this.fluidHandler.invalidate();
    }

    @Override
    public void reviveCaps() {
        super.reviveCaps();
        this.fluidHandler = LazyOptional.of(() -> this.waterTank);
    }

    @Override
    @Nonnull
    public <T> LazyOptional<T> getCapability(@Nonnull Capability<T> capability, @Nullable Direction side) {
        // A non-controller whose controller cannot be found falls through to the default
        // capability lookup.
        if (capability == ForgeCapabilities.FLUID_HANDLER) {
            if (this.isController()) {
                return this.fluidHandler.cast();
            }

            DrinkingFountainBlockEntity controller = this.getControllerBlockEntity();
            if (controller != null) {
                return controller.getCapability(capability, side);
            }
        }

        return super.getCapability(capability, side);
    }

    private boolean isController() {
        BlockState state = this.m_58900_();
        // Blocks without a PART property are never treated as the controller.
        return state.m_61138_(DecorMultiblockBlock.PART)
                && state.m_61143_(DecorMultiblockBlock.PART).isController();
    }

    @Nullable
    private DrinkingFountainBlockEntity getControllerBlockEntity() {
        // Returns null when not in a level, when the state lacks f_54117_ or PART, when the block
        // is not a DecorMultiblockBlock, or when the entity at the computed position is of another
        // type.
        if (this.f_58857_ == null) {
            return null;
        }

        BlockState state = this.m_58900_();
        if (!state.m_61138_(DecorMultiblockBlock.f_54117_) || !state.m_61138_(DecorMultiblockBlock.PART)) {
            return null;
        }

        if (!(state.m_60734_() instanceof DecorMultiblockBlock multiblockBlock)) {
            return null;
        }

        BlockPos controllerPos = multiblockBlock.getControllerPos(state, this.f_58858_);
        BlockEntity blockEntity = this.f_58857_.m_7702_(controllerPos);
        return blockEntity instanceof DrinkingFountainBlockEntity drinkingFountainBlockEntity
                ? drinkingFountainBlockEntity
                : null;
    }
}
