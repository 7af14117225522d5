/*
 * Generates the blockstate definitions, and some block models, for the decor blocks during a data
 * run by mapping each block state to one or more model files. registerStatesAndModels runs eight
 * grouped register methods. Each group passes a registered block and model paths to a
 * shape-specific helper. The helper loads its models once through existingModel or builds them
 * through models(), then maps every state with getVariantBuilder().forAllStates or adds
 * conditioned parts through getMultipartBuilder. Most helpers turn a horizontal Direction into a Y
 * rotation with yRotation. Multiblock helpers pick the per-part model through
 * visualMultiblockPart, and material families share model arrays indexed by a VARIANT property.
 */
package com.talnetro.sa_decor.datagen;

import com.talnetro.sa_decor.common.block.AbstractFramedRoofTopBlock;
import com.talnetro.sa_decor.common.block.AbstractFramedSlopedRoofBlock;
import com.talnetro.sa_decor.common.block.AsphaltCornerLineBlock;
import com.talnetro.sa_decor.common.block.AsphaltLineBlock;
import com.talnetro.sa_decor.common.block.BarbedWireBlock;
import com.talnetro.sa_decor.common.block.BarricadeBlock;
import com.talnetro.sa_decor.common.block.BearTrapBlock;
import com.talnetro.sa_decor.common.block.BigBarricadeBlock;
import com.talnetro.sa_decor.common.block.BrokenDoubleFlourecentLampBlock;
import com.talnetro.sa_decor.common.block.ConcreteBarrierBlock;
import com.talnetro.sa_decor.common.block.ConstructionBarrierBlock;
import com.talnetro.sa_decor.common.block.DecorFacingBlock;
import com.talnetro.sa_decor.common.block.DecorOpenableFacingBlock;
import com.talnetro.sa_decor.common.block.DecorVariantFacingBlock;
import com.talnetro.sa_decor.common.block.DoubleFlourecentLampBlock;
import com.talnetro.sa_decor.common.block.ElectricalBoxBlock;
import com.talnetro.sa_decor.common.block.ElectricalBoxPart;
import com.talnetro.sa_decor.common.block.FacingSlabBlock;
import com.talnetro.sa_decor.common.block.FireEscapePlatformBlock;
import com.talnetro.sa_decor.common.block.FireEscapeRailingBlock;
import com.talnetro.sa_decor.common.block.FireEscapeStairsBlock;
import com.talnetro.sa_decor.common.block.FourVariantMaterialBlock;
import com.talnetro.sa_decor.common.block.FuelPumpBlock;
import com.talnetro.sa_decor.common.block.FuseBoxBlock;
import com.talnetro.sa_decor.common.block.GarageDoorBlock;
import com.talnetro.sa_decor.common.block.GrimeBlock;
import com.talnetro.sa_decor.common.block.GutterBlock;
import com.talnetro.sa_decor.common.block.GutterTubeBlock;
import com.talnetro.sa_decor.common.block.HighwayGuardrailBlock;
import com.talnetro.sa_decor.common.block.IndustrialLadderBlock;
import com.talnetro.sa_decor.common.block.IronDuctBlock;
import com.talnetro.sa_decor.common.block.LampBlock;
import com.talnetro.sa_decor.common.block.LightSwitchBlock;
import com.talnetro.sa_decor.common.block.ManualDecorLightBlock;
import com.talnetro.sa_decor.common.block.MetalRackBlock;
import com.talnetro.sa_decor.common.block.MilitaryBedBlock;
import com.talnetro.sa_decor.common.block.NoteboardBlock;
import com.talnetro.sa_decor.common.block.PCBlock;
import com.talnetro.sa_decor.common.block.PCBrokenBlock;
import com.talnetro.sa_decor.common.block.ParkBenchBlock;
import com.talnetro.sa_decor.common.block.PlanksPalletBlock;
import com.talnetro.sa_decor.common.block.RadioBlock;
import com.talnetro.sa_decor.common.block.ShutterBlock;
import com.talnetro.sa_decor.common.block.SideBarsBlock;
import com.talnetro.sa_decor.common.block.SidewalkConcreteBlock;
import com.talnetro.sa_decor.common.block.SidewalkConcreteSlabBlock;
import com.talnetro.sa_decor.common.block.SmallGarageDoorBlock;
import com.talnetro.sa_decor.common.block.SmallLampBlock;
import com.talnetro.sa_decor.common.block.SmartTvBlock;
import com.talnetro.sa_decor.common.block.SmartTvBrokenBlock;
import com.talnetro.sa_decor.common.block.StoveBlock;
import com.talnetro.sa_decor.common.block.StreetLightLampBlock;
import com.talnetro.sa_decor.common.block.TelephoneBlock;
import com.talnetro.sa_decor.common.block.TwoVariantMaterialBlock;
import com.talnetro.sa_decor.common.block.TwoVariantMaterialProperties;
import com.talnetro.sa_decor.common.block.TwoVariantMaterialSlabBlock;
import com.talnetro.sa_decor.common.block.TwoVariantMaterialStairBlock;
import com.talnetro.sa_decor.common.block.TwoVariantMaterialWallBlock;
import com.talnetro.sa_decor.common.block.UrbanFenceWireBlock;
import com.talnetro.sa_decor.common.block.VariantMaterialBlock;
import com.talnetro.sa_decor.common.block.VariantMaterialProperties;
import com.talnetro.sa_decor.common.block.VariantMaterialSlabBlock;
import com.talnetro.sa_decor.common.block.VariantMaterialStairBlock;
import com.talnetro.sa_decor.common.block.VariantMaterialWallBlock;
import com.talnetro.sa_decor.common.block.VisibleInventoryContainerBlock;
import com.talnetro.sa_decor.common.block.WhiteSmoothTableBlock;
import com.talnetro.sa_decor.common.block.WireConnectorBlock;
import com.talnetro.sa_decor.common.block.WoodenTableBlock;
import com.talnetro.sa_decor.common.block.WorkLightBlock;
import com.talnetro.sa_decor.common.block.multiblock.DecorMultiblockBlock;
import com.talnetro.sa_decor.common.block.multiblock.DecorMultiblockPart;
import com.talnetro.sa_decor.common.block.multiblock.DecorOpenableMultiblockContainerBlock;
import com.talnetro.sa_decor.init.SADecorBlocks;

import net.minecraft.core.Direction;
import net.minecraft.data.PackOutput;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.PipeBlock;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.ScaffoldingBlock;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.WallBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.AttachFace;
import net.minecraft.world.level.block.state.properties.BedPart;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.block.state.properties.Half;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.block.state.properties.SlabType;
import net.minecraft.world.level.block.state.properties.StairsShape;
import net.minecraft.world.level.block.state.properties.WallSide;
import net.minecraftforge.client.model.generators.BlockStateProvider;
import net.minecraftforge.client.model.generators.ConfiguredModel;
import net.minecraftforge.client.model.generators.ModelFile;
import net.minecraftforge.client.model.generators.MultiPartBlockStateBuilder;
import net.minecraftforge.common.data.ExistingFileHelper;
import net.minecraftforge.registries.RegistryObject;

/**
 * Maps block states to block models for the decor blocks.
 * Block state and model generators for the decor blocks, plus helpers for
 * rotation, multiblock parts and the framed roof kits.
 */
public class SADecorBlockStateProvider extends BlockStateProvider {
    /**
     * Passes "sa_decor" as the mod id, so every modLoc call and every existingModel path below
     * resolves in that namespace. The ExistingFileHelper is kept by the base class and is what
     * getExistingFile uses to look up the hand-made model files that this provider points at
     * instead of generating.
     */
    public SADecorBlockStateProvider(PackOutput output, ExistingFileHelper existingFileHelper) {
        super(output, "sa_decor", existingFileHelper);
    }

    /**
     * Data-run entry point. It calls the eight register groups one after another in a fixed order.
     * No group reads a value that another group produced, and each group works only through its
     * own local model variables, so a group can be moved or split without changing what the others
     * register.
     */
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

    /**
     * Registers small containers, prop piles, seats and tables, the framed roof blocks, shutters,
     * gutters, garage doors, telephones, barbed wire, the whitewood fence, barricades and the bear
     * trap. Most calls go to containerFacingBlock or variantFacingBlock, whose argument order
     * carries meaning that is explained at the first use of each below.
     */
    private void registerContainersAndSmallDecor() {
        // containerFacingBlock takes closed, open, empty-closed and empty-open paths in that
        // order. Every call in this method repeats the closed and open paths as the empty pair, so
        // a state with EMPTY set looks exactly like a filled one, and only OPEN changes what the
        // player sees.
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
        // The double crate goes through the controller-only helper. For each horizontal facing,
        // one multipart entry draws the closed model and one the open model, both only on the
        // LOWER_LEFT part. The other half of the 2x1x1 block matches no entry and so draws nothing
        // of its own.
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

        // variantFacingBlock maps the block's VARIANT value to the path at that position in the
        // argument list: here variant 0 draws iv_stand and variant 3 draws iv_stand3. A VARIANT
        // value outside 0..3 falls back to the first path instead of failing the data run.
        variantFacingBlock(SADecorBlocks.IV_STAND,
                "iv_stand/iv_stand",
                "iv_stand/iv_stand1",
                "iv_stand/iv_stand2",
                "iv_stand/iv_stand3");

        // Eleven paths cover VARIANT values 0 through 10, so variant 10 draws ammo_props10. If the
        // block gains another variant value, a matching path must be appended here, or that value
        // silently shows the first model, ammo_props.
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

        // Seven trash prop models for VARIANT 0 through 6, all turned by the block's facing.
        variantFacingBlock(SADecorBlocks.TRASH_PROPS,
                "trash_props/trash_props",
                "trash_props/trash_props1",
                "trash_props/trash_props2",
                "trash_props/trash_props3",
                "trash_props/trash_props4",
                "trash_props/trash_props5",
                "trash_props/trash_props6");
        // GRIME goes through grimeOverlayBlock rather than the multipart grimeBlock helper. It
        // picks one of four fixed grime models by VARIANT, turns it by the face the grime is
        // attached to, and flips it upside down when INVERTED is set.
        grimeOverlayBlock(SADecorBlocks.GRIME);
        // The carpet form has one model and no rotation, so every state of GRIME_CARPET looks the
        // same whatever properties the block carries.
        simpleBlock(SADecorBlocks.GRIME_CARPET.get(), existingModel("grime/grime_carpet"));

        // The position in this list is the VARIANT value, so reordering these paths changes which
        // model every already placed wires block shows.
        variantFacingBlock(SADecorBlocks.WIRES,
                "wires/wires",
                "wires/wires1",
                "wires/wire2",
                "wires/wires2",
                "wires/wires3");
        // facingBlock draws one model for every state, turned by DecorFacingBlock.FACING: north 0,
        // east 90, south 180 and west 270 degrees.
        facingBlock(SADecorBlocks.CEILING_TILE,
                "ceiling_tile/ceiling_tile");
        facingBlock(SADecorBlocks.BROKEN_CEILING_TILE,
                "ceiling_tile/broken_ceiling_tile");

        // Six plank pile models for VARIANT 0 through 5, each turned by the block's facing.
        variantFacingBlock(SADecorBlocks.WOOD_PLANK_PILE,
                "wood_plank_pile/wood_plank_pile",
                "wood_plank_pile/wood_plank_pile1",
                "wood_plank_pile/wood_plank_pile2",
                "wood_plank_pile/wood_plank_pile3",
                "wood_plank_pile/wood_plank_pile4",
                "wood_plank_pile/wood_plank_pile5");
        // The first path is used while the scaffolding's distance value is below 7 and the piece
        // is not a bottom piece; every other state draws the second, unstable path. Neither model
        // is rotated.
        woodenScaffoldingBlock(
                SADecorBlocks.WOODEN_SCAFFOLDING,
                "wooden_scaffolding/wooden_scaffolding_stable",
                "wooden_scaffolding/wooden_scaffolding_unstable");

        // Each seat colour is its own block with one model turned by FACING, so the colours share
        // no state mapping.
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
        // Seven models in this order: standalone, left, right, middle, corner, edge and center.
        // woodenTableBlock picks one from how many of the four side flags are set, then a rotation
        // from which sides they are; the item uses the standalone model.
        woodenTableBlock(SADecorBlocks.WOODEN_TABLE,
                "wooden_table/wooden_table",
                "wooden_table/wooden_table_left",
                "wooden_table/wooden_table_right",
                "wooden_table/wooden_table_middle",
                "wooden_table/wooden_table_corner",
                "wooden_table/wooden_table_edge",
                "wooden_table/wooden_table_center");
        // lateralTableBlock receives the block's own left flag, right flag and facing property, so
        // one helper serves blocks whose properties are declared in different classes. Here the
        // facing comes from WhiteSmoothTableBlock.f_54117_, while the park bench below passes
        // ParkBenchBlock.FACING.
        lateralTableBlock(SADecorBlocks.WHITE_SMOOTH_TABLE,
                WhiteSmoothTableBlock.LEFT,
                WhiteSmoothTableBlock.RIGHT,
                WhiteSmoothTableBlock.f_54117_,
                "white_smooth_table/white_smooth_table",
                "white_smooth_table/white_smooth_table_left",
                "white_smooth_table/white_smooth_table_right",
                "white_smooth_table/white_smooth_table_middle");
        // The park bench reuses the four-model table logic with ParkBenchBlock's LEFT, RIGHT and
        // FACING, and the item again uses the standalone model.
        lateralTableBlock(SADecorBlocks.PARK_BENCH,
                ParkBenchBlock.LEFT,
                ParkBenchBlock.RIGHT,
                ParkBenchBlock.FACING,
                "park_bench/park_bench",
                "park_bench/park_bench_left",
                "park_bench/park_bench_right",
                "park_bench/park_bench_middle");
        // The plain framed roof blocks use the overloads without paths, which read the shared
        // roof/framed_roof_template models. The low roof and low roof top call the same overloads,
        // so they reuse exactly the same models as the full-height roof and roof top.
        framedSlopedRoofBlock(SADecorBlocks.FRAMED_ROOF.get());
        framedRoofTopBlock(SADecorBlocks.FRAMED_ROOF_TOP.get());
        framedRoofTopSlabBlock(SADecorBlocks.FRAMED_ROOF_TOP_SLAB.get());
        framedSlopedRoofBlock(SADecorBlocks.FRAMED_LOW_ROOF.get());
        framedRoofTopBlock(SADecorBlocks.FRAMED_LOW_ROOF_TOP.get());
        // Each RoofKit supplies five blocks and a texture name. framedRoofVariantKit builds their
        // paths as roof/<textureName>_template and its _plane, _ridge and _ridge_ns forms, so a
        // new kit in ROOF_VARIANT_KITS needs those four model files to exist.
        for (SADecorBlocks.RoofKit kit : SADecorBlocks.ROOF_VARIANT_KITS) {
            framedRoofVariantKit(kit);
        }

        // shutterBlock appends _closed and _open to the base path, so black shutters read
        // shutter/black_shutter_closed and shutter/black_shutter_open.
        shutterBlock(SADecorBlocks.BLACK_SHUTTER, "shutter/black_shutter");
        shutterBlock(SADecorBlocks.WHITE_SHUTTER, "shutter/white_shutter");
        // The shutter leaf points every state at minecraft:block/air, so its blockstate draws
        // nothing, and the path comes from mcLoc rather than the mod namespace.
        simpleBlock(SADecorBlocks.SHUTTER_LEAF.get(), models().getExistingFile(mcLoc("block/air")));
        // The gutter and gutter tube model paths are fixed inside their helpers; only the block is
        // passed here.
        gutterBlock(SADecorBlocks.GUTTER);
        gutterTubeBlock(SADecorBlocks.GUTTER_TUBE);
        // Each garage door gets a generated model that holds only a particle texture chosen from
        // the block's getTextureVariant, plus one unconditional multipart entry, so all of its
        // states share that single model.
        garageDoorBlock(SADecorBlocks.GARAGE_DOOR);
        garageDoorBlock(SADecorBlocks.GARAGE_DOOR_METAL);
        garageDoorBlock(SADecorBlocks.GARAGE_DOOR_METAL_RED);
        garageDoorBlock(SADecorBlocks.GARAGE_DOOR_METAL_GREEN);
        // Small garage doors follow the same particle-only scheme, with model names under
        // small_garage_door/ instead of garage_door/.
        smallGarageDoorBlock(SADecorBlocks.SMALL_GARAGE_DOOR);
        smallGarageDoorBlock(SADecorBlocks.SMALL_GARAGE_DOOR_METAL_RED);
        smallGarageDoorBlock(SADecorBlocks.SMALL_GARAGE_DOOR_METAL_GREEN);
        smallGarageDoorBlock(SADecorBlocks.SMALL_GARAGE_DOOR_WHITE);
        // Telephones use one model each, tipped 90 degrees on X when attached to a wall and turned
        // by facing on Y.
        telephoneBlock(SADecorBlocks.BLACK_TELEPHONE, "telephone/black_telephone");
        telephoneBlock(SADecorBlocks.WHITE_TELEPHONE, "telephone/white_telephone");
        // Four medical prop models for VARIANT 0 through 3.
        variantFacingBlock(SADecorBlocks.MEDICAL_PROPS,
                "medical_props/medical_props",
                "medical_props/medical_props1",
                "medical_props/medical_props2",
                "medical_props/medical_props3");

        // Three backpack models for VARIANT 0 through 2.
        variantFacingBlock(SADecorBlocks.BACKPACK_LOOT,
                "backpack_loot/backpack_loot",
                "backpack_loot/backpack_loot1",
                "backpack_loot/backpack_loot2");
        // Post, center and side models for barbed wire. Either the post or the center piece is
        // drawn, depending on the POST flag, and one copy of the side model is added per set
        // direction flag, turned in 90-degree steps.
        barbedWireBlock(SADecorBlocks.BARBED_WIRE,
                "barbed_wire/barbed_wire_post",
                "barbed_wire/barbed_wire_center",
                "barbed_wire/barbed_wire_side");
        // The whitewood fence's model paths and its block are both fixed inside whitewoodFence, so
        // nothing is passed.
        whitewoodFence();

        // Stage paths are indexed by the barricade's STAGE value. A stage at or above
        // BarricadeBlock.MAX_CONSTRUCTION_STAGE draws the finished model instead, and a stage
        // below the maximum but past the last listed path reuses the last stage model.
        barricadeConstructionBlock(SADecorBlocks.BARRICADE,
                "barricade/barricade",
                new String[]{
                        "barricade/barricade_stage_0",
                        "barricade/barricade_stage_1",
                        "barricade/barricade_stage_2",
                        "barricade/barricade_stage_3"
                });
        // The big barricade is a multiblock; only its LOWER_LEFT part draws anything, the stage
        // model or the finished one, chosen per STAGE value and facing through multipart entries.
        bigBarricadeConstructionBlock(SADecorBlocks.BIG_BARRICADE,
                "big_barricade/big_barricade",
                new String[]{
                        "big_barricade/big_barricade_stage_0",
                        "big_barricade/big_barricade_stage_1",
                        "big_barricade/big_barricade_stage_2",
                        "big_barricade/big_barricade_stage_3"
                });
        // The first path is the open trap and the second is drawn while CLOSED is true; both turn
        // with the trap's facing.
        bearTrapBlock(SADecorBlocks.BEAR_TRAP,
                "bear_trap/bear_trap",
                "bear_trap/bear_trap_closed");
    }

