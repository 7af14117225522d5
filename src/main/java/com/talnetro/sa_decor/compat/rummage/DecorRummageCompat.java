/*
 * Rummage state on loot containers is reset and re-armed through reflection alone, so the code
 * works against any container class that exposes the expected public methods. Each public entry
 * point first passes a gate: canUseEvenIfEmpty requires the config switch, the loaded mod, a
 * non-null target and container, the five API methods, and no blacklist flag, and canUse also
 * demands at least one non-empty slot. After the gate, player records are cleared, either all of
 * them or one UUID's, and setNeedRummage then writes the flag. Every reflective call goes through
 * invoke, which returns null instead of throwing on a missing method or a failed access, and two
 * static flags hold each warning to a single log line per run.
 */
package com.talnetro.sa_decor.compat.rummage;

import com.talnetro.sa_decor.SADecor;
import com.talnetro.sa_decor.common.loot.DecorLootTargeting;
import com.talnetro.sa_decor.config.SADecorConfig;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.Map;
import java.util.UUID;

import net.minecraft.world.Container;
import net.minecraftforge.fml.ModList;

/**
 * Optional, isolated Rummage integration.
 *
 * SA Decor does not compile against Rummage and does not require it. We only reset the hidden state on Rummage-compatible containers
 * so its GUI/minigame can be activated after SA Decor has already searched normal loot tables.
 */
public final class DecorRummageCompat
{
    public static final String RUMMAGE_MOD_ID = "rummage";

    /**
     * Set by the first container class found without the API, so later classes lacking it are
     * skipped without a new log line.
     */
    private static boolean warnedMissingApi;
    private static boolean warnedReflectionFailure;

    private DecorRummageCompat()
    {
    }

    public static boolean isLoaded()
    {
        return ModList.get().isLoaded(RUMMAGE_MOD_ID);
    }

    public static boolean isEnabled()
    {
        return SADecorConfig.isRummageCompatEnabled();
    }

    public static boolean isActive()
    {
        return isEnabled() && isLoaded();
    }

    /**
     * Goes through resetAll, so it also works on empty containers, which canUse would reject, and
     * it leaves the need-rummage flag false.
     */
    public static void disable(DecorLootTargeting.Target target)
    {
        resetAll(target, false);
    }

    /**
     * Does nothing on an empty container; otherwise every player's records are wiped before
     * rummage is switched on, so everyone searches again.
     */
    public static void activateForFreshLoot(DecorLootTargeting.Target target)
    {
        if (!canUse(target))
        {
            return;
        }

        clearAllState(target.container());
        setNeedRummage(target, true);
    }

    /**
     * Only this player's entries are removed, so other players keep their progress. A null
     * playerId makes clearPlayerState return early, yet the flag is still set to true.
     */
    public static void activateForFreshPlayerLoot(DecorLootTargeting.Target target, UUID playerId)
    {
        if (!canUse(target))
        {
            return;
        }

        clearPlayerState(target.container(), playerId);
        setNeedRummage(target, true);
    }

    /**
     * Clears nothing, so players already recorded as fully rummaged stay recorded and only the
     * flag is forced on.
     */
    public static void ensureActiveForExistingLoot(DecorLootTargeting.Target target)
    {
        if (!canUse(target))
        {
            return;
        }

        setNeedRummage(target, true);
    }

    /**
     * The flag comes out true only if the caller asks for it and the container still holds an
     * item; for example, resetAll(target, true) on an emptied container writes false.
     */
    public static void resetAll(DecorLootTargeting.Target target, boolean needRummageAfterReset)
    {
        if (!canUseEvenIfEmpty(target))
        {
            return;
        }

        clearAllState(target.container());
        setNeedRummage(target, needRummageAfterReset && !isContainerEmpty(target.container()));
    }

    /**
     * Unlike activateForFreshPlayerLoot, a null playerId stops the whole reset here, so the flag
     * is left untouched.
     */
    public static void resetPlayer(DecorLootTargeting.Target target, UUID playerId, boolean needRummageAfterReset)
    {
        if (!canUseEvenIfEmpty(target) || playerId == null)
        {
            return;
        }

        clearPlayerState(target.container(), playerId);
        setNeedRummage(target, needRummageAfterReset && !isContainerEmpty(target.container()));
    }

    public static String statusLine()
    {
        // The config is checked before the mod, so a disabled setting is reported as disabled
        // whether or not Rummage is present.
        if (!isEnabled())
        {
            return "Rummage compat: disabled in sa_decor.toml.";
        }

        if (!isLoaded())
        {
            return "Rummage compat: Rummage not detected. SA Decor is running normally.";
        }

        return "Rummage compat: Rummage detected. SA Decor will activate rummage after loot crates are searched/generated.";
    }

    public static void logStatus()
    {
        if (!SADecorConfig.shouldLogRummageCompatStatus())
        {
            return;
        }

        SADecor.LOGGER.info(statusLine());
    }

    private static boolean canUse(DecorLootTargeting.Target target)
    {
        return canUseEvenIfEmpty(target) && !isContainerEmpty(target.container());
    }

    private static boolean canUseEvenIfEmpty(DecorLootTargeting.Target target)
    {
        if (!isActive() || target == null || target.container() == null)
        {
            return false;
        }

        if (!hasRummageApi(target.container()))
        {
            warnMissingApiOnce(target.container());
            return false;
        }

        // isInBlackList is not among the methods hasRummageApi requires; if it is absent, invoke
        // returns null, which counts as not blacklisted, and it also triggers the one-time
        // missing-API warning.
        return !isBlacklisted(target.container());
    }

