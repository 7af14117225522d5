package com.talnetro.sa_decor.datagen;

import com.talnetro.sa_decor.common.block.BarricadeBlock;
import com.talnetro.sa_decor.common.block.DecorFacingBlock;
import com.talnetro.sa_decor.common.block.DecorOpenableFacingBlock;
import com.talnetro.sa_decor.common.block.DecorVariantFacingBlock;
import com.talnetro.sa_decor.common.block.GarageDoorBlock;
import com.talnetro.sa_decor.common.block.GrimeBlock;
import com.talnetro.sa_decor.common.block.GutterTubeBlock;
import com.talnetro.sa_decor.common.block.ManualDecorLightBlock;
import com.talnetro.sa_decor.common.block.MetalRackBlock;
import com.talnetro.sa_decor.common.block.SideBarsBlock;
import com.talnetro.sa_decor.common.block.SmallGarageDoorBlock;
import com.talnetro.sa_decor.common.block.VisibleInventoryContainerBlock;
import com.talnetro.sa_decor.common.block.multiblock.DecorMultiblockBlock;
import com.talnetro.sa_decor.common.block.multiblock.DecorMultiblockPart;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.PipeBlock;
import net.minecraft.world.level.block.ScaffoldingBlock;
import net.minecraft.world.level.block.state.properties.Half;
import net.minecraftforge.client.model.generators.BlockStateProvider;
import net.minecraftforge.client.model.generators.ConfiguredModel;
import net.minecraftforge.client.model.generators.ModelFile;
import net.minecraftforge.registries.RegistryObject;

/**
 * Maps block states to block models for the decor blocks.
 */
public class SADecorBlockStateProvider extends BlockStateProvider {
    private void garageDoorBlock(RegistryObject<? extends GarageDoorBlock> block) {
        String[] textures = {
            "garage_door_metal",
            "garage_door_metal_red",
            "garage_door_metal_green",
            "garage_door_white"
        };

        int variant = Math.max(0, Math.min(textures.length - 1, block.get().getTextureVariant()));
        String texture = textures[variant];

        ModelFile empty = models()
                .getBuilder("garage_door/empty_" + block.getId().m_135815_())
                .texture("particle", modLoc("block/" + texture));

        getMultipartBuilder(block.get())
                .part()
                    .modelFile(empty)
                    .addModel()
                .end();
    }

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

    private void gutterTubeBlock(RegistryObject<? extends GutterTubeBlock> block) {
        ModelFile tube = existingModel("gutter/gutter_tube");
        ModelFile ground = existingModel("gutter/gutter_tube_ground");

        getVariantBuilder(block.get()).forAllStates(state -> ConfiguredModel.builder()
            .modelFile(state.m_61143_(GutterTubeBlock.GROUNDED) ? ground : tube)
            .rotationY(yRotation(state.m_61143_(GutterTubeBlock.f_54117_)))
            .build());
    }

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

    private void manualLightBlock(RegistryObject<? extends Block> block, String offModelPath,
            String onModelPath) {
        ModelFile off = existingModel(offModelPath);
        ModelFile on = existingModel(onModelPath);

        getVariantBuilder(block.get()).forAllStates(state -> ConfiguredModel.builder()
                .modelFile(state.m_61143_(ManualDecorLightBlock.LIT) ? on : off)
                .rotationY(yRotation(state.m_61143_(ManualDecorLightBlock.FACING)))
                .build());
    }

    private void facingBlockAllStatesSameModel(RegistryObject<? extends Block> block,
            String modelPath) {
        ModelFile model = existingModel(modelPath);

        getVariantBuilder(block.get()).forAllStates(state -> ConfiguredModel.builder()
                .modelFile(model)
                .rotationY(yRotation(state.m_61143_(DecorFacingBlock.FACING)))
                .build());
    }

