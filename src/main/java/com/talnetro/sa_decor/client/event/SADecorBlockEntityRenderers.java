/*
 * Binds a renderer to each of the mod's block entity types when the client renderer registration
 * event fires on the mod bus. Seven of the nine types are given a lambda that wraps a new inner
 * renderer in VisualRotationBlockEntityRendererWrapper. The two garage door types pass their
 * renderer constructors directly, with no wrapper.
 */
package com.talnetro.sa_decor.client.event;

import com.talnetro.sa_decor.client.renderer.blockentity.FuelPumpBlockEntityRenderer;
import com.talnetro.sa_decor.client.renderer.blockentity.GarageDoorBlockEntityRenderer;
import com.talnetro.sa_decor.client.renderer.blockentity.KeycardReaderBlockEntityRenderer;
import com.talnetro.sa_decor.client.renderer.blockentity.LyingCorpseBlockEntityRenderer;
import com.talnetro.sa_decor.client.renderer.blockentity.RefrigeratorBlockEntityRenderer;
import com.talnetro.sa_decor.client.renderer.blockentity.SedanWhiteBlockEntityRenderer;
import com.talnetro.sa_decor.client.renderer.blockentity.SmallGarageDoorBlockEntityRenderer;
import com.talnetro.sa_decor.client.renderer.blockentity.VisibleInventoryBlockEntityRenderer;
import com.talnetro.sa_decor.client.renderer.blockentity.VisualRotationBlockEntityRendererWrapper;
import com.talnetro.sa_decor.client.renderer.blockentity.WallClockBlockEntityRenderer;
import com.talnetro.sa_decor.init.SADecorBlockEntities;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(
        modid = "sa_decor",
        bus = Mod.EventBusSubscriber.Bus.MOD,
        value = Dist.CLIENT
)
public final class SADecorBlockEntityRenderers {

    /**
     * The class only holds a static event handler, so it is never instantiated.
     */
    private SADecorBlockEntityRenderers() {
    }

    @SubscribeEvent
    public static void registerRenderers(
            EntityRenderersEvent.RegisterRenderers event
    ) {
        // Each factory is called with the renderer context the game provides. The inner renderer
        // and its wrapper are built together from that same context, once for each time the game
        // creates renderers.
        event.registerBlockEntityRenderer(
                SADecorBlockEntities.VISIBLE_INVENTORY_CONTAINER.get(),
                context -> new VisualRotationBlockEntityRendererWrapper<>(
                        new VisibleInventoryBlockEntityRenderer(context)
                )
        );

        event.registerBlockEntityRenderer(
                SADecorBlockEntities.DECOR_MULTIBLOCK_CONTAINER.get(),
                context -> new VisualRotationBlockEntityRendererWrapper<>(
                        new RefrigeratorBlockEntityRenderer(context)
                )
        );

        event.registerBlockEntityRenderer(
                SADecorBlockEntities.FUEL_PUMP.get(),
                context -> new VisualRotationBlockEntityRendererWrapper<>(
                        new FuelPumpBlockEntityRenderer(context)
                )
        );

        event.registerBlockEntityRenderer(
                SADecorBlockEntities.SEDAN_WHITE.get(),
                context -> new VisualRotationBlockEntityRendererWrapper<>(
                        new SedanWhiteBlockEntityRenderer(context)
                )
        );

        event.registerBlockEntityRenderer(
                SADecorBlockEntities.LYING_CORPSE.get(),
                context -> new VisualRotationBlockEntityRendererWrapper<>(
                        new LyingCorpseBlockEntityRenderer(context)
                )
        );

        // The garage door renderers are not wrapped. Giving them the same wrapper as the others
        // would need the lambda form used for the other types.
        event.registerBlockEntityRenderer(
                SADecorBlockEntities.GARAGE_DOOR.get(),
                GarageDoorBlockEntityRenderer::new
        );
        event.registerBlockEntityRenderer(
                SADecorBlockEntities.SMALL_GARAGE_DOOR.get(),
                SmallGarageDoorBlockEntityRenderer::new
        );

        event.registerBlockEntityRenderer(
                SADecorBlockEntities.WALL_CLOCK.get(),
                context -> new VisualRotationBlockEntityRendererWrapper<>(
                        new WallClockBlockEntityRenderer(context)
                )
        );

        // Like the other wrapped types, the keycard reader's own renderer draws inside the wrapper
        // and never receives the context-built wrapper's role directly.
        event.registerBlockEntityRenderer(
                SADecorBlockEntities.KEYCARD_READER.get(),
                context -> new VisualRotationBlockEntityRendererWrapper<>(
                        new KeycardReaderBlockEntityRenderer(context)
                )
        );
    }
}
