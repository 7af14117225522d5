package com.talnetro.sa_decor.datagen;
import com.talnetro.sa_decor.common.block.TwoVariantMaterialBlock;
import com.talnetro.sa_decor.common.block.TwoVariantMaterialProperties;
import com.talnetro.sa_decor.common.block.TwoVariantMaterialSlabBlock;
import com.talnetro.sa_decor.common.block.TwoVariantMaterialStairBlock;
import com.talnetro.sa_decor.common.block.TwoVariantMaterialWallBlock;
import com.talnetro.sa_decor.common.block.VariantMaterialBlock;
import com.talnetro.sa_decor.common.block.VariantMaterialProperties;
import com.talnetro.sa_decor.common.block.VariantMaterialSlabBlock;
import com.talnetro.sa_decor.common.block.VariantMaterialStairBlock;
import com.talnetro.sa_decor.common.block.VariantMaterialWallBlock;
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

  private void registerCommonBuildingMaterialBlocks() {
    commonBlockAndSlab("commercial_floor", "black_commercial_floor", modLoc("block/commercial_floor/black_commercial_floor"), SADecorBlocks.BLACK_COMMERCIAL_FLOOR, SADecorBlocks.BLACK_COMMERCIAL_FLOOR_SLAB);
    commonBlockAndSlab("commercial_floor", "mustard_commercial_floor", modLoc("block/commercial_floor/mustard_commercial_floor"), SADecorBlocks.MUSTARD_COMMERCIAL_FLOOR, SADecorBlocks.MUSTARD_COMMERCIAL_FLOOR_SLAB);
    commonBlockAndSlab("commercial_floor", "white_commercial_floor", modLoc("block/commercial_floor/white_commercial_floor"), SADecorBlocks.WHITE_COMMERCIAL_FLOOR, SADecorBlocks.WHITE_COMMERCIAL_FLOOR_SLAB);
    variantCommonBlockFamily("horizontal_siding", "blue_horizontal_siding", new ResourceLocation[]{modLoc("block/horizontal_siding/blue_horizontal_siding"), modLoc("block/horizontal_siding/dirty_blue_horizontal_siding"), modLoc("block/horizontal_siding/dirty_blue_horizontal_siding1")}, SADecorBlocks.BLUE_HORIZONTAL_SIDING, SADecorBlocks.BLUE_HORIZONTAL_SIDING_SLAB, SADecorBlocks.BLUE_HORIZONTAL_SIDING_STAIRS, SADecorBlocks.BLUE_HORIZONTAL_SIDING_WALL);
    variantCommonBlockFamily("horizontal_siding", "white_horizontal_siding", new ResourceLocation[]{modLoc("block/horizontal_siding/white_horizontal_siding"), modLoc("block/horizontal_siding/dirty_white_horizontal_siding"), modLoc("block/horizontal_siding/dirty_white_horizontal_siding1a")}, SADecorBlocks.WHITE_HORIZONTAL_SIDING, SADecorBlocks.WHITE_HORIZONTAL_SIDING_SLAB, SADecorBlocks.WHITE_HORIZONTAL_SIDING_STAIRS, SADecorBlocks.WHITE_HORIZONTAL_SIDING_WALL);
    variantCommonBlockFamily("horizontal_siding", "green_horizontal_siding", new ResourceLocation[]{modLoc("block/horizontal_siding/green_horizontal_siding"), modLoc("block/horizontal_siding/dirty_green_horizontal_siding"), modLoc("block/horizontal_siding/dirty_green_horizontal_siding1")}, SADecorBlocks.GREEN_HORIZONTAL_SIDING, SADecorBlocks.GREEN_HORIZONTAL_SIDING_SLAB, SADecorBlocks.GREEN_HORIZONTAL_SIDING_STAIRS, SADecorBlocks.GREEN_HORIZONTAL_SIDING_WALL);
    variantCommonBlockFamily("horizontal_siding", "red_horizontal_siding", new ResourceLocation[]{modLoc("block/horizontal_siding/red_horizontal_siding"), modLoc("block/horizontal_siding/dirty_red_horizontal_siding"), modLoc("block/horizontal_siding/dirty_red_horizontal_siding1")}, SADecorBlocks.RED_HORIZONTAL_SIDING, SADecorBlocks.RED_HORIZONTAL_SIDING_SLAB, SADecorBlocks.RED_HORIZONTAL_SIDING_STAIRS, SADecorBlocks.RED_HORIZONTAL_SIDING_WALL);
    commonBlockFamily("bricks", "white_plaster_wall", modLoc("block/bricks/white_plaster_wall"), SADecorBlocks.WHITE_PLASTER_WALL, SADecorBlocks.WHITE_PLASTER_WALL_SLAB, SADecorBlocks.WHITE_PLASTER_WALL_STAIRS, SADecorBlocks.WHITE_PLASTER_WALL_WALL);
    commonBlockFamily("bricks/dark_brick", "dark_brick_wall", modLoc("block/bricks/dark_brick/dark_brick_wall"), SADecorBlocks.DARK_BRICK_WALL, SADecorBlocks.DARK_BRICK_WALL_SLAB, SADecorBlocks.DARK_BRICK_WALL_STAIRS, SADecorBlocks.DARK_BRICK_WALL_WALL);
    variantCommonBlockFamily("bricks/dark_brick", "damaged_dark_brick_wall", new ResourceLocation[]{modLoc("block/bricks/dark_brick/damaged_dark_brick_wall"), modLoc("block/bricks/dark_brick/broken_dark_brick_wall"), modLoc("block/bricks/dark_brick/heavily_broken_dark_brick_wall")}, SADecorBlocks.DAMAGED_DARK_BRICK_WALL, SADecorBlocks.DAMAGED_DARK_BRICK_WALL_SLAB, SADecorBlocks.DAMAGED_DARK_BRICK_WALL_STAIRS, SADecorBlocks.DAMAGED_DARK_BRICK_WALL_WALL);
    existingCommonBlockFamily("cinder_block/cinder_block", SADecorBlocks.CINDER_BLOCK, SADecorBlocks.CINDER_BLOCK_SLAB, SADecorBlocks.CINDER_BLOCK_STAIRS, SADecorBlocks.CINDER_BLOCK_WALL);
    twoVariantExistingCommonBlockFamily("cinder_block/broken_cinder_block", SADecorBlocks.BROKEN_CINDER_BLOCK, SADecorBlocks.BROKEN_CINDER_BLOCK_SLAB, SADecorBlocks.BROKEN_CINDER_BLOCK_STAIRS, SADecorBlocks.BROKEN_CINDER_BLOCK_WALL);
    commonBlockAndSlab("tiles", "white_tiles", modLoc("block/tiles/white_tiles"), SADecorBlocks.WHITE_TILES, SADecorBlocks.WHITE_TILES_SLAB);
    randomBlockAndSlab("tiles", "cracked_white_tiles", new ResourceLocation[]{modLoc("block/tiles/cracked_white_tiles"), modLoc("block/tiles/cracked_white_tiles1"), modLoc("block/tiles/cracked_white_tiles2")}, SADecorBlocks.CRACKED_WHITE_TILES, SADecorBlocks.CRACKED_WHITE_TILES_SLAB);
  }

  private void commonBlockAndSlab(String folder, String name, ResourceLocation texture, RegistryObject<? extends Block> block, RegistryObject<? extends SlabBlock> slab) {
    String basePath = folder + "/" + name;
    ModelFile fullModel = models().cubeAll(basePath, texture);
    ModelFile slabModel = models().slab(basePath + "_slab", texture, texture, texture);
    ModelFile slabTopModel = models().slabTop(basePath + "_slab_top", texture, texture, texture);
    simpleBlock(block.get(), fullModel);
    slabBlock(slab.get(), slabModel, slabTopModel, fullModel);
  }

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
    this.getVariantBuilder(block.get())
        .forAllStates(state -> ConfiguredModel.builder()
            .modelFile(fullModels[state.m_61143_(TwoVariantMaterialProperties.VARIANT)])
            .build());
    twoVariantMaterialSlabBlock(slab, slabModels, slabTopModels, fullModels);
    twoVariantMaterialStairsBlock(stairs, stairsModels, stairsInnerModels, stairsOuterModels);
    twoVariantMaterialWallBlock(wall, wallPostModels, wallSideModels, wallSideTallModels);
  }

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

  private void twoVariantMaterialWallBlock(RegistryObject<? extends TwoVariantMaterialWallBlock> block, ModelFile[] postModels, ModelFile[] sideModels, ModelFile[] tallModels) {
    MultiPartBlockStateBuilder builder = this.getMultipartBuilder(block.get());
    for (int variant = 0; variant < postModels.length; variant++) {
      builder.part().modelFile(postModels[variant]).addModel()
          .condition(TwoVariantMaterialProperties.VARIANT, variant)
          .condition(WallBlock.f_57949_, true)
          .end();
      addTwoVariantWallSide(builder, variant, WallBlock.f_57951_, 0, sideModels[variant], tallModels[variant]);
      addTwoVariantWallSide(builder, variant, WallBlock.f_57950_, 90, sideModels[variant], tallModels[variant]);
      addTwoVariantWallSide(builder, variant, WallBlock.f_57952_, 180, sideModels[variant], tallModels[variant]);
      addTwoVariantWallSide(builder, variant, WallBlock.f_57953_, 270, sideModels[variant], tallModels[variant]);
    }
  }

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
    this.getVariantBuilder(block.get())
        .forAllStates(state -> ConfiguredModel.builder()
            .modelFile(fullModels[state.m_61143_(VariantMaterialProperties.VARIANT)])
            .build());
    variantMaterialSlabBlock(slab, slabModels, slabTopModels, fullModels);
    variantMaterialStairsBlock(stairs, stairsModels, stairsInnerModels, stairsOuterModels);
    variantMaterialWallBlock(wall, wallPostModels, wallSideModels, wallSideTallModels);
  }

}
