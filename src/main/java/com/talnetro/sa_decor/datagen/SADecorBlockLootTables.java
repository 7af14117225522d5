/*
 * Builds the block loot tables for the mod's decor blocks as part of data generation. The main
 * generation method sorts each block into one drop shape: a plain drop of itself, the door
 * pattern, the slab pattern, hand-built pools with random counts, the argument-free table, or a
 * fixed number of a base block for the stacked variants. Every helper takes RegistryObjects and
 * resolves them with get() while building, so the block register must already be populated when
 * generation runs. The wire table also needs an item from the sa_core namespace in the Forge item
 * registry, and getKnownBlocks ties the expected tables to every entry of SADecorBlocks.BLOCKS.
 */
package com.talnetro.sa_decor.datagen;

import com.talnetro.sa_decor.init.SADecorBlocks;

import java.util.Set;

import net.minecraft.data.loot.BlockLootSubProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.flag.FeatureFlags;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.storage.loot.LootPool;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.entries.LootItem;
import net.minecraft.world.level.storage.loot.functions.SetItemCountFunction;
import net.minecraft.world.level.storage.loot.providers.number.ConstantValue;
import net.minecraft.world.level.storage.loot.providers.number.UniformGenerator;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Subclass of the base block-loot provider; each helper below hands a resolved Block and the table
 * built for it to m_247577_, or passes the Block alone to m_245724_.
 */
public class SADecorBlockLootTables extends BlockLootSubProvider {
	/**
	 * Identifier of the wire item in the sa_core namespace; it is looked up only inside wireDrops,
	 * so the sa_core items must be registered before the tables are generated.
	 */
	private static final ResourceLocation SA_CORE_WIRE = new ResourceLocation("sa_core", "wire");

	/**
	 * Protected, so only code in this package or a subclass can create the provider; the empty
	 * Set.of() is the first argument to the base constructor.
	 */
	protected SADecorBlockLootTables() {
		super(Set.of(), FeatureFlags.f_244280_.m_247355_());
	}

