package com.talnetro.sa_decor.init;

import com.talnetro.sa_decor.common.block.AsphaltCornerLineBlock;
import com.talnetro.sa_decor.common.block.AsphaltLineBlock;
import com.talnetro.sa_decor.common.block.BrokenAsphaltBlock;
import com.talnetro.sa_decor.common.block.DecorFacingBlock;
import com.talnetro.sa_decor.common.block.DecorShapeType;
import com.talnetro.sa_decor.common.block.DecorVariantFacingBlock;
import com.talnetro.sa_decor.common.block.GrimeBlock;
import com.talnetro.sa_decor.common.block.GrimeCarpetBlock;
import com.talnetro.sa_decor.common.block.SidewalkConcreteBlock;
import com.talnetro.sa_decor.common.block.SidewalkConcreteSlabBlock;
import com.talnetro.sa_decor.common.block.VariantMaterialBlock;
import com.talnetro.sa_decor.common.block.VariantMaterialSlabBlock;
import com.talnetro.sa_decor.common.block.VariantMaterialStairBlock;
import com.talnetro.sa_decor.common.block.VariantMaterialWallBlock;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraftforge.registries.RegistryObject;

public final class SADecorBlocks {
	// Decorative props.
	public static final RegistryObject<DecorVariantFacingBlock> TRASH_PROPS = variantDecor("trash_props", DecorShapeType.TRASH_PROPS_0, 6, propsProperties(0.06F), SoundEvents.f_12634_, true, DecorShapeType.TRASH_PROPS_0, DecorShapeType.TRASH_PROPS_1, DecorShapeType.TRASH_PROPS_2, DecorShapeType.TRASH_PROPS_3, DecorShapeType.TRASH_PROPS_4, DecorShapeType.TRASH_PROPS_5, DecorShapeType.TRASH_PROPS_6);
	public static final RegistryObject<GrimeBlock> GRIME = registerBlock("grime", () -> new GrimeBlock(grimeOverlayProperties()));
	public static final RegistryObject<GrimeCarpetBlock> GRIME_CARPET = registerBlock("grime_carpet", () -> new GrimeCarpetBlock(grimeOverlayProperties()));
	public static final RegistryObject<DecorVariantFacingBlock> WIRES = variantDecor("wires", DecorShapeType.WIRES, 4, propsProperties(0.06F), SoundEvents.f_12634_, true);
	public static final RegistryObject<DecorFacingBlock> CEILING_TILE = decor("ceiling_tile", DecorShapeType.CEILING_TILE, BlockBehaviour.Properties.m_284310_().m_60913_(0.25F, 0.4F).m_60918_(net.minecraft.world.level.block.SoundType.f_154660_));
	public static final RegistryObject<DecorFacingBlock> BROKEN_CEILING_TILE = decor("broken_ceiling_tile", DecorShapeType.CEILING_TILE, BlockBehaviour.Properties.m_284310_().m_60913_(0.2F, 0.35F).m_60918_(net.minecraft.world.level.block.SoundType.f_154660_));

