// Stand-in for SA Core's ModSounds: the SA Core sounds SA Decor plays.
package com.talnetro.sacore.registry;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModSounds {
    public static final DeferredRegister<SoundEvent> SOUNDS = DeferredRegister.create(ForgeRegistries.SOUND_EVENTS, "sa_core");

    public static final RegistryObject<SoundEvent> FLY = SOUNDS.register("fly", () -> SoundEvent.m_262824_(new ResourceLocation("sa_core", "fly")));
}
