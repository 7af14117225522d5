/*
 * Builds the built-in loose-loot profiles as JSON objects keyed by their id, using keys that
 * DecorLooseLootConfig.fromJson reads, such as blocks, destroy_block, per_player and search. Each
 * profile starts from base, which writes the block, flags, search settings and roll range. add
 * then appends weighted entries made by item, match, taczAmmo and taczGun, all of which normalise
 * their numbers in finishEntry. The string arrays are item pools shared between profiles, and
 * createDefaultConfigs returns the profiles in a fixed registration order.
 */
package com.talnetro.sa_decor.common.loot;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nullable;

public final class DecorLooseLootDefaultProfiles {
	/**
	 * match copies each pool into a fresh JSON array, so editing a pool here changes every profile
	 * that uses it. For example, CIVIL_POCKET_ITEMS feeds both lying_corpse and backpack_loot.
	 */
	private static final String[] CIVIL_CLOTHING = {"#sa_decor:clothing", "sa_combat:blue_jeans", "sa_combat:green_t_shirt"};
	private static final String[] CIVIL_VALUABLES = {"#sa_decor:valuables", "sa_core:money", "sa_core:money_bundle", "sa_core:cellphone", "sa_core:camera", "sa_core:classic_watch", "minecraft:gold_nugget", "minecraft:emerald"};
	private static final String[] CIVIL_POCKET_ITEMS = {"sa_core:money", "sa_core:cellphone", "sa_core:classic_watch", "sa_core:matchbox", "sa_core:empty_can", "sa_core:water_bottle_empty", "minecraft:paper", "minecraft:string"};
	private static final String[] SNACKS = {"#sa_decor:snacks", "sa_combat:plain_chips_bag", "sa_combat:barbecue_chips_bag", "sa_combat:salt_vinegar_chips_bag", "sa_combat:sour_cream_onion_chips_bag", "sa_combat:candy_package", "sa_combat:chocolate_bar", "sa_combat:energy_bar", "sa_combat:granola_bar", "sa_combat:smirkers_bar", "sa_combat:sniksnak_bar", "sa_combat:saltine_cracker", "minecraft:cookie"};
	private static final String[] DRINKS = {"#sa_decor:drinks", "sa_core:water_bottle", "sa_core:dirty_water_bottle", "sa_combat:cola", "sa_combat:pepsi", "sa_combat:fanta_orange_soda", "sa_combat:fanta_grape_soda", "sa_combat:guarana_soda", "sa_combat:grape_juice_box", "sa_combat:berry_juice_box", "sa_combat:apple_juice_box", "sa_combat:orange_juice_box"};
	private static final String[] BASIC_MEDICAL = {"#sa_decor:medical_supplies", "sa_combat:bandage", "sa_combat:plaster", "sa_combat:alcohol_wipes", "sa_combat:painkiller_pills", "sa_core:rags", "sa_core:sterilized_rags", "sa_core:medical_adhesive"};
	private static final String[] ADVANCED_MEDICAL = {"#sa_decor:advanced_medical_supplies", "sa_combat:blood_bag", "sa_combat:adrenaline", "sa_combat:morphine"};
	private static final String[] JUNK = {"#sa_decor:junk", "sa_core:empty_can", "sa_core:dented_can", "sa_core:tin_can", "sa_core:empty_glass_bottle", "sa_core:water_bottle_empty", "sa_core:dirty_rags", "sa_core:plastic", "minecraft:paper", "minecraft:string", "minecraft:bone", "minecraft:rotten_flesh"};
	private static final String[] TRASH_LOOT = {"#sa_decor:trash_loot", "sa_core:empty_can", "sa_core:dented_can", "sa_core:tin_can", "sa_core:empty_glass_bottle", "sa_core:dirty_rags", "sa_core:cardboard", "sa_core:plastic", "sa_combat:garbage_bag", "minecraft:paper", "minecraft:string", "minecraft:rotten_flesh", "minecraft:bone"};
	private static final String[] PAPER_LOOT = {"minecraft:paper", "minecraft:book", "minecraft:writable_book", "minecraft:map", "minecraft:filled_map", "minecraft:name_tag", "sa_core:money"};
	private static final String[] WOOD_PILE_LOOT = {"minecraft:oak_planks", "minecraft:spruce_planks", "minecraft:birch_planks", "minecraft:stick", "sa_core:nails", "sa_core:rope", "sa_core:saw_blade", "sa_combat:plank"};

