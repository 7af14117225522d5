/*
 * Generates block tag data for the sa_decor namespace by sorting the mod's registered blocks into
 * tags during data generation. The overridden m_6577_ is the single entry point. It passes lists
 * of RegistryObject handles to grouping helpers (metalIronTool, metalStoneTool, metalNoTierTool,
 * woodAxe, floorPropsShovel). These fan out to per-tag loops that resolve each handle with get()
 * and append the block to one tag through m_206424_. m_6577_ also fills two sa_decor tags and
 * several BlockTags fields directly with arrays of resolved blocks, so one block can end up in a
 * mining tag, a tier tag and a shape tag at once. All the get() calls run inside m_6577_ or
 * helpers it calls, so the SADecorBlocks entries must be registered by the time the superclass
 * invokes it.
 */
package com.talnetro.sa_decor.datagen;

import com.talnetro.sa_decor.init.SADecorBlocks;

import java.util.concurrent.CompletableFuture;

import javax.annotation.Nullable;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.Registries;
import net.minecraft.data.PackOutput;
import net.minecraft.data.tags.IntrinsicHolderTagsProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.common.data.BlockTagsProvider;
import net.minecraftforge.common.data.ExistingFileHelper;
import net.minecraftforge.registries.RegistryObject;

/**
 * Builds on BlockTagsProvider, whose appenders take Block values rather than registry handles, so
 * every RegistryObject here is resolved with get() before it is added.
 */
public class SADecorBlockTagProvider extends BlockTagsProvider
{
    /**
     * Takes the pack output and the lookup future from the data generator and forwards them
     * unchanged. existingFileHelper may be null, as the annotation allows, and is passed to the
     * superclass as it is.
     */
    public SADecorBlockTagProvider(PackOutput output, CompletableFuture<HolderLookup.Provider> lookupProvider,
            @Nullable ExistingFileHelper existingFileHelper)
    {
        // Fixes the namespace to sa_decor, so the tags this provider writes belong to that mod id
        // whatever mod runs the generator.
        super(output, lookupProvider, "sa_decor", existingFileHelper);
    }