	/**
	 * A block's drop shape is decided by which of the calls below it is passed to, so moving a
	 * block from one list to another changes only that block's table.
	 */
	@Override
	protected void m_245660_() {
		// Each block here goes through m_245724_ with itself as the only argument, the same call
		// the roof-kit loop uses; the list includes AMMO_BOX, SMALL_CARDBOARD_BOX and TIRE_BLOCK,
		// the base blocks that the stacked variants at the end drop several of.
		simpleDrops(SADecorBlocks.FLY_EMITTER, SADecorBlocks.PORTABLE_WORK_LIGHT,
				SADecorBlocks.DUAL_TRIPOD_WORK_LIGHT, SADecorBlocks.DOUBLE_FLOURECENT_LAMP,
				SADecorBlocks.DOUBLE_FLOURECENT_LAMP_FLICKERING, SADecorBlocks.DOUBLE_FLOURECENT_LAMP_BROKEN,
				SADecorBlocks.LAMP_BLOCK, SADecorBlocks.LAMP_BLOCK_FLICKERING, SADecorBlocks.SMALL_LAMP,
				SADecorBlocks.SMALL_LAMP_FLICKERING, SADecorBlocks.WIRE_CONNECTOR, SADecorBlocks.LIGHT_SWITCH,
				SADecorBlocks.DECOR_WORKBENCH, SADecorBlocks.STREET_LIGHT_BASE, SADecorBlocks.STREET_LIGHT_POLE,
				SADecorBlocks.STREET_LIGHT_TOP, SADecorBlocks.STREET_LIGHT_ARM, SADecorBlocks.STREET_LIGHT_SUPPORT_ARM,
				SADecorBlocks.STREET_LIGHT_LAMP_OFF, SADecorBlocks.STREET_LIGHT_LAMP_ON,
				SADecorBlocks.STREET_LIGHT_LAMP_FLICKERING, SADecorBlocks.STREET_LIGHT_LAMP_BROKEN,
				SADecorBlocks.POST_TRANSFORMER, SADecorBlocks.FIRE_ESCAPE_PLATFORM,
				SADecorBlocks.FIRE_ESCAPE_RAILING, SADecorBlocks.FIRE_ESCAPE_STAIRS,
				SADecorBlocks.GRAY_FIRE_ESCAPE_PLATFORM, SADecorBlocks.GRAY_FIRE_ESCAPE_RAILING,
				SADecorBlocks.GRAY_FIRE_ESCAPE_STAIRS, SADecorBlocks.INDUSTRIAL_LADDER,
				SADecorBlocks.GRAY_INDUSTRIAL_LADDER, SADecorBlocks.IRON_DUCT_FULL, SADecorBlocks.IRON_DUCT,
				SADecorBlocks.DUCT_TRAPDOOR, SADecorBlocks.AMMO_BOX, SADecorBlocks.ATTACH_CASE,
				SADecorBlocks.CABINET_ONE, SADecorBlocks.CABINET_DOUBLE, SADecorBlocks.HOSPITAL_CABINET,
				SADecorBlocks.BARBED_WIRE, SADecorBlocks.BARRICADE, SADecorBlocks.HESCO_BARRIER,
				SADecorBlocks.EMPTY_HESCO_BARRIER, SADecorBlocks.BEAR_TRAP, SADecorBlocks.CARDBOARD_BOX,
				SADecorBlocks.MEDIUM_CARDBOARD_BOX, SADecorBlocks.OAK_SUPPLY_CRATE, SADecorBlocks.BIRCH_SUPPLY_CRATE,
				SADecorBlocks.SPRUCE_SUPPLY_CRATE, SADecorBlocks.WOODEN_SUPPLY_CRATE,
				SADecorBlocks.CASH_REGISTER_MACHINE, SADecorBlocks.CONCRETE_BARRIER,
				SADecorBlocks.CONCRETE_BARRIER_SMOOTH, SADecorBlocks.CONCRETE_BARRIER_BREAK,
				SADecorBlocks.CONCRETE_BARRIER_SMALL, SADecorBlocks.CONCRETE_BARRIER_BIG,
				SADecorBlocks.CONSTRUCTION_BARRIER, SADecorBlocks.CONSTRUCTION_BARRIER_NO_LAMP,
				SADecorBlocks.CONSTRUCTION_BARRIER_BREAK, SADecorBlocks.CONSTRUCTION_BARRIER_BREAK_NO_LAMP,
				SADecorBlocks.RED_SLEEPING_BAG, SADecorBlocks.COUNTER_CABINET, SADecorBlocks.METAL_COUNTER,
				SADecorBlocks.METAL_COUNTER_CABINET, SADecorBlocks.WALL_METAL_COUNTER_CABINET,
				SADecorBlocks.KITCHEN_COVER, SADecorBlocks.KITCHEN_DRAWER, SADecorBlocks.MEDICINAL_CABINET,
				SADecorBlocks.MEDICINAL_CRATE, SADecorBlocks.MILITARY_CRATE, SADecorBlocks.MILITARY_RADIO,
				SADecorBlocks.RADIO, SADecorBlocks.SMALL_MIRROR, SADecorBlocks.FLOOR_MIRROR, SADecorBlocks.WALL_CLOCK,
				SADecorBlocks.WALL_VENT, SADecorBlocks.BLUE_SIDE_BARS, SADecorBlocks.KITCHEN_SHELF,
				SADecorBlocks.METAL_RACK, SADecorBlocks.METAL_RACK_SIDE, SADecorBlocks.WALL_METAL_RACK,
				SADecorBlocks.WOODEN_SCAFFOLDING, SADecorBlocks.WOODEN_SEAT, SADecorBlocks.WOODEN_SEAT_RED,
				SADecorBlocks.WOODEN_SEAT_GREEN, SADecorBlocks.WOODEN_SEAT_BLUE, SADecorBlocks.WOODEN_SEAT_GRAY,
				SADecorBlocks.WOODEN_SEAT_BEIGE, SADecorBlocks.WOODEN_TABLE, SADecorBlocks.WHITE_SMOOTH_TABLE,
				SADecorBlocks.PARK_BENCH, SADecorBlocks.FRAMED_ROOF, SADecorBlocks.FRAMED_ROOF_TOP,
				SADecorBlocks.FRAMED_ROOF_TOP_SLAB, SADecorBlocks.FRAMED_LOW_ROOF, SADecorBlocks.FRAMED_LOW_ROOF_TOP,
				SADecorBlocks.BLACK_SHUTTER, SADecorBlocks.WHITE_SHUTTER, SADecorBlocks.GUTTER,
				SADecorBlocks.GUTTER_TUBE, SADecorBlocks.BLACK_TELEPHONE, SADecorBlocks.WHITE_TELEPHONE,
				SADecorBlocks.CEILING_TILE, SADecorBlocks.BROKEN_CEILING_TILE, SADecorBlocks.ASPHALT,
				SADecorBlocks.ASPHALT_DOUBLE_YELLOW_LINE, SADecorBlocks.ASPHALT_WHITE_LINE,
				SADecorBlocks.ASPHALT_CORNER_WHITE_LINE, SADecorBlocks.CRACKED_ASPHALT, SADecorBlocks.BROKEN_ASPHALT,
				SADecorBlocks.LIGHT_ASPHALT, SADecorBlocks.LIGHT_ASPHALT_CORNER_WHITE_LINE,
				SADecorBlocks.CRACKED_LIGHT_ASPHALT, SADecorBlocks.BROKEN_LIGHT_ASPHALT,
				SADecorBlocks.POLISHED_CONCRETE, SADecorBlocks.POLISHED_CONCRETE_STAIRS,
				SADecorBlocks.CRACKED_POLISHED_CONCRETE, SADecorBlocks.CRACKED_POLISHED_CONCRETE_STAIRS,
				SADecorBlocks.SIDEWALK_CONCRETE, SADecorBlocks.GRAY_PAVER_PATH, SADecorBlocks.GRAY_PAVER_PATH_WALL,
				SADecorBlocks.GRAY_PAVER_PATH_STAIRS, SADecorBlocks.BLACK_COMMERCIAL_FLOOR,
				SADecorBlocks.MUSTARD_COMMERCIAL_FLOOR, SADecorBlocks.WHITE_COMMERCIAL_FLOOR,
				SADecorBlocks.BLUE_HORIZONTAL_SIDING, SADecorBlocks.BLUE_HORIZONTAL_SIDING_STAIRS,
				SADecorBlocks.BLUE_HORIZONTAL_SIDING_WALL, SADecorBlocks.WHITE_HORIZONTAL_SIDING,
				SADecorBlocks.WHITE_HORIZONTAL_SIDING_STAIRS, SADecorBlocks.WHITE_HORIZONTAL_SIDING_WALL,
				SADecorBlocks.GREEN_HORIZONTAL_SIDING, SADecorBlocks.GREEN_HORIZONTAL_SIDING_STAIRS,
				SADecorBlocks.GREEN_HORIZONTAL_SIDING_WALL, SADecorBlocks.RED_HORIZONTAL_SIDING,
				SADecorBlocks.RED_HORIZONTAL_SIDING_STAIRS, SADecorBlocks.RED_HORIZONTAL_SIDING_WALL,
				SADecorBlocks.WHITE_PLASTER_WALL, SADecorBlocks.WHITE_PLASTER_WALL_STAIRS,
				SADecorBlocks.WHITE_PLASTER_WALL_WALL, SADecorBlocks.DARK_BRICK_WALL,
				SADecorBlocks.DARK_BRICK_WALL_STAIRS, SADecorBlocks.DARK_BRICK_WALL_WALL,
				SADecorBlocks.DAMAGED_DARK_BRICK_WALL, SADecorBlocks.DAMAGED_DARK_BRICK_WALL_STAIRS,
				SADecorBlocks.DAMAGED_DARK_BRICK_WALL_WALL, SADecorBlocks.CINDER_BLOCK,
				SADecorBlocks.CINDER_BLOCK_STAIRS, SADecorBlocks.CINDER_BLOCK_WALL, SADecorBlocks.BROKEN_CINDER_BLOCK,
				SADecorBlocks.BROKEN_CINDER_BLOCK_STAIRS, SADecorBlocks.BROKEN_CINDER_BLOCK_WALL,
				SADecorBlocks.WHITE_TILES, SADecorBlocks.CRACKED_WHITE_TILES, SADecorBlocks.BEIGE_COMMERCIAL_WALL,
				SADecorBlocks.DIRTY_BEIGE_COMMERCIAL_WALL, SADecorBlocks.BLACK_STOREFRONT_PANEL,
				SADecorBlocks.BLACK_STOREFRONT_GLASS_PANEL, SADecorBlocks.BLACK_STOREFRONT_DOUBLE_GLASS_PANEL,
				SADecorBlocks.BLACK_STOREFRONT_HEADER_TRAPDOOR, SADecorBlocks.WALL_WOODEN_DRAWER,
				SADecorBlocks.WALL_WOODEN_DRAWER_GLASS, SADecorBlocks.OAK_WOODEN_DRAWER_ONE,
				SADecorBlocks.OAK_WOODEN_DRAWER_DOUBLE, SADecorBlocks.BIRCH_WOODEN_DRAWER_ONE,
				SADecorBlocks.BIRCH_WOODEN_DRAWER_DOUBLE, SADecorBlocks.SPRUCE_WOODEN_DRAWER_ONE,
				SADecorBlocks.SPRUCE_WOODEN_DRAWER_DOUBLE, SADecorBlocks.DANGER_SIGN, SADecorBlocks.DUMPSTER,
				SADecorBlocks.DUMPSTER_BLUE, SADecorBlocks.ELECTRICAL_BOX, SADecorBlocks.ELECTRICAL_OUTLET,
				SADecorBlocks.FUSE_BOX, SADecorBlocks.KEYCARD_READER, SADecorBlocks.URBAN_FENCE,
				SADecorBlocks.URBAN_FENCE_DOOR, SADecorBlocks.URBAN_FENCE_WIRE, SADecorBlocks.WHITEWOOD_FENCE,
				SADecorBlocks.FIRE_HYDRANT, SADecorBlocks.HIGHWAY_GUARDRAIL, SADecorBlocks.FOOD_CRATE,
				SADecorBlocks.FOLDING_CHAIR_BLUE, SADecorBlocks.FOLDING_CHAIR_GREEN, SADecorBlocks.OFFICE_CHAIR,
				SADecorBlocks.OFFICE_CHAIR_BLUE, SADecorBlocks.OFFICE_CHAIR_BROWN, SADecorBlocks.OFFICE_CHAIR_GREEN,
				SADecorBlocks.OFFICE_CHAIR_RED, SADecorBlocks.OFFICE_CHAIR_BROKEN,
				SADecorBlocks.OFFICE_CHAIR_BROKEN_BLUE, SADecorBlocks.OFFICE_CHAIR_BROKEN_BROWN,
				SADecorBlocks.OFFICE_CHAIR_BROKEN_GREEN, SADecorBlocks.OFFICE_CHAIR_BROKEN_RED,
				SADecorBlocks.BLACK_DESK_LAMP, SADecorBlocks.BLUE_DESK_LAMP, SADecorBlocks.EXIT_SIGN,
				SADecorBlocks.PLASTIC_CHAIR_WHITE, SADecorBlocks.PLASTIC_CHAIR_RED, SADecorBlocks.PLASTIC_TABLE_WHITE,
				SADecorBlocks.PLASTIC_TABLE_RED, SADecorBlocks.GARBAGE_BIN, SADecorBlocks.TRASH_CAN,
				SADecorBlocks.TRASH_BIN, SADecorBlocks.MODERN_TRASH_BIN, SADecorBlocks.HANDGUN_CASE,
				SADecorBlocks.SMALL_GUN_CABINET, SADecorBlocks.HANDGUN_CASE_GREEN, SADecorBlocks.IV_STAND,
				SADecorBlocks.MANHOLE, SADecorBlocks.MICROWAVE, SADecorBlocks.STOVE, SADecorBlocks.STOVE_GREEN,
				SADecorBlocks.STOVE_RED, SADecorBlocks.MILITARY_BED, SADecorBlocks.MILITARY_BED_BLUE,
				SADecorBlocks.PC, SADecorBlocks.PC_BROKEN, SADecorBlocks.OLD_COMPUTER,
				SADecorBlocks.BROKEN_OLD_COMPUTER, SADecorBlocks.AIR_CONDITIONER, SADecorBlocks.SMART_TV,
				SADecorBlocks.SMART_TV_BROKEN, SADecorBlocks.TV, SADecorBlocks.TV_BROKEN, SADecorBlocks.SAFE,
				SADecorBlocks.TOOL_STORAGE, SADecorBlocks.ROAD_SIGN_DO_NOT_ENTER,
				SADecorBlocks.ROAD_SIGN_NO_ENTRY, SADecorBlocks.ROAD_SIGN_ONE_WAY, SADecorBlocks.ROAD_SIGN_PARKING,
				SADecorBlocks.ROAD_SIGN_SHARP_CURVES, SADecorBlocks.ROAD_SIGN_SPEED_LIMIT_30,
				SADecorBlocks.ROAD_SIGN_STOP, SADecorBlocks.ROAD_SIGN_TRAFFIC_LIGHT_WARNING,
				SADecorBlocks.KITCHEN_SINK, SADecorBlocks.BATHROOM_SINK, SADecorBlocks.TOILET,
				SADecorBlocks.SMALL_CARDBOARD_BOX, SADecorBlocks.TIRE_BLOCK, SADecorBlocks.TRAFFIC_CONE,
				SADecorBlocks.TRAFFIC_CONE_TALL);

		// Roof blocks are not listed by name: every RegistryObject in every kit's blocks() gets
		// the same single-argument call as simpleDrops, so a block added to a kit is covered
		// without editing this method.
		for (SADecorBlocks.RoofKit kit : SADecorBlocks.ROOF_VARIANT_KITS) {
			for (RegistryObject<? extends net.minecraft.world.level.block.Block> block : kit.blocks()) {
				m_245724_(block.get());
			}
		}

		// Each door is both the key passed to m_247577_ and the argument to m_247398_, so its
		// table is built from the door's own block; a new door line needs both get() calls to name
		// the same entry.
		m_247577_(SADecorBlocks.BLACK_STOREFRONT_DOOR.get(), m_247398_(SADecorBlocks.BLACK_STOREFRONT_DOOR.get()));
		m_247577_(SADecorBlocks.BEIGE_UTILITY_VENT_DOOR.get(),
				m_247398_(SADecorBlocks.BEIGE_UTILITY_VENT_DOOR.get()));
		m_247577_(SADecorBlocks.BLACK_PANEL_DOOR.get(), m_247398_(SADecorBlocks.BLACK_PANEL_DOOR.get()));
		m_247577_(SADecorBlocks.BLOODIED_GRAY_STEEL_DOOR.get(),
				m_247398_(SADecorBlocks.BLOODIED_GRAY_STEEL_DOOR.get()));
		m_247577_(SADecorBlocks.BLUE_INDUSTRIAL_DOOR.get(), m_247398_(SADecorBlocks.BLUE_INDUSTRIAL_DOOR.get()));
		m_247577_(SADecorBlocks.BROWN_GLASS_PANEL_DOOR.get(),
				m_247398_(SADecorBlocks.BROWN_GLASS_PANEL_DOOR.get()));
		m_247577_(SADecorBlocks.CREAM_PANELED_DOOR.get(), m_247398_(SADecorBlocks.CREAM_PANELED_DOOR.get()));
		m_247577_(SADecorBlocks.GRAY_GLASS_DOOR.get(), m_247398_(SADecorBlocks.GRAY_GLASS_DOOR.get()));
		m_247577_(SADecorBlocks.GRAY_STEEL_DOOR.get(), m_247398_(SADecorBlocks.GRAY_STEEL_DOOR.get()));
		m_247577_(SADecorBlocks.MINT_PANELED_DOOR.get(), m_247398_(SADecorBlocks.MINT_PANELED_DOOR.get()));
		m_247577_(SADecorBlocks.SECURITY_DOOR.get(), m_247398_(SADecorBlocks.SECURITY_DOOR.get()));
		m_247577_(SADecorBlocks.ELECTRONIC_SECURITY_DOOR.get(),
				m_247398_(SADecorBlocks.ELECTRONIC_SECURITY_DOOR.get()));
		m_247577_(SADecorBlocks.WHITE_FULL_GLASS_DOOR.get(), m_247398_(SADecorBlocks.WHITE_FULL_GLASS_DOOR.get()));
		m_247577_(SADecorBlocks.WHITE_PLAIN_DOOR.get(), m_247398_(SADecorBlocks.WHITE_PLAIN_DOOR.get()));
		m_247577_(SADecorBlocks.WHITE_STAINED_GLASS_DOOR.get(),
				m_247398_(SADecorBlocks.WHITE_STAINED_GLASS_DOOR.get()));
		m_247577_(SADecorBlocks.YELLOW_SECURITY_DOOR.get(),
				m_247398_(SADecorBlocks.YELLOW_SECURITY_DOOR.get()));

		// slabDrops pairs each block with the table m_247233_ builds from that same block;
		// SAND_BAG is in this list, so it gets the slab table shape rather than the plain one.
		slabDrops(SADecorBlocks.POLISHED_CONCRETE_SLAB, SADecorBlocks.CRACKED_POLISHED_CONCRETE_SLAB,
				SADecorBlocks.SIDEWALK_CONCRETE_SLAB, SADecorBlocks.GRAY_PAVER_PATH_SLAB,
				SADecorBlocks.BLACK_COMMERCIAL_FLOOR_SLAB, SADecorBlocks.MUSTARD_COMMERCIAL_FLOOR_SLAB,
				SADecorBlocks.WHITE_COMMERCIAL_FLOOR_SLAB, SADecorBlocks.BLUE_HORIZONTAL_SIDING_SLAB,
				SADecorBlocks.WHITE_HORIZONTAL_SIDING_SLAB, SADecorBlocks.GREEN_HORIZONTAL_SIDING_SLAB,
				SADecorBlocks.RED_HORIZONTAL_SIDING_SLAB, SADecorBlocks.WHITE_PLASTER_WALL_SLAB,
				SADecorBlocks.DARK_BRICK_WALL_SLAB, SADecorBlocks.DAMAGED_DARK_BRICK_WALL_SLAB,
				SADecorBlocks.CINDER_BLOCK_SLAB, SADecorBlocks.BROKEN_CINDER_BLOCK_SLAB, SADecorBlocks.WHITE_TILES_SLAB,
				SADecorBlocks.CRACKED_WHITE_TILES_SLAB, SADecorBlocks.SAND_BAG);

		// These three blocks get hand-built tables from the helpers below instead of a shared
		// pattern; wireDrops throws if the sa_core item is absent, which stops the whole
		// generation method.
		corpseDrops(SADecorBlocks.LYING_CORPSE);
		toiletPaperDrops(SADecorBlocks.TOILET_PAPER);
		wireDrops(SADecorBlocks.WIRES);

		// Every block here receives the table returned by the argument-free m_246386_(), so the
		// table is the same for all of them and does not depend on the block.
		noDrops(SADecorBlocks.STRUCTURE_ACCESS_ANCHOR, SADecorBlocks.PADLOCK_ATTACHMENT,
				SADecorBlocks.LOOSE_KEY, SADecorBlocks.LOOSE_KEYCARD, SADecorBlocks.WORK_LIGHT_BEAM,
				SADecorBlocks.AMMO_PROPS, SADecorBlocks.TRASH_PROPS,
				SADecorBlocks.GRIME, SADecorBlocks.GRIME_CARPET, SADecorBlocks.WOOD_PLANK_PILE,
				SADecorBlocks.MEDICAL_PROPS, SADecorBlocks.BACKPACK_LOOT,
				SADecorBlocks.BIG_BARRICADE, SADecorBlocks.GARAGE_DOOR, SADecorBlocks.GARAGE_DOOR_METAL,
				SADecorBlocks.GARAGE_DOOR_METAL_RED, SADecorBlocks.GARAGE_DOOR_METAL_GREEN,
				SADecorBlocks.SMALL_GARAGE_DOOR, SADecorBlocks.SMALL_GARAGE_DOOR_METAL_RED,
				SADecorBlocks.SMALL_GARAGE_DOOR_METAL_GREEN, SADecorBlocks.SMALL_GARAGE_DOOR_WHITE,
				SADecorBlocks.OFFICE_DESK, SADecorBlocks.NOTEBOARD, SADecorBlocks.BRAZIL_FLAG,
				SADecorBlocks.USA_FLAG, SADecorBlocks.BIG_MILITARY_CRATE,
				SADecorBlocks.DOUBLE_WOODEN_SUPPLY_CRATE, SADecorBlocks.SUPPLY_DROP,
				SADecorBlocks.OAK_BIG_WOODEN_CRATE, SADecorBlocks.BIRCH_BIG_WOODEN_CRATE,
				SADecorBlocks.SPRUCE_BIG_WOODEN_CRATE, SADecorBlocks.BIG_METAL_LOCKER, SADecorBlocks.MARKETING_SHELF,
				SADecorBlocks.MARKETING_SHELF_WOODEN, SADecorBlocks.STORE_SHELF, SADecorBlocks.WOODEN_SHELVES,
				SADecorBlocks.VENDING_MACHINE, SADecorBlocks.UMBRELLA_SIGN, SADecorBlocks.HOSPITAL_CURTAIN,
				SADecorBlocks.HOSPITAL_CURTAIN_BIG, SADecorBlocks.MIRROR,
				SADecorBlocks.LOCKER, SADecorBlocks.LOCKER_GRAY, SADecorBlocks.LOCKER_GREEN,
				SADecorBlocks.LOCKER_RED, SADecorBlocks.BLOOD_PROPS,
				SADecorBlocks.PAPER_PROPS, SADecorBlocks.BROKEN_GLASS, SADecorBlocks.DIRTY_PROPS,
				SADecorBlocks.GARBAGE_PROPS, SADecorBlocks.DRINKING_FOUNTAIN, SADecorBlocks.FUEL_PUMP,
				SADecorBlocks.FREEZER, SADecorBlocks.FRIDGE, SADecorBlocks.FRIDGE_RED, SADecorBlocks.FRIDGE_GREEN,
				SADecorBlocks.GUN_CABINET, SADecorBlocks.GUN_CASE, SADecorBlocks.GUN_CASE_GREEN,
				SADecorBlocks.GAS_BARREL, SADecorBlocks.OIL_BARREL, SADecorBlocks.OIL_BARREL_BLUE,
				SADecorBlocks.OIL_BARREL_GREEN, SADecorBlocks.OIL_BARREL_RED, SADecorBlocks.OIL_BARREL_YELLOW,
				SADecorBlocks.PLANKS_PALLET_STACK1, SADecorBlocks.PLANKS_PALLET_STACK2,
				SADecorBlocks.REFRIGERATOR, SADecorBlocks.WARDROBE, SADecorBlocks.PLANKS_PALLET_STACK3,
				SADecorBlocks.SEDAN_WHITE, SADecorBlocks.PICKUP, SADecorBlocks.BROKEN_SEDAN,
				SADecorBlocks.DESTROYED_SEDAN, SADecorBlocks.BROKEN_PICKUP, SADecorBlocks.DESTROYED_PICKUP,
				SADecorBlocks.POLICE_CAR, SADecorBlocks.BROKEN_POLICE_CAR, SADecorBlocks.DESTROYED_POLICE_CAR,
				SADecorBlocks.VAN, SADecorBlocks.BROKEN_VAN, SADecorBlocks.DESTROYED_VAN,
				SADecorBlocks.AMBULANCE, SADecorBlocks.BROKEN_AMBULANCE, SADecorBlocks.DESTROYED_AMBULANCE);

		// Stacked variants drop their base block instead of themselves: for AMMO_BOX_STACK_3 the
		// table is one pool rolled once with an AMMO_BOX entry whose count is fixed at 3, so
		// breaking the stack returns three single boxes.
		dropAsCount(SADecorBlocks.AMMO_BOX_STACK_2, SADecorBlocks.AMMO_BOX, 2);
		dropAsCount(SADecorBlocks.AMMO_BOX_STACK_3, SADecorBlocks.AMMO_BOX, 3);
		dropAsCount(SADecorBlocks.AMMO_BOX_STACK_4, SADecorBlocks.AMMO_BOX, 4);
		dropAsCount(SADecorBlocks.SMALL_CARDBOARD_BOX_STACK1, SADecorBlocks.SMALL_CARDBOARD_BOX, 2);
		dropAsCount(SADecorBlocks.SMALL_CARDBOARD_BOX_STACK2, SADecorBlocks.SMALL_CARDBOARD_BOX, 3);
		dropAsCount(SADecorBlocks.SMALL_CARDBOARD_BOX_STACK3, SADecorBlocks.SMALL_CARDBOARD_BOX, 4);
		dropAsCount(SADecorBlocks.TIRE_BLOCK_STACK2, SADecorBlocks.TIRE_BLOCK, 2);
		// The V-suffixed tire stacks get the same counts as the unsuffixed ones with the same
		// number, so STACK2 and STACK2V both return 2 TIRE_BLOCK and the STACK3 pair both return
		// 3.
		dropAsCount(SADecorBlocks.TIRE_BLOCK_STACK2V, SADecorBlocks.TIRE_BLOCK, 2);
		dropAsCount(SADecorBlocks.TIRE_BLOCK_STACK3, SADecorBlocks.TIRE_BLOCK, 3);
		dropAsCount(SADecorBlocks.TIRE_BLOCK_STACK3V, SADecorBlocks.TIRE_BLOCK, 3);
	}

