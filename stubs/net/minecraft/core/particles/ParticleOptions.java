// Stand-in for Minecraft's ParticleOptions: what particle to spawn, with its options.
package net.minecraft.core.particles;

public interface ParticleOptions {
    ParticleType<?> m_6012_();
}
