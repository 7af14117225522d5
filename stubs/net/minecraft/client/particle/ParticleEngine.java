// Stand-in for Minecraft's ParticleEngine: particle providers by type and the live particles they made.
package net.minecraft.client.particle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.util.RandomSource;

public class ParticleEngine {
    private final Map<ParticleType<?>, ParticleProvider<?>> providers = new HashMap<>();
    private final Map<ParticleType<?>, MutableSpriteSet> spriteSets = new HashMap<>();
    private final List<Particle> particles = new ArrayList<>();
    private ClientLevel level;

    public void m_107342_(ClientLevel level) {
        this.level = level;
        particles.clear();
    }

    public <T extends ParticleOptions> void m_107381_(ParticleType<T> type, ParticleProvider<T> provider) {
        providers.put(type, provider);
    }

    public <T extends ParticleOptions> void m_107378_(ParticleType<T> type, SpriteParticleRegistration<T> registration) {
        MutableSpriteSet sprites = new MutableSpriteSet();
        spriteSets.put(type, sprites);
        providers.put(type, registration.m_107419_(sprites));
    }

    @SuppressWarnings("unchecked")
    public Particle m_107370_(ParticleOptions options, double x, double y, double z, double xd, double yd, double zd) {
        ParticleProvider<ParticleOptions> provider = (ParticleProvider<ParticleOptions>) providers.get(options.m_6012_());
        if (provider == null || level == null) {
            return null;
        }
        Particle particle = provider.m_6966_(options, level, x, y, z, xd, yd, zd);
        if (particle != null) {
            m_107344_(particle);
        }
        return particle;
    }

    public void m_107344_(Particle particle) {
        particles.add(particle);
    }

    public void m_107388_() {
        for (Particle particle : List.copyOf(particles)) {
            particle.m_5989_();
            if (!particle.m_107276_()) {
                particles.remove(particle);
            }
        }
    }

    public interface SpriteParticleRegistration<T extends ParticleOptions> {
        ParticleProvider<T> m_107419_(SpriteSet sprites);
    }

    static class MutableSpriteSet implements SpriteSet {
        private List<TextureAtlasSprite> sprites = List.of();

        public void m_107415_(List<TextureAtlasSprite> sprites) {
            this.sprites = List.copyOf(sprites);
        }

        /**
         * With no sprites this gives null, and a lifetime of 0 counts as 1, where Minecraft's
         * version indexes the list directly; for 3 sprites, age 5 and lifetime 10 it picks 5 * 2 /
         * 10 = index 1.
         */
        @Override
        public TextureAtlasSprite m_5819_(int age, int lifetime) {
            if (sprites.isEmpty()) {
                return null;
            }
            return sprites.get(age * (sprites.size() - 1) / Math.max(1, lifetime));
        }

        /**
         * Gives null with no sprites, where Minecraft's version would index an empty list.
         */
        @Override
        public TextureAtlasSprite m_213979_(RandomSource random) {
            return sprites.isEmpty() ? null : sprites.get(random.m_188503_(sprites.size()));
        }
    }
}
