/*
 * Declares the mod's Forge config spec and exposes typed getters over it, alongside a few fixed
 * values returned as constants. The static initializer defines every setting in named sections and
 * builds them into SPEC, and each getter reads the live value on every call. Three rule lists
 * (loose-loot breaking, fly blocks and pump fluids) take ids, #tags or "*" and are matched against
 * a block state or a fluid id. Fly rules are parsed into volatile caches that resolveFliesChance
 * refreshes through ensureFliesCache before each lookup, rebuilding when the list's hash changes
 * or after invalidateFliesCache.
 */
package com.talnetro.sa_decor.config;

import com.talnetro.sa_decor.common.fluid.DecorFluidHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Static-only holder: every setting and cache lives in static fields and nothing is kept per
 * instance.
 */
public final class SADecorConfig {
    /**
     * The finished spec; the value fields below read from whatever config SPEC is registered and
     * loaded against.
     */
    public static final ForgeConfigSpec SPEC;
    public static final ForgeConfigSpec.ConfigValue<String> FUEL_PUMP_STRUCTURE_START_FLUID;
    public static final ForgeConfigSpec.ConfigValue<String> SUPPLY_DROP_LOOT_CONFIG;
    /**
     * Each list setting here accepts only non-blank strings, enforced by the validator lambda
     * passed to defineList.
     */
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> FUEL_PUMP_ALLOWED_FLUIDS;

    public static final ForgeConfigSpec.BooleanValue FUEL_PUMP_ALLOW_ANY_FLUID;
    public static final ForgeConfigSpec.BooleanValue FUEL_PUMP_REQUIRES_ENERGY;

    public static final ForgeConfigSpec.IntValue FUEL_PUMP_STRUCTURE_START_AMOUNT_MB;
    public static final ForgeConfigSpec.IntValue FUEL_PUMP_CAPACITY_MB;
    public static final ForgeConfigSpec.IntValue FUEL_PUMP_TRANSFER_PER_TICK_MB;
    public static final ForgeConfigSpec.IntValue FUEL_PUMP_ENERGY_CAPACITY_FE;
    public static final ForgeConfigSpec.IntValue FUEL_PUMP_ENERGY_PER_TICK_FE;
    public static final ForgeConfigSpec.IntValue DRINKING_FOUNTAIN_CAPACITY_MB;
    public static final ForgeConfigSpec.IntValue DRINKING_FOUNTAIN_BOTTLE_AMOUNT_MB;
    public static final ForgeConfigSpec.IntValue DRINKING_FOUNTAIN_DRINK_AMOUNT_MB;
    public static final ForgeConfigSpec.BooleanValue LOOTR_COMPAT_ENABLED;
    public static final ForgeConfigSpec.BooleanValue RUMMAGE_COMPAT_ENABLED;
    public static final ForgeConfigSpec.BooleanValue GUN_DURABILITY_COMPAT_ENABLED;
    public static final ForgeConfigSpec.IntValue GUN_DURABILITY_MIN_PERCENT;
    public static final ForgeConfigSpec.IntValue GUN_DURABILITY_MAX_PERCENT;
    public static final ForgeConfigSpec.BooleanValue SHOW_LOOT_CRATE_INTERACTION_TEXT;
    public static final ForgeConfigSpec.BooleanValue SHOW_LOOSE_LOOT_INTERACTION_TEXT;
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> LOOSE_LOOT_BREAK_BLOCKS;
    public static final ForgeConfigSpec.BooleanValue LOOT_BREAK_PROTECTION_ENABLED;
    public static final ForgeConfigSpec.BooleanValue LOOT_BREAK_PROTECTION_REQUIRE_RESPAWN_OR_PER_PLAYER;
    public static final ForgeConfigSpec.BooleanValue LOOT_BREAK_PROTECTION_ALLOW_SHIFT_BYPASS;
    public static final ForgeConfigSpec.BooleanValue FLIES_ENABLED;
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> FLIES_BLOCKS;
    public static final ForgeConfigSpec.DoubleValue FLIES_SPAWN_CHANCE;
    public static final ForgeConfigSpec.IntValue FLIES_ACTIVATION_DISTANCE;
    public static final ForgeConfigSpec.IntValue FLIES_MAX_PARTICLES_PER_TICK;

