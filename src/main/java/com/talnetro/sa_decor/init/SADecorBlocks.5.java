package com.talnetro.sa_decor.init;

import com.talnetro.sa_decor.common.block.DecorContainerBlock;
import com.talnetro.sa_decor.common.block.DecorContainerType;
import com.talnetro.sa_decor.common.block.DecorFacingBlock;
import com.talnetro.sa_decor.common.block.DecorShapeType;
import com.talnetro.sa_decor.common.block.DecorVariantFacingBlock;
import com.talnetro.sa_decor.common.block.DecorWorkbenchBlock;
import com.talnetro.sa_decor.common.block.DoubleFlourecentLampBlock;
import com.talnetro.sa_decor.common.block.FloorMirrorBlock;
import com.talnetro.sa_decor.common.block.FlyEmitterBlock;
import com.talnetro.sa_decor.common.block.KitchenShelfBlock;
import com.talnetro.sa_decor.common.block.LampBlock;
import com.talnetro.sa_decor.common.block.LightSwitchBlock;
import com.talnetro.sa_decor.common.block.LockerBlock;
import com.talnetro.sa_decor.common.block.ManholeBlock;
import com.talnetro.sa_decor.common.block.ManualDecorLightBlock;
import com.talnetro.sa_decor.common.block.MetalRackBlock;
import com.talnetro.sa_decor.common.block.MilitaryRadioBlock;
import com.talnetro.sa_decor.common.block.MirrorBlock;
import com.talnetro.sa_decor.common.block.RadioBlock;
import com.talnetro.sa_decor.common.block.RefrigeratorBlock;
import com.talnetro.sa_decor.common.block.SideBarsBlock;
import com.talnetro.sa_decor.common.block.SmallLampBlock;
import com.talnetro.sa_decor.common.block.SmallMirrorBlock;
import com.talnetro.sa_decor.common.block.StreetLightLampBlock;
import com.talnetro.sa_decor.common.block.StreetLightPartBlock;
import com.talnetro.sa_decor.common.block.WallClockBlock;
import com.talnetro.sa_decor.common.block.WallMetalRackBlock;
import com.talnetro.sa_decor.common.block.WallVentBlock;
import com.talnetro.sa_decor.common.block.WireConnectorBlock;
import com.talnetro.sa_decor.common.block.WorkLightBeamBlock;
import com.talnetro.sa_decor.common.block.WorkLightBlock;
import com.talnetro.sa_decor.common.block.multiblock.DecorMultiblockLayout;
import com.talnetro.sa_decor.common.item.FlyEmitterBlockItem;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class SADecorBlocks {
    public static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(ForgeRegistries.BLOCKS, "sa_decor");

    public static final RegistryObject<DecorFacingBlock> METAL_COUNTER = decor("metal_counter", DecorShapeType.METAL_COUNTER, metalDecorProperties(3.5F, 6.0F));
    public static final RegistryObject<DecorContainerBlock> METAL_COUNTER_CABINET = container("metal_counter_cabinet", DecorShapeType.METAL_COUNTER, DecorContainerType.METAL_COUNTER_CABINET, metalDecorProperties(3.5F, 6.0F));
    public static final RegistryObject<DecorContainerBlock> WALL_METAL_COUNTER_CABINET = container(
            "wall_metal_counter_cabinet",
            DecorShapeType.WALL_METAL_COUNTER_CABINET,
            DecorContainerType.WALL_METAL_COUNTER_CABINET,
            metalDecorProperties(3.5F, 6.0F)
    );
    public static final RegistryObject<DecorFacingBlock> KITCHEN_COVER = decor("kitchen_cover", DecorShapeType.FULL, woodDecorProperties(2.0F, 3.0F));
    public static final RegistryObject<KitchenShelfBlock> KITCHEN_SHELF = registerBlock("kitchen_shelf", () -> new KitchenShelfBlock(
            BlockBehaviour.Properties.m_284310_()
                    .m_60913_(1.6F, 3.0F)
                    .m_60918_(SoundType.f_256956_)
                    .m_60955_()
    ));
    public static final RegistryObject<MetalRackBlock> METAL_RACK = registerBlock("metal_rack", () -> new MetalRackBlock(
            BlockBehaviour.Properties.m_284310_()
                    .m_60913_(2.6F, 5.0F)
                    .m_60918_(SoundType.f_56743_)
                    .m_60999_()
                    .m_60955_()
    ));
    public static final RegistryObject<DecorFacingBlock> METAL_RACK_SIDE = decor("metal_rack_side", DecorShapeType.METAL_RACK_SIDE, metal2DecorProperties(2.6F, 5.0F));
    public static final RegistryObject<WallMetalRackBlock> WALL_METAL_RACK = registerBlock("wall_metal_rack", () -> new WallMetalRackBlock(
            BlockBehaviour.Properties.m_284310_()
                    .m_60913_(1.6F, 3.0F)
                    .m_60918_(SoundType.f_56728_)
                    .m_60999_()
                    .m_60955_()
    ));

    public static final RegistryObject<DecorContainerBlock> WALL_WOODEN_DRAWER = container("wall_wooden_drawer", DecorShapeType.WALL_WOODEN_DRAWER, DecorContainerType.WALL_WOODEN_DRAWER, woodDecorProperties(2.0F, 3.0F));
    public static final RegistryObject<DecorContainerBlock> WALL_WOODEN_DRAWER_GLASS = container("wall_wooden_drawer_glass", DecorShapeType.WALL_WOODEN_DRAWER, DecorContainerType.WALL_WOODEN_DRAWER, woodDecorProperties(2.0F, 3.0F));
    public static final RegistryObject<DecorContainerBlock> KITCHEN_DRAWER = container("kitchen_drawer", DecorShapeType.FULL, DecorContainerType.KITCHEN_DRAWER, woodDecorProperties(2.2F, 3.0F));
    public static final RegistryObject<DecorContainerBlock> MEDICINAL_CABINET = container("medicinal_cabinet", DecorShapeType.MEDICINAL_CABINET, DecorContainerType.MEDICINAL_CABINET, woodDecorProperties(2.0F, 3.0F));
    public static final RegistryObject<DecorContainerBlock> MEDICINAL_CRATE = container("medicinal_crate", DecorShapeType.MEDICINAL_CRATE, DecorContainerType.MEDICINAL_CRATE, woodDecorProperties(2.0F, 3.0F));

    public static final RegistryObject<DecorContainerBlock> MILITARY_CRATE = container("military_crate", DecorShapeType.MILITARY_CRATE, DecorContainerType.MILITARY_CRATE, metalDecorProperties(3.5F, 6.0F));
    public static final RegistryObject<MilitaryRadioBlock> MILITARY_RADIO = registerBlock("military_radio", () -> new MilitaryRadioBlock(metal2DecorProperties(1.2F, 2.0F), DecorShapeType.MILITARY_RADIO));
    public static final RegistryObject<RadioBlock> RADIO = registerBlock("radio", () -> new RadioBlock(metal2DecorProperties(1.2F, 2.0F), DecorShapeType.RADIO));
    public static final RegistryObject<MirrorBlock> MIRROR = registerBlock("mirror", () -> new MirrorBlock(
            BlockBehaviour.Properties.m_284310_()
                    .m_60913_(1.0F, 1.5F)
                    .m_60918_(SoundType.f_56744_)
                    .m_60955_()
    ));
    public static final RegistryObject<SmallMirrorBlock> SMALL_MIRROR = registerBlock("small_mirror", () -> new SmallMirrorBlock(
            BlockBehaviour.Properties.m_284310_()
                    .m_60913_(1.0F, 1.5F)
                    .m_60918_(SoundType.f_56744_)
                    .m_60955_()
    ));
    public static final RegistryObject<FloorMirrorBlock> FLOOR_MIRROR = registerBlock("floor_mirror", () -> new FloorMirrorBlock(
            BlockBehaviour.Properties.m_284310_()
                    .m_60913_(1.0F, 1.5F)
                    .m_60918_(SoundType.f_56744_)
                    .m_60955_()
    ));
    public static final RegistryObject<WallClockBlock> WALL_CLOCK = registerBlock("wall_clock", () -> new WallClockBlock(woodDecorProperties(0.8F, 2.0F)));
    public static final RegistryObject<WallVentBlock> WALL_VENT = registerBlock("wall_vent", () -> new WallVentBlock(metal2DecorProperties(1.2F, 3.0F)));
    public static final RegistryObject<SideBarsBlock> BLUE_SIDE_BARS = registerBlock("blue_side_bars", () -> new SideBarsBlock(metal2DecorProperties(0.8F, 2.0F).m_60955_()));
    public static final RegistryObject<DecorWorkbenchBlock> DECOR_WORKBENCH = registerBlock("decor_workbench", () -> new DecorWorkbenchBlock(woodDecorProperties(2.8F, 2.5F)));
    public static final RegistryObject<RefrigeratorBlock> REFRIGERATOR = registerBlock("refrigerator", () -> new RefrigeratorBlock(metalDecorProperties(4.5F, 10.0F), DecorContainerType.REFRIGERATOR, DecorMultiblockLayout.TWO_BY_THREE_BY_ONE, false));
    public static final RegistryObject<LockerBlock> LOCKER = registerBlock("locker", () -> new LockerBlock(metal2DecorProperties(3.2F, 6.0F), DecorContainerType.LOCKER, DecorMultiblockLayout.ONE_BY_TWO_BY_ONE));
    public static final RegistryObject<LockerBlock> LOCKER_GRAY = registerBlock("locker_gray", () -> new LockerBlock(metal2DecorProperties(3.2F, 6.0F), DecorContainerType.LOCKER, DecorMultiblockLayout.ONE_BY_TWO_BY_ONE));
    public static final RegistryObject<LockerBlock> LOCKER_GREEN = registerBlock("locker_green", () -> new LockerBlock(metal2DecorProperties(3.2F, 6.0F), DecorContainerType.LOCKER, DecorMultiblockLayout.ONE_BY_TWO_BY_ONE));
    public static final RegistryObject<LockerBlock> LOCKER_RED = registerBlock("locker_red", () -> new LockerBlock(metal2DecorProperties(3.2F, 6.0F), DecorContainerType.LOCKER, DecorMultiblockLayout.ONE_BY_TWO_BY_ONE));
    public static final RegistryObject<ManholeBlock> MANHOLE = registerBlock("manhole", () -> new ManholeBlock(metalDecorProperties(5.0F, 12.0F)));

    public static final RegistryObject<DecorFacingBlock> DANGER_SIGN = decor(
            "danger_sign",
            DecorShapeType.DANGER_SIGN,
            BlockBehaviour.Properties.m_284310_()
                    .m_60978_(0.7F)
                    .m_60918_(SoundType.f_56725_)
                    .m_60955_()
    );

    public static final RegistryObject<DecorVariantFacingBlock> DIRTY_PROPS = variantDecor(
            "dirty_props",
            DecorShapeType.BLOOD_PROPS,
            5,
            BlockBehaviour.Properties.m_284310_()
                    .m_60978_(0.03F)
                    .m_60918_(SoundType.f_222468_)
                    .m_60955_()
                    .m_60910_(),
            SoundEvents.f_215711_,
            true
    );

    public static final RegistryObject<DecorVariantFacingBlock> GARBAGE_PROPS = variantDecor(
            "garbage_props",
            DecorShapeType.PROPS,
            3,
            BlockBehaviour.Properties.m_284310_()
                    .m_60978_(0.08F)
                    .m_60918_(SoundType.f_222468_)
                    .m_60955_()
                    .m_60910_(),
            SoundEvents.f_215711_,
            true
    );

    public static final RegistryObject<FlyEmitterBlock> FLY_EMITTER = BLOCKS.register("fly_emitter", () -> new FlyEmitterBlock(
            BlockBehaviour.Properties.m_284310_()
                    .m_60978_(0.0F)
                    .m_60918_(SoundType.f_56745_)
                    .m_60955_()
                    .m_60910_()
                    .m_280170_()
    ));

    public static final RegistryObject<Item> FLY_EMITTER_ITEM = SADecorItems.ITEMS.register("fly_emitter", () -> new FlyEmitterBlockItem(
            FLY_EMITTER.get(),
            new Item.Properties()
    ));

    // Unbreakable light source block; its light level follows the LEVEL property.
    public static final RegistryObject<WorkLightBeamBlock> WORK_LIGHT_BEAM = BLOCKS.register("work_light_beam", () -> new WorkLightBeamBlock(
            BlockBehaviour.Properties.m_284310_()
                    .m_60913_(-1.0F, 3600000.0F)
                    .m_280170_()
                    .m_60910_()
                    .m_60955_()
                    .m_60953_(state -> state.m_61143_(WorkLightBeamBlock.LEVEL))
    ));

    public static final RegistryObject<WorkLightBlock> PORTABLE_WORK_LIGHT = registerBlock("portable_work_light", () -> new WorkLightBlock(
            BlockBehaviour.Properties.m_284310_()
                    .m_60913_(5.0F, 6.0F)
                    .m_60918_(SoundType.f_56762_)
                    .m_60999_()
                    .m_60955_()
                    .m_60953_(state -> state.m_61143_(WorkLightBlock.LIT) ? 15 : 0),
            WorkLightBlock.PORTABLE_SHAPE,
            1
    ));
    public static final RegistryObject<WorkLightBlock> DUAL_TRIPOD_WORK_LIGHT = registerBlock("dual_tripod_work_light", () -> new WorkLightBlock(
            BlockBehaviour.Properties.m_284310_()
                    .m_60913_(5.0F, 6.0F)
                    .m_60918_(SoundType.f_56762_)
                    .m_60999_()
                    .m_60955_()
                    .m_60953_(state -> state.m_61143_(WorkLightBlock.LIT) ? 15 : 0),
            WorkLightBlock.DUAL_TRIPOD_SHAPE,
            2
    ));
    public static final RegistryObject<DoubleFlourecentLampBlock> DOUBLE_FLOURECENT_LAMP = registerBlock("double_flourecent_lamp", () -> new DoubleFlourecentLampBlock(
            BlockBehaviour.Properties.m_284310_()
                    .m_60913_(3.0F, 5.0F)
                    .m_60918_(SoundType.f_56762_)
                    .m_60999_()
                    .m_60955_()
                    .m_60953_(state -> state.m_61143_(DoubleFlourecentLampBlock.LIT) ? 15 : 0),
            false
    ));
    public static final RegistryObject<DoubleFlourecentLampBlock> DOUBLE_FLOURECENT_LAMP_FLICKERING = registerBlock("double_flourecent_lamp_flickering", () -> new DoubleFlourecentLampBlock(
            BlockBehaviour.Properties.m_284310_()
                    .m_60913_(3.0F, 5.0F)
                    .m_60918_(SoundType.f_56762_)
                    .m_60999_()
                    .m_60955_()
                    .m_60953_(state -> state.m_61143_(DoubleFlourecentLampBlock.LIT) ? 15 : 0),
            true
    ));
    public static final RegistryObject<LampBlock> LAMP_BLOCK = registerBlock("lamp_block", () -> new LampBlock(
            BlockBehaviour.Properties.m_284310_()
                    .m_60913_(3.0F, 5.0F)
                    .m_60918_(SoundType.f_56762_)
                    .m_60999_()
                    .m_60955_()
                    .m_60953_(state -> state.m_61143_(LampBlock.LIT) ? 15 : 0),
            false
    ));
    public static final RegistryObject<LampBlock> LAMP_BLOCK_FLICKERING = registerBlock("lamp_block_flickering", () -> new LampBlock(
            BlockBehaviour.Properties.m_284310_()
                    .m_60913_(3.0F, 5.0F)
                    .m_60918_(SoundType.f_56762_)
                    .m_60999_()
                    .m_60955_()
                    .m_60953_(state -> state.m_61143_(LampBlock.LIT) ? 15 : 0),
            true
    ));
    public static final RegistryObject<SmallLampBlock> SMALL_LAMP = registerBlock("small_lamp", () -> new SmallLampBlock(
            BlockBehaviour.Properties.m_284310_()
                    .m_60913_(2.0F, 4.0F)
                    .m_60918_(SoundType.f_56762_)
                    .m_60999_()
                    .m_60955_()
                    .m_60953_(state -> state.m_61143_(SmallLampBlock.LIT) ? 15 : 0),
            false
    ));
    public static final RegistryObject<SmallLampBlock> SMALL_LAMP_FLICKERING = registerBlock("small_lamp_flickering", () -> new SmallLampBlock(
            BlockBehaviour.Properties.m_284310_()
                    .m_60913_(2.0F, 4.0F)
                    .m_60918_(SoundType.f_56762_)
                    .m_60999_()
                    .m_60955_()
                    .m_60953_(state -> state.m_61143_(SmallLampBlock.LIT) ? 15 : 0),
            true
    ));

    public static final RegistryObject<ManualDecorLightBlock> BLACK_DESK_LAMP = registerBlock("black_desk_lamp", () -> new ManualDecorLightBlock(
            BlockBehaviour.Properties.m_284310_()
                    .m_60913_(0.8F, 1.5F)
                    .m_60918_(SoundType.f_56762_)
                    .m_60999_()
                    .m_60955_()
                    .m_60953_(state -> state.m_61143_(ManualDecorLightBlock.LIT) ? 10 : 0),
            Block.m_49796_(4.0, 0.0, 5.0, 12.0, 16.0, 13.0),
            false,
            true
    ));
    public static final RegistryObject<ManualDecorLightBlock> BLUE_DESK_LAMP = registerBlock("blue_desk_lamp", () -> new ManualDecorLightBlock(
            BlockBehaviour.Properties.m_284310_()
                    .m_60913_(0.8F, 1.5F)
                    .m_60918_(SoundType.f_56762_)
                    .m_60999_()
                    .m_60955_()
                    .m_60953_(state -> state.m_61143_(ManualDecorLightBlock.LIT) ? 10 : 0),
            Block.m_49796_(4.0, 0.0, 5.0, 12.0, 16.0, 13.0),
            false,
            true
    ));
    public static final RegistryObject<ManualDecorLightBlock> EXIT_SIGN = registerBlock("exit_sign", () -> new ManualDecorLightBlock(
            BlockBehaviour.Properties.m_284310_()
                    .m_60913_(0.8F, 1.5F)
                    .m_60918_(SoundType.f_56743_)
                    .m_60999_()
                    .m_60955_()
                    .m_60953_(state -> state.m_61143_(ManualDecorLightBlock.LIT) ? 5 : 0),
            Block.m_49796_(1.0, 4.0, 14.0, 15.0, 12.0, 16.0),
            true,
            false
    ));
    public static final RegistryObject<WireConnectorBlock> WIRE_CONNECTOR = registerBlock("wire_connector", () -> new WireConnectorBlock(
            BlockBehaviour.Properties.m_284310_()
                    .m_60913_(2.0F, 4.0F)
                    .m_60918_(SoundType.f_56743_)
                    .m_60999_()
                    .m_60955_()
    ));
    public static final RegistryObject<LightSwitchBlock> LIGHT_SWITCH = registerBlock("light_switch", () -> new LightSwitchBlock(
            BlockBehaviour.Properties.m_284310_()
                    .m_60913_(1.0F, 2.0F)
                    .m_60918_(SoundType.f_56743_)
                    .m_60999_()
                    .m_60955_()
    ));

    private static BlockBehaviour.Properties streetLightProperties() {
        return BlockBehaviour.Properties.m_284310_()
                .m_60913_(3.0F, 5.0F)
                .m_60918_(SoundType.f_56743_)
                .m_60999_()
                .m_60955_();
    }

    public static final RegistryObject<StreetLightPartBlock> STREET_LIGHT_BASE = registerBlock("street_light_base", () -> new StreetLightPartBlock(
            streetLightProperties(),
            StreetLightPartBlock.Part.BASE
    ));
    public static final RegistryObject<StreetLightPartBlock> STREET_LIGHT_POLE = registerBlock("street_light_pole", () -> new StreetLightPartBlock(
            streetLightProperties(),
            StreetLightPartBlock.Part.POLE
    ));
    public static final RegistryObject<StreetLightPartBlock> STREET_LIGHT_TOP = registerBlock("street_light_top", () -> new StreetLightPartBlock(
            streetLightProperties(),
            StreetLightPartBlock.Part.TOP
    ));
    public static final RegistryObject<StreetLightPartBlock> STREET_LIGHT_ARM = registerBlock("street_light_arm", () -> new StreetLightPartBlock(
            streetLightProperties(),
            StreetLightPartBlock.Part.ARM
    ));
    public static final RegistryObject<StreetLightPartBlock> STREET_LIGHT_SUPPORT_ARM = registerBlock("street_light_support_arm", () -> new StreetLightPartBlock(
            streetLightProperties(),
            StreetLightPartBlock.Part.SUPPORT_ARM
    ));
    public static final RegistryObject<StreetLightPartBlock> STREET_LIGHT_LAMP_OFF = registerBlock("street_light_lamp_off", () -> new StreetLightPartBlock(
            streetLightProperties(),
            StreetLightPartBlock.Part.LAMP
    ));
    public static final RegistryObject<StreetLightLampBlock> STREET_LIGHT_LAMP_ON = registerBlock("street_light_lamp_on", () -> new StreetLightLampBlock(
            streetLightProperties()
                    .m_60953_(state -> state.m_61143_(StreetLightLampBlock.LIT) ? 15 : 0),
            false
    ));

}
