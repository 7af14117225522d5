/*
 * During client setup, links each of the mod's menu types to the screen that opens for it, and
 * adds a model predicate to the rotation wand. All nine screen bindings and the predicate are
 * registered in a single deferred task.
 */
package com.talnetro.sa_decor.client.event;

import com.talnetro.sa_decor.client.screen.DecorWorkbenchScreen;
import com.talnetro.sa_decor.client.screen.LootCrateWandScreen;
import com.talnetro.sa_decor.client.screen.LootManagerScreen;
import com.talnetro.sa_decor.common.item.RotationWandItem;
import com.talnetro.sa_decor.common.visual.VisualRotationAxis;
import com.talnetro.sa_decor.init.SADecorItems;
import com.talnetro.sa_decor.init.SADecorMenuTypes;

import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.inventory.ContainerScreen;
import net.minecraft.client.renderer.item.ItemProperties;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

@Mod.EventBusSubscriber(
        modid = "sa_decor",
        bus = Mod.EventBusSubscriber.Bus.MOD,
        value = Dist.CLIENT
)
public final class SADecorMenuScreens {

    private SADecorMenuScreens() {
    }

    @SubscribeEvent
    public static void onClientSetup(FMLClientSetupEvent event) {
        // enqueueWork runs the block later on the main thread, because client setup may run in
        // parallel and these vanilla registries are plain maps that are not meant for concurrent
        // writes.
        event.enqueueWork(() -> {
            // The six chest menus, from one row of nine to six rows of nine, all reuse the vanilla
            // container screen, which sizes itself from the menu's row count.
            MenuScreens.m_96206_(
                    SADecorMenuTypes.DECOR_CHEST_9X1.get(),
                    (menu, inventory, title) -> new ContainerScreen(menu, inventory, title)
            );

            MenuScreens.m_96206_(
                    SADecorMenuTypes.DECOR_CHEST_9X2.get(),
                    (menu, inventory, title) -> new ContainerScreen(menu, inventory, title)
            );

            MenuScreens.m_96206_(
                    SADecorMenuTypes.DECOR_CHEST_9X3.get(),
                    (menu, inventory, title) -> new ContainerScreen(menu, inventory, title)
            );

            MenuScreens.m_96206_(
                    SADecorMenuTypes.DECOR_CHEST_9X4.get(),
                    (menu, inventory, title) -> new ContainerScreen(menu, inventory, title)
            );

            MenuScreens.m_96206_(
                    SADecorMenuTypes.DECOR_CHEST_9X5.get(),
                    (menu, inventory, title) -> new ContainerScreen(menu, inventory, title)
            );

            MenuScreens.m_96206_(
                    SADecorMenuTypes.DECOR_CHEST_9X6.get(),
                    (menu, inventory, title) -> new ContainerScreen(menu, inventory, title)
            );

            // The remaining three menus each get their own screen class.
            MenuScreens.m_96206_(
                    SADecorMenuTypes.DECOR_WORKBENCH.get(),
                    (menu, inventory, title) -> new DecorWorkbenchScreen(menu, inventory, title)
            );

            MenuScreens.m_96206_(
                    SADecorMenuTypes.LOOT_CRATE_WAND.get(),
                    (menu, inventory, title) -> new LootCrateWandScreen(menu, inventory, title)
            );

            MenuScreens.m_96206_(
                    SADecorMenuTypes.LOOT_MANAGER.get(),
                    (menu, inventory, title) -> new LootManagerScreen(menu, inventory, title)
            );
            // The wand's axis is exposed as the number axis_mode so that item model overrides can
            // pick a model: YAW gives 0, PITCH gives 1 and ROLL gives 2.
            ItemProperties.register(
                    SADecorItems.ROTATION_WAND.get(),
                    new ResourceLocation("sa_decor", "axis_mode"),
                    (stack, level, entity, seed) -> {
                        VisualRotationAxis axis = RotationWandItem.getAxis(stack);

                        // The switch covers every axis value with no default, so adding an axis
                        // means adding a case here.
                        return switch (axis) {
                            case YAW -> 0.0F;
                            case PITCH -> 1.0F;
                            case ROLL -> 2.0F;
                        };
                    }
            );
        });
    }
}
