/*
 * Generates the mod's item tag files from a fixed set of tag keys in the sa_decor namespace,
 * filled when the m_6577_ override runs. Most loot-style tags (food, drinks, medical, tools, junk,
 * weapons, currency) are filled through optional() from "namespace:path" strings. These name other
 * mods' items without touching their classes. The crafting, recolor and road sign tags instead add
 * item objects taken directly from vanilla Items, the sa_core ModItems registry and this mod's
 * SADecorBlocks. The block tag lookup handed to the constructor ties this provider to the block
 * tag provider built beside it in gatherData.
 */
package com.talnetro.sa_decor.datagen;

import com.talnetro.sa_decor.init.SADecorBlocks;
import com.talnetro.sacore.registry.ModItems;

import java.util.concurrent.CompletableFuture;

import javax.annotation.Nullable;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.Registries;
import net.minecraft.data.PackOutput;
import net.minecraft.data.tags.ItemTagsProvider;
import net.minecraft.data.tags.TagsProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.ItemTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.common.data.ExistingFileHelper;

/**
 * Static fields are initialised in declaration order when the class loads, before any instance
 * exists, so every public key is ready both for m_6577_ and for any other code that tests
 * membership against it.
 */
public class SADecorItemTagProvider extends ItemTagsProvider {
    /**
     * Each key's id is sa_decor:<path>, so this one is sa_decor:canned_foods. Renaming the path
     * renames the tag, and anything that matched the old id stops matching.
     */
    public static final TagKey<Item> CANNED_FOODS = tag("canned_foods");
    public static final TagKey<Item> DRINKS = tag("drinks");
    public static final TagKey<Item> ALCOHOLIC_DRINKS = tag("alcoholic_drinks");
    public static final TagKey<Item> SNACKS = tag("snacks");
    public static final TagKey<Item> FRESH_FOODS = tag("fresh_foods");
    public static final TagKey<Item> ROTTEN_FOODS = tag("rotten_foods");

    /**
     * MEDICAL_SUPPLIES and ADVANCED_MEDICAL_SUPPLIES get disjoint lists in m_6577_, and neither
     * tag is added into the other, so an item in the advanced tag is not counted as a basic
     * medical supply.
     */
    public static final TagKey<Item> MEDICAL_SUPPLIES = tag("medical_supplies");
    public static final TagKey<Item> ADVANCED_MEDICAL_SUPPLIES = tag("advanced_medical_supplies");
    public static final TagKey<Item> HERBS = tag("herbs");
    public static final TagKey<Item> UTILITY_TOOLS = tag("utility_tools");

    public static final TagKey<Item> CRAFTING_MATERIALS = tag("crafting_materials");
    /**
     * JUNK and TRASH_LOOT are separate tags with their own lists, so an id added to one is not
     * added to the other.
     */
    public static final TagKey<Item> JUNK = tag("junk");
    public static final TagKey<Item> TRASH_LOOT = tag("trash_loot");
    public static final TagKey<Item> VALUABLES = tag("valuables");
    public static final TagKey<Item> ELECTRONIC_LOOT = tag("electronic_loot");
    public static final TagKey<Item> BAGS = tag("bags");
    public static final TagKey<Item> CLOTHING = tag("clothing");

    /**
     * MELEE_WEAPONS and RARE_MELEE_WEAPONS share no id, so a weapon moved between them must be
     * removed from one list and added to the other.
     */
    public static final TagKey<Item> MELEE_WEAPONS = tag("melee_weapons");
    public static final TagKey<Item> RARE_MELEE_WEAPONS = tag("rare_melee_weapons");
    public static final TagKey<Item> MILITARY_GEAR = tag("military_gear");
    public static final TagKey<Item> AMMO = tag("ammo");

    /**
     * Holds the same two money ids that are also listed in VALUABLES.
     */
    public static final TagKey<Item> VENDING_COINS = tag("vending_coins");

