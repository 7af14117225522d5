/*
 * Registers one creative-mode tab under the "sa_decor" namespace through a Forge DeferredRegister
 * and fills it by walking fixed, hand-ordered lists of item and block registry objects. The
 * registered supplier builds the tab with a chained builder whose display lambda calls addTools
 * and then addBlocks. addBlocks fans out to eleven category helpers in a fixed sequence, and every
 * helper funnels its entries through acceptEntries; addRoofs also walks the roof kits through
 * acceptRoofVariants. No state is kept beyond the two static registry fields. register(bus) has to
 * be called before the tab exists, and every registry object read here has to be registered by the
 * time the builder's suppliers and lambda run.
 */
package com.talnetro.sa_decor.init;

import java.util.function.Supplier;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

/**
 * Final with a private constructor, so it only holds static registry state and helpers.
 */
public final class SADecorCreativeTabs {
    /**
     * Deferred register tied to the registry selected by Registries.f_279569_ and the "sa_decor"
     * mod id. Entries added through it are created only after this register has been attached to
     * an event bus via register(IEventBus), so the tab object does not exist when the class loads.
     */
    public static final DeferredRegister<CreativeModeTab> CREATIVE_TABS = DeferredRegister.create(Registries.f_279569_, "sa_decor");

    /**
     * The builder lambda runs when the deferred register creates the entry, not when this field
     * initialises. The icon supplier and the display lambda inside it are deferred further, so
     * SADecorBlocks.AMMO_BOX and the item registry objects are resolved only when those callbacks
     * are invoked. The chain gives m_257941_ a Component built from the "itemGroup.sa_decor" key,
     * m_257737_ the ammo-box ItemStack supplier and m_257501_ the display lambda. m_257652_ then
     * produces the CreativeModeTab handed back to the register.
     */
    public static final RegistryObject<CreativeModeTab> SA_DECOR_TAB = CREATIVE_TABS.register("sa_decor_tab", () -> CreativeModeTab.builder()
        .m_257941_(Component.m_237115_("itemGroup.sa_decor"))
        .m_257737_(() -> new ItemStack(SADecorBlocks.AMMO_BOX.get()))
        .m_257501_((parameters, output) -> {
            // Tools reach output before any block, so swapping these two calls would move the
            // whole tool group after every block entry in the sequence output receives.
            addTools(output);
            // Everything that is not a tool goes through here, including the roof kit variants
            // appended at its very end.
            addBlocks(output);
        })
        .m_257652_());

    /**
     * Blocks instantiation; every member is static.
     */
    private SADecorCreativeTabs() {
    }

    /**
     * Must be called once with the mod event bus during mod construction. Without it the
     * DeferredRegister never hands SA_DECOR_TAB to the registry, and a later SA_DECOR_TAB.get()
     * fails because the object is not present.
     */
    public static void register(IEventBus bus) {
        CREATIVE_TABS.register(bus);
    }

    /**
     * Passes twelve tool entries to output: seven in the first acceptEntries call and five in the
     * second, in the listed order.
     */
    private static void addTools(CreativeModeTab.Output output) {
        acceptEntries(output,
            SADecorItems.FLARE_GUN,
            SADecorItems.LOCKPICK,
            SADecorItems.LOCK,
            SADecorItems.BROKEN_PADLOCK,
            SADecorItems.KEY,
            SADecorItems.KEYCARD,
            SADecorItems.LINKING_TOOL
        );
        // Two calls produce the same sequence as one call with all twelve entries, since
        // acceptEntries keeps no state between calls. SADecorBlocks.FLY_EMITTER is accepted
        // alongside items because acceptEntries needs only a Supplier of some ItemLike.
        acceptEntries(output,
            SADecorItems.VARIATION_TOOL,
            SADecorItems.LOOT_CRATE_WAND,
            SADecorItems.ROTATION_WAND,
            SADecorItems.STRUCTURE_ACCESS_TOOL,
            SADecorBlocks.FLY_EMITTER
        );
    }

