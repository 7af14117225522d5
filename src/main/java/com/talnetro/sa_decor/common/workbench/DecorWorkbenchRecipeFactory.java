/*
 * Works out workbench recipes for decor blocks from each block's registry path. outputCountFor
 * says how many blocks one craft yields. ingredientsFor builds the cost list in four steps: a
 * keyword if/else chain picked by the block's category, an optional colour item, tools matched to
 * the fasteners and wires already in the list, and finally an unmodifiable copy. In every chain
 * the first matching branch wins, so exact names and damaged variants sit ahead of broad substring
 * tests. The class keeps no mutable state; only isDerivedShape reads outside data, the registered
 * decor block entries.
 */
package com.talnetro.sa_decor.common.workbench;

import com.talnetro.sa_decor.init.SADecorBlocks;
import com.talnetro.sacore.registry.ModItems;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.ItemTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ItemLike;

/**
 * A static utility. Every decision comes from the path string and, for ingredients, the category.
 * Results change only if the set of registered decor blocks changes, since isDerivedShape reads
 * it.
 */
final class DecorWorkbenchRecipeFactory {
    /**
     * Tag keys in the sa_decor namespace. The scissors tool, the wooden door and the wooden
     * trapdoor entries carry one of these next to a concrete item.
     */
    private static final TagKey<Item> CRAFTING_SCISSORS = TagKey.m_203882_(Registries.f_256913_, new ResourceLocation("sa_decor", "crafting_scissors"));
    private static final TagKey<Item> WOODEN_DOORS = TagKey.m_203882_(Registries.f_256913_, new ResourceLocation("sa_decor", "crafting_wooden_doors"));
    private static final TagKey<Item> WOODEN_TRAPDOORS = TagKey.m_203882_(Registries.f_256913_, new ResourceLocation("sa_decor", "crafting_wooden_trapdoors"));

    /**
     * Private so the class is never instantiated.
     */
    private DecorWorkbenchRecipeFactory() {
    }

    /**
     * Returns the yield of one craft. The tests run in a fixed order, and the first that matches
     * decides the count, so a path fitting several rules takes the earliest one.
     */
    static int outputCountFor(String path) {
        // Damaged and barrier variants come first. So 'concrete_barrier' yields 1 even though it
        // contains 'concrete', and 'broken_asphalt' yields 1 rather than the surface count of 4.
        if (path.contains("barrier") || path.startsWith("broken_") || path.startsWith("cracked_") || path.startsWith("damaged_")
                || path.startsWith("dirty_") || path.startsWith("bloodied_"))
            return 1;
        // Roof parts are decided before the suffix check. A roof slab that does not end in
        // '_top_slab' therefore yields 1, even if it ends in '_slab'.
        if (DecorWorkbenchCategoryMap.isRoofPart(path))
            return path.endsWith("_top_slab") ? 2 : 1;
        // Walls yield 4, and slabs and stairs yield 2. This runs before the surface test, so with
        // 'asphalt' registered, 'asphalt_slab' gives 2 instead of the surface count of 4.
        if (isDerivedShape(path))
            return path.endsWith("_wall") ? 4 : 2;
        // Only the exact path counts here. 'urban_fence_door' fails this test, matches no later
        // rule and yields 1.
        if (path.equals("urban_fence"))
            return 8;
        // Wire pieces yield 4: any path containing 'fence_wire', plus the exact paths
        // 'barbed_wire' and 'wires'.
        if (path.contains("fence_wire") || path.equals("barbed_wire") || path.equals("wires"))
            return 4;
        // Surface blocks use the same keyword test that decorIngredients uses to reach
        // surfaceIngredients.
        if (isSurfaceBlock(path))
            return 4;
        return 1;
    }

    /**
     * Builds the full ingredient list in a fixed order. First the category chain adds base
     * materials. Then the colour step and the tool step inspect what is already there, so neither
     * can run earlier without missing items.
     */
    static List<IngredientCost> ingredientsFor(String path, DecorWorkbenchCategory category) {
        List<IngredientCost> ingredients = new ArrayList<>();
        // The comparisons are by reference, so any other category, including null, falls through
        // to miscIngredients.
        if (category == DecorWorkbenchCategory.STORAGE)
            storageIngredients(path, ingredients);
        else if (category == DecorWorkbenchCategory.FUNCTIONAL)
            functionalIngredients(path, ingredients);
        else if (category == DecorWorkbenchCategory.DECOR)
            decorIngredients(path, ingredients);
        else
            miscIngredients(path, ingredients);
        // Runs after the base materials so its duplicate check can see them. For 'gun_case_green'
        // the base already holds Items.f_42496_, which is also the item picked for 'green', so it
        // is not added a second time.
        addColorIngredient(path, ingredients);
        // Runs last so it sees the screws, nails, pipes and wires added above. It also sees tools
        // a branch already added explicitly, such as the pliers for 'empty_hesco_barrier', and
        // does not add those twice.
        addAssemblyTools(ingredients);
        // List.copyOf returns an unmodifiable list, so callers cannot change the recipe. It
        // rejects null elements, but every entry here is built by a constructor.
        return List.copyOf(ingredients);
    }

