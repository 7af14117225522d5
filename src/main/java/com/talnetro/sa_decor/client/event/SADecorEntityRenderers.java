/*
 * Registers a renderer for each of the mod's three entity types when the client renderer
 * registration event fires on the mod bus.
 */
package com.talnetro.sa_decor.client.event;

import com.talnetro.sa_decor.client.renderer.entity.AirDropRenderer;
import com.talnetro.sa_decor.client.renderer.entity.SeatEntityRenderer;
import com.talnetro.sa_decor.init.SADecorEntityTypes;

import net.minecraft.client.renderer.entity.NoopRenderer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(
        modid = "sa_decor",
        bus = Mod.EventBusSubscriber.Bus.MOD,
        value = Dist.CLIENT
)
public final class SADecorEntityRenderers {

    private SADecorEntityRenderers() {
    }

    @SubscribeEvent
    public static void registerRenderers(
            EntityRenderersEvent.RegisterRenderers event
    ) {
        // Constructor references act as factories; the game calls them with its renderer context
        // when it builds the renderers.
        event.registerEntityRenderer(
                SADecorEntityTypes.SEAT.get(),
                SeatEntityRenderer::new
        );

        event.registerEntityRenderer(
                SADecorEntityTypes.AIR_DROP.get(),
                AirDropRenderer::new
        );
        // The flare projectile gets a renderer that draws nothing, so the entity has no model on
        // screen.
        event.registerEntityRenderer(
                SADecorEntityTypes.FLARE_PROJECTILE.get(),
                NoopRenderer::new
        );
    }
}