    /**
     * Adds every tag entry for this provider. The provider argument is not read in the body,
     * because every block comes from static SADecorBlocks handles. Each statement only appends
     * entries, so reordering the calls does not change which blocks end up in which tag, only the
     * order in which they are added.
     */
    @Override
    protected void m_6577_(HolderLookup.Provider provider)
    {
        // Blocks given here land in two tags through metalIronTool: f_144282_ and the f_144285_
        // tier tag. For example, AMMO_BOX yields one entry in each, so one argument makes two
        // entries. The road signs, both industrial ladders, ELECTRONIC_SECURITY_DOOR and
        // URBAN_FENCE_DOOR in this list are tagged again further down, so removing one here strips
        // only its mining and tier tags.
        metalIronTool(
            SADecorBlocks.AMMO_BOX,
            SADecorBlocks.AMMO_BOX_STACK_2,
            SADecorBlocks.AMMO_BOX_STACK_3,
            SADecorBlocks.AMMO_BOX_STACK_4,
            SADecorBlocks.ATTACH_CASE,
            SADecorBlocks.HOSPITAL_CABINET,
            SADecorBlocks.BEAR_TRAP,
            SADecorBlocks.BIG_MILITARY_CRATE,
            SADecorBlocks.BIG_METAL_LOCKER,
            SADecorBlocks.CASH_REGISTER_MACHINE,
            SADecorBlocks.METAL_COUNTER,
            SADecorBlocks.METAL_COUNTER_CABINET,
            SADecorBlocks.WALL_METAL_COUNTER_CABINET,
            SADecorBlocks.AIR_CONDITIONER,
            SADecorBlocks.DANGER_SIGN,
            SADecorBlocks.DRINKING_FOUNTAIN,
            SADecorBlocks.PORTABLE_WORK_LIGHT,
            SADecorBlocks.DUAL_TRIPOD_WORK_LIGHT,
            SADecorBlocks.DOUBLE_FLOURECENT_LAMP,
            SADecorBlocks.DOUBLE_FLOURECENT_LAMP_FLICKERING,
            SADecorBlocks.DOUBLE_FLOURECENT_LAMP_BROKEN,
            SADecorBlocks.LAMP_BLOCK,
            SADecorBlocks.LAMP_BLOCK_FLICKERING,
            SADecorBlocks.SMALL_LAMP,
            SADecorBlocks.SMALL_LAMP_FLICKERING,
            SADecorBlocks.BLACK_DESK_LAMP,
            SADecorBlocks.BLUE_DESK_LAMP,
            SADecorBlocks.EXIT_SIGN,
            SADecorBlocks.WIRE_CONNECTOR,
            SADecorBlocks.LIGHT_SWITCH,
            SADecorBlocks.STREET_LIGHT_BASE,
            SADecorBlocks.STREET_LIGHT_POLE,
            SADecorBlocks.STREET_LIGHT_TOP,
            SADecorBlocks.STREET_LIGHT_ARM,
            SADecorBlocks.STREET_LIGHT_SUPPORT_ARM,
            SADecorBlocks.STREET_LIGHT_LAMP_OFF,
            SADecorBlocks.STREET_LIGHT_LAMP_ON,
            SADecorBlocks.STREET_LIGHT_LAMP_FLICKERING,
            SADecorBlocks.STREET_LIGHT_LAMP_BROKEN,
            SADecorBlocks.POST_TRANSFORMER,
            SADecorBlocks.FIRE_ESCAPE_PLATFORM,
            SADecorBlocks.FIRE_ESCAPE_RAILING,
            SADecorBlocks.FIRE_ESCAPE_STAIRS,
            SADecorBlocks.GRAY_FIRE_ESCAPE_PLATFORM,
            SADecorBlocks.GRAY_FIRE_ESCAPE_RAILING,
            SADecorBlocks.GRAY_FIRE_ESCAPE_STAIRS,
            SADecorBlocks.INDUSTRIAL_LADDER,
            SADecorBlocks.GRAY_INDUSTRIAL_LADDER,
            SADecorBlocks.IRON_DUCT_FULL,
            SADecorBlocks.IRON_DUCT,
            SADecorBlocks.DUCT_TRAPDOOR,
            SADecorBlocks.DUMPSTER,
            SADecorBlocks.DUMPSTER_BLUE,
            SADecorBlocks.ELECTRICAL_BOX,
            SADecorBlocks.FUSE_BOX,
            SADecorBlocks.URBAN_FENCE,
            SADecorBlocks.URBAN_FENCE_DOOR,
            SADecorBlocks.ELECTRONIC_SECURITY_DOOR,
            SADecorBlocks.KEYCARD_READER,
            SADecorBlocks.URBAN_FENCE_WIRE,
            SADecorBlocks.FIRE_HYDRANT,
            SADecorBlocks.FUEL_PUMP,
            SADecorBlocks.FRIDGE,
            SADecorBlocks.FRIDGE_GREEN,
            SADecorBlocks.FRIDGE_RED,
            SADecorBlocks.FREEZER,
            SADecorBlocks.GUN_CABINET,
            SADecorBlocks.SMALL_GUN_CABINET,
            SADecorBlocks.GUN_CASE,
            SADecorBlocks.GUN_CASE_GREEN,
            SADecorBlocks.HANDGUN_CASE,
            SADecorBlocks.HANDGUN_CASE_GREEN,
            SADecorBlocks.HIGHWAY_GUARDRAIL,
            SADecorBlocks.LOCKER,
            SADecorBlocks.LOCKER_GRAY,
            SADecorBlocks.LOCKER_GREEN,
            SADecorBlocks.LOCKER_RED,
            SADecorBlocks.REFRIGERATOR,
            SADecorBlocks.VENDING_MACHINE,
            SADecorBlocks.ROAD_SIGN_DO_NOT_ENTER,
            SADecorBlocks.ROAD_SIGN_NO_ENTRY,
            SADecorBlocks.ROAD_SIGN_ONE_WAY,
            SADecorBlocks.ROAD_SIGN_PARKING,
            SADecorBlocks.ROAD_SIGN_SHARP_CURVES,
            SADecorBlocks.ROAD_SIGN_SPEED_LIMIT_30,
            SADecorBlocks.ROAD_SIGN_STOP,
            SADecorBlocks.ROAD_SIGN_TRAFFIC_LIGHT_WARNING,
            SADecorBlocks.SAFE,
            SADecorBlocks.TOOL_STORAGE,
            SADecorBlocks.MANHOLE,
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
            SADecorBlocks.DESTROYED_AMBULANCE
        );

        // Requests the sa_decor:mechanical_lock_blacklist tag and discards the returned appender,
        // so this call adds no block to it.
        this.m_206424_(TagKey.m_203882_(Registries.f_256747_, new ResourceLocation("sa_decor", "mechanical_lock_blacklist")));
        // Keeps the appender for sa_decor:road_sign so the array below can be added in one call.
        // The key is built in the same registry, f_256747_, as the blacklist key above, under the
        // sa_decor namespace.
        IntrinsicHolderTagsProvider.IntrinsicTagAppender<Block> adder = this.m_206424_(TagKey.m_203882_(Registries.f_256747_, new ResourceLocation("sa_decor", "road_sign")));

        // Adds eight road signs, each resolved with get() here because the appender takes Block
        // values. All eight were also passed to metalIronTool above, so each sign ends up in three
        // tags: f_144282_, f_144285_ and sa_decor:road_sign.
        adder.m_255179_(new Block[] {
            SADecorBlocks.ROAD_SIGN_DO_NOT_ENTER.get(),
            SADecorBlocks.ROAD_SIGN_NO_ENTRY.get(),
            SADecorBlocks.ROAD_SIGN_ONE_WAY.get(),
            SADecorBlocks.ROAD_SIGN_PARKING.get(),
            SADecorBlocks.ROAD_SIGN_SHARP_CURVES.get(),
            SADecorBlocks.ROAD_SIGN_SPEED_LIMIT_30.get(),
            SADecorBlocks.ROAD_SIGN_STOP.get(),
            SADecorBlocks.ROAD_SIGN_TRAFFIC_LIGHT_WARNING.get()
        });

        // Framed roof blocks get only f_144282_ through metalNoTierTool. No tier tag is added for
        // them anywhere in this method.
        metalNoTierTool(
            SADecorBlocks.FRAMED_ROOF,
            SADecorBlocks.FRAMED_ROOF_TOP,
            SADecorBlocks.FRAMED_ROOF_TOP_SLAB,
            SADecorBlocks.FRAMED_LOW_ROOF,
            SADecorBlocks.FRAMED_LOW_ROOF_TOP
        );

        // Repeats the same five additions for each kit in ROOF_VARIANT_KITS, so three kits would
        // add fifteen entries and an empty list adds none. Each accessor's get() must yield a
        // registered block when this runs.
        for (SADecorBlocks.RoofKit kit : SADecorBlocks.ROOF_VARIANT_KITS) {
            // Targets f_144282_, the same tag mineableWithPickaxe writes. It adds the kit's five
            // blocks as one array and, like metalNoTierTool, adds no tier tag.
            this.m_206424_(BlockTags.f_144282_)
                .m_255179_(new Block[] {
                    kit.roof().get(),
                    kit.roofTop().get(),
                    kit.roofTopSlab().get(),
                    kit.lowRoof().get(),
                    kit.lowRoofTop().get()
                });
        }

        // Each block here goes to f_144282_ and to the f_144286_ tier tag through metalStoneTool.
        // For example, CINDER_BLOCK_SLAB yields one entry in each. The slab, stair, wall and most
        // door variants in this list are also added to their shape tags below. Dropping one from
        // this list leaves it with only its shape tag.
        metalStoneTool(
            SADecorBlocks.ELECTRICAL_OUTLET,
            SADecorBlocks.WALL_VENT,
            SADecorBlocks.BLUE_SIDE_BARS,
            SADecorBlocks.ASPHALT,
            SADecorBlocks.ASPHALT_DOUBLE_YELLOW_LINE,
            SADecorBlocks.ASPHALT_WHITE_LINE,
            SADecorBlocks.ASPHALT_CORNER_WHITE_LINE,
            SADecorBlocks.CRACKED_ASPHALT,
            SADecorBlocks.BROKEN_ASPHALT,
            SADecorBlocks.LIGHT_ASPHALT,
            SADecorBlocks.LIGHT_ASPHALT_CORNER_WHITE_LINE,
            SADecorBlocks.CRACKED_LIGHT_ASPHALT,
            SADecorBlocks.BROKEN_LIGHT_ASPHALT,
            SADecorBlocks.POLISHED_CONCRETE,
            SADecorBlocks.POLISHED_CONCRETE_SLAB,
            SADecorBlocks.POLISHED_CONCRETE_STAIRS,
            SADecorBlocks.CRACKED_POLISHED_CONCRETE,
            SADecorBlocks.CRACKED_POLISHED_CONCRETE_SLAB,
            SADecorBlocks.CRACKED_POLISHED_CONCRETE_STAIRS,
            SADecorBlocks.SIDEWALK_CONCRETE,
            SADecorBlocks.SIDEWALK_CONCRETE_SLAB,
            SADecorBlocks.GRAY_PAVER_PATH,
            SADecorBlocks.GRAY_PAVER_PATH_WALL,
            SADecorBlocks.GRAY_PAVER_PATH_SLAB,
            SADecorBlocks.GRAY_PAVER_PATH_STAIRS,
            SADecorBlocks.BLACK_COMMERCIAL_FLOOR,
            SADecorBlocks.BLACK_COMMERCIAL_FLOOR_SLAB,
            SADecorBlocks.GUTTER,
            SADecorBlocks.GUTTER_TUBE,
            SADecorBlocks.GARAGE_DOOR,
            SADecorBlocks.GARAGE_DOOR_METAL,
            SADecorBlocks.GARAGE_DOOR_METAL_RED,
            SADecorBlocks.GARAGE_DOOR_METAL_GREEN,
            SADecorBlocks.SMALL_GARAGE_DOOR,
            SADecorBlocks.SMALL_GARAGE_DOOR_METAL_RED,
            SADecorBlocks.SMALL_GARAGE_DOOR_METAL_GREEN,
            SADecorBlocks.SMALL_GARAGE_DOOR_WHITE,
            SADecorBlocks.MUSTARD_COMMERCIAL_FLOOR,
            SADecorBlocks.MUSTARD_COMMERCIAL_FLOOR_SLAB,
            SADecorBlocks.WHITE_COMMERCIAL_FLOOR,
            SADecorBlocks.WHITE_COMMERCIAL_FLOOR_SLAB,
            SADecorBlocks.BLUE_HORIZONTAL_SIDING,
            SADecorBlocks.BLUE_HORIZONTAL_SIDING_SLAB,
            SADecorBlocks.BLUE_HORIZONTAL_SIDING_STAIRS,
            SADecorBlocks.BLUE_HORIZONTAL_SIDING_WALL,
            SADecorBlocks.WHITE_HORIZONTAL_SIDING,
            SADecorBlocks.WHITE_HORIZONTAL_SIDING_SLAB,
            SADecorBlocks.WHITE_HORIZONTAL_SIDING_STAIRS,
            SADecorBlocks.WHITE_HORIZONTAL_SIDING_WALL,
            SADecorBlocks.GREEN_HORIZONTAL_SIDING,
            SADecorBlocks.GREEN_HORIZONTAL_SIDING_SLAB,
            SADecorBlocks.GREEN_HORIZONTAL_SIDING_STAIRS,
            SADecorBlocks.GREEN_HORIZONTAL_SIDING_WALL,
            SADecorBlocks.RED_HORIZONTAL_SIDING,
            SADecorBlocks.RED_HORIZONTAL_SIDING_SLAB,
            SADecorBlocks.RED_HORIZONTAL_SIDING_STAIRS,
            SADecorBlocks.RED_HORIZONTAL_SIDING_WALL,
            SADecorBlocks.WHITE_PLASTER_WALL,
            SADecorBlocks.WHITE_PLASTER_WALL_SLAB,
            SADecorBlocks.WHITE_PLASTER_WALL_STAIRS,
            SADecorBlocks.WHITE_PLASTER_WALL_WALL,
            SADecorBlocks.DARK_BRICK_WALL,
            SADecorBlocks.DARK_BRICK_WALL_SLAB,
            SADecorBlocks.DARK_BRICK_WALL_STAIRS,
            SADecorBlocks.DARK_BRICK_WALL_WALL,
            SADecorBlocks.DAMAGED_DARK_BRICK_WALL,
            SADecorBlocks.DAMAGED_DARK_BRICK_WALL_SLAB,
            SADecorBlocks.DAMAGED_DARK_BRICK_WALL_STAIRS,
            SADecorBlocks.DAMAGED_DARK_BRICK_WALL_WALL,
            SADecorBlocks.CINDER_BLOCK,
            SADecorBlocks.CINDER_BLOCK_SLAB,
            SADecorBlocks.CINDER_BLOCK_STAIRS,
            SADecorBlocks.CINDER_BLOCK_WALL,
            SADecorBlocks.BROKEN_CINDER_BLOCK,
            SADecorBlocks.BROKEN_CINDER_BLOCK_SLAB,
            SADecorBlocks.BROKEN_CINDER_BLOCK_STAIRS,
            SADecorBlocks.BROKEN_CINDER_BLOCK_WALL,
            SADecorBlocks.WHITE_TILES,
            SADecorBlocks.WHITE_TILES_SLAB,
            SADecorBlocks.CRACKED_WHITE_TILES,
            SADecorBlocks.CRACKED_WHITE_TILES_SLAB,
            SADecorBlocks.BEIGE_COMMERCIAL_WALL,
            SADecorBlocks.DIRTY_BEIGE_COMMERCIAL_WALL,
            SADecorBlocks.BLACK_STOREFRONT_PANEL,
            SADecorBlocks.BLACK_STOREFRONT_GLASS_PANEL,
            SADecorBlocks.BLACK_STOREFRONT_DOUBLE_GLASS_PANEL,
            SADecorBlocks.BLACK_STOREFRONT_DOOR,
            SADecorBlocks.BEIGE_UTILITY_VENT_DOOR,
            SADecorBlocks.BLACK_PANEL_DOOR,
            SADecorBlocks.BLOODIED_GRAY_STEEL_DOOR,
            SADecorBlocks.BLUE_INDUSTRIAL_DOOR,
            SADecorBlocks.BROWN_GLASS_PANEL_DOOR,
            SADecorBlocks.CREAM_PANELED_DOOR,
            SADecorBlocks.GRAY_GLASS_DOOR,
            SADecorBlocks.GRAY_STEEL_DOOR,
            SADecorBlocks.MINT_PANELED_DOOR,
            SADecorBlocks.SECURITY_DOOR,
            SADecorBlocks.WHITE_FULL_GLASS_DOOR,
            SADecorBlocks.WHITE_PLAIN_DOOR,
            SADecorBlocks.WHITE_STAINED_GLASS_DOOR,
            SADecorBlocks.YELLOW_SECURITY_DOOR,
            SADecorBlocks.BLACK_STOREFRONT_HEADER_TRAPDOOR,
            SADecorBlocks.BARBED_WIRE,
            SADecorBlocks.CONCRETE_BARRIER,
            SADecorBlocks.CONCRETE_BARRIER_SMOOTH,
            SADecorBlocks.CONCRETE_BARRIER_BREAK,
            SADecorBlocks.CONCRETE_BARRIER_SMALL,
            SADecorBlocks.CONCRETE_BARRIER_BIG,
            SADecorBlocks.FOLDING_CHAIR_BLUE,
            SADecorBlocks.FOLDING_CHAIR_GREEN,
            SADecorBlocks.OFFICE_CHAIR,
            SADecorBlocks.OFFICE_CHAIR_BLUE,
            SADecorBlocks.OFFICE_CHAIR_BROWN,
            SADecorBlocks.OFFICE_CHAIR_GREEN,
            SADecorBlocks.OFFICE_CHAIR_RED,
            SADecorBlocks.OFFICE_CHAIR_BROKEN,
            SADecorBlocks.OFFICE_CHAIR_BROKEN_BLUE,
            SADecorBlocks.OFFICE_CHAIR_BROKEN_BROWN,
            SADecorBlocks.OFFICE_CHAIR_BROKEN_GREEN,
            SADecorBlocks.OFFICE_CHAIR_BROKEN_RED,
            SADecorBlocks.PLASTIC_CHAIR_WHITE,
            SADecorBlocks.PLASTIC_CHAIR_RED,
            SADecorBlocks.PLASTIC_TABLE_WHITE,
            SADecorBlocks.PLASTIC_TABLE_RED,
            SADecorBlocks.HOSPITAL_CURTAIN,
            SADecorBlocks.HOSPITAL_CURTAIN_BIG,
            SADecorBlocks.IV_STAND,
            SADecorBlocks.METAL_RACK,
            SADecorBlocks.METAL_RACK_SIDE,
            SADecorBlocks.WALL_METAL_RACK,
            SADecorBlocks.MILITARY_CRATE,
            SADecorBlocks.GARBAGE_BIN,
            SADecorBlocks.TRASH_CAN,
            SADecorBlocks.TRASH_BIN,
            SADecorBlocks.MODERN_TRASH_BIN,
            SADecorBlocks.UMBRELLA_SIGN,
            SADecorBlocks.GAS_BARREL,
            SADecorBlocks.OIL_BARREL,
            SADecorBlocks.OIL_BARREL_BLUE,
            SADecorBlocks.OIL_BARREL_GREEN,
            SADecorBlocks.OIL_BARREL_RED,
            SADecorBlocks.OIL_BARREL_YELLOW
        );
        // Appliances, mirrors, screens, sanitary fittings and tire stacks get f_144282_ only. This
        // call adds no tier tag.
        metalNoTierTool(
            SADecorBlocks.BROKEN_GLASS,
            SADecorBlocks.MARKETING_SHELF,
            SADecorBlocks.MILITARY_BED,
            SADecorBlocks.MILITARY_BED_BLUE,
            SADecorBlocks.MICROWAVE,
            SADecorBlocks.STOVE,
            SADecorBlocks.STOVE_GREEN,
            SADecorBlocks.STOVE_RED,
            SADecorBlocks.MILITARY_RADIO,
            SADecorBlocks.RADIO,
            SADecorBlocks.MIRROR,
            SADecorBlocks.SMALL_MIRROR,
            SADecorBlocks.FLOOR_MIRROR,
            SADecorBlocks.PC,
            SADecorBlocks.PC_BROKEN,
            SADecorBlocks.OLD_COMPUTER,
            SADecorBlocks.BROKEN_OLD_COMPUTER,
            SADecorBlocks.SMART_TV,
            SADecorBlocks.SMART_TV_BROKEN,
            SADecorBlocks.TV,
            SADecorBlocks.TV_BROKEN,
            SADecorBlocks.BATHROOM_SINK,
            SADecorBlocks.TOILET,
            SADecorBlocks.TIRE_BLOCK,
            SADecorBlocks.TIRE_BLOCK_STACK2,
            SADecorBlocks.TIRE_BLOCK_STACK2V,
            SADecorBlocks.TIRE_BLOCK_STACK3,
            SADecorBlocks.TIRE_BLOCK_STACK3V,
            SADecorBlocks.PC_BROKEN
        );

        // Our slabs, stairs, doors, walls, fences and ladders.
        this.m_206424_(BlockTags.f_13031_)
            .m_255179_(
                new Block[] {
                    SADecorBlocks.POLISHED_CONCRETE_SLAB.get(),
                    SADecorBlocks.CRACKED_POLISHED_CONCRETE_SLAB.get(),
                    SADecorBlocks.SIDEWALK_CONCRETE_SLAB.get(),
                    SADecorBlocks.GRAY_PAVER_PATH_SLAB.get(),
                    SADecorBlocks.BLACK_COMMERCIAL_FLOOR_SLAB.get(),
                    SADecorBlocks.MUSTARD_COMMERCIAL_FLOOR_SLAB.get(),
                    SADecorBlocks.WHITE_COMMERCIAL_FLOOR_SLAB.get(),
                    SADecorBlocks.BLUE_HORIZONTAL_SIDING_SLAB.get(),
                    SADecorBlocks.WHITE_HORIZONTAL_SIDING_SLAB.get(),
                    SADecorBlocks.GREEN_HORIZONTAL_SIDING_SLAB.get(),
                    SADecorBlocks.RED_HORIZONTAL_SIDING_SLAB.get(),
                    SADecorBlocks.WHITE_PLASTER_WALL_SLAB.get(),
                    SADecorBlocks.DARK_BRICK_WALL_SLAB.get(),
                    SADecorBlocks.DAMAGED_DARK_BRICK_WALL_SLAB.get(),
                    SADecorBlocks.CINDER_BLOCK_SLAB.get(),
                    SADecorBlocks.BROKEN_CINDER_BLOCK_SLAB.get(),
                    SADecorBlocks.WHITE_TILES_SLAB.get(),
                    SADecorBlocks.CRACKED_WHITE_TILES_SLAB.get(),
                    SADecorBlocks.SAND_BAG.get()
                }
            );
        // Twelve stair variants. Each was also passed to metalStoneTool above, so every one
        // carries f_144282_, f_144286_ and f_13030_.
        this.m_206424_(BlockTags.f_13030_)
            .m_255179_(
                new Block[] {
                    SADecorBlocks.POLISHED_CONCRETE_STAIRS.get(),
                    SADecorBlocks.CRACKED_POLISHED_CONCRETE_STAIRS.get(),
                    SADecorBlocks.GRAY_PAVER_PATH_STAIRS.get(),
                    SADecorBlocks.BLUE_HORIZONTAL_SIDING_STAIRS.get(),
                    SADecorBlocks.WHITE_HORIZONTAL_SIDING_STAIRS.get(),
                    SADecorBlocks.GREEN_HORIZONTAL_SIDING_STAIRS.get(),
                    SADecorBlocks.RED_HORIZONTAL_SIDING_STAIRS.get(),
                    SADecorBlocks.WHITE_PLASTER_WALL_STAIRS.get(),
                    SADecorBlocks.DARK_BRICK_WALL_STAIRS.get(),
                    SADecorBlocks.DAMAGED_DARK_BRICK_WALL_STAIRS.get(),
                    SADecorBlocks.CINDER_BLOCK_STAIRS.get(),
                    SADecorBlocks.BROKEN_CINDER_BLOCK_STAIRS.get()
                }
            );
        // Seventeen doors go into f_13103_. Fifteen came through metalStoneTool, while
        // ELECTRONIC_SECURITY_DOOR and URBAN_FENCE_DOOR came through metalIronTool, so this tag
        // holds blocks with two different tier tags.
        this.m_206424_(BlockTags.f_13103_)
            .m_255179_(
                new Block[] {
                    SADecorBlocks.BLACK_STOREFRONT_DOOR.get(),
                    SADecorBlocks.BEIGE_UTILITY_VENT_DOOR.get(),
                    SADecorBlocks.BLACK_PANEL_DOOR.get(),
                    SADecorBlocks.BLOODIED_GRAY_STEEL_DOOR.get(),
                    SADecorBlocks.BLUE_INDUSTRIAL_DOOR.get(),
                    SADecorBlocks.BROWN_GLASS_PANEL_DOOR.get(),
                    SADecorBlocks.CREAM_PANELED_DOOR.get(),
                    SADecorBlocks.GRAY_GLASS_DOOR.get(),
                    SADecorBlocks.GRAY_STEEL_DOOR.get(),
                    SADecorBlocks.MINT_PANELED_DOOR.get(),
                    SADecorBlocks.SECURITY_DOOR.get(),
                    SADecorBlocks.ELECTRONIC_SECURITY_DOOR.get(),
                    SADecorBlocks.WHITE_FULL_GLASS_DOOR.get(),
                    SADecorBlocks.WHITE_PLAIN_DOOR.get(),
                    SADecorBlocks.WHITE_STAINED_GLASS_DOOR.get(),
                    SADecorBlocks.YELLOW_SECURITY_DOOR.get(),
                    SADecorBlocks.URBAN_FENCE_DOOR.get()
                }
            );
        // Ten wall variants, each also in the metalStoneTool list. A block is in f_13032_ only if
        // it is named here; its handle name alone adds nothing.
        this.m_206424_(BlockTags.f_13032_)
            .m_255179_(
                new Block[] {
                    SADecorBlocks.GRAY_PAVER_PATH_WALL.get(),
                    SADecorBlocks.BLUE_HORIZONTAL_SIDING_WALL.get(),
                    SADecorBlocks.WHITE_HORIZONTAL_SIDING_WALL.get(),
                    SADecorBlocks.GREEN_HORIZONTAL_SIDING_WALL.get(),
                    SADecorBlocks.RED_HORIZONTAL_SIDING_WALL.get(),
                    SADecorBlocks.WHITE_PLASTER_WALL_WALL.get(),
                    SADecorBlocks.DARK_BRICK_WALL_WALL.get(),
                    SADecorBlocks.DAMAGED_DARK_BRICK_WALL_WALL.get(),
                    SADecorBlocks.CINDER_BLOCK_WALL.get(),
                    SADecorBlocks.BROKEN_CINDER_BLOCK_WALL.get()
                }
            );
        // WHITEWOOD_FENCE is added on its own with m_255245_ rather than as an array. It goes into
        // two tags, this one and the next.
        this.m_206424_(BlockTags.f_13039_).m_255245_(SADecorBlocks.WHITEWOOD_FENCE.get());
        // Second tag for the same fence. None of the tool helpers in this method receive
        // WHITEWOOD_FENCE, so these two lines are its only entries here.
        this.m_206424_(BlockTags.f_13098_).m_255245_(SADecorBlocks.WHITEWOOD_FENCE.get());
        // Both ladders were also passed through metalIronTool, so each gets f_144282_, f_144285_
        // and f_13082_.
        this.m_206424_(BlockTags.f_13082_)
            .m_255179_(new Block[] { SADecorBlocks.INDUSTRIAL_LADDER.get(), SADecorBlocks.GRAY_INDUSTRIAL_LADDER.get() });

        // Floor props, ceiling tiles, traffic cones and sand bags, mined with a shovel.
        floorPropsShovel(
            SADecorBlocks.DIRTY_PROPS,
            SADecorBlocks.GARBAGE_PROPS,
            SADecorBlocks.PAPER_PROPS,
            SADecorBlocks.TRASH_PROPS,
            SADecorBlocks.CEILING_TILE,
            SADecorBlocks.BROKEN_CEILING_TILE,
            SADecorBlocks.TRAFFIC_CONE,
            SADecorBlocks.TRAFFIC_CONE_TALL,
            SADecorBlocks.SAND_BAG
        );

        // Wooden and cardboard items get f_144280_ through woodAxe, with no tier tag. A few
        // handles here are also passed to pickaxe groups above; a block passed to both simply
        // receives both tags, since each helper only appends.
        woodAxe(
            SADecorBlocks.BLACK_SHUTTER,
            SADecorBlocks.WHITE_SHUTTER,
            SADecorBlocks.WALL_CLOCK,
            SADecorBlocks.BARRICADE,
            SADecorBlocks.BIG_BARRICADE,
            SADecorBlocks.CARDBOARD_BOX,
            SADecorBlocks.MEDIUM_CARDBOARD_BOX,
            SADecorBlocks.SMALL_CARDBOARD_BOX,
            SADecorBlocks.SMALL_CARDBOARD_BOX_STACK1,
            SADecorBlocks.SMALL_CARDBOARD_BOX_STACK2,
            SADecorBlocks.SMALL_CARDBOARD_BOX_STACK3,
            SADecorBlocks.OAK_SUPPLY_CRATE,
            SADecorBlocks.BIRCH_SUPPLY_CRATE,
            SADecorBlocks.SPRUCE_SUPPLY_CRATE,
            SADecorBlocks.WOODEN_SUPPLY_CRATE,
            SADecorBlocks.DOUBLE_WOODEN_SUPPLY_CRATE,
            SADecorBlocks.CABINET_ONE,
            SADecorBlocks.CABINET_DOUBLE,
            SADecorBlocks.OAK_BIG_WOODEN_CRATE,
            SADecorBlocks.SUPPLY_DROP,
            SADecorBlocks.BIRCH_BIG_WOODEN_CRATE,
            SADecorBlocks.SPRUCE_BIG_WOODEN_CRATE,
            SADecorBlocks.CONSTRUCTION_BARRIER,
            SADecorBlocks.CONSTRUCTION_BARRIER_NO_LAMP,
            SADecorBlocks.CONSTRUCTION_BARRIER_BREAK,
            SADecorBlocks.CONSTRUCTION_BARRIER_BREAK_NO_LAMP,
            SADecorBlocks.COUNTER_CABINET,
            SADecorBlocks.KITCHEN_COVER,
            SADecorBlocks.KITCHEN_DRAWER,
            SADecorBlocks.MEDICINAL_CABINET,
            SADecorBlocks.MEDICINAL_CRATE,
            SADecorBlocks.KITCHEN_SHELF,
            SADecorBlocks.WALL_WOODEN_DRAWER,
            SADecorBlocks.WALL_WOODEN_DRAWER_GLASS,
            SADecorBlocks.OAK_WOODEN_DRAWER_ONE,
            SADecorBlocks.OAK_WOODEN_DRAWER_DOUBLE,
            SADecorBlocks.BIRCH_WOODEN_DRAWER_ONE,
            SADecorBlocks.BIRCH_WOODEN_DRAWER_DOUBLE,
            SADecorBlocks.SPRUCE_WOODEN_DRAWER_ONE,
            SADecorBlocks.SPRUCE_WOODEN_DRAWER_DOUBLE,
            SADecorBlocks.WARDROBE,
            SADecorBlocks.WOOD_PLANK_PILE,
            SADecorBlocks.WOODEN_SCAFFOLDING,
            SADecorBlocks.WOODEN_SEAT,
            SADecorBlocks.WOODEN_SEAT_RED,
            SADecorBlocks.WOODEN_SEAT_GREEN,
            SADecorBlocks.WOODEN_SEAT_BLUE,
            SADecorBlocks.WOODEN_SEAT_GRAY,
            SADecorBlocks.WOODEN_SEAT_BEIGE,
            SADecorBlocks.WOODEN_TABLE,
            SADecorBlocks.OFFICE_DESK,
            SADecorBlocks.NOTEBOARD,
            SADecorBlocks.STORE_SHELF,
            SADecorBlocks.WOODEN_SHELVES,
            SADecorBlocks.FOOD_CRATE,
            SADecorBlocks.MARKETING_SHELF,
            SADecorBlocks.MARKETING_SHELF_WOODEN,
            SADecorBlocks.MICROWAVE,
            SADecorBlocks.MILITARY_RADIO,
            SADecorBlocks.KITCHEN_SINK,
            SADecorBlocks.PLANKS_PALLET_STACK1,
            SADecorBlocks.PLANKS_PALLET_STACK2,
            SADecorBlocks.PLANKS_PALLET_STACK3
        );
    }