    /**
     * Chooses storage materials. Exact names come before the broad 'shelf', 'wooden' and
     * 'gun_case' substring branches that would otherwise capture them.
     */
    private static void storageIngredients(String path, List<IngredientCost> ingredients) {
        if (path.equals("metal_counter_cabinet") || path.equals("wall_metal_counter_cabinet")) {
            ingredients.add(cost(ModItems.METAL_SHEET, 5));
            ingredients.add(cost(ModItems.METAL_PIPE, 2));
            ingredients.add(cost(ModItems.SCREWS, 6));
        }
        else if (path.equals("store_shelf")) {
            ingredients.add(woodCost(6));
            ingredients.add(cost(ModItems.NAILS, 4));
            ingredients.add(tool(ModItems.SAW, 1));
            ingredients.add(tool(ModItems.CLAW_HAMMER, 1));
        }
        else if (path.equals("marketing_shelf")) {
            ingredients.add(cost(ModItems.METAL_SHEET, 3));
            ingredients.add(cost(ModItems.METAL_PIPE, 2));
            ingredients.add(cost(ModItems.SCREWS, 4));
        }
        else if (path.contains("cardboard")) {
            // The size prefix sets the cardboard amount: 'small_' takes 2, 'medium_' takes 4,
            // anything else 6.
            ingredients.add(cost(ModItems.CARDBOARD, path.startsWith("small_") ? 2 : path.startsWith("medium_") ? 4 : 6));
            ingredients.add(tool(ModItems.ADHESIVE_TAPE, 1));
        }
        else if (path.contains("drawer") || path.contains("wooden") || path.contains("shelf") || path.contains("desk")
                || path.contains("wardrobe") || path.contains("food_crate") || path.contains("supply_crate")
                || path.contains("big_wooden_crate")) {
            ingredients.add(woodCost(path.contains("big_") ? 10 : 6));
            ingredients.add(cost(ModItems.NAILS, path.contains("big_") ? 8 : 4));
            // Glazed wooden pieces also consume 2 Items.f_42027_ on top of the wood and nails.
            if (path.contains("glass"))
                ingredients.add(cost(() -> Items.f_42027_, 2));
            ingredients.add(tool(ModItems.SAW, 1));
        }
        else if (path.contains("fridge") || path.contains("refrigerator") || path.contains("freezer")
                || path.contains("vending_machine") || path.contains("cash_register")) {
            ingredients.add(cost(ModItems.METAL_SHEET, 4));
            ingredients.add(cost(ModItems.ELECTRIC_SCRAP, 2));
            ingredients.add(cost(ModItems.INSULATED_COPPER_WIRE, 2));
            ingredients.add(cost(ModItems.SCREWS, 4));
        }
        else if (path.equals("gun_case_green")) {
            ingredients.add(cost(SADecorBlocks.GUN_CASE, 1));
            ingredients.add(cost(() -> Items.f_42496_, 1));
        }
        else if (path.equals("handgun_case_green")) {
            ingredients.add(cost(SADecorBlocks.HANDGUN_CASE, 1));
            ingredients.add(cost(() -> Items.f_42496_, 1));
        }
        else if (path.contains("gun_case") || path.contains("handgun_case") || path.contains("attach_case")) {
            ingredients.add(cost(ModItems.PLASTIC_PLATE, 3));
            ingredients.add(cost(ModItems.CLOTH, 2));
            ingredients.add(cost(ModItems.SCREWS, 2));
        }
        else if (path.equals("safe")) {
            ingredients.add(cost(() -> Items.f_41913_, 1));
            ingredients.add(cost(ModItems.METAL_SHEET, 3));
            ingredients.add(cost(ModItems.SCREWS, 6));
        }
        else if (path.equals("gun_cabinet") || path.equals("small_gun_cabinet")) {
            ingredients.add(cost(ModItems.METAL_SHEET, path.startsWith("small_") ? 3 : 5));
            ingredients.add(cost(ModItems.SCREWS, path.startsWith("small_") ? 4 : 6));
        }
        else if (path.equals("military_crate") || path.equals("big_military_crate")) {
            // Computed once and reused for all three amounts: 6/2/8 for the big crate, 4/1/5 for
            // the standard one.
            boolean big = path.startsWith("big_");
            ingredients.add(cost(ModItems.METAL_SHEET, big ? 6 : 4));
            ingredients.add(cost(ModItems.METAL_PIPE, big ? 2 : 1));
            ingredients.add(cost(ModItems.SCREWS, big ? 8 : 5));
        }
        else if (path.equals("medicinal_crate")) {
            ingredients.add(cost(ModItems.METAL_SHEET, 3));
            ingredients.add(cost(ModItems.SCREWS, 4));
        }
        else if (path.contains("medicinal") || path.contains("hospital_cabinet")) {
            ingredients.add(cost(ModItems.METAL_SHEET, 3));
            ingredients.add(cost(ModItems.SCREWS, 4));
        }
        else if (path.contains("ammo_box")) {
            ingredients.add(cost(ModItems.METAL_SHEET, 2));
            ingredients.add(cost(ModItems.SCREWS, 3));
        }
        else {
            // The fallback for unmatched storage blocks. Paths with 'big_' or 'dumpster' cost 6
            // sheets and 6 screws; all others cost 3 and 4.
            ingredients.add(cost(ModItems.METAL_SHEET, path.contains("big_") || path.contains("dumpster") ? 6 : 3));
            ingredients.add(cost(ModItems.SCREWS, path.contains("big_") || path.contains("dumpster") ? 6 : 4));
        }
    }