	private DecorLooseLootDefaultProfiles() {
	}

	public static Map<String, JsonObject> createDefaultConfigs() {
		// LinkedHashMap keeps registration order; a repeated id would replace the earlier object
		// while keeping its original position.
		Map<String, JsonObject> configs = new LinkedHashMap<>();
		register(configs, lyingCorpse());
		register(configs, trashProps());
		register(configs, ammoProps());
		register(configs, medicalProps());
		register(configs, backpackLoot());
		register(configs, paperProps());
		register(configs, garbageProps());
		register(configs, toiletPaper());
		register(configs, woodPlankPile());
		return configs;
	}

	private static void register(Map<String, JsonObject> configs, JsonObject object) {
		// Keyed by the id that base wrote, so the map key always equals the profile's own id
		// field.
		configs.put(object.get("id").getAsString(), object);
	}

	private static JsonObject lyingCorpse() {
		// The arguments after the block id are min rolls, max rolls, destroyBlock, perPlayer,
		// searchEnabled, searchTicks and clearBeforeGenerate. Here that means 1 to 3 rolls, the
		// block stays, loot is per player, searching takes 55 ticks and nothing is cleared first.
		JsonObject object = base("lying_corpse", "sa_decor:lying_corpse", 1, 3, false, true, true, 55, false);
		// Overwrites the allow_duplicates true that base always writes.
		object.addProperty("allow_duplicates", false);
		add(object,
				match(CIVIL_POCKET_ITEMS, 12, 0.85F, 1, 2),
				match(CIVIL_CLOTHING, 8, 0.45F, 1, 1, "{Damage:0}"),
				match(CIVIL_VALUABLES, 5, 0.28F, 1, 2),
				match(BASIC_MEDICAL, 5, 0.30F, 1, 1),
				match(SNACKS, 4, 0.22F, 1, 1),
				match(DRINKS, 3, 0.18F, 1, 1),
				item("sa_combat:kitchen_knife", 1, 0.035F, 1, 1, "{Damage:0}"),
				taczGun("glock_17", "SEMI", 1, 0.025F),
				taczAmmo("9mm", 1, 0.060F, 2, 6)
		);
		return object;
	}

	private static JsonObject trashProps() {
		// Search is off, so the 0 passed for ticks does not matter: base writes 0 ticks whenever
		// search is disabled.
		JsonObject object = base("trash_props", "sa_decor:trash_props", 1, 2, true, false, false, 0, true);
		add(object,
				match(TRASH_LOOT, 14, 0.95F, 1, 3),
				match(JUNK, 8, 0.75F, 1, 2),
				item("sa_core:duct_tape", 1, 0.055F, 1, 1, "{Damage:0}"),
				item("sa_core:money", 1, 0.060F, 1, 2),
				item("minecraft:iron_nugget", 2, 0.18F, 1, 3)
		);
		return object;
	}

	private static JsonObject ammoProps() {
		// Same flags as trash_props except that searching is on for 35 ticks; duplicates are then
		// turned off below.
		JsonObject object = base("ammo_props", "sa_decor:ammo_props", 1, 2, true, false, true, 35, true);
		object.addProperty("allow_duplicates", false);
		add(object,
				item("sa_combat:improvised_bolt", 4, 0.35F, 1, 4),
				taczAmmo("9mm", 8, 0.62F, 2, 8),
				taczAmmo("45acp", 6, 0.48F, 2, 8),
				taczAmmo("556x45", 5, 0.36F, 2, 10),
				taczAmmo("762x39", 5, 0.34F, 2, 10),
				taczAmmo("12g", 3, 0.22F, 1, 5),
				taczAmmo("308", 2, 0.12F, 1, 4),
				item("minecraft:gunpowder", 3, 0.26F, 1, 3)
		);
		return object;
	}

	private static JsonObject medicalProps() {
		JsonObject object = base("medical_props", "sa_decor:medical_props", 1, 2, true, false, true, 45, true);
		object.addProperty("allow_duplicates", false);
		add(object,
				match(BASIC_MEDICAL, 12, 0.80F, 1, 2),
				item("sa_core:rags", 8, 0.62F, 1, 3),
				item("sa_core:sterilized_rags", 6, 0.45F, 1, 2),
				item("sa_core:antiseptic", 3, 0.22F, 1, 1, "{Damage:0}"),
				match(ADVANCED_MEDICAL, 1, 0.055F, 1, 1)
		);
		return object;
	}