    @SafeVarargs
    private void metalIronTool(RegistryObject<? extends Block>... blocks)
    {
        // needsIronTool writes only f_144285_, so without this call the blocks would get the tier
        // tag but not f_144282_.
        mineableWithPickaxe(blocks);
        // Runs after the pickaxe loop on the same array. Swapping the two lines changes only the
        // order of additions, not the resulting tags.
        needsIronTool(blocks);
    }

    /**
     * Same shape as metalIronTool but with the f_144286_ tier tag. Each block in the m_6577_ list
     * therefore yields two entries.
     */
    @SafeVarargs
    private void metalStoneTool(RegistryObject<? extends Block>... blocks)
    {
        // Supplies the f_144282_ entry that needsStoneTool alone would not add.
        mineableWithPickaxe(blocks);
        needsStoneTool(blocks);
    }

    /**
     * Adds no tier tag, unlike metalIronTool and metalStoneTool. Each block yields exactly one
     * f_144282_ entry.
     */
    @SafeVarargs
    private void metalNoTierTool(RegistryObject<? extends Block>... blocks)
    {
        mineableWithPickaxe(blocks);
    }

    /**
     * Axe group: one f_144280_ entry per block and no tier tag. It delegates entirely to
     * mineableWithAxe.
     */
    @SafeVarargs
    private void woodAxe(RegistryObject<? extends Block>... blocks)
    {
        mineableWithAxe(blocks);
    }