    /**
     * Each helper writes its whole group before the next one starts, so moving one of these calls
     * moves that entire block group within the output sequence without reordering anything inside
     * it.
     */
    private static void addBlocks(CreativeModeTab.Output output) {
        addGeneralDecor(output);
        addFurniture(output);
        addStorage(output);
        addKitchenRetail(output);
        addMedical(output);
        addSecurityAndDefense(output);
        addLightingAndElectrical(output);
        addIndustrialAndExterior(output);
        addVehiclesAndRoads(output);
        addBuildingMaterials(output);
        // Runs last, so the roof kit variants it appends are the final entries passed to output
        // for the whole tab.
        addRoofs(output);
    }

    /**
     * Passes the general decor group in listed order, starting with SADecorBlocks.DECOR_WORKBENCH.
     * A new entry inserted between two existing lines lands between them in the output sequence
     * too.
     */
    private static void addGeneralDecor(CreativeModeTab.Output output) {
        acceptEntries(output,
            SADecorBlocks.DECOR_WORKBENCH,
            SADecorBlocks.RED_SLEEPING_BAG,
            SADecorBlocks.AMMO_PROPS,
            SADecorBlocks.TRASH_PROPS,
            SADecorBlocks.GRIME,
            SADecorBlocks.GRIME_CARPET,
            SADecorBlocks.WIRES,
            SADecorBlocks.WOOD_PLANK_PILE,
            SADecorBlocks.PAPER_PROPS,
            SADecorBlocks.BLOOD_PROPS,
            SADecorBlocks.DIRTY_PROPS,
            SADecorBlocks.GARBAGE_PROPS,
            SADecorBlocks.BROKEN_GLASS,
            SADecorBlocks.LYING_CORPSE,
            SADecorBlocks.BRAZIL_FLAG,
            SADecorBlocks.USA_FLAG,
            SADecorBlocks.NOTEBOARD,
            SADecorBlocks.BLACK_TELEPHONE,
            SADecorBlocks.WHITE_TELEPHONE,
            SADecorBlocks.RADIO,
            SADecorBlocks.WALL_CLOCK,
            SADecorBlocks.WALL_VENT,
            SADecorBlocks.DANGER_SIGN,
            SADecorBlocks.BLUE_SIDE_BARS,
            SADecorBlocks.MIRROR,
            SADecorBlocks.SMALL_MIRROR,
            SADecorBlocks.FLOOR_MIRROR
        );
    }

    /**
     * Variants of one piece sit next to each other, for example WOODEN_SEAT followed by its five
     * coloured versions, so they reach output as one contiguous run. New variants added beside
     * their base entry keep that grouping.
     */
    private static void addFurniture(CreativeModeTab.Output output) {
        acceptEntries(output,
            SADecorBlocks.WOODEN_SEAT,
            SADecorBlocks.WOODEN_SEAT_RED,
            SADecorBlocks.WOODEN_SEAT_GREEN,
            SADecorBlocks.WOODEN_SEAT_BLUE,
            SADecorBlocks.WOODEN_SEAT_GRAY,
            SADecorBlocks.WOODEN_SEAT_BEIGE,
            SADecorBlocks.WOODEN_TABLE,
            SADecorBlocks.WHITE_SMOOTH_TABLE,
            SADecorBlocks.PARK_BENCH,
            SADecorBlocks.OFFICE_DESK,
            SADecorBlocks.FOLDING_CHAIR_BLUE,
            SADecorBlocks.FOLDING_CHAIR_GREEN,
            SADecorBlocks.OFFICE_CHAIR,
            SADecorBlocks.OFFICE_CHAIR_BLUE,
            SADecorBlocks.OFFICE_CHAIR_BROWN,
            SADecorBlocks.OFFICE_CHAIR_GREEN,
            SADecorBlocks.OFFICE_CHAIR_RED,
            SADecorBlocks.OFFICE_CHAIR_BROKEN,
            SADecorBlocks.OFFICE_CHAIR_BROKEN_BLUE,
            SADecorBlocks.OFFICE_CHAIR_BROKEN_BROWN,
            SADecorBlocks.OFFICE_CHAIR_BROKEN_GREEN,
            SADecorBlocks.OFFICE_CHAIR_BROKEN_RED,
            SADecorBlocks.PLASTIC_CHAIR_WHITE,
            SADecorBlocks.PLASTIC_CHAIR_RED,
            SADecorBlocks.PLASTIC_TABLE_WHITE,
            SADecorBlocks.PLASTIC_TABLE_RED,
            SADecorBlocks.MILITARY_BED,
            SADecorBlocks.MILITARY_BED_BLUE,
            SADecorBlocks.WARDROBE,
            SADecorBlocks.LOCKER,
            SADecorBlocks.LOCKER_GRAY,
            SADecorBlocks.LOCKER_GREEN,
            SADecorBlocks.LOCKER_RED,
            SADecorBlocks.BIG_METAL_LOCKER,
            SADecorBlocks.CABINET_ONE,
            SADecorBlocks.CABINET_DOUBLE,
            SADecorBlocks.COUNTER_CABINET,
            SADecorBlocks.WALL_WOODEN_DRAWER,
            SADecorBlocks.WALL_WOODEN_DRAWER_GLASS,
            SADecorBlocks.OAK_WOODEN_DRAWER_ONE,
            SADecorBlocks.OAK_WOODEN_DRAWER_DOUBLE,
            SADecorBlocks.BIRCH_WOODEN_DRAWER_ONE,
            SADecorBlocks.BIRCH_WOODEN_DRAWER_DOUBLE,
            SADecorBlocks.SPRUCE_WOODEN_DRAWER_ONE,
            SADecorBlocks.SPRUCE_WOODEN_DRAWER_DOUBLE,
            SADecorBlocks.METAL_COUNTER,
            SADecorBlocks.METAL_COUNTER_CABINET,
            SADecorBlocks.WALL_METAL_COUNTER_CABINET,
            SADecorBlocks.METAL_RACK,
            SADecorBlocks.METAL_RACK_SIDE,
            SADecorBlocks.WALL_METAL_RACK
        );
    }

