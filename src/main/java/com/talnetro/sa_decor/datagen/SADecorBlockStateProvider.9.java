package com.talnetro.sa_decor.datagen;

import com.talnetro.sa_decor.common.block.AsphaltCornerLineBlock;
import com.talnetro.sa_decor.common.block.AsphaltLineBlock;
import com.talnetro.sa_decor.common.block.FourVariantMaterialBlock;
import com.talnetro.sa_decor.common.block.PCBlock;
import com.talnetro.sa_decor.common.block.PCBrokenBlock;
import com.talnetro.sa_decor.common.block.PlanksPalletBlock;
import com.talnetro.sa_decor.common.block.SmartTvBlock;
import com.talnetro.sa_decor.common.block.SmartTvBrokenBlock;
import com.talnetro.sa_decor.common.block.StoveBlock;
import com.talnetro.sa_decor.common.block.VariantMaterialBlock;
import com.talnetro.sa_decor.common.block.VariantMaterialProperties;
import com.talnetro.sa_decor.common.block.VariantMaterialSlabBlock;
import com.talnetro.sa_decor.common.block.VariantMaterialStairBlock;
import com.talnetro.sa_decor.common.block.VariantMaterialWallBlock;
import com.talnetro.sa_decor.common.block.multiblock.DecorMultiblockPart;
import com.talnetro.sa_decor.init.SADecorBlocks;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.WallBlock;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.block.state.properties.Half;
import net.minecraft.world.level.block.state.properties.StairsShape;
import net.minecraft.world.level.block.state.properties.WallSide;
import net.minecraftforge.client.model.generators.BlockStateProvider;
import net.minecraftforge.client.model.generators.ConfiguredModel;
import net.minecraftforge.client.model.generators.ModelFile;
import net.minecraftforge.client.model.generators.MultiPartBlockStateBuilder;
import net.minecraftforge.registries.RegistryObject;

public class SADecorBlockStateProvider extends BlockStateProvider {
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

    private void randomBlockAndSlab(String folder,
                                    String baseName,
                                    ResourceLocation[] textures,
                                    RegistryObject<? extends Block> block,
                                    RegistryObject<? extends SlabBlock> slab) {
        ModelFile[] blockVariants = new ModelFile[textures.length];
        ModelFile[] slabVariants = new ModelFile[textures.length];
        ModelFile[] slabTopVariants = new ModelFile[textures.length];

        for (int variant = 0; variant < textures.length; variant++) {
            String suffix = variant == 0 ? "" : Integer.toString(variant);
            String modelName = folder + "/" + baseName + suffix;
            ResourceLocation texture = textures[variant];
            blockVariants[variant] = models().cubeAll(modelName, texture);
            slabVariants[variant] = models().slab(modelName + "_slab", texture, texture, texture);
            slabTopVariants[variant] = models().slabTop(modelName + "_slab_top", texture, texture, texture);
        }

        simpleBlock(block.get(), configuredModels(blockVariants, 0, 0, false));
        randomSlabBlock(slab, slabVariants, slabTopVariants, blockVariants);
    }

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

