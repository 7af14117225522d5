package com.talnetro.sa_decor.datagen;

import com.talnetro.sa_decor.init.SADecorBlocks;
import net.minecraft.world.level.block.TrapDoorBlock;
import net.minecraftforge.client.model.generators.BlockStateProvider;
import net.minecraftforge.client.model.generators.ModelFile;

public class SADecorBlockStateProvider extends BlockStateProvider {

    private void registerPropsBarriersAndCounters() {
        facingBlockAllStatesSameModel(SADecorBlocks.LYING_CORPSE, "lying_corpse/lying_corpse");

        variantFacingBlock(SADecorBlocks.BLOOD_PROPS,
                "blood_props/blood_props_1",
                "blood_props/blood_props_2",
                "blood_props/blood_props_3",
                "blood_props/blood_props_4",
                "blood_props/blood_props_5");

        variantFacingBlock(SADecorBlocks.PAPER_PROPS,
                "paper_props/paper_props",
                "paper_props/paper_props1",
                "paper_props/paper_props2",
                "paper_props/paper_props3",
                "paper_props/paper_props4",
                "paper_props/paper_props5",
                "paper_props/paper_props6",
                "paper_props/paper_props7");

        variantFacingBlock(SADecorBlocks.BROKEN_GLASS,
                "broken_glass/broken_glass",
                "broken_glass/broken_glass1",
                "broken_glass/broken_glass2",
                "broken_glass/broken_glass3",
                "broken_glass/broken_glass4",
                "broken_glass/broken_glass5");

        containerFacingBlock(SADecorBlocks.CARDBOARD_BOX,
                "cardboard_box/cardboard_box",
                "cardboard_box/cardboard_box_open",
                "cardboard_box/cardboard_box",
                "cardboard_box/cardboard_box_open");

        containerFacingBlock(SADecorBlocks.MEDIUM_CARDBOARD_BOX,
                "medium_cardboard_box/medium_cardboard_box",
                "medium_cardboard_box/medium_cardboard_box_open",
                "medium_cardboard_box/medium_cardboard_box",
                "medium_cardboard_box/medium_cardboard_box_open");

        containerFacingBlock(SADecorBlocks.CASH_REGISTER_MACHINE,
                "cash_register/cash_register_machine",
                "cash_register/cash_register_machine_open",
                "cash_register/cash_register_machine",
                "cash_register/cash_register_machine_open");

        concreteBarrierBlock(SADecorBlocks.CONCRETE_BARRIER,
                "concrete_barrier/concrete_barrier");
        concreteBarrierBlock(SADecorBlocks.CONCRETE_BARRIER_SMOOTH,
                "concrete_barrier/concrete_barrier_smooth");
        concreteBarrierBlock(SADecorBlocks.CONCRETE_BARRIER_BREAK,
                "concrete_barrier/concrete_barrier_break");
        concreteBarrierBlock(SADecorBlocks.CONCRETE_BARRIER_SMALL,
                "concrete_barrier/concrete_barrier_small");
        facingBlock(SADecorBlocks.CONCRETE_BARRIER_BIG,
                "concrete_barrier/concrete_barrier_big");

        constructionBarrierBlock(SADecorBlocks.CONSTRUCTION_BARRIER,
                "construction_barrier/construction_barrier_left",
                "construction_barrier/construction_barrier_right");
        constructionBarrierBlock(SADecorBlocks.CONSTRUCTION_BARRIER_NO_LAMP,
                "construction_barrier/construction_barrier_no_lamp_left",
                "construction_barrier/construction_barrier_no_lamp_right");
        constructionBarrierBlock(SADecorBlocks.CONSTRUCTION_BARRIER_BREAK,
                "construction_barrier/construction_barrier_break_left",
                "construction_barrier/construction_barrier_break_right");
        constructionBarrierBlock(SADecorBlocks.CONSTRUCTION_BARRIER_BREAK_NO_LAMP,
                "construction_barrier/construction_barrier_break_no_lamp_left",
                "construction_barrier/construction_barrier_break_no_lamp_right");

        simpleBlock(SADecorBlocks.HESCO_BARRIER.get(), existingModel("hesco_barrier/hesco_barrier"));
        simpleBlock(SADecorBlocks.EMPTY_HESCO_BARRIER.get(), existingModel("hesco_barrier/empty_hesco_barrier"));

        randomizedHorizontalFacingSlabBlock(SADecorBlocks.SAND_BAG,
                new ModelFile[] {
                        existingModel("sand_bag/sand_bag_left"),
                        existingModel("sand_bag/sand_bag"),
                        existingModel("sand_bag/sand_bag_right")
                },
                new ModelFile[] {
                        existingModel("sand_bag/sand_bag_top_left"),
                        existingModel("sand_bag/sand_bag_top"),
                        existingModel("sand_bag/sand_bag_top_right")
                },
                new ModelFile[] {
                        existingModel("sand_bag/sand_bag_double_cross_left"),
                        existingModel("sand_bag/sand_bag_double"),
                        existingModel("sand_bag/sand_bag_double_cross_right")
                }
        );

        containerFacingBlock(SADecorBlocks.COUNTER_CABINET,
                "counter_cabinet/counter_cabinet",
                "counter_cabinet/counter_cabinet_open",
                "counter_cabinet/counter_cabinet",
                "counter_cabinet/counter_cabinet_open");

        facingBlockAllStatesSameModel(SADecorBlocks.METAL_COUNTER,
                "metal_counter/metal_counter");

        containerFacingBlock(SADecorBlocks.METAL_COUNTER_CABINET,
                "metal_counter/metal_counter_cabinet",
                "metal_counter/metal_counter_cabinet_open",
                "metal_counter/metal_counter_cabinet",
                "metal_counter/metal_counter_cabinet_open");

        containerFacingBlock(SADecorBlocks.WALL_METAL_COUNTER_CABINET,
                "wall_metal_counter_cabinet/wall_metal_counter_cabinet",
                "wall_metal_counter_cabinet/wall_metal_counter_cabinet_open",
                "wall_metal_counter_cabinet/wall_metal_counter_cabinet",
                "wall_metal_counter_cabinet/wall_metal_counter_cabinet_open");

        facingBlockAllStatesSameModel(SADecorBlocks.KITCHEN_COVER,
                "kitchen_cover/kitchen_cover");

        containerFacingBlock(SADecorBlocks.KITCHEN_DRAWER,
                "kitchen_drawer/kitchen_drawer",
                "kitchen_drawer/kitchen_drawer_open",
                "kitchen_drawer/kitchen_drawer",
                "kitchen_drawer/kitchen_drawer_open");

        containerFacingBlock(SADecorBlocks.MEDICINAL_CABINET,
                "medicinal_cabinet/medicinal_cabinet",
                "medicinal_cabinet/medicinal_cabinet_open",
                "medicinal_cabinet/medicinal_cabinet_empty",
                "medicinal_cabinet/medicinal_cabinet_open_empty");

        containerFacingBlock(SADecorBlocks.MEDICINAL_CRATE,
                "medicinal_crate/medicinal_crate",
                "medicinal_crate/medicinal_crate_open",
                "medicinal_crate/medicinal_crate",
                "medicinal_crate/medicinal_crate_open");

        containerFacingBlock(SADecorBlocks.MILITARY_CRATE,
                "military_crate/military_crate",
                "military_crate/military_crate_open",
                "military_crate/military_crate",
                "military_crate/military_crate_open");

        facingBlockAllStatesSameModel(SADecorBlocks.MILITARY_RADIO,
                "military_radio/military_radio");

        radioBlock(SADecorBlocks.RADIO,
                "radio/radio",
                "radio/radio_on");

        multiblock1x2x1(SADecorBlocks.MIRROR,
                "mirror/mirror_low",
                "mirror/mirror_up");

        facingBlock(SADecorBlocks.SMALL_MIRROR,
                "small_mirror/small_mirror");

        facingBlock(SADecorBlocks.WALL_CLOCK,
                "wall_clock/wall_clock");

        facingBlock(SADecorBlocks.WALL_VENT,
                "wall_vent/wall_vent");

        sideBarsBlock(SADecorBlocks.BLUE_SIDE_BARS,
                "side_bars/blue_side_bars",
                "side_bars/blue_side_bars_top");

        workLightBlock(SADecorBlocks.PORTABLE_WORK_LIGHT,
                "portable_work_light/portable_work_light_off",
                "portable_work_light/portable_work_light");

        workLightBlock(SADecorBlocks.DUAL_TRIPOD_WORK_LIGHT,
                "dual_tripod_work_light/dual_tripod_work_light_off",
                "dual_tripod_work_light/dual_tripod_work_light");

        doubleFlourecentLampBlock(SADecorBlocks.DOUBLE_FLOURECENT_LAMP,
                "double_flourecent_rod/double_flourecent_rod_off",
                "double_flourecent_rod/double_flourecent_rod",
                "double_flourecent_rod/double_flourecent_rod_off_wall",
                "double_flourecent_rod/double_flourecent_rod_wall");

        doubleFlourecentLampBlock(SADecorBlocks.DOUBLE_FLOURECENT_LAMP_FLICKERING,
                "double_flourecent_rod/double_flourecent_rod_off",
                "double_flourecent_rod/double_flourecent_rod",
                "double_flourecent_rod/double_flourecent_rod_off_wall",
                "double_flourecent_rod/double_flourecent_rod_wall");

        brokenDoubleFlourecentLampBlock(SADecorBlocks.DOUBLE_FLOURECENT_LAMP_BROKEN,
                "double_flourecent_rod/double_flourecent_rod_broken",
                "double_flourecent_rod/double_flourecent_rod_broken_wall");

        lampBlock(SADecorBlocks.LAMP_BLOCK,
                "lamp_block/lamp_block_off",
                "lamp_block/lamp_block_on");

        lampBlock(SADecorBlocks.LAMP_BLOCK_FLICKERING,
                "lamp_block/lamp_block_off",
                "lamp_block/lamp_block_on");

        smallLampBlock(SADecorBlocks.SMALL_LAMP,
                "small_lamp/small_lamp_off",
                "small_lamp/small_lamp_on");

        smallLampBlock(SADecorBlocks.SMALL_LAMP_FLICKERING,
                "small_lamp/small_lamp_off",
                "small_lamp/small_lamp_on");

        wireConnectorBlock(SADecorBlocks.WIRE_CONNECTOR,
                "wire_connector/wire_connector");

        lightSwitchBlock(SADecorBlocks.LIGHT_SWITCH);

        facingBlock(SADecorBlocks.STREET_LIGHT_BASE,
                "street_light_post/street_light_base");

        facingBlock(SADecorBlocks.STREET_LIGHT_POLE,
                "street_light_post/street_light_pole");

        facingBlock(SADecorBlocks.STREET_LIGHT_TOP,
                "street_light_post/street_light_top");

        facingBlock(SADecorBlocks.STREET_LIGHT_ARM,
                "street_light_post/street_light_arm");

        facingBlock(SADecorBlocks.STREET_LIGHT_SUPPORT_ARM,
                "street_light_post/street_light_support_arm");

        facingBlock(SADecorBlocks.STREET_LIGHT_LAMP_OFF,
                "street_light_post/street_light_lamp_off");

        streetLightLampBlock(SADecorBlocks.STREET_LIGHT_LAMP_ON);
        streetLightLampBlock(SADecorBlocks.STREET_LIGHT_LAMP_FLICKERING);

        facingBlock(SADecorBlocks.STREET_LIGHT_LAMP_BROKEN,
                "street_light_post/street_light_lamp_broken");

        facingBlock(SADecorBlocks.POST_TRANSFORMER,
                "post_transformer/post_transformer");

        fireEscapePlatformBlock(SADecorBlocks.FIRE_ESCAPE_PLATFORM);

        fireEscapeRailingBlock(SADecorBlocks.FIRE_ESCAPE_RAILING);

        fireEscapeStairsBlock(SADecorBlocks.FIRE_ESCAPE_STAIRS);

        grayFireEscapePlatformBlock(SADecorBlocks.GRAY_FIRE_ESCAPE_PLATFORM);

        grayFireEscapeRailingBlock(SADecorBlocks.GRAY_FIRE_ESCAPE_RAILING);

        grayFireEscapeStairsBlock(SADecorBlocks.GRAY_FIRE_ESCAPE_STAIRS);

        industrialLadderBlock(SADecorBlocks.INDUSTRIAL_LADDER,
                "industrial_ladder",
                "industrial_ladder");

        industrialLadderBlock(SADecorBlocks.GRAY_INDUSTRIAL_LADDER,
                "gray_industrial_ladder",
                "gray_industrial_ladder");

        simpleBlock(SADecorBlocks.IRON_DUCT_FULL.get(), existingModel("duct/iron_duct_full"));

        ironDuctBlock(SADecorBlocks.IRON_DUCT,
                "duct/iron_duct");

        trapdoorBlockWithRenderType(
                (TrapDoorBlock) SADecorBlocks.DUCT_TRAPDOOR.get(),
                modLoc("block/duct_trapdoor"),
                true,
                "cutout");

        variantFacingBlock(SADecorBlocks.FLOOR_MIRROR,
                "floor_mirror/floor_mirror_black",
                "floor_mirror/floor_mirror_white");

        facingBlock(SADecorBlocks.KITCHEN_SHELF,
                "kitchen_shelf/kitchen_shelf");

        metalRackBlock(SADecorBlocks.METAL_RACK,
                "metal_rack/metal_rack",
                "metal_rack/metal_rack_left",
                "metal_rack/metal_rack_mid",
                "metal_rack/metal_rack_posts",
                "metal_rack/metal_rack_right");

        facingBlock(SADecorBlocks.METAL_RACK_SIDE,
                "metal_rack/metal_rack_side");

        facingBlock(SADecorBlocks.WALL_METAL_RACK,
                "wall_metal_rack/wall_metal_rack");

        multiblock2x2x1(SADecorBlocks.STORE_SHELF,
                "store_shelf/store_shelf_low_left",
                "store_shelf/store_shelf_low_right",
                "store_shelf/store_shelf_top_left",
                "store_shelf/store_shelf_top_right");

        multiblock2x2x1(SADecorBlocks.WOODEN_SHELVES,
                "wooden_shelves/wooden_shelves_low_left",
                "wooden_shelves/wooden_shelves_low_right",
                "wooden_shelves/wooden_shelves_top_left",
                "wooden_shelves/wooden_shelves_top_right");

        multiblockContainer2x3x1(SADecorBlocks.VENDING_MACHINE,
                "vending_machine/vending_machine_low_left",
                "vending_machine/vending_machine_low_right",
                "vending_machine/vending_machine_mid_left",
                "vending_machine/vending_machine_mid_right",
                "vending_machine/vending_machine_top_left",
                "vending_machine/vending_machine_top_right");

        facingBlock(SADecorBlocks.ROAD_SIGN_DO_NOT_ENTER,
                "road_sign/road_sign_do_not_enter");

        facingBlock(SADecorBlocks.ROAD_SIGN_NO_ENTRY,
                "road_sign/road_sign_no_entry");

        facingBlock(SADecorBlocks.ROAD_SIGN_ONE_WAY,
                "road_sign/road_sign_one_way");

        facingBlock(SADecorBlocks.ROAD_SIGN_PARKING,
                "road_sign/road_sign_parking");

        facingBlock(SADecorBlocks.ROAD_SIGN_SHARP_CURVES,
                "road_sign/road_sign_sharp_curves");

        facingBlock(SADecorBlocks.ROAD_SIGN_SPEED_LIMIT_30,
                "road_sign/road_sign_speed_limit_30");

        facingBlock(SADecorBlocks.ROAD_SIGN_STOP,
                "road_sign/road_sign_stop");

        facingBlock(SADecorBlocks.ROAD_SIGN_TRAFFIC_LIGHT_WARNING,
                "road_sign/road_sign_traffic_light_warning");
    }

