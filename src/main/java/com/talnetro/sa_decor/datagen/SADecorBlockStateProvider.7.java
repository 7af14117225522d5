package com.talnetro.sa_decor.datagen;
import com.talnetro.sa_decor.common.block.FacingSlabBlock;
import com.talnetro.sa_decor.common.block.SidewalkConcreteBlock;
import com.talnetro.sa_decor.common.block.SidewalkConcreteSlabBlock;
import com.talnetro.sa_decor.init.SADecorBlocks;

import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.WallBlock;
import net.minecraft.world.level.block.state.properties.Half;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.block.state.properties.SlabType;
import net.minecraft.world.level.block.state.properties.StairsShape;
import net.minecraftforge.client.model.generators.BlockStateProvider;
import net.minecraftforge.client.model.generators.ConfiguredModel;
import net.minecraftforge.client.model.generators.ModelFile;
import net.minecraftforge.registries.RegistryObject;

public class SADecorBlockStateProvider extends BlockStateProvider {
	private void registerRoadSurfaceBlocks() {
		ModelFile asphalt = models().cubeAll("asphalt/asphalt", modLoc("block/asphalt/asphalt"));
		simpleBlock(SADecorBlocks.ASPHALT.get(), asphalt);

		ModelFile asphaltDoubleYellowLine = models().cubeAll("asphalt/asphalt_double_yellow_line", modLoc("block/asphalt/asphalt_double_yellow_line"));
		horizontalAsphaltLineBlock(SADecorBlocks.ASPHALT_DOUBLE_YELLOW_LINE, asphaltDoubleYellowLine);

		ModelFile asphaltWhiteLine = models().cubeAll("asphalt/asphalt_white_line", modLoc("block/asphalt/asphalt_white_line"));
		horizontalAsphaltLineBlock(SADecorBlocks.ASPHALT_WHITE_LINE, asphaltWhiteLine);

		ModelFile asphaltCornerWhiteLine = existingModel("asphalt/asphalt_corner_white_line");
		ModelFile asphaltCornerWhiteLineCorner = existingModel("asphalt/asphalt_corner_white_line_corner");
		ModelFile asphaltCornerWhiteLineInner = existingModel("asphalt/asphalt_corner_white_line_inner");
		asphaltCornerLineBlock(SADecorBlocks.ASPHALT_CORNER_WHITE_LINE, asphaltCornerWhiteLine, asphaltCornerWhiteLineCorner, asphaltCornerWhiteLineInner);

		ModelFile crackedAsphalt1 = models().cubeAll("asphalt/cracked_asphalt1", modLoc("block/asphalt/cracked_asphalt1"));
		ModelFile crackedAsphalt2 = models().cubeAll("asphalt/cracked_asphalt2", modLoc("block/asphalt/cracked_asphalt2"));
		ModelFile crackedAsphalt3 = models().cubeAll("asphalt/cracked_asphalt3", modLoc("block/asphalt/cracked_asphalt3"));
		ModelFile crackedAsphalt4 = models().cubeAll("asphalt/cracked_asphalt4", modLoc("block/asphalt/cracked_asphalt4"));
		simpleBlock(SADecorBlocks.CRACKED_ASPHALT.get(), ConfiguredModel.builder()
				.modelFile(crackedAsphalt1).nextModel()
				.modelFile(crackedAsphalt2).nextModel()
				.modelFile(crackedAsphalt3).nextModel()
				.modelFile(crackedAsphalt4).build());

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

		ModelFile brokenLightAsphalt = existingModel("asphalt/broken_light_asphalt1");
		ModelFile brokenLightAsphalt1 = existingModel("asphalt/broken_light_asphalt2");
		simpleBlock(SADecorBlocks.BROKEN_LIGHT_ASPHALT.get(), ConfiguredModel.builder()
				.modelFile(brokenLightAsphalt).nextModel()
				.modelFile(brokenLightAsphalt1).build());

		ModelFile polishedConcrete = existingModel("concrete/polished_concrete");
		simpleBlock(SADecorBlocks.POLISHED_CONCRETE.get(), polishedConcrete);

		ResourceLocation grayPaverTexture = modLoc("block/concrete/gray_paver_path");
		ModelFile grayPaverPath = models().cubeAll("concrete/gray_paver_path", grayPaverTexture);
		simpleBlock(SADecorBlocks.GRAY_PAVER_PATH.get(), grayPaverPath);
		ModelFile grayPaverWallPost = models().wallPost("concrete/gray_paver_path_wall_post", grayPaverTexture);
		ModelFile grayPaverWallSide = models().wallSide("concrete/gray_paver_path_wall_side", grayPaverTexture);
		ModelFile grayPaverWallSideTall = models().wallSideTall("concrete/gray_paver_path_wall_side_tall", grayPaverTexture);
		wallBlock(SADecorBlocks.GRAY_PAVER_PATH_WALL.get(), grayPaverWallPost, grayPaverWallSide, grayPaverWallSideTall);
		ModelFile grayPaverSlab = models().slab("concrete/gray_paver_path_slab", grayPaverTexture, grayPaverTexture, grayPaverTexture);
		ModelFile grayPaverSlabTop = models().slabTop("concrete/gray_paver_path_slab_top", grayPaverTexture, grayPaverTexture, grayPaverTexture);
		slabBlock(SADecorBlocks.GRAY_PAVER_PATH_SLAB.get(), grayPaverSlab, grayPaverSlabTop, grayPaverPath);
		ModelFile grayPaverStairs = models().stairs("concrete/gray_paver_path_stairs", grayPaverTexture, grayPaverTexture, grayPaverTexture);
		ModelFile grayPaverStairsInner = models().stairsInner("concrete/gray_paver_path_stairs_inner", grayPaverTexture, grayPaverTexture, grayPaverTexture);
		ModelFile grayPaverStairsOuter = models().stairsOuter("concrete/gray_paver_path_stairs_outer", grayPaverTexture, grayPaverTexture, grayPaverTexture);
		stairsBlock(SADecorBlocks.GRAY_PAVER_PATH_STAIRS.get(), grayPaverStairs, grayPaverStairsInner, grayPaverStairsOuter);

		ModelFile polishedConcreteSlab = existingModel("concrete/polished_concrete_slab");
		ModelFile polishedConcreteSlabTop = existingModel("concrete/polished_concrete_slab_top");
		slabBlock(SADecorBlocks.POLISHED_CONCRETE_SLAB.get(), polishedConcreteSlab, polishedConcreteSlabTop, polishedConcrete);

		ModelFile polishedConcreteStairs = existingModel("concrete/polished_concrete_stairs");
		ModelFile polishedConcreteStairsInner = existingModel("concrete/polished_concrete_stairs_inner");
		ModelFile polishedConcreteStairsOuter = existingModel("concrete/polished_concrete_stairs_outer");
		stairsBlock(SADecorBlocks.POLISHED_CONCRETE_STAIRS.get(), polishedConcreteStairs, polishedConcreteStairsInner, polishedConcreteStairsOuter);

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

		simpleBlock(SADecorBlocks.CRACKED_POLISHED_CONCRETE.get(), configuredModels(crackedConcreteModels, 0, 0, false));
		randomSlabBlock(SADecorBlocks.CRACKED_POLISHED_CONCRETE_SLAB, crackedConcreteSlabModels, crackedConcreteSlabTopModels, crackedConcreteModels);
		randomStairsBlock(SADecorBlocks.CRACKED_POLISHED_CONCRETE_STAIRS, crackedConcreteStairsModels, crackedConcreteStairsInnerModels, crackedConcreteStairsOuterModels);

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

			if (shape == StairsShape.INNER_LEFT || shape == StairsShape.OUTER_LEFT) {
				rotationY += 270;
			}
			if (shape != StairsShape.STRAIGHT && half == Half.TOP) {
				rotationY += 90;
			}
			rotationY %= 360;

			return configuredModels(models, half == Half.TOP ? 180 : 0, rotationY, rotationY != 0 || half == Half.TOP);
		});
	}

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

	private ConfiguredModel[] configuredModels(ModelFile[] models, int rotationX, int rotationY, boolean uvLock) {
		ConfiguredModel[] configuredModels = new ConfiguredModel[models.length];
		for (int i = 0; i < models.length; i++) {
			configuredModels[i] = ConfiguredModel.builder()
					.modelFile(models[i])
					.rotationX(rotationX)
					.rotationY(rotationY)
					.uvLock(uvLock)
					.build()[0];
		}
		return configuredModels;
	}

}
