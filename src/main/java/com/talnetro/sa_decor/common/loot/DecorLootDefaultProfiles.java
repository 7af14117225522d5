/*
 * Builds the built-in example loot profiles as Gson JSON trees and hands them out keyed by profile
 * id. createDefaultConfigs calls one builder per profile in a fixed order. Each builder starts
 * from base, which writes every shared section: rolls, search, lock, empty, open_pass, respawn,
 * the flags, and empty loot_tables and entries arrays. The builder then overrides some of those
 * fields in place and appends pools through addPool or root entries through add. Every entry is
 * made by item, match or the tacz helpers, and all of them end in finishEntry, which normalises
 * weight, chance, nbt and count. Nothing is cached, so each public call rebuilds every profile and
 * callers own what they receive.
 */
package com.talnetro.sa_decor.common.loot;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nullable;

/**
 * Static-only holder for the preset builders. The String arrays below are shared item lists read
 * by match, and every JSON object is created fresh inside the methods.
 */
public final class DecorLootDefaultProfiles {
    /**
     * Canned food list. Like every list below, its first element is a tag reference in Minecraft's
     * '#namespace:path' form and the rest are direct item ids. match copies all of them, tag
     * included, into an entry's 'matches' array in this order, so editing a list changes every
     * preset that uses it the next time profiles are built.
     */
    private static final String[] CANNED_FOODS = {
            "#sa_decor:canned_foods",
            "sa_combat:canned_beans", "sa_combat:canned_carrots", "sa_combat:canned_chilli", "sa_combat:canned_corn",
            "sa_combat:canned_corned_beef", "sa_combat:canned_dog_food", "sa_combat:canned_evaporated_milk",
            "sa_combat:canned_fruit_cocktail", "sa_combat:canned_mushroom_soup", "sa_combat:canned_peaches",
            "sa_combat:canned_peas", "sa_combat:canned_pineapple", "sa_combat:canned_potato",
            "sa_combat:canned_sardines", "sa_combat:canned_spaghetti_bolognese", "sa_combat:canned_tuna",
            "sa_combat:canned_vegetable_soup", "sa_combat:canned_fruit_beverage"
    };
    /**
     * Drink list. It contains sa_core:water_bottle, which civilian, kitchen, supply_drop and
     * survivor_cache also add as a separate item entry, so the same bottle is reachable through
     * two entries with different weights and chances.
     */
    private static final String[] DRINKS = {
            "#sa_decor:drinks",
            "sa_core:water_bottle", "sa_core:dirty_water_bottle",
            "sa_combat:grape_juice_box", "sa_combat:berry_juice_box", "sa_combat:apple_juice_box",
            "sa_combat:orange_juice_box", "sa_combat:peach_juice_bottle", "sa_combat:pineapple_juice_bottle",
            "sa_combat:milk_box", "sa_combat:milk_gallon", "sa_combat:monster", "sa_combat:energy_drink",
            "sa_combat:cola", "sa_combat:pepsi", "sa_combat:fanta_orange_soda", "sa_combat:fanta_grape_soda",
            "sa_combat:guarana_soda", "sa_combat:coffee"
    };
    /**
     * Alcohol list. Only the kitchen preset's drinks pool uses it, at weight 2 and chance 0.12.
     */
    private static final String[] ALCOHOLIC_DRINKS = {
            "#sa_decor:alcoholic_drinks",
            "sa_combat:beer", "sa_combat:duff_beer", "sa_combat:vodka", "sa_combat:whiskey", "sa_combat:wine"
    };
    /**
     * Snack list mixing sa_combat items with one vanilla id. It is shared by retail, storage,
     * ration, cardboard box, locker and vending presets.
     */
    private static final String[] SNACKS = {
            "#sa_decor:snacks",
            "sa_combat:plain_chips_bag", "sa_combat:barbecue_chips_bag", "sa_combat:salt_vinegar_chips_bag",
            "sa_combat:sour_cream_onion_chips_bag", "sa_combat:candy_package", "sa_combat:candys", "sa_combat:cereal",
            "sa_combat:cereal_fruit_loops", "sa_combat:cereal_kelloggys", "sa_combat:fruit_jam",
            "sa_combat:peanut_butter", "sa_combat:chocolate_bar", "sa_combat:energy_bar", "sa_combat:granola_bar",
            "sa_combat:smirkers_bar", "sa_combat:sniksnak_bar", "sa_combat:saltine_cracker", "sa_combat:pacoquita",
            "minecraft:cookie"
    };
    /**
     * Fresh food list. Several of its sa_combat foods have '_rotten' counterparts in ROTTEN_FOODS,
     * and cold_storage offers both lists in the same pool.
     */
    private static final String[] FRESH_FOODS = {
            "#sa_decor:fresh_foods",
            "sa_combat:burger", "sa_combat:big_burger", "sa_combat:cheese_burger", "sa_combat:burrito",
            "sa_combat:hot_dog", "sa_combat:taco", "sa_combat:toast", "sa_combat:waffles", "sa_combat:biscuit",
            "sa_combat:donut", "sa_combat:cheese", "sa_combat:cheese_bread", "sa_combat:coxinha",
            "sa_combat:meat_pastel", "sa_combat:wind_pastel", "sa_combat:pizza", "sa_combat:pizza_box",
            "minecraft:apple", "minecraft:bread", "minecraft:carrot", "minecraft:potato",
            "minecraft:beef", "minecraft:chicken", "minecraft:porkchop"
    };
    /**
     * Rotten food list. minecraft:rotten_flesh is also in JUNK and TRASH_LOOT, so presets that
     * combine these lists offer it through more than one entry.
     */
    private static final String[] ROTTEN_FOODS = {
            "#sa_decor:rotten_foods",
            "sa_combat:big_burger_rotten", "sa_combat:burger_rotten", "sa_combat:cheese_burger_rotten",
            "sa_combat:burrito_rotten", "sa_combat:hot_dog_rotten", "sa_combat:taco_rotten",
            "sa_combat:toast_rotten", "sa_combat:waffles_rotten", "sa_combat:biscuit_rotten",
            "sa_combat:donut_rotten", "sa_combat:rotten_coxinha", "minecraft:rotten_flesh"
    };
    /**
     * Basic medical list. It shares sa_combat:first_aid_kit and sa_combat:first_aid_spray with
     * ADVANCED_MEDICAL. The pharmacy, hospital and medicinal presets also list several of its ids
     * as separate item entries with their own weights.
     */
    private static final String[] MEDICAL_SUPPLIES = {
            "#sa_decor:medical_supplies",
            "sa_combat:bandage", "sa_combat:bandage_sterilized", "sa_combat:plaster", "sa_combat:splint",
            "sa_combat:alcohol_wipes", "sa_combat:first_aid_kit", "sa_combat:first_aid_spray",
            "sa_combat:painkiller_pills", "sa_combat:stamina_boost_pills", "sa_combat:painkiller",
            "sa_combat:stamina_boost", "sa_core:sterilized_rags", "sa_core:antiseptic",
            "sa_core:medical_adhesive", "sa_core:rubbing_alcohol"
    };
    /**
     * Higher-tier medical list with six ids, two of which also appear in MEDICAL_SUPPLIES. It is
     * used in the no-duplicate emergency and locked pools and in supply_drop's field_gear.
     */
    private static final String[] ADVANCED_MEDICAL = {
            "#sa_decor:advanced_medical_supplies",
            "sa_combat:blood_bag", "sa_combat:adrenaline", "sa_combat:morphine", "sa_combat:stim_shot",
            "sa_combat:first_aid_kit", "sa_combat:first_aid_spray"
    };
    /**
     * Herb list of raw, crushed and mixed variants. Only the pharmacy, survivor_cache and
     * medicinal_cabinet pools use it.
     */
    private static final String[] HERBS = {
            "#sa_decor:herbs",
            "sa_combat:green_herb", "sa_combat:red_herb", "sa_combat:blue_herb", "sa_combat:yellow_herb",
            "sa_combat:crushed_green_herb", "sa_combat:crushed_red_herb", "sa_combat:crushed_blue_herb",
            "sa_combat:crushed_yellow_herb", "sa_combat:mixed_gg_herbs", "sa_combat:mixed_gr_herbs",
            "sa_combat:mixed_gb_herbs", "sa_combat:mixed_gy_herbs"
    };
    /**
     * Utility tool list. Every match entry over it in this file passes '{Damage:0}' as nbt, so the
     * stored entry always carries a zero Damage tag.
     */
    private static final String[] UTILITY_TOOLS = {
            "#sa_decor:utility_tools",
            "sa_core:duct_tape", "sa_core:glue", "sa_core:can_opener", "sa_core:pliers", "sa_core:matchbox",
            "sa_core:scissor", "sa_core:saw", "sa_core:mortar_and_pestle", "sa_combat:flashlight",
            "sa_combat:repair_kit_i", "minecraft:flint_and_steel", "minecraft:shears"
    };
    /**
     * Crafting material list. Five of its ids (dirty_rags, cardboard, plastic, paper and string)
     * are also in JUNK, so pools holding both entries can yield them either way.
     */
    private static final String[] CRAFTING_MATERIALS = {
            "#sa_decor:crafting_materials",
            "sa_core:metal_scrap", "sa_core:scrap_nugget", "sa_core:electric_scrap", "sa_core:nails",
            "sa_core:wire", "sa_core:copper_wire", "sa_core:metal_pipe", "sa_core:cloth", "sa_core:rags",
            "sa_core:dirty_rags", "sa_core:thread", "sa_core:rope", "sa_core:cardboard", "sa_core:plastic",
            "sa_core:rubber", "minecraft:string", "minecraft:paper", "minecraft:leather", "minecraft:iron_nugget"
    };
    /**
     * Junk list. TRASH_LOOT holds the same ids except that it drops sa_core:water_bottle_empty and
     * adds sa_combat:garbage_bag, and each list has its own leading tag.
     */
    private static final String[] JUNK = {
            "#sa_decor:junk",
            "sa_core:empty_can", "sa_core:dented_can", "sa_core:tin_can", "sa_core:empty_glass_bottle",
            "sa_core:water_bottle_empty", "sa_core:dirty_rags", "sa_core:cardboard", "sa_core:plastic",
            "minecraft:paper", "minecraft:string", "minecraft:bone", "minecraft:rotten_flesh"
    };
    /**
     * Trash list. The trash, trash_can and dumpster presets give it the top weight, 14, in their
     * main pools, ahead of the JUNK entry beside it.
     */
    private static final String[] TRASH_LOOT = {
            "#sa_decor:trash_loot",
            "sa_core:empty_can", "sa_core:dented_can", "sa_core:tin_can", "sa_core:empty_glass_bottle",
            "sa_core:dirty_rags", "sa_core:cardboard", "sa_core:plastic", "sa_combat:garbage_bag",
            "minecraft:paper", "minecraft:string", "minecraft:rotten_flesh", "minecraft:bone"
    };
    /**
     * Valuables list. sa_core:cellphone and sa_core:camera are also in ELECTRONICS. sa_core:money
     * also appears as a direct item in many presets, where its count ranges are larger than the
     * ones this list gets.
     */
    private static final String[] VALUABLES = {
            "#sa_decor:valuables",
            "sa_core:money", "sa_core:money_bundle", "sa_core:cellphone", "sa_core:camera",
            "sa_core:classic_watch", "sa_combat:currency_wallet", "minecraft:emerald", "minecraft:gold_nugget"
    };
    /**
     * Electronics list. It overlaps VALUABLES on two ids and CRAFTING_MATERIALS on three:
     * electric_scrap, wire and copper_wire.
     */
    private static final String[] ELECTRONICS = {
            "#sa_decor:electronic_loot",
            "sa_core:battery", "sa_core:electric_scrap", "sa_core:copper_wire", "sa_core:wire",
            "sa_core:cellphone", "sa_core:camera", "minecraft:redstone"
    };
    /**
     * Bag list. Every match over it in this file uses count 1..1 and a chance between 0.035
     * (dumpster) and 0.14 (locker).
     */
    private static final String[] BAGS = {
            "#sa_decor:bags",
            "sa_combat:leather_backpack", "sa_combat:satchel_black", "sa_combat:satchel_brown",
            "sa_combat:satchel_green", "sa_combat:satchel_white", "sa_combat:small_backpack_black",
            "sa_combat:small_backpack_blue", "sa_combat:small_backpack_green", "sa_combat:small_backpack_pink",
            "sa_combat:duffel_bag_black", "sa_combat:duffel_bag_blue", "sa_combat:duffel_bag_red",
            "sa_combat:duffel_bag_yellow", "sa_combat:hiking_backpack_black", "sa_combat:hiking_backpack_blue",
            "sa_combat:hiking_backpack_green", "sa_combat:hiking_backpack_red",
            "sa_combat:military_backpack_desert", "sa_combat:military_backpack_blue",
            "sa_combat:military_backpack_camo", "sa_combat:military_backpack_green"
    };
    /**
     * Clothing list. Every match over it in this file passes '{Damage:0}' and count 1..1.
     * fire_station lists the four firefighter pieces again as separate item entries.
     */
    private static final String[] CLOTHING = {
            "#sa_decor:clothing",
            "sa_combat:blue_jeans", "sa_combat:green_t_shirt", "sa_combat:leon_s_kennedy_jacket",
            "sa_combat:rpd_police_hat", "sa_combat:rpd_police_uniform", "sa_combat:rpd_police_pants",
            "sa_combat:rpd_police_boots", "sa_combat:firefighter_helmet", "sa_combat:firefighter_jacket",
            "sa_combat:firefighter_pants", "sa_combat:firefighter_boots"
    };
    /**
     * Common melee list. It includes sa_core:saw, which is also in UTILITY_TOOLS, plus two vanilla
     * iron weapons. Every match over it in this file passes '{Damage:0}'.
     */
    private static final String[] MELEE_WEAPONS = {
            "#sa_decor:melee_weapons",
            "sa_combat:baseball_bat", "sa_combat:aluminum_baseball_bat", "sa_combat:pipe_wrench",
            "sa_combat:pipe", "sa_core:crowbar", "sa_combat:kitchen_knife", "sa_combat:combat_knife",
            "sa_combat:cleaver", "sa_combat:iron_machete", "sa_combat:scrap_knife", "sa_core:screwdrive",
            "sa_core:claw_hammer", "sa_core:wrench", "sa_core:saw", "sa_core:metal_saw", "sa_core:bolt_cutter",
            "sa_combat:golf_stick", "sa_combat:police_baton", "sa_combat:rake", "sa_combat:rolling_pin",
            "sa_combat:plank", "sa_combat:nailed_plank", "sa_combat:wooden_spear", "minecraft:iron_axe",
            "minecraft:iron_sword"
    };
    /**
     * Rare melee list. Only hardware, at chance 0.10, and big_crate, at 0.06, use it.
     * sa_combat:sledgehammer from it is also offered directly by construction.
     */
    private static final String[] RARE_MELEE_WEAPONS = {
            "#sa_decor:rare_melee_weapons",
            "sa_combat:fire_axe", "sa_combat:sledgehammer", "sa_combat:tactical_tomahawk", "sa_combat:katana",
            "sa_combat:ashen_machete", "sa_combat:chainsaw", "sa_combat:stun_baton"
    };
    /**
     * Military gear list covering vests, armor plates, crossbows, grenades and all three repair
     * kit tiers. sa_combat:repair_kit_i is also in UTILITY_TOOLS.
     */
    private static final String[] MILITARY_GEAR = {
            "#sa_decor:military_gear",
            "sa_combat:black_tactical_vest", "sa_combat:police_vest", "sa_combat:umbrella_vest",
            "sa_combat:armor_plate_i", "sa_combat:armor_plate_ii", "sa_combat:armor_plate_iii",
            "sa_combat:tactical_crossbow", "sa_combat:improvised_crossbow", "sa_combat:frag_grenade",
            "sa_combat:incendiary_grenade", "sa_combat:smoke_grenade", "sa_combat:molotov",
            "sa_combat:repair_kit_i", "sa_combat:repair_kit_ii", "sa_combat:repair_kit_iii"
    };
    /**
     * Non-firearm projectile list. Firearm ammunition is built instead by taczAmmo, which writes
     * the ammo type into the nbt of a single tacz:ammo item.
     */
    private static final String[] AMMO = {
            "#sa_decor:ammo",
            "sa_combat:tactical_bolt", "sa_combat:improvised_bolt", "minecraft:arrow", "minecraft:gunpowder"
    };