    // Marks a flies entry without an explicit "=chance"; such entries use spawnChance.
    private static final float USE_DEFAULT_CHANCE = -1.0F;
    /**
     * Set when the fly list holds a "*" entry; it then overrides every id and tag rule.
     */
    private static volatile boolean fliesAllowAll;
    /**
     * Chance for the "*" entry, or USE_DEFAULT_CHANCE if it had no "=value".
     */
    private static volatile float fliesAllowAllChance;
    /**
     * Exact block id to chance; null until the first cache build.
     */
    private static volatile Map<ResourceLocation, Float> fliesBlockIds;
    /**
     * Tag rules kept in list order, so the earliest matching tag decides the chance.
     */
    private static volatile List<TaggedChance> fliesBlockTags;
    /**
     * hashCode of the list the cache was last built from, used to notice edited config values.
     */
    private static volatile int fliesCachedSignature;
    /**
     * Cleared by invalidateFliesCache to force a rebuild on the next lookup.
     */
    private static volatile boolean fliesCacheBuilt;

    static {
        // push and pop nest keys, so the capacity setting below is stored as fuel_pump.capacityMb.
        final ForgeConfigSpec.Builder builder = new ForgeConfigSpec.Builder();

        // Each push is paired with a pop before the next section; a missing pop would nest later
        // keys under this section.
        builder.push("fuel_pump");
        FUEL_PUMP_STRUCTURE_START_FLUID = builder
                .comment("Fluid used by structure/legacy filled pumps.")
                .define("structureStartFluid", "sa_core:gasoline");
        FUEL_PUMP_STRUCTURE_START_AMOUNT_MB = builder
                .comment("Amount used by structure/legacy filled pumps.")
                .defineInRange("structureStartAmountMb", 16000, 0, 1_000_000);
        FUEL_PUMP_CAPACITY_MB = builder
                .comment("Tank capacity in mB.")
                .defineInRange("capacityMb", 16000, 1000, 1_000_000);
        FUEL_PUMP_TRANSFER_PER_TICK_MB = builder
                .comment("Fuel moved per tick while pumping.")
                .defineInRange("transferPerTickMb", 50, 1, 1000);
        FUEL_PUMP_ALLOW_ANY_FLUID = builder
                .comment("Accept any non-lava fluid.")
                .define("allowAnyFluid", false);
        FUEL_PUMP_ALLOWED_FLUIDS = builder
                .comment("Allowed fluids: ids or #tags.")
                .defineList("allowedFluids", List.of("sa_core:gasoline", "#forge:gasoline"), value -> value instanceof String s && !s.isBlank());
        FUEL_PUMP_REQUIRES_ENERGY = builder
                .comment("Require FE to pump fuel out.")
                .define("requiresEnergy", true);
        FUEL_PUMP_ENERGY_CAPACITY_FE = builder
                .comment("Internal energy buffer.")
                .defineInRange("energyCapacityFe", 1024, 1, 1_000_000);
        FUEL_PUMP_ENERGY_PER_TICK_FE = builder
                .comment("FE used each pump tick.")
                .defineInRange("energyPerPumpTick", 1, 0, 1_000_000);
        builder.pop();

        builder.push("drinking_fountain");
        DRINKING_FOUNTAIN_CAPACITY_MB = builder
                .comment("Tank capacity in mB.")
                .defineInRange("capacityMb", 1000, 1000, 1_000_000);
        DRINKING_FOUNTAIN_BOTTLE_AMOUNT_MB = builder
                .comment("Bottle fill amount in mB.")
                .defineInRange("bottleAmountMb", 250, 1, 1000);
        DRINKING_FOUNTAIN_DRINK_AMOUNT_MB = builder
                .comment("Direct drink amount in mB.")
                .defineInRange("drinkAmountMb", 50, 1, 1000);
        builder.pop();

        builder.push("compat");
        LOOTR_COMPAT_ENABLED = builder
                .comment("Enable Lootr compatibility.")
                .define("lootrEnabled", true);
        RUMMAGE_COMPAT_ENABLED = builder
                .comment("Enable Rummage compatibility.")
                .define("rummageEnabled", true);
        GUN_DURABILITY_COMPAT_ENABLED = builder
                .comment("Enable random wear for TACZ guns found in loot.")
                .define("gunDurabilityEnabled", true);
        GUN_DURABILITY_MIN_PERCENT = builder
                .comment("Minimum durability percent for looted TACZ guns.")
                .defineInRange("gunDurabilityMinPercent", 15, 1, 100);
        GUN_DURABILITY_MAX_PERCENT = builder
                .comment("Maximum durability percent for looted TACZ guns.")
                .defineInRange("gunDurabilityMaxPercent", 85, 1, 100);
        builder.pop();

        builder.push("loot_display");
        SHOW_LOOT_CRATE_INTERACTION_TEXT = builder
                .comment("Show right-click text for loot crates.")
                .define("showLootCrateInteractionText", true);
        SHOW_LOOSE_LOOT_INTERACTION_TEXT = builder
                .comment("Show right-click text for loose loot.")
                .define("showLooseLootInteractionText", true);
        builder.pop();

        builder.push("loose_loot");
        // Entries are matched by shouldBreakLooseLootBlock in list order.
        LOOSE_LOOT_BREAK_BLOCKS = builder
                .comment(
                        "Blocks removed after manual Loose Loot is collected.",
                        "Only affects blocks marked with the Loot Wand / Loot Manager.",
                        "Accepts block ids, #block_tags, or * for every manual Loose Loot block."
                )
                .defineList("breakAfterLoot", List.of(
                        "sa_decor:cardboard_box",
                        "sa_decor:medium_cardboard_box",
                        "sa_decor:small_cardboard_box",
                        "sa_decor:small_cardboard_box_stack1",
                        "sa_decor:small_cardboard_box_stack2",
                        "sa_decor:small_cardboard_box_stack3"
                ), value -> value instanceof String s && !s.isBlank());
        builder.pop();

        builder.push("loot_break_protection");
        LOOT_BREAK_PROTECTION_ENABLED = builder
                .comment("Protect loot crates from accidental breaking.")
                .define("enabled", true);
        LOOT_BREAK_PROTECTION_REQUIRE_RESPAWN_OR_PER_PLAYER = builder
                .comment("Only protect respawn/per-player loot crates.")
                .define("requireRespawnOrPerPlayer", true);
        LOOT_BREAK_PROTECTION_ALLOW_SHIFT_BYPASS = builder
                .comment("Allow Shift-breaking protected crates.")
                .define("allowShiftBypass", true);
        builder.pop();

        builder.push("flies");
        FLIES_ENABLED = builder.comment("Enable ambient flies (particles + buzz).").define("enabled", true);
        // Parsed into the fly caches by ensureFliesCache; the defaults all carry explicit chances.
        FLIES_BLOCKS = builder
                .comment(
                        "Blocks that spawn flies. Accepts ids, #tags, or \"*\" for all.",
                        "Optional per-block chance with =value, e.g. sa_decor:lying_corpse=0.08",
                        "Without =value, uses spawnChance below."
                )
                .defineList("blocks", List.of(
                        "sa_decor:lying_corpse=0.08",
                        "sa_decor:trash_props=0.02",
                        "sa_decor:garbage_props=0.02"
                ), value -> value instanceof String s && !s.isBlank());
        // The range 0.0 to 1.0 matches the clamp applied to per-entry chances.
        FLIES_SPAWN_CHANCE = builder.comment("Default fly chance per tick.").defineInRange("spawnChance", 0.034D, 0.0D, 1.0D);
        FLIES_ACTIVATION_DISTANCE = builder.comment("Fly activation distance.").defineInRange("activationDistance", 16, 4, 48);
        FLIES_MAX_PARTICLES_PER_TICK = builder.comment("Global fly particle cap per tick.").defineInRange("maxParticlesPerTick", 10, 1, 200);
        builder.pop();

        builder.push("supply_drop");
        SUPPLY_DROP_LOOT_CONFIG = builder
                .comment(
                        "Loot config id that the air drop's SupplyDrop block is created with.",
                        "Must be one of your defined loot configs (e.g. \"military\")."
                )
                .define("supplyDropLootConfig", "supply_drop");
        builder.pop();

        // Builds the spec from every value defined above; the value fields are assigned before
        // this line.
        SPEC = builder.build();
    }

