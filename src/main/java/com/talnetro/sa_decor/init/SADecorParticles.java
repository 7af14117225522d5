/*
 * Registers two particle types, fly and red_smoke, in the sa_decor namespace once register hands
 * the deferred register to the mod event bus. Both pass false for the particle type's
 * override-limiter flag.
 */
package com.talnetro.sa_decor.init;

import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class SADecorParticles {
    public static final DeferredRegister<ParticleType<?>> PARTICLES = DeferredRegister.create(ForgeRegistries.PARTICLE_TYPES, "sa_decor");

    public static final RegistryObject<SimpleParticleType> FLY = PARTICLES.register("fly", () -> new SimpleParticleType(false));
    public static final RegistryObject<SimpleParticleType> RED_SMOKE = PARTICLES.register("red_smoke", () -> new SimpleParticleType(false));

    private SADecorParticles() {
    }

    public static void register(IEventBus eventBus) {
        PARTICLES.register(eventBus);
    }
}
