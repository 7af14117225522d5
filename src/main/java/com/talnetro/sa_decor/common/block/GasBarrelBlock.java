/*
 * Places a facing fluid barrel whose GasBarrelBlockEntity holds one tank, and moves fluid between
 * that tank and held items. Tank data goes with the block item: breaking it writes saveTankData
 * under BlockEntityTag, and placing it reads that tag back through loadTankData. Interaction first
 * tries Forge's generic fluid-container exchange. If that moves nothing, canisters pour in when
 * they hold fluid and draw out when they are empty. Each transfer is capped, and any part the
 * receiving side refuses goes back to the source, followed by a success or fail sound.
 */
package com.talnetro.sa_decor.common.block;

import com.talnetro.sa_decor.common.block.entity.GasBarrelBlockEntity;
import com.talnetro.sa_decor.common.fluid.DecorFluidHelper;
import com.talnetro.sa_decor.common.fuel.FuelPumpCanisterHelper;
import com.talnetro.sacore.system.liquid.SALiquidTankHelper;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Containers;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.fluids.FluidStack;
import net.minecraftforge.fluids.FluidUtil;
import net.minecraftforge.fluids.capability.IFluidHandler;

public class GasBarrelBlock extends DecorFacingBlock implements EntityBlock {
    public GasBarrelBlock(BlockBehaviour.Properties properties) {
        // The shape type is handed to DecorFacingBlock, which owns the facing and outline handling
        // for this block.
        super(properties, DecorShapeType.GAS_BARREL);
    }

    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new GasBarrelBlockEntity(pos, state);
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.MODEL;
    }

    @Override
    @Nullable
    public BlockState m_5573_(BlockPlaceContext context) {
        return super.m_5573_(context);
    }

    @Override
    public void m_6402_(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {
        super.m_6402_(level, pos, state, placer, stack);
        // Nothing is loaded when level.f_46443_ is set, so the tank is only filled from the stack
        // on the other side.
        if (level.f_46443_) {
            return;
        }

        BlockEntity blockEntity = level.m_7702_(pos);
        if (!(blockEntity instanceof GasBarrelBlockEntity gasBarrel)) {
            return;
        }

        CompoundTag stackTag = stack.m_41783_();
        // 10 is the compound tag type
        if (stackTag == null || !stackTag.m_128425_("BlockEntityTag", 10)) {
            return;
        }

        // This reads the same compound that the break handler below writes with saveTankData, so
        // the fluid survives picking up and re-placing the barrel.
        gasBarrel.loadTankData(stackTag.m_128469_("BlockEntityTag"));
        gasBarrel.m_6596_();
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        if (level.f_46443_) {
            return InteractionResult.SUCCESS;
        }

        BlockEntity blockEntity = level.m_7702_(pos);
        if (!(blockEntity instanceof GasBarrelBlockEntity gasBarrel)) {
            return InteractionResult.PASS;
        }

        // Buckets and other Forge fluid containers are handled here against the barrel at pos and
        // the hit face. The canister paths below run only when this reports that nothing was
        // exchanged.
        if (FluidUtil.interactWithFluidHandler(player, hand, level, pos, hit.m_82434_())) {
            return InteractionResult.CONSUME;
        }

        ItemStack held = player.m_21120_(hand);
        // The direction depends only on the canister. Any fluid in it means pour, even if the
        // barrel holds a different fluid, in which case the simulated fill below rejects it.
        if (FuelPumpCanisterHelper.isCanister(held)) {
            if (FuelPumpCanisterHelper.getFluidAmount(held) > 0) {
                return tryTransferFromJerryCanToBarrel(level, pos, held, gasBarrel);
            }
            return tryTransferFromBarrelToJerryCan(level, pos, held, gasBarrel);
        }

        return InteractionResult.PASS;
    }

    private InteractionResult tryTransferFromJerryCanToBarrel(Level level, BlockPos pos, ItemStack held, GasBarrelBlockEntity gasBarrel) {
        ResourceLocation canisterFluidId = FuelPumpCanisterHelper.getLiquid(held);
        if (canisterFluidId == null) {
            playFail(level, pos);
            return InteractionResult.CONSUME;
        }

        Fluid fluid = DecorFluidHelper.getFluid(canisterFluidId);
        if (fluid == null) {
            playFail(level, pos);
            return InteractionResult.CONSUME;
        }

        // The amount is capped three ways, by the configured step, the canister contents and the
        // barrel space. For example, a step of 1000, 3000 in the canister and 400 free gives 400.
        int transfer = Math.min(
                GasBarrelBlockEntity.getConfiguredTransferAmountMb(),
                Math.min(FuelPumpCanisterHelper.getFluidAmount(held), gasBarrel.getSpaceMb())
        );
        if (transfer <= 0) {
            playFail(level, pos);
            return InteractionResult.CONSUME;
        }

        FluidStack simulatedStack = new FluidStack(fluid, transfer);
        // The fill is simulated first so the canister is only drained by what the barrel will
        // really take. This is 0 when the barrel holds another fluid.
        int accepted = gasBarrel.fill(simulatedStack, IFluidHandler.FluidAction.SIMULATE);
        if (accepted <= 0) {
            playFail(level, pos);
            return InteractionResult.CONSUME;
        }

        int drainedFromCanister = SALiquidTankHelper.drain(held, canisterFluidId, accepted, 5000);
        int filled = gasBarrel.fill(new FluidStack(fluid, drainedFromCanister), IFluidHandler.FluidAction.EXECUTE);
        // Any drained fluid the barrel did not take goes back into the canister, up to its
        // capacity. For example, 400 drained and 350 filled returns 50.
        if (filled < drainedFromCanister) {
            SALiquidTankHelper.fill(held, canisterFluidId, drainedFromCanister - filled, FuelPumpCanisterHelper.getCapacity(held));
        }

        if (filled <= 0) {
            playFail(level, pos);
            return InteractionResult.CONSUME;
        }

        level.m_5594_(null, pos, SoundEvents.f_11778_, SoundSource.BLOCKS, 0.55f, 0.90f);
        return InteractionResult.CONSUME;
    }

    /**
     * This is the reverse path for an empty canister. It drains the barrel first, then fills the
     * canister, and refunds the barrel.
     */
    private InteractionResult tryTransferFromBarrelToJerryCan(Level level, BlockPos pos, ItemStack held, GasBarrelBlockEntity gasBarrel) {
        if (gasBarrel.isEmpty()) {
            playFail(level, pos);
            return InteractionResult.CONSUME;
        }

        FluidStack stored = gasBarrel.getFluidStack();
        if (stored.isEmpty()) {
            playFail(level, pos);
            return InteractionResult.CONSUME;
        }

        ResourceLocation fluidId = DecorFluidHelper.getFluidId(stored.getFluid());
        // The canister decides whether it takes this fluid. An id of null also fails here.
        if (fluidId == null || !FuelPumpCanisterHelper.canAccept(held, fluidId)) {
            playFail(level, pos);
            return InteractionResult.CONSUME;
        }

        // For example, a step of 1000, 250 stored and 4000 canister space gives 250.
        int transfer = Math.min(
                GasBarrelBlockEntity.getConfiguredTransferAmountMb(),
                Math.min(stored.getAmount(), FuelPumpCanisterHelper.getSpace(held))
        );
        if (transfer <= 0) {
            playFail(level, pos);
            return InteractionResult.CONSUME;
        }

        FluidStack drained = gasBarrel.drain(transfer, IFluidHandler.FluidAction.EXECUTE);
        int filled = FuelPumpCanisterHelper.fill(held, fluidId, drained.getAmount());
        if (filled < drained.getAmount()) {
            gasBarrel.fill(new FluidStack(drained.getFluid(), drained.getAmount() - filled), IFluidHandler.FluidAction.EXECUTE);
        }

        if (filled <= 0) {
            playFail(level, pos);
            return InteractionResult.CONSUME;
        }

        level.m_5594_(null, pos, SoundEvents.f_11781_, SoundSource.BLOCKS, 0.55f, 0.90f);
        return InteractionResult.CONSUME;
    }

    @Override
    public void m_5707_(Level level, BlockPos pos, BlockState state, Player player) {
        // An item is dropped only when level.f_46443_ is unset, player.m_150110_().f_35937_ is
        // false and the state can be harvested. super runs in every case.
        if (!level.f_46443_ && !player.m_150110_().f_35937_ && state.canHarvestBlock(level, pos, player)) {
            ItemStack stack = new ItemStack(this);
            BlockEntity blockEntity = level.m_7702_(pos);
            // An empty barrel drops a plain stack with no BlockEntityTag.
            if (blockEntity instanceof GasBarrelBlockEntity gasBarrel && !gasBarrel.isEmpty()) {
                stack.m_41784_().m_128365_("BlockEntityTag", gasBarrel.saveTankData());
            }

            Containers.m_18992_(level, pos.m_123341_(), pos.m_123342_(), pos.m_123343_(), stack);
        }

        super.m_5707_(level, pos, state, player);
    }

    /**
     * The shared failure cue is quieter and higher pitched than the success sounds, at 0.45 volume
     * and 1.10 pitch against 0.55 and 0.90.
     */
    private void playFail(Level level, BlockPos pos) {
        level.m_5594_(null, pos, SoundEvents.f_11797_, SoundSource.BLOCKS, 0.45f, 1.10f);
    }
}
