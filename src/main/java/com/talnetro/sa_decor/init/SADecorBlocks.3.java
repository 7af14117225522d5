package com.talnetro.sa_decor.init;
import com.talnetro.sa_decor.common.block.DecorShapeType;
import com.talnetro.sa_decor.common.block.DecorVariantFacingBlock;
import com.talnetro.sa_decor.common.block.ElectronicSecurityDoorBlock;
import com.talnetro.sa_decor.common.block.FramedLowRoofBlock;
import com.talnetro.sa_decor.common.block.FramedLowRoofTopBlock;
import com.talnetro.sa_decor.common.block.FramedRoofBlock;
import com.talnetro.sa_decor.common.block.FramedRoofTopBlock;
import com.talnetro.sa_decor.common.block.FramedRoofTopSlabBlock;
import com.talnetro.sa_decor.common.block.MetalSoundDoorBlock;
import com.talnetro.sa_decor.common.block.ParkBenchBlock;
import com.talnetro.sa_decor.common.block.StorefrontPanelBlock;
import com.talnetro.sa_decor.common.block.TwoVariantMaterialBlock;
import com.talnetro.sa_decor.common.block.TwoVariantMaterialSlabBlock;
import com.talnetro.sa_decor.common.block.TwoVariantMaterialStairBlock;
import com.talnetro.sa_decor.common.block.TwoVariantMaterialWallBlock;
import com.talnetro.sa_decor.common.block.WhiteSmoothTableBlock;
import com.talnetro.sa_decor.common.block.WoodenScaffoldingBlock;
import com.talnetro.sa_decor.common.block.WoodenSeatBlock;
import com.talnetro.sa_decor.common.block.WoodenTableBlock;

import java.util.List;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.TrapDoorBlock;
import net.minecraft.world.level.block.WallBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.properties.BlockSetType;
import net.minecraftforge.registries.RegistryObject;

public final class SADecorBlocks {
    public record RoofKit(
            String textureName,
            String displayName,
            RegistryObject<FramedRoofBlock> roof,
            RegistryObject<FramedRoofTopBlock> roofTop,
            RegistryObject<FramedRoofTopSlabBlock> roofTopSlab,
            RegistryObject<FramedLowRoofBlock> lowRoof,
            RegistryObject<FramedLowRoofTopBlock> lowRoofTop
    ) {
        public List<RegistryObject<? extends Block>> blocks() {
            return List.of(roof, roofTop, roofTopSlab, lowRoof, lowRoofTop);
        }
    }

    public static final RegistryObject<Block> CINDER_BLOCK = registerBlock("cinder_block", () -> new Block(BlockBehaviour.Properties.m_284310_().m_60913_(2.0f, 6.0f).m_60918_(SoundType.f_56742_).m_60999_()));
    public static final RegistryObject<StairBlock> CINDER_BLOCK_STAIRS = registerBlock(
            "cinder_block_stairs",
            () -> new StairBlock(() -> CINDER_BLOCK.get().m_49966_(),
                    BlockBehaviour.Properties.m_284310_().m_60913_(2.0f, 6.0f).m_60918_(SoundType.f_56742_).m_60999_())
    );
    public static final RegistryObject<WallBlock> CINDER_BLOCK_WALL = registerBlock("cinder_block_wall", () -> new WallBlock(BlockBehaviour.Properties.m_284310_().m_60913_(2.0f, 6.0f).m_60918_(SoundType.f_56742_).m_60999_()));
    public static final RegistryObject<TwoVariantMaterialBlock> BROKEN_CINDER_BLOCK = registerBlock("broken_cinder_block", () -> new TwoVariantMaterialBlock(BlockBehaviour.Properties.m_284310_().m_60913_(1.8f, 5.5f).m_60918_(SoundType.f_56742_).m_60999_()));
    public static final RegistryObject<TwoVariantMaterialSlabBlock> BROKEN_CINDER_BLOCK_SLAB = registerBlock("broken_cinder_block_slab", () -> new TwoVariantMaterialSlabBlock(BlockBehaviour.Properties.m_284310_().m_60913_(1.8f, 5.5f).m_60918_(SoundType.f_56742_).m_60999_()));
    public static final RegistryObject<TwoVariantMaterialStairBlock> BROKEN_CINDER_BLOCK_STAIRS = registerBlock(
            "broken_cinder_block_stairs",
            () -> new TwoVariantMaterialStairBlock(() -> BROKEN_CINDER_BLOCK.get().m_49966_(),
                    BlockBehaviour.Properties.m_284310_().m_60913_(1.8f, 5.5f).m_60918_(SoundType.f_56742_).m_60999_())
    );
    public static final RegistryObject<TwoVariantMaterialWallBlock> BROKEN_CINDER_BLOCK_WALL = registerBlock(
            "broken_cinder_block_wall",
            () -> new TwoVariantMaterialWallBlock(BlockBehaviour.Properties.m_284310_().m_60913_(1.8f, 5.5f).m_60918_(SoundType.f_56742_).m_60999_())
    );

