/*
 * Keeps client-side visual rotation state in step with the game. Once per client tick it advances
 * ClientVisualRotationCache. On logout it clears that cache together with the corpse texture,
 * sedan mesh, wire GPU and rotation overlay GPU caches.
 */
package com.talnetro.sa_decor.client.event;

import com.talnetro.sa_decor.client.renderer.blockentity.LyingCorpseTextureCompositor;
import com.talnetro.sa_decor.client.renderer.blockentity.SedanWhiteBlockEntityRenderer;
import com.talnetro.sa_decor.client.visual.ClientVisualRotationCache;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "sa_decor", value = Dist.CLIENT)
public final class ClientVisualRotationEvents {
    private ClientVisualRotationEvents() {
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Client ticks fire in both START and END phases; filtering on END makes tick() run once
        // per tick.
        if (event.phase == TickEvent.Phase.END) {
            ClientVisualRotationCache.tick();
        }
    }

    @SubscribeEvent
    public static void onClientLogout(ClientPlayerNetworkEvent.LoggingOut event) {
        ClientVisualRotationCache.clear();
        LyingCorpseTextureCompositor.clearCache();
        SedanWhiteBlockEntityRenderer.clearStaticMeshCache();
        // The GPU caches go too; the overlay renderer defers closing its buffers to the render
        // thread when this is called from another thread.
        ElectricalWireRenderEvents.clearGpuCache();
        ClientVisualRotationOverlayRenderer.clearGpuCache();
    }
}
