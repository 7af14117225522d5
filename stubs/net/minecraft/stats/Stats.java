// Stand-in for Minecraft's Stats: the custom statistic ids the mod awards.
package net.minecraft.stats;

import net.minecraft.resources.ResourceLocation;

public class Stats {
    public static final ResourceLocation f_12973_ = new ResourceLocation("interact_with_smoker");
}
