/*
 * Builds chest menus that use the standard chest layout under one of six registered menu types,
 * picked by row count. byRows clamps the count to 1 through 6 and matches the menu type to the row
 * number.
 */
package com.talnetro.sa_decor.common.menu;

import com.talnetro.sa_decor.init.SADecorMenuTypes;

import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.MenuType;

/**
 * Standard vanilla chest layout with custom menu types for 1-6 rows.
 */
public class SADecorChestMenu extends ChestMenu {
    public SADecorChestMenu(MenuType<?> menuType, int containerId, Inventory playerInventory, int rows) {
        // Creates a fresh container with nine slots per row, so 3 rows gives 27 slots.
        this(menuType, containerId, playerInventory, new SimpleContainer(rows * 9), rows);
    }

    public SADecorChestMenu(MenuType<?> menuType, int containerId, Inventory playerInventory, Container container, int rows) {
        super(menuType, containerId, playerInventory, container, rows);
    }

    /**
     * Out-of-range row counts are clamped first: 0 gives the 1-row type and 9 gives the 6-row
     * type. After clamping, the default branch is reached only for 6.
     */
    public static SADecorChestMenu byRows(int containerId, Inventory playerInventory, Container container, int rows) {
        int safeRows = Math.max(1, Math.min(6, rows));
        return switch (safeRows) {
            case 1 -> new SADecorChestMenu(SADecorMenuTypes.DECOR_CHEST_9X1.get(), containerId, playerInventory, container, 1);
            case 2 -> new SADecorChestMenu(SADecorMenuTypes.DECOR_CHEST_9X2.get(), containerId, playerInventory, container, 2);
            case 3 -> new SADecorChestMenu(SADecorMenuTypes.DECOR_CHEST_9X3.get(), containerId, playerInventory, container, 3);
            case 4 -> new SADecorChestMenu(SADecorMenuTypes.DECOR_CHEST_9X4.get(), containerId, playerInventory, container, 4);
            case 5 -> new SADecorChestMenu(SADecorMenuTypes.DECOR_CHEST_9X5.get(), containerId, playerInventory, container, 5);
            default -> new SADecorChestMenu(SADecorMenuTypes.DECOR_CHEST_9X6.get(), containerId, playerInventory, container, 6);
        };
    }
}
