package com.talnetro.sa_decor.datagen;

import com.talnetro.sa_decor.common.block.AbstractFramedRoofTopBlock;
import com.talnetro.sa_decor.common.block.AbstractFramedSlopedRoofBlock;
import com.talnetro.sa_decor.common.block.BrokenDoubleFlourecentLampBlock;
import com.talnetro.sa_decor.common.block.DoubleFlourecentLampBlock;
import com.talnetro.sa_decor.common.block.FuseBoxBlock;
import com.talnetro.sa_decor.common.block.IronDuctBlock;
import com.talnetro.sa_decor.common.block.LampBlock;
import com.talnetro.sa_decor.common.block.LightSwitchBlock;
import com.talnetro.sa_decor.common.block.RadioBlock;
import com.talnetro.sa_decor.common.block.SmallLampBlock;
import com.talnetro.sa_decor.common.block.StreetLightLampBlock;
import com.talnetro.sa_decor.common.block.TelephoneBlock;
import com.talnetro.sa_decor.common.block.WireConnectorBlock;
import com.talnetro.sa_decor.common.block.WoodenTableBlock;
import com.talnetro.sa_decor.common.block.WorkLightBlock;
import com.talnetro.sa_decor.common.block.multiblock.DecorMultiblockBlock;
import com.talnetro.sa_decor.common.block.multiblock.DecorMultiblockPart;
import com.talnetro.sa_decor.init.SADecorBlocks;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.AttachFace;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.StairsShape;
import net.minecraftforge.client.model.generators.BlockStateProvider;
import net.minecraftforge.client.model.generators.ConfiguredModel;
import net.minecraftforge.client.model.generators.ModelFile;
import net.minecraftforge.registries.RegistryObject;

/**
 * Block state and model generators for the decor blocks, plus helpers for
 * rotation, multiblock parts and the framed roof kits.
 */
public class SADecorBlockStateProvider extends BlockStateProvider {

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

    private void flyEmitterBlock() {
        ModelFile emitter = models().getBuilder("fly_emitter")
                .texture("particle", mcLoc("item/spider_eye"));
        getVariantBuilder(SADecorBlocks.FLY_EMITTER.get()).forAllStates(state ->
                ConfiguredModel.builder()
                        .modelFile(emitter)
                        .build()
        );
    }
    
    private void lampBlock(RegistryObject<? extends LampBlock> block, String offModel, String onModel) {
        ModelFile off = existingModel(offModel);
        ModelFile on = existingModel(onModel);

        getVariantBuilder(block.get()).forAllStates(state ->
                ConfiguredModel.builder()
                        .modelFile(state.m_61143_(LampBlock.LIT) ? on : off)
                        .build()
        );
    }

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

            int count = (n ? 1 : 0) + (e ? 1 : 0) + (s ? 1 : 0) + (w ? 1 : 0);

            ModelFile model;
            int rotation;

            if (count == 4) {
                model = centerV;
                rotation = 0;
            } else if (count == 3) {
                model = edgeV;
                rotation = 0;

                if (!e) rotation = 90;
                else if (!s) rotation = 180;
                else if (!w) rotation = 270;
            } else if (count == 2) {
                if (n && s) {
                    model = middleV;
                    rotation = 0;
                } else if (e && w) {
                    model = middleV;
                    rotation = 90;
                } else {
                    model = cornerV;
                    rotation = 0;

                    if (n && w) rotation = 90;
                    else if (n && e) rotation = 180;
                    else if (s && e) rotation = 270;
                }
            } else if (count == 1) {
                model = rightV;
                rotation = 0;

                if (n) rotation = 0;
                else if (s) model = leftV;
                else if (e) rotation = 90;
                else rotation = 270;
            } else {
                model = standV;
                rotation = 0;
            }

            return ConfiguredModel.builder()
                    .modelFile(model)
                    .rotationY(rotation)
                    .build();
        });

        simpleBlockItem(block.get(), standV);
    }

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

        simpleBlockItem(block.get(), standV);
    }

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

    private static DecorMultiblockPart visualMultiblockPart(BlockState state) {
        if (state.m_60734_() instanceof DecorMultiblockBlock
                && state.m_61138_(DecorMultiblockBlock.PART)) {
            return ((DecorMultiblockBlock) state.m_60734_()).getVisualPart(state);
        }

        return state.m_61143_(DecorMultiblockBlock.PART);
    }

    private ModelFile existingModel(String path) {
        return models().getExistingFile(modLoc("block/" + path));
    }

    private boolean getBooleanSafe(BlockState state, BooleanProperty property) {
        return state.m_61138_(property) && state.m_61143_(property);
    }

    private int yRotation(Direction direction) {
        return switch (direction) {
            case EAST -> 90;
            case SOUTH -> 180;
            case WEST -> 270;
            default -> 0;
        };
    }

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

    private void framedRoofTopSlabBlock(Block block, String planeModel) {
        simpleBlock(block, existingModel(planeModel));
    }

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

    private void framedRoofTopSlabBlock(Block block) {
        ModelFile slab = existingModel("roof/framed_roof_template_plane");
        simpleBlock(block, slab);
    }
}
