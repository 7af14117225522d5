/*
 * An immutable bundle of an open sound, a close sound, one shared volume and separate open and
 * close pitches, plus a catalogue of shared presets for containers. The sounds are kept as
 * suppliers and read on each call to openSound or closeSound. Presets built from SADecorSounds
 * method references therefore look up their event only when asked, not when this class loads.
 * Presets built from fixed SoundEvents constants go through the plain-event constructor, which
 * wraps each event in a constant supplier. Some presets are aliases of the same instance rather
 * than copies.
 */
package com.talnetro.sa_decor.common.block;

import com.talnetro.sa_decor.init.SADecorSounds;

import java.util.function.Supplier;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;

public final class DecorOpenCloseSounds {
    /**
     * Called again on every openSound() access; nothing is cached here.
     */
    private final Supplier<? extends SoundEvent> openSound;
    private final Supplier<? extends SoundEvent> closeSound;
    /**
     * One volume serves both opening and closing; only the pitch can differ between the two.
     */
    private final float volume;
    private final float openPitch;
    private final float closePitch;

    /**
     * Wraps already existing events in constant suppliers so that both constructors share one
     * storage form.
     */
    public DecorOpenCloseSounds(SoundEvent openSound, SoundEvent closeSound, float volume, float openPitch, float closePitch) {
        this(() -> openSound, () -> closeSound, volume, openPitch, closePitch);
    }

    /**
     * Nothing is checked here, so a null supplier only fails later, when openSound or closeSound
     * calls it.
     */
    public DecorOpenCloseSounds(Supplier<? extends SoundEvent> openSound, Supplier<? extends SoundEvent> closeSound, float volume, float openPitch, float closePitch) {
        this.openSound = openSound;
        this.closeSound = closeSound;
        this.volume = volume;
        this.openPitch = openPitch;
        this.closePitch = closePitch;
    }

    public SoundEvent openSound() {
        // The event comes from the supplier at call time, so each call can return a fresh lookup.
        return openSound.get();
    }

    public SoundEvent closeSound() {
        return closeSound.get();
    }

    public float volume() {
        return volume;
    }

    public float openPitch() {
        return openPitch;
    }

    public float closePitch() {
        return closePitch;
    }

    /**
     * Paired presets often reuse the same sounds and vary only the numbers. For example,
     * HEAVY_CRATE_CONTAINER plays the crate sounds at volume 0.8 and pitch 0.82, against 0.7 and
     * 1.0 here.
     */
    public static final DecorOpenCloseSounds CRATE_CONTAINER = new DecorOpenCloseSounds(SADecorSounds.CRATE_OPEN::get, SADecorSounds.CRATE_CLOSE::get, 0.7F, 1.00F, 1.00F);
    public static final DecorOpenCloseSounds HEAVY_CRATE_CONTAINER = new DecorOpenCloseSounds(SADecorSounds.CRATE_OPEN::get, SADecorSounds.CRATE_CLOSE::get, 0.8F, 0.82F, 0.82F);

    public static final DecorOpenCloseSounds CARDBOARD_CONTAINER = new DecorOpenCloseSounds(SADecorSounds.CARDBOARD_OPEN::get, SADecorSounds.CARDBOARD_CLOSE::get, 0.65F, 1.00F, 1.00F);
    public static final DecorOpenCloseSounds FILING_CABINET = new DecorOpenCloseSounds(SADecorSounds.FILING_CABINET_OPEN::get, SADecorSounds.FILING_CABINET_CLOSE::get, 0.65F, 1.00F, 1.00F);

    public static final DecorOpenCloseSounds LOCKER = new DecorOpenCloseSounds(SADecorSounds.LOCKER_OPEN::get, SADecorSounds.LOCKER_CLOSE::get, 0.72F, 1.00F, 1.00F);
    public static final DecorOpenCloseSounds BIG_LOCKER = new DecorOpenCloseSounds(SADecorSounds.BIG_LOCKER_OPEN::get, SADecorSounds.BIG_LOCKER_CLOSE::get, 0.82F, 1.00F, 1.00F);