	private static JsonObject backpackLoot() {
		JsonObject object = base("backpack_loot", "sa_decor:backpack_loot", 1, 4, true, false, true, 55, true);
		object.addProperty("allow_duplicates", false);
		add(object,
				match(CIVIL_POCKET_ITEMS, 9, 0.70F, 1, 2),
				match(CIVIL_CLOTHING, 5, 0.30F, 1, 1, "{Damage:0}"),
				match(SNACKS, 5, 0.35F, 1, 1),
				match(DRINKS, 4, 0.28F, 1, 1),
				match(BASIC_MEDICAL, 4, 0.28F, 1, 1),
				item("sa_combat:leather_backpack", 1, 0.035F, 1, 1),
				item("sa_combat:satchel_black", 1, 0.035F, 1, 1),
				item("sa_combat:flashlight", 1, 0.055F, 1, 1, "{Damage:0}"),
				item("sa_combat:combat_knife", 1, 0.035F, 1, 1, "{Damage:0}"),
				taczGun("m1911", "SEMI", 1, 0.018F),
				taczAmmo("45acp", 1, 0.055F, 2, 6)
		);
		return object;
	}

	private static JsonObject paperProps() {
		JsonObject object = base("paper_props", "sa_decor:paper_props", 1, 2, true, false, false, 0, true);
		add(object,
				match(PAPER_LOOT, 12, 0.92F, 1, 3),
				item("sa_core:money", 2, 0.16F, 1, 2),
				item("minecraft:compass", 1, 0.055F, 1, 1),
				item("minecraft:empty_map", 2, 0.12F, 1, 1)
		);
		return object;
	}

	private static JsonObject garbageProps() {
		JsonObject object = base("garbage_props", "sa_decor:garbage_props", 1, 2, true, false, false, 0, true);
		add(object,
				match(TRASH_LOOT, 13, 0.95F, 1, 3),
				match(JUNK, 10, 0.80F, 1, 2),
				item("sa_combat:garbage_bag", 5, 0.42F, 1, 1),
				item("sa_core:dirty_rags", 5, 0.55F, 1, 3),
				item("minecraft:rotten_flesh", 4, 0.42F, 1, 2),
				item("sa_core:money", 1, 0.040F, 1, 1)
		);
		return object;
	}

	private static JsonObject toiletPaper() {
		// Min and max rolls are both 1, so exactly one roll is written as the range.
		JsonObject object = base("toilet_paper", "sa_decor:toilet_paper", 1, 1, true, false, false, 0, true);
		add(object,
				item("minecraft:paper", 6, 0.70F, 1, 3),
				item("sa_core:dirty_rags", 1, 0.080F, 1, 1)
		);
		return object;
	}

	private static JsonObject woodPlankPile() {
		JsonObject object = base("wood_plank_pile", "sa_decor:wood_plank_pile", 1, 2, true, false, false, 0, true);
		add(object,
				match(WOOD_PILE_LOOT, 12, 0.90F, 1, 3),
				item("minecraft:stick", 8, 0.72F, 1, 4),
				item("sa_core:nails", 5, 0.42F, 1, 5),
				item("sa_core:rope", 2, 0.14F, 1, 1),
				item("sa_combat:nailed_plank", 2, 0.16F, 1, 1, "{Damage:0}"),
				item("sa_combat:plank", 5, 0.45F, 1, 2, "{Damage:0}")
		);
		return object;
	}