    private static boolean hasRummageApi(Object rummageable)
    {
        // getMethod finds only public methods, inherited ones included, and needs exact parameter
        // types, so setNeedRummage must take a primitive boolean; all five lookups must succeed.
        return getPublicMethod(rummageable, "setNeedRummage", boolean.class) != null
                && getPublicMethod(rummageable, "getFullyRummagedPlayer") != null
                && getPublicMethod(rummageable, "getRummageProgress") != null
                && getPublicMethod(rummageable, "getRummagingPlayer") != null
                && getPublicMethod(rummageable, "getRummageableUUID") != null;
    }

    private static void setNeedRummage(DecorLootTargeting.Target target, boolean needRummage)
    {
        Object rummageable = target.container();

        // Query the container's rummage UUID before enabling rummage on it.
        if (needRummage)
        {
            // The returned UUID is discarded; only the call itself matters here.
            invoke(rummageable, "getRummageableUUID");
        }

        invoke(rummageable, "setNeedRummage", new Class<?>[]{boolean.class}, needRummage);
        // m_6596_ is called on both the container and the block entity after the flag is written,
        // whether the flag became true or false.
        target.container().m_6596_();
        target.blockEntity().m_6596_();
    }

    /**
     * Each result is emptied in place. Anything that is not a Collection or Map, including the
     * null from a failed call, falls through the instanceof checks and is left alone.
     */
    private static void clearAllState(Object rummageable)
    {
        Object fullyRummaged = invoke(rummageable, "getFullyRummagedPlayer");
        if (fullyRummaged instanceof Collection<?> collection)
        {
            collection.clear();
        }

        Object progress = invoke(rummageable, "getRummageProgress");
        if (progress instanceof Map<?, ?> map)
        {
            map.clear();
        }

        Object rummaging = invoke(rummageable, "getRummagingPlayer");
        if (rummaging instanceof Collection<?> collection)
        {
            collection.clear();
        }
    }

    /**
     * The UUID is used as the element in the two collections and as the key in the progress map; a
     * player with no entries leaves all three unchanged.
     */
    private static void clearPlayerState(Object rummageable, UUID playerId)
    {
        if (playerId == null)
        {
            return;
        }

        Object fullyRummaged = invoke(rummageable, "getFullyRummagedPlayer");
        if (fullyRummaged instanceof Collection<?> collection)
        {
            collection.remove(playerId);
        }

        Object progress = invoke(rummageable, "getRummageProgress");
        if (progress instanceof Map<?, ?> map)
        {
            map.remove(playerId);
        }

        Object rummaging = invoke(rummageable, "getRummagingPlayer");
        if (rummaging instanceof Collection<?> collection)
        {
            collection.remove(playerId);
        }
    }

    private static boolean isBlacklisted(Object rummageable)
    {
        Object result = invoke(rummageable, "isInBlackList");
        // A null or non-Boolean result counts as not blacklisted.
        return result instanceof Boolean blacklisted && blacklisted;
    }

    /**
     * Returns false at the first slot whose stack reports false from m_41619_; a container with
     * zero slots counts as empty.
     */
    private static boolean isContainerEmpty(Container container)
    {
        for (int i = 0; i < container.m_6643_(); i++)
        {
            if (!container.m_8020_(i).m_41619_())
            {
                return false;
            }
        }

        return true;
    }

    private static Object invoke(Object target, String methodName)
    {
        return invoke(target, methodName, new Class<?>[0]);
    }

    /**
     * A missing method raises the missing-API warning and a caught access or invocation failure
     * raises the reflection warning; both return null. Other exceptions from Method.invoke are not
     * caught here.
     */
    private static Object invoke(Object target, String methodName, Class<?>[] parameterTypes, Object... args)
    {
        Method method = getPublicMethod(target, methodName, parameterTypes);
        if (method == null)
        {
            warnMissingApiOnce(target);
            return null;
        }

        try
        {
            return method.invoke(target, args);
        }
        catch (IllegalAccessException | InvocationTargetException exception)
        {
            warnReflectionFailureOnce(target, methodName, exception);
            return null;
        }
    }

    private static Method getPublicMethod(Object target, String methodName, Class<?>... parameterTypes)
    {
        if (target == null)
        {
            return null;
        }

        try
        {
            return target.getClass().getMethod(methodName, parameterTypes);
        }
        catch (NoSuchMethodException exception)
        {
            return null;
        }
    }

    private static void warnMissingApiOnce(Object target)
    {
        if (warnedMissingApi)
        {
            return;
        }

        warnedMissingApi = true;
        SADecor.LOGGER.warn("Rummage compat is enabled and Rummage is loaded, but container class {} does not expose the expected Rummage API. Compat will be skipped for it.", target == null ? "null" : target.getClass().getName());
    }

    /**
     * This flag is separate from warnedMissingApi, so a missing method and a failed call can each
     * be logged once.
     */
    private static void warnReflectionFailureOnce(Object target, String methodName, Exception exception)
    {
        if (warnedReflectionFailure)
        {
            return;
        }

        warnedReflectionFailure = true;
        SADecor.LOGGER.warn("Rummage compat failed while calling {} on {}. Compat will keep the SA Decor container usable without crashing.", methodName, target == null ? "null" : target.getClass().getName(), exception);
    }
}
