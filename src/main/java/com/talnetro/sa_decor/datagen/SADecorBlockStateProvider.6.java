package com.talnetro.sa_decor.datagen;

import com.talnetro.sa_decor.common.block.BigBarricadeBlock;
import com.talnetro.sa_decor.common.block.NoteboardBlock;
import com.talnetro.sa_decor.common.block.multiblock.DecorMultiblockBlock;
import com.talnetro.sa_decor.common.block.multiblock.DecorMultiblockPart;
import com.talnetro.sa_decor.common.block.multiblock.DecorOpenableMultiblockContainerBlock;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.client.model.generators.BlockStateProvider;
import net.minecraftforge.client.model.generators.ConfiguredModel;
import net.minecraftforge.client.model.generators.ModelFile;
import net.minecraftforge.client.model.generators.MultiPartBlockStateBuilder;
import net.minecraftforge.registries.RegistryObject;

public class SADecorBlockStateProvider extends BlockStateProvider {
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

    private void multiblockContainer1x2x1OpenableControllerOnly(
            RegistryObject<? extends Block> block,
            String closedModelPath,
            String openModelPath
    ) {
        ModelFile closed = existingModel(closedModelPath);
        ModelFile open = existingModel(openModelPath);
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

        for (int stage = 0; stage <= 4; stage++) {
            // Stages below 4 use the construction models; stage 4 shows the finished model.
            ModelFile model = stage < 4
                ? constructionModels[Math.min(stage, constructionModels.length - 1)]
                : finishedModel;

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

}
