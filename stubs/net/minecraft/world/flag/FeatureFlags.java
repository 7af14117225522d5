// Stand-in for Minecraft's FeatureFlags: the built-in feature flags, the vanilla set and the flag registry.
package net.minecraft.world.flag;

public class FeatureFlags {
    public static final FeatureFlag VANILLA = new FeatureFlag("vanilla");
    public static final FeatureFlagSet f_244377_ = FeatureFlagSet.of(VANILLA);
    public static final FeatureFlagRegistry f_244280_ = new FeatureFlagRegistry(VANILLA);
}