    /**
     * Passes thirty-three storage entries to output. SADecorBlocks.AMMO_BOX is first here and is
     * also the block the tab icon is built from, but the icon supplier only builds an ItemStack
     * and passes nothing to output, so this line is what lists it.
     */
    private static void addStorage(CreativeModeTab.Output output) {
        acceptEntries(output,
            SADecorBlocks.AMMO_BOX,
            SADecorBlocks.AMMO_BOX_STACK_2,
            SADecorBlocks.AMMO_BOX_STACK_3,
            SADecorBlocks.AMMO_BOX_STACK_4,
            SADecorBlocks.ATTACH_CASE,
            SADecorBlocks.BACKPACK_LOOT,
            SADecorBlocks.SMALL_CARDBOARD_BOX,
            SADecorBlocks.SMALL_CARDBOARD_BOX_STACK1,
            SADecorBlocks.SMALL_CARDBOARD_BOX_STACK2,
            SADecorBlocks.SMALL_CARDBOARD_BOX_STACK3,
            SADecorBlocks.MEDIUM_CARDBOARD_BOX,
            SADecorBlocks.CARDBOARD_BOX,
            SADecorBlocks.OAK_BIG_WOODEN_CRATE,
            SADecorBlocks.BIRCH_BIG_WOODEN_CRATE,
            SADecorBlocks.SPRUCE_BIG_WOODEN_CRATE,
            SADecorBlocks.OAK_SUPPLY_CRATE,
            SADecorBlocks.BIRCH_SUPPLY_CRATE,
            SADecorBlocks.SPRUCE_SUPPLY_CRATE,
            SADecorBlocks.WOODEN_SUPPLY_CRATE,
            SADecorBlocks.DOUBLE_WOODEN_SUPPLY_CRATE,
            SADecorBlocks.BIG_MILITARY_CRATE,
            SADecorBlocks.MILITARY_CRATE,
            SADecorBlocks.SAFE,
            SADecorBlocks.TOOL_STORAGE,
            SADecorBlocks.GUN_CABINET,
            SADecorBlocks.SMALL_GUN_CABINET,
            SADecorBlocks.GUN_CASE,
            SADecorBlocks.GUN_CASE_GREEN,
            SADecorBlocks.HANDGUN_CASE,
            SADecorBlocks.HANDGUN_CASE_GREEN,
            SADecorBlocks.FOOD_CRATE,
            SADecorBlocks.MEDICINAL_CRATE,
            SADecorBlocks.SUPPLY_DROP
        );
    }