    /**
     * Private constructor so the class cannot be instantiated.
     */
    private DecorLootDefaultProfiles() {
    }

    /**
     * Builds all 45 presets into a LinkedHashMap, so iteration order follows these register calls,
     * in three groups separated by blank lines. Each call creates new JsonObjects, so edits a
     * caller makes to one result never show up in a later call.
     */
    public static Map<String, JsonObject> createDefaultConfigs() {
        Map<String, JsonObject> configs = new LinkedHashMap<>();
        register(configs, civilianPreset());
        register(configs, kitchenPreset());
        register(configs, foodStorePreset());
        register(configs, pharmacyPreset());
        register(configs, hospitalPreset());
        register(configs, hardwarePreset());
        register(configs, constructionPreset());
        register(configs, garagePreset());
        register(configs, gasStationPreset());
        register(configs, officePreset());
        register(configs, farmPreset());
        register(configs, trashPreset());
        register(configs, valuablesPreset());
        register(configs, policePreset());
        register(configs, ammoPreset());
        register(configs, gunsPreset());
        register(configs, militaryPreset());

        // supply_drop is the only preset in the map built with per_player false. Every other base
        // call passes true.
        register(configs, supplyDropPreset());
        register(configs, survivorCachePreset());
        register(configs, fireStationPreset());

        // register keys each preset by the id passed to base, not by the method name. For example,
        // cashRegisterPreset registers as 'cash_register_machine'.
        register(configs, smallCardboardBoxPreset());
        register(configs, mediumCardboardBoxPreset());
        register(configs, cardboardBoxPreset());
        register(configs, smallCratePreset());
        register(configs, bigCratePreset());
        register(configs, militaryCratePreset());
        register(configs, bigMilitaryCratePreset());
        register(configs, ammoBoxPreset());
        register(configs, smallGunCabinetPreset());
        register(configs, gunCabinetPreset());
        register(configs, gunCasePreset());
        register(configs, handgunCasePreset());
        register(configs, storeShelfPreset());
        register(configs, foodStoragePreset());
        register(configs, coldStoragePreset());
        register(configs, trashCanPreset());
        register(configs, dumpsterPreset());
        register(configs, safePreset());
        register(configs, cashRegisterPreset());
        register(configs, vendingMachinePreset());
        register(configs, toolStoragePreset());
        register(configs, medicinalCabinetPreset());
        register(configs, medicinalCratePreset());
        register(configs, kitchenDrawerPreset());
        register(configs, lockerPreset());
        return configs;
    }

    /**
     * Rebuilds the whole map and returns one preset, or null when presetId is not a registered
     * key. Keys are exact, case-sensitive strings, and the returned object is fresh, so the caller
     * may edit it freely.
     */
    @Nullable
    public static JsonObject createPresetJson(String presetId) {
        return createDefaultConfigs().get(presetId);
    }

    /**
     * Returns the key set of a freshly built map, in registration order. It is a view of that
     * otherwise discarded map, so changing it affects nothing else, and every call rebuilds all
     * presets just to read the ids.
     */
    public static Set<String> availablePresetIds() {
        return createDefaultConfigs().keySet();
    }

    /**
     * Joins the ids with ", ", giving text that starts "civilian, kitchen, food_store" and ends
     * with "locker", in the same order as createDefaultConfigs.
     */
    public static String availablePresetIdsText() {
        return String.join(", ", availablePresetIds());
    }

    /**
     * Keys the map by the preset's 'id' string, which base always writes. If two presets shared an
     * id, put would replace the earlier JSON but keep its original position in the LinkedHashMap
     * order.
     */
    private static void register(Map<String, JsonObject> configs, JsonObject preset) {
        configs.put(preset.get("id").getAsString(), preset);
    }

    private static JsonObject civilianPreset() {
        // Traced through base: root rolls 0..0, per_player true, search enabled for 45 ticks, lock
        // disabled but spawn_chance still stored as 0.06, empty enabled at 0.18, and respawn
        // disabled with time 24000. Loot comes from the four pools, because root entries stay
        // empty.
        JsonObject root = base("civilian", 0, 0, true, true, false, 0.06F, 0.18F, false);
        // Writes allow_duplicates true, the value base already set. addProperty replaces the
        // existing member.
        root.addProperty("allow_duplicates", true);
        // Pantry rolls 0..2 with duplicates allowed. Its five weights total 12+10+8+5+4 = 39, and
        // the direct water bottle entry duplicates an id from the DRINKS entry above it.
        addPool(root, "pantry", 0, 2, true,
                match(SNACKS, 12, 0.84F, 1, 2),
                match(DRINKS, 10, 0.72F, 1, 2),
                match(CANNED_FOODS, 8, 0.55F, 1, 2),
                item("sa_core:water_bottle", 5, 0.38F, 1, 2),
                match(ROTTEN_FOODS, 4, 0.28F, 1, 1)
        );
        // Drawers has min rolls 1, unlike the other civilian pools. The matchbox entry gets
        // '{Damage:0}' nbt, while the battery entry has none.
        addPool(root, "drawers", 1, 2, true,
                match(JUNK, 10, 0.72F, 1, 3),
                match(CRAFTING_MATERIALS, 8, 0.58F, 1, 4),
                item("sa_core:matchbox", 4, 0.24F, 1, 1, "{Damage:0}"),
                item("sa_core:battery", 3, 0.20F, 1, 2),
                match(MEDICAL_SUPPLIES, 3, 0.18F, 1, 1)
        );
        // Personal and self_defense set allow_duplicates false on the pool while the root flag
        // stays true. addPool stores the pool flag separately from the root one.
        addPool(root, "personal", 0, 1, false,
                match(VALUABLES, 5, 0.24F, 1, 2),
                match(CLOTHING, 5, 0.24F, 1, 1, "{Damage:0}"),
                match(BAGS, 2, 0.08F, 1, 1),
                item("sa_combat:flashlight", 3, 0.14F, 1, 1, "{Damage:0}")
        );
        // The bat and knife item entries are also members of MELEE_WEAPONS, so these ids can come
        // from either the list entry or their own entries.
        addPool(root, "self_defense", 0, 1, false,
                match(MELEE_WEAPONS, 4, 0.14F, 1, 1, "{Damage:0}"),
                item("sa_combat:baseball_bat", 3, 0.12F, 1, 1, "{Damage:0}"),
                item("sa_combat:kitchen_knife", 3, 0.10F, 1, 1, "{Damage:0}")
        );
        return root;
    }

    private static JsonObject kitchenPreset() {
        // Kitchen keeps base's root allow_duplicates true. Lock stays disabled with spawn_chance
        // 0.04, empty is enabled at 0.14, and respawn is off.
        JsonObject root = base("kitchen", 0, 0, true, true, false, 0.04F, 0.14F, false);
        // food_storage rolls 1..3. Its min of 1 comes from Math.min(1, 3), and the max of 3 from
        // Math.max(1, 3).
        addPool(root, "food_storage", 1, 3, true,
                match(CANNED_FOODS, 13, 0.92F, 1, 3),
                match(SNACKS, 9, 0.68F, 1, 2),
                match(FRESH_FOODS, 7, 0.44F, 1, 2),
                match(ROTTEN_FOODS, 5, 0.36F, 1, 2)
        );
        // The drinks pool again pairs a DRINKS entry with a direct water bottle entry, and adds
        // the only use of ALCOHOLIC_DRINKS in the file.
        addPool(root, "drinks", 0, 2, true,
                match(DRINKS, 11, 0.76F, 1, 3),
                item("sa_core:water_bottle", 7, 0.54F, 1, 2),
                match(ALCOHOLIC_DRINKS, 2, 0.12F, 1, 1)
        );
        // Utensils mixes damageable tools carrying '{Damage:0}' with plain stackable items such as
        // bowls and glass bottles, whose counts go up to 3 or 4.
        addPool(root, "utensils", 0, 1, true,
                item("sa_core:can_opener", 8, 0.42F, 1, 1),
                item("sa_combat:kitchen_knife", 5, 0.24F, 1, 1, "{Damage:0}"),
                item("sa_combat:cleaver", 2, 0.10F, 1, 1, "{Damage:0}"),
                item("minecraft:bowl", 6, 0.38F, 1, 3),
                item("minecraft:glass_bottle", 5, 0.34F, 1, 3),
                item("sa_core:dirty_rags", 5, 0.38F, 1, 4)
        );
        return root;
    }

    private static JsonObject foodStorePreset() {
        // food_store is one of six presets that pass respawn true. The others are gas_station,
        // survivor_cache, store_shelf, food_storage and cold_storage. base then writes
        // respawn.time_ticks 72000 instead of 24000.
        JsonObject root = base("food_store", 0, 0, true, true, false, 0.04F, 0.10F, true);
        // Shelves rolls 2..4. Its SNACKS entry has chance 1.0, the upper bound clamp allows, so
        // clamp stores it unchanged.
        addPool(root, "shelves", 2, 4, true,
                match(SNACKS, 15, 1.0F, 1, 3),
                match(DRINKS, 13, 0.92F, 1, 3),
                match(CANNED_FOODS, 10, 0.74F, 1, 2),
                match(FRESH_FOODS, 5, 0.34F, 1, 1)
        );
        // Checkout allows 1..8 money. finishEntry keeps both bounds because only values below 1
        // are raised.
        addPool(root, "checkout", 0, 1, true,
                item("sa_core:money", 7, 0.38F, 1, 8),
                match(VALUABLES, 4, 0.22F, 1, 2),
                item("minecraft:paper", 5, 0.42F, 1, 4),
                item("sa_core:battery", 3, 0.18F, 1, 2)
        );
        // The mess pool combines TRASH_LOOT and JUNK, whose ids overlap almost entirely, plus a
        // low-weight rotten food entry.
        addPool(root, "mess", 0, 2, true,
                match(TRASH_LOOT, 7, 0.48F, 1, 4),
                match(JUNK, 5, 0.34F, 1, 3),
                match(ROTTEN_FOODS, 3, 0.22F, 1, 1)
        );
        return root;
    }

    private static JsonObject pharmacyPreset() {
        // Pharmacy passes lock false with a lockChance of 0.14, so the lock section is written
        // disabled while still carrying that spawn_chance.
        JsonObject root = base("pharmacy", 0, 0, true, true, false, 0.14F, 0.08F, false);
        // Overrides base's root allow_duplicates with false. Pools keep their own flags, and three
        // of the four pools here still allow duplicates.
        root.addProperty("allow_duplicates", false);
        // The bandage, alcohol wipes, sterilized rags and plaster entries are also members of
        // MEDICAL_SUPPLIES, which is offered in the same pool at weight 10.
        addPool(root, "bandages_and_basic_meds", 1, 2, true,
                item("sa_combat:bandage", 10, 0.82F, 1, 3),
                item("sa_combat:bandage_sterilized", 8, 0.66F, 1, 2),
                item("sa_combat:alcohol_wipes", 7, 0.58F, 1, 4),
                item("sa_core:sterilized_rags", 6, 0.54F, 1, 3),
                item("sa_combat:plaster", 5, 0.42F, 1, 3),
                match(MEDICAL_SUPPLIES, 10, 0.72F, 1, 2)
        );
        // Antiseptic carries '{Damage:0}' nbt like the tool entries. The pill and painkiller
        // entries carry no nbt.
        addPool(root, "medicine_shelf", 0, 2, true,
                item("sa_combat:painkiller_pills", 8, 0.44F, 1, 2),
                item("sa_combat:stamina_boost_pills", 5, 0.26F, 1, 2),
                item("sa_combat:painkiller", 5, 0.32F, 1, 2),
                item("sa_core:antiseptic", 4, 0.28F, 1, 1, "{Damage:0}"),
                match(HERBS, 5, 0.34F, 1, 2)
        );
        // locked_medicine rolls 0..1 without duplicates. Morphine and adrenaline get their own
        // entries at chance 0.08 and are also inside the ADVANCED_MEDICAL entry at 0.24.
        addPool(root, "locked_medicine", 0, 1, false,
                match(ADVANCED_MEDICAL, 5, 0.24F, 1, 1),
                item("sa_combat:first_aid_kit", 4, 0.18F, 1, 1),
                item("sa_combat:first_aid_spray", 4, 0.16F, 1, 1),
                item("sa_combat:morphine", 2, 0.08F, 1, 1),
                item("sa_combat:adrenaline", 2, 0.08F, 1, 1)
        );
        // A duplicate-allowing clutter pool of vanilla items plus a small TRASH_LOOT entry.
        addPool(root, "pharmacy_clutter", 0, 1, true,
                item("minecraft:glass_bottle", 4, 0.34F, 1, 3),
                item("minecraft:paper", 4, 0.30F, 1, 4),
                item("minecraft:string", 3, 0.22F, 1, 4),
                match(TRASH_LOOT, 3, 0.22F, 1, 2)
        );
        return root;
    }

