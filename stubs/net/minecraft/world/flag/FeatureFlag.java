// Stand-in for Minecraft's FeatureFlag: one named feature flag.
package net.minecraft.world.flag;

public class FeatureFlag {
    private final String name;

    public FeatureFlag(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