    /**
     * Chooses materials for functional blocks. Exact names guard the broader 'radio', 'lamp' and
     * 'garage_door' tests that follow them.
     */
    private static void functionalIngredients(String path, List<IngredientCost> ingredients) {
        // The empty barrier is its own recipe. The filled 'hesco_barrier' below consumes one of
        // these blocks, so filling a barrier needs the empty one first.
        if (path.equals("empty_hesco_barrier")) {
            ingredients.add(cost(ModItems.WIRE, 8));
            ingredients.add(cost(ModItems.CLOTH, 4));
            ingredients.add(tool(ModItems.PLIERS, 1));
        }
        else if (path.equals("sand_bag")) {
            ingredients.add(cost(ModItems.CLOTH, 2));
            ingredients.add(cost(() -> Items.f_41830_, 4));
            ingredients.add(cost(() -> Items.f_42401_, 1));
        }
        else if (path.equals("hesco_barrier")) {
            ingredients.add(cost(SADecorBlocks.EMPTY_HESCO_BARRIER, 1));
            ingredients.add(cost(() -> Items.f_41830_, 8));
            ingredients.add(cost(() -> Items.f_41832_, 4));
        }
        else if (path.equals("electronic_security_door")) {
            ingredients.add(cost(() -> Items.f_42341_, 1));
            ingredients.add(cost(ModItems.METAL_SHEET, 3));
            ingredients.add(cost(ModItems.ELECTRIC_SCRAP, 2));
            ingredients.add(cost(ModItems.INSULATED_COPPER_WIRE, 2));
            ingredients.add(cost(() -> Items.f_42451_, 2));
            ingredients.add(cost(ModItems.SCREWS, 6));
        }
        else if (path.equals("keycard_reader")) {
            ingredients.add(cost(ModItems.PLASTIC_PLATE, 1));
            ingredients.add(cost(ModItems.ELECTRIC_SCRAP, 1));
            ingredients.add(cost(ModItems.INSULATED_COPPER_WIRE, 1));
            ingredients.add(cost(() -> Items.f_42451_, 1));
            ingredients.add(cost(ModItems.SCREWS, 2));
        }
        else if (path.contains("garage_door")) {
            boolean small = path.startsWith("small_");
            ingredients.add(cost(ModItems.METAL_SHEET, small ? 5 : 8));
            ingredients.add(cost(ModItems.METAL_PIPE, small ? 2 : 3));
            ingredients.add(cost(ModItems.SCREWS, small ? 6 : 10));
        }
        else if (path.contains("fire_escape")) {
            // 'railing' is tested before 'stairs'. A railing takes 2 sheets, 4 pipes and 4 screws,
            // stairs take 6, 3 and 8, and other pieces take 5, 3 and 8.
            int sheetCount = path.contains("railing") ? 2 : path.contains("stairs") ? 6 : 5;
            int pipeCount = path.contains("railing") ? 4 : 3;
            ingredients.add(cost(ModItems.METAL_SHEET, sheetCount));
            ingredients.add(cost(ModItems.METAL_PIPE, pipeCount));
            ingredients.add(cost(ModItems.SCREWS, path.contains("railing") ? 4 : 8));
        }
        else if (path.contains("industrial_ladder")) {
            ingredients.add(cost(ModItems.METAL_PIPE, 4));
            ingredients.add(cost(ModItems.METAL_SHEET, 2));
            ingredients.add(cost(ModItems.SCREWS, 6));
        }
        else if (path.equals("gutter") || path.equals("gutter_tube")) {
            ingredients.add(cost(ModItems.METAL_SHEET, path.equals("gutter_tube") ? 3 : 2));
            ingredients.add(cost(ModItems.SCREWS, 2));
            ingredients.add(tool(ModItems.PLIERS, 1));
        }
        else if (path.equals("exit_sign")) {
            ingredients.add(cost(ModItems.PLASTIC_PLATE, 2));
            ingredients.add(cost(ModItems.ELECTRIC_SCRAP, 1));
            ingredients.add(cost(ModItems.INSULATED_COPPER_WIRE, 1));
            ingredients.add(cost(() -> Items.f_42525_, 1));
            ingredients.add(cost(ModItems.SCREWS, 2));
        }
        else if (path.endsWith("desk_lamp")) {
            ingredients.add(cost(ModItems.METAL_SHEET, 1));
            ingredients.add(cost(ModItems.METAL_PIPE, 1));
            ingredients.add(cost(ModItems.INSULATED_COPPER_WIRE, 1));
            ingredients.add(cost(() -> Items.f_42525_, 1));
            ingredients.add(cost(ModItems.SCREWS, 2));
        }
        else if (path.contains("oil_barrel") || path.equals("gas_barrel")) {
            ingredients.add(cost(ModItems.METAL_SHEET, 4));
            ingredients.add(cost(ModItems.SCREWS, 4));
            ingredients.add(tool(ModItems.PLIERS, 1));
        }
        else if (path.equals("fire_hydrant")) {
            ingredients.add(cost(ModItems.METAL_PIPE, 3));
            ingredients.add(cost(ModItems.METAL_SHEET, 2));
            ingredients.add(cost(ModItems.SCREWS, 4));
        }
        else if (path.equals("microwave") || path.startsWith("stove")) {
            ingredients.add(cost(ModItems.METAL_SHEET, 3));
            ingredients.add(cost(ModItems.ELECTRIC_SCRAP, 2));
            ingredients.add(cost(ModItems.INSULATED_COPPER_WIRE, 2));
        }
        else if (path.equals("barbed_wire")) {
            ingredients.add(cost(ModItems.WIRE, 4));
            ingredients.add(cost(() -> Items.f_42749_, 4));
            ingredients.add(tool(ModItems.PLIERS, 1));
        }
        else if (path.equals("bear_trap")) {
            ingredients.add(cost(ModItems.METAL_SHEET, 2));
            ingredients.add(cost(ModItems.SCREWS, 4));
            ingredients.add(cost(() -> Items.f_42416_, 2));
            ingredients.add(tool(ModItems.PLIERS, 1));
        }
        else if (path.contains("sleeping_bag")) {
            ingredients.add(cost(() -> Items.f_41937_, 3));
            ingredients.add(cost(ModItems.CLOTH, 3));
            ingredients.add(cost(ModItems.THREAD, 2));
            ingredients.add(scissorsTool(1));
        }
        else if (path.equals("broken_glass")) {
            ingredients.add(cost(() -> Items.f_41904_, 1));
            ingredients.add(tool(ModItems.CLAW_HAMMER, 1));
        }
        else if (path.equals("military_radio")) {
            ingredients.add(cost(ModItems.METAL_SHEET, 2));
            ingredients.add(cost(ModItems.ELECTRIC_SCRAP, 2));
            ingredients.add(cost(ModItems.INSULATED_COPPER_WIRE, 2));
            ingredients.add(cost(() -> Items.f_42451_, 1));
            ingredients.add(cost(ModItems.SCREWS, 2));
        }
        else if (path.contains("radio")) {
            ingredients.add(cost(ModItems.ELECTRIC_SCRAP, 2));
            ingredients.add(cost(ModItems.INSULATED_COPPER_WIRE, 2));
            ingredients.add(cost(() -> Items.f_42451_, 1));
            ingredients.add(cost(ModItems.METAL_SCRAP, 2));
        }
        else if (path.equals("wall_clock")) {
            ingredients.add(cost(ModItems.METAL_SCRAP, 2));
            ingredients.add(cost(() -> Items.f_42451_, 1));
            ingredients.add(cost(() -> Items.f_42027_, 1));
            ingredients.add(cost(ModItems.SCREWS, 2));
        }
        else if (path.equals("drinking_fountain")) {
            ingredients.add(cost(ModItems.METAL_SHEET, 3));
            ingredients.add(cost(ModItems.METAL_PIPE, 2));
            ingredients.add(cost(() -> Items.f_42446_, 1));
        }
        else if (isLight(path)) {
            ingredients.add(cost(ModItems.METAL_SHEET, path.contains("tripod") ? 3 : 2));
            ingredients.add(cost(ModItems.INSULATED_COPPER_WIRE, 2));
            ingredients.add(cost(() -> Items.f_42027_, 1));
            ingredients.add(cost(path.contains("portable") ? () -> Items.f_42778_ : () -> Items.f_42525_, path.contains("double") ? 3 : 2));
        }
        else if (path.equals("electrical_box")) {
            ingredients.add(cost(ModItems.METAL_SHEET, 4));
            ingredients.add(cost(ModItems.ELECTRIC_SCRAP, 3));
            ingredients.add(cost(ModItems.INSULATED_COPPER_WIRE, 4));
            ingredients.add(cost(() -> Items.f_42451_, 2));
            ingredients.add(cost(ModItems.SCREWS, 6));
        }
        else if (path.equals("wire_connector") || path.equals("light_switch") || path.equals("electrical_outlet") || path.equals("fuse_box")) {
            ingredients.add(cost(ModItems.ELECTRIC_SCRAP, path.equals("fuse_box") ? 3 : 1));
            ingredients.add(cost(ModItems.INSULATED_COPPER_WIRE, path.equals("fuse_box") ? 3 : 1));
            ingredients.add(cost(ModItems.SCREWS, 2));
        }
        else if (path.equals("fuel_pump")) {
            ingredients.add(cost(ModItems.METAL_SHEET, 5));
            ingredients.add(cost(ModItems.METAL_PIPE, 2));
            ingredients.add(cost(ModItems.INSULATED_COPPER_WIRE, 2));
            ingredients.add(cost(() -> Items.f_42451_, 1));
        }
        else {
            ingredients.add(cost(ModItems.METAL_SHEET, 2));
            ingredients.add(cost(ModItems.SCREWS, 2));
        }
    }