    private static JsonObject hospitalPreset() {
        // Hospital sets the same root layout as pharmacy: lock disabled, empty enabled, no
        // respawn, and root duplicates turned off on the next lines.
        JsonObject root = base("hospital", 0, 0, true, true, false, 0.18F, 0.10F, false);
        root.addProperty("allow_duplicates", false);
        // treatment_supplies always rolls at least once. sa_core:rags is a direct item here, while
        // sa_core:sterilized_rags is both direct and a MEDICAL_SUPPLIES member.
        addPool(root, "treatment_supplies", 1, 3, true,
                match(MEDICAL_SUPPLIES, 14, 0.92F, 1, 3),
                item("sa_core:rags", 7, 0.58F, 1, 4),
                item("sa_core:sterilized_rags", 7, 0.56F, 1, 3),
                item("sa_combat:splint", 5, 0.34F, 1, 1),
                item("sa_core:medical_adhesive", 4, 0.28F, 1, 1)
        );
        // emergency rolls 0..1 without duplicates. blood_bag and stim_shot are also in
        // ADVANCED_MEDICAL, so they are listed twice with different chances.
        addPool(root, "emergency", 0, 1, false,
                match(ADVANCED_MEDICAL, 6, 0.28F, 1, 1),
                item("sa_combat:first_aid_kit", 5, 0.22F, 1, 1),
                item("sa_combat:first_aid_spray", 5, 0.20F, 1, 1),
                item("sa_combat:blood_bag", 3, 0.12F, 1, 1),
                item("sa_combat:stim_shot", 2, 0.08F, 1, 1)
        );
        // Paper and string counts go up to 5 here. The JUNK entry again makes paper and string
        // reachable through a second entry.
        addPool(root, "records_and_linen", 0, 2, true,
                item("minecraft:paper", 6, 0.48F, 1, 5),
                item("minecraft:book", 3, 0.24F, 1, 1),
                item("minecraft:string", 4, 0.32F, 1, 5),
                item("minecraft:glass_bottle", 4, 0.30F, 1, 3),
                match(JUNK, 4, 0.28F, 1, 3)
        );
        return root;
    }

    private static JsonObject hardwarePreset() {
        // Hardware uses lock disabled with spawn_chance 0.12 and empty 0.12, and does not change
        // root duplicates.
        JsonObject root = base("hardware", 0, 0, true, true, false, 0.12F, 0.12F, false);
        // The four individually listed tools are not in UTILITY_TOOLS; they are members of
        // MELEE_WEAPONS, and all five entries carry '{Damage:0}'.
        addPool(root, "hand_tools", 1, 2, true,
                match(UTILITY_TOOLS, 11, 0.78F, 1, 1, "{Damage:0}"),
                item("sa_core:claw_hammer", 7, 0.44F, 1, 1, "{Damage:0}"),
                item("sa_core:screwdrive", 6, 0.38F, 1, 1, "{Damage:0}"),
                item("sa_core:crowbar", 4, 0.24F, 1, 1, "{Damage:0}"),
                item("sa_combat:pipe_wrench", 4, 0.24F, 1, 1, "{Damage:0}")
        );
        // Nails use count 2..12 and iron nuggets 2..9. finishEntry keeps those minimums above 1
        // unchanged.
        addPool(root, "materials", 1, 3, true,
                match(CRAFTING_MATERIALS, 14, 0.88F, 1, 6),
                item("sa_core:nails", 9, 0.68F, 2, 12),
                item("sa_core:metal_scrap", 8, 0.64F, 1, 6),
                item("sa_core:wire", 6, 0.48F, 1, 5),
                item("minecraft:iron_nugget", 5, 0.42F, 2, 9)
        );
        // repair_kit_i, saw and flint_and_steel are also in UTILITY_TOOLS, which hand_tools
        // offers, so the same tool can arrive from either pool.
        addPool(root, "rare_tools", 0, 1, false,
                match(RARE_MELEE_WEAPONS, 3, 0.10F, 1, 1, "{Damage:0}"),
                item("sa_combat:repair_kit_i", 4, 0.24F, 1, 1, "{Damage:0}"),
                item("sa_core:saw", 4, 0.22F, 1, 1, "{Damage:0}"),
                item("minecraft:flint_and_steel", 3, 0.18F, 1, 1, "{Damage:0}")
        );
        return root;
    }

    private static JsonObject constructionPreset() {
        // Construction has lock disabled with chance 0.10, empty 0.14, and no respawn.
        JsonObject root = base("construction", 0, 0, true, true, false, 0.10F, 0.14F, false);
        // building_materials rolls 2..4, and its nails range of 3..14 is the widest count in this
        // preset.
        addPool(root, "building_materials", 2, 4, true,
                item("sa_core:nails", 12, 0.86F, 3, 14),
                item("sa_core:metal_scrap", 10, 0.74F, 2, 8),
                item("sa_core:wire", 7, 0.50F, 1, 5),
                item("sa_core:metal_pipe", 6, 0.44F, 1, 4),
                item("minecraft:brick", 5, 0.38F, 1, 6),
                item("minecraft:string", 5, 0.34F, 1, 5)
        );
        // sledgehammer is offered directly here and is also in RARE_MELEE_WEAPONS. The vanilla
        // iron tools get '{Damage:0}' like the sa items.
        addPool(root, "work_tools", 0, 2, true,
                match(UTILITY_TOOLS, 8, 0.58F, 1, 1, "{Damage:0}"),
                item("sa_core:claw_hammer", 6, 0.36F, 1, 1, "{Damage:0}"),
                item("sa_combat:sledgehammer", 2, 0.10F, 1, 1, "{Damage:0}"),
                item("minecraft:iron_pickaxe", 3, 0.16F, 1, 1, "{Damage:0}"),
                item("minecraft:iron_shovel", 3, 0.16F, 1, 1, "{Damage:0}")
        );
        // A single-roll pool of low-value items. leather appears here and in CRAFTING_MATERIALS.
        addPool(root, "site_junk", 0, 1, true,
                match(JUNK, 7, 0.48F, 1, 3),
                item("minecraft:paper", 4, 0.30F, 1, 4),
                item("minecraft:leather", 3, 0.22F, 1, 2)
        );
        return root;
    }

    private static JsonObject garagePreset() {
        // Garage uses lock spawn_chance 0.14 with lock disabled, and empty 0.14.
        JsonObject root = base("garage", 0, 0, true, true, false, 0.14F, 0.14F, false);
        addPool(root, "repair_tools", 1, 2, true,
                match(UTILITY_TOOLS, 9, 0.68F, 1, 1, "{Damage:0}"),
                item("sa_core:duct_tape", 7, 0.54F, 1, 1, "{Damage:0}"),
                item("sa_core:glue", 5, 0.38F, 1, 1, "{Damage:0}"),
                item("sa_combat:pipe_wrench", 4, 0.26F, 1, 1, "{Damage:0}"),
                item("sa_combat:repair_kit_i", 3, 0.18F, 1, 1, "{Damage:0}")
        );
        // vehicle_parts lists several CRAFTING_MATERIALS ids individually (rubber, plastic,
        // copper_wire, electric_scrap) and also includes that list.
        addPool(root, "vehicle_parts", 1, 3, true,
                item("sa_core:rubber", 8, 0.56F, 1, 5),
                item("sa_core:plastic", 8, 0.52F, 1, 6),
                item("sa_core:copper_wire", 7, 0.48F, 1, 5),
                item("sa_core:electric_scrap", 6, 0.44F, 1, 4),
                item("sa_core:battery", 5, 0.36F, 1, 2),
                match(CRAFTING_MATERIALS, 7, 0.52F, 1, 5)
        );
        // fuel_and_rare holds the preset's smallest chances: 0.045 for the manual and 0.025 for
        // the blueprint. Both lie inside 0..1, so clamp keeps them as given.
        addPool(root, "fuel_and_rare", 0, 1, false,
                item("sa_core:jerry_can", 4, 0.18F, 1, 1),
                item("sa_combat:repair_kit_ii", 2, 0.08F, 1, 1, "{Damage:0}"),
                item("sa_core:generator_manual", 2, 0.045F, 1, 1),
                item("sa_combat:chainsaw_sword_blueprint", 1, 0.025F, 1, 1),
                match(ELECTRONICS, 4, 0.22F, 1, 2),
                match(MELEE_WEAPONS, 3, 0.14F, 1, 1, "{Damage:0}")
        );
        return root;
    }

    private static JsonObject gasStationPreset() {
        // gas_station has respawn enabled, so respawn time_ticks is 72000. Lock is disabled with
        // chance 0.08.
        JsonObject root = base("gas_station", 0, 0, true, true, false, 0.08F, 0.12F, true);
        addPool(root, "convenience_shelf", 1, 3, true,
                match(SNACKS, 13, 0.92F, 1, 3),
                match(DRINKS, 12, 0.86F, 1, 3),
                match(CANNED_FOODS, 6, 0.42F, 1, 2),
                item("sa_core:battery", 4, 0.26F, 1, 2)
        );
        // sa_core:battery appears in convenience_shelf and in automotive, each time as a separate
        // entry with its own weight and chance.
        addPool(root, "automotive", 0, 2, true,
                item("sa_core:jerry_can", 5, 0.22F, 1, 1),
                item("sa_core:duct_tape", 5, 0.34F, 1, 1, "{Damage:0}"),
                item("sa_core:rubber", 5, 0.34F, 1, 4),
                item("sa_core:battery", 4, 0.28F, 1, 2),
                match(CRAFTING_MATERIALS, 5, 0.36F, 1, 4)
        );
        // Money allows 1..6 here, beside a low-chance VALUABLES entry that can also produce money.
        addPool(root, "cash_and_mess", 0, 1, true,
                item("sa_core:money", 5, 0.32F, 1, 6),
                match(VALUABLES, 3, 0.18F, 1, 1),
                match(TRASH_LOOT, 7, 0.44F, 1, 3)
        );
        return root;
    }

    private static JsonObject officePreset() {
        // Office has lock disabled with chance 0.05 and empty enabled at 0.18.
        JsonObject root = base("office", 0, 0, true, true, false, 0.05F, 0.18F, false);
        // generator_manual has weight 1 and chance 0.025. finishEntry only raises weights below 1,
        // so 1 is the smallest weight ever stored.
        addPool(root, "paperwork", 1, 3, true,
                item("minecraft:paper", 12, 0.86F, 1, 6),
                item("minecraft:book", 5, 0.36F, 1, 2),
                item("sa_core:generator_manual", 1, 0.025F, 1, 1),
                item("minecraft:string", 5, 0.34F, 1, 4),
                match(JUNK, 4, 0.28F, 1, 3)
        );
        // The electronics pool lists battery, copper_wire and redstone both individually and
        // through the ELECTRONICS entry.
        addPool(root, "electronics", 0, 2, true,
                match(ELECTRONICS, 8, 0.44F, 1, 3),
                item("sa_core:battery", 7, 0.40F, 1, 3),
                item("sa_core:copper_wire", 5, 0.34F, 1, 4),
                item("minecraft:redstone", 4, 0.26F, 1, 4)
        );
        // desk_valuables rolls at most once without duplicates. The flashlight entry carries
        // '{Damage:0}'.
        addPool(root, "desk_valuables", 0, 1, false,
                item("sa_core:money", 6, 0.30F, 1, 5),
                match(VALUABLES, 5, 0.24F, 1, 2),
                item("sa_combat:flashlight", 2, 0.08F, 1, 1, "{Damage:0}")
        );
        return root;
    }

    private static JsonObject farmPreset() {
        // Farm has lock disabled with chance 0.08 and empty 0.12.
        JsonObject root = base("farm", 0, 0, true, true, false, 0.08F, 0.12F, false);
        // produce uses single vanilla items rather than FRESH_FOODS, so no sa_combat meals come
        // from this pool. Rotten food is still possible.
        addPool(root, "produce", 1, 3, true,
                item("minecraft:carrot", 8, 0.64F, 1, 5),
                item("minecraft:potato", 8, 0.64F, 1, 5),
                item("minecraft:apple", 5, 0.34F, 1, 3),
                item("minecraft:bread", 5, 0.34F, 1, 2),
                match(ROTTEN_FOODS, 4, 0.30F, 1, 2)
        );
        // Seeds allow up to 8 and eggs up to 4. The CRAFTING_MATERIALS entry can also yield string
        // and leather again.
        addPool(root, "farm_supplies", 0, 2, true,
                item("minecraft:wheat_seeds", 7, 0.48F, 1, 8),
                item("minecraft:string", 5, 0.36F, 1, 5),
                item("minecraft:leather", 4, 0.28F, 1, 3),
                item("minecraft:egg", 4, 0.30F, 1, 4),
                match(CRAFTING_MATERIALS, 5, 0.34F, 1, 4)
        );
        // Tools and the fishing rod carry '{Damage:0}'. The bucket has no nbt.
        addPool(root, "farm_tools", 0, 1, true,
                item("minecraft:iron_hoe", 4, 0.22F, 1, 1, "{Damage:0}"),
                item("minecraft:iron_shovel", 3, 0.18F, 1, 1, "{Damage:0}"),
                item("sa_combat:rake", 3, 0.18F, 1, 1, "{Damage:0}"),
                item("minecraft:bucket", 3, 0.18F, 1, 1),
                item("minecraft:fishing_rod", 2, 0.12F, 1, 1, "{Damage:0}")
        );
        return root;
    }