	/**
	 * Builds a single-pool table whose pool count is the constant 1 and whose one entry is
	 * Items.f_42516_, with SetItemCountFunction drawing the stack size from a uniform range of 4
	 * to 8, so each break yields one stack sized within that range.
	 */
	private void toiletPaperDrops(RegistryObject<? extends net.minecraft.world.level.block.Block> block) {
		m_247577_(block.get(),
				LootTable.m_79147_()
						.m_79161_(LootPool.m_79043_().m_165133_(ConstantValue.m_165692_(1.0F))
								.m_79076_(LootItem.m_79579_(Items.f_42516_)
										.m_79078_(SetItemCountFunction.m_165412_(
												UniformGenerator.m_165780_(4.0F, 8.0F))))));
	}

	/**
	 * Same single-pool layout as toiletPaperDrops, but the item comes from the Forge item registry
	 * by SA_CORE_WIRE and the uniform count range is 1 to 3.
	 */
	private void wireDrops(RegistryObject<? extends net.minecraft.world.level.block.Block> block) {
		// The lookup runs when this helper is called, not when the class loads, so the sa_core
		// item has to be registered by the time the generation method reaches wireDrops.
		Item wire = ForgeRegistries.ITEMS.getValue(SA_CORE_WIRE);
		// A null lookup aborts generation with an IllegalStateException naming the id, rather than
		// building a loot entry with no item.
		if (wire == null) {
			throw new IllegalStateException("Missing required item: " + SA_CORE_WIRE);
		}

		m_247577_(block.get(),
				LootTable.m_79147_()
						.m_79161_(LootPool.m_79043_().m_165133_(ConstantValue.m_165692_(1.0F))
								.m_79076_(LootItem.m_79579_(wire)
										.m_79078_(SetItemCountFunction.m_165412_(
												UniformGenerator.m_165780_(1.0F, 3.0F))))));
	}