    /**
     * Passes the kitchen and retail group in listed order. Plain and broken forms of the same
     * entry, such as PC then PC_BROKEN or TV then TV_BROKEN, are kept adjacent.
     */
    private static void addKitchenRetail(CreativeModeTab.Output output) {
        acceptEntries(output,
            SADecorBlocks.KITCHEN_COVER,
            SADecorBlocks.KITCHEN_DRAWER,
            SADecorBlocks.KITCHEN_SINK,
            SADecorBlocks.KITCHEN_SHELF,
            SADecorBlocks.BATHROOM_SINK,
            SADecorBlocks.FREEZER,
            SADecorBlocks.REFRIGERATOR,
            SADecorBlocks.FRIDGE,
            SADecorBlocks.FRIDGE_GREEN,
            SADecorBlocks.FRIDGE_RED,
            SADecorBlocks.MICROWAVE,
            SADecorBlocks.STOVE,
            SADecorBlocks.STOVE_GREEN,
            SADecorBlocks.STOVE_RED,
            SADecorBlocks.CASH_REGISTER_MACHINE,
            SADecorBlocks.MARKETING_SHELF,
            SADecorBlocks.MARKETING_SHELF_WOODEN,
            SADecorBlocks.STORE_SHELF,
            SADecorBlocks.WOODEN_SHELVES,
            SADecorBlocks.VENDING_MACHINE,
            SADecorBlocks.GARBAGE_BIN,
            SADecorBlocks.TRASH_CAN,
            SADecorBlocks.TRASH_BIN,
            SADecorBlocks.MODERN_TRASH_BIN,
            SADecorBlocks.DRINKING_FOUNTAIN,
            SADecorBlocks.TOILET,
            SADecorBlocks.TOILET_PAPER,
            SADecorBlocks.AIR_CONDITIONER,
            SADecorBlocks.PC,
            SADecorBlocks.PC_BROKEN,
            SADecorBlocks.OLD_COMPUTER,
            SADecorBlocks.BROKEN_OLD_COMPUTER,
            SADecorBlocks.SMART_TV,
            SADecorBlocks.SMART_TV_BROKEN,
            SADecorBlocks.TV,
            SADecorBlocks.TV_BROKEN
        );
    }

    /**
     * Smallest group: six entries passed straight through acceptEntries.
     */
    private static void addMedical(CreativeModeTab.Output output) {
        acceptEntries(output,
            SADecorBlocks.MEDICAL_PROPS,
            SADecorBlocks.HOSPITAL_CABINET,
            SADecorBlocks.HOSPITAL_CURTAIN,
            SADecorBlocks.HOSPITAL_CURTAIN_BIG,
            SADecorBlocks.IV_STAND,
            SADecorBlocks.MEDICINAL_CABINET
        );
    }

    /**
     * Passes thirteen entries in listed order, from SADecorBlocks.KEYCARD_READER to
     * SADecorBlocks.MILITARY_RADIO.
     */
    private static void addSecurityAndDefense(CreativeModeTab.Output output) {
        acceptEntries(output,
            SADecorBlocks.KEYCARD_READER,
            SADecorBlocks.WHITEWOOD_FENCE,
            SADecorBlocks.BARBED_WIRE,
            SADecorBlocks.BARRICADE,
            SADecorBlocks.BIG_BARRICADE,
            SADecorBlocks.HESCO_BARRIER,
            SADecorBlocks.EMPTY_HESCO_BARRIER,
            SADecorBlocks.SAND_BAG,
            SADecorBlocks.BEAR_TRAP,
            SADecorBlocks.URBAN_FENCE,
            SADecorBlocks.URBAN_FENCE_DOOR,
            SADecorBlocks.URBAN_FENCE_WIRE,
            SADecorBlocks.MILITARY_RADIO
        );
    }