    public static final DecorOpenCloseSounds GUN_CABINET = new DecorOpenCloseSounds(SADecorSounds.GUN_CABINET_OPEN::get, SADecorSounds.GUN_CABINET_CLOSE::get, 0.76F, 1.00F, 1.00F);
    /**
     * Same events as GUN_CABINET but quieter (0.66 against 0.76) and pitched up, with open at 1.10
     * and close at 1.08.
     */
    public static final DecorOpenCloseSounds SMALL_GUN_CABINET = new DecorOpenCloseSounds(SADecorSounds.GUN_CABINET_OPEN::get, SADecorSounds.GUN_CABINET_CLOSE::get, 0.66F, 1.10F, 1.08F);

    public static final DecorOpenCloseSounds FRIDGE = new DecorOpenCloseSounds(SADecorSounds.FRIDGE_OPEN::get, SADecorSounds.FRIDGE_CLOSE::get, 0.72F, 1.00F, 1.00F);
    public static final DecorOpenCloseSounds REFRIGERATOR = new DecorOpenCloseSounds(SADecorSounds.REFRIGERATOR_OPEN::get, SADecorSounds.REFRIGERATOR_CLOSE::get, 0.78F, 0.95F, 0.95F);

    public static final DecorOpenCloseSounds WOOD_CABINET = new DecorOpenCloseSounds(SADecorSounds.WOOD_CABINET_OPEN::get, SADecorSounds.WOOD_CABINET_CLOSE::get, 0.68F, 1.00F, 1.00F);
    public static final DecorOpenCloseSounds WOOD_DRAWER = new DecorOpenCloseSounds(SADecorSounds.WOOD_DRAWER_OPEN::get, SADecorSounds.WOOD_DRAWER_CLOSE::get, 0.62F, 1.00F, 1.00F);
    public static final DecorOpenCloseSounds WARDROBE = new DecorOpenCloseSounds(SADecorSounds.WARDROBE_OPEN::get, SADecorSounds.WARDROBE_CLOSE::get, 0.80F, 1.00F, 1.00F);
    /**
     * An alias, not a copy: HEAVY_WOOD_CABINET is the same instance as WARDROBE, so both play the
     * wardrobe sounds at 0.80 volume and pitch 1.0.
     */
    public static final DecorOpenCloseSounds HEAVY_WOOD_CABINET = WARDROBE;
    /**
     * Reuses the LOCKER events more quietly (0.68 against 0.72) and higher, with open at 1.15 and
     * close at 1.12.
     */
    public static final DecorOpenCloseSounds LIGHT_LOCKER = new DecorOpenCloseSounds(SADecorSounds.LOCKER_OPEN::get, SADecorSounds.LOCKER_CLOSE::get, 0.68F, 1.15F, 1.12F);

    public static final DecorOpenCloseSounds METAL_CONTAINER = new DecorOpenCloseSounds(SADecorSounds.METAL_OPEN::get, SADecorSounds.METAL_CLOSE::get, 0.68F, 1.00F, 1.00F);
    public static final DecorOpenCloseSounds LIGHT_METAL_CONTAINER = new DecorOpenCloseSounds(SADecorSounds.METAL_OPEN::get, SADecorSounds.METAL_CLOSE::get, 0.60F, 1.18F, 1.12F);
    /**
     * The lowest pitches of the metal set (0.72 open, 0.70 close) with the loudest volume, 0.80,
     * on the same events as METAL_CONTAINER.
     */
    public static final DecorOpenCloseSounds SAFE_METAL_CONTAINER = new DecorOpenCloseSounds(SADecorSounds.METAL_OPEN::get, SADecorSounds.METAL_CLOSE::get, 0.80F, 0.72F, 0.70F);

    public static final DecorOpenCloseSounds TRASH_CAN = new DecorOpenCloseSounds(SADecorSounds.TRASH_CAN_OPEN::get, SADecorSounds.TRASH_CAN_CLOSE::get, 0.65F, 1.00F, 1.00F);
    public static final DecorOpenCloseSounds HEAVY_TRASH_CAN = new DecorOpenCloseSounds(SADecorSounds.TRASH_CAN_OPEN::get, SADecorSounds.TRASH_CAN_CLOSE::get, 0.82F, 0.68F, 0.68F);

