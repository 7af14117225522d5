/*
 * Random wear is rolled onto TACZ gun stacks, meaning stacks whose GunId tag is non-blank,
 * provided the compat config switch is on. If gundb is loaded it takes precedence; otherwise the
 * legacy gundurability path runs, and when neither is loaded nothing is written. Both paths draw a
 * remaining percentage between the configured bounds and scale it against a maximum found per
 * path. The gundb path then stores the damage, max minus remaining, through m_41721_ and the
 * Damage tag, while the legacy path stores the remaining value in the Durability tag. Reflection
 * handles are looked up once and cached in static fields, and one-shot flags limit warnings and
 * the first-apply info lines.
 */
package com.talnetro.sa_decor.compat.tacz;

import com.talnetro.sa_decor.SADecor;
import com.talnetro.sa_decor.config.SADecorConfig;

import java.lang.reflect.Method;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.fml.ModList;

/**
 * Optional compatibility layer for SA Decor's custom TACZ gun-loot entries.
 *
 * Supports both gun-durability mods:
 *  - {@code gundb}: the rolled wear is written to the TACZ {@code Damage} value.
 *  - {@code gundurability} (legacy): writes the NBT {@code Durability} tag directly (max is
 *    read from its config by reflection so the roll scales against the real maximum).
 */
public final class DecorGunDurabilityCompat {
    public static final String MODERN_MOD_ID = "gundb";
    public static final String LEGACY_MOD_ID = "gundurability";

    private static final String GUN_ID_TAG = "GunId";
    private static final String DAMAGE_TAG = "Damage";
    private static final String LEGACY_DURABILITY_TAG = "Durability";

    private static final String LEGACY_CONFIG_CLASS = "com.corrinedev.gundurability.config.Config";
    private static final String MODERN_DATA_LOOKUP_CLASS = "mod.cdv.gdb.DataLookup";

    /**
     * Cached result of the legacy lookup. The resolved flag is set before the lookup runs, so a
     * failed lookup is never retried and the method stays null.
     */
    private static Method legacyGetDurabilityMethod;
    private static boolean legacyReflectionResolved;

    /**
     * Both handles are needed to read a gundb maximum; either one may stay null if resolution
     * fails partway.
     */
    private static Method modernGetModifiersMethod;
    private static Method modernMaxDurabilityMethod;
    private static boolean modernReflectionResolved;

    private static boolean warnedModernMaxFailure;
    private static boolean warnedLegacyMaxFailure;
    private static boolean loggedFirstModernApply;
    private static boolean loggedFirstLegacyApply;

    private DecorGunDurabilityCompat() {
    }

    public static boolean isModernLoaded() {
        return ModList.get().isLoaded(MODERN_MOD_ID);
    }

    public static boolean isLegacyLoaded() {
        return ModList.get().isLoaded(LEGACY_MOD_ID);
    }

    public static boolean isLoaded() {
        return isModernLoaded() || isLegacyLoaded();
    }

    public static boolean isEnabled() {
        return isLoaded() && SADecorConfig.isGunDurabilityCompatEnabled();
    }

    /**
     * Reads the config switch directly rather than isEnabled, so the mod-loaded checks happen only
     * in the branch below.
     */
    public static void applyRandomDurability(ItemStack stack, RandomSource random) {
        if (stack.m_41619_() || !SADecorConfig.isGunDurabilityCompatEnabled()) {
            return;
        }

        // Only TACZ guns (stacks with a non-blank GunId tag) get wear applied.
        if (!isTaczGun(stack)) {
            return;
        }

        if (isModernLoaded()) {
            applyModernDamage(stack, random);
        } else if (isLegacyLoaded()) {
            applyLegacyDurability(stack, random);
        }
    }

    // --- gundb: write the TACZ Damage value ---