	// Roads and terrain surfaces.
	public static final RegistryObject<Block> ASPHALT = registerBlock("asphalt", () -> new Block(roadSurfaceProperties(2.2F, 6.0F)));
        public static final RegistryObject<AsphaltLineBlock> ASPHALT_DOUBLE_YELLOW_LINE = registerBlock("asphalt_double_yellow_line", () -> new AsphaltLineBlock(roadSurfaceProperties(2.2F, 6.0F)));
        public static final RegistryObject<AsphaltLineBlock> ASPHALT_WHITE_LINE = registerBlock("asphalt_white_line", () -> new AsphaltLineBlock(roadSurfaceProperties(2.2F, 6.0F)));
        public static final RegistryObject<AsphaltCornerLineBlock> ASPHALT_CORNER_WHITE_LINE = registerBlock("asphalt_corner_white_line", () -> new AsphaltCornerLineBlock(roadSurfaceProperties(2.2F, 6.0F)));
        public static final RegistryObject<Block> CRACKED_ASPHALT = registerBlock("cracked_asphalt", () -> new Block(roadSurfaceProperties(2.0F, 5.5F)));
        public static final RegistryObject<BrokenAsphaltBlock> BROKEN_ASPHALT = registerBlock("broken_asphalt", () -> new BrokenAsphaltBlock(roadSurfaceProperties(1.8F, 5.0F).m_60955_()));
        public static final RegistryObject<Block> LIGHT_ASPHALT = registerBlock("light_asphalt", () -> new Block(roadSurfaceProperties(2.2F, 6.0F)));
        public static final RegistryObject<AsphaltCornerLineBlock> LIGHT_ASPHALT_CORNER_WHITE_LINE = registerBlock("light_asphalt_corner_white_line", () -> new AsphaltCornerLineBlock(roadSurfaceProperties(2.2F, 6.0F)));
        public static final RegistryObject<Block> CRACKED_LIGHT_ASPHALT = registerBlock("cracked_light_asphalt", () -> new Block(roadSurfaceProperties(2.0F, 5.5F)));
        public static final RegistryObject<BrokenAsphaltBlock> BROKEN_LIGHT_ASPHALT = registerBlock("broken_light_asphalt", () -> new BrokenAsphaltBlock(roadSurfaceProperties(1.8F, 5.0F).m_60955_()));
        public static final RegistryObject<Block> POLISHED_CONCRETE = registerBlock("polished_concrete", () -> new Block(roadSurfaceProperties(2.6F, 7.0F)));
	public static final RegistryObject<net.minecraft.world.level.block.SlabBlock> POLISHED_CONCRETE_SLAB = registerBlock("polished_concrete_slab", () -> new net.minecraft.world.level.block.SlabBlock(roadSurfaceProperties(2.6F, 7.0F)));
	public static final RegistryObject<net.minecraft.world.level.block.StairBlock> POLISHED_CONCRETE_STAIRS = registerBlock("polished_concrete_stairs", () -> new net.minecraft.world.level.block.StairBlock(() -> POLISHED_CONCRETE.get().m_49966_(), roadSurfaceProperties(2.6F, 7.0F)));
	public static final RegistryObject<Block> CRACKED_POLISHED_CONCRETE = registerBlock("cracked_polished_concrete", () -> new Block(roadSurfaceProperties(2.3F, 6.0F)));
	public static final RegistryObject<net.minecraft.world.level.block.SlabBlock> CRACKED_POLISHED_CONCRETE_SLAB = registerBlock("cracked_polished_concrete_slab", () -> new net.minecraft.world.level.block.SlabBlock(roadSurfaceProperties(2.3F, 6.0F)));
	public static final RegistryObject<net.minecraft.world.level.block.StairBlock> CRACKED_POLISHED_CONCRETE_STAIRS = registerBlock("cracked_polished_concrete_stairs", () -> new net.minecraft.world.level.block.StairBlock(() -> CRACKED_POLISHED_CONCRETE.get().m_49966_(), roadSurfaceProperties(2.3F, 6.0F)));
	public static final RegistryObject<SidewalkConcreteBlock> SIDEWALK_CONCRETE = registerBlock("sidewalk_concrete", () -> new SidewalkConcreteBlock(roadSurfaceProperties(2.4F, 6.5F)));
	public static final RegistryObject<SidewalkConcreteSlabBlock> SIDEWALK_CONCRETE_SLAB = registerBlock("sidewalk_concrete_slab", () -> new SidewalkConcreteSlabBlock(roadSurfaceProperties(2.4F, 6.5F)));
	public static final RegistryObject<Block> GRAY_PAVER_PATH = registerBlock("gray_paver_path", () -> new Block(roadSurfaceProperties(2.2F, 6.0F)));
	public static final RegistryObject<net.minecraft.world.level.block.WallBlock> GRAY_PAVER_PATH_WALL = registerBlock("gray_paver_path_wall", () -> new net.minecraft.world.level.block.WallBlock(roadSurfaceProperties(2.2F, 6.0F)));
	public static final RegistryObject<net.minecraft.world.level.block.SlabBlock> GRAY_PAVER_PATH_SLAB = registerBlock("gray_paver_path_slab", () -> new net.minecraft.world.level.block.SlabBlock(roadSurfaceProperties(2.2F, 6.0F)));
	public static final RegistryObject<net.minecraft.world.level.block.StairBlock> GRAY_PAVER_PATH_STAIRS = registerBlock("gray_paver_path_stairs", () -> new net.minecraft.world.level.block.StairBlock(() -> GRAY_PAVER_PATH.get().m_49966_(), roadSurfaceProperties(2.2F, 6.0F)));
	public static final RegistryObject<Block> BLACK_COMMERCIAL_FLOOR = registerBlock("black_commercial_floor", () -> new Block(roadSurfaceProperties(2.0F, 6.0F)));
	public static final RegistryObject<net.minecraft.world.level.block.SlabBlock> BLACK_COMMERCIAL_FLOOR_SLAB = registerBlock("black_commercial_floor_slab", () -> new net.minecraft.world.level.block.SlabBlock(roadSurfaceProperties(2.0F, 6.0F)));
	public static final RegistryObject<Block> MUSTARD_COMMERCIAL_FLOOR = registerBlock("mustard_commercial_floor", () -> new Block(roadSurfaceProperties(2.0F, 6.0F)));
	public static final RegistryObject<net.minecraft.world.level.block.SlabBlock> MUSTARD_COMMERCIAL_FLOOR_SLAB = registerBlock("mustard_commercial_floor_slab", () -> new net.minecraft.world.level.block.SlabBlock(roadSurfaceProperties(2.0F, 6.0F)));
	public static final RegistryObject<Block> WHITE_COMMERCIAL_FLOOR = registerBlock("white_commercial_floor", () -> new Block(roadSurfaceProperties(2.0F, 6.0F)));
	public static final RegistryObject<net.minecraft.world.level.block.SlabBlock> WHITE_COMMERCIAL_FLOOR_SLAB = registerBlock("white_commercial_floor_slab", () -> new net.minecraft.world.level.block.SlabBlock(roadSurfaceProperties(2.0F, 6.0F)));

