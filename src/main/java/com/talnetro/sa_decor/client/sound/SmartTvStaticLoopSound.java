/*
 * Plays the TV_STATIC sound at the centre of one block position, with f_119573_ at 0.16f, while
 * the SmartTvBlock there has MODE 2. Each m_7788_ call re-reads the state at pos and calls
 * m_119609_ in three cases. These are when the client world differs from the stored level, when
 * the block is replaced, or when MODE is missing or has any other value.
 */
package com.talnetro.sa_decor.client.sound;

import com.talnetro.sa_decor.common.block.SmartTvBlock;
import com.talnetro.sa_decor.init.SADecorSounds;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

//This is for TV static sound
public class SmartTvStaticLoopSound extends AbstractTickableSoundInstance {
    private final Level level;
    private final BlockPos pos;

    public SmartTvStaticLoopSound(Level level, BlockPos pos) {
        super(SADecorSounds.TV_STATIC.get(), SoundSource.BLOCKS, RandomSource.m_216327_());
        this.level = level;
        this.pos = pos.m_7949_();
        this.f_119578_ = true;
        this.f_119579_ = 0;
        this.f_119575_ = pos.m_123341_() + 0.5;
        this.f_119576_ = pos.m_123342_() + 0.5;
        this.f_119577_ = pos.m_123343_() + 0.5;
        this.f_119573_ = 0.16f;
        this.f_119574_ = 1.0f;
        this.f_119582_ = false;
    }

    @Override
    public void m_7788_() {
        // Hem seviye null hem de player level olup olmadığını kontrol et
        if (level == null || Minecraft.m_91087_().f_91073_ != level) {
            m_119609_();
            return;
        }
        BlockState state = level.m_8055_(pos);
        if (!(state.m_60734_() instanceof SmartTvBlock)) {
            m_119609_();
            return;
        }
        // MODE is tested for presence first, so the read below never runs on a state without it.
        if (!state.m_61138_(SmartTvBlock.MODE)) {
            m_119609_();
            return;
        }
        // Only mode 2 keeps the static; for example, mode 0 or 1 ends it on this call.
        if (state.m_61143_(SmartTvBlock.MODE) != 2) {
            m_119609_();
        }
    }
}