    private static void applyModernDamage(ItemStack stack, RandomSource random) {
        // With respect-entry-wear on, a stack whose m_41773_ is already above 0 keeps the wear set
        // by its loot entry.
        if (SADecorConfig.shouldRespectEntryGunWear() && stack.m_41773_() > 0) {
            debug(stack, "gundb: keeping entry Damage=" + stack.m_41773_());
            return;
        }

        int maxDurability = resolveModernMaxDurability(stack);
        // Both fallbacks in resolveModernMaxDurability return 0, so this check also covers a
        // missing modifier or a failed reflective call.
        if (maxDurability <= 1) {
            debug(stack, "gundb: no active durability modifier; max=" + maxDurability);
            return;
        }

        // Example: max 200 and a roll of 35 give round(70.0) = 70 remaining, so damage is 130.
        // With max 3 and a roll of 1, round(0.03) is 0 and the lower bound 1 makes remaining 1, so
        // damage is 2.
        int remainingPercent = rollRemainingPercent(random);
        int remainingDurability = Mth.m_14045_(Math.round(maxDurability * (remainingPercent / 100.0F)), 1, maxDurability);
        // The bounds are 0 and max - 1, so a roll of 100 gives damage 0 and the damage stored
        // never reaches max.
        int damage = Mth.m_14045_(maxDurability - remainingDurability, 0, maxDurability - 1);

        stack.m_41721_(damage);
        // The same damage number is also written under the Damage key of the stack tag, next to
        // the m_41721_ call.
        stack.m_41784_().m_128405_(DAMAGE_TAG, damage);
        // Clear any jam flag so the freshly rolled gun does not start jammed.
        stack.m_41784_().m_128473_("Jammed");

        if (!loggedFirstModernApply) {
            loggedFirstModernApply = true;
            SADecor.LOGGER.info("SA Loot -> gundb 2.x compatibility ACTIVE: gun={} Damage={} max={} remaining={} ({}%).",
                    gunId(stack),
                    damage,
                    maxDurability,
                    remainingDurability,
                    remainingPercent);
        }
        debug(stack, "gundb: Damage=" + damage + ", getDamageValue=" + stack.m_41773_() + ", max=" + stack.m_41776_()
                + ", remaining=" + remainingDurability + " (" + remainingPercent + "%)");
    }

    /**
     * A vanilla maximum above 1 wins and no reflection is used. Otherwise the gundb modifier is
     * asked, and a null modifier, a non-Integer result or any exception all give 0.
     */
    private static int resolveModernMaxDurability(ItemStack stack) {
        int vanillaMax = stack.m_41776_();
        if (vanillaMax > 1) {
            return vanillaMax;
        }

        resolveModernReflection();
        if (modernGetModifiersMethod == null || modernMaxDurabilityMethod == null) {
            return 0;
        }

        try {
            // The receiver is null, so getModifiers must be static; maxDurability is then called
            // on the returned modifier object.
            Object modifier = modernGetModifiersMethod.invoke(null, stack);
            if (modifier == null) {
                return 0;
            }
            Object maxDurability = modernMaxDurabilityMethod.invoke(modifier);
            return maxDurability instanceof Integer value ? value : 0;
        } catch (Exception exception) {
            if (!warnedModernMaxFailure) {
                warnedModernMaxFailure = true;
                SADecor.LOGGER.warn("Could not resolve gundb max durability by reflection.", exception);
            }
            return 0;
        }
    }

    private static void resolveModernReflection() {
        if (modernReflectionResolved) {
            return;
        }
        // Marked resolved before anything else, so the class lookup is attempted at most once.
        modernReflectionResolved = true;
        if (!isModernLoaded()) {
            return;
        }

        try {
            // If getModifiers resolves but the GunModifier lookup fails, only the first handle is
            // set; the caller checks both before using them.
            Class<?> dataLookupClass = Class.forName(MODERN_DATA_LOOKUP_CLASS);
            modernGetModifiersMethod = dataLookupClass.getMethod("getModifiers", ItemStack.class);
            Class<?> gunModifierClass = Class.forName("mod.cdv.gdb.resource.GunModifier");
            modernMaxDurabilityMethod = gunModifierClass.getMethod("maxDurability");
        } catch (Exception exception) {
            // Not fatal: SA Decor has a vanilla-damage fallback through ItemStack#getMaxDamage.
            SADecor.LOGGER.debug("gundb reflection fallback unavailable; ItemStack#getMaxDamage will be used.");
        }
    }

    // --- legacy gundurability: write the NBT Durability tag directly ---