    private static JsonObject trashPreset() {
        // Trash passes lockChance 0.00 and emptyChance 0.30. The lock is stored disabled at 0.0,
        // and empty is enabled because 0.30 is above zero.
        JsonObject root = base("trash", 0, 0, true, true, false, 0.00F, 0.30F, false);
        // Main trash pool rolls 1..4. Bone, paper and string appear individually and also inside
        // both list entries.
        addPool(root, "trash", 1, 4, true,
                match(TRASH_LOOT, 14, 0.86F, 1, 4),
                match(JUNK, 11, 0.76F, 1, 3),
                item("minecraft:paper", 6, 0.46F, 1, 6),
                item("minecraft:string", 5, 0.38F, 1, 5),
                item("minecraft:bone", 4, 0.30F, 1, 3)
        );
        // recoverable rolls 0..1 without duplicates and carries the preset's lowest chance, 0.06,
        // on its tool entry.
        addPool(root, "recoverable", 0, 1, false,
                match(CRAFTING_MATERIALS, 4, 0.18F, 1, 3),
                match(VALUABLES, 2, 0.08F, 1, 1),
                item("sa_core:battery", 2, 0.08F, 1, 1),
                match(UTILITY_TOOLS, 2, 0.06F, 1, 1, "{Damage:0}")
        );
        return root;
    }

    private static JsonObject valuablesPreset() {
        // valuables is the first preset in registration order with lock enabled. base writes
        // lock.enabled true, spawn_chance 0.26 and lockpick true.
        JsonObject root = base("valuables", 0, 0, true, true, true, 0.26F, 0.14F, false);
        root.addProperty("allow_duplicates", false);
        // Cash always rolls at least once. Money allows 1..10 and gold nuggets 1..6.
        addPool(root, "cash", 1, 2, true,
                item("sa_core:money", 12, 0.78F, 1, 10),
                item("sa_core:money_bundle", 4, 0.24F, 1, 2),
                item("minecraft:emerald", 2, 0.16F, 1, 2),
                item("minecraft:gold_nugget", 4, 0.32F, 1, 6)
        );
        // personal_items lists cellphone, camera and classic_watch directly beside the VALUABLES
        // entry that also contains them.
        addPool(root, "personal_items", 0, 2, false,
                match(VALUABLES, 7, 0.42F, 1, 2),
                item("sa_core:cellphone", 4, 0.22F, 1, 1),
                item("sa_core:camera", 3, 0.16F, 1, 1),
                item("sa_core:classic_watch", 3, 0.14F, 1, 1)
        );
        addPool(root, "security_clutter", 0, 1, true,
                match(JUNK, 4, 0.24F, 1, 2),
                item("minecraft:paper", 4, 0.26F, 1, 3)
        );
        return root;
    }

    private static JsonObject policePreset() {
        // Police has lock enabled at 0.40, empty enabled at 0.12, and no respawn.
        JsonObject root = base("police", 0, 0, true, true, true, 0.40F, 0.12F, false);
        // describe overwrites the display_name and description base wrote. Without this call the
        // display name would stay 'Police', from humanizeId.
        describe(root,
                "Police",
                "Example: weighted pools, SA item tags, lock/search behavior and TACZ sidearm kits with linked ammo/attachments.");
        root.addProperty("allow_duplicates", false);
        // duty_gear allows duplicates. police_vest is also a MILITARY_GEAR member, and the hat and
        // baton entries carry '{Damage:0}'.
        addPool(root, "duty_gear", 0, 2, true,
                item("sa_combat:police_baton", 7, 0.34F, 1, 1, "{Damage:0}"),
                item("sa_combat:police_vest", 4, 0.18F, 1, 1, "{Damage:0}"),
                item("sa_combat:rpd_police_hat", 3, 0.14F, 1, 1, "{Damage:0}"),
                match(MEDICAL_SUPPLIES, 4, 0.24F, 1, 1),
                item("sa_combat:flashlight", 2, 0.10F, 1, 1, "{Damage:0}")
        );
        // armory rolls 0..1 without duplicates. Its first two entries are gun kits whose 'with'
        // arrays hold linked ammo, an attachment and a repair kit. The third links only ammo, and
        // the last two are loose ammo.
        addPool(root, "armory", 0, 1, false,
                taczGunKit("glock_17", "SEMI", "9mm", "sight_acro_pistol", "sa_combat:repair_kit_i", 6, 0.28F, 4, 14, 0.30F, 0.16F),
                taczGunKit("m1911", "SEMI", "45acp", "sight_acro_pistol", "sa_combat:repair_kit_i", 4, 0.18F, 4, 12, 0.20F, 0.12F),
                taczGunWithAmmo("m870", "SEMI", "12g", 3, 0.14F, 3, 10),
                taczAmmo("9mm", 5, 0.28F, 3, 12),
                taczAmmo("12g", 3, 0.18F, 2, 8)
        );
        // This pool offers money both directly (1..6) and through VALUABLES.
        addPool(root, "evidence_and_office", 0, 2, true,
                item("minecraft:paper", 7, 0.46F, 1, 5),
                match(VALUABLES, 4, 0.22F, 1, 2),
                match(JUNK, 5, 0.32F, 1, 3),
                item("sa_core:money", 4, 0.22F, 1, 6)
        );
        return root;
    }

    private static JsonObject ammoPreset() {
        // Ammo keeps root allow_duplicates true from base. Lock is enabled at 0.34 and empty at
        // 0.10.
        JsonObject root = base("ammo", 0, 0, true, true, true, 0.34F, 0.10F, false);
        describe(root,
                "Ammo",
                "Example: TACZ ammo variants stored through NBT, rarity pools, weighted picks and quantity ranges.");
        // Each taczAmmo call makes one tacz:ammo entry whose nbt names the type. For example,
        // taczAmmo("9mm", 10, 0.86F, 4, 16) gives nbt {AmmoId:"tacz:9mm"} with count 4..16. The
        // AMMO entry adds non-firearm projectiles.
        addPool(root, "common_ammo", 1, 3, true,
                taczAmmo("9mm", 10, 0.86F, 4, 16),
                taczAmmo("45acp", 9, 0.78F, 4, 14),
                taczAmmo("556x45", 8, 0.68F, 4, 18),
                taczAmmo("762x39", 7, 0.62F, 4, 16),
                taczAmmo("545x39", 6, 0.52F, 3, 14),
                taczAmmo("12g", 5, 0.44F, 2, 10),
                match(AMMO, 4, 0.42F, 2, 8)
        );
        // uncommon_ammo rolls 0..2 with smaller weights and chances than common_ammo.
        addPool(root, "uncommon_ammo", 0, 2, true,
                taczAmmo("308", 5, 0.38F, 2, 10),
                taczAmmo("762x54", 4, 0.34F, 2, 9),
                taczAmmo("357mag", 4, 0.30F, 2, 8),
                taczAmmo("46x30", 3, 0.24F, 2, 8),
                taczAmmo("57x28", 3, 0.24F, 2, 8),
                taczAmmo("50ae", 2, 0.14F, 1, 5)
        );
        // rare_ammo includes entries with chance 0.05 and 0.035 and count 1..1. The ammo_box entry
        // is a plain item with '{Level:0}' nbt and is not built by taczAmmo.
        addPool(root, "rare_ammo", 0, 1, true,
                taczAmmo("50bmg", 2, 0.08F, 1, 3),
                taczAmmo("338", 2, 0.14F, 1, 5),
                taczAmmo("40mm", 1, 0.05F, 1, 1),
                taczAmmo("rpg_rocket", 1, 0.035F, 1, 1),
                item("tacz:ammo_box", 2, 0.12F, 1, 1, "{Level:0}")
        );
        return root;
    }

    private static JsonObject gunsPreset() {
        // Guns has lock enabled at 0.48 and empty 0.15, and turns root duplicates off on the next
        // lines.
        JsonObject root = base("guns", 0, 0, true, true, true, 0.48F, 0.15F, false);
        describe(root,
                "Guns",
                "Example: TACZ gun NBT plus linked kit items. A successful weapon roll can also spawn matching ammo, an attachment and an SA repair kit through `with`.");
        root.addProperty("allow_duplicates", false);
        // handguns rolls 0..1 without duplicates, mixing two full kits, two gun-with-ammo pairs
        // and one loose ammo entry.
        addPool(root, "handguns", 0, 1, false,
                taczGunKit("glock_17", "SEMI", "9mm", "sight_acro_pistol", "sa_combat:repair_kit_i", 5, 0.28F, 4, 14, 0.32F, 0.16F),
                taczGunWithAmmo("deagle", "SEMI", "50ae", 2, 0.10F, 2, 6),
                taczGunKit("m1911", "SEMI", "45acp", "sight_acro_pistol", "sa_combat:repair_kit_i", 4, 0.22F, 4, 12, 0.22F, 0.14F),
                taczGunWithAmmo("cz75", "SEMI", "9mm", 3, 0.18F, 4, 12),
                taczAmmo("9mm", 4, 0.24F, 3, 12)
        );
        // The long gun kits here use repair_kit_i. The rifle kits take sight_coyote or
        // grip_vertical_talon as their linked attachment.
        addPool(root, "long_guns", 0, 1, false,
                taczGunKit("m4a1", "AUTO", "556x45", "sight_coyote", "sa_combat:repair_kit_i", 5, 0.24F, 6, 18, 0.28F, 0.16F),
                taczGunKit("ak47", "AUTO", "762x39", "grip_vertical_talon", "sa_combat:repair_kit_i", 5, 0.24F, 6, 18, 0.22F, 0.16F),
                taczGunWithAmmo("hk_g3", "SEMI", "308", 3, 0.16F, 4, 12),
                taczGunWithAmmo("m870", "SEMI", "12g", 3, 0.14F, 3, 10),
                taczGunWithAmmo("db_long", "SEMI", "12g", 2, 0.09F, 2, 6)
        );
        // Each taczAttachment makes a tacz:attachment entry with count fixed at 1..1 and nbt
        // naming the attachment. weapon_parts is a plain item allowing 1..2.
        addPool(root, "attachments_and_repairs", 0, 2, true,
                taczAttachment("sight_t1", 4, 0.22F),
                taczAttachment("sight_coyote", 4, 0.20F),
                taczAttachment("sight_acro_pistol", 4, 0.20F),
                taczAttachment("muzzle_silencer_mirage", 2, 0.10F),
                taczAttachment("grip_vertical_talon", 2, 0.12F),
                item("sa_combat:repair_kit_i", 3, 0.24F, 1, 1, "{Damage:0}"),
                item("sa_combat:weapon_parts", 3, 0.20F, 1, 2)
        );
        return root;
    }

    private static JsonObject militaryPreset() {
        // Military has lock enabled at 0.55 and empty 0.10.
        JsonObject root = base("military", 0, 0, true, true, true, 0.55F, 0.10F, false);
        describe(root,
                "Military",
                "Example: high-value multi-pool profile with TACZ rifle kits, SA gear tags, repair kits, ammo, food and independent pool duplicate rules.");
        root.addProperty("allow_duplicates", false);
        // weapons rolls 0..2 without duplicates. Its three kits link repair_kit_ii, and the
        // remaining three entries link only ammo.
        addPool(root, "weapons", 0, 2, false,
                taczGunKit("m4a1", "AUTO", "556x45", "sight_coyote", "sa_combat:repair_kit_ii", 6, 0.30F, 8, 22, 0.42F, 0.20F),
                taczGunKit("hk416d", "AUTO", "556x45", "sight_t1", "sa_combat:repair_kit_ii", 4, 0.22F, 8, 20, 0.36F, 0.18F),
                taczGunKit("ak47", "AUTO", "762x39", "grip_vertical_talon", "sa_combat:repair_kit_ii", 5, 0.26F, 8, 20, 0.30F, 0.18F),
                taczGunWithAmmo("aug", "AUTO", "556x45", 3, 0.18F, 6, 18),
                taczGunWithAmmo("scar_h", "SEMI", "308", 3, 0.16F, 4, 12),
                taczGunWithAmmo("m1014", "SEMI", "12g", 3, 0.14F, 4, 12)
        );
        // The ammo pool always rolls at least once. The 40mm entry has weight 1, chance 0.045 and
        // count 1..1.
        addPool(root, "ammo", 1, 3, true,
                taczAmmo("556x45", 8, 0.72F, 5, 22),
                taczAmmo("762x39", 7, 0.62F, 5, 20),
                taczAmmo("545x39", 6, 0.52F, 4, 18),
                taczAmmo("308", 4, 0.34F, 3, 12),
                taczAmmo("12g", 4, 0.30F, 3, 10),
                taczAmmo("40mm", 1, 0.045F, 1, 1)
        );
        // Only the military and fire_station presets offer the sa_decor flare gun. Here it has
        // weight 1 and chance 0.025.
        addPool(root, "gear", 0, 2, true,
                match(MILITARY_GEAR, 8, 0.48F, 1, 1, "{Damage:0}"),
                item("sa_combat:repair_kit_ii", 3, 0.16F, 1, 1, "{Damage:0}"),
                item("sa_core:duct_tape", 3, 0.26F, 1, 1, "{Damage:0}"),
                match(MEDICAL_SUPPLIES, 4, 0.28F, 1, 1),
                match(BAGS, 2, 0.08F, 1, 1),
                item("sa_decor:flare_gun", 1, 0.025F, 1, 1, "{Damage:0}")
        );
        // A single-roll rations pool that reuses the food and drink lists at low chances.
        addPool(root, "rations", 0, 1, true,
                match(CANNED_FOODS, 6, 0.44F, 1, 2),
                match(DRINKS, 5, 0.34F, 1, 2),
                match(SNACKS, 4, 0.30F, 1, 2)
        );
        return root;
    }