    /**
     * Shovel group: one f_144283_ entry per block and no tier tag. It is used for the props,
     * ceiling tiles, cones and sand bags in m_6577_.
     */
    @SafeVarargs
    private void floorPropsShovel(RegistryObject<? extends Block>... blocks)
    {
        mineableWithShovel(blocks);
    }

    /**
     * Core loop shared by metalIronTool, metalStoneTool and metalNoTierTool. It resolves each
     * handle on its own, so every handle passed in must refer to a registered block when m_6577_
     * runs.
     */
    @SafeVarargs
    private void mineableWithPickaxe(RegistryObject<? extends Block>... blocks)
    {
        // An empty varargs array adds nothing. Entries are added in argument order.
        for (RegistryObject<? extends Block> block : blocks)
        {
            // Calls m_206424_ once per block with the same tag key each time, so the entries
            // accumulate under f_144282_ across all helper calls and the roof kit loop.
            this.m_206424_(BlockTags.f_144282_).m_255245_(block.get());
        }
    }

    /**
     * Only woodAxe calls this. It follows the same per-block loop as mineableWithPickaxe,
     * targeting f_144280_.
     */
    @SafeVarargs
    private void mineableWithAxe(RegistryObject<? extends Block>... blocks)
    {
        // An empty argument list adds nothing, as in the other loops.
        for (RegistryObject<? extends Block> block : blocks)
        {
            // Resolves the handle and appends it to f_144280_. A block passed twice is simply
            // appended twice to the same tag.
            this.m_206424_(BlockTags.f_144280_).m_255245_(block.get());
        }
    }