    /**
     * ROAD_SIGN and the three CRAFTING_ keys are filled with item objects rather than string ids,
     * so every entry they name must resolve when generation runs.
     */
    public static final TagKey<Item> ROAD_SIGN = tag("road_sign");
    public static final TagKey<Item> CRAFTING_SCISSORS = tag("crafting_scissors");
    public static final TagKey<Item> CRAFTING_WOODEN_DOORS = tag("crafting_wooden_doors");
    public static final TagKey<Item> CRAFTING_WOODEN_TRAPDOORS = tag("crafting_wooden_trapdoors");

    /**
     * A slash in the path gives nested ids such as sa_decor:recolor/wooden_seats, and in the
     * generated pack the slash becomes a recolor subfolder under the item tags folder.
     */
    public static final TagKey<Item> RECOLOR_WOODEN_SEATS = tag("recolor/wooden_seats");
    public static final TagKey<Item> RECOLOR_OFFICE_CHAIRS = tag("recolor/office_chairs");
    public static final TagKey<Item> RECOLOR_FOLDING_CHAIRS = tag("recolor/folding_chairs");
    public static final TagKey<Item> RECOLOR_PLASTIC_CHAIRS = tag("recolor/plastic_chairs");
    public static final TagKey<Item> RECOLOR_PLASTIC_TABLES = tag("recolor/plastic_tables");
    public static final TagKey<Item> RECOLOR_MILITARY_BEDS = tag("recolor/military_beds");
    public static final TagKey<Item> RECOLOR_DESK_LAMPS = tag("recolor/desk_lamps");
    public static final TagKey<Item> RECOLOR_TELEPHONES = tag("recolor/telephones");
    public static final TagKey<Item> RECOLOR_DUMPSTERS = tag("recolor/dumpsters");
    public static final TagKey<Item> RECOLOR_FRIDGES = tag("recolor/fridges");
    public static final TagKey<Item> RECOLOR_LOCKERS = tag("recolor/lockers");
    public static final TagKey<Item> RECOLOR_STOVES = tag("recolor/stoves");

    /**
     * gatherData supplies blockTagLookup from the block tag provider, and it is handed to
     * ItemTagsProvider unchanged. existingFileHelper may be null, per its annotation.
     */
    public SADecorItemTagProvider(final PackOutput output,
                                  final CompletableFuture<HolderLookup.Provider> lookupProvider,
                                  final CompletableFuture<TagsProvider.TagLookup<Block>> blockTagLookup,
                                  final @Nullable ExistingFileHelper existingFileHelper) {
        // The mod id literal matches the namespace used in tag(), so the provider's own mod id and
        // the keys it fills agree.
        super(output, lookupProvider, blockTagLookup, "sa_decor", existingFileHelper);
    }

