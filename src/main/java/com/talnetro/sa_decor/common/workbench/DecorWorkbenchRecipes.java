/*
 * Builds, once at class load, the fixed list of decor workbench recipes from the registered decor
 * blocks, and serves it whole, by category or by id. The static block sorts the block entries by
 * id path. It then drops any entry that an exclusion set or helper check matches, or that
 * DecorWorkbenchCategoryMap does not treat as craftable, and numbers the rest in order, so each
 * recipe's id equals its position in ALL. One hand-built recipe for the linking tool is appended
 * last. The per-category lists are filtered from ALL afterwards, so both views hold the same
 * recipe objects.
 */
package com.talnetro.sa_decor.common.workbench;

import com.google.common.collect.ImmutableList;
import com.talnetro.sa_decor.init.SADecorBlocks;
import com.talnetro.sa_decor.init.SADecorItems;
import com.talnetro.sacore.registry.ModItems;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.registries.RegistryObject;

public final class DecorWorkbenchRecipes
{
    /**
     * Exact paths that never get a recipe.
     */
    private static final Set<String> TECHNICAL_BLOCKS = Set.of(
            "fly_emitter",
            "work_light_beam",
            "decor_workbench"
    );

    private static final Set<String> EXCLUDED_WORKBENCH_ENTRIES = Set.of(
            "ammo_props",
            "backpack_loot",
            "barricade",
            "big_barricade",
            "blood_props",
            "broken_glass",
            "dirty_props",
            "garbage_props",
            "lockpick",
            "medical_props",
            "red_sleeping_bag",
            "trash_props",
            "variation_tool",
            "wooden_scaffolding"
    );

    /**
     * Base names rather than exact paths: isLootOnlyEntry also excludes any path that extends one
     * of these with an underscore.
     */
    private static final Set<String> LOOT_ONLY_ENTRIES = Set.of(
            "cash_register_machine",
            "fire_hydrant",
            "fridge",
            "fuel_pump",
            "microwave",
            "post_transformer",
            "stove",
            "supply_drop",
            "vending_machine"
    );

    /**
     * Exact paths only; no prefix or suffix matching is applied to these.
     */
    private static final Set<String> STATE_ONLY_ENTRIES = Set.of(
            "broken_old_computer",
            "double_flourecent_lamp_broken",
            "double_flourecent_lamp_flickering",
            "lamp_block_flickering",
            "pc_broken",
            "small_lamp_flickering",
            "smart_tv_broken",
            "street_light_lamp_broken",
            "street_light_lamp_flickering",
            "street_light_lamp_off",
            "tv_broken"
    );

    /**
     * Exact paths only, so a colour not listed here still gets its own recipe.
     */
    private static final Set<String> RECOLOR_VARIANTS = Set.of(
            "wooden_seat_red",
            "wooden_seat_green",
            "wooden_seat_blue",
            "wooden_seat_gray",
            "wooden_seat_beige",
            "office_chair_blue",
            "office_chair_brown",
            "office_chair_green",
            "office_chair_red",
            "folding_chair_green",
            "plastic_chair_red",
            "plastic_table_red",
            "military_bed_blue",
            "blue_desk_lamp",
            "white_telephone",
            "dumpster_blue",
            "locker_gray",
            "locker_green",
            "locker_red"
    );

    /**
     * Immutable list whose index is the recipe id; getById depends on that match.
     */
    private static final List<DecorWorkbenchRecipe> ALL;
    private static final Map<DecorWorkbenchCategory, List<DecorWorkbenchRecipe>> BY_CATEGORY;

