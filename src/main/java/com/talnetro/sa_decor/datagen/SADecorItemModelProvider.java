/*
 * Generates the item model JSON files for the mod's items and block items during a data generation
 * run, through Forge's ItemModelProvider builders. registerModels calls two grouping methods. The
 * first builds items with flat sprites, custom parents, a property-driven override chain, or the
 * builtin entity parent. The second points each block item at an existing block model, mostly
 * through the small BlockItemModel record that blockItems unpacks into blockItem calls. Models
 * whose parent is a real file are built with withExistingParent, so a wrong parent path makes the
 * run fail instead of writing a broken model.
 */
package com.talnetro.sa_decor.datagen;

import com.talnetro.sa_decor.init.SADecorBlocks;
import com.talnetro.sa_decor.init.SADecorItems;

import net.minecraft.data.PackOutput;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.client.model.generators.ItemModelProvider;
import net.minecraftforge.client.model.generators.ModelFile;
import net.minecraftforge.common.data.ExistingFileHelper;
import net.minecraftforge.registries.RegistryObject;

/**
 * Item model provider for the "sa_decor" namespace; every model it writes is named from a registry
 * id or a literal string and lands under that namespace's item model folder.
 */
public class SADecorItemModelProvider extends ItemModelProvider {
    /**
     * The ExistingFileHelper is what later lets withExistingParent confirm that each parent model
     * or texture it references is present in the resources or in vanilla.
     */
    public SADecorItemModelProvider(PackOutput output, ExistingFileHelper existingFileHelper) {
        // The "sa_decor" string becomes the namespace that modLoc prepends and the folder the
        // generated files are written to, so it has to match the mod's registry namespace or the
        // models would not attach to the items.
        super(output, "sa_decor", existingFileHelper);
    }

    /**
     * ItemModelProvider calls this once per data generation run; everything built inside is
     * collected and written out together afterwards.
     */
    @Override
    protected void registerModels() {
        // The two groups write into the same provider and share no state, so their order only
        // affects the order in which builders are created, not the output files.
        registerToolItems();
        // Block items that reuse a block model or a vanilla template come second.
        registerBlockItems();
    }