	/**
	 * Builds a table with two separate pools, each rolled a constant once: one for Items.f_42583_
	 * and one for Items.f_42500_, each with a count drawn uniformly from 0 to 2. The two draws are
	 * independent, so one break can give 0 of the first item and 2 of the second.
	 */
	private void corpseDrops(RegistryObject<? extends net.minecraft.world.level.block.Block> block) {
		m_247577_(block.get(),
				LootTable.m_79147_()
						.m_79161_(LootPool.m_79043_()
								.m_165133_(ConstantValue.m_165692_(1.0F))
								.m_79076_(LootItem.m_79579_(Items.f_42583_)
										.m_79078_(
												SetItemCountFunction.m_165412_(UniformGenerator.m_165780_(0.0F, 2.0F)))))
						.m_79161_(LootPool.m_79043_()
								.m_165133_(ConstantValue.m_165692_(1.0F))
								.m_79076_(LootItem.m_79579_(Items.f_42500_)
										.m_79078_(SetItemCountFunction.m_165412_(UniformGenerator.m_165780_(0.0F, 2.0F))))));
	}

	@SafeVarargs
	private void simpleDrops(RegistryObject<? extends net.minecraft.world.level.block.Block>... blocks) {
		for (RegistryObject<? extends net.minecraft.world.level.block.Block> block : blocks) {
			m_245724_(block.get());
		}
	}