    private static void applyLegacyDurability(ItemStack stack, RandomSource random) {
        CompoundTag tag = stack.m_41784_();
        // The existing value is kept only when the tag exists and is above 0, so a missing or zero
        // Durability is rolled again.
        if (SADecorConfig.shouldRespectEntryGunWear() && tag.m_128441_(LEGACY_DURABILITY_TAG) && tag.m_128451_(LEGACY_DURABILITY_TAG) > 0) {
            debug(stack, "legacy: keeping entry Durability=" + tag.m_128451_(LEGACY_DURABILITY_TAG));
            return;
        }

        int maxDurability = resolveLegacyMaxDurability(stack);
        // The fallback maximum comes straight from config, so a configured value of 1 or less
        // leaves the stack unchanged.
        if (maxDurability <= 1) {
            return;
        }

        int remainingPercent = rollRemainingPercent(random);
        int remainingDurability = Mth.m_14045_(Math.round(maxDurability * (remainingPercent / 100.0F)), 1, maxDurability);
        // Legacy stores what is left, not damage: max 500 with a roll of 80 writes 400.
        tag.m_128405_(LEGACY_DURABILITY_TAG, remainingDurability);
        if (!loggedFirstLegacyApply) {
            loggedFirstLegacyApply = true;
            SADecor.LOGGER.info("SA Loot -> legacy TACZ Durability compatibility ACTIVE: gun={} Durability={}/{} ({}%).",
                    gunId(stack),
                    remainingDurability,
                    maxDurability,
                    remainingPercent);
        }
        debug(stack, "legacy: Durability=" + remainingDurability + "/" + maxDurability + " (" + remainingPercent + "%)");
    }

    /**
     * Only a positive Integer from the legacy config is accepted. A null method, a non-positive or
     * non-Integer value, or an exception falls back to the SA config maximum, and the exception is
     * warned about only once.
     */
    private static int resolveLegacyMaxDurability(ItemStack stack) {
        Method getDurability = resolveLegacyGetDurability();
        if (getDurability != null) {
            try {
                Object configured = getDurability.invoke(null, gunId(stack));
                if (configured instanceof Integer value && value > 0) {
                    return value;
                }
            } catch (Exception exception) {
                if (!warnedLegacyMaxFailure) {
                    warnedLegacyMaxFailure = true;
                    SADecor.LOGGER.warn("Could not read legacy TACZ Durability config for '{}'. Using SA fallback.",
                            gunId(stack),
                            exception);
                }
            }
        }

        return SADecorConfig.getGunDurabilityFallbackMax();
    }

    private static Method resolveLegacyGetDurability() {
        if (legacyReflectionResolved) {
            // Returns the cached handle, which may be null, without retrying.
            return legacyGetDurabilityMethod;
        }
        legacyReflectionResolved = true;
        if (!isLegacyLoaded()) {
            return null;
        }

        try {
            Class<?> configClass = Class.forName(LEGACY_CONFIG_CLASS);
            legacyGetDurabilityMethod = configClass.getMethod("getDurability", String.class);
            // The handle is invoked with a null receiver, so getDurability must be static.
            legacyGetDurabilityMethod.setAccessible(true);
        } catch (Exception exception) {
            SADecor.LOGGER.debug("Legacy TACZ Durability config class unavailable; using SA fallback max.");
        }
        return legacyGetDurabilityMethod;
    }

    // --- shared ---

    private static int rollRemainingPercent(RandomSource random) {
        // Each bound is passed to m_14045_ with limits 1 and 100, then the pair is swapped if
        // inverted. Config 90 and 30 become min 30 and max 90, and m_188503_ is called with 61.
        // Equal bounds skip the random call.
        int min = Mth.m_14045_(SADecorConfig.getGunDurabilityMinPercent(), 1, 100);
        int max = Mth.m_14045_(SADecorConfig.getGunDurabilityMaxPercent(), 1, 100);
        if (min > max) {
            int swap = min;
            min = max;
            max = swap;
        }

        return min == max ? min : min + random.m_188503_(max - min + 1);
    }

    public static boolean isTaczGun(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        // All three must hold: a tag exists, it has the GunId key, and the string read from it is
        // not blank.
        return tag != null && tag.m_128441_(GUN_ID_TAG) && !tag.m_128461_(GUN_ID_TAG).isBlank();
    }

    private static String gunId(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        return tag == null ? "" : tag.m_128461_(GUN_ID_TAG);
    }

    private static void debug(ItemStack stack, String message) {
        if (!SADecorConfig.isGunDurabilityDebugEnabled()) {
            return;
        }

        // A null registry key is logged as "?" rather than passed to the logger.
        ResourceLocation itemId = BuiltInRegistries.f_257033_.m_7981_(stack.m_41720_());
        SADecor.LOGGER.info("[gun durability] item={} gun={} -> {}", itemId == null ? "?" : itemId, gunId(stack), message);
    }
}