    private static JsonObject supplyDropPreset() {
        // supply_drop passes per_player false and search true. Lock is off at 0.0, empty is off
        // because 0.0 is not above zero, and respawn is off with time 24000.
        JsonObject root = base("supply_drop", 0, 0, false, true, false, 0.00F, 0.0F, false);
        describe(root,
                "Supply Drop",
                "Example: shared/global one-shot loot (`per_player: false`) with several independent pools and no empty/lock/respawn cycle.");
        root.addProperty("allow_duplicates", false);
        // Every entry in essential_supplies has chance 1.0, and the pool rolls 2..4.
        addPool(root, "essential_supplies", 2, 4, true,
                match(CANNED_FOODS, 10, 1.0F, 1, 3),
                item("sa_core:water_bottle", 10, 1.0F, 1, 3),
                match(DRINKS, 7, 1.0F, 1, 2),
                match(SNACKS, 6, 1.0F, 1, 2),
                match(MEDICAL_SUPPLIES, 8, 1.0F, 1, 2)
        );
        addPool(root, "field_materials", 1, 3, true,
                match(CRAFTING_MATERIALS, 9, 0.68F, 1, 5),
                match(UTILITY_TOOLS, 6, 0.38F, 1, 1, "{Damage:0}"),
                item("minecraft:iron_ingot", 5, 0.42F, 1, 3),
                item("minecraft:string", 4, 0.36F, 1, 4)
        );
        // ammunition always rolls at least once and mixes tacz ammo types with the AMMO list.
        addPool(root, "ammunition", 1, 3, true,
                taczAmmo("9mm", 8, 0.66F, 4, 16),
                taczAmmo("556x45", 6, 0.48F, 4, 14),
                taczAmmo("762x39", 5, 0.42F, 4, 14),
                taczAmmo("12g", 4, 0.34F, 2, 10),
                match(AMMO, 5, 0.44F, 2, 10)
        );
        // field_gear rolls 0..2 without duplicates. The repair kit is also a member of the
        // MILITARY_GEAR entry in the same pool.
        addPool(root, "field_gear", 0, 2, false,
                match(MILITARY_GEAR, 6, 0.28F, 1, 1, "{Damage:0}"),
                match(BAGS, 3, 0.12F, 1, 1),
                match(ADVANCED_MEDICAL, 4, 0.18F, 1, 1),
                item("sa_combat:repair_kit_i", 4, 0.24F, 1, 1, "{Damage:0}")
        );
        // The three guns here are built by taczGunWithAmmo, so each links only ammo. The melee
        // entry carries '{Damage:0}'.
        addPool(root, "weapon_chance", 0, 1, false,
                taczGunWithAmmo("glock_17", "SEMI", "9mm", 5, 0.16F, 4, 12),
                taczGunWithAmmo("m870", "SEMI", "12g", 3, 0.10F, 3, 8),
                taczGunWithAmmo("m4a1", "AUTO", "556x45", 2, 0.07F, 6, 14),
                match(MELEE_WEAPONS, 5, 0.22F, 1, 1, "{Damage:0}")
        );
        return root;
    }

    private static JsonObject survivorCachePreset() {
        // survivor_cache enables lock (0.34), empty (0.06) and respawn (72000 ticks) together.
        JsonObject root = base("survivor_cache", 0, 0, true, true, true, 0.34F, 0.06F, true);
        describe(root,
                "Survivor Cache",
                "Example: per-player loot with respawn, empty chance, locks, pools and a vanilla loot table mixed into custom SA entries.");
        root.addProperty("allow_duplicates", false);
        // getAsJsonArray returns the array base attached, so this add changes root.loot_tables in
        // place. No other preset puts anything in the root loot_tables.
        root.getAsJsonArray("loot_tables").add("minecraft:chests/spawn_bonus_chest");
        addPool(root, "food_and_water", 1, 3, true,
                match(CANNED_FOODS, 10, 0.78F, 1, 3),
                match(DRINKS, 8, 0.62F, 1, 2),
                item("sa_core:water_bottle", 7, 0.54F, 1, 3),
                match(SNACKS, 5, 0.42F, 1, 2)
        );
        addPool(root, "medical", 0, 2, true,
                match(MEDICAL_SUPPLIES, 8, 0.50F, 1, 2),
                match(HERBS, 5, 0.32F, 1, 2),
                item("sa_combat:first_aid_kit", 3, 0.14F, 1, 1)
        );
        // weapons_and_ammo rolls 0..2 without duplicates, mixing gun-with-ammo pairs, melee and
        // loose ammo.
        addPool(root, "weapons_and_ammo", 0, 2, false,
                taczGunWithAmmo("glock_17", "SEMI", "9mm", 4, 0.18F, 4, 14),
                taczGunWithAmmo("m870", "SEMI", "12g", 3, 0.12F, 3, 10),
                match(MELEE_WEAPONS, 6, 0.30F, 1, 1, "{Damage:0}"),
                taczAmmo("9mm", 5, 0.26F, 4, 14),
                taczAmmo("12g", 4, 0.20F, 2, 10)
        );
        addPool(root, "survival_tools", 0, 2, true,
                match(UTILITY_TOOLS, 8, 0.42F, 1, 1, "{Damage:0}"),
                match(CRAFTING_MATERIALS, 8, 0.46F, 1, 5),
                match(BAGS, 2, 0.08F, 1, 1),
                item("sa_combat:flashlight", 3, 0.16F, 1, 1, "{Damage:0}")
        );
        // A single-entry pool. Its one blueprint entry has weight 1 and chance 0.04.
        addPool(root, "rare_blueprint", 0, 1, false,
                item("sa_combat:lucille_blueprint", 1, 0.04F, 1, 1)
        );
        return root;
    }

    private static JsonObject fireStationPreset() {
        // fire_station has lock enabled at 0.18 and no describe call, so its display_name is 'Fire
        // Station', from humanizeId.
        JsonObject root = base("fire_station", 0, 0, true, true, true, 0.18F, 0.10F, false);
        root.addProperty("allow_duplicates", false);
        // The flare gun here has weight 5 and chance 0.28, much higher than in military. fire_axe
        // is also a RARE_MELEE_WEAPONS member.
        addPool(root, "rescue_gear", 0, 2, true,
                item("sa_combat:fire_axe", 6, 0.32F, 1, 1, "{Damage:0}"),
                item("sa_core:rope", 5, 0.36F, 1, 3),
                item("sa_core:duct_tape", 4, 0.28F, 1, 1, "{Damage:0}"),
                item("sa_combat:flashlight", 4, 0.24F, 1, 1, "{Damage:0}"),
                item("sa_decor:flare_gun", 5, 0.28F, 1, 1, "{Damage:0}"),
                item("minecraft:flint_and_steel", 3, 0.16F, 1, 1, "{Damage:0}")
        );
        addPool(root, "medical_and_supplies", 0, 2, true,
                match(MEDICAL_SUPPLIES, 6, 0.38F, 1, 2),
                match(CRAFTING_MATERIALS, 6, 0.38F, 1, 4),
                item("minecraft:leather", 4, 0.28F, 1, 3),
                item("minecraft:iron_ingot", 3, 0.18F, 1, 2)
        );
        // Uniforms rolls 0..1 without duplicates. These ids are also in CLOTHING, and each entry
        // carries '{Damage:0}'.
        addPool(root, "uniforms", 0, 1, false,
                item("sa_combat:firefighter_helmet", 4, 0.18F, 1, 1, "{Damage:0}"),
                item("sa_combat:firefighter_jacket", 4, 0.18F, 1, 1, "{Damage:0}"),
                item("sa_combat:firefighter_pants", 3, 0.14F, 1, 1, "{Damage:0}"),
                item("sa_combat:firefighter_boots", 3, 0.14F, 1, 1, "{Damage:0}")
        );
        return root;
    }

    private static JsonObject smallCardboardBoxPreset() {
        // small_cardboard_box gets display_name 'Small Cardboard Box' from humanizeId. Lock is
        // disabled at 0.03 and empty is enabled at 0.24.
        JsonObject root = base("small_cardboard_box", 0, 0, true, true, false, 0.03F, 0.24F, false);
        // This pool rolls 0..2, so the box can produce nothing from it.
        addPool(root, "paper_and_clutter", 0, 2, true,
                item("minecraft:paper", 10, 0.72F, 1, 5),
                item("minecraft:string", 6, 0.42F, 1, 4),
                item("sa_core:cardboard", 8, 0.62F, 1, 4),
                match(JUNK, 6, 0.42F, 1, 2)
        );
        // small_useful rolls at most once without duplicates. Duct tape and glue carry
        // '{Damage:0}'.
        addPool(root, "small_useful", 0, 1, false,
                item("sa_core:duct_tape", 5, 0.22F, 1, 1, "{Damage:0}"),
                item("sa_core:glue", 4, 0.18F, 1, 1, "{Damage:0}"),
                item("sa_core:battery", 3, 0.14F, 1, 1),
                match(SNACKS, 4, 0.20F, 1, 1),
                match(MEDICAL_SUPPLIES, 2, 0.08F, 1, 1)
        );
        return root;
    }

    private static JsonObject mediumCardboardBoxPreset() {
        // medium_cardboard_box mirrors cardboard_box with smaller rolls and chances, and it has no
        // VALUABLES entry.
        JsonObject root = base("medium_cardboard_box", 0, 0, true, true, false, 0.04F, 0.20F, false);
        // mixed_storage rolls 1..2 here and 1..3 in cardboard_box.
        addPool(root, "mixed_storage", 1, 2, true,
                match(CRAFTING_MATERIALS, 9, 0.64F, 1, 4),
                match(JUNK, 8, 0.54F, 1, 3),
                match(SNACKS, 4, 0.28F, 1, 2),
                match(DRINKS, 3, 0.22F, 1, 2),
                item("minecraft:book", 3, 0.18F, 1, 1)
        );
        addPool(root, "useful_find", 0, 1, false,
                match(UTILITY_TOOLS, 3, 0.14F, 1, 1, "{Damage:0}"),
                match(CLOTHING, 2, 0.10F, 1, 1, "{Damage:0}"),
                match(MEDICAL_SUPPLIES, 2, 0.10F, 1, 1)
        );
        return root;
    }

    private static JsonObject cardboardBoxPreset() {
        // cardboard_box uses the same two pool ids as medium_cardboard_box. Pool ids only need to
        // be unique within one preset.
        JsonObject root = base("cardboard_box", 0, 0, true, true, false, 0.05F, 0.18F, false);
        addPool(root, "mixed_storage", 1, 3, true,
                match(CRAFTING_MATERIALS, 9, 0.68F, 1, 5),
                match(JUNK, 8, 0.58F, 1, 4),
                match(SNACKS, 5, 0.34F, 1, 2),
                match(DRINKS, 4, 0.28F, 1, 2),
                item("minecraft:book", 3, 0.20F, 1, 2)
        );
        // The one pool in the cardboard box presets that adds VALUABLES, at chance 0.08.
        addPool(root, "useful_find", 0, 1, false,
                match(UTILITY_TOOLS, 4, 0.18F, 1, 1, "{Damage:0}"),
                match(CLOTHING, 3, 0.14F, 1, 1, "{Damage:0}"),
                match(MEDICAL_SUPPLIES, 3, 0.12F, 1, 1),
                match(VALUABLES, 2, 0.08F, 1, 1)
        );
        return root;
    }

    private static JsonObject smallCratePreset() {
        // small_crate has lock disabled at 0.08 and empty 0.16.
        JsonObject root = base("small_crate", 0, 0, true, true, false, 0.08F, 0.16F, false);
        // Nails use count 2..10, and metal scrap is listed directly as well as inside
        // CRAFTING_MATERIALS.
        addPool(root, "basic_supplies", 1, 2, true,
                match(CRAFTING_MATERIALS, 10, 0.72F, 1, 5),
                item("sa_core:nails", 8, 0.56F, 2, 10),
                item("sa_core:metal_scrap", 7, 0.48F, 1, 5),
                match(JUNK, 6, 0.42F, 1, 3)
        );
        // small_tools rolls 0..1 without duplicates. Every entry carries '{Damage:0}'.
        addPool(root, "small_tools", 0, 1, false,
                match(UTILITY_TOOLS, 5, 0.24F, 1, 1, "{Damage:0}"),
                item("sa_core:claw_hammer", 4, 0.18F, 1, 1, "{Damage:0}"),
                item("sa_core:screwdrive", 4, 0.18F, 1, 1, "{Damage:0}"),
                item("sa_core:duct_tape", 4, 0.22F, 1, 1, "{Damage:0}")
        );
        return root;
    }

    private static JsonObject bigCratePreset() {
        JsonObject root = base("big_crate", 0, 0, true, true, false, 0.12F, 0.14F, false);
        // Replaces the generic display_name and description with big_crate's own.
        describe(root,
                "Big Crate",
                "Example: large quantity ranges, mixed item/tag matches, multiple pools and independent duplicate behavior.");
        // bulk_materials rolls 2..4. Its CRAFTING_MATERIALS entry uses count 2..8 and nails 4..16.
        addPool(root, "bulk_materials", 2, 4, true,
                match(CRAFTING_MATERIALS, 13, 0.82F, 2, 8),
                item("sa_core:nails", 10, 0.72F, 4, 16),
                item("sa_core:metal_scrap", 9, 0.66F, 2, 10),
                item("sa_core:wire", 7, 0.48F, 1, 6),
                item("minecraft:iron_nugget", 5, 0.38F, 2, 10)
        );
        // tools_and_rare rolls 0..2 without duplicates. RARE_MELEE_WEAPONS sits at chance 0.06.
        addPool(root, "tools_and_rare", 0, 2, false,
                match(UTILITY_TOOLS, 7, 0.34F, 1, 1, "{Damage:0}"),
                match(MELEE_WEAPONS, 4, 0.18F, 1, 1, "{Damage:0}"),
                item("sa_combat:repair_kit_i", 3, 0.16F, 1, 1, "{Damage:0}"),
                match(RARE_MELEE_WEAPONS, 2, 0.06F, 1, 1, "{Damage:0}")
        );
        return root;
    }