    /**
     * Private constructor so the class is used only through its static members.
     */
    private SADecorConfig() {
    }

    /**
     * Falls back to sa_core:gasoline when the setting fails to parse or names a tag, since one
     * start fluid must be a single id; for example "#forge:gasoline" yields the gasoline id.
     */
    public static ResourceLocation getFuelPumpStartFluid() {
        ResourceLocation parsed = ResourceLocation.m_135820_(FUEL_PUMP_STRUCTURE_START_FLUID.get());
        return parsed == null || FUEL_PUMP_STRUCTURE_START_FLUID.get().startsWith("#")
                ? DecorFluidHelper.requireLocation("sa_core:gasoline")
                : parsed;
    }

    public static int getFuelPumpStartAmountMb() {
        return FUEL_PUMP_STRUCTURE_START_AMOUNT_MB.get();
    }

    public static int getFuelPumpCapacityMb() {
        return FUEL_PUMP_CAPACITY_MB.get();
    }

    public static int getFuelPumpTransferPerTickMb() {
        return FUEL_PUMP_TRANSFER_PER_TICK_MB.get();
    }

    public static boolean doesFuelPumpRequireEnergy() {
        return FUEL_PUMP_REQUIRES_ENERGY.get();
    }

    public static int getFuelPumpEnergyCapacityFe() {
        return FUEL_PUMP_ENERGY_CAPACITY_FE.get();
    }