    /**
     * Chooses decor materials through the longest chain in the class. Its order does real work:
     * damaged variants, markings and barriers come before isSurfaceBlock, and exact doors and
     * chairs come before the broad 'door' and 'chair' tests, because those paths also contain the
     * broader keywords.
     */
    private static void decorIngredients(String path, List<IngredientCost> ingredients) {
        if (path.equals("black_storefront_double_glass_panel")) {
            ingredients.add(cost(() -> Items.f_42027_, 8));
            ingredients.add(cost(ModItems.METAL_SHEET, 3));
            ingredients.add(cost(ModItems.SCREWS, 6));
        }
        else if (path.equals("blue_side_bars")) {
            ingredients.add(cost(ModItems.METAL_PIPE, 3));
            ingredients.add(cost(ModItems.SCREWS, 4));
            ingredients.add(cost(() -> Items.f_42494_, 1));
        }
        else if (path.equals("paper_props")) {
            ingredients.add(cost(() -> Items.f_42516_, 4));
            ingredients.add(tool(ModItems.ADHESIVE_TAPE, 1));
        }
        else if (path.equals("dirty_props")) {
            ingredients.add(cost(ModItems.RAGS, 2));
            ingredients.add(cost(() -> Items.f_42516_, 2));
            ingredients.add(cost(() -> Items.f_42329_, 1));
        }
        else if (path.equals("toilet_paper")) {
            ingredients.add(cost(() -> Items.f_42516_, 4));
            ingredients.add(cost(() -> Items.f_42416_, 1));
        }
        else if (path.equals("wood_plank_pile")) {
            ingredients.add(woodCost(6));
            ingredients.add(tool(ModItems.SAW, 1));
        }
        else if (path.endsWith("_shutter")) {
            ingredients.add(woodCost(4));
            ingredients.add(cost(ModItems.SCREWS, 2));
            ingredients.add(tool(ModItems.SAW, 1));
        }
        else if (path.endsWith("_flag")) {
            ingredients.add(cost(ModItems.CLOTH, 6));
            ingredients.add(cost(ModItems.THREAD, 2));
            ingredients.add(cost(() -> Items.f_42398_, 1));
            ingredients.add(scissorsTool(1));
        }
        else if (path.equals("noteboard")) {
            ingredients.add(woodCost(6));
            ingredients.add(cost(ModItems.NAILS, 4));
            ingredients.add(cost(() -> Items.f_42516_, 6));
            ingredients.add(tool(ModItems.SAW, 1));
        }
        else if (path.equals("air_conditioner")) {
            ingredients.add(cost(ModItems.METAL_SHEET, 6));
            ingredients.add(cost(ModItems.ELECTRIC_SCRAP, 3));
            ingredients.add(cost(ModItems.INSULATED_COPPER_WIRE, 3));
            ingredients.add(cost(ModItems.SCREWS, 6));
        }
        else if (path.equals("metal_counter")) {
            ingredients.add(cost(ModItems.METAL_SHEET, 5));
            ingredients.add(cost(ModItems.METAL_PIPE, 2));
            ingredients.add(cost(ModItems.SCREWS, 6));
        }
        else if (path.equals("metal_rack_side")) {
            ingredients.add(cost(ModItems.METAL_SHEET, 2));
            ingredients.add(cost(ModItems.METAL_PIPE, 2));
            ingredients.add(cost(ModItems.SCREWS, 4));
        }
        else if (path.equals("wall_vent")) {
            ingredients.add(cost(ModItems.METAL_SHEET, 2));
            ingredients.add(cost(ModItems.SCREWS, 2));
            ingredients.add(tool(ModItems.PLIERS, 1));
        }
        else if (path.equals("wires")) {
            ingredients.add(cost(ModItems.WIRE, 4));
            ingredients.add(tool(ModItems.PLIERS, 1));
        }
        else if (path.equals("black_storefront_glass_panel")) {
            ingredients.add(cost(() -> Items.f_42027_, 4));
            ingredients.add(cost(ModItems.METAL_SHEET, 2));
            ingredients.add(cost(ModItems.SCREWS, 4));
            ingredients.add(tool(ModItems.PLIERS, 1));
        }
        else if (path.equals("kitchen_cover")) {
            ingredients.add(woodCost(8));
            ingredients.add(cost(ModItems.NAILS, 4));
            ingredients.add(tool(ModItems.SAW, 1));
        }
        else if (path.contains("telephone")) {
            ingredients.add(cost(ModItems.PLASTIC_PLATE, 2));
            ingredients.add(cost(ModItems.ELECTRIC_SCRAP, 1));
            ingredients.add(cost(ModItems.COPPER_WIRE, 2));
            ingredients.add(cost(ModItems.SCREWS, 2));
        }
        else if (path.equals("white_smooth_table")) {
            ingredients.add(cost(ModItems.PLASTIC_PLATE, 6));
            ingredients.add(cost(ModItems.METAL_PIPE, 3));
            ingredients.add(cost(ModItems.SCREWS, 6));
        }
        else if (path.equals("park_bench")) {
            ingredients.add(woodCost(6));
            ingredients.add(cost(ModItems.METAL_PIPE, 2));
            ingredients.add(cost(ModItems.SCREWS, 4));
            ingredients.add(tool(ModItems.SAW, 1));
        }
        else if (DecorWorkbenchCategoryMap.isRoofPart(path)) {
            int materialCost = path.endsWith("_top_slab") ? 2 : path.endsWith("_top") ? 3 : 4;
            if (path.contains("_seam_")) {
                ingredients.add(cost(ModItems.METAL_SHEET, materialCost));
                ingredients.add(cost(ModItems.SCREWS, materialCost));
            }
            else {
                ingredients.add(cost(() -> Items.f_42460_, materialCost * 2));
                ingredients.add(cost(() -> Items.f_42461_, materialCost));
                ingredients.add(cost(ModItems.NAILS, Math.max(2, materialCost)));
            }
        }
        else if (path.equals("whitewood_fence")) {
            ingredients.add(woodCost(4));
            ingredients.add(cost(ModItems.NAILS, 4));
            ingredients.add(tool(ModItems.SAW, 1));
        }
        else if (isAsphaltMarking(path)) {
            asphaltMarkingIngredients(path, ingredients);
        }
        else if (path.equals("broken_asphalt") || path.equals("cracked_asphalt")
                || path.equals("broken_light_asphalt") || path.equals("cracked_light_asphalt")) {
            boolean light = path.contains("light_asphalt");
            ingredients.add(cost(light ? SADecorBlocks.LIGHT_ASPHALT : SADecorBlocks.ASPHALT, 1));
            ingredients.add(tool(ModItems.CLAW_HAMMER, 1));
        }
        else if (path.equals("cracked_polished_concrete")) {
            ingredients.add(cost(SADecorBlocks.POLISHED_CONCRETE, 1));
            ingredients.add(tool(ModItems.CLAW_HAMMER, 1));
        }
        else if (path.equals("cracked_white_tiles")) {
            ingredients.add(cost(SADecorBlocks.WHITE_TILES, 1));
            ingredients.add(tool(ModItems.CLAW_HAMMER, 1));
        }
        else if (path.equals("damaged_dark_brick_wall")) {
            ingredients.add(cost(SADecorBlocks.DARK_BRICK_WALL, 1));
            ingredients.add(tool(ModItems.CLAW_HAMMER, 1));
        }
        else if (path.equals("broken_cinder_block")) {
            ingredients.add(cost(SADecorBlocks.CINDER_BLOCK, 1));
            ingredients.add(tool(ModItems.CLAW_HAMMER, 1));
        }
        else if (path.equals("broken_ceiling_tile")) {
            ingredients.add(cost(SADecorBlocks.CEILING_TILE, 1));
            ingredients.add(tool(ModItems.CLAW_HAMMER, 1));
        }
        else if (path.equals("dirty_beige_commercial_wall")) {
            ingredients.add(cost(SADecorBlocks.BEIGE_COMMERCIAL_WALL, 1));
            ingredients.add(cost(() -> Items.f_42329_, 1));
        }
        else if (path.equals("bloodied_gray_steel_door")) {
            ingredients.add(cost(SADecorBlocks.GRAY_STEEL_DOOR, 1));
            ingredients.add(cost(() -> Items.f_42497_, 1));
        }
        else if (path.contains("concrete_barrier") || path.contains("construction_barrier") || path.contains("guardrail")) {
            barrierIngredients(path, ingredients);
        }
        else if (isSurfaceBlock(path)) {
            surfaceIngredients(path, ingredients);
        }
        else if (path.equals("urban_fence_door")) {
            ingredients.add(cost(() -> Items.f_42025_, 6));
            ingredients.add(cost(ModItems.METAL_PIPE, 2));
            ingredients.add(cost(ModItems.WIRE, 2));
            ingredients.add(cost(ModItems.SCREWS, 4));
        }
        else if (path.contains("door") || path.contains("trapdoor")) {
            doorIngredients(path, ingredients);
        }
        else if (path.contains("road_sign") || path.equals("danger_sign") || path.equals("umbrella_sign")) {
            roadSignIngredients(path, ingredients);
        }
        else if (path.contains("street_light") || path.equals("post_transformer")) {
            ingredients.add(cost(ModItems.METAL_PIPE, path.contains("pole") ? 4 : 2));
            ingredients.add(cost(ModItems.SCREWS, 2));
            if (path.contains("lamp")) {
                ingredients.add(cost(ModItems.INSULATED_COPPER_WIRE, 2));
                ingredients.add(cost(() -> Items.f_42027_, 1));
                ingredients.add(cost(() -> Items.f_42525_, 2));
            }
        }
        else if (path.contains("duct")) {
            ingredients.add(cost(ModItems.METAL_SHEET, path.contains("full") ? 4 : 3));
            ingredients.add(cost(ModItems.SCREWS, 2));
            ingredients.add(tool(ModItems.PLIERS, 1));
        }
        else if (path.contains("urban_fence")) {
            ingredients.add(cost(() -> Items.f_42025_, 8));
            ingredients.add(cost(ModItems.WIRE, 2));
            ingredients.add(cost(ModItems.SCREWS, 2));
        }
        else if (path.contains("mirror")) {
            ingredients.add(cost(() -> Items.f_42027_, path.contains("floor") ? 4 : 2));
            ingredients.add(cost(ModItems.METAL_SHEET, 1));
            ingredients.add(cost(ModItems.SCREWS, 2));
        }
        else if (path.contains("sink") || path.equals("toilet")) {
            ingredients.add(cost(() -> Items.f_42157_, path.equals("toilet") ? 3 : 2));
            ingredients.add(cost(ModItems.METAL_PIPE, 1));
            ingredients.add(cost(() -> Items.f_42416_, 1));
        }
        else if (path.equals("pc") || path.equals("pc_broken") || path.equals("old_computer") || path.equals("broken_old_computer")
                || path.contains("tv")) {
            ingredients.add(cost(ModItems.PLASTIC_PLATE, path.contains("broken") ? 1 : 2));
            ingredients.add(cost(ModItems.ELECTRIC_SCRAP, path.contains("broken") ? 1 : 3));
            ingredients.add(cost(ModItems.INSULATED_COPPER_WIRE, 2));
            ingredients.add(cost(() -> Items.f_42027_, 2));
            ingredients.add(cost(() -> Items.f_42451_, 1));
            ingredients.add(cost(ModItems.SCREWS, 2));
        }
        else if (path.contains("tire_block")) {
            // The stack level sets the rubber: 'stack3' takes 6, 'stack2' takes 4, any other tire
            // block 2.
            ingredients.add(cost(ModItems.RUBBER, path.contains("stack3") ? 6 : path.contains("stack2") ? 4 : 2));
        }
        else if (path.contains("pallet") || path.contains("wood_plank") || path.equals("wooden_scaffolding")) {
            ingredients.add(woodCost(10));
            ingredients.add(cost(ModItems.NAILS, 6));
            ingredients.add(tool(ModItems.SAW, 1));
        }
        else if (path.equals("office_chair_broken")) {
            ingredients.add(cost(SADecorBlocks.OFFICE_CHAIR, 1));
            ingredients.add(tool(ModItems.CLAW_HAMMER, 1));
        }
        else if (path.equals("office_chair_broken_blue")) {
            ingredients.add(cost(SADecorBlocks.OFFICE_CHAIR_BLUE, 1));
            ingredients.add(tool(ModItems.CLAW_HAMMER, 1));
        }
        else if (path.equals("office_chair_broken_brown")) {
            ingredients.add(cost(SADecorBlocks.OFFICE_CHAIR_BROWN, 1));
            ingredients.add(tool(ModItems.CLAW_HAMMER, 1));
        }
        else if (path.equals("office_chair_broken_green")) {
            ingredients.add(cost(SADecorBlocks.OFFICE_CHAIR_GREEN, 1));
            ingredients.add(tool(ModItems.CLAW_HAMMER, 1));
        }
        else if (path.equals("office_chair_broken_red")) {
            ingredients.add(cost(SADecorBlocks.OFFICE_CHAIR_RED, 1));
            ingredients.add(tool(ModItems.CLAW_HAMMER, 1));
        }
        else if (path.contains("chair") || path.contains("table") || path.contains("seat")) {
            furnitureIngredients(path, ingredients);
        }
        else if (path.equals("military_bed")) {
            ingredients.add(cost(ModItems.METAL_PIPE, 4));
            ingredients.add(cost(ModItems.CLOTH, 3));
            ingredients.add(cost(ModItems.THREAD, 2));
            ingredients.add(cost(() -> Items.f_41870_, 2));
            ingredients.add(cost(ModItems.SCREWS, 4));
            ingredients.add(scissorsTool(1));
        }
        else if (path.contains("bed") || path.contains("curtain") || path.equals("iv_stand")) {
            if (path.equals("iv_stand")) {
                ingredients.add(cost(ModItems.METAL_PIPE, 2));
                ingredients.add(cost(() -> Items.f_42590_, 1));
                ingredients.add(cost(ModItems.RUBBER, 1));
            }
            else {
                ingredients.add(cost(ModItems.CLOTH, path.contains("big") ? 5 : 3));
                ingredients.add(cost(ModItems.THREAD, 2));
                ingredients.add(cost(() -> Items.f_41870_, 2));
                ingredients.add(scissorsTool(1));
            }
        }
        else if (path.contains("props") || path.equals("grime") || path.equals("grime_carpet")) {
            ingredients.add(cost(path.contains("blood") ? () -> Items.f_42497_ : () -> Items.f_42516_, 2));
            ingredients.add(cost(ModItems.CLOTH, 1));
            ingredients.add(cost(ModItems.CARDBOARD, 1));
        }
        else if (path.equals("manhole")) {
            ingredients.add(cost(ModItems.METAL_SHEET, 3));
            ingredients.add(cost(() -> Items.f_41905_, 2));
        }
        else if (path.contains("traffic_cone")) {
            ingredients.add(cost(ModItems.PLASTIC_PLATE, path.contains("tall") ? 4 : 2));
            ingredients.add(cost(() -> Items.f_42536_, 1));
            ingredients.add(cost(() -> Items.f_42535_, 1));
        }
        else {
            ingredients.add(cost(ModItems.SCRAP_WOOD, 2));
            ingredients.add(cost(ModItems.NAILS, 2));
        }
    }

