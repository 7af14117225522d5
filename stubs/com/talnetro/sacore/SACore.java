// Stand-in for SA Core's mod class: the maker's other mod, constructed like any @Mod; registers its items, sounds, particles and effects.
package com.talnetro.sacore;

import com.talnetro.sacore.registry.ModEffects;
import com.talnetro.sacore.registry.ModItems;
import com.talnetro.sacore.registry.ModParticles;
import com.talnetro.sacore.registry.ModSounds;

import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

@Mod(SACore.MOD_ID)
public class SACore {
    public static final String MOD_ID = "sa_core";

    public SACore() {
        IEventBus modEventBus = FMLJavaModLoadingContext.get().getModEventBus();
        ModItems.ITEMS.register(modEventBus);
        ModSounds.SOUNDS.register(modEventBus);
        ModParticles.PARTICLES.register(modEventBus);
        ModEffects.EFFECTS.register(modEventBus);
    }
}
