/*
 * Plays one of four radio tracks at the centre of a block position, under SoundSource.RECORDS
 * rather than BLOCKS. The track number chooses the sound only once, in the constructor. After
 * that, each m_7788_ call checks that the block at pos is still a RadioBlock with ON true and the
 * same TRACK, and calls m_119609_ otherwise. A track change therefore ends this instance rather
 * than switching its sound.
 */
package com.talnetro.sa_decor.client.sound;

import com.talnetro.sa_decor.common.block.RadioBlock;
import com.talnetro.sa_decor.init.SADecorSounds;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class RadioLoopSound extends AbstractTickableSoundInstance {
    private final Level level;
    private final BlockPos pos;
    /**
     * The track is kept as given, not as mapped. For example, an instance built with 7 plays
     * RADIO_1, but the TRACK check compares against 7.
     */
    private final int track;

    public RadioLoopSound(Level level, BlockPos pos, int track) {
        super(getSoundForTrack(track), SoundSource.RECORDS, RandomSource.m_216327_());
        this.level = level;
        this.pos = pos.m_7949_();
        this.track = track;
        this.f_119578_ = true;
        this.f_119579_ = 0;
        this.f_119575_ = pos.m_123341_() + 0.5;
        this.f_119576_ = pos.m_123342_() + 0.5;
        this.f_119577_ = pos.m_123343_() + 0.5;
        this.f_119573_ = 0.75f;
        this.f_119574_ = 1.0f;
        this.f_119582_ = false;
    }

    public int getTrack() {
        return this.track;
    }

    private static SoundEvent getSoundForTrack(int track) {
        return switch (track) {
            case 2 -> SADecorSounds.RADIO_2.get();
            case 3 -> SADecorSounds.RADIO_3.get();
            case 4 -> SADecorSounds.RADIO_4.get();
            // Any value other than 2, 3 or 4, including 0 and negatives, falls back to RADIO_1.
            default -> SADecorSounds.RADIO_1.get();
        };
    }

    @Override
    public void m_7788_() {
        if (level == null || Minecraft.m_91087_().f_91073_ != level) {
            m_119609_();
            return;
        }

        BlockState state = level.m_8055_(pos);
        if (!(state.m_60734_() instanceof RadioBlock)) {
            m_119609_();
            return;
        }

        if (!state.m_61138_(RadioBlock.ON) || !state.m_61138_(RadioBlock.TRACK)) {
            m_119609_();
            return;
        }

        if (!state.m_61143_(RadioBlock.ON)) {
            m_119609_();
            return;
        }

        int blockTrack = state.m_61143_(RadioBlock.TRACK);
        // Example: if the sound was built with 2 and the block moves to TRACK 3, this call ends
        // the sound.
        if (blockTrack != track) {
            m_119609_();
        }
    }
}