    public static final RegistryObject<Block> WHITE_TILES = registerBlock(
            "white_tiles",
            () -> new Block(roadSurfaceProperties(2.0f, 6.0f))
    );
    public static final RegistryObject<SlabBlock> WHITE_TILES_SLAB = registerBlock(
            "white_tiles_slab",
            () -> new SlabBlock(roadSurfaceProperties(2.0f, 6.0f))
    );
    public static final RegistryObject<Block> CRACKED_WHITE_TILES = registerBlock(
            "cracked_white_tiles",
            () -> new Block(roadSurfaceProperties(1.8f, 5.0f))
    );
    public static final RegistryObject<SlabBlock> CRACKED_WHITE_TILES_SLAB = registerBlock(
            "cracked_white_tiles_slab",
            () -> new SlabBlock(roadSurfaceProperties(1.8f, 5.0f))
    );

    public static final RegistryObject<Block> BEIGE_COMMERCIAL_WALL = registerBlock(
            "beige_commercial_wall",
            () -> new Block(BlockBehaviour.Properties.m_284310_().m_60913_(1.8f, 6.0f).m_60918_(SoundType.f_56742_).m_60999_())
    );
    public static final RegistryObject<Block> DIRTY_BEIGE_COMMERCIAL_WALL = registerBlock(
            "dirty_beige_commercial_wall",
            () -> new Block(BlockBehaviour.Properties.m_284310_().m_60913_(1.7f, 5.5f).m_60918_(SoundType.f_56742_).m_60999_())
    );

