package com.talnetro.sa_decor.datagen;
import com.talnetro.sa_decor.common.block.BarbedWireBlock;
import com.talnetro.sa_decor.common.block.BearTrapBlock;
import com.talnetro.sa_decor.common.block.ConcreteBarrierBlock;
import com.talnetro.sa_decor.common.block.ConstructionBarrierBlock;
import com.talnetro.sa_decor.common.block.DecorFacingBlock;
import com.talnetro.sa_decor.common.block.FireEscapePlatformBlock;
import com.talnetro.sa_decor.common.block.FireEscapeRailingBlock;
import com.talnetro.sa_decor.common.block.FireEscapeStairsBlock;
import com.talnetro.sa_decor.common.block.GutterBlock;
import com.talnetro.sa_decor.common.block.HighwayGuardrailBlock;
import com.talnetro.sa_decor.common.block.IndustrialLadderBlock;
import com.talnetro.sa_decor.common.block.ShutterBlock;
import com.talnetro.sa_decor.common.block.TwoVariantMaterialProperties;
import com.talnetro.sa_decor.common.block.multiblock.DecorMultiblockBlock;
import com.talnetro.sa_decor.init.SADecorBlocks;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.PipeBlock;
import net.minecraftforge.client.model.generators.BlockStateProvider;
import net.minecraftforge.client.model.generators.ConfiguredModel;
import net.minecraftforge.client.model.generators.ModelFile;
import net.minecraftforge.registries.RegistryObject;

public class SADecorBlockStateProvider extends BlockStateProvider {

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

            int rotation = shape == ConcreteBarrierBlock.ConcreteBarrierShape.CROSS ? 0 : yRotation(facing);
            return ConfiguredModel.builder()
                    .modelFile(model)
                    .rotationY(rotation)
                    .build();
        });
    }

    private void bearTrapBlock(RegistryObject<? extends Block> block, String openModelPath, String closedModelPath) {
        ModelFile open = existingModel(openModelPath);
        ModelFile closed = existingModel(closedModelPath);

        getVariantBuilder(block.get()).forAllStates(state -> ConfiguredModel.builder()
                .modelFile(state.m_61143_(BearTrapBlock.CLOSED) ? closed : open)
                .rotationY(yRotation(state.m_61143_(BearTrapBlock.f_54117_)))
                .build()
        );
    }

    private void whitewoodFence() {
        ModelFile post = existingModel("whitewood_fence/post");
        ModelFile side = existingModel("whitewood_fence/side");
        ModelFile sideAlt = existingModel("whitewood_fence/side_alt");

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

    private void highwayGuardrailBlock(RegistryObject<? extends HighwayGuardrailBlock> block, String straightModelPath, String cornerModelPath) {
        ModelFile straight = existingModel(straightModelPath);
        ModelFile corner = existingModel(cornerModelPath);

        getVariantBuilder(block.get()).forAllStates(state -> ConfiguredModel.builder()
                .modelFile(state.m_61143_(HighwayGuardrailBlock.CORNER) ? corner : straight)
                .rotationY(yRotation(state.m_61143_(HighwayGuardrailBlock.f_54117_)))
                .build()
        );
    }

    private void fireEscapePlatformBlock(RegistryObject<? extends FireEscapePlatformBlock> block) {
        getVariantBuilder(block.get()).forAllStates(state -> {
            boolean north = state.m_61143_(FireEscapePlatformBlock.NORTH);
            boolean east = state.m_61143_(FireEscapePlatformBlock.EAST);
            boolean south = state.m_61143_(FireEscapePlatformBlock.SOUTH);
            boolean west = state.m_61143_(FireEscapePlatformBlock.WEST);
            int variant = state.m_61143_(TwoVariantMaterialProperties.VARIANT);
            String modelPath;
            if (!north && !east && !south && !west) {
                modelPath = "fire_escape/fire_escape_platform";
            } else {
                modelPath = "fire_escape/fire_escape_platform_n"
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
        simpleBlockItem(block.get(), existingModel("fire_escape/fire_escape_platform"));
    }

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

    private void industrialLadderBlock(RegistryObject<? extends IndustrialLadderBlock> block, String folder, String modelPrefix) {
        ModelFile top = existingModel(folder + "/" + modelPrefix + "_top");
        ModelFile mid = existingModel(folder + "/" + modelPrefix + "_mid");
        ModelFile down = existingModel(folder + "/" + modelPrefix + "_down");
        ModelFile topRusted = existingModel(folder + "/" + modelPrefix + "_top_rusted");
        ModelFile midRusted = existingModel(folder + "/" + modelPrefix + "_mid_rusted");
        ModelFile downRusted = existingModel(folder + "/" + modelPrefix + "_down_rusted");

        getVariantBuilder(block.get()).forAllStates(state -> {
            boolean rusted = state.m_61143_(TwoVariantMaterialProperties.VARIANT) == 1;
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

        simpleBlockItem(block.get(), existingModel(folder + "/" + modelPrefix + "_top"));
    }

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

    private void facingBlock(RegistryObject<? extends Block> block, String modelPath) {
        ModelFile model = existingModel(modelPath);
        getVariantBuilder(block.get()).forAllStates(state -> ConfiguredModel.builder()
                .modelFile(model)
                .rotationY(yRotation(state.m_61143_(DecorFacingBlock.FACING)))
                .build()
        );
    }

    private void shutterBlock(RegistryObject<? extends ShutterBlock> block, String modelBasePath) {
        ModelFile closed = existingModel(modelBasePath + "_closed");
        ModelFile open = existingModel(modelBasePath + "_open");
        getVariantBuilder(block.get()).forAllStates(state -> ConfiguredModel.builder()
                .modelFile(state.m_61143_(ShutterBlock.OPEN) ? open : closed)
                .rotationY(yRotation(state.m_61143_(ShutterBlock.f_54117_)))
                .build()
        );
    }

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
            if (state.m_61143_(GutterBlock.VARIANT) == 1) {
                rotationY = (rotationY + 180) % 360;
            }
            return ConfiguredModel.builder()
                    .modelFile(model)
                    .rotationY(rotationY)
                    .build();
        });
    }
}
