/*
 * Client particle for a smoke puff that rises, slows sideways, swells from 45% of a random maximum
 * size, and fades in and then out over a long life. The constructor sets its own velocity with
 * jitter, and m_5989_ updates size, f_107230_ and motion each tick. Provider creates one particle
 * per spawn call.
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

public class RedSmokeParticle extends TextureSheetParticle {
    private final SpriteSet sprites;
    private final float maxSize;

    protected RedSmokeParticle(ClientLevel level, double x, double y, double z, double xd, double yd, double zd, SpriteSet sprites) {
        // Zero velocity goes to super because the jittered velocity is set just below.
        super(level, x, y, z, 0.0D, 0.0D, 0.0D);
        this.sprites = sprites;
        this.f_172258_ = 1.0F;
        this.f_107226_ = 0.0F;
        this.f_107219_ = false;
        this.f_107215_ = xd + (this.f_107223_.m_188500_() - 0.5D) * 0.008D;
        // Vertical speed is at least 0.08, so the puff always rises, even when yd is zero or
        // negative.
        this.f_107216_ = Math.max(0.08D, yd);
        this.f_107217_ = zd + (this.f_107223_.m_188500_() - 0.5D) * 0.008D;
        // maxSize is 5.2 to 8.2 times the inherited f_107663_; the puff starts at 45% of it.
        this.maxSize = (5.2F + this.f_107223_.m_188501_() * 3.0F) * this.f_107663_;
        this.f_107663_ = this.maxSize * 0.45F;
        this.f_107225_ = 150 + this.f_107223_.m_188503_(60);
        this.f_107227_ = 1.0F;
        this.f_107228_ = 0.22F + this.f_107223_.m_188501_() * 0.12F;
        this.f_107229_ = 0.18F + this.f_107223_.m_188501_() * 0.10F;
        this.f_107230_ = 0.0F;
        this.m_108339_(sprites);
    }

    private static float smooth(float v) {
        v = Mth.m_14036_(v, 0.0F, 1.0F);
        return v * v * (3.0F - 2.0F * v);
    }

    @Override
    public void m_5989_() {
        this.f_107209_ = this.f_107212_;
        this.f_107210_ = this.f_107213_;
        this.f_107211_ = this.f_107214_;
        if (this.f_107224_++ >= this.f_107225_) {
            this.m_107274_();
            return;
        }
        float progress = (float) this.f_107224_ / (float) this.f_107225_;
        // Grows along a smoothstep curve; at progress 0.5 the size is 0.45 + 0.55 × 0.5 = 0.725 of
        // maxSize.
        this.f_107663_ = this.maxSize * (0.45F + 0.55F * smooth(progress));
        // Rises over the first 12% of life to a peak of 0.82 and falls over the last 55%. At
        // progress 0.3 it is 0.82, and at 0.8 the second factor is smooth(0.364) ≈ 0.30, giving
        // about 0.25.
        this.f_107230_ = 0.82F * smooth(progress / 0.12F) * smooth((1.0F - progress) / 0.55F);
        this.m_6257_(this.f_107215_, this.f_107216_, this.f_107217_);
        // Decay comes after the move, so vertical speed loses 0.5% per tick and horizontal speed
        // 5%, leaving a slow drift straight up.
        this.f_107216_ *= 0.995D;
        this.f_107215_ *= 0.95D;
        this.f_107217_ *= 0.95D;
        this.m_108339_(sprites);
    }

    @Override
    public ParticleRenderType m_7556_() {
        return ParticleRenderType.f_107431_;
    }

    public static class Provider implements ParticleProvider<SimpleParticleType> {
        private final SpriteSet sprites;

        public Provider(SpriteSet sprites) {
            this.sprites = sprites;
        }

        @Override
        @Nullable
        public Particle m_6966_(SimpleParticleType type, ClientLevel level, double x, double y, double z, double xd, double yd, double zd) {
            return new RedSmokeParticle(level, x, y, z, xd, yd, zd, this.sprites);
        }
    }
}