	/**
	 * Every profile gets exactly one block id, allow_player_placed false, and empty entries and
	 * loot_tables arrays for add to fill. per_player is always written, so fromJson's default
	 * derived from destroy_block never applies to these profiles.
	 */
	private static JsonObject base(
			String id,
			String blockId,
			int minRolls,
			int maxRolls,
			boolean destroyBlock,
			boolean perPlayer,
			boolean searchEnabled,
			int searchTicks,
			boolean clearBeforeGenerate) {
		JsonObject object = new JsonObject();
		object.addProperty("id", id);
		JsonArray blocks = new JsonArray();
		blocks.add(blockId);
		object.add("blocks", blocks);
		object.addProperty("destroy_block", destroyBlock);
		object.addProperty("per_player", perPlayer);
		object.addProperty("allow_player_placed", false);
		object.addProperty("allow_duplicates", true);
		object.addProperty("clear_before_generate", clearBeforeGenerate);
		JsonObject search = new JsonObject();
		search.addProperty("enabled", searchEnabled);
		// Time is forced to at least 1 tick when search is on and to 0 when it is off; for example
		// (true, 0) writes 1 and (false, 55) writes 0.
		search.addProperty("time_ticks", searchEnabled ? Math.max(1, searchTicks) : 0);
		object.add("search", search);
		JsonObject rolls = new JsonObject();
		// Swapped or negative bounds are repaired: (3, 1) writes min 1 and max 3, and (-2, -1)
		// writes 0 and 0.
		rolls.addProperty("min", Math.max(0, Math.min(minRolls, maxRolls)));
		rolls.addProperty("max", Math.max(0, Math.max(minRolls, maxRolls)));
		object.add("rolls", rolls);
		object.add("entries", new JsonArray());
		object.add("loot_tables", new JsonArray());
		return object;
	}

	private static void add(JsonObject object, JsonObject... entries) {
		// Relies on base having created entries; an object without that member would give a null
		// array here.
		var array = object.getAsJsonArray("entries");
		for (JsonObject entry : entries) {
			array.add(entry);
		}
	}

	private static JsonObject item(String item, int weight, float chance, int min, int max) {
		// A null nbt means finishEntry writes no nbt key.
		return item(item, weight, chance, min, max, null);
	}

	private static JsonObject item(String item, int weight, float chance, int min, int max, @Nullable String nbt) {
		JsonObject entry = new JsonObject();
		entry.addProperty("item", item);
		finishEntry(entry, weight, chance, min, max, nbt);
		return entry;
	}

	private static JsonObject match(String[] matches, int weight, float chance, int min, int max) {
		return match(matches, weight, chance, min, max, null);
	}

	private static JsonObject match(String[] matches, int weight, float chance, int min, int max, @Nullable String nbt) {
		JsonObject entry = new JsonObject();
		JsonArray array = new JsonArray();
		// Pool order is kept in the matches array.
		for (String match : matches) {
			array.add(match);
		}
		entry.add("matches", array);
		finishEntry(entry, weight, chance, min, max, nbt);
		return entry;
	}

	private static JsonObject taczAmmo(String ammoId, int weight, float chance, int min, int max) {
		// Every ammo entry is the same item id, told apart by NBT: "9mm" becomes
		// {AmmoId:"tacz:9mm"}. The id is inserted without escaping, so it must not contain quotes.
		return item("tacz:ammo", weight, chance, min, max, "{AmmoId:\"tacz:" + ammoId + "\"}");
	}

	private static JsonObject taczGun(String gunId, String fireMode, int weight, float chance) {
		// The count is fixed at 1 to 1, and the NBT string carries the fire mode with
		// GunCurrentAmmoCount 0 and HasBulletInBarrel 0b.
		return item(
				"tacz:modern_kinetic_gun",
				weight,
				chance,
				1,
				1,
				"{GunCurrentAmmoCount:0,GunFireMode:\"" + fireMode + "\",GunId:\"tacz:" + gunId + "\",HasBulletInBarrel:0b}"
		);
	}

	private static void finishEntry(JsonObject entry, int weight, float chance, int min, int max, @Nullable String nbt) {
		// Weight is at least 1 and chance is clamped to 0..1, so a weight of 0 becomes 1 and a
		// chance of 1.5 becomes 1.0.
		entry.addProperty("weight", Math.max(1, weight));
		entry.addProperty("chance", clamp(chance));
		// Blank NBT is left out rather than written empty, and surrounding spaces are trimmed.
		if (nbt != null && !nbt.isBlank()) {
			entry.addProperty("nbt", nbt.trim());
		}
		JsonObject count = new JsonObject();
		// Counts are put in order and floored at 1: (5, 2) writes min 2 and max 5, and (0, 0)
		// writes 1 and 1.
		count.addProperty("min", Math.max(1, Math.min(min, max)));
		count.addProperty("max", Math.max(1, Math.max(min, max)));
		entry.add("count", count);
	}

	private static float clamp(float value) {
		return Math.max(0.0F, Math.min(1.0F, value));
	}
}