    /**
     * Used for every category other than the three named ones. Traffic cones repeat the decor
     * recipe here.
     */
    private static void miscIngredients(String path, List<IngredientCost> ingredients) {
        if (path.contains("traffic_cone")) {
            ingredients.add(cost(ModItems.PLASTIC_PLATE, path.contains("tall") ? 4 : 2));
            ingredients.add(cost(() -> Items.f_42536_, 1));
            ingredients.add(cost(() -> Items.f_42535_, 1));
        }
        else if (path.equals("planks_pallet_stack1")) {
            ingredients.add(woodCost(6));
            ingredients.add(cost(ModItems.NAILS, 4));
            ingredients.add(tool(ModItems.SAW, 1));
        }
        else if (path.equals("planks_pallet_stack2")) {
            // Higher stacks are built from the first stack, 2 or 3 'planks_pallet_stack1' blocks,
            // rather than from raw wood.
            ingredients.add(cost(SADecorBlocks.PLANKS_PALLET_STACK1, 2));
        }
        else if (path.equals("planks_pallet_stack3")) {
            ingredients.add(cost(SADecorBlocks.PLANKS_PALLET_STACK1, 3));
        }
        else {
            ingredients.add(cost(ModItems.METAL_SCRAP, 4));
            ingredients.add(cost(ModItems.SCREWS, 4));
        }
    }