    public static int getFuelPumpEnergyPerTickFe() {
        return FUEL_PUMP_ENERGY_PER_TICK_FE.get();
    }

    /**
     * Gas barrel capacity and transfer amount are fixed values, not read from the spec.
     */
    public static int getGasBarrelCapacityMb() {
        return 16_000;
    }

    public static int getGasBarrelTransferAmountMb() {
        return 1_000;
    }

    public static int getDrinkingFountainCapacityMb() {
        return DRINKING_FOUNTAIN_CAPACITY_MB.get();
    }

    public static int getDrinkingFountainBottleAmountMb() {
        return DRINKING_FOUNTAIN_BOTTLE_AMOUNT_MB.get();
    }

    public static int getDrinkingFountainDrinkAmountMb() {
        return DRINKING_FOUNTAIN_DRINK_AMOUNT_MB.get();
    }

    public static boolean isLootrCompatEnabled() {
        return LOOTR_COMPAT_ENABLED.get();
    }

    /**
     * Fixed values: compat logging stays off and the internal Lootr fallback stays on.
     */
    public static boolean shouldLogLootrCompatStatus() {
        return false;
    }

    public static boolean shouldLootrCompatUseInternalFallback() {
        return true;
    }

    public static boolean isRummageCompatEnabled() {
        return RUMMAGE_COMPAT_ENABLED.get();
    }

    public static boolean isGunDurabilityCompatEnabled() {
        return GUN_DURABILITY_COMPAT_ENABLED.get();
    }

