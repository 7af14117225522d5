// Stand-in for Minecraft's SoundType: a block's set of sounds (break, step, place, hit, fall) with volume and pitch.
package net.minecraft.world.level.block;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;

public class SoundType {
    public static final SoundType f_56736_ = new SoundType(1.0F, 1.0F, "wood");
    public static final SoundType f_56742_ = new SoundType(1.0F, 1.0F, "stone");
    public static final SoundType f_56743_ = new SoundType(1.0F, 1.0F, "metal");
    public static final SoundType f_56744_ = new SoundType(1.0F, 1.0F, "glass");
    public static final SoundType f_56745_ = new SoundType(1.0F, 1.0F, "wool");
    public static final SoundType f_56746_ = new SoundType(1.0F, 1.0F, "sand");
    public static final SoundType f_56751_ = new SoundType(1.0F, 1.0F, "slime_block");
    public static final SoundType f_56756_ = new SoundType(1.0F, 1.0F, "bamboo_sapling");
    public static final SoundType f_56760_ = new SoundType(1.0F, 1.0F, "hard_crop");
    public static final SoundType f_56762_ = new SoundType(1.0F, 1.0F, "nether_wart");
    public static final SoundType f_56725_ = new SoundType(1.0F, 1.0F, "netherite_block");
    public static final SoundType f_56728_ = new SoundType(1.0F, 1.0F, "ancient_debris");
    public static final SoundType f_154659_ = new SoundType(1.0F, 1.0F, "copper");
    public static final SoundType f_154660_ = new SoundType(1.0F, 1.0F, "deepslate");
    public static final SoundType f_154665_ = new SoundType(1.0F, 1.0F, "tuff");
    public static final SoundType f_222468_ = new SoundType(1.0F, 1.0F, "mud");
    public static final SoundType f_222471_ = new SoundType(1.0F, 1.0F, "packed_mud");
    public static final SoundType f_256956_ = new SoundType(1.0F, 1.0F, "bamboo_wood");
    public static final SoundType f_271497_ = new SoundType(1.0F, 1.0F, "cherry_wood");
    public static final SoundType f_271370_ = new SoundType(1.0F, 1.0F, "decorated_pot");

    private final float volume;
    private final float pitch;
    private final SoundEvent breakSound;
    private final SoundEvent stepSound;
    private final SoundEvent placeSound;
    private final SoundEvent hitSound;
    private final SoundEvent fallSound;

    public SoundType(float volume, float pitch, SoundEvent breakSound, SoundEvent stepSound, SoundEvent placeSound,
            SoundEvent hitSound, SoundEvent fallSound) {
        this.volume = volume;
        this.pitch = pitch;
        this.breakSound = breakSound;
        this.stepSound = stepSound;
        this.placeSound = placeSound;
        this.hitSound = hitSound;
        this.fallSound = fallSound;
    }

    private SoundType(float volume, float pitch, String material) {
        this(volume, pitch, event(material, "break"), event(material, "step"), event(material, "place"),
                event(material, "hit"), event(material, "fall"));
    }

    private static SoundEvent event(String material, String kind) {
        // Each sound is made fresh from a name of the form block.<material>.<kind>, whereas
        // Minecraft takes its registered sound events.
        return SoundEvent.m_262824_(new ResourceLocation("minecraft", "block." + material + "." + kind));
    }

    /**
     * Only volume, pitch, break and place have getters in this stub; Minecraft's SoundType also
     * exposes the step, hit and fall sounds.
     */
    public float m_56773_() {
        return volume;
    }

    public float m_56774_() {
        return pitch;
    }

    public SoundEvent m_56775_() {
        return breakSound;
    }

    public SoundEvent m_56777_() {
        return placeSound;
    }
}
