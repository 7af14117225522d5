package com.talnetro.sa_decor.init;

import com.talnetro.sa_decor.common.block.AmmoBoxBlock;
import com.talnetro.sa_decor.common.block.DecorContainerBlock;
import com.talnetro.sa_decor.common.block.DecorContainerType;
import com.talnetro.sa_decor.common.block.DecorFacingBlock;
import com.talnetro.sa_decor.common.block.DecorShapeType;
import com.talnetro.sa_decor.common.block.DecorVariantFacingBlock;
import com.talnetro.sa_decor.common.block.FramedLowRoofBlock;
import com.talnetro.sa_decor.common.block.FramedLowRoofTopBlock;
import com.talnetro.sa_decor.common.block.FramedRoofBlock;
import com.talnetro.sa_decor.common.block.FramedRoofTopBlock;
import com.talnetro.sa_decor.common.block.FramedRoofTopSlabBlock;
import com.talnetro.sa_decor.common.block.GasBarrelBlock;
import com.talnetro.sa_decor.common.block.HospitalCurtainBlock;
import com.talnetro.sa_decor.common.block.MilitaryBedBlock;
import com.talnetro.sa_decor.common.block.SleepingBagBlock;
import com.talnetro.sa_decor.common.block.SmallCardboardBoxBlock;
import com.talnetro.sa_decor.common.block.TrafficConeBlock;
import com.talnetro.sa_decor.common.block.WoodenScaffoldingBlock;
import com.talnetro.sa_decor.common.block.multiblock.DecorMultiblockContainerBlock;
import com.talnetro.sa_decor.common.block.multiblock.DecorMultiblockDecorBlock;
import com.talnetro.sa_decor.common.block.multiblock.DecorMultiblockLayout;
import com.talnetro.sa_decor.common.block.multiblock.DecorOpenableMultiblockContainerBlock;
import com.talnetro.sa_decor.common.item.DecorBlockItem;
import com.talnetro.sa_decor.common.item.FramedRoofBlockItem;
import com.talnetro.sa_decor.common.item.GasBarrelBlockItem;
import com.talnetro.sa_decor.common.item.LightSwitchBlockItem;
import com.talnetro.sa_decor.common.item.SedanGeoBlockItem;
import com.talnetro.sa_decor.common.item.ShiftTooltipBlockItem;