    /**
     * Despite the name, this covers more than tools: garage doors, railings, ladders, roofs,
     * storefront panels and doors are here too, because all of them need a flat sprite, a custom
     * parent or no block model at all rather than a plain copy of their block model.
     */
    private void registerToolItems() {
        // basicItem writes a model with the vanilla item/generated parent and layer0 set to
        // sa_decor:item/<item name>, so a texture file with exactly the item's registry name must
        // exist.
        basicItem(SADecorItems.VARIATION_TOOL.get());
        // Same flat-sprite pattern as above; the texture name again comes from the item's registry
        // name.
        basicItem(SADecorItems.LOOT_CRATE_WAND.get());
        // The string that m_135815_ yields from the registry id names the model, and the texture
        // comes from the vanilla namespace through mcLoc, so no mod texture file is needed for
        // this item.
        withExistingParent(SADecorItems.STRUCTURE_ACCESS_TOOL.getId().m_135815_(),
                mcLoc("item/generated")).texture("layer0", mcLoc("item/structure_void"));

        // The pitch and roll variants are stand-alone models with the handheld parent, which draws
        // the sprite held like a tool; they are built before the wand because the override chain
        // below needs these ModelFile objects to point at.
        var rotationWandPitch = withExistingParent("rotation_wand_pitch", mcLoc("item/handheld")).texture("layer0", modLoc("item/rotation_wand_x"));
        // With axis_mode at 1 only the 0.5 override matches, so the pitch model is shown; at 2
        // both the 0.5 and 1.5 overrides match, and Minecraft uses the last matching override in
        // the list, so roll wins. Swapping the two override lines would make roll unreachable.
        var rotationWandRoll = withExistingParent("rotation_wand_roll", mcLoc("item/handheld")).texture("layer0", modLoc("item/rotation_wand_z"));
        // The "axis_mode" item property picks the pitch or roll model; below 0.5 the default (yaw) texture is shown
        withExistingParent(SADecorItems.ROTATION_WAND.getId().m_135815_(),
                mcLoc("item/handheld")).texture("layer0", modLoc("item/rotation_wand_y"))
                .override().predicate(modLoc("axis_mode"), 0.5f).model(rotationWandPitch).end()
                .override().predicate(modLoc("axis_mode"), 1.5f).model(rotationWandRoll).end();

        // Plain flat sprites textured from item/lockpick and item/broken_padlock through
        // basicItem.
        basicItem(SADecorItems.LOCKPICK.get());
        // Same flat-sprite pattern; it needs an item texture named after the registry id.
        basicItem(SADecorItems.BROKEN_PADLOCK.get());

        // Each garage door item reuses the one shared garage_door_item parent model and only swaps
        // its textures, so adding a colour needs just a block texture, not a new model.
        garageDoorItem(SADecorBlocks.GARAGE_DOOR, "garage_door_white");
        // The metal door uses the garage_door_metal block texture through the same helper.
        garageDoorItem(SADecorBlocks.GARAGE_DOOR_METAL, "garage_door_metal");
        // The red variant passes garage_door_metal_red, resolved under sa_decor:block/.
        garageDoorItem(SADecorBlocks.GARAGE_DOOR_METAL_RED, "garage_door_metal_red");
        // The green variant passes garage_door_metal_green, resolved the same way.
        garageDoorItem(SADecorBlocks.GARAGE_DOOR_METAL_GREEN, "garage_door_metal_green");
        // The plain small garage door is given the garage_door_metal texture, while the white look
        // is used by SMALL_GARAGE_DOOR_WHITE further down, so the block names and texture names do
        // not line up one to one.
        smallGarageDoorItem(SADecorBlocks.SMALL_GARAGE_DOOR, "garage_door_metal");
        // Small doors share the small_garage_door_item parent and reuse the full-size door
        // textures.
        smallGarageDoorItem(SADecorBlocks.SMALL_GARAGE_DOOR_METAL_RED, "garage_door_metal_red");
        // Green small door, again reusing the full-size green texture.
        smallGarageDoorItem(SADecorBlocks.SMALL_GARAGE_DOOR_METAL_GREEN, "garage_door_metal_green");
        // SMALL_GARAGE_DOOR_WHITE is the entry that takes the white texture.
        smallGarageDoorItem(SADecorBlocks.SMALL_GARAGE_DOOR_WHITE, "garage_door_white");

        // Railings and ladders get a flat item/generated sprite from a dedicated item texture
        // rather than their 3D block model.
        withExistingParent(SADecorBlocks.FIRE_ESCAPE_RAILING.getId().m_135815_(),
                mcLoc("item/generated")).texture("layer0", modLoc("item/fire_escape_railing"));
        // The gray railing needs its own item texture file, gray_fire_escape_railing.
        withExistingParent(SADecorBlocks.GRAY_FIRE_ESCAPE_RAILING.getId().m_135815_(),
                mcLoc("item/generated")).texture("layer0", modLoc("item/gray_fire_escape_railing"));
        // The ladder's inventory sprite is read from item/industrial_ladder.
        withExistingParent(SADecorBlocks.INDUSTRIAL_LADDER.getId().m_135815_(),
                mcLoc("item/generated")).texture("layer0", modLoc("item/industrial_ladder"));
        // The gray ladder reads item/gray_industrial_ladder the same way.
        withExistingParent(SADecorBlocks.GRAY_INDUSTRIAL_LADDER.getId().m_135815_(),
                mcLoc("item/generated")).texture("layer0", modLoc("item/gray_industrial_ladder"));
        // The fence item copies the mod's dedicated inventory block model, and the cutout render
        // type makes fully transparent texels drop out instead of being drawn as solid pixels
        // around the fence bars.
        withExistingParent(SADecorBlocks.WHITEWOOD_FENCE.getId().m_135815_(),
                modLoc("block/whitewood_fence/inventory")).renderType("minecraft:cutout");

        // Roof items are drawn by a block entity renderer
        builtinEntityItem(SADecorBlocks.FRAMED_ROOF);
        // Each of these gets the builtin/entity parent through builtinEntityItem, so the JSON
        // holds no geometry or textures of its own.
        builtinEntityItem(SADecorBlocks.FRAMED_ROOF_TOP);
        // Same builtin entity treatment as the other framed roof shapes.
        builtinEntityItem(SADecorBlocks.FRAMED_LOW_ROOF);
        // Same builtin entity treatment.
        builtinEntityItem(SADecorBlocks.FRAMED_LOW_ROOF_TOP);
        // Same builtin entity treatment.
        builtinEntityItem(SADecorBlocks.FRAMED_ROOF_TOP_SLAB);
        // Every block of every roof variant kit is handled the same way, so a kit added to
        // ROOF_VARIANT_KITS gets item models with no change here; an empty kit list writes
        // nothing.
        for (var kit : SADecorBlocks.ROOF_VARIANT_KITS) {
            // kit.blocks() is iterated as given; each block yields one model file named after its
            // id.
            for (var block : kit.blocks()) {
                // If two kits listed the same block, both iterations would target the same model
                // name.
                builtinEntityItem(block);
            }
        }

        // Storefront panels reuse block textures from block/storefront as flat item/generated
        // sprites, so no separate item texture is needed.
        withExistingParent(SADecorBlocks.BLACK_STOREFRONT_PANEL.getId().m_135815_(),
                mcLoc("item/generated")).texture("layer0", modLoc("block/storefront/black_storefront_header_panel"));
        // The glass panel's sprite is the black_storefront_glass block texture.
        withExistingParent(SADecorBlocks.BLACK_STOREFRONT_GLASS_PANEL.getId().m_135815_(),
                mcLoc("item/generated")).texture("layer0", modLoc("block/storefront/black_storefront_glass"));
        // The double glass panel's sprite is the black_storefront_double_glass block texture.
        withExistingParent(SADecorBlocks.BLACK_STOREFRONT_DOUBLE_GLASS_PANEL.getId().m_135815_(),
                mcLoc("item/generated")).texture("layer0", modLoc("block/storefront/black_storefront_double_glass"));

        // Doors are shown as flat sprites from item/doors; most texture names carry a _full
        // suffix, meaning one image covering the whole door.
        withExistingParent(SADecorBlocks.BEIGE_UTILITY_VENT_DOOR.getId().m_135815_(), mcLoc("item/generated")).texture("layer0", modLoc("item/doors/beige_utility_vent_door_full"));
        // Same flat-door pattern with its own _full sprite.
        withExistingParent(SADecorBlocks.BLACK_PANEL_DOOR.getId().m_135815_(), mcLoc("item/generated")).texture("layer0", modLoc("item/doors/black_panel_door_full"));
        // Same flat-door pattern.
        withExistingParent(SADecorBlocks.BLOODIED_GRAY_STEEL_DOOR.getId().m_135815_(), mcLoc("item/generated")).texture("layer0", modLoc("item/doors/bloodied_gray_steel_door_full"));
        // Same flat-door pattern.
        withExistingParent(SADecorBlocks.BLUE_INDUSTRIAL_DOOR.getId().m_135815_(), mcLoc("item/generated")).texture("layer0", modLoc("item/doors/blue_industrial_door_full"));
        // Same flat-door pattern.
        withExistingParent(SADecorBlocks.BROWN_GLASS_PANEL_DOOR.getId().m_135815_(), mcLoc("item/generated")).texture("layer0", modLoc("item/doors/brown_glass_panel_door_full"));
        // Same flat-door pattern.
        withExistingParent(SADecorBlocks.CREAM_PANELED_DOOR.getId().m_135815_(), mcLoc("item/generated")).texture("layer0", modLoc("item/doors/cream_paneled_door_full"));
        // Same flat-door pattern.
        withExistingParent(SADecorBlocks.GRAY_GLASS_DOOR.getId().m_135815_(), mcLoc("item/generated")).texture("layer0", modLoc("item/doors/gray_glass_door_full"));
        // This entry points at item/doors/gray_steel_door without the _full suffix, so that exact
        // file name is the one that must exist.
        withExistingParent(SADecorBlocks.GRAY_STEEL_DOOR.getId().m_135815_(), mcLoc("item/generated")).texture("layer0", modLoc("item/doors/gray_steel_door"));
        // Same flat-door pattern with the _full suffix.
        withExistingParent(SADecorBlocks.MINT_PANELED_DOOR.getId().m_135815_(), mcLoc("item/generated")).texture("layer0", modLoc("item/doors/mint_paneled_door_full"));
        // Same flat-door pattern.
        withExistingParent(SADecorBlocks.SECURITY_DOOR.getId().m_135815_(), mcLoc("item/generated")).texture("layer0", modLoc("item/doors/security_door_full"));
        // Same flat-door pattern.
        withExistingParent(SADecorBlocks.ELECTRONIC_SECURITY_DOOR.getId().m_135815_(), mcLoc("item/generated")).texture("layer0", modLoc("item/doors/electronic_security_door_full"));
        // Same flat-door pattern.
        withExistingParent(SADecorBlocks.WHITE_FULL_GLASS_DOOR.getId().m_135815_(), mcLoc("item/generated")).texture("layer0", modLoc("item/doors/white_full_glass_door_full"));
        // Same flat-door pattern.
        withExistingParent(SADecorBlocks.WHITE_PLAIN_DOOR.getId().m_135815_(), mcLoc("item/generated")).texture("layer0", modLoc("item/doors/white_plain_door_full"));
        // Same flat-door pattern.
        withExistingParent(SADecorBlocks.WHITE_STAINED_GLASS_DOOR.getId().m_135815_(), mcLoc("item/generated")).texture("layer0", modLoc("item/doors/white_stained_glass_door_full"));
        // Same flat-door pattern, the last door in this group.
        withExistingParent(SADecorBlocks.YELLOW_SECURITY_DOOR.getId().m_135815_(), mcLoc("item/generated")).texture("layer0", modLoc("item/doors/yellow_security_door_full"));
    }

