package com.talnetro.sa_decor.datagen;
import com.talnetro.sa_decor.common.block.ElectricalBoxBlock;
import com.talnetro.sa_decor.common.block.ElectricalBoxPart;
import com.talnetro.sa_decor.common.block.FuelPumpBlock;
import com.talnetro.sa_decor.common.block.MilitaryBedBlock;
import com.talnetro.sa_decor.common.block.UrbanFenceWireBlock;
import com.talnetro.sa_decor.common.block.multiblock.DecorMultiblockBlock;
import com.talnetro.sa_decor.common.block.multiblock.DecorMultiblockPart;
import com.talnetro.sa_decor.init.SADecorBlocks;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.properties.BedPart;
import net.minecraftforge.client.model.generators.BlockStateProvider;
import net.minecraftforge.client.model.generators.ConfiguredModel;
import net.minecraftforge.client.model.generators.ModelFile;
import net.minecraftforge.registries.RegistryObject;

public class SADecorBlockStateProvider extends BlockStateProvider {
    private void registerAppliancesCasesAndFurniture() {
        facingBlock(SADecorBlocks.FIRE_HYDRANT,
                "fire_hydrant/fire_hydrant");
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
        multiblockContainer2x1x1Openable(SADecorBlocks.FREEZER,
                "freezer/freezer_left",
                "freezer/freezer_right",
                "freezer/freezer_open_left",
                "freezer/freezer_open_right");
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
        openableFacingBlock(SADecorBlocks.SMALL_GUN_CABINET,
                "small_gun_cabinet/small_gun_cabinet",
                "small_gun_cabinet/small_gun_cabinet_open");
        multiblockContainer2x1x1OpenableControllerOnly(SADecorBlocks.OFFICE_DESK,
                "office_desk/office_desk",
                "office_desk/office_desk_open");
        multiblock2x2x1VariantControllerOnly(SADecorBlocks.NOTEBOARD,
                "noteboard/noteboard",
                "noteboard/noteboard1",
                "noteboard/noteboard2",
                "noteboard/noteboard3");
        multiblock1x2x1ControllerOnly(
                SADecorBlocks.BRAZIL_FLAG,
                "flags/brazil_flag");
        multiblock1x2x1ControllerOnly(
                SADecorBlocks.USA_FLAG,
                "flags/usa_flag");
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
    private void militaryBedBlock(RegistryObject<? extends Block> blockHolder,
                                  String footModelPath,
                                  String headModelPath) {
        ModelFile foot = existingModel(footModelPath);
        ModelFile head = existingModel(headModelPath);

        getVariantBuilder(blockHolder.get()).forAllStates(state -> {
            BedPart part = state.m_61143_(BedBlock.f_49440_);

            ModelFile model = part == BedPart.FOOT ? foot : head;

            return ConfiguredModel.builder()
                    .modelFile(model)
                    .rotationY(yRotation(state.m_61143_(MilitaryBedBlock.f_54117_)))
                    .build();
        });
    }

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
                default -> model = lowerLeft;
            }

            return ConfiguredModel.builder()
                    .modelFile(model)
                    .rotationY(yRotation(state.m_61143_(DecorMultiblockBlock.f_54117_)))
                    .build();
        });
    }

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

}
