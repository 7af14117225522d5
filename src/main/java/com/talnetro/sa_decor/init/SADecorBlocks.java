/*
 * Declares every block in the sa_decor namespace on one Forge DeferredRegister and, for most of
 * them, queues a matching item under the same name on SADecorItems.ITEMS. When the class first
 * loads, its static field initializers and its two static blocks run in textual order, and each
 * registration call only queues a supplier. Those suppliers build the blocks and items later, when
 * the registry events fire after register has hooked BLOCKS to the mod event bus. Small factories
 * such as registerBlock, registerDoorBlock, container, variantDecor and the bed, barrel and
 * scaffolding helpers pair each block with an item class, and registerDefaultBlockItem picks that
 * class from the registry name. The properties helpers start a new builder chain on every call,
 * and RoofKit groups the five roof shapes of one color so callers can iterate them.
 */
package com.talnetro.sa_decor.init;

import com.talnetro.sa_decor.common.block.AirConditionerBlock;
import com.talnetro.sa_decor.common.block.AmbulanceBlock;
import com.talnetro.sa_decor.common.block.AmbulanceVariantBlock;
import com.talnetro.sa_decor.common.block.AmmoBoxBlock;
import com.talnetro.sa_decor.common.block.AsphaltCornerLineBlock;
import com.talnetro.sa_decor.common.block.AsphaltLineBlock;
import com.talnetro.sa_decor.common.block.BarbedWireBlock;
import com.talnetro.sa_decor.common.block.BarricadeBlock;
import com.talnetro.sa_decor.common.block.BathroomSinkBlock;
import com.talnetro.sa_decor.common.block.BearTrapBlock;
import com.talnetro.sa_decor.common.block.BigBarricadeBlock;
import com.talnetro.sa_decor.common.block.BrokenAsphaltBlock;
import com.talnetro.sa_decor.common.block.BrokenDoubleFlourecentLampBlock;
import com.talnetro.sa_decor.common.block.BrokenGlassBlock;
import com.talnetro.sa_decor.common.block.BrokenOfficeChairBlock;
import com.talnetro.sa_decor.common.block.BrokenOldComputerBlock;
import com.talnetro.sa_decor.common.block.ConcreteBarrierBigBlock;
import com.talnetro.sa_decor.common.block.ConcreteBarrierBlock;
import com.talnetro.sa_decor.common.block.ConstructionBarrierBlock;
import com.talnetro.sa_decor.common.block.DecorContainerBlock;
import com.talnetro.sa_decor.common.block.DecorContainerType;
import com.talnetro.sa_decor.common.block.DecorFacingBlock;
import com.talnetro.sa_decor.common.block.DecorShapeType;
import com.talnetro.sa_decor.common.block.DecorVariantFacingBlock;
import com.talnetro.sa_decor.common.block.DecorWorkbenchBlock;
import com.talnetro.sa_decor.common.block.DoubleFlourecentLampBlock;
import com.talnetro.sa_decor.common.block.DrinkingFountainBlock;
import com.talnetro.sa_decor.common.block.DumpsterBlock;
import com.talnetro.sa_decor.common.block.ElectricalBoxBlock;
import com.talnetro.sa_decor.common.block.ElectricalOutletBlock;
import com.talnetro.sa_decor.common.block.ElectronicSecurityDoorBlock;
import com.talnetro.sa_decor.common.block.FireEscapePlatformBlock;
import com.talnetro.sa_decor.common.block.FireEscapeRailingBlock;
import com.talnetro.sa_decor.common.block.FireEscapeStairsBlock;
import com.talnetro.sa_decor.common.block.FireHydrantBlock;
import com.talnetro.sa_decor.common.block.FlagBlock;
import com.talnetro.sa_decor.common.block.FloorMirrorBlock;
import com.talnetro.sa_decor.common.block.FlyEmitterBlock;
import com.talnetro.sa_decor.common.block.FoldingChairBlock;
import com.talnetro.sa_decor.common.block.FoodCrateBlock;
import com.talnetro.sa_decor.common.block.FramedLowRoofBlock;
import com.talnetro.sa_decor.common.block.FramedLowRoofTopBlock;
import com.talnetro.sa_decor.common.block.FramedRoofBlock;
import com.talnetro.sa_decor.common.block.FramedRoofTopBlock;
import com.talnetro.sa_decor.common.block.FramedRoofTopSlabBlock;
import com.talnetro.sa_decor.common.block.FreezerBlock;
import com.talnetro.sa_decor.common.block.FuelPumpBlock;
import com.talnetro.sa_decor.common.block.FuseBoxBlock;
import com.talnetro.sa_decor.common.block.GarageDoorBlock;
import com.talnetro.sa_decor.common.block.GasBarrelBlock;
import com.talnetro.sa_decor.common.block.GrimeBlock;
import com.talnetro.sa_decor.common.block.GrimeCarpetBlock;
import com.talnetro.sa_decor.common.block.GunCabinetBlock;
import com.talnetro.sa_decor.common.block.GunCaseBlock;
import com.talnetro.sa_decor.common.block.GutterBlock;
import com.talnetro.sa_decor.common.block.GutterTubeBlock;
import com.talnetro.sa_decor.common.block.HandgunCaseBlock;
import com.talnetro.sa_decor.common.block.HescoBarrierBlock;
import com.talnetro.sa_decor.common.block.HighwayGuardrailBlock;
import com.talnetro.sa_decor.common.block.HospitalCurtainBlock;
import com.talnetro.sa_decor.common.block.IndustrialLadderBlock;
import com.talnetro.sa_decor.common.block.IronDuctBlock;
import com.talnetro.sa_decor.common.block.KeycardReaderBlock;
import com.talnetro.sa_decor.common.block.KitchenShelfBlock;
import com.talnetro.sa_decor.common.block.KitchenSinkBlock;
import com.talnetro.sa_decor.common.block.LampBlock;
import com.talnetro.sa_decor.common.block.LightSwitchBlock;
import com.talnetro.sa_decor.common.block.LockerBlock;
import com.talnetro.sa_decor.common.block.LoosePickupBlock;
import com.talnetro.sa_decor.common.block.LyingCorpseBlock;
import com.talnetro.sa_decor.common.block.ManholeBlock;
import com.talnetro.sa_decor.common.block.ManualDecorLightBlock;
import com.talnetro.sa_decor.common.block.MarketingShelfBlock;
import com.talnetro.sa_decor.common.block.MetalRackBlock;
import com.talnetro.sa_decor.common.block.MetalSoundDoorBlock;
import com.talnetro.sa_decor.common.block.MicrowaveBlock;
import com.talnetro.sa_decor.common.block.MilitaryBedBlock;
import com.talnetro.sa_decor.common.block.MilitaryRadioBlock;
import com.talnetro.sa_decor.common.block.MirrorBlock;
import com.talnetro.sa_decor.common.block.NoteboardBlock;
import com.talnetro.sa_decor.common.block.OfficeChairBlock;
import com.talnetro.sa_decor.common.block.OfficeDeskBlock;
import com.talnetro.sa_decor.common.block.OldComputerBlock;
import com.talnetro.sa_decor.common.block.PCBlock;
import com.talnetro.sa_decor.common.block.PCBrokenBlock;
import com.talnetro.sa_decor.common.block.ParkBenchBlock;
import com.talnetro.sa_decor.common.block.PickupBlock;
import com.talnetro.sa_decor.common.block.PickupVariantBlock;
import com.talnetro.sa_decor.common.block.PlanksPalletBlock;
import com.talnetro.sa_decor.common.block.PlasticChairBlock;
import com.talnetro.sa_decor.common.block.PlasticTableBlock;
import com.talnetro.sa_decor.common.block.PoliceCarBlock;
import com.talnetro.sa_decor.common.block.PoliceCarVariantBlock;
import com.talnetro.sa_decor.common.block.PostTransformerBlock;
import com.talnetro.sa_decor.common.block.RadioBlock;
import com.talnetro.sa_decor.common.block.RefrigeratorBlock;
import com.talnetro.sa_decor.common.block.RoadSignBlock;
import com.talnetro.sa_decor.common.block.SandBagBlock;
import com.talnetro.sa_decor.common.block.SedanStyle;
import com.talnetro.sa_decor.common.block.SedanVariantBlock;
import com.talnetro.sa_decor.common.block.SedanWhiteBlock;
import com.talnetro.sa_decor.common.block.ShutterBlock;
import com.talnetro.sa_decor.common.block.ShutterLeafBlock;
import com.talnetro.sa_decor.common.block.SideBarsBlock;
import com.talnetro.sa_decor.common.block.SidewalkConcreteBlock;
import com.talnetro.sa_decor.common.block.SidewalkConcreteSlabBlock;
import com.talnetro.sa_decor.common.block.SleepingBagBlock;
import com.talnetro.sa_decor.common.block.SmallCardboardBoxBlock;
import com.talnetro.sa_decor.common.block.SmallGarageDoorBlock;
import com.talnetro.sa_decor.common.block.SmallGunCabinetBlock;
import com.talnetro.sa_decor.common.block.SmallLampBlock;
import com.talnetro.sa_decor.common.block.SmallMirrorBlock;
import com.talnetro.sa_decor.common.block.SmartTvBlock;
import com.talnetro.sa_decor.common.block.SmartTvBrokenBlock;
import com.talnetro.sa_decor.common.block.StoreShelfBlock;
import com.talnetro.sa_decor.common.block.StorefrontPanelBlock;
import com.talnetro.sa_decor.common.block.StoveBlock;
import com.talnetro.sa_decor.common.block.StreetLightLampBlock;
import com.talnetro.sa_decor.common.block.StreetLightPartBlock;
import com.talnetro.sa_decor.common.block.StructureAccessAnchorBlock;
import com.talnetro.sa_decor.common.block.SupplyDropBlock;
import com.talnetro.sa_decor.common.block.TelephoneBlock;
import com.talnetro.sa_decor.common.block.TireBlock;
import com.talnetro.sa_decor.common.block.ToiletBlock;
import com.talnetro.sa_decor.common.block.TrafficConeBlock;
import com.talnetro.sa_decor.common.block.TvBlock;
import com.talnetro.sa_decor.common.block.TvBrokenBlock;
import com.talnetro.sa_decor.common.block.TwoVariantMaterialBlock;
import com.talnetro.sa_decor.common.block.TwoVariantMaterialSlabBlock;
import com.talnetro.sa_decor.common.block.TwoVariantMaterialStairBlock;
import com.talnetro.sa_decor.common.block.TwoVariantMaterialWallBlock;
import com.talnetro.sa_decor.common.block.UmbrellaSignBlock;
import com.talnetro.sa_decor.common.block.UrbanFenceBlock;
import com.talnetro.sa_decor.common.block.UrbanFenceDoorBlock;
import com.talnetro.sa_decor.common.block.UrbanFenceWireBlock;
import com.talnetro.sa_decor.common.block.VanBlock;
import com.talnetro.sa_decor.common.block.VanVariantBlock;
import com.talnetro.sa_decor.common.block.VariantMaterialBlock;
import com.talnetro.sa_decor.common.block.VariantMaterialSlabBlock;
import com.talnetro.sa_decor.common.block.VariantMaterialStairBlock;
import com.talnetro.sa_decor.common.block.VariantMaterialWallBlock;
import com.talnetro.sa_decor.common.block.VendingMachineBlock;
import com.talnetro.sa_decor.common.block.WallClockBlock;
import com.talnetro.sa_decor.common.block.WallMetalRackBlock;
import com.talnetro.sa_decor.common.block.WallVentBlock;
import com.talnetro.sa_decor.common.block.WhiteSmoothTableBlock;
import com.talnetro.sa_decor.common.block.WireConnectorBlock;
import com.talnetro.sa_decor.common.block.WoodenScaffoldingBlock;
import com.talnetro.sa_decor.common.block.WoodenSeatBlock;
import com.talnetro.sa_decor.common.block.WoodenShelvesBlock;
import com.talnetro.sa_decor.common.block.WoodenTableBlock;
import com.talnetro.sa_decor.common.block.WorkLightBeamBlock;
import com.talnetro.sa_decor.common.block.WorkLightBlock;
import com.talnetro.sa_decor.common.block.multiblock.DecorMultiblockContainerBlock;
import com.talnetro.sa_decor.common.block.multiblock.DecorMultiblockDecorBlock;
import com.talnetro.sa_decor.common.block.multiblock.DecorMultiblockLayout;
import com.talnetro.sa_decor.common.block.multiblock.DecorOpenableMultiblockContainerBlock;
import com.talnetro.sa_decor.common.item.DecorBlockItem;
import com.talnetro.sa_decor.common.item.FlyEmitterBlockItem;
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
import net.minecraft.world.level.block.FenceBlock;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.TrapDoorBlock;
import net.minecraft.world.level.block.WallBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.properties.BlockSetType;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class SADecorBlocks {
    /**
     * The single block register for the sa_decor namespace. Every block in this class is queued
     * here, including the ones that get no item. Forge's DeferredRegister rejects a second entry
     * under a name it already holds, so each string passed below must be unique among blocks.
     * Entries become real Block objects only when the block registry event fires, so calling
     * RegistryObject.get() on any field here before then fails.
     */
    public static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(ForgeRegistries.BLOCKS, "sa_decor");

    /**
     * Private and empty, so the class is only a holder of static handles and helpers and nothing
     * can create an instance of it.
     */
    private SADecorBlocks() {
    }

    /**
     * Hooks BLOCKS to the given mod event bus. Reading BLOCKS forces class initialization first,
     * which runs every field initializer and both static blocks, so all block entries and their
     * items are queued before the hook is made. The items go to SADecorItems.ITEMS, which
     * DeferredRegister will not accept new entries on after its own register event. This class
     * therefore has to be initialized, through this call or any other access, before the item
     * registry event fires.
     */
    public static void register(IEventBus eventBus) {
        BLOCKS.register(eventBus);
    }

    /**
     * The default route for a block that needs an item. It queues the block supplier, then passes
     * the returned handle to registerDefaultBlockItem, which queues an item under the same name.
     * The item supplier calls block.get() only when the item registry runs, which works because
     * Forge fills the block registry before the item registry. The block has to be registered
     * first so the handle exists when the item lambda captures it.
     */
    private static <T extends Block> RegistryObject<T> registerBlock(String name, Supplier<T> blockSupplier) {
        RegistryObject<T> block = BLOCKS.register(name, blockSupplier);
        registerDefaultBlockItem(name, block);
        return block;
    }

    /**
     * A variant of registerBlock for two-tall doors. The item is always a DoubleHighBlockItem and
     * the name-based rules in registerDefaultBlockItem are skipped, so a door never gets a tooltip
     * item, whatever its name. The bound T extends DoorBlock limits this route to door classes
     * such as MetalSoundDoorBlock and ElectronicSecurityDoorBlock.
     */
    private static <T extends DoorBlock> RegistryObject<T> registerDoorBlock(String name, Supplier<T> blockSupplier) {
        RegistryObject<T> block = BLOCKS.register(name, blockSupplier);
        SADecorItems.ITEMS.register(name, () -> new DoubleHighBlockItem(block.get(), new Item.Properties()));
        return block;
    }

    /**
     * Gives any block a FramedRoofBlockItem directly and bypasses the name list in
     * registerDefaultBlockItem. roofKit depends on this. Its names, such as green_seam_roof_top,
     * do not match the five framed_ names that registerDefaultBlockItem checks, so through
     * registerBlock they would fall through to a DecorBlockItem.
     */
    private static <T extends Block> RegistryObject<T> registerFramedRoofBlock(String name, Supplier<T> blockSupplier) {
        RegistryObject<T> block = BLOCKS.register(name, blockSupplier);
        SADecorItems.ITEMS.register(name, () -> new FramedRoofBlockItem(block.get(), new Item.Properties()));
        return block;
    }

    /**
     * The shared properties for every roof block that roofKit creates. The chain starts from
     * Blocks.f_50352_ through m_60926_ and adds m_60955_ and m_60988_. The five framed_ black roof
     * fields spell out this same chain inline instead of calling the helper. roofKit calls it once
     * for each of the five blocks, so no two roof blocks are handed the same returned value.
     */
    private static BlockBehaviour.Properties roofProperties() {
        return BlockBehaviour.Properties.m_60926_(Blocks.f_50352_)
                .m_60955_()
                .m_60988_();
    }

    /**
     * Registers the five roof shapes of one color under names built from the prefix. With prefix
     * green_seam the names are green_seam_roof, green_seam_roof_top, green_seam_roof_top_slab,
     * green_seam_low_roof and green_seam_low_roof_top. It returns them bundled with the texture
     * name green_seam_roof and the given display name. Java evaluates constructor arguments left
     * to right, so the blocks and items are queued in exactly that order. Calling it twice with
     * the same prefix would register duplicate names, which DeferredRegister rejects.
     */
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

    /**
     * An immutable bundle for one roof color: the texture base name, a display label and the five
     * registry handles. BLACK_ROOF_KIT is built by hand from the framed_ fields, while every other
     * kit comes from roofKit. As a result, textureName does not have to match the registry prefix:
     * the black kit has the texture name black_roof, but its blocks are named framed_roof and so
     * on.
     */
    public record RoofKit(
            String textureName,
            String displayName,
            RegistryObject<FramedRoofBlock> roof,
            RegistryObject<FramedRoofTopBlock> roofTop,
            RegistryObject<FramedRoofTopSlabBlock> roofTopSlab,
            RegistryObject<FramedLowRoofBlock> lowRoof,
            RegistryObject<FramedLowRoofTopBlock> lowRoofTop
    ) {
        /**
         * Returns the five handles in a fixed order (roof, top, top slab, low roof, low roof top)
         * as an unmodifiable list. List.of throws NullPointerException if any component is null,
         * so a kit must only be built from handles that have already been assigned.
         */
        public List<RegistryObject<? extends Block>> blocks() {
            return List.of(roof, roofTop, roofTopSlab, lowRoof, lowRoofTop);
        }
    }

    // Picks the block item type from the block's registry name.
    private static void registerDefaultBlockItem(String name, RegistryObject<? extends Block> block) {
        // The checks run from top to bottom and each match returns at once, so the first matching
        // rule wins, and a name that no rule matches gets a DecorBlockItem at the end. Only blocks
        // that pass through registerBlock reach this method, whether called directly or through
        // container, variantDecor, ammoBox, decor, trafficCone or the multiblock helpers. Blocks
        // registered on BLOCKS directly, or through the door, roof, bed, scaffolding, barrel and
        // small box helpers, never see these rules.
        if ("light_switch".equals(name)) {
            SADecorItems.ITEMS.register(name, () -> new LightSwitchBlockItem(block.get(), new Item.Properties()));
            return;
        }
        // Both barricade sizes share one tooltip string and the trailing 4. Each
        // ShiftTooltipBlockItem is built from the block, a fresh Item.Properties, that string and
        // that number.
        if ("barricade".equals(name) || "big_barricade".equals(name)) {
            SADecorItems.ITEMS.register(name, () -> new ShiftTooltipBlockItem(block.get(), new Item.Properties(), "tooltip.sa_decor.barricade_construction", 4));
            return;
        }
        // fire_hydrant uses the same item class as the barricades but its own tooltip string. The
        // fuse box, which is registered further down outside this method, uses the same class with
        // a fuse_box string.
        if ("fire_hydrant".equals(name)) {
            SADecorItems.ITEMS.register(name, () -> new ShiftTooltipBlockItem(block.get(), new Item.Properties(), "tooltip.sa_decor.fire_hydrant", 4));
            return;
        }
        // These five exact names belong to the black roof blocks, which are registered through
        // registerBlock further down. They need the roof item just as the kit blocks do, and the
        // kit blocks get it from registerFramedRoofBlock instead. A roof block added through
        // registerBlock under any other name would not match here and would get a DecorBlockItem.
        if ("framed_roof".equals(name) || "framed_roof_top".equals(name) || "framed_roof_top_slab".equals(name) || "framed_low_roof".equals(name) || "framed_low_roof_top".equals(name)) {
            SADecorItems.ITEMS.register(name, () -> new FramedRoofBlockItem(block.get(), new Item.Properties()));
            return;
        }
        // Matches the two exact names and any name that begins with them plus an underscore. For
        // example, garage_door_metal_red begins with garage_door_ and small_garage_door_white
        // begins with small_garage_door_. The small doors need their own tests because their names
        // do not begin with garage_door. The name must not be null at this point: the earlier
        // tests put the constant first, but this test calls methods on name itself.
        if (name.equals("garage_door") || name.startsWith("garage_door_") || name.equals("small_garage_door") || name.startsWith("small_garage_door_")) {
            // A second prefix test picks the tooltip string. small_garage_door_metal_green begins
            // with small_garage_door and gets the small key, while garage_door_metal falls to the
            // plain key. The result is an effectively final local, which is what allows the item
            // lambda to capture it.
            String tooltipKey = name.startsWith("small_garage_door")
                    ? "tooltip.sa_decor.small_garage_door"
                    : "tooltip.sa_decor.garage_door";
            // Garage door items differ from the other tooltip branches in two ways. Their item
            // properties call m_41487_ with 16, and they pass 3 rather than 4 as the last
            // ShiftTooltipBlockItem argument.
            SADecorItems.ITEMS.register(name, () -> new ShiftTooltipBlockItem(block.get(), new Item.Properties().m_41487_(16), tooltipKey, 3));
            return;
        }
        // Fifteen exact vehicle names: five models (sedan, pickup, police_car, van, ambulance),
        // each in a plain, broken and destroyed form. sedan is the registry name of the
        // SEDAN_WHITE field, not sedan_white. All fifteen are registered in the second static
        // block and depend on this list. If one of those blocks is renamed without updating this
        // condition, it gets a DecorBlockItem instead of a SedanGeoBlockItem, with no error.
        if ("sedan".equals(name) || "pickup".equals(name) || "broken_sedan".equals(name) || "destroyed_sedan".equals(name) || "broken_pickup".equals(name) || "destroyed_pickup".equals(name)
                || "police_car".equals(name) || "broken_police_car".equals(name) || "destroyed_police_car".equals(name)
                || "van".equals(name) || "broken_van".equals(name) || "destroyed_van".equals(name)
                || "ambulance".equals(name) || "broken_ambulance".equals(name) || "destroyed_ambulance".equals(name)) {
            SADecorItems.ITEMS.register(name, () -> new SedanGeoBlockItem(block.get(), new Item.Properties()));
            return;
        }
        // The fallback for every other name. This covers all the plain material blocks, slabs,
        // stairs, walls and trapdoors registered through registerBlock, and most decor.
        SADecorItems.ITEMS.register(name, () -> new DecorBlockItem(block.get(), new Item.Properties()));
    }

    /**
     * Registers a bed block with the given DyeColor and metal2DecorProperties of 1.7 and 1.5, then
     * queues a BedItem instead of anything from registerDefaultBlockItem. The item properties call
     * m_41487_ with 1, as the sleeping bag and gas barrel items do.
     */
    private static RegistryObject<MilitaryBedBlock> militaryBed(String name, DyeColor color) {
        RegistryObject<MilitaryBedBlock> block = BLOCKS.register(name, () -> new MilitaryBedBlock(
                color,
                metal2DecorProperties(1.7F, 1.5F)
        ));
        // An anonymous BedItem subclass, created once per bed name when the item supplier runs. It
        // overrides m_7373_ to add to the tooltip list it is given.
        SADecorItems.ITEMS.register(name, () -> new BedItem(block.get(), new Item.Properties().m_41487_(1)) {
            @Override
            public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
                // Calls the superclass first, so any lines BedItem adds stay above the extra one.
                // It then appends one component: the fixed literal prefix, given
                // ChatFormatting.WHITE through m_130940_, joined through m_7220_ to a second
                // component built from tooltip.sa_decor.has_variants and given
                // ChatFormatting.GRAY.
                super.m_7373_(stack, level, tooltip, flag);
                tooltip.add(Component.m_237113_("\ue002 ").m_130940_(ChatFormatting.WHITE)
                        .m_7220_(Component.m_237115_("tooltip.sa_decor.has_variants").m_130940_(ChatFormatting.GRAY)));
            }
        });
        return block;
    }

    /**
     * Uses the same block-plus-BedItem pairing as militaryBed, with m_41487_ of 1. The difference
     * is that the properties are built inline, with 0.2 and 1.0, SoundType.f_56745_ and m_60955_,
     * and there is no tooltip override, so the item shows only what BedItem itself adds.
     */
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

    /**
     * Pairs the block with a ScaffoldingBlockItem instead of a decor item. The supplier is used as
     * given, so the caller chooses the properties. WOODEN_SCAFFOLDING is the only caller in this
     * class.
     */
    private static RegistryObject<WoodenScaffoldingBlock> scaffolding(String name, Supplier<WoodenScaffoldingBlock> blockSupplier) {
        RegistryObject<WoodenScaffoldingBlock> block = BLOCKS.register(name, blockSupplier);
        SADecorItems.ITEMS.register(name, () -> new ScaffoldingBlockItem(block.get(), new Item.Properties()));
        return block;
    }

    /**
     * Pairs each barrel block with a GasBarrelBlockItem whose properties call m_41487_ with 1. All
     * six barrels below use this helper with the same chain and differ only by name.
     */
    private static RegistryObject<GasBarrelBlock> gasBarrel(String name, Supplier<GasBarrelBlock> blockSupplier) {
        RegistryObject<GasBarrelBlock> block = BLOCKS.register(name, blockSupplier);
        SADecorItems.ITEMS.register(name, () -> new GasBarrelBlockItem(block.get(), new Item.Properties().m_41487_(1)));
        return block;
    }

    /**
     * Shorthand for registering a DecorContainerBlock through registerBlock. The caller evaluates
     * the properties argument once, when the field is initialized, and the supplier captures it
     * and hands that same value to the constructor when the registry event fires. Note that the
     * constructor takes properties first, then shape, then container type, which is a different
     * order from this helper's parameters.
     */
    private static RegistryObject<DecorContainerBlock> container(
            String name,
            DecorShapeType shapeType,
            DecorContainerType containerType,
            BlockBehaviour.Properties properties
    ) {
        return registerBlock(name, () -> new DecorContainerBlock(properties, shapeType, containerType));
    }

    /**
     * Shorthand for registering a DecorVariantFacingBlock through registerBlock, passing the
     * arguments in the same order. variantShapeTypes is a varargs array: callers that list no
     * shapes, such as iv_stand or wires, pass an empty array rather than null. Where shapes are
     * listed, the calls below pass one more shape than maxVariant: 11 shapes for 10 in ammo_props
     * and 7 shapes for 6 in trash_props.
     */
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

    /**
     * Builds the block with a fixed FULL shape and its own inline properties (0.35,
     * SoundType.f_154665_, m_60955_), then queues a DecorBlockItem directly. The default route
     * would give these names the same item class, but registering on BLOCKS and ITEMS by hand
     * skips registerDefaultBlockItem altogether. Across the four calls below, stackIndex runs from
     * 0 to 3, each with its own container type.
     */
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

    /**
     * All ammo boxes use metalDecorProperties with 6.0 as the second value and vary only
     * destroyTime. Across the four calls below, destroyTime rises 1.5, 1.8, 2.0, 2.2 as stackIndex
     * goes from 0 to 3 and the shape and container type move through the matching stack sizes.
     */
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

    /**
     * Registers a DecorMultiblockContainerBlock with the layout passed through unchanged. The
     * constructor order is properties, containerType, layout. The three wood crate sizes below are
     * its only callers.
     */
    private static RegistryObject<DecorMultiblockContainerBlock> multiblockContainer(
            String name,
            DecorContainerType containerType,
            DecorMultiblockLayout layout,
            BlockBehaviour.Properties properties
    ) {
        return registerBlock(name, () -> new DecorMultiblockContainerBlock(properties, containerType, layout));
    }

    /**
     * Like multiblockContainer but for a multiblock without a container type; the block receives
     * only properties and layout. No field in this class calls it.
     */
    private static RegistryObject<DecorMultiblockDecorBlock> multiblockDecor(
            String name,
            DecorMultiblockLayout layout,
            BlockBehaviour.Properties properties
    ) {
        return registerBlock(name, () -> new DecorMultiblockDecorBlock(properties, layout));
    }

    /**
     * Registers a DecorOpenableMultiblockContainerBlock, whose four-argument constructor receives
     * usesEmptyState last. Every call to this helper in this class passes false.
     */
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

    /**
     * The one-argument form. It sets only destroyTime, through m_60978_, while the two-argument
     * overload passes both values through m_60913_. Both forms use SoundType.f_56725_ and add
     * m_60999_ and m_60955_. Each call starts a new chain from m_284310_, so a caller can append
     * further calls to the value it gets back.
     */
    private static BlockBehaviour.Properties metalDecorProperties(float destroyTime) {
        return BlockBehaviour.Properties.m_284310_()
                .m_60978_(destroyTime)
                .m_60918_(SoundType.f_56725_)
                .m_60999_()
                .m_60955_();
    }

    /**
     * The two-argument metal form, used by most metal props. For example, every vehicle and the
     * safe call it with 4.5 and 6.0, so they all end up with the same pair of values.
     */
    private static BlockBehaviour.Properties metalDecorProperties(float destroyTime, float explosionResistance) {
        return BlockBehaviour.Properties.m_284310_()
                .m_60913_(destroyTime, explosionResistance)
                .m_60918_(SoundType.f_56725_)
                .m_60999_()
                .m_60955_();
    }

    /**
     * The same chain as the two-argument metal helper except for SoundType.f_56743_. Chairs, TVs,
     * computers, lockers, fridges and the gun cabinets use it.
     */
    private static BlockBehaviour.Properties metal2DecorProperties(float destroyTime, float explosionResistance) {
        return BlockBehaviour.Properties.m_284310_()
                .m_60913_(destroyTime, explosionResistance)
                .m_60918_(SoundType.f_56743_)
                .m_60999_()
                .m_60955_();
    }

    /**
     * The wood helpers differ from the metal ones in two ways: they use SoundType.f_256956_ and
     * they make no m_60999_ call. This one-argument form sets only destroyTime, through m_60978_.
     */
    private static BlockBehaviour.Properties woodDecorProperties(float destroyTime) {
        return BlockBehaviour.Properties.m_284310_()
                .m_60978_(destroyTime)
                .m_60918_(SoundType.f_256956_)
                .m_60955_();
    }

    /**
     * The two-argument wood form, used by drawers, supply crates, seats, the office desk and most
     * of the shelves.
     */
    private static BlockBehaviour.Properties woodDecorProperties(float destroyTime, float explosionResistance) {
        return BlockBehaviour.Properties.m_284310_()
                .m_60913_(destroyTime, explosionResistance)
                .m_60918_(SoundType.f_256956_)
                .m_60955_();
    }

    /**
     * The stone helpers use SoundType.f_154659_ together with m_60999_ and m_60955_. This form
     * sets only destroyTime.
     */
    private static BlockBehaviour.Properties stoneDecorProperties(float destroyTime) {
        return BlockBehaviour.Properties.m_284310_()
                .m_60978_(destroyTime)
                .m_60918_(SoundType.f_154659_)
                .m_60999_()
                .m_60955_();
    }

    /**
     * The two-argument stone form. Its chain is the same, call for call, as the one
     * concreteDecorProperties builds.
     */
    private static BlockBehaviour.Properties stoneDecorProperties(float destroyTime, float explosionResistance) {
        return BlockBehaviour.Properties.m_284310_()
                .m_60913_(destroyTime, explosionResistance)
                .m_60918_(SoundType.f_154659_)
                .m_60999_()
                .m_60955_();
    }

    /**
     * Builds the same chain as the two-argument stone helper. The concrete barriers use this name:
     * 4.0 and 8.0 for the regular ones, 4.5 and 9.0 for the big one.
     */
    private static BlockBehaviour.Properties concreteDecorProperties(float destroyTime, float explosionResistance) {
        return BlockBehaviour.Properties.m_284310_()
                .m_60913_(destroyTime, explosionResistance)
                .m_60918_(SoundType.f_154659_)
                .m_60999_()
                .m_60955_();
    }

    /**
     * Properties for the grime overlays: very low values of 0.02 and 0.1, SoundType.f_56760_,
     * m_60910_ and m_60955_, and an m_60953_ function that returns 0 for every state. GRIME and
     * GRIME_CARPET each call this helper, so each gets its own chain.
     */
    private static BlockBehaviour.Properties grimeOverlayProperties() {
        return BlockBehaviour.Properties.m_284310_()
                .m_60913_(0.02F, 0.1F)
                .m_60918_(SoundType.f_56760_)
                .m_60910_()
                .m_60955_()
                .m_60953_(state -> 0);
    }

    /**
     * Properties for full-block surfaces: stone sound and m_60999_, but unlike the decor helpers
     * no m_60955_. Blocks that need m_60955_, such as the two broken asphalts, append it to the
     * value returned for them.
     */
    private static BlockBehaviour.Properties roadSurfaceProperties(float destroyTime, float explosionResistance) {
        return BlockBehaviour.Properties.m_284310_()
                .m_60913_(destroyTime, explosionResistance)
                .m_60918_(SoundType.f_154659_)
                .m_60999_();
    }

    /**
     * Properties for small loose props: SoundType.f_222468_, m_60910_ and m_60955_, and no
     * m_60999_. Every props variant block that uses this one-argument form passes 0.06 or 0.1.
     */
    private static BlockBehaviour.Properties propsProperties(float destroyTime) {
        return BlockBehaviour.Properties.m_284310_()
                .m_60978_(destroyTime)
                .m_60918_(SoundType.f_222468_)
                .m_60910_()
                .m_60955_();
    }

    /**
     * The two-value version of the props chain, with m_60913_ taking the place of m_60978_. No
     * field in this class calls it.
     */
    private static BlockBehaviour.Properties propsProperties(float destroyTime, float explosionResistance) {
        return BlockBehaviour.Properties.m_284310_()
                .m_60913_(destroyTime, explosionResistance)
                .m_60918_(SoundType.f_222468_)
                .m_60910_()
                .m_60955_();
    }

    /**
     * Registers a plain DecorFacingBlock with a shape type; its item comes from
     * registerDefaultBlockItem.
     */
    private static RegistryObject<DecorFacingBlock> decor(String name, DecorShapeType shapeType, BlockBehaviour.Properties properties) {
        return registerBlock(name, () -> new DecorFacingBlock(properties, shapeType));
    }

    /**
     * Both cones use this inline chain, with 0.5 and 0.6, SoundType.f_222471_ and m_60955_, and
     * differ only in shape type. Their handles are assigned in the second static block.
     */
    private static RegistryObject<TrafficConeBlock> trafficCone(String name, DecorShapeType shapeType) {
        return registerBlock(name, () -> new TrafficConeBlock(
                BlockBehaviour.Properties.m_284310_()
                        .m_60913_(0.5F, 0.6F)
                        .m_60918_(SoundType.f_222471_)
                        .m_60955_(),
                shapeType
        ));
    }

    /**
     * Fields are initialized in textual order, so this is the first block and item queued. The
     * order of entries in BLOCKS follows field order through the rest of the class, with the
     * second static block's entries coming last.
     */
    public static final RegistryObject<AmmoBoxBlock> AMMO_BOX = ammoBox("ammo_box", DecorShapeType.AMMO_BOX, DecorContainerType.AMMO_BOX_SMALL, 1.5F, 0);
    public static final RegistryObject<AmmoBoxBlock> AMMO_BOX_STACK_2 = ammoBox("ammo_box_stack_2", DecorShapeType.AMMO_BOX_STACK_2, DecorContainerType.AMMO_BOX_STACK_2, 1.8F, 1);
    public static final RegistryObject<AmmoBoxBlock> AMMO_BOX_STACK_3 = ammoBox("ammo_box_stack_3", DecorShapeType.AMMO_BOX_STACK_3, DecorContainerType.AMMO_BOX_STACK_3, 2.0F, 2);
    public static final RegistryObject<AmmoBoxBlock> AMMO_BOX_STACK_4 = ammoBox("ammo_box_stack_4", DecorShapeType.AMMO_BOX_STACK_4, DecorContainerType.AMMO_BOX_STACK_4, 2.2F, 3);
    /**
     * A single-block container with its own shape and container type. The explosion value of 6.0
     * matches the ammo boxes.
     */
    public static final RegistryObject<DecorContainerBlock> ATTACH_CASE = container("attach_case", DecorShapeType.ATTACH_CASE, DecorContainerType.ATTACH_CASE, metalDecorProperties(1.8F, 6.0F));
    /**
     * The single and double cabinet share the CABINET container type and the FULL shape. Their
     * only difference apart from the name is the first value: 3.0 here, 3.2 for the double.
     */
    public static final RegistryObject<DecorContainerBlock> CABINET_ONE = container("cabinet_one", DecorShapeType.FULL, DecorContainerType.CABINET, metalDecorProperties(3.0F, 3.0F));
    public static final RegistryObject<DecorContainerBlock> CABINET_DOUBLE = container("cabinet_double", DecorShapeType.FULL, DecorContainerType.CABINET, metalDecorProperties(3.2F, 3.0F));
    /**
     * Uses the metal2 helper, so its sound differs from the other cabinets, with 2.4 and 4.0 and a
     * shape type of its own.
     */
    public static final RegistryObject<DecorContainerBlock> HOSPITAL_CABINET = container("hospital_cabinet", DecorShapeType.HOSPITAL_CABINET, DecorContainerType.HOSPITAL_CABINET, metal2DecorProperties(2.4F, 4.0F));
    /**
     * The two curtain sizes differ in three things: layout (TWO_BY_TWO_BY_ONE against
     * THREE_BY_TWO_BY_ONE), first value (1.4 against 1.6), and the trailing boolean (false for the
     * small one, true for the big one).
     */
    public static final RegistryObject<HospitalCurtainBlock> HOSPITAL_CURTAIN = registerBlock(
            "hospital_curtain",
            () -> new HospitalCurtainBlock(metal2DecorProperties(1.4F, 3.0F), DecorMultiblockLayout.TWO_BY_TWO_BY_ONE, false)
    );
    public static final RegistryObject<HospitalCurtainBlock> HOSPITAL_CURTAIN_BIG = registerBlock(
            "hospital_curtain_big",
            () -> new HospitalCurtainBlock(metal2DecorProperties(1.6F, 3.0F), DecorMultiblockLayout.THREE_BY_TWO_BY_ONE, true)
    );
    /**
     * maxVariant is 3 and no extra shape types are listed, so the block receives an empty variant
     * shape array. randomizeOnPlace is true here, as it is in every variantDecor call in this
     * class.
     */
    public static final RegistryObject<DecorVariantFacingBlock> IV_STAND = variantDecor(
            "iv_stand",
            DecorShapeType.IV_STAND,
            3,
            metal2DecorProperties(2.0F, 3.0F),
            SoundEvents.f_12027_,
            true
    );
    /**
     * AMMO_PROPS_0 appears both as the base shape and as the first varargs entry, and the list
     * runs through AMMO_PROPS_10. That gives eleven entries against a maxVariant of 10. The sound
     * and the 0.06 props chain are the same as for trash_props and wires.
     */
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

    // Decorative props.
    public static final RegistryObject<DecorVariantFacingBlock> TRASH_PROPS = variantDecor("trash_props", DecorShapeType.TRASH_PROPS_0, 6, propsProperties(0.06F), SoundEvents.f_12634_, true, DecorShapeType.TRASH_PROPS_0, DecorShapeType.TRASH_PROPS_1, DecorShapeType.TRASH_PROPS_2, DecorShapeType.TRASH_PROPS_3, DecorShapeType.TRASH_PROPS_4, DecorShapeType.TRASH_PROPS_5, DecorShapeType.TRASH_PROPS_6);
    /**
     * GRIME and GRIME_CARPET each call grimeOverlayProperties, so the two blocks get identical
     * chains that are built separately.
     */
    public static final RegistryObject<GrimeBlock> GRIME = registerBlock("grime", () -> new GrimeBlock(grimeOverlayProperties()));
    public static final RegistryObject<GrimeCarpetBlock> GRIME_CARPET = registerBlock("grime_carpet", () -> new GrimeCarpetBlock(grimeOverlayProperties()));
    /**
     * Four variants, no shape list, and the 0.06 props chain, so the block gets an empty variant
     * shape array.
     */
    public static final RegistryObject<DecorVariantFacingBlock> WIRES = variantDecor("wires", DecorShapeType.WIRES, 4, propsProperties(0.06F), SoundEvents.f_12634_, true);
    /**
     * Built inline with SoundType.f_154660_ and neither m_60955_ nor m_60999_. The broken tile
     * below uses the same CEILING_TILE shape and only lowers the two values to 0.2 and 0.35.
     */
    public static final RegistryObject<DecorFacingBlock> CEILING_TILE = decor("ceiling_tile", DecorShapeType.CEILING_TILE, BlockBehaviour.Properties.m_284310_().m_60913_(0.25F, 0.4F).m_60918_(net.minecraft.world.level.block.SoundType.f_154660_));
    public static final RegistryObject<DecorFacingBlock> BROKEN_CEILING_TILE = decor("broken_ceiling_tile", DecorShapeType.CEILING_TILE, BlockBehaviour.Properties.m_284310_().m_60913_(0.2F, 0.35F).m_60918_(net.minecraft.world.level.block.SoundType.f_154660_));

    // Roads and terrain surfaces.
    public static final RegistryObject<Block> ASPHALT = registerBlock("asphalt", () -> new Block(roadSurfaceProperties(2.2F, 6.0F)));
    /**
     * Both straight line blocks use AsphaltLineBlock with the same values as plain asphalt, 2.2
     * and 6.0, so they break and resist like the surrounding road.
     */
    public static final RegistryObject<AsphaltLineBlock> ASPHALT_DOUBLE_YELLOW_LINE = registerBlock("asphalt_double_yellow_line", () -> new AsphaltLineBlock(roadSurfaceProperties(2.2F, 6.0F)));
    public static final RegistryObject<AsphaltLineBlock> ASPHALT_WHITE_LINE = registerBlock("asphalt_white_line", () -> new AsphaltLineBlock(roadSurfaceProperties(2.2F, 6.0F)));
    /**
     * The corner line has its own class. The light asphalt corner below uses the same class and
     * values.
     */
    public static final RegistryObject<AsphaltCornerLineBlock> ASPHALT_CORNER_WHITE_LINE = registerBlock("asphalt_corner_white_line", () -> new AsphaltCornerLineBlock(roadSurfaceProperties(2.2F, 6.0F)));
    /**
     * The damage tiers step both values down: plain asphalt has 2.2 and 6.0, cracked has 2.0 and
     * 5.5, and broken has 1.8 and 5.0. The light asphalt family repeats the same three tiers.
     */
    public static final RegistryObject<Block> CRACKED_ASPHALT = registerBlock("cracked_asphalt", () -> new Block(roadSurfaceProperties(2.0F, 5.5F)));
    /**
     * m_60955_ is appended here because roadSurfaceProperties leaves it out. It is called on the
     * value returned for this block only, so plain and cracked asphalt do not get it.
     */
    public static final RegistryObject<BrokenAsphaltBlock> BROKEN_ASPHALT = registerBlock("broken_asphalt", () -> new BrokenAsphaltBlock(roadSurfaceProperties(1.8F, 5.0F).m_60955_()));
    public static final RegistryObject<Block> LIGHT_ASPHALT = registerBlock("light_asphalt", () -> new Block(roadSurfaceProperties(2.2F, 6.0F)));
    public static final RegistryObject<AsphaltCornerLineBlock> LIGHT_ASPHALT_CORNER_WHITE_LINE = registerBlock("light_asphalt_corner_white_line", () -> new AsphaltCornerLineBlock(roadSurfaceProperties(2.2F, 6.0F)));
    public static final RegistryObject<Block> CRACKED_LIGHT_ASPHALT = registerBlock("cracked_light_asphalt", () -> new Block(roadSurfaceProperties(2.0F, 5.5F)));
    public static final RegistryObject<BrokenAsphaltBlock> BROKEN_LIGHT_ASPHALT = registerBlock("broken_light_asphalt", () -> new BrokenAsphaltBlock(roadSurfaceProperties(1.8F, 5.0F).m_60955_()));
    /**
     * Polished concrete has the highest surface values, 2.6 and 7.0, which its slab and stairs
     * repeat.
     */
    public static final RegistryObject<Block> POLISHED_CONCRETE = registerBlock("polished_concrete", () -> new Block(roadSurfaceProperties(2.6F, 7.0F)));
    public static final RegistryObject<net.minecraft.world.level.block.SlabBlock> POLISHED_CONCRETE_SLAB = registerBlock("polished_concrete_slab", () -> new net.minecraft.world.level.block.SlabBlock(roadSurfaceProperties(2.6F, 7.0F)));
    /**
     * StairBlock takes a supplier for its base state, and this one puts off
     * POLISHED_CONCRETE.get() until it is called. A direct get() here would run while the field
     * initializers execute, before the registry has filled the handle, and would fail.
     * POLISHED_CONCRETE is declared above, so the field already holds its handle whenever the
     * lambda reads it.
     */
    public static final RegistryObject<net.minecraft.world.level.block.StairBlock> POLISHED_CONCRETE_STAIRS = registerBlock("polished_concrete_stairs", () -> new net.minecraft.world.level.block.StairBlock(() -> POLISHED_CONCRETE.get().m_49966_(), roadSurfaceProperties(2.6F, 7.0F)));
    /**
     * The cracked form lowers the values to 2.3 and 6.0, and its slab and stairs follow.
     */
    public static final RegistryObject<Block> CRACKED_POLISHED_CONCRETE = registerBlock("cracked_polished_concrete", () -> new Block(roadSurfaceProperties(2.3F, 6.0F)));
    public static final RegistryObject<net.minecraft.world.level.block.SlabBlock> CRACKED_POLISHED_CONCRETE_SLAB = registerBlock("cracked_polished_concrete_slab", () -> new net.minecraft.world.level.block.SlabBlock(roadSurfaceProperties(2.3F, 6.0F)));
    /**
     * The same deferred base-state pattern, pointing at the cracked block, so the stairs take
     * their base state from CRACKED_POLISHED_CONCRETE rather than the polished one.
     */
    public static final RegistryObject<net.minecraft.world.level.block.StairBlock> CRACKED_POLISHED_CONCRETE_STAIRS = registerBlock("cracked_polished_concrete_stairs", () -> new net.minecraft.world.level.block.StairBlock(() -> CRACKED_POLISHED_CONCRETE.get().m_49966_(), roadSurfaceProperties(2.3F, 6.0F)));
    /**
     * The sidewalk block and its slab have classes of their own and share the values 2.4 and 6.5.
     */
    public static final RegistryObject<SidewalkConcreteBlock> SIDEWALK_CONCRETE = registerBlock("sidewalk_concrete", () -> new SidewalkConcreteBlock(roadSurfaceProperties(2.4F, 6.5F)));
    public static final RegistryObject<SidewalkConcreteSlabBlock> SIDEWALK_CONCRETE_SLAB = registerBlock("sidewalk_concrete_slab", () -> new SidewalkConcreteSlabBlock(roadSurfaceProperties(2.4F, 6.5F)));
    public static final RegistryObject<Block> GRAY_PAVER_PATH = registerBlock("gray_paver_path", () -> new Block(roadSurfaceProperties(2.2F, 6.0F)));
    /**
     * The paver path is the only surface here with a wall form. The wall, slab and stairs all
     * repeat 2.2 and 6.0.
     */
    public static final RegistryObject<net.minecraft.world.level.block.WallBlock> GRAY_PAVER_PATH_WALL = registerBlock("gray_paver_path_wall", () -> new net.minecraft.world.level.block.WallBlock(roadSurfaceProperties(2.2F, 6.0F)));
    public static final RegistryObject<net.minecraft.world.level.block.SlabBlock> GRAY_PAVER_PATH_SLAB = registerBlock("gray_paver_path_slab", () -> new net.minecraft.world.level.block.SlabBlock(roadSurfaceProperties(2.2F, 6.0F)));
    public static final RegistryObject<net.minecraft.world.level.block.StairBlock> GRAY_PAVER_PATH_STAIRS = registerBlock("gray_paver_path_stairs", () -> new net.minecraft.world.level.block.StairBlock(() -> GRAY_PAVER_PATH.get().m_49966_(), roadSurfaceProperties(2.2F, 6.0F)));
    /**
     * The three commercial floor colors each get a block and a slab with 2.0 and 6.0, and none of
     * them has stairs.
     */
    public static final RegistryObject<Block> BLACK_COMMERCIAL_FLOOR = registerBlock("black_commercial_floor", () -> new Block(roadSurfaceProperties(2.0F, 6.0F)));
    public static final RegistryObject<net.minecraft.world.level.block.SlabBlock> BLACK_COMMERCIAL_FLOOR_SLAB = registerBlock("black_commercial_floor_slab", () -> new net.minecraft.world.level.block.SlabBlock(roadSurfaceProperties(2.0F, 6.0F)));
    public static final RegistryObject<Block> MUSTARD_COMMERCIAL_FLOOR = registerBlock("mustard_commercial_floor", () -> new Block(roadSurfaceProperties(2.0F, 6.0F)));
    public static final RegistryObject<net.minecraft.world.level.block.SlabBlock> MUSTARD_COMMERCIAL_FLOOR_SLAB = registerBlock("mustard_commercial_floor_slab", () -> new net.minecraft.world.level.block.SlabBlock(roadSurfaceProperties(2.0F, 6.0F)));
    public static final RegistryObject<Block> WHITE_COMMERCIAL_FLOOR = registerBlock("white_commercial_floor", () -> new Block(roadSurfaceProperties(2.0F, 6.0F)));
    public static final RegistryObject<net.minecraft.world.level.block.SlabBlock> WHITE_COMMERCIAL_FLOOR_SLAB = registerBlock("white_commercial_floor_slab", () -> new net.minecraft.world.level.block.SlabBlock(roadSurfaceProperties(2.0F, 6.0F)));

    // Wall materials: siding, plaster, brick and cinder block.
    public static final RegistryObject<VariantMaterialBlock> BLUE_HORIZONTAL_SIDING = registerBlock("blue_horizontal_siding", () -> new VariantMaterialBlock(BlockBehaviour.Properties.m_284310_().m_60913_(1.8F, 5.0F).m_60918_(net.minecraft.world.level.block.SoundType.f_56736_).m_60999_()));
    public static final RegistryObject<VariantMaterialSlabBlock> BLUE_HORIZONTAL_SIDING_SLAB = registerBlock("blue_horizontal_siding_slab", () -> new VariantMaterialSlabBlock(BlockBehaviour.Properties.m_284310_().m_60913_(1.8F, 5.0F).m_60918_(net.minecraft.world.level.block.SoundType.f_56736_).m_60999_()));
    /**
     * The stairs use the deferred base-state pattern. The supplier reads BLUE_HORIZONTAL_SIDING
     * only when called, after that block is registered.
     */
    public static final RegistryObject<VariantMaterialStairBlock> BLUE_HORIZONTAL_SIDING_STAIRS = registerBlock("blue_horizontal_siding_stairs", () -> new VariantMaterialStairBlock(() -> BLUE_HORIZONTAL_SIDING.get().m_49966_(), BlockBehaviour.Properties.m_284310_().m_60913_(1.8F, 5.0F).m_60918_(net.minecraft.world.level.block.SoundType.f_56736_).m_60999_()));
    public static final RegistryObject<VariantMaterialWallBlock> BLUE_HORIZONTAL_SIDING_WALL = registerBlock("blue_horizontal_siding_wall", () -> new VariantMaterialWallBlock(BlockBehaviour.Properties.m_284310_().m_60913_(1.8F, 5.0F).m_60918_(net.minecraft.world.level.block.SoundType.f_56736_).m_60999_()));
    /**
     * The white, green and red siding sets below have exactly the same structure and values as the
     * blue set; only the names and the stair base fields change.
     */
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
    /**
     * The plaster and brick sets use the plain Block, SlabBlock, StairBlock and WallBlock with
     * SoundType.f_56742_. The wall form's name ends in _wall_wall because the base name already
     * ends in wall.
     */
    public static final RegistryObject<Block> WHITE_PLASTER_WALL = registerBlock("white_plaster_wall", () -> new Block(BlockBehaviour.Properties.m_284310_().m_60913_(1.8F, 6.0F).m_60918_(net.minecraft.world.level.block.SoundType.f_56742_).m_60999_()));
    public static final RegistryObject<net.minecraft.world.level.block.SlabBlock> WHITE_PLASTER_WALL_SLAB = registerBlock("white_plaster_wall_slab", () -> new net.minecraft.world.level.block.SlabBlock(BlockBehaviour.Properties.m_284310_().m_60913_(1.8F, 6.0F).m_60918_(net.minecraft.world.level.block.SoundType.f_56742_).m_60999_()));
    public static final RegistryObject<net.minecraft.world.level.block.StairBlock> WHITE_PLASTER_WALL_STAIRS = registerBlock("white_plaster_wall_stairs", () -> new net.minecraft.world.level.block.StairBlock(() -> WHITE_PLASTER_WALL.get().m_49966_(), BlockBehaviour.Properties.m_284310_().m_60913_(1.8F, 6.0F).m_60918_(net.minecraft.world.level.block.SoundType.f_56742_).m_60999_()));
    public static final RegistryObject<net.minecraft.world.level.block.WallBlock> WHITE_PLASTER_WALL_WALL = registerBlock("white_plaster_wall_wall", () -> new net.minecraft.world.level.block.WallBlock(BlockBehaviour.Properties.m_284310_().m_60913_(1.8F, 6.0F).m_60918_(net.minecraft.world.level.block.SoundType.f_56742_).m_60999_()));
    /**
     * Dark brick raises the first value to 2.0 and keeps 6.0. The slab, stairs and wall below
     * repeat both values.
     */
    public static final RegistryObject<Block> DARK_BRICK_WALL = registerBlock("dark_brick_wall", () -> new Block(BlockBehaviour.Properties.m_284310_().m_60913_(2.0F, 6.0F).m_60918_(net.minecraft.world.level.block.SoundType.f_56742_).m_60999_()));
    public static final RegistryObject<net.minecraft.world.level.block.SlabBlock> DARK_BRICK_WALL_SLAB = registerBlock("dark_brick_wall_slab", () -> new net.minecraft.world.level.block.SlabBlock(BlockBehaviour.Properties.m_284310_().m_60913_(2.0F, 6.0F).m_60918_(net.minecraft.world.level.block.SoundType.f_56742_).m_60999_()));
    public static final RegistryObject<net.minecraft.world.level.block.StairBlock> DARK_BRICK_WALL_STAIRS = registerBlock("dark_brick_wall_stairs", () -> new net.minecraft.world.level.block.StairBlock(() -> DARK_BRICK_WALL.get().m_49966_(), BlockBehaviour.Properties.m_284310_().m_60913_(2.0F, 6.0F).m_60918_(net.minecraft.world.level.block.SoundType.f_56742_).m_60999_()));
    public static final RegistryObject<net.minecraft.world.level.block.WallBlock> DARK_BRICK_WALL_WALL = registerBlock("dark_brick_wall_wall", () -> new net.minecraft.world.level.block.WallBlock(BlockBehaviour.Properties.m_284310_().m_60913_(2.0F, 6.0F).m_60918_(net.minecraft.world.level.block.SoundType.f_56742_).m_60999_()));
    /**
     * The damaged brick set switches to the VariantMaterial classes and lowers the values to 1.8
     * and 5.5, while the intact dark brick set above uses the plain classes.
     */
    public static final RegistryObject<VariantMaterialBlock> DAMAGED_DARK_BRICK_WALL = registerBlock("damaged_dark_brick_wall", () -> new VariantMaterialBlock(BlockBehaviour.Properties.m_284310_().m_60913_(1.8F, 5.5F).m_60918_(net.minecraft.world.level.block.SoundType.f_56742_).m_60999_()));
    public static final RegistryObject<VariantMaterialSlabBlock> DAMAGED_DARK_BRICK_WALL_SLAB = registerBlock("damaged_dark_brick_wall_slab", () -> new VariantMaterialSlabBlock(BlockBehaviour.Properties.m_284310_().m_60913_(1.8F, 5.5F).m_60918_(net.minecraft.world.level.block.SoundType.f_56742_).m_60999_()));
    public static final RegistryObject<VariantMaterialStairBlock> DAMAGED_DARK_BRICK_WALL_STAIRS = registerBlock("damaged_dark_brick_wall_stairs", () -> new VariantMaterialStairBlock(() -> DAMAGED_DARK_BRICK_WALL.get().m_49966_(), BlockBehaviour.Properties.m_284310_().m_60913_(1.8F, 5.5F).m_60918_(net.minecraft.world.level.block.SoundType.f_56742_).m_60999_()));
    public static final RegistryObject<VariantMaterialWallBlock> DAMAGED_DARK_BRICK_WALL_WALL = registerBlock("damaged_dark_brick_wall_wall", () -> new VariantMaterialWallBlock(BlockBehaviour.Properties.m_284310_().m_60913_(1.8F, 5.5F).m_60918_(net.minecraft.world.level.block.SoundType.f_56742_).m_60999_()));
    /**
     * Cinder block uses 2.0 and 6.0 with the same sound as the brick sets.
     */
    public static final RegistryObject<Block> CINDER_BLOCK = registerBlock("cinder_block", () -> new Block(BlockBehaviour.Properties.m_284310_().m_60913_(2.0F, 6.0F).m_60918_(net.minecraft.world.level.block.SoundType.f_56742_).m_60999_()));
    public static final RegistryObject<net.minecraft.world.level.block.SlabBlock> CINDER_BLOCK_SLAB = registerBlock("cinder_block_slab", () -> new net.minecraft.world.level.block.SlabBlock(BlockBehaviour.Properties.m_284310_().m_60913_(2.0F, 6.0F).m_60918_(net.minecraft.world.level.block.SoundType.f_56742_).m_60999_()));

    /**
     * Uses the imported StairBlock, the same class that the fully qualified name refers to further
     * up. Lower-case float literals such as 2.0f have the same value as 2.0F.
     */
    public static final RegistryObject<StairBlock> CINDER_BLOCK_STAIRS = registerBlock(
            "cinder_block_stairs",
            () -> new StairBlock(() -> CINDER_BLOCK.get().m_49966_(),
                    BlockBehaviour.Properties.m_284310_().m_60913_(2.0f, 6.0f).m_60918_(SoundType.f_56742_).m_60999_())
    );
    /**
     * The imported WallBlock takes the same chain as the cinder block itself.
     */
    public static final RegistryObject<WallBlock> CINDER_BLOCK_WALL = registerBlock("cinder_block_wall", () -> new WallBlock(BlockBehaviour.Properties.m_284310_().m_60913_(2.0f, 6.0f).m_60918_(SoundType.f_56742_).m_60999_()));
    /**
     * The broken cinder set uses the TwoVariantMaterial family rather than VariantMaterial, with
     * 1.8 and 5.5.
     */
    public static final RegistryObject<TwoVariantMaterialBlock> BROKEN_CINDER_BLOCK = registerBlock("broken_cinder_block", () -> new TwoVariantMaterialBlock(BlockBehaviour.Properties.m_284310_().m_60913_(1.8f, 5.5f).m_60918_(SoundType.f_56742_).m_60999_()));
    public static final RegistryObject<TwoVariantMaterialSlabBlock> BROKEN_CINDER_BLOCK_SLAB = registerBlock("broken_cinder_block_slab", () -> new TwoVariantMaterialSlabBlock(BlockBehaviour.Properties.m_284310_().m_60913_(1.8f, 5.5f).m_60918_(SoundType.f_56742_).m_60999_()));
    /**
     * The deferred base state points at BROKEN_CINDER_BLOCK, so the stair shape follows the broken
     * block rather than the intact one.
     */
    public static final RegistryObject<TwoVariantMaterialStairBlock> BROKEN_CINDER_BLOCK_STAIRS = registerBlock(
            "broken_cinder_block_stairs",
            () -> new TwoVariantMaterialStairBlock(() -> BROKEN_CINDER_BLOCK.get().m_49966_(),
                    BlockBehaviour.Properties.m_284310_().m_60913_(1.8f, 5.5f).m_60918_(SoundType.f_56742_).m_60999_())
    );
    /**
     * The wall form of the broken set, using the same chain as its block, slab and stairs.
     */
    public static final RegistryObject<TwoVariantMaterialWallBlock> BROKEN_CINDER_BLOCK_WALL = registerBlock(
            "broken_cinder_block_wall",
            () -> new TwoVariantMaterialWallBlock(BlockBehaviour.Properties.m_284310_().m_60913_(1.8f, 5.5f).m_60918_(SoundType.f_56742_).m_60999_())
    );

    /**
     * The tiles reuse roadSurfaceProperties, so they are full blocks without m_60955_, with 2.0
     * and 6.0.
     */
    public static final RegistryObject<Block> WHITE_TILES = registerBlock(
            "white_tiles",
            () -> new Block(roadSurfaceProperties(2.0f, 6.0f))
    );
    public static final RegistryObject<SlabBlock> WHITE_TILES_SLAB = registerBlock(
            "white_tiles_slab",
            () -> new SlabBlock(roadSurfaceProperties(2.0f, 6.0f))
    );
    /**
     * The cracked tiles and their slab drop to 1.8 and 5.0, the same step down as broken asphalt.
     */
    public static final RegistryObject<Block> CRACKED_WHITE_TILES = registerBlock(
            "cracked_white_tiles",
            () -> new Block(roadSurfaceProperties(1.8f, 5.0f))
    );
    public static final RegistryObject<SlabBlock> CRACKED_WHITE_TILES_SLAB = registerBlock(
            "cracked_white_tiles_slab",
            () -> new SlabBlock(roadSurfaceProperties(1.8f, 5.0f))
    );

    /**
     * Plain blocks with no slab or stairs. The dirty version lowers the values to 1.7 and 5.5.
     */
    public static final RegistryObject<Block> BEIGE_COMMERCIAL_WALL = registerBlock(
            "beige_commercial_wall",
            () -> new Block(BlockBehaviour.Properties.m_284310_().m_60913_(1.8f, 6.0f).m_60918_(SoundType.f_56742_).m_60999_())
    );
    public static final RegistryObject<Block> DIRTY_BEIGE_COMMERCIAL_WALL = registerBlock(
            "dirty_beige_commercial_wall",
            () -> new Block(BlockBehaviour.Properties.m_284310_().m_60913_(1.7f, 5.5f).m_60918_(SoundType.f_56742_).m_60999_())
    );

    /**
     * Goes through registerDoorBlock, so its item is a DoubleHighBlockItem. The plain DoorBlock
     * also takes a BlockSetType, here BlockSetType.f_271198_, while MetalSoundDoorBlock takes only
     * properties.
     */
    public static final RegistryObject<DoorBlock> BLACK_STOREFRONT_DOOR = registerDoorBlock(
            "black_storefront_door",
            () -> new DoorBlock(BlockBehaviour.Properties.m_284310_().m_60913_(3.0f, 6.0f).m_60918_(SoundType.f_56743_).m_60999_().m_60955_(), BlockSetType.f_271198_)
    );
    /**
     * The three storefront panels share one class. Only the single glass panel passes true as a
     * second argument, and the two glass panels use SoundType.f_56744_ instead of f_56743_.
     */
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
    /**
     * Registered through registerBlock rather than registerDoorBlock, so its name reaches
     * registerDefaultBlockItem and it gets a DecorBlockItem. The same applies to duct_trapdoor
     * further down.
     */
    public static final RegistryObject<TrapDoorBlock> BLACK_STOREFRONT_HEADER_TRAPDOOR = registerBlock(
            "black_storefront_header_trapdoor",
            () -> new TrapDoorBlock(BlockBehaviour.Properties.m_284310_().m_60913_(3.0f, 6.0f).m_60918_(SoundType.f_56743_).m_60999_().m_60955_(), BlockSetType.f_271198_)
    );
    /**
     * Every door here except the electronic one has the chain 3.0, 6.0, SoundType.f_56743_,
     * m_60999_, m_60955_. The class decides the rest: plain DoorBlock with a block set type, or
     * MetalSoundDoorBlock.
     */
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
    /**
     * The values 12.0 and 50.0 are four times and about eight times those of every other door
     * here, which all use 3.0 and 6.0.
     */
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

    /**
     * Five variants with inline properties: 1.9 through m_60978_, wood sound and m_60955_. Unlike
     * the props helpers it makes no m_60910_ call.
     */
    public static final RegistryObject<DecorVariantFacingBlock> WOOD_PLANK_PILE = variantDecor(
            "wood_plank_pile",
            DecorShapeType.WOOD_PLANK_PILE,
            5,
            BlockBehaviour.Properties.m_284310_().m_60978_(1.9f).m_60918_(SoundType.f_256956_).m_60955_(),
            SoundEvents.f_12634_,
            true
    );
    /**
     * Passes 0.0f through m_60978_ and adds m_60988_. The scaffolding helper gives it a
     * ScaffoldingBlockItem rather than a decor item.
     */
    public static final RegistryObject<WoodenScaffoldingBlock> WOODEN_SCAFFOLDING = scaffolding(
            "wooden_scaffolding",
            () -> new WoodenScaffoldingBlock(BlockBehaviour.Properties.m_284310_().m_60978_(0.0f).m_60918_(SoundType.f_56756_).m_60955_().m_60988_())
    );
    /**
     * Six seat colors, each a separate WoodenSeatBlock with 2.4 and 2.0. The color appears only in
     * the registry name, since class and values are the same.
     */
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
    /**
     * The wooden table uses the wood helper with 2.8 and 2.5, and m_60955_ is called again on the
     * returned value.
     */
    public static final RegistryObject<WoodenTableBlock> WOODEN_TABLE = registerBlock(
            "wooden_table",
            () -> new WoodenTableBlock(woodDecorProperties(2.8f, 2.5f).m_60955_())
    );
    /**
     * Built inline with SoundType.f_56756_ instead of the wood helper, with 1.6 and 2.5.
     */
    public static final RegistryObject<WhiteSmoothTableBlock> WHITE_SMOOTH_TABLE = registerBlock(
            "white_smooth_table",
            () -> new WhiteSmoothTableBlock(BlockBehaviour.Properties.m_284310_().m_60913_(1.6f, 2.5f).m_60918_(SoundType.f_56756_).m_60955_())
    );
    /**
     * The park bench uses the wood helper with 2.4 and 3.0, one step above the seats in the second
     * value.
     */
    public static final RegistryObject<ParkBenchBlock> PARK_BENCH = registerBlock(
            "park_bench",
            () -> new ParkBenchBlock(woodDecorProperties(2.4f, 3.0f).m_60955_())
    );

    /**
     * The black roof shapes are registered through registerBlock under framed_ names.
     * registerDefaultBlockItem recognizes exactly these five names and gives them a
     * FramedRoofBlockItem. Their inline chain is the same one roofProperties returns.
     */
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

    /**
     * Built by hand from the five fields above, so it must come after them. If it were declared
     * first, those fields would still be null and blocks() would throw when it calls List.of.
     * Building the record registers nothing.
     */
    public static final RoofKit BLACK_ROOF_KIT = new RoofKit(
            "black_roof",
            "Black",
            FRAMED_ROOF,
            FRAMED_ROOF_TOP,
            FRAMED_ROOF_TOP_SLAB,
            FRAMED_LOW_ROOF,
            FRAMED_LOW_ROOF_TOP
    );

    /**
     * Each roofKit call queues five blocks and five items. These eight calls add forty of each, in
     * the order listed.
     */
    public static final RoofKit GREEN_SEAM_ROOF_KIT = roofKit("green_seam", "Green Seam");
    public static final RoofKit WHITE_SEAM_ROOF_KIT = roofKit("white_seam", "White Seam");
    public static final RoofKit BROWN_ROOF_KIT = roofKit("brown", "Brown");
    public static final RoofKit GRAY_ROOF_KIT = roofKit("gray", "Gray");
    public static final RoofKit BROWN_SEAM_ROOF_KIT = roofKit("brown_seam", "Brown Seam");
    public static final RoofKit GREEN_ROOF_KIT = roofKit("green", "Green");
    public static final RoofKit BLUE_ROOF_KIT = roofKit("blue", "Blue");
    public static final RoofKit RED_SEAM_ROOF_KIT = roofKit("red_seam", "Red Seam");

    /**
     * Every kit except black, in the order declared above. List.of returns an unmodifiable list
     * and rejects null, so this must follow all eight kit fields.
     */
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

    /**
     * The full set: black first, then the eight other kits in the same order as ROOF_VARIANT_KITS.
     * That makes nine kits and forty-five roof blocks in all.
     */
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

    /**
     * Registered on BLOCKS directly, so this class queues no item for it. Its chain starts from
     * Blocks.f_271350_ through m_60926_ and adds m_222994_, which the two shutter blocks below do
     * not.
     */
    public static final RegistryObject<ShutterLeafBlock> SHUTTER_LEAF =
        BLOCKS.register("shutter_leaf", () -> new ShutterLeafBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_271350_).m_60955_().m_222994_()));
    /**
     * The two shutter colors use the same chain without m_222994_, and each goes through
     * registerBlock, so they get DecorBlockItem.
     */
    public static final RegistryObject<ShutterBlock> BLACK_SHUTTER =
        registerBlock("black_shutter", () -> new ShutterBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_271350_).m_60955_()));
    public static final RegistryObject<ShutterBlock> WHITE_SHUTTER =
        registerBlock("white_shutter", () -> new ShutterBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_271350_).m_60955_()));

    /**
     * The gutter and gutter tube share an inline chain of 2.0, 4.0, SoundType.f_56725_ and
     * m_60955_, with no m_60999_.
     */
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

    /**
     * Properties for all eight garage doors: 3.5 and 6.0, SoundType.f_56725_, m_60999_ and
     * m_60955_. Each door calls it separately.
     */
    private static BlockBehaviour.Properties garageDoorProperties() {
        return BlockBehaviour.Properties.m_284310_()
            .m_60913_(3.5F, 6.0F)
            .m_60918_(SoundType.f_56725_)
            .m_60999_()
            .m_60955_();
    }

    /**
     * The int argument is an index within each family. The full-size doors use 3 for garage_door
     * and 0, 1 and 2 for metal, red and green. The small doors use 0 for the plain one, 1 and 2
     * for red and green, and 3 for white. Every name here matches the garage door branch of
     * registerDefaultBlockItem.
     */
    public static final RegistryObject<GarageDoorBlock> GARAGE_DOOR =
        registerBlock("garage_door", () -> new GarageDoorBlock(garageDoorProperties(), 3));
    public static final RegistryObject<GarageDoorBlock> GARAGE_DOOR_METAL =
        registerBlock("garage_door_metal", () -> new GarageDoorBlock(garageDoorProperties(), 0));
    public static final RegistryObject<GarageDoorBlock> GARAGE_DOOR_METAL_RED =
        registerBlock("garage_door_metal_red", () -> new GarageDoorBlock(garageDoorProperties(), 1));
    public static final RegistryObject<GarageDoorBlock> GARAGE_DOOR_METAL_GREEN =
        registerBlock("garage_door_metal_green", () -> new GarageDoorBlock(garageDoorProperties(), 2));
    /**
     * The small doors have their own class but share garageDoorProperties. Their names start with
     * small_garage_door, so they get the small tooltip string.
     */
    public static final RegistryObject<SmallGarageDoorBlock> SMALL_GARAGE_DOOR =
        registerBlock("small_garage_door", () -> new SmallGarageDoorBlock(garageDoorProperties(), 0));
    public static final RegistryObject<SmallGarageDoorBlock> SMALL_GARAGE_DOOR_METAL_RED =
        registerBlock("small_garage_door_metal_red", () -> new SmallGarageDoorBlock(garageDoorProperties(), 1));
    public static final RegistryObject<SmallGarageDoorBlock> SMALL_GARAGE_DOOR_METAL_GREEN =
        registerBlock("small_garage_door_metal_green", () -> new SmallGarageDoorBlock(garageDoorProperties(), 2));
    public static final RegistryObject<SmallGarageDoorBlock> SMALL_GARAGE_DOOR_WHITE =
        registerBlock("small_garage_door_white", () -> new SmallGarageDoorBlock(garageDoorProperties(), 3));
    /**
     * A plain FenceBlock on the wood helper with 2.0 and 3.0 and a repeated m_60955_ call.
     */
    public static final RegistryObject<FenceBlock> WHITEWOOD_FENCE =
        registerBlock("whitewood_fence", () -> new FenceBlock(woodDecorProperties(2.0F, 3.0F).m_60955_()));
    /**
     * The office desk takes the OFFICE_DESK container type as its second constructor argument,
     * with wood values 3.0 and 4.0.
     */
    public static final RegistryObject<OfficeDeskBlock> OFFICE_DESK =
        registerBlock("office_desk", () -> new OfficeDeskBlock(woodDecorProperties(3.0F, 4.0F).m_60955_(), DecorContainerType.OFFICE_DESK));
    /**
     * The noteboard uses the wood helper with 1.8 and 2.5.
     */
    public static final RegistryObject<NoteboardBlock> NOTEBOARD =
        registerBlock("noteboard", () -> new NoteboardBlock(woodDecorProperties(1.8F, 2.5F).m_60955_()));
    /**
     * Both flags have the same inline chain of 0.8, 1.0 and SoundType.f_56745_, and differ only by
     * name.
     */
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
    /**
     * The two telephone colors share class and chain: 0.8, 1.5 and SoundType.f_56743_.
     */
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
    /**
     * Each wood (oak, birch, spruce) gets a single and a double drawer, each with its own
     * container type. All six use the FULL shape and wood values 2.0 and 3.0.
     */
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
    /**
     * Three variants on the 0.06 props chain, using SoundEvents.f_12338_ as the variation sound
     * instead of the f_12634_ used by the other props.
     */
    public static final RegistryObject<DecorVariantFacingBlock> MEDICAL_PROPS =
        variantDecor("medical_props", DecorShapeType.PROPS, 3, propsProperties(0.06F), SoundEvents.f_12338_, true);
    /**
     * Two variants and a slightly higher 0.1 than the other props, with the PROPS shape type.
     */
    public static final RegistryObject<DecorVariantFacingBlock> BACKPACK_LOOT =
        variantDecor("backpack_loot", DecorShapeType.PROPS, 2, propsProperties(0.1F), SoundEvents.f_12634_, true);
    /**
     * 6.0 and 3.0 with SoundType.f_56728_, m_60999_, m_60955_ and m_60910_. The first value is
     * higher than that of most decor here.
     */
    public static final RegistryObject<BarbedWireBlock> BARBED_WIRE =
        registerBlock("barbed_wire", () -> new BarbedWireBlock(BlockBehaviour.Properties.m_284310_()
            .m_60999_()
            .m_60913_(6.0F, 3.0F)
            .m_60918_(SoundType.f_56728_)
            .m_60955_()
            .m_60910_()));
    /**
     * 50.0 and 12.0 with SoundType.f_271497_. Its registry name routes it to the barricade tooltip
     * item.
     */
    public static final RegistryObject<BarricadeBlock> BARRICADE =
        registerBlock("barricade", () -> new BarricadeBlock(BlockBehaviour.Properties.m_284310_()
            .m_60913_(50.0F, 12.0F)
            .m_60918_(SoundType.f_271497_)
            .m_60955_(), DecorShapeType.BARRICADE));
    /**
     * The big barricade raises the values to 80.0 and 18.0 and has no shape argument. It shares
     * the barricade tooltip item.
     */
    public static final RegistryObject<BigBarricadeBlock> BIG_BARRICADE =
        registerBlock("big_barricade", () -> new BigBarricadeBlock(BlockBehaviour.Properties.m_284310_()
            .m_60913_(80.0F, 18.0F)
            .m_60918_(SoundType.f_271497_)
            .m_60955_()));
    /**
     * The boolean is false for the filled barrier and true for empty_hesco_barrier, which also has
     * lower values: 2.5 and 6.0 against 4.0 and 10.0.
     */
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
    /**
     * The sand bag uses SoundType.f_56746_ like the hesco barriers, with much lower values, 0.8
     * and 1.0.
     */
    public static final RegistryObject<SandBagBlock> SAND_BAG =
        registerBlock("sand_bag", () -> new SandBagBlock(BlockBehaviour.Properties.m_284310_()
            .m_60913_(0.8F, 1.0F)
            .m_60918_(SoundType.f_56746_)
            .m_60955_()));
    /**
     * The bear trap shares the barbed wire sound and m_60999_, with 4.0 and 4.0.
     */
    public static final RegistryObject<BearTrapBlock> BEAR_TRAP =
        registerBlock("bear_trap", () -> new BearTrapBlock(BlockBehaviour.Properties.m_284310_()
            .m_60999_()
            .m_60913_(4.0F, 4.0F)
            .m_60918_(SoundType.f_56728_)
            .m_60955_()));
    /**
     * Built inline rather than through multiblockContainer. Even so, its chain is the same one
     * metalDecorProperties(3.0F) returns, and its constructor call is the one multiblockContainer
     * would make.
     */
    public static final RegistryObject<DecorMultiblockContainerBlock> BIG_MILITARY_CRATE =
        registerBlock("big_military_crate", () -> new DecorMultiblockContainerBlock(
            BlockBehaviour.Properties.m_284310_()
            .m_60978_(3.0F)
            .m_60918_(SoundType.f_56725_)
            .m_60999_()
            .m_60955_(),
            DecorContainerType.BIG_MILITARY_CRATE,
            DecorMultiblockLayout.TWO_BY_TWO_BY_TWO));
    /**
     * The three wood crates share the BIG_WOODEN_CRATE type, the TWO_BY_TWO_BY_TWO layout and the
     * one-argument wood helper with 4.0.
     */
    public static final RegistryObject<DecorMultiblockContainerBlock> OAK_BIG_WOODEN_CRATE =
        multiblockContainer("oak_big_wooden_crate", DecorContainerType.BIG_WOODEN_CRATE, DecorMultiblockLayout.TWO_BY_TWO_BY_TWO, woodDecorProperties(4.0F));
    /**
     * The supply drop takes a container type but no layout, with wood values 4.0 and 8.0.
     */
    public static final RegistryObject<SupplyDropBlock> SUPPLY_DROP =
        registerBlock("supply_drop", () -> new SupplyDropBlock(woodDecorProperties(4.0F, 8.0F), DecorContainerType.SUPPLY_DROP));
    public static final RegistryObject<DecorMultiblockContainerBlock> BIRCH_BIG_WOODEN_CRATE =
        multiblockContainer("birch_big_wooden_crate", DecorContainerType.BIG_WOODEN_CRATE, DecorMultiblockLayout.TWO_BY_TWO_BY_TWO, woodDecorProperties(4.0F));
    public static final RegistryObject<DecorMultiblockContainerBlock> SPRUCE_BIG_WOODEN_CRATE =
        multiblockContainer("spruce_big_wooden_crate", DecorContainerType.BIG_WOODEN_CRATE, DecorMultiblockLayout.TWO_BY_TWO_BY_TWO, woodDecorProperties(4.0F));
    /**
     * Openable, with the TWO_BY_THREE_BY_ONE layout, on the one-argument metal helper with 3.0.
     */
    public static final RegistryObject<DecorOpenableMultiblockContainerBlock> BIG_METAL_LOCKER =
        openableMultiblockContainer("big_metal_locker", DecorContainerType.BIG_METAL_LOCKER, DecorMultiblockLayout.TWO_BY_THREE_BY_ONE, metalDecorProperties(3.0F), false);
    /**
     * Same layout as the metal locker but on the two-argument wood helper with 4.0 and 8.0.
     */
    public static final RegistryObject<DecorOpenableMultiblockContainerBlock> WARDROBE =
        openableMultiblockContainer("wardrobe", DecorContainerType.WARDROBE, DecorMultiblockLayout.TWO_BY_THREE_BY_ONE, woodDecorProperties(4.0F, 8.0F), false);
    /**
     * Built inline with 0.1 through m_60978_ and SoundType.f_56751_, the same sound as
     * blood_props.
     */
    public static final RegistryObject<LyingCorpseBlock> LYING_CORPSE =
        registerBlock("lying_corpse", () -> new LyingCorpseBlock(BlockBehaviour.Properties.m_284310_()
            .m_60978_(0.1F)
            .m_60918_(SoundType.f_56751_)
            .m_60955_()));
    /**
     * Blood, paper and dirty props all pass the BLOOD_PROPS shape type, and so does broken_glass.
     * They differ in variant count (4, 7 and 5) and in block and variation sounds.
     */
    public static final RegistryObject<DecorVariantFacingBlock> BLOOD_PROPS =
        variantDecor("blood_props", DecorShapeType.BLOOD_PROPS, 4, BlockBehaviour.Properties.m_284310_()
            .m_60978_(0.03F).m_60918_(SoundType.f_56751_).m_60955_().m_60910_(), SoundEvents.f_11967_, true);
    /**
     * Seven variants with SoundType.f_271370_ and SoundEvents.f_11991_. Otherwise it has the same
     * 0.03 chain with m_60910_ as blood_props.
     */
    public static final RegistryObject<DecorVariantFacingBlock> PAPER_PROPS =
        variantDecor("paper_props", DecorShapeType.BLOOD_PROPS, 7, BlockBehaviour.Properties.m_284310_()
            .m_60978_(0.03F).m_60918_(SoundType.f_271370_).m_60955_().m_60910_(), SoundEvents.f_11991_, true);
    /**
     * Not a variantDecor call: BrokenGlassBlock is given the BLOOD_PROPS shape and 5 directly,
     * together with the glass sound f_56744_.
     */
    public static final RegistryObject<BrokenGlassBlock> BROKEN_GLASS =
        registerBlock("broken_glass", () -> new BrokenGlassBlock(BlockBehaviour.Properties.m_284310_()
            .m_60978_(0.15F).m_60918_(SoundType.f_56744_).m_60955_().m_60910_(), DecorShapeType.BLOOD_PROPS, 5));
    /**
     * The two cardboard boxes use SoundType.f_154665_ like the small boxes. The medium box has the
     * lower value, 0.45 against 0.6.
     */
    public static final RegistryObject<DecorContainerBlock> CARDBOARD_BOX =
        container("cardboard_box", DecorShapeType.CARDBOARD_BOX, DecorContainerType.CARDBOARD_BOX, BlockBehaviour.Properties.m_284310_()
            .m_60978_(0.6F).m_60918_(SoundType.f_154665_).m_60955_());
    public static final RegistryObject<DecorContainerBlock> MEDIUM_CARDBOARD_BOX =
        container("medium_cardboard_box", DecorShapeType.MEDIUM_CARDBOARD_BOX, DecorContainerType.MEDIUM_CARDBOARD_BOX, BlockBehaviour.Properties.m_284310_()
            .m_60978_(0.45F).m_60918_(SoundType.f_154665_).m_60955_());
    /**
     * The four supply crates share FULL shape and wood values 1.8 and 3.0, and each has its own
     * container type.
     */
    public static final RegistryObject<DecorContainerBlock> OAK_SUPPLY_CRATE =
        container("oak_supply_crate", DecorShapeType.FULL, DecorContainerType.OAK_SUPPLY_CRATE, woodDecorProperties(1.8F, 3.0F));
    public static final RegistryObject<DecorContainerBlock> BIRCH_SUPPLY_CRATE =
        container("birch_supply_crate", DecorShapeType.FULL, DecorContainerType.BIRCH_SUPPLY_CRATE, woodDecorProperties(1.8F, 3.0F));
    public static final RegistryObject<DecorContainerBlock> SPRUCE_SUPPLY_CRATE =
        container("spruce_supply_crate", DecorShapeType.FULL, DecorContainerType.SPRUCE_SUPPLY_CRATE, woodDecorProperties(1.8F, 3.0F));
    public static final RegistryObject<DecorContainerBlock> WOODEN_SUPPLY_CRATE =
        container("wooden_supply_crate", DecorShapeType.FULL, DecorContainerType.WOODEN_SUPPLY_CRATE, woodDecorProperties(1.8F, 3.0F));
    /**
     * The two-block crate is openable with the TWO_BY_ONE_BY_ONE layout and the wood values 2.4
     * and 4.0.
     */
    public static final RegistryObject<DecorOpenableMultiblockContainerBlock> DOUBLE_WOODEN_SUPPLY_CRATE =
        openableMultiblockContainer("double_wooden_supply_crate", DecorContainerType.DOUBLE_WOODEN_SUPPLY_CRATE, DecorMultiblockLayout.TWO_BY_ONE_BY_ONE, woodDecorProperties(2.4F, 4.0F), false);
    /**
     * A metal container with its own shape, using 2.0 and 3.0.
     */
    public static final RegistryObject<DecorContainerBlock> CASH_REGISTER_MACHINE =
        container("cash_register_machine", DecorShapeType.CASH_REGISTER, DecorContainerType.CASH_REGISTER, metalDecorProperties(2.0F, 3.0F));
    /**
     * Four ConcreteBarrierBlock entries share concreteDecorProperties(4.0F, 8.0F). Only
     * concrete_barrier_small passes true.
     */
    public static final RegistryObject<ConcreteBarrierBlock> CONCRETE_BARRIER =
        registerBlock("concrete_barrier", () -> new ConcreteBarrierBlock(concreteDecorProperties(4.0F, 8.0F), false));
    public static final RegistryObject<ConcreteBarrierBlock> CONCRETE_BARRIER_SMOOTH =
        registerBlock("concrete_barrier_smooth", () -> new ConcreteBarrierBlock(concreteDecorProperties(4.0F, 8.0F), false));
    public static final RegistryObject<ConcreteBarrierBlock> CONCRETE_BARRIER_BREAK =
        registerBlock("concrete_barrier_break", () -> new ConcreteBarrierBlock(concreteDecorProperties(4.0F, 8.0F), false));
    public static final RegistryObject<ConcreteBarrierBlock> CONCRETE_BARRIER_SMALL =
        registerBlock("concrete_barrier_small", () -> new ConcreteBarrierBlock(concreteDecorProperties(4.0F, 8.0F), true));
    /**
     * The big barrier has its own class with 4.5 and 9.0.
     */
    public static final RegistryObject<ConcreteBarrierBigBlock> CONCRETE_BARRIER_BIG =
        registerBlock("concrete_barrier_big", () -> new ConcreteBarrierBigBlock(concreteDecorProperties(4.5F, 9.0F)));
    /**
     * The two barriers with break in their names use 2.0 and 3.0, against 2.5 and 4.0 for the
     * others. The lamp and no-lamp versions share one class and the same values.
     */
    public static final RegistryObject<ConstructionBarrierBlock> CONSTRUCTION_BARRIER =
        registerBlock("construction_barrier", () -> new ConstructionBarrierBlock(woodDecorProperties(2.5F, 4.0F)));
    public static final RegistryObject<ConstructionBarrierBlock> CONSTRUCTION_BARRIER_NO_LAMP =
        registerBlock("construction_barrier_no_lamp", () -> new ConstructionBarrierBlock(woodDecorProperties(2.5F, 4.0F)));
    public static final RegistryObject<ConstructionBarrierBlock> CONSTRUCTION_BARRIER_BREAK =
        registerBlock("construction_barrier_break", () -> new ConstructionBarrierBlock(woodDecorProperties(2.0F, 3.0F)));
    public static final RegistryObject<ConstructionBarrierBlock> CONSTRUCTION_BARRIER_BREAK_NO_LAMP =
        registerBlock("construction_barrier_break_no_lamp", () -> new ConstructionBarrierBlock(woodDecorProperties(2.0F, 3.0F)));
    /**
     * A wood container on 3.0 and 3.0 with the FULL shape.
     */
    public static final RegistryObject<DecorContainerBlock> COUNTER_CABINET =
        container("counter_cabinet", DecorShapeType.FULL, DecorContainerType.COUNTER_CABINET, woodDecorProperties(3.0F, 3.0F));

    /**
     * The plain counter and its cabinet share the METAL_COUNTER shape and the values 3.5 and 6.0.
     * Only the cabinet is a container.
     */
    public static final RegistryObject<DecorFacingBlock> METAL_COUNTER = decor("metal_counter", DecorShapeType.METAL_COUNTER, metalDecorProperties(3.5F, 6.0F));
    public static final RegistryObject<DecorContainerBlock> METAL_COUNTER_CABINET = container("metal_counter_cabinet", DecorShapeType.METAL_COUNTER, DecorContainerType.METAL_COUNTER_CABINET, metalDecorProperties(3.5F, 6.0F));
    /**
     * The wall-mounted cabinet has a shape type and container type of its own, with the same metal
     * values as the counter.
     */
    public static final RegistryObject<DecorContainerBlock> WALL_METAL_COUNTER_CABINET = container(
            "wall_metal_counter_cabinet",
            DecorShapeType.WALL_METAL_COUNTER_CABINET,
            DecorContainerType.WALL_METAL_COUNTER_CABINET,
            metalDecorProperties(3.5F, 6.0F)
    );
    /**
     * A plain facing block with the FULL shape on wood values 2.0 and 3.0.
     */
    public static final RegistryObject<DecorFacingBlock> KITCHEN_COVER = decor("kitchen_cover", DecorShapeType.FULL, woodDecorProperties(2.0F, 3.0F));
    /**
     * Built inline with wood sound, 1.6 and 3.0, and m_60955_.
     */
    public static final RegistryObject<KitchenShelfBlock> KITCHEN_SHELF = registerBlock("kitchen_shelf", () -> new KitchenShelfBlock(
            BlockBehaviour.Properties.m_284310_()
                    .m_60913_(1.6F, 3.0F)
                    .m_60918_(SoundType.f_256956_)
                    .m_60955_()
    ));
    /**
     * Built inline with SoundType.f_56743_, 2.6 and 5.0. The side piece below calls
     * metal2DecorProperties with the same two values, which yields the same chain.
     */
    public static final RegistryObject<MetalRackBlock> METAL_RACK = registerBlock("metal_rack", () -> new MetalRackBlock(
            BlockBehaviour.Properties.m_284310_()
                    .m_60913_(2.6F, 5.0F)
                    .m_60918_(SoundType.f_56743_)
                    .m_60999_()
                    .m_60955_()
    ));
    public static final RegistryObject<DecorFacingBlock> METAL_RACK_SIDE = decor("metal_rack_side", DecorShapeType.METAL_RACK_SIDE, metal2DecorProperties(2.6F, 5.0F));
    /**
     * The wall rack uses SoundType.f_56728_ with 1.6 and 3.0.
     */
    public static final RegistryObject<WallMetalRackBlock> WALL_METAL_RACK = registerBlock("wall_metal_rack", () -> new WallMetalRackBlock(
            BlockBehaviour.Properties.m_284310_()
                    .m_60913_(1.6F, 3.0F)
                    .m_60918_(SoundType.f_56728_)
                    .m_60999_()
                    .m_60955_()
    ));

    /**
     * The two wall drawers share shape, container type and values; the glass one differs only by
     * name.
     */
    public static final RegistryObject<DecorContainerBlock> WALL_WOODEN_DRAWER = container("wall_wooden_drawer", DecorShapeType.WALL_WOODEN_DRAWER, DecorContainerType.WALL_WOODEN_DRAWER, woodDecorProperties(2.0F, 3.0F));
    public static final RegistryObject<DecorContainerBlock> WALL_WOODEN_DRAWER_GLASS = container("wall_wooden_drawer_glass", DecorShapeType.WALL_WOODEN_DRAWER, DecorContainerType.WALL_WOODEN_DRAWER, woodDecorProperties(2.0F, 3.0F));
    /**
     * The kitchen drawer has the FULL shape and a first value of 2.2, slightly above the other
     * drawers.
     */
    public static final RegistryObject<DecorContainerBlock> KITCHEN_DRAWER = container("kitchen_drawer", DecorShapeType.FULL, DecorContainerType.KITCHEN_DRAWER, woodDecorProperties(2.2F, 3.0F));
    /**
     * The medicinal cabinet and crate each have a shape and container type of their own on the
     * same wood values.
     */
    public static final RegistryObject<DecorContainerBlock> MEDICINAL_CABINET = container("medicinal_cabinet", DecorShapeType.MEDICINAL_CABINET, DecorContainerType.MEDICINAL_CABINET, woodDecorProperties(2.0F, 3.0F));
    public static final RegistryObject<DecorContainerBlock> MEDICINAL_CRATE = container("medicinal_crate", DecorShapeType.MEDICINAL_CRATE, DecorContainerType.MEDICINAL_CRATE, woodDecorProperties(2.0F, 3.0F));

    /**
     * A metal container with 3.5 and 6.0.
     */
    public static final RegistryObject<DecorContainerBlock> MILITARY_CRATE = container("military_crate", DecorShapeType.MILITARY_CRATE, DecorContainerType.MILITARY_CRATE, metalDecorProperties(3.5F, 6.0F));
    /**
     * Both radios use metal2DecorProperties(1.2F, 2.0F) and pass their shape type to their own
     * class.
     */
    public static final RegistryObject<MilitaryRadioBlock> MILITARY_RADIO = registerBlock("military_radio", () -> new MilitaryRadioBlock(metal2DecorProperties(1.2F, 2.0F), DecorShapeType.MILITARY_RADIO));
    public static final RegistryObject<RadioBlock> RADIO = registerBlock("radio", () -> new RadioBlock(metal2DecorProperties(1.2F, 2.0F), DecorShapeType.RADIO));
    /**
     * Three mirror classes with the same inline glass chain: 1.0, 1.5, SoundType.f_56744_ and
     * m_60955_.
     */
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
    /**
     * The wall clock uses wood values 0.8 and 2.0.
     */
    public static final RegistryObject<WallClockBlock> WALL_CLOCK = registerBlock("wall_clock", () -> new WallClockBlock(woodDecorProperties(0.8F, 2.0F)));
    public static final RegistryObject<WallVentBlock> WALL_VENT = registerBlock("wall_vent", () -> new WallVentBlock(metal2DecorProperties(1.2F, 3.0F)));
    /**
     * On the metal2 helper with 0.8 and 2.0, plus an extra m_60955_ call on the returned value.
     */
    public static final RegistryObject<SideBarsBlock> BLUE_SIDE_BARS = registerBlock("blue_side_bars", () -> new SideBarsBlock(metal2DecorProperties(0.8F, 2.0F).m_60955_()));
    /**
     * The decor workbench uses wood values 2.8 and 2.5.
     */
    public static final RegistryObject<DecorWorkbenchBlock> DECOR_WORKBENCH = registerBlock("decor_workbench", () -> new DecorWorkbenchBlock(woodDecorProperties(2.8F, 2.5F)));
    /**
     * RefrigeratorBlock is given a container type, the TWO_BY_THREE_BY_ONE layout and false, on
     * metal values 4.5 and 10.0.
     */
    public static final RegistryObject<RefrigeratorBlock> REFRIGERATOR = registerBlock("refrigerator", () -> new RefrigeratorBlock(metalDecorProperties(4.5F, 10.0F), DecorContainerType.REFRIGERATOR, DecorMultiblockLayout.TWO_BY_THREE_BY_ONE, false));
    /**
     * Four locker colors share class, values, container type and the ONE_BY_TWO_BY_ONE layout. The
     * color appears only in the name.
     */
    public static final RegistryObject<LockerBlock> LOCKER = registerBlock("locker", () -> new LockerBlock(metal2DecorProperties(3.2F, 6.0F), DecorContainerType.LOCKER, DecorMultiblockLayout.ONE_BY_TWO_BY_ONE));
    public static final RegistryObject<LockerBlock> LOCKER_GRAY = registerBlock("locker_gray", () -> new LockerBlock(metal2DecorProperties(3.2F, 6.0F), DecorContainerType.LOCKER, DecorMultiblockLayout.ONE_BY_TWO_BY_ONE));
    public static final RegistryObject<LockerBlock> LOCKER_GREEN = registerBlock("locker_green", () -> new LockerBlock(metal2DecorProperties(3.2F, 6.0F), DecorContainerType.LOCKER, DecorMultiblockLayout.ONE_BY_TWO_BY_ONE));
    public static final RegistryObject<LockerBlock> LOCKER_RED = registerBlock("locker_red", () -> new LockerBlock(metal2DecorProperties(3.2F, 6.0F), DecorContainerType.LOCKER, DecorMultiblockLayout.ONE_BY_TWO_BY_ONE));
    /**
     * The manhole uses metal values 5.0 and 12.0, the highest pair passed to metalDecorProperties
     * in this class.
     */
    public static final RegistryObject<ManholeBlock> MANHOLE = registerBlock("manhole", () -> new ManholeBlock(metalDecorProperties(5.0F, 12.0F)));

    /**
     * A facing block built inline with 0.7 through m_60978_ and SoundType.f_56725_, without
     * m_60999_.
     */
    public static final RegistryObject<DecorFacingBlock> DANGER_SIGN = decor(
            "danger_sign",
            DecorShapeType.DANGER_SIGN,
            BlockBehaviour.Properties.m_284310_()
                    .m_60978_(0.7F)
                    .m_60918_(SoundType.f_56725_)
                    .m_60955_()
    );

    /**
     * Five variants with the BLOOD_PROPS shape, the 0.03 chain with m_60910_, and
     * SoundEvents.f_215711_.
     */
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

    /**
     * Three variants with the PROPS shape and 0.08, sharing the dirty props sounds.
     */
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

    /**
     * Registered on BLOCKS directly, so registerDefaultBlockItem is skipped and the item is queued
     * by the next field instead. The chain uses 0.0 through m_60978_, m_60910_, m_60955_ and
     * m_280170_.
     */
    public static final RegistryObject<FlyEmitterBlock> FLY_EMITTER = BLOCKS.register("fly_emitter", () -> new FlyEmitterBlock(
            BlockBehaviour.Properties.m_284310_()
                    .m_60978_(0.0F)
                    .m_60918_(SoundType.f_56745_)
                    .m_60955_()
                    .m_60910_()
                    .m_280170_()
    ));

    /**
     * The only item handle this class keeps as a field. Its supplier calls FLY_EMITTER.get() when
     * the item registry runs, after blocks are filled. Because the block field is declared first,
     * it already holds its handle before this lambda can run.
     */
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

    /**
     * Through the m_60953_ function, LIT set to true gives 15 and false gives 0. The portable and
     * dual tripod lights differ in shape constant and in the trailing int, 1 and 2.
     */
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
    /**
     * Same chain and LIT function as the portable light. Only DUAL_TRIPOD_SHAPE and the trailing 2
     * differ.
     */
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
    /**
     * Each lamp family has a steady and a flickering entry that differ only in the trailing
     * boolean, false or true. The state function reads the LIT property of that block's own class.
     */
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
    /**
     * The lamp block pair uses the same 3.0 and 5.0 chain as the fluorescent lamps and reads
     * LampBlock.LIT.
     */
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
    /**
     * The small lamp pair lowers the values to 2.0 and 4.0. It still maps LIT to 15 or 0.
     */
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

    /**
     * A lit desk lamp maps to 10 rather than 15. Both colors pass the same Block.m_49796_ values
     * (4, 0, 5, 12, 16, 13) and the booleans false then true.
     */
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
    /**
     * The blue desk lamp matches the black one in every argument and differs only by name.
     */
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
    /**
     * Lit maps to 5. The booleans are the reverse of the desk lamps (true then false), and the box
     * values differ: 1, 4, 14, 15, 12, 16.
     */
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
    /**
     * The wire connector uses 2.0 and 4.0 with the metal sound f_56743_.
     */
    public static final RegistryObject<WireConnectorBlock> WIRE_CONNECTOR = registerBlock("wire_connector", () -> new WireConnectorBlock(
            BlockBehaviour.Properties.m_284310_()
                    .m_60913_(2.0F, 4.0F)
                    .m_60918_(SoundType.f_56743_)
                    .m_60999_()
                    .m_60955_()
    ));
    /**
     * The name light_switch is the first rule in registerDefaultBlockItem, so this block gets a
     * LightSwitchBlockItem.
     */
    public static final RegistryObject<LightSwitchBlock> LIGHT_SWITCH = registerBlock("light_switch", () -> new LightSwitchBlock(
            BlockBehaviour.Properties.m_284310_()
                    .m_60913_(1.0F, 2.0F)
                    .m_60918_(SoundType.f_56743_)
                    .m_60999_()
                    .m_60955_()
    ));

    /**
     * Shared by every street light part. Each call starts its own chain, which lets the lit lamp
     * entries append an m_60953_ function without changing the base, pole or arm.
     */
    private static BlockBehaviour.Properties streetLightProperties() {
        return BlockBehaviour.Properties.m_284310_()
                .m_60913_(3.0F, 5.0F)
                .m_60918_(SoundType.f_56743_)
                .m_60999_()
                .m_60955_();
    }

    /**
     * The base, pole, top, arm and support arm are one class that differs only in its Part
     * constant.
     */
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
    /**
     * street_light_lamp_off and street_light_lamp_broken use the same class, Part.LAMP and
     * properties, and differ only in registry name.
     */
    public static final RegistryObject<StreetLightPartBlock> STREET_LIGHT_LAMP_OFF = registerBlock("street_light_lamp_off", () -> new StreetLightPartBlock(
            streetLightProperties(),
            StreetLightPartBlock.Part.LAMP
    ));
    /**
     * The lit lamp and the flickering lamp use StreetLightLampBlock with a LIT-based function (15
     * or 0) and the boolean false or true respectively.
     */
    public static final RegistryObject<StreetLightLampBlock> STREET_LIGHT_LAMP_ON = registerBlock("street_light_lamp_on", () -> new StreetLightLampBlock(
            streetLightProperties()
                    .m_60953_(state -> state.m_61143_(StreetLightLampBlock.LIT) ? 15 : 0),
            false
    ));

    /**
     * Written with the fully qualified RegistryObject type, which is the same class as the
     * imported one.
     */
    public static final net.minecraftforge.registries.RegistryObject<StreetLightLampBlock> STREET_LIGHT_LAMP_FLICKERING =
            registerBlock("street_light_lamp_flickering", () -> new StreetLightLampBlock(
                    streetLightProperties().m_60953_(state -> state.m_61143_(StreetLightLampBlock.LIT) ? 15 : 0),
                    true
            ));
    /**
     * The broken lamp repeats the off lamp's arguments exactly.
     */
    public static final net.minecraftforge.registries.RegistryObject<com.talnetro.sa_decor.common.block.StreetLightPartBlock> STREET_LIGHT_LAMP_BROKEN =
            registerBlock("street_light_lamp_broken", () -> new StreetLightPartBlock(streetLightProperties(), StreetLightPartBlock.Part.LAMP));
    /**
     * The post transformer uses metal values 3.0 and 8.0.
     */
    public static final RegistryObject<PostTransformerBlock> POST_TRANSFORMER =
            registerBlock("post_transformer", () -> new PostTransformerBlock(metalDecorProperties(3.0F, 8.0F)));

    /**
     * A plain full block without m_60955_, while iron_duct below adds it to the same values.
     */
    public static final RegistryObject<Block> IRON_DUCT_FULL =
            registerBlock("iron_duct_full", () -> new Block(BlockBehaviour.Properties.m_284310_().m_60913_(3.0F, 5.0F).m_60918_(SoundType.f_56743_).m_60999_()));
    public static final RegistryObject<IronDuctBlock> IRON_DUCT =
            registerBlock("iron_duct", () -> new IronDuctBlock(BlockBehaviour.Properties.m_284310_().m_60913_(3.0F, 5.0F).m_60918_(SoundType.f_56743_).m_60999_().m_60955_()));
    /**
     * A TrapDoorBlock with the same BlockSetType as the doors. It gets a DecorBlockItem through
     * registerBlock.
     */
    public static final RegistryObject<TrapDoorBlock> DUCT_TRAPDOOR =
            registerBlock("duct_trapdoor", () -> new TrapDoorBlock(BlockBehaviour.Properties.m_284310_().m_60913_(3.0F, 5.0F).m_60918_(SoundType.f_56743_).m_60999_().m_60955_(), BlockSetType.f_271198_));
    /**
     * Unlike the working lamps it has no light function, and its values are lower, 2.0 and 4.0.
     */
    public static final RegistryObject<BrokenDoubleFlourecentLampBlock> DOUBLE_FLOURECENT_LAMP_BROKEN =
            registerBlock("double_flourecent_lamp_broken", () -> new BrokenDoubleFlourecentLampBlock(BlockBehaviour.Properties.m_284310_().m_60913_(2.0F, 4.0F).m_60918_(SoundType.f_56762_).m_60999_().m_60955_()));
    /**
     * The drinking fountain uses metal values 2.0 and 3.0.
     */
    public static final RegistryObject<DrinkingFountainBlock> DRINKING_FOUNTAIN =
            registerBlock("drinking_fountain", () -> new DrinkingFountainBlock(metalDecorProperties(2.0F, 3.0F)));
    /**
     * Both dumpster colors share the DUMPSTER container type, the TWO_BY_ONE_BY_ONE layout, 3.0
     * and 6.0, and false.
     */
    public static final RegistryObject<DumpsterBlock> DUMPSTER =
            registerBlock("dumpster", () -> new DumpsterBlock(metalDecorProperties(3.0F, 6.0F), DecorContainerType.DUMPSTER, DecorMultiblockLayout.TWO_BY_ONE_BY_ONE, false));
    public static final RegistryObject<DumpsterBlock> DUMPSTER_BLUE =
            registerBlock("dumpster_blue", () -> new DumpsterBlock(metalDecorProperties(3.0F, 6.0F), DecorContainerType.DUMPSTER, DecorMultiblockLayout.TWO_BY_ONE_BY_ONE, false));
    /**
     * The electrical box uses metal values 3.0 and 6.0.
     */
    public static final RegistryObject<ElectricalBoxBlock> ELECTRICAL_BOX =
            registerBlock("electrical_box", () -> new ElectricalBoxBlock(metalDecorProperties(3.0F, 6.0F)));
    /**
     * The outlet is built inline with 1.0 and 2.0, matching the light switch.
     */
    public static final RegistryObject<ElectricalOutletBlock> ELECTRICAL_OUTLET =
            registerBlock("electrical_outlet", () -> new ElectricalOutletBlock(BlockBehaviour.Properties.m_284310_().m_60913_(1.0F, 2.0F).m_60918_(SoundType.f_56743_).m_60999_().m_60955_()));
    /**
     * These fields are declared here without a value and assigned in the static block at the end
     * of the class. Java runs initializers in textual order, so all of them are null until that
     * block runs. None of the initializers between here and that block read them, and their BLOCKS
     * entries come after everything declared below.
     */
    public static final RegistryObject<SmartTvBlock> SMART_TV;
    public static final RegistryObject<SmartTvBrokenBlock> SMART_TV_BROKEN;
    public static final RegistryObject<TvBlock> TV;
    public static final RegistryObject<TvBrokenBlock> TV_BROKEN;
    /**
     * The five tire fields differ in stack count and in the trailing boolean, both set in the
     * static block.
     */
    public static final RegistryObject<TireBlock> TIRE_BLOCK;
    public static final RegistryObject<TireBlock> TIRE_BLOCK_STACK2;
    public static final RegistryObject<TireBlock> TIRE_BLOCK_STACK2V;
    public static final RegistryObject<TireBlock> TIRE_BLOCK_STACK3;
    public static final RegistryObject<TireBlock> TIRE_BLOCK_STACK3V;
    /**
     * Registered under the name sedan, which the vehicle branch of registerDefaultBlockItem
     * matches.
     */
    public static final RegistryObject<SedanWhiteBlock> SEDAN_WHITE;
    public static final RegistryObject<PickupBlock> PICKUP;
    public static final RegistryObject<SedanVariantBlock> BROKEN_SEDAN;
    public static final RegistryObject<SedanVariantBlock> DESTROYED_SEDAN;
    public static final RegistryObject<PickupVariantBlock> BROKEN_PICKUP;
    public static final RegistryObject<PickupVariantBlock> DESTROYED_PICKUP;
    public static final RegistryObject<PoliceCarBlock> POLICE_CAR;
    public static final RegistryObject<PoliceCarVariantBlock> BROKEN_POLICE_CAR;
    public static final RegistryObject<PoliceCarVariantBlock> DESTROYED_POLICE_CAR;
    public static final RegistryObject<VanBlock> VAN;
    public static final RegistryObject<VanVariantBlock> BROKEN_VAN;
    public static final RegistryObject<VanVariantBlock> DESTROYED_VAN;
    public static final RegistryObject<AmbulanceBlock> AMBULANCE;
    public static final RegistryObject<AmbulanceVariantBlock> BROKEN_AMBULANCE;
    public static final RegistryObject<AmbulanceVariantBlock> DESTROYED_AMBULANCE;
    public static final RegistryObject<PlanksPalletBlock> PLANKS_PALLET_STACK1;
    public static final RegistryObject<PlanksPalletBlock> PLANKS_PALLET_STACK2;
    public static final RegistryObject<PlanksPalletBlock> PLANKS_PALLET_STACK3;
    public static final RegistryObject<MilitaryBedBlock> MILITARY_BED;
    public static final RegistryObject<MilitaryBedBlock> MILITARY_BED_BLUE;
    public static final RegistryObject<FoldingChairBlock> FOLDING_CHAIR_BLUE;
    public static final RegistryObject<FoldingChairBlock> FOLDING_CHAIR_GREEN;
    public static final RegistryObject<OfficeChairBlock> OFFICE_CHAIR;
    public static final RegistryObject<OfficeChairBlock> OFFICE_CHAIR_BLUE;
    public static final RegistryObject<OfficeChairBlock> OFFICE_CHAIR_BROWN;
    public static final RegistryObject<OfficeChairBlock> OFFICE_CHAIR_GREEN;
    public static final RegistryObject<OfficeChairBlock> OFFICE_CHAIR_RED;
    public static final RegistryObject<BrokenOfficeChairBlock> OFFICE_CHAIR_BROKEN;
    public static final RegistryObject<BrokenOfficeChairBlock> OFFICE_CHAIR_BROKEN_BLUE;
    public static final RegistryObject<BrokenOfficeChairBlock> OFFICE_CHAIR_BROKEN_BROWN;
    public static final RegistryObject<BrokenOfficeChairBlock> OFFICE_CHAIR_BROKEN_GREEN;
    public static final RegistryObject<BrokenOfficeChairBlock> OFFICE_CHAIR_BROKEN_RED;
    public static final RegistryObject<PlasticChairBlock> PLASTIC_CHAIR_WHITE;
    public static final RegistryObject<PlasticChairBlock> PLASTIC_CHAIR_RED;
    public static final RegistryObject<PlasticTableBlock> PLASTIC_TABLE_WHITE;
    public static final RegistryObject<PlasticTableBlock> PLASTIC_TABLE_RED;
    public static final RegistryObject<RoadSignBlock> ROAD_SIGN_DO_NOT_ENTER;
    public static final RegistryObject<RoadSignBlock> ROAD_SIGN_NO_ENTRY;
    public static final RegistryObject<RoadSignBlock> ROAD_SIGN_ONE_WAY;
    public static final RegistryObject<RoadSignBlock> ROAD_SIGN_PARKING;
    public static final RegistryObject<RoadSignBlock> ROAD_SIGN_SHARP_CURVES;
    public static final RegistryObject<RoadSignBlock> ROAD_SIGN_SPEED_LIMIT_30;
    public static final RegistryObject<RoadSignBlock> ROAD_SIGN_STOP;
    public static final RegistryObject<RoadSignBlock> ROAD_SIGN_TRAFFIC_LIGHT_WARNING;
    /**
     * SAFE and TOOL_STORAGE are assigned through the container helper in the static block.
     */
    public static final RegistryObject<DecorContainerBlock> SAFE;
    public static final RegistryObject<DecorContainerBlock> TOOL_STORAGE;
    public static final RegistryObject<KitchenSinkBlock> KITCHEN_SINK;
    public static final RegistryObject<BathroomSinkBlock> BATHROOM_SINK;
    public static final RegistryObject<ToiletBlock> TOILET;
    public static final RegistryObject<TrafficConeBlock> TRAFFIC_CONE;
    public static final RegistryObject<TrafficConeBlock> TRAFFIC_CONE_TALL;
    public static final RegistryObject<DecorFacingBlock> TOILET_PAPER;
    public static final RegistryObject<SleepingBagBlock> RED_SLEEPING_BAG;
    public static final RegistryObject<SmallCardboardBoxBlock> SMALL_CARDBOARD_BOX;
    public static final RegistryObject<SmallCardboardBoxBlock> SMALL_CARDBOARD_BOX_STACK1;
    public static final RegistryObject<SmallCardboardBoxBlock> SMALL_CARDBOARD_BOX_STACK2;
    public static final RegistryObject<SmallCardboardBoxBlock> SMALL_CARDBOARD_BOX_STACK3;
    /**
     * Registered on BLOCKS directly in the static block, so this class queues no item for it.
     */
    public static final RegistryObject<StructureAccessAnchorBlock> STRUCTURE_ACCESS_ANCHOR;
    /**
     * Typed as a plain Block and registered without an item.
     */
    public static final RegistryObject<Block> PADLOCK_ATTACHMENT;
    /**
     * Both loose pickups are registered without an item. Each holds a reference to an item from
     * SADecorItems.
     */
    public static final RegistryObject<LoosePickupBlock> LOOSE_KEY;
    public static final RegistryObject<LoosePickupBlock> LOOSE_KEYCARD;
    public static final RegistryObject<KeycardReaderBlock> KEYCARD_READER;

    /**
     * Registered directly on BLOCKS so that its item can be queued separately in the static block
     * that follows. Textual order means FUSE_BOX is assigned before that block runs.
     */
    public static final RegistryObject<FuseBoxBlock> FUSE_BOX = BLOCKS.register("fuse_box", () -> new FuseBoxBlock(BlockBehaviour.Properties.m_284310_()
            .m_60913_(5.0F, 8.0F)
            .m_60918_(SoundType.f_56725_)
            .m_60999_()
            .m_60955_()));
    static {
        // Queues a ShiftTooltipBlockItem under the same name, with its own tooltip string and 4.
        // Because it sits inside a supplier, FUSE_BOX.get() is put off until the item registry
        // event.
        SADecorItems.ITEMS.register("fuse_box", () -> new ShiftTooltipBlockItem(FUSE_BOX.get(), new Item.Properties(), "tooltip.sa_decor.fuse_box", 4));
    }

    /**
     * Two colors each of platform, railing and stairs, plus two ladders, all on
     * metalDecorProperties(3.0F, 6.0F).
     */
    public static final RegistryObject<FireEscapePlatformBlock> FIRE_ESCAPE_PLATFORM = registerBlock("fire_escape_platform", () -> new FireEscapePlatformBlock(metalDecorProperties(3.0F, 6.0F)));
    public static final RegistryObject<FireEscapeRailingBlock> FIRE_ESCAPE_RAILING = registerBlock("fire_escape_railing", () -> new FireEscapeRailingBlock(metalDecorProperties(3.0F, 6.0F)));
    public static final RegistryObject<FireEscapeStairsBlock> FIRE_ESCAPE_STAIRS = registerBlock("fire_escape_stairs", () -> new FireEscapeStairsBlock(metalDecorProperties(3.0F, 6.0F)));
    public static final RegistryObject<FireEscapePlatformBlock> GRAY_FIRE_ESCAPE_PLATFORM = registerBlock("gray_fire_escape_platform", () -> new FireEscapePlatformBlock(metalDecorProperties(3.0F, 6.0F)));
    public static final RegistryObject<FireEscapeRailingBlock> GRAY_FIRE_ESCAPE_RAILING = registerBlock("gray_fire_escape_railing", () -> new FireEscapeRailingBlock(metalDecorProperties(3.0F, 6.0F)));
    public static final RegistryObject<FireEscapeStairsBlock> GRAY_FIRE_ESCAPE_STAIRS = registerBlock("gray_fire_escape_stairs", () -> new FireEscapeStairsBlock(metalDecorProperties(3.0F, 6.0F)));
    public static final RegistryObject<IndustrialLadderBlock> INDUSTRIAL_LADDER = registerBlock("industrial_ladder", () -> new IndustrialLadderBlock(metalDecorProperties(3.0F, 6.0F)));
    public static final RegistryObject<IndustrialLadderBlock> GRAY_INDUSTRIAL_LADDER = registerBlock("gray_industrial_ladder", () -> new IndustrialLadderBlock(metalDecorProperties(3.0F, 6.0F)));
    /**
     * The urban fence and fence wire share an inline chain of 4.0, 4.0, SoundType.f_56728_,
     * m_60999_ and m_60955_. The fence door uses the metal helper instead.
     */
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
    /**
     * The fuel pump uses 4.0 and 8.0 with the SoundType.f_56725_ sound.
     */
    public static final RegistryObject<FuelPumpBlock> FUEL_PUMP = registerBlock("fuel_pump", () -> new FuelPumpBlock(BlockBehaviour.Properties.m_284310_()
            .m_60913_(4.0F, 8.0F)
            .m_60918_(SoundType.f_56725_)
            .m_60999_()
            .m_60955_()));
    /**
     * The name fire_hydrant selects the tooltip item in registerDefaultBlockItem. Its values are
     * 6.0 and 6.0.
     */
    public static final RegistryObject<FireHydrantBlock> FIRE_HYDRANT = registerBlock("fire_hydrant", () -> new FireHydrantBlock(BlockBehaviour.Properties.m_284310_()
            .m_60913_(6.0F, 6.0F)
            .m_60918_(SoundType.f_56725_)
            .m_60999_()
            .m_60955_()));
    /**
     * The freezer uses 3.0 and 6.0 with SoundType.f_56725_.
     */
    public static final RegistryObject<FreezerBlock> FREEZER = registerBlock("freezer", () -> new FreezerBlock(BlockBehaviour.Properties.m_284310_()
            .m_60913_(3.0F, 6.0F)
            .m_60918_(SoundType.f_56725_)
            .m_60999_()
            .m_60955_()));
    /**
     * The guardrail is on the metal helper, with m_60955_ called again on the returned value.
     */
    public static final RegistryObject<HighwayGuardrailBlock> HIGHWAY_GUARDRAIL = registerBlock("highway_guardrail", () -> new HighwayGuardrailBlock(metalDecorProperties(3.0F, 6.0F)
            .m_60955_()));
    /**
     * Six barrels use gasBarrel and identical inline chains of 5.0 and 6.0. Each gets a
     * GasBarrelBlockItem.
     */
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
    /**
     * Unlike the other bins, it builds its chain inline with 1.2 through m_60978_, m_60999_ and
     * SoundType.f_56743_, and makes no m_60955_ call.
     */
    public static final RegistryObject<DecorContainerBlock> GARBAGE_BIN = container("garbage_bin", DecorShapeType.GARBAGE_BIN, DecorContainerType.GARBAGE_BIN, BlockBehaviour.Properties.m_284310_()
            .m_60978_(1.2F)
            .m_60999_()
            .m_60918_(SoundType.f_56743_));
    /**
     * The three remaining bins share metal2DecorProperties(2.0F, 4.0F), and each has its own shape
     * and container type.
     */
    public static final RegistryObject<DecorContainerBlock> TRASH_CAN = container("trash_can", DecorShapeType.TRASH_CAN, DecorContainerType.TRASH_CAN, metal2DecorProperties(2.0F, 4.0F));
    public static final RegistryObject<DecorContainerBlock> TRASH_BIN = container("trash_bin", DecorShapeType.TRASH_BIN, DecorContainerType.TRASH_BIN, metal2DecorProperties(2.0F, 4.0F));
    public static final RegistryObject<DecorContainerBlock> MODERN_TRASH_BIN = container("modern_trash_bin", DecorShapeType.MODERN_TRASH_BIN, DecorContainerType.MODERN_TRASH_BIN, metal2DecorProperties(2.0F, 4.0F));
    /**
     * The umbrella sign uses the same metal2 values as the bins.
     */
    public static final RegistryObject<UmbrellaSignBlock> UMBRELLA_SIGN = registerBlock("umbrella_sign", () -> new UmbrellaSignBlock(metal2DecorProperties(2.0F, 4.0F)));
    /**
     * Three fridge colors share the FRIDGE container type, the ONE_BY_TWO_BY_ONE layout and values
     * 3.0 and 8.0.
     */
    public static final RegistryObject<DecorOpenableMultiblockContainerBlock> FRIDGE = openableMultiblockContainer("fridge", DecorContainerType.FRIDGE, DecorMultiblockLayout.ONE_BY_TWO_BY_ONE, metal2DecorProperties(3.0F, 8.0F), false);
    public static final RegistryObject<DecorOpenableMultiblockContainerBlock> FRIDGE_GREEN = openableMultiblockContainer("fridge_green", DecorContainerType.FRIDGE, DecorMultiblockLayout.ONE_BY_TWO_BY_ONE, metal2DecorProperties(3.0F, 8.0F), false);
    public static final RegistryObject<DecorOpenableMultiblockContainerBlock> FRIDGE_RED = openableMultiblockContainer("fridge_red", DecorContainerType.FRIDGE, DecorMultiblockLayout.ONE_BY_TWO_BY_ONE, metal2DecorProperties(3.0F, 8.0F), false);
    /**
     * The gun cabinet uses the TWO_BY_TWO_BY_ONE layout. The small gun cabinet takes only
     * properties.
     */
    public static final RegistryObject<GunCabinetBlock> GUN_CABINET = registerBlock("gun_cabinet", () -> new GunCabinetBlock(metal2DecorProperties(3.0F, 8.0F), DecorContainerType.GUN_CABINET, DecorMultiblockLayout.TWO_BY_TWO_BY_ONE, false));
    public static final RegistryObject<SmallGunCabinetBlock> SMALL_GUN_CABINET = registerBlock("small_gun_cabinet", () -> new SmallGunCabinetBlock(metal2DecorProperties(3.0F, 8.0F).m_60955_()));
    /**
     * The two gun case colors share the GUN_CASE container type and the TWO_BY_ONE_BY_ONE layout
     * with 4.5 and 5.0.
     */
    public static final RegistryObject<GunCaseBlock> GUN_CASE = registerBlock("gun_case", () -> new GunCaseBlock(metalDecorProperties(4.5F, 5.0F), DecorContainerType.GUN_CASE, DecorMultiblockLayout.TWO_BY_ONE_BY_ONE, false));
    public static final RegistryObject<GunCaseBlock> GUN_CASE_GREEN = registerBlock("gun_case_green", () -> new GunCaseBlock(metalDecorProperties(4.5F, 5.0F), DecorContainerType.GUN_CASE, DecorMultiblockLayout.TWO_BY_ONE_BY_ONE, false));
    /**
     * The two handgun case colors share the FULL shape and the HANDGUN_CASE type with 4.5 and 4.0.
     */
    public static final RegistryObject<HandgunCaseBlock> HANDGUN_CASE = registerBlock("handgun_case", () -> new HandgunCaseBlock(metalDecorProperties(4.5F, 4.0F), DecorShapeType.FULL, DecorContainerType.HANDGUN_CASE));
    public static final RegistryObject<HandgunCaseBlock> HANDGUN_CASE_GREEN = registerBlock("handgun_case_green", () -> new HandgunCaseBlock(metalDecorProperties(4.5F, 4.0F), DecorShapeType.FULL, DecorContainerType.HANDGUN_CASE));
    /**
     * The food crate is built inline with wood sound, 0.8 and 1.5.
     */
    public static final RegistryObject<FoodCrateBlock> FOOD_CRATE = registerBlock("food_crate", () -> new FoodCrateBlock(BlockBehaviour.Properties.m_284310_()
            .m_60913_(0.8F, 1.5F)
            .m_60918_(SoundType.f_256956_)
            .m_60955_()));
    /**
     * The two marketing shelves use different container types. The plain one builds its chain
     * inline with wood sound, while the wooden one uses woodDecorProperties.
     */
    public static final RegistryObject<MarketingShelfBlock> MARKETING_SHELF = registerBlock("marketing_shelf", () -> new MarketingShelfBlock(BlockBehaviour.Properties.m_284310_()
            .m_60913_(1.5F, 3.0F)
            .m_60918_(SoundType.f_256956_)
            .m_60955_(), DecorContainerType.MARKETING_SHELF));
    public static final RegistryObject<MarketingShelfBlock> MARKETING_SHELF_WOODEN = registerBlock("marketing_shelf_wooden", () -> new MarketingShelfBlock(woodDecorProperties(1.5F, 3.0F)
            .m_60955_(), DecorContainerType.MARKETING_SHELF_WOODEN));
    /**
     * The store shelf takes its container type as the second constructor argument, on wood values
     * 2.4 and 3.0.
     */
    public static final RegistryObject<StoreShelfBlock> STORE_SHELF = registerBlock("store_shelf", () -> new StoreShelfBlock(woodDecorProperties(2.4F, 3.0F)
            .m_60955_(), DecorContainerType.STORE_SHELF));
    /**
     * The wooden shelves use wood values 2.2 and 3.0 with their own container type.
     */
    public static final RegistryObject<WoodenShelvesBlock> WOODEN_SHELVES = registerBlock("wooden_shelves", () -> new WoodenShelvesBlock(woodDecorProperties(2.2F, 3.0F)
            .m_60955_(), DecorContainerType.WOODEN_SHELVES));
    /**
     * The vending machine takes a container type, on metal2 values 3.5 and 6.0.
     */
    public static final RegistryObject<VendingMachineBlock> VENDING_MACHINE = registerBlock("vending_machine", () -> new VendingMachineBlock(metal2DecorProperties(3.5F, 6.0F), DecorContainerType.VENDING_MACHINE));
    /**
     * The microwave uses metal2 values 1.6 and 3.0.
     */
    public static final RegistryObject<MicrowaveBlock> MICROWAVE = registerBlock("microwave", () -> new MicrowaveBlock(metal2DecorProperties(1.6F, 3.0F)));
    // A lit stove emits light level 13
    public static final RegistryObject<StoveBlock> STOVE = registerBlock("stove", () -> new StoveBlock(BlockBehaviour.Properties.m_284310_()
            .m_60913_(3.5F, 6.0F)
            .m_60918_(SoundType.f_56742_)
            .m_60953_((state) -> state.m_61143_(StoveBlock.f_48684_) ? 13 : 0)));
    /**
     * The stove colors share one chain and light function. Unlike most decor here, the stove chain
     * has neither m_60955_ nor m_60999_.
     */
    public static final RegistryObject<StoveBlock> STOVE_GREEN = registerBlock("stove_green", () -> new StoveBlock(BlockBehaviour.Properties.m_284310_()
            .m_60913_(3.5F, 6.0F)
            .m_60918_(SoundType.f_56742_)
            .m_60953_((state) -> state.m_61143_(StoveBlock.f_48684_) ? 13 : 0)));
    public static final RegistryObject<StoveBlock> STOVE_RED = registerBlock("stove_red", () -> new StoveBlock(BlockBehaviour.Properties.m_284310_()
            .m_60913_(3.5F, 6.0F)
            .m_60918_(SoundType.f_56742_)
            .m_60953_((state) -> state.m_61143_(StoveBlock.f_48684_) ? 13 : 0)));
    /**
     * The working and broken PCs and old computers all share metal2DecorProperties(1.8F, 3.0F).
     */
    public static final RegistryObject<PCBlock> PC = registerBlock("pc", () -> new PCBlock(metal2DecorProperties(1.8F, 3.0F)));
    public static final RegistryObject<PCBrokenBlock> PC_BROKEN = registerBlock("pc_broken", () -> new PCBrokenBlock(metal2DecorProperties(1.8F, 3.0F)));
    public static final RegistryObject<OldComputerBlock> OLD_COMPUTER = registerBlock("old_computer", () -> new OldComputerBlock(metal2DecorProperties(1.8F, 3.0F)));
    public static final RegistryObject<BrokenOldComputerBlock> BROKEN_OLD_COMPUTER = registerBlock("broken_old_computer", () -> new BrokenOldComputerBlock(metal2DecorProperties(1.8F, 3.0F)));
    /**
     * The air conditioner is built inline with 3.5, 6.0, SoundType.f_56725_ and m_60955_. It is
     * the last field initializer before the final static block.
     */
    public static final RegistryObject<AirConditionerBlock> AIR_CONDITIONER = registerBlock("air_conditioner", () -> new AirConditionerBlock(BlockBehaviour.Properties.m_284310_()
            .m_60913_(3.5F, 6.0F)
            .m_60918_(SoundType.f_56725_)
            .m_60955_()));

    static {
        // Assigns each blank final declared above exactly once, as Java requires. These entries
        // are queued after every field initializer, so in BLOCKS they follow air_conditioner.
        SMART_TV = registerBlock("smart_tv", () -> new SmartTvBlock(metal2DecorProperties(1.8F, 3.0F)
                .m_60955_()));
        SMART_TV_BROKEN = registerBlock("smart_tv_broken", () -> new SmartTvBrokenBlock(metal2DecorProperties(1.8F, 3.0F)
                .m_60955_()));
        TV = registerBlock("tv", () -> new TvBlock(metal2DecorProperties(1.8F, 3.0F)
                .m_60955_()));
        TV_BROKEN = registerBlock("tv_broken", () -> new TvBrokenBlock(metal2DecorProperties(1.8F, 3.0F)
                .m_60955_()));
        // The int rises with stack height (1, 2, 3), and the boolean is true only for the names
        // ending in v. The first value rises 1.2, 1.4, 1.6 with the count.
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
        // Every vehicle uses metalDecorProperties(4.5F, 6.0F). Their names match the vehicle
        // branch of registerDefaultBlockItem, which gives each a SedanGeoBlockItem.
        SEDAN_WHITE = registerBlock("sedan", () -> new SedanWhiteBlock(metalDecorProperties(4.5F, 6.0F)));
        PICKUP = registerBlock("pickup", () -> new PickupBlock(metalDecorProperties(4.5F, 6.0F)));
        // Each model's damaged forms share one variant class and choose their form through a
        // SedanStyle constant.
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
        // Three pallet stacks with the same properties. The double argument rises 6.0, 11.0, 16.0
        // with the stack count.
        PLANKS_PALLET_STACK1 = registerBlock("planks_pallet_stack1", () -> new PlanksPalletBlock(woodDecorProperties(3.0F, 2.0F), 6.0D));
        PLANKS_PALLET_STACK2 = registerBlock("planks_pallet_stack2", () -> new PlanksPalletBlock(woodDecorProperties(3.0F, 2.0F), 11.0D));
        PLANKS_PALLET_STACK3 = registerBlock("planks_pallet_stack3", () -> new PlanksPalletBlock(woodDecorProperties(3.0F, 2.0F), 16.0D));
        // The green and blue beds go through militaryBed, each with its own BedItem and the extra
        // tooltip line.
        MILITARY_BED = militaryBed("military_bed", DyeColor.GREEN);
        MILITARY_BED_BLUE = militaryBed("military_bed_blue", DyeColor.BLUE);
        // Both folding chairs use metal values 0.4 and 1.0.
        FOLDING_CHAIR_BLUE = registerBlock("folding_chair_blue", () -> new FoldingChairBlock(metalDecorProperties(0.4F, 1.0F)));
        FOLDING_CHAIR_GREEN = registerBlock("folding_chair_green", () -> new FoldingChairBlock(metalDecorProperties(0.4F, 1.0F)));
        // Five office chair colors share metal2 values 1.6 and 3.0.
        OFFICE_CHAIR = registerBlock("office_chair", () -> new OfficeChairBlock(metal2DecorProperties(1.6F, 3.0F)));
        OFFICE_CHAIR_BLUE = registerBlock("office_chair_blue", () -> new OfficeChairBlock(metal2DecorProperties(1.6F, 3.0F)));
        OFFICE_CHAIR_BROWN = registerBlock("office_chair_brown", () -> new OfficeChairBlock(metal2DecorProperties(1.6F, 3.0F)));
        OFFICE_CHAIR_GREEN = registerBlock("office_chair_green", () -> new OfficeChairBlock(metal2DecorProperties(1.6F, 3.0F)));
        OFFICE_CHAIR_RED = registerBlock("office_chair_red", () -> new OfficeChairBlock(metal2DecorProperties(1.6F, 3.0F)));
        // The five broken chair colors mirror the intact set with the same values.
        OFFICE_CHAIR_BROKEN = registerBlock("office_chair_broken", () -> new BrokenOfficeChairBlock(metal2DecorProperties(1.6F, 3.0F)));
        OFFICE_CHAIR_BROKEN_BLUE = registerBlock("office_chair_broken_blue", () -> new BrokenOfficeChairBlock(metal2DecorProperties(1.6F, 3.0F)));
        OFFICE_CHAIR_BROKEN_BROWN = registerBlock("office_chair_broken_brown", () -> new BrokenOfficeChairBlock(metal2DecorProperties(1.6F, 3.0F)));
        OFFICE_CHAIR_BROKEN_GREEN = registerBlock("office_chair_broken_green", () -> new BrokenOfficeChairBlock(metal2DecorProperties(1.6F, 3.0F)));
        OFFICE_CHAIR_BROKEN_RED = registerBlock("office_chair_broken_red", () -> new BrokenOfficeChairBlock(metal2DecorProperties(1.6F, 3.0F)));
        // The plastic chairs and tables share an inline chain of 1.4, 2.5, SoundType.f_56756_,
        // m_60999_ and m_60955_.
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
        // Eight road signs, each with an identical inline chain of 5.0, 6.0, m_60999_ and
        // m_60955_. They differ only by name.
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
        // The safe is a metal container with 4.5 and 6.0.
        SAFE = container("safe", DecorShapeType.SAFE, DecorContainerType.SAFE, metalDecorProperties(4.5F, 6.0F));
        // Tool storage is on metal2 values 3.5 and 6.0.
        TOOL_STORAGE = container("tool_storage", DecorShapeType.TOOL_STORAGE, DecorContainerType.TOOL_STORAGE, metal2DecorProperties(3.5F, 6.0F));
        // The kitchen sink uses wood values with m_60955_ called again on the returned value.
        KITCHEN_SINK = registerBlock("kitchen_sink", () -> new KitchenSinkBlock(woodDecorProperties(2.0F, 3.0F)
                .m_60955_()));
        // The bathroom sink is built inline with SoundType.f_154660_, 2.5 and 6.0.
        BATHROOM_SINK = registerBlock("bathroom_sink", () -> new BathroomSinkBlock(BlockBehaviour.Properties.m_284310_()
                .m_60913_(2.5F, 6.0F)
                .m_60918_(SoundType.f_154660_)
                .m_60999_()
                .m_60955_()));
        // ToiletBlock takes its shape type and 1 before the properties, then a sound and true. Its
        // chain matches the bathroom sink's.
        TOILET = registerBlock("toilet", () -> new ToiletBlock(DecorShapeType.TOILET, 1, BlockBehaviour.Properties.m_284310_()
                .m_60913_(2.5F, 6.0F)
                .m_60918_(SoundType.f_154660_)
                .m_60999_()
                .m_60955_(), SoundEvents.f_12017_, true));
        // Both cones go through trafficCone, so they share the inline chain and differ only in
        // shape.
        TRAFFIC_CONE = trafficCone("traffic_cone", DecorShapeType.TRAFFIC_CONE);
        TRAFFIC_CONE_TALL = trafficCone("traffic_cone_tall", DecorShapeType.TRAFFIC_CONE_TALL);
        // Toilet paper is a plain facing block with 0.15 and the sound f_56745_.
        TOILET_PAPER = decor("toilet_paper", DecorShapeType.TOILET_PAPER, BlockBehaviour.Properties.m_284310_()
                .m_60978_(0.15F)
                .m_60918_(SoundType.f_56745_)
                .m_60955_());
        // The red sleeping bag is the only sleepingBag call in this class.
        RED_SLEEPING_BAG = sleepingBag("red_sleeping_bag", DyeColor.RED);
        // stackIndex values 0 through 3 line up with the container types SMALL_CARDBOARD_BOX
        // through SMALL_CARDBOARD_BOX_STACK3.
        SMALL_CARDBOARD_BOX = smallCardboardBox("small_cardboard_box", DecorContainerType.SMALL_CARDBOARD_BOX, 0);
        SMALL_CARDBOARD_BOX_STACK1 = smallCardboardBox("small_cardboard_box_stack1", DecorContainerType.SMALL_CARDBOARD_BOX_STACK1, 1);
        SMALL_CARDBOARD_BOX_STACK2 = smallCardboardBox("small_cardboard_box_stack2", DecorContainerType.SMALL_CARDBOARD_BOX_STACK2, 2);
        SMALL_CARDBOARD_BOX_STACK3 = smallCardboardBox("small_cardboard_box_stack3", DecorContainerType.SMALL_CARDBOARD_BOX_STACK3, 3);
        // Registered without an item. It uses the same -1.0 and 3600000.0 pair as the work light
        // beam and the padlock attachment.
        STRUCTURE_ACCESS_ANCHOR = BLOCKS.register("structure_access_anchor", () -> new StructureAccessAnchorBlock(BlockBehaviour.Properties.m_284310_()
                .m_60913_(-1.0F, 3600000.0F)
                .m_60918_(SoundType.f_56742_)
                .m_60910_()
                .m_60955_()));
        // A plain Block with no item from this class, using the same extreme pair as the anchor.
        PADLOCK_ATTACHMENT = BLOCKS.register("padlock_attachment", () -> new Block(BlockBehaviour.Properties.m_284310_()
                .m_60910_()
                .m_60955_()
                .m_60913_(-1.0F, 3600000.0F)));
        // LoosePickupBlock receives SADecorItems.KEY as it is, read only when this supplier runs.
        // The Block.m_49796_ values differ between their first and second halves by 5, 2 and 9.
        LOOSE_KEY = BLOCKS.register("loose_key", () -> new LoosePickupBlock(BlockBehaviour.Properties.m_284310_()
                .m_60978_(0.05F)
                .m_60918_(SoundType.f_56743_)
                .m_60910_()
                .m_60955_(), SADecorItems.KEY, Block.m_49796_(5.5D, 0.0D, 3.5D, 10.5D, 2.0D, 12.5D)));
        // The keycard form of the same class, with SADecorItems.KEYCARD and box values whose
        // halves differ by 5, 1 and 8.
        LOOSE_KEYCARD = BLOCKS.register("loose_keycard", () -> new LoosePickupBlock(BlockBehaviour.Properties.m_284310_()
                .m_60978_(0.05F)
                .m_60918_(SoundType.f_56743_)
                .m_60910_()
                .m_60955_(), SADecorItems.KEYCARD, Block.m_49796_(5.5D, 0.0D, 4.0D, 10.5D, 1.0D, 12.0D)));
        // The keycard reader uses 8.0 and 30.0 with the metal sound f_56743_. It is the last block
        // and item queued by the class.
        KEYCARD_READER = registerBlock("keycard_reader", () -> new KeycardReaderBlock(BlockBehaviour.Properties.m_284310_()
                .m_60913_(8.0F, 30.0F)
                .m_60918_(SoundType.f_56743_)
                .m_60999_()
                .m_60955_()));
    }
}