    private static JsonObject militaryCratePreset() {
        // military_crate has lock enabled at 0.42 and turns root duplicates off.
        JsonObject root = base("military_crate", 0, 0, true, true, true, 0.42F, 0.10F, false);
        root.addProperty("allow_duplicates", false);
        // ammo_and_rations always rolls at least once and mixes three tacz ammo types with food
        // and drink lists.
        addPool(root, "ammo_and_rations", 1, 3, true,
                taczAmmo("556x45", 8, 0.64F, 4, 18),
                taczAmmo("762x39", 7, 0.54F, 4, 16),
                taczAmmo("9mm", 6, 0.44F, 4, 14),
                match(CANNED_FOODS, 5, 0.34F, 1, 2),
                match(DRINKS, 4, 0.28F, 1, 2)
        );
        addPool(root, "field_gear", 0, 2, true,
                match(MILITARY_GEAR, 7, 0.34F, 1, 1, "{Damage:0}"),
                match(MEDICAL_SUPPLIES, 4, 0.24F, 1, 1),
                item("sa_core:duct_tape", 4, 0.28F, 1, 1, "{Damage:0}"),
                match(BAGS, 2, 0.08F, 1, 1)
        );
        // weapon_chance rolls 0..1 without duplicates. Each gun links only its ammo.
        addPool(root, "weapon_chance", 0, 1, false,
                taczGunWithAmmo("m4a1", "AUTO", "556x45", 3, 0.12F, 6, 16),
                taczGunWithAmmo("ak47", "AUTO", "762x39", 3, 0.12F, 6, 16),
                taczGunWithAmmo("m870", "SEMI", "12g", 2, 0.08F, 3, 10)
        );
        return root;
    }

    private static JsonObject bigMilitaryCratePreset() {
        // big_military_crate has lock enabled at 0.58 and empty 0.08.
        JsonObject root = base("big_military_crate", 0, 0, true, true, true, 0.58F, 0.08F, false);
        root.addProperty("allow_duplicates", false);
        // weapons rolls 0..2 without duplicates. Unlike military, every gun here links only ammo,
        // with no attachment or repair kit.
        addPool(root, "weapons", 0, 2, false,
                taczGunWithAmmo("m4a1", "AUTO", "556x45", 6, 0.28F, 8, 22),
                taczGunWithAmmo("hk416d", "AUTO", "556x45", 4, 0.20F, 8, 20),
                taczGunWithAmmo("ak47", "AUTO", "762x39", 5, 0.24F, 8, 20),
                taczGunWithAmmo("scar_h", "SEMI", "308", 3, 0.14F, 4, 12),
                taczGunWithAmmo("m1014", "SEMI", "12g", 3, 0.12F, 4, 12)
        );
        // ammo_bulk has larger count ranges than military_crate, up to 6..24.
        addPool(root, "ammo_bulk", 1, 3, true,
                taczAmmo("556x45", 9, 0.78F, 6, 24),
                taczAmmo("762x39", 8, 0.68F, 6, 22),
                taczAmmo("545x39", 7, 0.54F, 5, 20),
                taczAmmo("308", 5, 0.36F, 3, 14),
                taczAmmo("12g", 5, 0.34F, 3, 12)
        );
        // military_gear rolls 0..3. The gauntlet blueprint's chance of 0.012 is the smallest in
        // this file.
        addPool(root, "military_gear", 0, 3, true,
                match(MILITARY_GEAR, 9, 0.52F, 1, 1, "{Damage:0}"),
                item("sa_combat:repair_kit_ii", 4, 0.22F, 1, 1, "{Damage:0}"),
                item("sa_combat:gauntlet_blueprint", 1, 0.012F, 1, 1),
                match(MEDICAL_SUPPLIES, 5, 0.32F, 1, 2),
                match(BAGS, 3, 0.12F, 1, 1)
        );
        return root;
    }

    private static JsonObject ammoBoxPreset() {
        // ammo_box has lock enabled at 0.28 and keeps root duplicates true.
        JsonObject root = base("ammo_box", 0, 0, true, true, true, 0.28F, 0.08F, false);
        // main_ammo always rolls at least once and includes the AMMO list at count 2..8.
        addPool(root, "main_ammo", 1, 3, true,
                taczAmmo("9mm", 10, 0.82F, 4, 18),
                taczAmmo("45acp", 8, 0.66F, 4, 16),
                taczAmmo("556x45", 8, 0.64F, 4, 20),
                taczAmmo("762x39", 7, 0.56F, 4, 18),
                taczAmmo("12g", 5, 0.38F, 2, 10),
                match(AMMO, 4, 0.32F, 2, 8)
        );
        // special_ammo rolls 0..1. The ammo_box item again carries '{Level:0}'.
        addPool(root, "special_ammo", 0, 1, true,
                taczAmmo("308", 4, 0.28F, 2, 10),
                taczAmmo("357mag", 3, 0.22F, 2, 8),
                taczAmmo("50ae", 2, 0.12F, 1, 5),
                taczAmmo("338", 2, 0.08F, 1, 4),
                item("tacz:ammo_box", 2, 0.10F, 1, 1, "{Level:0}")
        );
        return root;
    }

    private static JsonObject smallGunCabinetPreset() {
        // small_gun_cabinet has lock enabled at 0.42 and turns root duplicates off.
        JsonObject root = base("small_gun_cabinet", 0, 0, true, true, true, 0.42F, 0.14F, false);
        root.addProperty("allow_duplicates", false);
        // handguns_only rolls 0..2 without duplicates. Each gun links its ammo through
        // taczGunWithAmmo.
        addPool(root, "handguns_only", 0, 2, false,
                taczGunWithAmmo("glock_17", "SEMI", "9mm", 6, 0.30F, 4, 14),
                taczGunWithAmmo("m1911", "SEMI", "45acp", 5, 0.22F, 4, 12),
                taczGunWithAmmo("cz75", "SEMI", "9mm", 4, 0.18F, 4, 12),
                taczGunWithAmmo("deagle", "SEMI", "50ae", 2, 0.08F, 2, 6)
        );
        // pistol_ammo allows duplicates, so the same ammo type may be picked more than once.
        addPool(root, "pistol_ammo", 0, 2, true,
                taczAmmo("9mm", 8, 0.48F, 4, 16),
                taczAmmo("45acp", 6, 0.36F, 4, 14),
                taczAmmo("357mag", 4, 0.22F, 2, 8),
                taczAmmo("50ae", 2, 0.10F, 1, 5)
        );
        // small_parts mixes two attachments with weapon parts and a repair kit carrying
        // '{Damage:0}'.
        addPool(root, "small_parts", 0, 1, true,
                taczAttachment("sight_acro_pistol", 4, 0.18F),
                taczAttachment("sight_t1", 3, 0.14F),
                item("sa_combat:weapon_parts", 3, 0.18F, 1, 2),
                item("sa_combat:repair_kit_i", 2, 0.12F, 1, 1, "{Damage:0}")
        );
        return root;
    }

    private static JsonObject gunCabinetPreset() {
        // gun_cabinet has lock enabled at 0.50 and its own describe text.
        JsonObject root = base("gun_cabinet", 0, 0, true, true, true, 0.50F, 0.12F, false);
        describe(root,
                "Gun Cabinet",
                "Example: TACZ long-gun kits with linked ammo/attachments, separate ammo rolls and SA repair supplies.");
        root.addProperty("allow_duplicates", false);
        // The first two entries are full kits linking ammo, an attachment and repair_kit_i. The
        // other three link only ammo.
        addPool(root, "long_guns", 0, 2, false,
                taczGunKit("m4a1", "AUTO", "556x45", "sight_coyote", "sa_combat:repair_kit_i", 5, 0.22F, 6, 18, 0.30F, 0.16F),
                taczGunKit("ak47", "AUTO", "762x39", "grip_vertical_talon", "sa_combat:repair_kit_i", 5, 0.22F, 6, 18, 0.24F, 0.16F),
                taczGunWithAmmo("hk_g3", "SEMI", "308", 3, 0.14F, 4, 12),
                taczGunWithAmmo("m870", "SEMI", "12g", 4, 0.16F, 3, 10),
                taczGunWithAmmo("db_long", "SEMI", "12g", 2, 0.08F, 2, 6)
        );
        // sidearm_or_ammo allows duplicates and holds one gun-with-ammo pair among loose ammo
        // entries.
        addPool(root, "sidearm_or_ammo", 0, 2, true,
                taczGunWithAmmo("glock_17", "SEMI", "9mm", 3, 0.12F, 4, 12),
                taczAmmo("556x45", 6, 0.38F, 4, 18),
                taczAmmo("762x39", 6, 0.34F, 4, 16),
                taczAmmo("12g", 5, 0.28F, 2, 10),
                taczAmmo("9mm", 4, 0.22F, 4, 12)
        );
        // attachments rolls 0..2. The silencer has the lowest chance here, 0.08.
        addPool(root, "attachments", 0, 2, true,
                taczAttachment("sight_t1", 4, 0.20F),
                taczAttachment("sight_coyote", 4, 0.18F),
                taczAttachment("grip_vertical_talon", 3, 0.14F),
                taczAttachment("muzzle_silencer_mirage", 2, 0.08F),
                item("sa_combat:repair_kit_i", 3, 0.18F, 1, 1, "{Damage:0}")
        );
        return root;
    }

    private static JsonObject gunCasePreset() {
        // gun_case has lock enabled at 0.46 and turns root duplicates off.
        JsonObject root = base("gun_case", 0, 0, true, true, true, 0.46F, 0.12F, false);
        root.addProperty("allow_duplicates", false);
        // Same guns as gun_cabinet's non-kit entries plus the first two, all built by
        // taczGunWithAmmo, so no attachments or repair kits are linked.
        addPool(root, "long_guns_only", 0, 2, false,
                taczGunWithAmmo("m4a1", "AUTO", "556x45", 5, 0.24F, 6, 18),
                taczGunWithAmmo("ak47", "AUTO", "762x39", 5, 0.24F, 6, 18),
                taczGunWithAmmo("hk_g3", "SEMI", "308", 3, 0.16F, 4, 12),
                taczGunWithAmmo("m870", "SEMI", "12g", 4, 0.18F, 3, 10),
                taczGunWithAmmo("db_long", "SEMI", "12g", 2, 0.10F, 2, 6)
        );
        // long_gun_ammo allows duplicates and covers the four ammo types the guns above use.
        addPool(root, "long_gun_ammo", 0, 2, true,
                taczAmmo("556x45", 6, 0.42F, 4, 18),
                taczAmmo("762x39", 6, 0.38F, 4, 16),
                taczAmmo("308", 4, 0.26F, 3, 12),
                taczAmmo("12g", 5, 0.32F, 2, 10)
        );
        return root;
    }

    private static JsonObject handgunCasePreset() {
        // handgun_case has lock enabled at 0.38 and turns root duplicates off.
        JsonObject root = base("handgun_case", 0, 0, true, true, true, 0.38F, 0.14F, false);
        root.addProperty("allow_duplicates", false);
        // These pools repeat small_gun_cabinet's first two pools with slightly different chances
        // for some entries.
        addPool(root, "handguns_only", 0, 2, false,
                taczGunWithAmmo("glock_17", "SEMI", "9mm", 6, 0.30F, 4, 14),
                taczGunWithAmmo("m1911", "SEMI", "45acp", 5, 0.24F, 4, 12),
                taczGunWithAmmo("cz75", "SEMI", "9mm", 4, 0.18F, 4, 12),
                taczGunWithAmmo("deagle", "SEMI", "50ae", 2, 0.08F, 2, 6)
        );
        addPool(root, "handgun_ammo", 0, 2, true,
                taczAmmo("9mm", 8, 0.48F, 4, 16),
                taczAmmo("45acp", 6, 0.36F, 4, 14),
                taczAmmo("357mag", 4, 0.24F, 2, 8),
                taczAmmo("50ae", 2, 0.12F, 1, 5)
        );
        return root;
    }

    private static JsonObject storeShelfPreset() {
        // store_shelf has respawn enabled (72000 ticks), lock disabled at 0.04, and empty 0.12.
        JsonObject root = base("store_shelf", 0, 0, true, true, false, 0.04F, 0.12F, true);
        // paper_goods always rolls at least once. name_tag has weight 1 and chance 0.04.
        addPool(root, "paper_goods", 1, 3, true,
                item("minecraft:paper", 12, 0.86F, 1, 6),
                item("minecraft:book", 7, 0.44F, 1, 3),
                item("minecraft:map", 3, 0.18F, 1, 1),
                item("minecraft:name_tag", 1, 0.04F, 1, 1)
        );
        // small_items lists the classic watch directly, and it is also in VALUABLES.
        addPool(root, "small_items", 0, 2, true,
                item("sa_core:duct_tape", 7, 0.42F, 1, 1, "{Damage:0}"),
                item("sa_core:glue", 6, 0.34F, 1, 1, "{Damage:0}"),
                item("sa_core:battery", 5, 0.30F, 1, 2),
                item("sa_core:classic_watch", 3, 0.14F, 1, 1),
                item("minecraft:clock", 2, 0.10F, 1, 1)
        );
        // A single-roll clutter pool mixing trash, snacks and money.
        addPool(root, "shelf_clutter", 0, 1, true,
                match(TRASH_LOOT, 5, 0.32F, 1, 3),
                match(SNACKS, 4, 0.24F, 1, 2),
                item("sa_core:money", 3, 0.16F, 1, 4)
        );
        return root;
    }

    private static JsonObject foodStoragePreset() {
        // food_storage has respawn enabled, lock disabled at 0.04, and empty 0.12.
        JsonObject root = base("food_storage", 0, 0, true, true, false, 0.04F, 0.12F, true);
        // packed_food rolls 1..4 with duplicates.
        addPool(root, "packed_food", 1, 4, true,
                match(CANNED_FOODS, 12, 0.86F, 1, 3),
                match(SNACKS, 11, 0.78F, 1, 3),
                match(DRINKS, 9, 0.62F, 1, 3),
                match(ROTTEN_FOODS, 4, 0.26F, 1, 2)
        );
        addPool(root, "store_misc", 0, 1, true,
                item("sa_core:money", 4, 0.20F, 1, 5),
                match(TRASH_LOOT, 5, 0.34F, 1, 3),
                item("minecraft:paper", 4, 0.28F, 1, 4)
        );
        return root;
    }