    /**
     * Block items whose look is exactly a block model: four siding and paver walls via the vanilla
     * wall template, then a long list that copies existing block models.
     */
    private void registerBlockItems() {
        // Vanilla block/wall_inventory is a template that expects a "wall" texture variable, so
        // these walls need no inventory model of their own; the texture is the matching full
        // block's texture.
        withExistingParent(SADecorBlocks.GRAY_PAVER_PATH_WALL.getId().m_135815_(),
                mcLoc("block/wall_inventory")).texture("wall", modLoc("block/concrete/gray_paver_path"));
        // Blue siding wall, textured from the blue siding block texture.
        withExistingParent(SADecorBlocks.BLUE_HORIZONTAL_SIDING_WALL.getId().m_135815_(),
                mcLoc("block/wall_inventory")).texture("wall", modLoc("block/horizontal_siding/blue_horizontal_siding"));
        // White siding wall, same template and texture variable.
        withExistingParent(SADecorBlocks.WHITE_HORIZONTAL_SIDING_WALL.getId().m_135815_(),
                mcLoc("block/wall_inventory")).texture("wall", modLoc("block/horizontal_siding/white_horizontal_siding"));
        // Green siding wall, same template.
        withExistingParent(SADecorBlocks.GREEN_HORIZONTAL_SIDING_WALL.getId().m_135815_(),
                mcLoc("block/wall_inventory")).texture("wall", modLoc("block/horizontal_siding/green_horizontal_siding"));
        // Red siding wall, same template.
        withExistingParent(SADecorBlocks.RED_HORIZONTAL_SIDING_WALL.getId().m_135815_(),
                mcLoc("block/wall_inventory")).texture("wall", modLoc("block/horizontal_siding/red_horizontal_siding"));

        // Each entry pairs a block with a model path relative to sa_decor:block/. Several point at
        // one specific state model, such as a _closed shutter, a _bottom trapdoor, an _inventory
        // wall or a lamp's _on model, and some blocks share a path, for example both double
        // fluorescent lamp variants use double_flourecent_rod. The other brick, cinder block and
        // plaster walls use their own _wall_inventory models rather than the vanilla template
        // above.
        blockItems(
                model(SADecorBlocks.AMMO_BOX, "ammo_box/ammo_box"),
                model(SADecorBlocks.AMMO_BOX_STACK_2, "ammo_box/ammo_box_stack_2"),
                model(SADecorBlocks.AMMO_BOX_STACK_3, "ammo_box/ammo_box_stack_3"),
                model(SADecorBlocks.AMMO_BOX_STACK_4, "ammo_box/ammo_box_stack_4"),
                model(SADecorBlocks.ATTACH_CASE, "attach_case/attach_case"),
                model(SADecorBlocks.CABINET_ONE, "cabinet/cabinet_one"),
                model(SADecorBlocks.CABINET_DOUBLE, "cabinet/cabinet_double"),
                model(SADecorBlocks.HOSPITAL_CABINET, "hospital_cabinet/hospital_cabinet"),
                model(SADecorBlocks.HOSPITAL_CURTAIN, "hospital_curtain/hospital_curtain"),
                model(SADecorBlocks.HOSPITAL_CURTAIN_BIG, "hospital_curtain/hospital_curtain_big/hospital_curtain_big"),
                model(SADecorBlocks.IV_STAND, "iv_stand/iv_stand"),
                model(SADecorBlocks.AMMO_PROPS, "ammo_props/ammo_props"),
                model(SADecorBlocks.TRASH_PROPS, "trash_props/trash_props"),
                model(SADecorBlocks.CEILING_TILE, "ceiling_tile/ceiling_tile"),
                model(SADecorBlocks.BROKEN_CEILING_TILE, "ceiling_tile/broken_ceiling_tile"),
                model(SADecorBlocks.ASPHALT, "asphalt/asphalt"),
                model(SADecorBlocks.ASPHALT_DOUBLE_YELLOW_LINE, "asphalt/asphalt_double_yellow_line"),
                model(SADecorBlocks.ASPHALT_WHITE_LINE, "asphalt/asphalt_white_line"),
                model(SADecorBlocks.ASPHALT_CORNER_WHITE_LINE, "asphalt/asphalt_corner_white_line"),
                model(SADecorBlocks.CRACKED_ASPHALT, "asphalt/cracked_asphalt1"),
                model(SADecorBlocks.BROKEN_ASPHALT, "asphalt/broken_asphalt"),
                model(SADecorBlocks.LIGHT_ASPHALT, "asphalt/light_asphalt"),
                model(SADecorBlocks.LIGHT_ASPHALT_CORNER_WHITE_LINE, "asphalt/light_asphalt_corner_white_line"),
                model(SADecorBlocks.CRACKED_LIGHT_ASPHALT, "asphalt/cracked_light_asphalt1"),
                model(SADecorBlocks.BROKEN_LIGHT_ASPHALT, "asphalt/broken_light_asphalt1"),
                model(SADecorBlocks.GRAY_PAVER_PATH, "concrete/gray_paver_path"),
                model(SADecorBlocks.GRAY_PAVER_PATH_SLAB, "concrete/gray_paver_path_slab"),
                model(SADecorBlocks.GRAY_PAVER_PATH_STAIRS, "concrete/gray_paver_path_stairs"),
                model(SADecorBlocks.BLACK_COMMERCIAL_FLOOR, "commercial_floor/black_commercial_floor"),
                model(SADecorBlocks.BLACK_COMMERCIAL_FLOOR_SLAB, "commercial_floor/black_commercial_floor_slab"),
                model(SADecorBlocks.MUSTARD_COMMERCIAL_FLOOR, "commercial_floor/mustard_commercial_floor"),
                model(SADecorBlocks.MUSTARD_COMMERCIAL_FLOOR_SLAB, "commercial_floor/mustard_commercial_floor_slab"),
                model(SADecorBlocks.WHITE_COMMERCIAL_FLOOR, "commercial_floor/white_commercial_floor"),
                model(SADecorBlocks.WHITE_COMMERCIAL_FLOOR_SLAB, "commercial_floor/white_commercial_floor_slab"),
                model(SADecorBlocks.BLUE_HORIZONTAL_SIDING, "horizontal_siding/blue_horizontal_siding"),
                model(SADecorBlocks.BLUE_HORIZONTAL_SIDING_SLAB, "horizontal_siding/blue_horizontal_siding_slab"),
                model(SADecorBlocks.BLUE_HORIZONTAL_SIDING_STAIRS, "horizontal_siding/blue_horizontal_siding_stairs"),
                model(SADecorBlocks.WHITE_HORIZONTAL_SIDING, "horizontal_siding/white_horizontal_siding"),
                model(SADecorBlocks.WHITE_HORIZONTAL_SIDING_SLAB, "horizontal_siding/white_horizontal_siding_slab"),
                model(SADecorBlocks.WHITE_HORIZONTAL_SIDING_STAIRS, "horizontal_siding/white_horizontal_siding_stairs"),
                model(SADecorBlocks.GREEN_HORIZONTAL_SIDING, "horizontal_siding/green_horizontal_siding"),
                model(SADecorBlocks.GREEN_HORIZONTAL_SIDING_SLAB, "horizontal_siding/green_horizontal_siding_slab"),
                model(SADecorBlocks.GREEN_HORIZONTAL_SIDING_STAIRS, "horizontal_siding/green_horizontal_siding_stairs"),
                model(SADecorBlocks.RED_HORIZONTAL_SIDING, "horizontal_siding/red_horizontal_siding"),
                model(SADecorBlocks.RED_HORIZONTAL_SIDING_SLAB, "horizontal_siding/red_horizontal_siding_slab"),
                model(SADecorBlocks.RED_HORIZONTAL_SIDING_STAIRS, "horizontal_siding/red_horizontal_siding_stairs"),
                model(SADecorBlocks.WHITE_PLASTER_WALL, "bricks/white_plaster_wall"),
                model(SADecorBlocks.WHITE_PLASTER_WALL_SLAB, "bricks/white_plaster_wall_slab"),
                model(SADecorBlocks.WHITE_PLASTER_WALL_STAIRS, "bricks/white_plaster_wall_stairs"),
                model(SADecorBlocks.WHITE_PLASTER_WALL_WALL, "bricks/white_plaster_wall_wall_inventory"),
                model(SADecorBlocks.DARK_BRICK_WALL, "bricks/dark_brick/dark_brick_wall"),
                model(SADecorBlocks.DARK_BRICK_WALL_SLAB, "bricks/dark_brick/dark_brick_wall_slab"),
                model(SADecorBlocks.DARK_BRICK_WALL_STAIRS, "bricks/dark_brick/dark_brick_wall_stairs"),
                model(SADecorBlocks.DARK_BRICK_WALL_WALL, "bricks/dark_brick/dark_brick_wall_wall_inventory"),
                model(SADecorBlocks.DAMAGED_DARK_BRICK_WALL, "bricks/dark_brick/damaged_dark_brick_wall"),
                model(SADecorBlocks.DAMAGED_DARK_BRICK_WALL_SLAB, "bricks/dark_brick/damaged_dark_brick_wall_slab"),
                model(SADecorBlocks.DAMAGED_DARK_BRICK_WALL_STAIRS, "bricks/dark_brick/damaged_dark_brick_wall_stairs"),
                model(SADecorBlocks.DAMAGED_DARK_BRICK_WALL_WALL, "bricks/dark_brick/damaged_dark_brick_wall_wall_inventory"),
                model(SADecorBlocks.CINDER_BLOCK, "cinder_block/cinder_block"),
                model(SADecorBlocks.CINDER_BLOCK_SLAB, "cinder_block/cinder_block_slab"),
                model(SADecorBlocks.CINDER_BLOCK_STAIRS, "cinder_block/cinder_block_stairs"),
                model(SADecorBlocks.CINDER_BLOCK_WALL, "cinder_block/cinder_block_wall_inventory"),
                model(SADecorBlocks.BROKEN_CINDER_BLOCK, "cinder_block/broken_cinder_block"),
                model(SADecorBlocks.BROKEN_CINDER_BLOCK_SLAB, "cinder_block/broken_cinder_block_slab"),
                model(SADecorBlocks.BROKEN_CINDER_BLOCK_STAIRS, "cinder_block/broken_cinder_block_stairs"),
                model(SADecorBlocks.BROKEN_CINDER_BLOCK_WALL, "cinder_block/broken_cinder_block_wall_inventory"),
                model(SADecorBlocks.WHITE_TILES, "tiles/white_tiles"),
                model(SADecorBlocks.WHITE_TILES_SLAB, "tiles/white_tiles_slab"),
                model(SADecorBlocks.CRACKED_WHITE_TILES, "tiles/cracked_white_tiles"),
                model(SADecorBlocks.CRACKED_WHITE_TILES_SLAB, "tiles/cracked_white_tiles_slab"),
                model(SADecorBlocks.BEIGE_COMMERCIAL_WALL, "commercial_wall/beige_commercial_wall"),
                model(SADecorBlocks.DIRTY_BEIGE_COMMERCIAL_WALL, "commercial_wall/dirty_beige_commercial_wall"),
                model(SADecorBlocks.BLACK_STOREFRONT_HEADER_TRAPDOOR, "storefront/black_storefront_header_trapdoor_bottom"),
                model(SADecorBlocks.WOOD_PLANK_PILE, "wood_plank_pile/wood_plank_pile"),
                model(SADecorBlocks.WOODEN_SCAFFOLDING, "wooden_scaffolding/wooden_scaffolding_stable"),
                model(SADecorBlocks.WOODEN_SEAT, "wooden_seat/wooden_seat"),
                model(SADecorBlocks.WOODEN_SEAT_RED, "wooden_seat/wooden_seat_red"),
                model(SADecorBlocks.WOODEN_SEAT_GREEN, "wooden_seat/wooden_seat_green"),
                model(SADecorBlocks.WOODEN_SEAT_BLUE, "wooden_seat/wooden_seat_blue"),
                model(SADecorBlocks.WOODEN_SEAT_GRAY, "wooden_seat/wooden_seat_gray"),
                model(SADecorBlocks.WOODEN_SEAT_BEIGE, "wooden_seat/wooden_seat_beige"),
                model(SADecorBlocks.WOODEN_TABLE, "wooden_table/wooden_table"),
                model(SADecorBlocks.OFFICE_DESK, "office_desk/office_desk"),
                model(SADecorBlocks.NOTEBOARD, "noteboard/noteboard"),
                model(SADecorBlocks.BRAZIL_FLAG, "flags/brazil_flag"),
                model(SADecorBlocks.USA_FLAG, "flags/usa_flag"),
                model(SADecorBlocks.WHITE_SMOOTH_TABLE, "white_smooth_table/white_smooth_table"),
                model(SADecorBlocks.PARK_BENCH, "park_bench/park_bench"),
                model(SADecorBlocks.BLACK_SHUTTER, "shutter/black_shutter_closed"),
                model(SADecorBlocks.WHITE_SHUTTER, "shutter/white_shutter_closed"),
                model(SADecorBlocks.GUTTER, "gutter/gutter"),
                model(SADecorBlocks.GUTTER_TUBE, "gutter/gutter_tube"),
                model(SADecorBlocks.BLACK_TELEPHONE, "telephone/black_telephone"),
                model(SADecorBlocks.WHITE_TELEPHONE, "telephone/white_telephone"),
                model(SADecorBlocks.MEDICAL_PROPS, "medical_props/medical_props"),
                model(SADecorBlocks.BACKPACK_LOOT, "backpack_loot/backpack_loot"),
                model(SADecorBlocks.BARBED_WIRE, "barbed_wire/barbed_wire_post"),
                model(SADecorBlocks.BARRICADE, "barricade/barricade"),
                model(SADecorBlocks.BIG_BARRICADE, "big_barricade/big_barricade"),
                model(SADecorBlocks.BEAR_TRAP, "bear_trap/bear_trap"),
                model(SADecorBlocks.BIG_MILITARY_CRATE, "big_military_crate/big_military_crate"),
                model(SADecorBlocks.OAK_BIG_WOODEN_CRATE, "big_wooden_crate/oak_big_wooden_crate"),
                model(SADecorBlocks.SUPPLY_DROP, "supply_drop/supply_drop"),
                model(SADecorBlocks.BIRCH_BIG_WOODEN_CRATE, "big_wooden_crate/birch_big_wooden_crate"),
                model(SADecorBlocks.SPRUCE_BIG_WOODEN_CRATE, "big_wooden_crate/spruce_big_wooden_crate"),
                model(SADecorBlocks.BIG_METAL_LOCKER, "big_metal_locker/big_metal_locker"),
                model(SADecorBlocks.BLOOD_PROPS, "blood_props/blood_props_1"),
                model(SADecorBlocks.PAPER_PROPS, "paper_props/paper_props"),
                model(SADecorBlocks.LYING_CORPSE, "lying_corpse/lying_corpse"),
                model(SADecorBlocks.BROKEN_GLASS, "broken_glass/broken_glass"),
                model(SADecorBlocks.CARDBOARD_BOX, "cardboard_box/cardboard_box"),
                model(SADecorBlocks.MEDIUM_CARDBOARD_BOX, "medium_cardboard_box/medium_cardboard_box"),
                model(SADecorBlocks.OAK_SUPPLY_CRATE, "supply_crate/oak_supply_crate"),
                model(SADecorBlocks.BIRCH_SUPPLY_CRATE, "supply_crate/birch_supply_crate"),
                model(SADecorBlocks.SPRUCE_SUPPLY_CRATE, "supply_crate/spruce_supply_crate"),
                model(SADecorBlocks.WOODEN_SUPPLY_CRATE, "wooden_supply_crate/wooden_supply_crate"),
                model(SADecorBlocks.DOUBLE_WOODEN_SUPPLY_CRATE, "wooden_supply_crate/double_wooden_supply_crate"),
                model(SADecorBlocks.CASH_REGISTER_MACHINE, "cash_register/cash_register_machine"),
                model(SADecorBlocks.CONCRETE_BARRIER, "concrete_barrier/concrete_barrier"),
                model(SADecorBlocks.CONCRETE_BARRIER_SMOOTH, "concrete_barrier/concrete_barrier_smooth"),
                model(SADecorBlocks.CONCRETE_BARRIER_BREAK, "concrete_barrier/concrete_barrier_break"),
                model(SADecorBlocks.CONCRETE_BARRIER_SMALL, "concrete_barrier/concrete_barrier_small"),
                model(SADecorBlocks.CONCRETE_BARRIER_BIG, "concrete_barrier/concrete_barrier_big"),
                model(SADecorBlocks.CONSTRUCTION_BARRIER, "construction_barrier/construction_barrier"),
                model(SADecorBlocks.CONSTRUCTION_BARRIER_NO_LAMP, "construction_barrier/construction_barrier_no_lamp"),
                model(SADecorBlocks.CONSTRUCTION_BARRIER_BREAK, "construction_barrier/construction_barrier_break"),
                model(SADecorBlocks.CONSTRUCTION_BARRIER_BREAK_NO_LAMP, "construction_barrier/construction_barrier_break_no_lamp"),
                model(SADecorBlocks.HESCO_BARRIER, "hesco_barrier/hesco_barrier"),
                model(SADecorBlocks.EMPTY_HESCO_BARRIER, "hesco_barrier/empty_hesco_barrier"),
                model(SADecorBlocks.SAND_BAG, "sand_bag/sand_bag"),
                model(SADecorBlocks.COUNTER_CABINET, "counter_cabinet/counter_cabinet"),
                model(SADecorBlocks.METAL_COUNTER, "metal_counter/metal_counter"),
                model(SADecorBlocks.METAL_COUNTER_CABINET, "metal_counter/metal_counter_cabinet"),
                model(SADecorBlocks.WALL_METAL_COUNTER_CABINET, "wall_metal_counter_cabinet/wall_metal_counter_cabinet"),
                model(SADecorBlocks.KITCHEN_COVER, "kitchen_cover/kitchen_cover"),
                model(SADecorBlocks.KITCHEN_DRAWER, "kitchen_drawer/kitchen_drawer"),
                model(SADecorBlocks.MEDICINAL_CABINET, "medicinal_cabinet/medicinal_cabinet"),
                model(SADecorBlocks.MEDICINAL_CRATE, "medicinal_crate/medicinal_crate"),
                model(SADecorBlocks.MILITARY_CRATE, "military_crate/military_crate"),
                model(SADecorBlocks.MILITARY_RADIO, "military_radio/military_radio"),
                model(SADecorBlocks.RADIO, "radio/radio"),
                model(SADecorBlocks.MIRROR, "mirror/mirror"),
                model(SADecorBlocks.SMALL_MIRROR, "small_mirror/small_mirror"),
                model(SADecorBlocks.FLOOR_MIRROR, "floor_mirror/floor_mirror_black"),
                model(SADecorBlocks.WALL_CLOCK, "wall_clock/wall_clock"),
                model(SADecorBlocks.WALL_VENT, "wall_vent/wall_vent"),
                model(SADecorBlocks.BLUE_SIDE_BARS, "side_bars/blue_side_bars"),
                model(SADecorBlocks.PORTABLE_WORK_LIGHT, "portable_work_light/portable_work_light"),
                model(SADecorBlocks.DUAL_TRIPOD_WORK_LIGHT, "dual_tripod_work_light/dual_tripod_work_light"),
                model(SADecorBlocks.DOUBLE_FLOURECENT_LAMP, "double_flourecent_rod/double_flourecent_rod"),
                model(SADecorBlocks.DOUBLE_FLOURECENT_LAMP_FLICKERING, "double_flourecent_rod/double_flourecent_rod"),
                model(SADecorBlocks.DOUBLE_FLOURECENT_LAMP_BROKEN, "double_flourecent_rod/double_flourecent_rod_broken"),
                model(SADecorBlocks.LAMP_BLOCK, "lamp_block/lamp_block_on"),
                model(SADecorBlocks.LAMP_BLOCK_FLICKERING, "lamp_block/lamp_block_on"),
                model(SADecorBlocks.WIRE_CONNECTOR, "wire_connector/wire_connector"),
                model(SADecorBlocks.STREET_LIGHT_BASE, "street_light_post/street_light_base"),
                model(SADecorBlocks.STREET_LIGHT_POLE, "street_light_post/street_light_pole"),
                model(SADecorBlocks.STREET_LIGHT_TOP, "street_light_post/street_light_top"),
                model(SADecorBlocks.STREET_LIGHT_ARM, "street_light_post/street_light_arm"),
                model(SADecorBlocks.STREET_LIGHT_SUPPORT_ARM, "street_light_post/street_light_support_arm"),
                model(SADecorBlocks.STREET_LIGHT_LAMP_OFF, "street_light_post/street_light_lamp_off"),
                model(SADecorBlocks.STREET_LIGHT_LAMP_ON, "street_light_post/street_light_lamp_on"),
                model(SADecorBlocks.STREET_LIGHT_LAMP_FLICKERING, "street_light_post/street_light_lamp_on"),
                model(SADecorBlocks.STREET_LIGHT_LAMP_BROKEN, "street_light_post/street_light_lamp_broken"),
                model(SADecorBlocks.POST_TRANSFORMER, "post_transformer/post_transformer"),
                model(SADecorBlocks.FIRE_ESCAPE_PLATFORM, "fire_escape/fire_escape_platform"),
                model(SADecorBlocks.FIRE_ESCAPE_STAIRS, "fire_escape/fire_escape_stairs"),
                model(SADecorBlocks.GRAY_FIRE_ESCAPE_PLATFORM, "gray_fire_escape/fire_escape_platform"),
                model(SADecorBlocks.GRAY_FIRE_ESCAPE_STAIRS, "gray_fire_escape/fire_escape_stairs"),
                model(SADecorBlocks.IRON_DUCT_FULL, "duct/iron_duct_full"),
                model(SADecorBlocks.IRON_DUCT, "duct/iron_duct"),
                model(SADecorBlocks.DUCT_TRAPDOOR, "duct/duct_trapdoor_bottom"),
                model(SADecorBlocks.KITCHEN_SHELF, "kitchen_shelf/kitchen_shelf1"),
                model(SADecorBlocks.STORE_SHELF, "store_shelf/store_shelf"),
                model(SADecorBlocks.WOODEN_SHELVES, "wooden_shelves/wooden_shelves"),
                model(SADecorBlocks.VENDING_MACHINE, "vending_machine/vending_machine"),
                model(SADecorBlocks.METAL_RACK, "metal_rack/metal_rack1"),
                model(SADecorBlocks.METAL_RACK_SIDE, "metal_rack/metal_rack_side"),
                model(SADecorBlocks.WALL_METAL_RACK, "wall_metal_rack/wall_metal_rack1"),
                model(SADecorBlocks.LOCKER, "locker/locker"),
                model(SADecorBlocks.LOCKER_GRAY, "locker/gray/locker_gray"),
                model(SADecorBlocks.LOCKER_GREEN, "locker/green/locker_green"),
                model(SADecorBlocks.LOCKER_RED, "locker/red/locker_red"),
                model(SADecorBlocks.DANGER_SIGN, "danger_sign/danger_sign"),
                model(SADecorBlocks.DIRTY_PROPS, "dirty_props/dirty_props"),
                model(SADecorBlocks.GARBAGE_PROPS, "garbage_props/garbage_props"),
                model(SADecorBlocks.DRINKING_FOUNTAIN, "drinking_fountain/drinking_fountain"),
                model(SADecorBlocks.DUMPSTER, "dumpster/dumpster"),
                model(SADecorBlocks.DUMPSTER_BLUE, "dumpster/dumpster_blue"),
                model(SADecorBlocks.ELECTRICAL_BOX, "electrical_box/electrical_box"),
                model(SADecorBlocks.ELECTRICAL_OUTLET, "electrical_outlet/electrical_outlet"),
                model(SADecorBlocks.FUSE_BOX, "fuse_box/fuse_box"),
                model(SADecorBlocks.URBAN_FENCE, "urban_fence/urban_fence_inventory"),
                model(SADecorBlocks.FUEL_PUMP, "fuel_pump/fuel_pump"),
                model(SADecorBlocks.GAS_BARREL, "gas_barrel/gas_barrel"),
                model(SADecorBlocks.OIL_BARREL, "oil_barrel/oil_barrel"),
                model(SADecorBlocks.OIL_BARREL_BLUE, "oil_barrel/oil_barrel_blue"),
                model(SADecorBlocks.OIL_BARREL_GREEN, "oil_barrel/oil_barrel_green"),
                model(SADecorBlocks.OIL_BARREL_RED, "oil_barrel/oil_barrel_red"),
                model(SADecorBlocks.OIL_BARREL_YELLOW, "oil_barrel/oil_barrel_yellow"),
                model(SADecorBlocks.HIGHWAY_GUARDRAIL, "highway_guardrail/highway_guardrail"),
                model(SADecorBlocks.FIRE_HYDRANT, "fire_hydrant/fire_hydrant"),
                model(SADecorBlocks.FREEZER, "freezer/freezer"),
                model(SADecorBlocks.GARBAGE_BIN, "garbage_bin/garbage_bin"),
                model(SADecorBlocks.TRASH_CAN, "trash_can/trash_can"),
                model(SADecorBlocks.TRASH_BIN, "trash_bin/trash_bin"),
                model(SADecorBlocks.MODERN_TRASH_BIN, "modern_trash_bin/modern_trash_bin"),
                model(SADecorBlocks.WALL_WOODEN_DRAWER, "wall_wooden_drawer/wall_wooden_drawer"),
                model(SADecorBlocks.WARDROBE, "wardrobe/wardrobe"),
                model(SADecorBlocks.WALL_WOODEN_DRAWER_GLASS, "wall_wooden_drawer/wall_wooden_drawer_glass"),
                model(SADecorBlocks.OAK_WOODEN_DRAWER_ONE, "wooden_drawer/oak_wooden_drawer_one"),
                model(SADecorBlocks.OAK_WOODEN_DRAWER_DOUBLE, "wooden_drawer/oak_wooden_drawer_double"),
                model(SADecorBlocks.BIRCH_WOODEN_DRAWER_ONE, "wooden_drawer/birch_wooden_drawer_one"),
                model(SADecorBlocks.BIRCH_WOODEN_DRAWER_DOUBLE, "wooden_drawer/birch_wooden_drawer_double"),
                model(SADecorBlocks.SPRUCE_WOODEN_DRAWER_ONE, "wooden_drawer/spruce_wooden_drawer_one"),
                model(SADecorBlocks.SPRUCE_WOODEN_DRAWER_DOUBLE, "wooden_drawer/spruce_wooden_drawer_double"),
                model(SADecorBlocks.UMBRELLA_SIGN, "umbrella_sign/umbrella_sign"),
                model(SADecorBlocks.FRIDGE, "fridge/fridge/fridge"),
                model(SADecorBlocks.FRIDGE_GREEN, "fridge/fridge_green/fridge_green"),
                model(SADecorBlocks.FRIDGE_RED, "fridge/fridge_red/fridge_red"),
                model(SADecorBlocks.GUN_CABINET, "gun_cabinet/gun_cabinet"),
                model(SADecorBlocks.SMALL_GUN_CABINET, "small_gun_cabinet/small_gun_cabinet"),
                model(SADecorBlocks.GUN_CASE, "gun_case/gun_case"),
                model(SADecorBlocks.GUN_CASE_GREEN, "gun_case/gun_case_green"),
                model(SADecorBlocks.HANDGUN_CASE, "handgun_case/handgun_case"),
                model(SADecorBlocks.HANDGUN_CASE_GREEN, "handgun_case/handgun_case_green"),
                model(SADecorBlocks.FOOD_CRATE, "food_crate/food_crate1"),
                model(SADecorBlocks.FOLDING_CHAIR_BLUE, "folding_chair/folding_chair_blue"),
                model(SADecorBlocks.FOLDING_CHAIR_GREEN, "folding_chair/folding_chair_green"),
                model(SADecorBlocks.OFFICE_CHAIR, "office_chair/office_chair"),
                model(SADecorBlocks.OFFICE_CHAIR_BLUE, "office_chair/office_chair_blue"),
                model(SADecorBlocks.OFFICE_CHAIR_BROWN, "office_chair/office_chair_brown"),
                model(SADecorBlocks.OFFICE_CHAIR_GREEN, "office_chair/office_chair_green"),
                model(SADecorBlocks.OFFICE_CHAIR_RED, "office_chair/office_chair_red"),
                model(SADecorBlocks.OFFICE_CHAIR_BROKEN, "office_chair/broken/office_chair_broken"),
                model(SADecorBlocks.OFFICE_CHAIR_BROKEN_BLUE, "office_chair/broken/office_chair_broken_blue"),
                model(SADecorBlocks.OFFICE_CHAIR_BROKEN_BROWN, "office_chair/broken/office_chair_broken_brown"),
                model(SADecorBlocks.OFFICE_CHAIR_BROKEN_GREEN, "office_chair/broken/office_chair_broken_green"),
                model(SADecorBlocks.OFFICE_CHAIR_BROKEN_RED, "office_chair/broken/office_chair_broken_red"),
                model(SADecorBlocks.BLACK_DESK_LAMP, "desk_lamp/black_desk_lamp"),
                model(SADecorBlocks.BLUE_DESK_LAMP, "desk_lamp/blue_desk_lamp"),
                model(SADecorBlocks.EXIT_SIGN, "exit_sign/exit_sign"),
                model(SADecorBlocks.PLASTIC_CHAIR_WHITE, "plastic_chair_white/plastic_chair_white"),
                model(SADecorBlocks.PLASTIC_CHAIR_RED, "plastic_chair_white/plastic_chair_red"),
                model(SADecorBlocks.PLASTIC_TABLE_WHITE, "plastic_table_white/plastic_table_white"),
                model(SADecorBlocks.PLASTIC_TABLE_RED, "plastic_table_white/plastic_table_red"),
                model(SADecorBlocks.URBAN_FENCE_WIRE, "urban_fence_wire/urban_fence_wire"),
                model(SADecorBlocks.MARKETING_SHELF, "marketing_shelf/marketing_shelf"),
                model(SADecorBlocks.MARKETING_SHELF_WOODEN, "marketing_shelf/marketing_shelf_wooden"),
                model(SADecorBlocks.MICROWAVE, "microwave/microwave"),
                model(SADecorBlocks.STOVE, "stove/stove"),
                model(SADecorBlocks.STOVE_GREEN, "stove/stove_green"),
                model(SADecorBlocks.STOVE_RED, "stove/stove_red"),
                model(SADecorBlocks.MILITARY_BED, "military_bed/military_bed"),
                model(SADecorBlocks.MILITARY_BED_BLUE, "military_bed/military_bed_blue"),
                model(SADecorBlocks.MANHOLE, "manhole/manhole"),
                model(SADecorBlocks.PC, "pc/pc"),
                model(SADecorBlocks.PC_BROKEN, "pc/pc_broken"),
                model(SADecorBlocks.OLD_COMPUTER, "old_computer/old_computer"),
                model(SADecorBlocks.BROKEN_OLD_COMPUTER, "old_computer/broken_old_computer"),
                model(SADecorBlocks.AIR_CONDITIONER, "air_conditioner/air_conditioner"),
                model(SADecorBlocks.SMART_TV, "smart_tv/smart_tv"),
                model(SADecorBlocks.SMART_TV_BROKEN, "smart_tv/smart_tv_broken"),
                model(SADecorBlocks.TV, "tv/tv"),
                model(SADecorBlocks.TV_BROKEN, "tv/tv_broken"),
                model(SADecorBlocks.TIRE_BLOCK, "tire_block/tire_block"),
                model(SADecorBlocks.TIRE_BLOCK_STACK2, "tire_block/tire_block_stack2"),
                model(SADecorBlocks.TIRE_BLOCK_STACK2V, "tire_block/tire_block_stack2v"),
                model(SADecorBlocks.TIRE_BLOCK_STACK3, "tire_block/tire_block_stack3"),
                model(SADecorBlocks.TIRE_BLOCK_STACK3V, "tire_block/tire_block_stack3v"),
                model(SADecorBlocks.PLANKS_PALLET_STACK1, "planks_pallet/planks_pallet_stack1"),
                model(SADecorBlocks.PLANKS_PALLET_STACK2, "planks_pallet/planks_pallet_stack2"),
                model(SADecorBlocks.PLANKS_PALLET_STACK3, "planks_pallet/planks_pallet_stack3"),
                model(SADecorBlocks.REFRIGERATOR, "refrigerator/refrigerator"),
                model(SADecorBlocks.ROAD_SIGN_DO_NOT_ENTER, "road_sign/road_sign_do_not_enter"),
                model(SADecorBlocks.ROAD_SIGN_NO_ENTRY, "road_sign/road_sign_no_entry"),
                model(SADecorBlocks.ROAD_SIGN_ONE_WAY, "road_sign/road_sign_one_way"),
                model(SADecorBlocks.ROAD_SIGN_PARKING, "road_sign/road_sign_parking"),
                model(SADecorBlocks.ROAD_SIGN_SHARP_CURVES, "road_sign/road_sign_sharp_curves"),
                model(SADecorBlocks.ROAD_SIGN_SPEED_LIMIT_30, "road_sign/road_sign_speed_limit_30"),
                model(SADecorBlocks.ROAD_SIGN_STOP, "road_sign/road_sign_stop"),
                model(SADecorBlocks.ROAD_SIGN_TRAFFIC_LIGHT_WARNING, "road_sign/road_sign_traffic_light_warning"),
                model(SADecorBlocks.SAFE, "safe/safe"),
                model(SADecorBlocks.TOOL_STORAGE, "tool_storage/tool_storage"),
                model(SADecorBlocks.KITCHEN_SINK, "sink/kitchen_sink"),
                model(SADecorBlocks.BATHROOM_SINK, "sink/bathroom_sink"),
                model(SADecorBlocks.TRAFFIC_CONE, "traffic_cone/traffic_cone"),
                model(SADecorBlocks.TRAFFIC_CONE_TALL, "traffic_cone/traffic_cone_tall"),
                model(SADecorBlocks.TOILET, "toilet/toilet"),
                model(SADecorBlocks.TOILET_PAPER, "toilet_paper/toilet_paper"),
                model(SADecorBlocks.SMALL_CARDBOARD_BOX, "small_cardboard_box/small_cardboard_box"),
                model(SADecorBlocks.SMALL_CARDBOARD_BOX_STACK1, "small_cardboard_box/small_cardboard_box_stack1"),
                model(SADecorBlocks.SMALL_CARDBOARD_BOX_STACK2, "small_cardboard_box/small_cardboard_box_stack2"),
                model(SADecorBlocks.SMALL_CARDBOARD_BOX_STACK3, "small_cardboard_box/small_cardboard_box_stack3")
        );
    }

