// Stand-in for Minecraft's DamageSources: the damage sources of a level.
package net.minecraft.world.damagesource;

public class DamageSources {
    private final DamageSource generic = new DamageSource("generic", null);
    private final DamageSource cactus = new DamageSource("cactus", null);
    private final DamageSource lightningBolt = new DamageSource("lightningBolt", null);

    public DamageSource m_269264_() {
        return generic;
    }

    public DamageSource m_269325_() {
        return cactus;
    }

    public DamageSource m_269548_() {
        return lightningBolt;
    }
}
