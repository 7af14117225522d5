/*
 * Registers one client resource reload listener on the mod bus; on every resource reload it
 * empties the caches held by four client renderers.
 */
package com.talnetro.sa_decor.client.event;

import com.talnetro.sa_decor.client.renderer.blockentity.LyingCorpseTextureCompositor;
import com.talnetro.sa_decor.client.renderer.blockentity.SedanWhiteBlockEntityRenderer;

import net.minecraft.server.packs.resources.ResourceManagerReloadListener;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterClientReloadListenersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "sa_decor", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class LyingCorpseReloadListener {
    private LyingCorpseReloadListener() {
    }

    @SubscribeEvent
    public static void registerReloadListeners(RegisterClientReloadListenersEvent event) {
        // The cast makes the lambda a ResourceManagerReloadListener; the resource manager it
        // receives goes unused, since clearing the caches is the only work.
        event.registerReloadListener((ResourceManagerReloadListener) resourceManager -> {
            LyingCorpseTextureCompositor.clearCache();
            SedanWhiteBlockEntityRenderer.clearStaticMeshCache();
            ElectricalWireRenderEvents.clearGpuCache();
            ClientVisualRotationOverlayRenderer.clearGpuCache();
        });
    }
}
