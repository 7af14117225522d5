/*
 * Table of each decor container's slot count, translation key and open/close sound set. createMenu
 * picks the menu from the slot count alone: exactly nine slots opens the vanilla dispenser grid,
 * and any other count opens chest rows. Some constants pass the same name and so share a title
 * key, for example each wooden drawer and its double form, which differ only in size.
 */
package com.talnetro.sa_decor.common.block;

import com.talnetro.sa_decor.common.menu.SADecorChestMenu;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.DispenserMenu;

/**
 * Size, title and open/close sounds of each decor container; nine slots open as a 3x3 grid, others as chest rows.
 */
public enum DecorContainerType {
    /**
     * Every slot count in this table is 9, 18, 27, 36 or 54, a multiple of nine, so createMenu's
     * row count divides evenly. A count of 9 gets the dispenser grid, not a single chest row.
     */
    AMMO_BOX_SMALL(9, "ammo_box", DecorOpenCloseSounds.SMALL_METAL_BOX),
    AMMO_BOX_STACK_2(18, "ammo_box_stack_2", DecorOpenCloseSounds.SMALL_METAL_BOX),
    AMMO_BOX_STACK_3(27, "ammo_box_stack_3", DecorOpenCloseSounds.MEDIUM_METAL_BOX),
    AMMO_BOX_STACK_4(36, "ammo_box_stack_4", DecorOpenCloseSounds.MEDIUM_METAL_BOX),
    ATTACH_CASE(9, "attach_case", DecorOpenCloseSounds.SMALL_METAL_BOX),
    BIG_METAL_LOCKER(54, "big_metal_locker", DecorOpenCloseSounds.BIG_LOCKER),
    BIG_MILITARY_CRATE(54, "big_military_crate", DecorOpenCloseSounds.HEAVY_CRATE_CONTAINER),
    BIG_WOODEN_CRATE(54, "big_wooden_crate", DecorOpenCloseSounds.HEAVY_CRATE_CONTAINER),
    BIRCH_SUPPLY_CRATE(27, "birch_supply_crate", DecorOpenCloseSounds.CRATE_CONTAINER),
    BIRCH_WOODEN_DRAWER(18, "birch_wooden_drawer", DecorOpenCloseSounds.WOOD_DRAWER),
    /**
     * Passes the single drawer's name, so both drawers show the same container title; only the
     * slot count differs.
     */
    BIRCH_WOODEN_DRAWER_DOUBLE(36, "birch_wooden_drawer", DecorOpenCloseSounds.WOOD_DRAWER),
    CABINET(27, "cabinet", DecorOpenCloseSounds.WOOD_CABINET),
    CARDBOARD_BOX(18, "cardboard_box", DecorOpenCloseSounds.CARDBOARD_CONTAINER),
    /**
     * The title key is built from "cash_register_machine", not from the constant's name.
     */
    CASH_REGISTER(9, "cash_register_machine", DecorOpenCloseSounds.LIGHT_METAL_CONTAINER),
    COUNTER_CABINET(18, "counter_cabinet", DecorOpenCloseSounds.WOOD_CABINET),
    DOUBLE_WOODEN_SUPPLY_CRATE(54, "double_wooden_supply_crate", DecorOpenCloseSounds.HEAVY_CRATE_CONTAINER),
    DUMPSTER(54, "dumpster", DecorOpenCloseSounds.HEAVY_METAL_CONTAINER),
    FREEZER(27, "freezer", DecorOpenCloseSounds.FRIDGE_DOOR),
    FRIDGE(27, "fridge", DecorOpenCloseSounds.FRIDGE),
    GARBAGE_BIN(9, "garbage_bin", DecorOpenCloseSounds.HEAVY_TRASH_CAN),
    GUN_CABINET(27, "gun_cabinet", DecorOpenCloseSounds.GUN_CABINET),
    GUN_CASE(9, "gun_case", DecorOpenCloseSounds.MEDIUM_METAL_BOX),
    HANDGUN_CASE(9, "handgun_case", DecorOpenCloseSounds.SMALL_METAL_BOX),
    HOSPITAL_CABINET(27, "hospital_cabinet", DecorOpenCloseSounds.LIGHT_METAL_CABINET),
    KITCHEN_DRAWER(18, "kitchen_drawer", DecorOpenCloseSounds.WOOD_DRAWER),
    LOCKER(27, "locker", DecorOpenCloseSounds.LOCKER),
    MARKETING_SHELF(27, "marketing_shelf", DecorOpenCloseSounds.LIGHT_METAL_CONTAINER),
    MARKETING_SHELF_WOODEN(27, "marketing_shelf_wooden", DecorOpenCloseSounds.LIGHT_WOODEN_CONTAINER),
    MEDICINAL_CABINET(18, "medicinal_cabinet", DecorOpenCloseSounds.LIGHT_METAL_CABINET),
    MEDICINAL_CRATE(27, "medicinal_crate", DecorOpenCloseSounds.CRATE_CONTAINER),
    MEDIUM_CARDBOARD_BOX(18, "medium_cardboard_box", DecorOpenCloseSounds.CARDBOARD_CONTAINER),
    METAL_COUNTER_CABINET(18, "metal_counter_cabinet", DecorOpenCloseSounds.METAL_CONTAINER),
    MILITARY_CRATE(27, "military_crate", DecorOpenCloseSounds.CRATE_CONTAINER),
    MODERN_TRASH_BIN(9, "modern_trash_bin", DecorOpenCloseSounds.TRASH_CAN),
    OAK_SUPPLY_CRATE(27, "oak_supply_crate", DecorOpenCloseSounds.CRATE_CONTAINER),
    OAK_WOODEN_DRAWER(18, "oak_wooden_drawer", DecorOpenCloseSounds.WOOD_DRAWER),
    OAK_WOODEN_DRAWER_DOUBLE(36, "oak_wooden_drawer", DecorOpenCloseSounds.WOOD_DRAWER),
    OFFICE_DESK(18, "office_desk", DecorOpenCloseSounds.FILING_CABINET),
    REFRIGERATOR(27, "refrigerator", DecorOpenCloseSounds.REFRIGERATOR),
    SAFE(27, "safe", DecorOpenCloseSounds.SAFE_METAL_CONTAINER),
    SMALL_CARDBOARD_BOX(9, "small_cardboard_box", DecorOpenCloseSounds.SMALL_CARDBOARD_CONTAINER),
    SMALL_CARDBOARD_BOX_STACK1(18, "small_cardboard_box_stack1", DecorOpenCloseSounds.SMALL_CARDBOARD_CONTAINER),
    SMALL_CARDBOARD_BOX_STACK2(27, "small_cardboard_box_stack2", DecorOpenCloseSounds.SMALL_CARDBOARD_CONTAINER),
    SMALL_CARDBOARD_BOX_STACK3(36, "small_cardboard_box_stack3", DecorOpenCloseSounds.SMALL_CARDBOARD_CONTAINER),
    SMALL_GUN_CABINET(9, "small_gun_cabinet", DecorOpenCloseSounds.SMALL_GUN_CABINET),
    SPRUCE_SUPPLY_CRATE(27, "spruce_supply_crate", DecorOpenCloseSounds.CRATE_CONTAINER),
    SPRUCE_WOODEN_DRAWER(18, "spruce_wooden_drawer", DecorOpenCloseSounds.WOOD_DRAWER),
    SPRUCE_WOODEN_DRAWER_DOUBLE(36, "spruce_wooden_drawer", DecorOpenCloseSounds.WOOD_DRAWER),
    STORE_SHELF(27, "store_shelf", DecorOpenCloseSounds.LIGHT_METAL_CONTAINER),
    SUPPLY_DROP(27, "supply_drop", DecorOpenCloseSounds.HEAVY_CRATE_CONTAINER),
    TOOL_STORAGE(27, "tool_storage", DecorOpenCloseSounds.METAL_CONTAINER),
    TRASH_BIN(9, "trash_bin", DecorOpenCloseSounds.TRASH_CAN),
    TRASH_CAN(9, "trash_can", DecorOpenCloseSounds.TRASH_CAN),
    VENDING_MACHINE(27, "vending_machine", DecorOpenCloseSounds.APPLIANCE_DOOR),
    WALL_METAL_COUNTER_CABINET(18, "wall_metal_counter_cabinet", DecorOpenCloseSounds.METAL_CONTAINER),
    WALL_WOODEN_DRAWER(9, "wall_wooden_drawer", DecorOpenCloseSounds.SMALL_WOOD_DRAWER),
    WARDROBE(36, "wardrobe", DecorOpenCloseSounds.WARDROBE),
    WOODEN_SHELVES(27, "wooden_shelves", DecorOpenCloseSounds.LIGHT_WOODEN_CONTAINER),
    WOODEN_SUPPLY_CRATE(27, "wooden_supply_crate", DecorOpenCloseSounds.CRATE_CONTAINER);

    private final int slots;
    private final String titleKey;
    private final DecorOpenCloseSounds sounds;

    /**
     * The name argument is only used to build the title key. For example, FRIDGE gives
     * container.sa_decor.fridge.
     */
    DecorContainerType(int slots, String name, DecorOpenCloseSounds sounds) {
        this.slots = slots;
        this.titleKey = "container.sa_decor." + name;
        this.sounds = sounds;
    }

    public int slots() {
        return slots;
    }

    /**
     * Returns the same field as slots(); the two accessors can be used interchangeably.
     */
    public int slotCount() {
        return slots;
    }

    public String titleKey() {
        return titleKey;
    }

    public DecorOpenCloseSounds sounds() {
        return sounds;
    }

    public AbstractContainerMenu createMenu(int containerId, Inventory playerInventory, Container container) {
        if (slots == 9) {
            return new DispenserMenu(containerId, playerInventory, container);
        }
        // Rounds up to whole rows: 18 gives (18 + 8) / 9 = 2, and 54 gives 62 / 9 = 6. A count
        // that is not a multiple of nine would get one extra, partly filled row.
        return SADecorChestMenu.byRows(containerId, playerInventory, container, (slots + 8) / 9);
    }
}