	/**
	 * For each block, m_247233_ builds the table from that block and m_247577_ keys it by the same
	 * block; a call with no arguments does nothing.
	 */
	@SafeVarargs
	private void slabDrops(RegistryObject<? extends net.minecraft.world.level.block.Block>... blocks) {
		for (RegistryObject<? extends net.minecraft.world.level.block.Block> block : blocks) {
			m_247577_(block.get(), m_247233_(block.get()));
		}
	}

	/**
	 * Loops like slabDrops but does not pass the block when building the table: each block gets
	 * its own fresh result of m_246386_().
	 */
	@SafeVarargs
	private void noDrops(RegistryObject<? extends net.minecraft.world.level.block.Block>... blocks) {
		for (RegistryObject<? extends net.minecraft.world.level.block.Block> block : blocks) {
			m_247577_(block.get(), m_246386_());
		}
	}

	/**
	 * Keys the table on source but builds it with m_247033_ from drop, so the table for source is
	 * derived from the drop block rather than from source itself.
	 */
	private void dropAs(RegistryObject<? extends net.minecraft.world.level.block.Block> source,
			RegistryObject<? extends net.minecraft.world.level.block.Block> drop) {
		m_247577_(source.get(), m_247033_(drop.get()));
	}

	/**
	 * Resolves drop with get() and wraps count in a ConstantValue, the int widening to float;
	 * count is used as given, so whatever value the caller passes becomes the exact stack size.
	 */
	private void dropAsCount(RegistryObject<? extends net.minecraft.world.level.block.Block> block,
			RegistryObject<? extends net.minecraft.world.level.block.Block> drop, int count) {
		m_247577_(block.get(),
				LootTable.m_79147_()
						.m_79161_(LootPool.m_79043_().m_165133_(ConstantValue.m_165692_(1.0F))
								.m_79076_(LootItem.m_79579_(drop.get())
										.m_79078_(SetItemCountFunction.m_165412_(ConstantValue.m_165692_(count))))));
	}

	/**
	 * Tells the base provider which blocks to expect tables for: every entry of
	 * SADecorBlocks.BLOCKS, so the base provider checks the generated tables against this list and
	 * a block added to that register must also be passed to one of the calls in the generation
	 * method.
	 */
	@Override
	protected Iterable<net.minecraft.world.level.block.Block> getKnownBlocks() {
		// The method reference captures the stream built here and hands its iterator to the
		// caller, and RegistryObject::get runs lazily as the caller iterates, one entry at a time.
		return SADecorBlocks.BLOCKS.getEntries().stream().map(RegistryObject::get)::iterator;
	}
}