    /**
     * Only these four exact paths count as markings.
     */
    private static boolean isAsphaltMarking(String path) {
        return path.equals("asphalt_white_line") || path.equals("asphalt_double_yellow_line")
                || path.equals("asphalt_corner_white_line") || path.equals("light_asphalt_corner_white_line");
    }

    /**
     * A worked case: 'asphalt_double_yellow_line' consumes 4 ASPHALT and 2 Items.f_42539_.
     * addColorIngredient then picks the same item for 'yellow' and skips it as already present.
     * outputCountFor sends these paths to its surface rule, so 4 base blocks yield 4 markings.
     */
    private static void asphaltMarkingIngredients(String path, List<IngredientCost> ingredients) {
        boolean light = path.startsWith("light_asphalt");
        ingredients.add(cost(light ? SADecorBlocks.LIGHT_ASPHALT : SADecorBlocks.ASPHALT, 4));
        if (path.contains("yellow"))
            ingredients.add(cost(() -> Items.f_42539_, 2));
        else
            ingredients.add(cost(() -> Items.f_42535_, 2));
    }

    /**
     * Guardrails and construction barriers are tested before the '_break' concrete case. Any other
     * concrete barrier falls to the poured recipe at the end.
     */
    private static void barrierIngredients(String path, List<IngredientCost> ingredients) {
        if (path.contains("guardrail")) {
            ingredients.add(cost(ModItems.METAL_SHEET, 3));
            ingredients.add(cost(ModItems.METAL_PIPE, 2));
            ingredients.add(cost(ModItems.SCREWS, 4));
        }
        else if (path.contains("construction_barrier")) {
            // A breaking variant consumes the matching intact barrier. 'no_lamp' selects which
            // one.
            if (path.contains("break")) {
                ingredients.add(cost(path.contains("no_lamp") ? SADecorBlocks.CONSTRUCTION_BARRIER_NO_LAMP : SADecorBlocks.CONSTRUCTION_BARRIER, 1));
                ingredients.add(tool(ModItems.CLAW_HAMMER, 1));
            }
            else {
                ingredients.add(cost(ModItems.PLASTIC_PLATE, 3));
                ingredients.add(cost(ModItems.METAL_PIPE, 2));
                ingredients.add(cost(ModItems.SCREWS, 2));
                // Only a lamp-fitted barrier adds the Items.f_42525_.
                if (!path.contains("no_lamp"))
                    ingredients.add(cost(() -> Items.f_42525_, 1));
            }
        }
        else if (path.equals("concrete_barrier_break")) {
            ingredients.add(cost(SADecorBlocks.CONCRETE_BARRIER, 1));
            ingredients.add(tool(ModItems.CLAW_HAMMER, 1));
        }
        else {
            // 'big' is tested before 'small', giving 6, 2 or 4. The second item is half that but
            // at least 1, so 3, 1 or 2.
            int concrete = path.contains("big") ? 6 : path.contains("small") ? 2 : 4;
            ingredients.add(cost(() -> Items.f_42306_, concrete));
            ingredients.add(cost(() -> Items.f_41832_, Math.max(1, concrete / 2)));
            if (path.contains("smooth"))
                ingredients.add(cost(() -> Items.f_41994_, 2));
        }
    }