    private void woodenScaffoldingBlock(RegistryObject<? extends Block> block,
            String stableModelPath, String bottomModelPath) {
        ModelFile stable = existingModel(stableModelPath);
        ModelFile bottom = existingModel(bottomModelPath);

        getVariantBuilder(block.get()).forAllStates(state -> {
            int distance = state.m_61138_(ScaffoldingBlock.f_56012_)
                    ? state.m_61143_(ScaffoldingBlock.f_56012_)
                    : 0;
            boolean bottomState = state.m_61138_(ScaffoldingBlock.f_56014_)
                    && state.m_61143_(ScaffoldingBlock.f_56014_);

            // Supported, non-bottom scaffolding uses the stable model.
            ModelFile model = distance < 7 && !bottomState ? stable : bottom;

            return ConfiguredModel.builder()
                    .modelFile(model)
                    .build();
        });
    }

    private void containerFacingBlock(RegistryObject<? extends Block> block, String closedPath,
            String openPath, String emptyClosedPath, String emptyOpenPath) {
        ModelFile closed = existingModel(closedPath);
        ModelFile open = existingModel(openPath);
        ModelFile emptyClosed = emptyClosedPath == null || emptyClosedPath.isBlank()
                ? closed
                : existingModel(emptyClosedPath);
        ModelFile emptyOpen = emptyOpenPath == null || emptyOpenPath.isBlank()
                ? open
                : existingModel(emptyOpenPath);

        getVariantBuilder(block.get()).forAllStates(state -> {
            boolean isOpen = getBooleanSafe(state, DecorOpenableFacingBlock.OPEN);
            boolean empty = getBooleanSafe(state, DecorOpenableFacingBlock.EMPTY);

            ModelFile model = empty
                    ? (isOpen ? emptyOpen : emptyClosed)
                    : (isOpen ? open : closed);

            return ConfiguredModel.builder()
                    .modelFile(model)
                    .rotationY(yRotation(state.m_61143_(DecorFacingBlock.FACING)))
                    .build();
        });
    }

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
            if (stage >= 4) {
                model = finished;
            } else {
                int index = Math.max(0, Math.min(stageModels.length - 1, stage));
                model = stageModels[index];
            }

            return ConfiguredModel.builder()
                    .modelFile(model)
                    .rotationY(yRotation(state.m_61143_(DecorFacingBlock.FACING)))
                    .build();
        });
    }

    private void variantFacingBlock(RegistryObject<? extends Block> block, String... modelPaths) {
        ModelFile[] models = new ModelFile[modelPaths.length];

        for (int i = 0; i < modelPaths.length; i++) {
            models[i] = existingModel(modelPaths[i]);
        }

        getVariantBuilder(block.get()).forAllStates(state -> {
            int variant = state.m_61138_(DecorVariantFacingBlock.VARIANT)
                    ? state.m_61143_(DecorVariantFacingBlock.VARIANT)
                    : 0;

            if (variant < 0 || variant >= models.length) {
                variant = 0;
            }

            return ConfiguredModel.builder()
                    .modelFile(models[variant])
                    .rotationY(yRotation(state.m_61143_(DecorFacingBlock.FACING)))
                    .build();
        });
    }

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

            if (variant < 0 || variant >= models.length) {
                variant = 0;
            }

            Direction attachedFace = state.m_61138_(GrimeBlock.FACING)
                    ? state.m_61143_(GrimeBlock.FACING)
                    : Direction.NORTH;

            boolean inverted = state.m_61138_(GrimeBlock.INVERTED)
                    && state.m_61143_(GrimeBlock.INVERTED);

            int yRotation = yRotation(attachedFace);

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

    private void grimeBlock(RegistryObject<? extends GrimeBlock> block, String... modelPaths) {
        ModelFile[] models = new ModelFile[modelPaths.length];

        for (int i = 0; i < models.length; i++) {
            models[i] = existingModel(modelPaths[i]);
        }

        // One rotated multipart entry per attached face, for each variant.
        for (int variant = 0; variant < models.length; variant++) {
            ModelFile model = models[variant];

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

                default -> lowerLeftFront;
            };

            return ConfiguredModel.builder()
                    .modelFile(model)
                    .rotationY(yRotation(state.m_61143_(DecorMultiblockBlock.f_54117_)))
                    .build();
        });
    }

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

}
