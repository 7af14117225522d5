/*
 * Plays the SEARCHING sound at a block centre and ends it either after a fixed lifetime or through
 * a short linear fade. Callers match an instance to a position with isFor and start the fade with
 * beginFadeOut. Each m_7788_ call advances age and, once a fade has begun, runs the fade counter
 * instead of the lifetime check.
 */
package com.talnetro.sa_decor.client.sound;

import com.talnetro.sa_decor.init.SADecorSounds;

import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

/**
 * Client sound played while searching at a block position, with an optional fade-out.
 */
public class LootSearchSoundInstance extends AbstractTickableSoundInstance {
    private static final float BASE_VOLUME = 0.82f;
    private static final int FADE_OUT_TICKS = 14;
    // Upper bound on how long the sound plays when no fade-out is requested.
    private static final int MAX_LIFETIME_TICKS = 90;

    private final BlockPos pos;
    private int age;
    /**
     * A value of -1 means no fade has begun, and 0 or more counts the remaining fade steps.
     */
    private int fadeOutTicks = -1;

    public LootSearchSoundInstance(BlockPos pos) {
        super(SADecorSounds.SEARCHING.get(), SoundSource.BLOCKS, RandomSource.m_216327_());
        this.pos = pos.m_7949_();
        this.f_119578_ = false;
        this.f_119579_ = 0;
        this.f_119575_ = pos.m_123341_() + 0.5;
        this.f_119576_ = pos.m_123342_() + 0.5;
        this.f_119577_ = pos.m_123343_() + 0.5;
        this.f_119573_ = BASE_VOLUME;
        this.f_119574_ = 1.0f;
        this.f_119582_ = false;
    }

    public boolean isFor(BlockPos other) {
        return other != null && pos.equals(other);
    }

    public void beginFadeOut() {
        // Only the first call starts the fade, and later calls don't restart it from 14.
        if (fadeOutTicks < 0) {
            fadeOutTicks = FADE_OUT_TICKS;
        }
    }

    @Override
    public void m_7788_() {
        age++;
        if (fadeOutTicks >= 0) {
            fadeOutTicks--;
            // Example: after beginFadeOut, the first call drops 14 to 13 and sets f_119573_ to
            // 0.82 * 13/14 ≈ 0.76. The fourteenth call reaches 0, so m_119609_ runs at volume 0.
            float progress = Math.max(0.0f, fadeOutTicks / (float) FADE_OUT_TICKS);
            this.f_119573_ = BASE_VOLUME * progress;
            if (fadeOutTicks <= 0) {
                this.f_119573_ = 0.0f;
                m_119609_();
            }
            return;
        }

        // Without a fade, m_119609_ runs on the ninetieth call, when age reaches 90.
        if (age >= MAX_LIFETIME_TICKS) {
            m_119609_();
        }
    }
}
