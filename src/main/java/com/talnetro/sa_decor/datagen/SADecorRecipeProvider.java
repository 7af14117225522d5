/*
 * Generates the mod's crafting and stonecutting recipes at data-generation time by passing each
 * finished recipe to the consumer given to the overridden method. That method first emits
 * dye-based recolor recipes for many furniture families. It then emits shaped and stonecutting
 * recipes for concrete slabs and stairs. Blocks are reached through RegistryObject handles, and
 * get() and getId() run only inside these calls, so the blocks must be registered by the time the
 * consumer is supplied.
 */
package com.talnetro.sa_decor.datagen;

import com.talnetro.sa_decor.init.SADecorBlocks;

import java.util.function.Consumer;

import net.minecraft.data.PackOutput;
import net.minecraft.data.recipes.FinishedRecipe;
import net.minecraft.data.recipes.RecipeCategory;
import net.minecraft.data.recipes.RecipeProvider;
import net.minecraft.data.recipes.ShapedRecipeBuilder;
import net.minecraft.data.recipes.ShapelessRecipeBuilder;
import net.minecraft.data.recipes.SingleItemRecipeBuilder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.registries.RegistryObject;

public class SADecorRecipeProvider extends RecipeProvider {
    /**
     * The output goes straight to RecipeProvider; this class keeps no state of its own between
     * calls.
     */
    public SADecorRecipeProvider(PackOutput output) {
        super(output);
    }

    /**
     * Overrides the RecipeProvider hook that receives the consumer; every helper below writes into
     * that same consumer, so nothing is returned.
     */
    @Override
    protected void m_245200_(Consumer<FinishedRecipe> consumer) {
        recolorRecipes(consumer);
        // Polished and cracked polished concrete each get both slab and stair recipes, while
        // sidewalk concrete gets only slab recipes here.
        slabRecipes(consumer, SADecorBlocks.POLISHED_CONCRETE_SLAB, SADecorBlocks.POLISHED_CONCRETE);
        stairRecipes(consumer, SADecorBlocks.POLISHED_CONCRETE_STAIRS, SADecorBlocks.POLISHED_CONCRETE);
        slabRecipes(consumer, SADecorBlocks.CRACKED_POLISHED_CONCRETE_SLAB, SADecorBlocks.CRACKED_POLISHED_CONCRETE);
        stairRecipes(consumer, SADecorBlocks.CRACKED_POLISHED_CONCRETE_STAIRS, SADecorBlocks.CRACKED_POLISHED_CONCRETE);
        slabRecipes(consumer, SADecorBlocks.SIDEWALK_CONCRETE_SLAB, SADecorBlocks.SIDEWALK_CONCRETE);
    }