import java.util.List;
import java.util.function.Supplier;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.item.BedItem;
import net.minecraft.world.item.DoubleHighBlockItem;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ScaffoldingBlockItem;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class SADecorBlocks {
    public static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(ForgeRegistries.BLOCKS, "sa_decor");

    private SADecorBlocks() {
    }

    public static void register(IEventBus eventBus) {
        BLOCKS.register(eventBus);
    }

    private static <T extends Block> RegistryObject<T> registerBlock(String name, Supplier<T> blockSupplier) {
        RegistryObject<T> block = BLOCKS.register(name, blockSupplier);
        registerDefaultBlockItem(name, block);
        return block;
    }

    private static <T extends DoorBlock> RegistryObject<T> registerDoorBlock(String name, Supplier<T> blockSupplier) {
        RegistryObject<T> block = BLOCKS.register(name, blockSupplier);
        SADecorItems.ITEMS.register(name, () -> new DoubleHighBlockItem(block.get(), new Item.Properties()));
        return block;
    }

    private static <T extends Block> RegistryObject<T> registerFramedRoofBlock(String name, Supplier<T> blockSupplier) {
        RegistryObject<T> block = BLOCKS.register(name, blockSupplier);
        SADecorItems.ITEMS.register(name, () -> new FramedRoofBlockItem(block.get(), new Item.Properties()));
        return block;
    }

    private static BlockBehaviour.Properties roofProperties() {
        return BlockBehaviour.Properties.m_60926_(Blocks.f_50352_)
                .m_60955_()
                .m_60988_();
    }

    private static RoofKit roofKit(String prefix, String displayName) {
        return new RoofKit(
                prefix + "_roof",
                displayName,
                registerFramedRoofBlock(prefix + "_roof", () -> new FramedRoofBlock(roofProperties())),
                registerFramedRoofBlock(prefix + "_roof_top", () -> new FramedRoofTopBlock(roofProperties())),
                registerFramedRoofBlock(prefix + "_roof_top_slab", () -> new FramedRoofTopSlabBlock(roofProperties())),
                registerFramedRoofBlock(prefix + "_low_roof", () -> new FramedLowRoofBlock(roofProperties())),
                registerFramedRoofBlock(prefix + "_low_roof_top", () -> new FramedLowRoofTopBlock(roofProperties()))
        );
    }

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

    // Picks the block item type from the block's registry name.
    private static void registerDefaultBlockItem(String name, RegistryObject<? extends Block> block) {
        if ("light_switch".equals(name)) {
            SADecorItems.ITEMS.register(name, () -> new LightSwitchBlockItem(block.get(), new Item.Properties()));
            return;
        }
        if ("barricade".equals(name) || "big_barricade".equals(name)) {
            SADecorItems.ITEMS.register(name, () -> new ShiftTooltipBlockItem(block.get(), new Item.Properties(), "tooltip.sa_decor.barricade_construction", 4));
            return;
        }
        if ("fire_hydrant".equals(name)) {
            SADecorItems.ITEMS.register(name, () -> new ShiftTooltipBlockItem(block.get(), new Item.Properties(), "tooltip.sa_decor.fire_hydrant", 4));
            return;
        }
        if ("framed_roof".equals(name) || "framed_roof_top".equals(name) || "framed_roof_top_slab".equals(name) || "framed_low_roof".equals(name) || "framed_low_roof_top".equals(name)) {
            SADecorItems.ITEMS.register(name, () -> new FramedRoofBlockItem(block.get(), new Item.Properties()));
            return;
        }
        if (name.equals("garage_door") || name.startsWith("garage_door_") || name.equals("small_garage_door") || name.startsWith("small_garage_door_")) {
            String tooltipKey = name.startsWith("small_garage_door")
                    ? "tooltip.sa_decor.small_garage_door"
                    : "tooltip.sa_decor.garage_door";
            SADecorItems.ITEMS.register(name, () -> new ShiftTooltipBlockItem(block.get(), new Item.Properties().m_41487_(16), tooltipKey, 3));
            return;
        }
        if ("sedan".equals(name) || "pickup".equals(name) || "broken_sedan".equals(name) || "destroyed_sedan".equals(name) || "broken_pickup".equals(name) || "destroyed_pickup".equals(name)
                || "police_car".equals(name) || "broken_police_car".equals(name) || "destroyed_police_car".equals(name)
                || "van".equals(name) || "broken_van".equals(name) || "destroyed_van".equals(name)
                || "ambulance".equals(name) || "broken_ambulance".equals(name) || "destroyed_ambulance".equals(name)) {
            SADecorItems.ITEMS.register(name, () -> new SedanGeoBlockItem(block.get(), new Item.Properties()));
            return;
        }
        SADecorItems.ITEMS.register(name, () -> new DecorBlockItem(block.get(), new Item.Properties()));
    }

    private static RegistryObject<MilitaryBedBlock> militaryBed(String name, DyeColor color) {
        RegistryObject<MilitaryBedBlock> block = BLOCKS.register(name, () -> new MilitaryBedBlock(
                color,
                metal2DecorProperties(1.7F, 1.5F)
        ));
        SADecorItems.ITEMS.register(name, () -> new BedItem(block.get(), new Item.Properties().m_41487_(1)) {
            @Override
            public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
                super.m_7373_(stack, level, tooltip, flag);
                tooltip.add(Component.m_237113_("\ue002 ").m_130940_(ChatFormatting.WHITE)
                        .m_7220_(Component.m_237115_("tooltip.sa_decor.has_variants").m_130940_(ChatFormatting.GRAY)));
            }
        });
        return block;
    }

    private static RegistryObject<SleepingBagBlock> sleepingBag(String name, DyeColor color) {
        RegistryObject<SleepingBagBlock> block = BLOCKS.register(name, () -> new SleepingBagBlock(
                color,
                BlockBehaviour.Properties.m_284310_()
                        .m_60913_(0.2F, 1.0F)
                        .m_60918_(SoundType.f_56745_)
                        .m_60955_()
        ));
        SADecorItems.ITEMS.register(name, () -> new BedItem(block.get(), new Item.Properties().m_41487_(1)));
        return block;
    }

    private static RegistryObject<WoodenScaffoldingBlock> scaffolding(String name, Supplier<WoodenScaffoldingBlock> blockSupplier) {
        RegistryObject<WoodenScaffoldingBlock> block = BLOCKS.register(name, blockSupplier);
        SADecorItems.ITEMS.register(name, () -> new ScaffoldingBlockItem(block.get(), new Item.Properties()));
        return block;
    }

    private static RegistryObject<GasBarrelBlock> gasBarrel(String name, Supplier<GasBarrelBlock> blockSupplier) {
        RegistryObject<GasBarrelBlock> block = BLOCKS.register(name, blockSupplier);
        SADecorItems.ITEMS.register(name, () -> new GasBarrelBlockItem(block.get(), new Item.Properties().m_41487_(1)));
        return block;
    }

    private static RegistryObject<DecorContainerBlock> container(
            String name,
            DecorShapeType shapeType,
            DecorContainerType containerType,
            BlockBehaviour.Properties properties
    ) {
        return registerBlock(name, () -> new DecorContainerBlock(properties, shapeType, containerType));
    }

    private static RegistryObject<DecorVariantFacingBlock> variantDecor(
            String name,
            DecorShapeType shapeType,
            int maxVariant,
            BlockBehaviour.Properties properties,
            SoundEvent variationSound,
            boolean randomizeOnPlace,
            DecorShapeType... variantShapeTypes
    ) {
        return registerBlock(name, () -> new DecorVariantFacingBlock(
                properties,
                shapeType,
                maxVariant,
                variationSound,
                randomizeOnPlace,
                variantShapeTypes
        ));
    }

    private static RegistryObject<SmallCardboardBoxBlock> smallCardboardBox(String name, DecorContainerType containerType, int stackIndex) {
        RegistryObject<SmallCardboardBoxBlock> block = BLOCKS.register(name, () -> new SmallCardboardBoxBlock(
                BlockBehaviour.Properties.m_284310_()
                        .m_60978_(0.35F)
                        .m_60918_(SoundType.f_154665_)
                        .m_60955_(),
                DecorShapeType.FULL,
                containerType,
                stackIndex
        ));
        SADecorItems.ITEMS.register(name, () -> new DecorBlockItem(block.get(), new Item.Properties()));
        return block;
    }

    private static RegistryObject<AmmoBoxBlock> ammoBox(
            String name,
            DecorShapeType shapeType,
            DecorContainerType containerType,
            float destroyTime,
            int stackIndex
    ) {
        return registerBlock(name, () -> new AmmoBoxBlock(
                metalDecorProperties(destroyTime, 6.0F),
                shapeType,
                containerType,
                stackIndex
        ));
    }

    private static RegistryObject<DecorMultiblockContainerBlock> multiblockContainer(
            String name,
            DecorContainerType containerType,
            DecorMultiblockLayout layout,
            BlockBehaviour.Properties properties
    ) {
        return registerBlock(name, () -> new DecorMultiblockContainerBlock(properties, containerType, layout));
    }

    private static RegistryObject<DecorMultiblockDecorBlock> multiblockDecor(
            String name,
            DecorMultiblockLayout layout,
            BlockBehaviour.Properties properties
    ) {
        return registerBlock(name, () -> new DecorMultiblockDecorBlock(properties, layout));
    }

    private static RegistryObject<DecorOpenableMultiblockContainerBlock> openableMultiblockContainer(
            String name,
            DecorContainerType containerType,
            DecorMultiblockLayout layout,
            BlockBehaviour.Properties properties,
            boolean usesEmptyState
    ) {
        return registerBlock(name, () -> new DecorOpenableMultiblockContainerBlock(
                properties,
                containerType,
                layout,
                usesEmptyState
        ));
    }

    private static BlockBehaviour.Properties metalDecorProperties(float destroyTime) {
        return BlockBehaviour.Properties.m_284310_()
                .m_60978_(destroyTime)
                .m_60918_(SoundType.f_56725_)
                .m_60999_()
                .m_60955_();
    }

    private static BlockBehaviour.Properties metalDecorProperties(float destroyTime, float explosionResistance) {
        return BlockBehaviour.Properties.m_284310_()
                .m_60913_(destroyTime, explosionResistance)
                .m_60918_(SoundType.f_56725_)
                .m_60999_()
                .m_60955_();
    }

    private static BlockBehaviour.Properties metal2DecorProperties(float destroyTime, float explosionResistance) {
        return BlockBehaviour.Properties.m_284310_()
                .m_60913_(destroyTime, explosionResistance)
                .m_60918_(SoundType.f_56743_)
                .m_60999_()
                .m_60955_();
    }

    private static BlockBehaviour.Properties woodDecorProperties(float destroyTime) {
        return BlockBehaviour.Properties.m_284310_()
                .m_60978_(destroyTime)
                .m_60918_(SoundType.f_256956_)
                .m_60955_();
    }

    private static BlockBehaviour.Properties woodDecorProperties(float destroyTime, float explosionResistance) {
        return BlockBehaviour.Properties.m_284310_()
                .m_60913_(destroyTime, explosionResistance)
                .m_60918_(SoundType.f_256956_)
                .m_60955_();
    }

    private static BlockBehaviour.Properties stoneDecorProperties(float destroyTime) {
        return BlockBehaviour.Properties.m_284310_()
                .m_60978_(destroyTime)
                .m_60918_(SoundType.f_154659_)
                .m_60999_()
                .m_60955_();
    }

    private static BlockBehaviour.Properties stoneDecorProperties(float destroyTime, float explosionResistance) {
        return BlockBehaviour.Properties.m_284310_()
                .m_60913_(destroyTime, explosionResistance)
                .m_60918_(SoundType.f_154659_)
                .m_60999_()
                .m_60955_();
    }

    private static BlockBehaviour.Properties concreteDecorProperties(float destroyTime, float explosionResistance) {
        return BlockBehaviour.Properties.m_284310_()
                .m_60913_(destroyTime, explosionResistance)
                .m_60918_(SoundType.f_154659_)
                .m_60999_()
                .m_60955_();
    }

    private static BlockBehaviour.Properties grimeOverlayProperties() {
        return BlockBehaviour.Properties.m_284310_()
                .m_60913_(0.02F, 0.1F)
                .m_60918_(SoundType.f_56760_)
                .m_60910_()
                .m_60955_()
                .m_60953_(state -> 0);
    }

    private static BlockBehaviour.Properties roadSurfaceProperties(float destroyTime, float explosionResistance) {
        return BlockBehaviour.Properties.m_284310_()
                .m_60913_(destroyTime, explosionResistance)
                .m_60918_(SoundType.f_154659_)
                .m_60999_();
    }

    private static BlockBehaviour.Properties propsProperties(float destroyTime) {
        return BlockBehaviour.Properties.m_284310_()
                .m_60978_(destroyTime)
                .m_60918_(SoundType.f_222468_)
                .m_60910_()
                .m_60955_();
    }

    private static BlockBehaviour.Properties propsProperties(float destroyTime, float explosionResistance) {
        return BlockBehaviour.Properties.m_284310_()
                .m_60913_(destroyTime, explosionResistance)
                .m_60918_(SoundType.f_222468_)
                .m_60910_()
                .m_60955_();
    }

    private static RegistryObject<DecorFacingBlock> decor(String name, DecorShapeType shapeType, BlockBehaviour.Properties properties) {
        return registerBlock(name, () -> new DecorFacingBlock(properties, shapeType));
    }

    private static RegistryObject<TrafficConeBlock> trafficCone(String name, DecorShapeType shapeType) {
        return registerBlock(name, () -> new TrafficConeBlock(
                BlockBehaviour.Properties.m_284310_()
                        .m_60913_(0.5F, 0.6F)
                        .m_60918_(SoundType.f_222471_)
                        .m_60955_(),
                shapeType
        ));
    }

    public static final RegistryObject<AmmoBoxBlock> AMMO_BOX = ammoBox("ammo_box", DecorShapeType.AMMO_BOX, DecorContainerType.AMMO_BOX_SMALL, 1.5F, 0);
    public static final RegistryObject<AmmoBoxBlock> AMMO_BOX_STACK_2 = ammoBox("ammo_box_stack_2", DecorShapeType.AMMO_BOX_STACK_2, DecorContainerType.AMMO_BOX_STACK_2, 1.8F, 1);
    public static final RegistryObject<AmmoBoxBlock> AMMO_BOX_STACK_3 = ammoBox("ammo_box_stack_3", DecorShapeType.AMMO_BOX_STACK_3, DecorContainerType.AMMO_BOX_STACK_3, 2.0F, 2);
    public static final RegistryObject<AmmoBoxBlock> AMMO_BOX_STACK_4 = ammoBox("ammo_box_stack_4", DecorShapeType.AMMO_BOX_STACK_4, DecorContainerType.AMMO_BOX_STACK_4, 2.2F, 3);
    public static final RegistryObject<DecorContainerBlock> ATTACH_CASE = container("attach_case", DecorShapeType.ATTACH_CASE, DecorContainerType.ATTACH_CASE, metalDecorProperties(1.8F, 6.0F));
    public static final RegistryObject<DecorContainerBlock> CABINET_ONE = container("cabinet_one", DecorShapeType.FULL, DecorContainerType.CABINET, metalDecorProperties(3.0F, 3.0F));
    public static final RegistryObject<DecorContainerBlock> CABINET_DOUBLE = container("cabinet_double", DecorShapeType.FULL, DecorContainerType.CABINET, metalDecorProperties(3.2F, 3.0F));
    public static final RegistryObject<DecorContainerBlock> HOSPITAL_CABINET = container("hospital_cabinet", DecorShapeType.HOSPITAL_CABINET, DecorContainerType.HOSPITAL_CABINET, metal2DecorProperties(2.4F, 4.0F));
    public static final RegistryObject<HospitalCurtainBlock> HOSPITAL_CURTAIN = registerBlock(
            "hospital_curtain",
            () -> new HospitalCurtainBlock(metal2DecorProperties(1.4F, 3.0F), DecorMultiblockLayout.TWO_BY_TWO_BY_ONE, false)
    );
    public static final RegistryObject<HospitalCurtainBlock> HOSPITAL_CURTAIN_BIG = registerBlock(
            "hospital_curtain_big",
            () -> new HospitalCurtainBlock(metal2DecorProperties(1.6F, 3.0F), DecorMultiblockLayout.THREE_BY_TWO_BY_ONE, true)
    );
    public static final RegistryObject<DecorVariantFacingBlock> IV_STAND = variantDecor(
            "iv_stand",
            DecorShapeType.IV_STAND,
            3,
            metal2DecorProperties(2.0F, 3.0F),
            SoundEvents.f_12027_,
            true
    );
    public static final RegistryObject<DecorVariantFacingBlock> AMMO_PROPS = variantDecor(
            "ammo_props",
            DecorShapeType.AMMO_PROPS_0,
            10,
            propsProperties(0.06F),
            SoundEvents.f_12634_,
            true,
            DecorShapeType.AMMO_PROPS_0,
            DecorShapeType.AMMO_PROPS_1,
            DecorShapeType.AMMO_PROPS_2,
            DecorShapeType.AMMO_PROPS_3,
            DecorShapeType.AMMO_PROPS_4,
            DecorShapeType.AMMO_PROPS_5,
            DecorShapeType.AMMO_PROPS_6,
            DecorShapeType.AMMO_PROPS_7,
            DecorShapeType.AMMO_PROPS_8,
            DecorShapeType.AMMO_PROPS_9,
            DecorShapeType.AMMO_PROPS_10
    );
}