    /**
     * Unpacks each record into one blockItem call in list order; called with no arguments it
     * writes nothing.
     */
    private void blockItems(BlockItemModel... models) {
        // The loop does no duplicate check, so two entries for the same block would both target
        // one model name.
        for (var model : models) {
            // The block model path is passed through unchanged; blockItem adds the block/ prefix.
            blockItem(model.block(), model.blockModelPath());
        }
    }

    /**
     * Only builds the record so the long list above stays short; it does not check the block or
     * the path.
     */
    private BlockItemModel model(RegistryObject<? extends Block> block, String blockModelPath) {
        // Both values are stored as given; any error shows up later in blockItem.
        return new BlockItemModel(block, blockModelPath);
    }

    /**
     * Example: AMMO_BOX with "ammo_box/ammo_box" writes a model named after the block's id with
     * parent sa_decor:block/ammo_box/ammo_box. No textures are set, so everything comes from that
     * block model.
     */
    private void blockItem(RegistryObject<? extends Block> block, String blockModelPath) {
        // withExistingParent checks the parent through the ExistingFileHelper, so a typo in
        // blockModelPath stops generation rather than producing an item that renders as missing.
        withExistingParent(block.getId().m_135815_(), modLoc("block/" + blockModelPath));
    }

    /**
     * builtin/entity is a built-in marker rather than a model file, so getBuilder with an
     * UncheckedModelFile is used to skip the existence check that withExistingParent would fail.
     */
    private void builtinEntityItem(RegistryObject<? extends Block> block) {
        // The resulting JSON holds only the parent; the item is drawn by the renderer the existing
        // roof comment refers to.
        getBuilder(block.getId().m_135815_()).parent(new ModelFile.UncheckedModelFile(mcLoc("builtin/entity")));
    }

