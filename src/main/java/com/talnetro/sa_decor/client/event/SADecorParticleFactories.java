/*
 * Registers sprite-based providers for the mod's two particle types on the client when the
 * particle provider event fires on the mod bus.
 */
package com.talnetro.sa_decor.client.event;

import com.talnetro.sa_decor.client.particle.FlyParticle;
import com.talnetro.sa_decor.client.particle.RedSmokeParticle;
import com.talnetro.sa_decor.init.SADecorParticles;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterParticleProvidersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(
        modid = "sa_decor",
        bus = Mod.EventBusSubscriber.Bus.MOD,
        value = Dist.CLIENT
)
public final class SADecorParticleFactories {

    private SADecorParticleFactories() {
    }

    @SubscribeEvent
    public static void registerParticles(
            RegisterParticleProvidersEvent event
    ) {
        // registerSpriteSet passes each provider constructor the sprite set loaded for that
        // particle type, so the provider can choose its textures from that set.
        event.registerSpriteSet(
                SADecorParticles.FLY.get(),
                FlyParticle.Provider::new
        );
        event.registerSpriteSet(
                SADecorParticles.RED_SMOKE.get(),
                RedSmokeParticle.Provider::new
        );
    }
}