    /**
     * Called during generation. All entries are added in one pass, grouped by tag. optional()
     * fetches the key's builder once per id, so the code relies on entries for one key piling up
     * across calls.
     */
    @Override
    protected void m_6577_(final HolderLookup.Provider lookupProvider) {
        // These are the only calls that pair a BlockTags key with an ItemTags key, and they are
        // what uses the block tag lookup wired in through the constructor.
        m_206421_(BlockTags.f_13039_, ItemTags.f_13147_);
        m_206421_(BlockTags.f_13098_, ItemTags.f_13176_);

        // All 18 ids carry the sa_combat namespace. Because ResourceLocation reads a bare path as
        // minecraft:<path>, dropping the prefix would point the entry at a vanilla id instead.
        optional(CANNED_FOODS,
                "sa_combat:canned_beans",
                "sa_combat:canned_carrots",
                "sa_combat:canned_chilli",
                "sa_combat:canned_corn",
                "sa_combat:canned_corned_beef",
                "sa_combat:canned_dog_food",
                "sa_combat:canned_evaporated_milk",
                "sa_combat:canned_fruit_cocktail",
                "sa_combat:canned_mushroom_soup",
                "sa_combat:canned_peaches",
                "sa_combat:canned_peas",
                "sa_combat:canned_pineapple",
                "sa_combat:canned_potato",
                "sa_combat:canned_sardines",
                "sa_combat:canned_spaghetti_bolognese",
                "sa_combat:canned_tuna",
                "sa_combat:canned_vegetable_soup",
                "sa_combat:canned_fruit_beverage"
        );

        // Draws from two other mods at once: the two water bottles are sa_core ids, and the other
        // thirteen are sa_combat ids.
        optional(DRINKS,
                "sa_core:water_bottle",
                "sa_core:dirty_water_bottle",
                "sa_combat:grape_juice_box",
                "sa_combat:berry_juice_box",
                "sa_combat:apple_juice_box",
                "sa_combat:orange_juice_box",
                "sa_combat:peach_juice_bottle",
                "sa_combat:pineapple_juice_bottle",
                "sa_combat:milk_box",
                "sa_combat:cola",
                "sa_combat:pepsi",
                "sa_combat:fanta_orange_soda",
                "sa_combat:fanta_grape_soda",
                "sa_combat:guarana_soda",
                "sa_combat:coffee"
        );

        // No id here is also in DRINKS, and nothing copies this tag into DRINKS, so an item meant
        // to count as both has to be listed in both calls.
        optional(ALCOHOLIC_DRINKS,
                "sa_combat:beer",
                "sa_combat:duff_beer",
                "sa_combat:vodka",
                "sa_combat:whiskey",
                "sa_combat:wine"
        );

        // The vanilla cookie goes through the same optional path as the modded ids, although
        // minecraft items are always registered.
        optional(SNACKS,
                "sa_combat:plain_chips_bag",
                "sa_combat:barbecue_chips_bag",
                "sa_combat:salt_vinegar_chips_bag",
                "sa_combat:sour_cream_onion_chips_bag",
                "sa_combat:candy_package",
                "sa_combat:chocolate_bar",
                "sa_combat:energy_bar",
                "sa_combat:granola_bar",
                "sa_combat:smirkers_bar",
                "sa_combat:sniksnak_bar",
                "sa_combat:saltine_cracker",
                "sa_combat:pacoquita",
                "minecraft:cookie"
        );

        // Mixes 15 sa_combat dishes with 7 vanilla foods. None of the rotten ids below is derived
        // from this list, so adding a fresh food does not create a rotten counterpart.
        optional(FRESH_FOODS,
                "sa_combat:burger",
                "sa_combat:cheese_burger",
                "sa_combat:burrito",
                "sa_combat:hot_dog",
                "sa_combat:taco",
                "sa_combat:toast",
                "sa_combat:waffles",
                "sa_combat:biscuit",
                "sa_combat:donut",
                "sa_combat:cheese",
                "sa_combat:cheese_bread",
                "sa_combat:coxinha",
                "sa_combat:meat_pastel",
                "sa_combat:wind_pastel",
                "sa_combat:pizza",
                "minecraft:apple",
                "minecraft:bread",
                "minecraft:carrot",
                "minecraft:potato",
                "minecraft:beef",
                "minecraft:chicken",
                "minecraft:porkchop"
        );

        // Rotten ids do not follow one pattern (burger_rotten but rotten_coxinha), so each must be
        // written exactly. minecraft:rotten_flesh is also listed under JUNK and TRASH_LOOT.
        optional(ROTTEN_FOODS,
                "sa_combat:big_burger_rotten",
                "sa_combat:burger_rotten",
                "sa_combat:cheese_burger_rotten",
                "sa_combat:burrito_rotten",
                "sa_combat:hot_dog_rotten",
                "sa_combat:taco_rotten",
                "sa_combat:toast_rotten",
                "sa_combat:waffles_rotten",
                "sa_combat:biscuit_rotten",
                "sa_combat:donut_rotten",
                "sa_combat:rotten_coxinha",
                "minecraft:rotten_flesh"
        );

        // Mixes nine sa_combat ids with two sa_core ids (sterilized_rags and medical_adhesive).
        optional(MEDICAL_SUPPLIES,
                "sa_combat:bandage",
                "sa_combat:bandage_sterilized",
                "sa_combat:plaster",
                "sa_combat:splint",
                "sa_combat:alcohol_wipes",
                "sa_combat:painkiller_pills",
                "sa_combat:stamina_boost_pills",
                "sa_combat:painkiller",
                "sa_combat:stamina_boost",
                "sa_core:sterilized_rags",
                "sa_core:medical_adhesive"
        );

        // The five ids here never appear in MEDICAL_SUPPLIES, which keeps the two tiers apart.
        optional(ADVANCED_MEDICAL_SUPPLIES,
                "sa_combat:blood_bag",
                "sa_combat:adrenaline",
                "sa_combat:morphine",
                "sa_combat:stim_shot",
                "sa_combat:first_aid_kit"
        );

        // Twelve ids: four raw herbs, their four crushed forms, and four mixed pairs.
        optional(HERBS,
                "sa_combat:green_herb",
                "sa_combat:red_herb",
                "sa_combat:blue_herb",
                "sa_combat:yellow_herb",
                "sa_combat:crushed_green_herb",
                "sa_combat:crushed_red_herb",
                "sa_combat:crushed_blue_herb",
                "sa_combat:crushed_yellow_herb",
                "sa_combat:mixed_gg_herbs",
                "sa_combat:mixed_gr_herbs",
                "sa_combat:mixed_gb_herbs",
                "sa_combat:mixed_gy_herbs"
        );

        // sa_core:saw also sits in MELEE_WEAPONS, and sa_combat:repair_kit_i also sits in
        // MILITARY_GEAR, so editing one list leaves the other entry in place.
        optional(UTILITY_TOOLS,
                "sa_core:duct_tape",
                "sa_core:glue",
                "sa_core:can_opener",
                "sa_core:pliers",
                "sa_core:screwdrive",
                "sa_core:matchbox",
                "sa_core:scissor",
                "sa_core:saw",
                "sa_core:mortar_and_pestle",
                "sa_combat:flashlight",
                "sa_combat:repair_kit_i",
                "minecraft:flint_and_steel",
                "minecraft:shears"
        );

        // 19 ids. Several overlap other tags: dirty_rags, cardboard, plastic, paper and string are
        // also in JUNK, and electric_scrap, wire and copper_wire are also in ELECTRONIC_LOOT.
        optional(CRAFTING_MATERIALS,
                "sa_core:metal_scrap",
                "sa_core:scrap_nugget",
                "sa_core:electric_scrap",
                "sa_core:nails",
                "sa_core:wire",
                "sa_core:copper_wire",
                "sa_core:metal_pipe",
                "sa_core:cloth",
                "sa_core:rags",
                "sa_core:dirty_rags",
                "sa_core:thread",
                "sa_core:rope",
                "sa_core:cardboard",
                "sa_core:plastic",
                "sa_core:rubber",
                "minecraft:string",
                "minecraft:paper",
                "minecraft:leather",
                "minecraft:iron_nugget"
        );

        // Twelve ids, eleven of them shared with TRASH_LOOT. Only JUNK has
        // sa_core:water_bottle_empty.
        optional(JUNK,
                "sa_core:empty_can",
                "sa_core:dented_can",
                "sa_core:tin_can",
                "sa_core:empty_glass_bottle",
                "sa_core:water_bottle_empty",
                "sa_core:dirty_rags",
                "sa_core:cardboard",
                "sa_core:plastic",
                "minecraft:paper",
                "minecraft:string",
                "minecraft:bone",
                "minecraft:rotten_flesh"
        );

        // Twelve ids. Only TRASH_LOOT has sa_combat:garbage_bag. The rest match JUNK, though
        // listed in a different order.
        optional(TRASH_LOOT,
                "sa_core:empty_can",
                "sa_core:dented_can",
                "sa_core:tin_can",
                "sa_core:empty_glass_bottle",
                "sa_core:dirty_rags",
                "sa_core:cardboard",
                "sa_core:plastic",
                "sa_combat:garbage_bag",
                "minecraft:paper",
                "minecraft:string",
                "minecraft:rotten_flesh",
                "minecraft:bone"
        );

        // money and money_bundle repeat in VENDING_COINS, and cellphone and camera repeat in
        // ELECTRONIC_LOOT.
        optional(VALUABLES,
                "sa_core:money",
                "sa_core:money_bundle",
                "sa_core:cellphone",
                "sa_core:camera",
                "sa_core:classic_watch",
                "minecraft:emerald",
                "minecraft:gold_nugget"
        );

        // Six sa_core ids plus vanilla redstone. Four of them also appear in CRAFTING_MATERIALS or
        // VALUABLES.
        optional(ELECTRONIC_LOOT,
                "sa_core:battery",
                "sa_core:electric_scrap",
                "sa_core:copper_wire",
                "sa_core:wire",
                "sa_core:cellphone",
                "sa_core:camera",
                "minecraft:redstone"
        );

        // Thirteen sa_combat ids: one leather backpack plus four colours each of satchel, small
        // backpack and duffel bag.
        optional(BAGS,
                "sa_combat:leather_backpack",
                "sa_combat:satchel_black",
                "sa_combat:satchel_brown",
                "sa_combat:satchel_green",
                "sa_combat:satchel_white",
                "sa_combat:small_backpack_black",
                "sa_combat:small_backpack_blue",
                "sa_combat:small_backpack_green",
                "sa_combat:small_backpack_pink",
                "sa_combat:duffel_bag_black",
                "sa_combat:duffel_bag_blue",
                "sa_combat:duffel_bag_red",
                "sa_combat:duffel_bag_yellow"
        );

        // Only two ids, so an item of clothing not named here is not in the tag.
        optional(CLOTHING,
                "sa_combat:blue_jeans",
                "sa_combat:green_t_shirt"
        );

        // 24 ids mixing sa_combat, sa_core and two vanilla tools. sa_core:saw also appears under
        // UTILITY_TOOLS.
        optional(MELEE_WEAPONS,
                "sa_combat:baseball_bat",
                "sa_combat:aluminum_baseball_bat",
                "sa_combat:pipe_wrench",
                "sa_combat:pipe",
                "sa_core:crowbar",
                "sa_combat:kitchen_knife",
                "sa_combat:combat_knife",
                "sa_combat:cleaver",
                "sa_combat:iron_machete",
                "sa_combat:scrap_knife",
                "sa_core:claw_hammer",
                "sa_core:wrench",
                "sa_core:saw",
                "sa_core:metal_saw",
                "sa_core:bolt_cutter",
                "sa_combat:golf_stick",
                "sa_combat:police_baton",
                "sa_combat:rake",
                "sa_combat:rolling_pin",
                "sa_combat:plank",
                "sa_combat:nailed_plank",
                "sa_combat:wooden_spear",
                "minecraft:iron_axe",
                "minecraft:iron_sword"
        );

        // All seven are sa_combat ids, and none repeats in MELEE_WEAPONS.
        optional(RARE_MELEE_WEAPONS,
                "sa_combat:fire_axe",
                "sa_combat:sledgehammer",
                "sa_combat:tactical_tomahawk",
                "sa_combat:katana",
                "sa_combat:ashen_machete",
                "sa_combat:chainsaw",
                "sa_combat:stun_baton"
        );

        // Holds all three repair kit tiers. The first tier is also in UTILITY_TOOLS.
        optional(MILITARY_GEAR,
                "sa_combat:black_tactical_vest",
                "sa_combat:police_vest",
                "sa_combat:umbrella_vest",
                "sa_combat:armor_plate_i",
                "sa_combat:armor_plate_ii",
                "sa_combat:armor_plate_iii",
                "sa_combat:tactical_crossbow",
                "sa_combat:improvised_crossbow",
                "sa_combat:frag_grenade",
                "sa_combat:incendiary_grenade",
                "sa_combat:smoke_grenade",
                "sa_combat:molotov",
                "sa_combat:repair_kit_i",
                "sa_combat:repair_kit_ii",
                "sa_combat:repair_kit_iii"
        );

        // Two sa_combat bolts plus vanilla arrow and gunpowder.
        optional(AMMO,
                "sa_combat:tactical_bolt",
                "sa_combat:improvised_bolt",
                "minecraft:arrow",
                "minecraft:gunpowder"
        );

        // Both ids also appear in VALUABLES.
        optional(VENDING_COINS,
                "sa_core:money",
                "sa_core:money_bundle"
        );

        // Unlike the string lists above, these are item objects. ModItems.SCISSOR.get() needs the
        // sa_core class and its registered entry at generation time, so this tag makes generation
        // depend on sa_core being present, which the optional entries avoid. The second entry is a
        // vanilla Items constant.
        m_206424_(CRAFTING_SCISSORS).m_255179_(
                ModItems.SCISSOR.get(),
                Items.f_42574_
        );

        // Eleven vanilla door constants listed one by one. Nothing here pulls from a vanilla tag,
        // so a door missing from this list is not in the tag.
        m_206424_(CRAFTING_WOODEN_DOORS).m_255179_(
                Items.f_42342_,
                Items.f_42343_,
                Items.f_42344_,
                Items.f_42345_,
                Items.f_42346_,
                Items.f_42347_,
                Items.f_220197_,
                Items.f_271459_,
                Items.f_243820_,
                Items.f_42348_,
                Items.f_42349_
        );

        // Eleven vanilla trapdoor constants, listed the same way as the doors above.
        m_206424_(CRAFTING_WOODEN_TRAPDOORS).m_255179_(
                Items.f_42056_,
                Items.f_42057_,
                Items.f_42058_,
                Items.f_42059_,
                Items.f_42060_,
                Items.f_42061_,
                Items.f_220198_,
                Items.f_271114_,
                Items.f_244311_,
                Items.f_42062_,
                Items.f_42063_
        );

        // Each RECOLOR tag takes the m_5456_() value of every listed SADecorBlocks entry. The
        // .get() calls need those blocks registered before generation, and a new colour variant
        // joins no RECOLOR tag until it is added here. This one lists six entries.
        m_206424_(RECOLOR_WOODEN_SEATS).m_255179_(
                SADecorBlocks.WOODEN_SEAT.get().m_5456_(),
                SADecorBlocks.WOODEN_SEAT_RED.get().m_5456_(),
                SADecorBlocks.WOODEN_SEAT_GREEN.get().m_5456_(),
                SADecorBlocks.WOODEN_SEAT_BLUE.get().m_5456_(),
                SADecorBlocks.WOODEN_SEAT_GRAY.get().m_5456_(),
                SADecorBlocks.WOODEN_SEAT_BEIGE.get().m_5456_()
        );

        // Five entries: the plain OFFICE_CHAIR plus four coloured ones.
        m_206424_(RECOLOR_OFFICE_CHAIRS).m_255179_(
                SADecorBlocks.OFFICE_CHAIR.get().m_5456_(),
                SADecorBlocks.OFFICE_CHAIR_BLUE.get().m_5456_(),
                SADecorBlocks.OFFICE_CHAIR_BROWN.get().m_5456_(),
                SADecorBlocks.OFFICE_CHAIR_GREEN.get().m_5456_(),
                SADecorBlocks.OFFICE_CHAIR_RED.get().m_5456_()
        );

        // Both entries are coloured; there is no plain FOLDING_CHAIR in this group.
        m_206424_(RECOLOR_FOLDING_CHAIRS).m_255179_(
                SADecorBlocks.FOLDING_CHAIR_BLUE.get().m_5456_(),
                SADecorBlocks.FOLDING_CHAIR_GREEN.get().m_5456_()
        );

        // Two entries. The same pattern, one .get().m_5456_() per block, repeats for each
        // two-entry group below.
        m_206424_(RECOLOR_PLASTIC_CHAIRS).m_255179_(
                SADecorBlocks.PLASTIC_CHAIR_WHITE.get().m_5456_(),
                SADecorBlocks.PLASTIC_CHAIR_RED.get().m_5456_()
        );

        m_206424_(RECOLOR_PLASTIC_TABLES).m_255179_(
                SADecorBlocks.PLASTIC_TABLE_WHITE.get().m_5456_(),
                SADecorBlocks.PLASTIC_TABLE_RED.get().m_5456_()
        );

        // Pairs the plain MILITARY_BED with its single coloured variant.
        m_206424_(RECOLOR_MILITARY_BEDS).m_255179_(
                SADecorBlocks.MILITARY_BED.get().m_5456_(),
                SADecorBlocks.MILITARY_BED_BLUE.get().m_5456_()
        );

        // Both desk lamp entries carry a colour prefix, unlike the beds above.
        m_206424_(RECOLOR_DESK_LAMPS).m_255179_(
                SADecorBlocks.BLACK_DESK_LAMP.get().m_5456_(),
                SADecorBlocks.BLUE_DESK_LAMP.get().m_5456_()
        );

        // Two entries, both with a colour prefix.
        m_206424_(RECOLOR_TELEPHONES).m_255179_(
                SADecorBlocks.BLACK_TELEPHONE.get().m_5456_(),
                SADecorBlocks.WHITE_TELEPHONE.get().m_5456_()
        );

        // Plain DUMPSTER plus its one coloured variant.
        m_206424_(RECOLOR_DUMPSTERS).m_255179_(
                SADecorBlocks.DUMPSTER.get().m_5456_(),
                SADecorBlocks.DUMPSTER_BLUE.get().m_5456_()
        );

        // Three entries: the plain FRIDGE plus green and red.
        m_206424_(RECOLOR_FRIDGES).m_255179_(
                SADecorBlocks.FRIDGE.get().m_5456_(),
                SADecorBlocks.FRIDGE_GREEN.get().m_5456_(),
                SADecorBlocks.FRIDGE_RED.get().m_5456_()
        );

        // Four entries: the plain LOCKER plus three colours.
        m_206424_(RECOLOR_LOCKERS).m_255179_(
                SADecorBlocks.LOCKER.get().m_5456_(),
                SADecorBlocks.LOCKER_GRAY.get().m_5456_(),
                SADecorBlocks.LOCKER_GREEN.get().m_5456_(),
                SADecorBlocks.LOCKER_RED.get().m_5456_()
        );

        // Three entries: the plain STOVE plus green and red.
        m_206424_(RECOLOR_STOVES).m_255179_(
                SADecorBlocks.STOVE.get().m_5456_(),
                SADecorBlocks.STOVE_GREEN.get().m_5456_(),
                SADecorBlocks.STOVE_RED.get().m_5456_()
        );

        // Eight sign blocks, each added through its m_5456_() value. None of them belongs to any
        // RECOLOR tag.
        m_206424_(ROAD_SIGN).m_255179_(
                SADecorBlocks.ROAD_SIGN_DO_NOT_ENTER.get().m_5456_(),
                SADecorBlocks.ROAD_SIGN_NO_ENTRY.get().m_5456_(),
                SADecorBlocks.ROAD_SIGN_ONE_WAY.get().m_5456_(),
                SADecorBlocks.ROAD_SIGN_PARKING.get().m_5456_(),
                SADecorBlocks.ROAD_SIGN_SHARP_CURVES.get().m_5456_(),
                SADecorBlocks.ROAD_SIGN_SPEED_LIMIT_30.get().m_5456_(),
                SADecorBlocks.ROAD_SIGN_STOP.get().m_5456_(),
                SADecorBlocks.ROAD_SIGN_TRAFFIC_LIGHT_WARNING.get().m_5456_()
        );
    }

    /**
     * Builds a TagKey in the sa_decor namespace, so tag("recolor/stoves") yields
     * sa_decor:recolor/stoves. new ResourceLocation throws on characters it rejects, such as
     * uppercase letters. Because this runs from the static initialisers, such a path would stop
     * the class from loading at all.
     */
    private static TagKey<Item> tag(final String path) {
        return TagKey.m_203882_(
                Registries.f_256913_,
                new ResourceLocation("sa_decor", path)
        );
    }

    // Optional entries: the tag stays valid when the referenced mod is absent.
    private void optional(final TagKey<Item> tag, final String... ids) {
        // Each id is parsed by new ResourceLocation(id). A string without a colon lands in the
        // minecraft namespace, and a malformed one throws, which halts the rest of m_6577_.
        // Calling with no ids adds nothing.
        for (final String id : ids) {
            m_206424_(tag).m_176839_(new ResourceLocation(id));
        }
    }
}
