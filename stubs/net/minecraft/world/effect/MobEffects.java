// Stand-in for Minecraft's MobEffects: the built-in status effects the project uses.
package net.minecraft.world.effect;

public class MobEffects {
    public static final MobEffect f_19597_ = new MobEffect(0x5A6C81);
}