    public static final RegistryObject<DoorBlock> BLACK_STOREFRONT_DOOR = registerDoorBlock(
            "black_storefront_door",
            () -> new DoorBlock(BlockBehaviour.Properties.m_284310_().m_60913_(3.0f, 6.0f).m_60918_(SoundType.f_56743_).m_60999_().m_60955_(), BlockSetType.f_271198_)
    );
    public static final RegistryObject<StorefrontPanelBlock> BLACK_STOREFRONT_PANEL = registerBlock(
            "black_storefront_panel",
            () -> new StorefrontPanelBlock(BlockBehaviour.Properties.m_284310_().m_60913_(3.0f, 6.0f).m_60918_(SoundType.f_56743_).m_60999_().m_60955_())
    );
    public static final RegistryObject<StorefrontPanelBlock> BLACK_STOREFRONT_GLASS_PANEL = registerBlock(
            "black_storefront_glass_panel",
            () -> new StorefrontPanelBlock(BlockBehaviour.Properties.m_284310_().m_60913_(3.0f, 6.0f).m_60918_(SoundType.f_56744_).m_60999_().m_60955_(), true)
    );
    public static final RegistryObject<StorefrontPanelBlock> BLACK_STOREFRONT_DOUBLE_GLASS_PANEL = registerBlock(
            "black_storefront_double_glass_panel",
            () -> new StorefrontPanelBlock(BlockBehaviour.Properties.m_284310_().m_60913_(3.0f, 6.0f).m_60918_(SoundType.f_56744_).m_60999_().m_60955_())
    );
    public static final RegistryObject<TrapDoorBlock> BLACK_STOREFRONT_HEADER_TRAPDOOR = registerBlock(
            "black_storefront_header_trapdoor",
            () -> new TrapDoorBlock(BlockBehaviour.Properties.m_284310_().m_60913_(3.0f, 6.0f).m_60918_(SoundType.f_56743_).m_60999_().m_60955_(), BlockSetType.f_271198_)
    );
    public static final RegistryObject<MetalSoundDoorBlock> BEIGE_UTILITY_VENT_DOOR = registerDoorBlock(
            "beige_utility_vent_door",
            () -> new MetalSoundDoorBlock(BlockBehaviour.Properties.m_284310_().m_60913_(3.0f, 6.0f).m_60918_(SoundType.f_56743_).m_60999_().m_60955_())
    );
    public static final RegistryObject<DoorBlock> BLACK_PANEL_DOOR = registerDoorBlock(
            "black_panel_door",
            () -> new DoorBlock(BlockBehaviour.Properties.m_284310_().m_60913_(3.0f, 6.0f).m_60918_(SoundType.f_56743_).m_60999_().m_60955_(), BlockSetType.f_271198_)
    );
    public static final RegistryObject<MetalSoundDoorBlock> BLOODIED_GRAY_STEEL_DOOR = registerDoorBlock(
            "bloodied_gray_steel_door",
            () -> new MetalSoundDoorBlock(BlockBehaviour.Properties.m_284310_().m_60913_(3.0f, 6.0f).m_60918_(SoundType.f_56743_).m_60999_().m_60955_())
    );
    public static final RegistryObject<MetalSoundDoorBlock> BLUE_INDUSTRIAL_DOOR = registerDoorBlock(
            "blue_industrial_door",
            () -> new MetalSoundDoorBlock(BlockBehaviour.Properties.m_284310_().m_60913_(3.0f, 6.0f).m_60918_(SoundType.f_56743_).m_60999_().m_60955_())
    );
    public static final RegistryObject<DoorBlock> BROWN_GLASS_PANEL_DOOR = registerDoorBlock(
            "brown_glass_panel_door",
            () -> new DoorBlock(BlockBehaviour.Properties.m_284310_().m_60913_(3.0f, 6.0f).m_60918_(SoundType.f_56743_).m_60999_().m_60955_(), BlockSetType.f_271198_)
    );
    public static final RegistryObject<DoorBlock> CREAM_PANELED_DOOR = registerDoorBlock(
            "cream_paneled_door",
            () -> new DoorBlock(BlockBehaviour.Properties.m_284310_().m_60913_(3.0f, 6.0f).m_60918_(SoundType.f_56743_).m_60999_().m_60955_(), BlockSetType.f_271198_)
    );
    public static final RegistryObject<MetalSoundDoorBlock> GRAY_GLASS_DOOR = registerDoorBlock(
            "gray_glass_door",
            () -> new MetalSoundDoorBlock(BlockBehaviour.Properties.m_284310_().m_60913_(3.0f, 6.0f).m_60918_(SoundType.f_56743_).m_60999_().m_60955_())
    );
    public static final RegistryObject<MetalSoundDoorBlock> GRAY_STEEL_DOOR = registerDoorBlock(
            "gray_steel_door",
            () -> new MetalSoundDoorBlock(BlockBehaviour.Properties.m_284310_().m_60913_(3.0f, 6.0f).m_60918_(SoundType.f_56743_).m_60999_().m_60955_())
    );
    public static final RegistryObject<DoorBlock> MINT_PANELED_DOOR = registerDoorBlock(
            "mint_paneled_door",
            () -> new DoorBlock(BlockBehaviour.Properties.m_284310_().m_60913_(3.0f, 6.0f).m_60918_(SoundType.f_56743_).m_60999_().m_60955_(), BlockSetType.f_271198_)
    );
    public static final RegistryObject<MetalSoundDoorBlock> SECURITY_DOOR = registerDoorBlock(
            "security_door",
            () -> new MetalSoundDoorBlock(BlockBehaviour.Properties.m_284310_().m_60913_(3.0f, 6.0f).m_60918_(SoundType.f_56743_).m_60999_().m_60955_())
    );
    public static final RegistryObject<ElectronicSecurityDoorBlock> ELECTRONIC_SECURITY_DOOR = registerDoorBlock(
            "electronic_security_door",
            () -> new ElectronicSecurityDoorBlock(BlockBehaviour.Properties.m_284310_().m_60913_(12.0f, 50.0f).m_60918_(SoundType.f_56743_).m_60999_().m_60955_())
    );
    public static final RegistryObject<DoorBlock> WHITE_FULL_GLASS_DOOR = registerDoorBlock(
            "white_full_glass_door",
            () -> new DoorBlock(BlockBehaviour.Properties.m_284310_().m_60913_(3.0f, 6.0f).m_60918_(SoundType.f_56743_).m_60999_().m_60955_(), BlockSetType.f_271198_)
    );
    public static final RegistryObject<DoorBlock> WHITE_PLAIN_DOOR = registerDoorBlock(
            "white_plain_door",
            () -> new DoorBlock(BlockBehaviour.Properties.m_284310_().m_60913_(3.0f, 6.0f).m_60918_(SoundType.f_56743_).m_60999_().m_60955_(), BlockSetType.f_271198_)
    );
    public static final RegistryObject<DoorBlock> WHITE_STAINED_GLASS_DOOR = registerDoorBlock(
            "white_stained_glass_door",
            () -> new DoorBlock(BlockBehaviour.Properties.m_284310_().m_60913_(3.0f, 6.0f).m_60918_(SoundType.f_56743_).m_60999_().m_60955_(), BlockSetType.f_271198_)
    );
    public static final RegistryObject<MetalSoundDoorBlock> YELLOW_SECURITY_DOOR = registerDoorBlock(
            "yellow_security_door",
            () -> new MetalSoundDoorBlock(BlockBehaviour.Properties.m_284310_().m_60913_(3.0f, 6.0f).m_60918_(SoundType.f_56743_).m_60999_().m_60955_())
    );