    /**
     * Each call pairs a tag of interchangeable variants with one dye item and one target block.
     * The recipe name becomes the id path after "recolor/", so names must stay unique in this
     * method or two recipes would share an id.
     */
    private void recolorRecipes(Consumer<FinishedRecipe> consumer) {
        // The same dye item can serve several families, as this one does again for office chairs,
        // because the tag ingredient is what tells those recipes apart.
        recolor(consumer, SADecorItemTagProvider.RECOLOR_WOODEN_SEATS, Items.f_42495_, SADecorBlocks.WOODEN_SEAT, "wooden_seat_brown");
        recolor(consumer, SADecorItemTagProvider.RECOLOR_WOODEN_SEATS, Items.f_42497_, SADecorBlocks.WOODEN_SEAT_RED, "wooden_seat_red");
        recolor(consumer, SADecorItemTagProvider.RECOLOR_WOODEN_SEATS, Items.f_42496_, SADecorBlocks.WOODEN_SEAT_GREEN, "wooden_seat_green");
        recolor(consumer, SADecorItemTagProvider.RECOLOR_WOODEN_SEATS, Items.f_42494_, SADecorBlocks.WOODEN_SEAT_BLUE, "wooden_seat_blue");
        recolor(consumer, SADecorItemTagProvider.RECOLOR_WOODEN_SEATS, Items.f_42490_, SADecorBlocks.WOODEN_SEAT_GRAY, "wooden_seat_gray");
        recolor(consumer, SADecorItemTagProvider.RECOLOR_WOODEN_SEATS, Items.f_42535_, SADecorBlocks.WOODEN_SEAT_BEIGE, "wooden_seat_beige");

        // The unsuffixed OFFICE_CHAIR block is the result here, so it stands for the colour given
        // in the recipe name.
        recolor(consumer, SADecorItemTagProvider.RECOLOR_OFFICE_CHAIRS, Items.f_42498_, SADecorBlocks.OFFICE_CHAIR, "office_chair_black");
        recolor(consumer, SADecorItemTagProvider.RECOLOR_OFFICE_CHAIRS, Items.f_42494_, SADecorBlocks.OFFICE_CHAIR_BLUE, "office_chair_blue");
        recolor(consumer, SADecorItemTagProvider.RECOLOR_OFFICE_CHAIRS, Items.f_42495_, SADecorBlocks.OFFICE_CHAIR_BROWN, "office_chair_brown");
        recolor(consumer, SADecorItemTagProvider.RECOLOR_OFFICE_CHAIRS, Items.f_42496_, SADecorBlocks.OFFICE_CHAIR_GREEN, "office_chair_green");
        recolor(consumer, SADecorItemTagProvider.RECOLOR_OFFICE_CHAIRS, Items.f_42497_, SADecorBlocks.OFFICE_CHAIR_RED, "office_chair_red");

        recolor(consumer, SADecorItemTagProvider.RECOLOR_FOLDING_CHAIRS, Items.f_42494_, SADecorBlocks.FOLDING_CHAIR_BLUE, "folding_chair_blue");
        recolor(consumer, SADecorItemTagProvider.RECOLOR_FOLDING_CHAIRS, Items.f_42496_, SADecorBlocks.FOLDING_CHAIR_GREEN, "folding_chair_green");

        recolor(consumer, SADecorItemTagProvider.RECOLOR_PLASTIC_CHAIRS, Items.f_42535_, SADecorBlocks.PLASTIC_CHAIR_WHITE, "plastic_chair_white");
        recolor(consumer, SADecorItemTagProvider.RECOLOR_PLASTIC_CHAIRS, Items.f_42497_, SADecorBlocks.PLASTIC_CHAIR_RED, "plastic_chair_red");

        recolor(consumer, SADecorItemTagProvider.RECOLOR_PLASTIC_TABLES, Items.f_42535_, SADecorBlocks.PLASTIC_TABLE_WHITE, "plastic_table_white");
        recolor(consumer, SADecorItemTagProvider.RECOLOR_PLASTIC_TABLES, Items.f_42497_, SADecorBlocks.PLASTIC_TABLE_RED, "plastic_table_red");

        recolor(consumer, SADecorItemTagProvider.RECOLOR_MILITARY_BEDS, Items.f_42496_, SADecorBlocks.MILITARY_BED, "military_bed_green");
        recolor(consumer, SADecorItemTagProvider.RECOLOR_MILITARY_BEDS, Items.f_42494_, SADecorBlocks.MILITARY_BED_BLUE, "military_bed_blue");

        recolor(consumer, SADecorItemTagProvider.RECOLOR_DESK_LAMPS, Items.f_42498_, SADecorBlocks.BLACK_DESK_LAMP, "desk_lamp_black");
        recolor(consumer, SADecorItemTagProvider.RECOLOR_DESK_LAMPS, Items.f_42494_, SADecorBlocks.BLUE_DESK_LAMP, "desk_lamp_blue");

        recolor(consumer, SADecorItemTagProvider.RECOLOR_TELEPHONES, Items.f_42498_, SADecorBlocks.BLACK_TELEPHONE, "telephone_black");
        recolor(consumer, SADecorItemTagProvider.RECOLOR_TELEPHONES, Items.f_42535_, SADecorBlocks.WHITE_TELEPHONE, "telephone_white");

        // As with wooden seats, office chairs, military beds, fridges, lockers and stoves, the
        // unsuffixed block is one colour variant, named only in the recipe string.
        recolor(consumer, SADecorItemTagProvider.RECOLOR_DUMPSTERS, Items.f_42496_, SADecorBlocks.DUMPSTER, "dumpster_green");
        recolor(consumer, SADecorItemTagProvider.RECOLOR_DUMPSTERS, Items.f_42494_, SADecorBlocks.DUMPSTER_BLUE, "dumpster_blue");

        recolor(consumer, SADecorItemTagProvider.RECOLOR_FRIDGES, Items.f_42535_, SADecorBlocks.FRIDGE, "fridge_white");
        recolor(consumer, SADecorItemTagProvider.RECOLOR_FRIDGES, Items.f_42496_, SADecorBlocks.FRIDGE_GREEN, "fridge_green");
        recolor(consumer, SADecorItemTagProvider.RECOLOR_FRIDGES, Items.f_42497_, SADecorBlocks.FRIDGE_RED, "fridge_red");

        recolor(consumer, SADecorItemTagProvider.RECOLOR_LOCKERS, Items.f_42494_, SADecorBlocks.LOCKER, "locker_blue");
        recolor(consumer, SADecorItemTagProvider.RECOLOR_LOCKERS, Items.f_42490_, SADecorBlocks.LOCKER_GRAY, "locker_gray");
        recolor(consumer, SADecorItemTagProvider.RECOLOR_LOCKERS, Items.f_42496_, SADecorBlocks.LOCKER_GREEN, "locker_green");
        recolor(consumer, SADecorItemTagProvider.RECOLOR_LOCKERS, Items.f_42497_, SADecorBlocks.LOCKER_RED, "locker_red");

        recolor(consumer, SADecorItemTagProvider.RECOLOR_STOVES, Items.f_42498_, SADecorBlocks.STOVE, "stove_black");
        recolor(consumer, SADecorItemTagProvider.RECOLOR_STOVES, Items.f_42496_, SADecorBlocks.STOVE_GREEN, "stove_green");
        recolor(consumer, SADecorItemTagProvider.RECOLOR_STOVES, Items.f_42497_, SADecorBlocks.STOVE_RED, "stove_red");
    }

