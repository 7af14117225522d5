/*
 * Turns GeckoLib sound keyframes from a keycard reader's animation into sounds played at the
 * reader's block centre. handle reads the keyframe's sound name and maps it to a SADecorSounds
 * event with a fixed volume and pitch. Names it does not know play nothing.
 */
package com.talnetro.sa_decor.client.sound;

import com.talnetro.sa_decor.common.block.entity.KeycardReaderBlockEntity;
import com.talnetro.sa_decor.init.SADecorSounds;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.Level;

import software.bernie.geckolib.core.keyframe.event.SoundKeyframeEvent;

/**
 * Central entry point for keycard-reader animation keyframe sounds.
 */
public final class KeycardReaderSoundHandler {
    /**
     * The constructor is private, so the class offers only the static handle method.
     */
    private KeycardReaderSoundHandler() {}

    public static void handle(SoundKeyframeEvent<KeycardReaderBlockEntity> event) {
        KeycardReaderBlockEntity animatable = event.getAnimatable();
        Level level = animatable.m_58904_();
        // Nothing plays unless the block entity has a non-null level whose f_46443_ flag is true.
        if (level == null || !level.f_46443_) {
            return;
        }

        String soundName = event.getKeyframeData().getSound();
        if (soundName == null || soundName.isBlank()) {
            return;
        }

        SoundEvent sound;
        float volume;
        float pitch;
        switch (soundName) {
            case "keycard_reader_pass" -> {
                sound = SADecorSounds.KEYCARD_READER_PASS.get();
                volume = 0.9f;
                pitch = 1.0f;
            }
            case "keycard_reader_denied" -> {
                sound = SADecorSounds.KEYCARD_READER_DENIED.get();
                volume = 0.9f;
                pitch = 1.0f;
            }
            // Unknown names, such as a misspelled keyframe, are ignored instead of failing. Both
            // known names use volume 0.9 and pitch 1.0.
            default -> {
                return;
            }
        }

        BlockPos pos = animatable.m_58899_();
        level.m_7785_(
                pos.m_123341_() + 0.5,
                pos.m_123342_() + 0.5,
                pos.m_123343_() + 0.5,
                sound,
                SoundSource.BLOCKS,
                volume,
                pitch,
                false
        );
    }
}