    public static final RegistryObject<DecorVariantFacingBlock> WOOD_PLANK_PILE = variantDecor(
            "wood_plank_pile",
            DecorShapeType.WOOD_PLANK_PILE,
            5,
            BlockBehaviour.Properties.m_284310_().m_60978_(1.9f).m_60918_(SoundType.f_256956_).m_60955_(),
            SoundEvents.f_12634_,
            true
    );
    public static final RegistryObject<WoodenScaffoldingBlock> WOODEN_SCAFFOLDING = scaffolding(
            "wooden_scaffolding",
            () -> new WoodenScaffoldingBlock(BlockBehaviour.Properties.m_284310_().m_60978_(0.0f).m_60918_(SoundType.f_56756_).m_60955_().m_60988_())
    );
    public static final RegistryObject<WoodenSeatBlock> WOODEN_SEAT = registerBlock(
            "wooden_seat",
            () -> new WoodenSeatBlock(woodDecorProperties(2.4f, 2.0f))
    );
    public static final RegistryObject<WoodenSeatBlock> WOODEN_SEAT_RED = registerBlock(
            "wooden_seat_red",
            () -> new WoodenSeatBlock(woodDecorProperties(2.4f, 2.0f))
    );
    public static final RegistryObject<WoodenSeatBlock> WOODEN_SEAT_GREEN = registerBlock(
            "wooden_seat_green",
            () -> new WoodenSeatBlock(woodDecorProperties(2.4f, 2.0f))
    );
    public static final RegistryObject<WoodenSeatBlock> WOODEN_SEAT_BLUE = registerBlock(
            "wooden_seat_blue",
            () -> new WoodenSeatBlock(woodDecorProperties(2.4f, 2.0f))
    );
    public static final RegistryObject<WoodenSeatBlock> WOODEN_SEAT_GRAY = registerBlock(
            "wooden_seat_gray",
            () -> new WoodenSeatBlock(woodDecorProperties(2.4f, 2.0f))
    );
    public static final RegistryObject<WoodenSeatBlock> WOODEN_SEAT_BEIGE = registerBlock(
            "wooden_seat_beige",
            () -> new WoodenSeatBlock(woodDecorProperties(2.4f, 2.0f))
    );
    public static final RegistryObject<WoodenTableBlock> WOODEN_TABLE = registerBlock(
            "wooden_table",
            () -> new WoodenTableBlock(woodDecorProperties(2.8f, 2.5f).m_60955_())
    );
    public static final RegistryObject<WhiteSmoothTableBlock> WHITE_SMOOTH_TABLE = registerBlock(
            "white_smooth_table",
            () -> new WhiteSmoothTableBlock(BlockBehaviour.Properties.m_284310_().m_60913_(1.6f, 2.5f).m_60918_(SoundType.f_56756_).m_60955_())
    );
    public static final RegistryObject<ParkBenchBlock> PARK_BENCH = registerBlock(
            "park_bench",
            () -> new ParkBenchBlock(woodDecorProperties(2.4f, 3.0f).m_60955_())
    );