	// Wall materials: siding, plaster, brick and cinder block.
	public static final RegistryObject<VariantMaterialBlock> BLUE_HORIZONTAL_SIDING = registerBlock("blue_horizontal_siding", () -> new VariantMaterialBlock(BlockBehaviour.Properties.m_284310_().m_60913_(1.8F, 5.0F).m_60918_(net.minecraft.world.level.block.SoundType.f_56736_).m_60999_()));
	public static final RegistryObject<VariantMaterialSlabBlock> BLUE_HORIZONTAL_SIDING_SLAB = registerBlock("blue_horizontal_siding_slab", () -> new VariantMaterialSlabBlock(BlockBehaviour.Properties.m_284310_().m_60913_(1.8F, 5.0F).m_60918_(net.minecraft.world.level.block.SoundType.f_56736_).m_60999_()));
	public static final RegistryObject<VariantMaterialStairBlock> BLUE_HORIZONTAL_SIDING_STAIRS = registerBlock("blue_horizontal_siding_stairs", () -> new VariantMaterialStairBlock(() -> BLUE_HORIZONTAL_SIDING.get().m_49966_(), BlockBehaviour.Properties.m_284310_().m_60913_(1.8F, 5.0F).m_60918_(net.minecraft.world.level.block.SoundType.f_56736_).m_60999_()));
	public static final RegistryObject<VariantMaterialWallBlock> BLUE_HORIZONTAL_SIDING_WALL = registerBlock("blue_horizontal_siding_wall", () -> new VariantMaterialWallBlock(BlockBehaviour.Properties.m_284310_().m_60913_(1.8F, 5.0F).m_60918_(net.minecraft.world.level.block.SoundType.f_56736_).m_60999_()));
	public static final RegistryObject<VariantMaterialBlock> WHITE_HORIZONTAL_SIDING = registerBlock("white_horizontal_siding", () -> new VariantMaterialBlock(BlockBehaviour.Properties.m_284310_().m_60913_(1.8F, 5.0F).m_60918_(net.minecraft.world.level.block.SoundType.f_56736_).m_60999_()));
	public static final RegistryObject<VariantMaterialSlabBlock> WHITE_HORIZONTAL_SIDING_SLAB = registerBlock("white_horizontal_siding_slab", () -> new VariantMaterialSlabBlock(BlockBehaviour.Properties.m_284310_().m_60913_(1.8F, 5.0F).m_60918_(net.minecraft.world.level.block.SoundType.f_56736_).m_60999_()));
	public static final RegistryObject<VariantMaterialStairBlock> WHITE_HORIZONTAL_SIDING_STAIRS = registerBlock("white_horizontal_siding_stairs", () -> new VariantMaterialStairBlock(() -> WHITE_HORIZONTAL_SIDING.get().m_49966_(), BlockBehaviour.Properties.m_284310_().m_60913_(1.8F, 5.0F).m_60918_(net.minecraft.world.level.block.SoundType.f_56736_).m_60999_()));
	public static final RegistryObject<VariantMaterialWallBlock> WHITE_HORIZONTAL_SIDING_WALL = registerBlock("white_horizontal_siding_wall", () -> new VariantMaterialWallBlock(BlockBehaviour.Properties.m_284310_().m_60913_(1.8F, 5.0F).m_60918_(net.minecraft.world.level.block.SoundType.f_56736_).m_60999_()));
	public static final RegistryObject<VariantMaterialBlock> GREEN_HORIZONTAL_SIDING = registerBlock("green_horizontal_siding", () -> new VariantMaterialBlock(BlockBehaviour.Properties.m_284310_().m_60913_(1.8F, 5.0F).m_60918_(net.minecraft.world.level.block.SoundType.f_56736_).m_60999_()));
	public static final RegistryObject<VariantMaterialSlabBlock> GREEN_HORIZONTAL_SIDING_SLAB = registerBlock("green_horizontal_siding_slab", () -> new VariantMaterialSlabBlock(BlockBehaviour.Properties.m_284310_().m_60913_(1.8F, 5.0F).m_60918_(net.minecraft.world.level.block.SoundType.f_56736_).m_60999_()));
	public static final RegistryObject<VariantMaterialStairBlock> GREEN_HORIZONTAL_SIDING_STAIRS = registerBlock("green_horizontal_siding_stairs", () -> new VariantMaterialStairBlock(() -> GREEN_HORIZONTAL_SIDING.get().m_49966_(), BlockBehaviour.Properties.m_284310_().m_60913_(1.8F, 5.0F).m_60918_(net.minecraft.world.level.block.SoundType.f_56736_).m_60999_()));
	public static final RegistryObject<VariantMaterialWallBlock> GREEN_HORIZONTAL_SIDING_WALL = registerBlock("green_horizontal_siding_wall", () -> new VariantMaterialWallBlock(BlockBehaviour.Properties.m_284310_().m_60913_(1.8F, 5.0F).m_60918_(net.minecraft.world.level.block.SoundType.f_56736_).m_60999_()));
	public static final RegistryObject<VariantMaterialBlock> RED_HORIZONTAL_SIDING = registerBlock("red_horizontal_siding", () -> new VariantMaterialBlock(BlockBehaviour.Properties.m_284310_().m_60913_(1.8F, 5.0F).m_60918_(net.minecraft.world.level.block.SoundType.f_56736_).m_60999_()));
	public static final RegistryObject<VariantMaterialSlabBlock> RED_HORIZONTAL_SIDING_SLAB = registerBlock("red_horizontal_siding_slab", () -> new VariantMaterialSlabBlock(BlockBehaviour.Properties.m_284310_().m_60913_(1.8F, 5.0F).m_60918_(net.minecraft.world.level.block.SoundType.f_56736_).m_60999_()));
	public static final RegistryObject<VariantMaterialStairBlock> RED_HORIZONTAL_SIDING_STAIRS = registerBlock("red_horizontal_siding_stairs", () -> new VariantMaterialStairBlock(() -> RED_HORIZONTAL_SIDING.get().m_49966_(), BlockBehaviour.Properties.m_284310_().m_60913_(1.8F, 5.0F).m_60918_(net.minecraft.world.level.block.SoundType.f_56736_).m_60999_()));
	public static final RegistryObject<VariantMaterialWallBlock> RED_HORIZONTAL_SIDING_WALL = registerBlock("red_horizontal_siding_wall", () -> new VariantMaterialWallBlock(BlockBehaviour.Properties.m_284310_().m_60913_(1.8F, 5.0F).m_60918_(net.minecraft.world.level.block.SoundType.f_56736_).m_60999_()));
	public static final RegistryObject<Block> WHITE_PLASTER_WALL = registerBlock("white_plaster_wall", () -> new Block(BlockBehaviour.Properties.m_284310_().m_60913_(1.8F, 6.0F).m_60918_(net.minecraft.world.level.block.SoundType.f_56742_).m_60999_()));
	public static final RegistryObject<net.minecraft.world.level.block.SlabBlock> WHITE_PLASTER_WALL_SLAB = registerBlock("white_plaster_wall_slab", () -> new net.minecraft.world.level.block.SlabBlock(BlockBehaviour.Properties.m_284310_().m_60913_(1.8F, 6.0F).m_60918_(net.minecraft.world.level.block.SoundType.f_56742_).m_60999_()));
	public static final RegistryObject<net.minecraft.world.level.block.StairBlock> WHITE_PLASTER_WALL_STAIRS = registerBlock("white_plaster_wall_stairs", () -> new net.minecraft.world.level.block.StairBlock(() -> WHITE_PLASTER_WALL.get().m_49966_(), BlockBehaviour.Properties.m_284310_().m_60913_(1.8F, 6.0F).m_60918_(net.minecraft.world.level.block.SoundType.f_56742_).m_60999_()));
	public static final RegistryObject<net.minecraft.world.level.block.WallBlock> WHITE_PLASTER_WALL_WALL = registerBlock("white_plaster_wall_wall", () -> new net.minecraft.world.level.block.WallBlock(BlockBehaviour.Properties.m_284310_().m_60913_(1.8F, 6.0F).m_60918_(net.minecraft.world.level.block.SoundType.f_56742_).m_60999_()));
	public static final RegistryObject<Block> DARK_BRICK_WALL = registerBlock("dark_brick_wall", () -> new Block(BlockBehaviour.Properties.m_284310_().m_60913_(2.0F, 6.0F).m_60918_(net.minecraft.world.level.block.SoundType.f_56742_).m_60999_()));
	public static final RegistryObject<net.minecraft.world.level.block.SlabBlock> DARK_BRICK_WALL_SLAB = registerBlock("dark_brick_wall_slab", () -> new net.minecraft.world.level.block.SlabBlock(BlockBehaviour.Properties.m_284310_().m_60913_(2.0F, 6.0F).m_60918_(net.minecraft.world.level.block.SoundType.f_56742_).m_60999_()));
	public static final RegistryObject<net.minecraft.world.level.block.StairBlock> DARK_BRICK_WALL_STAIRS = registerBlock("dark_brick_wall_stairs", () -> new net.minecraft.world.level.block.StairBlock(() -> DARK_BRICK_WALL.get().m_49966_(), BlockBehaviour.Properties.m_284310_().m_60913_(2.0F, 6.0F).m_60918_(net.minecraft.world.level.block.SoundType.f_56742_).m_60999_()));
	public static final RegistryObject<net.minecraft.world.level.block.WallBlock> DARK_BRICK_WALL_WALL = registerBlock("dark_brick_wall_wall", () -> new net.minecraft.world.level.block.WallBlock(BlockBehaviour.Properties.m_284310_().m_60913_(2.0F, 6.0F).m_60918_(net.minecraft.world.level.block.SoundType.f_56742_).m_60999_()));
	public static final RegistryObject<VariantMaterialBlock> DAMAGED_DARK_BRICK_WALL = registerBlock("damaged_dark_brick_wall", () -> new VariantMaterialBlock(BlockBehaviour.Properties.m_284310_().m_60913_(1.8F, 5.5F).m_60918_(net.minecraft.world.level.block.SoundType.f_56742_).m_60999_()));
	public static final RegistryObject<VariantMaterialSlabBlock> DAMAGED_DARK_BRICK_WALL_SLAB = registerBlock("damaged_dark_brick_wall_slab", () -> new VariantMaterialSlabBlock(BlockBehaviour.Properties.m_284310_().m_60913_(1.8F, 5.5F).m_60918_(net.minecraft.world.level.block.SoundType.f_56742_).m_60999_()));
	public static final RegistryObject<VariantMaterialStairBlock> DAMAGED_DARK_BRICK_WALL_STAIRS = registerBlock("damaged_dark_brick_wall_stairs", () -> new VariantMaterialStairBlock(() -> DAMAGED_DARK_BRICK_WALL.get().m_49966_(), BlockBehaviour.Properties.m_284310_().m_60913_(1.8F, 5.5F).m_60918_(net.minecraft.world.level.block.SoundType.f_56742_).m_60999_()));
	public static final RegistryObject<VariantMaterialWallBlock> DAMAGED_DARK_BRICK_WALL_WALL = registerBlock("damaged_dark_brick_wall_wall", () -> new VariantMaterialWallBlock(BlockBehaviour.Properties.m_284310_().m_60913_(1.8F, 5.5F).m_60918_(net.minecraft.world.level.block.SoundType.f_56742_).m_60999_()));
	public static final RegistryObject<Block> CINDER_BLOCK = registerBlock("cinder_block", () -> new Block(BlockBehaviour.Properties.m_284310_().m_60913_(2.0F, 6.0F).m_60918_(net.minecraft.world.level.block.SoundType.f_56742_).m_60999_()));
	public static final RegistryObject<net.minecraft.world.level.block.SlabBlock> CINDER_BLOCK_SLAB = registerBlock("cinder_block_slab", () -> new net.minecraft.world.level.block.SlabBlock(BlockBehaviour.Properties.m_284310_().m_60913_(2.0F, 6.0F).m_60918_(net.minecraft.world.level.block.SoundType.f_56742_).m_60999_()));

}