    /**
     * Every sign starts with a sheet, a pipe and 2 screws. The keyword then adds at most one
     * colour pair. A road sign matching no keyword keeps only the base.
     */
    private static void roadSignIngredients(String path, List<IngredientCost> ingredients) {
        ingredients.add(cost(ModItems.METAL_SHEET, 1));
        ingredients.add(cost(ModItems.METAL_PIPE, 1));
        ingredients.add(cost(ModItems.SCREWS, 2));
        if (path.contains("stop") || path.contains("do_not_enter") || path.contains("no_entry") || path.equals("danger_sign")) {
            ingredients.add(cost(() -> Items.f_42497_, 1));
            ingredients.add(cost(() -> Items.f_42535_, 1));
        }
        else if (path.contains("parking") || path.contains("one_way")) {
            ingredients.add(cost(() -> Items.f_42494_, 1));
            ingredients.add(cost(() -> Items.f_42535_, 1));
        }
        else if (path.contains("warning") || path.contains("sharp_curves")) {
            ingredients.add(cost(() -> Items.f_42539_, 1));
            ingredients.add(cost(() -> Items.f_42498_, 1));
        }
        else if (path.contains("speed_limit")) {
            ingredients.add(cost(() -> Items.f_42535_, 1));
            ingredients.add(cost(() -> Items.f_42498_, 1));
        }
        else if (path.equals("umbrella_sign")) {
            ingredients.add(cost(() -> Items.f_42516_, 2));
        }
    }

    /**
     * Reached from decor only after the damaged and marking paths are gone. The order here also
     * matters: 'asphalt' and 'cinder_block' are checked before 'concrete', and 'light_' asphalt
     * takes 1 Items.f_42498_ instead of 2.
     */
    private static void surfaceIngredients(String path, List<IngredientCost> ingredients) {
        if (path.contains("asphalt")) {
            ingredients.add(cost(() -> Items.f_41832_, 3));
            ingredients.add(cost(() -> Items.f_42461_, 2));
            ingredients.add(cost(() -> Items.f_42498_, path.contains("light_") ? 1 : 2));
        }
        else if (path.contains("cinder_block")) {
            ingredients.add(cost(() -> Items.f_42306_, 2));
            ingredients.add(cost(() -> Items.f_41832_, 2));
        }
        else if (path.contains("concrete")) {
            ingredients.add(cost(() -> Items.f_42307_, 3));
            ingredients.add(cost(() -> Items.f_41905_, 1));
        }
        else if (path.contains("paver")) {
            ingredients.add(cost(() -> Items.f_42018_, 3));
            ingredients.add(cost(() -> Items.f_41832_, 1));
        }
        else if (path.contains("brick")) {
            ingredients.add(cost(() -> Items.f_41995_, 3));
            ingredients.add(cost(() -> Items.f_42498_, 1));
        }
        else if (path.contains("tiles") || path.contains("ceiling_tile")) {
            ingredients.add(cost(() -> Items.f_42246_, 2));
            ingredients.add(cost(() -> Items.f_42461_, 2));
        }
        else if (path.contains("siding")) {
            ingredients.add(woodCost(6));
            ingredients.add(cost(ModItems.NAILS, 4));
        }
        else if (path.contains("plaster") || path.contains("commercial_wall") || path.contains("storefront_panel")) {
            ingredients.add(cost(() -> Items.f_42246_, 3));
            ingredients.add(cost(() -> Items.f_42461_, 1));
        }
        else if (path.contains("commercial_floor")) {
            ingredients.add(cost(() -> Items.f_41994_, 3));
            ingredients.add(cost(() -> Items.f_42461_, 1));
        }
        else {
            ingredients.add(cost(() -> Items.f_41905_, 3));
            ingredients.add(cost(() -> Items.f_41832_, 1));
        }
    }

    /**
     * Trapdoors are handled first and return early. So the metal keyword test and the glass add-on
     * below apply only to doors.
     */
    private static void doorIngredients(String path, List<IngredientCost> ingredients) {
        if (path.contains("trapdoor")) {
            if (path.contains("duct") || path.contains("storefront")) {
                ingredients.add(cost(ModItems.METAL_SHEET, 2));
                ingredients.add(cost(ModItems.SCREWS, 2));
                ingredients.add(tool(ModItems.PLIERS, 1));
            }
            else {
                // The wooden trapdoor entry carries the WOODEN_TRAPDOORS tag alongside
                // Items.f_42056_. It is built directly because cost() takes no tag.
                ingredients.add(new IngredientCost(() -> Items.f_42056_, 1, false, WOODEN_TRAPDOORS));
                ingredients.add(woodCost(2));
                ingredients.add(cost(ModItems.NAILS, 2));
                ingredients.add(tool(ModItems.SAW, 1));
            }
            return;
        }
        // Any of these words makes a door metal. Note that 'panel' and 'utility' count as well as
        // 'steel'.
        boolean metal = path.contains("steel") || path.contains("industrial") || path.contains("security")
                || path.contains("storefront") || path.contains("utility") || path.contains("panel");
        if (metal) {
            ingredients.add(cost(() -> Items.f_42341_, 1));
            ingredients.add(cost(ModItems.METAL_SHEET, 2));
            ingredients.add(cost(ModItems.SCREWS, 4));
        }
        else {
            // The wooden door entry carries the WOODEN_DOORS tag. Nails plus the saw follow, and
            // the nails later bring in a claw hammer.
            ingredients.add(new IngredientCost(() -> Items.f_42342_, 1, false, WOODEN_DOORS));
            ingredients.add(woodCost(2));
            ingredients.add(cost(ModItems.NAILS, 2));
            ingredients.add(tool(ModItems.SAW, 1));
        }
        // Applies to both metal and wooden doors.
        if (path.contains("glass"))
            ingredients.add(cost(() -> Items.f_42027_, 2));
    }

    /**
     * 'plastic' is tested before 'folding' and 'office', and everything else is wood. In each case
     * the word 'table' raises the amounts, for example 5/2/4 against 3/1/2 for plastic.
     */
    private static void furnitureIngredients(String path, List<IngredientCost> ingredients) {
        if (path.contains("plastic")) {
            ingredients.add(cost(ModItems.PLASTIC_PLATE, path.contains("table") ? 5 : 3));
            ingredients.add(cost(ModItems.METAL_PIPE, path.contains("table") ? 2 : 1));
            ingredients.add(cost(ModItems.SCREWS, path.contains("table") ? 4 : 2));
        }
        else if (path.contains("folding") || path.contains("office")) {
            ingredients.add(cost(ModItems.METAL_PIPE, path.contains("office") ? 3 : 2));
            ingredients.add(cost(ModItems.CLOTH, 2));
            ingredients.add(cost(ModItems.SCREWS, 4));
        }
        else {
            ingredients.add(woodCost(path.contains("table") ? 6 : 4));
            ingredients.add(cost(ModItems.NAILS, path.contains("table") ? 4 : 3));
            ingredients.add(tool(ModItems.SAW, 1));
        }
    }