    /**
     * Registers multiblock furniture whose parts each draw their own piece of a larger model.
     * Every piece turns by the same multiblock facing, so the pieces stay lined up when the whole
     * object is placed in another direction.
     */
    private void registerLargeMultiblocks() {
        // multiblockContainer2x2x2 expects the four front parts first, lower-left, lower-right,
        // upper-left, upper-right, then the same four at the back. Only the argument position
        // decides which part draws which file; the file names are not read.
        multiblockContainer2x2x2(SADecorBlocks.BIG_MILITARY_CRATE,
                "big_military_crate/big_military_crate_lower_left_front",
                "big_military_crate/big_military_crate_lower_right_front",
                "big_military_crate/big_military_crate_upper_left_front",
                "big_military_crate/big_military_crate_upper_right_front",
                "big_military_crate/big_military_crate_lower_left_back",
                "big_military_crate/big_military_crate_lower_right_back",
                "big_military_crate/big_military_crate_upper_left_back",
                "big_military_crate/big_military_crate_upper_right_back");
        // multiblock2x2x2 expands one base name into the eight part paths, so this crate reads
        // big_wooden_crate/oak/oak_big_wooden_crate_lower_left_front, _lower_right_front and so on
        // to _upper_right_back.
        multiblock2x2x2(SADecorBlocks.OAK_BIG_WOODEN_CRATE,
                "big_wooden_crate/oak/oak_big_wooden_crate");
        // The supply drop's files name their parts front_low_left and similar, but the argument
        // order still follows the helper's lower-left-front, lower-right-front, upper-left-front,
        // upper-right-front, then back sequence.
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
        // multiblockContainer2x3x1Openable takes six closed paths, lower, middle and upper rows
        // each left then right, followed by the six open paths in the same order. An EMPTY locker
        // is drawn with the open set even when OPEN is false.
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
        // The wardrobe's open files put open before the row name, but argument position is all the
        // helper uses, so the order still matches the closed six.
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
        // In this 2x2x1 curtain the top row is drawn on the MIDDLE_LEFT and MIDDLE_RIGHT parts,
        // which is where hospitalCurtain2x2x1 places the top-left and top-right paths.
        hospitalCurtain2x2x1(SADecorBlocks.HOSPITAL_CURTAIN,
                "hospital_curtain/hospital_curtain_low_left",
                "hospital_curtain/hospital_curtain_low_right",
                "hospital_curtain/hospital_curtain_top_left",
                "hospital_curtain/hospital_curtain_top_right");
        // Argument order is lower left, middle, right, then top left, middle, right. The helper
        // draws the top row on the MIDDLE_* parts and the right column on the *_RIGHT_WIDE parts.
        hospitalCurtain3x2x1(SADecorBlocks.HOSPITAL_CURTAIN_BIG,
                "hospital_curtain/hospital_curtain_big/hospital_curtain_big_left_low",
                "hospital_curtain/hospital_curtain_big/hospital_curtain_big_mid_low",
                "hospital_curtain/hospital_curtain_big/hospital_curtain_big_right_low",
                "hospital_curtain/hospital_curtain_big/hospital_curtain_big_left_top",
                "hospital_curtain/hospital_curtain_big/hospital_curtain_big_mid_top",
                "hospital_curtain/hospital_curtain_big/hospital_curtain_big_right_top");
        // Dumpsters are 2x1x1 openable containers taking left, right, open left and open right. An
        // EMPTY dumpster is drawn open even when OPEN is false.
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

    /**
     * Registers props, barriers, counters and cabinets, lighting blocks, wall fittings, fire
     * escapes, ladders, ducts, shelves, the vending machine and road signs.
     */
    private void registerPropsBarriersAndCounters() {
        // facingBlockAllStatesSameModel gives the same result as facingBlock: one model, turned by
        // DecorFacingBlock.FACING, with every other property of the block ignored.
        facingBlockAllStatesSameModel(SADecorBlocks.LYING_CORPSE, "lying_corpse/lying_corpse");

        // Blood prop paths start at _1, but VARIANT 0 still maps to the first path, blood_props_1,
        // and VARIANT 4 to blood_props_5.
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

        // The empty pair repeats the closed and open paths, so EMPTY has no visual effect on this
        // box.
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

        // concreteBarrierBlock derives the corner, T and cross paths by appending _corner, _t and
        // _cross to this base path, so each barrier needs four model files.
        concreteBarrierBlock(SADecorBlocks.CONCRETE_BARRIER,
                "concrete_barrier/concrete_barrier");
        concreteBarrierBlock(SADecorBlocks.CONCRETE_BARRIER_SMOOTH,
                "concrete_barrier/concrete_barrier_smooth");
        concreteBarrierBlock(SADecorBlocks.CONCRETE_BARRIER_BREAK,
                "concrete_barrier/concrete_barrier_break");
        concreteBarrierBlock(SADecorBlocks.CONCRETE_BARRIER_SMALL,
                "concrete_barrier/concrete_barrier_small");
        // The big concrete barrier has no shape variants; its one model only turns with facing.
        facingBlock(SADecorBlocks.CONCRETE_BARRIER_BIG,
                "concrete_barrier/concrete_barrier_big");

        // Construction barriers have a left and a right half chosen by PART; each pair of paths is
        // passed left first.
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

        // Both hesco barriers use one unrotated model for every state.
        simpleBlock(SADecorBlocks.HESCO_BARRIER.get(), existingModel("hesco_barrier/hesco_barrier"));
        simpleBlock(SADecorBlocks.EMPTY_HESCO_BARRIER.get(), existingModel("hesco_barrier/empty_hesco_barrier"));

        // Each array lists left, middle and right looks for one slab type: bottom, top and double.
        // The helper weights them 1, 18 and 1, so the middle look is chosen with probability 18/20
        // for each placed bag.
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

        // The plain metal counter has a single look in every state, turned only by facing.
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

        // Unlike the boxes above, the medicinal cabinet passes its own empty models, so EMPTY
        // switches it to the _empty and _open_empty files.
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

        // The radio draws radio/radio_on while its ON flag is set.
        radioBlock(SADecorBlocks.RADIO,
                "radio/radio",
                "radio/radio_on");

        // Two-block mirror: the UPPER part draws mirror_up and every other part draws mirror_low.
        multiblock1x2x1(SADecorBlocks.MIRROR,
                "mirror/mirror_low",
                "mirror/mirror_up");

        facingBlock(SADecorBlocks.SMALL_MIRROR,
                "small_mirror/small_mirror");

        facingBlock(SADecorBlocks.WALL_CLOCK,
                "wall_clock/wall_clock");

        facingBlock(SADecorBlocks.WALL_VENT,
                "wall_vent/wall_vent");

        // Side bars draw the top path only when HALF is TOP.
        sideBarsBlock(SADecorBlocks.BLUE_SIDE_BARS,
                "side_bars/blue_side_bars",
                "side_bars/blue_side_bars_top");

        // workLightBlock takes the unlit model first and the lit model second.
        workLightBlock(SADecorBlocks.PORTABLE_WORK_LIGHT,
                "portable_work_light/portable_work_light_off",
                "portable_work_light/portable_work_light");

        workLightBlock(SADecorBlocks.DUAL_TRIPOD_WORK_LIGHT,
                "dual_tripod_work_light/dual_tripod_work_light_off",
                "dual_tripod_work_light/dual_tripod_work_light");

        // Arguments are ceiling off, ceiling on, wall off and wall on. Any attach face other than
        // WALL uses the ceiling pair.
        doubleFlourecentLampBlock(SADecorBlocks.DOUBLE_FLOURECENT_LAMP,
                "double_flourecent_rod/double_flourecent_rod_off",
                "double_flourecent_rod/double_flourecent_rod",
                "double_flourecent_rod/double_flourecent_rod_off_wall",
                "double_flourecent_rod/double_flourecent_rod_wall");

        // The flickering lamp is a separate block but maps its states to exactly the same four
        // models.
        doubleFlourecentLampBlock(SADecorBlocks.DOUBLE_FLOURECENT_LAMP_FLICKERING,
                "double_flourecent_rod/double_flourecent_rod_off",
                "double_flourecent_rod/double_flourecent_rod",
                "double_flourecent_rod/double_flourecent_rod_off_wall",
                "double_flourecent_rod/double_flourecent_rod_wall");

        // The broken lamp has no lit state: one ceiling model and one wall model.
        brokenDoubleFlourecentLampBlock(SADecorBlocks.DOUBLE_FLOURECENT_LAMP_BROKEN,
                "double_flourecent_rod/double_flourecent_rod_broken",
                "double_flourecent_rod/double_flourecent_rod_broken_wall");

        // Lamp blocks swap between the off and on model by LIT and are never rotated; the
        // flickering lamp below shares both files.
        lampBlock(SADecorBlocks.LAMP_BLOCK,
                "lamp_block/lamp_block_off",
                "lamp_block/lamp_block_on");

        lampBlock(SADecorBlocks.LAMP_BLOCK_FLICKERING,
                "lamp_block/lamp_block_off",
                "lamp_block/lamp_block_on");

        // Small lamps turn on X by attach face as well as on Y by facing.
        smallLampBlock(SADecorBlocks.SMALL_LAMP,
                "small_lamp/small_lamp_off",
                "small_lamp/small_lamp_on");

        smallLampBlock(SADecorBlocks.SMALL_LAMP_FLICKERING,
                "small_lamp/small_lamp_off",
                "small_lamp/small_lamp_on");

        // One model for the wire connector, tipped on X by attach face.
        wireConnectorBlock(SADecorBlocks.WIRE_CONNECTOR,
                "wire_connector/wire_connector");

        // The light switch's off and on paths are fixed inside lightSwitchBlock.
        lightSwitchBlock(SADecorBlocks.LIGHT_SWITCH);

        // Street light pieces are separate blocks with one model each, turned by FACING.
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

        // The lit and flickering street lamps both use the on and off models fixed inside
        // streetLightLampBlock, so their states map to models in the same way.
        streetLightLampBlock(SADecorBlocks.STREET_LIGHT_LAMP_ON);
        streetLightLampBlock(SADecorBlocks.STREET_LIGHT_LAMP_FLICKERING);

        facingBlock(SADecorBlocks.STREET_LIGHT_LAMP_BROKEN,
                "street_light_post/street_light_lamp_broken");

        facingBlock(SADecorBlocks.POST_TRANSFORMER,
                "post_transformer/post_transformer");

        // The platform model path is built per state from its four side flags and its variant, so
        // every flag combination needs a model file under fire_escape/, plain and _rusted.
        fireEscapePlatformBlock(SADecorBlocks.FIRE_ESCAPE_PLATFORM);

        fireEscapeRailingBlock(SADecorBlocks.FIRE_ESCAPE_RAILING);

        fireEscapeStairsBlock(SADecorBlocks.FIRE_ESCAPE_STAIRS);

        // The gray fire escape repeats the same three helpers with every path under
        // gray_fire_escape/.
        grayFireEscapePlatformBlock(SADecorBlocks.GRAY_FIRE_ESCAPE_PLATFORM);

        grayFireEscapeRailingBlock(SADecorBlocks.GRAY_FIRE_ESCAPE_RAILING);

        grayFireEscapeStairsBlock(SADecorBlocks.GRAY_FIRE_ESCAPE_STAIRS);

        // Folder and prefix are the same here, so the ladder models resolve to
        // industrial_ladder/industrial_ladder_top, _mid and _down and their _rusted forms.
        industrialLadderBlock(SADecorBlocks.INDUSTRIAL_LADDER,
                "industrial_ladder",
                "industrial_ladder");

        industrialLadderBlock(SADecorBlocks.GRAY_INDUSTRIAL_LADDER,
                "gray_industrial_ladder",
                "gray_industrial_ladder");

        // The full duct uses one unrotated model for every state.
        simpleBlock(SADecorBlocks.IRON_DUCT_FULL.get(), existingModel("duct/iron_duct_full"));

        // The duct section uses one model, tipped by its axis property.
        ironDuctBlock(SADecorBlocks.IRON_DUCT,
                "duct/iron_duct");

        // The duct trapdoor's models are generated from the duct_trapdoor texture by the library
        // helper; true asks for the orientable trapdoor models and cutout sets their render type.
        trapdoorBlockWithRenderType(
                SADecorBlocks.DUCT_TRAPDOOR.get(),
                modLoc("block/duct_trapdoor"),
                true,
                "cutout");

        // Black and white floor mirrors are VARIANT 0 and 1 of one block.
        variantFacingBlock(SADecorBlocks.FLOOR_MIRROR,
                "floor_mirror/floor_mirror_black",
                "floor_mirror/floor_mirror_white");

        facingBlock(SADecorBlocks.KITCHEN_SHELF,
                "kitchen_shelf/kitchen_shelf");

        // metalRackBlock takes standalone, left-connected, middle, middle-with-posts and
        // right-connected paths in that order.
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

        // The store shelf's top row is drawn on the MIDDLE_LEFT and MIDDLE_RIGHT parts by
        // multiblock2x2x1.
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

        // The vending machine has six part models and no open or empty forms.
        multiblockContainer2x3x1(SADecorBlocks.VENDING_MACHINE,
                "vending_machine/vending_machine_low_left",
                "vending_machine/vending_machine_low_right",
                "vending_machine/vending_machine_mid_left",
                "vending_machine/vending_machine_mid_right",
                "vending_machine/vending_machine_top_left",
                "vending_machine/vending_machine_top_right");

        // Each road sign is its own block with one model turned by FACING.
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

    /**
     * Registers the fly emitter, structure anchor, manhole and microwave, electrical fittings,
     * beds, the guardrail, computers and TVs, tires, pallets, barrels and the fuel pump.
     */
    private void registerUtilitiesAndSpecialBlocks() {
        // The fly emitter's block and its particle-only model are both set up inside
        // flyEmitterBlock.
        flyEmitterBlock();

        // Generates a cube model named after the anchor's registry id, its m_135815_ value, that
        // puts the game's structure_block texture on all faces, and maps every state to it.
        simpleBlock(
                SADecorBlocks.STRUCTURE_ACCESS_ANCHOR.get(),
                models().cubeAll(
                        SADecorBlocks.STRUCTURE_ACCESS_ANCHOR.getId().m_135815_(),
                        mcLoc("block/structure_block")
                )
        );

        // Passing null for the empty pair makes containerFacingBlock reuse the closed and open
        // models, so EMPTY never changes the manhole's look and no empty files are needed.
        containerFacingBlock(SADecorBlocks.MANHOLE,
                "manhole/manhole",
                "manhole/manhole_open",
                null,
                null);

        facingBlock(SADecorBlocks.DANGER_SIGN,
                "danger_sign/danger_sign");

        // Lower path first, then upper.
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
        // Four normal part paths, bottom-left, bottom-right, top-left and top-right, then the same
        // four active ones. MIRRORED swaps left and right before the lookup, so no mirrored files
        // are needed.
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

        // Order is closed, open while inactive, closed while active, and open while active.
        fuseBoxBlock(
                SADecorBlocks.FUSE_BOX,
                "fuse_box/fuse_box",
                "fuse_box/fuse_box_open_off",
                "fuse_box/fuse_box_on",
                "fuse_box/fuse_box_open_on"
        );

        // Order is straight, corner, cross, end, single and T; argument position fixes which SHAPE
        // draws which file.
        urbanFenceWireBlock(SADecorBlocks.URBAN_FENCE_WIRE,
                "urban_fence_wire/urban_fence_wire",
                "urban_fence_wire/urban_fence_wire_corner",
                "urban_fence_wire/urban_fence_wire_cross",
                "urban_fence_wire/urban_fence_wire_end",
                "urban_fence_wire/urban_fence_wire_single",
                "urban_fence_wire/urban_fence_wire_t");

        facingBlock(SADecorBlocks.FOOD_CRATE,
                "food_crate/food_crate");

        // The microwave, like the manhole, reuses its closed and open models for the empty states.
        containerFacingBlock(SADecorBlocks.MICROWAVE,
                "microwave/microwave",
                "microwave/microwave_open",
                null,
                null);

        // Foot path first, then head; the red sleeping bag below reuses this bed helper with its
        // own foot and head files.
        militaryBedBlock(SADecorBlocks.MILITARY_BED,
                "military_bed/military_bed_down",
                "military_bed/military_bed_up");

        militaryBedBlock(SADecorBlocks.MILITARY_BED_BLUE,
                "military_bed/military_blue_bed_down",
                "military_bed/military_blue_bed_up");

        militaryBedBlock(SADecorBlocks.RED_SLEEPING_BAG,
                "sleeping_bag/red_sleeping_bag_foot",
                "sleeping_bag/red_sleeping_bag_head");

        // The guardrail draws the corner model while CORNER is set.
        highwayGuardrailBlock(SADecorBlocks.HIGHWAY_GUARDRAIL,
                "highway_guardrail/highway_guardrail",
                "highway_guardrail/highway_guardrail_corner");

        facingBlock(SADecorBlocks.GAS_BARREL,
                "gas_barrel/gas_barrel");

        // pcBlock takes the off model then the on model; the old computer uses the same helper.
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

        // smartTvBlock takes off, on and static paths; MODE 1 draws on, MODE 2 static and any
        // other value off.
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

        // Each pallet stack draws its model on one part only; the other parts share a
        // particle-only oak planks model.
        planksPalletBlock(SADecorBlocks.PLANKS_PALLET_STACK1,
                "planks_pallet/planks_pallet_stack1");

        planksPalletBlock(SADecorBlocks.PLANKS_PALLET_STACK2,
                "planks_pallet/planks_pallet_stack2");

        planksPalletBlock(SADecorBlocks.PLANKS_PALLET_STACK3,
                "planks_pallet/planks_pallet_stack3");

        // Each barrel colour is its own block with one model turned by facing.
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

        // Six part paths, lower, middle and upper rows each left then right, then the lower-left
        // and lower-right paths drawn while that side is filling.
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

    /**
     * Registers bins, drawers, the umbrella sign, fridges and lockers, cabinets and cases, chairs,
     * desk lamps and the exit sign, sinks, cones, plastic furniture, marketing shelves and stoves.
     */
    private void registerAppliancesCasesAndFurniture() {
        facingBlock(SADecorBlocks.FIRE_HYDRANT,
                "fire_hydrant/fire_hydrant");
        // Closed and open share one file here, so only EMPTY changes the bin's look: an empty bin
        // draws garbage_bin_empty whether OPEN is set or not.
        containerFacingBlock(SADecorBlocks.GARBAGE_BIN,
                "garbage_bin/garbage_bin",
                "garbage_bin/garbage_bin",
                "garbage_bin/garbage_bin_empty",
                "garbage_bin/garbage_bin_empty");
        containerFacingBlock(SADecorBlocks.TRASH_CAN,
                "trash_can/trash_can",
                "trash_can/trash_can_open",
                "trash_can/trash_can",
                "trash_can/trash_can_open");
        containerFacingBlock(SADecorBlocks.TRASH_BIN,
                "trash_bin/trash_bin",
                "trash_bin/trash_bin_open",
                "trash_bin/trash_bin",
                "trash_bin/trash_bin_open");
        // All four paths are the same file, so neither OPEN nor EMPTY changes how the modern bin
        // looks.
        containerFacingBlock(SADecorBlocks.MODERN_TRASH_BIN,
                "modern_trash_bin/modern_trash_bin",
                "modern_trash_bin/modern_trash_bin",
                "modern_trash_bin/modern_trash_bin",
                "modern_trash_bin/modern_trash_bin");
        containerFacingBlock(SADecorBlocks.WALL_WOODEN_DRAWER,
                "wall_wooden_drawer/wall_wooden_drawer",
                "wall_wooden_drawer/wall_wooden_drawer_open",
                "wall_wooden_drawer/wall_wooden_drawer",
                "wall_wooden_drawer/wall_wooden_drawer_open");
        containerFacingBlock(SADecorBlocks.WALL_WOODEN_DRAWER_GLASS,
                "wall_wooden_drawer/wall_wooden_drawer_glass",
                "wall_wooden_drawer/wall_wooden_drawer_glass_open",
                "wall_wooden_drawer/wall_wooden_drawer_glass",
                "wall_wooden_drawer/wall_wooden_drawer_glass_open");

        containerFacingBlock(SADecorBlocks.OAK_WOODEN_DRAWER_ONE,
                "wooden_drawer/oak_wooden_drawer_one",
                "wooden_drawer/oak_wooden_drawer_one_open",
                "wooden_drawer/oak_wooden_drawer_one",
                "wooden_drawer/oak_wooden_drawer_one_open");

        containerFacingBlock(SADecorBlocks.OAK_WOODEN_DRAWER_DOUBLE,
                "wooden_drawer/oak_wooden_drawer_double",
                "wooden_drawer/oak_wooden_drawer_double_open",
                "wooden_drawer/oak_wooden_drawer_double",
                "wooden_drawer/oak_wooden_drawer_double_open");
        containerFacingBlock(SADecorBlocks.BIRCH_WOODEN_DRAWER_ONE,
                "wooden_drawer/birch_wooden_drawer_one",
                "wooden_drawer/birch_wooden_drawer_one_open",
                "wooden_drawer/birch_wooden_drawer_one",
                "wooden_drawer/birch_wooden_drawer_one_open");

        containerFacingBlock(SADecorBlocks.BIRCH_WOODEN_DRAWER_DOUBLE,
                "wooden_drawer/birch_wooden_drawer_double",
                "wooden_drawer/birch_wooden_drawer_double_open",
                "wooden_drawer/birch_wooden_drawer_double",
                "wooden_drawer/birch_wooden_drawer_double_open");
        containerFacingBlock(SADecorBlocks.SPRUCE_WOODEN_DRAWER_ONE,
                "wooden_drawer/spruce_wooden_drawer_one",
                "wooden_drawer/spruce_wooden_drawer_one_open",
                "wooden_drawer/spruce_wooden_drawer_one",
                "wooden_drawer/spruce_wooden_drawer_one_open");

        containerFacingBlock(SADecorBlocks.SPRUCE_WOODEN_DRAWER_DOUBLE,
                "wooden_drawer/spruce_wooden_drawer_double",
                "wooden_drawer/spruce_wooden_drawer_double_open",
                "wooden_drawer/spruce_wooden_drawer_double",
                "wooden_drawer/spruce_wooden_drawer_double_open");
        // Nine paths, bottom row first, each row left, middle, right. umbrellaSign3x3x1 puts the
        // right column on the *_RIGHT_WIDE parts.
        umbrellaSign3x3x1(SADecorBlocks.UMBRELLA_SIGN,
                "umbrella_sign/umbrella_sign_low_left",
                "umbrella_sign/umbrella_sign_low_mid",
                "umbrella_sign/umbrella_sign_low_right",
                "umbrella_sign/umbrella_sign_mid_left",
                "umbrella_sign/umbrella_sign_mid_mid",
                "umbrella_sign/umbrella_sign_mid_right",
                "umbrella_sign/umbrella_sign_top_left",
                "umbrella_sign/umbrella_sign_top_mid",
                "umbrella_sign/umbrella_sign_top_right");
        // The freezer follows the dumpster's 2x1x1 layout: left, right, open left, open right.
        multiblockContainer2x1x1Openable(SADecorBlocks.FREEZER,
                "freezer/freezer_left",
                "freezer/freezer_right",
                "freezer/freezer_open_left",
                "freezer/freezer_open_right");
        // Fridges are 1x2x1 openable containers taking lower, upper, open lower and open upper.
        // This helper reads only OPEN, so EMPTY does not change a fridge's look.
        multiblockContainer1x2x1Openable(SADecorBlocks.FRIDGE,
                "fridge/fridge/fridge_low",
                "fridge/fridge/fridge_up",
                "fridge/fridge/fridge_open_low",
                "fridge/fridge/fridge_open_up");

        multiblockContainer1x2x1Openable(SADecorBlocks.FRIDGE_GREEN,
                "fridge/fridge_green/fridge_green_low",
                "fridge/fridge_green/fridge_green_up",
                "fridge/fridge_green/fridge_green_open_low",
                "fridge/fridge_green/fridge_green_open_up");

        multiblockContainer1x2x1Openable(SADecorBlocks.FRIDGE_RED,
                "fridge/fridge_red/fridge_red_low",
                "fridge/fridge_red/fridge_red_up",
                "fridge/fridge_red/fridge_red_open_low",
                "fridge/fridge_red/fridge_red_open_up");
        // Lockers draw their whole closed or open model on the LOWER part, while the UPPER part
        // draws the shared model at block/empty.
        multiblockContainer1x2x1OpenableControllerOnly(SADecorBlocks.LOCKER,
                "locker/locker",
                "locker/locker_open");

        multiblockContainer1x2x1OpenableControllerOnly(SADecorBlocks.LOCKER_GRAY,
                "locker/gray/locker_gray",
                "locker/gray/locker_gray_open");

        multiblockContainer1x2x1OpenableControllerOnly(SADecorBlocks.LOCKER_GREEN,
                "locker/green/locker_green",
                "locker/green/locker_green_open");

        multiblockContainer1x2x1OpenableControllerOnly(SADecorBlocks.LOCKER_RED,
                "locker/red/locker_red",
                "locker/red/locker_red_open");
        // The gun cabinet passes the same eight paths twice, once as the normal set and once as
        // the empty set, so EMPTY never changes its look.
        multiblockContainer2x2x1OpenableWithEmpty(SADecorBlocks.GUN_CABINET,
                "gun_cabinet/gun_cabinet_low_left",
                "gun_cabinet/gun_cabinet_low_right",
                "gun_cabinet/gun_cabinet_top_left",
                "gun_cabinet/gun_cabinet_top_right",
                "gun_cabinet/gun_cabinet_low_left_open",
                "gun_cabinet/gun_cabinet_low_right_open",
                "gun_cabinet/gun_cabinet_top_left_open",
                "gun_cabinet/gun_cabinet_top_right_open",

                "gun_cabinet/gun_cabinet_low_left",
                "gun_cabinet/gun_cabinet_low_right",
                "gun_cabinet/gun_cabinet_top_left",
                "gun_cabinet/gun_cabinet_top_right",
                "gun_cabinet/gun_cabinet_low_left_open",
                "gun_cabinet/gun_cabinet_low_right_open",
                "gun_cabinet/gun_cabinet_top_left_open",
                "gun_cabinet/gun_cabinet_top_right_open");
        // The small gun cabinet switches only on OPEN; openableFacingBlock does not read EMPTY.
        openableFacingBlock(SADecorBlocks.SMALL_GUN_CABINET,
                "small_gun_cabinet/small_gun_cabinet",
                "small_gun_cabinet/small_gun_cabinet_open");
        // The office desk draws its whole model on the LOWER_LEFT part only, one entry per facing
        // and OPEN value.
        multiblockContainer2x1x1OpenableControllerOnly(SADecorBlocks.OFFICE_DESK,
                "office_desk/office_desk",
                "office_desk/office_desk_open");
        // Four noteboard looks, one per VARIANT value 0 to 3, all drawn only on the LOWER_LEFT
        // part.
        multiblock2x2x1VariantControllerOnly(SADecorBlocks.NOTEBOARD,
                "noteboard/noteboard",
                "noteboard/noteboard1",
                "noteboard/noteboard2",
                "noteboard/noteboard3");
        // Flags draw their one model on the LOWER part only; the upper part matches no multipart
        // entry.
        multiblock1x2x1ControllerOnly(
                SADecorBlocks.BRAZIL_FLAG,
                "flags/brazil_flag");
        multiblock1x2x1ControllerOnly(
                SADecorBlocks.USA_FLAG,
                "flags/usa_flag");
        // Gun cases are 2x1x1 openable containers and, like dumpsters, draw open while EMPTY is
        // set.
        multiblockContainer2x1x1Openable(SADecorBlocks.GUN_CASE,
                "gun_case/gun_case_left",
                "gun_case/gun_case_right",
                "gun_case/gun_case_left_open",
                "gun_case/gun_case_right_open");
        multiblockContainer2x1x1Openable(SADecorBlocks.GUN_CASE_GREEN,
                "gun_case/gun_case_green_left",
                "gun_case/gun_case_green_right",
                "gun_case/gun_case_green_left_open",
                "gun_case/gun_case_green_right_open");

        containerFacingBlock(SADecorBlocks.HANDGUN_CASE,
                "handgun_case/handgun_case",
                "handgun_case/handgun_case_open",
                "handgun_case/handgun_case",
                "handgun_case/handgun_case_open");
        containerFacingBlock(SADecorBlocks.SAFE,
                "safe/safe",
                "safe/safe_open",
                "safe/safe",
                "safe/safe_open");
        containerFacingBlock(SADecorBlocks.TOOL_STORAGE,
                "tool_storage/tool_storage",
                "tool_storage/tool_storage_open",
                "tool_storage/tool_storage",
                "tool_storage/tool_storage_open");
        containerFacingBlock(SADecorBlocks.HANDGUN_CASE_GREEN,
                "handgun_case/handgun_case_green",
                "handgun_case/handgun_case_green_open",
                "handgun_case/handgun_case_green",
                "handgun_case/handgun_case_green_open");

        facingBlock(SADecorBlocks.FOLDING_CHAIR_BLUE,
                "folding_chair/folding_chair_blue");
        facingBlock(SADecorBlocks.FOLDING_CHAIR_GREEN,
                "folding_chair/folding_chair_green");
        facingBlock(SADecorBlocks.OFFICE_CHAIR,
                "office_chair/office_chair");
        facingBlock(SADecorBlocks.OFFICE_CHAIR_BLUE,
                "office_chair/office_chair_blue");
        facingBlock(SADecorBlocks.OFFICE_CHAIR_BROWN,
                "office_chair/office_chair_brown");
        facingBlock(SADecorBlocks.OFFICE_CHAIR_GREEN,
                "office_chair/office_chair_green");

        facingBlock(SADecorBlocks.OFFICE_CHAIR_BROKEN,
                "office_chair/broken/office_chair_broken");
        facingBlock(SADecorBlocks.OFFICE_CHAIR_BROKEN_BLUE,
                "office_chair/broken/office_chair_broken_blue");
        facingBlock(SADecorBlocks.OFFICE_CHAIR_BROKEN_BROWN,
                "office_chair/broken/office_chair_broken_brown");
        facingBlock(SADecorBlocks.OFFICE_CHAIR_BROKEN_GREEN,
                "office_chair/broken/office_chair_broken_green");
        facingBlock(SADecorBlocks.OFFICE_CHAIR_BROKEN_RED,
                "office_chair/broken/office_chair_broken_red");
        // Desk lamps and the exit sign use manualLightBlock: the second path is drawn while LIT is
        // true.
        manualLightBlock(
                SADecorBlocks.BLACK_DESK_LAMP,
                "desk_lamp/black_desk_lamp",
                "desk_lamp/black_desk_lamp_on");

        manualLightBlock(
                SADecorBlocks.BLUE_DESK_LAMP,
                "desk_lamp/blue_desk_lamp",
                "desk_lamp/blue_desk_lamp_on");

        manualLightBlock(
                SADecorBlocks.EXIT_SIGN,
                "exit_sign/exit_sign",
                "exit_sign/exit_sign_glow");
        facingBlock(SADecorBlocks.KITCHEN_SINK,
                "sink/kitchen_sink");
        facingBlock(SADecorBlocks.BATHROOM_SINK,
                "sink/bathroom_sink");
        // Two toilet looks, VARIANT 0 and 1.
        variantFacingBlock(SADecorBlocks.TOILET,
                "toilet/toilet",
                "toilet/toilet1");
        facingBlock(SADecorBlocks.TRAFFIC_CONE,
                "traffic_cone/traffic_cone");
        facingBlock(SADecorBlocks.TRAFFIC_CONE_TALL,
                "traffic_cone/traffic_cone_tall");
        facingBlock(SADecorBlocks.TOILET_PAPER,
                "toilet_paper/toilet_paper");
        facingBlock(SADecorBlocks.OFFICE_CHAIR_RED,
                "office_chair/office_chair_red");
        facingBlock(SADecorBlocks.PLASTIC_CHAIR_WHITE,
                "plastic_chair_white/plastic_chair_white");
        facingBlock(SADecorBlocks.PLASTIC_CHAIR_RED,
                "plastic_chair_white/plastic_chair_red");
        facingBlock(SADecorBlocks.PLASTIC_TABLE_WHITE,
                "plastic_table_white/plastic_table_white");
        facingBlock(SADecorBlocks.PLASTIC_TABLE_RED,
                "plastic_table_white/plastic_table_red");
        // Marketing shelves are 2x2x1 with the top row drawn on the MIDDLE parts.
        multiblock2x2x1(SADecorBlocks.MARKETING_SHELF,
                "marketing_shelf/marketing_shelf_low_left",
                "marketing_shelf/marketing_shelf_low_right",
                "marketing_shelf/marketing_shelf_top_left",
                "marketing_shelf/marketing_shelf_top_right");

        multiblock2x2x1(SADecorBlocks.MARKETING_SHELF_WOODEN,
                "marketing_shelf/marketing_shelf_wooden_low_left",
                "marketing_shelf/marketing_shelf_wooden_low_right",
                "marketing_shelf/marketing_shelf_wooden_top_left",
                "marketing_shelf/marketing_shelf_wooden_top_right");
        // Stoves take the off path then the on path; the coloured stoves pass their own file
        // pairs.
        stoveBlock(SADecorBlocks.STOVE,
                "stove/stove",
                "stove/stove_on");
        stoveBlock(SADecorBlocks.STOVE_GREEN,
                "stove/stove_green",
                "stove/stove_on_green");
        stoveBlock(SADecorBlocks.STOVE_RED,
                "stove/stove_red",
                "stove/stove_on_red");
    }
    /**
     * Draws the foot model on a FOOT bed part and the head model on any other part, each turned by
     * the Direction stored under MilitaryBedBlock.f_54117_. The part is taken from the state
     * through BedBlock.f_49440_, so this helper fits only blocks that carry that bed-part
     * property; the sleeping bag is passed here for that reason too.
     */
    private void militaryBedBlock(RegistryObject<? extends Block> blockHolder,
                                  String footModelPath,
                                  String headModelPath) {
        ModelFile foot = existingModel(footModelPath);
        ModelFile head = existingModel(headModelPath);

        getVariantBuilder(blockHolder.get()).forAllStates(state -> {
            BedPart part = state.m_61143_(BedBlock.f_49440_);

            // Any part that is not FOOT draws the head model.
            ModelFile model = part == BedPart.FOOT ? foot : head;

            return ConfiguredModel.builder()
                    .modelFile(model)
                    .rotationY(yRotation(state.m_61143_(MilitaryBedBlock.f_54117_)))
                    .build();
        });
    }

    /**
     * Chooses one of six part models from visualMultiblockPart and swaps the two lower ones for
     * their filling models while LEFT_FILLING or RIGHT_FILLING is set. Every part turns by
     * DecorMultiblockBlock.f_54117_. For example, a LOWER_RIGHT part with RIGHT_FILLING true and
     * facing EAST draws the lower-right filling model at 90 degrees.
     */
    private void fuelPumpBlock(RegistryObject<? extends Block> blockHolder,
                               String lowerLeftModelPath,
                               String lowerRightModelPath,
                               String middleLeftModelPath,
                               String middleRightModelPath,
                               String upperLeftModelPath,
                               String upperRightModelPath,
                               String lowerLeftFillingModelPath,
                               String lowerRightFillingModelPath) {
        ModelFile lowerLeft = existingModel(lowerLeftModelPath);
        ModelFile lowerRight = existingModel(lowerRightModelPath);
        ModelFile middleLeft = existingModel(middleLeftModelPath);
        ModelFile middleRight = existingModel(middleRightModelPath);
        ModelFile upperLeft = existingModel(upperLeftModelPath);
        ModelFile upperRight = existingModel(upperRightModelPath);
        ModelFile lowerLeftFilling = existingModel(lowerLeftFillingModelPath);
        ModelFile lowerRightFilling = existingModel(lowerRightFillingModelPath);

        getVariantBuilder(blockHolder.get()).forAllStates(state -> {
            DecorMultiblockPart part = visualMultiblockPart(state);
            // getBooleanSafe yields false for a flag whenever state.m_61138_ returns false for it,
            // without reading the flag.
            boolean leftFilling = getBooleanSafe(state, FuelPumpBlock.LEFT_FILLING);
            boolean rightFilling = getBooleanSafe(state, FuelPumpBlock.RIGHT_FILLING);

            ModelFile model;
            switch (part) {
                case LOWER_LEFT -> model = leftFilling ? lowerLeftFilling : lowerLeft;
                case LOWER_RIGHT -> model = rightFilling ? lowerRightFilling : lowerRight;
                case MIDDLE_LEFT -> model = middleLeft;
                case MIDDLE_RIGHT -> model = middleRight;
                case UPPER_LEFT -> model = upperLeft;
                case UPPER_RIGHT -> model = upperRight;
                // Any part outside the six named ones falls back to the plain lower-left model.
                default -> model = lowerLeft;
            }

            return ConfiguredModel.builder()
                    .modelFile(model)
                    .rotationY(yRotation(state.m_61143_(DecorMultiblockBlock.f_54117_)))
                    .build();
        });
    }

    /**
     * Picks one of eight models from PART, ACTIVE and MIRRORED and turns it by
     * ElectricalBoxBlock.FACING. MIRRORED is applied first by swapping left and right, so a
     * mirrored box reuses the same four part files instead of needing separate mirrored ones.
     */
    private void electricalBoxBlock(RegistryObject<? extends Block> blockHolder,
                                    String bottomLeftModelPath,
                                    String bottomRightModelPath,
                                    String topLeftModelPath,
                                    String topRightModelPath,
                                    String bottomLeftActiveModelPath,
                                    String bottomRightActiveModelPath,
                                    String topLeftActiveModelPath,
                                    String topRightActiveModelPath) {
        ModelFile bottomLeft = existingModel(bottomLeftModelPath);
        ModelFile bottomRight = existingModel(bottomRightModelPath);
        ModelFile topLeft = existingModel(topLeftModelPath);
        ModelFile topRight = existingModel(topRightModelPath);
        ModelFile bottomLeftActive = existingModel(bottomLeftActiveModelPath);
        ModelFile bottomRightActive = existingModel(bottomRightActiveModelPath);
        ModelFile topLeftActive = existingModel(topLeftActiveModelPath);
        ModelFile topRightActive = existingModel(topRightActiveModelPath);

        getVariantBuilder(blockHolder.get()).forAllStates(state -> {
            ElectricalBoxPart part = state.m_61143_(ElectricalBoxBlock.PART);
            boolean active = getBooleanSafe(state, ElectricalBoxBlock.ACTIVE);
            boolean mirrored = getBooleanSafe(state, ElectricalBoxBlock.MIRRORED);
            // The swap happens before the model lookup: a mirrored TOP_LEFT becomes TOP_RIGHT, and
            // with ACTIVE set it draws the top-right active model. Both switches list all four
            // ElectricalBoxPart values with no default, so adding a fifth value stops compilation
            // here until it is handled.
            if (mirrored) {
                part = switch (part) {
                    case BOTTOM_LEFT -> ElectricalBoxPart.BOTTOM_RIGHT;
                    case BOTTOM_RIGHT -> ElectricalBoxPart.BOTTOM_LEFT;
                    case TOP_LEFT -> ElectricalBoxPart.TOP_RIGHT;
                    case TOP_RIGHT -> ElectricalBoxPart.TOP_LEFT;
                };
            }

            ModelFile model = switch (part) {
                case BOTTOM_LEFT -> active ? bottomLeftActive : bottomLeft;
                case BOTTOM_RIGHT -> active ? bottomRightActive : bottomRight;
                case TOP_LEFT -> active ? topLeftActive : topLeft;
                case TOP_RIGHT -> active ? topRightActive : topRight;
            };

            return ConfiguredModel.builder()
                    .modelFile(model)
                    .rotationY(yRotation(state.m_61143_(ElectricalBoxBlock.FACING)))
                    .build();
        });
    }

    /**
     * Maps each of the six SHAPE values to its own model and turns it by FACING, except that cross
     * and single pieces stay at 0 degrees. The switch lists every WireShape value with no default,
     * so a new shape must be added here before the code compiles.
     */
    private void urbanFenceWireBlock(RegistryObject<? extends Block> blockHolder,
                                     String wireModelPath,
                                     String cornerModelPath,
                                     String crossModelPath,
                                     String endModelPath,
                                     String singleModelPath,
                                     String tModelPath) {
        ModelFile wire = existingModel(wireModelPath);
        ModelFile corner = existingModel(cornerModelPath);
        ModelFile cross = existingModel(crossModelPath);
        ModelFile end = existingModel(endModelPath);
        ModelFile single = existingModel(singleModelPath);
        ModelFile t = existingModel(tModelPath);

        getVariantBuilder(blockHolder.get()).forAllStates(state -> {
            UrbanFenceWireBlock.WireShape shape = state.m_61143_(UrbanFenceWireBlock.SHAPE);
            Direction facing = state.m_61143_(UrbanFenceWireBlock.FACING);

            ModelFile model = switch (shape) {
                case STRAIGHT -> wire;
                case CORNER -> corner;
                case CROSS -> cross;
                case END -> end;
                case SINGLE -> single;
                case T -> t;
            };

            // Cross and single pieces look the same from every side, so they are never rotated
            int rotation = shape == UrbanFenceWireBlock.WireShape.CROSS || shape == UrbanFenceWireBlock.WireShape.SINGLE ? 0 : yRotation(facing);

            return ConfiguredModel.builder()
                    .modelFile(model)
                    .rotationY(rotation)
                    .build();
        });
    }

    /**
     * Two-part helper: the UPPER part draws the upper model and any other part, LOWER included,
     * draws the lower model. Both halves turn by DecorMultiblockBlock.f_54117_ so they stay lined
     * up.
     */
    private void multiblock1x2x1(RegistryObject<? extends Block> block, String lowerModelPath, String upperModelPath) {
        ModelFile lower = existingModel(lowerModelPath);
        ModelFile upper = existingModel(upperModelPath);

        getVariantBuilder(block.get()).forAllStates(state -> {
            ModelFile model = switch (visualMultiblockPart(state)) {
                case UPPER -> upper;
                default -> lower;
            };

            return ConfiguredModel.builder()
                    .modelFile(model)
                    .rotationY(yRotation(state.m_61143_(DecorMultiblockBlock.f_54117_)))
                    .build();
        });
    }

    /**
     * Draws the left or right model from ConstructionBarrierBlock.PART and turns it by FACING. The
     * switch lists only LEFT and RIGHT with no default, so it compiles only while PART has exactly
     * those values.
     */
    private void constructionBarrierBlock(RegistryObject<? extends Block> block, String leftModelPath, String rightModelPath) {
        ModelFile left = existingModel(leftModelPath);
        ModelFile right = existingModel(rightModelPath);

        getVariantBuilder(block.get()).forAllStates(state -> {
            ModelFile model = switch (state.m_61143_(ConstructionBarrierBlock.PART)) {
                case LEFT -> left;
                case RIGHT -> right;
            };

            return ConfiguredModel.builder()
                    .modelFile(model)
                    .rotationY(yRotation(state.m_61143_(ConstructionBarrierBlock.FACING)))
                    .build();
        });
    }

    /**
     * Loads four models from one base path, for example concrete_barrier/concrete_barrier_corner
     * for the corner, and maps SHAPE onto them. Straight, corner and T pieces turn with FACING;
     * the cross is left at 0 degrees whatever its facing.
     */
    private void concreteBarrierBlock(RegistryObject<? extends Block> block, String baseModelPath) {
        ModelFile straight = existingModel(baseModelPath);
        ModelFile corner = existingModel(baseModelPath + "_corner");
        ModelFile tShape = existingModel(baseModelPath + "_t");
        ModelFile cross = existingModel(baseModelPath + "_cross");

        getVariantBuilder(block.get()).forAllStates(state -> {
            ConcreteBarrierBlock.ConcreteBarrierShape shape = state.m_61143_(ConcreteBarrierBlock.SHAPE);
            Direction facing = state.m_61143_(ConcreteBarrierBlock.FACING);
            ModelFile model = switch (shape) {
                case STRAIGHT -> straight;
                case CORNER -> corner;
                case T -> tShape;
                case CROSS -> cross;
            };

            // A cross always gets 0; every other shape takes yRotation of FACING, so a T facing
            // west draws at 270.
            int rotation = shape == ConcreteBarrierBlock.ConcreteBarrierShape.CROSS ? 0 : yRotation(facing);
            return ConfiguredModel.builder()
                    .modelFile(model)
                    .rotationY(rotation)
                    .build();
        });
    }

    /**
     * CLOSED true draws the closed model, otherwise the open one, turned by the Direction under
     * BearTrapBlock.f_54117_.
     */
    private void bearTrapBlock(RegistryObject<? extends Block> block, String openModelPath, String closedModelPath) {
        ModelFile open = existingModel(openModelPath);
        ModelFile closed = existingModel(closedModelPath);

        getVariantBuilder(block.get()).forAllStates(state -> ConfiguredModel.builder()
                .modelFile(state.m_61143_(BearTrapBlock.CLOSED) ? closed : open)
                .rotationY(yRotation(state.m_61143_(BearTrapBlock.f_54117_)))
                .build()
        );
    }

    /**
     * Builds the fence as a multipart: the post is always drawn, and each of four PipeBlock flags
     * adds a side piece. Two flags use the plain side model and two the alt model, and the flags
     * f_55150_ and f_55151_ draw those models turned 180 degrees, so two side files cover all four
     * flags.
     */
    private void whitewoodFence() {
        ModelFile post = existingModel("whitewood_fence/post");
        ModelFile side = existingModel("whitewood_fence/side");
        ModelFile sideAlt = existingModel("whitewood_fence/side_alt");

        // The first part has no condition, so the post appears in every state; the side parts are
        // added on top of it.
        getMultipartBuilder(SADecorBlocks.WHITEWOOD_FENCE.get())
                .part()
                .modelFile(post)
                .addModel()
                .end()
                .part()
                .modelFile(side)
                .addModel()
                .condition(PipeBlock.f_55148_, true)
                .end()
                .part()
                .modelFile(sideAlt)
                .addModel()
                .condition(PipeBlock.f_55149_, true)
                .end()
                .part()
                .modelFile(side)
                .rotationY(180)
                .addModel()
                .condition(PipeBlock.f_55150_, true)
                .end()
                .part()
                .modelFile(sideAlt)
                .rotationY(180)
                .addModel()
                .condition(PipeBlock.f_55151_, true)
                .end();
    }

    /**
     * Builds a multipart from the block's POST and four side flags: exactly one of post or center
     * is drawn, depending on POST, and each true side flag adds the side model at 0, 90, 180 or
     * 270 degrees for NORTH, EAST, SOUTH and WEST. With POST false and no side set, only the
     * center model is drawn.
     */
    private void barbedWireBlock(RegistryObject<? extends Block> block, String postModelPath, String centerModelPath, String sideModelPath) {
        ModelFile post = existingModel(postModelPath);
        ModelFile center = existingModel(centerModelPath);
        ModelFile side = existingModel(sideModelPath);

        getMultipartBuilder(block.get())
                .part().modelFile(post).addModel()
                .condition(BarbedWireBlock.POST, true)
                .end()
                .part().modelFile(center).addModel()
                .condition(BarbedWireBlock.POST, false)
                .end()
                .part().modelFile(side).rotationY(0).addModel()
                .condition(BarbedWireBlock.NORTH, true)
                .end()
                .part().modelFile(side).rotationY(90).addModel()
                .condition(BarbedWireBlock.EAST, true)
                .end()
                .part().modelFile(side).rotationY(180).addModel()
                .condition(BarbedWireBlock.SOUTH, true)
                .end()
                .part().modelFile(side).rotationY(270).addModel()
                .condition(BarbedWireBlock.WEST, true)
                .end();
    }

    /**
     * Draws the corner model while CORNER is true and the straight one otherwise, turned by the
     * Direction under HighwayGuardrailBlock.f_54117_.
     */
    private void highwayGuardrailBlock(RegistryObject<? extends HighwayGuardrailBlock> block, String straightModelPath, String cornerModelPath) {
        ModelFile straight = existingModel(straightModelPath);
        ModelFile corner = existingModel(cornerModelPath);

        getVariantBuilder(block.get()).forAllStates(state -> ConfiguredModel.builder()
                .modelFile(state.m_61143_(HighwayGuardrailBlock.CORNER) ? corner : straight)
                .rotationY(yRotation(state.m_61143_(HighwayGuardrailBlock.f_54117_)))
                .build()
        );
    }

    /**
     * Builds each state's model path from the four side flags and VARIANT and loads that file
     * inside the state lambda, so every flag combination needs a file, plain and _rusted. Nothing
     * is rotated; the file name alone encodes which sides are set.
     */
    private void fireEscapePlatformBlock(RegistryObject<? extends FireEscapePlatformBlock> block) {
        getVariantBuilder(block.get()).forAllStates(state -> {
            boolean north = state.m_61143_(FireEscapePlatformBlock.NORTH);
            boolean east = state.m_61143_(FireEscapePlatformBlock.EAST);
            boolean south = state.m_61143_(FireEscapePlatformBlock.SOUTH);
            boolean west = state.m_61143_(FireEscapePlatformBlock.WEST);
            int variant = state.m_61143_(TwoVariantMaterialProperties.VARIANT);
            String modelPath;
            // All four flags false uses the bare fire_escape_platform file rather than an
            // _n0_e0_s0_w0 name.
            if (!north && !east && !south && !west) {
                modelPath = "fire_escape/fire_escape_platform";
            } else {
                // Each flag becomes a 1 or 0 digit, so north and east set gives
                // fire_escape/fire_escape_platform_n1_e1_s0_w0.
                modelPath = "fire_escape/fire_escape_platform_n"
                        + (north ? 1 : 0)
                        + "_e"
                        + (east ? 1 : 0)
                        + "_s"
                        + (south ? 1 : 0)
                        + "_w"
                        + (west ? 1 : 0);
            }
            // VARIANT 1 appends _rusted to whichever path was built; any other VARIANT value keeps
            // the plain path.
            if (variant == 1) {
                modelPath = modelPath + "_rusted";
            }
            return ConfiguredModel.builder()
                    .modelFile(existingModel(modelPath))
                    .build();
        });
        // The item uses the unconnected platform model.
        simpleBlockItem(block.get(), existingModel("fire_escape/fire_escape_platform"));
    }

    /**
     * Same path scheme as fireEscapePlatformBlock, but every path, the item model included, lives
     * under gray_fire_escape/.
     */
    private void grayFireEscapePlatformBlock(RegistryObject<? extends FireEscapePlatformBlock> block) {
        getVariantBuilder(block.get()).forAllStates(state -> {
            boolean north = state.m_61143_(FireEscapePlatformBlock.NORTH);
            boolean east = state.m_61143_(FireEscapePlatformBlock.EAST);
            boolean south = state.m_61143_(FireEscapePlatformBlock.SOUTH);
            boolean west = state.m_61143_(FireEscapePlatformBlock.WEST);
            int variant = state.m_61143_(TwoVariantMaterialProperties.VARIANT);
            String modelPath;
            if (!north && !east && !south && !west) {
                modelPath = "gray_fire_escape/fire_escape_platform";
            } else {
                modelPath = "gray_fire_escape/fire_escape_platform_n"
                        + (north ? 1 : 0)
                        + "_e"
                        + (east ? 1 : 0)
                        + "_s"
                        + (south ? 1 : 0)
                        + "_w"
                        + (west ? 1 : 0);
            }
            if (variant == 1) {
                modelPath = modelPath + "_rusted";
            }
            return ConfiguredModel.builder()
                    .modelFile(existingModel(modelPath))
                    .build();
        });
        simpleBlockItem(block.get(), existingModel("gray_fire_escape/fire_escape_platform"));
    }

    /**
     * Chooses among straight and corner models, each with a rusted form used for VARIANT 1, and
     * turns the result by FireEscapeRailingBlock.f_54117_. A corner railing with VARIANT 1 facing
     * south draws fire_escape_railing_corner_rusted at 180 degrees.
     */
    private void fireEscapeRailingBlock(RegistryObject<? extends FireEscapeRailingBlock> block) {
        ModelFile straight = existingModel("fire_escape/fire_escape_railing");
        ModelFile straightRusted = existingModel("fire_escape/fire_escape_railing_rusted");
        ModelFile corner = existingModel("fire_escape/fire_escape_railing_corner");
        ModelFile cornerRusted = existingModel("fire_escape/fire_escape_railing_corner_rusted");
        getVariantBuilder(block.get()).forAllStates(state -> {
            ModelFile model;
            if (state.m_61143_(TwoVariantMaterialProperties.VARIANT) == 1) {
                model = state.m_61143_(FireEscapeRailingBlock.CORNER) ? cornerRusted : straightRusted;
            } else {
                model = state.m_61143_(FireEscapeRailingBlock.CORNER) ? corner : straight;
            }
            return ConfiguredModel.builder()
                    .modelFile(model)
                    .rotationY(yRotation(state.m_61143_(FireEscapeRailingBlock.f_54117_)))
                    .build();
        });
    }

    /**
     * Identical to fireEscapeRailingBlock except that all four models come from gray_fire_escape/.
     */
    private void grayFireEscapeRailingBlock(RegistryObject<? extends FireEscapeRailingBlock> block) {
        ModelFile straight = existingModel("gray_fire_escape/fire_escape_railing");
        ModelFile straightRusted = existingModel("gray_fire_escape/fire_escape_railing_rusted");
        ModelFile corner = existingModel("gray_fire_escape/fire_escape_railing_corner");
        ModelFile cornerRusted = existingModel("gray_fire_escape/fire_escape_railing_corner_rusted");
        getVariantBuilder(block.get()).forAllStates(state -> {
            ModelFile model;
            if (state.m_61143_(TwoVariantMaterialProperties.VARIANT) == 1) {
                model = state.m_61143_(FireEscapeRailingBlock.CORNER) ? cornerRusted : straightRusted;
            } else {
                model = state.m_61143_(FireEscapeRailingBlock.CORNER) ? corner : straight;
            }
            return ConfiguredModel.builder()
                    .modelFile(model)
                    .rotationY(yRotation(state.m_61143_(FireEscapeRailingBlock.f_54117_)))
                    .build();
        });
    }

    /**
     * Picks a stair model from the two connection flags, swaps in its rusted form for VARIANT 1,
     * and turns it by facing plus 90 degrees. It reads the same FireEscapeStairsBlock properties
     * as the plain stairs and differs only in the gray_fire_escape/ folder.
     */
    private void grayFireEscapeStairsBlock(RegistryObject<? extends FireEscapeStairsBlock> block) {
        ModelFile full = existingModel("gray_fire_escape/fire_escape_stairs");
        ModelFile left = existingModel("gray_fire_escape/fire_escape_stairs_left");
        ModelFile right = existingModel("gray_fire_escape/fire_escape_stairs_right");
        ModelFile mid = existingModel("gray_fire_escape/fire_escape_stairs_mid");
        ModelFile fullRusted = existingModel("gray_fire_escape/fire_escape_stairs_rusted");
        ModelFile leftRusted = existingModel("gray_fire_escape/fire_escape_stairs_left_rusted");
        ModelFile rightRusted = existingModel("gray_fire_escape/fire_escape_stairs_right_rusted");
        ModelFile midRusted = existingModel("gray_fire_escape/fire_escape_stairs_mid_rusted");
        getVariantBuilder(block.get()).forAllStates(state -> {
            ModelFile model;
            boolean leftConnected = state.m_61143_(FireEscapeStairsBlock.LEFT_CONNECTED);
            boolean rightConnected = state.m_61143_(FireEscapeStairsBlock.RIGHT_CONNECTED);
            // Both sides connected draws mid; only LEFT_CONNECTED draws the model loaded as right,
            // only RIGHT_CONNECTED the one loaded as left, and no connection draws the full stair.
            if (leftConnected && rightConnected) {
                model = mid;
            } else if (leftConnected) {
                model = right;
            } else if (rightConnected) {
                model = left;
            } else {
                model = full;
            }
            // The rusted swap compares by reference against the plain models chosen above, so it
            // relies on the first branch having set one of them; mid is the remaining case.
            if (state.m_61143_(TwoVariantMaterialProperties.VARIANT) == 1) {
                if (model == full) {
                    model = fullRusted;
                } else if (model == left) {
                    model = leftRusted;
                } else if (model == right) {
                    model = rightRusted;
                } else {
                    model = midRusted;
                }
            }
            // The model turns 90 degrees past the facing and wraps into 0..270: NORTH gives 90,
            // EAST 180, SOUTH 270, and WEST 270 + 90 = 360, which becomes 0.
            int rotationY = (yRotation(state.m_61143_(FireEscapeStairsBlock.f_54117_)) + 90) % 360;
            return ConfiguredModel.builder()
                    .modelFile(model)
                    .rotationY(rotationY)
                    .build();
        });
    }

    /**
     * Builds six paths as folder/prefix_top, _mid and _down plus their _rusted forms, picks one
     * from IndustrialLadderBlock.PART and whether VARIANT is 1, and turns it by the Direction
     * under IndustrialLadderBlock.f_54337_.
     */
    private void industrialLadderBlock(RegistryObject<? extends IndustrialLadderBlock> block, String folder, String modelPrefix) {
        ModelFile top = existingModel(folder + "/" + modelPrefix + "_top");
        ModelFile mid = existingModel(folder + "/" + modelPrefix + "_mid");
        ModelFile down = existingModel(folder + "/" + modelPrefix + "_down");
        ModelFile topRusted = existingModel(folder + "/" + modelPrefix + "_top_rusted");
        ModelFile midRusted = existingModel(folder + "/" + modelPrefix + "_mid_rusted");
        ModelFile downRusted = existingModel(folder + "/" + modelPrefix + "_down_rusted");

        getVariantBuilder(block.get()).forAllStates(state -> {
            boolean rusted = state.m_61143_(TwoVariantMaterialProperties.VARIANT) == 1;
            // The switch lists TOP, MID and DOWN with no default, so every PART value must appear
            // here for the switch to compile.
            ModelFile model = switch (state.m_61143_(IndustrialLadderBlock.PART)) {
                case TOP -> rusted ? topRusted : top;
                case MID -> rusted ? midRusted : mid;
                case DOWN -> rusted ? downRusted : down;
            };

            int rotationY = yRotation(state.m_61143_(IndustrialLadderBlock.f_54337_));
            return ConfiguredModel.builder()
                    .modelFile(model)
                    .rotationY(rotationY)
                    .build();
        });

        // The item uses the plain top model, built from the same folder and prefix.
        simpleBlockItem(block.get(), existingModel(folder + "/" + modelPrefix + "_top"));
    }

    /**
     * Plain-folder twin of grayFireEscapeStairsBlock: the same connection choice, rusted swap for
     * VARIANT 1 and facing-plus-90 rotation, with models under fire_escape/.
     */
    private void fireEscapeStairsBlock(RegistryObject<? extends FireEscapeStairsBlock> block) {
        ModelFile full = existingModel("fire_escape/fire_escape_stairs");
        ModelFile left = existingModel("fire_escape/fire_escape_stairs_left");
        ModelFile right = existingModel("fire_escape/fire_escape_stairs_right");
        ModelFile mid = existingModel("fire_escape/fire_escape_stairs_mid");
        ModelFile fullRusted = existingModel("fire_escape/fire_escape_stairs_rusted");
        ModelFile leftRusted = existingModel("fire_escape/fire_escape_stairs_left_rusted");
        ModelFile rightRusted = existingModel("fire_escape/fire_escape_stairs_right_rusted");
        ModelFile midRusted = existingModel("fire_escape/fire_escape_stairs_mid_rusted");
        getVariantBuilder(block.get()).forAllStates(state -> {
            ModelFile model;
            boolean leftConnected = state.m_61143_(FireEscapeStairsBlock.LEFT_CONNECTED);
            boolean rightConnected = state.m_61143_(FireEscapeStairsBlock.RIGHT_CONNECTED);
            if (leftConnected && rightConnected) {
                model = mid;
            } else if (leftConnected) {
                model = right;
            } else if (rightConnected) {
                model = left;
            } else {
                model = full;
            }
            if (state.m_61143_(TwoVariantMaterialProperties.VARIANT) == 1) {
                if (model == full) {
                    model = fullRusted;
                } else if (model == left) {
                    model = leftRusted;
                } else if (model == right) {
                    model = rightRusted;
                } else {
                    model = midRusted;
                }
            }
            int rotationY = (yRotation(state.m_61143_(FireEscapeStairsBlock.f_54117_)) + 90) % 360;
            return ConfiguredModel.builder()
                    .modelFile(model)
                    .rotationY(rotationY)
                    .build();
        });
    }

    /**
     * One model for every state, turned by DecorFacingBlock.FACING. Any other property the block
     * carries is ignored, so all its values share that model.
     */
    private void facingBlock(RegistryObject<? extends Block> block, String modelPath) {
        ModelFile model = existingModel(modelPath);
        getVariantBuilder(block.get()).forAllStates(state -> ConfiguredModel.builder()
                .modelFile(model)
                .rotationY(yRotation(state.m_61143_(DecorFacingBlock.FACING)))
                .build()
        );
    }

    /**
     * Appends _closed and _open to the base path and draws the open file while OPEN is true,
     * turned by ShutterBlock.f_54117_.
     */
    private void shutterBlock(RegistryObject<? extends ShutterBlock> block, String modelBasePath) {
        ModelFile closed = existingModel(modelBasePath + "_closed");
        ModelFile open = existingModel(modelBasePath + "_open");
        getVariantBuilder(block.get()).forAllStates(state -> ConfiguredModel.builder()
                .modelFile(state.m_61143_(ShutterBlock.OPEN) ? open : closed)
                .rotationY(yRotation(state.m_61143_(ShutterBlock.f_54117_)))
                .build()
        );
    }

    /**
     * Maps GutterBlock.VARIANT 1 to the inner corner, 2 to the outer corner and any other value to
     * the straight gutter, turned by the Direction under GutterBlock.f_54117_.
     */
    private void gutterBlock(RegistryObject<? extends GutterBlock> block) {
        ModelFile straight = existingModel("gutter/gutter");
        ModelFile inner = existingModel("gutter/gutter_corner_inner");
        ModelFile outer = existingModel("gutter/gutter_corner_out");
        getVariantBuilder(block.get()).forAllStates(state -> {
            ModelFile model = switch (state.m_61143_(GutterBlock.VARIANT)) {
                case 1 -> inner;
                case 2 -> outer;
                default -> straight;
            };
            int rotationY = yRotation(state.m_61143_(GutterBlock.f_54117_));
            // The inner corner turns a further 180 degrees: an inner corner facing EAST draws at
            // (90 + 180) % 360 = 270.
            if (state.m_61143_(GutterBlock.VARIANT) == 1) {
                rotationY = (rotationY + 180) % 360;
            }
            return ConfiguredModel.builder()
                    .modelFile(model)
                    .rotationY(rotationY)
                    .build();
        });
    }

    /**
     * Generates a model named garage_door/empty_<registry path> that holds only a particle
     * texture, and draws it in every state through a single unconditional multipart part. The
     * texture comes from the block's getTextureVariant, clamped into the four names listed.
     */
    private void garageDoorBlock(RegistryObject<? extends GarageDoorBlock> block) {
        String[] textures = {
            "garage_door_metal",
            "garage_door_metal_red",
            "garage_door_metal_green",
            "garage_door_white"
        };

        // Clamping keeps the index in 0..3: a texture variant of 7 gives 3 and garage_door_white,
        // and -1 gives 0 and garage_door_metal.
        int variant = Math.max(0, Math.min(textures.length - 1, block.get().getTextureVariant()));
        String texture = textures[variant];

        // The model name includes the block's registry path, its m_135815_ value, so each door
        // gets its own model and two doors with different textures never share one.
        ModelFile empty = models()
                .getBuilder("garage_door/empty_" + block.getId().m_135815_())
                .texture("particle", modLoc("block/" + texture));

        // The single part has no condition, so every state of the door resolves to this model.
        getMultipartBuilder(block.get())
                .part()
                    .modelFile(empty)
                    .addModel()
                .end();
    }

    /**
     * Same clamped particle-only model as garageDoorBlock, named small_garage_door/empty_<registry
     * path>, with the texture index from SmallGarageDoorBlock's getTextureVariant.
     */
    private void smallGarageDoorBlock(RegistryObject<? extends SmallGarageDoorBlock> block) {
        String[] textures = {
            "garage_door_metal",
            "garage_door_metal_red",
            "garage_door_metal_green",
            "garage_door_white"
        };

        int variant = Math.max(0, Math.min(textures.length - 1, block.get().getTextureVariant()));
        String texture = textures[variant];

        ModelFile empty = models()
                .getBuilder("small_garage_door/empty_" + block.getId().m_135815_())
                .texture("particle", modLoc("block/" + texture));

        getMultipartBuilder(block.get())
                .part()
                    .modelFile(empty)
                    .addModel()
                .end();
    }

    /**
     * Draws the grounded tube while GROUNDED is true and the plain tube otherwise, turned by
     * GutterTubeBlock.f_54117_.
     */
    private void gutterTubeBlock(RegistryObject<? extends GutterTubeBlock> block) {
        ModelFile tube = existingModel("gutter/gutter_tube");
        ModelFile ground = existingModel("gutter/gutter_tube_ground");

        getVariantBuilder(block.get()).forAllStates(state -> ConfiguredModel.builder()
            .modelFile(state.m_61143_(GutterTubeBlock.GROUNDED) ? ground : tube)
            .rotationY(yRotation(state.m_61143_(GutterTubeBlock.f_54117_)))
            .build());
    }

    /**
     * Draws the top model when SideBarsBlock.HALF is TOP and the bottom model otherwise, turned by
     * FACING.
     */
    private void sideBarsBlock(RegistryObject<? extends SideBarsBlock> block, String bottomPath,
            String topPath) {
        ModelFile bottom = existingModel(bottomPath);
        ModelFile top = existingModel(topPath);

        getVariantBuilder(block.get()).forAllStates(state -> ConfiguredModel.builder()
                .modelFile(state.m_61143_(SideBarsBlock.HALF) == Half.TOP
                        ? top : bottom)
                .rotationY(yRotation(state.m_61143_(SideBarsBlock.FACING)))
                .build());
    }

    /**
     * Draws the on model while ManualDecorLightBlock.LIT is true and the off model otherwise,
     * turned by ManualDecorLightBlock.FACING. The block is typed as any Block, but both properties
     * are always taken from ManualDecorLightBlock.
     */
    private void manualLightBlock(RegistryObject<? extends Block> block, String offModelPath,
            String onModelPath) {
        ModelFile off = existingModel(offModelPath);
        ModelFile on = existingModel(onModelPath);

        getVariantBuilder(block.get()).forAllStates(state -> ConfiguredModel.builder()
                .modelFile(state.m_61143_(ManualDecorLightBlock.LIT) ? on : off)
                .rotationY(yRotation(state.m_61143_(ManualDecorLightBlock.FACING)))
                .build());
    }

    /**
     * Same result as facingBlock: one shared model per block, rotated only by
     * DecorFacingBlock.FACING.
     */
    private void facingBlockAllStatesSameModel(RegistryObject<? extends Block> block,
            String modelPath) {
        ModelFile model = existingModel(modelPath);

        getVariantBuilder(block.get()).forAllStates(state -> ConfiguredModel.builder()
                .modelFile(model)
                .rotationY(yRotation(state.m_61143_(DecorFacingBlock.FACING)))
                .build());
    }

    /**
     * Chooses the stable model, or the one passed as bottomModelPath, from two ScaffoldingBlock
     * properties, each read only when the state passes the m_61138_ check. Neither model is
     * rotated.
     */
    private void woodenScaffoldingBlock(RegistryObject<? extends Block> block,
            String stableModelPath, String bottomModelPath) {
        ModelFile stable = existingModel(stableModelPath);
        ModelFile bottom = existingModel(bottomModelPath);

        getVariantBuilder(block.get()).forAllStates(state -> {
            // The int stored under ScaffoldingBlock.f_56012_, or 0 when m_61138_ returns false. A
            // value of 7 or more always selects the unstable model.
            int distance = state.m_61138_(ScaffoldingBlock.f_56012_)
                    ? state.m_61143_(ScaffoldingBlock.f_56012_)
                    : 0;
            // The && makes the bottom flag false without reading it when m_61138_ returns false.
            boolean bottomState = state.m_61138_(ScaffoldingBlock.f_56014_)
                    && state.m_61143_(ScaffoldingBlock.f_56014_);

            // Supported, non-bottom scaffolding uses the stable model.
            ModelFile model = distance < 7 && !bottomState ? stable : bottom;

            return ConfiguredModel.builder()
                    .modelFile(model)
                    .build();
        });
    }

    /**
     * Chooses among closed, open, empty-closed and empty-open models from OPEN and EMPTY and turns
     * the result by DecorFacingBlock.FACING. The empty paths may be null or blank, in which case
     * the closed and open models stand in, so callers such as the manhole need only two files.
     */
    private void containerFacingBlock(RegistryObject<? extends Block> block, String closedPath,
            String openPath, String emptyClosedPath, String emptyOpenPath) {
        ModelFile closed = existingModel(closedPath);
        ModelFile open = existingModel(openPath);
        // Null is tested before isBlank, so a null path falls back to the closed model without a
        // method being called on it.
        ModelFile emptyClosed = emptyClosedPath == null || emptyClosedPath.isBlank()
                ? closed
                : existingModel(emptyClosedPath);
        ModelFile emptyOpen = emptyOpenPath == null || emptyOpenPath.isBlank()
                ? open
                : existingModel(emptyOpenPath);

        getVariantBuilder(block.get()).forAllStates(state -> {
            // Both flags go through getBooleanSafe, so either reads as false when m_61138_ returns
            // false for it, giving the closed or filled model.
            boolean isOpen = getBooleanSafe(state, DecorOpenableFacingBlock.OPEN);
            boolean empty = getBooleanSafe(state, DecorOpenableFacingBlock.EMPTY);

            // EMPTY is checked first: an empty open state draws emptyOpen, which equals open when
            // no empty paths were given.
            ModelFile model = empty
                    ? (isOpen ? emptyOpen : emptyClosed)
                    : (isOpen ? open : closed);

            return ConfiguredModel.builder()
                    .modelFile(model)
                    .rotationY(yRotation(state.m_61143_(DecorFacingBlock.FACING)))
                    .build();
        });
    }

    /**
     * Two-model container: OPEN picks the open model, with no empty handling, turned by
     * DecorFacingBlock.FACING.
     */
    private void openableFacingBlock(RegistryObject<? extends Block> block, String closedPath,
            String openPath) {
        ModelFile closed = existingModel(closedPath);
        ModelFile open = existingModel(openPath);

        getVariantBuilder(block.get()).forAllStates(state -> {
            boolean isOpen = getBooleanSafe(state, DecorOpenableFacingBlock.OPEN);

            return ConfiguredModel.builder()
                    .modelFile(isOpen ? open : closed)
                    .rotationY(yRotation(state.m_61143_(DecorFacingBlock.FACING)))
                    .build();
        });
    }

    /**
     * Picks the rack model from its left and right connection flags and turns it by
     * VisibleInventoryContainerBlock.FACING. SUPPORT_POSTS matters only for a rack connected on
     * both sides, where it swaps the middle model for the one with posts.
     */
    private void metalRackBlock(RegistryObject<? extends Block> block, String singlePath,
            String leftPath, String midPath, String midPostsPath, String rightPath) {
        ModelFile single = existingModel(singlePath);
        ModelFile left = existingModel(leftPath);
        ModelFile mid = existingModel(midPath);
        ModelFile midPosts = existingModel(midPostsPath);
        ModelFile right = existingModel(rightPath);

        getVariantBuilder(block.get()).forAllStates(state -> {
            boolean leftConnected = getBooleanSafe(state, MetalRackBlock.LEFT_CONNECTED);
            boolean rightConnected = getBooleanSafe(state, MetalRackBlock.RIGHT_CONNECTED);
            boolean supportPosts = getBooleanSafe(state, MetalRackBlock.SUPPORT_POSTS);

            ModelFile model;
            // For example, LEFT_CONNECTED true and RIGHT_CONNECTED false draws the left model;
            // both true with SUPPORT_POSTS draws midPosts; neither draws the single model.
            if (leftConnected && rightConnected) {
                model = supportPosts ? midPosts : mid;
            } else if (leftConnected && !rightConnected) {
                model = left;
            } else if (!leftConnected && rightConnected) {
                model = right;
            } else {
                model = single;
            }

            return ConfiguredModel.builder()
                    .modelFile(model)
                    .rotationY(yRotation(state.m_61143_(VisibleInventoryContainerBlock.FACING)))
                    .build();
        });
    }

    /**
     * Maps each STAGE value to a construction model or, from BarricadeBlock.MAX_CONSTRUCTION_STAGE
     * upward, to the finished model, turned by DecorFacingBlock.FACING. Stage models are loaded
     * once into an array in the order given.
     */
    private void barricadeConstructionBlock(RegistryObject<? extends BarricadeBlock> block,
            String finishedPath, String[] stagePaths) {
        ModelFile finished = existingModel(finishedPath);
        ModelFile[] stageModels = new ModelFile[stagePaths.length];

        for (int i = 0; i < stagePaths.length; i++) {
            stageModels[i] = existingModel(stagePaths[i]);
        }

        getVariantBuilder(block.get()).forAllStates(state -> {
            int stage = state.m_61143_(BarricadeBlock.STAGE);

            ModelFile model;
            // Any stage at or past the maximum shows the finished barricade, whatever the length
            // of the stage array.
            if (stage >= BarricadeBlock.MAX_CONSTRUCTION_STAGE) {
                model = finished;
            } else {
                // Clamping keeps the index inside the array: with four stage models, stage 2 uses
                // index 2, a higher stage still below the maximum uses index 3, and a negative
                // stage uses index 0.
                int index = Math.max(0, Math.min(stageModels.length - 1, stage));
                model = stageModels[index];
            }

            return ConfiguredModel.builder()
                    .modelFile(model)
                    .rotationY(yRotation(state.m_61143_(DecorFacingBlock.FACING)))
                    .build();
        });
    }

    /**
     * Loads one model per path and maps DecorVariantFacingBlock.VARIANT onto that array, turned by
     * DecorFacingBlock.FACING. VARIANT is read only when m_61138_ returns true; otherwise variant
     * 0 is used.
     */
    private void variantFacingBlock(RegistryObject<? extends Block> block, String... modelPaths) {
        ModelFile[] models = new ModelFile[modelPaths.length];

        for (int i = 0; i < modelPaths.length; i++) {
            models[i] = existingModel(modelPaths[i]);
        }

        getVariantBuilder(block.get()).forAllStates(state -> {
            int variant = state.m_61138_(DecorVariantFacingBlock.VARIANT)
                    ? state.m_61143_(DecorVariantFacingBlock.VARIANT)
                    : 0;

            // Out-of-range values fall back to the first model: with three paths, VARIANT 5 draws
            // models[0].
            if (variant < 0 || variant >= models.length) {
                variant = 0;
            }

            return ConfiguredModel.builder()
                    .modelFile(models[variant])
                    .rotationY(yRotation(state.m_61143_(DecorFacingBlock.FACING)))
                    .build();
        });
    }

    /**
     * Picks one of four fixed grime models by GrimeBlock.VARIANT and orients it from
     * GrimeBlock.FACING and INVERTED. Each property is read only when m_61138_ returns true, with
     * defaults of variant 0, NORTH and not inverted.
     */
    private void grimeOverlayBlock(RegistryObject<? extends GrimeBlock> block) {
        ModelFile[] models = new ModelFile[] {
            existingModel("grime/grime"),
            existingModel("grime/grime_wall"),
            existingModel("grime/grime_mid_wall"),
            existingModel("grime/grime_corner")
        };

        getVariantBuilder(block.get()).forAllStates(state -> {
            int variant = state.m_61138_(GrimeBlock.VARIANT)
                    ? state.m_61143_(GrimeBlock.VARIANT)
                    : 0;

            // A variant outside 0..3 draws the plain grime model.
            if (variant < 0 || variant >= models.length) {
                variant = 0;
            }

            // NORTH is the fallback facing, which gives a Y rotation of 0.
            Direction attachedFace = state.m_61138_(GrimeBlock.FACING)
                    ? state.m_61143_(GrimeBlock.FACING)
                    : Direction.NORTH;

            boolean inverted = state.m_61138_(GrimeBlock.INVERTED)
                    && state.m_61143_(GrimeBlock.INVERTED);

            int yRotation = yRotation(attachedFace);

            // Inverted grime is flipped 180 degrees on X and turned a further 180 on Y: attached
            // EAST and inverted gives X 180 and Y (90 + 180) % 360 = 270.
            if (inverted) {
                yRotation = (yRotation + 180) % 360;
            }

            return ConfiguredModel.builder()
                    .modelFile(models[variant])
                    .rotationX(inverted ? 180 : 0)
                    .rotationY(yRotation)
                    .build();
        });
    }

    /**
     * Multipart form of the grime block. For every model index it adds six parts, each requiring
     * GrimeBlock.VARIANT to equal that index and one PipeBlock direction flag to be true, so a
     * state shows one copy of its variant's model per set flag.
     */
    private void grimeBlock(RegistryObject<? extends GrimeBlock> block, String... modelPaths) {
        ModelFile[] models = new ModelFile[modelPaths.length];

        for (int i = 0; i < models.length; i++) {
            models[i] = existingModel(modelPaths[i]);
        }

        // One rotated multipart entry per attached face, for each variant.
        for (int variant = 0; variant < models.length; variant++) {
            ModelFile model = models[variant];

            // Four parts turn the model on Y by 0, 90, 180 and 270 and two tip it on X by 270 and
            // 90; every part but the first sets uvLock so the texture keeps its orientation as the
            // model turns.
            getMultipartBuilder(block.get())
                    .part()
                    .modelFile(model)
                    .addModel()
                    .condition(GrimeBlock.VARIANT, variant)
                    .condition(PipeBlock.f_55148_, true)
                    .end()
                    .part()
                    .modelFile(model)
                    .rotationY(90)
                    .uvLock(true)
                    .addModel()
                    .condition(GrimeBlock.VARIANT, variant)
                    .condition(PipeBlock.f_55149_, true)
                    .end()
                    .part()
                    .modelFile(model)
                    .rotationY(180)
                    .uvLock(true)
                    .addModel()
                    .condition(GrimeBlock.VARIANT, variant)
                    .condition(PipeBlock.f_55150_, true)
                    .end()
                    .part()
                    .modelFile(model)
                    .rotationY(270)
                    .uvLock(true)
                    .addModel()
                    .condition(GrimeBlock.VARIANT, variant)
                    .condition(PipeBlock.f_55151_, true)
                    .end()
                    .part()
                    .modelFile(model)
                    .rotationX(270)
                    .uvLock(true)
                    .addModel()
                    .condition(GrimeBlock.VARIANT, variant)
                    .condition(PipeBlock.f_55152_, true)
                    .end()
                    .part()
                    .modelFile(model)
                    .rotationX(90)
                    .uvLock(true)
                    .addModel()
                    .condition(GrimeBlock.VARIANT, variant)
                    .condition(PipeBlock.f_55153_, true)
                    .end();
        }
    }

    /**
     * Expands one base path into the eight part paths and forwards them to
     * multiblockContainer2x2x2: for a base of a/b it passes a/b_lower_left_front,
     * a/b_lower_right_front and so on down to a/b_upper_right_back.
     */
    private void multiblock2x2x2(RegistryObject<? extends Block> block, String modelBase) {
        multiblockContainer2x2x2(
                block,
                modelBase + "_lower_left_front",
                modelBase + "_lower_right_front",
                modelBase + "_upper_left_front",
                modelBase + "_upper_right_front",
                modelBase + "_lower_left_back",
                modelBase + "_lower_right_back",
                modelBase + "_upper_left_back",
                modelBase + "_upper_right_back"
        );
    }

    /**
     * Loads eight part models and maps each of the eight 2x2x2 parts from visualMultiblockPart to
     * its own model. All parts turn by DecorMultiblockBlock.f_54117_, so the whole crate turns as
     * one.
     */
    private void multiblockContainer2x2x2(RegistryObject<? extends Block> block,
            String llf, String lrf, String ulf, String urf,
            String llb, String lrb, String ulb, String urb) {
        ModelFile lowerLeftFront = existingModel(llf);
        ModelFile lowerRightFront = existingModel(lrf);
        ModelFile upperLeftFront = existingModel(ulf);
        ModelFile upperRightFront = existingModel(urf);

        ModelFile lowerLeftBack = existingModel(llb);
        ModelFile lowerRightBack = existingModel(lrb);
        ModelFile upperLeftBack = existingModel(ulb);
        ModelFile upperRightBack = existingModel(urb);

        getVariantBuilder(block.get()).forAllStates(state -> {
            DecorMultiblockPart part = visualMultiblockPart(state);

            ModelFile model = switch (part) {
                case LOWER_LEFT_FRONT -> lowerLeftFront;
                case LOWER_RIGHT_FRONT -> lowerRightFront;
                case UPPER_LEFT_FRONT -> upperLeftFront;
                case UPPER_RIGHT_FRONT -> upperRightFront;

                case LOWER_LEFT_BACK -> lowerLeftBack;
                case LOWER_RIGHT_BACK -> lowerRightBack;
                case UPPER_LEFT_BACK -> upperLeftBack;
                case UPPER_RIGHT_BACK -> upperRightBack;

                // A part value from another layout, such as LOWER_LEFT, draws the lower-left-front
                // model.
                default -> lowerLeftFront;
            };

            return ConfiguredModel.builder()
                    .modelFile(model)
                    .rotationY(yRotation(state.m_61143_(DecorMultiblockBlock.f_54117_)))
                    .build();
        });
    }

    /**
     * Four-part layout where the bottom row is LOWER_LEFT and LOWER_RIGHT and the top row is
     * MIDDLE_LEFT and MIDDLE_RIGHT, so the top-left path is drawn on MIDDLE_LEFT. Any other part
     * draws the lower-left model, and all parts turn with DecorMultiblockBlock.f_54117_.
     */
    private void multiblock2x2x1(RegistryObject<? extends Block> block,
            String lowerLeftPath, String lowerRightPath, String topLeftPath, String topRightPath) {
        ModelFile lowerLeft = existingModel(lowerLeftPath);
        ModelFile lowerRight = existingModel(lowerRightPath);
        ModelFile topLeft = existingModel(topLeftPath);
        ModelFile topRight = existingModel(topRightPath);

        getVariantBuilder(block.get()).forAllStates(state -> {
            DecorMultiblockPart part = visualMultiblockPart(state);

            ModelFile model = switch (part) {
                case LOWER_LEFT -> lowerLeft;
                case LOWER_RIGHT -> lowerRight;
                case MIDDLE_LEFT -> topLeft;
                case MIDDLE_RIGHT -> topRight;
                default -> lowerLeft;
            };

            return ConfiguredModel.builder()
                    .modelFile(model)
                    .rotationY(yRotation(state.m_61143_(DecorMultiblockBlock.f_54117_)))
                    .build();
        });
    }

    /**
     * Same part mapping as multiblock2x2x1: bottom row on LOWER_*, top row on MIDDLE_*, all turned
     * by DecorMultiblockBlock.f_54117_.
     */
    private void hospitalCurtain2x2x1(RegistryObject<? extends Block> block,
            String lowerLeftPath, String lowerRightPath, String topLeftPath, String topRightPath) {
        ModelFile lowerLeft = existingModel(lowerLeftPath);
        ModelFile lowerRight = existingModel(lowerRightPath);
        ModelFile topLeft = existingModel(topLeftPath);
        ModelFile topRight = existingModel(topRightPath);

        getVariantBuilder(block.get()).forAllStates(state -> {
            DecorMultiblockPart part = visualMultiblockPart(state);

            ModelFile model = switch (part) {
                case LOWER_LEFT -> lowerLeft;
                case LOWER_RIGHT -> lowerRight;
                case MIDDLE_LEFT -> topLeft;
                case MIDDLE_RIGHT -> topRight;
                default -> lowerLeft;
            };

            return ConfiguredModel.builder()
                    .modelFile(model)
                    .rotationY(yRotation(state.m_61143_(DecorMultiblockBlock.f_54117_)))
                    .build();
        });
    }

    /**
     * Nine-part 3x3x1 layout: rows LOWER, MIDDLE and UPPER; columns LEFT, MIDDLE and the
     * *_RIGHT_WIDE values for the right column. Any unlisted part draws the lower-left model, and
     * all parts share the multiblock's facing.
     */
    private void umbrellaSign3x3x1(RegistryObject<? extends Block> block,
            String lowerLeftPath,
            String lowerMiddlePath,
            String lowerRightPath,
            String middleLeftPath,
            String middleMiddlePath,
            String middleRightPath,
            String upperLeftPath,
            String upperMiddlePath,
            String upperRightPath) {

        ModelFile lowerLeft = existingModel(lowerLeftPath);
        ModelFile lowerMiddle = existingModel(lowerMiddlePath);
        ModelFile lowerRight = existingModel(lowerRightPath);
        ModelFile middleLeft = existingModel(middleLeftPath);
        ModelFile middleMiddle = existingModel(middleMiddlePath);
        ModelFile middleRight = existingModel(middleRightPath);
        ModelFile upperLeft = existingModel(upperLeftPath);
        ModelFile upperMiddle = existingModel(upperMiddlePath);
        ModelFile upperRight = existingModel(upperRightPath);

        getVariantBuilder(block.get()).forAllStates(state -> {
            DecorMultiblockPart part = visualMultiblockPart(state);

            ModelFile model = switch (part) {
                case LOWER_LEFT -> lowerLeft;
                case LOWER_MIDDLE -> lowerMiddle;
                case LOWER_RIGHT_WIDE -> lowerRight;
                case MIDDLE_LEFT -> middleLeft;
                case MIDDLE_MIDDLE -> middleMiddle;
                case MIDDLE_RIGHT_WIDE -> middleRight;
                case UPPER_LEFT -> upperLeft;
                case UPPER_MIDDLE -> upperMiddle;
                case UPPER_RIGHT_WIDE -> upperRight;
                default -> lowerLeft;
            };

            return ConfiguredModel.builder()
                    .modelFile(model)
                    .rotationY(yRotation(state.m_61143_(DecorMultiblockBlock.f_54117_)))
                    .build();
        });
    }

    /**
     * Six-part 3x2x1 layout: the bottom row uses LOWER_LEFT, LOWER_MIDDLE and LOWER_RIGHT_WIDE,
     * and the top row uses MIDDLE_LEFT, MIDDLE_MIDDLE and MIDDLE_RIGHT_WIDE, so topMiddle is drawn
     * on MIDDLE_MIDDLE. Unlisted parts draw the lower-left model.
     */
    private void hospitalCurtain3x2x1(
            RegistryObject<? extends Block> block,
            String lowerLeftModelPath, String lowerMiddleModelPath, String lowerRightModelPath,
            String topLeftModelPath, String topMiddleModelPath, String topRightModelPath
    ) {
        ModelFile lowerLeft = existingModel(lowerLeftModelPath);
        ModelFile lowerMiddle = existingModel(lowerMiddleModelPath);
        ModelFile lowerRight = existingModel(lowerRightModelPath);
        ModelFile topLeft = existingModel(topLeftModelPath);
        ModelFile topMiddle = existingModel(topMiddleModelPath);
        ModelFile topRight = existingModel(topRightModelPath);

        getVariantBuilder(block.get()).forAllStates(state -> {
            DecorMultiblockPart part = visualMultiblockPart(state);

            ModelFile model = switch (part) {
                case LOWER_LEFT -> lowerLeft;
                case MIDDLE_LEFT -> topLeft;
                case LOWER_MIDDLE -> lowerMiddle;
                case LOWER_RIGHT_WIDE -> lowerRight;
                case MIDDLE_MIDDLE -> topMiddle;
                case MIDDLE_RIGHT_WIDE -> topRight;
                default -> lowerLeft;
            };

            return ConfiguredModel.builder()
                .modelFile(model)
                .rotationY(yRotation(state.m_61143_(DecorMultiblockBlock.f_54117_)))
                .build();
        });
    }

    /**
     * Two-part container: the UPPER part draws the upper model and every other part the lower one,
     * each swapped for its open form while OPEN is true and turned by
     * DecorMultiblockBlock.f_54117_. EMPTY is not read.
     */
    private void multiblockContainer1x2x1Openable(
            RegistryObject<? extends Block> block,
            String lowerModelPath,
            String upperModelPath,
            String lowerOpenModelPath,
            String upperOpenModelPath
    ) {
        ModelFile lower = existingModel(lowerModelPath);
        ModelFile upper = existingModel(upperModelPath);
        ModelFile lowerOpen = existingModel(lowerOpenModelPath);
        ModelFile upperOpen = existingModel(upperOpenModelPath);

        getVariantBuilder(block.get()).forAllStates(state -> {
            DecorMultiblockPart part = visualMultiblockPart(state);
            boolean open = getBooleanSafe(state, DecorOpenableMultiblockContainerBlock.OPEN);

            ModelFile model = switch (part) {
                case LOWER -> open ? lowerOpen : lower;
                case UPPER -> open ? upperOpen : upper;
                default -> open ? lowerOpen : lower;
            };

            return ConfiguredModel.builder()
                .modelFile(model)
                .rotationY(yRotation(state.m_61143_(DecorMultiblockBlock.f_54117_)))
                .build();
        });
    }

    /**
     * The LOWER part, and any part other than UPPER, draws the whole closed or open model, while
     * UPPER draws the shared block/empty model, so the full object is drawn from its lower block.
     */
    private void multiblockContainer1x2x1OpenableControllerOnly(
            RegistryObject<? extends Block> block,
            String closedModelPath,
            String openModelPath
    ) {
        ModelFile closed = existingModel(closedModelPath);
        ModelFile open = existingModel(openModelPath);
        // Resolves to sa_decor:block/empty, which has to exist as a hand-made model file because
        // it is loaded through existingModel.
        ModelFile empty = existingModel("empty");

        getVariantBuilder(block.get()).forAllStates(state -> {
            DecorMultiblockPart part = visualMultiblockPart(state);
            boolean openState = getBooleanSafe(state, DecorOpenableMultiblockContainerBlock.OPEN);

            ModelFile model = switch (part) {
                case LOWER -> openState ? open : closed;
                case UPPER -> empty;
                default -> openState ? open : closed;
            };

            return ConfiguredModel.builder()
                .modelFile(model)
                .rotationY(yRotation(state.m_61143_(DecorMultiblockBlock.f_54117_)))
                .build();
        });
    }

    /**
     * Four-part container with four looks per part, picked by EMPTY first and OPEN second, with
     * the top row again on the MIDDLE_* parts. Paths arrive as four groups of four, normal, open,
     * empty and open-empty, each ordered lower-left, lower-right, top-left, top-right.
     */
    private void multiblockContainer2x2x1OpenableWithEmpty(
            RegistryObject<? extends Block> block,
            String lowerLeftModelPath,
            String lowerRightModelPath,
            String topLeftModelPath,
            String topRightModelPath,
            String lowerLeftOpenModelPath,
            String lowerRightOpenModelPath,
            String topLeftOpenModelPath,
            String topRightOpenModelPath,
            String lowerLeftEmptyModelPath,
            String lowerRightEmptyModelPath,
            String topLeftEmptyModelPath,
            String topRightEmptyModelPath,
            String lowerLeftOpenEmptyModelPath,
            String lowerRightOpenEmptyModelPath,
            String topLeftOpenEmptyModelPath,
            String topRightOpenEmptyModelPath
    ) {
        ModelFile lowerLeft = existingModel(lowerLeftModelPath);
        ModelFile lowerRight = existingModel(lowerRightModelPath);
        ModelFile topLeft = existingModel(topLeftModelPath);
        ModelFile topRight = existingModel(topRightModelPath);

        ModelFile lowerLeftOpen = existingModel(lowerLeftOpenModelPath);
        ModelFile lowerRightOpen = existingModel(lowerRightOpenModelPath);
        ModelFile topLeftOpen = existingModel(topLeftOpenModelPath);
        ModelFile topRightOpen = existingModel(topRightOpenModelPath);

        ModelFile lowerLeftEmpty = existingModel(lowerLeftEmptyModelPath);
        ModelFile lowerRightEmpty = existingModel(lowerRightEmptyModelPath);
        ModelFile topLeftEmpty = existingModel(topLeftEmptyModelPath);
        ModelFile topRightEmpty = existingModel(topRightEmptyModelPath);

        ModelFile lowerLeftOpenEmpty = existingModel(lowerLeftOpenEmptyModelPath);
        ModelFile lowerRightOpenEmpty = existingModel(lowerRightOpenEmptyModelPath);
        ModelFile topLeftOpenEmpty = existingModel(topLeftOpenEmptyModelPath);
        ModelFile topRightOpenEmpty = existingModel(topRightOpenEmptyModelPath);

        getVariantBuilder(block.get()).forAllStates(state -> {
            DecorMultiblockPart part = visualMultiblockPart(state);
            boolean open = getBooleanSafe(state, DecorOpenableMultiblockContainerBlock.OPEN);
            boolean empty = getBooleanSafe(state, DecorOpenableMultiblockContainerBlock.EMPTY);

            // For example, a MIDDLE_RIGHT part that is open and empty draws topRightOpenEmpty, and
            // one that is open but not empty draws topRightOpen.
            ModelFile model = switch (part) {
                case LOWER_LEFT -> empty
                    ? (open ? lowerLeftOpenEmpty : lowerLeftEmpty)
                    : (open ? lowerLeftOpen : lowerLeft);

                case LOWER_RIGHT -> empty
                    ? (open ? lowerRightOpenEmpty : lowerRightEmpty)
                    : (open ? lowerRightOpen : lowerRight);

                case MIDDLE_LEFT -> empty
                    ? (open ? topLeftOpenEmpty : topLeftEmpty)
                    : (open ? topLeftOpen : topLeft);

                case MIDDLE_RIGHT -> empty
                    ? (open ? topRightOpenEmpty : topRightEmpty)
                    : (open ? topRightOpen : topRight);

                default -> empty
                    ? (open ? lowerLeftOpenEmpty : lowerLeftEmpty)
                    : (open ? lowerLeftOpen : lowerLeft);
            };

            return ConfiguredModel.builder()
                .modelFile(model)
                .rotationY(yRotation(state.m_61143_(DecorMultiblockBlock.f_54117_)))
                .build();
        });
    }

    /**
     * Two-part container with normal, open, empty and open-empty forms for each half. The UPPER
     * part uses the upper set and every other part the lower set, all turned by
     * DecorMultiblockBlock.f_54117_.
     */
    private void multiblockContainer1x2x1OpenableWithEmpty(
            RegistryObject<? extends Block> block,
            String lowerModelPath,
            String upperModelPath,
            String lowerOpenModelPath,
            String upperOpenModelPath,
            String lowerEmptyModelPath,
            String upperEmptyModelPath,
            String lowerOpenEmptyModelPath,
            String upperOpenEmptyModelPath
    ) {
        ModelFile lower = existingModel(lowerModelPath);
        ModelFile upper = existingModel(upperModelPath);
        ModelFile lowerOpen = existingModel(lowerOpenModelPath);
        ModelFile upperOpen = existingModel(upperOpenModelPath);
        ModelFile lowerEmpty = existingModel(lowerEmptyModelPath);
        ModelFile upperEmpty = existingModel(upperEmptyModelPath);
        ModelFile lowerOpenEmpty = existingModel(lowerOpenEmptyModelPath);
        ModelFile upperOpenEmpty = existingModel(upperOpenEmptyModelPath);

        getVariantBuilder(block.get()).forAllStates(state -> {
            DecorMultiblockPart part = visualMultiblockPart(state);
            boolean open = getBooleanSafe(state, DecorOpenableMultiblockContainerBlock.OPEN);
            boolean empty = getBooleanSafe(state, DecorOpenableMultiblockContainerBlock.EMPTY);

            ModelFile model = switch (part) {
                case LOWER -> empty
                    ? (open ? lowerOpenEmpty : lowerEmpty)
                    : (open ? lowerOpen : lower);

                case UPPER -> empty
                    ? (open ? upperOpenEmpty : upperEmpty)
                    : (open ? upperOpen : upper);

                default -> empty
                    ? (open ? lowerOpenEmpty : lowerEmpty)
                    : (open ? lowerOpen : lower);
            };

            return ConfiguredModel.builder()
                .modelFile(model)
                .rotationY(yRotation(state.m_61143_(DecorMultiblockBlock.f_54117_)))
                .build();
        });
    }

    /**
     * Builds a multipart instead of a variant map: for each model index and each horizontal
     * direction it adds one part, drawn only on the LOWER_LEFT part with NoteboardBlock.VARIANT
     * equal to the index and the facing equal to the direction. Four models give 16 parts; other
     * parts match none and draw nothing.
     */
    private void multiblock2x2x1VariantControllerOnly(
            RegistryObject<? extends Block> block,
            String... modelPaths
    ) {
        ModelFile[] models = new ModelFile[modelPaths.length];

        for (int i = 0; i < modelPaths.length; i++) {
            models[i] = existingModel(modelPaths[i]);
        }

        MultiPartBlockStateBuilder builder = getMultipartBuilder(block.get());

        for (int variant = 0; variant < models.length; variant++) {
            // Direction.Plane.HORIZONTAL yields the four horizontal directions, so each part is
            // turned by the matching 0, 90, 180 or 270 degrees.
            for (Direction direction : Direction.Plane.HORIZONTAL) {
                builder.part()
                    .modelFile(models[variant])
                    .rotationY(yRotation(direction))
                    .addModel()
                    .condition(
                        DecorMultiblockBlock.PART,
                        DecorMultiblockPart.LOWER_LEFT
                    )
                    .condition(
                        NoteboardBlock.VARIANT,
                        variant
                    )
                    .condition(
                        DecorMultiblockBlock.f_54117_,
                        direction
                    )
                    .end();
            }
        }
    }

    /**
     * One model drawn on the LOWER part only, through four multipart entries, one per horizontal
     * facing; the upper part matches no entry.
     */
    private void multiblock1x2x1ControllerOnly(
        RegistryObject<? extends Block> block,
        String modelPath
    ) {
        ModelFile model = existingModel(modelPath);
        MultiPartBlockStateBuilder builder = getMultipartBuilder(block.get());

        for (Direction direction : Direction.Plane.HORIZONTAL) {
            builder.part()
                .modelFile(model)
                .rotationY(yRotation(direction))
                .addModel()
                .condition(
                    DecorMultiblockBlock.PART,
                    DecorMultiblockPart.LOWER
                )
                .condition(
                    DecorMultiblockBlock.f_54117_,
                    direction
                )
                .end();
        }
    }

    /**
     * Draws the whole closed or open model on the LOWER_LEFT part only, with two multipart entries
     * per horizontal facing, one for OPEN false and one for OPEN true, eight in all. EMPTY is
     * never a condition here.
     */
    private void multiblockContainer2x1x1OpenableControllerOnly(
        RegistryObject<? extends Block> block,
        String closedModelPath,
        String openModelPath
    ) {
        ModelFile closed = existingModel(closedModelPath);
        ModelFile open = existingModel(openModelPath);

        MultiPartBlockStateBuilder builder = getMultipartBuilder(block.get());

        for (Direction direction : Direction.Plane.HORIZONTAL) {
            builder.part()
                .modelFile(closed)
                .rotationY(yRotation(direction))
                .addModel()
                .condition(
                    DecorMultiblockBlock.PART,
                    DecorMultiblockPart.LOWER_LEFT
                )
                .condition(
                    DecorOpenableMultiblockContainerBlock.OPEN,
                    false
                )
                .condition(
                    DecorMultiblockBlock.f_54117_,
                    direction
                )
                .end();

            builder.part()
                .modelFile(open)
                .rotationY(yRotation(direction))
                .addModel()
                .condition(
                    DecorMultiblockBlock.PART,
                    DecorMultiblockPart.LOWER_LEFT
                )
                .condition(
                    DecorOpenableMultiblockContainerBlock.OPEN,
                    true
                )
                .condition(
                    DecorMultiblockBlock.f_54117_,
                    direction
                )
                .end();
        }
    }

    /**
     * Two-part horizontal container: LOWER_LEFT draws the left model and LOWER_RIGHT the right
     * one, and both switch to their open forms when OPEN or EMPTY is set. Other part values draw
     * the left model.
     */
    private void multiblockContainer2x1x1Openable(
            RegistryObject<? extends Block> block,
            String leftModelPath,
            String rightModelPath,
            String leftOpenModelPath,
            String rightOpenModelPath
    ) {
        ModelFile left = existingModel(leftModelPath);
        ModelFile right = existingModel(rightModelPath);
        ModelFile leftOpen = existingModel(leftOpenModelPath);
        ModelFile rightOpen = existingModel(rightOpenModelPath);

        getVariantBuilder(block.get()).forAllStates(state -> {
            DecorMultiblockPart part = visualMultiblockPart(state);
            boolean open = getBooleanSafe(state, DecorOpenableMultiblockContainerBlock.OPEN);
            boolean empty = getBooleanSafe(state, DecorOpenableMultiblockContainerBlock.EMPTY);

            // An empty container is shown with its open model as well.
            boolean useOpenModel = open || empty;

            ModelFile model = switch (part) {
                case LOWER_LEFT -> useOpenModel ? leftOpen : left;
                case LOWER_RIGHT -> useOpenModel ? rightOpen : right;
                default -> useOpenModel ? leftOpen : left;
            };

            return ConfiguredModel.builder()
                .modelFile(model)
                .rotationY(yRotation(state.m_61143_(DecorMultiblockBlock.f_54117_)))
                .build();
        });
    }

    /**
     * Six-part layout with lower, middle and upper rows, each left then right, turned by
     * DecorMultiblockBlock.f_54117_; it has no open or empty forms.
     */
    private void multiblockContainer2x3x1(
            RegistryObject<? extends Block> block,
            String lowerLeftModelPath,
            String lowerRightModelPath,
            String middleLeftModelPath,
            String middleRightModelPath,
            String upperLeftModelPath,
            String upperRightModelPath
    ) {
        ModelFile lowerLeft = existingModel(lowerLeftModelPath);
        ModelFile lowerRight = existingModel(lowerRightModelPath);
        ModelFile middleLeft = existingModel(middleLeftModelPath);
        ModelFile middleRight = existingModel(middleRightModelPath);
        ModelFile upperLeft = existingModel(upperLeftModelPath);
        ModelFile upperRight = existingModel(upperRightModelPath);

        getVariantBuilder(block.get()).forAllStates(state -> {
            DecorMultiblockPart part = visualMultiblockPart(state);

            ModelFile model = switch (part) {
                case LOWER_LEFT -> lowerLeft;
                case LOWER_RIGHT -> lowerRight;
                case MIDDLE_LEFT -> middleLeft;
                case MIDDLE_RIGHT -> middleRight;
                case UPPER_LEFT -> upperLeft;
                case UPPER_RIGHT -> upperRight;
                default -> lowerLeft;
            };

            return ConfiguredModel.builder()
                .modelFile(model)
                .rotationY(yRotation(state.m_61143_(DecorMultiblockBlock.f_54117_)))
                .build();
        });
    }

    /**
     * Six-part container where every part swaps to its open model when OPEN or EMPTY is set, so a
     * closed but empty container still shows the open set.
     */
    private void multiblockContainer2x3x1Openable(
            RegistryObject<? extends Block> block,
            String lowerLeftModelPath,
            String lowerRightModelPath,
            String middleLeftModelPath,
            String middleRightModelPath,
            String upperLeftModelPath,
            String upperRightModelPath,
            String lowerLeftOpenModelPath,
            String lowerRightOpenModelPath,
            String middleLeftOpenModelPath,
            String middleRightOpenModelPath,
            String upperLeftOpenModelPath,
            String upperRightOpenModelPath
    ) {
        ModelFile lowerLeft = existingModel(lowerLeftModelPath);
        ModelFile lowerRight = existingModel(lowerRightModelPath);
        ModelFile middleLeft = existingModel(middleLeftModelPath);
        ModelFile middleRight = existingModel(middleRightModelPath);
        ModelFile upperLeft = existingModel(upperLeftModelPath);
        ModelFile upperRight = existingModel(upperRightModelPath);

        ModelFile lowerLeftOpen = existingModel(lowerLeftOpenModelPath);
        ModelFile lowerRightOpen = existingModel(lowerRightOpenModelPath);
        ModelFile middleLeftOpen = existingModel(middleLeftOpenModelPath);
        ModelFile middleRightOpen = existingModel(middleRightOpenModelPath);
        ModelFile upperLeftOpen = existingModel(upperLeftOpenModelPath);
        ModelFile upperRightOpen = existingModel(upperRightOpenModelPath);

        getVariantBuilder(block.get()).forAllStates(state -> {
            DecorMultiblockPart part = visualMultiblockPart(state);
            boolean open = getBooleanSafe(state, DecorOpenableMultiblockContainerBlock.OPEN);
            boolean empty = getBooleanSafe(state, DecorOpenableMultiblockContainerBlock.EMPTY);

            // An empty container is shown with its open model as well.
            boolean useOpenModel = open || empty;

            ModelFile model = switch (part) {
                case LOWER_LEFT -> useOpenModel ? lowerLeftOpen : lowerLeft;
                case LOWER_RIGHT -> useOpenModel ? lowerRightOpen : lowerRight;
                case MIDDLE_LEFT -> useOpenModel ? middleLeftOpen : middleLeft;
                case MIDDLE_RIGHT -> useOpenModel ? middleRightOpen : middleRight;
                case UPPER_LEFT -> useOpenModel ? upperLeftOpen : upperLeft;
                case UPPER_RIGHT -> useOpenModel ? upperRightOpen : upperRight;
                default -> useOpenModel ? lowerLeftOpen : lowerLeft;
            };

            return ConfiguredModel.builder()
                .modelFile(model)
                .rotationY(yRotation(state.m_61143_(DecorMultiblockBlock.f_54117_)))
                .build();
        });
    }

    /**
     * Builds a multipart with one entry per STAGE value from 0 to
     * BigBarricadeBlock.MAX_CONSTRUCTION_STAGE and per horizontal facing, all drawn only on the
     * LOWER_LEFT part. Construction models are indexed by stage, clamped to the last one, and the
     * maximum stage draws the finished model.
     */
    private void bigBarricadeConstructionBlock(
            RegistryObject<? extends BigBarricadeBlock> block,
            String finishedModelPath,
            String[] constructionModelPaths
    ) {
        ModelFile finishedModel = existingModel(finishedModelPath);
        ModelFile[] constructionModels = new ModelFile[constructionModelPaths.length];

        for (int i = 0; i < constructionModelPaths.length; i++) {
            constructionModels[i] = existingModel(constructionModelPaths[i]);
        }

        MultiPartBlockStateBuilder builder = getMultipartBuilder(block.get());

        // The bound is inclusive, so the finished stage gets its own entries too; if the maximum
        // exceeded the number of construction models, the later unfinished stages would all reuse
        // the last one.
        for (int stage = 0; stage <= BigBarricadeBlock.MAX_CONSTRUCTION_STAGE; stage++) {
            // Stages below MAX_CONSTRUCTION_STAGE use the construction models; the last stage shows the finished model.
            ModelFile model = stage < BigBarricadeBlock.MAX_CONSTRUCTION_STAGE
                ? constructionModels[Math.min(stage, constructionModels.length - 1)]
                : finishedModel;

            // Four entries per stage, each turned 0, 90, 180 or 270 degrees to match its facing
            // condition.
            for (Direction direction : Direction.Plane.HORIZONTAL) {
                builder.part()
                    .modelFile(model)
                    .rotationY(yRotation(direction))
                    .addModel()
                    .condition(
                        DecorMultiblockBlock.PART,
                        DecorMultiblockPart.LOWER_LEFT
                    )
                    .condition(
                        BigBarricadeBlock.STAGE,
                        stage
                    )
                    .condition(
                        DecorMultiblockBlock.f_54117_,
                        direction
                    )
                    .end();
            }
        }
    }

    /**
     * Registers asphalt, concrete and paver surfaces. Plain surfaces get cube models generated
     * here from a same-named texture, cracked and broken ones pick randomly among several models,
     * and the paver path and polished concrete also get slab and stairs sets, the paver a wall
     * too.
     */
    private void registerRoadSurfaceBlocks() {
        // cubeAll writes a model named asphalt/asphalt that puts the texture
        // sa_decor:block/asphalt/asphalt on all six faces.
        ModelFile asphalt = models().cubeAll("asphalt/asphalt", modLoc("block/asphalt/asphalt"));
        simpleBlock(SADecorBlocks.ASPHALT.get(), asphalt);

        ModelFile asphaltDoubleYellowLine = models().cubeAll("asphalt/asphalt_double_yellow_line", modLoc("block/asphalt/asphalt_double_yellow_line"));
        // The line block reuses the generated cube model and only turns it by
        // AsphaltLineBlock.FACING.
        horizontalAsphaltLineBlock(SADecorBlocks.ASPHALT_DOUBLE_YELLOW_LINE, asphaltDoubleYellowLine);

        ModelFile asphaltWhiteLine = models().cubeAll("asphalt/asphalt_white_line", modLoc("block/asphalt/asphalt_white_line"));
        horizontalAsphaltLineBlock(SADecorBlocks.ASPHALT_WHITE_LINE, asphaltWhiteLine);

        // Corner line models are hand-made and loaded with existingModel; the helper picks
        // straight, corner or inner corner from VARIANT 0, 1 and 2.
        ModelFile asphaltCornerWhiteLine = existingModel("asphalt/asphalt_corner_white_line");
        ModelFile asphaltCornerWhiteLineCorner = existingModel("asphalt/asphalt_corner_white_line_corner");
        ModelFile asphaltCornerWhiteLineInner = existingModel("asphalt/asphalt_corner_white_line_inner");
        asphaltCornerLineBlock(SADecorBlocks.ASPHALT_CORNER_WHITE_LINE, asphaltCornerWhiteLine, asphaltCornerWhiteLineCorner, asphaltCornerWhiteLineInner);

        ModelFile crackedAsphalt1 = models().cubeAll("asphalt/cracked_asphalt1", modLoc("block/asphalt/cracked_asphalt1"));
        ModelFile crackedAsphalt2 = models().cubeAll("asphalt/cracked_asphalt2", modLoc("block/asphalt/cracked_asphalt2"));
        ModelFile crackedAsphalt3 = models().cubeAll("asphalt/cracked_asphalt3", modLoc("block/asphalt/cracked_asphalt3"));
        ModelFile crackedAsphalt4 = models().cubeAll("asphalt/cracked_asphalt4", modLoc("block/asphalt/cracked_asphalt4"));
        // Four models in one variant list, all with the same default weight, so each placed block
        // shows one of them at random, each about a quarter of the time.
        simpleBlock(SADecorBlocks.CRACKED_ASPHALT.get(), ConfiguredModel.builder()
                .modelFile(crackedAsphalt1).nextModel()
                .modelFile(crackedAsphalt2).nextModel()
                .modelFile(crackedAsphalt3).nextModel()
                .modelFile(crackedAsphalt4).build());

        // Broken asphalt picks between two hand-made models at random.
        ModelFile brokenAsphalt = existingModel("asphalt/broken_asphalt");
        ModelFile brokenAsphalt1 = existingModel("asphalt/broken_asphalt1");
        simpleBlock(SADecorBlocks.BROKEN_ASPHALT.get(), ConfiguredModel.builder()
                .modelFile(brokenAsphalt).nextModel()
                .modelFile(brokenAsphalt1).build());

        ModelFile lightAsphalt = models().cubeAll("asphalt/light_asphalt", modLoc("block/asphalt/light_asphalt"));
        simpleBlock(SADecorBlocks.LIGHT_ASPHALT.get(), lightAsphalt);

        ModelFile lightAsphaltCornerWhiteLine = existingModel("asphalt/light_asphalt_corner_white_line");
        ModelFile lightAsphaltCornerWhiteLineCorner = existingModel("asphalt/light_asphalt_corner_white_line_corner");
        ModelFile lightAsphaltCornerWhiteLineInner = existingModel("asphalt/light_asphalt_corner_white_line_inner");
        asphaltCornerLineBlock(SADecorBlocks.LIGHT_ASPHALT_CORNER_WHITE_LINE, lightAsphaltCornerWhiteLine, lightAsphaltCornerWhiteLineCorner, lightAsphaltCornerWhiteLineInner);

        ModelFile crackedLightAsphalt1 = models().cubeAll("asphalt/cracked_light_asphalt1", modLoc("block/asphalt/cracked_light_asphalt1"));
        ModelFile crackedLightAsphalt2 = models().cubeAll("asphalt/cracked_light_asphalt2", modLoc("block/asphalt/cracked_light_asphalt2"));
        ModelFile crackedLightAsphalt3 = models().cubeAll("asphalt/cracked_light_asphalt3", modLoc("block/asphalt/cracked_light_asphalt3"));
        ModelFile crackedLightAsphalt4 = models().cubeAll("asphalt/cracked_light_asphalt4", modLoc("block/asphalt/cracked_light_asphalt4"));
        simpleBlock(SADecorBlocks.CRACKED_LIGHT_ASPHALT.get(), ConfiguredModel.builder()
                .modelFile(crackedLightAsphalt1).nextModel()
                .modelFile(crackedLightAsphalt2).nextModel()
                .modelFile(crackedLightAsphalt3).nextModel()
                .modelFile(crackedLightAsphalt4).build());

        ModelFile brokenLightAsphalt1 = existingModel("asphalt/broken_light_asphalt1");
        ModelFile brokenLightAsphalt2 = existingModel("asphalt/broken_light_asphalt2");
        simpleBlock(SADecorBlocks.BROKEN_LIGHT_ASPHALT.get(), ConfiguredModel.builder()
                .modelFile(brokenLightAsphalt1).nextModel()
                .modelFile(brokenLightAsphalt2).build());

        ModelFile polishedConcrete = existingModel("concrete/polished_concrete");
        simpleBlock(SADecorBlocks.POLISHED_CONCRETE.get(), polishedConcrete);

        // One paver texture serves every face of the block, slab, stairs and wall models generated
        // below.
        ResourceLocation grayPaverTexture = modLoc("block/concrete/gray_paver_path");
        ModelFile grayPaverPath = models().cubeAll("concrete/gray_paver_path", grayPaverTexture);
        simpleBlock(SADecorBlocks.GRAY_PAVER_PATH.get(), grayPaverPath);
        // The wall post, low side and tall side models are generated from the same texture and
        // handed to the library's wallBlock.
        ModelFile grayPaverWallPost = models().wallPost("concrete/gray_paver_path_wall_post", grayPaverTexture);
        ModelFile grayPaverWallSide = models().wallSide("concrete/gray_paver_path_wall_side", grayPaverTexture);
        ModelFile grayPaverWallSideTall = models().wallSideTall("concrete/gray_paver_path_wall_side_tall", grayPaverTexture);
        wallBlock(SADecorBlocks.GRAY_PAVER_PATH_WALL.get(), grayPaverWallPost, grayPaverWallSide, grayPaverWallSideTall);
        ModelFile grayPaverSlab = models().slab("concrete/gray_paver_path_slab", grayPaverTexture, grayPaverTexture, grayPaverTexture);
        ModelFile grayPaverSlabTop = models().slabTop("concrete/gray_paver_path_slab_top", grayPaverTexture, grayPaverTexture, grayPaverTexture);
        // slabBlock's third model is used for the double slab, so a double paver slab looks like
        // the full paver block.
        slabBlock(SADecorBlocks.GRAY_PAVER_PATH_SLAB.get(), grayPaverSlab, grayPaverSlabTop, grayPaverPath);
        ModelFile grayPaverStairs = models().stairs("concrete/gray_paver_path_stairs", grayPaverTexture, grayPaverTexture, grayPaverTexture);
        ModelFile grayPaverStairsInner = models().stairsInner("concrete/gray_paver_path_stairs_inner", grayPaverTexture, grayPaverTexture, grayPaverTexture);
        ModelFile grayPaverStairsOuter = models().stairsOuter("concrete/gray_paver_path_stairs_outer", grayPaverTexture, grayPaverTexture, grayPaverTexture);
        // Straight, inner and outer stair models go to the library's stairsBlock, which sets the
        // rotations.
        stairsBlock(SADecorBlocks.GRAY_PAVER_PATH_STAIRS.get(), grayPaverStairs, grayPaverStairsInner, grayPaverStairsOuter);

        ModelFile polishedConcreteSlab = existingModel("concrete/polished_concrete_slab");
        ModelFile polishedConcreteSlabTop = existingModel("concrete/polished_concrete_slab_top");
        slabBlock(SADecorBlocks.POLISHED_CONCRETE_SLAB.get(), polishedConcreteSlab, polishedConcreteSlabTop, polishedConcrete);

        ModelFile polishedConcreteStairs = existingModel("concrete/polished_concrete_stairs");
        ModelFile polishedConcreteStairsInner = existingModel("concrete/polished_concrete_stairs_inner");
        ModelFile polishedConcreteStairsOuter = existingModel("concrete/polished_concrete_stairs_outer");
        stairsBlock(SADecorBlocks.POLISHED_CONCRETE_STAIRS.get(), polishedConcreteStairs, polishedConcreteStairsInner, polishedConcreteStairsOuter);

        // Six parallel arrays of three, filled in the loop below so that index i holds cracked
        // variant i of each shape.
        ModelFile[] crackedConcreteModels = new ModelFile[3];
        ModelFile[] crackedConcreteSlabModels = new ModelFile[3];
        ModelFile[] crackedConcreteSlabTopModels = new ModelFile[3];
        ModelFile[] crackedConcreteStairsModels = new ModelFile[3];
        ModelFile[] crackedConcreteStairsInnerModels = new ModelFile[3];
        ModelFile[] crackedConcreteStairsOuterModels = new ModelFile[3];

        // variant 0 has no numeric suffix, the others are numbered 1 and 2
        for (int i = 0; i < 3; i++) {
            String suffix = i == 0 ? "" : Integer.toString(i);
            String baseName = "concrete/cracked_polished_concrete" + suffix;
            crackedConcreteModels[i] = existingModel(baseName);
            crackedConcreteSlabModels[i] = existingModel(baseName + "_slab");
            crackedConcreteSlabTopModels[i] = existingModel(baseName + "_slab_top");
            crackedConcreteStairsModels[i] = existingModel(baseName + "_stairs");
            crackedConcreteStairsInnerModels[i] = existingModel(baseName + "_stairs_inner");
            crackedConcreteStairsOuterModels[i] = existingModel(baseName + "_stairs_outer");
        }

        // The full block picks one of the three cracked models at random, each with no rotation or
        // uvLock.
        simpleBlock(SADecorBlocks.CRACKED_POLISHED_CONCRETE.get(), configuredModels(crackedConcreteModels, 0, 0, false));
        // The slab and stairs pick randomly among the three cracked looks within whichever slab
        // type or stair shape the state has.
        randomSlabBlock(SADecorBlocks.CRACKED_POLISHED_CONCRETE_SLAB, crackedConcreteSlabModels, crackedConcreteSlabTopModels, crackedConcreteModels);
        randomStairsBlock(SADecorBlocks.CRACKED_POLISHED_CONCRETE_STAIRS, crackedConcreteStairsModels, crackedConcreteStairsInnerModels, crackedConcreteStairsOuterModels);

        // Sidewalk models are hand-made: straight, corner, and the corner bit passed as the inner
        // corner model.
        ModelFile sidewalkConcrete = existingModel("concrete/sidewalk_concrete");
        ModelFile sidewalkConcreteCorner = existingModel("concrete/sidewalk_concrete_corner");
        ModelFile sidewalkConcreteCornerBit = existingModel("concrete/sidewalk_concrete_corner_bit");
        sidewalkConcreteBlock(SADecorBlocks.SIDEWALK_CONCRETE, sidewalkConcrete, sidewalkConcreteCorner, sidewalkConcreteCornerBit);

        ModelFile sidewalkConcreteSlab = existingModel("concrete/sidewalk_concrete_slab");
        ModelFile sidewalkConcreteSlabCorner = existingModel("concrete/sidewalk_concrete_slab_corner");
        ModelFile sidewalkConcreteSlabCornerBit = existingModel("concrete/sidewalk_concrete_slab_corner_bit");
        ModelFile sidewalkConcreteSlabTop = existingModel("concrete/sidewalk_concrete_slab_top");
        ModelFile sidewalkConcreteSlabTopCorner = existingModel("concrete/sidewalk_concrete_slab_top_corner");
        ModelFile sidewalkConcreteSlabTopCornerBit = existingModel("concrete/sidewalk_concrete_slab_top_corner_bit");
        // The double slab reuses the full sidewalk block models, so a double slab looks like
        // SIDEWALK_CONCRETE.
        sidewalkConcreteSlabBlock(
                SADecorBlocks.SIDEWALK_CONCRETE_SLAB,
                sidewalkConcreteSlab,
                sidewalkConcreteSlabCorner,
                sidewalkConcreteSlabCornerBit,
                sidewalkConcreteSlabTop,
                sidewalkConcreteSlabTopCorner,
                sidewalkConcreteSlabTopCornerBit,
                sidewalkConcrete,
                sidewalkConcreteCorner,
                sidewalkConcreteCornerBit
        );
    }

    /**
     * For each state, selects the model array for its slab type, TOP, DOUBLE or otherwise bottom,
     * and returns every model in it unrotated, so the game picks one at random per placed block.
     */
    private void randomSlabBlock(RegistryObject<? extends SlabBlock> block, ModelFile[] bottomModels, ModelFile[] topModels, ModelFile[] doubleModels) {
        getVariantBuilder(block.get()).forAllStates(state -> {
            ModelFile[] models = switch (state.m_61143_(SlabBlock.f_56353_)) {
                case TOP -> topModels;
                case DOUBLE -> doubleModels;
                default -> bottomModels;
            };
            return configuredModels(models, 0, 0, false);
        });
    }

    /**
     * Random-look stairs: selects the straight, inner or outer model array from the shape, then
     * gives every model in it the same X and Y rotation and uvLock, so one stair shape can show
     * any of the cracked looks.
     */
    private void randomStairsBlock(RegistryObject<? extends StairBlock> block, ModelFile[] straightModels, ModelFile[] innerModels, ModelFile[] outerModels) {
        getVariantBuilder(block.get()).forAllStates(state -> {
            StairsShape shape = state.m_61143_(StairBlock.f_56843_);
            Half half = state.m_61143_(StairBlock.f_56842_);
            ModelFile[] models = switch (shape) {
                case INNER_LEFT, INNER_RIGHT -> innerModels;
                case OUTER_LEFT, OUTER_RIGHT -> outerModels;
                default -> straightModels;
            };
            // same rotation rules as the vanilla stairs blockstates
            int rotationY = (int) state.m_61143_(StairBlock.f_56841_).m_122427_().m_122435_();

            // The start value is the int cast of the facing chain m_122427_().m_122435_().
            // Left-handed inner and outer shapes add 270, and a non-straight stair on the top half
            // adds 90 more.
            if (shape == StairsShape.INNER_LEFT || shape == StairsShape.OUTER_LEFT) {
                rotationY += 270;
            }
            if (shape != StairsShape.STRAIGHT && half == Half.TOP) {
                rotationY += 90;
            }
            // Wrapping keeps the result in 0..359: a start of 180 on an OUTER_LEFT top stair gives
            // 180 + 270 + 90 = 540, which becomes 180.
            rotationY %= 360;

            // Top-half stairs are flipped 180 on X, and uvLock is on whenever the model is rotated
            // at all, so the texture keeps its alignment.
            return configuredModels(models, half == Half.TOP ? 180 : 0, rotationY, rotationY != 0 || half == Half.TOP);
        });
    }

    /**
     * Like randomSlabBlock, but each array needs at least three models, of which only the first
     * three are used, and all three turn by FacingSlabBlock.FACING. The weights sum to 20, so
     * models[1] is chosen 18 times in 20 and each of the others once in 20.
     */
    private void randomizedHorizontalFacingSlabBlock(RegistryObject<? extends FacingSlabBlock> block, ModelFile[] bottomModels, ModelFile[] topModels, ModelFile[] doubleModels) {
        getVariantBuilder(block.get()).forAllStates(state -> {
            ModelFile[] models = switch (state.m_61143_(SlabBlock.f_56353_)) {
                case TOP -> topModels;
                case DOUBLE -> doubleModels;
                default -> bottomModels;
            };
            int rotationY = yRotation(state.m_61143_(FacingSlabBlock.FACING));
            // the second model is picked far more often than the other two
            return ConfiguredModel.builder()
                    .modelFile(models[0]).rotationY(rotationY).weight(1).nextModel()
                    .modelFile(models[1]).rotationY(rotationY).weight(18).nextModel()
                    .modelFile(models[2]).rotationY(rotationY).weight(1).build();
        });
    }

    /**
     * One model per slab type, TOP, DOUBLE or otherwise bottom, turned by FacingSlabBlock.FACING.
     */
    private void horizontalFacingSlabBlock(RegistryObject<? extends FacingSlabBlock> block, ModelFile bottomModel, ModelFile topModel, ModelFile doubleModel) {
        getVariantBuilder(block.get()).forAllStates(state -> {
            ModelFile model = switch (state.m_61143_(SlabBlock.f_56353_)) {
                case TOP -> topModel;
                case DOUBLE -> doubleModel;
                default -> bottomModel;
            };
            return ConfiguredModel.builder()
                    .modelFile(model)
                    .rotationY(yRotation(state.m_61143_(FacingSlabBlock.FACING)))
                    .build();
        });
    }

    /**
     * INNER_CORNER wins over CORNER: a state with both set draws the inner corner model. The
     * chosen model turns by SidewalkConcreteBlock.FACING.
     */
    private void sidewalkConcreteBlock(RegistryObject<? extends SidewalkConcreteBlock> block, ModelFile straightModel, ModelFile cornerModel, ModelFile innerCornerModel) {
        getVariantBuilder(block.get()).forAllStates(state -> {
            ModelFile model = state.m_61143_(SidewalkConcreteBlock.INNER_CORNER)
                    ? innerCornerModel
                    : state.m_61143_(SidewalkConcreteBlock.CORNER)
                    ? cornerModel
                    : straightModel;

            return ConfiguredModel.builder()
                    .modelFile(model)
                    .rotationY(yRotation(state.m_61143_(SidewalkConcreteBlock.FACING)))
                    .build();
        });
    }

    /**
     * Nine models, one per slab type and corner kind. Each slab type applies the same rule as
     * sidewalkConcreteBlock, inner corner before corner before straight, and the result turns by
     * SidewalkConcreteSlabBlock.FACING.
     */
    private void sidewalkConcreteSlabBlock(
            RegistryObject<? extends SidewalkConcreteSlabBlock> block,
            ModelFile bottomStraightModel,
            ModelFile bottomCornerModel,
            ModelFile bottomInnerCornerModel,
            ModelFile topStraightModel,
            ModelFile topCornerModel,
            ModelFile topInnerCornerModel,
            ModelFile doubleStraightModel,
            ModelFile doubleCornerModel,
            ModelFile doubleInnerCornerModel
    ) {
        getVariantBuilder(block.get()).forAllStates(state -> {
            boolean innerCorner = state.m_61143_(SidewalkConcreteSlabBlock.INNER_CORNER);
            boolean corner = state.m_61143_(SidewalkConcreteSlabBlock.CORNER);
            ModelFile model = switch (state.m_61143_(SlabBlock.f_56353_)) {
                case TOP -> innerCorner
                        ? topInnerCornerModel
                        : corner
                        ? topCornerModel
                        : topStraightModel;
                case DOUBLE -> innerCorner
                        ? doubleInnerCornerModel
                        : corner
                        ? doubleCornerModel
                        : doubleStraightModel;
                default -> innerCorner
                        ? bottomInnerCornerModel
                        : corner
                        ? bottomCornerModel
                        : bottomStraightModel;
            };

            return ConfiguredModel.builder()
                    .modelFile(model)
                    .rotationY(yRotation(state.m_61143_(SidewalkConcreteSlabBlock.FACING)))
                    .build();
        });
    }

    /**
     * Wraps each model in its own ConfiguredModel with the same X rotation, Y rotation and uvLock,
     * keeping array order. Used as a variant list, the entries are picked at random with the
     * builder's default weight.
     */
    private ConfiguredModel[] configuredModels(ModelFile[] models, int rotationX, int rotationY, boolean uvLock) {
        ConfiguredModel[] configuredModels = new ConfiguredModel[models.length];
        for (int i = 0; i < models.length; i++) {
            // build() returns an array; after a single modelFile call it holds one entry, taken at
            // index 0.
            configuredModels[i] = ConfiguredModel.builder()
                    .modelFile(models[i])
                    .rotationX(rotationX)
                    .rotationY(rotationY)
                    .uvLock(uvLock)
                    .build()[0];
        }
        return configuredModels;
    }

  /**
   * Registers building materials: commercial floors and tiles as block and slab, sidings and brick
   * walls as full block, slab, stairs and wall families, and cinder blocks from hand-made models.
   */
  private void registerCommonBuildingMaterialBlocks() {
    // commonBlockAndSlab generates commercial_floor/black_commercial_floor and its _slab and
    // _slab_top models from one texture.
    commonBlockAndSlab("commercial_floor", "black_commercial_floor", modLoc("block/commercial_floor/black_commercial_floor"), SADecorBlocks.BLACK_COMMERCIAL_FLOOR, SADecorBlocks.BLACK_COMMERCIAL_FLOOR_SLAB);
    commonBlockAndSlab("commercial_floor", "mustard_commercial_floor", modLoc("block/commercial_floor/mustard_commercial_floor"), SADecorBlocks.MUSTARD_COMMERCIAL_FLOOR, SADecorBlocks.MUSTARD_COMMERCIAL_FLOOR_SLAB);
    commonBlockAndSlab("commercial_floor", "white_commercial_floor", modLoc("block/commercial_floor/white_commercial_floor"), SADecorBlocks.WHITE_COMMERCIAL_FLOOR, SADecorBlocks.WHITE_COMMERCIAL_FLOOR_SLAB);
    // Three textures become VARIANT 0, 1 and 2 of one family. Model names get _variant1 and
    // _variant2 suffixes, so variant 2 is horizontal_siding/blue_horizontal_siding_variant2, drawn
    // with dirty_blue_horizontal_siding1.
    variantCommonBlockFamily("horizontal_siding", "blue_horizontal_siding", new ResourceLocation[]{modLoc("block/horizontal_siding/blue_horizontal_siding"), modLoc("block/horizontal_siding/dirty_blue_horizontal_siding"), modLoc("block/horizontal_siding/dirty_blue_horizontal_siding1")}, SADecorBlocks.BLUE_HORIZONTAL_SIDING, SADecorBlocks.BLUE_HORIZONTAL_SIDING_SLAB, SADecorBlocks.BLUE_HORIZONTAL_SIDING_STAIRS, SADecorBlocks.BLUE_HORIZONTAL_SIDING_WALL);
    variantCommonBlockFamily("horizontal_siding", "white_horizontal_siding", new ResourceLocation[]{modLoc("block/horizontal_siding/white_horizontal_siding"), modLoc("block/horizontal_siding/dirty_white_horizontal_siding"), modLoc("block/horizontal_siding/dirty_white_horizontal_siding1a")}, SADecorBlocks.WHITE_HORIZONTAL_SIDING, SADecorBlocks.WHITE_HORIZONTAL_SIDING_SLAB, SADecorBlocks.WHITE_HORIZONTAL_SIDING_STAIRS, SADecorBlocks.WHITE_HORIZONTAL_SIDING_WALL);
    variantCommonBlockFamily("horizontal_siding", "green_horizontal_siding", new ResourceLocation[]{modLoc("block/horizontal_siding/green_horizontal_siding"), modLoc("block/horizontal_siding/dirty_green_horizontal_siding"), modLoc("block/horizontal_siding/dirty_green_horizontal_siding1")}, SADecorBlocks.GREEN_HORIZONTAL_SIDING, SADecorBlocks.GREEN_HORIZONTAL_SIDING_SLAB, SADecorBlocks.GREEN_HORIZONTAL_SIDING_STAIRS, SADecorBlocks.GREEN_HORIZONTAL_SIDING_WALL);
    variantCommonBlockFamily("horizontal_siding", "red_horizontal_siding", new ResourceLocation[]{modLoc("block/horizontal_siding/red_horizontal_siding"), modLoc("block/horizontal_siding/dirty_red_horizontal_siding"), modLoc("block/horizontal_siding/dirty_red_horizontal_siding1")}, SADecorBlocks.RED_HORIZONTAL_SIDING, SADecorBlocks.RED_HORIZONTAL_SIDING_SLAB, SADecorBlocks.RED_HORIZONTAL_SIDING_STAIRS, SADecorBlocks.RED_HORIZONTAL_SIDING_WALL);
    commonBlockFamily("bricks", "white_plaster_wall", modLoc("block/bricks/white_plaster_wall"), SADecorBlocks.WHITE_PLASTER_WALL, SADecorBlocks.WHITE_PLASTER_WALL_SLAB, SADecorBlocks.WHITE_PLASTER_WALL_STAIRS, SADecorBlocks.WHITE_PLASTER_WALL_WALL);
    commonBlockFamily("bricks/dark_brick", "dark_brick_wall", modLoc("block/bricks/dark_brick/dark_brick_wall"), SADecorBlocks.DARK_BRICK_WALL, SADecorBlocks.DARK_BRICK_WALL_SLAB, SADecorBlocks.DARK_BRICK_WALL_STAIRS, SADecorBlocks.DARK_BRICK_WALL_WALL);
    variantCommonBlockFamily("bricks/dark_brick", "damaged_dark_brick_wall", new ResourceLocation[]{modLoc("block/bricks/dark_brick/damaged_dark_brick_wall"), modLoc("block/bricks/dark_brick/broken_dark_brick_wall"), modLoc("block/bricks/dark_brick/heavily_broken_dark_brick_wall")}, SADecorBlocks.DAMAGED_DARK_BRICK_WALL, SADecorBlocks.DAMAGED_DARK_BRICK_WALL_SLAB, SADecorBlocks.DAMAGED_DARK_BRICK_WALL_STAIRS, SADecorBlocks.DAMAGED_DARK_BRICK_WALL_WALL);
    // Cinder block models are hand-made, so the family loads nine existing files named from this
    // base path.
    existingCommonBlockFamily("cinder_block/cinder_block", SADecorBlocks.CINDER_BLOCK, SADecorBlocks.CINDER_BLOCK_SLAB, SADecorBlocks.CINDER_BLOCK_STAIRS, SADecorBlocks.CINDER_BLOCK_WALL);
    // The broken cinder block needs those nine files twice, plain and with _variant1 inserted
    // after the base path, for VARIANT 0 and 1.
    twoVariantExistingCommonBlockFamily("cinder_block/broken_cinder_block", SADecorBlocks.BROKEN_CINDER_BLOCK, SADecorBlocks.BROKEN_CINDER_BLOCK_SLAB, SADecorBlocks.BROKEN_CINDER_BLOCK_STAIRS, SADecorBlocks.BROKEN_CINDER_BLOCK_WALL);
    commonBlockAndSlab("tiles", "white_tiles", modLoc("block/tiles/white_tiles"), SADecorBlocks.WHITE_TILES, SADecorBlocks.WHITE_TILES_SLAB);
    // Cracked tiles pick one of three textures at random per placed block rather than storing a
    // variant; model names end in 1 and 2 with no underscore.
    randomBlockAndSlab("tiles", "cracked_white_tiles", new ResourceLocation[]{modLoc("block/tiles/cracked_white_tiles"), modLoc("block/tiles/cracked_white_tiles1"), modLoc("block/tiles/cracked_white_tiles2")}, SADecorBlocks.CRACKED_WHITE_TILES, SADecorBlocks.CRACKED_WHITE_TILES_SLAB);
  }

  /**
   * Generates a cube model and bottom and top slab models under folder/name from a single texture,
   * then maps the block and slab; the double slab reuses the full cube model.
   */
  private void commonBlockAndSlab(String folder, String name, ResourceLocation texture, RegistryObject<? extends Block> block, RegistryObject<? extends SlabBlock> slab) {
    String basePath = folder + "/" + name;
    ModelFile fullModel = models().cubeAll(basePath, texture);
    ModelFile slabModel = models().slab(basePath + "_slab", texture, texture, texture);
    ModelFile slabTopModel = models().slabTop(basePath + "_slab_top", texture, texture, texture);
    simpleBlock(block.get(), fullModel);
    slabBlock(slab.get(), slabModel, slabTopModel, fullModel);
  }

  /**
   * Same as commonBlockAndSlab plus straight, inner and outer stair models, all from one texture,
   * handed to the library's stairsBlock.
   */
  private void commonBlockSlabStairs(String folder, String name, ResourceLocation texture, RegistryObject<? extends Block> block, RegistryObject<? extends SlabBlock> slab, RegistryObject<? extends StairBlock> stairs) {
    String basePath = folder + "/" + name;
    ModelFile fullModel = models().cubeAll(basePath, texture);
    ModelFile slabModel = models().slab(basePath + "_slab", texture, texture, texture);
    ModelFile slabTopModel = models().slabTop(basePath + "_slab_top", texture, texture, texture);
    ModelFile stairsModel = models().stairs(basePath + "_stairs", texture, texture, texture);
    ModelFile stairsInnerModel = models().stairsInner(basePath + "_stairs_inner", texture, texture, texture);
    ModelFile stairsOuterModel = models().stairsOuter(basePath + "_stairs_outer", texture, texture, texture);
    simpleBlock(block.get(), fullModel);
    slabBlock(slab.get(), slabModel, slabTopModel, fullModel);
    stairsBlock(stairs.get(), stairsModel, stairsInnerModel, stairsOuterModel);
  }

  /**
   * Full family from one texture: cube, slab, stairs and the three wall models, named by appending
   * _slab, _slab_top, _stairs, _stairs_inner, _stairs_outer, _wall_post, _wall_side and
   * _wall_side_tall to folder/name.
   */
  private void commonBlockFamily(String folder, String name, ResourceLocation texture, RegistryObject<? extends Block> block, RegistryObject<? extends SlabBlock> slab, RegistryObject<? extends StairBlock> stairs, RegistryObject<? extends WallBlock> wall) {
    String basePath = folder + "/" + name;
    ModelFile fullModel = models().cubeAll(basePath, texture);
    ModelFile slabModel = models().slab(basePath + "_slab", texture, texture, texture);
    ModelFile slabTopModel = models().slabTop(basePath + "_slab_top", texture, texture, texture);
    ModelFile stairsModel = models().stairs(basePath + "_stairs", texture, texture, texture);
    ModelFile stairsInnerModel = models().stairsInner(basePath + "_stairs_inner", texture, texture, texture);
    ModelFile stairsOuterModel = models().stairsOuter(basePath + "_stairs_outer", texture, texture, texture);
    ModelFile wallPostModel = models().wallPost(basePath + "_wall_post", texture);
    ModelFile wallSideModel = models().wallSide(basePath + "_wall_side", texture);
    ModelFile wallSideTallModel = models().wallSideTall(basePath + "_wall_side_tall", texture);
    simpleBlock(block.get(), fullModel);
    slabBlock(slab.get(), slabModel, slabTopModel, fullModel);
    stairsBlock(stairs.get(), stairsModel, stairsInnerModel, stairsOuterModel);
    wallBlock(wall.get(), wallPostModel, wallSideModel, wallSideTallModel);
  }

  /**
   * Same nine-model family as commonBlockFamily, but every model is loaded as an existing file
   * under basePath, for example cinder_block/cinder_block_wall_side_tall, and nothing is
   * generated.
   */
  private void existingCommonBlockFamily(String basePath, RegistryObject<? extends Block> block, RegistryObject<? extends SlabBlock> slab, RegistryObject<? extends StairBlock> stairs, RegistryObject<? extends WallBlock> wall) {
    ModelFile fullModel = existingModel(basePath);
    ModelFile slabModel = existingModel(basePath + "_slab");
    ModelFile slabTopModel = existingModel(basePath + "_slab_top");
    ModelFile stairsModel = existingModel(basePath + "_stairs");
    ModelFile stairsInnerModel = existingModel(basePath + "_stairs_inner");
    ModelFile stairsOuterModel = existingModel(basePath + "_stairs_outer");
    ModelFile wallPostModel = existingModel(basePath + "_wall_post");
    ModelFile wallSideModel = existingModel(basePath + "_wall_side");
    ModelFile wallSideTallModel = existingModel(basePath + "_wall_side_tall");
    simpleBlock(block.get(), fullModel);
    slabBlock(slab.get(), slabModel, slabTopModel, fullModel);
    stairsBlock(stairs.get(), stairsModel, stairsInnerModel, stairsOuterModel);
    wallBlock(wall.get(), wallPostModel, wallSideModel, wallSideTallModel);
  }

  /**
   * Loads plain and _variant1 forms of all nine family models and maps each family member by
   * TwoVariantMaterialProperties.VARIANT. The arrays have two entries, so VARIANT values must stay
   * 0 or 1 to index them.
   */
  private void twoVariantExistingCommonBlockFamily(String basePath, RegistryObject<? extends TwoVariantMaterialBlock> block, RegistryObject<? extends TwoVariantMaterialSlabBlock> slab, RegistryObject<? extends TwoVariantMaterialStairBlock> stairs, RegistryObject<? extends TwoVariantMaterialWallBlock> wall) {
    ModelFile[] fullModels = new ModelFile[]{existingModel(basePath), existingModel(basePath + "_variant1")};
    ModelFile[] slabModels = new ModelFile[]{existingModel(basePath + "_slab"), existingModel(basePath + "_variant1_slab")};
    ModelFile[] slabTopModels = new ModelFile[]{existingModel(basePath + "_slab_top"), existingModel(basePath + "_variant1_slab_top")};
    ModelFile[] stairsModels = new ModelFile[]{existingModel(basePath + "_stairs"), existingModel(basePath + "_variant1_stairs")};
    ModelFile[] stairsInnerModels = new ModelFile[]{existingModel(basePath + "_stairs_inner"), existingModel(basePath + "_variant1_stairs_inner")};
    ModelFile[] stairsOuterModels = new ModelFile[]{existingModel(basePath + "_stairs_outer"), existingModel(basePath + "_variant1_stairs_outer")};
    ModelFile[] wallPostModels = new ModelFile[]{existingModel(basePath + "_wall_post"), existingModel(basePath + "_variant1_wall_post")};
    ModelFile[] wallSideModels = new ModelFile[]{existingModel(basePath + "_wall_side"), existingModel(basePath + "_variant1_wall_side")};
    ModelFile[] wallSideTallModels = new ModelFile[]{existingModel(basePath + "_wall_side_tall"), existingModel(basePath + "_variant1_wall_side_tall")};
    // The full block has no rotation; VARIANT alone indexes fullModels.
    this.getVariantBuilder(block.get())
        .forAllStates(state -> ConfiguredModel.builder()
            .modelFile(fullModels[state.m_61143_(TwoVariantMaterialProperties.VARIANT)])
            .build());
    // fullModels doubles as the double-slab models, so a double slab matches the full block of the
    // same variant.
    twoVariantMaterialSlabBlock(slab, slabModels, slabTopModels, fullModels);
    twoVariantMaterialStairsBlock(stairs, stairsModels, stairsInnerModels, stairsOuterModels);
    twoVariantMaterialWallBlock(wall, wallPostModels, wallSideModels, wallSideTallModels);
  }

  /**
   * Picks the model for the state's slab type from the array for its VARIANT, with no rotation.
   */
  private void twoVariantMaterialSlabBlock(RegistryObject<? extends TwoVariantMaterialSlabBlock> block, ModelFile[] bottomModels, ModelFile[] topModels, ModelFile[] doubleModels) {
    this.getVariantBuilder(block.get()).forAllStates(state -> {
      int variant = state.m_61143_(TwoVariantMaterialProperties.VARIANT);
      ModelFile model = switch (state.m_61143_(SlabBlock.f_56353_)) {
        case TOP -> topModels[variant];
        case DOUBLE -> doubleModels[variant];
        default -> bottomModels[variant];
      };
      return ConfiguredModel.builder().modelFile(model).build();
    });
  }

  /**
   * Variant-aware counterpart of randomStairsBlock's rotation rules, with one model per state
   * chosen by VARIANT instead of a random list.
   */
  private void twoVariantMaterialStairsBlock(RegistryObject<? extends TwoVariantMaterialStairBlock> block, ModelFile[] straightModels, ModelFile[] innerModels, ModelFile[] outerModels) {
    this.getVariantBuilder(block.get()).forAllStates(state -> {
      int variant = state.m_61143_(TwoVariantMaterialProperties.VARIANT);
      StairsShape shape = state.m_61143_(StairBlock.f_56843_);
      Half half = state.m_61143_(StairBlock.f_56842_);
      ModelFile model = switch (shape) {
        case INNER_LEFT, INNER_RIGHT -> innerModels[variant];
        case OUTER_LEFT, OUTER_RIGHT -> outerModels[variant];
        default -> straightModels[variant];
      };
      // Same rotation rules as the standard stairs blockstate
      int rotationY = (int) state.m_61143_(StairBlock.f_56841_).m_122427_().m_122435_();
      // For example, a facing-chain value of 270 on an INNER_LEFT bottom stair gives 270 + 270 =
      // 540, wrapped to 180, with uvLock on and no X flip.
      if (shape == StairsShape.INNER_LEFT || shape == StairsShape.OUTER_LEFT) {
        rotationY += 270;
      }
      if (shape != StairsShape.STRAIGHT && half == Half.TOP) {
        rotationY += 90;
      }
      rotationY %= 360;
      return ConfiguredModel.builder()
          .modelFile(model)
          .rotationX(half == Half.TOP ? 180 : 0)
          .rotationY(rotationY)
          .uvLock(rotationY != 0 || half == Half.TOP)
          .build();
    });
  }

  /**
   * Builds a multipart where every part also requires TwoVariantMaterialProperties.VARIANT to
   * match, so each variant gets its own post and four pairs of low and tall side entries; two
   * variants give 2 × (1 + 8) = 18 parts.
   */
  private void twoVariantMaterialWallBlock(RegistryObject<? extends TwoVariantMaterialWallBlock> block, ModelFile[] postModels, ModelFile[] sideModels, ModelFile[] tallModels) {
    MultiPartBlockStateBuilder builder = this.getMultipartBuilder(block.get());
    for (int variant = 0; variant < postModels.length; variant++) {
      // The post is drawn only while WallBlock.f_57949_ is true for this variant.
      builder.part().modelFile(postModels[variant]).addModel()
          .condition(TwoVariantMaterialProperties.VARIANT, variant)
          .condition(WallBlock.f_57949_, true)
          .end();
      // The four side properties map to 0, 90, 180 and 270 degrees in the order f_57951_,
      // f_57950_, f_57952_, f_57953_; changing the order would put a side model under the wrong
      // property.
      addTwoVariantWallSide(builder, variant, WallBlock.f_57951_, 0, sideModels[variant], tallModels[variant]);
      addTwoVariantWallSide(builder, variant, WallBlock.f_57950_, 90, sideModels[variant], tallModels[variant]);
      addTwoVariantWallSide(builder, variant, WallBlock.f_57952_, 180, sideModels[variant], tallModels[variant]);
      addTwoVariantWallSide(builder, variant, WallBlock.f_57953_, 270, sideModels[variant], tallModels[variant]);
    }
  }

  /**
   * Adds two parts for one side: the low model when the side is WallSide.LOW and the tall model
   * when it is TALL, both uvLocked. A NONE side matches neither and adds nothing.
   */
  private void addTwoVariantWallSide(MultiPartBlockStateBuilder builder, int variant, EnumProperty<WallSide> property, int rotationY, ModelFile lowModel, ModelFile tallModel) {
    builder.part().modelFile(lowModel).rotationY(rotationY).uvLock(true).addModel()
        .condition(TwoVariantMaterialProperties.VARIANT, variant)
        .condition(property, WallSide.LOW)
        .end();
    builder.part().modelFile(tallModel).rotationY(rotationY).uvLock(true).addModel()
        .condition(TwoVariantMaterialProperties.VARIANT, variant)
        .condition(property, WallSide.TALL)
        .end();
  }

  /**
   * Generates all nine family models once per texture and maps VariantMaterialProperties.VARIANT
   * onto them, so every VARIANT value the block can hold needs a texture in this array.
   */
  private void variantCommonBlockFamily(String folder, String name, ResourceLocation[] textures, RegistryObject<? extends VariantMaterialBlock> block, RegistryObject<? extends VariantMaterialSlabBlock> slab, RegistryObject<? extends VariantMaterialStairBlock> stairs, RegistryObject<? extends VariantMaterialWallBlock> wall) {
    ModelFile[] fullModels = new ModelFile[textures.length];
    ModelFile[] slabModels = new ModelFile[textures.length];
    ModelFile[] slabTopModels = new ModelFile[textures.length];
    ModelFile[] stairsModels = new ModelFile[textures.length];
    ModelFile[] stairsInnerModels = new ModelFile[textures.length];
    ModelFile[] stairsOuterModels = new ModelFile[textures.length];
    ModelFile[] wallPostModels = new ModelFile[textures.length];
    ModelFile[] wallSideModels = new ModelFile[textures.length];
    ModelFile[] wallSideTallModels = new ModelFile[textures.length];
    for (int i = 0; i < textures.length; i++) {
      // The first texture uses the plain name, later ones get a "_variantN" suffix
      String suffix = i == 0 ? "" : "_variant" + i;
      // For the blue siding, i = 1 gives horizontal_siding/blue_horizontal_siding_variant1, and
      // its slab becomes horizontal_siding/blue_horizontal_siding_variant1_slab.
      String basePath = folder + "/" + name + suffix;
      ResourceLocation texture = textures[i];
      fullModels[i] = models().cubeAll(basePath, texture);
      slabModels[i] = models().slab(basePath + "_slab", texture, texture, texture);
      slabTopModels[i] = models().slabTop(basePath + "_slab_top", texture, texture, texture);
      stairsModels[i] = models().stairs(basePath + "_stairs", texture, texture, texture);
      stairsInnerModels[i] = models().stairsInner(basePath + "_stairs_inner", texture, texture, texture);
      stairsOuterModels[i] = models().stairsOuter(basePath + "_stairs_outer", texture, texture, texture);
      wallPostModels[i] = models().wallPost(basePath + "_wall_post", texture);
      wallSideModels[i] = models().wallSide(basePath + "_wall_side", texture);
      wallSideTallModels[i] = models().wallSideTall(basePath + "_wall_side_tall", texture);
    }
    // The full block draws the generated cube model for its VARIANT with no rotation.
    this.getVariantBuilder(block.get())
        .forAllStates(state -> ConfiguredModel.builder()
            .modelFile(fullModels[state.m_61143_(VariantMaterialProperties.VARIANT)])
            .build());
    variantMaterialSlabBlock(slab, slabModels, slabTopModels, fullModels);
    variantMaterialStairsBlock(stairs, stairsModels, stairsInnerModels, stairsOuterModels);
    variantMaterialWallBlock(wall, wallPostModels, wallSideModels, wallSideTallModels);
  }

    /**
     * Indexes the bottom, top or double array by VariantMaterialProperties.VARIANT; the caller
     * passes the full cube models as the double set.
     */
    private void variantMaterialSlabBlock(RegistryObject<? extends VariantMaterialSlabBlock> block, ModelFile[] bottomVariants, ModelFile[] topVariants, ModelFile[] doubleVariants) {
        getVariantBuilder(block.get()).forAllStates(state -> {
            int variant = state.m_61143_(VariantMaterialProperties.VARIANT);
            final ModelFile model;
            switch (state.m_61143_(SlabBlock.f_56353_)) {
                case TOP -> model = topVariants[variant];
                case DOUBLE -> model = doubleVariants[variant];
                default -> model = bottomVariants[variant];
            }
            return ConfiguredModel.builder().modelFile(model).build();
        });
    }

    /**
     * Stairs for a VARIANT family: the model comes from shape and variant, and the rotation from
     * the facing chain plus 270 for left shapes and 90 for non-straight top stairs, wrapped at
     * 360, with the top half flipped on X.
     */
    private void variantMaterialStairsBlock(RegistryObject<? extends VariantMaterialStairBlock> block,
                                            ModelFile[] straightVariants,
                                            ModelFile[] innerVariants,
                                            ModelFile[] outerVariants) {
        getVariantBuilder(block.get()).forAllStates(state -> {
            int variant = state.m_61143_(VariantMaterialProperties.VARIANT);
            StairsShape shape = state.m_61143_(StairBlock.f_56843_);
            Half half = state.m_61143_(StairBlock.f_56842_);

            final ModelFile model;
            switch (shape) {
                case INNER_LEFT, INNER_RIGHT -> model = innerVariants[variant];
                case OUTER_LEFT, OUTER_RIGHT -> model = outerVariants[variant];
                default -> model = straightVariants[variant];
            }

            // This yRotation is a local int that shadows the yRotation method inside the lambda;
            // the method is not called in it.
            int yRotation = (int) state.m_61143_(StairBlock.f_56841_).m_122427_().m_122435_();
            if (shape == StairsShape.INNER_LEFT || shape == StairsShape.OUTER_LEFT) {
                yRotation += 270;
            }
            if (shape != StairsShape.STRAIGHT && half == Half.TOP) {
                yRotation += 90;
            }
            yRotation %= 360;

            return ConfiguredModel.builder()
                    .modelFile(model)
                    .rotationX(half == Half.TOP ? 180 : 0)
                    .rotationY(yRotation)
                    .uvLock(yRotation != 0 || half == Half.TOP)
                    .build();
        });
    }

    /**
     * Multipart wall with one post and eight side entries per variant, each conditioned on
     * VariantMaterialProperties.VARIANT; three siding textures give 27 parts.
     */
    private void variantMaterialWallBlock(RegistryObject<? extends VariantMaterialWallBlock> block,
                                          ModelFile[] postVariants,
                                          ModelFile[] sideVariants,
                                          ModelFile[] sideTallVariants) {
        MultiPartBlockStateBuilder builder = getMultipartBuilder(block.get());
        for (int variant = 0; variant < postVariants.length; variant++) {
            builder.part().modelFile(postVariants[variant]).addModel()
                    .condition(VariantMaterialProperties.VARIANT, variant)
                    .condition(WallBlock.f_57949_, true)
                    .end();
            addVariantWallSide(builder, variant, WallBlock.f_57951_, 0, sideVariants[variant], sideTallVariants[variant]);
            addVariantWallSide(builder, variant, WallBlock.f_57950_, 90, sideVariants[variant], sideTallVariants[variant]);
            addVariantWallSide(builder, variant, WallBlock.f_57952_, 180, sideVariants[variant], sideTallVariants[variant]);
            addVariantWallSide(builder, variant, WallBlock.f_57953_, 270, sideVariants[variant], sideTallVariants[variant]);
        }
    }

    /**
     * Low and tall entries for one side of one variant, rotated the same and uvLocked; a NONE side
     * adds no model.
     */
    private void addVariantWallSide(MultiPartBlockStateBuilder builder,
                                    int variant,
                                    EnumProperty<WallSide> sideProperty,
                                    int yRotation,
                                    ModelFile low,
                                    ModelFile tall) {
        builder.part().modelFile(low).rotationY(yRotation).uvLock(true).addModel()
                .condition(VariantMaterialProperties.VARIANT, variant)
                .condition(sideProperty, WallSide.LOW)
                .end();
        builder.part().modelFile(tall).rotationY(yRotation).uvLock(true).addModel()
                .condition(VariantMaterialProperties.VARIANT, variant)
                .condition(sideProperty, WallSide.TALL)
                .end();
    }

    /**
     * Generates cube and slab models per texture, naming them folder/baseName with a plain numeric
     * suffix from 1 on, then lets the block and slab pick among them at random instead of through
     * a variant property.
     */
    private void randomBlockAndSlab(String folder,
                                    String baseName,
                                    ResourceLocation[] textures,
                                    RegistryObject<? extends Block> block,
                                    RegistryObject<? extends SlabBlock> slab) {
        ModelFile[] blockVariants = new ModelFile[textures.length];
        ModelFile[] slabVariants = new ModelFile[textures.length];
        ModelFile[] slabTopVariants = new ModelFile[textures.length];

        for (int variant = 0; variant < textures.length; variant++) {
            // Index 0 gets no suffix, and index 2 of the cracked tiles becomes
            // tiles/cracked_white_tiles2.
            String suffix = variant == 0 ? "" : Integer.toString(variant);
            String modelName = folder + "/" + baseName + suffix;
            ResourceLocation texture = textures[variant];
            blockVariants[variant] = models().cubeAll(modelName, texture);
            slabVariants[variant] = models().slab(modelName + "_slab", texture, texture, texture);
            slabTopVariants[variant] = models().slabTop(modelName + "_slab_top", texture, texture, texture);
        }

        // The block shows one of the generated cubes at random; the slab, through randomSlabBlock,
        // does the same per slab type and uses the cubes as its double models.
        simpleBlock(block.get(), configuredModels(blockVariants, 0, 0, false));
        randomSlabBlock(slab, slabVariants, slabTopVariants, blockVariants);
    }

    /**
     * Generates one cube model per texture, with suffix _variantN from index 1, and maps
     * VariantMaterialProperties.VARIANT straight onto the array, so there must be a texture for
     * every VARIANT value the block can hold.
     */
    private void threeVariantMaterialBlock(String folder,
                                           String baseName,
                                           ResourceLocation[] textures,
                                           RegistryObject<? extends VariantMaterialBlock> block) {
        ModelFile[] variants = new ModelFile[textures.length];
        for (int variant = 0; variant < textures.length; variant++) {
            String suffix = variant == 0 ? "" : "_variant" + variant;
            variants[variant] = models().cubeAll(folder + "/" + baseName + suffix, textures[variant]);
        }

        getVariantBuilder(block.get()).forAllStates(state ->
                ConfiguredModel.builder()
                        .modelFile(variants[state.m_61143_(VariantMaterialProperties.VARIANT)])
                        .build()
        );
    }

    /**
     * Same as threeVariantMaterialBlock, but indexed by FourVariantMaterialBlock.VARIANT.
     */
    private void fourVariantMaterialBlock(String folder,
                                          String baseName,
                                          ResourceLocation[] textures,
                                          RegistryObject<? extends FourVariantMaterialBlock> block) {
        ModelFile[] variants = new ModelFile[textures.length];
        for (int variant = 0; variant < textures.length; variant++) {
            String suffix = variant == 0 ? "" : "_variant" + variant;
            variants[variant] = models().cubeAll(folder + "/" + baseName + suffix, textures[variant]);
        }

        getVariantBuilder(block.get()).forAllStates(state ->
                ConfiguredModel.builder()
                        .modelFile(variants[state.m_61143_(FourVariantMaterialBlock.VARIANT)])
                        .build()
        );
    }

    /**
     * Registers commercial walls as random-look cubes, storefront and building doors with per-door
     * render types, and the storefront panes and header trapdoor.
     */
    private void registerCommercialBuildingBlocks() {
        ModelFile beigeCommercialWall = models().cubeAll("commercial_wall/beige_commercial_wall", modLoc("block/commercial_wall/beige_commercial_wall"));
        ModelFile beigeCommercialWall1 = models().cubeAll("commercial_wall/beige_commercial_wall_variant1", modLoc("block/commercial_wall/beige_commercial_wall1"));
        ModelFile beigeCommercialWall2 = models().cubeAll("commercial_wall/beige_commercial_wall_variant2", modLoc("block/commercial_wall/beige_commercial_wall2"));
        ModelFile beigeCommercialWall3 = models().cubeAll("commercial_wall/beige_commercial_wall_variant3", modLoc("block/commercial_wall/beige_commercial_wall3"));
        // Four equal-weight looks; model names use _variantN while the textures end in a bare
        // digit, so beige_commercial_wall_variant2 uses the texture beige_commercial_wall2.
        simpleBlock(SADecorBlocks.BEIGE_COMMERCIAL_WALL.get(), ConfiguredModel.builder()
                .modelFile(beigeCommercialWall).nextModel()
                .modelFile(beigeCommercialWall1).nextModel()
                .modelFile(beigeCommercialWall2).nextModel()
                .modelFile(beigeCommercialWall3).build());

        ModelFile dirtyBeigeCommercialWall = models().cubeAll("commercial_wall/dirty_beige_commercial_wall", modLoc("block/commercial_wall/dirty_beige_commercial_wall"));
        ModelFile dirtyBeigeCommercialWall1 = models().cubeAll("commercial_wall/dirty_beige_commercial_wall_variant1", modLoc("block/commercial_wall/dirty_beige_commercial_wall1"));
        ModelFile dirtyBeigeCommercialWall2 = models().cubeAll("commercial_wall/dirty_beige_commercial_wall_variant2", modLoc("block/commercial_wall/dirty_beige_commercial_wall2"));
        // The dirty wall has three random looks instead of four.
        simpleBlock(SADecorBlocks.DIRTY_BEIGE_COMMERCIAL_WALL.get(), ConfiguredModel.builder()
                .modelFile(dirtyBeigeCommercialWall).nextModel()
                .modelFile(dirtyBeigeCommercialWall1).nextModel()
                .modelFile(dirtyBeigeCommercialWall2).build());

        // Each door passes a model-name prefix, bottom and top textures, and a render type; glass
        // doors use translucent so partly see-through texels blend, and the rest use cutout.
        doorBlockWithRenderType(SADecorBlocks.BLACK_STOREFRONT_DOOR.get(), "storefront/black_storefront", modLoc("block/storefront/black_storefront_door_down"), modLoc("block/storefront/black_storefront_door_up"), "translucent");
        doorBlockWithRenderType(SADecorBlocks.BEIGE_UTILITY_VENT_DOOR.get(), "doors/beige_utility_vent_door", modLoc("block/doors/beige_utility_vent_door_bottom"), modLoc("block/doors/beige_utility_vent_door_top"), "cutout");
        doorBlockWithRenderType(SADecorBlocks.BLACK_PANEL_DOOR.get(), "doors/black_panel_door", modLoc("block/doors/black_panel_door_bottom"), modLoc("block/doors/black_panel_door_top"), "cutout");
        doorBlockWithRenderType(SADecorBlocks.BLOODIED_GRAY_STEEL_DOOR.get(), "doors/bloodied_gray_steel_door", modLoc("block/doors/bloodied_gray_steel_door_bottom"), modLoc("block/doors/bloodied_gray_steel_door_top"), "cutout");
        doorBlockWithRenderType(SADecorBlocks.BLUE_INDUSTRIAL_DOOR.get(), "doors/blue_industrial_door", modLoc("block/doors/blue_industrial_door_bottom"), modLoc("block/doors/blue_industrial_door_top"), "cutout");
        doorBlockWithRenderType(SADecorBlocks.BROWN_GLASS_PANEL_DOOR.get(), "doors/brown_glass_panel_door", modLoc("block/doors/brown_glass_panel_door_bottom"), modLoc("block/doors/brown_glass_panel_door_top"), "cutout");
        doorBlockWithRenderType(SADecorBlocks.CREAM_PANELED_DOOR.get(), "doors/cream_paneled_door", modLoc("block/doors/cream_paneled_door_bottom"), modLoc("block/doors/cream_paneled_door_top"), "cutout");
        doorBlockWithRenderType(SADecorBlocks.GRAY_GLASS_DOOR.get(), "doors/gray_glass_door", modLoc("block/doors/gray_glass_door_bottom"), modLoc("block/doors/gray_glass_door_top"), "cutout");
        doorBlockWithRenderType(SADecorBlocks.GRAY_STEEL_DOOR.get(), "doors/gray_steel_door", modLoc("block/doors/gray_steel_door"), modLoc("block/doors/gray_steel_door_top"), "cutout");
        doorBlockWithRenderType(SADecorBlocks.MINT_PANELED_DOOR.get(), "doors/mint_paneled_door", modLoc("block/doors/mint_paneled_door_bottom"), modLoc("block/doors/mint_paneled_door_top"), "cutout");
        doorBlockWithRenderType(SADecorBlocks.SECURITY_DOOR.get(), "doors/security_door", modLoc("block/doors/security_door_bottom"), modLoc("block/doors/security_door_top"), "cutout");
        doorBlockWithRenderType(SADecorBlocks.ELECTRONIC_SECURITY_DOOR.get(), "doors/electronic_security_door", modLoc("block/doors/electronic_security_door_bottom"), modLoc("block/doors/electronic_security_door_top"), "translucent");
        doorBlockWithRenderType(SADecorBlocks.WHITE_FULL_GLASS_DOOR.get(), "doors/white_full_glass_door", modLoc("block/doors/white_full_glass_door_bottom"), modLoc("block/doors/white_full_glass_door_top"), "translucent");
        doorBlockWithRenderType(SADecorBlocks.WHITE_PLAIN_DOOR.get(), "doors/white_plain_door", modLoc("block/doors/white_plain_door_bottom"), modLoc("block/doors/white_plain_door_top"), "cutout");
        doorBlockWithRenderType(SADecorBlocks.WHITE_STAINED_GLASS_DOOR.get(), "doors/white_stained_glass_door", modLoc("block/doors/white_stained_glass_door_bottom"), modLoc("block/doors/white_stained_glass_door_top"), "translucent");
        doorBlockWithRenderType(SADecorBlocks.YELLOW_SECURITY_DOOR.get(), "doors/yellow_security_door", modLoc("block/doors/yellow_security_door_bottom"), modLoc("block/doors/yellow_security_door_top"), "cutout");

        // Panes take a pane texture and an edge texture; the plain storefront panel uses its
        // header texture for both.
        paneBlockWithRenderType(SADecorBlocks.BLACK_STOREFRONT_PANEL.get(), "storefront/black_storefront_panel", modLoc("block/storefront/black_storefront_header_panel"), modLoc("block/storefront/black_storefront_header_panel"), "cutout");
        paneBlockWithRenderType(SADecorBlocks.BLACK_STOREFRONT_GLASS_PANEL.get(), "storefront/black_storefront_glass_panel", modLoc("block/storefront/black_storefront_glass"), modLoc("block/storefront/black_storefront_header_panel"), "translucent");
        paneBlockWithRenderType(SADecorBlocks.BLACK_STOREFRONT_DOUBLE_GLASS_PANEL.get(), "storefront/black_storefront_double_glass_panel", modLoc("block/storefront/black_storefront_double_glass"), modLoc("block/storefront/black_storefront_header_panel"), "translucent");
        // The header trapdoor uses the orientable trapdoor models with cutout rendering.
        trapdoorBlockWithRenderType(SADecorBlocks.BLACK_STOREFRONT_HEADER_TRAPDOOR.get(), modLoc("block/storefront/black_storefront_header_trapdoor"), true, "cutout");

    }

    /**
     * One model for every state, turned only by AsphaltLineBlock.FACING.
     */
    private void horizontalAsphaltLineBlock(RegistryObject<? extends AsphaltLineBlock> block, ModelFile model) {
        getVariantBuilder(block.get()).forAllStates(state ->
                ConfiguredModel.builder()
                        .modelFile(model)
                        .rotationY(yRotation(state.m_61143_(AsphaltLineBlock.FACING)))
                        .build()
        );
    }

    /**
     * VARIANT 1 draws the corner model, 2 the inner corner and any other value the straight line,
     * all turned by AsphaltCornerLineBlock.FACING.
     */
    private void asphaltCornerLineBlock(RegistryObject<? extends AsphaltCornerLineBlock> block,
                                        ModelFile normal,
                                        ModelFile corner,
                                        ModelFile innerCorner) {
        getVariantBuilder(block.get()).forAllStates(state -> {
            int variant = state.m_61143_(AsphaltCornerLineBlock.VARIANT);
            final ModelFile model;
            switch (variant) {
                case 1 -> model = corner;
                case 2 -> model = innerCorner;
                default -> model = normal;
            }

            return ConfiguredModel.builder()
                    .modelFile(model)
                    .rotationY(yRotation(state.m_61143_(AsphaltCornerLineBlock.FACING)))
                    .build();
        });
    }

    /**
     * Maps SmartTvBlock.MODE onto three screens, 1 on, 2 static and any other value off, turned by
     * FACING; the older TV uses the same helper with its own files.
     */
    private void smartTvBlock(RegistryObject<? extends SmartTvBlock> block,
                              String offModel,
                              String onModel,
                              String staticModel) {
        ModelFile off = existingModel(offModel);
        ModelFile on = existingModel(onModel);
        ModelFile staticScreen = existingModel(staticModel);

        getVariantBuilder(block.get()).forAllStates(state -> {
            final ModelFile model;
            switch (state.m_61143_(SmartTvBlock.MODE)) {
                case 1 -> model = on;
                case 2 -> model = staticScreen;
                default -> model = off;
            }

            return ConfiguredModel.builder()
                    .modelFile(model)
                    .rotationY(yRotation(state.m_61143_(SmartTvBlock.FACING)))
                    .build();
        });
    }

    /**
     * A single model for the broken set, turned by SmartTvBrokenBlock.FACING.
     */
    private void smartTvBrokenBlock(RegistryObject<? extends SmartTvBrokenBlock> block, String model) {
        ModelFile smartTvModel = existingModel(model);
        getVariantBuilder(block.get()).forAllStates(state ->
                ConfiguredModel.builder()
                        .modelFile(smartTvModel)
                        .rotationY(yRotation(state.m_61143_(SmartTvBrokenBlock.FACING)))
                        .build()
        );
    }

    /**
     * PCBlock.ON picks the on model, otherwise the off model; both turn by PCBlock.FACING.
     */
    private void pcBlock(RegistryObject<? extends PCBlock> block, String offModel, String onModel) {
        ModelFile off = existingModel(offModel);
        ModelFile on = existingModel(onModel);
        getVariantBuilder(block.get()).forAllStates(state -> {
            final ModelFile model;
            if (state.m_61143_(PCBlock.ON)) {
                model = on;
            } else {
                model = off;
            }

            return ConfiguredModel.builder()
                    .modelFile(model)
                    .rotationY(yRotation(state.m_61143_(PCBlock.FACING)))
                    .build();
        });
    }

    /**
     * Broken computers have one model turned by PCBrokenBlock.FACING.
     */
    private void pcBrokenBlock(RegistryObject<? extends PCBrokenBlock> block, String model) {
        ModelFile pcModel = existingModel(model);
        getVariantBuilder(block.get()).forAllStates(state ->
                ConfiguredModel.builder()
                        .modelFile(pcModel)
                        .rotationY(yRotation(state.m_61143_(PCBrokenBlock.FACING)))
                        .build()
        );
    }

    /**
     * Only the LOWER_LEFT_FRONT part draws the pallet model; every other part gets a generated
     * model with just an oak planks particle texture, all turned by PlanksPalletBlock.f_54117_.
     */
    private void planksPalletBlock(RegistryObject<? extends PlanksPalletBlock> block, String model) {
        ModelFile planksPalletModel = existingModel(model);
        // Every pallet block calls this with the same name, so all stacks share one generated
        // planks_pallet_empty model.
        ModelFile emptyModel = models().getBuilder("planks_pallet/planks_pallet_empty")
                .texture("particle", mcLoc("block/oak_planks"));

        getVariantBuilder(block.get()).forAllStates(state -> {
            DecorMultiblockPart part = state.m_61143_(PlanksPalletBlock.PART);
            // PART is read straight from the state here, not through visualMultiblockPart.
            ModelFile modelFile = part == DecorMultiblockPart.LOWER_LEFT_FRONT ? planksPalletModel : emptyModel;

            return ConfiguredModel.builder()
                    .modelFile(modelFile)
                    .rotationY(yRotation(state.m_61143_(PlanksPalletBlock.f_54117_)))
                    .build();
        });
    }

    /**
     * The boolean under StoveBlock.f_48684_ picks the on model, and the Direction under
     * StoveBlock.f_48683_ turns it.
     */
    private void stoveBlock(RegistryObject<? extends StoveBlock> block, String offModel, String onModel) {
        ModelFile off = existingModel(offModel);
        ModelFile on = existingModel(onModel);
        getVariantBuilder(block.get()).forAllStates(state -> {
            final ModelFile model;
            if (state.m_61143_(StoveBlock.f_48684_)) {
                model = on;
            } else {
                model = off;
            }

            return ConfiguredModel.builder()
                    .modelFile(model)
                    .rotationY(yRotation(state.m_61143_(StoveBlock.f_48683_)))
                    .build();
        });
    }

    /**
     * LIT picks the lit model, turned by WorkLightBlock.FACING.
     */
    private void workLightBlock(RegistryObject<? extends WorkLightBlock> block,
                                String offModel, String onModel) {
        ModelFile off = existingModel(offModel);
        ModelFile on = existingModel(onModel);

        getVariantBuilder(block.get()).forAllStates(state -> {
            boolean lit = state.m_61143_(WorkLightBlock.LIT);
            Direction facing = state.m_61143_(WorkLightBlock.FACING);
            return ConfiguredModel.builder()
                    .modelFile(lit ? on : off)
                    .rotationY(yRotation(facing))
                    .build();
        });
    }

    /**
     * Chooses wall or ceiling models by FACE and lit or unlit by LIT, turned by FACING. Only WALL
     * selects the wall pair; FLOOR and CEILING both draw the ceiling pair, and nothing is rotated
     * on X.
     */
    private void doubleFlourecentLampBlock(
            RegistryObject<? extends DoubleFlourecentLampBlock> block,
            String ceilingOffModel,
            String ceilingOnModel,
            String wallOffModel,
            String wallOnModel
    ) {
        ModelFile ceilingOff = existingModel(ceilingOffModel);
        ModelFile ceilingOn  = existingModel(ceilingOnModel);
        ModelFile wallOff    = existingModel(wallOffModel);
        ModelFile wallOn     = existingModel(wallOnModel);

        getVariantBuilder(block.get()).forAllStates(state -> {
            AttachFace face = state.m_61143_(DoubleFlourecentLampBlock.FACE);
            boolean lit = state.m_61143_(DoubleFlourecentLampBlock.LIT);
            Direction facing = state.m_61143_(DoubleFlourecentLampBlock.FACING);

            ModelFile model;

            if (face == AttachFace.WALL) {
                model = lit ? wallOn : wallOff;
            } else {
                model = lit ? ceilingOn : ceilingOff;
            }

            return ConfiguredModel.builder()
                    .modelFile(model)
                    .rotationY(yRotation(facing))
                    .build();
        });
    }

    /**
     * Generates fly_emitter with only a particle texture, taken from the game's spider_eye item
     * texture, and maps every state of FLY_EMITTER to it unrotated.
     */
    private void flyEmitterBlock() {
        ModelFile emitter = models().getBuilder("fly_emitter")
                .texture("particle", mcLoc("item/spider_eye"));
        getVariantBuilder(SADecorBlocks.FLY_EMITTER.get()).forAllStates(state ->
                ConfiguredModel.builder()
                        .modelFile(emitter)
                        .build()
        );
    }

    /**
     * LIT swaps off for on; lamp blocks get no rotation.
     */
    private void lampBlock(RegistryObject<? extends LampBlock> block, String offModel, String onModel) {
        ModelFile off = existingModel(offModel);
        ModelFile on = existingModel(onModel);

        getVariantBuilder(block.get()).forAllStates(state ->
                ConfiguredModel.builder()
                        .modelFile(state.m_61143_(LampBlock.LIT) ? on : off)
                        .build()
        );
    }

    /**
     * Orients the lamp from FACE and FACING: WALL only turns on Y, FLOOR adds X 270, and the
     * remaining face, CEILING, adds X 90. A floor lamp facing south draws at X 270 and Y 180.
     */
    private void smallLampBlock(
            RegistryObject<? extends SmallLampBlock> block,
            String offModel,
            String onModel
    ) {
        ModelFile off = existingModel(offModel);
        ModelFile on = existingModel(onModel);

        getVariantBuilder(block.get()).forAllStates(state -> {
            boolean lit = state.m_61143_(SmallLampBlock.LIT);
            AttachFace face = state.m_61143_(SmallLampBlock.FACE);
            Direction facing = state.m_61143_(SmallLampBlock.FACING);

            ConfiguredModel.Builder<?> builder = ConfiguredModel.builder()
                    .modelFile(lit ? on : off);

            if (face == AttachFace.WALL) {
                builder.rotationY(yRotation(facing));
            } else if (face == AttachFace.FLOOR) {
                builder.rotationX(270)
                        .rotationY(yRotation(facing));
            } else {
                builder.rotationX(90)
                        .rotationY(yRotation(facing));
            }

            return builder.build();
        });
    }

    /**
     * WALL tips the model 90 on X, CEILING 180, and FLOOR leaves it upright; each is then turned
     * by FACING on Y.
     */
    private void wireConnectorBlock(RegistryObject<? extends WireConnectorBlock> block, String modelName) {
        ModelFile model = existingModel(modelName);

        getVariantBuilder(block.get()).forAllStates(state -> {
            AttachFace face = state.m_61143_(WireConnectorBlock.FACE);
            Direction facing = state.m_61143_(WireConnectorBlock.FACING);

            ConfiguredModel.Builder<?> builder = ConfiguredModel.builder()
                    .modelFile(model);

            if (face == AttachFace.WALL) {
                builder.rotationX(90)
                        .rotationY(yRotation(facing));
            } else if (face == AttachFace.CEILING) {
                builder.rotationX(180)
                        .rotationY(yRotation(facing));
            } else {
                builder.rotationY(yRotation(facing));
            }

            return builder.build();
        });
    }

    /**
     * POWERED draws light_switch and unpowered draws light_switch_off, turned by
     * LightSwitchBlock.FACING.
     */
    private void lightSwitchBlock(RegistryObject<? extends LightSwitchBlock> block) {
        ModelFile off = existingModel("light_switch/light_switch_off");
        ModelFile on = existingModel("light_switch/light_switch");

        getVariantBuilder(block.get()).forAllStates(state ->
                ConfiguredModel.builder()
                        .modelFile(state.m_61143_(LightSwitchBlock.POWERED) ? on : off)
                        .rotationY(yRotation(state.m_61143_(LightSwitchBlock.FACING)))
                        .build()
        );
    }

    /**
     * Reads FACE and FACING through DoubleFlourecentLampBlock's properties; WALL draws the wall
     * model and any other face the ceiling one.
     */
    private void brokenDoubleFlourecentLampBlock(
            RegistryObject<? extends BrokenDoubleFlourecentLampBlock> block,
            String ceilingModel,
            String wallModel
    ) {
        ModelFile ceiling = existingModel(ceilingModel);
        ModelFile wall = existingModel(wallModel);

        getVariantBuilder(block.get()).forAllStates(state -> {
            AttachFace face = state.m_61143_(DoubleFlourecentLampBlock.FACE);
            Direction facing = state.m_61143_(DoubleFlourecentLampBlock.FACING);

            return ConfiguredModel.builder()
                    .modelFile(face == AttachFace.WALL ? wall : ceiling)
                    .rotationY(yRotation(facing))
                    .build();
        });
    }

    /**
     * ACTIVE and OPEN pick one of four models: active and open draws openActive, active and closed
     * closedActive, inactive and open openOff, inactive and closed closed.
     */
    private void fuseBoxBlock(
            RegistryObject<? extends FuseBoxBlock> block,
            String closedModel,
            String openOffModel,
            String closedActiveModel,
            String openActiveModel
    ) {
        ModelFile closed = existingModel(closedModel);
        ModelFile openOff = existingModel(openOffModel);
        ModelFile closedActive = existingModel(closedActiveModel);
        ModelFile openActive = existingModel(openActiveModel);

        getVariantBuilder(block.get()).forAllStates(state -> {
            boolean open = state.m_61143_(FuseBoxBlock.OPEN);
            boolean active = state.m_61143_(FuseBoxBlock.ACTIVE);
            Direction facing = state.m_61143_(FuseBoxBlock.FACING);

            ModelFile model;
            if (active) {
                model = open ? openActive : closedActive;
            } else {
                model = open ? openOff : closed;
            }

            return ConfiguredModel.builder()
                    .modelFile(model)
                    .rotationY(yRotation(facing))
                    .build();
        });
    }

    /**
     * RadioBlock.ON picks the on model, turned by RadioBlock.FACING.
     */
    private void radioBlock(RegistryObject<? extends RadioBlock> block, String offModel, String onModel) {
        ModelFile off = existingModel(offModel);
        ModelFile on = existingModel(onModel);

        getVariantBuilder(block.get()).forAllStates(state -> {
            boolean active = state.m_61143_(RadioBlock.ON);
            Direction facing = state.m_61143_(RadioBlock.FACING);

            return ConfiguredModel.builder()
                    .modelFile(active ? on : off)
                    .rotationY(yRotation(facing))
                    .build();
        });
    }

    /**
     * One model oriented by the axis under RotatedPillarBlock.f_55923_: Y leaves it as is, Z tips
     * it 90 on X, and X tips it 90 on X and then turns it 90 on Y.
     */
    private void ironDuctBlock(RegistryObject<? extends IronDuctBlock> block, String modelName) {
        ModelFile model = existingModel(modelName);

        getVariantBuilder(block.get()).forAllStates(state -> {
            Direction.Axis axis = state.m_61143_(RotatedPillarBlock.f_55923_);

            ConfiguredModel.Builder<?> builder = ConfiguredModel.builder()
                    .modelFile(model);

            if (axis == Direction.Axis.X) {
                builder.rotationX(90).rotationY(90);
            } else if (axis == Direction.Axis.Z) {
                builder.rotationX(90);
            }

            return builder.build();
        });
    }

    /**
     * Uses the fixed street_light_lamp_off and _on models, picked by LIT and turned by FACING, for
     * whichever lamp block is passed in.
     */
    private void streetLightLampBlock(
            RegistryObject<? extends StreetLightLampBlock> block
    ) {
        ModelFile offModel = existingModel("street_light_post/street_light_lamp_off");
        ModelFile onModel = existingModel("street_light_post/street_light_lamp_on");

        getVariantBuilder(block.get()).forAllStates(state -> {
            boolean lit = state.m_61143_(StreetLightLampBlock.LIT);
            Direction facing = state.m_61143_(StreetLightLampBlock.FACING);

            return ConfiguredModel.builder()
                    .modelFile(lit ? onModel : offModel)
                    .rotationY(yRotation(facing))
                    .build();
        });
    }

    /**
     * Picks one of seven models from how many of the four side flags are set, then a Y rotation
     * from which ones: 4 gives center, 3 edge, 2 middle or corner, 1 left or right, and 0
     * standalone.
     */
    private void woodenTableBlock(
            RegistryObject<WoodenTableBlock> block,
            String standalone,
            String left,
            String right,
            String middle,
            String corner,
            String edge,
            String center
    ) {
        ModelFile standV = existingModel(standalone);
        ModelFile leftV = existingModel(left);
        ModelFile rightV = existingModel(right);
        ModelFile middleV = existingModel(middle);
        ModelFile cornerV = existingModel(corner);
        ModelFile edgeV = existingModel(edge);
        ModelFile centerV = existingModel(center);

        getVariantBuilder(block.get()).forAllStates(state -> {
            boolean n = state.m_61143_(WoodenTableBlock.NORTH);
            boolean e = state.m_61143_(WoodenTableBlock.EAST);
            boolean s = state.m_61143_(WoodenTableBlock.SOUTH);
            boolean w = state.m_61143_(WoodenTableBlock.WEST);

            // count is the number of set flags, 0 to 4; north and east set gives 2.
            int count = (n ? 1 : 0) + (e ? 1 : 0) + (s ? 1 : 0) + (w ? 1 : 0);

            ModelFile model;
            int rotation;

            if (count == 4) {
                model = centerV;
                rotation = 0;
            } else if (count == 3) {
                // An edge turns by its missing side: missing north keeps 0, missing east gives 90,
                // south 180 and west 270.
                model = edgeV;
                rotation = 0;

                if (!e) rotation = 90;
                else if (!s) rotation = 180;
                else if (!w) rotation = 270;
            } else if (count == 2) {
                // Opposite pairs draw the middle model, at 0 for north and south and at 90 for
                // east and west; any other pair is a corner.
                if (n && s) {
                    model = middleV;
                    rotation = 0;
                } else if (e && w) {
                    model = middleV;
                    rotation = 90;
                } else {
                    model = cornerV;
                    rotation = 0;

                    // Corner rotation: north and west 90, north and east 180, south and east 270,
                    // and south and west keeps 0.
                    if (n && w) rotation = 90;
                    else if (n && e) rotation = 180;
                    else if (s && e) rotation = 270;
                }
            } else if (count == 1) {
                // A single neighbour: north draws the right model at 0, south the left model at 0,
                // east the right model at 90 and west the right model at 270.
                model = rightV;
                rotation = 0;

                if (n) rotation = 0;
                else if (s) model = leftV;
                else if (e) rotation = 90;
                else rotation = 270;
            } else {
                // No neighbours draws the standalone table.
                model = standV;
                rotation = 0;
            }

            return ConfiguredModel.builder()
                    .modelFile(model)
                    .rotationY(rotation)
                    .build();
        });

        // The item model is the standalone table.
        simpleBlockItem(block.get(), standV);
    }

    /**
     * Two-sided table: both flags draw the middle model, only left draws the left model, only
     * right the right model, and neither the standalone model, turned by the facing property
     * passed in.
     */
    private void lateralTableBlock(
            RegistryObject<? extends Block> block,
            BooleanProperty left,
            BooleanProperty right,
            DirectionProperty facing,
            String standalone,
            String leftModel,
            String rightModel,
            String middleModel
    ) {
        ModelFile standV = existingModel(standalone);
        ModelFile leftV = existingModel(leftModel);
        ModelFile rightV = existingModel(rightModel);
        ModelFile middleV = existingModel(middleModel);

        getVariantBuilder(block.get()).forAllStates(state -> {
            boolean isLeft = state.m_61143_(left);
            boolean isRight = state.m_61143_(right);

            ModelFile model;
            if (isLeft && isRight) {
                model = middleV;
            } else if (isLeft) {
                model = leftV;
            } else if (isRight) {
                model = rightV;
            } else {
                model = standV;
            }

            return ConfiguredModel.builder()
                    .modelFile(model)
                    .rotationY(yRotation(state.m_61143_(facing)))
                    .build();
        });

        // The item model is the standalone piece.
        simpleBlockItem(block.get(), standV);
    }

    /**
     * Wall-mounted telephones tip 90 on X and other faces stay upright; the Y rotation comes from
     * TelephoneBlock.f_54117_, and the item uses the same model.
     */
    private void telephoneBlock(RegistryObject<TelephoneBlock> block, String modelName) {
        ModelFile model = existingModel(modelName);

        getVariantBuilder(block.get()).forAllStates(state -> {
            boolean wall = state.m_61143_(TelephoneBlock.FACE) == AttachFace.WALL;

            return ConfiguredModel.builder()
                    .modelFile(model)
                    .rotationX(wall ? 90 : 0)
                    .rotationY(yRotation(state.m_61143_(TelephoneBlock.f_54117_)))
                    .build();
        });

        simpleBlockItem(block.get(), model);
    }

    /**
     * Returns the part a multiblock state is drawn as. When the state's m_60734_ is a
     * DecorMultiblockBlock and m_61138_(PART) returns true, that block's getVisualPart decides;
     * otherwise the stored PART value is used as is.
     */
    private static DecorMultiblockPart visualMultiblockPart(BlockState state) {
        if (state.m_60734_() instanceof DecorMultiblockBlock
                && state.m_61138_(DecorMultiblockBlock.PART)) {
            return ((DecorMultiblockBlock) state.m_60734_()).getVisualPart(state);
        }

        return state.m_61143_(DecorMultiblockBlock.PART);
    }

    /**
     * Points at a hand-made model under sa_decor:block/, so "radio/radio" becomes
     * sa_decor:block/radio/radio; getExistingFile resolves it through the ExistingFileHelper
     * instead of generating it.
     */
    private ModelFile existingModel(String path) {
        return models().getExistingFile(modLoc("block/" + path));
    }

    /**
     * Returns true only when m_61138_(property) returns true and the flag's value is true; &&
     * skips the read in the first case, so a false result can mean either.
     */
    private boolean getBooleanSafe(BlockState state, BooleanProperty property) {
        return state.m_61138_(property) && state.m_61143_(property);
    }

    /**
     * Converts a direction into the Y rotation in degrees used for rotated states: EAST 90, SOUTH
     * 180, WEST 270, and NORTH, UP and DOWN all 0.
     */
    private int yRotation(Direction direction) {
        return switch (direction) {
            case EAST -> 90;
            case SOUTH -> 180;
            case WEST -> 270;
            default -> 0;
        };
    }

    /**
     * Registers a kit's five blocks from models named roof/<textureName>_template,
     * _template_plane, _template_ridge and _template_ridge_ns. The low roof and low roof top reuse
     * the same models as the full roof and roof top.
     */
    private void framedRoofVariantKit(SADecorBlocks.RoofKit kit) {
        String base = "roof/" + kit.textureName();

        framedSlopedRoofBlock(
                kit.roof().get(),
                base + "_template_plane",
                base + "_template"
        );

        framedRoofTopBlock(
                kit.roofTop().get(),
                base + "_template_ridge",
                base + "_template_ridge_ns",
                base + "_template"
        );

        framedRoofTopSlabBlock(
                kit.roofTopSlab().get(),
                base + "_template_plane"
        );

        framedSlopedRoofBlock(
                kit.lowRoof().get(),
                base + "_template_plane",
                base + "_template"
        );

        framedRoofTopBlock(
                kit.lowRoofTop().get(),
                base + "_template_ridge",
                base + "_template_ridge_ns",
                base + "_template"
        );
    }

    /**
     * STRAIGHT sloped roofs draw the plane model and every other StairsShape draws the slab model;
     * neither is rotated.
     */
    private void framedSlopedRoofBlock(Block block, String planeModel, String slabModel) {
        ModelFile plane = existingModel(planeModel);
        ModelFile slab = existingModel(slabModel);

        getVariantBuilder(block).forAllStates(state -> {
            StairsShape shape = state.m_61143_(AbstractFramedSlopedRoofBlock.SHAPE);

            return ConfiguredModel.builder()
                    .modelFile(shape == StairsShape.STRAIGHT ? plane : slab)
                    .build();
        });
    }

    /**
     * Non-STRAIGHT top shapes draw the slab model; a STRAIGHT top picks ridgeZ when f_54117_'s
     * m_122434_() equals Direction.Axis.Z and ridgeX otherwise, unrotated.
     */
    private void framedRoofTopBlock(Block block, String ridgeX, String ridgeZ, String slabModel) {
        ModelFile ridgeXModel = existingModel(ridgeX);
        ModelFile ridgeZModel = existingModel(ridgeZ);
        ModelFile slabModelFile = existingModel(slabModel);

        getVariantBuilder(block).forAllStates(state -> {
            AbstractFramedRoofTopBlock.TopShape shape =
                    state.m_61143_(AbstractFramedRoofTopBlock.SHAPE);

            if (shape != AbstractFramedRoofTopBlock.TopShape.STRAIGHT) {
                return ConfiguredModel.builder()
                        .modelFile(slabModelFile)
                        .build();
            }

            Direction facing = state.m_61143_(AbstractFramedRoofTopBlock.f_54117_);
            ModelFile selected = facing.m_122434_() == Direction.Axis.Z ? ridgeZModel : ridgeXModel;

            return ConfiguredModel.builder()
                    .modelFile(selected)
                    .build();
        });
    }

    /**
     * Roof top slabs use the plane model in every state.
     */
    private void framedRoofTopSlabBlock(Block block, String planeModel) {
        simpleBlock(block, existingModel(planeModel));
    }

    /**
     * Path-less form fixed to roof/framed_roof_template_plane and roof/framed_roof_template, with
     * the same shape rule as the overload that takes paths.
     */
    private void framedSlopedRoofBlock(Block block) {
        ModelFile plane = existingModel("roof/framed_roof_template_plane");
        ModelFile slab = existingModel("roof/framed_roof_template");

        getVariantBuilder(block).forAllStates(state -> {
            StairsShape shape = state.m_61143_(AbstractFramedSlopedRoofBlock.SHAPE);

            return ConfiguredModel.builder()
                    .modelFile(shape == StairsShape.STRAIGHT ? plane : slab)
                    .build();
        });
    }

    /**
     * Default roof top using the ridge, ridge_ns and template models under
     * roof/framed_roof_template, with the same shape and axis rule as the overload that takes
     * paths.
     */
    private void framedRoofTopBlock(Block block) {
        ModelFile ridgeX = existingModel("roof/framed_roof_template_ridge");
        ModelFile ridgeZ = existingModel("roof/framed_roof_template_ridge_ns");
        ModelFile slab = existingModel("roof/framed_roof_template");

        getVariantBuilder(block).forAllStates(state -> {
            AbstractFramedRoofTopBlock.TopShape shape =
                    state.m_61143_(AbstractFramedRoofTopBlock.SHAPE);

            if (shape != AbstractFramedRoofTopBlock.TopShape.STRAIGHT) {
                return ConfiguredModel.builder()
                        .modelFile(slab)
                        .build();
            }

            Direction facing = state.m_61143_(AbstractFramedRoofTopBlock.f_54117_);
            ModelFile model = facing.m_122434_() == Direction.Axis.Z ? ridgeZ : ridgeX;

            return ConfiguredModel.builder()
                    .modelFile(model)
                    .build();
        });
    }

    /**
     * Default roof top slab, drawn with roof/framed_roof_template_plane.
     */
    private void framedRoofTopSlabBlock(Block block) {
        simpleBlock(block, existingModel("roof/framed_roof_template_plane"));
    }
}