    /**
     * Lamp entries follow their base form with the flickering and broken forms after it. The
     * street-light entries run base, pole, top, arm and support arm, then the four lamp states,
     * and reach output in that listed sequence.
     */
    private static void addLightingAndElectrical(CreativeModeTab.Output output) {
        acceptEntries(output,
            SADecorBlocks.PORTABLE_WORK_LIGHT,
            SADecorBlocks.DUAL_TRIPOD_WORK_LIGHT,
            SADecorBlocks.DOUBLE_FLOURECENT_LAMP,
            SADecorBlocks.DOUBLE_FLOURECENT_LAMP_FLICKERING,
            SADecorBlocks.DOUBLE_FLOURECENT_LAMP_BROKEN,
            SADecorBlocks.LAMP_BLOCK,
            SADecorBlocks.LAMP_BLOCK_FLICKERING,
            SADecorBlocks.SMALL_LAMP,
            SADecorBlocks.SMALL_LAMP_FLICKERING,
            SADecorBlocks.BLACK_DESK_LAMP,
            SADecorBlocks.BLUE_DESK_LAMP,
            SADecorBlocks.EXIT_SIGN,
            SADecorBlocks.WIRE_CONNECTOR,
            SADecorBlocks.LIGHT_SWITCH,
            SADecorBlocks.STREET_LIGHT_BASE,
            SADecorBlocks.STREET_LIGHT_POLE,
            SADecorBlocks.STREET_LIGHT_TOP,
            SADecorBlocks.STREET_LIGHT_ARM,
            SADecorBlocks.STREET_LIGHT_SUPPORT_ARM,
            SADecorBlocks.STREET_LIGHT_LAMP_OFF,
            SADecorBlocks.STREET_LIGHT_LAMP_ON,
            SADecorBlocks.STREET_LIGHT_LAMP_FLICKERING,
            SADecorBlocks.STREET_LIGHT_LAMP_BROKEN,
            SADecorBlocks.POST_TRANSFORMER,
            SADecorBlocks.ELECTRICAL_BOX,
            SADecorBlocks.ELECTRICAL_OUTLET,
            SADecorBlocks.FUSE_BOX
        );
    }

    /**
     * Passes the industrial and exterior group in listed order. Each colour family, such as the
     * garage doors, fire-escape pieces, oil barrels and barriers, stays contiguous in the output
     * sequence.
     */
    private static void addIndustrialAndExterior(CreativeModeTab.Output output) {
        acceptEntries(output,
            SADecorBlocks.WOODEN_SCAFFOLDING,
            SADecorBlocks.BLACK_SHUTTER,
            SADecorBlocks.WHITE_SHUTTER,
            SADecorBlocks.GUTTER,
            SADecorBlocks.GUTTER_TUBE,
            SADecorBlocks.GARAGE_DOOR,
            SADecorBlocks.GARAGE_DOOR_METAL,
            SADecorBlocks.GARAGE_DOOR_METAL_RED,
            SADecorBlocks.GARAGE_DOOR_METAL_GREEN,
            SADecorBlocks.SMALL_GARAGE_DOOR,
            SADecorBlocks.SMALL_GARAGE_DOOR_WHITE,
            SADecorBlocks.SMALL_GARAGE_DOOR_METAL_RED,
            SADecorBlocks.SMALL_GARAGE_DOOR_METAL_GREEN,
            SADecorBlocks.IRON_DUCT_FULL,
            SADecorBlocks.IRON_DUCT,
            SADecorBlocks.DUCT_TRAPDOOR,
            SADecorBlocks.FIRE_ESCAPE_PLATFORM,
            SADecorBlocks.FIRE_ESCAPE_RAILING,
            SADecorBlocks.FIRE_ESCAPE_STAIRS,
            SADecorBlocks.GRAY_FIRE_ESCAPE_PLATFORM,
            SADecorBlocks.GRAY_FIRE_ESCAPE_RAILING,
            SADecorBlocks.GRAY_FIRE_ESCAPE_STAIRS,
            SADecorBlocks.INDUSTRIAL_LADDER,
            SADecorBlocks.GRAY_INDUSTRIAL_LADDER,
            SADecorBlocks.FUEL_PUMP,
            SADecorBlocks.GAS_BARREL,
            SADecorBlocks.OIL_BARREL,
            SADecorBlocks.OIL_BARREL_BLUE,
            SADecorBlocks.OIL_BARREL_GREEN,
            SADecorBlocks.OIL_BARREL_RED,
            SADecorBlocks.OIL_BARREL_YELLOW,
            SADecorBlocks.DUMPSTER,
            SADecorBlocks.DUMPSTER_BLUE,
            SADecorBlocks.HIGHWAY_GUARDRAIL,
            SADecorBlocks.FIRE_HYDRANT,
            SADecorBlocks.MANHOLE,
            SADecorBlocks.CONCRETE_BARRIER,
            SADecorBlocks.CONCRETE_BARRIER_SMOOTH,
            SADecorBlocks.CONCRETE_BARRIER_BREAK,
            SADecorBlocks.CONCRETE_BARRIER_SMALL,
            SADecorBlocks.CONCRETE_BARRIER_BIG,
            SADecorBlocks.CONSTRUCTION_BARRIER,
            SADecorBlocks.CONSTRUCTION_BARRIER_NO_LAMP,
            SADecorBlocks.CONSTRUCTION_BARRIER_BREAK,
            SADecorBlocks.CONSTRUCTION_BARRIER_BREAK_NO_LAMP,
            SADecorBlocks.TRAFFIC_CONE,
            SADecorBlocks.TRAFFIC_CONE_TALL,
            SADecorBlocks.UMBRELLA_SIGN
        );
    }

