/*
 * Registers the mod's menu types in the sa_decor namespace through one deferred register, which
 * register must hand to the mod event bus. Six chest menus share one class and differ only by row
 * count. Each chest factory passes its row count to the menu, along with its own type looked up
 * through getMenuTypeByRows. The other three menus use Forge's buffer-aware factory, so their
 * constructors also receive a network buffer when opened.
 */
package com.talnetro.sa_decor.init;

import com.talnetro.sa_decor.common.menu.DecorWorkbenchMenu;
import com.talnetro.sa_decor.common.menu.LootCrateWandMenu;
import com.talnetro.sa_decor.common.menu.LootManagerMenu;
import com.talnetro.sa_decor.common.menu.SADecorChestMenu;

import net.minecraft.world.flag.FeatureFlags;
import net.minecraft.world.inventory.MenuType;
import net.minecraftforge.common.extensions.IForgeMenuType;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class SADecorMenuTypes {
    /**
     * Declared before every registration because static initializers run in textual order; the
     * fields below need it already built.
     */
    public static final DeferredRegister<MenuType<?>> MENU_TYPES = DeferredRegister.create(ForgeRegistries.MENU_TYPES, "sa_decor");

    public static final RegistryObject<MenuType<SADecorChestMenu>> DECOR_CHEST_9X1 = registerDecorChest("decor_chest_9x1", 1);
    public static final RegistryObject<MenuType<SADecorChestMenu>> DECOR_CHEST_9X2 = registerDecorChest("decor_chest_9x2", 2);
    public static final RegistryObject<MenuType<SADecorChestMenu>> DECOR_CHEST_9X3 = registerDecorChest("decor_chest_9x3", 3);
    public static final RegistryObject<MenuType<SADecorChestMenu>> DECOR_CHEST_9X4 = registerDecorChest("decor_chest_9x4", 4);
    public static final RegistryObject<MenuType<SADecorChestMenu>> DECOR_CHEST_9X5 = registerDecorChest("decor_chest_9x5", 5);
    public static final RegistryObject<MenuType<SADecorChestMenu>> DECOR_CHEST_9X6 = registerDecorChest("decor_chest_9x6", 6);
    /**
     * IForgeMenuType.create expects a constructor taking a container id, inventory and
     * FriendlyByteBuf, unlike the chest menus, which get no extra data.
     */
    public static final RegistryObject<MenuType<DecorWorkbenchMenu>> DECOR_WORKBENCH = MENU_TYPES.register("decor_workbench", () -> IForgeMenuType.create(DecorWorkbenchMenu::new));
    public static final RegistryObject<MenuType<LootCrateWandMenu>> LOOT_CRATE_WAND = MENU_TYPES.register("loot_crate_wand", () -> IForgeMenuType.create(LootCrateWandMenu::new));
    public static final RegistryObject<MenuType<LootManagerMenu>> LOOT_MANAGER = MENU_TYPES.register("loot_manager", () -> IForgeMenuType.create(LootManagerMenu::new));

    private SADecorMenuTypes() {
    }

    public static void register(IEventBus eventBus) {
        MENU_TYPES.register(eventBus);
    }

    private static RegistryObject<MenuType<SADecorChestMenu>> registerDecorChest(String name, int rows) {
        return MENU_TYPES.register(
                name,
                () -> new MenuType<>(
                        (containerId, playerInventory) -> new SADecorChestMenu(
                                getMenuTypeByRows(rows), containerId, playerInventory, rows
                        ),
                        FeatureFlags.f_244377_
                )
        );
    }

    public static MenuType<SADecorChestMenu> getMenuTypeByRows(int rows) {
        // Any value outside 1 to 5, such as 0, 7 or a negative number, falls to the six-row type;
        // each branch calls get(), so this works only after the menu registry is populated.
        return switch (rows) {
            case 1 -> DECOR_CHEST_9X1.get();
            case 2 -> DECOR_CHEST_9X2.get();
            case 3 -> DECOR_CHEST_9X3.get();
            case 4 -> DECOR_CHEST_9X4.get();
            case 5 -> DECOR_CHEST_9X5.get();
            default -> DECOR_CHEST_9X6.get();
        };
    }
}