    private void registerCommercialBuildingBlocks() {
        ModelFile beigeCommercialWall = models().cubeAll("commercial_wall/beige_commercial_wall", modLoc("block/commercial_wall/beige_commercial_wall"));
        ModelFile beigeCommercialWall1 = models().cubeAll("commercial_wall/beige_commercial_wall_variant1", modLoc("block/commercial_wall/beige_commercial_wall1"));
        ModelFile beigeCommercialWall2 = models().cubeAll("commercial_wall/beige_commercial_wall_variant2", modLoc("block/commercial_wall/beige_commercial_wall2"));
        ModelFile beigeCommercialWall3 = models().cubeAll("commercial_wall/beige_commercial_wall_variant3", modLoc("block/commercial_wall/beige_commercial_wall3"));
        simpleBlock(SADecorBlocks.BEIGE_COMMERCIAL_WALL.get(), ConfiguredModel.builder()
                .modelFile(beigeCommercialWall).nextModel()
                .modelFile(beigeCommercialWall1).nextModel()
                .modelFile(beigeCommercialWall2).nextModel()
                .modelFile(beigeCommercialWall3).build());

        ModelFile dirtyBeigeCommercialWall = models().cubeAll("commercial_wall/dirty_beige_commercial_wall", modLoc("block/commercial_wall/dirty_beige_commercial_wall"));
        ModelFile dirtyBeigeCommercialWall1 = models().cubeAll("commercial_wall/dirty_beige_commercial_wall_variant1", modLoc("block/commercial_wall/dirty_beige_commercial_wall1"));
        ModelFile dirtyBeigeCommercialWall2 = models().cubeAll("commercial_wall/dirty_beige_commercial_wall_variant2", modLoc("block/commercial_wall/dirty_beige_commercial_wall2"));
        simpleBlock(SADecorBlocks.DIRTY_BEIGE_COMMERCIAL_WALL.get(), ConfiguredModel.builder()
                .modelFile(dirtyBeigeCommercialWall).nextModel()
                .modelFile(dirtyBeigeCommercialWall1).nextModel()
                .modelFile(dirtyBeigeCommercialWall2).build());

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

        paneBlockWithRenderType(SADecorBlocks.BLACK_STOREFRONT_PANEL.get(), "storefront/black_storefront_panel", modLoc("block/storefront/black_storefront_header_panel"), modLoc("block/storefront/black_storefront_header_panel"), "cutout");
        paneBlockWithRenderType(SADecorBlocks.BLACK_STOREFRONT_GLASS_PANEL.get(), "storefront/black_storefront_glass_panel", modLoc("block/storefront/black_storefront_glass"), modLoc("block/storefront/black_storefront_header_panel"), "translucent");
        paneBlockWithRenderType(SADecorBlocks.BLACK_STOREFRONT_DOUBLE_GLASS_PANEL.get(), "storefront/black_storefront_double_glass_panel", modLoc("block/storefront/black_storefront_double_glass"), modLoc("block/storefront/black_storefront_header_panel"), "translucent");
        trapdoorBlockWithRenderType(SADecorBlocks.BLACK_STOREFRONT_HEADER_TRAPDOOR.get(), modLoc("block/storefront/black_storefront_header_trapdoor"), true, "cutout");

    }

    private void horizontalAsphaltLineBlock(RegistryObject<? extends AsphaltLineBlock> block, ModelFile model) {
        getVariantBuilder(block.get()).forAllStates(state ->
                ConfiguredModel.builder()
                        .modelFile(model)
                        .rotationY(yRotation(state.m_61143_(AsphaltLineBlock.FACING)))
                        .build()
        );
    }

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

    private void smartTvBlock(RegistryObject<? extends SmartTvBlock> block,
                              String offModel,
                              String onModel,
                              String staticModel) {
        ModelFile off = existingModel(offModel);
        ModelFile on = existingModel(onModel);
        ModelFile staticScreen = existingModel(staticModel);

        getVariantBuilder(block.get()).forAllStates(state -> {
            final ModelFile model;
            switch ((int) state.m_61143_(SmartTvBlock.MODE)) {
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

    private void smartTvBrokenBlock(RegistryObject<? extends SmartTvBrokenBlock> block, String model) {
        ModelFile smartTvModel = existingModel(model);
        getVariantBuilder(block.get()).forAllStates(state ->
                ConfiguredModel.builder()
                        .modelFile(smartTvModel)
                        .rotationY(yRotation(state.m_61143_(SmartTvBrokenBlock.FACING)))
                        .build()
        );
    }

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

    private void pcBrokenBlock(RegistryObject<? extends PCBrokenBlock> block, String model) {
        ModelFile pcModel = existingModel(model);
        getVariantBuilder(block.get()).forAllStates(state ->
                ConfiguredModel.builder()
                        .modelFile(pcModel)
                        .rotationY(yRotation(state.m_61143_(PCBrokenBlock.FACING)))
                        .build()
        );
    }

    private void planksPalletBlock(RegistryObject<? extends PlanksPalletBlock> block, String model) {
        ModelFile planksPalletModel = existingModel(model);
        ModelFile emptyModel = models().getBuilder("planks_pallet/planks_pallet_empty")
                .texture("particle", mcLoc("block/oak_planks"));

        getVariantBuilder(block.get()).forAllStates(state -> {
            DecorMultiblockPart part = state.m_61143_(PlanksPalletBlock.PART);
            ModelFile modelFile = part == DecorMultiblockPart.LOWER_LEFT_FRONT ? planksPalletModel : emptyModel;

            return ConfiguredModel.builder()
                    .modelFile(modelFile)
                    .rotationY(yRotation(state.m_61143_(PlanksPalletBlock.f_54117_)))
                    .build();
        });
    }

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

}