    static
    {
        List<RegistryObject<Block>> registeredBlocks = new ArrayList<>(SADecorBlocks.BLOCKS.getEntries());
        // Sorting by path makes the ids depend only on which paths exist, not on registration
        // order. An entry with a null id sorts as an empty string and is then skipped in the loop.
        registeredBlocks.sort(Comparator.comparing(entry -> entry.getId() == null ? "" : entry.getId().m_135815_()));

        List<DecorWorkbenchRecipe> recipes = new ArrayList<>();
        // Incremented only when a recipe is added, so the ids run contiguously from 0 with no gaps
        // left by skipped blocks.
        int recipeId = 0;

        for (RegistryObject<Block> block : registeredBlocks)
        {
            ResourceLocation blockId = block.getId();
            if (blockId == null)
            {
                continue;
            }

            String path = blockId.m_135815_();
            // Any single match excludes the block. Because || short-circuits, isWorkbenchVariant,
            // which scans every block entry, runs only after the cheaper set lookups fail.
            if (TECHNICAL_BLOCKS.contains(path)
                    || EXCLUDED_WORKBENCH_ENTRIES.contains(path)
                    || isLootOnlyEntry(path)
                    || RECOLOR_VARIANTS.contains(path)
                    || STATE_ONLY_ENTRIES.contains(path)
                    || isWorkbenchVariant(path)
                    || !DecorWorkbenchCategoryMap.isCraftableEntry(path))
            {
                continue;
            }

            // The category is computed once and passed to the ingredient factory, so a block's
            // cost can depend on where it is listed.
            DecorWorkbenchCategory category = DecorWorkbenchCategoryMap.categoryFor(path);
            recipes.add(new DecorWorkbenchRecipe(
                    recipeId++,
                    category,
                    block,
                    DecorWorkbenchRecipeFactory.outputCountFor(path),
                    DecorWorkbenchRecipeFactory.ingredientsFor(path, category)
            ));
        }

        // The linking tool comes from SADecorItems rather than the block loop, so it always takes
        // the last id. Its final cost has damageInsteadOfConsume set, so that tool is worn down
        // rather than used up.
        recipes.add(new DecorWorkbenchRecipe(
                recipeId++,
                DecorWorkbenchCategory.FUNCTIONAL,
                SADecorItems.LINKING_TOOL,
                1,
                List.of(
                        new IngredientCost(ModItems.PLASTIC_PLATE, 2, false),
                        new IngredientCost(ModItems.ELECTRIC_SCRAP, 1, false),
                        new IngredientCost(() -> Items.f_42451_, 2, false),
                        new IngredientCost(ModItems.INSULATED_COPPER_WIRE, 1, false),
                        new IngredientCost(ModItems.SCREWDRIVE, 1, true)
                )
        ));

        ALL = ImmutableList.copyOf(recipes);

        Map<DecorWorkbenchCategory, List<DecorWorkbenchRecipe>> byCategory = new EnumMap<>(DecorWorkbenchCategory.class);
        for (DecorWorkbenchCategory category : DecorWorkbenchCategory.values())
        {
            // Every enum constant gets a key, with an empty list when no recipe falls in it; the
            // filter keeps ALL's order and therefore ascending ids.
            byCategory.put(category, ALL.stream().filter(recipe -> recipe.category() == category).toList());
        }
        // Map.copyOf yields an unmodifiable map, so callers cannot change the category lists.
        BY_CATEGORY = Map.copyOf(byCategory);
    }

    private static boolean isLootOnlyEntry(String path)
    {
        // For example, with base "fridge", the paths "fridge" and "fridge_open" both match, but
        // "fridges" does not, because the underscore is required.
        return LOOT_ONLY_ENTRIES.stream().anyMatch(base -> path.equals(base) || path.startsWith(base + "_"));
    }

    /**
     * Treats a path ending in _slab, _stairs or _wall as a variant only when a block with the
     * remaining base path is registered. For example, "brick_wall" is skipped if "brick" exists.
     * Roof parts are never treated as variants, and the loop returns at the first suffix that
     * matches.
     */
    private static boolean isWorkbenchVariant(String path)
    {
        if (DecorWorkbenchCategoryMap.isRoofPart(path))
        {
            return false;
        }

        for (String suffix : List.of("_slab", "_stairs", "_wall"))
        {
            if (!path.endsWith(suffix))
            {
                continue;
            }

            String basePath = path.substring(0, path.length() - suffix.length());
            // Scans every registered entry on each call, so the cost grows with the number of
            // blocks.
            return SADecorBlocks.BLOCKS.getEntries().stream()
                    .anyMatch(block -> block.getId() != null && block.getId().m_135815_().equals(basePath));
        }

        return false;
    }

    private DecorWorkbenchRecipes()
    {
    }

    public static List<DecorWorkbenchRecipe> getAll()
    {
        return ALL;
    }

    public static List<DecorWorkbenchRecipe> getByCategory(DecorWorkbenchCategory category)
    {
        // Falls back to an empty immutable list rather than null.
        return BY_CATEGORY.getOrDefault(category, List.of());
    }

    public static DecorWorkbenchRecipe getById(int id)
    {
        // Returns null for a negative id or one at or beyond the size. With 10 recipes, for
        // example, id 9 is the last valid one and id 10 gives null.
        return id >= 0 && id < ALL.size() ? ALL.get(id) : null;
    }
}