    private static JsonObject coldStoragePreset() {
        // cold_storage has respawn enabled and empty at 0.20.
        JsonObject root = base("cold_storage", 0, 0, true, true, false, 0.04F, 0.20F, true);
        // fresh_or_rotten_food pairs FRESH_FOODS and ROTTEN_FOODS in one pool, plus vanilla
        // snowballs.
        addPool(root, "fresh_or_rotten_food", 1, 4, true,
                match(FRESH_FOODS, 12, 0.76F, 1, 3),
                match(ROTTEN_FOODS, 8, 0.52F, 1, 3),
                match(DRINKS, 6, 0.42F, 1, 2),
                item("minecraft:snowball", 3, 0.20F, 1, 4)
        );
        // leftovers rolls 0..1 with canned food, bowls and glass bottles.
        addPool(root, "leftovers", 0, 1, true,
                match(CANNED_FOODS, 5, 0.28F, 1, 2),
                item("minecraft:bowl", 4, 0.26F, 1, 2),
                item("minecraft:glass_bottle", 3, 0.20F, 1, 2)
        );
        return root;
    }

    private static JsonObject trashCanPreset() {
        // trash_can has lock chance 0.00 with lock disabled. Its empty chance of 0.34 is the
        // highest in this file.
        JsonObject root = base("trash_can", 0, 0, true, true, false, 0.00F, 0.34F, false);
        // trash_small rolls 1..4 with duplicates.
        addPool(root, "trash_small", 1, 4, true,
                match(TRASH_LOOT, 14, 0.84F, 1, 4),
                match(JUNK, 10, 0.72F, 1, 3),
                item("minecraft:paper", 7, 0.50F, 1, 6),
                item("minecraft:string", 5, 0.36F, 1, 5)
        );
        // lucky_find rolls 0..1 without duplicates. VALUABLES has weight 1 and chance 0.035.
        addPool(root, "lucky_find", 0, 1, false,
                match(CRAFTING_MATERIALS, 4, 0.16F, 1, 3),
                item("sa_core:battery", 2, 0.07F, 1, 1),
                match(VALUABLES, 1, 0.035F, 1, 1)
        );
        return root;
    }

    private static JsonObject dumpsterPreset() {
        // dumpster has lock chance 0.00 and empty 0.26.
        JsonObject root = base("dumpster", 0, 0, true, true, false, 0.00F, 0.26F, false);
        // bulk_trash rolls 2..5, and 5 is the largest max roll in this file.
        addPool(root, "bulk_trash", 2, 5, true,
                match(TRASH_LOOT, 14, 0.88F, 1, 6),
                match(JUNK, 12, 0.80F, 1, 5),
                match(CRAFTING_MATERIALS, 7, 0.42F, 1, 5),
                item("sa_combat:garbage_bag", 6, 0.44F, 1, 2),
                item("minecraft:bone", 4, 0.28F, 1, 4)
        );
        // dumpster_lucky_find rolls 0..2 without duplicates, all at chances of 0.10 or less.
        addPool(root, "dumpster_lucky_find", 0, 2, false,
                match(UTILITY_TOOLS, 3, 0.10F, 1, 1, "{Damage:0}"),
                match(MELEE_WEAPONS, 2, 0.07F, 1, 1, "{Damage:0}"),
                match(VALUABLES, 2, 0.06F, 1, 1),
                match(BAGS, 1, 0.035F, 1, 1)
        );
        return root;
    }

    private static JsonObject safePreset() {
        // safe's lock spawn_chance of 0.72 is the highest in this file.
        JsonObject root = base("safe", 0, 0, true, true, true, 0.72F, 0.10F, false);
        describe(root,
                "Safe",
                "Example: advanced lock configuration, including lock chance, lockpick failure behavior and separate success/failure durability damage.");
        root.addProperty("allow_duplicates", false);
        // getAsJsonObject returns the lock object base attached, so the three added keys land
        // inside root.lock. No other preset writes these keys.
        JsonObject lock = root.getAsJsonObject("lock");
        lock.addProperty("consume_lockpick_on_fail", false);
        lock.addProperty("damage_lockpick_on_success", 1);
        lock.addProperty("damage_lockpick_on_fail", 8);
        // cash_and_valuables rolls 1..3 but disallows duplicates within the pool.
        addPool(root, "cash_and_valuables", 1, 3, false,
                item("sa_core:money", 12, 0.76F, 2, 14),
                item("sa_core:money_bundle", 6, 0.34F, 1, 3),
                match(VALUABLES, 8, 0.48F, 1, 2),
                item("minecraft:emerald", 3, 0.18F, 1, 3),
                item("minecraft:gold_ingot", 2, 0.10F, 1, 2)
        );
        // hidden_sidearm rolls 0..1. Its guns link only ammo.
        addPool(root, "hidden_sidearm", 0, 1, false,
                taczGunWithAmmo("glock_17", "SEMI", "9mm", 3, 0.10F, 4, 12),
                taczGunWithAmmo("m1911", "SEMI", "45acp", 2, 0.08F, 4, 10),
                taczAmmo("9mm", 3, 0.16F, 4, 12)
        );
        // documents rolls 0..1 with paper and a book.
        addPool(root, "documents", 0, 1, true,
                item("minecraft:paper", 5, 0.32F, 1, 4),
                item("minecraft:book", 3, 0.18F, 1, 1)
        );
        return root;
    }

    private static JsonObject cashRegisterPreset() {
        // The id is 'cash_register_machine', which is the map key. describe then sets the display
        // name to match.
        JsonObject root = base("cash_register_machine", 0, 0, true, true, false, 0.08F, 0.16F, false);
        describe(root,
                "Cash Register Machine",
                "Example: a compact retail profile using several weighted item/tag entries and a normal searched-container flow.");
        // cash_drawer always rolls at least once. Money allows 1..10.
        addPool(root, "cash_drawer", 1, 2, true,
                item("sa_core:money", 12, 0.72F, 1, 10),
                item("sa_core:money_bundle", 3, 0.12F, 1, 1),
                item("minecraft:paper", 7, 0.46F, 1, 5),
                match(VALUABLES, 2, 0.08F, 1, 1)
        );
        // A low-value clutter pool with trash and batteries.
        addPool(root, "counter_clutter", 0, 1, true,
                match(TRASH_LOOT, 5, 0.34F, 1, 3),
                item("sa_core:battery", 2, 0.10F, 1, 1)
        );
        return root;
    }

    private static JsonObject vendingMachinePreset() {
        // vending_machine is the only preset with non-zero root rolls (1..2) and the only one with
        // search disabled, so base writes search.time_ticks 0. It never calls addPool, so the root
        // has no 'pools' member and its loot goes into the root entries.
        JsonObject root = base("vending_machine", 1, 2, true, false, false, 0.00F, 0.00F, false);
        describe(root,
                "Vending Machine",
                "Example: classic root `rolls + entries`, `clear_before_generate`, and an `open_pass` that accepts either a direct item or an item tag and consumes payment.");
        // Overrides base's clear_before_generate false with true.
        root.addProperty("clear_before_generate", true);
        // Edits the open_pass object base attached. It flips enabled to true and rewrites the
        // other defaults, and consume_in_creative is a key only this preset adds.
        JsonObject openPass = root.getAsJsonObject("open_pass");
        openPass.addProperty("enabled", true);
        openPass.addProperty("amount", 1);
        openPass.addProperty("consume", true);
        openPass.addProperty("consume_in_creative", false);
        openPass.addProperty("bypass_lock", true);
        openPass.addProperty("bypass_search", true);
        // Replaces the empty items array base created, because JsonObject.add overwrites a member
        // with the same name.
        JsonArray passItems = new JsonArray();
        passItems.add("sa_core:money");
        openPass.add("items", passItems);
        // Replaces base's empty tags array with a single tag id written without a leading '#'.
        JsonArray passTags = new JsonArray();
        passTags.add("sa_decor:vending_coins");
        openPass.add("tags", passTags);
        // Root entries are added through add in argument order. Each has count 1..1.
        add(root,
                match(DRINKS, 10, 0.90F, 1, 1),
                match(SNACKS, 8, 0.78F, 1, 1),
                item("sa_combat:energy_drink", 3, 0.24F, 1, 1),
                item("sa_combat:monster", 2, 0.18F, 1, 1)
        );
        return root;
    }

    private static JsonObject toolStoragePreset() {
        // tool_storage has lock disabled at 0.14 and empty 0.10.
        JsonObject root = base("tool_storage", 0, 0, true, true, false, 0.14F, 0.10F, false);
        // tools rolls 1..3 without duplicates. All five entries carry '{Damage:0}'.
        addPool(root, "tools", 1, 3, false,
                match(UTILITY_TOOLS, 12, 0.76F, 1, 1, "{Damage:0}"),
                item("sa_core:claw_hammer", 7, 0.42F, 1, 1, "{Damage:0}"),
                item("sa_core:screwdrive", 6, 0.36F, 1, 1, "{Damage:0}"),
                item("sa_combat:pipe_wrench", 5, 0.28F, 1, 1, "{Damage:0}"),
                item("sa_core:crowbar", 4, 0.22F, 1, 1, "{Damage:0}")
        );
        // parts rolls 1..3 with duplicates. Nails use count 2..12.
        addPool(root, "parts", 1, 3, true,
                match(CRAFTING_MATERIALS, 12, 0.78F, 1, 6),
                item("sa_core:nails", 8, 0.60F, 2, 12),
                item("sa_core:duct_tape", 5, 0.34F, 1, 1, "{Damage:0}"),
                item("sa_core:glue", 4, 0.26F, 1, 1, "{Damage:0}")
        );
        return root;
    }

    private static JsonObject medicinalCabinetPreset() {
        // medicinal_cabinet has lock disabled at 0.16 and turns root duplicates off.
        JsonObject root = base("medicinal_cabinet", 0, 0, true, true, false, 0.16F, 0.10F, false);
        root.addProperty("allow_duplicates", false);
        // basic_meds always rolls at least once. Its individual entries overlap the
        // MEDICAL_SUPPLIES entry.
        addPool(root, "basic_meds", 1, 2, true,
                item("sa_combat:bandage", 10, 0.78F, 1, 3),
                item("sa_combat:bandage_sterilized", 8, 0.60F, 1, 2),
                item("sa_combat:alcohol_wipes", 7, 0.54F, 1, 4),
                item("sa_combat:painkiller_pills", 6, 0.36F, 1, 2),
                match(MEDICAL_SUPPLIES, 8, 0.58F, 1, 2)
        );
        // rare_meds rolls 0..1 without duplicates, and first aid kit and spray are also in
        // ADVANCED_MEDICAL.
        addPool(root, "rare_meds", 0, 1, false,
                match(ADVANCED_MEDICAL, 4, 0.18F, 1, 1),
                item("sa_combat:first_aid_kit", 3, 0.14F, 1, 1),
                item("sa_combat:first_aid_spray", 3, 0.12F, 1, 1),
                match(HERBS, 4, 0.24F, 1, 2)
        );
        return root;
    }

    private static JsonObject medicinalCratePreset() {
        // medicinal_crate has lock enabled at 0.22 and turns root duplicates off.
        JsonObject root = base("medicinal_crate", 0, 0, true, true, true, 0.22F, 0.08F, false);
        root.addProperty("allow_duplicates", false);
        // medical_bulk rolls 2..4. Splint and adhesive allow 1..2.
        addPool(root, "medical_bulk", 2, 4, true,
                match(MEDICAL_SUPPLIES, 12, 0.84F, 1, 3),
                item("sa_core:sterilized_rags", 8, 0.58F, 1, 4),
                item("sa_core:rags", 7, 0.50F, 1, 5),
                item("sa_combat:splint", 5, 0.32F, 1, 2),
                item("sa_core:medical_adhesive", 4, 0.26F, 1, 2)
        );
        // emergency rolls 0..2 without duplicates.
        addPool(root, "emergency", 0, 2, false,
                match(ADVANCED_MEDICAL, 6, 0.28F, 1, 1),
                item("sa_combat:first_aid_kit", 5, 0.22F, 1, 1),
                item("sa_combat:first_aid_spray", 5, 0.20F, 1, 1),
                item("sa_combat:stim_shot", 2, 0.08F, 1, 1)
        );
        return root;
    }

    private static JsonObject kitchenDrawerPreset() {
        // kitchen_drawer has lock disabled at 0.03 and empty 0.14.
        JsonObject root = base("kitchen_drawer", 0, 0, true, true, false, 0.03F, 0.14F, false);
        // utensils_and_clutter always rolls at least once, mixing tools carrying '{Damage:0}' with
        // stackable items.
        addPool(root, "utensils_and_clutter", 1, 2, true,
                item("sa_core:can_opener", 8, 0.44F, 1, 1),
                item("sa_combat:kitchen_knife", 5, 0.24F, 1, 1, "{Damage:0}"),
                item("sa_combat:cleaver", 2, 0.08F, 1, 1, "{Damage:0}"),
                item("minecraft:bowl", 6, 0.36F, 1, 3),
                item("minecraft:glass_bottle", 5, 0.32F, 1, 3),
                match(JUNK, 6, 0.42F, 1, 3)
        );
        // drawer_useful rolls 0..1 without duplicates.
        addPool(root, "drawer_useful", 0, 1, false,
                item("sa_core:matchbox", 5, 0.20F, 1, 1, "{Damage:0}"),
                item("sa_core:duct_tape", 4, 0.18F, 1, 1, "{Damage:0}"),
                match(SNACKS, 4, 0.22F, 1, 2),
                match(MEDICAL_SUPPLIES, 2, 0.08F, 1, 1)
        );
        return root;
    }

