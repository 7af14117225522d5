// Stand-in for Minecraft's AbstractSoundInstance: sound id, source, volume, pitch, position and looping.
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

public abstract class AbstractSoundInstance implements SoundInstance {
    protected final ResourceLocation f_119571_;
    protected final SoundSource f_119572_;
    protected final RandomSource f_235065_;
    protected float f_119573_ = 1.0F;
    protected float f_119574_ = 1.0F;
    protected double f_119575_;
    protected double f_119576_;
    protected double f_119577_;
    protected boolean f_119578_;
    protected int f_119579_;
    protected boolean f_119582_;

    protected AbstractSoundInstance(SoundEvent sound, SoundSource source, RandomSource random) {
        this(sound.m_11660_(), source, random);
    }

    protected AbstractSoundInstance(ResourceLocation location, SoundSource source, RandomSource random) {
        this.f_119571_ = location;
        this.f_119572_ = source;
        this.f_235065_ = random;
    }

    @Override
    public ResourceLocation m_7904_() {
        return f_119571_;
    }
}