    /**
     * Passes the pallet and tire stacks first, then the vehicles, then the road signs. Each
     * vehicle appears as its plain, BROKEN_ and DESTROYED_ entries in that order.
     */
    private static void addVehiclesAndRoads(CreativeModeTab.Output output) {
        acceptEntries(output,
            SADecorBlocks.PLANKS_PALLET_STACK1,
            SADecorBlocks.PLANKS_PALLET_STACK2,
            SADecorBlocks.PLANKS_PALLET_STACK3,
            SADecorBlocks.TIRE_BLOCK,
            SADecorBlocks.TIRE_BLOCK_STACK2,
            SADecorBlocks.TIRE_BLOCK_STACK2V,
            SADecorBlocks.TIRE_BLOCK_STACK3,
            SADecorBlocks.TIRE_BLOCK_STACK3V,
            SADecorBlocks.SEDAN_WHITE,
            SADecorBlocks.BROKEN_SEDAN,
            SADecorBlocks.DESTROYED_SEDAN,
            SADecorBlocks.PICKUP,
            SADecorBlocks.BROKEN_PICKUP,
            SADecorBlocks.DESTROYED_PICKUP,
            SADecorBlocks.POLICE_CAR,
            SADecorBlocks.BROKEN_POLICE_CAR,
            SADecorBlocks.DESTROYED_POLICE_CAR,
            SADecorBlocks.VAN,
            SADecorBlocks.BROKEN_VAN,
            SADecorBlocks.DESTROYED_VAN,
            SADecorBlocks.AMBULANCE,
            SADecorBlocks.BROKEN_AMBULANCE,
            SADecorBlocks.DESTROYED_AMBULANCE,
            SADecorBlocks.ROAD_SIGN_DO_NOT_ENTER,
            SADecorBlocks.ROAD_SIGN_NO_ENTRY,
            SADecorBlocks.ROAD_SIGN_ONE_WAY,
            SADecorBlocks.ROAD_SIGN_PARKING,
            SADecorBlocks.ROAD_SIGN_SHARP_CURVES,
            SADecorBlocks.ROAD_SIGN_SPEED_LIMIT_30,
            SADecorBlocks.ROAD_SIGN_STOP,
            SADecorBlocks.ROAD_SIGN_TRAFFIC_LIGHT_WARNING
        );
    }

