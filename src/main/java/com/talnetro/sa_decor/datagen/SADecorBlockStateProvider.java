package com.talnetro.sa_decor.datagen;
import com.talnetro.sa_decor.common.block.ParkBenchBlock;
import com.talnetro.sa_decor.common.block.WhiteSmoothTableBlock;
import com.talnetro.sa_decor.init.SADecorBlocks;
import net.minecraft.data.PackOutput;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.client.model.generators.BlockStateProvider;
import net.minecraftforge.common.data.ExistingFileHelper;

public class SADecorBlockStateProvider extends BlockStateProvider {
    public SADecorBlockStateProvider(PackOutput output, ExistingFileHelper existingFileHelper) {
        super(output, "sa_decor", existingFileHelper);
    }

    @Override
    protected void registerStatesAndModels() {
        registerContainersAndSmallDecor();
        registerLargeMultiblocks();
        registerPropsBarriersAndCounters();
        registerUtilitiesAndSpecialBlocks();
        registerAppliancesCasesAndFurniture();
        registerRoadSurfaceBlocks();
        registerCommonBuildingMaterialBlocks();
        registerCommercialBuildingBlocks();
    }

    private void registerContainersAndSmallDecor() {
        containerFacingBlock(SADecorBlocks.SMALL_CARDBOARD_BOX,
                "small_cardboard_box/small_cardboard_box",
                "small_cardboard_box/small_cardboard_box_open",
                "small_cardboard_box/small_cardboard_box",
                "small_cardboard_box/small_cardboard_box_open");
        containerFacingBlock(SADecorBlocks.SMALL_CARDBOARD_BOX_STACK1,
                "small_cardboard_box/small_cardboard_box_stack1",
                "small_cardboard_box/small_cardboard_box_stack1_open",
                "small_cardboard_box/small_cardboard_box_stack1",
                "small_cardboard_box/small_cardboard_box_stack1_open");
        containerFacingBlock(SADecorBlocks.SMALL_CARDBOARD_BOX_STACK2,
                "small_cardboard_box/small_cardboard_box_stack2",
                "small_cardboard_box/small_cardboard_box_stack2_open",
                "small_cardboard_box/small_cardboard_box_stack2",
                "small_cardboard_box/small_cardboard_box_stack2_open");
        containerFacingBlock(SADecorBlocks.SMALL_CARDBOARD_BOX_STACK3,
                "small_cardboard_box/small_cardboard_box_stack3",
                "small_cardboard_box/small_cardboard_box_stack3_open",
                "small_cardboard_box/small_cardboard_box_stack3",
                "small_cardboard_box/small_cardboard_box_stack3_open");
        containerFacingBlock(SADecorBlocks.OAK_SUPPLY_CRATE,
                "supply_crate/oak_supply_crate",
                "supply_crate/oak_supply_crate_open",
                "supply_crate/oak_supply_crate",
                "supply_crate/oak_supply_crate_open");
        containerFacingBlock(SADecorBlocks.BIRCH_SUPPLY_CRATE,
                "supply_crate/birch_supply_crate",
                "supply_crate/birch_supply_crate_open",
                "supply_crate/birch_supply_crate",
                "supply_crate/birch_supply_crate_open");
        containerFacingBlock(SADecorBlocks.SPRUCE_SUPPLY_CRATE,
                "supply_crate/spruce_supply_crate",
                "supply_crate/spruce_supply_crate_open",
                "supply_crate/spruce_supply_crate",
                "supply_crate/spruce_supply_crate_open");
        containerFacingBlock(SADecorBlocks.WOODEN_SUPPLY_CRATE,
                "wooden_supply_crate/wooden_supply_crate",
                "wooden_supply_crate/wooden_supply_crate_open",
                "wooden_supply_crate/wooden_supply_crate",
                "wooden_supply_crate/wooden_supply_crate_open");
        multiblockContainer2x1x1OpenableControllerOnly(SADecorBlocks.DOUBLE_WOODEN_SUPPLY_CRATE,
                "wooden_supply_crate/double_wooden_supply_crate",
                "wooden_supply_crate/double_wooden_supply_crate_open");
        containerFacingBlock(SADecorBlocks.AMMO_BOX,
                "ammo_box/ammo_box",
                "ammo_box/ammo_box_open",
                "ammo_box/ammo_box",
                "ammo_box/ammo_box_open");
        containerFacingBlock(SADecorBlocks.AMMO_BOX_STACK_2,
                "ammo_box/ammo_box_stack_2",
                "ammo_box/ammo_box_stack_2_open",
                "ammo_box/ammo_box_stack_2",
                "ammo_box/ammo_box_stack_2_open");
        containerFacingBlock(SADecorBlocks.AMMO_BOX_STACK_3,
                "ammo_box/ammo_box_stack_3",
                "ammo_box/ammo_box_stack_3_open",
                "ammo_box/ammo_box_stack_3",
                "ammo_box/ammo_box_stack_3_open");
        containerFacingBlock(SADecorBlocks.AMMO_BOX_STACK_4,
                "ammo_box/ammo_box_stack_4",
                "ammo_box/ammo_box_stack_4_open",
                "ammo_box/ammo_box_stack_4",
                "ammo_box/ammo_box_stack_4_open");

        containerFacingBlock(SADecorBlocks.ATTACH_CASE,
                "attach_case/attach_case",
                "attach_case/attach_case_open",
                "attach_case/attach_case",
                "attach_case/attach_case_open");

        containerFacingBlock(SADecorBlocks.CABINET_ONE,
                "cabinet/cabinet_one",
                "cabinet/cabinet_one_open",
                "cabinet/cabinet_one",
                "cabinet/cabinet_one_open");
        containerFacingBlock(SADecorBlocks.CABINET_DOUBLE,
                "cabinet/cabinet_double",
                "cabinet/cabinet_double_open",
                "cabinet/cabinet_double",
                "cabinet/cabinet_double_open");
        containerFacingBlock(SADecorBlocks.HOSPITAL_CABINET,
                "hospital_cabinet/hospital_cabinet",
                "hospital_cabinet/hospital_cabinet_open",
                "hospital_cabinet/hospital_cabinet",
                "hospital_cabinet/hospital_cabinet_open");

        variantFacingBlock(SADecorBlocks.IV_STAND,
                "iv_stand/iv_stand",
                "iv_stand/iv_stand1",
                "iv_stand/iv_stand2",
                "iv_stand/iv_stand3");

        variantFacingBlock(SADecorBlocks.AMMO_PROPS,
                "ammo_props/ammo_props",
                "ammo_props/ammo_props1",
                "ammo_props/ammo_props2",
                "ammo_props/ammo_props3",
                "ammo_props/ammo_props4",
                "ammo_props/ammo_props5",
                "ammo_props/ammo_props6",
                "ammo_props/ammo_props7",
                "ammo_props/ammo_props8",
                "ammo_props/ammo_props9",
                "ammo_props/ammo_props10");

        variantFacingBlock(SADecorBlocks.TRASH_PROPS,
                "trash_props/trash_props",
                "trash_props/trash_props1",
                "trash_props/trash_props2",
                "trash_props/trash_props3",
                "trash_props/trash_props4",
                "trash_props/trash_props5",
                "trash_props/trash_props6");
        grimeOverlayBlock(SADecorBlocks.GRIME);
        simpleBlock(SADecorBlocks.GRIME_CARPET.get(), existingModel("grime/grime_carpet"));

        variantFacingBlock(SADecorBlocks.WIRES,
                "wires/wires",
                "wires/wires1",
                "wires/wire2",
                "wires/wires2",
                "wires/wires3");
        facingBlock(SADecorBlocks.CEILING_TILE,
                "ceiling_tile/ceiling_tile");
        facingBlock(SADecorBlocks.BROKEN_CEILING_TILE,
                "ceiling_tile/broken_ceiling_tile");

        variantFacingBlock(SADecorBlocks.WOOD_PLANK_PILE,
                "wood_plank_pile/wood_plank_pile",
                "wood_plank_pile/wood_plank_pile1",
                "wood_plank_pile/wood_plank_pile2",
                "wood_plank_pile/wood_plank_pile3",
                "wood_plank_pile/wood_plank_pile4",
                "wood_plank_pile/wood_plank_pile5");
        woodenScaffoldingBlock(
                SADecorBlocks.WOODEN_SCAFFOLDING,
                "wooden_scaffolding/wooden_scaffolding_stable",
                "wooden_scaffolding/wooden_scaffolding_unstable");

        facingBlock(SADecorBlocks.WOODEN_SEAT,
                "wooden_seat/wooden_seat");
        facingBlock(SADecorBlocks.WOODEN_SEAT_RED,
                "wooden_seat/wooden_seat_red");
        facingBlock(SADecorBlocks.WOODEN_SEAT_GREEN,
                "wooden_seat/wooden_seat_green");
        facingBlock(SADecorBlocks.WOODEN_SEAT_BLUE,
                "wooden_seat/wooden_seat_blue");
        facingBlock(SADecorBlocks.WOODEN_SEAT_GRAY,
                "wooden_seat/wooden_seat_gray");
        facingBlock(SADecorBlocks.WOODEN_SEAT_BEIGE,
                "wooden_seat/wooden_seat_beige");
        woodenTableBlock(SADecorBlocks.WOODEN_TABLE,
                "wooden_table/wooden_table",
                "wooden_table/wooden_table_left",
                "wooden_table/wooden_table_right",
                "wooden_table/wooden_table_middle",
                "wooden_table/wooden_table_corner",
                "wooden_table/wooden_table_edge",
                "wooden_table/wooden_table_center");
        lateralTableBlock(SADecorBlocks.WHITE_SMOOTH_TABLE,
                WhiteSmoothTableBlock.LEFT,
                WhiteSmoothTableBlock.RIGHT,
                WhiteSmoothTableBlock.f_54117_,
                "white_smooth_table/white_smooth_table",
                "white_smooth_table/white_smooth_table_left",
                "white_smooth_table/white_smooth_table_right",
                "white_smooth_table/white_smooth_table_middle");
        lateralTableBlock(SADecorBlocks.PARK_BENCH,
                ParkBenchBlock.LEFT,
                ParkBenchBlock.RIGHT,
                ParkBenchBlock.FACING,
                "park_bench/park_bench",
                "park_bench/park_bench_left",
                "park_bench/park_bench_right",
                "park_bench/park_bench_middle");
        framedSlopedRoofBlock(SADecorBlocks.FRAMED_ROOF.get());
        framedRoofTopBlock(SADecorBlocks.FRAMED_ROOF_TOP.get());
        framedRoofTopSlabBlock(SADecorBlocks.FRAMED_ROOF_TOP_SLAB.get());
        framedSlopedRoofBlock(SADecorBlocks.FRAMED_LOW_ROOF.get());
        framedRoofTopBlock(SADecorBlocks.FRAMED_LOW_ROOF_TOP.get());
        for (SADecorBlocks.RoofKit kit : SADecorBlocks.ROOF_VARIANT_KITS) {
            framedRoofVariantKit(kit);
        }

        shutterBlock(SADecorBlocks.BLACK_SHUTTER, "shutter/black_shutter");
        shutterBlock(SADecorBlocks.WHITE_SHUTTER, "shutter/white_shutter");
        simpleBlock(SADecorBlocks.SHUTTER_LEAF.get(), models().getExistingFile(mcLoc("block/air")));
        gutterBlock(SADecorBlocks.GUTTER);
        gutterTubeBlock(SADecorBlocks.GUTTER_TUBE);
        garageDoorBlock(SADecorBlocks.GARAGE_DOOR);
        garageDoorBlock(SADecorBlocks.GARAGE_DOOR_METAL);
        garageDoorBlock(SADecorBlocks.GARAGE_DOOR_METAL_RED);
        garageDoorBlock(SADecorBlocks.GARAGE_DOOR_METAL_GREEN);
        smallGarageDoorBlock(SADecorBlocks.SMALL_GARAGE_DOOR);
        smallGarageDoorBlock(SADecorBlocks.SMALL_GARAGE_DOOR_METAL_RED);
        smallGarageDoorBlock(SADecorBlocks.SMALL_GARAGE_DOOR_METAL_GREEN);
        smallGarageDoorBlock(SADecorBlocks.SMALL_GARAGE_DOOR_WHITE);
        telephoneBlock(SADecorBlocks.BLACK_TELEPHONE, "telephone/black_telephone");
        telephoneBlock(SADecorBlocks.WHITE_TELEPHONE, "telephone/white_telephone");
        variantFacingBlock(SADecorBlocks.MEDICAL_PROPS,
                "medical_props/medical_props",
                "medical_props/medical_props1",
                "medical_props/medical_props2",
                "medical_props/medical_props3");

        variantFacingBlock(SADecorBlocks.BACKPACK_LOOT,
                "backpack_loot/backpack_loot",
                "backpack_loot/backpack_loot1",
                "backpack_loot/backpack_loot2");
        barbedWireBlock(SADecorBlocks.BARBED_WIRE,
                "barbed_wire/barbed_wire_post",
                "barbed_wire/barbed_wire_center",
                "barbed_wire/barbed_wire_side");
        whitewoodFence();

        barricadeConstructionBlock(SADecorBlocks.BARRICADE,
                "barricade/barricade",
                new String[]{
                        "barricade/barricade_stage_0",
                        "barricade/barricade_stage_1",
                        "barricade/barricade_stage_2",
                        "barricade/barricade_stage_3"
                });
        bigBarricadeConstructionBlock(SADecorBlocks.BIG_BARRICADE,
                "big_barricade/big_barricade",
                new String[]{
                        "big_barricade/big_barricade_stage_0",
                        "big_barricade/big_barricade_stage_1",
                        "big_barricade/big_barricade_stage_2",
                        "big_barricade/big_barricade_stage_3"
                });
        bearTrapBlock(SADecorBlocks.BEAR_TRAP,
                "bear_trap/bear_trap",
                "bear_trap/bear_trap_closed");
    }