    private static JsonObject lockerPreset() {
        // locker has lock disabled at 0.12 and empty 0.14.
        JsonObject root = base("locker", 0, 0, true, true, false, 0.12F, 0.14F, false);
        // clothes_and_bags rolls 0..2 without duplicates.
        addPool(root, "clothes_and_bags", 0, 2, false,
                match(CLOTHING, 8, 0.40F, 1, 1, "{Damage:0}"),
                match(BAGS, 4, 0.14F, 1, 1),
                match(MEDICAL_SUPPLIES, 3, 0.16F, 1, 1)
        );
        // personal_storage allows duplicates and offers money directly and through VALUABLES.
        addPool(root, "personal_storage", 0, 2, true,
                match(VALUABLES, 5, 0.24F, 1, 2),
                item("sa_core:money", 5, 0.28F, 1, 6),
                match(SNACKS, 4, 0.22F, 1, 2),
                match(JUNK, 5, 0.32F, 1, 3)
        );
        // defense rolls 0..1. Its gun entry has chance 0.045 and links only ammo.
        addPool(root, "defense", 0, 1, false,
                match(MELEE_WEAPONS, 4, 0.12F, 1, 1, "{Damage:0}"),
                taczGunWithAmmo("glock_17", "SEMI", "9mm", 2, 0.045F, 4, 10)
        );
        return root;
    }

    /**
     * Builds the root skeleton every preset starts from. Presets then change fields in place
     * through addProperty, getAsJsonObject or getAsJsonArray. For example, base("safe", 0, 0,
     * true, true, true, 0.72F, 0.10F, false) gives a per-player, searchable, lock-enabled root
     * with empty enabled and respawn off.
     */
    private static JsonObject base(String id, int minRolls, int maxRolls, boolean perPlayer, boolean search,
            boolean lock, float lockChance, float emptyChance, boolean respawn) {
        JsonObject root = new JsonObject();
        root.addProperty("id", id);
        // display_name starts as the humanised id, such as 'Gas Station' for 'gas_station'.
        // describe may overwrite it later.
        root.addProperty("display_name", humanizeId(id));
        root.addProperty("description",
                "Example loot profile. Duplicate/copy this preset and adjust pools, weights, chances, behavior and linked kits for your own pack.");

        JsonObject rolls = new JsonObject();
        // Orders and floors the roll bounds. For example, (3, 1) gives min 1 and max 3, (-2, 5)
        // gives 0 and 5, and (-3, -1) gives 0 and 0.
        rolls.addProperty("min", Math.max(0, Math.min(minRolls, maxRolls)));
        rolls.addProperty("max", Math.max(0, Math.max(minRolls, maxRolls)));
        root.add("rolls", rolls);

        JsonObject searchJson = new JsonObject();
        searchJson.addProperty("enabled", search);
        // Search time is 45 ticks when enabled and 0 when disabled.
        searchJson.addProperty("time_ticks", search ? 45 : 0);
        root.add("search", searchJson);

        JsonObject lockJson = new JsonObject();
        lockJson.addProperty("enabled", lock);
        // Lock spawn_chance is always clamped to 0..1, and it is stored even when the lock is
        // disabled.
        lockJson.addProperty("spawn_chance", clamp(lockChance));
        // Every preset starts with lockpick true. No preset here changes it.
        lockJson.addProperty("lockpick", true);
        root.add("lock", lockJson);

        JsonObject emptyJson = new JsonObject();
        // Empty is enabled only when emptyChance is strictly above zero, so an input of 0.0 yields
        // enabled false with spawn_chance 0.0.
        emptyJson.addProperty("enabled", emptyChance > 0.0F);
        emptyJson.addProperty("spawn_chance", clamp(emptyChance));
        root.add("empty", emptyJson);

        // Disabled open_pass template with empty items and tags arrays. Only vending_machine
        // enables and fills it.
        JsonObject openPass = new JsonObject();
        openPass.addProperty("enabled", false);
        openPass.addProperty("amount", 1);
        openPass.addProperty("consume", true);
        openPass.addProperty("bypass_lock", true);
        openPass.addProperty("bypass_search", true);
        openPass.add("items", new JsonArray());
        openPass.add("tags", new JsonArray());
        root.add("open_pass", openPass);

        JsonObject respawnJson = new JsonObject();
        respawnJson.addProperty("enabled", respawn);
        // 72000 ticks is three Minecraft days of 24000 ticks each. Disabled respawn still stores
        // 24000.
        respawnJson.addProperty("time_ticks", respawn ? 72000 : 24000);
        respawnJson.addProperty("only_if_empty", true);
        respawnJson.addProperty("clear_before_respawn", true);
        root.add("respawn", respawnJson);

        root.addProperty("per_player", perPlayer);
        // Root duplicates default to true. Presets that need false overwrite this value after base
        // returns.
        root.addProperty("allow_duplicates", true);
        root.addProperty("clear_before_generate", false);
        // Empty loot_tables and entries arrays. survivor_cache and add later fetch them by name
        // and fill them in place.
        root.add("loot_tables", new JsonArray());
        root.add("entries", new JsonArray());
        return root;
    }

    /**
     * Appends entries to the root 'entries' array in argument order. It depends on base having
     * created that array, because getAsJsonArray would return null for a missing member.
     */
    private static void add(JsonObject root, JsonObject... entries) {
        JsonArray array = root.getAsJsonArray("entries");
        for (JsonObject entry : entries) {
            array.add(entry);
        }
    }

    /**
     * Appends one pool object to root.pools, creating the array when it is absent or not an array.
     * Pools keep the order of the addPool calls.
     */
    private static void addPool(JsonObject root, String id, int minRolls, int maxRolls, boolean allowDuplicates,
                                JsonObject... entries) {
        JsonArray pools = root.has("pools") && root.get("pools").isJsonArray()
                ? root.getAsJsonArray("pools")
                : new JsonArray();
        JsonObject pool = new JsonObject();
        pool.addProperty("id", id);
        JsonObject rolls = new JsonObject();
        // Roll bounds are normalised exactly as in base, so (2, 4) stays 2..4 and a reversed pair
        // is swapped.
        rolls.addProperty("min", Math.max(0, Math.min(minRolls, maxRolls)));
        rolls.addProperty("max", Math.max(0, Math.max(minRolls, maxRolls)));
        pool.add("rolls", rolls);
        pool.addProperty("allow_duplicates", allowDuplicates);
        // Each pool gets its own empty loot_tables array. No preset here fills it.
        pool.add("loot_tables", new JsonArray());
        JsonArray poolEntries = new JsonArray();
        for (JsonObject entry : entries) {
            poolEntries.add(entry);
        }
        pool.add("entries", poolEntries);
        pools.add(pool);
        // On the first call this attaches the new array. On later calls it replaces the member
        // with the same array instance, so nothing is lost.
        root.add("pools", pools);
    }

    /**
     * Stores the related entries as a 'with' array on the primary entry and returns that same
     * object, not a copy. A second call on the same entry would replace the first array.
     */
    private static JsonObject with(JsonObject primary, JsonObject... related) {
        JsonArray array = new JsonArray();
        for (JsonObject entry : related) {
            array.add(entry);
        }
        primary.add("with", array);
        return primary;
    }

    /**
     * Overwrites the display_name and description that base wrote.
     */
    private static void describe(JsonObject root, String displayName, String description) {
        root.addProperty("display_name", displayName);
        root.addProperty("description", description);
    }

    /**
     * Turns an id into a title. Each '_' or '-' becomes one space and capitalises the next
     * character, and other characters are kept as they are. For example, 'cash_register_machine'
     * becomes 'Cash Register Machine', and a null or blank id gives 'Loot Profile'.
     */
    private static String humanizeId(String id) {
        if (id == null || id.isBlank()) {
            return "Loot Profile";
        }

        StringBuilder builder = new StringBuilder();
        boolean upperNext = true;
        for (int i = 0; i < id.length(); i++) {
            char character = id.charAt(i);
            if (character == '_' || character == '-') {
                // A separator at the start adds no space, and repeated separators add only one.
                // For example, '__a' gives 'A'.
                if (builder.length() > 0 && builder.charAt(builder.length() - 1) != ' ') {
                    builder.append(' ');
                }
                upperNext = true;
                continue;
            }

            builder.append(upperNext ? Character.toUpperCase(character) : character);
            upperNext = false;
        }
        // trim removes the single space a trailing separator leaves, so 'box_' gives 'Box'.
        return builder.toString().trim();
    }

    /**
     * Builds a gun entry with linked ammo and, when given, an attachment and a repair kit. The
     * linked ammo is forced to weight 1 and chance 1.0, with the count range from
     * minAmmo..maxAmmo.
     */
    private static JsonObject taczGunKit(String gunPath, String fireMode, String ammoPath,
                                         @Nullable String attachmentPath, @Nullable String repairKitItem,
                                         int gunWeight, float gunChance, int minAmmo, int maxAmmo,
                                         float attachmentChance, float repairKitChance) {
        JsonObject gun = taczGun(gunPath, fireMode, gunWeight, gunChance);
        JsonObject ammo = taczAmmo(ammoPath, 1, 1.0F, minAmmo, maxAmmo);
        // Both extras present gives three related entries. Otherwise the next two checks keep just
        // one of them, and when both are null or blank only ammo is linked.
        if (attachmentPath != null && !attachmentPath.isBlank() && repairKitItem != null && !repairKitItem.isBlank()) {
            return with(gun, ammo, taczAttachment(attachmentPath, 1, attachmentChance),
                    item(repairKitItem, 1, repairKitChance, 1, 1, "{Damage:0}"));
        }
        if (attachmentPath != null && !attachmentPath.isBlank()) {
            return with(gun, ammo, taczAttachment(attachmentPath, 1, attachmentChance));
        }
        if (repairKitItem != null && !repairKitItem.isBlank()) {
            return with(gun, ammo, item(repairKitItem, 1, repairKitChance, 1, 1, "{Damage:0}"));
        }
        return with(gun, ammo);
    }

    /**
     * Shorter form of taczGunKit that links only ammo, at weight 1 and chance 1.0 with count
     * minAmmo..maxAmmo.
     */
    private static JsonObject taczGunWithAmmo(String gunPath, String fireMode, String ammoPath, int gunWeight,
                                              float gunChance, int minAmmo, int maxAmmo) {
        return with(taczGun(gunPath, fireMode, gunWeight, gunChance), taczAmmo(ammoPath, 1, 1.0F, minAmmo, maxAmmo));
    }

    /**
     * Stores the ammo type by concatenation. For example, "12g" gives nbt {AmmoId:"tacz:12g"}.
     * ammoId is inserted unescaped, so a double quote in it would break the nbt string.
     */
    private static JsonObject taczAmmo(String ammoId, int weight, float chance, int minAmount, int maxAmount) {
        return item("tacz:ammo", weight, chance, minAmount, maxAmount, "{AmmoId:\"tacz:" + ammoId + "\"}");
    }

    /**
     * Attachment entries always have count 1..1. The id is concatenated into nbt the same way as
     * in taczAmmo.
     */
    private static JsonObject taczAttachment(String attachmentId, int weight, float chance) {
        return item("tacz:attachment", weight, chance, 1, 1, "{AttachmentId:\"tacz:" + attachmentId + "\"}");
    }

    /**
     * Builds gun nbt with ammo count 0, the given fire mode, GunId "tacz:" + gunId and
     * HasBulletInBarrel as byte 0. Count is always 1..1.
     */
    private static JsonObject taczGun(String gunId, String fireMode, int weight, float chance) {
        return item("tacz:modern_kinetic_gun", weight, chance, 1, 1,
                "{GunCurrentAmmoCount:0,GunFireMode:\"" + fireMode + "\",GunId:\"tacz:" + gunId + "\",HasBulletInBarrel:0b}");
    }

    /**
     * Plain item entry without nbt. The null passed on means finishEntry writes no 'nbt' member.
     */
    private static JsonObject item(String item, int weight, float chance, int min, int max) {
        return item(item, weight, chance, min, max, null);
    }

    /**
     * Sets 'item' first, then lets finishEntry add weight, chance, optional nbt and count.
     */
    private static JsonObject item(String item, int weight, float chance, int min, int max, @Nullable String nbt) {
        JsonObject entry = new JsonObject();
        entry.addProperty("item", item);
        finishEntry(entry, weight, chance, min, max, nbt);
        return entry;
    }

    /**
     * List entry without nbt.
     */
    private static JsonObject match(String[] matches, int weight, float chance, int min, int max) {
        return match(matches, weight, chance, min, max, null);
    }

    /**
     * Copies each list element into a new JsonArray, so later changes to the String array do not
     * affect entries already built.
     */
    private static JsonObject match(String[] matches, int weight, float chance, int min, int max,
                                    @Nullable String nbt) {
        JsonObject entry = new JsonObject();
        JsonArray array = new JsonArray();
        for (String match : matches) {
            array.add(match);
        }
        entry.add("matches", array);
        finishEntry(entry, weight, chance, min, max, nbt);
        return entry;
    }

    /**
     * Normalises every entry. Weight is raised to at least 1, chance is clamped to 0..1, nbt is
     * trimmed and skipped when null or blank, and count bounds are ordered and raised to at least
     * 1. For example, count (0, 0) becomes 1..1 and (5, 2) becomes 2..5.
     */
    private static void finishEntry(JsonObject entry, int weight, float chance, int min, int max,
                                    @Nullable String nbt) {
        entry.addProperty("weight", Math.max(1, weight));
        entry.addProperty("chance", clamp(chance));
        if (nbt != null && !nbt.isBlank()) {
            entry.addProperty("nbt", nbt.trim());
        }
        JsonObject count = new JsonObject();
        count.addProperty("min", Math.max(1, Math.min(min, max)));
        count.addProperty("max", Math.max(1, Math.max(min, max)));
        entry.add("count", count);
    }

    /**
     * Clamps a chance into 0..1. For example, 1.2 becomes 1.0, -0.1 becomes 0.0, and 0.045 is
     * unchanged.
     */
    private static float clamp(float chance) {
        return Math.max(0.0F, Math.min(1.0F, chance));
    }
}
