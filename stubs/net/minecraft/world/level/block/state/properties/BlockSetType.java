// Stand-in for Minecraft's BlockSetType: a wood/metal set (whether its doors open by hand, and their sounds).
package net.minecraft.world.level.block.state.properties;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;

/**
 * Only the iron and oak sets exist here, with door and trapdoor sounds alone; Minecraft's set type
 * also carries a sound type and pressure plate and button sounds.
 */
public final class BlockSetType {
    public static final BlockSetType f_271132_ = new BlockSetType("iron", false, "iron");
    public static final BlockSetType f_271198_ = new BlockSetType("oak", true, "wooden");

    private final String name;
    private final boolean canOpenByHand;
    private final SoundEvent doorClose;
    private final SoundEvent doorOpen;
    private final SoundEvent trapdoorClose;
    private final SoundEvent trapdoorOpen;

    public BlockSetType(String name, boolean canOpenByHand, String soundPrefix) {
        this.name = name;
        this.canOpenByHand = canOpenByHand;
        this.doorClose = sound(soundPrefix + "_door.close");
        this.doorOpen = sound(soundPrefix + "_door.open");
        this.trapdoorClose = sound(soundPrefix + "_trapdoor.close");
        this.trapdoorOpen = sound(soundPrefix + "_trapdoor.open");
    }

    private static SoundEvent sound(String path) {
        return SoundEvent.m_262824_(new ResourceLocation("minecraft", "block." + path));
    }

    public String name() {
        return name;
    }

    public boolean canOpenByHand() {
        return canOpenByHand;
    }

    public SoundEvent doorClose() {
        return doorClose;
    }

    public SoundEvent doorOpen() {
        return doorOpen;
    }

    public SoundEvent trapdoorClose() {
        return trapdoorClose;
    }

    public SoundEvent trapdoorOpen() {
        return trapdoorOpen;
    }
}