    private void registerLargeMultiblocks() {
        multiblockContainer2x2x2(SADecorBlocks.BIG_MILITARY_CRATE,
                "big_military_crate/big_military_crate_lower_left_front",
                "big_military_crate/big_military_crate_lower_right_front",
                "big_military_crate/big_military_crate_upper_left_front",
                "big_military_crate/big_military_crate_upper_right_front",
                "big_military_crate/big_military_crate_lower_left_back",
                "big_military_crate/big_military_crate_lower_right_back",
                "big_military_crate/big_military_crate_upper_left_back",
                "big_military_crate/big_military_crate_upper_right_back");
        multiblock2x2x2(SADecorBlocks.OAK_BIG_WOODEN_CRATE,
                "big_wooden_crate/oak/oak_big_wooden_crate");
        multiblockContainer2x2x2(SADecorBlocks.SUPPLY_DROP,
                "supply_drop/supply_drop_front_low_left",
                "supply_drop/supply_drop_front_low_right",
                "supply_drop/supply_drop_front_top_left",
                "supply_drop/supply_drop_front_top_right",
                "supply_drop/supply_drop_back_low_left",
                "supply_drop/supply_drop_back_low_right",
                "supply_drop/supply_drop_back_top_left",
                "supply_drop/supply_drop_back_top_right");
        multiblock2x2x2(SADecorBlocks.BIRCH_BIG_WOODEN_CRATE,
                "big_wooden_crate/birch/birch_big_wooden_crate");
        multiblock2x2x2(SADecorBlocks.SPRUCE_BIG_WOODEN_CRATE,
                "big_wooden_crate/spruce/spruce_big_wooden_crate");
        multiblockContainer2x3x1Openable(SADecorBlocks.BIG_METAL_LOCKER,
                "big_metal_locker/big_metal_locker_lower_left",
                "big_metal_locker/big_metal_locker_lower_right",
                "big_metal_locker/big_metal_locker_middle_left",
                "big_metal_locker/big_metal_locker_middle_right",
                "big_metal_locker/big_metal_locker_upper_left",
                "big_metal_locker/big_metal_locker_upper_right",
                "big_metal_locker/big_metal_locker_lower_left_open",
                "big_metal_locker/big_metal_locker_lower_right_open",
                "big_metal_locker/big_metal_locker_middle_left_open",
                "big_metal_locker/big_metal_locker_middle_right_open",
                "big_metal_locker/big_metal_locker_upper_left_open",
                "big_metal_locker/big_metal_locker_upper_right_open");
        multiblockContainer2x3x1Openable(SADecorBlocks.REFRIGERATOR,
                "refrigerator/refrigerator_low_left",
                "refrigerator/refrigerator_low_right",
                "refrigerator/refrigerator_mid_left",
                "refrigerator/refrigerator_mid_right",
                "refrigerator/refrigerator_top_left",
                "refrigerator/refrigerator_top_right",
                "refrigerator/refrigerator_low_left_open",
                "refrigerator/refrigerator_low_right_open",
                "refrigerator/refrigerator_mid_left_open",
                "refrigerator/refrigerator_mid_right_open",
                "refrigerator/refrigerator_top_left_open",
                "refrigerator/refrigerator_top_right_open");
        multiblockContainer2x3x1Openable(SADecorBlocks.WARDROBE,
                "wardrobe/wardrobe_low_left",
                "wardrobe/wardrobe_low_right",
                "wardrobe/wardrobe_mid_left",
                "wardrobe/wardrobe_mid_right",
                "wardrobe/wardrobe_top_left",
                "wardrobe/wardrobe_top_right",
                "wardrobe/wardrobe_open_low_left",
                "wardrobe/wardrobe_open_low_right",
                "wardrobe/wardrobe_open_mid_left",
                "wardrobe/wardrobe_open_mid_right",
                "wardrobe/wardrobe_open_top_left",
                "wardrobe/wardrobe_open_top_right");
        hospitalCurtain2x2x1(SADecorBlocks.HOSPITAL_CURTAIN,
                "hospital_curtain/hospital_curtain_low_left",
                "hospital_curtain/hospital_curtain_low_right",
                "hospital_curtain/hospital_curtain_top_left",
                "hospital_curtain/hospital_curtain_top_right");
        hospitalCurtain3x2x1(SADecorBlocks.HOSPITAL_CURTAIN_BIG,
                "hospital_curtain/hospital_curtain_big/hospital_curtain_big_left_low",
                "hospital_curtain/hospital_curtain_big/hospital_curtain_big_mid_low",
                "hospital_curtain/hospital_curtain_big/hospital_curtain_big_right_low",
                "hospital_curtain/hospital_curtain_big/hospital_curtain_big_left_top",
                "hospital_curtain/hospital_curtain_big/hospital_curtain_big_mid_top",
                "hospital_curtain/hospital_curtain_big/hospital_curtain_big_right_top");
        multiblockContainer2x1x1Openable(SADecorBlocks.DUMPSTER,
                "dumpster/dumpster_left",
                "dumpster/dumpster_right",
                "dumpster/dumpster_open_left",
                "dumpster/dumpster_open_right");
        multiblockContainer2x1x1Openable(SADecorBlocks.DUMPSTER_BLUE,
                "dumpster/dumpster_blue_left",
                "dumpster/dumpster_blue_right",
                "dumpster/dumpster_blue_open_left",
                "dumpster/dumpster_blue_open_right");
    }

}
