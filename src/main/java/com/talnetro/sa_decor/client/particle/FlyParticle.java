/*
 * Client particle for a fly that hovers in a small wobbling orbit while it grows in and fades out
 * over its life. Each tick it decays its velocity and adds sine and cosine swirl terms, then
 * moves. Its size pulses around a base captured at construction. Provider builds one particle per
 * spawn call from a shared sprite set.
 */
package com.talnetro.sa_decor.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.util.Mth;

import org.jetbrains.annotations.Nullable;

public class FlyParticle extends TextureSheetParticle {
    private final SpriteSet sprites;
    private final float baseQuadSize;
    private final float orbitX;
    private final float orbitZ;
    private final float phase;
    private final float flutterSpeed;
    private final float wobbleStrength;

    protected FlyParticle(ClientLevel level, double x, double y, double z, double xd, double yd, double zd, SpriteSet sprites) {
        super(level, x, y, z, xd, yd, zd);
        this.sprites = sprites;
        this.f_172258_ = 0.84F;
        this.f_107226_ = 0.0F;
        this.f_107219_ = false;
        // Scales the inherited f_107663_ by 0.53 to 0.69 and keeps the result as baseQuadSize,
        // because m_5989_ overwrites f_107663_ every tick.
        this.f_107663_ *= 0.53F + this.f_107223_.m_188501_() * 0.16F;
        this.baseQuadSize = this.f_107663_;
        this.f_107225_ = 20 + this.f_107223_.m_188503_(14);
        this.f_107227_ = 1.0F;
        this.f_107228_ = 1.0F;
        this.f_107229_ = 1.0F;
        this.f_107230_ = 0.0F;
        this.orbitX = 0.009F + this.f_107223_.m_188501_() * 0.014F;
        this.orbitZ = 0.009F + this.f_107223_.m_188501_() * 0.014F;
        // 6.2831855 is 2π, so each fly starts at a random point of its orbit.
        this.phase = this.f_107223_.m_188501_() * 6.2831855F;
        this.flutterSpeed = 0.86F + this.f_107223_.m_188501_() * 0.56F;
        this.wobbleStrength = 0.0022F + this.f_107223_.m_188501_() * 0.0030F;
        // Stores the spawn velocity directly so that the first tick decays the drift that trySpawn
        // chose.
        this.f_107215_ = xd;
        this.f_107216_ = yd;
        this.f_107217_ = zd;
        this.m_108339_(sprites);
    }

    /**
     * Smoothstep on a value clamped to 0..1: 3v² − 2v³, so 0.5 maps to 0.5 and anything at or past
     * 1 maps to 1.
     */
    private static float smooth(float value) {
        value = Mth.m_14036_(value, 0.0F, 1.0F);
        return value * value * (3.0F - 2.0F * value);
    }

    @Override
    public void m_5989_() {
        this.f_107209_ = this.f_107212_;
        this.f_107210_ = this.f_107213_;
        this.f_107211_ = this.f_107214_;

        // Post-increment compares the age before it grows, so the particle is removed once the age
        // has reached f_107225_.
        if (this.f_107224_++ >= this.f_107225_) {
            this.m_107274_();
            return;
        }

        float progress = (float) this.f_107224_ / (float) this.f_107225_;
        // Ramps in over the first 18% of life and out over the last 24%. At progress 0.09 the
        // first factor is smooth(0.5) = 0.5 and the second is 1, so lifeScale is 0.5.
        float lifeScale = smooth(progress / 0.18F) * smooth((1.0F - progress) / 0.24F);
        float angle = this.phase + this.f_107224_ * this.flutterSpeed;
        float sin = Mth.m_14031_(angle);
        float cos = Mth.m_14089_(angle);

        double swirlX = sin * this.orbitX + Mth.m_14031_(angle * 2.1F) * this.wobbleStrength;
        double swirlZ = cos * this.orbitZ + Mth.m_14089_(angle * 1.95F + 0.75F) * this.wobbleStrength;
        double flutterY = Mth.m_14031_(angle * 1.72F + 1.10F) * 0.0026D + 0.0024D;

        // Keeps 56% of horizontal and 40% of vertical velocity each tick, so the swirl terms soon
        // outweigh the initial drift; flutterY lies between −0.0002 and 0.005, so the net motion
        // is mostly upward.
        this.f_107215_ = this.f_107215_ * 0.56D + swirlX;
        this.f_107217_ = this.f_107217_ * 0.56D + swirlZ;
        this.f_107216_ = this.f_107216_ * 0.40D + flutterY;
        this.m_6257_(this.f_107215_, this.f_107216_, this.f_107217_);

        float pulse = 0.90F + 0.16F * Mth.m_14031_(angle * 2.45F);
        // The pulse spans 0.74 to 1.06, so size runs from 0.28 times base at the ends of life up
        // to 1.34 times; f_107230_ spans 0.12 to 0.96.
        this.f_107663_ = baseQuadSize * (0.28F + lifeScale * pulse);
        this.f_107230_ = 0.12F + lifeScale * 0.84F;

        // Advance the sprite every other tick
        if ((this.f_107224_ & 1) == 0) {
            this.m_108339_(sprites);
        }
    }

    @Override
    public ParticleRenderType m_7556_() {
        return ParticleRenderType.f_107431_;
    }

    /**
     * Passes each spawn's position and velocity unchanged into a new particle that shares this
     * sprite set.
     */
    public static class Provider implements ParticleProvider<SimpleParticleType> {
        private final SpriteSet sprites;

        public Provider(SpriteSet sprites) {
            this.sprites = sprites;
        }

        @Override
        @Nullable
        public Particle m_6966_(SimpleParticleType type, ClientLevel level, double x, double y, double z, double xd, double yd, double zd) {
            return new FlyParticle(level, x, y, z, xd, yd, zd, this.sprites);
        }
    }
}