    public static final RegistryObject<FramedRoofBlock> FRAMED_ROOF = registerBlock(
            "framed_roof",
            () -> new FramedRoofBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_50352_).m_60955_().m_60988_())
    );
    public static final RegistryObject<FramedRoofTopBlock> FRAMED_ROOF_TOP = registerBlock(
            "framed_roof_top",
            () -> new FramedRoofTopBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_50352_).m_60955_().m_60988_())
    );
    public static final RegistryObject<FramedLowRoofBlock> FRAMED_LOW_ROOF = registerBlock(
            "framed_low_roof",
            () -> new FramedLowRoofBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_50352_).m_60955_().m_60988_())
    );
    public static final RegistryObject<FramedLowRoofTopBlock> FRAMED_LOW_ROOF_TOP = registerBlock(
            "framed_low_roof_top",
            () -> new FramedLowRoofTopBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_50352_).m_60955_().m_60988_())
    );
    public static final RegistryObject<FramedRoofTopSlabBlock> FRAMED_ROOF_TOP_SLAB = registerBlock(
            "framed_roof_top_slab",
            () -> new FramedRoofTopSlabBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_50352_).m_60955_().m_60988_())
    );

    public static final RoofKit BLACK_ROOF_KIT = new RoofKit(
            "black_roof",
            "Black",
            FRAMED_ROOF,
            FRAMED_ROOF_TOP,
            FRAMED_ROOF_TOP_SLAB,
            FRAMED_LOW_ROOF,
            FRAMED_LOW_ROOF_TOP
    );

    public static final RoofKit GREEN_SEAM_ROOF_KIT = roofKit("green_seam", "Green Seam");
    public static final RoofKit WHITE_SEAM_ROOF_KIT = roofKit("white_seam", "White Seam");
    public static final RoofKit BROWN_ROOF_KIT = roofKit("brown", "Brown");
    public static final RoofKit GRAY_ROOF_KIT = roofKit("gray", "Gray");
    public static final RoofKit BROWN_SEAM_ROOF_KIT = roofKit("brown_seam", "Brown Seam");
    public static final RoofKit GREEN_ROOF_KIT = roofKit("green", "Green");
    public static final RoofKit BLUE_ROOF_KIT = roofKit("blue", "Blue");
    public static final RoofKit RED_SEAM_ROOF_KIT = roofKit("red_seam", "Red Seam");

    public static final List<RoofKit> ROOF_VARIANT_KITS = List.of(
            GREEN_SEAM_ROOF_KIT,
            WHITE_SEAM_ROOF_KIT,
            BROWN_ROOF_KIT,
            GRAY_ROOF_KIT,
            BROWN_SEAM_ROOF_KIT,
            GREEN_ROOF_KIT,
            BLUE_ROOF_KIT,
            RED_SEAM_ROOF_KIT
    );

    public static final List<RoofKit> ROOF_KITS = List.of(
            BLACK_ROOF_KIT,
            GREEN_SEAM_ROOF_KIT,
            WHITE_SEAM_ROOF_KIT,
            BROWN_ROOF_KIT,
            GRAY_ROOF_KIT,
            BROWN_SEAM_ROOF_KIT,
            GREEN_ROOF_KIT,
            BLUE_ROOF_KIT,
            RED_SEAM_ROOF_KIT
    );

}
