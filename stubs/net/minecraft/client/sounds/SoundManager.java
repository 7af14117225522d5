// Stand-in for Minecraft's SoundManager: keeps the playing sounds and ticks the tickable ones; no audio.
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.resources.sounds.TickableSoundInstance;

public class SoundManager {
    private final List<SoundInstance> playing = new ArrayList<>();

    public void m_120367_(SoundInstance sound) {
        playing.add(sound);
    }

    public void m_120399_(SoundInstance sound) {
        playing.remove(sound);
    }

    public boolean m_120403_(SoundInstance sound) {
        return playing.contains(sound);
    }

    /**
     * Non-tickable sounds are dropped on the first unpaused call, whereas Minecraft keeps them
     * until playback ends.
     */
    public void m_120389_(boolean paused) {
        if (paused) {
            return;
        }
        for (SoundInstance sound : List.copyOf(playing)) {
            if (sound instanceof TickableSoundInstance tickable) {
                tickable.m_7788_();
                if (tickable.m_7801_()) {
                    playing.remove(sound);
                }
            } else {
                playing.remove(sound);
            }
        }
    }
}
