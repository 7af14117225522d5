package com.talnetro.sa_decor.init;

import com.talnetro.sa_decor.common.block.AirConditionerBlock;
import com.talnetro.sa_decor.common.block.AmbulanceBlock;
import com.talnetro.sa_decor.common.block.AmbulanceVariantBlock;
import com.talnetro.sa_decor.common.block.BathroomSinkBlock;
import com.talnetro.sa_decor.common.block.BrokenOfficeChairBlock;
import com.talnetro.sa_decor.common.block.BrokenOldComputerBlock;
import com.talnetro.sa_decor.common.block.DecorContainerBlock;
import com.talnetro.sa_decor.common.block.DecorContainerType;
import com.talnetro.sa_decor.common.block.DecorShapeType;
import com.talnetro.sa_decor.common.block.FireEscapePlatformBlock;
import com.talnetro.sa_decor.common.block.FireEscapeRailingBlock;
import com.talnetro.sa_decor.common.block.FireEscapeStairsBlock;
import com.talnetro.sa_decor.common.block.FireHydrantBlock;
import com.talnetro.sa_decor.common.block.FoldingChairBlock;
import com.talnetro.sa_decor.common.block.FoodCrateBlock;
import com.talnetro.sa_decor.common.block.FreezerBlock;
import com.talnetro.sa_decor.common.block.FuelPumpBlock;
import com.talnetro.sa_decor.common.block.FuseBoxBlock;
import com.talnetro.sa_decor.common.block.GasBarrelBlock;
import com.talnetro.sa_decor.common.block.GunCabinetBlock;
import com.talnetro.sa_decor.common.block.GunCaseBlock;
import com.talnetro.sa_decor.common.block.HandgunCaseBlock;
import com.talnetro.sa_decor.common.block.HighwayGuardrailBlock;
import com.talnetro.sa_decor.common.block.IndustrialLadderBlock;
import com.talnetro.sa_decor.common.block.KeycardReaderBlock;
import com.talnetro.sa_decor.common.block.KitchenSinkBlock;
import com.talnetro.sa_decor.common.block.LoosePickupBlock;
import com.talnetro.sa_decor.common.block.MarketingShelfBlock;
import com.talnetro.sa_decor.common.block.MicrowaveBlock;
import com.talnetro.sa_decor.common.block.OfficeChairBlock;
import com.talnetro.sa_decor.common.block.OldComputerBlock;
import com.talnetro.sa_decor.common.block.PCBlock;
import com.talnetro.sa_decor.common.block.PCBrokenBlock;
import com.talnetro.sa_decor.common.block.PickupBlock;
import com.talnetro.sa_decor.common.block.PickupVariantBlock;
import com.talnetro.sa_decor.common.block.PlanksPalletBlock;
import com.talnetro.sa_decor.common.block.PlasticChairBlock;
import com.talnetro.sa_decor.common.block.PlasticTableBlock;
import com.talnetro.sa_decor.common.block.PoliceCarBlock;
import com.talnetro.sa_decor.common.block.PoliceCarVariantBlock;
import com.talnetro.sa_decor.common.block.RoadSignBlock;
import com.talnetro.sa_decor.common.block.SedanStyle;
import com.talnetro.sa_decor.common.block.SedanVariantBlock;
import com.talnetro.sa_decor.common.block.SedanWhiteBlock;
import com.talnetro.sa_decor.common.block.SmallGunCabinetBlock;
import com.talnetro.sa_decor.common.block.SmartTvBlock;
import com.talnetro.sa_decor.common.block.SmartTvBrokenBlock;
import com.talnetro.sa_decor.common.block.StoreShelfBlock;
import com.talnetro.sa_decor.common.block.StoveBlock;
import com.talnetro.sa_decor.common.block.StructureAccessAnchorBlock;
import com.talnetro.sa_decor.common.block.TireBlock;
import com.talnetro.sa_decor.common.block.ToiletBlock;
import com.talnetro.sa_decor.common.block.TvBlock;
import com.talnetro.sa_decor.common.block.TvBrokenBlock;
import com.talnetro.sa_decor.common.block.UmbrellaSignBlock;
import com.talnetro.sa_decor.common.block.UrbanFenceBlock;
import com.talnetro.sa_decor.common.block.UrbanFenceDoorBlock;
import com.talnetro.sa_decor.common.block.UrbanFenceWireBlock;
import com.talnetro.sa_decor.common.block.VanBlock;
import com.talnetro.sa_decor.common.block.VanVariantBlock;
import com.talnetro.sa_decor.common.block.VendingMachineBlock;
import com.talnetro.sa_decor.common.block.WoodenShelvesBlock;
import com.talnetro.sa_decor.common.block.multiblock.DecorMultiblockLayout;
import com.talnetro.sa_decor.common.block.multiblock.DecorOpenableMultiblockContainerBlock;
import com.talnetro.sa_decor.common.item.ShiftTooltipBlockItem;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class SADecorBlocks {
    public static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(ForgeRegistries.BLOCKS, "sa_decor");

    public static final RegistryObject<FuseBoxBlock> FUSE_BOX = BLOCKS.register("fuse_box", () -> new FuseBoxBlock(BlockBehaviour.Properties.m_284310_()
            .m_60913_(5.0F, 8.0F)
            .m_60918_(SoundType.f_56725_)
            .m_60999_()
            .m_60955_()));
    static {
        SADecorItems.ITEMS.register("fuse_box", () -> new ShiftTooltipBlockItem(FUSE_BOX.get(), new Item.Properties(), "tooltip.sa_decor.fuse_box", 4));
    }

    public static final RegistryObject<FireEscapePlatformBlock> FIRE_ESCAPE_PLATFORM = registerBlock("fire_escape_platform", () -> new FireEscapePlatformBlock(metalDecorProperties(3.0F, 6.0F)));
    public static final RegistryObject<FireEscapeRailingBlock> FIRE_ESCAPE_RAILING = registerBlock("fire_escape_railing", () -> new FireEscapeRailingBlock(metalDecorProperties(3.0F, 6.0F)));
    public static final RegistryObject<FireEscapeStairsBlock> FIRE_ESCAPE_STAIRS = registerBlock("fire_escape_stairs", () -> new FireEscapeStairsBlock(metalDecorProperties(3.0F, 6.0F)));
    public static final RegistryObject<FireEscapePlatformBlock> GRAY_FIRE_ESCAPE_PLATFORM = registerBlock("gray_fire_escape_platform", () -> new FireEscapePlatformBlock(metalDecorProperties(3.0F, 6.0F)));
    public static final RegistryObject<FireEscapeRailingBlock> GRAY_FIRE_ESCAPE_RAILING = registerBlock("gray_fire_escape_railing", () -> new FireEscapeRailingBlock(metalDecorProperties(3.0F, 6.0F)));
    public static final RegistryObject<FireEscapeStairsBlock> GRAY_FIRE_ESCAPE_STAIRS = registerBlock("gray_fire_escape_stairs", () -> new FireEscapeStairsBlock(metalDecorProperties(3.0F, 6.0F)));
    public static final RegistryObject<IndustrialLadderBlock> INDUSTRIAL_LADDER = registerBlock("industrial_ladder", () -> new IndustrialLadderBlock(metalDecorProperties(3.0F, 6.0F)));
    public static final RegistryObject<IndustrialLadderBlock> GRAY_INDUSTRIAL_LADDER = registerBlock("gray_industrial_ladder", () -> new IndustrialLadderBlock(metalDecorProperties(3.0F, 6.0F)));
    public static final RegistryObject<UrbanFenceBlock> URBAN_FENCE = registerBlock("urban_fence", () -> new UrbanFenceBlock(BlockBehaviour.Properties.m_284310_()
            .m_60913_(4.0F, 4.0F)
            .m_60918_(SoundType.f_56728_)
            .m_60999_()
            .m_60955_()));
    public static final RegistryObject<UrbanFenceDoorBlock> URBAN_FENCE_DOOR = registerBlock("urban_fence_door", () -> new UrbanFenceDoorBlock(metalDecorProperties(3.0F, 6.0F)));
    public static final RegistryObject<UrbanFenceWireBlock> URBAN_FENCE_WIRE = registerBlock("urban_fence_wire", () -> new UrbanFenceWireBlock(BlockBehaviour.Properties.m_284310_()
            .m_60913_(4.0F, 4.0F)
            .m_60918_(SoundType.f_56728_)
            .m_60999_()
            .m_60955_()));
    public static final RegistryObject<FuelPumpBlock> FUEL_PUMP = registerBlock("fuel_pump", () -> new FuelPumpBlock(BlockBehaviour.Properties.m_284310_()
            .m_60913_(4.0F, 8.0F)
            .m_60918_(SoundType.f_56725_)
            .m_60999_()
            .m_60955_()));
    public static final RegistryObject<FireHydrantBlock> FIRE_HYDRANT = registerBlock("fire_hydrant", () -> new FireHydrantBlock(BlockBehaviour.Properties.m_284310_()
            .m_60913_(6.0F, 6.0F)
            .m_60918_(SoundType.f_56725_)
            .m_60999_()
            .m_60955_()));
    public static final RegistryObject<FreezerBlock> FREEZER = registerBlock("freezer", () -> new FreezerBlock(BlockBehaviour.Properties.m_284310_()
            .m_60913_(3.0F, 6.0F)
            .m_60918_(SoundType.f_56725_)
            .m_60999_()
            .m_60955_()));
    public static final RegistryObject<HighwayGuardrailBlock> HIGHWAY_GUARDRAIL = registerBlock("highway_guardrail", () -> new HighwayGuardrailBlock(metalDecorProperties(3.0F, 6.0F)
            .m_60955_()));
    public static final RegistryObject<GasBarrelBlock> GAS_BARREL = gasBarrel("gas_barrel", () -> new GasBarrelBlock(BlockBehaviour.Properties.m_284310_()
            .m_60913_(5.0F, 6.0F)
            .m_60918_(SoundType.f_56725_)
            .m_60999_()
            .m_60955_()));
    public static final RegistryObject<GasBarrelBlock> OIL_BARREL = gasBarrel("oil_barrel", () -> new GasBarrelBlock(BlockBehaviour.Properties.m_284310_()
            .m_60913_(5.0F, 6.0F)
            .m_60918_(SoundType.f_56725_)
            .m_60999_()
            .m_60955_()));
    public static final RegistryObject<GasBarrelBlock> OIL_BARREL_BLUE = gasBarrel("oil_barrel_blue", () -> new GasBarrelBlock(BlockBehaviour.Properties.m_284310_()
            .m_60913_(5.0F, 6.0F)
            .m_60918_(SoundType.f_56725_)
            .m_60999_()
            .m_60955_()));
    public static final RegistryObject<GasBarrelBlock> OIL_BARREL_GREEN = gasBarrel("oil_barrel_green", () -> new GasBarrelBlock(BlockBehaviour.Properties.m_284310_()
            .m_60913_(5.0F, 6.0F)
            .m_60918_(SoundType.f_56725_)
            .m_60999_()
            .m_60955_()));
    public static final RegistryObject<GasBarrelBlock> OIL_BARREL_RED = gasBarrel("oil_barrel_red", () -> new GasBarrelBlock(BlockBehaviour.Properties.m_284310_()
            .m_60913_(5.0F, 6.0F)
            .m_60918_(SoundType.f_56725_)
            .m_60999_()
            .m_60955_()));
    public static final RegistryObject<GasBarrelBlock> OIL_BARREL_YELLOW = gasBarrel("oil_barrel_yellow", () -> new GasBarrelBlock(BlockBehaviour.Properties.m_284310_()
            .m_60913_(5.0F, 6.0F)
            .m_60918_(SoundType.f_56725_)
            .m_60999_()
            .m_60955_()));
    public static final RegistryObject<DecorContainerBlock> GARBAGE_BIN = container("garbage_bin", DecorShapeType.GARBAGE_BIN, DecorContainerType.GARBAGE_BIN, BlockBehaviour.Properties.m_284310_()
            .m_60978_(1.2F)
            .m_60999_()
            .m_60918_(SoundType.f_56743_));
    public static final RegistryObject<DecorContainerBlock> TRASH_CAN = container("trash_can", DecorShapeType.TRASH_CAN, DecorContainerType.TRASH_CAN, metal2DecorProperties(2.0F, 4.0F));
    public static final RegistryObject<DecorContainerBlock> TRASH_BIN = container("trash_bin", DecorShapeType.TRASH_BIN, DecorContainerType.TRASH_BIN, metal2DecorProperties(2.0F, 4.0F));
    public static final RegistryObject<DecorContainerBlock> MODERN_TRASH_BIN = container("modern_trash_bin", DecorShapeType.MODERN_TRASH_BIN, DecorContainerType.MODERN_TRASH_BIN, metal2DecorProperties(2.0F, 4.0F));
    public static final RegistryObject<UmbrellaSignBlock> UMBRELLA_SIGN = registerBlock("umbrella_sign", () -> new UmbrellaSignBlock(metal2DecorProperties(2.0F, 4.0F)));
    public static final RegistryObject<DecorOpenableMultiblockContainerBlock> FRIDGE = openableMultiblockContainer("fridge", DecorContainerType.FRIDGE, DecorMultiblockLayout.ONE_BY_TWO_BY_ONE, metal2DecorProperties(3.0F, 8.0F), false);
    public static final RegistryObject<DecorOpenableMultiblockContainerBlock> FRIDGE_GREEN = openableMultiblockContainer("fridge_green", DecorContainerType.FRIDGE, DecorMultiblockLayout.ONE_BY_TWO_BY_ONE, metal2DecorProperties(3.0F, 8.0F), false);
    public static final RegistryObject<DecorOpenableMultiblockContainerBlock> FRIDGE_RED = openableMultiblockContainer("fridge_red", DecorContainerType.FRIDGE, DecorMultiblockLayout.ONE_BY_TWO_BY_ONE, metal2DecorProperties(3.0F, 8.0F), false);
    public static final RegistryObject<GunCabinetBlock> GUN_CABINET = registerBlock("gun_cabinet", () -> new GunCabinetBlock(metal2DecorProperties(3.0F, 8.0F), DecorContainerType.GUN_CABINET, DecorMultiblockLayout.TWO_BY_TWO_BY_ONE, false));
    public static final RegistryObject<SmallGunCabinetBlock> SMALL_GUN_CABINET = registerBlock("small_gun_cabinet", () -> new SmallGunCabinetBlock(metal2DecorProperties(3.0F, 8.0F).m_60955_()));
    public static final RegistryObject<GunCaseBlock> GUN_CASE = registerBlock("gun_case", () -> new GunCaseBlock(metalDecorProperties(4.5F, 5.0F), DecorContainerType.GUN_CASE, DecorMultiblockLayout.TWO_BY_ONE_BY_ONE, false));
    public static final RegistryObject<GunCaseBlock> GUN_CASE_GREEN = registerBlock("gun_case_green", () -> new GunCaseBlock(metalDecorProperties(4.5F, 5.0F), DecorContainerType.GUN_CASE, DecorMultiblockLayout.TWO_BY_ONE_BY_ONE, false));
    public static final RegistryObject<HandgunCaseBlock> HANDGUN_CASE = registerBlock("handgun_case", () -> new HandgunCaseBlock(metalDecorProperties(4.5F, 4.0F), DecorShapeType.FULL, DecorContainerType.HANDGUN_CASE));
    public static final RegistryObject<HandgunCaseBlock> HANDGUN_CASE_GREEN = registerBlock("handgun_case_green", () -> new HandgunCaseBlock(metalDecorProperties(4.5F, 4.0F), DecorShapeType.FULL, DecorContainerType.HANDGUN_CASE));
    public static final RegistryObject<FoodCrateBlock> FOOD_CRATE = registerBlock("food_crate", () -> new FoodCrateBlock(BlockBehaviour.Properties.m_284310_()
            .m_60913_(0.8F, 1.5F)
            .m_60918_(SoundType.f_256956_)
            .m_60955_()));
    public static final RegistryObject<MarketingShelfBlock> MARKETING_SHELF = registerBlock("marketing_shelf", () -> new MarketingShelfBlock(BlockBehaviour.Properties.m_284310_()
            .m_60913_(1.5F, 3.0F)
            .m_60918_(SoundType.f_256956_)
            .m_60955_(), DecorContainerType.MARKETING_SHELF));
    public static final RegistryObject<MarketingShelfBlock> MARKETING_SHELF_WOODEN = registerBlock("marketing_shelf_wooden", () -> new MarketingShelfBlock(woodDecorProperties(1.5F, 3.0F)
            .m_60955_(), DecorContainerType.MARKETING_SHELF_WOODEN));
    public static final RegistryObject<StoreShelfBlock> STORE_SHELF = registerBlock("store_shelf", () -> new StoreShelfBlock(woodDecorProperties(2.4F, 3.0F)
            .m_60955_(), DecorContainerType.STORE_SHELF));
    public static final RegistryObject<WoodenShelvesBlock> WOODEN_SHELVES = registerBlock("wooden_shelves", () -> new WoodenShelvesBlock(woodDecorProperties(2.2F, 3.0F)
            .m_60955_(), DecorContainerType.WOODEN_SHELVES));
    public static final RegistryObject<VendingMachineBlock> VENDING_MACHINE = registerBlock("vending_machine", () -> new VendingMachineBlock(metal2DecorProperties(3.5F, 6.0F), DecorContainerType.VENDING_MACHINE));
    public static final RegistryObject<MicrowaveBlock> MICROWAVE = registerBlock("microwave", () -> new MicrowaveBlock(metal2DecorProperties(1.6F, 3.0F)));
    // A lit stove emits light level 13
    public static final RegistryObject<StoveBlock> STOVE = registerBlock("stove", () -> new StoveBlock(BlockBehaviour.Properties.m_284310_()
            .m_60913_(3.5F, 6.0F)
            .m_60918_(SoundType.f_56742_)
            .m_60953_((state) -> state.m_61143_(StoveBlock.f_48684_) ? 13 : 0)));
    public static final RegistryObject<StoveBlock> STOVE_GREEN = registerBlock("stove_green", () -> new StoveBlock(BlockBehaviour.Properties.m_284310_()
            .m_60913_(3.5F, 6.0F)
            .m_60918_(SoundType.f_56742_)
            .m_60953_((state) -> state.m_61143_(StoveBlock.f_48684_) ? 13 : 0)));
    public static final RegistryObject<StoveBlock> STOVE_RED = registerBlock("stove_red", () -> new StoveBlock(BlockBehaviour.Properties.m_284310_()
            .m_60913_(3.5F, 6.0F)
            .m_60918_(SoundType.f_56742_)
            .m_60953_((state) -> state.m_61143_(StoveBlock.f_48684_) ? 13 : 0)));
    public static final RegistryObject<PCBlock> PC = registerBlock("pc", () -> new PCBlock(metal2DecorProperties(1.8F, 3.0F)));
    public static final RegistryObject<PCBrokenBlock> PC_BROKEN = registerBlock("pc_broken", () -> new PCBrokenBlock(metal2DecorProperties(1.8F, 3.0F)));
    public static final RegistryObject<OldComputerBlock> OLD_COMPUTER = registerBlock("old_computer", () -> new OldComputerBlock(metal2DecorProperties(1.8F, 3.0F)));
    public static final RegistryObject<BrokenOldComputerBlock> BROKEN_OLD_COMPUTER = registerBlock("broken_old_computer", () -> new BrokenOldComputerBlock(metal2DecorProperties(1.8F, 3.0F)));
    public static final RegistryObject<AirConditionerBlock> AIR_CONDITIONER = registerBlock("air_conditioner", () -> new AirConditionerBlock(BlockBehaviour.Properties.m_284310_()
            .m_60913_(3.5F, 6.0F)
            .m_60918_(SoundType.f_56725_)
            .m_60955_()));

    static {
        SMART_TV = registerBlock("smart_tv", () -> new SmartTvBlock(metal2DecorProperties(1.8F, 3.0F)
                .m_60955_()));
        SMART_TV_BROKEN = registerBlock("smart_tv_broken", () -> new SmartTvBrokenBlock(metal2DecorProperties(1.8F, 3.0F)
                .m_60955_()));
        TV = registerBlock("tv", () -> new TvBlock(metal2DecorProperties(1.8F, 3.0F)
                .m_60955_()));
        TV_BROKEN = registerBlock("tv_broken", () -> new TvBrokenBlock(metal2DecorProperties(1.8F, 3.0F)
                .m_60955_()));
        TIRE_BLOCK = registerBlock("tire_block", () -> new TireBlock(BlockBehaviour.Properties.m_284310_()
                .m_60913_(1.2F, 2.0F)
                .m_60918_(SoundType.f_56745_)
                .m_60955_(), 1, false));
        TIRE_BLOCK_STACK2 = registerBlock("tire_block_stack2", () -> new TireBlock(BlockBehaviour.Properties.m_284310_()
                .m_60913_(1.4F, 2.0F)
                .m_60918_(SoundType.f_56745_)
                .m_60955_(), 2, false));
        TIRE_BLOCK_STACK2V = registerBlock("tire_block_stack2v", () -> new TireBlock(BlockBehaviour.Properties.m_284310_()
                .m_60913_(1.4F, 2.0F)
                .m_60918_(SoundType.f_56745_)
                .m_60955_(), 2, true));
        TIRE_BLOCK_STACK3 = registerBlock("tire_block_stack3", () -> new TireBlock(BlockBehaviour.Properties.m_284310_()
                .m_60913_(1.6F, 2.0F)
                .m_60918_(SoundType.f_56745_)
                .m_60955_(), 3, false));
        TIRE_BLOCK_STACK3V = registerBlock("tire_block_stack3v", () -> new TireBlock(BlockBehaviour.Properties.m_284310_()
                .m_60913_(1.6F, 2.0F)
                .m_60918_(SoundType.f_56745_)
                .m_60955_(), 3, true));
        SEDAN_WHITE = registerBlock("sedan", () -> new SedanWhiteBlock(metalDecorProperties(4.5F, 6.0F)));
        PICKUP = registerBlock("pickup", () -> new PickupBlock(metalDecorProperties(4.5F, 6.0F)));
        BROKEN_SEDAN = registerBlock("broken_sedan", () -> new SedanVariantBlock(metalDecorProperties(4.5F, 6.0F), SedanStyle.BROKEN));
        DESTROYED_SEDAN = registerBlock("destroyed_sedan", () -> new SedanVariantBlock(metalDecorProperties(4.5F, 6.0F), SedanStyle.DESTROYED));
        BROKEN_PICKUP = registerBlock("broken_pickup", () -> new PickupVariantBlock(metalDecorProperties(4.5F, 6.0F), SedanStyle.BROKEN_PICKUP));
        DESTROYED_PICKUP = registerBlock("destroyed_pickup", () -> new PickupVariantBlock(metalDecorProperties(4.5F, 6.0F), SedanStyle.DESTROYED_PICKUP));
        POLICE_CAR = registerBlock("police_car", () -> new PoliceCarBlock(metalDecorProperties(4.5F, 6.0F)));
        BROKEN_POLICE_CAR = registerBlock("broken_police_car", () -> new PoliceCarVariantBlock(metalDecorProperties(4.5F, 6.0F), SedanStyle.BROKEN_POLICE));
        DESTROYED_POLICE_CAR = registerBlock("destroyed_police_car", () -> new PoliceCarVariantBlock(metalDecorProperties(4.5F, 6.0F), SedanStyle.DESTROYED_POLICE));
        VAN = registerBlock("van", () -> new VanBlock(metalDecorProperties(4.5F, 6.0F)));
        BROKEN_VAN = registerBlock("broken_van", () -> new VanVariantBlock(metalDecorProperties(4.5F, 6.0F), SedanStyle.BROKEN_VAN));
        DESTROYED_VAN = registerBlock("destroyed_van", () -> new VanVariantBlock(metalDecorProperties(4.5F, 6.0F), SedanStyle.DESTROYED_VAN));
        AMBULANCE = registerBlock("ambulance", () -> new AmbulanceBlock(metalDecorProperties(4.5F, 6.0F)));
        BROKEN_AMBULANCE = registerBlock("broken_ambulance", () -> new AmbulanceVariantBlock(metalDecorProperties(4.5F, 6.0F), SedanStyle.BROKEN_AMBULANCE));
        DESTROYED_AMBULANCE = registerBlock("destroyed_ambulance", () -> new AmbulanceVariantBlock(metalDecorProperties(4.5F, 6.0F), SedanStyle.DESTROYED_AMBULANCE));
        PLANKS_PALLET_STACK1 = registerBlock("planks_pallet_stack1", () -> new PlanksPalletBlock(woodDecorProperties(3.0F, 2.0F), 6.0D));
        PLANKS_PALLET_STACK2 = registerBlock("planks_pallet_stack2", () -> new PlanksPalletBlock(woodDecorProperties(3.0F, 2.0F), 11.0D));
        PLANKS_PALLET_STACK3 = registerBlock("planks_pallet_stack3", () -> new PlanksPalletBlock(woodDecorProperties(3.0F, 2.0F), 16.0D));
        MILITARY_BED = militaryBed("military_bed", DyeColor.GREEN);
        MILITARY_BED_BLUE = militaryBed("military_bed_blue", DyeColor.BLUE);
        FOLDING_CHAIR_BLUE = registerBlock("folding_chair_blue", () -> new FoldingChairBlock(metalDecorProperties(0.4F, 1.0F)));
        FOLDING_CHAIR_GREEN = registerBlock("folding_chair_green", () -> new FoldingChairBlock(metalDecorProperties(0.4F, 1.0F)));
        OFFICE_CHAIR = registerBlock("office_chair", () -> new OfficeChairBlock(metal2DecorProperties(1.6F, 3.0F)));
        OFFICE_CHAIR_BLUE = registerBlock("office_chair_blue", () -> new OfficeChairBlock(metal2DecorProperties(1.6F, 3.0F)));
        OFFICE_CHAIR_BROWN = registerBlock("office_chair_brown", () -> new OfficeChairBlock(metal2DecorProperties(1.6F, 3.0F)));
        OFFICE_CHAIR_GREEN = registerBlock("office_chair_green", () -> new OfficeChairBlock(metal2DecorProperties(1.6F, 3.0F)));
        OFFICE_CHAIR_RED = registerBlock("office_chair_red", () -> new OfficeChairBlock(metal2DecorProperties(1.6F, 3.0F)));
        OFFICE_CHAIR_BROKEN = registerBlock("office_chair_broken", () -> new BrokenOfficeChairBlock(metal2DecorProperties(1.6F, 3.0F)));
        OFFICE_CHAIR_BROKEN_BLUE = registerBlock("office_chair_broken_blue", () -> new BrokenOfficeChairBlock(metal2DecorProperties(1.6F, 3.0F)));
        OFFICE_CHAIR_BROKEN_BROWN = registerBlock("office_chair_broken_brown", () -> new BrokenOfficeChairBlock(metal2DecorProperties(1.6F, 3.0F)));
        OFFICE_CHAIR_BROKEN_GREEN = registerBlock("office_chair_broken_green", () -> new BrokenOfficeChairBlock(metal2DecorProperties(1.6F, 3.0F)));
        OFFICE_CHAIR_BROKEN_RED = registerBlock("office_chair_broken_red", () -> new BrokenOfficeChairBlock(metal2DecorProperties(1.6F, 3.0F)));
        PLASTIC_CHAIR_WHITE = registerBlock("plastic_chair_white", () -> new PlasticChairBlock(BlockBehaviour.Properties.m_284310_()
                .m_60913_(1.4F, 2.5F)
                .m_60918_(SoundType.f_56756_)
                .m_60999_()
                .m_60955_()));
        PLASTIC_CHAIR_RED = registerBlock("plastic_chair_red", () -> new PlasticChairBlock(BlockBehaviour.Properties.m_284310_()
                .m_60913_(1.4F, 2.5F)
                .m_60918_(SoundType.f_56756_)
                .m_60999_()
                .m_60955_()));
        PLASTIC_TABLE_WHITE = registerBlock("plastic_table_white", () -> new PlasticTableBlock(BlockBehaviour.Properties.m_284310_()
                .m_60913_(1.4F, 2.5F)
                .m_60918_(SoundType.f_56756_)
                .m_60999_()
                .m_60955_()));
        PLASTIC_TABLE_RED = registerBlock("plastic_table_red", () -> new PlasticTableBlock(BlockBehaviour.Properties.m_284310_()
                .m_60913_(1.4F, 2.5F)
                .m_60918_(SoundType.f_56756_)
                .m_60999_()
                .m_60955_()));
        ROAD_SIGN_DO_NOT_ENTER = registerBlock("road_sign_do_not_enter", () -> new RoadSignBlock(BlockBehaviour.Properties.m_284310_()
                .m_60913_(5.0F, 6.0F)
                .m_60918_(SoundType.f_56743_)
                .m_60999_()
                .m_60955_()));
        ROAD_SIGN_NO_ENTRY = registerBlock("road_sign_no_entry", () -> new RoadSignBlock(BlockBehaviour.Properties.m_284310_()
                .m_60913_(5.0F, 6.0F)
                .m_60918_(SoundType.f_56743_)
                .m_60999_()
                .m_60955_()));
        ROAD_SIGN_ONE_WAY = registerBlock("road_sign_one_way", () -> new RoadSignBlock(BlockBehaviour.Properties.m_284310_()
                .m_60913_(5.0F, 6.0F)
                .m_60918_(SoundType.f_56743_)
                .m_60999_()
                .m_60955_()));
        ROAD_SIGN_PARKING = registerBlock("road_sign_parking", () -> new RoadSignBlock(BlockBehaviour.Properties.m_284310_()
                .m_60913_(5.0F, 6.0F)
                .m_60918_(SoundType.f_56743_)
                .m_60999_()
                .m_60955_()));
        ROAD_SIGN_SHARP_CURVES = registerBlock("road_sign_sharp_curves", () -> new RoadSignBlock(BlockBehaviour.Properties.m_284310_()
                .m_60913_(5.0F, 6.0F)
                .m_60918_(SoundType.f_56743_)
                .m_60999_()
                .m_60955_()));
        ROAD_SIGN_SPEED_LIMIT_30 = registerBlock("road_sign_speed_limit_30", () -> new RoadSignBlock(BlockBehaviour.Properties.m_284310_()
                .m_60913_(5.0F, 6.0F)
                .m_60918_(SoundType.f_56743_)
                .m_60999_()
                .m_60955_()));
        ROAD_SIGN_STOP = registerBlock("road_sign_stop", () -> new RoadSignBlock(BlockBehaviour.Properties.m_284310_()
                .m_60913_(5.0F, 6.0F)
                .m_60918_(SoundType.f_56743_)
                .m_60999_()
                .m_60955_()));
        ROAD_SIGN_TRAFFIC_LIGHT_WARNING = registerBlock("road_sign_traffic_light_warning", () -> new RoadSignBlock(BlockBehaviour.Properties.m_284310_()
                .m_60913_(5.0F, 6.0F)
                .m_60918_(SoundType.f_56743_)
                .m_60999_()
                .m_60955_()));
        SAFE = container("safe", DecorShapeType.SAFE, DecorContainerType.SAFE, metalDecorProperties(4.5F, 6.0F));
        TOOL_STORAGE = container("tool_storage", DecorShapeType.TOOL_STORAGE, DecorContainerType.TOOL_STORAGE, metal2DecorProperties(3.5F, 6.0F));
        KITCHEN_SINK = registerBlock("kitchen_sink", () -> new KitchenSinkBlock(woodDecorProperties(2.0F, 3.0F)
                .m_60955_()));
        BATHROOM_SINK = registerBlock("bathroom_sink", () -> new BathroomSinkBlock(BlockBehaviour.Properties.m_284310_()
                .m_60913_(2.5F, 6.0F)
                .m_60918_(SoundType.f_154660_)
                .m_60999_()
                .m_60955_()));
        TOILET = registerBlock("toilet", () -> new ToiletBlock(DecorShapeType.TOILET, 1, BlockBehaviour.Properties.m_284310_()
                .m_60913_(2.5F, 6.0F)
                .m_60918_(SoundType.f_154660_)
                .m_60999_()
                .m_60955_(), SoundEvents.f_12017_, true));
        TRAFFIC_CONE = trafficCone("traffic_cone", DecorShapeType.TRAFFIC_CONE);
        TRAFFIC_CONE_TALL = trafficCone("traffic_cone_tall", DecorShapeType.TRAFFIC_CONE_TALL);
        TOILET_PAPER = decor("toilet_paper", DecorShapeType.TOILET_PAPER, BlockBehaviour.Properties.m_284310_()
                .m_60978_(0.15F)
                .m_60918_(SoundType.f_56745_)
                .m_60955_());
        RED_SLEEPING_BAG = sleepingBag("red_sleeping_bag", DyeColor.RED);
        SMALL_CARDBOARD_BOX = smallCardboardBox("small_cardboard_box", DecorContainerType.SMALL_CARDBOARD_BOX, 0);
        SMALL_CARDBOARD_BOX_STACK1 = smallCardboardBox("small_cardboard_box_stack1", DecorContainerType.SMALL_CARDBOARD_BOX_STACK1, 1);
        SMALL_CARDBOARD_BOX_STACK2 = smallCardboardBox("small_cardboard_box_stack2", DecorContainerType.SMALL_CARDBOARD_BOX_STACK2, 2);
        SMALL_CARDBOARD_BOX_STACK3 = smallCardboardBox("small_cardboard_box_stack3", DecorContainerType.SMALL_CARDBOARD_BOX_STACK3, 3);
        STRUCTURE_ACCESS_ANCHOR = BLOCKS.register("structure_access_anchor", () -> new StructureAccessAnchorBlock(BlockBehaviour.Properties.m_284310_()
                .m_60913_(-1.0F, 3600000.0F)
                .m_60918_(SoundType.f_56742_)
                .m_60910_()
                .m_60955_()));
        PADLOCK_ATTACHMENT = BLOCKS.register("padlock_attachment", () -> new Block(BlockBehaviour.Properties.m_284310_()
                .m_60910_()
                .m_60955_()
                .m_60913_(-1.0F, 3600000.0F)));
        LOOSE_KEY = BLOCKS.register("loose_key", () -> new LoosePickupBlock(BlockBehaviour.Properties.m_284310_()
                .m_60978_(0.05F)
                .m_60918_(SoundType.f_56743_)
                .m_60910_()
                .m_60955_(), SADecorItems.KEY, Block.m_49796_(5.5D, 0.0D, 3.5D, 10.5D, 2.0D, 12.5D)));
        LOOSE_KEYCARD = BLOCKS.register("loose_keycard", () -> new LoosePickupBlock(BlockBehaviour.Properties.m_284310_()
                .m_60978_(0.05F)
                .m_60918_(SoundType.f_56743_)
                .m_60910_()
                .m_60955_(), SADecorItems.KEYCARD, Block.m_49796_(5.5D, 0.0D, 4.0D, 10.5D, 1.0D, 12.0D)));
        KEYCARD_READER = registerBlock("keycard_reader", () -> new KeycardReaderBlock(BlockBehaviour.Properties.m_284310_()
                .m_60913_(8.0F, 30.0F)
                .m_60918_(SoundType.f_56743_)
                .m_60999_()
                .m_60955_()));
    }
}