    /**
     * Pairs a block with its block-model path so blockItems can take the whole list as varargs.
     */
    private record BlockItemModel(RegistryObject<? extends Block> block, String blockModelPath) {
    }

    /**
     * Example: GARAGE_DOOR with "garage_door_white" sets texture "0" and the particle texture to
     * sa_decor:block/garage_door_white. The "0" key has to match the texture variable that the
     * garage_door_item parent model uses, or the parent's own texture stays in place.
     */
    private void garageDoorItem(RegistryObject<? extends Block> block, String texture) {
        // The parent must exist at block/garage_door/garage_door_item, which withExistingParent
        // verifies.
        withExistingParent(block.getId().m_135815_(), modLoc("block/garage_door/garage_door_item"))
                .texture("0", modLoc("block/" + texture))
                .texture("particle", modLoc("block/" + texture));
    }

    /**
     * Same as garageDoorItem except for the parent model, so the texture keys "0" and "particle"
     * must also be the ones that the small door's parent model reads.
     */
    private void smallGarageDoorItem(RegistryObject<? extends Block> block, String texture) {
        // The small door parent lives at block/small_garage_door/small_garage_door_item and is
        // checked for existence the same way.
        withExistingParent(block.getId().m_135815_(), modLoc("block/small_garage_door/small_garage_door_item"))
                .texture("0", modLoc("block/" + texture))
                .texture("particle", modLoc("block/" + texture));
    }
}