    private void registerUtilitiesAndSpecialBlocks() {
        flyEmitterBlock();

        simpleBlock(
                SADecorBlocks.STRUCTURE_ACCESS_ANCHOR.get(),
                models().cubeAll(
                        SADecorBlocks.STRUCTURE_ACCESS_ANCHOR.getId().m_135815_(),
                        mcLoc("block/structure_block")
                )
        );

        containerFacingBlock(SADecorBlocks.MANHOLE,
                "manhole/manhole",
                "manhole/manhole_open",
                null,
                null);

        facingBlock(SADecorBlocks.DANGER_SIGN,
                "danger_sign/danger_sign");

        multiblock1x2x1(SADecorBlocks.DRINKING_FOUNTAIN,
                "drinking_fountain/drinking_fountain_lower",
                "drinking_fountain/drinking_fountain_upper");

        variantFacingBlock(SADecorBlocks.DIRTY_PROPS,
                "dirty_props/dirty_props",
                "dirty_props/dirty_props1",
                "dirty_props/dirty_props2",
                "dirty_props/dirty_props3",
                "dirty_props/dirty_props4",
                "dirty_props/dirty_props5");
        variantFacingBlock(SADecorBlocks.GARBAGE_PROPS,
                "garbage_props/garbage_props",
                "garbage_props/garbage_props1",
                "garbage_props/garbage_props2",
                "garbage_props/garbage_props3");
        electricalBoxBlock(
                SADecorBlocks.ELECTRICAL_BOX,
                "electrical_box/electrical_box_bottom_left",
                "electrical_box/electrical_box_bottom_right",
                "electrical_box/electrical_box_top_left",
                "electrical_box/electrical_box_top_right",
                "electrical_box/electrical_box_bottom_left_active",
                "electrical_box/electrical_box_bottom_right_active",
                "electrical_box/electrical_box_top_left_active",
                "electrical_box/electrical_box_top_right_active"
        );

        facingBlock(SADecorBlocks.ELECTRICAL_OUTLET,
                "electrical_outlet/electrical_outlet");

        fuseBoxBlock(
                SADecorBlocks.FUSE_BOX,
                "fuse_box/fuse_box",
                "fuse_box/fuse_box_open_off",
                "fuse_box/fuse_box_on",
                "fuse_box/fuse_box_open_on"
        );

        urbanFenceWireBlock(SADecorBlocks.URBAN_FENCE_WIRE,
                "urban_fence_wire/urban_fence_wire",
                "urban_fence_wire/urban_fence_wire_corner",
                "urban_fence_wire/urban_fence_wire_cross",
                "urban_fence_wire/urban_fence_wire_end",
                "urban_fence_wire/urban_fence_wire_single",
                "urban_fence_wire/urban_fence_wire_t");

        facingBlock(SADecorBlocks.FOOD_CRATE,
                "food_crate/food_crate");

        containerFacingBlock(SADecorBlocks.MICROWAVE,
                "microwave/microwave",
                "microwave/microwave_open",
                null,
                null);

        militaryBedBlock(SADecorBlocks.MILITARY_BED,
                "military_bed/military_bed_down",
                "military_bed/military_bed_up");

        militaryBedBlock(SADecorBlocks.MILITARY_BED_BLUE,
                "military_bed/military_blue_bed_down",
                "military_bed/military_blue_bed_up");

        militaryBedBlock(SADecorBlocks.RED_SLEEPING_BAG,
                "sleeping_bag/red_sleeping_bag_foot",
                "sleeping_bag/red_sleeping_bag_head");

        highwayGuardrailBlock(SADecorBlocks.HIGHWAY_GUARDRAIL,
                "highway_guardrail/highway_guardrail",
                "highway_guardrail/highway_guardrail_corner");

        facingBlock(SADecorBlocks.GAS_BARREL,
                "gas_barrel/gas_barrel");

        pcBlock(SADecorBlocks.PC,
                "pc/pc",
                "pc/pc_on");

        pcBrokenBlock(SADecorBlocks.PC_BROKEN,
                "pc/pc_broken");

        pcBlock(SADecorBlocks.OLD_COMPUTER,
                "old_computer/old_computer",
                "old_computer/old_computer_on");

        pcBrokenBlock(SADecorBlocks.BROKEN_OLD_COMPUTER,
                "old_computer/broken_old_computer");

        facingBlock(SADecorBlocks.AIR_CONDITIONER,
                "air_conditioner/air_conditioner");

        smartTvBlock(SADecorBlocks.SMART_TV,
                "smart_tv/smart_tv",
                "smart_tv/smart_tv_on",
                "smart_tv/smart_tv_static");

        smartTvBrokenBlock(SADecorBlocks.SMART_TV_BROKEN,
                "smart_tv/smart_tv_broken");

        smartTvBlock(SADecorBlocks.TV,
                "tv/tv",
                "tv/tv_on",
                "tv/tv_static");

        smartTvBrokenBlock(SADecorBlocks.TV_BROKEN,
                "tv/tv_broken");

        facingBlock(SADecorBlocks.TIRE_BLOCK,
                "tire_block/tire_block");

        facingBlock(SADecorBlocks.TIRE_BLOCK_STACK2,
                "tire_block/tire_block_stack2");

        facingBlock(SADecorBlocks.TIRE_BLOCK_STACK2V,
                "tire_block/tire_block_stack2v");

        facingBlock(SADecorBlocks.TIRE_BLOCK_STACK3,
                "tire_block/tire_block_stack3");

        facingBlock(SADecorBlocks.TIRE_BLOCK_STACK3V,
                "tire_block/tire_block_stack3v");

        planksPalletBlock(SADecorBlocks.PLANKS_PALLET_STACK1,
                "planks_pallet/planks_pallet_stack1");

        planksPalletBlock(SADecorBlocks.PLANKS_PALLET_STACK2,
                "planks_pallet/planks_pallet_stack2");

        planksPalletBlock(SADecorBlocks.PLANKS_PALLET_STACK3,
                "planks_pallet/planks_pallet_stack3");

        facingBlock(SADecorBlocks.OIL_BARREL,
                "oil_barrel/oil_barrel");

        facingBlock(SADecorBlocks.OIL_BARREL_BLUE,
                "oil_barrel/oil_barrel_blue");

        facingBlock(SADecorBlocks.OIL_BARREL_GREEN,
                "oil_barrel/oil_barrel_green");

        facingBlock(SADecorBlocks.OIL_BARREL_RED,
                "oil_barrel/oil_barrel_red");

        facingBlock(SADecorBlocks.OIL_BARREL_YELLOW,
                "oil_barrel/oil_barrel_yellow");

        fuelPumpBlock(SADecorBlocks.FUEL_PUMP,
                "fuel_pump/fuel_pump_low_left",
                "fuel_pump/fuel_pump_low_right",
                "fuel_pump/fuel_pump_mid_left",
                "fuel_pump/fuel_pump_mid_right",
                "fuel_pump/fuel_pump_up_left",
                "fuel_pump/fuel_pump_up_right",
                "fuel_pump/fuel_pump_filling_low_left",
                "fuel_pump/fuel_pump_filling_low_right");
    }
}