    /**
     * Longest list in the file. Base blocks are followed by their _SLAB, _STAIRS and _WALL forms
     * where those exist, so a new shape for an existing material keeps the family together if
     * placed right after that material.
     */
    private static void addBuildingMaterials(CreativeModeTab.Output output) {
        acceptEntries(output,
            SADecorBlocks.CEILING_TILE,
            SADecorBlocks.BROKEN_CEILING_TILE,
            SADecorBlocks.ASPHALT,
            SADecorBlocks.ASPHALT_DOUBLE_YELLOW_LINE,
            SADecorBlocks.ASPHALT_WHITE_LINE,
            SADecorBlocks.ASPHALT_CORNER_WHITE_LINE,
            SADecorBlocks.CRACKED_ASPHALT,
            SADecorBlocks.BROKEN_ASPHALT,
            SADecorBlocks.LIGHT_ASPHALT,
            SADecorBlocks.LIGHT_ASPHALT_CORNER_WHITE_LINE,
            SADecorBlocks.CRACKED_LIGHT_ASPHALT,
            SADecorBlocks.BROKEN_LIGHT_ASPHALT,
            SADecorBlocks.POLISHED_CONCRETE,
            SADecorBlocks.POLISHED_CONCRETE_SLAB,
            SADecorBlocks.POLISHED_CONCRETE_STAIRS,
            SADecorBlocks.CRACKED_POLISHED_CONCRETE,
            SADecorBlocks.CRACKED_POLISHED_CONCRETE_SLAB,
            SADecorBlocks.CRACKED_POLISHED_CONCRETE_STAIRS,
            SADecorBlocks.SIDEWALK_CONCRETE,
            SADecorBlocks.SIDEWALK_CONCRETE_SLAB,
            SADecorBlocks.GRAY_PAVER_PATH,
            SADecorBlocks.GRAY_PAVER_PATH_SLAB,
            SADecorBlocks.GRAY_PAVER_PATH_STAIRS,
            SADecorBlocks.GRAY_PAVER_PATH_WALL,
            SADecorBlocks.BLACK_COMMERCIAL_FLOOR,
            SADecorBlocks.BLACK_COMMERCIAL_FLOOR_SLAB,
            SADecorBlocks.MUSTARD_COMMERCIAL_FLOOR,
            SADecorBlocks.MUSTARD_COMMERCIAL_FLOOR_SLAB,
            SADecorBlocks.WHITE_COMMERCIAL_FLOOR,
            SADecorBlocks.WHITE_COMMERCIAL_FLOOR_SLAB,
            SADecorBlocks.BLUE_HORIZONTAL_SIDING,
            SADecorBlocks.BLUE_HORIZONTAL_SIDING_SLAB,
            SADecorBlocks.BLUE_HORIZONTAL_SIDING_STAIRS,
            SADecorBlocks.BLUE_HORIZONTAL_SIDING_WALL,
            SADecorBlocks.WHITE_HORIZONTAL_SIDING,
            SADecorBlocks.WHITE_HORIZONTAL_SIDING_SLAB,
            SADecorBlocks.WHITE_HORIZONTAL_SIDING_STAIRS,
            SADecorBlocks.WHITE_HORIZONTAL_SIDING_WALL,
            SADecorBlocks.GREEN_HORIZONTAL_SIDING,
            SADecorBlocks.GREEN_HORIZONTAL_SIDING_SLAB,
            SADecorBlocks.GREEN_HORIZONTAL_SIDING_STAIRS,
            SADecorBlocks.GREEN_HORIZONTAL_SIDING_WALL,
            SADecorBlocks.RED_HORIZONTAL_SIDING,
            SADecorBlocks.RED_HORIZONTAL_SIDING_SLAB,
            SADecorBlocks.RED_HORIZONTAL_SIDING_STAIRS,
            SADecorBlocks.RED_HORIZONTAL_SIDING_WALL,
            SADecorBlocks.WHITE_PLASTER_WALL,
            SADecorBlocks.WHITE_PLASTER_WALL_SLAB,
            SADecorBlocks.WHITE_PLASTER_WALL_STAIRS,
            SADecorBlocks.WHITE_PLASTER_WALL_WALL,
            SADecorBlocks.DARK_BRICK_WALL,
            SADecorBlocks.DARK_BRICK_WALL_SLAB,
            SADecorBlocks.DARK_BRICK_WALL_STAIRS,
            SADecorBlocks.DARK_BRICK_WALL_WALL,
            SADecorBlocks.DAMAGED_DARK_BRICK_WALL,
            SADecorBlocks.DAMAGED_DARK_BRICK_WALL_SLAB,
            SADecorBlocks.DAMAGED_DARK_BRICK_WALL_STAIRS,
            SADecorBlocks.DAMAGED_DARK_BRICK_WALL_WALL,
            SADecorBlocks.CINDER_BLOCK,
            SADecorBlocks.CINDER_BLOCK_SLAB,
            SADecorBlocks.CINDER_BLOCK_STAIRS,
            SADecorBlocks.CINDER_BLOCK_WALL,
            SADecorBlocks.BROKEN_CINDER_BLOCK,
            SADecorBlocks.BROKEN_CINDER_BLOCK_SLAB,
            SADecorBlocks.BROKEN_CINDER_BLOCK_STAIRS,
            SADecorBlocks.BROKEN_CINDER_BLOCK_WALL,
            SADecorBlocks.WHITE_TILES,
            SADecorBlocks.WHITE_TILES_SLAB,
            SADecorBlocks.CRACKED_WHITE_TILES,
            SADecorBlocks.CRACKED_WHITE_TILES_SLAB,
            SADecorBlocks.BEIGE_COMMERCIAL_WALL,
            SADecorBlocks.DIRTY_BEIGE_COMMERCIAL_WALL,
            SADecorBlocks.BLACK_STOREFRONT_PANEL,
            SADecorBlocks.BLACK_STOREFRONT_GLASS_PANEL,
            SADecorBlocks.BLACK_STOREFRONT_DOUBLE_GLASS_PANEL,
            SADecorBlocks.BLACK_STOREFRONT_HEADER_TRAPDOOR,
            SADecorBlocks.BLACK_STOREFRONT_DOOR,
            SADecorBlocks.BEIGE_UTILITY_VENT_DOOR,
            SADecorBlocks.BLACK_PANEL_DOOR,
            SADecorBlocks.BLOODIED_GRAY_STEEL_DOOR,
            SADecorBlocks.BLUE_INDUSTRIAL_DOOR,
            SADecorBlocks.BROWN_GLASS_PANEL_DOOR,
            SADecorBlocks.CREAM_PANELED_DOOR,
            SADecorBlocks.GRAY_GLASS_DOOR,
            SADecorBlocks.GRAY_STEEL_DOOR,
            SADecorBlocks.MINT_PANELED_DOOR,
            SADecorBlocks.SECURITY_DOOR,
            SADecorBlocks.ELECTRONIC_SECURITY_DOOR,
            SADecorBlocks.WHITE_FULL_GLASS_DOOR,
            SADecorBlocks.WHITE_PLAIN_DOOR,
            SADecorBlocks.WHITE_STAINED_GLASS_DOOR,
            SADecorBlocks.YELLOW_SECURITY_DOOR
        );
    }

