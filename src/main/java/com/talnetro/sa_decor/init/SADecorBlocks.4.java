package com.talnetro.sa_decor.init;
import com.talnetro.sa_decor.common.block.BarbedWireBlock;
import com.talnetro.sa_decor.common.block.BarricadeBlock;
import com.talnetro.sa_decor.common.block.BearTrapBlock;
import com.talnetro.sa_decor.common.block.BigBarricadeBlock;
import com.talnetro.sa_decor.common.block.BrokenGlassBlock;
import com.talnetro.sa_decor.common.block.ConcreteBarrierBigBlock;
import com.talnetro.sa_decor.common.block.ConcreteBarrierBlock;
import com.talnetro.sa_decor.common.block.ConstructionBarrierBlock;
import com.talnetro.sa_decor.common.block.DecorContainerBlock;
import com.talnetro.sa_decor.common.block.DecorContainerType;
import com.talnetro.sa_decor.common.block.DecorShapeType;
import com.talnetro.sa_decor.common.block.DecorVariantFacingBlock;
import com.talnetro.sa_decor.common.block.FlagBlock;
import com.talnetro.sa_decor.common.block.GarageDoorBlock;
import com.talnetro.sa_decor.common.block.GutterBlock;
import com.talnetro.sa_decor.common.block.GutterTubeBlock;
import com.talnetro.sa_decor.common.block.HescoBarrierBlock;
import com.talnetro.sa_decor.common.block.LyingCorpseBlock;
import com.talnetro.sa_decor.common.block.NoteboardBlock;
import com.talnetro.sa_decor.common.block.OfficeDeskBlock;
import com.talnetro.sa_decor.common.block.SandBagBlock;
import com.talnetro.sa_decor.common.block.ShutterBlock;
import com.talnetro.sa_decor.common.block.ShutterLeafBlock;
import com.talnetro.sa_decor.common.block.SmallGarageDoorBlock;
import com.talnetro.sa_decor.common.block.SupplyDropBlock;
import com.talnetro.sa_decor.common.block.TelephoneBlock;
import com.talnetro.sa_decor.common.block.multiblock.DecorMultiblockContainerBlock;
import com.talnetro.sa_decor.common.block.multiblock.DecorMultiblockLayout;
import com.talnetro.sa_decor.common.block.multiblock.DecorOpenableMultiblockContainerBlock;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.FenceBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class SADecorBlocks {

    public static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(ForgeRegistries.BLOCKS, "sa_decor");

    public static final RegistryObject<ShutterLeafBlock> SHUTTER_LEAF =
        BLOCKS.register("shutter_leaf", () -> new ShutterLeafBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_271350_).m_60955_().m_222994_()));
    public static final RegistryObject<ShutterBlock> BLACK_SHUTTER =
        registerBlock("black_shutter", () -> new ShutterBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_271350_).m_60955_()));
    public static final RegistryObject<ShutterBlock> WHITE_SHUTTER =
        registerBlock("white_shutter", () -> new ShutterBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_271350_).m_60955_()));

    public static final RegistryObject<GutterBlock> GUTTER =
        registerBlock("gutter", () -> new GutterBlock(BlockBehaviour.Properties.m_284310_()
            .m_60913_(2.0F, 4.0F)
            .m_60918_(SoundType.f_56725_)
            .m_60955_()));
    public static final RegistryObject<GutterTubeBlock> GUTTER_TUBE =
        registerBlock("gutter_tube", () -> new GutterTubeBlock(BlockBehaviour.Properties.m_284310_()
            .m_60913_(2.0F, 4.0F)
            .m_60918_(SoundType.f_56725_)
            .m_60955_()));

    private static BlockBehaviour.Properties garageDoorProperties() {
        return BlockBehaviour.Properties.m_284310_()
            .m_60913_(3.5F, 6.0F)
            .m_60918_(SoundType.f_56725_)
            .m_60999_()
            .m_60955_();
    }

    public static final RegistryObject<GarageDoorBlock> GARAGE_DOOR =
        registerBlock("garage_door", () -> new GarageDoorBlock(garageDoorProperties(), 3));
    public static final RegistryObject<GarageDoorBlock> GARAGE_DOOR_METAL =
        registerBlock("garage_door_metal", () -> new GarageDoorBlock(garageDoorProperties(), 0));
    public static final RegistryObject<GarageDoorBlock> GARAGE_DOOR_METAL_RED =
        registerBlock("garage_door_metal_red", () -> new GarageDoorBlock(garageDoorProperties(), 1));
    public static final RegistryObject<GarageDoorBlock> GARAGE_DOOR_METAL_GREEN =
        registerBlock("garage_door_metal_green", () -> new GarageDoorBlock(garageDoorProperties(), 2));
    public static final RegistryObject<SmallGarageDoorBlock> SMALL_GARAGE_DOOR =
        registerBlock("small_garage_door", () -> new SmallGarageDoorBlock(garageDoorProperties(), 0));
    public static final RegistryObject<SmallGarageDoorBlock> SMALL_GARAGE_DOOR_METAL_RED =
        registerBlock("small_garage_door_metal_red", () -> new SmallGarageDoorBlock(garageDoorProperties(), 1));
    public static final RegistryObject<SmallGarageDoorBlock> SMALL_GARAGE_DOOR_METAL_GREEN =
        registerBlock("small_garage_door_metal_green", () -> new SmallGarageDoorBlock(garageDoorProperties(), 2));
    public static final RegistryObject<SmallGarageDoorBlock> SMALL_GARAGE_DOOR_WHITE =
        registerBlock("small_garage_door_white", () -> new SmallGarageDoorBlock(garageDoorProperties(), 3));
    public static final RegistryObject<FenceBlock> WHITEWOOD_FENCE =
        registerBlock("whitewood_fence", () -> new FenceBlock(woodDecorProperties(2.0F, 3.0F).m_60955_()));
    public static final RegistryObject<OfficeDeskBlock> OFFICE_DESK =
        registerBlock("office_desk", () -> new OfficeDeskBlock(woodDecorProperties(3.0F, 4.0F).m_60955_(), DecorContainerType.OFFICE_DESK));
    public static final RegistryObject<NoteboardBlock> NOTEBOARD =
        registerBlock("noteboard", () -> new NoteboardBlock(woodDecorProperties(1.8F, 2.5F).m_60955_()));
    public static final RegistryObject<FlagBlock> BRAZIL_FLAG =
        registerBlock("brazil_flag", () -> new FlagBlock(BlockBehaviour.Properties.m_284310_()
            .m_60913_(0.8F, 1.0F)
            .m_60918_(SoundType.f_56745_)
            .m_60955_()));
    public static final RegistryObject<FlagBlock> USA_FLAG =
        registerBlock("usa_flag", () -> new FlagBlock(BlockBehaviour.Properties.m_284310_()
            .m_60913_(0.8F, 1.0F)
            .m_60918_(SoundType.f_56745_)
            .m_60955_()));
    public static final RegistryObject<TelephoneBlock> BLACK_TELEPHONE =
        registerBlock("black_telephone", () -> new TelephoneBlock(BlockBehaviour.Properties.m_284310_()
            .m_60913_(0.8F, 1.5F)
            .m_60918_(SoundType.f_56743_)
            .m_60955_()));
    public static final RegistryObject<TelephoneBlock> WHITE_TELEPHONE =
        registerBlock("white_telephone", () -> new TelephoneBlock(BlockBehaviour.Properties.m_284310_()
            .m_60913_(0.8F, 1.5F)
            .m_60918_(SoundType.f_56743_)
            .m_60955_()));
    public static final RegistryObject<DecorContainerBlock> OAK_WOODEN_DRAWER_ONE =
        container("oak_wooden_drawer_one", DecorShapeType.FULL, DecorContainerType.OAK_WOODEN_DRAWER, woodDecorProperties(2.0F, 3.0F));
    public static final RegistryObject<DecorContainerBlock> OAK_WOODEN_DRAWER_DOUBLE =
        container("oak_wooden_drawer_double", DecorShapeType.FULL, DecorContainerType.OAK_WOODEN_DRAWER_DOUBLE, woodDecorProperties(2.0F, 3.0F));
    public static final RegistryObject<DecorContainerBlock> BIRCH_WOODEN_DRAWER_ONE =
        container("birch_wooden_drawer_one", DecorShapeType.FULL, DecorContainerType.BIRCH_WOODEN_DRAWER, woodDecorProperties(2.0F, 3.0F));
    public static final RegistryObject<DecorContainerBlock> BIRCH_WOODEN_DRAWER_DOUBLE =
        container("birch_wooden_drawer_double", DecorShapeType.FULL, DecorContainerType.BIRCH_WOODEN_DRAWER_DOUBLE, woodDecorProperties(2.0F, 3.0F));
    public static final RegistryObject<DecorContainerBlock> SPRUCE_WOODEN_DRAWER_ONE =
        container("spruce_wooden_drawer_one", DecorShapeType.FULL, DecorContainerType.SPRUCE_WOODEN_DRAWER, woodDecorProperties(2.0F, 3.0F));
    public static final RegistryObject<DecorContainerBlock> SPRUCE_WOODEN_DRAWER_DOUBLE =
        container("spruce_wooden_drawer_double", DecorShapeType.FULL, DecorContainerType.SPRUCE_WOODEN_DRAWER_DOUBLE, woodDecorProperties(2.0F, 3.0F));
    public static final RegistryObject<DecorVariantFacingBlock> MEDICAL_PROPS =
        variantDecor("medical_props", DecorShapeType.PROPS, 3, propsProperties(0.06F), SoundEvents.f_12338_, true);
    public static final RegistryObject<DecorVariantFacingBlock> BACKPACK_LOOT =
        variantDecor("backpack_loot", DecorShapeType.PROPS, 2, propsProperties(0.1F), SoundEvents.f_12634_, true);
    public static final RegistryObject<BarbedWireBlock> BARBED_WIRE =
        registerBlock("barbed_wire", () -> new BarbedWireBlock(BlockBehaviour.Properties.m_284310_()
            .m_60999_()
            .m_60913_(6.0F, 3.0F)
            .m_60918_(SoundType.f_56728_)
            .m_60955_()
            .m_60910_()));
    public static final RegistryObject<BarricadeBlock> BARRICADE =
        registerBlock("barricade", () -> new BarricadeBlock(BlockBehaviour.Properties.m_284310_()
            .m_60913_(50.0F, 12.0F)
            .m_60918_(SoundType.f_271497_)
            .m_60955_(), DecorShapeType.BARRICADE));
    public static final RegistryObject<BigBarricadeBlock> BIG_BARRICADE =
        registerBlock("big_barricade", () -> new BigBarricadeBlock(BlockBehaviour.Properties.m_284310_()
            .m_60913_(80.0F, 18.0F)
            .m_60918_(SoundType.f_271497_)
            .m_60955_()));
    public static final RegistryObject<HescoBarrierBlock> HESCO_BARRIER =
        registerBlock("hesco_barrier", () -> new HescoBarrierBlock(BlockBehaviour.Properties.m_284310_()
            .m_60913_(4.0F, 10.0F)
            .m_60918_(SoundType.f_56746_)
            .m_60955_(), false));
    public static final RegistryObject<HescoBarrierBlock> EMPTY_HESCO_BARRIER =
        registerBlock("empty_hesco_barrier", () -> new HescoBarrierBlock(BlockBehaviour.Properties.m_284310_()
            .m_60913_(2.5F, 6.0F)
            .m_60918_(SoundType.f_56746_)
            .m_60955_(), true));
    public static final RegistryObject<SandBagBlock> SAND_BAG =
        registerBlock("sand_bag", () -> new SandBagBlock(BlockBehaviour.Properties.m_284310_()
            .m_60913_(0.8F, 1.0F)
            .m_60918_(SoundType.f_56746_)
            .m_60955_()));
    public static final RegistryObject<BearTrapBlock> BEAR_TRAP =
        registerBlock("bear_trap", () -> new BearTrapBlock(BlockBehaviour.Properties.m_284310_()
            .m_60999_()
            .m_60913_(4.0F, 4.0F)
            .m_60918_(SoundType.f_56728_)
            .m_60955_()));
    public static final RegistryObject<DecorMultiblockContainerBlock> BIG_MILITARY_CRATE =
        registerBlock("big_military_crate", () -> new DecorMultiblockContainerBlock(
            BlockBehaviour.Properties.m_284310_()
            .m_60978_(3.0F)
            .m_60918_(SoundType.f_56725_)
            .m_60999_()
            .m_60955_(),
            DecorContainerType.BIG_MILITARY_CRATE,
            DecorMultiblockLayout.TWO_BY_TWO_BY_TWO));
    public static final RegistryObject<DecorMultiblockContainerBlock> OAK_BIG_WOODEN_CRATE =
        multiblockContainer("oak_big_wooden_crate", DecorContainerType.BIG_WOODEN_CRATE, DecorMultiblockLayout.TWO_BY_TWO_BY_TWO, woodDecorProperties(4.0F));
    public static final RegistryObject<SupplyDropBlock> SUPPLY_DROP =
        registerBlock("supply_drop", () -> new SupplyDropBlock(woodDecorProperties(4.0F, 8.0F), DecorContainerType.SUPPLY_DROP));
    public static final RegistryObject<DecorMultiblockContainerBlock> BIRCH_BIG_WOODEN_CRATE =
        multiblockContainer("birch_big_wooden_crate", DecorContainerType.BIG_WOODEN_CRATE, DecorMultiblockLayout.TWO_BY_TWO_BY_TWO, woodDecorProperties(4.0F));
    public static final RegistryObject<DecorMultiblockContainerBlock> SPRUCE_BIG_WOODEN_CRATE =
        multiblockContainer("spruce_big_wooden_crate", DecorContainerType.BIG_WOODEN_CRATE, DecorMultiblockLayout.TWO_BY_TWO_BY_TWO, woodDecorProperties(4.0F));
    public static final RegistryObject<DecorOpenableMultiblockContainerBlock> BIG_METAL_LOCKER =
        openableMultiblockContainer("big_metal_locker", DecorContainerType.BIG_METAL_LOCKER, DecorMultiblockLayout.TWO_BY_THREE_BY_ONE, metalDecorProperties(3.0F), false);
    public static final RegistryObject<DecorOpenableMultiblockContainerBlock> WARDROBE =
        openableMultiblockContainer("wardrobe", DecorContainerType.WARDROBE, DecorMultiblockLayout.TWO_BY_THREE_BY_ONE, woodDecorProperties(4.0F, 8.0F), false);
    public static final RegistryObject<LyingCorpseBlock> LYING_CORPSE =
        registerBlock("lying_corpse", () -> new LyingCorpseBlock(BlockBehaviour.Properties.m_284310_()
            .m_60978_(0.1F)
            .m_60918_(SoundType.f_56751_)
            .m_60955_()));
    public static final RegistryObject<DecorVariantFacingBlock> BLOOD_PROPS =
        variantDecor("blood_props", DecorShapeType.BLOOD_PROPS, 4, BlockBehaviour.Properties.m_284310_()
            .m_60978_(0.03F).m_60918_(SoundType.f_56751_).m_60955_().m_60910_(), SoundEvents.f_11967_, true);
    public static final RegistryObject<DecorVariantFacingBlock> PAPER_PROPS =
        variantDecor("paper_props", DecorShapeType.BLOOD_PROPS, 7, BlockBehaviour.Properties.m_284310_()
            .m_60978_(0.03F).m_60918_(SoundType.f_271370_).m_60955_().m_60910_(), SoundEvents.f_11991_, true);
    public static final RegistryObject<BrokenGlassBlock> BROKEN_GLASS =
        registerBlock("broken_glass", () -> new BrokenGlassBlock(BlockBehaviour.Properties.m_284310_()
            .m_60978_(0.15F).m_60918_(SoundType.f_56744_).m_60955_().m_60910_(), DecorShapeType.BLOOD_PROPS, 5));
    public static final RegistryObject<DecorContainerBlock> CARDBOARD_BOX =
        container("cardboard_box", DecorShapeType.CARDBOARD_BOX, DecorContainerType.CARDBOARD_BOX, BlockBehaviour.Properties.m_284310_()
            .m_60978_(0.6F).m_60918_(SoundType.f_154665_).m_60955_());
    public static final RegistryObject<DecorContainerBlock> MEDIUM_CARDBOARD_BOX =
        container("medium_cardboard_box", DecorShapeType.MEDIUM_CARDBOARD_BOX, DecorContainerType.MEDIUM_CARDBOARD_BOX, BlockBehaviour.Properties.m_284310_()
            .m_60978_(0.45F).m_60918_(SoundType.f_154665_).m_60955_());
    public static final RegistryObject<DecorContainerBlock> OAK_SUPPLY_CRATE =
        container("oak_supply_crate", DecorShapeType.FULL, DecorContainerType.OAK_SUPPLY_CRATE, woodDecorProperties(1.8F, 3.0F));
    public static final RegistryObject<DecorContainerBlock> BIRCH_SUPPLY_CRATE =
        container("birch_supply_crate", DecorShapeType.FULL, DecorContainerType.BIRCH_SUPPLY_CRATE, woodDecorProperties(1.8F, 3.0F));
    public static final RegistryObject<DecorContainerBlock> SPRUCE_SUPPLY_CRATE =
        container("spruce_supply_crate", DecorShapeType.FULL, DecorContainerType.SPRUCE_SUPPLY_CRATE, woodDecorProperties(1.8F, 3.0F));
    public static final RegistryObject<DecorContainerBlock> WOODEN_SUPPLY_CRATE =
        container("wooden_supply_crate", DecorShapeType.FULL, DecorContainerType.WOODEN_SUPPLY_CRATE, woodDecorProperties(1.8F, 3.0F));
    public static final RegistryObject<DecorOpenableMultiblockContainerBlock> DOUBLE_WOODEN_SUPPLY_CRATE =
        openableMultiblockContainer("double_wooden_supply_crate", DecorContainerType.DOUBLE_WOODEN_SUPPLY_CRATE, DecorMultiblockLayout.TWO_BY_ONE_BY_ONE, woodDecorProperties(2.4F, 4.0F), false);
    public static final RegistryObject<DecorContainerBlock> CASH_REGISTER_MACHINE =
        container("cash_register_machine", DecorShapeType.CASH_REGISTER, DecorContainerType.CASH_REGISTER, metalDecorProperties(2.0F, 3.0F));
    public static final RegistryObject<ConcreteBarrierBlock> CONCRETE_BARRIER =
        registerBlock("concrete_barrier", () -> new ConcreteBarrierBlock(concreteDecorProperties(4.0F, 8.0F), false));
    public static final RegistryObject<ConcreteBarrierBlock> CONCRETE_BARRIER_SMOOTH =
        registerBlock("concrete_barrier_smooth", () -> new ConcreteBarrierBlock(concreteDecorProperties(4.0F, 8.0F), false));
    public static final RegistryObject<ConcreteBarrierBlock> CONCRETE_BARRIER_BREAK =
        registerBlock("concrete_barrier_break", () -> new ConcreteBarrierBlock(concreteDecorProperties(4.0F, 8.0F), false));
    public static final RegistryObject<ConcreteBarrierBlock> CONCRETE_BARRIER_SMALL =
        registerBlock("concrete_barrier_small", () -> new ConcreteBarrierBlock(concreteDecorProperties(4.0F, 8.0F), true));
    public static final RegistryObject<ConcreteBarrierBigBlock> CONCRETE_BARRIER_BIG =
        registerBlock("concrete_barrier_big", () -> new ConcreteBarrierBigBlock(concreteDecorProperties(4.5F, 9.0F)));
    public static final RegistryObject<ConstructionBarrierBlock> CONSTRUCTION_BARRIER =
        registerBlock("construction_barrier", () -> new ConstructionBarrierBlock(woodDecorProperties(2.5F, 4.0F)));
    public static final RegistryObject<ConstructionBarrierBlock> CONSTRUCTION_BARRIER_NO_LAMP =
        registerBlock("construction_barrier_no_lamp", () -> new ConstructionBarrierBlock(woodDecorProperties(2.5F, 4.0F)));
    public static final RegistryObject<ConstructionBarrierBlock> CONSTRUCTION_BARRIER_BREAK =
        registerBlock("construction_barrier_break", () -> new ConstructionBarrierBlock(woodDecorProperties(2.0F, 3.0F)));
    public static final RegistryObject<ConstructionBarrierBlock> CONSTRUCTION_BARRIER_BREAK_NO_LAMP =
        registerBlock("construction_barrier_break_no_lamp", () -> new ConstructionBarrierBlock(woodDecorProperties(2.0F, 3.0F)));
    public static final RegistryObject<DecorContainerBlock> COUNTER_CABINET =
        container("counter_cabinet", DecorShapeType.FULL, DecorContainerType.COUNTER_CABINET, woodDecorProperties(3.0F, 3.0F));
}
