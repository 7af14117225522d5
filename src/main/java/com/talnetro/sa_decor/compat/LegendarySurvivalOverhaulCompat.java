/*
 * Lets a player drink purified water through the Legendary Survival Overhaul thirst API when that
 * mod is loaded, without a compile-time dependency on it. drinkPurifiedWater resolves
 * ThirstUtil.takeDrink by reflection on first use, caches the outcome (failure included), and
 * invokes it statically with fixed hydration and saturation values. Every failure path returns
 * false instead of throwing.
 */
package com.talnetro.sa_decor.compat;

import java.lang.reflect.Method;

import net.minecraft.world.entity.player.Player;
import net.minecraftforge.fml.ModList;

public final class LegendarySurvivalOverhaulCompat {

    private static final String MOD_ID = "legendarysurvivaloverhaul";
    private static final String THIRST_UTIL_CLASS = "sfiomn.legendarysurvivaloverhaul.api.thirst.ThirstUtil";
    private static final int PURIFIED_WATER_HYDRATION = 6;
    private static final float PURIFIED_WATER_SATURATION = 1.5F;

    /**
     * Null both before the lookup and after a failed one; attemptedLookup tells these two cases
     * apart.
     */
    private static Method takeDrinkMethod;
    private static boolean attemptedLookup;

    private LegendarySurvivalOverhaulCompat() {
    }

    public static boolean isLoaded() {
        return ModList.get().isLoaded(MOD_ID);
    }

    public static boolean drinkPurifiedWater(Player player)
    {
        if (player == null || !isLoaded())
        {
            return false;
        }

        try
        {
            Method method = getTakeDrinkMethod();
            if (method == null)
            {
                return false;
            }

            // The null receiver works because the method is called statically, and the argument
            // order must match the Player, int, float signature given to getMethod.
            method.invoke(null, player, PURIFIED_WATER_HYDRATION, PURIFIED_WATER_SATURATION);
            return true;
        }
        catch (Throwable ignored)
        {
            return false;
        }
    }

    private static Method getTakeDrinkMethod()
    {
        if (attemptedLookup)
        {
            return takeDrinkMethod;
        }

        // The flag is set before the lookup is tried, so a class or method that is missing is
        // looked up only once.
        attemptedLookup = true;
        try
        {
            Class<?> thirstUtilClass = Class.forName(THIRST_UTIL_CLASS);
            takeDrinkMethod = thirstUtilClass.getMethod("takeDrink", Player.class, int.class, float.class);
        }
        catch (Throwable ignored)
        {
            takeDrinkMethod = null;
        }
        return takeDrinkMethod;
    }
}
