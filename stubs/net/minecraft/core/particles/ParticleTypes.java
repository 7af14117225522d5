// Stand-in for Minecraft's ParticleTypes: the vanilla particle types the mod spawns, registered under minecraft ids.
package net.minecraft.core.particles;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

/**
 * Only these nine particle types exist here, and their types carry no codec or options
 * deserializer, unlike Minecraft.
 */
public class ParticleTypes {
    public static final ParticleType<BlockParticleOption> f_123794_ = register("block", new OptionsType<>(false));
    public static final ParticleType<DustParticleOptions> f_123811_ = register("dust", new OptionsType<>(false));
    public static final SimpleParticleType f_123762_ = register("smoke", new SimpleParticleType(false));
    public static final SimpleParticleType f_123796_ = register("cloud", new SimpleParticleType(false));
    public static final SimpleParticleType f_123797_ = register("crit", new SimpleParticleType(false));
    public static final SimpleParticleType f_123777_ = register("campfire_cosy_smoke", new SimpleParticleType(true));
    public static final SimpleParticleType f_175828_ = register("wax_on", new SimpleParticleType(true));
    public static final SimpleParticleType f_175829_ = register("wax_off", new SimpleParticleType(true));
    public static final SimpleParticleType f_175830_ = register("electric_spark", new SimpleParticleType(true));

    private static <T extends ParticleType<?>> T register(String name, T type) {
        return Registry.m_122965_(BuiltInRegistries.f_257034_, new ResourceLocation(name), type);
    }

    private static final class OptionsType<T extends ParticleOptions> extends ParticleType<T> {
        OptionsType(boolean overrideLimiter) {
            super(overrideLimiter);
        }
    }
}