    /**
     * Only floorPropsShovel calls this. It follows the same per-block loop, targeting f_144283_.
     */
    @SafeVarargs
    private void mineableWithShovel(RegistryObject<? extends Block>... blocks)
    {
        for (RegistryObject<? extends Block> block : blocks)
        {
            // SAND_BAG reaches f_144283_ here and is also in the f_13031_ array in m_6577_, so it
            // holds both tags.
            this.m_206424_(BlockTags.f_144283_).m_255245_(block.get());
        }
    }

    /**
     * Tier helper for f_144286_. It is called only from metalStoneTool, where mineableWithPickaxe
     * runs first on the same array.
     */
    @SafeVarargs
    private void needsStoneTool(RegistryObject<? extends Block>... blocks)
    {
        for (RegistryObject<? extends Block> block : blocks)
        {
            // Adds only the tier entry. A block tagged here and not also passed to a mineableWith
            // helper has f_144286_ alone.
            this.m_206424_(BlockTags.f_144286_).m_255245_(block.get());
        }
    }

    /**
     * Tier helper for f_144285_. It is called only from metalIronTool, after mineableWithPickaxe
     * on the same array.
     */
    @SafeVarargs
    private void needsIronTool(RegistryObject<? extends Block>... blocks)
    {
        for (RegistryObject<? extends Block> block : blocks)
        {
            // Adds only the tier entry, one per block in argument order.
            this.m_206424_(BlockTags.f_144285_).m_255245_(block.get());
        }
    }

    /**
     * Same loop pattern as the other tier helpers, using f_144284_. To give a block this tier
     * along with a mining tag, pair it with a mineableWith helper in a group method, as
     * metalIronTool pairs needsIronTool with mineableWithPickaxe.
     */
    @SafeVarargs
    private void needsDiamondTool(RegistryObject<? extends Block>... blocks)
    {
        for (RegistryObject<? extends Block> block : blocks)
        {
            // Resolves and appends each block to f_144284_. As in every loop here, the handle must
            // be registered when this runs.
            this.m_206424_(BlockTags.f_144284_).m_255245_(block.get());
        }
    }
}