    /**
     * These three presets share the same two built-in events through the plain-event constructor,
     * so only volume and pitch tell them apart.
     */
    public static final DecorOpenCloseSounds SMALL_METAL_BOX = new DecorOpenCloseSounds(SoundEvents.f_12012_, SoundEvents.f_12011_, 0.60F, 1.15F, 0.95F);
    public static final DecorOpenCloseSounds LIGHT_METAL_CABINET = new DecorOpenCloseSounds(SoundEvents.f_12012_, SoundEvents.f_12011_, 0.45F, 1.35F, 1.15F);
    public static final DecorOpenCloseSounds MEDIUM_METAL_BOX = new DecorOpenCloseSounds(SoundEvents.f_12012_, SoundEvents.f_12011_, 0.60F, 0.70F, 0.65F);
    /**
     * The open pitch of 0.40 is below the close pitch of 0.55, so opening sounds deeper than
     * closing. HEAVY_WOODEN_CONTAINER uses the same pitch pair on other events.
     */
    public static final DecorOpenCloseSounds HEAVY_METAL_CONTAINER = new DecorOpenCloseSounds(SoundEvents.f_12056_, SoundEvents.f_12055_, 0.55F, 0.40F, 0.55F);

    public static final DecorOpenCloseSounds LIGHT_BARREL_CONTAINER = new DecorOpenCloseSounds(SoundEvents.f_11725_, SoundEvents.f_11724_, 0.45F, 1.15F, 1.05F);
    public static final DecorOpenCloseSounds WOODEN_CONTAINER = new DecorOpenCloseSounds(SoundEvents.f_11725_, SoundEvents.f_11724_, 0.65F, 0.80F, 0.75F);
    /**
     * The same volume and pitches as WOODEN_CONTAINER, but a different pair of built-in events.
     */
    public static final DecorOpenCloseSounds LIGHT_WOODEN_CONTAINER = new DecorOpenCloseSounds(SoundEvents.f_243903_, SoundEvents.f_243699_, 0.65F, 0.80F, 0.75F);
    public static final DecorOpenCloseSounds HEAVY_WOODEN_CONTAINER = new DecorOpenCloseSounds(SoundEvents.f_11725_, SoundEvents.f_11724_, 0.75F, 0.40F, 0.55F);
    public static final DecorOpenCloseSounds APPLIANCE_DOOR = new DecorOpenCloseSounds(SoundEvents.f_12056_, SoundEvents.f_12055_, 0.65F, 1.10F, 0.95F);
    public static final DecorOpenCloseSounds FRIDGE_DOOR = new DecorOpenCloseSounds(SoundEvents.f_12056_, SoundEvents.f_12055_, 0.70F, 0.82F, 0.72F);
    public static final DecorOpenCloseSounds BUNDLE_CONTAINER = new DecorOpenCloseSounds(SoundEvents.f_184215_, SoundEvents.f_184216_, 0.65F, 1.05F, 0.95F);
    /**
     * The last three presets return to mod-registered sounds, all at volume 0.58 and pitch 1.0.
     */
    public static final DecorOpenCloseSounds SMALL_CARDBOARD_CONTAINER = new DecorOpenCloseSounds(SADecorSounds.SMALL_CARDBOARD_OPEN::get, SADecorSounds.SMALL_CARDBOARD_CLOSE::get, 0.58F, 1.00F, 1.00F);
    public static final DecorOpenCloseSounds SMALL_WOOD_DRAWER = new DecorOpenCloseSounds(SADecorSounds.SMALL_WOOD_DRAWER_OPEN::get, SADecorSounds.SMALL_WOOD_DRAWER_CLOSE::get, 0.58F, 1.00F, 1.00F);
    public static final DecorOpenCloseSounds MICROWAVE_DOOR = new DecorOpenCloseSounds(SADecorSounds.MICROWAVE_OPEN::get, SADecorSounds.MICROWAVE_CLOSE::get, 0.58F, 1.00F, 1.00F);

    /**
     * An alias of CARDBOARD_CONTAINER; the two names refer to one instance with identical
     * settings.
     */
    public static final DecorOpenCloseSounds CARD_BOX = CARDBOARD_CONTAINER;
}
