// Stand-in for SA Core's ModEffects: the SA Core status effects SA Decor applies, as plain effects under sa_core: ids.
package com.talnetro.sacore.registry;

import net.minecraft.world.effect.MobEffect;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModEffects {
    public static final DeferredRegister<MobEffect> EFFECTS = DeferredRegister.create(ForgeRegistries.MOB_EFFECTS, "sa_core");

    public static final RegistryObject<MobEffect> BLEEDING = EFFECTS.register("bleeding", () -> new MobEffect(0x8A0303));
    public static final RegistryObject<MobEffect> ELECTRIC_SHOCK = EFFECTS.register("electric_shock", () -> new MobEffect(0x4FC3F7));
}
