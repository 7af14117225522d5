/*
 * Passes every camera-angle computation to four tool camera animations in a fixed order, and
 * resets all four at once on login and on logout, so a half-played animation cannot carry into the
 * next session.
 */
package com.talnetro.sa_decor.client.event;

import com.talnetro.sa_decor.client.camera.BarricadeConstructionCameraAnimation;
import com.talnetro.sa_decor.client.camera.CrowbarForceOpenCameraAnimation;
import com.talnetro.sa_decor.client.camera.HeavyHammerForceOpenCameraAnimation;
import com.talnetro.sa_decor.client.camera.StandardForceOpenCameraAnimation;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "sa_decor", value = Dist.CLIENT)
public final class DecorToolCameraEvents {

    private DecorToolCameraEvents() {
    }

    @SubscribeEvent
    public static void onComputeCameraAngles(ViewportEvent.ComputeCameraAngles event) {
        // All four receive the same event in this order, so each later one works on angles an
        // earlier one may already have changed.
        BarricadeConstructionCameraAnimation.apply(event);
        CrowbarForceOpenCameraAnimation.apply(event);
        HeavyHammerForceOpenCameraAnimation.apply(event);
        StandardForceOpenCameraAnimation.apply(event);
    }

    @SubscribeEvent
    public static void onClientLogin(ClientPlayerNetworkEvent.LoggingIn event) {
        reset();
    }

    @SubscribeEvent
    public static void onClientLogout(ClientPlayerNetworkEvent.LoggingOut event) {
        reset();
    }

    private static void reset() {
        BarricadeConstructionCameraAnimation.resetImmediately();
        CrowbarForceOpenCameraAnimation.resetImmediately();
        HeavyHammerForceOpenCameraAnimation.resetImmediately();
        StandardForceOpenCameraAnimation.resetImmediately();
    }
}
