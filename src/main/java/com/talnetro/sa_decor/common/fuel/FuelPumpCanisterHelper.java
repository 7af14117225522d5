package com.talnetro.sa_decor.common.fuel;

import com.talnetro.sa_decor.common.fluid.DecorFluidHelper;
import com.talnetro.sacore.system.liquid.SALiquidTankHelper;

import javax.annotation.Nullable;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

// Fuel held in a canister (SA Core's jerry can): the liquid and its amount live in the stack's tag.
public final class FuelPumpCanisterHelper {
    private static final ResourceLocation CANISTER_ID = DecorFluidHelper.requireLocation("sa_core:jerry_can");
    private static final int CAPACITY_MB = 5000;

    private FuelPumpCanisterHelper() {
    }

    public static boolean isCanister(ItemStack stack) {
        return stack != null && !stack.m_41619_() && CANISTER_ID.equals(BuiltInRegistries.f_257033_.m_7981_(stack.m_41720_()));
    }

    public static int getCapacity(ItemStack stack) {
        return isCanister(stack) ? CAPACITY_MB : 0;
    }

    public static int getFluidAmount(ItemStack stack) {
        return isCanister(stack) ? Math.min(SALiquidTankHelper.getAmount(stack), CAPACITY_MB) : 0;
    }

    // The renderer's name for the amount held.
    public static int getFuel(ItemStack stack) {
        return getFluidAmount(stack);
    }

    @Nullable
    public static ResourceLocation getLiquid(ItemStack stack) {
        return isCanister(stack) ? SALiquidTankHelper.getLiquid(stack) : null;
    }

    public static int getSpace(ItemStack stack) {
        return Math.max(0, getCapacity(stack) - getFluidAmount(stack));
    }

    // A canister takes a fluid when it is empty or already holds that fluid, and has room left.
    public static boolean canAccept(ItemStack stack, @Nullable ResourceLocation fluidId) {
        if (!isCanister(stack) || DecorFluidHelper.isEmptyFluid(fluidId) || DecorFluidHelper.isLavaFluid(fluidId)) {
            return false;
        }
        ResourceLocation current = getLiquid(stack);
        return (current == null || current.equals(fluidId)) && getSpace(stack) > 0;
    }

    // Adds up to amount of the fluid; returns the amount added.
    public static int fill(ItemStack stack, ResourceLocation fluidId, int amount) {
        if (!canAccept(stack, fluidId)) {
            return 0;
        }
        return SALiquidTankHelper.fill(stack, fluidId, amount, CAPACITY_MB);
    }
}
