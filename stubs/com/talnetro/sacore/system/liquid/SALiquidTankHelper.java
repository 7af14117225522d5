// Stand-in for SA Core's SALiquidTankHelper: a liquid id and amount kept in an item stack's tag (jerry cans and the like).
package com.talnetro.sacore.system.liquid;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public class SALiquidTankHelper {
    public static final ResourceLocation GASOLINE = new ResourceLocation("sa_core", "gasoline");

    private static final String LIQUID_KEY = "SALiquid";
    private static final String AMOUNT_KEY = "SALiquidAmount";

    public static ResourceLocation getLiquid(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        if (tag == null || !tag.m_128441_(LIQUID_KEY) || getAmount(stack) <= 0) {
            return null;
        }
        return ResourceLocation.m_135820_(tag.m_128461_(LIQUID_KEY));
    }

    public static int getAmount(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        return tag == null ? 0 : tag.m_128451_(AMOUNT_KEY);
    }

    private static void setContents(ItemStack stack, ResourceLocation liquid, int amount) {
        CompoundTag tag = stack.m_41784_();
        if (amount <= 0) {
            tag.m_128473_(LIQUID_KEY);
            tag.m_128473_(AMOUNT_KEY);
        } else {
            tag.m_128359_(LIQUID_KEY, liquid.toString());
            tag.m_128405_(AMOUNT_KEY, amount);
        }
    }

    // Adds up to amount of the liquid, never above capacity; returns the amount added.
    public static int fill(ItemStack stack, ResourceLocation liquid, int amount, int capacity) {
        if (stack.m_41619_() || liquid == null || amount <= 0) {
            return 0;
        }
        ResourceLocation current = getLiquid(stack);
        if (current != null && !current.equals(liquid)) {
            return 0;
        }
        int stored = getAmount(stack);
        int added = Math.max(0, Math.min(amount, capacity - stored));
        if (added > 0) {
            setContents(stack, liquid, stored + added);
        }
        return added;
    }

    // Takes up to amount of the liquid (the stored amount counted at most up to capacity); returns the amount taken.
    public static int drain(ItemStack stack, ResourceLocation liquid, int amount, int capacity) {
        if (stack.m_41619_() || liquid == null || amount <= 0 || !liquid.equals(getLiquid(stack))) {
            return 0;
        }
        int stored = Math.min(getAmount(stack), capacity);
        int taken = Math.min(amount, stored);
        if (taken > 0) {
            setContents(stack, liquid, stored - taken);
        }
        return taken;
    }
}