    public static int getGunDurabilityMinPercent() {
        return GUN_DURABILITY_MIN_PERCENT.get();
    }

    public static int getGunDurabilityMaxPercent() {
        return GUN_DURABILITY_MAX_PERCENT.get();
    }

    /**
     * Fixed gun-wear values, not read from the spec.
     */
    public static boolean shouldRespectEntryGunWear() {
        return false;
    }

    public static boolean isGunDurabilityDebugEnabled() {
        return false;
    }

    public static int getGunDurabilityFallbackMax() {
        return 800;
    }

    public static boolean shouldLogRummageCompatStatus() {
        return false;
    }

    public static boolean shouldShowLootCrateInteractionText() {
        return SHOW_LOOT_CRATE_INTERACTION_TEXT.get();
    }

    public static boolean shouldShowLooseLootInteractionText() {
        return SHOW_LOOSE_LOOT_INTERACTION_TEXT.get();
    }

    /**
     * Walks breakAfterLoot in order and returns true on the first match; unparseable entries are
     * skipped rather than reported.
     */
    public static boolean shouldBreakLooseLootBlock(final BlockState state) {
        // A null state, or one rejected by the first state check, is never broken.
        if (state == null || state.m_60795_()) {
            return false;
        }

        // Blocks without a registry key cannot match any entry.
        final ResourceLocation blockId = ForgeRegistries.BLOCKS.getKey(state.m_60734_());
        if (blockId == null) {
            return false;
        }

        for (final String rawEntry : LOOSE_LOOT_BREAK_BLOCKS.get()) {
            if (rawEntry == null) {
                continue;
            }

            // Trimming lets " sa_decor:cardboard_box " still match the cardboard box.
            final String entry = rawEntry.trim();
            if (entry.isEmpty()) {
                continue;
            }

            // "*" returns true at once, so later entries are not examined.
            if ("*".equals(entry)) {
                return true;
            }

            if (entry.startsWith("#")) {
                final ResourceLocation tagId = ResourceLocation.m_135820_(entry.substring(1));
                // The tag key is built on the block registry and tested against the state.
                if (tagId != null && state.m_204336_(TagKey.m_203882_(Registries.f_256747_, tagId))) {
                    return true;
                }
                continue;
            }

            final ResourceLocation configuredId = ResourceLocation.m_135820_(entry);
            if (configuredId != null && configuredId.equals(blockId)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Door-lock values are fixed: always enabled, with a structure chance of 0.
     */
    public static boolean isDoorLockEnabled() {
        return true;
    }

    public static double getDoorLockStructureChance() {
        return 0.0D;
    }

    public static boolean isLootBreakProtectionEnabled() {
        return LOOT_BREAK_PROTECTION_ENABLED.get();
    }

    public static boolean lootBreakProtectionRequiresRespawnOrPerPlayer() {
        return LOOT_BREAK_PROTECTION_REQUIRE_RESPAWN_OR_PER_PLAYER.get();
    }

    public static boolean lootBreakProtectionAllowsShiftBypass() {
        return LOOT_BREAK_PROTECTION_ALLOW_SHIFT_BYPASS.get();
    }

    public static String getSupplyDropLootConfig() {
        return SUPPLY_DROP_LOOT_CONFIG.get();
    }

    public static boolean areFliesEnabled() {
        return FLIES_ENABLED.get();
    }

    public static double getFliesSpawnChance() {
        return FLIES_SPAWN_CHANCE.get();
    }

    public static int getFliesActivationDistance() {
        return FLIES_ACTIVATION_DISTANCE.get();
    }

    public static int getFliesMaxParticlesPerTick() {
        return FLIES_MAX_PARTICLES_PER_TICK.get();
    }

    /**
     * Pairs a block tag with its chance, which is USE_DEFAULT_CHANCE when the entry had no
     * "=value".
     */
    private record TaggedChance(TagKey<Block> tag, float chance) {}

    /**
     * True for any resolved number, including 0; an entry such as "sa_decor:lying_corpse=0"
     * enables the block with a chance of zero.
     */
    public static boolean areFliesEnabledForBlock(final BlockState state) {
        return !Float.isNaN(resolveFliesChance(state));
    }

    /**
     * NaN becomes 0, so this cannot tell a disabled block from an explicit zero chance;
     * areFliesEnabledForBlock makes that distinction.
     */
    public static float getFliesChanceForBlock(final BlockState state) {
        final float resolved = resolveFliesChance(state);
        return Float.isNaN(resolved) ? 0.0F : resolved;
    }

    // Returns NaN when the block should not spawn flies at all.
    private static float resolveFliesChance(final BlockState state) {
        // The global switch and a null state both disable flies before the cache is touched.
        if (!FLIES_ENABLED.get() || state == null) {
            return Float.NaN;
        }
        // Must run before any cache field is read, since those fields start out null.
        ensureFliesCache();
        // Unboxes the Double setting and narrows it to float to match the cached chances.
        final float global = (float) (double) FLIES_SPAWN_CHANCE.get();
        // Precedence is "*" first, then exact id, then tags; with ["*=0.5",
        // "sa_decor:lying_corpse=0.08"] a corpse resolves to 0.5.
        if (fliesAllowAll) {
            return fliesAllowAllChance == USE_DEFAULT_CHANCE ? global : fliesAllowAllChance;
        }
        if (!fliesBlockIds.isEmpty()) {
            final ResourceLocation id = ForgeRegistries.BLOCKS.getKey(state.m_60734_());
            if (id != null) {
                final Float chance = fliesBlockIds.get(id);
                if (chance != null) {
                    // The boxed Float is unboxed for the comparison with the -1 sentinel.
                    return chance == USE_DEFAULT_CHANCE ? global : chance;
                }
            }
        }
        // Reached only when there is no exact id match; the first tag the state belongs to wins.
        for (final TaggedChance tagged : fliesBlockTags) {
            if (state.m_204336_(tagged.tag())) {
                return tagged.chance() == USE_DEFAULT_CHANCE ? global : tagged.chance();
            }
        }
        // No rule matched, so the block spawns no flies.
        return Float.NaN;
    }

    /**
     * Clears only the flag; the old maps stay readable until the next lookup rebuilds them.
     */
    public static void invalidateFliesCache() {
        fliesCacheBuilt = false;
    }

    /**
     * Rebuilds when the cache was never built, was invalidated, or the list hash changed; it
     * parses into local collections first and stores them into the static fields at the end.
     */
    private static void ensureFliesCache() {
        final List<? extends String> source = FLIES_BLOCKS.get();
        final int signature = source.hashCode();
        // The null check on fliesBlockIds also covers the very first call, before any build.
        if (fliesCacheBuilt && signature == fliesCachedSignature && fliesBlockIds != null) {
            return;
        }
        boolean allowAll = false;
        float allowAllChance = USE_DEFAULT_CHANCE;
        final Map<ResourceLocation, Float> ids = new HashMap<>();
        final List<TaggedChance> tags = new ArrayList<>();
        for (final String entry : source) {
            if (entry == null || entry.isBlank()) {
                continue;
            }
            String trimmed = entry.trim();
            float chance = USE_DEFAULT_CHANCE;
            // Splits at the first '='; "sa_decor:trash_props=0.02" gives that id with 0.02, "x=2"
            // clamps to 1.0, "x=-3" clamps to 0.0, and "x=abc" falls back to the default chance.
            final int eq = trimmed.indexOf('=');
            if (eq >= 0) {
                final String chancePart = trimmed.substring(eq + 1).trim();
                trimmed = trimmed.substring(0, eq).trim();
                try {
                    chance = Math.max(0.0F, Math.min(1.0F, Float.parseFloat(chancePart)));
                } catch (final NumberFormatException ignored) {
                    chance = USE_DEFAULT_CHANCE;
                }
            }
            // Each "*" overwrites the previous chance, so the last "*" entry in the list sets it.
            if (trimmed.equals("*")) {
                allowAll = true;
                allowAllChance = chance;
                continue;
            }
            // Tag entries that fail to parse are dropped without error.
            if (trimmed.startsWith("#")) {
                final ResourceLocation tagId = ResourceLocation.m_135820_(trimmed.substring(1));
                if (tagId != null) {
                    tags.add(new TaggedChance(TagKey.m_203882_(Registries.f_256747_, tagId), chance));
                }
                continue;
            }
            final ResourceLocation id = ResourceLocation.m_135820_(trimmed);
            if (id != null) {
                // A duplicate id replaces the earlier entry's chance.
                ids.put(id, chance);
            }
        }
        // The built flag and signature are written last, after the new maps are stored.
        fliesAllowAll = allowAll;
        fliesAllowAllChance = allowAllChance;
        fliesBlockIds = ids;
        fliesBlockTags = tags;
        fliesCachedSignature = signature;
        fliesCacheBuilt = true;
    }

    /**
     * Delegates to DecorFluidHelper so every fluid check shares one definition of empty.
     */
    public static boolean isEmptyFluid(final ResourceLocation fluidId) {
        return DecorFluidHelper.isEmptyFluid(fluidId);
    }

    /**
     * With allowAnyFluid on, any non-lava, non-empty fluid passes; lava still falls through to the
     * list check, which rejects it.
     */
    public static boolean isFuelPumpFluidAllowed(final Level level, final ResourceLocation fluidId) {
        if (FUEL_PUMP_ALLOW_ANY_FLUID.get() && !DecorFluidHelper.isLavaFluid(fluidId)) {
            return !isEmptyFluid(fluidId);
        }
        return isFluidAllowed(level, fluidId, FUEL_PUMP_ALLOWED_FLUIDS.get());
    }

    /**
     * Gas barrels ignore the configured lists and accept any fluid that is neither empty nor lava.
     */
    public static boolean isGasBarrelFluidAllowed(final Level level, final ResourceLocation fluidId) {
        return !isEmptyFluid(fluidId)
                && !DecorFluidHelper.isLavaFluid(fluidId);
    }

    /**
     * Empty and lava fluids are rejected before the list is read, so neither "*" nor a tag that
     * contains lava can admit them; after that the first matching entry returns true.
     */
    private static boolean isFluidAllowed(final Level level, final ResourceLocation fluidId, final List<? extends String> entries) {
        if (isEmptyFluid(fluidId)) {
            return false;
        }

        if (DecorFluidHelper.isLavaFluid(fluidId)) {
            return false;
        }

        for (final String entry : entries) {
            if (entry == null || entry.isBlank()) {
                continue;
            }

            final String trimmed = entry.trim();
            if (trimmed.equals("*")) {
                return true;
            }

            if (trimmed.startsWith("#")) {
                final ResourceLocation tagId = ResourceLocation.m_135820_(trimmed.substring(1));
                if (tagId == null) {
                    continue;
                }

                // The fluid is looked up only for tag entries; a null result skips the entry.
                final Fluid fluid = ForgeRegistries.FLUIDS.getValue(fluidId);
                if (fluid == null) {
                    continue;
                }

                // The tag key is built on the fluid registry, and the next line tests the
                // looked-up fluid against it.
                final TagKey<Fluid> tagKey = TagKey.m_203882_(Registries.f_256808_, tagId);
                if (fluid.m_205069_().m_203656_(tagKey)) {
                    return true;
                }
                continue;
            }

            // A direct entry that fails to parse gives null, which never equals the fluid id, so
            // it cannot match.
            final ResourceLocation directId = ResourceLocation.m_135820_(trimmed);
            if (fluidId.equals(directId)) {
                return true;
            }
        }

        // No entry matched, so the fluid is refused.
        return false;
    }
}