    // A slab, stairs or wall variant of another registered decor block.
    private static boolean isDerivedShape(String path) {
        // The suffixes cannot overlap, so the loop returns on the first that matches. The
        // remaining path counts as the base, and the result is true only if a registered entry's
        // id has exactly that m_135815_(). So 'dark_brick_wall' is derived only if a 'dark_brick'
        // block exists. Each call streams over all entries.
        for (String suffix : List.of("_slab", "_stairs", "_wall")) {
            if (!path.endsWith(suffix))
                continue;
            String basePath = path.substring(0, path.length() - suffix.length());
            return SADecorBlocks.BLOCKS.getEntries().stream().anyMatch(block -> block.getId() != null && block.getId().m_135815_().equals(basePath));
        }
        return false;
    }

    /**
     * Shared by outputCountFor, for the yield of 4, and by decorIngredients, for the surface
     * recipe. Changing a keyword here changes both.
     */
    private static boolean isSurfaceBlock(String path) {
        return path.contains("asphalt") || path.contains("concrete") || path.contains("cinder_block")
                || path.contains("paver") || path.contains("commercial_floor") || path.contains("commercial_wall")
                || path.contains("horizontal_siding") || path.contains("plaster_wall") || path.contains("brick_wall")
                || path.contains("white_tiles") || path.contains("ceiling_tile") || path.contains("storefront_panel");
    }

    /**
     * Desk lamps never reach this test, since they are matched earlier by suffix.
     */
    private static boolean isLight(String path) {
        return path.contains("lamp") || path.contains("work_light");
    }

    /**
     * Wood is always a consumed cost. It carries the ItemTags.f_13168_ tag next to the
     * Items.f_42647_ item.
     */
    private static IngredientCost woodCost(int count) {
        return new IngredientCost(() -> Items.f_42647_, count, false, ItemTags.f_13168_);
    }

    /**
     * Adds one colour item taken from a colour word in the path, unless the list already holds
     * that item.
     */
    private static void addColorIngredient(String path, List<IngredientCost> ingredients) {
        // Damaged variants consume an existing block, so they get no dye. This list adds '_broken'
        // anywhere in the path to the prefixes used by outputCountFor.
        if (path.startsWith("broken_") || path.contains("_broken") || path.startsWith("cracked_")
                || path.startsWith("damaged_") || path.startsWith("dirty_") || path.startsWith("bloodied_"))
            return;
        Supplier<? extends ItemLike> dye = null;
        // The first matching word wins, so a path with both 'blue' and 'white' gets only the blue
        // pick. 'dark_' maps to the same item as 'black'.
        if (path.contains("blue"))
            dye = () -> Items.f_42494_;
        else if (path.contains("green"))
            dye = () -> Items.f_42496_;
        else if (path.contains("red"))
            dye = () -> Items.f_42497_;
        else if (path.contains("yellow") || path.contains("mustard"))
            dye = () -> Items.f_42539_;
        else if (path.contains("black") || path.contains("dark_"))
            dye = () -> Items.f_42498_;
        else if (path.contains("gray") || path.contains("grey"))
            dye = () -> Items.f_42490_;
        else if (path.contains("white") || path.contains("cream") || path.contains("beige"))
            dye = () -> Items.f_42535_;
        else if (path.contains("brown"))
            dye = () -> Items.f_42495_;
        else if (path.contains("mint"))
            dye = () -> Items.f_42540_;
        if (dye == null)
            return;
        // Copied into a new local because the lambda below needs an effectively final variable,
        // and dye is reassigned above.
        Supplier<? extends ItemLike> selectedDye = dye;
        // Compares by reference the Item each entry returns from m_5456_(). Consumed items and
        // tools both count.
        boolean alreadyPresent = ingredients.stream().anyMatch(ingredient -> ingredient.item().m_5456_() == selectedDye.get().m_5456_());
        if (!alreadyPresent)
            ingredients.add(cost(selectedDye, 1));
    }

    // Adds the tool needed to work each fastener or material already in the recipe.
    private static void addAssemblyTools(List<IngredientCost> ingredients) {
        // Each fastener or wire type adds its tool once: screws add ModItems.SCREWDRIVE, nails add
        // CLAW_HAMMER, pipes add WRENCH, and any of the three wires adds PLIERS.
        if (uses(ingredients, ModItems.SCREWS.get()))
            addToolIfMissing(ingredients, ModItems.SCREWDRIVE, 1);
        if (uses(ingredients, ModItems.NAILS.get()))
            addToolIfMissing(ingredients, ModItems.CLAW_HAMMER, 1);
        if (uses(ingredients, ModItems.METAL_PIPE.get()))
            addToolIfMissing(ingredients, ModItems.WRENCH, 1);
        if (uses(ingredients, ModItems.WIRE.get()) || uses(ingredients, ModItems.COPPER_WIRE.get()) || uses(ingredients, ModItems.INSULATED_COPPER_WIRE.get()))
            addToolIfMissing(ingredients, ModItems.PLIERS, 1);
    }

    /**
     * Resolves the item immediately and checks every entry, whether consumed or tool.
     */
    private static boolean uses(List<IngredientCost> ingredients, Item item) {
        return ingredients.stream().anyMatch(ingredient -> ingredient.item().m_5456_() == item);
    }

    private static void addToolIfMissing(List<IngredientCost> ingredients, Supplier<? extends ItemLike> item, int durabilityCost) {
        Item toolItem = item.get().m_5456_();
        // Only entries flagged as tools count. A consumed item of the same type would not stop the
        // tool being added.
        boolean alreadyPresent = ingredients.stream().anyMatch(ingredient -> ingredient.damageInsteadOfConsume() && ingredient.item().m_5456_() == toolItem);
        if (!alreadyPresent)
            ingredients.add(tool(item, durabilityCost));
    }

    /**
     * The scissors tool entry also carries the CRAFTING_SCISSORS tag.
     */
    private static IngredientCost scissorsTool(int durabilityCost) {
        return new IngredientCost(ModItems.SCISSOR, durabilityCost, true, CRAFTING_SCISSORS);
    }

    /**
     * A consumed ingredient with no tag: the third argument is false.
     */
    private static IngredientCost cost(Supplier<? extends ItemLike> item, int count) {
        return new IngredientCost(item, count, false);
    }

    /**
     * A tool entry: the true flag marks it, and the amount passed is its durability cost rather
     * than a count.
     */
    private static IngredientCost tool(Supplier<? extends ItemLike> item, int durabilityCost) {
        return new IngredientCost(item, durabilityCost, true);
    }
}