    /**
     * Passes five fixed framed roof entries first and then every block of every roof kit, so the
     * kit variants always follow FRAMED_LOW_ROOF_TOP.
     */
    private static void addRoofs(CreativeModeTab.Output output) {
        acceptEntries(output,
            SADecorBlocks.FRAMED_ROOF,
            SADecorBlocks.FRAMED_ROOF_TOP,
            SADecorBlocks.FRAMED_ROOF_TOP_SLAB,
            SADecorBlocks.FRAMED_LOW_ROOF,
            SADecorBlocks.FRAMED_LOW_ROOF_TOP
        );
        // Kit variants come from a collection rather than a fixed list, so adding a kit to
        // SADecorBlocks.ROOF_VARIANT_KITS lists its blocks here without editing this method.
        acceptRoofVariants(output);
    }

    /**
     * Walks SADecorBlocks.ROOF_VARIANT_KITS in that collection's iteration order and, within each
     * kit, the suppliers returned by blocks() in their order, passing each resolved ItemLike to
     * output. A kit whose blocks() is empty adds nothing. A block shared by two kits is passed
     * twice, because nothing here removes duplicates.
     */
    private static void acceptRoofVariants(CreativeModeTab.Output output) {
        for (SADecorBlocks.RoofKit kit : SADecorBlocks.ROOF_VARIANT_KITS) {
            for (Supplier<? extends ItemLike> block : kit.blocks()) {
                // Resolving here, inside the display callback, means the kit suppliers must be
                // ready when the tab's contents are requested, not when this class loads.
                output.m_246326_(block.get());
            }
        }
    }

    /**
     * SafeVarargs suppresses the generic-varargs warning for the Supplier<? extends ItemLike>
     * array. It is permitted on this private method, and the body only reads the array and never
     * stores or exposes it.
     */
    @SafeVarargs
    private static void acceptEntries(CreativeModeTab.Output output, Supplier<? extends ItemLike>... entries) {
        // Iterates in argument order, so the line order at each call site is the output order. An
        // empty call does nothing, a null element throws NullPointerException at entry.get(), and
        // a repeated entry is passed to output once per occurrence.
        for (Supplier<? extends ItemLike> entry : entries) {
            // Each supplier is resolved only at this point, which is why the lists above can name
            // registry objects directly without calling get() themselves.
            output.m_246326_(entry.get());
        }
    }
}
