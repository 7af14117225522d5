/*
 * Declares every block-entity type in the sa_decor namespace through one deferred register, and
 * ties each type to the exact set of blocks allowed to host it. Each public field pairs a registry
 * id with a supplier. That supplier runs only when Forge fires the block-entity registry event on
 * the mod bus, which comes after blocks are registered, so it can resolve the block
 * RegistryObjects from SADecorBlocks at that point. None of these fields ever holds a value unless
 * register is called with the mod event bus during mod setup.
 */
package com.talnetro.sa_decor.init;

import com.talnetro.sa_decor.common.block.entity.CamouflagedRoofBlockEntity;
import com.talnetro.sa_decor.common.block.entity.DecorContainerBlockEntity;
import com.talnetro.sa_decor.common.block.entity.DoubleFlourecentLampBlockEntity;
import com.talnetro.sa_decor.common.block.entity.DrinkingFountainBlockEntity;
import com.talnetro.sa_decor.common.block.entity.ElectricalBoxBlockEntity;
import com.talnetro.sa_decor.common.block.entity.ElectricalOutletBlockEntity;
import com.talnetro.sa_decor.common.block.entity.FireHydrantBlockEntity;
import com.talnetro.sa_decor.common.block.entity.FuelPumpBlockEntity;
import com.talnetro.sa_decor.common.block.entity.FuseBoxBlockEntity;
import com.talnetro.sa_decor.common.block.entity.GarageDoorBlockEntity;
import com.talnetro.sa_decor.common.block.entity.GasBarrelBlockEntity;
import com.talnetro.sa_decor.common.block.entity.KeycardReaderBlockEntity;
import com.talnetro.sa_decor.common.block.entity.LampBlockEntity;
import com.talnetro.sa_decor.common.block.entity.LightSwitchBlockEntity;
import com.talnetro.sa_decor.common.block.entity.LoosePickupBlockEntity;
import com.talnetro.sa_decor.common.block.entity.LyingCorpseBlockEntity;
import com.talnetro.sa_decor.common.block.entity.MicrowaveBlockEntity;
import com.talnetro.sa_decor.common.block.entity.SedanWhiteBlockEntity;
import com.talnetro.sa_decor.common.block.entity.SmallGarageDoorBlockEntity;
import com.talnetro.sa_decor.common.block.entity.SmallLampBlockEntity;
import com.talnetro.sa_decor.common.block.entity.StoveBlockEntity;
import com.talnetro.sa_decor.common.block.entity.StructureAccessAnchorBlockEntity;
import com.talnetro.sa_decor.common.block.entity.VisibleInventoryBlockEntity;
import com.talnetro.sa_decor.common.block.entity.WallClockBlockEntity;
import com.talnetro.sa_decor.common.block.entity.WireConnectorBlockEntity;
import com.talnetro.sa_decor.common.block.entity.WorkLightBlockEntity;
import com.talnetro.sa_decor.common.block.multiblock.DecorMultiblockBlockEntity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class SADecorBlockEntities {
    /**
     * This must be declared before every static field below. Static initializers run in text
     * order, and each field calls registerType, which would dereference a null BLOCK_ENTITIES if
     * this declaration moved lower.
     */
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(ForgeRegistries.BLOCK_ENTITY_TYPES, "sa_decor");

    /**
     * The class only holds static registrations, and the private constructor keeps it from being
     * instantiated.
     */
    private SADecorBlockEntities() {
    }

    /**
     * Hooks the deferred register onto the mod event bus so its suppliers run during the registry
     * event. If this call is missing, no type here is registered and calling get() on any field
     * throws instead of returning a type.
     */
    public static void register(IEventBus modEventBus) {
        BLOCK_ENTITIES.register(modEventBus);
    }

    /**
     * A thin wrapper that keeps T tied between the supplier and the returned RegistryObject. The
     * name becomes the path of the id under sa_decor, so two entries with the same name are
     * rejected by the deferred register when the class initializes.
     */
    private static <T extends BlockEntity> RegistryObject<BlockEntityType<T>> registerType(
            String name,
            Supplier<BlockEntityType<T>> typeSupplier) {
        return BLOCK_ENTITIES.register(name, typeSupplier);
    }

    @SafeVarargs
    private static <T extends BlockEntity> BlockEntityType<T> buildType(
            BlockEntityType.BlockEntitySupplier<T> factory,
            RegistryObject<? extends Block>... blocks) {
        // Blocks are resolved in argument order, and duplicates are kept as given rather than
        // removed here.
        Block[] validBlocks = Arrays.stream(blocks)
                .map(RegistryObject::get)
                .toArray(Block[]::new);
        return BlockEntityType.Builder.m_155273_(factory, validBlocks).m_58966_(null);
    }

    /**
     * Flattens the blocks of every roof kit into one list so that a single camouflaged-roof type
     * covers all kits. With two kits of five blocks each, validBlocks ends with ten entries in kit
     * order. If ROOF_KITS is empty, the type is built with no valid blocks at all. Like buildType
     * it calls get(), so it is handed over as a supplier method reference and never called while
     * the class loads.
     */
    private static BlockEntityType<CamouflagedRoofBlockEntity> buildCamouflagedRoofType() {
        List<Block> validBlocks = new ArrayList<>();
        for (SADecorBlocks.RoofKit kit : SADecorBlocks.ROOF_KITS) {
            for (RegistryObject<? extends Block> block : kit.blocks()) {
                validBlocks.add(block.get());
            }
        }
        return BlockEntityType.Builder.m_155273_(CamouflagedRoofBlockEntity::new, validBlocks.toArray(Block[]::new)).m_58966_(null);
    }

    /**
     * The gas barrel and all five oil barrel colours share one GasBarrelBlockEntity type. A new
     * barrel variant must be appended here, or this type will not accept it as a valid block.
     */
    public static final RegistryObject<BlockEntityType<GasBarrelBlockEntity>> GAS_BARREL =
            registerType("gas_barrel", () -> buildType(GasBarrelBlockEntity::new,
                    SADecorBlocks.GAS_BARREL,
                    SADecorBlocks.OIL_BARREL,
                    SADecorBlocks.OIL_BARREL_BLUE,
                    SADecorBlocks.OIL_BARREL_GREEN,
                    SADecorBlocks.OIL_BARREL_RED,
                    SADecorBlocks.OIL_BARREL_YELLOW));

    public static final RegistryObject<BlockEntityType<FireHydrantBlockEntity>> FIRE_HYDRANT =
            registerType("fire_hydrant", () -> buildType(FireHydrantBlockEntity::new,
                    SADecorBlocks.FIRE_HYDRANT));

    public static final RegistryObject<BlockEntityType<StoveBlockEntity>> STOVE =
            registerType("stove", () -> buildType(StoveBlockEntity::new,
                    SADecorBlocks.STOVE,
                    SADecorBlocks.STOVE_GREEN,
                    SADecorBlocks.STOVE_RED));

    /**
     * All these single-block storage blocks share one block-entity class and the id
     * decor_container. That id is stored with their saved block entities, so renaming it would
     * leave existing saved data without a matching type.
     */
    public static final RegistryObject<BlockEntityType<DecorContainerBlockEntity>> DECOR_CONTAINER =
            registerType("decor_container", () -> buildType(DecorContainerBlockEntity::new,
                    SADecorBlocks.AMMO_BOX,
                    SADecorBlocks.AMMO_BOX_STACK_2,
                    SADecorBlocks.AMMO_BOX_STACK_3,
                    SADecorBlocks.AMMO_BOX_STACK_4,
                    SADecorBlocks.ATTACH_CASE,
                    SADecorBlocks.CABINET_ONE,
                    SADecorBlocks.CABINET_DOUBLE,
                    SADecorBlocks.HOSPITAL_CABINET,
                    SADecorBlocks.CARDBOARD_BOX,
                    SADecorBlocks.MEDIUM_CARDBOARD_BOX,
                    SADecorBlocks.OAK_SUPPLY_CRATE,
                    SADecorBlocks.BIRCH_SUPPLY_CRATE,
                    SADecorBlocks.SPRUCE_SUPPLY_CRATE,
                    SADecorBlocks.WOODEN_SUPPLY_CRATE,
                    SADecorBlocks.CASH_REGISTER_MACHINE,
                    SADecorBlocks.COUNTER_CABINET,
                    SADecorBlocks.METAL_COUNTER_CABINET,
                    SADecorBlocks.WALL_METAL_COUNTER_CABINET,
                    SADecorBlocks.KITCHEN_DRAWER,
                    SADecorBlocks.MEDICINAL_CABINET,
                    SADecorBlocks.MILITARY_CRATE,
                    SADecorBlocks.GARBAGE_BIN,
                    SADecorBlocks.TRASH_CAN,
                    SADecorBlocks.TRASH_BIN,
                    SADecorBlocks.MODERN_TRASH_BIN,
                    SADecorBlocks.HANDGUN_CASE,
                    SADecorBlocks.SMALL_CARDBOARD_BOX,
                    SADecorBlocks.SMALL_CARDBOARD_BOX_STACK1,
                    SADecorBlocks.SMALL_CARDBOARD_BOX_STACK2,
                    SADecorBlocks.SMALL_CARDBOARD_BOX_STACK3,
                    SADecorBlocks.SAFE,
                    SADecorBlocks.TOOL_STORAGE,
                    SADecorBlocks.WALL_WOODEN_DRAWER,
                    SADecorBlocks.WALL_WOODEN_DRAWER_GLASS,
                    SADecorBlocks.OAK_WOODEN_DRAWER_ONE,
                    SADecorBlocks.OAK_WOODEN_DRAWER_DOUBLE,
                    SADecorBlocks.BIRCH_WOODEN_DRAWER_ONE,
                    SADecorBlocks.BIRCH_WOODEN_DRAWER_DOUBLE,
                    SADecorBlocks.SPRUCE_WOODEN_DRAWER_ONE,
                    SADecorBlocks.SPRUCE_WOODEN_DRAWER_DOUBLE,
                    SADecorBlocks.HANDGUN_CASE_GREEN));

    /**
     * Multi-block storage pieces use DecorMultiblockBlockEntity rather than the decor container
     * class. A block listed here gets this class, so moving a block between the two lists changes
     * which block-entity class it is paired with.
     */
    public static final RegistryObject<BlockEntityType<DecorMultiblockBlockEntity>> DECOR_MULTIBLOCK_CONTAINER =
            registerType("decor_multiblock_container", () -> buildType(DecorMultiblockBlockEntity::new,
                    SADecorBlocks.BIG_MILITARY_CRATE,
                    SADecorBlocks.OAK_BIG_WOODEN_CRATE,
                    SADecorBlocks.DOUBLE_WOODEN_SUPPLY_CRATE,
                    SADecorBlocks.BIRCH_BIG_WOODEN_CRATE,
                    SADecorBlocks.SPRUCE_BIG_WOODEN_CRATE,
                    SADecorBlocks.BIG_METAL_LOCKER,
                    SADecorBlocks.LOCKER,
                    SADecorBlocks.LOCKER_GRAY,
                    SADecorBlocks.LOCKER_GREEN,
                    SADecorBlocks.LOCKER_RED,
                    SADecorBlocks.DUMPSTER,
                    SADecorBlocks.DUMPSTER_BLUE,
                    SADecorBlocks.FREEZER,
                    SADecorBlocks.FRIDGE,
                    SADecorBlocks.FRIDGE_GREEN,
                    SADecorBlocks.FRIDGE_RED,
                    SADecorBlocks.GUN_CABINET,
                    SADecorBlocks.GUN_CASE,
                    SADecorBlocks.REFRIGERATOR,
                    SADecorBlocks.STORE_SHELF,
                    SADecorBlocks.MARKETING_SHELF,
                    SADecorBlocks.MARKETING_SHELF_WOODEN,
                    SADecorBlocks.WOODEN_SHELVES,
                    SADecorBlocks.VENDING_MACHINE,
                    SADecorBlocks.WARDROBE,
                    SADecorBlocks.SUPPLY_DROP,
                    SADecorBlocks.GUN_CASE_GREEN,
                    SADecorBlocks.OFFICE_DESK));

    public static final RegistryObject<BlockEntityType<StructureAccessAnchorBlockEntity>> STRUCTURE_ACCESS_ANCHOR =
            registerType("structure_access_anchor", () -> buildType(StructureAccessAnchorBlockEntity::new,
                    SADecorBlocks.STRUCTURE_ACCESS_ANCHOR));

    /**
     * Unlike the other entries, the supplier is a method reference. Its valid-block list is
     * computed from the roof kits instead of being written out here, so new kits are picked up
     * without editing this line.
     */
    public static final RegistryObject<BlockEntityType<CamouflagedRoofBlockEntity>> CAMOUFLAGED_ROOF =
            registerType("camouflaged_roof", SADecorBlockEntities::buildCamouflagedRoofType);

    public static final RegistryObject<BlockEntityType<WallClockBlockEntity>> WALL_CLOCK =
            registerType("wall_clock", () -> buildType(WallClockBlockEntity::new,
                    SADecorBlocks.WALL_CLOCK));

    public static final RegistryObject<BlockEntityType<FuelPumpBlockEntity>> FUEL_PUMP =
            registerType("fuel_pump", () -> buildType(FuelPumpBlockEntity::new,
                    SADecorBlocks.FUEL_PUMP));

    public static final RegistryObject<BlockEntityType<DrinkingFountainBlockEntity>> DRINKING_FOUNTAIN =
            registerType("drinking_fountain", () -> buildType(DrinkingFountainBlockEntity::new,
                    SADecorBlocks.DRINKING_FOUNTAIN));

    public static final RegistryObject<BlockEntityType<ElectricalBoxBlockEntity>> ELECTRICAL_BOX =
            registerType("electrical_box", () -> buildType(ElectricalBoxBlockEntity::new,
                    SADecorBlocks.ELECTRICAL_BOX));

    public static final RegistryObject<BlockEntityType<ElectricalOutletBlockEntity>> ELECTRICAL_OUTLET =
            registerType("electrical_outlet", () -> buildType(ElectricalOutletBlockEntity::new,
                    SADecorBlocks.ELECTRICAL_OUTLET));

    public static final RegistryObject<BlockEntityType<FuseBoxBlockEntity>> FUSE_BOX =
            registerType("fuse_box", () -> buildType(FuseBoxBlockEntity::new,
                    SADecorBlocks.FUSE_BOX));

    public static final RegistryObject<BlockEntityType<MicrowaveBlockEntity>> MICROWAVE =
            registerType("microwave", () -> buildType(MicrowaveBlockEntity::new,
                    SADecorBlocks.MICROWAVE));

    /**
     * Both work light blocks share one type, so either block can host a WorkLightBlockEntity.
     */
    public static final RegistryObject<BlockEntityType<WorkLightBlockEntity>> WORK_LIGHT =
            registerType("work_light", () -> buildType(WorkLightBlockEntity::new,
                    SADecorBlocks.PORTABLE_WORK_LIGHT,
                    SADecorBlocks.DUAL_TRIPOD_WORK_LIGHT));

    /**
     * Each lamp type here and in the next two entries covers a steady block and its flickering
     * variant, so both variants are backed by the same block-entity class.
     */
    public static final RegistryObject<BlockEntityType<DoubleFlourecentLampBlockEntity>> DOUBLE_FLOURECENT_LAMP =
            registerType("double_flourecent_lamp", () -> buildType(DoubleFlourecentLampBlockEntity::new,
                    SADecorBlocks.DOUBLE_FLOURECENT_LAMP,
                    SADecorBlocks.DOUBLE_FLOURECENT_LAMP_FLICKERING));

    public static final RegistryObject<BlockEntityType<LampBlockEntity>> LAMP_BLOCK =
            registerType("lamp_block", () -> buildType(LampBlockEntity::new,
                    SADecorBlocks.LAMP_BLOCK,
                    SADecorBlocks.LAMP_BLOCK_FLICKERING));

    public static final RegistryObject<BlockEntityType<SmallLampBlockEntity>> SMALL_LAMP =
            registerType("small_lamp", () -> buildType(SmallLampBlockEntity::new,
                    SADecorBlocks.SMALL_LAMP,
                    SADecorBlocks.SMALL_LAMP_FLICKERING));

    public static final RegistryObject<BlockEntityType<WireConnectorBlockEntity>> WIRE_CONNECTOR =
            registerType("wire_connector", () -> buildType(WireConnectorBlockEntity::new,
                    SADecorBlocks.WIRE_CONNECTOR));

    public static final RegistryObject<BlockEntityType<LightSwitchBlockEntity>> LIGHT_SWITCH =
            registerType("light_switch", () -> buildType(LightSwitchBlockEntity::new,
                    SADecorBlocks.LIGHT_SWITCH));

    /**
     * The field is named after the white sedan, but the registry id is "sedan". It covers every
     * sedan, pickup, police car, van and ambulance block, including their broken and destroyed
     * forms. Code and saved data refer to it by different names, so search for both when changing
     * it.
     */
    public static final RegistryObject<BlockEntityType<SedanWhiteBlockEntity>> SEDAN_WHITE =
            registerType("sedan", () -> buildType(SedanWhiteBlockEntity::new,
                    SADecorBlocks.SEDAN_WHITE,
                    SADecorBlocks.PICKUP,
                    SADecorBlocks.BROKEN_SEDAN,
                    SADecorBlocks.DESTROYED_SEDAN,
                    SADecorBlocks.BROKEN_PICKUP,
                    SADecorBlocks.DESTROYED_PICKUP,
                    SADecorBlocks.POLICE_CAR,
                    SADecorBlocks.BROKEN_POLICE_CAR,
                    SADecorBlocks.DESTROYED_POLICE_CAR,
                    SADecorBlocks.VAN,
                    SADecorBlocks.BROKEN_VAN,
                    SADecorBlocks.DESTROYED_VAN,
                    SADecorBlocks.AMBULANCE,
                    SADecorBlocks.BROKEN_AMBULANCE,
                    SADecorBlocks.DESTROYED_AMBULANCE));

    public static final RegistryObject<BlockEntityType<LyingCorpseBlockEntity>> LYING_CORPSE =
            registerType("lying_corpse", () -> buildType(LyingCorpseBlockEntity::new,
                    SADecorBlocks.LYING_CORPSE));

    /**
     * The large garage doors and the small ones below use separate types and classes, so a new
     * door variant must go in the list that matches its size.
     */
    public static final RegistryObject<BlockEntityType<GarageDoorBlockEntity>> GARAGE_DOOR =
            registerType("garage_door", () -> buildType(GarageDoorBlockEntity::new,
                    SADecorBlocks.GARAGE_DOOR,
                    SADecorBlocks.GARAGE_DOOR_METAL,
                    SADecorBlocks.GARAGE_DOOR_METAL_RED,
                    SADecorBlocks.GARAGE_DOOR_METAL_GREEN));

    public static final RegistryObject<BlockEntityType<SmallGarageDoorBlockEntity>> SMALL_GARAGE_DOOR =
            registerType("small_garage_door", () -> buildType(SmallGarageDoorBlockEntity::new,
                    SADecorBlocks.SMALL_GARAGE_DOOR,
                    SADecorBlocks.SMALL_GARAGE_DOOR_METAL_RED,
                    SADecorBlocks.SMALL_GARAGE_DOOR_METAL_GREEN,
                    SADecorBlocks.SMALL_GARAGE_DOOR_WHITE));

    /**
     * SMALL_GUN_CABINET is registered here rather than with GUN_CABINET in the multiblock list, so
     * the two cabinets get different block-entity classes.
     */
    public static final RegistryObject<BlockEntityType<VisibleInventoryBlockEntity>> VISIBLE_INVENTORY_CONTAINER =
            registerType("visible_inventory_container", () -> buildType(VisibleInventoryBlockEntity::new,
                    SADecorBlocks.FOOD_CRATE,
                    SADecorBlocks.KITCHEN_SHELF,
                    SADecorBlocks.METAL_RACK,
                    SADecorBlocks.WALL_METAL_RACK,
                    SADecorBlocks.SMALL_GUN_CABINET));

    public static final RegistryObject<BlockEntityType<KeycardReaderBlockEntity>> KEYCARD_READER =
            registerType("keycard_reader", () -> buildType(KeycardReaderBlockEntity::new,
                    SADecorBlocks.KEYCARD_READER));

    /**
     * Both loose pickup blocks share one type, so a new loose pickup block must be added to this
     * list to host a LoosePickupBlockEntity.
     */
    public static final RegistryObject<BlockEntityType<LoosePickupBlockEntity>> LOOSE_PICKUP =
            registerType("loose_pickup", () -> buildType(LoosePickupBlockEntity::new,
                    SADecorBlocks.LOOSE_KEY,
                    SADecorBlocks.LOOSE_KEYCARD));
}