    /**
     * Builds a shapeless recipe for one result block from two inputs: an Ingredient matching any
     * item in the family tag, and the dye. The condition is keyed "has_" plus the name and built
     * from the dye. Example: recipeName "fridge_red" gives the key has_fridge_red and the id
     * sa_decor:recolor/fridge_red.
     */
    private void recolor(Consumer<FinishedRecipe> consumer, TagKey<Item> family, ItemLike dye, RegistryObject<? extends Block> result, String recipeName) {
        ShapelessRecipeBuilder.m_245498_(RecipeCategory.BUILDING_BLOCKS, result.get())
                .m_126184_(Ingredient.m_204132_(family))
                .m_126209_(dye)
                .m_126132_("has_" + recipeName, m_125977_(dye))
                .m_126140_(consumer, new ResourceLocation("sa_decor", "recolor/" + recipeName));
    }

    /**
     * Emits two recipes for a slab made from its base block. The shaped one uses a single row of
     * three base blocks and yields 6 slabs. The stonecutting one yields 2 slabs per base block,
     * which keeps the same ratio as crafting: 3 blocks to 6 slabs.
     */
    private void slabRecipes(Consumer<FinishedRecipe> consumer, RegistryObject<? extends Block> slab, RegistryObject<? extends Block> base) {
        // The condition key comes from m_176602_ of the base block, and the stonecutting recipe
        // below uses the same key.
        ShapedRecipeBuilder.m_246608_(RecipeCategory.BUILDING_BLOCKS, slab.get(), 6)
                .m_126127_('#', base.get())
                .m_126130_("###")
                .m_126132_(m_176602_(base.get()), m_125977_(base.get()))
                .m_176498_(consumer);
        // This recipe gets an explicit id because the shaped recipe above is saved without one.
        // For example, if the slab's registry path were polished_concrete_slab and the base's were
        // polished_concrete, recipeId would yield
        // sa_decor:polished_concrete_slab_from_polished_concrete_stonecutting.
        SingleItemRecipeBuilder.m_246944_(Ingredient.m_43929_(base.get()), RecipeCategory.BUILDING_BLOCKS, slab.get(), 2)
                .m_126132_(m_176602_(base.get()), m_125977_(base.get()))
                .m_126140_(consumer, recipeId(slab, "_from_" + base.getId().m_135815_() + "_stonecutting"));
    }

    /**
     * Stairs follow the slab pattern with two recipes. The shaped one puts six base blocks in a
     * staircase whose bottom row is full and yields 4 stairs.
     */
    private void stairRecipes(Consumer<FinishedRecipe> consumer, RegistryObject<? extends Block> stairs, RegistryObject<? extends Block> base) {
        ShapedRecipeBuilder.m_246608_(RecipeCategory.BUILDING_BLOCKS, stairs.get(), 4)
                .m_126127_('#', base.get())
                .m_126130_("#  ")
                .m_126130_("## ")
                .m_126130_("###")
                .m_126132_(m_176602_(base.get()), m_125977_(base.get()))
                .m_176498_(consumer);
        // Unlike the slab version, m_245264_ is called with no count. The id suffix is built the
        // same way as for slabs.
        SingleItemRecipeBuilder.m_245264_(Ingredient.m_43929_(base.get()), RecipeCategory.BUILDING_BLOCKS, stairs.get())
                .m_126132_(m_176602_(base.get()), m_125977_(base.get()))
                .m_126140_(consumer, recipeId(stairs, "_from_" + base.getId().m_135815_() + "_stonecutting"));
    }

    /**
     * Builds the id in the "sa_decor" namespace from only the path of the result's registry id
     * plus the suffix, so the result's own namespace is not used.
     */
    private ResourceLocation recipeId(RegistryObject<? extends Block> result, String suffix) {
        return new ResourceLocation("sa_decor", result.getId().m_135815_() + suffix);
    }
}
